/*
 * Callback contract through which SocketServer passes each received text chunk onward.
 */
package velsatra.mangakafe.View.Chat.Socket;

public interface SocketListener {

    void onReceive(String response);
}
