/*
 * Builds a Volley request queue over an Apache HTTP client that has its own cookie store, so
 * cookies from earlier responses go out on later requests made through the same instance.
 * Responses are cached on disk in the context's cache directory, and threadPoolSize sets the
 * number of network dispatcher threads. The queue stays idle until start is called, and stop halts
 * it.
 */
package velsatra.mangakafe.Helper.Volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonRestQueue {

    private RequestQueue mRequestQueue;
    private Context mContext;

    public JsonRestQueue(int threadPoolSize, Context context) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        mContext = context;
        CookieStore cookieStore = new BasicCookieStore();
        httpclient.setCookieStore(cookieStore);
        HttpStack httpStack = new HttpClientStack(httpclient);
        // The context must be non-null here because its cache directory backs the disk cache.
        Cache cache = new DiskBasedCache(mContext.getCacheDir());
        Network network = new BasicNetwork(httpStack);
        mRequestQueue = new RequestQueue(cache, network, threadPoolSize);
    }

    public RequestQueue getQueue () {
        return mRequestQueue ;
    }

    public void start() {
        mRequestQueue.start();
    }

    public void stop() {
        mRequestQueue.stop();
    }
}
