/*
 * Runs the chat screen: it builds the drawer layout, sets up a message list and hands all
 * connection work to a ChatPresenter that it creates and attaches as its view. The presenter
 * pushes parsed incoming messages back through writeMessage and the signed-in user through
 * updateUser, while the send button forwards typed text to the presenter. Lifecycle order matters:
 * onCreate creates the socket through beginConnection, onStart connects it and onStop disconnects
 * it.
 */
package velsatra.mangakafe.View.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.Chat;
import velsatra.mangakafe.Model.User;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.ChatAdapter;
import velsatra.mangakafe.View.Login.LoginActivity;

import butterknife.InjectView;
import butterknife.OnClick;

public class ChatActivity extends BaseActivity implements ChatView{

    private ChatAdapter adapter;
    @InjectView(R.id.main_message)EditText main_message;
    @InjectView(R.id.chat_message_list)ListView chat_message_list;
    @InjectView(R.id.main_sendmessage)Button main_sendmessage;
    private ChatPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout, so it must run before initUI, which uses the message list and toolbar
        // icons from it.
        super.onCreateDrawer(R.layout.activity_chat, this, this);
        initUI();
        initPresenter();
    }
    private void initUI(){
        // Both list/grid toggle icons are hidden because changeViewType does nothing on this
        // screen.
        super.toolbar_icon_listview.setVisibility(View.GONE);
        super.toolbar_icon_gridview.setVisibility(View.GONE);
        adapter = new ChatAdapter(mActivity, null, 0);
        chat_message_list.setAdapter(adapter);
    }
    private void initPresenter(){
        presenter = new ChatPresenter(this);
        // attachView must come before beginConnection, which reports the user and toasts through
        // the attached view.
        presenter.attachView(this);
        presenter.beginConnection();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Connects only if a socket was created and is not active. onStop disconnects.
        presenter.onStart();
    }
    @Override
    public void onStop() {
        presenter.onPause();
        super.onStop();
    }
    @Override
    public void changeViewType(boolean isListView) {
    }
    @Override
    public void showToast(String text) {
        showToastBase(text);
    }
    @Override
    public void hideRefresh() {
        hideRefreshBase();
    }
    @Override
    public void showRefresh() {
        showRefreshBase();
    }
    @Override
    public void writeMessage(Chat chat){
        adapter.add(chat);
        // The scroll is posted so it runs after the list has taken in the new row; selecting count
        // minus one shows the newest message, e.g. the 10th message at index 9.
        chat_message_list.post(new Runnable() {
            public void run() {
                chat_message_list.setSelection(chat_message_list.getCount() - 1);
            }
        });
    }
    public void updateUser(User user){
        // Only the first entry of current_user is used, and only its Id reaches the adapter.
        adapter.updateUserId(user.current_user.get(0).Id);
    }
    @OnClick(R.id.main_sendmessage)
    public void onSendMessage(View v) {
        if(UtilsGeneral.userIsLogged()) {
            // Whitespace-only text is ignored, but the text sent is the untrimmed original.
            if (!main_message.getText().toString().trim().isEmpty()) {
                presenter.sendMessage(main_message.getText().toString());
                // Cleared even when the message is dropped for lack of a socket or a connection.
                main_message.setText("");
                main_message.setFocusable(true);
            }
        }else{
            // Without a login nothing is sent; the user gets a toast and is taken to
            // LoginActivity.
            showToast("L\u00fctfen giri\u015f yap\u0131n\u0131z.");
            mActivity.startActivity(new Intent(mActivity.getApplicationContext(), LoginActivity.class));
        }
    }
    @Override
    public void onRefresh() {
    }
}
