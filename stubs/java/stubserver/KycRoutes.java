// Stand-in for the app's unreachable customer-registration server (KYC): validating a customer
// before registration, the merchant's registration report, storing a KYC registration with its
// three photos (status PENDING) and reading a stored record back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import static stubserver.Ledger.str;

class KycRoutes {

    /** Text parts of RegisterCustomerKYC stored under the camelCase keys GetKycDetails returns. */
    private static final String[][] FIELDS = {
            {"Email", "email"}, {"FirstName", "firstName"}, {"MiddleName", "middleName"},
            {"LastName", "lastName"}, {"DobEng", "dobEng"}, {"DobNep", "dobNep"}, {"Gender", "gender"},
            {"Occupation", "occupation"}, {"FatherName", "fatherName"}, {"MotherName", "motherName"},
            {"GrandFatherName", "grandFatherName"}, {"GrandMotherName", "grandMotherName"},
            {"IdentificationType", "identitficationType"}, {"IdentificationNo", "identitficationNo"},
            {"IdIssuedFrom", "idIssuedFrom"}, {"IdIssuedDateEng", "idIssuedDateEng"},
            {"IdIssuedDateNep", "idIssuedDateNep"}, {"PContactStateCode", "pContactStateCode"},
            {"PContactDistrictCode", "pContactDistrictCode"}, {"PLocalBodyCode", "pLocalBodyCode"},
            {"PWardNo", "pWardNo"}, {"PAddress", "pAddress"}, {"TContactStateCode", "tContactStateCode"},
            {"TContactDistrictCode", "tContactDistrictCode"}, {"TLocalBodyCode", "tLocalBodyCode"},
            {"TWardNo", "tWardNo"}, {"TAddress", "tAddress"}, {"MaritalStatus", "maritalStatus"},
            {"Spouse", "spouse"}};

    private static final String[] IMAGES = {"CustomerImg", "IdFrontImg", "IdBackImg"};

    static void register(StandInServer s) {
        s.post("CustomerRegistration/ValidateUser", r -> {
            String merchant = str(r.body, "merchantId");
            if (!knownMerchant(s, merchant)) return reply("01", "Unknown merchant " + merchant);
            String mobile = str(r.body, "mobileNumber"), email = str(r.body, "email");
            if (find(s, mobile, email) != null) return reply("99", "Customer already exists");
            JsonObject o = reply("00", "Customer can be registered");
            JsonObject data = new JsonObject();
            data.addProperty("customerId", "C" + (20001 + kyc(s).size() + s.db.getAsJsonObject("kycIssued").size()));
            s.db.getAsJsonObject("kycIssued").addProperty(data.get("customerId").getAsString(), mobile);
            o.add("data", data);
            return o;
        });
        s.post("CustomerRegistration/GetCustomerRegistrationReport", r -> {
            String merchant = str(r.body, "merchantId"), mobile = str(r.body, "mobileNumber");
            String from = str(r.body, "fromDate"), to = str(r.body, "toDate");
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonElement> e : kyc(s).entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                String on = str(c, "registeredOn");
                if ((merchant.isEmpty() || merchant.equals(str(c, "merchantId")))
                        && (mobile.isEmpty() || mobile.equals(str(c, "customerMobileNumber")))
                        && (from.isEmpty() || on.compareTo(from) >= 0) && (to.isEmpty() || on.compareTo(to) <= 0)) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"customerId", "email", "customerMobileNumber", "kycStatus"})
                        row.addProperty(k, str(c, k));
                    data.add(row);
                }
            }
            JsonObject o = reply("00", data.size() + " customer(s) found");
            o.add("data", data);
            return o;
        });
        s.post("CustomerRegistration/RegisterCustomerKYC", r -> {
            String id = str(r.body, "CustomerId"), merchant = str(r.body, "MerchantId");
            if (!knownMerchant(s, merchant)) return reply("01", "Unknown merchant " + merchant);
            JsonObject old = kyc(s).has(id) ? kyc(s).getAsJsonObject(id) : null;
            if (old == null && !s.db.getAsJsonObject("kycIssued").has(id))
                return reply("02", "Customer " + id + " was not validated");
            if (old != null && "APPROVED".equals(str(old, "kycStatus")))
                return reply("03", "Customer " + id + " is already approved");
            if (!str(r.body, "ActivationCode").matches("\\d{6}")) return reply("04", "Invalid activation code");
            for (String img : IMAGES)
                if (!r.files.containsKey(img) || r.files.get(img).length == 0) return reply("05", img + " is required");
            JsonObject c = new JsonObject();
            c.addProperty("customerId", id);
            c.addProperty("merchantId", merchant);
            c.addProperty("customerMobileNumber", str(r.body, "MobileNumber"));
            for (String[] f : FIELDS) c.addProperty(f[1], str(r.body, f[0]));
            for (String img : IMAGES)
                c.addProperty(Character.toLowerCase(img.charAt(0)) + img.substring(1), r.files.get(img).length + " bytes");
            c.addProperty("kycStatus", "PENDING");
            c.addProperty("registeredOn", LocalDate.now().toString());
            kyc(s).add(id, c);
            s.db.getAsJsonObject("kycIssued").remove(id);
            JsonObject o = reply("00", "KYC registered, pending approval");
            o.addProperty("transactionId", "KYC" + (100000 + kyc(s).size()));
            JsonObject data = new JsonObject();
            data.addProperty("customerId", id);
            data.addProperty("isPassSet", "false");
            o.add("data", data);
            return o;
        });
        s.post("CustomerRegistration/GetKycDetails", r -> {
            String id = str(r.body, "customerId");
            JsonObject c = kyc(s).has(id) ? kyc(s).getAsJsonObject(id) : null;
            if (c == null || !str(c, "merchantId").equals(str(r.body, "merchantId")))
                return reply("02", "No KYC found for customer " + id);
            JsonObject o = reply("00", "Success");
            o.add("data", c.deepCopy());
            return o;
        });
    }

    private static JsonObject kyc(StandInServer s) {
        return s.db.getAsJsonObject("kyc");
    }

    private static boolean knownMerchant(StandInServer s, String merchantId) {
        for (Map.Entry<String, JsonElement> e : s.db.getAsJsonObject("merchants").entrySet())
            if (!merchantId.isEmpty() && merchantId.equals(str(e.getValue().getAsJsonObject(), "MerchantId"))) return true;
        return false;
    }

    /** The stored customer with this mobile or email (an empty value matches nothing). */
    private static JsonObject find(StandInServer s, String mobile, String email) {
        for (Map.Entry<String, JsonElement> e : kyc(s).entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if ((!mobile.isEmpty() && mobile.equals(str(c, "customerMobileNumber")))
                    || (!email.isEmpty() && email.equalsIgnoreCase(str(c, "email")))) return c;
        }
        return null;
    }

    private static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
