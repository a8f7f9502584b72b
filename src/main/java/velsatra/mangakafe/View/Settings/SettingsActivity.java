package velsatra.mangakafe.View.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.DirectoryChoise.DirectoryChoiseActivity;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import com.activeandroid.query.Delete;

import java.io.File;

/**
 * Settings: the download folder (chosen in DirectoryChoiseActivity), the size of the downloaded
 * pages and clearing them, e-mail support and the like page.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    private TextView settings_download_dir;
    private TextView settings_cache_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings_download_dir = (TextView) findViewById(R.id.settings_download_dir);
        settings_cache_size = (TextView) findViewById(R.id.settings_cache_size);
        findViewById(R.id.settings_download_dir_choose).setOnClickListener(this);
        findViewById(R.id.settings_cache_clear).setOnClickListener(this);
        findViewById(R.id.settings_mail).setOnClickListener(this);
        findViewById(R.id.settings_like).setOnClickListener(this);
        showValues();
    }

    /**
     * The folder shown is the one downloads use: the stored choice or the default under the
     * app's private directory.
     */
    private void showValues() {
        settings_download_dir.setText(UtilsDownloadHelper.getDownloadDir(this));
        settings_cache_size.setText(UtilsGeneral.getCacheSize(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_download_dir_choose:
                startActivityForResult(new Intent(this, DirectoryChoiseActivity.class), velsatra.mangakafe.Const.Activity.RQ_DIRECTORY_CHOISE);
                break;
            case R.id.settings_cache_clear:
                // The pages go with their records, so the downloaded list does not show chapters
                // whose files are gone.
                UtilsGeneral.deleteFiles(new File(getDir("filesdir", Context.MODE_PRIVATE) + "/Mangalar/"));
                new Delete().from(DownloadedPage.class).execute();
                new Delete().from(DownloadedChapter.class).execute();
                showValues();
                break;
            case R.id.settings_mail:
                UtilsGeneral.sendMail(this);
                break;
            case R.id.settings_like:
                UtilsGeneral.likeApplication(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == velsatra.mangakafe.Const.Activity.RQ_DIRECTORY_CHOISE && resultCode == Activity.RESULT_OK)
            showValues();
    }
}
