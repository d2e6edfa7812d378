/*
 * Posted by GroupListCallback after parsing, so the group panel is shown through the player's post
 * for overlayTimeout.
 */
package bridenia;

class ShowChannelsRunnable implements Runnable {
  final GroupListCallback callback;

  ShowChannelsRunnable(GroupListCallback callback) {
    this.callback = callback;
  }
  public void run() {
    this.callback.player.showGroupPanel(this.callback.player.overlayTimeout);
  }
}
