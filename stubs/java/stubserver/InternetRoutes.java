// Stand-in for the app's unreachable servers: the internet providers' account lookups (each route
// reads the account id from its own request field), the Websurfer lookup and the CosmicNet packages.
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

class InternetRoutes {

    /** Route, operator code, db.accounts service, request field that carries the account id. */
    static final String[][] LOOKUPS = {
            {"CheckWlinkAccount", "34", "Wlink", "WlinkUserName"},
            {"CheckVianetAccount", "39", "Vianet", "VianetCustomerId"},
            {"CheckClassicTechAccount", "28", "ClassicTech", "ClassicTechUserName"},
            {"CheckArrownetAccount", "52", "Arrownet", "ArrownetUserName"},
            {"CheckTechmindsAccount", "53", "Techminds", "TechmindsUserName"},
            {"CheckBroadLinkAccount", "29", "BroadLink", "BroadLinkUserName"},
            {"CheckReliantAccount", "30", "Reliant", "ReliantUserName"},
            {"CheckSubisuAccount", "22", "Subisu", "SubisuUserName"},
            {"CheckLoopNetworkAccount", "83", "Loop", "LoopUserName"},
            {"CheckPalsNetworkAccount", "93", "Pals", "PalsUserName"},
            {"CheckFirstLinkAccount", "94", "FirstLink", "FirstLinkUserName"},
            {"CheckUltaranetAccount", "86", "Ultaranet", "CustomerId"},
            {"CheckAskinaAccount", "92", "Askina", "AskinaUserName"},
            {"CheckChitrawanUniqueNetAccount", "128", "UniqueNet", "ChitrawanUniqueNetUserName"},
            {"CheckBarahiAccount", "70", "Barahi", "BarahiUserName"},
            {"GetPrimeNetPackageDetail", "127", "PrimeNet", "PirmeNetUserName"},
            {"GetBroadBandPackageDetail", "129", "BroadBand", "BroadBandUserName"},
            {"CheckLifeNetAccount", "165", "LifeNet", "LifeNetUserName"},
            {"CheckWebsurferAccount", "51", "Websurfer", "CustomerId"},
            {"CheckSkyCableAccount", "46", "SkyCable", "CustomerId"},
    };

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        for (String[] row : LOOKUPS) {
            PaymentRoutes.BILL_ACCOUNTS.put(row[1], row[2]);
            s.post(row[0], r -> {
                if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
                String id = str(r.body, row[3]).trim();
                JsonObject a = l.account(row[2], id);
                if (a == null) return fail("002", "No " + str(l.service(row[1]), "Name") + " customer found for " + id);
                return row[2].equals("Websurfer") || row[2].equals("SkyCable") ? websurfer(r.body, id, a) : lookup(row[3], id, a);
            });
        }
        s.post("GetCosmicNet", r -> {
            if (l.auth(r.body) == null) return fail("001", "Invalid Username or Password");
            JsonObject c = s.db.getAsJsonObject("cosmicNet"), o = ok("Success"), option = new JsonObject();
            o.add("Packages", c.get("Packages").deepCopy());
            option.add("Months", c.get("Months").deepCopy());
            o.add("Option", option);
            return o;
        });
    }

    /** The account's own fields, its id under the route's field, its due as BillAmount/DueAmount and its plans. */
    static JsonObject lookup(String idField, String id, JsonObject a) {
        JsonObject o = ok("Success");
        for (Map.Entry<String, JsonElement> e : a.entrySet())
            if (!e.getKey().equals("Plans")) o.add(e.getKey(), e.getValue().deepCopy());
        double due = num(a.get("DueAmount"));
        o.addProperty(idField, id);
        o.addProperty("DueAmount", money(due));
        o.addProperty("BillAmount", money(due));
        o.addProperty("PaymentMessage", due > 0 ? "NPR " + money(due) + " is due on this account" : "");
        JsonArray plans = a.has("Plans") ? a.getAsJsonArray("Plans").deepCopy() : new JsonArray();
        o.add("RenewalPlans", plans);
        o.add("Plans", plans.deepCopy());
        JsonArray dues = new JsonArray();
        if (due > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("DueType", "Renewal");
            row.addProperty("Particular", str(a, "CurrentPackageName"));
            row.addProperty("Amount", money(due));
            dues.add(row);
        }
        o.add("DueDetail", dues);
        if (!o.has("PackageChange")) o.add("PackageChange", new JsonObject()); // no package change on offer
        return o;
    }

    /**
     * ServiceType "wallet": the customer with the ids of its set-top boxes and internet users.
     * "TV"/"INTERNET": the plans of the id in StbId_UserName ("011" when the customer has no such id).
     */
    static JsonObject websurfer(JsonObject body, String id, JsonObject a) {
        JsonObject tv = a.getAsJsonObject("STBs"), net = a.getAsJsonObject("InternetUsers");
        String type = str(body, "ServiceType"), sub = str(body, "StbId_UserName").trim();
        JsonObject o = ok("Success"), of = null;
        if (type.equalsIgnoreCase("TV") || type.equalsIgnoreCase("INTERNET")) {
            of = (type.equalsIgnoreCase("TV") ? tv : net).getAsJsonObject(sub);
            if (of == null) return fail("011", "No " + type + " id " + sub + " found for customer " + id);
        }
        o.addProperty("CustomerId", id);
        o.addProperty("CustomerName", str(a, "CustomerName"));
        o.addProperty("Balance", money(num(a.get("DueAmount"))));
        o.addProperty("NoOfTv", String.valueOf(tv.size()));
        o.addProperty("NoOfinternet", String.valueOf(net.size()));
        o.addProperty("STBId", String.join(",", tv.keySet()));
        o.addProperty("InternetUserName", String.join(",", net.keySet()));
        o.add("RenewalPlans", of == null ? new JsonArray() : of.get("Plans").deepCopy());
        o.add("CurrentPlans", of == null ? new JsonArray() : of.get("CurrentPlans").deepCopy());
        return o;
    }
}
