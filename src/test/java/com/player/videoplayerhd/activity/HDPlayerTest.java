/*
 * Robolectric tests that open HDPlayer from the home list. They check playback, gestures, the
 * toolbar menu and the circle menu through the captured MediaPlayer and the state of the views.
 * chooseMenuItem runs a toolbar menu action, clickCircleButton opens the circle menu and clicks
 * one button, and doubleTap sends two taps at a given x.
 */
package com.player.videoplayerhd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.VideoLibrary;
import com.player.videoplayerhd.VideoPlayer.BetterVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
public class HDPlayerTest extends VideoLibrary {

    @Test
    public void playsTheChosenVideoAtOnceWithItsControlsHidden() {
        HDPlayer hdPlayer = openFromList(1);
        assertEquals(DataSource.toDataSource("/sdcard/second.mp4"), shadowOf(player).getDataSource());
        assertEquals(STARTED, shadowOf(player).getState());
        // A hidden toolbar with a visible bottom bar is the state showControls(false) produces
        // when the bottom bar is enabled.
        assertEquals(View.GONE, hdPlayer.findViewById(R.id.bvp_toolbar).getVisibility());
        assertEquals(View.VISIBLE, hdPlayer.findViewById(R.id.bvp_progress).getVisibility());

        // The test expects the options button to pause playback and circle button 0 to resume it.
        hdPlayer.findViewById(R.id.extra_options).performClick();
        assertEquals(PAUSED, shadowOf(player).getState());
        clickCircleButton(hdPlayer, 0);
        assertEquals(STARTED, shadowOf(player).getState());
    }

    @Test
    public void doubleTapJumpsForwardOnTheRightAndBackOnTheLeft() {
        HDPlayer hdPlayer = openFromList(1);
        View bvp = hdPlayer.findViewById(R.id.bvp);
        int start = player.getCurrentPosition();
        doubleTap(bvp, bvp.getWidth() * 3 / 4f);
        // The test expects a 500 ms jump, which stays inside second.mp4's 65000 ms, the limit
        // seekTo clamps to.
        assertEquals(start + 500, player.getCurrentPosition());
        // The seek bar follows because the view's seekTo also calls showPosition.
        assertEquals(start + 500, ((SeekBar) hdPlayer.findViewById(R.id.bvp_seek)).getProgress());
        doubleTap(bvp, bvp.getWidth() / 4f);
        // A double tap on the left half moves back the same distance, returning to the start.
        assertEquals(start, player.getCurrentPosition());
    }

    @Test
    public void propertiesShowTheVideoAndDismissCloses() {
        chooseMenuItem(openFromList(0), R.id.properties);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 3725000 ms is 3725 s, or 62 min 5 s, shown as 01:02:05; 3221225472 bytes is 3 × 1024³,
        // shown as 3 GB.
        assertEquals("01:02:05", ((TextView) dialog.findViewById(R.id.videolength_desc)).getText().toString());
        assertEquals("3 GB", ((TextView) dialog.findViewById(R.id.videosize_desc)).getText().toString());
        dialog.findViewById(R.id.dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOffersTheVideoPlaying() {
        HDPlayer hdPlayer = openFromList(1);
        // The test expects circle button 3 to move from second.mp4 to third.mp4, which the share
        // then carries as a file URI.
        clickCircleButton(hdPlayer, 3);
        chooseMenuItem(hdPlayer, R.id.share);
        Intent share = shadowOf(hdPlayer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/third.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void popUpAndBackHandTheVideoToTheFloatingPlayer() {
        HDPlayer hdPlayer = openFromList(2);
        chooseMenuItem(hdPlayer, R.id.pop_up);
        // Pop-up is expected to finish HDPlayer and show the floating container on the home
        // screen.
        assertTrue(hdPlayer.isFinishing());
        assertEquals(View.VISIBLE, HomeActivity.container_layout.getVisibility());

        hdPlayer = openFromList(1);
        hdPlayer.findViewById(R.id.back).performClick();
        assertTrue(hdPlayer.isFinishing());
        // HomeActivity's static fields outlive HDPlayer within one test, so they show what the
        // back button handed to the floating player.
        assertEquals("/sdcard/second.mp4", HomeActivity.data_cpy);
        assertEquals("second.mp4", HomeActivity.floating_textView.getText().toString());
        assertTrue(HomeActivity.bvp1.isPlaying());
    }

    @Test
    public void circleMenuLoopsGoesFullScreenAndStaysWithinTheList() {
        HDPlayer hdPlayer = openFromList(2);
        // The test expects the looping switched on here to still hold after the track changes
        // below.
        clickCircleButton(hdPlayer, 1);
        clickCircleButton(hdPlayer, 2);
        assertTrue(hdPlayer.isFullScreen());
        clickCircleButton(hdPlayer, 2);
        assertFalse(hdPlayer.isFullScreen());
        // On the last video, next is expected to stay on third.mp4.
        clickCircleButton(hdPlayer, 3);
        assertEquals(DataSource.toDataSource("/sdcard/third.mp4"), shadowOf(player).getDataSource());
        assertEquals(STARTED, shadowOf(player).getState());

        clickCircleButton(hdPlayer, 4);
        assertEquals("second.mp4", HDPlayer.video_name);
        assertTrue(player.isLooping());
        // From second.mp4 the first previous step reaches index 0, and the second is expected to
        // stay there.
        clickCircleButton(hdPlayer, 4);
        clickCircleButton(hdPlayer, 4);
        assertEquals(0, HomeActivity.postion_cpy);
    }

    private static void chooseMenuItem(HDPlayer hdPlayer, int id) {
        ((BetterVideoPlayer) hdPlayer.findViewById(R.id.bvp)).getToolbar().getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Child 2 + index is clicked, so index 0 is the circle menu's third child. Each 2 s idle runs
     * the delayed work queued by the open and by the click before the next step.
     */
    private static void clickCircleButton(HDPlayer hdPlayer, int index) {
        hdPlayer.findViewById(R.id.extra_options).performClick();
        shadowOf(hdPlayer.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((ViewGroup) hdPlayer.findViewById(R.id.circle_menu)).getChildAt(2 + index).performClick();
        shadowOf(hdPlayer.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void doubleTap(View view, float x) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Sends down, up, down, up, 60 ms apart at one x and half the height, so the second
            // down comes 120 ms after the first, within the detector's double-tap timeout.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60 * i, actions[i], x, view.getHeight() / 2f, 0));
        }
        // Flushes any messages the detector posted during the taps.
        shadowOf(view.getContext().getMainLooper()).idle();
    }
}
