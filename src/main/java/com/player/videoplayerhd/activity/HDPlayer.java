/*
 * Plays one video in landscape through BetterVideoPlayer. The source path comes from the intent
 * extra "video_name", or "video_name_grid" when the first is absent. The static field data holds
 * the current path: the toolbar menu, the circle menu's next and previous buttons and
 * onBackPressed all read it, and stepping rewrites it. Stepping and the properties dialog index
 * GridViewItems.listofVideos through HomeActivity.postion_cpy, an index shared with HomeActivity.
 * Leaving, by back or by the pop-up item, hands the path to HomeActivity's floating player views,
 * which must already exist.
 */
package com.player.videoplayerhd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.VideoPlayer.BetterVideoCallback;
import com.player.videoplayerhd.VideoPlayer.BetterVideoPlayer;
import com.player.videoplayerhd.adapter.GridViewItems;
import com.player.videoplayerhd.adapter.ListView_adp;
import com.player.videoplayerhd.model.HomeModel;
import com.ramotion.circlemenu.CircleMenuView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HDPlayer extends AppCompatActivity
{

    /**
     * Path of the video now playing, static so HomeActivity's floating player and this activity
     * see the same value; next and previous overwrite it.
     */
    public static String data;
    private BetterVideoPlayer bvp;
    private String TAG = "BetterSample";
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 255;
    ImageView extra_options_menu;
    Button Floating_window;
    int counter = 0;
    TextView videopath_desc , videoname_desc;
    /**
     * Instance field, so each new activity starts with true and requests landscape once in
     * onCreate.
     */
    boolean orientation = true;
    String path;
    /**
     * video_name follows the video being played; name is set by the properties dialog.
     */
    public static String video_name , name;
    ImageView  back ;


    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Always true here because the field is reset with each new instance, so every creation
        // requests landscape.
        if(orientation == true)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientation = false;
        }

        // Called only for its logging of MediaStore descriptions; the returned string is not used.
        getDataColumn();
        bvp = findViewById(R.id.bvp);
        // A missing storage permission only logs and shows a toast; setup continues either way.
        if (ContextCompat.checkSelfPermission(HDPlayer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            Log.e("permission" , "Denied");
            Toast.makeText(getApplicationContext() , "denied" , Toast.LENGTH_SHORT).show();
        }
        data = getIntent().getExtras().getString("video_name");

        // Falls back to the grid extra when the list extra is absent.
        if (data==null)
        {
            data = getIntent().getExtras().getString("video_name_grid");

        }



        Log.e("data",data);
        // The extra is a path string parsed directly as a Uri.
        bvp.setSource(Uri.parse(data));

        bvp.enableSwipeGestures(getWindow());
        bvp.enableDoubleTapGestures(500);


        bvp.setBottomProgressBarVisibility(true);
        bvp.setAutoPlay(true);


        //----------------------------------------------------Menu Inflation-------------------------------------------------
        bvp.getToolbar().inflateMenu(R.menu.player_menu);

        // Returns false for every item, after the item's action has run.
        bvp.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Sends the current video to HomeActivity's floating player and closes this
                    // screen without starting it, unlike onBackPressed.
                    case R.id.pop_up:



                        HomeActivity.container_layout.setVisibility(View.VISIBLE);

                        HomeActivity.bvp1.setVideoURI(Uri.parse(data));

                        // Takes the text after the last slash, e.g. "/sdcard/Movies/a.mp4" gives
                        // "a.mp4"; with no slash lastIndexOf is -1, so the whole string is kept.
                        String file_name = data.substring(data.lastIndexOf("/") + 1);
                        HomeActivity.floating_textView.setText(file_name);
                        Log.e("file_name" , file_name);
                        HomeActivity.floating_textView.setTextColor(Color.WHITE);
                                 finish();
                        break;

                    case R.id.properties:

                        getproperties();

                            break;

                    case R.id.share:

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        // Builds a file Uri, which treats data as a filesystem path rather than a
                        // content Uri.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(data)));
                        startActivity(Intent.createChooser(intent, "Share Video!"));

                        break;
                }
                return false;
            }
        });

        // setup menu

        final CircleMenuView menu = findViewById(R.id.circle_menu);
        // Opens then closes the circle menu, both animated, before its event listener is attached
        // below.
        menu.open(true);
        menu.close(true);

        extra_options_menu = findViewById(R.id.extra_options);

        // Restarts the circle menu by closing and reopening it, makes it visible and pauses
        // playback until a close or button press resumes it.
        extra_options_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                menu.open(true);
                menu.setVisibility(View.VISIBLE);
                bvp.pause();

            }
        });


        menu.setEventListener(new CircleMenuView.EventListener() {


            @Override
            public void onMenuOpenAnimationStart(@NonNull CircleMenuView view) {
                Log.d("D", "onMenuOpenAnimationStart");
            }

            @Override
            public void onMenuOpenAnimationEnd(@NonNull CircleMenuView view) {
                Log.d("D", "onMenuOpenAnimationEnd");
            }

            // Every close hides the menu and resumes playback, so dismissing it without choosing
            // also restarts the video.
            @Override
            public void onMenuCloseAnimationStart(@NonNull CircleMenuView view) {

                menu.close(true);
                menu.setVisibility(View.INVISIBLE);
                bvp.start();
                Log.d("D", "onMenuCloseAnimationStart");
            }

            @Override
            public void onMenuCloseAnimationEnd(@NonNull CircleMenuView view) {
                Log.d("D", "onMenuCloseAnimationEnd");
            }

            @Override
            public void onButtonClickAnimationStart(@NonNull CircleMenuView view, int buttonIndex) {
                Log.d("index", "onButtonClickAnimationStart| index: " + buttonIndex);


            }

            // Each button first hides the menu and resumes playback, then acts on its index.
            @Override
            public void onButtonClickAnimationEnd(@NonNull CircleMenuView view, int buttonIndex) {

                menu.close(true);
                menu.setVisibility(View.INVISIBLE);
                bvp.start();
                switch (buttonIndex)
                {


                    // Index 0 does nothing beyond the resume above.
                    case 0:


                        break;
                    case 1:


                        // Turns looping on; nothing in this activity turns it back off.
                        bvp.setLoop(true);
                        break;

                    case 2:




                        //Toggles full screen for the video player
                        int fullScreenFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                        // The mask covers both flags, so setting one clears the other and the
                        // window flips between forced fullscreen and forced non-fullscreen.
                        if (!isFullScreen()) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , fullScreenFlags);
                        } else {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, fullScreenFlags);
                        }

                        break;

                    case 3:
                        // Next video: the shared index is incremented first; past the end, get
                        // throws, the catch steps back and reloads the same entry. With 5 videos
                        // and index 4, it becomes 5, throws, returns to 4 and replays item 4.
                        try {
                            HomeActivity.postion_cpy++;
                            HomeModel video = GridViewItems.listofVideos.get(HomeActivity.postion_cpy);
                            // Assigning data inside the parse keeps the pop-up, share and back
                            // handling pointed at the new video.
                            Uri path = Uri.parse(data = video.url);
                            Log.e("uri", path + "");
                            // The player is reset before the new source is set.
                            bvp.reset();
                            bvp.setSource(path);
                            video_name = video.name;
                            bvp.start();

                            bvp.setAutoPlay(true);

                        }
                        catch (Exception e)
                        {
                            HomeActivity.postion_cpy--;
                            HomeModel video = GridViewItems.listofVideos.get(HomeActivity.postion_cpy);
                            Uri path = Uri.parse(data = video.url);
                            Log.e("uri", path + "");
                            bvp.reset();
                            bvp.setSource(path);
                            video_name = video.name;
                            bvp.start();

                            bvp.setAutoPlay(true);
                        }


                        break;

                    // Previous video, mirroring case 3: at index 0 it becomes -1, get throws, and
                    // the catch restores 0 and reloads the first entry.
                    case 4:

                        try {
                            HomeActivity.postion_cpy--;
                            HomeModel video = GridViewItems.listofVideos.get(HomeActivity.postion_cpy);
                            Uri path = Uri.parse(data = video.url);
                            Log.e("uri", path + "");
                            bvp.reset();
                            bvp.setSource(path);
                            video_name = video.name;
                            bvp.start();

                            bvp.setAutoPlay(true);

                        }

                        catch (Exception e)
                        {
                            HomeActivity.postion_cpy++;
                            HomeModel video = GridViewItems.listofVideos.get(HomeActivity.postion_cpy);
                            Uri path = Uri.parse(data = video.url);
                            Log.e("uri", path + "");
                            bvp.reset();
                            bvp.setSource(path);
                            video_name = video.name;
                            bvp.start();

                            bvp.setAutoPlay(true);

                        }



                        break;

                }
                Log.d("D", "onButtonClickAnimationEnd| index: " + buttonIndex);
            }
        });

        //-------------------------------------------------------------------------------------------------------------------------


        //Hide the controls once playback starts.
        bvp.setHideControlsOnPlay(true);

        // Reads the name from the adapter's static text view, so it reflects whatever that view
        // last showed.
        video_name = ListView_adp.videoname.getText().toString();







        //Used for doing forward and rewind gestures to play video
        bvp.enableSwipeGestures(getWindow());


        // Each callback is empty; player events trigger nothing extra here.
        bvp.setCallback(new BetterVideoCallback() {
            @Override
            public void onStarted(BetterVideoPlayer player) {
            }

            @Override
            public void onPaused(BetterVideoPlayer player) {
            }

            @Override
            public void onPreparing(BetterVideoPlayer player) {

            }



            @Override
            public void onPrepared(BetterVideoPlayer player) {

            }

            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onError(BetterVideoPlayer player, Exception e) {
            }

            @Override
            public void onCompletion(BetterVideoPlayer player) {
            }

            @Override
            public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
            }
        });
    }


    /**
     * Details come from the list entry at HomeActivity.postion_cpy, not from data, so that index
     * must match the playing video and be within the list.
     */
    private void getproperties()
    {

        final Dialog dialog = new Dialog(HDPlayer.this);
        dialog.setContentView(R.layout.dialog_custom);

        HomeModel video = GridViewItems.listofVideos.get(HomeActivity.postion_cpy);
        name = video.name;
        path = video.url;

        // Size and duration are stored as strings, and a video can pass 2 GB, so the size is parsed as a long.
        // Parsing throws NumberFormatException on non-numeric text.
        String filesize = getFileSize(Long.parseLong(video.size));

        // Duration is in milliseconds. For 3725000: hr = 1, min = 62 % 60 = 2, sec = 5000 / 1000 =
        // 5, giving "01:02:05". Hours are not wrapped.
        int duration = Integer.parseInt(video.duration);

        int hr = duration / 3600000;
        int min = duration / 60000 % 60;
        int sec = duration % 60000 / 1000;

        String time = String.format("%02d:%02d:%02d", hr, min, sec);


        videoname_desc = dialog.findViewById(R.id.videoname_desc);
        videopath_desc = dialog.findViewById(R.id.videopath_desc);
        TextView videolength_desc = dialog.findViewById(R.id.videolength_desc);
        TextView videosize_desc = dialog.findViewById(R.id.videosize_desc);

        // The dismiss button closes the dialog; nothing else holds a reference to it.
        Button dismiss  = dialog.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });


        videoname_desc.setText(name);
        videopath_desc.setText(path );
        videosize_desc.setText(filesize);
        videolength_desc.setText(time);
        dialog.setTitle("Properties");
        dialog.show();
    }

    // Collects the descriptions of all videos in the media store and logs them

    private String getDataColumn()
    {
        // The HashSet drops duplicate descriptions, so many videos without a description collapse
        // to one null entry.
        Set<String> set = new HashSet<String>();
        String[] projection = { MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DESCRIPTION};

        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                        projection,
                                                        null,
                                          null,
                                                        null);
        try
        {
            // On an empty result moveToFirst is false and the following read throws; the catch
            // prints it and the set stays empty. A null cursor also ends in the catch, and the
            // finally checks for null before closing.
            cursor.moveToFirst();
            do
            {
                String description = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DESCRIPTION));
                set.add(description);
            }
            while(cursor.moveToNext());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        Log.d("Downloaded list",new ArrayList<String>(set).toString());

        // Returns the static path, not the collected descriptions.
        return data ;
    }





    @Override
    public void onPause()
    {
        // Pausing before super stops playback whenever the activity leaves the foreground.
        bvp.pause();
        super.onPause();
    }


    @Override
    public void onBackPressed()
    {

        // With a path, the current video moves to HomeActivity's floating player, stored in
        // data_cpy and started; without one the floating container is hidden.
        if (data != null)
        {
            HomeActivity.container_layout.setVisibility(View.VISIBLE);
            HomeActivity.bvp1.setVideoURI(Uri.parse(data));
            HomeActivity.data_cpy = data;
            HomeActivity.bvp1.start();
            String file_name = data.substring(data.lastIndexOf("/") + 1);
            HomeActivity.floating_textView.setText(file_name);
            Log.e("file_name" , file_name);
            HomeActivity.floating_textView.setTextColor(Color.WHITE);


        }


        else
            {
                HomeActivity.container_layout.setVisibility(View.INVISIBLE);
            }

        // finish runs first; super.onBackPressed then acts on an already finishing activity.
        finish();
        super.onBackPressed();
    }

    //Checks whether the window has the fullscreen flag set.
    public boolean isFullScreen() {
        // Masks the window flags so only the fullscreen bit decides the result.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }


    // Method for converting size to kb,mb

    public static String getFileSize(long size) {
        // log10 is undefined for zero and negative sizes, so those return "0" before any math.
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log10(size) / log10(1024)). For 1572864 bytes that is
        // floor(6.197 / 3.010) = 2, and 1572864 / 1024^2 = 1.5 gives "1.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal and groups thousands, e.g. 1536 bytes gives "1.5
        // KB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
