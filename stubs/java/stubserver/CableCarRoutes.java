// Stand-in for the app's unreachable servers: the Manakamana cable car's rates per trip and
// passenger type, and ticket issue, which debits the total of those rates for the passengers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class CableCarRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("GetManakamanaCableCarRate", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("Trips", s.db.getAsJsonObject("cableCar").get("Trips").deepCopy());
            o.add("DisplayTerms", s.db.getAsJsonObject("cableCar").get("DisplayTerms").deepCopy());
            return o;
        });
        // Prices come from the rates, not the request; the request's Amount must match their total.
        s.post("IssueManakamanaCableCarTicket", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String person = str(r.body, "ContactPerson").trim(), mobile = str(r.body, "ContactMobile").trim();
            if (person.isEmpty() || mobile.isEmpty()) return fail("003", "Contact person and mobile are required");
            JsonArray passengers = r.body.has("Passengers") && r.body.get("Passengers").isJsonArray()
                    ? r.body.getAsJsonArray("Passengers") : new JsonArray();
            double total = 0;
            int count = 0;
            long ticketNo = 700000 + l.log().size() + 1;
            String receipt = l.nextReceiptUrl();
            // One ticket per passenger, in the shape the statement's detail reads (one QR code and row each).
            JsonArray tickets = new JsonArray();
            for (JsonElement e : passengers) {
                JsonObject p = e.getAsJsonObject();
                JsonObject rate = rate(s, str(p, "TripType"), str(p, "PassengerType"));
                int n = (int) num(p.get("NoOfPassenger"));
                if (rate == null) return fail("002", "No rate for " + str(p, "PassengerType") + " on " + str(p, "TripType"));
                if (n < 1) return fail("003", "Invalid number of passengers");
                total += n * num(rate.get("Price"));
                for (int i = 0; i < n; i++) {
                    JsonObject line = new JsonObject();
                    line.addProperty("TicketNo", "MCC" + ticketNo + "-" + ++count);
                    line.addProperty("QRCode", "MCC" + ticketNo + "-" + count);
                    line.addProperty("TicketURL", receipt);
                    line.addProperty("TripType", str(p, "TripType"));
                    line.addProperty("PassengerTypeDesc", str(rate, "PassengerTypeDesc"));
                    line.addProperty("Price", money(num(rate.get("Price"))));
                    tickets.add(line);
                }
            }
            if (count == 0) return fail("003", "No passengers chosen");
            if (Math.abs(num(r.body.get("Amount")) - total) > 0.005)
                return fail("003", "The fare for these passengers is NPR " + money(total));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("TicketNo", "MCC" + ticketNo);
            ticket.addProperty("ContactPerson", person);
            ticket.addProperty("ContactMobile", mobile);
            ticket.addProperty("Amount", money(total));
            ticket.add("Tickets", tickets);
            JsonObject o = l.pay(r.body, "CABLECAR", person + ", " + mobile, total, 0, "Travel Tickets",
                    "Manakamana Cable Car ticket MCC" + ticketNo + " for " + count + " passengers", ticket.toString());
            return o;
        });
    }

    private static JsonObject rate(StandInServer s, String trip, String type) {
        for (JsonElement t : s.db.getAsJsonObject("cableCar").getAsJsonArray("Trips"))
            if (str(t.getAsJsonObject(), "TripType").equals(trip))
                for (JsonElement e : t.getAsJsonObject().getAsJsonArray("Rates"))
                    if (str(e.getAsJsonObject(), "PassengerType").equals(type)) return e.getAsJsonObject();
        return null;
    }
}
