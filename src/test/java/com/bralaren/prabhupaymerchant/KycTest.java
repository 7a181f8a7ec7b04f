/*
 * Runs the customer KYC flows under Robolectric with native graphics, so the photo step can encode
 * real JPEGs. validate fills and submits the registration form. openForm continues through the
 * bottom sheet into the multi-step details form. fillPersonal, fillAddressAndId and choosePhoto
 * then complete its steps in that order. Screens the form starts for a result (date picker,
 * district chooser, gallery) are answered by hand through the activity shadow, MediaStand answers
 * the app's media-store requests, and setUpDevice must run before any photo is chosen.
 */
package com.bralaren.prabhupaymerchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.fragments.helpers.DateSelectorActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsRegisterActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_details.KYCViewDetailsActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration.KYCRegistrationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer KYC: register from the home tile, validate again, view a record from the Me tab, the forms' checks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycTest extends AppTest {

    /** The device's media store, which Robolectric lacks: rows are files in the cache directory. */
    public static class MediaStand extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every Uri maps to media_<last path segment>.jpg in the cache directory, so the id that
         * insert hands out names the same file that openFile, query and delete later use.
         */
        private File file(Uri uri) { return new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment() + ".jpg"); }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new id is the number of cache entries plus one: with two files present the Uri
            // ends in /3 and its file is media_3.jpg.
            return ContentUris.withAppendedId(uri, getContext().getCacheDir().list().length + 1);
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string such as "r" or "w" into flags; "w" includes create and
            // truncate, so writing to a fresh id makes its file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and order are ignored: the cursor has one row whose DATA
            // column holds the file's path, which is what a caller resolving the Uri to a path
            // reads.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Reports one row changed without storing anything.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        /**
         * Returns 1 only when the file existed and was removed.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return file(uri).delete() ? 1 : 0; }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the home tile to the registration form's result: the bottom sheet or a message. */
    private static KYCRegistrationActivity validate(String mobile, String email) {
        // Returns as soon as the button is clicked, before any reply, so callers either wait for
        // the sheet or read a toast.
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_kyc);
        KYCRegistrationActivity reg = follow(home, KYCRegistrationActivity.class);
        type(reg, R.id.et_reg_mobile, mobile);
        type(reg, R.id.et_reg_email, email);
        type(reg, R.id.countryCodeET, "977");
        click(reg, R.id.btn_create);
        return reg;
    }

    private static KYCDetailsRegisterActivity openForm(String mobile, String email) {
        KYCRegistrationActivity reg = validate(mobile, email);
        waitFor(KycTest::dialogShown);
        // The sheet's fill-KYC button opens the details form that this returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottomsheet_fillKYC).performClick();
        return follow(reg, KYCDetailsRegisterActivity.class);
    }

    /** Answers the screen the form started for a result. */
    private static void answer(Activity host, Intent data) {
        // The started intent is taken from the for-result queue, and nextStarted drains the same
        // start so later checks on host see only what comes after it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        nextStarted(host);
        // receiveResult matches the result to the original intent's request code and delivers
        // RESULT_OK with data to the form's onActivityResult.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** Picks a date in the date selector the form opened (view id), as the user would. */
    private static void pickDate(Activity host, int field, int year, int month, int day) {
        click(host, field);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        nextStarted(host);
        // The picker is built from the intent the form sent, so it sees the same extras; setup
        // takes it through create, start and resume.
        DateSelectorActivity picker = Robolectric.buildActivity(DateSelectorActivity.class, started.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        // date_ok stores the picked date in the picker's result intent, which is then handed back
        // to host.
        click(picker, R.id.date_ok);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    private static void fillPersonal(KYCDetailsRegisterActivity kyc) {
        // fields and values pair by index and must be the same length; the OTP comes first because
        // the step refuses to advance without it.
        int[] fields = {R.id.otp, R.id.et_kycfill0_fname, R.id.et_kycfil0_lname, R.id.et_kycfil0_fathername,
                R.id.et_kycfil0_mothername, R.id.et_kycfil0_grandfathername};
        String[] values = {"123456", "Hari", "Gurung", "Man Gurung", "Devi Gurung", "Lal Gurung"};
        for (int i = 0; i < fields.length; i++) type(kyc, fields[i], values[i]);
        // Months are zero-based, as DatePicker expects.
        pickDate(kyc, R.id.dob, 1992, 10, 3);
        // btn_kyc0 leaves the personal step for the address step.
        click(kyc, R.id.btn_kyc0);
    }

    private static void fillAddressAndId(KYCDetailsRegisterActivity kyc) {
        ((android.widget.Spinner) kyc.findViewById(R.id.p_contact_state)).setSelection(2);
        // idle lets the spinner's selection listener run; the server later records position 2 as
        // state code "3".
        idle();
        type(kyc, R.id.p_address, "Kamalamai");
        type(kyc, R.id.p_ward_no, "4");
        // submit on the address step moves on to the ID step, whose views exist only afterwards,
        // hence the wait on doc_type.
        click(kyc, R.id.submit);
        waitFor(() -> kyc.findViewById(R.id.doc_type) != null);
        type(kyc, R.id.identification_no, "22-01-70-05555");
        click(kyc, R.id.id_issued_from);
        // The district chooser's reply carries the chosen name under EXTRA_RETURN_RESULT and the
        // field kind under EXTRA_ASSIST_CONTEXT; the name ends up as idIssuedFrom.
        answer(kyc, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, "Sindhuli")
                .putExtra(Intent.EXTRA_ASSIST_CONTEXT, "district"));
        pickDate(kyc, R.id.id_issued_date, 2008, 0, 20);
    }

    /** Chooses a gallery photo (a JPEG width x height of noise) for one of the three image cards. */
    private static void choosePhoto(KYCDetailsRegisterActivity kyc, int card, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding with the card's view id makes each card's pixels the same on every run.
        Random random = new Random(card);
        int[] pixels = new int[width * height];
        // Colours are opaque and random: the 0xff000000 alpha bits are forced on. Noise barely
        // compresses, so the file size grows with the pixel count; 500 x 6000 exceeds the 2 MB
        // limit while 80 x 100 stays under it.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File photo = new File(kyc.getFilesDir(), "photo" + card + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 95 keeps the noise, and with it the file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        click(kyc, card);
        // Clicking the card opens a chooser; item 1 starts the gallery pick, which answer replies
        // to with the photo's file Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        answer(kyc, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void setUpDevice() {
        // Registers MediaStand under the "media" authority that MediaStore Uris use, so the app's
        // media-store calls reach it.
        Robolectric.setupContentProvider(MediaStand.class, "media");
        // Granting these up front lets the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static JsonObject record(String mobile) {
        // Scans every record for the mobile number and returns the first match, or null; a record
        // without customerMobileNumber would fail with a NullPointerException.
        for (String id : server.db.getAsJsonObject("kyc").keySet()) {
            JsonObject c = server.db.getAsJsonObject("kyc").getAsJsonObject(id);
            if (mobile.equals(c.get("customerMobileNumber").getAsString())) return c;
        }
        return null;
    }

    @Test
    public void newCustomerIsRegisteredPending() throws IOException {
        // setUpDevice comes first because the photo step needs the provider and the permissions.
        setUpDevice();
        KYCDetailsRegisterActivity kyc = openForm("9812345678", "hari@example.com");
        fillPersonal(kyc);
        fillAddressAndId(kyc);
        choosePhoto(kyc, R.id.customer_img_card, 80, 100);
        choosePhoto(kyc, R.id.id_front_img_card, 120, 80);
        choosePhoto(kyc, R.id.id_back_img_card, 120, 80);
        // The final submit sends the registration with all three photos.
        click(kyc, R.id.submit);
        // Earlier alerts may exist, so the wait is for a showing alert whose message contains
        // "successfully".
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("successfully"));

        JsonObject c = record("9812345678");
        assertEquals("PENDING", c.get("kycStatus").getAsString());
        assertEquals("Hari", c.get("firstName").getAsString());
        assertEquals("2049-07-18", c.get("dobNep").getAsString());
        // This is spinner position 2, chosen in fillAddressAndId.
        assertEquals("3", c.get("pContactStateCode").getAsString());
        assertEquals("Sindhuli", c.get("idIssuedFrom").getAsString());
        // The record is tied to the logged-in merchant's id.
        assertEquals("M1001", c.get("merchantId").getAsString());
        // OK on the success alert returns to the home screen and finishes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LandingActivity.class.getName(), nextStarted(kyc).getComponent().getClassName());
        assertTrue(kyc.isFinishing());
    }

    private static String dialogMessage() {
        // Throws a NullPointerException when there is no dialog or it has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pendingCustomerValidatedAgainIsUnderValidation() {
        // deepCopy gives the new record every field of an existing one without changing the
        // original; only id, mobile, email and status are overridden.
        JsonObject pending = server.db.getAsJsonObject("kyc").getAsJsonObject("9801000001").deepCopy();
        pending.addProperty("customerId", "C20002");
        pending.addProperty("customerMobileNumber", "9812345678");
        pending.addProperty("email", "hari@example.com");
        pending.addProperty("kycStatus", "PENDING");
        // The copy is added under its customer id; record scans by value, so the keys need not be
        // mobile numbers.
        server.db.getAsJsonObject("kyc").add("C20002", pending);

        KYCRegistrationActivity reg = validate("9812345678", "hari@example.com");
        waitFor(KycTest::dialogShown);
        assertEquals("hari@example.com is already registered and currently under validation.", dialogMessage());
        // kycIssued stays empty: validating a pending customer adds nothing there.
        assertEquals(0, server.db.getAsJsonObject("kycIssued").size());
        // The create button ends up enabled again after the reply.
        assertTrue(reg.findViewById(R.id.btn_create).isEnabled());
    }

    @Test
    public void meTabShowsTheMerchantsKycInBothTabs() {
        LandingActivity home = login("merchant1", "pass1234");
        ((TabLayout) home.findViewById(R.id.landing_tabs)).getTabAt(2).select();
        // Tab 2 is the Me tab; idle lets its content attach before the KYC button is clicked.
        idle();
        click(home, R.id.settings_view_kyc);
        KYCViewDetailsActivity view = follow(home, KYCViewDetailsActivity.class);
        // The view starts empty and fills after the reply, so the wait checks both the view and
        // its text.
        waitFor(() -> view.findViewById(R.id.tv_kycview0_fname) != null && text(view, R.id.tv_kycview0_fname).equals("Ram"));
        assertEquals("Thapa", text(view, R.id.tv_kycview0_lname));
        assertEquals("1985-04-14", text(view, R.id.tv_kycview0_dobEN));
        ((TabLayout) view.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab holds the identity details; idle lets it lay out before they are read.
        idle();
        assertEquals("27-01-72-01234", text(view, R.id.tv_kycview1_identiNo));
        assertEquals("CITIZENSHIP", text(view, R.id.tv_kycview1_identiType));
        assertEquals("Sindhuli", text(view, R.id.tv_kycview1_issuedfrom));
    }

    @Test
    public void formChecksStopTheFlowBeforeAnyRequest() throws IOException {
        setUpDevice();
        // A five-digit mobile is refused locally with a toast: no dialog opens and kycIssued stays
        // empty.
        KYCRegistrationActivity reg = validate("98123", "");
        assertEquals("Please fill mobile", latestToast());
        assertFalse(dialogShown());
        assertEquals(0, server.db.getAsJsonObject("kycIssued").size());

        // Ten digits with the email still empty gets through to the sheet, so the email is not
        // checked at this point.
        type(reg, R.id.et_reg_mobile, "9812345678");
        click(reg, R.id.btn_create);
        waitFor(KycTest::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottomsheet_fillKYC).performClick();
        KYCDetailsRegisterActivity kyc = follow(reg, KYCDetailsRegisterActivity.class);
        // The personal step refuses to advance without an OTP.
        click(kyc, R.id.btn_kyc0);
        assertEquals("OTP is required.", latestToast());
        fillPersonal(kyc);
        // submit on the address step with nothing filled is refused.
        click(kyc, R.id.submit);
        assertEquals("Please fill all the permanent details", latestToast());
        fillAddressAndId(kyc);
        // 500 x 6000 noise exceeds the 2 MB limit, so a dialog reports the size and the card stays
        // empty; the next submit is then refused for missing images.
        choosePhoto(kyc, R.id.customer_img_card, 500, 6000);
        assertTrue(dialogMessage().startsWith("File size limit is 2 MB. Your image was "));
        click(kyc, R.id.submit);
        assertEquals("Please select all required images", latestToast());
        // kyc still holds only the one record it had at the start, so no registration was sent.
        assertEquals(1, server.db.getAsJsonObject("kyc").size());
    }
}
