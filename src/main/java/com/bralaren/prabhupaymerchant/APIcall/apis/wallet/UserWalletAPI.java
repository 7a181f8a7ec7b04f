/*
 * Wraps wallet profile, wallet transfer, customer validation, registration report, KYC lookup and
 * KYC registration endpoints as static helpers over one private Retrofit interface, each sending
 * the token held in UserCore.xToken as the x-token header. Helpers that take a Callback create the
 * call and enqueue it immediately, while validateUser and the three KYC registration helpers
 * return an unstarted Call for the caller to run. KYC registration can be sent three ways from the
 * same RegisterKYCDetailsRequestBody: as a serialized @Body object, as url-encoded fields from
 * getFieldMapped, or as multipart text parts from getMapped plus three image file parts that
 * prepareFilePart builds from Uris.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis.wallet;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsResponse;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration.RegisterKYCDetailsResponse;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration.ValidateUserResponse;
import com.bralaren.prabhupaymerchant.network.models.CustomerRegistrations;
import com.bralaren.prabhupaymerchant.network.models.WalletProfile;
import com.bralaren.prabhupaymerchant.network.models.WalletTransferResponse;
import com.bralaren.prabhupaymerchant.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Wallet and customer-registration calls. Registration, KYC and report calls go through
 * ApiCore.secondaryCore(), while profile and wallet transfer use ApiCore.core(), so the two groups can
 * target different Retrofit setups.
 */
public class UserWalletAPI {

    /**
     * Every value, Amount included, is a string passed through unchanged, and fields left unset
     * stay null.
     */
    public static class GetWalletTransferRequestBody {
        public String UserName;
        public String Password;
        public String WalletUserName;
        public String CustomerGMobile;
        public String CustomerGEmail;
        public String OperatorCode;
        public String Amount;
        public String PaymentGatewayId;
    }

    public static class ValidateUserRequestBody {
        public String mobileNumber;
        public String email;
        public String merchantId;
        public String countryCode;
    }

    /**
     * The filters default to "" so that one left unset is still sent as an empty string instead of
     * null.
     */
    public static class GetCustomerRegistrationReportRequestBody {
        public String fromDate = "";
        public String toDate = "";
        public String merchantId = "";
        public String mobileNumber = "";
    }

    public static class GetKYCDetailsRequestBody {
        public String customerId;
        public String merchantId;
    }

    /**
     * Same shape as UserAPI's GetProfileRequestBody but a separate type, paired with the
     * GetProfile definition here, which returns WalletProfile.
     */
    public static class GetProfileRequestBody {
        public String UserName;
        public String Password;
    }


    /**
     * String fields default to "" so the multipart and form maps never carry null for them; DobEng
     * and DobNep start as null, which both getMapped and getFieldMapped turn into "".
     */
    public static class RegisterKYCDetailsRequestBody {
        public String CustomerId = "";
        public String CountryCode = "";
        public String MobileNumber = "";
        public String Email = "";
        public String Longitude = "";
        public String Latitude = "";
        public String NewRegister = "";
        public String FirstName = "";
        public String MiddleName = "";
        public String LastName = "";
        public String DobEng = null;
        public String DobNep = null;
        public String Gender = "0";
        public String Occupation = "";
        public String FatherName = "";
        public String MotherName = "";
        public String GrandFatherName = "";
        public String GrandMotherName = "";
        public String IdentificationType = "";
        public String IdentificationNo = "";
        public String IdIssuedFromCode = "";
        public String IdIssuedFrom = "";
        public String IdIssuedDateEng = "";
        public String IdIssuedDateNep = "";
        /**
         * The three Uris appear in neither map; only the multipart registerCustomerKYC uses them,
         * turning each into a file part, while the Blob strings below travel as ordinary text
         * values in both maps.
         */
        public Uri IdFrontImg;
        public Uri IdBackImg;
        public Uri CustomerImg;
        public String IdFrontImgBlob = "";
        public String IdBackImgBlob = "";
        public String CustomerImgBlob = "";
        public String PContactStateCode = "";
        public String PContactDistrictCode = "";
        public String PLocalBodyCode = "";
        public String PWardNo = "";
        public String PAddress = "";
        public String TContactStateCode = "";
        public String TContactDistrictCode = "";
        public String TLocalBodyCode = "";
        public String TWardNo = "";
        public String TAddress = "";
        public String Id = "";
        public String Remarks = "";
        public String MaritalStatus = "";
        public String Spouse = "";
        public String MerchantId = "";
        public String ActivationCode = "";

        /**
         * Builds 43 text parts, one per String field and keyed by its name; each value goes
         * through createPartFromString, so a null in any field, not just the dates, becomes an
         * empty part. Because a HashMap holds them, the parts are sent in its iteration order
         * rather than in the order listed here.
         */
        public Map<String, RequestBody> getMapped() {


            // A fresh map is built on each call, so a caller can change the returned map without
            // touching the fields.
            Map<String, RequestBody> stringRequestBodyMap = new HashMap<>();
            stringRequestBodyMap.put("CustomerId", createPartFromString(CustomerId));
            stringRequestBodyMap.put("CountryCode", createPartFromString(CountryCode));
            stringRequestBodyMap.put("MobileNumber", createPartFromString(MobileNumber));
            stringRequestBodyMap.put("Email", createPartFromString(Email));
            stringRequestBodyMap.put("Longitude", createPartFromString(Longitude));
            stringRequestBodyMap.put("Latitude", createPartFromString(Latitude));
            stringRequestBodyMap.put("NewRegister", createPartFromString(NewRegister));
            stringRequestBodyMap.put("FirstName", createPartFromString(FirstName));
            stringRequestBodyMap.put("MiddleName", createPartFromString(MiddleName));
            stringRequestBodyMap.put("LastName", createPartFromString(LastName));
            stringRequestBodyMap.put("DobEng", createPartFromString(DobEng));
            stringRequestBodyMap.put("DobNep", createPartFromString(DobNep));
            stringRequestBodyMap.put("Gender", createPartFromString(Gender));
            stringRequestBodyMap.put("Occupation", createPartFromString(Occupation));
            stringRequestBodyMap.put("FatherName", createPartFromString(FatherName));
            stringRequestBodyMap.put("MotherName", createPartFromString(MotherName));
            stringRequestBodyMap.put("GrandFatherName", createPartFromString(GrandFatherName));
            stringRequestBodyMap.put("GrandMotherName", createPartFromString(GrandMotherName));
            stringRequestBodyMap.put("IdentificationType", createPartFromString(IdentificationType));
            stringRequestBodyMap.put("IdentificationNo", createPartFromString(IdentificationNo));
            stringRequestBodyMap.put("IdIssuedFromCode", createPartFromString(IdIssuedFromCode));
            stringRequestBodyMap.put("IdIssuedFrom", createPartFromString(IdIssuedFrom));
            stringRequestBodyMap.put("IdIssuedDateEng", createPartFromString(IdIssuedDateEng));
            stringRequestBodyMap.put("IdIssuedDateNep", createPartFromString(IdIssuedDateNep));
            stringRequestBodyMap.put("IdFrontImgBlob", createPartFromString(IdFrontImgBlob));
            stringRequestBodyMap.put("IdBackImgBlob", createPartFromString(IdBackImgBlob));
            stringRequestBodyMap.put("CustomerImgBlob", createPartFromString(CustomerImgBlob));
            stringRequestBodyMap.put("PContactStateCode", createPartFromString(PContactStateCode));
            stringRequestBodyMap.put("PContactDistrictCode", createPartFromString(PContactDistrictCode));
            stringRequestBodyMap.put("PLocalBodyCode", createPartFromString(PLocalBodyCode));
            stringRequestBodyMap.put("PWardNo", createPartFromString(PWardNo));
            stringRequestBodyMap.put("PAddress", createPartFromString(PAddress));
            stringRequestBodyMap.put("TContactStateCode", createPartFromString(TContactStateCode));
            stringRequestBodyMap.put("TContactDistrictCode", createPartFromString(TContactDistrictCode));
            stringRequestBodyMap.put("TLocalBodyCode", createPartFromString(TLocalBodyCode));
            stringRequestBodyMap.put("TWardNo", createPartFromString(TWardNo));
            stringRequestBodyMap.put("TAddress", createPartFromString(TAddress));
            stringRequestBodyMap.put("Id", createPartFromString(Id));
            stringRequestBodyMap.put("Remarks", createPartFromString(Remarks));
            stringRequestBodyMap.put("MaritalStatus", createPartFromString(MaritalStatus));
            stringRequestBodyMap.put("Spouse", createPartFromString(Spouse));
            stringRequestBodyMap.put("MerchantId", createPartFromString(MerchantId));
            stringRequestBodyMap.put("ActivationCode", createPartFromString(ActivationCode));


            return stringRequestBodyMap;

        }

        /**
         * Form-encoded version of the same fields. Values other than DobEng and DobNep are not
         * null-checked, so any other field set to null ends up as a null entry in the FieldMap.
         */
        public Map<String, String> getFieldMapped() {

            // Uses exactly the same keys as getMapped, so the form and multipart variants send the
            // same field names.
            Map<String, String> stringStringMap = new HashMap<>();

            stringStringMap.put("CustomerId", CustomerId);
            stringStringMap.put("CountryCode", CountryCode);
            stringStringMap.put("MobileNumber", MobileNumber);
            stringStringMap.put("Email", Email);
            stringStringMap.put("Longitude", Longitude);
            stringStringMap.put("Latitude", Latitude);
            stringStringMap.put("NewRegister", NewRegister);
            stringStringMap.put("FirstName", FirstName);
            stringStringMap.put("MiddleName", MiddleName);
            stringStringMap.put("LastName", LastName);
            stringStringMap.put("DobEng", DobEng == null ? "" : DobEng);
            stringStringMap.put("DobNep", DobNep == null ? "" : DobNep);
            stringStringMap.put("Gender", Gender);
            stringStringMap.put("Occupation", Occupation);
            stringStringMap.put("FatherName", FatherName);
            stringStringMap.put("MotherName", MotherName);
            stringStringMap.put("GrandFatherName", GrandFatherName);
            stringStringMap.put("GrandMotherName", GrandMotherName);
            stringStringMap.put("IdentificationType", IdentificationType);
            stringStringMap.put("IdentificationNo", IdentificationNo);
            stringStringMap.put("IdIssuedFromCode", IdIssuedFromCode);
            stringStringMap.put("IdIssuedFrom", IdIssuedFrom);
            stringStringMap.put("IdIssuedDateEng", IdIssuedDateEng);
            stringStringMap.put("IdIssuedDateNep", IdIssuedDateNep);
            // Images reach the form only as these Blob strings; the Uri fields have no url-encoded
            // form.
            stringStringMap.put("IdFrontImgBlob", IdFrontImgBlob);
            stringStringMap.put("IdBackImgBlob", IdBackImgBlob);
            stringStringMap.put("CustomerImgBlob", CustomerImgBlob);
            stringStringMap.put("PContactStateCode", PContactStateCode);
            stringStringMap.put("PContactDistrictCode", PContactDistrictCode);
            stringStringMap.put("PLocalBodyCode", PLocalBodyCode);
            stringStringMap.put("PWardNo", PWardNo);
            stringStringMap.put("PAddress", PAddress);
            stringStringMap.put("TContactStateCode", TContactStateCode);
            stringStringMap.put("TContactDistrictCode", TContactDistrictCode);
            stringStringMap.put("TLocalBodyCode", TLocalBodyCode);
            stringStringMap.put("TWardNo", TWardNo);
            stringStringMap.put("TAddress", TAddress);
            stringStringMap.put("Id", Id);
            stringStringMap.put("Remarks", Remarks);
            stringStringMap.put("MaritalStatus", MaritalStatus);
            stringStringMap.put("Spouse", Spouse);
            stringStringMap.put("MerchantId", MerchantId);
            stringStringMap.put("ActivationCode", ActivationCode);

            return stringStringMap;
        }

    }

    /**
     * HTTP header names are case-insensitive, so X-Token on getProfile and x-token elsewhere name
     * the same header.
     */
    private interface UserWalletDefinitions {
        @POST("GetProfile")
        Call<WalletProfile> getProfile(@Header("X-Token") String token, @Body GetProfileRequestBody getProfileRequestBody);

        @POST("CustomerRegistration/ValidateUser")
        Call<ValidateUserResponse> validateUser(@Header("x-token") String token, @Body ValidateUserRequestBody validateUserRequestBody);

        @POST("CustomerRegistration/GetCustomerRegistrationReport")
        Call<CustomerRegistrations> getCustomerRegistrationReport(@Header("x-token") String token, @Body GetCustomerRegistrationReportRequestBody getCustomerRegistrationReportRequestBody);

        /**
         * The registerCustomerKYC overloads share one path and differ only in how the body is
         * encoded; Java picks one by the static type of the second argument: the request object, a
         * Map of RequestBody parts, or a Map of Strings.
         */
        @POST("CustomerRegistration/RegisterCustomerKYC")
        Call<RegisterKYCDetailsResponse> registerCustomerKYC(@Header("x-token") String token, @Body RegisterKYCDetailsRequestBody registerKYCDetailsRequestBody);

        /**
         * The PartMap entries become named text parts, and each element of the List is added as
         * given, already carrying its own part name and filename.
         */
        @Multipart
        @POST("CustomerRegistration/RegisterCustomerKYC")
        Call<RegisterKYCDetailsResponse> registerCustomerKYC(@Header("x-token") String token, @PartMap Map<String, RequestBody> fieldMap, @Part List<MultipartBody.Part> parts);

        @FormUrlEncoded
        @POST("CustomerRegistration/RegisterCustomerKYC")
        Call<RegisterKYCDetailsResponse> registerCustomerKYCBodyOnly(@Header("x-token") String token, @Body com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI.RegisterKYCDetailsRequestBody registerKYCDetailsRequestBody);

        @Multipart
        @POST("CustomerRegistration/RegisterCustomerKYC")
        Call<RegisterKYCDetailsResponse> registerCustomerKYCWithB64(@Header("x-token") String token, @PartMap Map<String, RequestBody> fieldMap);

        /**
         * Retrofit url-encodes each map entry as a form field and rejects a map that holds a null
         * value, so every value must be set before the call is built.
         */
        @FormUrlEncoded
        @POST("CustomerRegistration/RegisterCustomerKYC")
        Call<RegisterKYCDetailsResponse> registerCustomerKYC(@Header("x-token") String token, @FieldMap Map<String, String> fieldMap);

        @POST("CustomerRegistration/GetKycDetails")
        Call<KYCDetailsResponse> getKYCDetails(@Header("x-token") String token, @Body GetKYCDetailsRequestBody getKYCDetailsRequestBody);

        @POST("WalletTransfer")
        Call<WalletTransferResponse> getWalletTransfer(@Header("x-token") String token, @Body com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI.GetWalletTransferRequestBody getWalletTransferRequestBody);
    }

    /**
     * Posts to GetProfile on the core() instance and enqueues at once, so the WalletProfile or the
     * failure reaches only the callback.
     */
    public static void getProfile(GetProfileRequestBody getProfileRequestBody, final Callback<WalletProfile> callback) {
        ApiCore.core().create(UserWalletDefinitions.class)
                .getProfile(UserCore.xToken, getProfileRequestBody)
                .enqueue(callback);
    }

    /**
     * Returns the Call unstarted; the caller runs it with execute or enqueue, and because a Call
     * runs once, a retry needs clone().
     */
    public static Call<ValidateUserResponse> validateUser(ValidateUserRequestBody validateUserRequestBody) {
        return ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .validateUser(UserCore.xToken, validateUserRequestBody);
    }

    /**
     * With all four defaults left in place, the body carries four empty strings; the report comes
     * back through the callback as CustomerRegistrations.
     */
    public static void getCustomerRegistrationReport(GetCustomerRegistrationReportRequestBody getCustomerRegistrationReportRequestBody, final Callback<CustomerRegistrations> callback) {
        ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .getCustomerRegistrationReport(UserCore.xToken, getCustomerRegistrationReportRequestBody)
                .enqueue(callback);
    }

    public static Call<RegisterKYCDetailsResponse> registerCustomerKYC2(Context context, RegisterKYCDetailsRequestBody registerKYCDetailsRequestBody) {
        return ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .registerCustomerKYC(UserCore.xToken, registerKYCDetailsRequestBody);

    }

    public static Call<RegisterKYCDetailsResponse> registerCustomerKYC3(RegisterKYCDetailsRequestBody registerKYCDetailsRequestBody) {
        return ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .registerCustomerKYC(UserCore.xToken, registerKYCDetailsRequestBody.getFieldMapped());

    }

    /**
     * Sends every text field from getMapped plus three file parts, added in the order CustomerImg,
     * IdFrontImg, IdBackImg. The files are resolved while this method runs, before the Call is
     * returned, so an error from resolving a Uri surfaces here and not when the request executes;
     * all three Uris must therefore be set.
     */
    public static Call<RegisterKYCDetailsResponse> registerCustomerKYC(Context context, RegisterKYCDetailsRequestBody registerKYCDetailsRequestBody) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(prepareFilePart(context, "CustomerImg", registerKYCDetailsRequestBody.CustomerImg));
        parts.add(prepareFilePart(context, "IdFrontImg", registerKYCDetailsRequestBody.IdFrontImg));
        parts.add(prepareFilePart(context, "IdBackImg", registerKYCDetailsRequestBody.IdBackImg));

        return ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .registerCustomerKYC(UserCore.xToken, registerKYCDetailsRequestBody.getMapped(), parts);


    }

    /**
     * Looks up KYC details by customerId and merchantId on the secondary instance and enqueues at
     * once; the result reaches only the callback.
     */
    public static void getKYCDetails(GetKYCDetailsRequestBody getKYCDetailsRequestBody, final Callback<KYCDetailsResponse> callback) {
        ApiCore.secondaryCore().create(UserWalletDefinitions.class)
                .getKYCDetails(UserCore.xToken, getKYCDetailsRequestBody)
                .enqueue(callback);
    }

    /**
     * Enqueues a WalletTransfer POST on the core() instance; the body is sent as built, with no
     * checks on Amount or the other fields.
     */
    public static void getWalletTransferDetails(GetWalletTransferRequestBody getWalletTransferRequestBody, final Callback<WalletTransferResponse> callback) {
        ApiCore.core().create(UserWalletDefinitions.class)
                .getWalletTransfer(UserCore.xToken, getWalletTransferRequestBody)
                .enqueue(callback);
    }


    /**
     * Wraps a string as a part whose media type is MultipartBody.FORM, which is
     * multipart/form-data. Null becomes "" first, so a null DobEng yields an empty DobEng part
     * instead of a null map value, which Retrofit would reject.
     */
    @NonNull
    private static RequestBody createPartFromString(String descriptionString) {
        if (descriptionString == null) {
            descriptionString = "";
        }
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * Turns a Uri into a form-data file part named partName that uses the resolved file's own name
     * as the filename; for example, partName CustomerImg with a file photo.jpg gives a part named
     * CustomerImg with filename photo.jpg.
     */
    @NonNull
    private static MultipartBody.Part prepareFilePart(@NonNull Context context, @NonNull String partName, @NonNull Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(context, fileUri);

        // create RequestBody instance from file
        String type = context.getContentResolver().getType(fileUri);

        // When the ContentResolver reports no type, the body gets a null media type and the part
        // goes out without a Content-Type line. The file's bytes are read only when the request
        // body is written, so the file must still exist when the Call runs.
        RequestBody requestFile =
                RequestBody.create(
                        type == null ? null : MediaType.parse(type),
                        file
                );
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
