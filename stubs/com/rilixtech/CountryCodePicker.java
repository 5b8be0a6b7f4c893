// Stand-in for CountryCodePicker: a small widget replacement, a spinner of country calling codes
// (India's +91 first, so the default).
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Offers only eight codes, with +91 first as the default, where the library's picker lists every
 * country.
 */
public class CountryCodePicker extends Spinner {
    private static final String[] CODES = {"91", "1", "44", "61", "971", "65", "977", "880"};

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = new String[CODES.length];
        for (int i = 0; i < CODES.length; i++) labels[i] = "+" + CODES[i];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public String getSelectedCountryCode() {
        return CODES[getSelectedItemPosition()];
    }
}
