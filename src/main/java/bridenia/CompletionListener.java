/*
 * Moves playback forward when a source ends, using shared player state. It first steps pathIndex
 * through paths, then steps to the next channel of groupIndex's group via findChannelIndex. Each
 * step sets sourceUrl before play, so ErrorListener's retries reuse the same URL.
 */
package bridenia;

import android.content.Intent;
import android.view.View;

import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.R;
import com.bririvex.tp.entity.Channel;
import com.bririvex.tp.entity.Group;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener
  implements IMediaPlayer.OnCompletionListener
{
  final XLVideoPlayer player;

  CompletionListener(XLVideoPlayer player)
  {
    this.player = player;
  }

  /**
   * Clears the download cache, then plays the next entry in paths. After the last entry it plays
   * the next channel in the current group, and with none left it opens MoiesViewActivity and
   * closes.
   */
  public void onCompletion(IMediaPlayer mp)
  {
    // Cache clearing runs on every completion, before the next source is chosen.
    XLVideoPlayer.clearCache();
    player.findViewById( R.id.tip).setVisibility( View.VISIBLE);

    // pathIndex is advanced before the test. With two paths and pathIndex 1 it becomes 2, so the
    // channel branch is taken.
    player.pathIndex++;
    if ((player.paths == null) || (player.pathIndex >= player.paths.length))
    {
      if (player.groupMap != null)
      {
        int pos = player.findChannelIndex();
        Group group = player.groupMap.get(Integer.valueOf(player.groupIndex));
        ArrayList<Channel> channels = group.channel;
        // With 5 channels and pos 4 there is no next channel, so the player falls through to
        // opening MoiesViewActivity.
        if ((group.channel != null) && (pos + 1 < channels.size()))
        {
          player.findViewById( R.id.tip).setVisibility( View.VISIBLE);

          player.sourceUrl = channels.get(1 + pos).gourl;
          player.play(player.sourceUrl);
          return;
        }
      }
      Intent intent = new Intent(player, MoiesViewActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      player.startActivity(intent);
      // The player closes only after the next screen has been launched.
      player.finish();
    }
    else
    {
      player.findViewById( R.id.tip).setVisibility( View.VISIBLE);

      player.sourceUrl = player.paths[player.pathIndex];
      player.play(player.sourceUrl);
    }
  }
}
