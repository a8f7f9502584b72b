/*
 * Collects form fields through chained setParam calls, which Volley reads back from getParams when
 * it encodes the body, and execute adds the request to the queue that JsonRest keeps. setContext
 * has to come before execute unless that shared queue already exists, because the queue is built
 * from the context on its first use.
 */
package velsatra.mangakafe.Helper.Volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded request whose reply is handed on as text; it runs on JsonRest's shared queue.
 */
public class FormRest extends StringRequest {

    private final Map<String, String> params = new HashMap<>();
    private Context mContext;

    public FormRest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public FormRest setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * A repeated name replaces the earlier value, because the fields live in a HashMap.
     */
    public FormRest setParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public void execute() {
        // The context is read only if the shared queue has not been made yet.
        JsonRest.sharedQueue(mContext).add(this);
    }
}
