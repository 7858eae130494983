/*
 * Single-choice list adapter for one setting's options. The row whose position equals mItem is
 * drawn checked, and setItem moves the mark and redraws. A value of -1, or any position past the
 * end, leaves every row unchecked.
 */
package com.belnevel.P2PCAMLIVE;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The choices of one setting, with the chosen row marked; -1 marks none.
 */
public class AdvanceSetAdapter extends ArrayAdapter<String> {
    private int mItem;

    public AdvanceSetAdapter(Context cxt, String[] items, int item) {
        super(cxt, android.R.layout.simple_list_item_single_choice, items);
        mItem = item;
    }

    public void setItem(int item) {
        mItem = item;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        // Set on every call, because a recycled row may still carry an old check.
        row.setChecked(position == mItem);
        return row;
    }
}
