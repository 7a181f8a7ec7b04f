// Stand-in for the app's unreachable servers: the service catalogue, electricity offices and
// bills (NEA, SLREC), and the generic BillPayment that debits, logs and lowers the bill.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class PaymentRoutes {

    /** Operator code → db.accounts service whose due a BillPayment lowers; other route classes add theirs. */
    static final Map<String, String> BILL_ACCOUNTS = new HashMap<>(Map.of("31", "NEA", "69", "SLREC"));
    /** Operator code → service charge of a BillPayment, from its request, debited on top of the amount. */
    static final Map<String, java.util.function.ToDoubleFunction<JsonObject>> BILL_CHARGES = new HashMap<>();
    /** BillPayment fields that may carry the customer's account id, tried in this order. */
    static final List<String> ID_FIELDS = List.of("ExtraField2", "Subscriber", "ExtraField1", "ExtraField3", "ExtraField4", "CustomerId");

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("GetProductList", r -> {
            JsonArray out = new JsonArray();
            String op = str(r.body, "OperatorCode");
            if (l.auth(r.body) != null) for (JsonElement c : s.db.getAsJsonArray("catalogue")) {
                JsonObject cat = c.getAsJsonObject().deepCopy();
                JsonArray list = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("Service")) {
                    JsonObject svc = e.getAsJsonObject();
                    if (!op.isEmpty() && !op.equals(str(svc, "OperatorCode"))) continue;
                    svc.addProperty("Logo", s.url() + "/logo/" + str(svc, "OperatorCode") + ".png");
                    if (!svc.has("Instruction")) svc.addProperty("Instruction", "");
                    if (!svc.has("Denos")) svc.add("Denos", new JsonArray());
                    list.add(svc);
                }
                cat.add("Service", list);
                if (list.size() > 0) out.add(cat);
            }
            JsonObject o = l.auth(r.body) == null ? fail("001", "Invalid Username or Password") : ok("Success");
            o.add("Services", out);
            return o;
        });
        s.post("GetNEAOfficeCode", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("OfficeCodes", s.db.getAsJsonObject("offices").get("NEA").deepCopy());
            return o;
        });
        s.post("GetNEABill", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String id = str(r.body, "ConsumerId").trim(), sc = str(r.body, "SCNo").trim(), office = str(r.body, "OfficeCode").trim();
            JsonObject a = s.db.getAsJsonObject("accounts").getAsJsonObject("NEA").getAsJsonObject(id);
            if (a == null || !str(a, "SCNo").equalsIgnoreCase(sc) || !str(a, "OfficeCode").equals(office))
                return fail("1006", "No bill found for SC No " + sc + " and Customer Id " + id + " in this office");
            JsonObject o = bill(a);
            o.addProperty("ConsumerId", id);
            o.addProperty("SCNo", str(a, "SCNo"));
            o.addProperty("OfficeCode", office);
            for (JsonElement e : s.db.getAsJsonObject("offices").getAsJsonArray("NEA"))
                if (str(e.getAsJsonObject(), "OfficeCodes").equals(office)) o.addProperty("Office", str(e.getAsJsonObject(), "Office"));
            return o;
        });
        s.post("GetSLRECBill", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String id = str(r.body, "CustomerId").trim();
            JsonObject a = s.db.getAsJsonObject("accounts").getAsJsonObject("SLREC").getAsJsonObject(id);
            if (a == null) return fail("002", "No customer found with Customer Id " + id);
            JsonObject o = bill(a);
            o.addProperty("CustomerId", id);
            return o;
        });
        s.post("BillPayment", r -> {
            String op = str(r.body, "OperatorCode"), subscriber = str(r.body, "Subscriber");
            double amount = num(r.body.get("Amount"));
            JsonObject svc = l.service(op);
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            if (svc == null) return fail("002", "Unknown service " + op);
            JsonObject acct = null;
            if (BILL_ACCOUNTS.containsKey(op)) {
                for (String k : ID_FIELDS) if ((acct = l.account(BILL_ACCOUNTS.get(op), str(r.body, k))) != null) break;
                if (acct == null) return fail("002", "No " + str(svc, "Name") + " customer found for " + subscriber);
            }
            double charge = BILL_CHARGES.containsKey(op) ? BILL_CHARGES.get(op).applyAsDouble(r.body) : 0;
            JsonObject res = l.pay(r.body, op, subscriber, amount, charge, str(svc, "Category"), str(svc, "Name"), "");
            if (charge > 0 && str(res, "Code").equals("000")) res.addProperty("Message", str(res, "Message") + " (service charge NPR " + money(charge) + ")");
            if (acct != null && str(res, "Code").equals("000")) l.lowerDue(acct, amount);
            return res;
        });
    }

    /** Customer name, TotalDueAmount and one unpaid BillDetail row per listed month, splitting the due. */
    static JsonObject bill(JsonObject a) {
        double due = num(a.get("DueAmount"));
        JsonArray months = a.has("Months") ? a.getAsJsonArray("Months") : new JsonArray(), rows = new JsonArray();
        int n = Math.max(1, months.size());
        double each = Math.floor(due / n * 100) / 100;
        for (int i = 0; due > 0 && i < n; i++) {
            JsonObject row = new JsonObject();
            String amt = money(i == n - 1 ? due - each * (n - 1) : each);
            row.addProperty("DueBillOf", months.size() > i ? months.get(i).getAsString() : "Current");
            row.addProperty("BillAmount", amt);
            row.addProperty("PayableAmount", amt);
            row.addProperty("Status", "Unpaid");
            rows.add(row);
        }
        JsonObject o = ok(due > 0 ? "Success" : "No due amount");
        o.addProperty("CustomerName", str(a, "CustomerName"));
        o.addProperty("TotalDueAmount", money(due));
        o.add("BillDetail", rows);
        return o;
    }
}
