// Stand-in for the app's unreachable servers: bus routes, trip search with seat maps, seat holds
// (with a serial number and a timeout in minutes), their release, and ticket issue (debit).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class BusRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("BusRouteDetail", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonArray places = new JsonArray();
            for (JsonElement t : trips(s))
                for (String k : new String[]{"From", "To"})
                    if (!places.contains(t.getAsJsonObject().get(k))) places.add(t.getAsJsonObject().get(k));
            JsonObject o = ok("Success");
            o.add("Routes", places);
            return o;
        });
        s.post("BusDetailSearch", r -> {
            if (l.auth(r.body) == null) return withTrips(fail("001", "Invalid Username or Password"));
            String date = str(r.body, "DepartureDate");
            JsonObject o = withTrips(ok("Success"));
            for (JsonElement e : trips(s)) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "From").equals(str(r.body, "From")) || !str(t, "To").equals(str(r.body, "To"))) continue;
                String busId = str(t, "TripId") + "-" + date;
                List<String> taken = taken(s, t, busId);
                JsonArray rows = new JsonArray();
                int free = 0;
                for (JsonElement row : t.getAsJsonArray("Seats")) {
                    JsonArray cells = new JsonArray();
                    for (JsonElement c : row.getAsJsonArray()) {
                        String label = c.getAsString();
                        boolean seat = !label.isEmpty() && !label.equals("DR");
                        JsonObject cell = new JsonObject();
                        cell.addProperty("SeatLabel", label);
                        cell.addProperty("SeatCode", seat ? label : "");
                        cell.addProperty("IsSeat", seat);
                        cell.addProperty("SeatStatus", !seat ? "" : taken.contains(label) ? "Yes" : "available");
                        if (seat && !taken.contains(label)) free++;
                        cells.add(cell);
                    }
                    rows.add(cells);
                }
                JsonObject trip = new JsonObject();
                trip.addProperty("BusId", busId);
                trip.addProperty("NepaliDate", date);
                trip.addProperty("DepartureTime", str(t, "DepartureTime"));
                trip.addProperty("Operator", str(t, "Operator"));
                trip.addProperty("BusType", str(t, "BusType"));
                trip.addProperty("AvailableSeats", String.valueOf(free));
                trip.addProperty("TicketPrice", money(num(t.get("TicketPrice"))));
                trip.addProperty("Ammenities", str(t, "Ammenities"));
                trip.add("Seats", rows);
                o.getAsJsonArray("Trips").add(trip);
            }
            return o;
        });
        s.post("BusTicketBook", r -> {
            if (l.auth(r.body) == null) return withPoints(fail("001", "Invalid Username or Password"));
            String busId = str(r.body, "BusId");
            JsonObject t = trip(s, busId);
            if (t == null) return withPoints(fail("002", "Unknown bus " + busId));
            List<String> wanted = seats(str(r.body, "SelectedSeat"));
            List<String> all = new ArrayList<>(), taken = taken(s, t, busId);
            for (JsonElement row : t.getAsJsonArray("Seats"))
                for (JsonElement c : row.getAsJsonArray()) all.add(c.getAsString());
            for (String seat : wanted) {
                if (seat.isEmpty() || seat.equals("DR") || !all.contains(seat)) return withPoints(fail("002", "Unknown seat " + seat));
                if (taken.contains(seat)) return withPoints(fail("031", "Seat " + seat + " is already taken"));
            }
            if (wanted.isEmpty()) return withPoints(fail("002", "Select a seat"));
            JsonObject holds = bus(s).has("Holds") ? bus(s).getAsJsonObject("Holds") : new JsonObject();
            bus(s).add("Holds", holds);
            String serial = "BT" + (System.currentTimeMillis() % 100000000) + holds.size();
            long minutes = (long) num(bus(s).get("HoldMinutes"));
            JsonObject hold = new JsonObject();
            hold.addProperty("BusId", busId);
            hold.addProperty("User", str(r.body, "UserName"));
            hold.addProperty("Seats", String.join(",", wanted));
            hold.addProperty("Expires", System.currentTimeMillis() + minutes * 60000);
            holds.add(serial, hold);
            JsonObject o = withPoints(ok("Seats held for " + minutes + " minutes"));
            o.addProperty("TicketSrlNo", serial);
            o.addProperty("TimeOut", String.valueOf(minutes));
            o.add("BoardingPoints", t.getAsJsonArray("BoardingPoints").deepCopy());
            o.add("DroppingPoints", t.getAsJsonArray("DroppingPoints").deepCopy());
            return o;
        });
        s.post("BusTicketRelease", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject hold = hold(s, str(r.body, "TicketSrlNo"));
            if (hold == null || !str(hold, "BusId").equals(str(r.body, "BusId"))) return fail("002", "No seats held under this ticket");
            bus(s).getAsJsonObject("Holds").remove(str(r.body, "TicketSrlNo"));
            return ok("Seats " + str(hold, "Seats") + " released");
        });
        s.post("BusTicketIssue", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            String serial = str(r.body, "TicketSrlNo");
            JsonObject hold = hold(s, serial);
            if (hold == null || !str(hold, "BusId").equals(str(r.body, "BusId")))
                return fail("032", "The seat hold has expired or is unknown, please book again");
            if (!seats(str(r.body, "SelectedSeats")).equals(seats(str(hold, "Seats"))))
                return fail("002", "Seats do not match the held ticket");
            if (str(r.body, "ContactPerson").trim().isEmpty() || str(r.body, "MobileNumber").trim().isEmpty())
                return fail("002", "Contact person and mobile number are required");
            JsonObject t = trip(s, str(hold, "BusId"));
            List<String> seats = seats(str(hold, "Seats"));
            double amount = num(t.get("TicketPrice")) * seats.size();
            if (Math.abs(num(r.body.get("Amount")) - amount) > 0.001)
                return fail("004", "Amount must be NPR " + money(amount) + " for " + seats.size() + " seat(s)");
            JsonObject paid = l.pay(r.body, "BUS", str(r.body, "MobileNumber"), amount, 0, "Travel Tickets",
                    "Bus Ticket " + str(t, "Operator"), "");
            if (!"000".equals(str(paid, "Code"))) return paid;
            bus(s).getAsJsonObject("Holds").remove(serial);
            JsonObject sold = bus(s).has("Issued") ? bus(s).getAsJsonObject("Issued") : new JsonObject();
            bus(s).add("Issued", sold);
            JsonArray list = sold.has(str(hold, "BusId")) ? sold.getAsJsonArray(str(hold, "BusId")) : new JsonArray();
            seats.forEach(list::add);
            sold.add(str(hold, "BusId"), list);
            paid.addProperty("Message", "Ticket " + serial + " issued for seats " + String.join(", ", seats)
                    + " (" + str(t, "From") + " - " + str(t, "To") + ", " + str(t, "DepartureTime") + "), NPR " + money(amount));
            return paid;
        });
    }

    private static JsonObject bus(StandInServer s) { return s.db.getAsJsonObject("bus"); }

    private static JsonArray trips(StandInServer s) { return bus(s).getAsJsonArray("Trips"); }

    /** The trip of a search's BusId (TripId-date); null when unknown. */
    private static JsonObject trip(StandInServer s, String busId) {
        for (JsonElement t : trips(s))
            if (busId.startsWith(str(t.getAsJsonObject(), "TripId") + "-")) return t.getAsJsonObject();
        return null;
    }

    /** A live hold by serial; expired holds are dropped first. */
    private static JsonObject hold(StandInServer s, String serial) {
        if (!bus(s).has("Holds")) return null;
        JsonObject holds = bus(s).getAsJsonObject("Holds");
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(holds.entrySet()))
            if (num(e.getValue().getAsJsonObject().get("Expires")) < System.currentTimeMillis()) holds.remove(e.getKey());
        return holds.has(serial) ? holds.getAsJsonObject(serial) : null;
    }

    /** Seats sold on every date, issued on this BusId, or held by a live hold on it. */
    private static List<String> taken(StandInServer s, JsonObject trip, String busId) {
        List<String> taken = new ArrayList<>();
        for (JsonElement e : trip.getAsJsonArray("Sold")) taken.add(e.getAsString());
        if (bus(s).has("Issued") && bus(s).getAsJsonObject("Issued").has(busId))
            for (JsonElement e : bus(s).getAsJsonObject("Issued").getAsJsonArray(busId)) taken.add(e.getAsString());
        hold(s, "");
        if (bus(s).has("Holds"))
            for (Map.Entry<String, JsonElement> h : bus(s).getAsJsonObject("Holds").entrySet())
                if (str(h.getValue().getAsJsonObject(), "BusId").equals(busId)) taken.addAll(seats(str(h.getValue().getAsJsonObject(), "Seats")));
        return taken;
    }

    private static List<String> seats(String joined) {
        List<String> out = new ArrayList<>();
        for (String p : Arrays.asList(joined.split(","))) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static JsonObject withTrips(JsonObject o) {
        o.add("Trips", new JsonArray());
        return o;
    }

    /** The booking screen reads both point lists whatever the Code. */
    private static JsonObject withPoints(JsonObject o) {
        o.add("BoardingPoints", new JsonArray());
        o.add("DroppingPoints", new JsonArray());
        return o;
    }
}
