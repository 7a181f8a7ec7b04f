/*
 * Shows one transaction's details from the fragment arguments and, depending on its type and its
 * "transactionData" JSON, adds e-pin rows, ticket rows with generated QR codes, or a PDF download.
 * onCreateView fills the text views, then picks pdfUrl: a report URL built from the transaction id
 * when data is empty or the type is travel tickets, or the data's "TicketURL" otherwise. The print
 * button enqueues pdfUrl with the system DownloadManager, and the shared onDownloadComplete
 * receiver shows a toast when a broadcast's id matches queueId. That receiver is registered only
 * in the non-empty-data branches, which is why onDestroy unregisters it only when data is
 * non-empty.
 */
package com.bralaren.prabhupaymerchant.transactions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.FileUtils;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TransactionSinglePage extends Fragment {

    TextView title;
    TextView tnxdate, tnxamount, tnxId, tnxProcessedBy, tnxmessage;
    RecyclerView additionalRecyclerView;
    RecyclerView recyclerView;
    LinearLayout linearLayoutPins;
    GridView gridView;
    /**
     * dm and queueId are set only by the print click; queueId stays 0 until a download is
     * enqueued.
     */
    DownloadManager dm;
    long queueId;
    String txID, txTitle;
    /**
     * data is the raw "transactionData" argument, read again in onDestroy to decide whether the
     * receiver was registered.
     */
    String converted_uri, data;
    String TAG = "TransactionSinglePage";
    Bundle bundle;
    String type = "";
    Button tnxPrint;
    String pdfUrl;
    private static final int MEGABYTE = 1024 * 1024;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transaction_single_detail, null, false);

        title = v.findViewById(R.id.tnx_title);
        tnxId = v.findViewById(R.id.tnx_id_value);
        tnxdate = v.findViewById(R.id.tnx_date);
        tnxPrint = v.findViewById(R.id.tnx_btn_print);
        tnxProcessedBy = v.findViewById(R.id.tnx_processed_by_value);
        tnxamount = v.findViewById(R.id.tnx_id_amount);
        tnxmessage = v.findViewById(R.id.tnx_msg_value);
        additionalRecyclerView = v.findViewById(R.id.additional_recycler_view);

        // The fragment expects its arguments to be set; every field below is read from them.
        bundle = this.getArguments();

        title.setText(bundle.getString("transactionProduct"));
        tnxdate.setText(bundle.getString("tranasactionDate"));
        tnxamount.setText(bundle.getString("transactionAmount"));
        tnxId.setText(bundle.getString("transactionId"));
        tnxmessage.setText(bundle.getString("transactionMessage"));
        tnxProcessedBy.setText(UserCore.userName);
        type = bundle.getString("transactionType");
        txID = bundle.getString("transactionId");
        txTitle = bundle.getString("transactionProduct");

        recyclerView = v.findViewById(R.id.epinsRecyclerView);
        linearLayoutPins = v.findViewById(R.id.epins_container);
        // INVISIBLE keeps the container's space; it becomes VISIBLE only for recharge pins and
        // GONE if their parsing fails.
        linearLayoutPins.setVisibility(View.INVISIBLE);

        data = bundle.getString("transactionData");
        Log.e(TAG, "onCreateView:  type " + type);
        Log.e(TAG, "onCreateView:  Data " + data);
        try {
            // For recharge pins, data must be an object holding an "Epins" array, which Gson maps
            // onto EpinsDetial by field name; only PinNo is displayed.
            if (type.equals("Recharge Pin")) {
                JsonObject newObject = new Gson().fromJson(data, JsonObject.class);
                JsonArray jsonArray = newObject.get("Epins").getAsJsonArray();
                ArrayList<EpinsDetial> fetchedEpinsDetailsArray = new ArrayList<>();
                ArrayList<EpinsDetial> epinDetailData = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<EpinsDetial>>() {
                }.getType());
                recyclerView = v.findViewById(R.id.epinsRecyclerView);
                linearLayoutPins.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                EpinsRecyclerAdapter adapter = new EpinsRecyclerAdapter(epinDetailData, getActivity());

                recyclerView.setAdapter(adapter);
                // The non-empty-data path further down only makes the button visible again for
                // travel tickets, so for recharge pins it stays hidden.
                tnxPrint.setVisibility(View.GONE);


            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, such as a missing "Epins" key or data that is not an object,
            // removes the pins container entirely.
            linearLayoutPins.setVisibility(View.GONE);

        }

        // With no data, the target is the server report path with the transaction id appended, so
        // an id of 12345 gives a path ending in 12345.
        if (data.isEmpty() || data.length() <= 0) {
            pdfUrl = ApiUrls.server("https://merchant.payments.example/Report/DetailPdf/") + txID;
            tnxPrint.setVisibility(View.VISIBLE);
        } else {
            try {
                if (type.equals("Travel Tickets")) {
                    ArrayList<HistoryMenuItemData> cableCarItemInfo = new ArrayList<>();
                    ArrayList<Bitmap> bmQr = new ArrayList<>();
                    ArrayList<String> singleTicket = new ArrayList<>();
                    ArrayList<String> ticketURL = new ArrayList<>();

                    // Bus tickets get no per-ticket rows, only the PDF report of the whole
                    // transaction.
                    if (txTitle.contains("Bus Ticket")) {
                        tnxPrint.setText("Download PDF");
                        pdfUrl = ApiUrls.server("https://merchant.payments.example/Report/DetailPdf/") + txID;
                    } else {
                        // cable car tickets, one QR code per ticket
                        JsonObject parentObject = new JsonParser().parse(data).getAsJsonObject();
                        // getAsJsonArray returns null when "Tickets" is absent; the check skips
                        // the loop and the adapter then receives empty lists.
                        JsonArray ticketSubArray = parentObject.getAsJsonArray("Tickets");
                        if (ticketSubArray != null) {

                            // Each ticket adds one entry to each of the four parallel lists. The
                            // QR encoding runs before any add, so a ticket that fails there is
                            // skipped in all four lists and their indexes stay aligned.
                            for (JsonElement obj : ticketSubArray) {
                                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                                try {
                                    JsonObject subObj = obj.getAsJsonObject();
                                    // Encodes the ticket's "QRCode" string as a 200 by 200 pixel
                                    // QR bitmap.
                                    BitMatrix bitMatrix = multiFormatWriter.encode(subObj.get("QRCode").getAsString(), BarcodeFormat.QR_CODE, 200, 200);
                                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                    Bitmap bm = barcodeEncoder.createBitmap(bitMatrix);
                                    bmQr.add(bm);
                                    ticketURL.add(JsonUtils.safeString(subObj.get("TicketURL"), ""));
                                    singleTicket.add(JsonUtils.safeString(subObj.get("TicketNo"), ""));
                                    tnxPrint.setText("Download PDF");
                                    // Every iteration sets the same value, so the result does not
                                    // depend on the ticket count.
                                    pdfUrl = ApiUrls.server("https://merchant.payments.example/Report/DetailPdf/") + txID;

                                    String ItemName = JsonUtils.safeString(subObj.get("TripType"), "") + " ( " + JsonUtils.safeString(subObj.get("PassengerTypeDesc"), "") + " )";
                                    String mItemPrice = JsonUtils.safeString(subObj.get("Price"), "");
                                    String mItemQuantity = "1";
                                    String ticketNumber = JsonUtils.safeString(subObj.get("TicketNo"), "");

                                    HistoryMenuItemData itemData = new HistoryMenuItemData(ItemName, mItemPrice, mItemQuantity, ticketNumber);
                                    cableCarItemInfo.add(itemData);
                                } catch (Exception e) {
                                    Log.e(TAG, "onCreateView: catch error " + e.getMessage());
                                }


                            }
                        }

                    }

                    // Fallback for when no ticket was processed, so in this branch the print
                    // button always has a target.
                    if (pdfUrl == null) {
                        pdfUrl = ApiUrls.server("https://merchant.payments.example/Report/DetailPdf/") + txID;
                    }

                    tnxPrint.setVisibility(View.VISIBLE);
                    // The adapter sizes itself by bmQr; for bus tickets all lists are empty, so it
                    // shows no rows.
                    TicketRecyclerAdapter ticketRecyclerAdapter = new TicketRecyclerAdapter(
                            "Manakamana CableCar", singleTicket, bmQr, cableCarItemInfo, getContext(), ticketURL);
                    additionalRecyclerView.setAdapter(ticketRecyclerAdapter);
                    additionalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    additionalRecyclerView.setVisibility(View.VISIBLE);
                    // Undone in onDestroy, which checks the same non-empty data condition.
                    getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                } else {
                    // The bare URL string; a missing "TicketURL" throws and the catch below hides
                    // the print button.
                    pdfUrl = new JsonParser().parse(data).getAsJsonObject().get("TicketURL").getAsString();
                    // Reached only if the URL was read, so a parse failure skips registration as
                    // well as hiding the button.
                    getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                }


            } catch (Exception e) {
                tnxPrint.setVisibility(View.GONE);
            }
        }

        // Attached in every case; a click does nothing when pdfUrl is still null.
        tnxPrint.setOnClickListener(printTransaction);


        return v;
    }

    private View.OnClickListener printTransaction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                if (pdfUrl != null) {
                    Uri uri;
                    String requestTitle;
                    String converted_uri = pdfUrl;
                    TransactionSinglePage.this.converted_uri = converted_uri;
                    // The download title is the product name followed by the
                    // "transactionSubscribe" argument.
                    requestTitle = txTitle +" "+ TransactionSinglePage.this.bundle.getString("transactionSubscribe");
                    uri = Uri.parse(converted_uri);
                    DownloadManager.Request request = new DownloadManager.Request(uri).
                            setTitle(requestTitle).
                            setDescription("Downloading please wait...").
                            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    // queueId is kept so onDownloadComplete can pick out this download's
                    // completion broadcast.
                    queueId = dm.enqueue(request);
                }
            } catch (Exception e) {

                // DownloadManager.Request rejects URIs whose scheme is not http or https with an
                // exception, which lands here.
                Toast.makeText(getContext(), "Sorry no PDF found", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so the id check filters
     * out the others.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is returned when the broadcast carries no download id.
            long fileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            //Checking if the received broadcast is for our enqueued download by matching download id
            if (queueId == fileId) {
                Log.e(TAG, "onReceive: I was called outer");
                Toast.makeText(getContext(), "Download Completed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws, for example when parsing
            // failed before registration; the empty catch absorbs that.
            if (!data.isEmpty())
                getActivity().unregisterReceiver(onDownloadComplete);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the shared receiver on the context, then delegates the actual request to
     * pdfDownloadManager.
     */
    private void downloadPdf(String title, String converted_uri) {
        getContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Uri uri;
        uri = Uri.parse(converted_uri);
        Toast.makeText(getContext(), "Dowloading...", Toast.LENGTH_LONG).show();
        pdfDownloadManager(uri, title, "Downloading now ...");

    }

    /**
     * Saves the file under the name title, a space, the current time as dd-MM-yy HH:mm, then
     * ".pdf", in the public directory from FileUtils.downloadPdfDestination(). When it finishes, a
     * local receiver opens the original uri in a PDF viewer. A null or empty uri only shows a
     * toast.
     */
    public void pdfDownloadManager(Uri uri, String title, String description) {
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            DownloadManager downloadmanager;
            final long PDF_DOWNLOAD_ID;

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
            String dateTime = " " + sdf.format(cal.getTime());


            // Creates a receipts folder under external storage; the request below saves to the
            // FileUtils destination, not this folder.
            File pdfUnderAppDir = new File(Environment.getExternalStorageDirectory() + "/BralaRenFiles/receipts");
            if (!pdfUnderAppDir.exists()) {
                pdfUnderAppDir.mkdirs();
            }

            downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Mobile and Wi-Fi are both allowed, including while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(true).setTitle(title + dateTime + ".pdf")
                    .setDescription(description)
                    .setDestinationInExternalPublicDir(FileUtils.downloadPdfDestination(), title + dateTime + ".pdf")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            PDF_DOWNLOAD_ID = downloadmanager.enqueue(request);

            // The local receiver captures PDF_DOWNLOAD_ID and uri, so it reacts only to this
            // request and views the source URI with FLAG_ACTIVITY_NO_HISTORY.
            BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    long fileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    //Checking if the received broadcast is for our enqueued download by matching download id
                    if (PDF_DOWNLOAD_ID == fileId) {
                        Log.e(TAG, "onReceive: I was called");
                        Toast.makeText(getContext(), "Download Complete", Toast.LENGTH_SHORT).show();
                        Intent intentView = new Intent(Intent.ACTION_VIEW);
                        intentView.setDataAndType(uri, "application/pdf");
                        intentView.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intentView);
                    }
                }
            };

            getContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } else {
            Toast.makeText(getContext(), "Cannot download this pdf", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Gson fills these fields from the JSON keys of the same names in each "Epins" element.
     */
    public class EpinsDetial {
        public String SerialNo;
        public String PinNo;
        public String ExpiryDate;
    }

    /**
     * Shows one row per e-pin, containing only its PinNo.
     */
    public class EpinsRecyclerAdapter extends RecyclerView.Adapter<EpinsRecyclerAdapter.ViewHolder> {

        private ArrayList<EpinsDetial> mExpinsDetailData;

        private Context context;

        public EpinsRecyclerAdapter(ArrayList<EpinsDetial> epinsDetails, Context context) {

            this.mExpinsDetailData = epinsDetails;
            this.context = context;

        }


        @NonNull
        @Override
        public EpinsRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epins_recycler_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull EpinsRecyclerAdapter.ViewHolder holder, int position) {


            holder.epin.setText(mExpinsDetailData.get(position).PinNo);


        }

        @Override
        public int getItemCount() {
            return mExpinsDetailData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView epin;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                epin = itemView.findViewById(R.id.epins_text_item);

            }
        }
    }

    /**
     * Reads four parallel lists by row position and takes the count from qrUrls, so the other
     * lists must be at least as long. onCreateView builds all four in step for that reason.
     */
    private class TicketRecyclerAdapter extends RecyclerView.Adapter<TicketRecyclerAdapter.ViewHolder> {


        String eventName;
        ArrayList<String> singleTicket;
        ArrayList<Bitmap> qrUrls;
        ArrayList<String> ticketUrl;
        Context context;
        ArrayList<HistoryMenuItemData> cableCarData;

        public TicketRecyclerAdapter(String eventName, ArrayList<String> singleTicket, ArrayList<Bitmap> qRUrl,
                                     ArrayList<HistoryMenuItemData> cableCarData, Context context, ArrayList<String> ticketUrl) {

            this.eventName = eventName;
            this.qrUrls = qRUrl;
            this.context = context;
            this.singleTicket = singleTicket;
            this.cableCarData = cableCarData;
            this.ticketUrl = ticketUrl;

        }


        @NonNull
        @Override
        public TicketRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_ticket_item_layout, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TicketRecyclerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            // Glide loads the in-memory QR bitmap directly.
            Glide.with(context).load(qrUrls.get(position)).into(holder.imageView);

            holder.way.setText(cableCarData.get(position).ItemName);

            String ticketRate = cableCarData.get(position).ItemPrice;

            // Up to two decimals with trailing zeros dropped: 150.50 shows as 150.5, and 200 shows
            // as 200.
            DecimalFormat formatter = new DecimalFormat("#####.##");

            // ItemPrice comes from "Price" and defaults to an empty string, which parseFloat
            // rejects, so the raw text is shown instead.
            String formattedRate = ticketRate;
            try {
                Float newRate = Float.parseFloat(ticketRate);
                formattedRate = formatter.format(newRate);
            } catch (NumberFormatException e) {
                Log.e(TAG, "onBindViewHolder: price not numeric " + e.getMessage());
            }

            holder.price.setText("Rs. " + formattedRate);
            holder.ticketNumber.setText(cableCarData.get(position).ItemNote);
            // The per-row download button is hidden here, so its listener below only acts if the
            // button is made visible.
            holder.downloadPdf.setVisibility(View.GONE);
            holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Downloads this row's "TicketURL" under the title "Cable Car".
                    downloadPdf("Cable Car", ticketUrl.get(position));

                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the QR opens a dialog with the QR again, plus eventName and the
                    // ticket number.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View qrCodeView = inflater.inflate(R.layout.ticket_qr_view, null);
                    ImageView imImageView = qrCodeView.findViewById(R.id.me_ivQRCode);

                    TextView tv = qrCodeView.findViewById(R.id.tv1);
                    tv.setText(eventName + "\n\n" + singleTicket.get(position));
                    Glide.with(context).load(qrUrls.get(position)).into(imImageView);

                    builder.setView(qrCodeView);

                    builder.show();


                }
            });
        }


        @Override
        public int getItemCount() {
            return qrUrls.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            ImageView imageView;
            TextView way;
            TextView price;
            TextView ticketNumber;
            Button downloadPdf;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.qr_image_item);
                way = itemView.findViewById(R.id.ticket_way_tv);
                ticketNumber = itemView.findViewById(R.id.ticket_number_tv);
                price = itemView.findViewById(R.id.ticket_price_tv);
                downloadPdf = itemView.findViewById(R.id.download_pdf);


            }
        }
    }

    /**
     * Display data for one ticket row: ItemNote holds the ticket number, and the only caller
     * always passes "1" as the quantity.
     */
    class HistoryMenuItemData {
        public String ItemName;
        public String ItemPrice;
        public String ItemQuantity;
        public String ItemNote;

        public HistoryMenuItemData(String itemName, String itemPrice, String itemQuantity, String itemNote) {
            ItemName = itemName;
            ItemPrice = itemPrice;
            ItemQuantity = itemQuantity;
            ItemNote = itemNote;
        }
    }


}
