// Stand-in for the Facebook sign-in SDK, written for this project (sign-in services are not rebuilt):
// a plain sign-in screen with no network. getSignInIntent opens it, the user types a name and an
// e-mail address, and getProfile reads them back from its result, with an id made from the e-mail
// and a picture address on www.facebook.com (which stubs/hosts maps to the stand-in server).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookSignIn extends Activity {

    /** The signed-in user's profile. */
    public static class Profile {
        public String id, name, email, pictureUrl;
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(context, FacebookSignIn.class);
    }

    public static Profile getProfile(Intent data) {
        Profile profile = new Profile();
        profile.name = data.getStringExtra("name");
        profile.email = data.getStringExtra("email");
        profile.id = String.valueOf(100000 + (profile.email.toLowerCase().hashCode() & 0xffffff));
        profile.pictureUrl = "http://www.facebook.com/" + profile.id + "/picture.png";
        return profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText name = new EditText(this), email = new EditText(this);
        name.setHint("Ad Soyad");
        email.setHint("E-posta");
        Button signIn = new Button(this);
        signIn.setText("Facebook ile giriş yap");
        signIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("name", name.getText().toString().trim())
                    .putExtra("email", email.getText().toString().trim()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(email);
        layout.addView(signIn);
        setContentView(layout);
    }
}
