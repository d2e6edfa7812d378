package bridenia;

import com.alibaba.fastjson.JSONObject;
import com.bririvex.tp.entity.Channel;
import com.bririvex.tp.entity.Group;

import java.util.HashMap;

import my.app.engine.callbacks.Callback;

/**
 * Parses the group-list JSON, keyed "0", "1", … at both levels, into player.groupMap, then shows the
 * channel list on the UI thread.
 */
class GroupListCallback implements Callback {
  final XLVideoPlayer player;

  GroupListCallback(XLVideoPlayer player) {
    this.player = player;
  }
  public void callback(Object result) {
    if (result == null)
      return;
    JSONObject json;
    try {
      // groupMap is replaced before parsing, and a parse failure clears it again.
      player.groupMap = new HashMap();
      json = JSONObject.parseObject((String)result);
      // Keys must be consecutive from "0". The first gap ends the loop.
      for (int i = 0; json.containsKey(String.valueOf(i)); ++i) {
        JSONObject itemJson = json.getJSONObject(String.valueOf(i));
        Group group = new Group();
        player.groupMap.put(i, group);
        group.title = itemJson.getString("stitle");
        group.id = String.valueOf(i);
        JSONObject list = itemJson.getJSONObject("list");
        for (int ii = 0; list.containsKey(String.valueOf(ii)); ++ii) {
          JSONObject channelJson = list.getJSONObject(String.valueOf(ii));
          Channel channel = JSONObject.parseObject(channelJson.toJSONString(), Channel.class);
          group.channel.add(channel);
        }
      }
      player.post(new ShowChannelsRunnable(this));
    } catch (Exception e) {
      e.printStackTrace();
      player.groupMap = null;
    }
  }
}
