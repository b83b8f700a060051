/*
 * Application class that records itself in a static field on creation and owns a single Volley
 * request queue. The queue is created lazily by the first addToRequestQueue call. Each request is
 * tagged before it is queued, and an empty or missing tag is replaced by this class's simple name.
 */
package org.selteza.bellthecat.support;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that every request of the app goes through.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public static AppController instance;

    public RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is written under the class lock.
        synchronized (AppController.class) {
            instance = this;
        }
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // The queue is created on first use from the application context rather than in onCreate;
        // the null check itself is not locked.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
