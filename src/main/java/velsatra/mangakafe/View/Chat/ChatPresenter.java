/*
 * Bridges the chat screen to a socket server: it creates the SocketServer only when the device has
 * a network, registers itself as its listener, serialises outgoing messages as JSON and turns
 * incoming JSON back into Chat objects for the view. The view must be attached before
 * beginConnection or onStart, since both report through getView(). A null socketServer, left when
 * there was no network at creation, makes send, connect and disconnect do nothing.
 */
package velsatra.mangakafe.View.Chat;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Model.Chat;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsGson;
import velsatra.mangakafe.View.Chat.Socket.SocketListener;
import velsatra.mangakafe.View.Chat.Socket.SocketServer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Date;

public class ChatPresenter extends BasePresenter<ChatView> implements SocketListener {

    private SocketServer socketServer;
    private Activity mActivity;
    private GeneralClass generalClass;

    public ChatPresenter(Activity activity) {
        mActivity = activity;
    }

    public void sendMessage(String message) {
        if (socketServer == null) {
            return;
        }
        // Each message carries the device IMEI, the text, the send time as Date.toString() and the
        // name and Id of the first current user, so a user item must be present.
        Chat chat = new Chat();
        chat.IMEI = UtilsGeneral.getIMEI(mActivity.getApplicationContext());
        chat.message = message;
        chat.messageDate = String.valueOf(new Date());
        chat.userName = GeneralClass.getInstance().getUserItem().current_user.get(0).UserName;
        chat.userId = GeneralClass.getInstance().getUserItem().current_user.get(0).Id;
        socketServer.sendMessage(new Gson().toJson(chat));
    }

    public void onPause() {
        if (socketServer != null) {
            socketServer.disConnectServer();
        }
    }

    public void onStart() {
        // Again here, so a user who signed in from this screen sees their own messages on the right.
        if(GeneralClass.getInstance().getUserItem()!= null)
            getView().updateUser(GeneralClass.getInstance().getUserItem());
        if (socketServer != null && !socketServer.isActive()) {
            // The listener is set before connecting so incoming messages reach onReceive.
            socketServer.setSocketListener(this);
            socketServer.connectServer();
        }
    }

    @Override
    public void onReceive(String message) {
        Chat chat = null;
        try {
            // A message that does not parse, or parses to nothing, is dropped.
            chat = UtilsGson.createGson().fromJson(message, Chat.class);
        }catch (JsonParseException error){}
        if (chat != null)
            getView().writeMessage(chat);
    }

    public void beginConnection(){
        if(GeneralClass.getInstance().getUserItem()!= null)
            getView().updateUser(GeneralClass.getInstance().getUserItem());
        // Shown on every beginConnection call, before the network check.
        getView().showToast("Bu ekran beta a\u015famas\u0131ndad\u0131r.");
        if (!UtilsGeneral.networkControl(mActivity)) {
            getView().showToast(mActivity.getResources().getText(R.string.nonetwork).toString());
        } else {
            // Created only here; it connects later in onStart, on port 5000 at the address from
            // the chat_server_ip string.
            socketServer = new SocketServer(mActivity,
                    mActivity.getResources().getText(R.string.chat_server_ip).toString(),
                    5000);
        }
    }
}
