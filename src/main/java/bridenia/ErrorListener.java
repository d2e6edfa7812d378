package bridenia;

import android.view.View;

import com.bririvex.tp.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
  final XLVideoPlayer player;

  ErrorListener(XLVideoPlayer player) {
    this.player = player;
  }
  /**
   * Retries the same URL while retryCount lasts. After that it moves to the next entry in paths,
   * or finishes when there is none.
   */
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    player.log("OnInfoListener");
    if (player.retryCount > 0) {
      --player.retryCount;
      player.play(player.sourceUrl);
    } else if ((player.paths == null) || (player.paths.length == 0) || (player.pathIndex >= player.paths.length))
      player.finish();
    else {
      ++player.pathIndex;
      if (player.pathIndex >= player.paths.length) {
        player.finish();
        // Returning false lets the player report the error after finish.
        return false;
      }
      player.sourceUrl = player.paths[player.pathIndex];
      player.play(player.sourceUrl);
      player.findViewById(R.id.tip).setVisibility(View.VISIBLE);
    }
    return true;
  }
}
