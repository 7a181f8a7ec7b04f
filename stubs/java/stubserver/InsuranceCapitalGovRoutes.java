// Stand-in for the app's unreachable servers: insurance policy lookups and premiums, capital market
// (brokers, demat renewals) and government payments (revenue vouchers, traffic fines). Part of the
// stand-in server; state is db.policies, db.brokers, db.demat, db.govpay and db.accounts.Revenue /
// db.accounts.TrafficFine (paid through PaymentRoutes' BillPayment).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class InsuranceCapitalGovRoutes {

    /** Fields of a policy that name it in a premium payment (the lookup hands one of them on). */
    private static final String[] POLICY_IDS = {"PolicyNo", "ProformaNo", "DebitNoteNo"};

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        PaymentRoutes.BILL_ACCOUNTS.put("121", "Revenue");
        PaymentRoutes.BILL_ACCOUNTS.put("123", "TrafficFine");

        // Policy lookups: route, operator (null: the request's OperatorCode), identifying key, further keys to match.
        lookup(s, "CheckPolicy", null, "PolicyNo", "DOB");
        lookup(s, "PrabhuInsuranceCheckPolicy", "36", "PolicyNo", "DocumentNumber");
        lookup(s, "PremierInsuranceCheckPolicy", "59", "AcceptanceNo");
        lookup(s, "AjodInsuranceCheckPolicy", "76", "AcceptanceNo");
        lookup(s, "GICInsuranceCheckPolicy", "87", "AcceptanceNo");
        lookup(s, "SiddharthaInsuranceCheckPolicy", "88", "AcceptanceNo");
        lookup(s, "HimalayanInsuranceCheckPolicy", "89", "PolicyNo");
        lookup(s, "SagarmathaInsuranceCheckPolicy", "60", "DebitNoteNo");
        lookup(s, "NLGInsuranceCheckPolicy", "65", "ProformaNo");
        s.post("InsurancePremium", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String op = str(r.body, "OperatorCode"), no = str(r.body, "PolicyNo").trim();
            JsonObject p = null;
            for (JsonElement e : s.db.getAsJsonArray("policies"))
                for (String k : POLICY_IDS)
                    if (p == null && str(e.getAsJsonObject(), "OperatorCode").equals(op) && !no.isEmpty()
                            && str(e.getAsJsonObject(), k).equalsIgnoreCase(no)) p = e.getAsJsonObject();
            if (p == null) return fail("002", "No policy found with number " + no);
            double amount = num(r.body.get("Amount"));
            if (amount > num(p.get("DueAmount"))) return fail("004", "The amount is more than the premium due");
            JsonObject svc = l.service(op);
            JsonObject res = l.pay(r.body, op, no, amount, 0, "Insurance", svc == null ? "Insurance" : str(svc, "Name"), "");
            if (str(res, "Code").equals("000")) l.lowerDue(p, amount);
            return res;
        });

        s.post("GetBrokerList", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("Brokers", s.db.getAsJsonArray("brokers").deepCopy());
            return o;
        });
        s.post("GetBrokerPaymentSCharge", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject b = broker(s, str(r.body, "BrokerCode"));
            if (b == null) return fail("002", "Unknown broker " + str(r.body, "BrokerCode"));
            JsonObject o = ok("Success");
            o.addProperty("SCharge", money(brokerCharge(b, num(r.body.get("Amount")))));
            return o;
        });
        s.post("BrokerPayment", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject b = broker(s, str(r.body, "BrokerCode"));
            if (b == null) return fail("002", "Unknown broker " + str(r.body, "BrokerCode"));
            double amount = num(r.body.get("Amount"));
            String client = str(r.body, "ClientId");
            JsonObject res = l.pay(r.body, "84", client, amount, brokerCharge(b, amount), "Capital Market", str(b, "Name"), "");
            if (!str(res, "Code").equals("000")) return res;
            // The app treats "777" as the broker payment's success code: the payment is sent to the broker.
            l.log().get(l.log().size() - 1).getAsJsonObject().addProperty("Status", "Pending");
            res.addProperty("Code", "777");
            res.addProperty("Message", "Payment of NPR " + money(amount) + " to " + str(b, "Name") + " for client " + client + " has been sent");
            return res;
        });

        s.post("GetDematDetail", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject d = s.db.getAsJsonObject("demat").getAsJsonObject(str(r.body, "OperatorCode"));
            if (d == null) return fail("002", "Unknown demat service " + str(r.body, "OperatorCode"));
            JsonObject o = ok("Success");
            o.add("DPIds", d.get("DPIds").deepCopy());
            o.add("RenewalRates", d.get("RenewalRates").deepCopy());
            return o;
        });
        s.post("DematPayment", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String op = str(r.body, "OperatorCode"), sub = str(r.body, "Subscriber").trim(), type = str(r.body, "Type");
            JsonObject d = s.db.getAsJsonObject("demat").getAsJsonObject(op), rate = null;
            if (d == null) return fail("002", "Unknown demat service " + op);
            for (JsonElement e : d.getAsJsonArray("RenewalRates"))
                if (str(e.getAsJsonObject(), "Type").equals(type) && str(e.getAsJsonObject(), "Duration").equals(str(r.body, "Duration")))
                    rate = e.getAsJsonObject();
            if (rate == null) return fail("003", "No renewal rate for " + type + " and " + str(r.body, "Duration") + " year(s)");
            JsonObject acct = d.getAsJsonObject("Accounts").getAsJsonObject(sub);
            if (acct == null) return fail("002", "No demat account found for " + sub);
            double amount = num(rate.get("Amount")), charge = num(rate.get("ServiceCharge"));
            // The form sends the rounded total of amount and charge.
            if (num(r.body.get("Amount")) != Math.round(amount + charge)) return fail("004", "The amount does not match the renewal rate");
            JsonObject res = l.pay(r.body, op, sub, amount, charge, "Capital Market", str(rate, "TypeLabel"), "");
            if (!str(res, "Code").equals("000")) return res;
            JsonObject expiry = acct.getAsJsonObject("Expiry");
            LocalDate from = LocalDate.parse(str(expiry, type)), today = LocalDate.now();
            String until = (from.isBefore(today) ? today : from).plusYears((long) num(rate.get("Duration"))).toString();
            expiry.addProperty(type, until);
            res.addProperty("Message", str(rate, "TypeLabel") + " of " + sub + " is successful, valid until " + until);
            return res;
        });

        s.post("GetGoNRevenueDetail", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String code = str(r.body, "VoucherCode").trim();
            JsonObject v = l.account("Revenue", code);
            if (v == null) return fail("002", "No revenue voucher found with code " + code);
            if (num(v.get("DueAmount")) <= 0) return fail("003", "Voucher " + code + " is already paid");
            if (num(r.body.get("VoucherAmount")) != num(v.get("DueAmount"))) return fail("004", "The amount does not match voucher " + code);
            JsonObject o = due(s, v);
            o.addProperty("VoucherCode", code);
            return o;
        });
        s.post("GetFiscalYearList", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("FiscalYears", s.db.getAsJsonObject("govpay").get("FiscalYears").deepCopy());
            return o;
        });
        s.post("GetTrafficFineDetail", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String chit = str(r.body, "ChitNumber").trim();
            JsonObject f = l.account("TrafficFine", chit);
            if (f == null || !str(f, "FiscalYear").equals(str(r.body, "FiscalYear")))
                return fail("002", "No traffic fine found with chit number " + chit + " in fiscal year " + str(r.body, "FiscalYear"));
            if (num(f.get("DueAmount")) <= 0) return fail("003", "The fine of chit " + chit + " is already paid");
            JsonObject o = due(s, f);
            o.addProperty("ChitNumber", chit);
            o.addProperty("Description", str(f, "Description"));
            return o;
        });
    }

    private static void lookup(StandInServer s, String route, String fixedOp, String idKey, String... alsoKeys) {
        s.post(route, r -> {
            if (s.ledger.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String op = fixedOp != null ? fixedOp : str(r.body, "OperatorCode"), id = str(r.body, idKey).trim();
            for (JsonElement e : s.db.getAsJsonArray("policies")) {
                JsonObject p = e.getAsJsonObject();
                if (id.isEmpty() || !str(p, "OperatorCode").equals(op) || !str(p, idKey).equalsIgnoreCase(id)) continue;
                for (String k : alsoKeys)
                    if (p.has(k) && !str(p, k).equalsIgnoreCase(str(r.body, k).trim()))
                        return fail("003", "The details do not match policy " + id);
                if (num(p.get("DueAmount")) <= 0) return fail("003", "No premium is due for policy " + id);
                JsonObject o = ok("Success");
                for (String k : p.keySet()) if (!k.equals("DOB") && !k.equals("DueAmount")) o.add(k, p.get(k).deepCopy());
                o.addProperty("BillAmount", money(num(p.get("DueAmount"))));
                o.addProperty("TotalPremium", money(num(p.get("DueAmount"))));
                return o;
            }
            return fail("002", "No policy found with number " + id);
        });
    }

    private static JsonObject broker(StandInServer s, String code) {
        for (JsonElement e : s.db.getAsJsonArray("brokers"))
            if (str(e.getAsJsonObject(), "Code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    /** A broker's charge: its rate (percent) of the amount, at least its minimum. */
    private static double brokerCharge(JsonObject b, double amount) {
        return Math.max(num(b.get("MinCharge")), Math.round(amount * num(b.get("ChargeRate"))) / 100.0);
    }

    /** The payable part of a revenue voucher or traffic fine: office, bank, amount, charge, total. */
    private static JsonObject due(StandInServer s, JsonObject a) {
        double amount = num(a.get("DueAmount")), charge = num(s.db.getAsJsonObject("govpay").get("ServiceCharge"));
        JsonObject o = ok("Success");
        for (String k : new String[]{"BillerCode", "OfficeCode", "OfficeName", "CustomerName", "BankName"}) o.addProperty(k, str(a, k));
        o.addProperty("Amount", money(amount));
        o.addProperty("ServiceCharge", money(charge));
        o.addProperty("TotalAmount", money(amount + charge));
        return o;
    }
}
