// Stand-in for the app's unreachable servers: domestic flights. Sectors and weekly schedules come
// from db.flights; a search turns each flight with room on that date into an offer (FlightId) for
// its passenger counts, a booking holds the offer's seats for a while, and the confirmation debits
// the fare for the passengers and issues their tickets.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class FlightRoutes {

    private static final long HOLD_MILLIS = 15 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("FlightSectorDomestic", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.add("Sectors", flights(s).get("Sectors").deepCopy());
            return o;
        });
        s.post("FlightSearchDomestic", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String from = str(r.body, "SectorFrom"), to = str(r.body, "SectorTo");
            int adult = (int) num(r.body.get("Adult")), child = (int) num(r.body.get("Child"));
            if (sector(s, from) == null || sector(s, to) == null) return fail("002", "Unknown sector " + (sector(s, from) == null ? from : to));
            if (from.equals(to)) return fail("003", "Origin and destination must differ");
            if (adult < 1 || child < 0 || adult > 10 || child > 10) return fail("003", "Between 1 and 10 adults and up to 10 children");
            LocalDate date;
            try {
                date = LocalDate.parse(str(r.body, "DepartureDate").trim(), DateTimeFormatter.ofPattern("y-M-d"));
            } catch (DateTimeParseException e) {
                return fail("003", "Invalid departure date " + str(r.body, "DepartureDate"));
            }
            JsonArray outbound = new JsonArray();
            for (JsonElement e : flights(s).getAsJsonArray("Schedules")) {
                JsonObject f = e.getAsJsonObject();
                if (!str(f, "Departure").equals(from) || !str(f, "Arrival").equals(to) || date.isBefore(LocalDate.now())
                        || !str(f, "Days").contains(String.valueOf(date.getDayOfWeek().getValue()))
                        || seatsLeft(s, f, date.toString(), null) < adult + child) continue;
                outbound.add(offer(s, f, date.toString(), adult, child));
            }
            if (outbound.size() == 0)
                return fail("004", "No flights from " + sector(s, from) + " to " + sector(s, to) + " on " + date);
            JsonObject o = ok("Success");
            o.addProperty("SectorFrom", from);
            o.addProperty("SectorTo", to);
            o.add("Outbound", outbound);
            return o;
        });
        s.post("FlightBookDomestic", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject offer = offers(s).getAsJsonObject(str(r.body, "OutboundFlightId"));
            if (offer == null) return fail("029", "Unknown flight " + str(r.body, "OutboundFlightId"));
            if (str(offer, "Status").equals("Ticketed")) return fail("029", "This flight is already ticketed, search again");
            JsonObject f = schedule(s, str(offer, "FlightNo"));
            int left = seatsLeft(s, f, str(offer, "Date"), str(r.body, "OutboundFlightId")), pax = pax(offer);
            if (left < pax) return fail("029", "Only " + left + " seats left on " + str(f, "FlightNo") + ", search again");
            offer.addProperty("Status", "Held");
            offer.addProperty("HeldUntil", System.currentTimeMillis() + HOLD_MILLIS);
            return ok(pax + " seats held on " + str(f, "FlightNo") + " for 15 minutes");
        });
        s.post("FlightConfirmDomestic", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String id = str(r.body, "OutboundFlightId");
            JsonObject offer = offers(s).getAsJsonObject(id);
            if (offer == null) return fail("002", "Unknown flight " + id);
            if (!str(offer, "Status").equals("Held") || num(offer.get("HeldUntil")) < System.currentTimeMillis())
                return fail("030", "No seats are held on this flight, book it again");
            JsonArray adults = list(r.body, "AdultPassengers"), children = list(r.body, "ChildPassengers");
            if (num(r.body.get("Adult")) != num(offer.get("Adult")) || num(r.body.get("Child")) != num(offer.get("Child"))
                    || adults.size() != (int) num(offer.get("Adult")) || children.size() != (int) num(offer.get("Child")))
                return fail("003", "Passengers must be " + str(offer, "Adult") + " adults and " + str(offer, "Child") + " children");
            double fare = num(offer.get("TotalAmount"));
            if (num(r.body.get("Amount")) != fare) return fail("003", "The fare is NPR " + money(fare));
            String pnr = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
            JsonArray tickets = new JsonArray();
            for (JsonArray group : new JsonArray[]{adults, children})
                for (JsonElement e : group) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "FirstName").trim().isEmpty() || str(p, "LastName").trim().isEmpty())
                        return fail("003", "Every passenger needs a first and a last name");
                    JsonObject t = new JsonObject();
                    t.addProperty("Name", (str(p, "Title") + " " + str(p, "FirstName") + " " + str(p, "LastName")).trim());
                    t.addProperty("Type", group == adults ? "Adult" : "Child");
                    t.addProperty("TicketNo", code("0123456789", 13));
                    tickets.add(t);
                }
            JsonObject data = new JsonObject();
            data.addProperty("PNR", pnr);
            data.add("Tickets", tickets);
            data.addProperty("TicketURL", l.nextReceiptUrl());
            JsonObject f = schedule(s, str(offer, "FlightNo"));
            JsonObject paid = l.pay(r.body, str(f, "AirlineCode"), pnr, fare, 0, "Flight",
                    str(f, "AirlineName") + " " + str(f, "FlightNo") + " " + str(f, "Departure") + "-" + str(f, "Arrival")
                            + " " + str(offer, "Date"), data.toString());
            if (str(paid, "Code").equals("000")) {
                offer.addProperty("Status", "Ticketed");
                offer.addProperty("PNR", pnr);
            }
            return paid;
        });
    }

    private static JsonObject flights(StandInServer s) { return s.db.getAsJsonObject("flights"); }

    private static JsonObject offers(StandInServer s) { return flights(s).getAsJsonObject("Offers"); }

    /** The airport name of a sector code, or null. */
    private static String sector(StandInServer s, String code) {
        for (JsonElement e : flights(s).getAsJsonArray("Sectors"))
            if (str(e.getAsJsonObject(), "AirportCode").equals(code)) return str(e.getAsJsonObject(), "AirportName");
        return null;
    }

    private static JsonObject schedule(StandInServer s, String flightNo) {
        for (JsonElement e : flights(s).getAsJsonArray("Schedules"))
            if (str(e.getAsJsonObject(), "FlightNo").equals(flightNo)) return e.getAsJsonObject();
        return null;
    }

    private static int pax(JsonObject offer) { return (int) (num(offer.get("Adult")) + num(offer.get("Child"))); }

    private static JsonArray list(JsonObject body, String key) {
        return body.get(key) != null && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    /** Seats of a flight on a date less those ticketed or held (holds lapse), leaving out one offer. */
    private static int seatsLeft(StandInServer s, JsonObject f, String date, String except) {
        int left = (int) num(f.get("Seats"));
        for (Map.Entry<String, JsonElement> e : offers(s).entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            boolean taken = str(o, "Status").equals("Ticketed")
                    || str(o, "Status").equals("Held") && num(o.get("HeldUntil")) >= System.currentTimeMillis();
            if (taken && !e.getKey().equals(except) && str(o, "FlightNo").equals(str(f, "FlightNo")) && str(o, "Date").equals(date))
                left -= pax(o);
        }
        return left;
    }

    /** A new offer for the passengers on a flight and date, as an Outbound entry (fare totals for all). */
    private static JsonObject offer(StandInServer s, JsonObject f, String date, int adult, int child) {
        String id = str(f, "FlightNo").replace(" ", "") + "-" + date.replace("-", "") + "-" + (offers(s).size() + 1);
        double adultFare = num(f.get("AdultFare")), childFare = num(f.get("ChildFare"));
        double tax = num(f.get("Tax")) * (adult + child), fuel = num(f.get("FuelSurcharge")) * (adult + child);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"AirlineCode", "AirlineName", "FlightNo", "Departure", "DepartureTime", "Arrival",
                "ArrivalTime", "AircraftType", "FlightClassCode", "FreeBaggage", "Refundable"})
            o.addProperty(k, str(f, k));
        o.addProperty("FlightDate", date);
        o.addProperty("Adult", String.valueOf(adult));
        o.addProperty("Child", String.valueOf(child));
        o.addProperty("FlightId", id);
        o.addProperty("Currency", "NPR");
        o.addProperty("Nationality", "NP");
        o.addProperty("AdultFare", money(adultFare));
        o.addProperty("ChildFare", money(childFare));
        o.addProperty("Tax", money(tax));
        o.addProperty("FuelSurcharge", money(fuel));
        o.addProperty("AdultCommission", money(0));
        o.addProperty("ChildCommission", money(0));
        o.addProperty("TotalAmount", money(adult * adultFare + child * childFare + tax + fuel));
        o.addProperty("TotalCommission", money(0));
        JsonObject kept = new JsonObject();
        for (String k : new String[]{"FlightNo", "Adult", "Child", "TotalAmount"}) kept.add(k, o.get(k));
        kept.addProperty("Date", date);
        kept.addProperty("Status", "Offered");
        offers(s).add(id, kept);
        return o;
    }

    private static String code(String alphabet, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }
}
