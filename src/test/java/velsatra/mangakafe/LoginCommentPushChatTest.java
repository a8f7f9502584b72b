package velsatra.mangakafe;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.login.FacebookSignIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.Login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginCommentPushChatTest {

    @Before
    public void setUp() {
        StubServer.start();
        GeneralClass.getInstance().setUserItem(null);
        GeneralClass.getInstance().setFaceBookInfo(null);
    }

    /** Signs in on the login screen through the Facebook stand-in's screen and waits for the server's answer. */
    private static Activity login(String name, String email) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_facebook).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<FacebookSignIn> fb = Robolectric.buildActivity(FacebookSignIn.class, signIn).setup();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) fb.get().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(name);
        ((TextView) form.getChildAt(1)).setText(email);
        form.getChildAt(2).performClick();
        assertTrue(fb.get().isFinishing());
        shadowOf(login).receiveResult(signIn, shadowOf(fb.get()).getResultCode(), shadowOf(fb.get()).getResultIntent());
        Screens.until(UtilsGeneral::userIsLogged);
        return login;
    }

    @Test
    public void loginRegistersTheUserAndShowsThemInTheDrawer() throws Exception {
        assertFalse(UtilsGeneral.userIsLogged());
        Activity login = login("Deniz Ak", "deniz@example.com");

        JsonObject stored = StubServer.users().get(StubServer.users().size() - 1);
        assertEquals("deniz@example.com", stored.get("UserMail").getAsString());
        assertEquals(stored.get("Id").getAsInt(), GeneralClass.getInstance().getUserItem().current_user.get(0).Id);
        assertEquals("Deniz Ak", GeneralClass.getInstance().getFaceBookInfo().name);
        assertTrue(stored.get("profile_picture").getAsString().endsWith(".png"));
        assertEquals("Deniz Ak", ((TextView) login.findViewById(R.id.nav_username)).getText().toString());
        assertEquals("Deniz Ak olarak giriş yaptınız.", ((TextView) login.findViewById(R.id.login_info)).getText().toString());
    }
}
