/*
 * Shows a full-screen notification with a title, a description and an optional image loaded
 * through Glide, and closes it on any tap. The values travel through the fragment's argument
 * bundle: the constructor writes them, and onCreateView reads them back, binds them to views found
 * in the inflated layout and wires the dismiss handlers. The window is made transparent and
 * stretched to fill the screen so that only the layout's own drawing shows.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralaren.prabhupaymerchant.R;

/**
 * The constructor with arguments also stores them as fragment arguments, so the framework can
 * recreate this fragment through the no-argument constructor; lint still flags the other
 * constructor, so its warning is suppressed.
 */
@SuppressLint("ValidFragment")
public class NotificationDialog extends DialogFragment {
    private Context context;

    /**
     * Copies of the shown values; onCreateView overwrites them from the arguments, so the bundle,
     * not these fields, decides what appears.
     */
    private String _title, _description, _image;

    private TextView title, description, buttonText;
    private ImageView image;

    public NotificationDialog() {
    }

    public NotificationDialog(Context context, String title, String description, String image) {
        super();
        this.context = context;

        _title = title;
        _description = description;
        _image = image;
        // These keys must match the ones read in onCreateView, or the matching view shows null.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putString("image", image);
        setArguments(args);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds the dialog from the fragment's context with a full-screen style rather than the
        // default dialog theme.
        return new Dialog(getContext(), R.style.AppTheme_UI_FullDialog);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutInflater = inflater.inflate(R.layout.notification_dialog_layout, container, false);

        title = layoutInflater.findViewById(R.id.title);
        description = layoutInflater.findViewById(R.id.description);
        image = layoutInflater.findViewById(R.id.image);
        buttonText = layoutInflater.findViewById(R.id.process);

        // Relies on the dialog built in onCreateDialog already existing when the view is created.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A dialog the framework recreated has only its arguments.
        _title = getArguments().getString("title");
        _description = getArguments().getString("description");
        _image = getArguments().getString("image");
        title.setText(_title);
        description.setText(_description);
        _setImage(_image);

        // Tapping the root view or the process button both close the dialog.
        layoutInflater.setOnClickListener(v -> dismiss());
        buttonText.setOnClickListener(v -> dismiss());

        return layoutInflater;
    }

    /**
     * A null URL leaves the image view as the layout defines it; a non-null one makes it visible
     * and starts a Glide load, and if starting that load throws, the view is hidden instead.
     */
    private void _setImage(String imageURL) {
        if (imageURL != null) {
            try {
                image.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(imageURL).into(image);
            } catch (Exception e) {
                image.setVisibility(View.GONE);
            }
        }
    }
}
