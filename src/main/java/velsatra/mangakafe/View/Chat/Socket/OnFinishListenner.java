/*
 * Callback contract for handing a received text response to a listener.
 */
package velsatra.mangakafe.View.Chat.Socket;

public interface OnFinishListenner {
    void onReceive(String response);
}
