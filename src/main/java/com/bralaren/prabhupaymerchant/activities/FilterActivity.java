/*
 * Runs a filter screen for a bus list and hands the edited filter back to the caller. The caller
 * passes a Filter under FILTER_OPTIONS, holding every company and bus type on offer, the selected
 * ones and a price range. onCreate finds the views and passes that Filter to initFilter, which
 * builds one checkbox per option and wires a price range bar. The checkbox and range-bar listeners
 * edit that same Filter object in place. Apply returns it with result code ACTION_APPLY_FILTER,
 * reset clears it back to the full price range, and close finishes without setting a result.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.RangeSeekBar;
import com.bralaren.prabhupaymerchant.models.IBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends AppCompatActivity {
    public static final String TAG = "FilterActivity";

    /**
     * The result codes are offsets from this value: ACTION_APPLY_FILTER is 200, ACTION_CANCEL is
     * 201 and ACTION_RESET_FILTER is 203.
     */
    public static final int REQUEST_CODE = 100;
    public static final String FILTER_OPTIONS = "FilterOptions";
    public static final int ACTION_APPLY_FILTER = REQUEST_CODE + 100;
    public static final int ACTION_CANCEL = REQUEST_CODE + 101;
    public static final int ACTION_RESET_FILTER = REQUEST_CODE + 103;

    /**
     * Serializable so that it can travel as an intent extra in both directions. companyList and
     * busTypes hold every option shown, while the filter lists hold only the ticked ones. MinPrice
     * and MaxPrice bound the bar, and PriceFrom and PriceTo are the chosen range.
     */
    public static class Filter implements Serializable {
        public static final String TAG = "BusFilter";
        public float MaxPrice = 0, MinPrice = 0, PriceFrom = 0, PriceTo = 0;
        public List<String> companyList = new ArrayList<>();
        public List<String> busTypes = new ArrayList<>();

        public List<String> filterCompanyList = new ArrayList<>();
        public List<String> filterBusTypes = new ArrayList<>();

        /**
         * A bus passes only if it clears all three checks in turn. An empty or null selection list
         * lets any value through. For example, filterCompanyList ["A"] rejects a bus whose
         * OperatorName is "B". The price check runs only when both PriceFrom and PriceTo are
         * nonzero. With 500 to 1500, a TicketPrice of "1200" passes and "1600" fails.
         */
        public boolean SatisfiesFilter(IBus bus) {
            if (filterCompanyList != null) {
                if (!filterCompanyList.isEmpty() && !filterCompanyList.contains(bus.OperatorName)) {
                    Log.d(TAG, "Company name not satisfied");
                    return false;
                }
            }
            if (filterBusTypes != null) {
                if (!filterBusTypes.isEmpty() && !filterBusTypes.contains(bus.BusType)) {
                    Log.d(TAG, "Company name not satisfied");
                    return false;
                }
            }

            // TicketPrice is parsed only when both bounds are set. A price string that
            // Float.parseFloat cannot read throws NumberFormatException here.
            if ((PriceTo != 0 && PriceFrom != 0 && !isPriceInRange(Float.parseFloat(bus.TicketPrice)))) {
                Log.d(TAG, "Price not satisfied");
                return false;
            }

            return true;
        }

        /**
         * Both ends are inclusive, so a price equal to PriceFrom or PriceTo counts as in range.
         */
        private boolean isPriceInRange(float price) {
            return (price >= PriceFrom && price <= PriceTo);
        }
    }

    private LinearLayout filterRoot, layoutCompanyList, layoutBusType;
    private LinearLayout filterByType, filterByTime, filterByPrice;
    private ConstraintLayout layoutPriceFilter;

    private ImageView busTypeTabIV, timeTabIV, priceTabIV;
    private TextView busTypeTabTV, timeTabTV, priceTabTV;
    private TextView minPrice, maxPrice;
    private RangeSeekBar priceSeekBar;
    private Button applyFilter, closeFilter, resetFilter;
    private Filter filterOptions;
    /**
     * Index i in each array matches index i in companyList or busTypes. resetFilter walks these
     * arrays to untick every box.
     */
    private AppCompatCheckBox[] companyNameCheckbox;
    private AppCompatCheckBox[] busTypeCheckbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_filter);
        Intent intent = getIntent();
        // A Filter must be supplied under FILTER_OPTIONS, because initFilter reads its lists
        // straight away.
        filterOptions = (Filter) intent.getSerializableExtra(FILTER_OPTIONS);

        filterRoot = findViewById(R.id.filter_root);
        filterByType = findViewById(R.id.filter_bus_type);
        filterByTime = findViewById(R.id.filter_time);
        filterByPrice = findViewById(R.id.filter_price);

        priceSeekBar = findViewById(R.id.price_range_seekbar);
        layoutCompanyList = findViewById(R.id.bus_company_layout);
        layoutBusType = findViewById(R.id.bus_types_layout);
        layoutPriceFilter = findViewById(R.id.price_filter_layout);

        minPrice = findViewById(R.id.filter_price_from);
        maxPrice = findViewById(R.id.filter_price_to);

        filterByType.setOnClickListener(filterTypeSelectionListener);
        filterByTime.setOnClickListener(filterTypeSelectionListener);
        filterByPrice.setOnClickListener(filterTypeSelectionListener);

        applyFilter = findViewById(R.id.apply_filter);
        closeFilter = findViewById(R.id.close_filter);
        resetFilter = findViewById(R.id.reset_filter);

        busTypeTabIV = findViewById(R.id.bus_type_iv);
        timeTabIV = findViewById(R.id.time_iv);
        priceTabIV = findViewById(R.id.price_iv);

        busTypeTabTV = findViewById(R.id.bus_type_tv);
        timeTabTV = findViewById(R.id.time_tv);
        priceTabTV = findViewById(R.id.price_tv);

        applyFilter.setOnClickListener(view -> {
            applyFilter();
        });

        closeFilter.setOnClickListener(view -> {
            closeFilter();
        });

        resetFilter.setOnClickListener(view -> {
            resetFilter();
        });


        initFilter(filterOptions);
    }

    /**
     * Each checkbox label is the option string itself. The listeners add or remove that exact text
     * in the Filter's selection lists, so the label doubles as the key.
     */
    private void initFilter(Filter filterOptions) {
        List<String> companyList = filterOptions.companyList;
        List<String> busTypes = filterOptions.busTypes;
        companyNameCheckbox = new AppCompatCheckBox[companyList.size()];
        busTypeCheckbox = new AppCompatCheckBox[busTypes.size()];

        // One LayoutParams instance is shared by every checkbox built below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 4, 0, 4);

        for (int i = 0; i < companyList.size(); i++) {
            companyNameCheckbox[i] = new AppCompatCheckBox(this);
            companyNameCheckbox[i].setText(companyList.get(i));
            companyNameCheckbox[i].setLayoutParams(layoutParams);
            // The box is ticked before its listener is attached. This means pre-selected options
            // are not added a second time to filterCompanyList.
            if (filterOptions.filterCompanyList.contains(companyList.get(i))) {
                companyNameCheckbox[i].setChecked(true);
            }
            // Ticking adds the label and unticking removes one occurrence of it. The Filter
            // therefore always mirrors the boxes that are currently checked.
            companyNameCheckbox[i].setOnCheckedChangeListener((checkBox, b) -> {
                if (b) {
                    filterOptions.filterCompanyList.add(checkBox.getText().toString());
                } else {
                    filterOptions.filterCompanyList.remove(checkBox.getText().toString());
                }
            });

            layoutCompanyList.addView(companyNameCheckbox[i]);

            layoutCompanyList.setVisibility(View.GONE);
        }

        for (int i = 0; i < filterOptions.busTypes.size(); i++) {
            busTypeCheckbox[i] = new AppCompatCheckBox(this);
            busTypeCheckbox[i].setText(busTypes.get(i));
            busTypeCheckbox[i].setLayoutParams(layoutParams);

            if (filterOptions.filterBusTypes.contains(busTypes.get(i))) {
                Log.d(TAG, "initFilter: " + busTypes.get(i));
                busTypeCheckbox[i].setChecked(true);
            }

            busTypeCheckbox[i].setOnCheckedChangeListener((checkBox, b) -> {
                if (b) {
                    filterOptions.filterBusTypes.add(checkBox.getText().toString());
                } else {
                    filterOptions.filterBusTypes.remove(checkBox.getText().toString());
                }
            });

            layoutBusType.addView(busTypeCheckbox[i]);

            layoutBusType.setVisibility(View.VISIBLE);
        }

        // This runs before the listener is attached, so the thumbs and labels start from the
        // Filter's stored PriceFrom and PriceTo.
        updatePriceSeekBar();

        // Each move of the bar rewrites both labels and copies the two thumb values into PriceFrom
        // and PriceTo.
        priceSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            float min = minValue;
            float max = maxValue;
            minPrice.setText(getResources().getString(R.string.min) + "\nNPR " + min);
            maxPrice.setText(getResources().getString(R.string.max) + "\nNPR " + max);
            filterOptions.PriceFrom = min;
            filterOptions.PriceTo = max;
        });

        this.filterOptions = filterOptions;
    }

    /**
     * The caller reads the edited Filter back from FILTER_OPTIONS when the result code is 200.
     */
    private void applyFilter() {
        Intent intent = new Intent();
        intent.putExtra(FILTER_OPTIONS, filterOptions);
        setResult(ACTION_APPLY_FILTER, intent);
        finish();
    }

    /**
     * No setResult call happens here, so the caller receives the default cancelled result and no
     * Filter.
     */
    private void closeFilter() {
        finish();
    }

    /**
     * Unticking each box fires its listener, and that empties filterCompanyList and filterBusTypes
     * one label at a time. The price range then widens to the full MinPrice to MaxPrice span.
     */
    private void resetFilter() {
        for (AppCompatCheckBox checkBox : companyNameCheckbox) checkBox.setChecked(false);
        for (AppCompatCheckBox checkBox : busTypeCheckbox) checkBox.setChecked(false);

        filterOptions.PriceFrom = filterOptions.MinPrice;
        filterOptions.PriceTo = filterOptions.MaxPrice;

        updatePriceSeekBar();
    }

    /**
     * The bar's limits come from MinPrice and MaxPrice, and its thumbs come from PriceFrom and
     * PriceTo.
     */
    private void updatePriceSeekBar() {
        priceSeekBar.setRangeValues(filterOptions.MinPrice, filterOptions.MaxPrice);
        minPrice.setText(getResources().getString(R.string.min)+"\nNPR "+filterOptions.PriceFrom);
        maxPrice.setText(getResources().getString(R.string.max)+"\nNPR "+filterOptions.PriceTo);
        priceSeekBar.setSelectedMinValue(filterOptions.PriceFrom);
        priceSeekBar.setSelectedMaxValue(filterOptions.PriceTo);
    }

    /**
     * Acts like tabs for the filter sections. It hides all three panels and greys all three tabs,
     * then shows the panel for the tapped view and colours its tab. The filter_bus_type tab opens
     * the company list, filter_time opens the bus type list, and filter_price opens the price
     * panel.
     */
    private View.OnClickListener filterTypeSelectionListener = view -> {

        int unselectedColor = getResources().getColor(R.color.colorDarkGray);
        int selectedColor = getResources().getColor(R.color.colorPrimary);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        // Must be called before the visibility changes below, so that the change in panel bounds
        // is animated over 200 ms.
        TransitionManager.beginDelayedTransition(filterRoot, changeBounds);
        layoutCompanyList.setVisibility(View.GONE);
        layoutBusType.setVisibility(View.GONE);
        layoutPriceFilter.setVisibility(View.GONE);

        busTypeTabIV.setColorFilter(unselectedColor);
        timeTabIV.setColorFilter(unselectedColor);
        priceTabIV.setColorFilter(unselectedColor);

        busTypeTabTV.setTextColor(unselectedColor);
        timeTabTV.setTextColor(unselectedColor);
        priceTabTV.setTextColor(unselectedColor);

        switch (view.getId()) {
            case R.id.filter_bus_type:
                layoutCompanyList.setVisibility(View.VISIBLE);
                busTypeTabTV.setTextColor(selectedColor);
                busTypeTabIV.setColorFilter(selectedColor);
                break;

            case R.id.filter_time:
                layoutBusType.setVisibility(View.VISIBLE);
                timeTabTV.setTextColor(selectedColor);
                timeTabIV.setColorFilter(selectedColor);
                break;

            case R.id.filter_price:
                layoutPriceFilter.setVisibility(View.VISIBLE);
                priceTabTV.setTextColor(selectedColor);
                priceTabIV.setColorFilter(selectedColor);
                break;
        }
    };
}
