package velsatra.mangakafe.View.DirectoryChoise;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads and saves the download-folder preference and builds the folder listing for the chooser.
 */
public class DirectoryChoisePresenter extends BasePresenter<DirectoryChoiseView> {

    private Activity mActivity;
    private SharedPreferences preferences;

    public static final String CHOSEN_DIRECTORY = "chosenDir";

    public DirectoryChoisePresenter(Activity activity) {
        mActivity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void returnDir(String Dir) {
        // Store the chosen download folder and close the chooser with RESULT_OK
        SharedPreferences.Editor prefEditor = preferences.edit();
        // "/Mangalar/" is appended to the choice: picking /sdcard stores /sdcard/Mangalar/, and the
        // next chooser starts at /sdcard again (getactiveDir).
        prefEditor.putString(mActivity.getString(R.string.view_settings_key_download_dir), Dir + "/Mangalar/");
        // commit writes synchronously, before the activity finishes.
        prefEditor.commit();

        Intent returnIntent = new Intent();

        mActivity.setResult(Activity.RESULT_OK, returnIntent);

        mActivity.finish();

    }

    /**
     * fileArr must not be null. It drops files when onlyDirs is set and hidden entries unless
     * showHidden, then sorts by path.
     */
    public ArrayList<File> filter(File[] fileArr, boolean onlyDirs, boolean showHidden) {
        ArrayList<File> files = new ArrayList<File>();

        for (File file : fileArr) {
            if (onlyDirs && !file.isDirectory()) {
                continue;
            }
            if (!showHidden && file.isHidden()) {
                continue;
            }
            files.add(file);
        }

        Collections.sort(files);
        return files;
    }

    public String[] names(ArrayList<File> files) {
        // One extra slot for the "/..." parent row, so names[i] belongs to files[i-1]. Three
        // folders give four names.
        String[] names = new String[files.size() + 1];
        int i = 0;
        names[i++] = "/...";
        for (File file : files) {
            names[i++] = file.getName();
        }

        return names;

    }

    public File getactiveDir() {
        String downloadPath = preferences.getString(mActivity.getString(R.string.view_settings_key_download_dir), "");
        File dir;

        // A missing or empty preference falls back to the external storage root. A stored folder
        // is the chosen one plus "/Mangalar/", so the chooser starts at the chosen one.
        if (downloadPath.isEmpty()) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = new File(downloadPath).getParentFile();
        }

        return dir;
    }

}
