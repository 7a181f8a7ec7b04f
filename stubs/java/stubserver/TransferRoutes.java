// Stand-in for the app's unreachable servers: money transfer locations and branches, banks and
// their accounts, charge rules, money/bank transfers, wallet transfers between merchants and the
// credit card issuers and charge (the card bill itself pays through BillPayment, op 85).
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

class TransferRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("GetMTLocationList", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonArray list = locations(s, str(r.body, "OperatorCode"));
            if (list.size() == 0) return fail("002", "No locations for service " + str(r.body, "OperatorCode"));
            JsonObject o = ok("Success");
            o.add("Locations", list.deepCopy());
            return o;
        });
        s.post("GetMTServiceCharge", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String op = str(r.body, "OperatorCode");
            if (location(s, op, str(r.body, "LocationId"), str(r.body, "BranchId")) == null)
                return fail("002", "Unknown location " + str(r.body, "LocationId"));
            JsonObject o = charge(s, op, num(r.body.get("Amount")));
            if (o.has("Charge")) o.addProperty("ServiceCharge", String.valueOf(Math.round(num(o.remove("Charge")))));
            return o;
        });
        s.post("ValidateAccount", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject bank = s.db.getAsJsonObject("transfers").getAsJsonObject("bankAccounts").getAsJsonObject(str(r.body, "BankCode"));
            String number = str(r.body, "AccountNumber").trim(), holder = bank == null ? "" : str(bank, number);
            if (holder.isEmpty()) return fail("002", "No account " + number + " found in this bank");
            return holder.equalsIgnoreCase(str(r.body, "AccountName").trim()) ? ok("Account verified")
                    : fail("777", "The account holder's name on record is " + holder + ", please reconfirm");
        });
        s.post("MoneyTranser", r -> {
            String op = str(r.body, "OperatorCode");
            JsonObject svc = l.service(op);
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            if (svc == null) return fail("002", "Unknown service " + op);
            JsonObject place = location(s, op, str(r.body, "LocationId"), str(r.body, "BranchId"));
            if (place == null) return fail("002", "Unknown location " + str(r.body, "LocationId"));
            if (str(r.body, "ReceiverName").trim().isEmpty()) return fail("004", "Receiver name is required");
            double amount = num(r.body.get("SendAmount"));
            JsonObject c = charge(s, op, amount);
            if (!c.has("Charge")) return c;
            String receiver = str(r.body, "AccountNo").isEmpty() ? str(r.body, "ReceiverName") : str(r.body, "AccountNo");
            return l.pay(r.body, op, receiver, amount, Math.round(num(c.get("Charge"))), str(svc, "Category"),
                    str(svc, "Name") + " - " + str(place, "LocationName"), "");
        });
        s.post("WalletTransfer", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String wallet = str(r.body, "WalletUserName").trim();
            JsonObject to = null;
            for (Map.Entry<String, JsonElement> e : s.db.getAsJsonObject("merchants").entrySet())
                if (str(e.getValue().getAsJsonObject(), "Mobile").equals(wallet)) to = e.getValue().getAsJsonObject();
            if (to == null) return fail("002", "No wallet found for " + wallet);
            double amount = num(r.body.get("Amount"));
            JsonObject res = l.pay(r.body, str(r.body, "OperatorCode"), wallet, amount, 0, "Wallet Transfer",
                    "Wallet Transfer to " + str(to, "MerchantName"), "");
            if (str(res, "Code").equals("000"))
                to.addProperty("Balance", Math.round((num(to.get("Balance")) + amount) * 100) / 100.0);
            return res;
        });
        s.post("CreditCardIssuerList", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("CardIssuers", s.db.getAsJsonObject("transfers").get("cardIssuers").deepCopy());
            return o;
        });
        s.post("CreditCardCharge", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            boolean known = false;
            for (JsonElement e : s.db.getAsJsonObject("transfers").getAsJsonArray("cardIssuers"))
                known |= str(e.getAsJsonObject(), "Code").equals(str(r.body, "IssuerCode"));
            if (!known) return fail("002", "Unknown card issuer " + str(r.body, "IssuerCode"));
            JsonObject o = charge(s, "85", num(r.body.get("Amount")));
            if (o.has("Charge")) o.addProperty("SCharge", money(num(o.remove("Charge"))));
            return o;
        });
    }

    /** db.transfers.locations.&lt;op&gt;: pay-out locations and branches, or the banks for op 26. */
    static JsonArray locations(StandInServer s, String op) {
        JsonElement list = s.db.getAsJsonObject("transfers").getAsJsonObject("locations").get(op);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The entry with this LocationId (and BranchId, when one is given); null when none. */
    static JsonObject location(StandInServer s, String op, String locationId, String branchId) {
        for (JsonElement e : locations(s, op)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "LocationId").equals(locationId) && (branchId.trim().isEmpty() || str(o, "BranchId").equals(branchId))) return o;
        }
        return null;
    }

    /**
     * The charge rule of db.transfers.charges.&lt;op&gt;: the first slab whose UpTo covers the amount
     * gives Flat + Percent of the amount; "Charge" is set on success, else Code/Message say why.
     */
    static JsonObject charge(StandInServer s, String op, double amount) {
        if (!(amount > 0)) return fail("003", "Invalid amount, it must be greater than zero");
        JsonArray slabs = s.db.getAsJsonObject("transfers").getAsJsonObject("charges").getAsJsonArray(op);
        double limit = 0;
        for (JsonElement e : slabs) {
            JsonObject slab = e.getAsJsonObject();
            limit = num(slab.get("UpTo"));
            if (amount <= limit) {
                JsonObject o = ok("Success");
                o.addProperty("Charge", Math.round((num(slab.get("Flat")) + amount * num(slab.get("Percent")) / 100) * 100) / 100.0);
                return o;
            }
        }
        return fail("006", "Amount exceeds the limit of NPR " + money(limit));
    }
}
