/*
 * Shows the signed-in user's name on start. A tap starts the Facebook sign-in screen and waits for
 * its result. A successful result becomes a FaceBookInfo carrying the device's GCM id, which is
 * posted as JSON to the server. A true Status in the parsed User stores both objects in
 * GeneralClass and refreshes the label and the profile.
 */
package velsatra.mangakafe.View.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Const.Activity;
import velsatra.mangakafe.Const.Api;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Helper.GCMHelper;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.FaceBookInfo;
import velsatra.mangakafe.Model.User;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.FacebookSignIn;
import com.google.gson.Gson;

/**
 * Sign-in screen: signs in with Facebook, registers the user with the server and keeps the user
 * and the Facebook data in GeneralClass, for the drawer header, comments and chat.
 */
public class LoginActivity extends BaseActivity {

    private TextView login_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen inside BaseActivity's drawer layout, which also provides the toolbar
        // icons that are hidden below.
        super.onCreateDrawer(R.layout.activity_login, null, this);
        initUI();
    }

    private void initUI() {
        // The list and grid toggles of the shared toolbar have no use on this screen.
        super.toolbar_icon_listview.setVisibility(View.GONE);
        super.toolbar_icon_gridview.setVisibility(View.GONE);
        login_info = (TextView) findViewById(R.id.login_info);
        findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult under RQ_SIGN_IN.
                startActivityForResult(FacebookSignIn.getSignInIntent(mActivity), Activity.RQ_SIGN_IN);
            }
        });
        showUser();
    }

    private void showUser() {
        // Runs only when userIsLogged reports a user; the name is taken from the first entry of
        // current_user.
        if (UtilsGeneral.userIsLogged())
            login_info.setText(GeneralClass.getInstance().getUserItem().current_user.get(0).UserName + " olarak giri\u015f yapt\u0131n\u0131z.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in or any other request code leaves the screen unchanged.
        if (requestCode == Activity.RQ_SIGN_IN && resultCode == RESULT_OK)
            register(FacebookSignIn.getProfile(data));
    }

    private void register(FacebookSignIn.Profile profile) {
        final FaceBookInfo info = new FaceBookInfo();
        info.userId = profile.id;
        info.name = profile.name;
        info.email = profile.email;
        info.profile_picture = profile.pictureUrl;
        // controlGCM(false) returns the helper itself, and its current registration id is sent
        // along with the profile.
        info.gcm = new GCMHelper(mActivity).controlGCM(false).getRegid();
        // The body is the FaceBookInfo serialised by Gson, and the reply is parsed into User.
        // Caching is off, and the request goes to the shared queue, which needs the context only
        // on its first use.
        new JsonRest<>(Request.Method.POST, Api.Base + Api.Kullanici_Kayit_Facebook, User.class, new Gson().toJson(info),
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // When Status is false, only a failure toast is shown, and GeneralClass
                        // keeps any user it held before.
                        if (user.Status) {
                            GeneralClass.getInstance().setFaceBookInfo(info);
                            GeneralClass.getInstance().setUserItem(user);
                            // The user is stored before showUser runs, because showUser reads the
                            // name back from GeneralClass.
                            getProfileInfo();
                            showUser();
                            showToastBase("Giri\u015f yap\u0131ld\u0131.");
                        } else {
                            showToastBase("Giri\u015f yap\u0131lamad\u0131.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, and a ParseError from JsonRest when the reply is not valid
                // User JSON, are passed to UtilsGeneral.createVolleyError.
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
            }
        }, false).setContext(mActivity.getApplicationContext()).execute();
    }
}
