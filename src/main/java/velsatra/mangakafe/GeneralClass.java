package velsatra.mangakafe;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.HashMap;

import velsatra.mangakafe.Model.FaceBookInfo;
import velsatra.mangakafe.Model.UploadGrup;
import velsatra.mangakafe.Model.User;
import velsatra.mangakafe.Utils.UtilsImage;

/**
 * The application: sets up the database and the image loader before any screen, and holds the
 * signed-in user and the translation groups for the whole process.
 */
public class GeneralClass extends Application {

    private static GeneralClass instance;

    private FaceBookInfo faceBookInfo;
    private User userItem;
    private final HashMap<Integer, UploadGrup> ceviriGrup = new HashMap<Integer, UploadGrup>();
    private File cacheDir;

    public static GeneralClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(UtilsImage.createDisplayImageOptions())
                .build());
    }

    public FaceBookInfo getFaceBookInfo() {
        return faceBookInfo;
    }

    public void setFaceBookInfo(FaceBookInfo faceBookInfo) {
        this.faceBookInfo = faceBookInfo;
    }

    public User getUserItem() {
        return userItem;
    }

    public void setUserItem(User userItem) {
        this.userItem = userItem;
    }

    public HashMap<Integer, UploadGrup> getCeviriGrup() {
        return ceviriGrup;
    }

    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Screen views are only logged here; no analytics service is part of this build.
     */
    public void trackScreenView(String screenName) {
        Log.i("GeneralClass", "screen: " + screenName);
    }
}
