package bridenia;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
  final XLVideoPlayer player;

  ErrorListener(XLVideoPlayer paramXLVideoPlayer) {
    player = paramXLVideoPlayer;
  }
  /**
   * Retries the same URL while retryCount lasts, but only if the position is under 2 ms. After
   * that it moves to the next entry in urls, or finishes when there is none.
   */
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    player.log("OnInfoListener");
    if (player.retryCount > 0) {
      --player.retryCount;
      if (player.videoView.getCurrentPosition() < 2)
        player.play(player.sourceUrl);
    } else if ((player.urls == null) || (player.urls.length == 0) || (player.urlIndex >= player.urls.length))
      player.finish();
    else {
      ++player.urlIndex;
      if (player.urlIndex >= player.urls.length) {
        player.finish();
        // Returning false lets the player report the error after finish.
        return false;
      }
      player.sourceUrl = player.urls[player.urlIndex];
      player.play(player.sourceUrl);
      player.findViewById(2131099695).setVisibility(0);
    }
    return true;
  }
}
