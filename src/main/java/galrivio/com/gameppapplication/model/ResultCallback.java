/*
 * Generic callback that receives either a typed result or an error message.
 */
package galrivio.com.gameppapplication.model;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
