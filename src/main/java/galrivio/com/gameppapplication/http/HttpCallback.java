/*
 * Receives the raw HttpResponse on the main thread after a request.
 */
package galrivio.com.gameppapplication.http;

public interface HttpCallback {
    void onResult(HttpResponse response);
}
