// Stand-in for the app's unreachable servers: movies now showing, their shows per date, seat maps
// of the halls, seat holds per booking process (taken for every other process until released or
// issued) and ticket issue, which debits the price of the held seats.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class MovieRoutes {

    private static final String[] MOVIE_KEYS = {"MovieId", "MovieName", "ReleaseDate", "Genre", "Duration", "Synopsis",
            "Distributor", "Director", "TrailerVideo", "Casts", "Rating"};

    static void register(StandInServer s) {
        Ledger l = s.ledger;

        // Each listing starts a booking process; its id keys the seat holds that follow.
        s.post("GetMovieNowShowing", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject processes = state(s, "processes");
            String pid = "MP" + (100001 + processes.size());
            processes.addProperty(pid, str(r.body, "UserName"));
            JsonObject o = ok("Success");
            o.addProperty("ProcessId", pid);
            JsonArray list = new JsonArray();
            for (JsonElement m : movies(s).getAsJsonArray("Movies")) list.add(movie(s, m.getAsJsonObject(), new JsonObject()));
            o.add("Movies", list);
            return o;
        });
        s.post("GetMovieShowTime", r -> {
            JsonObject o = session(s, r.body);
            if (o != null) return o;
            JsonObject m = find(movies(s).getAsJsonArray("Movies"), "MovieId", str(r.body, "MovieId"));
            if (m == null) return fail("002", "Unknown movie " + str(r.body, "MovieId"));
            o = movie(s, m, ok("Success"));
            o.addProperty("ProcessId", str(r.body, "ProcessId"));
            JsonArray dates = new JsonArray();
            for (JsonElement e : movies(s).getAsJsonArray("Shows")) {
                JsonObject show = e.getAsJsonObject();
                if (!str(show, "MovieId").equals(str(m, "MovieId"))) continue;
                JsonObject date = group(dates, "ShowDate", date(show), "Theaters");
                JsonObject theater = group(date.getAsJsonArray("Theaters"), "TheaterName", str(show, "Theater"), "Shows");
                theater.addProperty("TheaterAddress", str(theater(s, show), "TheaterAddress"));
                theater.addProperty("TheaterLogo", s.url() + "/logo/theater" + str(show, "Theater").hashCode() + ".png");
                JsonObject item = new JsonObject();
                item.addProperty("ShowId", str(show, "ShowId"));
                item.addProperty("ScreenName", str(theater(s, show), "Hall"));
                item.addProperty("ShowTime", str(show, "ShowTime"));
                theater.getAsJsonArray("Shows").add(item);
            }
            o.add("Dates", dates);
            return o;
        });
        s.post("GetMovieSeatLayout", r -> {
            JsonObject o = session(s, r.body);
            if (o != null) return o;
            JsonObject show = show(s, r.body);
            if (show == null) return fail("002", "Unknown show " + str(r.body, "ShowId"));
            JsonObject m = find(movies(s).getAsJsonArray("Movies"), "MovieId", str(show, "MovieId"));
            JsonObject hall = hall(s, show);
            o = ok("Success");
            o.addProperty("ProcessId", str(r.body, "ProcessId"));
            o.addProperty("TheaterName", str(show, "Theater"));
            o.addProperty("TheaterAddress", str(theater(s, show), "TheaterAddress"));
            o.addProperty("TheaterLogo", s.url() + "/logo/theater" + str(show, "Theater").hashCode() + ".png");
            o.addProperty("ShowId", str(show, "ShowId"));
            o.addProperty("ScreenName", str(theater(s, show), "Hall"));
            o.addProperty("ShowDate", date(show));
            o.addProperty("ShowTime", str(show, "ShowTime"));
            movie(s, m, o);
            o.addProperty("MaxSeatSelection", str(hall, "MaxSeatSelection"));
            o.addProperty("HoldTime", str(hall, "HoldTime"));
            o.add("SeatRows", rows(s, show, str(r.body, "ProcessId")));
            return o;
        });
        s.post("HoldMovieSeat", r -> {
            JsonObject o = session(s, r.body);
            if (o != null) return o;
            JsonObject show = show(s, r.body);
            String seat = str(r.body, "SeatId"), pid = str(r.body, "ProcessId");
            if (show == null || row(s, show, seat) == null) return fail("002", "Unknown seat " + seat);
            String status = status(s, show, seat, pid);
            if (!status.equals("available")) return fail("010", "Seat " + seat + " is not available (" + status + ")");
            int mine = 0;
            for (String held : holds(s, show).keySet()) if (str(holds(s, show), held).equals(pid)) mine++;
            if (mine >= num(hall(s, show).get("MaxSeatSelection"))) return fail("011", "Max seat selection reached");
            holds(s, show).addProperty(seat, pid);
            o = ok("Seat " + seat + " held");
            o.add("SeatRows", rows(s, show, pid));
            return o;
        });
        s.post("ReleaseMovieSeat", r -> {
            JsonObject o = session(s, r.body);
            if (o != null) return o;
            JsonObject show = show(s, r.body);
            String seat = str(r.body, "SeatId"), pid = str(r.body, "ProcessId");
            if (show == null || !str(holds(s, show), seat).equals(pid)) return fail("012", "Seat " + seat + " is not held by this booking");
            holds(s, show).remove(seat);
            o = ok("Seat " + seat + " released");
            o.add("SeatRows", rows(s, show, pid));
            return o;
        });
        // The seats must be held by this process; the price is the sum of their rows' prices.
        s.post("IssueMovieTicket", r -> {
            JsonObject o = session(s, r.body);
            if (o != null) return o;
            JsonObject show = show(s, r.body);
            String pid = str(r.body, "ProcessId");
            JsonArray seats = r.body.has("Seats") && r.body.get("Seats").isJsonArray() ? r.body.getAsJsonArray("Seats") : new JsonArray();
            if (show == null) return fail("002", "Unknown show " + str(r.body, "ShowId"));
            if (seats.size() == 0) return fail("003", "No seats chosen");
            double price = 0;
            List<String> names = new ArrayList<>();
            for (JsonElement e : seats) {
                String seat = str(e.getAsJsonObject(), "SeatId");
                if (!str(holds(s, show), seat).equals(pid)) return fail("012", "Seat " + seat + " is not held by this booking");
                price += num(row(s, show, seat).get("Price"));
                names.add(seat);
            }
            if (Math.abs(num(r.body.get("Amount")) - price) > 0.005)
                return fail("003", "The price of " + String.join(", ", names) + " is NPR " + money(price));
            JsonObject m = find(movies(s).getAsJsonArray("Movies"), "MovieId", str(show, "MovieId"));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("Movie", str(m, "MovieName"));
            ticket.addProperty("Theater", str(show, "Theater") + " | " + str(theater(s, show), "Hall"));
            ticket.addProperty("ShowDate", date(show));
            ticket.addProperty("ShowTime", str(show, "ShowTime"));
            ticket.addProperty("Seats", String.join(", ", names));
            ticket.addProperty("TicketURL", l.nextReceiptUrl());
            o = l.pay(r.body, "MOVIE", String.join(", ", names), price, 0, "Movie", str(m, "MovieName")
                    + " " + date(show) + " " + str(show, "ShowTime"), ticket.toString());
            if (str(o, "Code").equals("000")) {
                JsonObject sold = movies(s).getAsJsonObject("Sold");
                if (!sold.has(str(show, "ShowId"))) sold.add(str(show, "ShowId"), new JsonArray());
                for (String seat : names) {
                    holds(s, show).remove(seat);
                    sold.getAsJsonArray(str(show, "ShowId")).add(seat);
                }
            }
            return o;
        });
    }

    /** Null when the credentials and the booking process are good, else the failure to send. */
    private static JsonObject session(StandInServer s, JsonObject body) {
        if (s.ledger.auth(body) == null) return fail("001", "Invalid Username or Password");
        if (!str(state(s, "processes"), str(body, "ProcessId")).equals(str(body, "UserName")))
            return fail("041", "Your booking session has expired, please start again");
        return null;
    }

    static JsonObject movies(StandInServer s) { return s.db.getAsJsonObject("movies"); }

    /** A live map kept in db.movies (so reset clears it): "processes" (id → user) or "holds". */
    private static JsonObject state(StandInServer s, String key) {
        if (!movies(s).has(key)) movies(s).add(key, new JsonObject());
        return movies(s).getAsJsonObject(key);
    }

    /** Seat id → id of the process holding it, for one show. */
    static JsonObject holds(StandInServer s, JsonObject show) {
        JsonObject all = state(s, "holds");
        if (!all.has(str(show, "ShowId"))) all.add(str(show, "ShowId"), new JsonObject());
        return all.getAsJsonObject(str(show, "ShowId"));
    }

    private static JsonObject movie(StandInServer s, JsonObject m, JsonObject into) {
        for (String k : MOVIE_KEYS) into.addProperty(k, str(m, k));
        into.addProperty("Poster", s.url() + "/logo/poster" + str(m, "MovieId") + ".png");
        into.addProperty("Banner", s.url() + "/logo/banner" + str(m, "MovieId") + ".png");
        return into;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The entry of the list whose key has the value, added (with an empty array under child) when missing. */
    private static JsonObject group(JsonArray list, String key, String value, String child) {
        JsonObject o = find(list, key, value);
        if (o == null) {
            o = new JsonObject();
            o.addProperty(key, value);
            o.add(child, new JsonArray());
            list.add(o);
        }
        return o;
    }

    private static JsonObject show(StandInServer s, JsonObject body) {
        JsonObject show = find(movies(s).getAsJsonArray("Shows"), "ShowId", str(body, "ShowId"));
        return show != null && (str(body, "MovieId").isEmpty() || str(show, "MovieId").equals(str(body, "MovieId"))) ? show : null;
    }

    private static String date(JsonObject show) { return LocalDate.now().plusDays((long) num(show.get("DayOffset"))).toString(); }

    private static JsonObject theater(StandInServer s, JsonObject show) {
        return movies(s).getAsJsonObject("Theaters").getAsJsonObject(str(show, "Theater"));
    }

    private static JsonObject hall(StandInServer s, JsonObject show) {
        return movies(s).getAsJsonObject("Halls").getAsJsonObject(str(theater(s, show), "Hall"));
    }

    /** The hall row that has the seat, or null. */
    private static JsonObject row(StandInServer s, JsonObject show, String seat) {
        for (JsonElement e : hall(s, show).getAsJsonArray("Rows"))
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("Seats"))
                if (!seat.isEmpty() && id.getAsString().equals(seat)) return e.getAsJsonObject();
        return null;
    }

    /** "sold" once issued, "reserve" while another process holds it, else "available" or "unavailable". */
    private static String status(StandInServer s, JsonObject show, String seat, String pid) {
        JsonElement sold = movies(s).getAsJsonObject("Sold").get(str(show, "ShowId"));
        if (sold != null && sold.getAsJsonArray().contains(new JsonPrimitive(seat))) return "sold";
        if (show.getAsJsonArray("Unavailable").contains(new JsonPrimitive(seat))) return "unavailable";
        String holder = str(holds(s, show), seat);
        return holder.isEmpty() || holder.equals(pid) ? "available" : "reserve";
    }

    /** The seat map as one process sees it; a blank seat id in the hall is a gap (no id, no status). */
    private static JsonArray rows(StandInServer s, JsonObject show, String pid) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : hall(s, show).getAsJsonArray("Rows")) {
            JsonObject hallRow = e.getAsJsonObject(), row = new JsonObject();
            row.addProperty("Category", str(hallRow, "Category"));
            row.addProperty("RowName", str(hallRow, "RowName"));
            JsonArray seats = new JsonArray();
            for (JsonElement id : hallRow.getAsJsonArray("Seats")) {
                JsonObject seat = new JsonObject();
                seat.addProperty("Price", str(hallRow, "Price"));
                if (!id.getAsString().isEmpty()) {
                    seat.addProperty("SeatId", id.getAsString());
                    seat.addProperty("SeatName", id.getAsString());
                    seat.addProperty("Status", status(s, show, id.getAsString(), pid));
                }
                seats.add(seat);
            }
            row.add("Seats", seats);
            rows.add(row);
        }
        return rows;
    }
}
