/*
 * setDataSource must be called first: it keeps the path that the duration lookup reopens, and
 * still hands the path to Robolectric's shadow so that other metadata keys behave as usual.
 */
package galrivio.com.gameppapplication;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;

/**
 * The host's media retriever for the editor tests: the length of an MP4 is read from its movie
 * header with mp4parser, and each frame is a plain picture whose colour follows its time, since
 * the host decodes no video.
 */
@Implements(MediaMetadataRetriever.class)
public class Mp4RetrieverShadow extends ShadowMediaMetadataRetriever {
    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return super.extractMetadata(keyCode);
        }
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // The header stores the duration in timescale units, and multiplying before dividing
            // turns it into milliseconds. For example, duration 90000 at timescale 30000 gives
            // 3000. A file that cannot be read is rethrown as IllegalArgumentException.
            return String.valueOf(header.getDuration() * 1000 / header.getTimescale());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The red channel is the time in hundredths of a second modulo 256, so frames at different
        // times differ (timeUs 1000000 gives red 100) while green and blue stay fixed.
        frame.eraseColor(Color.rgb((int) (timeUs / 10000 % 256), 80, 160));
        return frame;
    }
}
