/*
 * Receives a request's outcome, and the second argument echoes that request's type tag.
 */
package app.net.request;

public interface ResponseCallback {
    public void onResponse(String result,String res_type);
    public void onError(String error,String req_type);
}
