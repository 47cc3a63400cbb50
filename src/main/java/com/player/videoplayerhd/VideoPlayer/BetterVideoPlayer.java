/*
 * Wraps one MediaPlayer in a view. setSource hands it a URI and prepares it asynchronously,
 * onPrepared marks it ready and sizes both progress bars in milliseconds, and start and pause then
 * drive playback and the play button's icon. The TextureView's surface is attached whenever it
 * exists, whether before or after setSource. While the video plays, a posted runnable copies the
 * play position onto the bars every 100 ms, and touches go through a GestureDetector for taps,
 * double-taps and swipes. Each change is reported to a BetterVideoCallback, and reset clears the
 * ready state so a new source can be set.
 */
package com.player.videoplayerhd.VideoPlayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.player.videoplayerhd.R;
import com.player.videoplayerhd.VideoPlayer.utility.EmptyCallback;

import java.io.IOException;

/** Plays one video with MediaPlayer; it prepares at once and draws once the TextureView has a surface. */
public class BetterVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

  private final MediaPlayer player = new MediaPlayer();
  private final AudioManager audio;
  private final Toolbar toolbar;
  private final View controls;
  private final ImageButton playPause;
  private final SeekBar seekBar;
  private final ProgressBar bottomProgressBar;
  private final GestureDetector gestures;
  /**
   * Reposts itself every 100 ms only while the player reports playing, so it stops on its own
   * after a pause or completion until start posts it again.
   */
  private final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      showPosition(player.getCurrentPosition());
      if (player.isPlaying()) postDelayed(this, 100);
    }
  };
  /**
   * Starts as an EmptyCallback so the player can report events before setCallback is called.
   */
  private BetterVideoCallback callback = new EmptyCallback();
  private Surface surface;
  private Window window;
  /**
   * In this declaration only controlsShown starts true; every other flag starts false.
   */
  private boolean prepared, autoPlay, loop, hideControlsOnPlay, bottomProgressBarVisible, controlsShown = true;
  /**
   * A doubleTapSeek of 0 leaves double-tap seeking off. The down values are snapshots taken when a
   * touch starts, so a swipe is measured from its start rather than summed over scroll events.
   */
  private int doubleTapSeek, downPosition, downVolume;
  /**
   * Window brightness when the touch began, or -1 when no window was given.
   */
  private float downBrightness;

  public BetterVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.bvp_layout, this);
    audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    toolbar = findViewById(R.id.bvp_toolbar);
    controls = findViewById(R.id.bvp_controls);
    playPause = findViewById(R.id.bvp_play);
    seekBar = findViewById(R.id.bvp_seek);
    bottomProgressBar = findViewById(R.id.bvp_progress);
    ((TextureView) findViewById(R.id.bvp_texture)).setSurfaceTextureListener(this);
    seekBar.setOnSeekBarChangeListener(this);
    playPause.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Before preparation a click falls through to start, which returns at once.
        if (prepared && player.isPlaying()) pause();
        else start();
      }
    });
    player.setOnPreparedListener(this);
    player.setOnBufferingUpdateListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
    gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        downPosition = prepared ? player.getCurrentPosition() : 0;
        downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A negative screenBrightness means the window follows the system setting; onScroll then
        // starts from 0.5.
        downBrightness = window == null ? -1 : window.getAttributes().screenBrightness;
        // Returning true here makes the detector keep receiving the rest of this gesture.
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        toggleControls();
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // The right half jumps ahead and the left half jumps back. For example, a doubleTapSeek of
        // 500 at 10000 ms goes to 10500 or 9500, and seekTo clamps the result.
        if (doubleTapSeek > 0 && prepared) {
          seekTo(player.getCurrentPosition() + (e.getX() > getWidth() / 2f ? doubleTapSeek : -doubleTapSeek));
        }
        return true;
      }

      /** Sideways seeks; up or down sets the brightness on the left half, the volume on the right. */
      @Override
      public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
        // Swipes stay off until enableSwipeGestures gives a window; returning false leaves the
        // event unhandled.
        if (window == null) return false;
        // x grows as the finger moves right and y grows as it moves up, both measured from the
        // touch-down point.
        float x = e.getX() - down.getX(), y = down.getY() - e.getY();
        if (Math.abs(x) > Math.abs(y)) {
          // The view's width spans the whole duration. On a 1000 px wide view with 65000 ms,
          // dragging 200 px right seeks 13000 ms past downPosition.
          if (prepared) seekTo(downPosition + (int) (x / getWidth() * player.getDuration()));
        } else if (down.getX() < getWidth() / 2f) {
          WindowManager.LayoutParams attributes = window.getAttributes();
          float start = downBrightness < 0 ? 0.5f : downBrightness;
          // Moving up by the view's full height adds 1.0. From 0.5, half the height up gives 1.0,
          // and the result is kept between 0.01 and 1.
          attributes.screenBrightness = Math.max(0.01f, Math.min(1f, start + y / getHeight()));
          window.setAttributes(attributes);
        } else {
          int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          // The full height spans the maximum volume. With a maximum of 15, dragging up a third of
          // the height adds round(5.0) = 5 steps to downVolume.
          audio.setStreamVolume(AudioManager.STREAM_MUSIC, downVolume + Math.round(y / getHeight() * max), 0);
        }
        return true;
      }
    });
  }

  public void setCallback(BetterVideoCallback callback) {
    this.callback = callback;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  public void setSource(Uri source) {
    try {
      player.setDataSource(getContext(), source);
      // When the texture has no surface yet, it is attached later in onSurfaceTextureAvailable.
      if (surface != null) player.setSurface(surface);
      player.setLooping(loop);
      callback.onPreparing(this);
      // The result arrives at onPrepared. Until then prepared stays false, and start, pause and
      // the seek gestures do nothing.
      player.prepareAsync();
    } catch (IOException e) {
      // Only an IOException from setDataSource lands here; errors during preparation arrive at
      // onError.
      callback.onError(this, e);
    }
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
    // Applied at once as well as stored, since setSource applies only the stored value.
    player.setLooping(loop);
  }

  public void setHideControlsOnPlay(boolean hide) {
    hideControlsOnPlay = hide;
  }

  public void setBottomProgressBarVisibility(boolean visible) {
    bottomProgressBarVisible = visible;
    // Reapplies the current controls state so the bottom bar appears or hides at once.
    showControls(controlsShown);
  }

  public void enableSwipeGestures(Window window) {
    this.window = window;
  }

  public void enableDoubleTapGestures(int seek) {
    doubleTapSeek = seek;
  }

  public void start() {
    // Calls made before onPrepared are dropped; with autoPlay set, onPrepared calls start itself.
    if (!prepared) return;
    player.start();
    playPause.setImageResource(android.R.drawable.ic_media_pause);
    callback.onStarted(this);
    // Hiding goes through toggleControls so the callback hears about it.
    if (hideControlsOnPlay && controlsShown) toggleControls();
    // Removing the updater first keeps only one running when start is called during playback.
    removeCallbacks(progressUpdater);
    post(progressUpdater);
  }

  public void pause() {
    if (!prepared || !player.isPlaying()) return;
    player.pause();
    playPause.setImageResource(android.R.drawable.ic_media_play);
    callback.onPaused(this);
  }

  public void reset() {
    // Cleared before the player's reset so handlers that check prepared stop using it. After reset
    // the MediaPlayer is idle and setSource can be called again.
    prepared = false;
    removeCallbacks(progressUpdater);
    player.reset();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestures.onTouchEvent(event);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    reset();
    // Once released, the MediaPlayer can't be used again, so this view can take no further source
    // after detaching.
    player.release();
  }

  private void toggleControls() {
    showControls(!controlsShown);
    // Reports the state after the toggle.
    callback.onToggleControls(this, controlsShown);
  }

  private void showControls(boolean shown) {
    controlsShown = shown;
    toolbar.setVisibility(shown ? VISIBLE : GONE);
    controls.setVisibility(shown ? VISIBLE : GONE);
    // The bottom bar shows only when it is enabled and the full controls are hidden.
    bottomProgressBar.setVisibility(bottomProgressBarVisible && !shown ? VISIBLE : GONE);
  }

  private void seekTo(int position) {
    // The position is clamped to 0 through the duration: with 65000 ms, -500 becomes 0 and 70000
    // becomes 65000.
    position = Math.max(0, Math.min(position, player.getDuration()));
    player.seekTo(position);
    showPosition(position);
  }

  private void showPosition(int position) {
    // Progress is in milliseconds because onPrepared set both maximums to the duration.
    seekBar.setProgress(position);
    bottomProgressBar.setProgress(position);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    prepared = true;
    // Setting the maximum to the duration makes both bars count in milliseconds.
    seekBar.setMax(mp.getDuration());
    bottomProgressBar.setMax(mp.getDuration());
    callback.onPrepared(this);
    if (autoPlay) start();
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    callback.onBuffering(percent);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The updater stops on its next run because the player is no longer playing.
    playPause.setImageResource(android.R.drawable.ic_media_play);
    callback.onCompletion(this);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    callback.onError(this, new Exception("MediaPlayer error " + what + ", extra " + extra));
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    // fromUser filters out the setProgress calls from showPosition, which would otherwise seek
    // again on every update.
    if (fromUser && prepared) seekTo(progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) { }

  @Override
  public void onStopTrackingTouch(SeekBar bar) { }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    surface = new Surface(texture);
    player.setSurface(surface);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    surface = null;
    player.setSurface(null);
    // Returning true lets the TextureView release the SurfaceTexture; the player was detached from
    // it just before.
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) { }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture texture) { }
}
