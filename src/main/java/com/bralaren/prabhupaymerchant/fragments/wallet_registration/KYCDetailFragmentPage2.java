/*
 * Runs the second page of a KYC registration form. It collects the identification type, number,
 * issuing district and issue date, plus three images: the customer photo and the front and back of
 * the ID. It writes them into the request model held by the hosting KYCDetailsRegisterActivity and
 * sends it through UserWalletAPI. Images come from the camera or a gallery chooser;
 * onActivityResult routes each result by request code, compresses the picture into a new
 * MediaStore entry and keeps its Uri only if the file is within the upload size limit. District
 * and date come from separate picker activities whose results fill the text fields. On submit,
 * updateModel copies the fields into the model, validate checks them, the app's external Pictures
 * directory is deleted and the request is enqueued; a success status leads to LandingActivity.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;
import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.fragments.helpers.DateSelectorActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration.RegisterKYCDetailsResponse;
import com.bralaren.prabhupaymerchant.utils.FileUtils;
import com.bralaren.prabhupaymerchant.utils.FormValidatorBasic;
import com.bralaren.prabhupaymerchant.utils.JsonAsset;
import com.bralaren.prabhupaymerchant.utils.ProgressTrigger;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.bralaren.prabhupaymerchant.utils.permissions.PermissionManager;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KYCDetailFragmentPage2 extends Fragment {
    public static final String TAG = "KYCDetailFragmentPage2";
    /**
     * Gallery codes 1 to 3 and camera codes 4 to 6 are used as startActivityForResult request
     * codes, and onActivityResult maps each one back to a single image slot, so they must stay
     * distinct from each other and from the picker codes 100 and 800.
     */
    private static final int GALLERY_PASSPORT = 1;
    private static final int GALLERY_FRONT_IMG = 2;
    private static final int GALLERY_BACK_IMG = 3;
    private static final int CAM_PASSPORT_IMG = 4;
    private static final int CAM_FRONT_IMG = 5;
    private static final int CAM_BACK_IMG = 6;
    /**
     * Key passed to ProgressTrigger.setBusy, set to true when the request starts and back to false
     * in both callbacks.
     */
    private static final String PR_SUBMITTING = "submitting form";
    /**
     * Identify which image card was tapped; showImageSelectionChoice turns each into the matching
     * camera or gallery request code.
     */
    public static final int TYPE_CUSTOMER_IMG = 0;
    public static final int TYPE_ID_FRONT_IMG = 1;
    public static final int TYPE_ID_BACK_IMG = 2;
    /**
     * Saved in onAttach; used for the external files directory and for the failure toast.
     */
    Context context;

    Bitmap bitmap;
    private EditText idIssuedFrom, idIssuedDate;
    /**
     * Either "AD" or "BS", set by the date picker result; it decides which of the two model date
     * fields updateModel fills.
     */
    private String idIssuedDateFormat = "AD";
    private Spinner identificationType;
    private EditText identificationNo;
    /**
     * Entries loaded from district.json with "code" and "name" keys; the names feed the district
     * search, and the code is looked up again from the chosen name.
     */
    private ArrayList<HashMap<String, String>> districts;
    private String[] idTypes;
    ImageView customerImg, idFrontImg, idBackImg;
    private Button submitBtn;
    CardView customerImgCard, idFrontImgCard, idBackImgCard;
    private String[] dateFormats;
    private FormValidatorBasic formValidator;
    private UserWalletAPI.RegisterKYCDetailsRequestBody model;
    /**
     * FileProvider Uri of the file the camera app writes into; the camera result is read from this
     * field, so it must keep its value between takeCameraPic and onActivityResult.
     */
    private Uri currentImgUri;
    private Uri customerImgUri, idFrontImgUri, idBackImgUri;
    ProgressDialog dialog;
    Uri imageUri;
    /**
     * String Uri returned by MediaStore insertImage in uriImageFile, parsed into that method's
     * result.
     */
    String compressPath;

    public static KYCDetailFragmentPage2 init() {
        return new KYCDetailFragmentPage2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kycdetail_page2, container, false);
        identificationType = view.findViewById(R.id.doc_type);
        identificationNo = view.findViewById(R.id.identification_no);
        idIssuedFrom = view.findViewById(R.id.id_issued_from);
        idIssuedDate = view.findViewById(R.id.id_issued_date);
        customerImgCard = view.findViewById(R.id.customer_img_card);
        idFrontImgCard = view.findViewById(R.id.id_front_img_card);
        idBackImgCard = view.findViewById(R.id.id_back_img_card);
        customerImg = view.findViewById(R.id.customer_img);
        idFrontImg = view.findViewById(R.id.id_front_img);
        idBackImg = view.findViewById(R.id.id_back_img);
        submitBtn = view.findViewById(R.id.submit);
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait while we verify your details");
        dialog.setCanceledOnTouchOutside(false);
        // The cast assumes the host is KYCDetailsRegisterActivity, and initViews below reads this
        // model, so it must be set before that call.
        model = ((KYCDetailsRegisterActivity) getActivity()).getModel();
        initViews();
        return view;
    }

    private void initViews() {
        String data = JsonAsset.loadJSONFromAsset(getActivity(), "district.json");
        districts = JsonAsset.getJSON(data, "districts", "code", "name");
        idTypes = getActivity().getResources().getStringArray(R.array.identification_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, idTypes);
        identificationType.setAdapter(adapter);
        customerImgCard.setOnClickListener(view -> {
            showImageSelectionChoice(TYPE_CUSTOMER_IMG);
        });
        idFrontImgCard.setOnClickListener(view -> {
            showImageSelectionChoice(TYPE_ID_FRONT_IMG);
        });
        idBackImgCard.setOnClickListener(view -> {
            showImageSelectionChoice(TYPE_ID_BACK_IMG);
        });
        // Restores images already stored in the model, so a recreated view shows the earlier
        // choices.
        if (model.CustomerImg != null)
            customerImg.setImageURI(model.CustomerImg);
        if (model.IdFrontImg != null)
            idFrontImg.setImageURI(model.IdFrontImg);
        if (model.IdBackImg != null)
            idBackImg.setImageURI(model.IdBackImg);
        idIssuedDate.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DateSelectorActivity.class);
            // The picker's result returns under request code 800 with "BS" and "AD" extras,
            // handled in onActivityResult.
            intent.putExtra("Date_selected", "");
            startActivityForResult(intent, 800);
        });
        idIssuedFrom.setOnClickListener(view -> selectDistrict());
        submitBtn.setOnClickListener(view -> {
            // updateModel must run first because validate and submit read the model, not the
            // views.
            updateModel();
            if (validate()) {
                // Before sending, the Pictures folder under the app's external files directory is
                // deleted recursively; a failure is only logged and submission still goes ahead.
                File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                try {
                    delete(storageDir);
                } catch (IOException e) {
                    Log.e(TAG, "initViews: ", e);
                }

                submit();
            }
        });
    }

    private void showImageSelectionChoice(int type) {
        String[] options = {"Take A Picture", "Choose From Gallery"};
        new AlertDialog.Builder(getActivity())
                .setAdapter(new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, options), (dialogInterface, i) -> {

                    // i is the position in options: 0 is the camera, 1 the gallery.
                    if (i == 0) {
                        // If checkPermission reports any listed permission as not granted at this
                        // moment, the handler returns without opening anything, so the user has to
                        // pick the option again once the prompt is answered.
                        askPermissionForCamera();
                        if (!PermissionManager.checkPermission(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                }))
                            return;
                        // The value 100 only remains if type matches none of the three TYPE_
                        // constants.
                        int selectCam = 100;
                        if (type == TYPE_CUSTOMER_IMG)
                            selectCam = CAM_PASSPORT_IMG;
                        else if (type == TYPE_ID_FRONT_IMG)
                            selectCam = CAM_FRONT_IMG;
                        else if (type == TYPE_ID_BACK_IMG)
                            selectCam = CAM_BACK_IMG;
                        takeCameraPic(selectCam);
                    } else if (i == 1) {
                        askPermissionForGallery();
                        if (!PermissionManager.checkPermission(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}))
                            return;
                        int selectGallery = 100;
                        if (type == TYPE_CUSTOMER_IMG)
                            selectGallery = GALLERY_PASSPORT;
                        else if (type == TYPE_ID_FRONT_IMG)
                            selectGallery = GALLERY_FRONT_IMG;
                        else if (type == TYPE_ID_BACK_IMG)
                            selectGallery = GALLERY_BACK_IMG;
                        startGallery(selectGallery);
                    }
                })
                .show();
    }

    /**
     * Creates an empty image file and passes its FileProvider Uri as EXTRA_OUTPUT, so the camera
     * app writes the full picture there; onActivityResult then reads it via currentImgUri rather
     * than from the returned Intent. If no camera app resolves the intent, nothing starts and the
     * user gets no feedback.
     */
    private void takeCameraPic(int selectCam) {
        File photoFile = null;
        try {
            photoFile = FileUtils.createImageFile(getActivity());
            Log.i("photofile", String.valueOf(photoFile));
        } catch (IOException ex) {
            Log.e(TAG, "onActivityResult: unable to create file for image");
            Toast.makeText(getContext(),"Unable to create file for image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        currentImgUri = FileProvider.getUriForFile(getContext(),
                "com.prabhutech.prabhupaymerchant",
                photoFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentImgUri);
            startActivityForResult(cameraIntent, selectCam);
        }
    }

    private void startGallery(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent,
                        "Select Picture"),
                type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results carry no image data of their own; the picture is read from currentImgUri.
        // Each branch compresses it, checks the size, then stores it in both the model and the
        // preview, so a rejected or failed image leaves the earlier selection in place.
        if ((requestCode == CAM_BACK_IMG || requestCode == CAM_FRONT_IMG || requestCode == CAM_PASSPORT_IMG) && resultCode == Activity.RESULT_OK) {
            if (requestCode == CAM_BACK_IMG) {
                Uri _uri=uriImageFile(currentImgUri );
                if (isInFileLimit(_uri)) {
                    model.IdBackImg = _uri;
                    idBackImg.setImageURI(_uri);
                }
            } else if (requestCode == CAM_FRONT_IMG) {
                Uri _uri=uriImageFile(currentImgUri );
                if (isInFileLimit(_uri)) {
                    model.IdFrontImg = _uri;
                    idFrontImg.setImageURI(_uri);
                }
            } else if (requestCode == CAM_PASSPORT_IMG) {
                Uri _uri=uriImageFile(currentImgUri );
                if (isInFileLimit(_uri)) {
                    model.CustomerImg = _uri;
                    customerImg.setImageURI(_uri);
                }
            }
        }
        // Gallery results carry the picked content Uri; the final else covers GALLERY_BACK_IMG,
        // the only code left after the first two.
        if ((requestCode == GALLERY_PASSPORT || requestCode == GALLERY_FRONT_IMG || requestCode == GALLERY_BACK_IMG) && resultCode == Activity.RESULT_OK) {

            Uri selectedImage = data.getData();
            if (requestCode == GALLERY_PASSPORT) {
                Uri _uri=uriImageFile(selectedImage );
                if (isInFileLimit(_uri)) {
                    customerImg.setImageURI(_uri);
                    model.CustomerImg = _uri;
                }
            } else if (requestCode == GALLERY_FRONT_IMG) {
                Uri _uri=uriImageFile(selectedImage );
                if (isInFileLimit(_uri)) {
                    idFrontImg.setImageURI(_uri);
                    model.IdFrontImg = _uri;
                }
            } else {
                Uri _uri=uriImageFile(selectedImage );
                if (isInFileLimit(_uri)) {
                    idBackImg.setImageURI(_uri);
                    model.IdBackImg = _uri;
                }
            }
        }
        // Result of the SearchActivity started by selectDistrict; the "district" tag it sent as
        // EXTRA_ASSIST_CONTEXT comes back alongside the chosen name.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            String operation = data.getStringExtra(Intent.EXTRA_ASSIST_CONTEXT);
            if (operation.equals("district")) {
                idIssuedFrom.setText(result);
            }
        }
        // The date picker returns both a BS and an AD string. A non-empty BS value wins and
        // switches the format to "BS"; otherwise the AD value is shown and the format becomes
        // "AD".
        if (requestCode == 800) {
            if (data == null) return;
            String bs = data.getStringExtra("BS");
            String ad = data.getStringExtra("AD");
            if (!bs.isEmpty()) {
                idIssuedDateFormat = "BS";
                idIssuedDate.setText(bs);
            } else {
                idIssuedDateFormat = "AD";
                idIssuedDate.setText(ad);
            }

        }
    }

    /**
     * The validator is built once and its TYPE_NON_EMPTY handler toasts "<name> is required.".
     * Values are handed over at put time, so removeAll clears the previous entries and the rules
     * are added again with the current model values on every validation.
     */
    private void initFieldChecker() {
        if (formValidator == null) {
            formValidator = new FormValidatorBasic();
            formValidator.onBadCondition(
                    "TYPE_NON_EMPTY",
                    (name, rule) ->
                            Toast.makeText(getContext(),
                                    name + " is required.",
                                    Toast.LENGTH_SHORT).show());
        }
        formValidator.removeAll();
        formValidator.put("Identification type",
                model.IdentificationType,
                new String[]{"TYPE_NON_EMPTY"});
        formValidator.put("Identification No",
                model.IdentificationNo,
                new String[]{"TYPE_NON_EMPTY"});
    }

    /**
     * Checks run in order: required text fields, then an issue date, then all three images. The
     * first failure shows one message and returns false; for example, an empty identification
     * number stops validation before the date and images are checked. The issuing district is not
     * checked here.
     */
    private boolean validate() {
        initFieldChecker();
        if (!formValidator.validate(true))
            return false;

        // updateModel fills one date field and sets the other to "", so this fails only when the
        // date field's text was empty.
        if (model.IdIssuedDateEng.isEmpty() && model.IdIssuedDateNep.isEmpty()) {
            Toast.makeText(getActivity(), "Id Issued date is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (model.CustomerImg == null || model.IdFrontImg == null || model.IdBackImg == null) {
            Toast.makeText(getActivity(), "Please select all required images", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * This writes into the object returned by the activity's getModel, while validate and submit
     * read the field set in onCreateView.
     */
    private void updateModel() {
        UserWalletAPI.RegisterKYCDetailsRequestBody model = ((KYCDetailsRegisterActivity) getActivity()).getModel();
        // The spinner position indexes idTypes, the same array given to its adapter; the chosen
        // type is upper-cased.
        model.IdentificationType = idTypes[identificationType.getSelectedItemPosition()].toUpperCase();
        model.IdentificationNo = identificationNo.getText().toString();
        model.IdIssuedFrom = idIssuedFrom.getText().toString();
        // Maps the chosen district name back to its code through the page 1 helper, using the same
        // district list.
        model.IdIssuedFromCode = KYCDetailFragmentPage1.getKeyOfMatchedValue(model.IdIssuedFrom, districts);
        String date = idIssuedDate.getText().toString();
        // Exactly one of the Nepali and English date fields holds the date and the other is set to
        // "", which validate relies on.
        if (idIssuedDateFormat.equals("BS")) {
            model.IdIssuedDateNep = date;
            model.IdIssuedDateEng = "";
        } else {
            model.IdIssuedDateNep = "";
            model.IdIssuedDateEng = date;
        }
    }

    /**
     * Depth-first delete: plain files are removed directly and subfolders through recursion, then
     * f itself. Failed file deletes are only logged, and the result of the final delete is
     * ignored. If f is not a directory, only the last step runs.
     */
    public void delete(File f) throws IOException {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + f.getPath());

        if (f.isDirectory())
            for (String child : f.list()) {
                File ff = new File(f, child);
                if (ff.isDirectory())
                {
                    Log.d("DeleteRecursive", "Recursive Call" + ff.getPath());
                    delete(ff);
                }
                else {
                    Log.d("DeleteRecursive", "Delete File" + ff.getPath());
                    boolean deleted = ff.delete();
                    if(!deleted) Log.d("DeleteRecursive", "DELETE FAIL");
                }


            }
        f.delete();
    }

    /**
     * Shows the progress dialog, marks the host busy and disables the button to block repeat taps,
     * then enqueues the request. Both callbacks clear the busy state and re-enable the button
     * before handling the outcome.
     */
    private void submit() {

        Log.i("luger", String.valueOf(currentImgUri));
        dialog.show();

        if (getActivity() instanceof ProgressTrigger)
            ((ProgressTrigger) getActivity()).setBusy(PR_SUBMITTING, true);
        submitBtn.setEnabled(false);
        Call<RegisterKYCDetailsResponse> request = UserWalletAPI.registerCustomerKYC(getContext(), model);
        request.enqueue(new Callback<RegisterKYCDetailsResponse>() {
            @Override
            public void onResponse(Call<RegisterKYCDetailsResponse> call, Response<RegisterKYCDetailsResponse> response) {
                Log.i(TAG, "onResponse: ");
                if (getActivity() instanceof ProgressTrigger)
                    ((ProgressTrigger) getActivity()).setBusy(PR_SUBMITTING, false);
                submitBtn.setEnabled(true);
                // Retrofit gives a null body when the response was not successful, so this branch
                // covers HTTP errors as well as empty replies.
                if (response.body() == null) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, response.body().toString());
                // A status of "00" counts as success; any other status shows the server's message
                // in an alert.
                if (response.body().getStatus().equals("00")) {
                    dialog.dismiss();
                    showSuccessAlert();
                } else {
                    dialog.dismiss();
                    QuickUtils.showBasicAlertDialog(getActivity(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RegisterKYCDetailsResponse> call, Throwable t) {
                Log.i(TAG, "onFailure: ", t);
                if (getActivity() instanceof ProgressTrigger)
                    ((ProgressTrigger) getActivity()).setBusy(PR_SUBMITTING, false);
                submitBtn.setEnabled(true);
                dialog.dismiss();
                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The predicate accepts every entry, so all district names are offered. The array goes to
     * SearchActivity with the "district" tag, which onActivityResult checks under request code
     * 100.
     */
    private void selectDistrict() {
        ArrayList<String> districtNames = KYCDetailFragmentPage1.
                getArrayFrom(districts,
                        "name",
                        hashMap -> true);
        String[] districtArr = districtNames.toArray(new String[districts.size()]);
        if (districtArr.length == 0) {
            Log.e(TAG, "call: Locations size 0");
            return;
        }
        Intent searchActivity = new Intent(getContext(), SearchActivity.class);
        searchActivity.putExtra("search_location", districtArr);
        searchActivity.putExtra(Intent.EXTRA_TITLE, "Select Districts");
        searchActivity.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "district");
        startActivityForResult(searchActivity, 100);
    }


    /**
     * OK opens LandingActivity and then finishes the host activity, so Back does not return to the
     * completed form.
     */
    private void showSuccessAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage("'KYC' is successfully updated.")
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    Intent landingActivity = new Intent(getContext(), LandingActivity.class);
                    getContext().startActivity(landingActivity);
                    dialogInterface.dismiss();
                    getActivity().finish();
                })
                .show();
    }

    /**
     * Request code 1001 marks camera permission requests and 1002 gallery ones;
     * onRequestPermissionsResult records the outcome for both.
     */
    private void askPermissionForCamera() {
        PermissionManager.ask(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                getActivity().getString(R.string.permission_for_camera),
                1001);
    }

    private void askPermissionForGallery() {
        PermissionManager.ask(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                getActivity().getString(R.string.permission_for_camera),
                1002);
    }

    /**
     * Only grantResults[0] is considered. For example, a camera request where CAMERA is granted
     * but storage is denied stores true under "CAMERA_ALLOWED_PREF". Other request codes write
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @android.support.annotation.NonNull String[] permissions,
            @android.support.annotation.NonNull int[] grantResults) {
        SharedPreferences.Editor sharedPrefEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        boolean isAllowed = (requestCode == 1001 || requestCode == 1002)
                &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1001 || requestCode == 1002) {
            sharedPrefEditor.putBoolean("CAMERA_ALLOWED_PREF", isAllowed);
            sharedPrefEditor.apply();
        }
    }

    /**
     * A null Uri, as returned by uriImageFile after a failed compression, is rejected without a
     * message here. Otherwise the Uri is resolved to a file: a missing file shows a toast, and a
     * file larger than Contracts.MAX_UPLOAD_IMAGE_SIZE_BYTES shows an alert with its readable
     * size. Both cases return false.
     */
    private boolean isInFileLimit(Uri customerImgFilePath) {
        if (customerImgFilePath == null) return false;
        File getFile = FileUtils.getFile(getContext(), customerImgFilePath);
        long fileSizeInBytes = getFile.length();
        String imageMB = FileUtils.getReadableFileSize(fileSizeInBytes);
        Log.i("filelength", imageMB);
        if (!getFile.exists()) {
            Toast.makeText(getContext(), "IE: getFile not found", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (getFile.exists() && getFile.length() > Contracts.MAX_UPLOAD_IMAGE_SIZE_BYTES) {
            QuickUtils.showBasicAlertDialog(getActivity(), "File size limit is 2 MB. Your image was " + FileUtils.getReadableFileSize(getFile.length()));
            return false;
        }
        return true;
    }

    /**
     * Resolves the source Uri to a file, lets Compressor scale it to fit within 300 by 300 pixels
     * at quality 50, then inserts the bitmap as a new image into the shared MediaStore and returns
     * its content Uri. Each call adds one more entry there. On IOException it shows a toast and
     * returns null.
     */
    public Uri uriImageFile(Uri uriImg ) {
        File actualImage = FileUtils.getFile(getContext(), uriImg);
        Bitmap compressedImageBitmap = null;
        try {
            compressedImageBitmap = new Compressor(getContext())
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setQuality(50)
                    .compressToBitmap(actualImage);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            compressedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            compressPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                    compressedImageBitmap, "Title", null);
            Log.i("pathdata", compressPath);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to process image", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Parses the string returned by insertImage, which becomes the Uri stored in the model and
        // shown in the preview.
        Uri _uri = Uri.parse(compressPath);
        Log.i("rt", _uri.toString());
        return _uri;
    }
}
