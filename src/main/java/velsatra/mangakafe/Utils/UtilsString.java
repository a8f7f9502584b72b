/*
 * Small string helpers: joining two strings with a separator, wrapping a string in single quotes,
 * and turning HTML into plain text.
 */
package velsatra.mangakafe.Utils;

import android.os.Build;
import android.text.Html;

public class UtilsString {
    public static String addStr(String oldStr, String newStr, String seperetor) {
        String orj = oldStr;
        // An empty oldStr gets no separator, so addStr("", "b", ",") gives "b" and addStr("a",
        // "b", ",") gives "a,b".
        if (!orj.isEmpty()) {
            orj += seperetor;
        }
        return orj + newStr;
    }

    public static String QuotedStr(String str) {
        return "'" + str + "'";
    }

    public static String fromHtml(String str) {
        String result = null;
        // From API level N the two-argument form with legacy mode is used, and older levels fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            result = Html.fromHtml(str).toString();
        }
        return result;
    }
}
