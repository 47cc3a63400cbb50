package com.player.videoplayerhd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.player.videoplayerhd.R;

/** Shows the device's videos in a list; keeps the name view of the row it bound last. */
public class ListView_adp extends GridViewItems {
    public static TextView videoname;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        videoname = row.findViewById(R.id.name);
        return row;
    }
}
