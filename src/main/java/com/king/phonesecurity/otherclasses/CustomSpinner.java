/*
 * Builds its own adapter from a hint followed by the given values, so a value's index in the array
 * is its spinner position minus one.
 */
package com.king.phonesecurity.otherclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner whose position 0 is a hint, with the values after it.
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier adapter; with values {"a","b"} and hint "Pick" the positions are 0
     * Pick, 1 a, 2 b, and an empty array leaves only the hint.
     */
    public void initializeStringValues(String[] values, String hint) {
        List<String> items = new ArrayList<String>();
        items.add(hint);
        items.addAll(Arrays.asList(values));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
