/*
 * Loads the merchant's service catalogue with one authenticated request and shows in a grid only
 * the services that belong to the category named in the arguments. onCreateView shows a progress
 * dialog, reads the category and credentials from the arguments and calls getCommonApi. Its
 * Retrofit callback walks each category the server returns and matches that category's operator
 * codes against the whitelist array for the chosen category. Each match becomes a HelperCommonList
 * row carrying the credentials, the service details and a category tag, which is either the chosen
 * category or a variant such as OtherInternet or WebView. An empty result shows a dialog that
 * closes the host activity; otherwise the rows feed a CommonListView adapter on the grid.
 */
package com.bralaren.prabhupaymerchant.fragments.CommonFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperCommonList;
import com.bralaren.prabhupaymerchant.listview.CommonListView;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.Prabhu;
import com.bralaren.prabhupaymerchant.network.models.Service;
import com.bralaren.prabhupaymerchant.network.models.Services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonListFragment extends Fragment {
    /**
     * Host context saved in onAttach. The success path builds the adapter with it. The alert
     * dialog and the toast call getContext() instead, so they can be skipped once the fragment is
     * detached.
     */
    Context context;
    RecyclerView recyclerView;
    ProgressDialog dialog;
    /**
     * Grid that gets the CommonListView adapter, but only when the response yields at least one
     * row.
     */
    GridView listView;
    /**
     * Category label from the arguments. It is compared with exact, case-sensitive equals against
     * strings such as "Water", "TV", "Television", "Insurance" or "Capital Market". A label that
     * matches none of them builds no rows and ends in the empty-result dialog.
     */
    String choose_category;
    /**
     * Each array is a whitelist of operator codes, compared as strings with
     * Service.getOperatorCode(). A service is listed only if its code is in the array for the
     * chosen category. The inner loops do not stop at the first match, so a code repeated inside
     * one array would add the same service twice. A code placed in two arrays, such as 22 and 46
     * in both tvopcode and internetopcode, lets one service appear under both choices.
     */
    String[] electricity = {"31","69"};
    String[] water = {"40","41"};
    /**
     * Shared by two choices. TV reads its services from the server's Bill Payment category, and
     * Television reads them from the server's Television category.
     */
    String[] tvopcode = {"47","33","19","22","42","46","23","82","97"};
    /**
     * Used by the Internet choice under both the Bill Payment and the Internet server categories.
     * The two branches tag the same code differently, as noted at each branch.
     */
    String[] internetopcode = {"16","30","34","39","44","45","54","55","56","57","58","22","28","46","51","52","53","70","61","62","63","29","81","83","86","92","93","94","127","128","129","163","164","165"};
    String[] rcpin = {"5","7","8","11","12","13","35","38","66","71","121","122"};
    String[] insurance = {"36","59","20","50","60","64","65","76","78","87","88","89","90","91"};
    String[] moneytransfer = {"24","27"};
    /**
     * Send Money (26) lists banks and takes an account number, so it is the bank transfer form's
     * service rather than a money transfer one.
     */
    String[] banktransfer = {"26"};
    /**
     * Capital Market codes. A match on 84 goes straight into the displayed list; every other match
     * goes into dematRenewal behind the combined renewal entry.
     */
    String[] capital = {"67","84","98","99","100","101","102","104","105","106","107","108","109","110","111","112","113","120"};
    String[] antivirus = {"73","74","114","115","116","117","118","119"};
    String[] governmentPayment = {"121","123"};
    /**
     * Static, so it is shared by every instance of this fragment and outlives each one. The
     * Capital Market branch replaces it with a new list on every response that contains that
     * category, even when a different category was chosen.
     */
    public static ArrayList<HelperCommonList> dematRenewal =new ArrayList<>();
    /**
     * Reset whenever the renewal list is refilled, so the combined renewal entry is added at most
     * once per load.
     */
    Boolean isDematAlreadyAdded =false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.common_list_fragment_activity, null);
        listView = rootView.findViewById(R.id.commonListView);
        // The dialog is shown before the request is sent and is dismissed when the request
        // completes or fails.
        dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Loading content...");
        dialog.setMessage("Please wait a moment");
        dialog.show();
        // getArguments() must not be null, and it should carry Category, username, password and
        // xtoken. A null bundle throws here, after the dialog is already showing.
        Bundle result = getArguments();
        choose_category = result.getString("Category");
        Log.i("choose category",choose_category);
        String name = result.getString("username");
        String password = result.getString("password");
        String xtoken = result.getString("xtoken");
        // The request is asynchronous, so the view returns with an empty grid. The grid is filled
        // later on the callback.
        getCommonApi(name,password,xtoken);
        return rootView;
    }

    /**
     * Builds the API interface from ApiCore.core() and posts a Prabhu that wraps the username and
     * password, with the token passed as the first argument. Retrofit on Android delivers the
     * callback on the main thread, so the callback can touch views and dialogs directly. Each call
     * sends a new request and rebuilds the rows from nothing.
     */
    public void getCommonApi(String username ,String password, String xToken){
        EPrabhuApi ePrabhuApi = ApiCore.core().create(EPrabhuApi.class);
        Prabhu prabhu = new  Prabhu(username,password);
            ePrabhuApi.creatPostApi(xToken, prabhu).enqueue(new Callback<Prabhu>() {
            @Override
            public void onResponse(Call<Prabhu> call, Response<Prabhu> response) {
                // A fresh list for each response. Only rows added here reach the adapter; Capital
                // Market matches other than 84 go to dematRenewal instead.
                ArrayList<HelperCommonList> listService = new ArrayList<>() ;
                // An exception anywhere in the walk ends it, for example a null body or a service
                // whose getDenos() returns null. The rows added before that point stay in
                // listService.
                try
                {
                    // The outer loop tests each server category label in turn. Each branch scans
                    // that category's services but adds a row only when the chosen category also
                    // matches, so for any one choice most branches add nothing.
                    ArrayList<Services> categories = response.body().getServices();
                    for (int i = 0; i < categories.size(); i++)
                    {
                        // Bill Payment holds services for several choices. This branch picks out
                        // Water, TV and Internet rows, and none of them copy Instruction.
                        if (categories.get(i).getCategory().equals("Bill Payment"))
                        {
                            ArrayList<Service> services = categories.get(i).getService();
                            for (int j = 0; j < services.size(); j++) {
                                Log.e("Test", "onResponse: " + services.get(j).getOperatorCode());
                                if (choose_category.equals("Water")) {
                                    for (int k = 0; k < water.length; k++){
                                        if (services.get(j).getOperatorCode().equals(water[k])) {
                                            // Each row copies the username, password and token
                                            // next to the service fields. Water rows from Bill
                                            // Payment leave Instruction and denos unset.
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                                else if (choose_category.equals("TV")){
                                    for (int k = 0; k < tvopcode.length; k++){
                                        if (services.get(j).getOperatorCode().equals(tvopcode[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            // The denos string is the toString() of whatever
                                            // getDenos() returns. A null value throws here and
                                            // ends the walk through the catch below.
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            Log.i("denos",helperCommonList.denos);
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                                else if (choose_category.equals("Internet")){
                                    for (int k = 0; k < internetopcode.length; k++){
                                        if (services.get(j).getOperatorCode().equals(internetopcode[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            // Under Bill Payment, an Internet row keeps the
                                            // Internet tag only for codes 34, 39, 70 and 83. Any
                                            // other matched code, for example 16, is tagged
                                            // OtherInternet.
                                            if (services.get(j).getOperatorCode().equals("34") || services.get(j).getOperatorCode().equals("39") || services.get(j).getOperatorCode().equals("70") || services.get(j).getOperatorCode().equals("83"))
                                               helperCommonList.category = choose_category;
                                            else
                                                helperCommonList.category = "OtherInternet";
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        }
                        else if (categories.get(i).getCategory().equals("Recharge Pin"))
                        {
                            // From here on, every branch also copies Instruction and denos into
                            // each row. Rows for the Recharge Pin choice come only from the server
                            // category of the same name.
                            ArrayList<Service>services = categories.get(i).getService();
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Recharge Pin")) {
                                    for (int k = 0; k < rcpin.length; k++){
                                        if (services.get(j).getOperatorCode().equals(rcpin[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        }
                        else if (categories.get(i).getCategory().equals("Antivirus"))
                        {
                            // Antivirus rows come only from the server's Antivirus category and
                            // are matched against the antivirus list.
                            ArrayList<Service>services = categories.get(i).getService();
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Antivirus")) {
                                    for (int k = 0; k < antivirus.length; k++){
                                        if (services.get(j).getOperatorCode().equals(antivirus[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Government Payment"))
                        {
                            // Government Payment rows are matched against governmentPayment. Code
                            // 121 is also in rcpin, so a service with that code can appear under
                            // both choices, depending on the server category it is sent in.
                            ArrayList<Service>services = categories.get(i).getService();
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Government Payment")) {
                                    for (int k = 0; k < governmentPayment.length; k++){
                                        if (services.get(j).getOperatorCode().equals(governmentPayment[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        }
                        else if (categories.get(i).getCategory().equals("Non Life Insurance") || categories.get(i).getCategory().equals("Life Insurance"))
                        {
                            // Both insurance server categories feed the single Insurance choice.
                            // Their rows are added in the order the two categories appear in the
                            // response.
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Insurance")) {
                                    for (int k = 0; k < insurance.length; k++){
                                        if (services.get(j).getOperatorCode().equals(insurance[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Television"))
                        {
                            // Television rows are read from the server's Television category,
                            // unlike the TV choice, which reads from Bill Payment. Both use
                            // tvopcode.
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Television")) {
                                    for (int k = 0; k < tvopcode.length; k++){
                                        if (services.get(j).getOperatorCode().equals(tvopcode[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Internet"))
                        {
                            // This is the second source for the Internet choice. If a code is sent
                            // under both Bill Payment and Internet, both branches add a row for
                            // it.
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Internet")) {
                                    for (int k = 0; k < internetopcode.length; k++){
                                        if (services.get(j).getOperatorCode().equals(internetopcode[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            // The tag set here decides the row's category. The
                                            // listed codes keep Internet, 81 becomes WebView, and
                                            // every other matched code becomes OtherInternet. For
                                            // example, 34 is tagged Internet in both branches, 93
                                            // is Internet here but OtherInternet under Bill
                                            // Payment, and 16 is OtherInternet in both.
                                            switch (helperCommonList.opCode){
                                                case "34":
                                                case "39":
                                                case "70":
                                                case "83":
                                                case "93":
                                                case "94":
                                                case "127":
                                                case "128":
                                                case "129":
                                                case "165":
                                                case "22":
                                                case "29":
                                                case "30":
                                                case "28":
                                                case "46":
                                                case "51":
                                                case "52":
                                                case "53":
                                                case "86":
                                                case "92":
                                                    helperCommonList.category = choose_category;
                                                    break;
                                                case "81":
                                                    helperCommonList.category = "WebView";
                                                    break;
                                                default:
                                                    helperCommonList.category = "OtherInternet";
                                            }
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Water"))
                        {
                            // Water rows from the server's own Water category copy Instruction and
                            // denos, which the Water rows from Bill Payment leave unset.
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Water")) {
                                    for (int k = 0; k < water.length; k++){
                                        if (services.get(j).getOperatorCode().equals(water[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Electricity"))
                        {
                            // Electricity rows come only from the server's Electricity category
                            // and are matched against the two-code electricity list.
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Electricity")) {
                                    for (int k = 0; k < electricity.length; k++){
                                        if (services.get(j).getOperatorCode().equals(electricity[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        } else if (categories.get(i).getCategory().equals("Money Transfer"))
                        {
                            ArrayList<Service> services = categories.get(i).getService();
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                // Money Transfer and Bank Transfer both read this server category.
                                // They differ only in the code list chosen on the next line, and
                                // each row is tagged with whichever of the two was chosen.
                                if (choose_category.equals("Money Transfer") || choose_category.equals("Bank Transfer")) {
                                    String[] codes = choose_category.equals("Money Transfer") ? moneytransfer : banktransfer;
                                    for (int k = 0; k < codes.length; k++){
                                        if (services.get(j).getOperatorCode().equals(codes[k])) {
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            listService.add(helperCommonList);
                                        }
                                    }
                                }
                            }
                        }
                        else if (categories.get(i).getCategory().equals("Capital Market"))
                        {
                            ArrayList<Service> services = categories.get(i).getService();
                            // This reset runs before the chosen category is checked. So any
                            // response that contains a Capital Market category empties the shared
                            // list and clears the flag, whatever was chosen.
                            dematRenewal = new ArrayList<>();
                            isDematAlreadyAdded = false;
                            Log.i("tags",services.toString());
                            for (int j = 0; j < services.size(); j++) {
                                if (choose_category.equals("Capital Market")) {
                                    for (int k = 0; k < capital.length; k++) {
                                        if (services.get(j).getOperatorCode().equals(capital[k])) {
                                            // Single combined renewal entry shown once ahead of the matched services
                                            if (!isDematAlreadyAdded){
                                                isDematAlreadyAdded =true;

                                                HelperCommonList demat = new HelperCommonList();
                                                demat.username = username;
                                                demat.password = password;
                                                demat.xtoken = xToken;
                                                demat.Instruction = "";
                                                demat.Name = "Demat/Meroshare Renewal";
                                                demat.Logo = "";
                                                // opCode 999 is not in the capital list, so no
                                                // matched service from this branch shares it with
                                                // the combined entry.
                                                demat.opCode = "999";
                                                demat.denos = "";
                                                demat.category = choose_category;
                                                listService.add(demat);
                                            }
                                            HelperCommonList helperCommonList = new HelperCommonList();
                                            helperCommonList.username = username;
                                            helperCommonList.password = password;
                                            helperCommonList.xtoken = xToken;
                                            helperCommonList.Instruction = services.get(j).getInstruction();
                                            helperCommonList.Name = services.get(j).getName();
                                            helperCommonList.Logo = services.get(j).getLogo();
                                            helperCommonList.opCode = services.get(j).getOperatorCode();
                                            helperCommonList.denos = services.get(j).getDenos().toString();
                                            helperCommonList.category = choose_category;
                                            // Example: services arrive as 67, 84, 98. The match on
                                            // 67 first adds the 999 entry and then goes to
                                            // dematRenewal; 84 goes into listService; 98 goes to
                                            // dematRenewal. The result is listService = [999
                                            // entry, 84] and dematRenewal = [67, 98].
                                            if (helperCommonList.opCode.equals("84")){
                                                listService.add(helperCommonList);
                                            }
                                            else {
                                                dematRenewal.add(helperCommonList);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    Log.i("Error Common Page",e.getMessage());
                }
                Log.i("lists",listService.toString());
                // An empty result closes the host activity once OK is pressed. No dialog is shown
                // if the fragment has been detached by the time the response arrives.
                if (listService.size()<1) {
                    // Dismissed before the context check, so the progress dialog closes even when
                    // no alert can be shown.
                    dialog.dismiss();
                    if (getContext() == null) return;
                    new AlertDialog.Builder(getContext())
                            .setTitle("Sorry")
                            .setMessage("There are no products right now, try again later.")
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // Inside this lambda, dialog is the alert's DialogInterface. It
                                // hides the ProgressDialog field of the same name.
                                dialog.dismiss();
                                // Finishing the activity takes the user back out of this list. It
                                // is skipped if the fragment has lost its activity while the alert
                                // was open.
                                if (getActivity() != null) getActivity().finish();
                            })
                            .show();
                }
                else {
                    dialog.dismiss();
                    // The adapter gets listService as built, so the grid shows rows in server
                    // category order and, within each category, in service order.
                    listView.setAdapter(new CommonListView(context, listService));
                }

            }

            @Override
            public void onFailure(Call<Prabhu> call, Throwable t) {
                // Retrofit calls this for transport or conversion failures; HTTP error statuses
                // arrive in onResponse instead. On this path the grid stays empty and, unlike the
                // empty-result path, the activity is not finished.
                Log.i("Error in prabhu api","Api error");
                dialog.dismiss();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not load content, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
