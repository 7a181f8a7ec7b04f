// Stand-in for the app's unreachable servers: recharge PIN denominations and purchases (new PINs
// per sale), mobile data/voice packs and their top-up, and the SunFarmer account lookup.
// Landline and SunFarmer payments go through PaymentRoutes' BillPayment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class TopupRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        PaymentRoutes.BILL_ACCOUNTS.put("43", "Sunfarmer");

        // Plans with a ProductId for the operators listed in db.pinProducts; none for the others,
        // whose screen then uses the catalogue's Denos.
        s.post("GetProductDenomination", r -> {
            JsonObject o = l.auth(r.body) == null ? fail("001", "Invalid Username or Password") : ok("Success");
            JsonElement plans = s.db.getAsJsonObject("pinProducts").get(str(r.body, "OperatorCode"));
            o.add("Dinominations", plans == null || o.get("Code").getAsString().equals("001") ? new JsonArray() : plans.deepCopy());
            return o;
        });
        s.post("RechargePins", r -> {
            String op = str(r.body, "OperatorCode"), productId = str(r.body, "ProductId");
            double amount = num(r.body.get("Amount"));
            int quantity = (int) num(r.body.get("Quantity"));
            JsonObject svc = l.service(op);
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            if (svc == null) return fail("002", "Unknown service " + op);
            if (quantity < 1 || quantity > 10) return fail("003", "Quantity must be between 1 and 10");
            if (!denomination(s, svc, op, productId, amount))
                return fail("004", "NPR " + money(amount) + " is not a denomination of " + str(svc, "Name"));
            JsonArray pins = new JsonArray();
            for (int i = 0; i < quantity; i++) {
                JsonObject pin = new JsonObject();
                pin.addProperty("PinNo", String.format("%08d%08d", RANDOM.nextInt(100000000), RANDOM.nextInt(100000000)));
                pin.addProperty("SerialNo", "SN" + System.nanoTime() + i);
                pin.addProperty("ExpiryDate", LocalDate.now().plusYears(1).toString());
                pins.add(pin);
            }
            JsonObject data = new JsonObject();
            data.add("Epins", pins);
            return l.pay(r.body, op, quantity + " x " + money(amount), amount * quantity, 0, "RC", str(svc, "Name"),
                    data.toString());
        });
        s.post("GetProductPackage", r -> {
            JsonObject o = l.auth(r.body) == null ? fail("001", "Invalid Username or Password") : ok("Success");
            JsonObject operator = s.db.getAsJsonObject("mobile").getAsJsonObject(str(r.body, "OperatorCode"));
            o.add("Packages", operator == null || o.get("Code").getAsString().equals("001") ? new JsonArray()
                    : operator.get("Packages").deepCopy());
            return o;
        });
        s.post("MobileTopup", r -> {
            String op = str(r.body, "OperatorCode"), number = str(r.body, "MobileNumber").trim(), code = str(r.body, "ProductCode");
            JsonObject operator = s.db.getAsJsonObject("mobile").getAsJsonObject(op);
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            if (operator == null) return fail("002", "Unknown operator " + op);
            boolean ours = number.matches("\\d{10}");
            if (ours) {
                ours = false;
                for (JsonElement p : operator.getAsJsonArray("Prefixes")) ours |= number.startsWith(p.getAsString());
            }
            if (!ours) return fail("006", number + " is not a " + str(operator, "Name") + " number");
            JsonObject pack = null;
            for (JsonElement p : operator.getAsJsonArray("Packages"))
                if (str(p.getAsJsonObject(), "Code").equals(code)) pack = p.getAsJsonObject();
            if (pack == null) return fail("002", "Unknown pack " + code);
            if (num(r.body.get("Amount")) != num(pack.get("Amount")))
                return fail("003", "The price of " + str(pack, "Name") + " is NPR " + money(num(pack.get("Amount"))));
            return l.pay(r.body, op, number, num(pack.get("Amount")), 0, str(pack, "Category") + " Pack",
                    str(operator, "Name") + " " + str(pack, "Name"), "");
        });
        s.post("CheckSunFarmerAccount", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String phone = str(r.body, "CustomerContact").trim();
            JsonObject a = l.account("Sunfarmer", phone);
            if (a == null) return fail("002", "No Sunfarmer customer found with contact " + phone);
            JsonObject o = ok("Success");
            for (String k : new String[]{"QuickbooksCode", "CustomerName", "CustomerAddress", "DueDate"})
                o.addProperty(k, str(a, k));
            o.addProperty("CustomerPhone", phone);
            o.addProperty("MonthlyAmount", money(num(a.get("MonthlyAmount"))));
            o.addProperty("QuarterlyAmount", money(num(a.get("QuarterlyAmount"))));
            return o;
        });
    }

    /** A plan's ProductId and price, or else one of the catalogue's Denos amounts. */
    private static boolean denomination(StandInServer s, JsonObject svc, String op, String productId, double amount) {
        JsonElement plans = s.db.getAsJsonObject("pinProducts").get(op);
        JsonArray list = plans != null ? plans.getAsJsonArray() : svc.has("Denos") ? svc.getAsJsonArray("Denos") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (Math.round(num(d.get("Amount"))) == Math.round(amount)
                    && (plans == null || productId.isEmpty() || str(d, "ProductId").equals(productId))) return true;
        }
        return false;
    }
}
