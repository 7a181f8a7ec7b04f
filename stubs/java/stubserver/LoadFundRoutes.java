// Stand-in for the app's unreachable servers: load-fund gateways, charges and the gateway payment
// page, the web bill-payment page with its payment route, and the terms page.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class LoadFundRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("PaymentGatewayList", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("Gateways", s.db.getAsJsonArray("gateways").deepCopy());
            for (JsonElement g : o.getAsJsonArray("Gateways"))
                g.getAsJsonObject().addProperty("Logo", s.url() + "/logo/gateway" + str(g.getAsJsonObject(), "GatewayId") + ".png");
            return o;
        });
        s.getPrefix("/Images/GatewayLogo/", r -> AccountRoutes.png(r.path));
        s.post("GetAddFundScharge", r -> quote(s, r.body));
        s.post("GatewayAddFund", r -> {
            JsonObject q = quote(s, r.body);
            if (!"000".equals(str(q, "Code"))) return q;
            String txnId = l.record(r.body, str(r.body, "PaymetGatewayId"), str(r.body, "UserName"),
                    num(q.get("Amount")), num(q.get("ServiceCharge")), "Load Fund",
                    str(gateway(s, str(r.body, "PaymetGatewayId")), "Name"), "Pending", "Waiting for the gateway", "");
            q.addProperty("TransactionId", txnId);
            return q;
        });
        // The gateway's page: paying on it completes the pending credit.
        s.getPrefix("/Mobile/GetPayment/", r -> {
            String id = r.path.substring("/Mobile/GetPayment/".length());
            JsonObject t = transaction(l, id);
            if (t == null) return "<html><body>Unknown payment " + id + "</body></html>";
            return "<html><body><p>Load NPR " + str(t, "Amount") + " (charge " + str(t, "Charge") + ")</p>"
                    + "<form method=\"post\" action=\"/Mobile/CompletePayment/" + id + "\"><button>Pay</button></form></body></html>";
        });
        s.getPrefix("/Mobile/CompletePayment/", r -> {
            JsonObject t = transaction(l, r.path.substring("/Mobile/CompletePayment/".length()));
            if (t == null || !"Pending".equals(str(t, "Status"))) return "<html><body>No pending payment</body></html>";
            JsonObject m = s.db.getAsJsonObject("merchants").getAsJsonObject(str(t, "User"));
            m.addProperty("Balance", Math.round((num(m.get("Balance")) + num(t.get("Amount"))) * 100) / 100.0);
            t.addProperty("Status", "Success");
            t.addProperty("Message", "NPR " + str(t, "Amount") + " loaded");
            return "<html><body>Payment complete</body></html>";
        });
        s.get("/api/ncellfwa", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("render_android", false);
            data.addProperty("web_render", s.url() + "/fwa");
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        s.get("/fwa", r -> "<html><body><input id=\"username\" type=\"hidden\"><input id=\"password\" type=\"hidden\">"
                + "<input id=\"platform\" type=\"hidden\"><input id=\"unit\" type=\"hidden\">"
                + "Customer <input id=\"customer\"> Amount <input id=\"amount\"><button onclick=\"android.showPayoutWall("
                + "JSON.stringify({url:'FwaPayment',operatorName:'Web bill',showPayoutWall:true,params:{CustomerId:"
                + "document.getElementById('customer').value,Amount:document.getElementById('amount').value}}))\">Pay</button>"
                + "</body></html>");
        s.post("FwaPayment", r -> l.pay(r.body, "81", str(r.body, "CustomerId"), num(r.body.get("Amount")), 0,
                "Bill Payment", "Web bill payment", ""));
        s.get("/termsandconditions.html", r -> "<html><body><h1>Terms and conditions</h1>"
                + "<p>Payments made through this app are final once the provider confirms them.</p></body></html>");
    }

    private static JsonObject gateway(StandInServer s, String id) {
        for (JsonElement g : s.db.getAsJsonArray("gateways"))
            if (str(g.getAsJsonObject(), "GatewayId").equals(id)) return g.getAsJsonObject();
        return null;
    }

    private static JsonObject transaction(Ledger l, String id) {
        for (JsonElement t : l.log()) if (str(t.getAsJsonObject(), "TxnId").equals(id)) return t.getAsJsonObject();
        return null;
    }

    /** The gateway's charge for the amount: its percentage, rounded to paisa. */
    private static JsonObject quote(StandInServer s, JsonObject body) {
        if (s.ledger.auth(body) == null) return fail("001", "Invalid Username or Password");
        JsonObject g = gateway(s, str(body, "PaymetGatewayId"));
        if (g == null) return fail("002", "Unknown payment gateway");
        double amount = num(body.get("Amount"));
        if (!(amount > 0)) return fail("003", "Invalid amount, it must be greater than zero");
        double charge = Math.round(amount * num(g.get("ChargePercent"))) / 100.0;
        JsonObject o = ok("Success");
        o.addProperty("Amount", money(amount));
        o.addProperty("ServiceCharge", money(charge));
        o.addProperty("TotalAmount", money(amount + charge));
        return o;
    }
}
