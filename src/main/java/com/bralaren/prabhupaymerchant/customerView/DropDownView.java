/*
 * Builds in code a vertical pair: a text line with a drop-down arrow, and a red error line that
 * starts hidden. setData fills the list and clears the pick. A tap opens an AlertDialog of the
 * Names; choosing one sets the text, clears the error, then calls the listener. setSelection and
 * setRechargeSelection pick by Name without the listener, and getSelectedItem, getText and
 * getPlanName read the pick back.
 */
package com.bralaren.prabhupaymerchant.customerView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker field: shows the hint or the picked item's Name, opens a list of the Names when
 * tapped, and shows an error line under it. It keeps one selection listener.
 */
public class DropDownView extends LinearLayout {

    /**
     * One entry: Name is shown; Value, Id and Description are carried for the caller.
     */
    public static class NameValue {
        /**
         * All fields are public and may be null, depending on which constructor made the entry.
         */
        public String Name;
        public String Value;
        public String Id;
        public String Description;

        public NameValue(String name, String value) {
            this.Name = name;
            this.Value = value;
        }

        /**
         * Argument order differs: this form takes id before value, the four-argument form takes
         * value before id.
         */
        public NameValue(String name, String id, String value) {
            this.Name = name;
            this.Id = id;
            this.Value = value;
        }

        public NameValue(String name, String value, String id, String description) {
            this.Name = name;
            this.Value = value;
            this.Id = id;
            this.Description = description;
        }
    }

    public interface ItemSelectionListener {
        void onItemSelected(NameValue item);
    }

    private TextView textView;
    private TextView errorView;
    /**
     * Never null, because setData turns a null list into an empty one.
     */
    private List<NameValue> items = new ArrayList<>();
    private NameValue selectedItem;
    private ItemSelectionListener listener;

    public DropDownView(Context context) {
        super(context);
        init(context);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // 8dp in pixels, e.g. 16px at density 2, used above and below the text.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, padding, 0, padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black, 0);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setClickable(true);
        // The whole view opens the list, not only the text line.
        setOnClickListener(v -> showItems());
    }

    private void showItems() {
        // With no items a tap does nothing, so no empty dialog appears.
        if (items.isEmpty())
            return;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = items.get(i).Name;

        new AlertDialog.Builder(getContext())
                .setTitle(textView.getHint())
                .setItems(names, (dialog, which) -> {
                    // which indexes names, and names was built in the same order as items, so it
                    // picks the matching entry.
                    select(items.get(which));
                    setErrorText("");
                    // The listener runs only on this tap path, after the text and selection are
                    // already updated.
                    if (listener != null)
                        listener.onItemSelected(selectedItem);
                })
                .show();
    }

    private void select(NameValue item) {
        selectedItem = item;
        // A null item blanks the text, so the hint shows again.
        textView.setText(item == null ? "" : item.Name);
    }

    public void setupHint(String hint) {
        textView.setHint(hint);
    }

    /**
     * Replaces the items and clears the selection.
     */
    public void setData(List<NameValue> data) {
        // A copy is kept, so later changes to the caller's list don't change the items shown.
        items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        // The old pick is dropped even if the new list contains it, and the listener is not
        // called.
        select(null);
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnItemSelectedListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * An empty or null text hides the error line.
     */
    public void setErrorText(String error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    /**
     * The picked item, or null when nothing is picked.
     */
    public NameValue getSelectedItem() {
        return selectedItem;
    }

    /**
     * The shown Name of the picked item; "" when nothing is picked.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public boolean isEmpty() {
        return selectedItem == null;
    }

    /**
     * Picks the first item whose Name matches, without calling the listener.
     */
    public void setSelection(String name) {
        for (NameValue item : items) {
            // Names are compared exactly. With duplicates the first one wins, and no match leaves
            // the current pick as it was.
            if (item.Name != null && item.Name.equals(name)) {
                select(item);
                return;
            }
        }
    }

    /**
     * Same as setSelection: picks a plan by its Name without calling the listener.
     */
    public void setRechargeSelection(String planName) {
        setSelection(planName);
    }

    /**
     * The picked plan's Name, or null when nothing is picked.
     */
    public String getPlanName() {
        return selectedItem == null ? null : selectedItem.Name;
    }
}
