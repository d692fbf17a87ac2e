/*
 * Runs the blocking requests of BaseHttpClient on a shared thread pool and delivers each result on
 * the Android main thread. Every public method builds an HttpTask with a mode, a URL and an
 * optional form body, attaches an HttpCallback or a DataCallback, and queues the task on the
 * static executor. HttpTask is an inner class, so it calls this client's get, post, getAs or
 * getBitmap. It therefore uses the headers and timeout this client holds when the task runs, not
 * when it was queued.
 */
package galrivio.com.gameppapplication.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient extends BaseHttpClient {
    /**
     * One pool is shared by every client instance and sized to the processor count; requests
     * beyond that many wait in the pool's queue.
     */
    private static ExecutorService executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public AsyncHttpClient(int timeout) {
        super(timeout);
    }

    public AsyncHttpClient() {
    }

    public void getAsync(String urlStr, HttpCallback callback) {
        HttpTask task = new HttpTask(HttpTask.MODE_GET, urlStr);
        task.setCallback(callback);
        executor.execute(task);
    }

    public void getWithParamsAsync(String urlStr, HashMap<String, String> params,
                                   HttpCallback callback) {

        // The first pair opens the query with ? and later pairs join with &, so urlStr must not
        // already carry a query. Pair order follows HashMap iteration and is not fixed. Example:
        // /p with {a: "1 2"} becomes /p?a=1+2.
        int count = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if(count == 0) {
                urlStr += "?" + URLEncoder.encode(entry.getKey()) + "=" + URLEncoder.encode(entry.getValue());
            } else {
                urlStr += "&" + URLEncoder.encode(entry.getKey()) + "=" + URLEncoder.encode(entry.getValue());
            }
            count++;
        }

        HttpTask task = new HttpTask(HttpTask.MODE_GET, urlStr);
        task.setCallback(callback);
        executor.execute(task);
    }

    /**
     * Replaces the whole header map. Tasks read the field when they run, so a change also affects
     * requests that are already waiting.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Only this method uses the DataCallback branch of HttpTask.run, where getAs parses the body
     * into clazz.
     */
    public <T> void getObjectAsync(String urlStr, Class<T> clazz,
                                   DataCallback callback) {
        HttpTask task = new HttpTask(HttpTask.MODE_GET, urlStr);
        task.setDataCallback(callback,clazz);
        executor.execute(task);
    }

    public void postFormAsync(String urlStr, TreeMap<String, String> formMap, HttpCallback callback) {

        // Keys are appended as given and values are URL-encoded, in TreeMap key order. Example:
        // {b: "2", a: "x y"} yields "&a=x+y&b=2".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : formMap.entrySet()) {
            form.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue()));
        }

        String sendText = form.toString();


        HttpTask task = new HttpTask(HttpTask.MODE_POST_FORM, urlStr, sendText);
        task.setCallback(callback);
        executor.execute(task);

    }

    /**
     * The decoded image arrives in HttpResponse.bitmap, while body stays null.
     */
    public void getBitmapAsync(String urlStr, HttpCallback callback) {
        HttpTask task = new HttpTask(HttpTask.MODE_BITMAP, urlStr);
        task.setCallback(callback);
        executor.execute(task);

    }


    /**
     * Holds one request's settings from construction until run. The response is written on the
     * worker thread and then read by the Runnable posted to the main thread.
     */
    public class HttpTask<T> implements Runnable {
        public static final int MODE_GET = 1;
        public static final int MODE_POST_FORM = 2;
        public static final int MODE_BITMAP = 3;

        private HttpCallback callback;
        private DataCallback dataCallback;
        private Class<?> responseType;
        private int mode;
        private HttpResponse response;
        private String url;
        private String formBody;

        public HttpTask(int mode, String url) {
            this.mode = mode;
            this.url = url;
        }

        public HttpTask(int mode, String url, String send) {
            this.mode = mode;
            this.url = url;
            this.formBody = send;
        }

        public HttpTask setCallback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public <T> HttpTask setDataCallback(DataCallback callback,
                                            Class<T> responseType) {
            this.dataCallback = callback;
            this.responseType = responseType;
            return this;
        }

        @Override
        public void run() {
            // Bound to the main looper, so callbacks run on the UI thread whichever pool thread
            // did the work.
            Handler handler = new Handler(Looper.getMainLooper());

            // An HttpCallback takes priority: when one is set, the DataCallback is never used.
            if(callback != null) {
                if (mode == MODE_GET) {
                    response = get(url);
                    Log.i("AsyncHttpClient", "run: " + response.body);
                } else if (mode == MODE_POST_FORM) {
                    response = post(url, formBody);
                } else if (mode == MODE_BITMAP) {
                    response = AsyncHttpClient.this.getBitmap(url);
                }

                // Posted after response is assigned, so the main-thread callback sees the finished
                // result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(response);
                    }
                });
            } else {
                // The DataCallback path handles only MODE_GET; for any other mode nothing is
                // posted.
                if(mode == MODE_GET) {
                    Object result = AsyncHttpClient.this.getAs(url, responseType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == MODE_GET) {
                                // getAs returns null on any failure or empty body, and that case
                                // is reported as onEmpty rather than as an error.
                                if (result != null) {
                                    dataCallback.onSuccess(result);
                                } else {
                                    dataCallback.onEmpty();
                                }
                            }
                        }
                    });
                }
            }

        }
    }
}
