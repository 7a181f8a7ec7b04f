// Stand-in for the app's unreachable servers: login, profile, balance, the app version list
// and the small images (merchant QR codes, service logos) the replies point at.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import static stubserver.Ledger.fail;
import static stubserver.Ledger.money;
import static stubserver.Ledger.num;
import static stubserver.Ledger.ok;
import static stubserver.Ledger.str;

class AccountRoutes {

    static void register(StandInServer s) {
        Ledger l = s.ledger;
        s.post("UserLogin", r -> l.auth(r.body) == null ? fail("001", "Invalid Username or Password") : ok("Login successful"));
        s.post("GetProfile", r -> {
            JsonObject m = l.auth(r.body);
            if (m == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.addProperty("UserFullName", str(m, "FullName"));
            o.addProperty("MerchantName", str(m, "MerchantName"));
            o.addProperty("MerchantMobile", str(m, "Mobile"));
            o.addProperty("MerchantId", str(m, "MerchantId"));
            o.addProperty("MerchantQRCode", s.url() + "/qr/" + str(m, "MerchantId") + ".png");
            return o;
        });
        s.post("GetBalance", r -> {
            JsonObject m = l.auth(r.body);
            if (m == null) return fail("001", "Invalid Username or Password");
            JsonObject o = ok("Success");
            o.addProperty("Balance", money(num(m.get("Balance"))));
            return o;
        });
        s.get("/api/AppVersion/GetList", r -> {
            JsonObject o = new JsonObject();
            o.add("data", s.db.get("appVersions").deepCopy());
            return o;
        });
        s.getPrefix("/qr/", r -> {
            String id = r.path.substring(4).replace(".png", "");
            for (Map.Entry<String, JsonElement> m : s.db.getAsJsonObject("merchants").entrySet())
                if (str(m.getValue().getAsJsonObject(), "MerchantId").equals(id)) return png("QR" + id);
            return fail("404", "Unknown merchant " + id);
        });
        s.getPrefix("/logo/", r -> png(r.path));
    }

    /** A small deterministic 21x21-module picture (finder squares plus a pattern from the seed), scaled 6x. */
    static byte[] png(String seed) throws IOException {
        int n = 21, k = 6, h = seed.hashCode();
        BufferedImage img = new BufferedImage(n * k, n * k, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n; y++)
            for (int x = 0; x < n; x++) {
                int fx = x < 7 ? x : x - 14, fy = y < 7 ? y : y - 14;
                boolean finder = (x < 7 || x > 13) && (y < 7 || y > 13) && !(x > 13 && y > 13);
                boolean dark = finder ? Math.max(Math.abs(fx - 3), Math.abs(fy - 3)) != 2 : ((h >>> ((x * 7 + y * 3) % 31)) & 1) == ((x ^ y) & 1);
                for (int i = 0; i < k * k; i++) img.setRGB(x * k + i % k, y * k + i / k, dark ? 0x000000 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
