/*
 * Builds a Volley request from a method, a URL, a target class and an optional JSON body, set up
 * through chained setters before execute sends it. Volley then calls getHeaders,
 * getBodyContentType and getBody to write the request. It calls parseNetworkResponse on a worker
 * thread to turn the reply into a T, and deliverResponse to hand that T to the listener. The
 * static queue is shared with FormRest and is made once, from the application context of the first
 * caller.
 */
package velsatra.mangakafe.Helper.Volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import velsatra.mangakafe.Utils.UtilsGson;

/**
 * Volley request that posts a JSON string and parses the reply with Gson into the given class;
 * String.class hands on the raw body. Without setRequestQueue it runs on one shared Volley queue.
 */
public class JsonRest<T> extends Request<T> {

    /**
     * Made lazily by sharedQueue and kept for the whole process; both request classes in this
     * package add to it.
     */
    private static RequestQueue sharedQueue;

    private final Class<T> clazz;
    private final String body;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<>();
    private Context mContext;
    private RequestQueue requestQueue;
    /**
     * When true, the header keeps Volley's default form content type, but the bytes sent are still
     * the given string.
     */
    private boolean disableAppJson;

    public JsonRest(int method, String url, Class<T> clazz, String body, Response.Listener<T> listener,
                    Response.ErrorListener errorListener, boolean shouldCache) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        // Caching is off unless the seven-argument constructor asks for it; the six-argument one
        // always passes false.
        setShouldCache(shouldCache);
    }

    public JsonRest(int method, String url, Class<T> clazz, String body, Response.Listener<T> listener,
                    Response.ErrorListener errorListener) {
        this(method, url, clazz, body, listener, errorListener, false);
    }

    public JsonRest<T> setContext(Context context) {
        mContext = context;
        return this;
    }

    public JsonRest<T> setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
        return this;
    }

    public JsonRest<T> setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public JsonRest<T> setDisableAppJson(boolean disable) {
        disableAppJson = disable;
        return this;
    }

    public void execute() {
        // A queue given through setRequestQueue wins. Otherwise the shared queue is fetched and
        // remembered on this request.
        if (requestQueue == null)
            requestQueue = sharedQueue(mContext);
        requestQueue.add(this);
    }

    /**
     * Synchronized so that two first calls from different threads cannot each build a queue. The
     * context is read only on that first call, so a null context fails only then.
     */
    static synchronized RequestQueue sharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // By default the header says JSON, e.g. "application/json; charset=utf-8", to match the
        // body built below.
        return disableAppJson ? super.getBodyContentType() : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no bytes. Java requires every platform to support UTF-8, so the
            // catch branch exists only to satisfy the checked exception.
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header and falls back to UTF-8 when
            // the header names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // String.class skips Gson, so a plain-text reply is not rejected as malformed JSON;
            // any other class is filled by Gson from the JSON fields.
            T result = clazz == String.class ? (T) text : UtilsGson.createGson().fromJson(text, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Both an unknown charset and malformed JSON reach the error listener as a ParseError
            // and do not throw on the queue's thread.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
