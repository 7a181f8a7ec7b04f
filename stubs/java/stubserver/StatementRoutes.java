// Stand-in for the app's unreachable servers: the merchant's statement, one transaction's status
// and a small PDF receipt, all read from the in-memory transaction log.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Ledger.TXN_DATE;
import static stubserver.Ledger.fail;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class StatementRoutes {
    static final String[] LIST_KEYS = {"TxnId", "TransactionDate", "Status", "Type", "Product", "Subscriber", "Amount", "Message"};

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("GetTransactionList", r -> {
            if (l.auth(r.body) == null) return noList("001", "Invalid Username or Password");
            LocalDate from, to;
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
                from = LocalDate.parse(str(r.body, "FromDate").trim(), f);
                to = LocalDate.parse(str(r.body, "ToDate").trim(), f);
            } catch (RuntimeException e) {
                return noList("002", "Invalid date, use yyyy-M-d");
            }
            if (from.isAfter(to)) return noList("002", "From date is after To date");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : l.log()) {
                JsonObject t = e.getAsJsonObject();
                LocalDate d = LocalDateTime.parse(str(t, "TransactionDate"), TXN_DATE).toLocalDate();
                if (!str(t, "User").equals(str(r.body, "UserName")) || d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject row = new JsonObject();
                for (String k : LIST_KEYS) row.addProperty(k, str(t, k));
                rows.add(row);
            }
            rows.sort((a, b) -> LocalDateTime.parse(str(b, "TransactionDate"), TXN_DATE).compareTo(LocalDateTime.parse(str(a, "TransactionDate"), TXN_DATE)));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            JsonObject o = ok(rows.isEmpty() ? "No transactions in this period" : "Success");
            o.add("Transactions", list);
            return o;
        });
        s.post("GetTransactionStatus", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String id = str(r.body, "TransactionId").trim();
            JsonObject t = find(l, id);
            if (t == null || !str(t, "User").equals(str(r.body, "UserName"))) return fail("002", "Transaction " + id + " not found");
            String status = str(t, "Status");
            JsonObject o = status.equals("Success") ? ok(str(t, "Message"))
                    : fail(status.equals("Pending") ? "777" : "002", "Transaction " + id + " is " + status + ": " + str(t, "Message"));
            o.addProperty("TransactionId", id);
            o.addProperty("Status", status);
            o.addProperty("Data", str(t, "Data"));
            return o;
        });
        s.getPrefix("/Report/DetailPdf/", r -> {
            String id = r.path.substring("/Report/DetailPdf/".length());
            JsonObject t = find(l, id);
            if (t == null) return fail("404", "Transaction " + id + " not found");
            return pdf("Transaction Receipt", "Transaction Id: " + id, "Date: " + str(t, "TransactionDate"),
                    "Product: " + str(t, "Product"), "Subscriber: " + str(t, "Subscriber"),
                    "Amount: NPR " + str(t, "Amount"), "Status: " + str(t, "Status"));
        });
    }

    /** An error reply with an empty "Transactions": the statement screen counts it whenever a body arrives. */
    static JsonObject noList(String code, String message) {
        JsonObject o = fail(code, message);
        o.add("Transactions", new JsonArray());
        return o;
    }

    static JsonObject find(Ledger l, String id) {
        for (JsonElement e : l.log()) if (str(e.getAsJsonObject(), "TxnId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A one-page PDF 1.4 with the given lines in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 780 Td 22 TL\n");
        for (String line : lines)
            text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = p.length();
            p.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = p.length();
        p.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) p.append(String.format("%010d 00000 n \n", a));
        p.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return p.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
