/*
 * Implements BetterVideoCallback with empty bodies for all eight events, so a player can be given
 * a callback that reacts to nothing. Because the class is not final, a subclass can override only
 * the events it needs and inherit no-ops for the rest.
 */
package com.player.videoplayerhd.VideoPlayer.utility;

import com.player.videoplayerhd.VideoPlayer.BetterVideoCallback;
import com.player.videoplayerhd.VideoPlayer.BetterVideoPlayer;

/** Callback implementation that ignores every event. */
public class EmptyCallback implements BetterVideoCallback {

  public void onStarted(BetterVideoPlayer player) { }

  public void onPaused(BetterVideoPlayer player) { }

  public void onPreparing(BetterVideoPlayer player) { }

  public void onPrepared(BetterVideoPlayer player) { }

  public void onBuffering(int percent) { }

  public void onError(BetterVideoPlayer player, Exception e) { }

  public void onCompletion(BetterVideoPlayer player) { }

  public void onToggleControls(BetterVideoPlayer player, boolean isShowing) { }
}
