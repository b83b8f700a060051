/*
 * Sends a form-encoded POST with a token and image data through the app-wide Volley queue, after
 * checking that the token decrypts with AesCipher. Success and failure both reach the
 * ResponseCallback given at construction, tagged with the caller's type string so one callback can
 * serve several requests. Volley errors become one of two fixed messages. Any exception while
 * checking, building or queueing is reported as a third message posted to the main looper.
 */
package app.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.selteza.bellthecat.support.AppController;

public class ImageRequest {
    public ResponseCallback callback = null;

    /**
     * Each decrypt overwrites this cipher's fields, so one ImageRequest should not send from
     * several threads at once.
     */
    public AesCipher crypto = new AesCipher();

    public ImageRequest(ResponseCallback result, Context context) {
        this.callback = result;
    }

    public void sendRequest(final String url, final String token, final String imageData, final String type){
        try{

            // A token that does not decrypt aborts the request
            crypto.decrypt(token);
            Request<String> StrReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String s = (String) response;
                    if(callback != null){
                        // The type passed to sendRequest comes back unchanged, which lets the
                        // callback tell this reply from others.
                        callback.onResponse(s,type);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {
                    String error = "";
                    // Only NoConnectionError gets the connectivity message; timeouts, server
                    // errors and every other VolleyError get the generic one.
                    if (vError instanceof NoConnectionError) {
                        error = "No internet Access, Check your internet connection.";
                    } else {
                        error = "Poor Network Connection, Please Try Later";
                    }
                    if(callback != null){ callback.onError(error, type);}
                }
            }){

                @Override
                public Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("image", imageData);

                    return params;
                }

            };
            // Add the request to the RequestQueue
            StrReq.setShouldCache(false);
            String tag = AppController.TAG;
            AppController controller;
            // If no AppController instance exists yet, controller is null, and the next line
            // throws into the catch below, which reports it through onError.
            synchronized (AppController.class) {
                controller = AppController.instance;
            }
            // TokenRequest queues its requests under this same tag.
            controller.addToRequestQueue(StrReq, "string_req");

        }
        catch (Exception e){
            // A request that can't be made is reported like a failed one, after this call returns,
            // as Volley reports its errors.
            if(callback != null){
                // Posting to the main looper puts onError on the UI thread, the same thread
                // Volley's listeners use by default.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("Something went wrong, Please Try Later", type);
                    }
                });
            }
        }
    }
}
