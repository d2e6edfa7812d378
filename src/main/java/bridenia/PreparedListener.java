/*
 * Runs when the source is ready. It hides the tip, caches duration, resets pending seek state,
 * picks an audio track from the stored "lng" setting, then hides loading and starts playback.
 */
package bridenia;

import android.view.View;

import com.bririvex.tp.R;

import my.app.engine.utils.LogUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
  final XLVideoPlayer player;

  PreparedListener(XLVideoPlayer player) {
    this.player = player;
  }
  public void onPrepared(IMediaPlayer mp) {
    player.findViewById(R.id.tip).setVisibility(View.INVISIBLE);

    // SeekBarListener reads duration to turn percent progress into milliseconds.
    player.duration = player.videoView.getDuration();

    // Both are reset to 0 so a seek from the previous source does not carry over.
    player.pendingSeek = 0;
    player.seekBase = 0;

    // 按设置选择音轨: 1 中文, 2 英文
    String lngSetting = LogUtils.getString(player, "lng");
    ITrackInfo[] info = player.videoView.getTrackInfo();
    String language;
    // Setting "1" picks the first audio track tagged "chi" or "zh". If none matches, the player's
    // default track stays.
    if ((lngSetting != null) && (lngSetting.equals("1"))) {
      for (int i = 0; i < info.length; i++) {
        if (info[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
          language = info[i].getLanguage();
          System.out.println("aaa" + language);
          if (language.equals("chi")) {
            player.videoView.selectTrack(i);
            break;
          }
          if (language.equals("zh")) {
            player.videoView.selectTrack(i);
            break;
          }
        }
      }
    }else if ((lngSetting != null) && (lngSetting.equals("2"))) {
      // Setting "2" picks the first "eng" audio track. A missing or other setting leaves the track
      // choice to the player.
      for (int i = 0; i < info.length; i++) {
        if (info[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
          language = info[i].getLanguage();
          System.out.println("aaa" + language);
          if (language.equals("eng")) {
            player.videoView.selectTrack(i);
            break;
          }
        }
      }
    }

    player.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
    // Playback starts after track selection, so it begins on the chosen track.
    player.videoView.start();
  }
}
