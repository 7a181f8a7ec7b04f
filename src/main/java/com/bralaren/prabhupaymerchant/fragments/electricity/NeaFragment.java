/*
 * Fetches the office list from the remote API and shows one row per office, with a search box that
 * filters the rows by office name. onCreateView reads the credentials, op code and office name
 * from the fragment arguments and starts the request. When the response arrives, each office
 * becomes a HelperNeaOffice row that carries the same username, password, token and op code. The
 * search listener is only attached after a response has been handled. It rebuilds the rows from
 * that same response on every query change. The officeCodes field is overwritten both by the first
 * load and by each search.
 */
package com.bralaren.prabhupaymerchant.fragments.electricity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperNeaOffice;
import com.bralaren.prabhupaymerchant.listview.NeaOfficeListView;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.NeaElectricityModel;
import com.bralaren.prabhupaymerchant.network.models.OfficeCodes;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NeaFragment extends Fragment {
    ListView listView;
    String TAG = "NeaFragment";
    SearchView searchView;
    public String officeName;
    Context context;
    String username, password, xtoken, opcode;
    ArrayList<OfficeCodes> officeCodes;
    /**
     * The stored context is used later by the asynchronous callbacks to build adapters and show
     * toasts, so it must be set before the response arrives.
     */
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
        View view = inflater.inflate(R.layout.fragment_electricity_nea, null);
        listView = view.findViewById(R.id.nea_office_list);
        searchView=view.findViewById(R.id.search_nea);
        // The fragment must be created with an arguments bundle holding these keys. Without one,
        // the getString calls fail on a null bundle.
        Bundle bundle = getArguments();
        opcode = bundle.getString("opCode");
        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        officeName = bundle.getString("officeName");
        Log.e(TAG, "onCreateView: "+bundle.getString("officeName"));
        // A fresh request is sent each time the view is created, for example when returning to
        // this fragment.
        getNeaElectricityList(username, password, xtoken, opcode, officeName);
        return view;
    }


    /**
     * Only username, password and xtoken are used to build the request. opCode is copied into
     * every resulting row.
     */
    public void getNeaElectricityList(final String username,final String password,final String xtoken, String opCode, String officeName) {
        // A new Retrofit client and API proxy are built on every call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
        EPrabhuApi prabhuApi = retrofit.create(EPrabhuApi.class);

        Call<NeaElectricityModel> neaElectricityModelCall = prabhuApi.createNeaElectricity(xtoken, new NeaElectricityModel(username,password));
        // enqueue runs the request in the background. On Android, Retrofit delivers the callbacks
        // on the main thread, so the list view can be updated directly inside them.
        neaElectricityModelCall.enqueue(new Callback<NeaElectricityModel>() {
            @Override
            public void onResponse(Call<NeaElectricityModel> call, Response<NeaElectricityModel> response) {
                // Any exception while building the rows is logged and swallowed, and the list
                // keeps its previous adapter. An example is a null body from an unsuccessful HTTP
                // status.
                try {
                    ArrayList<HelperNeaOffice> neaElectricityArrayList = new ArrayList<>();
                    NeaElectricityModel neaElectricityModel = response.body();
                   officeCodes = neaElectricityModel.getOfficeCodes();
                    for (int i = 0; i < officeCodes.size(); i++) {
                        HelperNeaOffice helperNeaOffice = new HelperNeaOffice();
                        helperNeaOffice.username=username;
                        helperNeaOffice.password=password;
                        helperNeaOffice.xtoken=xtoken;
                        helperNeaOffice.opCode=opCode;
                        helperNeaOffice.officeName=officeCodes.get(i).getOffice();
                        helperNeaOffice.officeCodes=officeCodes.get(i).getOfficeCodes();
                        neaElectricityArrayList.add(helperNeaOffice);
                    }
                    listView.setAdapter(new NeaOfficeListView(context, neaElectricityArrayList));
                    // Searching does nothing until a response has been handled, because the
                    // listener is registered only here.
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Returning false leaves submit handling to the SearchView's default
                            // behaviour.
                            return false;
                        }
                        @Override
                        public boolean onQueryTextChange(String newText) {
                            ArrayList<HelperNeaOffice> neaElectricityArrayList = new ArrayList<>();
                            // Each change starts again from the full response body, not from the
                            // previously filtered list. Deleting characters therefore widens the
                            // results again.
                            NeaElectricityModel neaElectricityModel = response.body();
                            officeCodes = neaElectricityModel.getOfficeCodes();
                            // Both the query and each office name are lowercased, so matching
                            // ignores case. For example, "nor" keeps "North Office" and drops
                            // "South Office". An empty query matches every office, because
                            // contains("") is true.
                            newText = newText.toLowerCase();
                            for(int i = 0; i<officeCodes.size(); i++){
                                final String text = officeCodes.get(i).getOffice().toLowerCase();
                                if(text.contains(newText)) {
                                    HelperNeaOffice helperNeaOffice = new HelperNeaOffice();
                                    helperNeaOffice.username=username;
                                    helperNeaOffice.password=password;
                                    helperNeaOffice.xtoken=xtoken;
                                    helperNeaOffice.opCode=opCode;
                                    helperNeaOffice.officeName=officeCodes.get(i).getOffice();
                                    helperNeaOffice.officeCodes=officeCodes.get(i).getOfficeCodes();
                                    neaElectricityArrayList.add(helperNeaOffice);
                                }
                            }
                            // A new adapter replaces the old one on every keystroke.
                            listView.setAdapter(new NeaOfficeListView(context, neaElectricityArrayList));
                            return false;
                        }
                    });
                } catch (Exception exp) {
                    Log.i("Electricity Error", exp.getMessage());
                }
            }

            @Override
            public void onFailure(Call<NeaElectricityModel> call, Throwable t) {
                // Retrofit calls onFailure for network or conversion failures. HTTP error statuses
                // reach onResponse instead.
                Log.e(TAG, "onFailure: office list request failed", t);
                if (context != null) {
                    Toast.makeText(context, "Unable to load office list. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
