/*
 * Base for Robolectric tests. Before each test it registers a fake media store returning the three
 * VIDEOS rows, grants storage permissions and gives the shadow MediaPlayer a duration for each
 * path. startHome and openFromList then drive the real activities. A create listener keeps the
 * latest MediaPlayer in player for assertions.
 */
package com.player.videoplayerhd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.widget.ListView;

import com.player.videoplayerhd.activity.HDPlayer;
import com.player.videoplayerhd.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/** Puts three videos into the media store and opens the app on them. */
public abstract class VideoLibrary {
    /**
     * Columns are name, path, duration in ms and size in bytes, in the order HomeActivity reads
     * them. For example, 3725000 ms is 1 h 2 min 5 s, and 3221225472 bytes is 3 × 1024³.
     */
    protected static final String[][] VIDEOS = {
            {"first.mp4", "/sdcard/first.mp4", "3725000", "3221225472"},
            {"second.mp4", "/sdcard/second.mp4", "65000", "2097152"},
            {"third.mp4", "/sdcard/third.mp4", "9000", "1023"}};
    protected MediaPlayer player;

    @Before
    public void fillMediaStore() {
        // "media" is the media store's authority, so HomeActivity's query on EXTERNAL_CONTENT_URI
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (String[] video : VIDEOS) {
            // Gives each path the duration from column 2 and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video[1]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(video[2]), 0));
        }
        // Each new MediaPlayer replaces the last one, so player holds the one created most
        // recently.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    protected HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens HDPlayer with the intent that a tap on the list's row starts. */
    protected HDPlayer openFromList(int position) {
        HomeActivity home = startHome();
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(position);
        // Builds HDPlayer from the exact intent that the row click started.
        HDPlayer hdPlayer = Robolectric.buildActivity(HDPlayer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs whatever the main looper has queued, so the test sees the state after start-up.
        shadowOf(hdPlayer.getMainLooper()).idle();
        return hdPlayer;
    }

    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection and selection and returns all three rows, in the column
            // order HomeActivity reads by index.
            MatrixCursor cursor = new MatrixCursor(new String[]{Media.DISPLAY_NAME, Media.DATA, Media.DURATION, Media.SIZE});
            for (String[] video : VIDEOS) cursor.addRow(video);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
