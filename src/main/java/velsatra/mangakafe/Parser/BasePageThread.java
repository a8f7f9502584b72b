/*
 * Fetches one URL over HTTP when run and passes the response text to its callback, unless
 * makeTerminate was called before run reached its check.
 */
package velsatra.mangakafe.Parser;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Utils.UtilsGeneral;

public class BasePageThread extends Thread {

    public String TAG = getClass().getSimpleName();
    private String url;
    private CallBack callBack;
    private boolean isTerminate = false;

    public BasePageThread(String url) {
        this.url = url;
    }

    public void run() {
        // The flag is read once, before the fetch. Setting it later does not stop a fetch in
        // progress or the callback after it.
        if (!isTerminate) {
            String response = UtilsGeneral.standartGetHttp(url);
            if (callBack != null)
                callBack.DoAnyThink(response);
        }
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void makeTerminate() {
        this.isTerminate = true;
    }
}
