package velsatra.mangakafe.View.Settings;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
