/*
 * Plays the channel whose row was clicked, using the row's tag to find the channel in the current
 * group, and records its URL as sourceUrl before playing.
 */
package bridenia;

import android.view.View;

class ChannelClickListener implements View.OnClickListener {
  final XLVideoPlayer player;

  ChannelClickListener(XLVideoPlayer player) {
    this.player = player;
  }
  public void onClick(View v) {
    player.currentChannelTag = ((String)v.getTag());
    // A tag such as "c-3" gives index 3; a tag without a dash throws here.
    int i = Integer.parseInt(player.currentChannelTag.split("-")[1]);
    String url = player.groupMap.get(Integer.valueOf(player.groupIndex)).channel.get(i).gourl;
    player.sourceUrl = url;
    player.play(url);
  }
}
