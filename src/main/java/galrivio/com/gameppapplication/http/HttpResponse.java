/*
 * Result holder; statusCode 0 with error set means the request threw.
 */
package galrivio.com.gameppapplication.http;

import android.graphics.Bitmap;

public class HttpResponse {
    public int statusCode = 0;
    public String body;
    public Bitmap bitmap;
    public boolean success = false;
    public String error;
}
