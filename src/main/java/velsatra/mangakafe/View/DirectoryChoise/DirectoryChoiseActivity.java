/*
 * Shows a browsable list of the folders (and optionally files) under a starting directory and lets
 * the user confirm one as the download folder. onCreate binds the views, creates a
 * DirectoryChoisePresenter, then builds the screen. The presenter supplies the starting folder and
 * filters and names the entries; on confirm it stores the choice and finishes with RESULT_OK.
 * Moving into another folder does not refresh this screen: it starts a fresh instance with the new
 * path and the same flags in the intent extras, then finishes itself.
 */
package velsatra.mangakafe.View.DirectoryChoise;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.util.ArrayList;

public class DirectoryChoiseActivity extends ListActivity implements DirectoryChoiseView {

    /**
     * Defaults used when no extras arrive; loadDirectory overwrites both from the intent whenever
     * extras exist, so a navigated-to instance inherits them.
     */
    private boolean showHidden = false;
    private boolean onlyDirs = true;
    /**
     * Extra keys shared between successive instances of this chooser when it reopens itself on
     * another folder.
     */
    public static final String START_DIR = "startDir";
    public static final String ONLY_DIRS = "onlyDirs";
    public static final String SHOW_HIDDEN = "showHidden";

    /**
     * Not injected: initUi takes it from ListActivity's own list view after the layout is set.
     */
    ListView directory_choise_list;
    @InjectView(R.id.directory_choise_button)
    Button directory_choise_button;
    @InjectView(R.id.directory_choise_text)
    TextView directory_choise_text;

    private File dir;

    private Activity mActivity;
    private DirectoryChoisePresenter presenter;

    /**
     * The layout must be set before initUi injects views, and the presenter must exist before
     * loadDirectory asks it for the starting folder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_choise);
        mActivity = this;
        initUi();
        initPresenter();
        loadDirectory();
    }

    private void initPresenter(){
        presenter = new DirectoryChoisePresenter(this);
        presenter.attachView(this);
    }

    private void loadDirectory() {

        final Bundle extras = mActivity.getIntent().getExtras();
        // Start from the folder saved in preferences, or the external storage root; a START_DIR
        // extra replaces it only if it names an existing directory.
        dir = presenter.getactiveDir();

        if (extras != null) {
            String preferredStartDir = extras.getString(START_DIR);
            showHidden = extras.getBoolean(SHOW_HIDDEN, false);
            onlyDirs = extras.getBoolean(ONLY_DIRS, true);

            if (preferredStartDir != null) {
                File startDir = new File(preferredStartDir);
                if (startDir.isDirectory()) {
                    dir = startDir;
                }
            }
        }

        directory_choise_text.setText(dir.getAbsolutePath());

        String buttonName;
        buttonName = dir.getName();
        // The filesystem root has an empty name, so the label falls back to "/".
        if (buttonName.length() == 0) {
            buttonName = "/";
        }
        directory_choise_button.setText("Klasörü seç '" + buttonName + "'");
        directory_choise_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirms the folder currently shown; the presenter saves it with "/Mangalar/"
                // appended and finishes this activity.
                presenter.returnDir(dir.getAbsolutePath());
            }
        });

        directory_choise_list.setTextFilterEnabled(true);

        // An unreadable folder only shows a toast and no adapter is set, but the confirm button
        // above still works.
        if (!dir.canRead()) {
            Context context = getApplicationContext();
            String failMsg = "Could not read folder contents.";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, failMsg, duration);
            toast.show();
        } else {
            // Entries are filtered by the flags and sorted; names puts "/..." at index 0, so list
            // position p maps to files.get(p - 1).
            final ArrayList<File> files = presenter.filter(dir.listFiles(), onlyDirs, showHidden);

            final String[] names = presenter.names(files);

            ArrayAdapter<String> directoryList = new ArrayAdapter<String>(this,
                    R.layout.item_listview_single, names);
            setListAdapter(directoryList);

            directory_choise_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String path;

                    // Position 0 goes up one level, except at the external storage root, where the
                    // tap is ignored so browsing cannot climb above it.
                    if (position == 0) {
                        if (dir.getAbsolutePath().equalsIgnoreCase(
                                Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            return;
                        } else {
                            path = dir.getParentFile().getAbsolutePath();
                        }
                    } else {
                        path = files.get(position - 1).getAbsolutePath();
                    }

                    // Only reachable when files are listed (onlyDirs false): tapping a file
                    // neither selects nor opens anything.
                    if (position > 0 && !files.get(position - 1).isDirectory()) {
                        /* Do nothing. */
                        return;
                    }

                    // Reopens the chooser on the new folder with the same flags, then finishes
                    // this instance so chooser screens do not pile up in the back stack.
                    Intent intent = new Intent(DirectoryChoiseActivity.this, DirectoryChoiseActivity.class);
                    intent.putExtra(START_DIR, path);
                    intent.putExtra(SHOW_HIDDEN, showHidden);
                    intent.putExtra(ONLY_DIRS, onlyDirs);
                    startActivityForResult(intent, velsatra.mangakafe.Const.Activity.RQ_DIRECTORY_CHOISE);
                    finish();

                }
            });
        }
    }


    private void initUi() {
        ButterKnife.inject(this);
        directory_choise_list = getListView();
    }


    @Override
    public void showToast(String text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(mActivity.getApplicationContext(), text, duration);
        toast.show();
    }

    /**
     * The refresh and view-type callbacks from the shared view interface have no role in this
     * chooser and do nothing.
     */
    @Override
    public void hideRefresh() {

    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void changeViewType(boolean toGridView) {

    }

    /**
     * Empty override: the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRefresh() {

    }
}
