package velsatra.mangakafe.View.Login;

import android.app.Activity;

public class LoginActivity extends Activity {
}
