/*
 * Static helpers used across the app's screens: keyboard, dialogs, runtime permissions, package
 * and device info, MD5 hashing, connectivity, size and cleanup of downloaded pages, a blocking
 * HTTP GET, media path lookup and starting services. The methods share no state; each takes the
 * Activity or Context it works on. getCacheSize reads the default folder that
 * UtilsDownloadHelper.getDownloadDir falls back to, and startServiceFromName builds on
 * servisCalisiyorMu.
 */
package velsatra.mangakafe.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import velsatra.mangakafe.GeneralClass;

import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilsGeneral
{

    public static void hideKeyboard(Activity mActivity)
    {
        InputMethodManager imm = (InputMethodManager)mActivity. getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = mActivity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(mActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean servisCalisiyorMu(Activity mActivity,Class className)
    {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names with each running service the ActivityManager reports;
        // Integer.MAX_VALUE asks for all of them.
        for (ActivityManager.RunningServiceInfo servis : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (className.getName().equals(servis.service.getClassName()))
            {
                return true;
            }
        }
        return false;

    }

    public static void showPermanentMessage(Activity mActivity,String message)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        // The title and button text are Turkish literals, not resources, and the only button just
        // dismisses the dialog.
        alertDialog.setTitle("Bilgilendirme");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Anlaşıldı",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        alertDialog.show();
    }

    /**
     * Below Android M, permissions are granted at install, so PERMISSION_GRANTED is returned
     * without a check. On M and later the returned value is the state before the request, and the
     * user's answer arrives later in the activity's onRequestPermissionsResult with requestCode.
     */
    public static int checkPermissionManuel(Activity mActivity,String permisson,int requestCode)
    {
        int permissionResult = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionResult = mActivity.checkSelfPermission(permisson);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(new String[] {permisson},
                        requestCode);

            }
        }
        return permissionResult;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
        }
    }
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission and may return null, for example on
        // devices without telephony.
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns the MD5 digest as lowercase hex, always 32 characters, or "" if MD5 is unavailable.
     * The input is encoded with the platform default charset, so non-ASCII text hashes differently
     * where that charset differs.
     */
    public static final String convertMd5(String s)
    {
        String result = "";
        try
        {
            String MD5 = "MD5";
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF undoes sign extension, and the loop pads to two digits: byte
                // -1 gives "ff", and byte 10 gives "a", padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static Boolean networkControl(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network; all three checks must pass for true.
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    public static String getAppVersionName(Context mContext)
    {
        // Stays "" if the package lookup fails.
        String result = "";
        try
        {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
            result = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String getCacheSize(Activity mActivity)
    {
        long fileSize = 0;
        // Always measures the default Mangalar folder, not a directory chosen in settings that
        // UtilsDownloadHelper.getDownloadDir may return. A missing folder gives "0 Bytes".
        File root = new File(mActivity.getApplicationContext().getDir("filesdir", Context.MODE_PRIVATE) + "/Mangalar/");
        if(root.isDirectory())
        {
            fileSize += getDirSize(root);
        }
        return readableFileSize(fileSize);
    }

    /**
     * Sums file lengths recursively; directories themselves add nothing.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file!=null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    public static String readableFileSize(long size)
    {
        String hrSize = "";
        if (size <= 0) return "0 Bytes";
        String[] units = new String[] { "Bytes", "kB", "MB", "GB", "TB" };
        // digitGroups is the power of 1024 at or below size. For 1536, log10(1536)/log10(1024) ≈
        // 1.06 truncates to 1, so 1536/1024 = 1.5 and the result is "1.5 kB"; 500 gives 0 and "500
        // Bytes".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        hrSize = new DecimalFormat("#,##0.#").format(size/ Math.pow(1024, digitGroups))  + " "+units[digitGroups];
        return hrSize;

    }

    public static void sendMail(Activity mActivity)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@comicreader.example", null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Lütfen yardımcı olur musunuz?");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lütfen görüşlerinizi buraya yazınız");
        mActivity.startActivity(Intent.createChooser(emailIntent, "Mail aracı"));
    }

    /**
     * Deletes regular files at every depth but leaves the directory tree in place. The returned
     * File is null in every case, since dosya is only set from recursive calls that themselves
     * return null.
     */
    public static File deleteFiles(File dir)
    {
        File dosya = null;
        if(dir.isDirectory())
        {
            for(File file : dir.listFiles())
            {
                if(file!=null && file.isDirectory())
                {
                    dosya = deleteFiles(file);
                }
                else if(file!=null && file.isFile())
                {
                    file.delete();
                }
            }
        }
        return  dosya;

    }

    public static void likeApplication(Activity mActivity)
    {
        try
        {

            // Tries the native app link first. When no app handles that scheme, startActivity
            // throws ActivityNotFoundException and the web page opens instead.
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            mActivity.startActivity(facebookIntent);
        } catch(Exception e)
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/comicreaderapp")));
        }

    }
    /**
     * Builds a plain-text report with one "Label: value" per line. If the package lookup fails,
     * the version lines are replaced by a message with no trailing newline, so "Phone Model"
     * follows on the same line.
     */
    public static  String deviceInfo(Context context)
    {
        final StringBuilder result = new StringBuilder();
        final String newLine = "\n";

        result.append("Dil: ");
        result.append(Locale.getDefault());
        result.append(newLine);

        try
        {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            result.append("Version: ");
            result.append(pi.versionName);
            result.append(newLine);
            result.append("Package: ");
            result.append(pi.packageName);
            result.append(newLine);
        } catch(Exception e)
        {
            Log.e("CustomExceptionHandler", "Error", e);
            result.append("Could not get Version information for ");
            result.append(context.getPackageName());
        }

        result.append("Phone Model: ");
        result.append(android.os.Build.MODEL);
        result.append(newLine);
        result.append("Android Version: ");
        result.append(android.os.Build.VERSION.RELEASE);
        result.append(newLine);
        result.append("Board: ");
        result.append(android.os.Build.BOARD);
        result.append(newLine);
        result.append("Brand: ");
        result.append(android.os.Build.BRAND);
        result.append(newLine);
        result.append("Device: ");
        result.append(android.os.Build.DEVICE);
        result.append(newLine);
        result.append("Host: ");
        result.append(android.os.Build.HOST);
        result.append(newLine);
        result.append("ID: ");
        result.append(android.os.Build.ID);
        result.append(newLine);
        result.append("Model: ");
        result.append(android.os.Build.MODEL);
        result.append(newLine);
        result.append("Product: ");
        result.append(android.os.Build.PRODUCT);
        result.append(newLine);
        result.append("Type: ");
        result.append(android.os.Build.TYPE);
        result.append(newLine);


        return result.toString();
    }

    public static String getUrlFileName(String url)
    {
        // Takes the segment after the last "/", so ".../12/03.jpg" gives "03.jpg". Because split
        // drops trailing empty strings, a URL ending in "/" yields the segment before it, and a
        // query string stays attached.
        return url.split("/")[url.split("/").length-1];
    }

    public static void createVolleyError(Context mContext,VolleyError error)
    {
        if(mContext!=null)
        {
            StringBuilder message = new StringBuilder();

            // A null error gives an empty toast, and a null context shows nothing.
            if (error != null) {
                message.append("[").append(error.toString()).append("]");
            }

            Toast.makeText(mContext, message.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A blocking GET that returns the body, or "" on IOException; on the main thread Android
     * throws NetworkOnMainThreadException. The connection manager is shut down in finally, so each
     * call uses a fresh client.
     */
    public  static String standartGetHttp(String urlAddress)
    {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();

        HttpGet httpGet = new HttpGet(urlAddress);

        try
        {
            HttpResponse httpResponse = httpclient.execute(httpGet);
            result = convertInputStreamToString(httpResponse.getEntity().getContent());

        } catch (IOException e)
        {
            Log.d("standartGetHttp",e.getLocalizedMessage());
        } finally
        {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". The reader decodes with the
     * platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }


    /**
     * Returns true if the service was already running, and false if it had to be started here.
     */
    public static boolean startServiceFromName(Class className,Activity mActivity)
    {
        boolean result = true;
        Intent i = new Intent(mActivity,className);
        if(!servisCalisiyorMu(mActivity,className))
        {
            mActivity.startService(i);
            result = false;
        }
        return result;
    }

    public static boolean userIsLogged()
    {
        // True when a user item exists and the Id of its first current_user entry is not 2; an
        // empty current_user list throws.
        return  (GeneralClass.getInstance().getUserItem()!=null &&
                GeneralClass.getInstance().getUserItem().current_user.get(0).Id!=2);
    }

    public static String getRealPathFromURI(Uri contentUri,Activity mActivity)
    {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);
        // Returns null when the resolver gives no cursor or the cursor has no row.
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                result = cursor.getString(column_index);
            cursor.close();
        }
        return  result;
    }

    public static void openUrl(Activity mActivity,String downloadLink)
    {
        // Any URI scheme is passed through, and when no app handles it startActivity throws
        // ActivityNotFoundException.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
    }

}
