/*
 * Stand-in for the native media engine's progress callback (the engine is not served by any
 * registry): progress as a fraction, then success or failure.
 */
package mediaeditor;

public interface ProcessListener {
    void onSuccess();

    void onFailure();

    void onProgress(float percent);
}
