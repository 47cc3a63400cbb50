/*
 * Queries the media store for videos once storage read permission is held. It builds a HomeModel
 * with a thumbnail for each video into the shared list in GridViewItems and shows that list
 * through a list adapter and a grid adapter. Any menu item swaps which of the two is visible. A
 * tap on either opens HDPlayer with the video's path, under an extra key that tells a list tap
 * from a grid tap, and records the tapped position. Static fields hold the floating player's views
 * and that position for use by other activities.
 */
package com.player.videoplayerhd.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.adapter.GridViewItems;
import com.player.videoplayerhd.adapter.ListView_adp;
import com.player.videoplayerhd.model.HomeModel;

/** The start: lists the device's videos and holds the floating player that HDPlayer hands its video to. */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private static final int STORAGE_REQUEST = 1;
    /**
     * These are static and reassigned in every onCreate, so they refer to the views of the most
     * recently created HomeActivity.
     */
    public static LinearLayout container_layout;
    public static VideoView bvp1;
    public static TextView floating_textView;
    /**
     * Index into GridViewItems.listofVideos of the last tapped row or cell.
     */
    public static int postion_cpy;
    public static String data_cpy;
    private ListView listView;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        listView = findViewById(R.id.list);
        gridView = findViewById(R.id.grid);
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);

        container_layout = findViewById(R.id.container_layout);
        floating_textView = findViewById(R.id.floating_textView);
        bvp1 = findViewById(R.id.bvp1);
        bvp1.setMediaController(new MediaController(this));

        // With read access already held, the list is filled at once; otherwise both views stay
        // without an adapter until onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            loadVideos();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the read permission because it is first in the request; the write
        // permission's result is not checked.
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            loadVideos();
        }
    }

    private void loadVideos()
    {
        // Cleared first because the list is static; otherwise a second HomeActivity would add
        // every video again.
        GridViewItems.listofVideos.clear();
        // The constructor call below reads these columns by index, so they must stay in this
        // order: 0 name, 1 path, 2 duration, 3 size.
        String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // Duration and size are kept as the strings the cursor returns.
                HomeModel video = new HomeModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                // Thumbnails are made one at a time on this thread, before any adapter is set.
                video.bitmap = ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Video.Thumbnails.MINI_KIND);
                GridViewItems.listofVideos.add(video);
            }
            cursor.close();
        }
        // Both adapters read the same static list, so a position from either one indexes the same
        // video. They are set even when the query returns null, which leaves both views empty.
        listView.setAdapter(new ListView_adp());
        gridView.setAdapter(new GridViewItems());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The clicked item is not checked, so any menu selection swaps the list and the grid.
        boolean showGrid = listView.getVisibility() == View.VISIBLE;
        listView.setVisibility(showGrid ? View.GONE : View.VISIBLE);
        gridView.setVisibility(showGrid ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        postion_cpy = position;
        Intent intent = new Intent(this, HDPlayer.class);
        // The extra key records whether the tap came from the grid; the value is the video's file
        // path.
        intent.putExtra(parent == gridView ? "video_name_grid" : "video_name", GridViewItems.listofVideos.get(position).url);
        startActivity(intent);
    }
}
