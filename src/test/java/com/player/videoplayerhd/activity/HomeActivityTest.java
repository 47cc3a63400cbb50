/*
 * Robolectric tests of HomeActivity against the fake media store. It should list the three videos
 * only once even when started twice, wait for permission before listing, and open HDPlayer with
 * the tapped video's path from both the list and the grid.
 */
package com.player.videoplayerhd.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.VideoLibrary;
import com.player.videoplayerhd.adapter.GridViewItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends VideoLibrary {

    @Test
    public void startListsTheMediaStoreVideosOnce() {
        // The first start fills the static list; a count of three after the second start shows
        // loadVideos clears the list before adding.
        startHome();
        ListView list = startHome().findViewById(R.id.list);
        assertEquals(VIDEOS.length, list.getAdapter().getCount());
        assertEquals("65000", GridViewItems.listofVideos.get(1).duration);
        // getChildAt(1) is the second row, which is bound to second.mp4.
        assertEquals("second.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void withoutPermissionItAsksAndListsOnceAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        HomeActivity home = startHome();
        ListView list = home.findViewById(R.id.list);
        // No adapter is set while the permission is missing.
        assertNull(list.getAdapter());
        // Passes back the request code HomeActivity used, which onRequestPermissionsResult
        // compares with STORAGE_REQUEST.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VIDEOS.length, list.getAdapter().getCount());
    }

    @Test
    public void opensAVideoFromTheListAndFromTheGrid() {
        HomeActivity home = startHome();
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HDPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/third.mp4", intent.getStringExtra("video_name"));
        assertEquals(2, HomeActivity.postion_cpy);

        // Any menu item swaps the views, so switch_view hides the list and shows the grid.
        shadowOf(home).clickMenuItem(R.id.switch_view);
        assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
        shadowOf((GridView) home.findViewById(R.id.grid)).performItemClick(1);
        // Grid taps use the "video_name_grid" key instead of "video_name".
        assertEquals("/sdcard/second.mp4", shadowOf(home).getNextStartedActivity().getStringExtra("video_name_grid"));
        assertEquals(1, HomeActivity.postion_cpy);
    }
}
