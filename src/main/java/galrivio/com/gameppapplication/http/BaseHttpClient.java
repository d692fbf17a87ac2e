/*
 * Performs blocking HTTP requests and wraps every outcome in an HttpResponse instead of throwing.
 * POST requests and image downloads go through HttpURLConnection with the connect timeout and the
 * custom headers. Plain GET requests go through OkHttp with the same headers, and getAs adds JSON
 * parsing on top of get. Android forbids network calls on the main thread, so these methods run on
 * a background thread, as AsyncHttpClient arranges.
 */
package galrivio.com.gameppapplication.http;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import galrivio.com.gameppapplication.util.MiscUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpClient {
    private static final String TAG = "BaseHttpClient";
    /**
     * Applied only as the connect timeout of the HttpURLConnection paths; get does not use it.
     */
    private int timeoutMs = 10000;

    /**
     * Sent with every request; subclasses may replace the whole map.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    public BaseHttpClient(int timeout) {
        timeoutMs = timeout;
    }

    public BaseHttpClient() {

    }

    /**
     * Marks success only for a 200 response. Any other code keeps its statusCode with an empty
     * body, and an exception leaves statusCode 0 with error set. Example: a 404 gives statusCode
     * 404, success false and body "".
     */
    public HttpResponse post(String urlStr, String data) {
        HttpResponse result = new HttpResponse();
        StringBuilder str = new StringBuilder();
        Log.d(TAG, "post: urlStr=" + urlStr);
        Log.d(TAG, "post: data=" + data);

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(timeoutMs);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", data.length() + "");
            // Custom headers are set after the defaults, so a custom header with the same name
            // overrides them.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(data.getBytes());
            outputStream.close();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String line = null;
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
                reader.close();
                result.statusCode = 200;
                result.success = true;
            } else {
                result.statusCode = responseCode;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.error = e.toString();
        } catch (ProtocolException e) {
            e.printStackTrace();
            result.error = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result.error = e.toString();
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Log.d(TAG, "post: result=" + str.toString());
        // body is never null here; on failure it is the empty string.
        result.body = str.toString();
        return result;
    }


    /**
     * Returns null for a request that threw, a non-200 code or an empty body; otherwise it returns
     * whatever MiscUtils.fromJson yields for clazz.
     */
    public <T> T getAs(String urlStr, Class<T> clazz) {
        HttpResponse result = get(urlStr);
        if (result == null || !result.success || TextUtils.isEmpty(result.body)) {
            return null;
        } else {
            return parseJson(result.body, clazz);
        }
    }

    public HttpResponse get(String urlStr) {
        HttpResponse result = new HttpResponse();

        // Creates a new OkHttpClient on each call, which uses OkHttp's own default timeouts rather
        // than timeoutMs.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(urlStr)
                .headers(Headers.of(headers))
                .build();

        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 200) {
                result.body = response.body().string();
                result.success = true;
                Log.d(TAG, "get: response=" + result.body);
            } else {
                // On a non-200 code body stays null, unlike post, which returns the empty string.
                result.success = false;
            }
            result.statusCode = response.code();
        } catch (IOException e) {
            e.printStackTrace();
            result.error = e.toString();
        }

        Log.d(TAG, "get: url=" + urlStr);

        return result;
    }

    private <T> T parseJson(String json, Class<T> clazz) {
        return MiscUtils.fromJson(json, clazz);
    }

    /**
     * Follows the same outcome rules as post, except that a 200 body is decoded into result.bitmap
     * and body stays null.
     */
    public HttpResponse getBitmap(String urlStr) {
        HttpResponse result = new HttpResponse();
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(timeoutMs);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                // BitmapFactory returns null for bytes it cannot decode, so success can be true
                // while bitmap is null.
                result.bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                result.statusCode = 200;
                result.success = true;
            } else {
                result.statusCode = responseCode;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.error = e.toString();
        } catch (ProtocolException e) {
            e.printStackTrace();
            result.error = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result.error = e.toString();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }


}
