// Stand-in for the app's unreachable servers: water offices, bills and the UBS service charge
// (NWSC 40, UBS 41), and the TV account lookups (ops 47, 33, 19, 42, 23, 82, 97).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class WaterTvRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        PaymentRoutes.BILL_ACCOUNTS.put("40", "NWSC");
        PaymentRoutes.BILL_ACCOUNTS.put("41", "UBS");
        PaymentRoutes.BILL_ACCOUNTS.put("82", "MaxTV");
        PaymentRoutes.BILL_CHARGES.put("41", body -> ubsCharge(s, num(body.get("Amount"))));

        s.post("GetNWSCOfficeCode", r -> offices(s, r.body, "NWSC"));
        s.post("GetUBSWaterOfficeCode", r -> offices(s, r.body, "UBS"));
        s.post("GetNWSCBill", r -> waterBill(s, r.body, "NWSC", true));
        s.post("GetUBSWaterBill", r -> waterBill(s, r.body, "UBS", false));
        s.post("GetUBSWaterCharge", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String id = str(r.body, "CustomerId");
            if (l.account("UBS", id) == null) return fail("002", "No UBS customer found with Customer Id " + id);
            double amount = num(r.body.get("Amount"));
            if (!(amount > 0)) return fail("003", "Invalid amount, it must be greater than zero");
            JsonObject o = ok("Success");
            o.addProperty("SCharge", money(ubsCharge(s, amount)));
            return o;
        });

        s.post("CheckPrabhuTvAccount", r -> tv(s, r.body, "PrabhuTV", "ChipId", "Prabhu TV"));
        s.post("CheckSimTVAccount", r -> tv(s, r.body, "SimTV", "CasId", "SimTV"));
        s.post("CheckDishHomeAccount", r -> tv(s, r.body, "DishHome", "CasId", "DishHome"));
        s.post("CheckMeroTvAccount", r -> {
            JsonObject o = tv(s, r.body, "MeroTV", "SmartCardId", "MeroTV");
            if (str(o, "Code").equals("000")) o.add("RenewalPlans", plans(s, "42"));
            return o;
        });
        s.post("CheckPrabhuTvOTTAccount", r -> {
            JsonObject o = tv(s, r.body, "PrabhuOTT", "Email", "Prabhu TV OTT");
            if (str(o, "Code").equals("000")) {
                o.addProperty("Email", str(o, "CustomerId"));
                o.add("RenewalPlans", plans(s, "23"));
            }
            return o;
        });
        s.post("CheckMaxTvAccount", r -> {
            JsonObject o = tv(s, r.body, "MaxTV", "CustomerId", "MaxTV");
            if (!str(o, "Code").equals("000")) return o;
            JsonObject a = l.account("MaxTV", str(o, "CustomerId"));
            o.addProperty("BillAmount", money(num(a.get("DueAmount"))));
            o.addProperty("NoOfTv", String.valueOf(a.getAsJsonArray("TvLists").size()));
            o.add("TvLists", a.get("TvLists").deepCopy());
            return o;
        });
        s.post("CheckMoMoAccount", r -> {
            JsonObject o = tv(s, r.body, "MoMo", "MoMoUserName", "MoMo");
            if (str(o, "Code").equals("000")) o.addProperty("MoMoUserName", str(o, "CustomerId"));
            return o;
        });
    }

    /** Charge of a UBS water payment: a percentage of the amount with a minimum, from waterCharges. */
    static double ubsCharge(StandInServer s, double amount) {
        JsonObject rule = s.db.getAsJsonObject("waterCharges").getAsJsonObject("41");
        return Math.round(Math.max(num(rule.get("Minimum")), amount * num(rule.get("Percent")) / 100) * 100) / 100.0;
    }

    static JsonObject offices(StandInServer s, JsonObject body, String service) {
        if (s.ledger.auth(body) == null) return fail("001", "Invalid Username or Password");
        JsonObject o = ok("Success");
        o.add("OfficeCodes", s.db.getAsJsonObject("offices").get(service).deepCopy());
        return o;
    }

    /** The customer's water bill in the chosen office; NWSC adds one BillDetail row per unpaid month. */
    static JsonObject waterBill(StandInServer s, JsonObject body, String service, boolean rows) {
        if (s.ledger.auth(body) == null) return fail("001", "Invalid Username or Password");
        String id = str(body, "CustomerId").trim(), office = str(body, "OfficeCode").trim();
        JsonObject a = s.ledger.account(service, id);
        if (a == null || !str(a, "OfficeCode").equals(office))
            return fail("002", "No " + service + " customer found with Customer Id " + id + " in this office");
        double due = num(a.get("DueAmount"));
        if (!(due > 0)) return fail("003", "No due bill for Customer Id " + id);
        JsonObject o = ok("Success");
        o.addProperty("CustomerId", id);
        o.addProperty("CustomerName", str(a, "CustomerName"));
        o.addProperty("OfficeCode", office);
        for (JsonElement e : s.db.getAsJsonObject("offices").getAsJsonArray(service))
            if (str(e.getAsJsonObject(), "OfficeCodes").equals(office)) o.addProperty("Office", str(e.getAsJsonObject(), "Office"));
        o.addProperty("TotalDueAmount", money(due));
        if (rows) o.add("BillDetail", billRows(a, due));
        return o;
    }

    /** Splits the due over the account's months, oldest first; each month carries the meter rent. */
    static JsonArray billRows(JsonObject a, double due) {
        JsonArray months = a.has("Months") ? a.getAsJsonArray("Months") : new JsonArray(), out = new JsonArray();
        int n = Math.max(1, months.size());
        double each = Math.floor(due / n * 100) / 100;
        for (int i = 0; i < n; i++) {
            double payable = i == n - 1 ? due - each * (n - 1) : each, rent = Math.min(num(a.get("MeterRent")), payable);
            String month = months.size() > i ? months.get(i).getAsString() : "Current";
            JsonObject row = new JsonObject();
            row.addProperty("BillFrom", month);
            row.addProperty("BillTo", month);
            row.addProperty("BillAmount", money(payable - rent));
            row.addProperty("FineAmount", money(0));
            row.addProperty("MeterRent", money(rent));
            row.addProperty("DiscountAmount", money(0));
            row.addProperty("PayableAmount", money(payable));
            out.add(row);
        }
        return out;
    }

    /**
     * A TV account by the route's key field, else by the first non-credential non-empty
     * string field, since the app fills the lookup model's fields by position.
     */
    static JsonObject tv(StandInServer s, JsonObject body, String service, String keyField, String name) {
        if (s.ledger.auth(body) == null) return fail("001", "Invalid Username or Password");
        String id = str(body, keyField).trim();
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (id.isEmpty() && !e.getKey().equals("UserName") && !e.getKey().equals("Password") && e.getValue().isJsonPrimitive())
                id = e.getValue().getAsString().trim();
        JsonObject a = s.ledger.account(service, id);
        if (a == null) return fail("002", "No " + name + " account found for " + id);
        JsonObject o = ok("Success");
        o.addProperty("CustomerId", a.has("CustomerId") ? str(a, "CustomerId") : id);
        o.addProperty("CustomerName", str(a, "CustomerName"));
        o.addProperty("Balance", money(num(a.get("Balance"))));
        if (a.has("OpenPlanId")) o.addProperty("OpenPlanId", str(a, "OpenPlanId"));
        return o;
    }

    static JsonArray plans(StandInServer s, String op) {
        return s.db.getAsJsonObject("tvPlans").getAsJsonArray(op).deepCopy();
    }
}
