/*
 * Keeps the RQ_ integer codes in one place; all five values differ, so comparisons cannot confuse
 * them.
 */
package velsatra.mangakafe.Const;

public class Activity {

    public static final int RQ_COMMENT = 5785;
    public static final int RQ_DIRECTORY_CHOISE = 7852;
    public static final int RQ_FILTER = 97;
    public static final int RQ_SIGN_IN = 9001;
    public static final int RQ_FOREGROUND_SERVICE = 101;

}
