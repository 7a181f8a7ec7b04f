/*
 * Lets the user pick one day and returns it both in the Gregorian form and converted to Bikram
 * Sambat. onCreate can move the picker to a preselected date. The OK button builds the result
 * intent in returnDate and then finishes.
 */
package com.bralaren.prabhupaymerchant.fragments.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.DatePicker;

import com.bralaren.prabhupaymerchant.R;
import com.github.binodnme.dateconverter.converter.DateConverter;
import com.github.binodnme.dateconverter.utils.DateBS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker started for a result. OK returns the extras "AD" and "BS" (both yyyy-MM-dd), BS being
 * the picked day in Bikram Sambat. Leaving without OK returns no data. The extra "Date_selected" (yyyy-MM-dd, may be empty) preselects a date.
 */
public class DateSelectorActivity extends AppCompatActivity {

    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_selector);

        datePicker = findViewById(R.id.date_picker);
        Button ok = findViewById(R.id.date_ok);

        String selected = getIntent().getStringExtra("Date_selected");
        if (selected != null && !selected.isEmpty()) {
            try {
                Calendar calendar = Calendar.getInstance();
                // Parsed with Locale.US so the digits read the same whatever the device locale.
                // Calendar then splits the date into the picker's year, zero-based month and day.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selected));
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ok.setOnClickListener(v -> returnDate());
    }

    private void returnDate() {
        // DatePicker months are zero-based, hence the +1: month index 0 is written as "01". The
        // padding keeps the output at exactly yyyy-MM-dd.
        String ad = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        Intent data = new Intent();
        data.putExtra("AD", ad);
        // Converted at midday: the converter reads a local midnight as the day before.
        Calendar picked = Calendar.getInstance();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 12, 0, 0);
        DateBS bs = DateConverter.convertADToBS(picked.getTime());
        // The converter's month also gets +1, treating it as zero-based like Calendar. The padding
        // gives BS the same yyyy-MM-dd shape as AD.
        data.putExtra("BS", String.format(Locale.US, "%04d-%02d-%02d", bs.getYear(), bs.getMonth() + 1, bs.getDay()));
        setResult(RESULT_OK, data);
        finish();
    }
}
