/*
 * Typed-result listener: onSuccess gets parsed data, onEmpty covers any failure.
 */
package galrivio.com.gameppapplication.http;

public interface DataCallback  {
    public void onEmpty();
    public <T> void onSuccess(T data);
}
