// Stand-in for SearchableSpinner: a small widget replacement. A tap opens a list dialog (title and
// close button as set) of the adapter's items. With app:hintText set, the spinner shows the hint
// and getSelectedItem() is null until an item is picked (in the dialog or by setSelection).
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class SearchableSpinner extends Spinner {
    private final String hintText;
    private String title = "Select Item";
    private String positiveButton = "CLOSE";
    private SpinnerAdapter items;
    private boolean picked;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintText = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hintText");
    }

    public void setTitle(String strTitle) {
        title = strTitle;
    }

    public void setPositiveButton(String strPositiveButtonText) {
        positiveButton = strPositiveButtonText;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        items = adapter;
        if (hintText != null && !picked) {
            super.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{hintText}));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean performClick() {
        if (items == null) return super.performClick();
        String[] names = new String[items.getCount()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.getItem(i));
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelection(which);
                    }
                })
                .setPositiveButton(positiveButton, null)
                .show();
        return true;
    }

    @Override
    public void setSelection(int position) {
        pick();
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        pick();
        super.setSelection(position, animate);
    }

    @Override
    public Object getSelectedItem() {
        if (hintText != null && !picked) return null;
        return super.getSelectedItem();
    }

    // The first pick puts the real items in place of the hint.
    private void pick() {
        if (picked) return;
        picked = true;
        if (hintText != null && items != null) super.setAdapter(items);
    }
}
