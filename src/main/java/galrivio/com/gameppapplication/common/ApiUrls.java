/*
 * Builds news feed addresses from one base: the newest page, or the page after a given item uid.
 */
package galrivio.com.gameppapplication.common;

/**
 * Addresses of the news feed.
 */
public class ApiUrls {
    private static final String NEWS_URL = "http://news.example/app/android/news";

    /**
     * The newest page.
     */
    public static String getBaseUrl() {
        return NEWS_URL;
    }

    /**
     * The page after the item with this uid.
     */
    public static String buildUrl(String uid) {
        // With uid 42 this yields the base plus ?uid=42; a null uid becomes the text null.
        return NEWS_URL + "?uid=" + uid;
    }
}
