/*
 * Lets the presenter add a received chat message and pass the signed-in user to the screen.
 */
package velsatra.mangakafe.View.Chat;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Chat;
import velsatra.mangakafe.Model.User;

public interface ChatView extends BaseView{
    void writeMessage(Chat chat);
    void updateUser(User user);
}
