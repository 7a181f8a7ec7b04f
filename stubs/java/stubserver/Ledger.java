// Stand-in for the app's unreachable servers: shared helpers over the in-memory state
// (credentials, balances, customer accounts, the transaction log) that every route class reuses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

public class Ledger {
    public static final DateTimeFormatter TXN_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final StandInServer s;

    Ledger(StandInServer s) { this.s = s; }

    public static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        return o;
    }

    public static JsonObject ok(String message) { return fail("000", message); }

    /** Numbers and numeric strings; anything else (missing, blank, text) is 0. */
    public static double num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException x) {
            return 0;
        }
    }

    /** The string value of a field, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Amounts go out as strings with two decimals. */
    public static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    /** The merchant record whose UserName/Password match the body, or null. */
    public JsonObject auth(JsonObject body) {
        JsonElement m = s.db.getAsJsonObject("merchants").get(str(body, "UserName"));
        return m != null && str(m.getAsJsonObject(), "Password").equals(str(body, "Password")) ? m.getAsJsonObject() : null;
    }

    /** A catalogue service by operator code, as a copy with its "Category" added; null when unknown. */
    public JsonObject service(String operatorCode) {
        for (JsonElement c : s.db.getAsJsonArray("catalogue"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("Service"))
                if (str(e.getAsJsonObject(), "OperatorCode").equals(operatorCode)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("Category", str(c.getAsJsonObject(), "Category"));
                    return o;
                }
        return null;
    }

    /** A customer account in db.accounts.&lt;service&gt;, by its id or by its "SCNo"; null when unknown. */
    public JsonObject account(String service, String id) {
        JsonObject all = s.db.getAsJsonObject("accounts").getAsJsonObject(service);
        if (all == null || id == null || id.trim().isEmpty()) return null;
        id = id.trim();
        if (all.has(id)) return all.getAsJsonObject(id);
        for (Map.Entry<String, JsonElement> e : all.entrySet())
            if (str(e.getValue().getAsJsonObject(), "SCNo").equalsIgnoreCase(id)) return e.getValue().getAsJsonObject();
        return null;
    }

    /** Lowers an account's "DueAmount" by a payment, not below zero. */
    public void lowerDue(JsonObject account, double paid) {
        account.addProperty("DueAmount", Math.max(0, Math.round((num(account.get("DueAmount")) - paid) * 100) / 100.0));
    }

    /** Checks credentials, amount and balance, debits, logs the transaction and returns its id. */
    public JsonObject pay(JsonObject body, String operatorCode, String subscriber, double amount, double charge,
                          String type, String product, String data) {
        JsonObject m = auth(body);
        if (m == null) return fail("001", "Invalid Username or Password");
        if (!(amount > 0)) return fail("003", "Invalid amount, it must be greater than zero");
        double balance = num(m.get("Balance"));
        if (balance < amount + charge) return fail("005", "Insufficient balance");
        m.addProperty("Balance", Math.round((balance - amount - charge) * 100) / 100.0);
        String message = "Payment of NPR " + money(amount) + " for " + product + " (" + subscriber + ") is successful";
        String txnId = record(body, operatorCode, subscriber, amount, charge, type, product, "Success", message, data);
        JsonObject r = ok(message);
        r.addProperty("TransactionId", txnId);
        r.addProperty("Data", data == null ? "" : data);
        return r;
    }

    /** Appends a transaction of the merchant in the body to the log and returns its new id. */
    public String record(JsonObject body, String operatorCode, String subscriber, double amount, double charge,
                         String type, String product, String status, String message, String data) {
        String txnId = nextId();
        JsonObject t = new JsonObject();
        t.addProperty("TxnId", txnId);
        t.addProperty("TransactionDate", LocalDateTime.now().format(TXN_DATE));
        t.addProperty("User", str(body, "UserName"));
        t.addProperty("OperatorCode", operatorCode);
        t.addProperty("Type", type);
        t.addProperty("Product", product);
        t.addProperty("Subscriber", subscriber);
        t.addProperty("Amount", money(amount));
        t.addProperty("Charge", money(charge));
        t.addProperty("Status", status);
        t.addProperty("Message", message);
        t.addProperty("Data", data == null ? "" : data);
        log().add(t);
        return txnId;
    }

    /** The id the next logged transaction gets (the log's highest id plus one). */
    public String nextId() {
        long id = 100000;
        for (JsonElement t : log()) id = Math.max(id, (long) num(t.getAsJsonObject().get("TxnId")));
        return String.valueOf(id + 1);
    }

    /** The PDF receipt of the next logged transaction, as its ticket download address. */
    public String nextReceiptUrl() { return s.url() + "/Report/DetailPdf/" + nextId(); }

    /** The live transaction log (db.transactions). */
    public JsonArray log() { return s.db.getAsJsonArray("transactions"); }
}
