package app.net.request;

import android.content.Context;
import android.util.Log;

import c.b.b.m;
import c.b.b.q;

import java.util.HashMap;
import java.util.Map;

import org.selteza.bellthecat.support.AppController;

public class TokenRequest {

    public ResponseCallback callback = null;

    public AesCipher crypto = new AesCipher();

    public TokenRequest(ResponseCallback result, Context context){
        this.callback = result;
    }

    public void sendRequest(final String url, final String token, final String type){
        try{

            // A token that does not decrypt aborts the request
            crypto.decrypt(token);
            Log.e("url", url);

            c.b.b.k StrReq = new c.b.b.s.g(1, url, new m.b_2() {
                @Override
                public void a(Object response) {
                    String s = (String) response;
                    if(callback != null){
                        callback.onResponse(s,type);
                    }
                }
            }, new m.a_2() {
                @Override
                public void a(q vError) {
                    String error = "";
                    if (vError instanceof c.b.b.j) {
                        error = "No internet Access, Check your internet connection.";
                    } else {
                        error = "Poor Network Connection, Please Try Later";
                    }
                    if(callback != null){callback.onError(error, type); }
                }
            }){

                @Override
                public Map<String, String> g(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);

                    return params;
                }

            };
            // Add the request to the RequestQueue
            StrReq.i = false;
            String tag = AppController.TAG;
            AppController controller;
            synchronized (AppController.class) {
                controller = AppController.instance;
            }
            controller.addToRequestQueue(StrReq, "string_req");
        }
        catch (Exception e){
        }
    }
}
