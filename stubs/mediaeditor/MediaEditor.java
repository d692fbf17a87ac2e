/*
 * Stand-in for the native media engine (not served by any registry; it is native code for phones).
 * Music mixing and speed changes are not re-created: on a worker thread the input video is copied
 * to the output with progress reported, then success; failure when the input file is missing.
 */
package mediaeditor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaEditor {

    public enum EditTarget {
        ALL
    }

    public static void mixAudio(String video, String music, String out, float videoVolume, float musicVolume, ProcessListener listener) {
        copyInBackground(video, out, listener);
    }

    public static void shiftVideo(String video, String out, float speed, EditTarget target, ProcessListener listener) {
        copyInBackground(video, out, listener);
    }

    private static void copyInBackground(String in, String out, ProcessListener listener) {
        new Thread(() -> {
            if (!new File(in).isFile()) {
                listener.onFailure();
                return;
            }
            try {
                listener.onProgress(0f);
                Files.copy(new File(in).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
                listener.onProgress(1f);
                listener.onSuccess();
            } catch (IOException e) {
                listener.onFailure();
            }
        }).start();
    }
}
