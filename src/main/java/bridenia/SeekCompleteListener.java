/*
 * Hides the loading view once the player finishes a seek, since InfoListener shows it while
 * buffering.
 */
package bridenia;

import android.view.View;

import com.bririvex.tp.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
  final XLVideoPlayer player;

  SeekCompleteListener(XLVideoPlayer player) {
    this.player = player;
  }
  public void onSeekComplete(IMediaPlayer mp) {
    player.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
  }
}
