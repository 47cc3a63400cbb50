/*
 * Adapter over the static list of HomeModel videos that inflates video_item views and fills in
 * each thumbnail and name. ListView_adp extends it for the list view, so the list and the grid
 * show the same items in the same order.
 */
package com.player.videoplayerhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.model.HomeModel;

import java.util.ArrayList;

/** Shows the device's videos, each with its thumbnail and name. */
public class GridViewItems extends BaseAdapter {
    /** Filled by HomeActivity from the media store; HDPlayer walks it for next and previous. */
    public static ArrayList<HomeModel> listofVideos = new ArrayList<>();
    @Override
    public int getCount() {
        return listofVideos.size();
    }

    @Override
    public HomeModel getItem(int position) {
        return listofVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the shared list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are refilled, so each binding sets both the thumbnail and the name.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        }
        HomeModel video = getItem(position);
        ((ImageView) convertView.findViewById(R.id.thumbnail)).setImageBitmap(video.bitmap);
        ((TextView) convertView.findViewById(R.id.name)).setText(video.name);
        return convertView;
    }
}
