/*
 * Edits MP4 files by rebuilding their tracks with mp4parser instead of re-encoding them, and makes
 * GIFs from decoded frames. Each public operation wraps its work in a Job for inBackground.
 * inBackground reports progress 0, runs the job, reports 1 and then success, and turns any
 * exception into onFailure. The cut operations first move their cut time back to a key frame with
 * keyFrameTime, then slice every track by sample start times with crop. All MP4 results go through
 * write, which builds a new Movie with the source's matrix and the chosen tracks.
 */
package galrivio.com.gameppapplication.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;

import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.util.ImageUtils;
import galrivio.com.gameppapplication.util.MiscUtils;
import mediaeditor.ProcessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's MP4 and GIF operations. Each runs on its own thread and reports to the listener:
 * progress as a fraction, then onSuccess, or onFailure when the input is missing or unreadable.
 */
public class VideoEditor {
    private static final String TAG = "VideoEditor";
    /**
     * The four rotations in clockwise order; rotateVideo steps one place forward, wrapping from
     * 270 back to 0.
     */
    private static final Matrix[] ROTATIONS = {Matrix.ROTATE_0, Matrix.ROTATE_90, Matrix.ROTATE_180, Matrix.ROTATE_270};

    /**
     * Like Runnable but allowed to throw checked exceptions, which inBackground reports as a
     * failure.
     */
    private interface Job {
        void run() throws Exception;
    }

    /**
     * The listener is called on the new worker thread, never on the caller's thread.
     */
    private static void inBackground(ProcessListener listener, Job job) {
        new Thread(() -> {
            try {
                listener.onProgress(0f);
                job.run();
                listener.onProgress(1f);
                listener.onSuccess();
            } catch (Exception e) {
                Log.e(TAG, "edit failed: " + e);
                // Catches every exception, including a missing or unreadable input raised by
                // MovieCreator.build.
                listener.onFailure();
            }
        }).start();
    }

    /**
     * Keeps [startMs, endMs] of the video.
     */
    public static void trimVideo(String in, String out, int startMs, int endMs, ProcessListener listener) {
        inBackground(listener, () -> {
            Movie movie = MovieCreator.build(in);
            // Only the start is moved back to a key frame; with key frames at 0 s and 0.8 s, a
            // start of 1000 ms becomes 0.8 s and the clip keeps a little more.
            double start = keyFrameTime(movie, startMs / 1000.0);
            List<Track> tracks = new ArrayList<>();
            for (Track track : movie.getTracks()) {
                // Every track is cut at the same seconds, so audio and video stay aligned.
                tracks.add(crop(track, start, endMs / 1000.0));
            }
            write(movie, tracks, out);
        });
    }

    /**
     * Removes [startMs, endMs] from the video and joins what stands before and after it.
     */
    public static void cutOutVideo(Context context, String in, String out, int startMs, int endMs, ProcessListener listener) {
        inBackground(listener, () -> {
            Movie movie = MovieCreator.build(in);
            // The end is moved back to a key frame, so the removed range can stop a little before
            // endMs while the tail still starts on a whole picture.
            double end = keyFrameTime(movie, endMs / 1000.0);
            List<Track> tracks = new ArrayList<>();
            for (Track track : movie.getTracks()) {
                // The head [0, start) and the tail [end, end of track) are joined;
                // Double.MAX_VALUE keeps everything to the last sample.
                tracks.add(new AppendTrack(crop(track, 0, startMs / 1000.0), crop(track, end, Double.MAX_VALUE)));
            }
            write(movie, tracks, out);
        });
    }

    /**
     * Appends the second video to the first; both need tracks of the same kinds and formats.
     */
    public static void appendVideo(Context context, String first, String second, String out, ProcessListener listener) {
        inBackground(listener, () -> {
            Movie head = MovieCreator.build(first);
            Movie tail = MovieCreator.build(second);
            List<Track> tracks = new ArrayList<>();
            for (Track track : head.getTracks()) {
                // Each track of the first video is paired with the first track of the second that
                // has the same handler, for example "vide" with "vide". The break prevents a
                // second pairing, and a track without a partner is left out of the result.
                for (Track next : tail.getTracks()) {
                    if (next.getHandler().equals(track.getHandler())) {
                        tracks.add(new AppendTrack(track, next));
                        break;
                    }
                }
            }
            write(head, tracks, out);
        });
    }

    /**
     * Turns the picture 90 degrees clockwise from where it stands.
     */
    public static void rotateVideo(String in, String out, ProcessListener listener) {
        inBackground(listener, () -> {
            Movie movie = MovieCreator.build(in);
            for (Track track : movie.getTracks()) {
                // Only tracks with the "vide" handler are turned; audio is left untouched.
                if ("vide".equals(track.getHandler())) {
                    Matrix matrix = track.getTrackMetaData().getMatrix();
                    for (int i = 0; i < ROTATIONS.length; i++) {
                        // ROTATE_90 becomes ROTATE_180, and ROTATE_270 wraps to ROTATE_0. A matrix
                        // that matches none of the four stays as it is.
                        if (ROTATIONS[i].equals(matrix)) {
                            track.getTrackMetaData().setMatrix(ROTATIONS[(i + 1) % ROTATIONS.length]);
                        }
                    }
                }
            }
            write(movie, movie.getTracks(), out);
        });
    }

    /**
     * Writes [startMs, endMs] of the video as a GIF at fps frames a second.
     */
    public static void gifFromVideo(String in, String out, int durationMs, int startMs, int endMs, int fps, ProcessListener listener) {
        inBackground(listener, () -> {
            // A missing file fails before any frame folder is created.
            if (!new File(in).isFile()) {
                throw new IllegalArgumentException("no video at " + in);
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(in);
            String frameDir = StoragePaths.EDITOR_THUMB_DIR + "gif" + File.separator;
            MiscUtils.createDirectory(frameDir);
            // The end is clamped to the video's duration.
            int end = Math.min(endMs, durationMs);
            // For 0 to 1000 ms at 7 fps, 1000 * 7 / 1000 gives 7 frames. There is at least 1
            // frame, even for an empty range.
            int count = Math.max(1, (end - startMs) * fps / 1000);
            List<String> frames = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // The frame i lands at i * 1000 / fps ms, which is then turned into microseconds.
                // For example, i = 3 at 7 fps gives 428 ms, which is 428000 µs.
                long timeUs = (startMs + i * 1000L / fps) * 1000L;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                // A frame that cannot be decoded is skipped, but the progress still advances.
                if (frame != null) {
                    String path = frameDir + i + ".jpg";
                    ImageUtils.saveJpeg(frame, path, 90);
                    frames.add(path);
                }
                // Frame extraction fills the first half of the progress. After the GIF is written,
                // inBackground reports 1.
                listener.onProgress(0.5f * (i + 1) / count);
            }
            retriever.release();
            if (frames.isEmpty()) {
                throw new IllegalStateException("no frames in " + in);
            }
            ImageUtils.writeGif(out, frames, fps, 320, 180);
        });
    }

    /**
     * The time of the last key frame at or before time, so that a cut starts on a whole picture.
     */
    private static double keyFrameTime(Movie movie, double time) {
        // The first track with a sync-sample table decides; tracks without one are skipped. With
        // no such track, the time is returned unchanged.
        for (Track track : movie.getTracks()) {
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples == null || syncSamples.length == 0) {
                continue;
            }
            double keyTime = 0;
            double sampleTime = 0;
            int syncIndex = 0;
            long[] durations = track.getSampleDurations();
            // Each sample is checked while its start time is at or before time. keyTime therefore
            // ends at the start of the last key frame not after time. For example, at 30 fps with
            // key samples 1 and 31 and time 1.5, sample 31 starts at 1.0 and gives 1.0.
            for (int i = 0; i < durations.length && sampleTime <= time; i++) {
                // Sync sample numbers count from 1, hence i + 1. They are walked in order, which
                // expects them to be ascending.
                if (syncIndex < syncSamples.length && syncSamples[syncIndex] == i + 1) {
                    keyTime = sampleTime;
                    syncIndex++;
                }
                sampleTime += (double) durations[i] / track.getTrackMetaData().getTimescale();
            }
            return keyTime;
        }
        return time;
    }

    /**
     * The samples of the track that start within [start, end), in seconds.
     */
    private static Track crop(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        // Both bounds default to the sample count, so a start past the track's end yields an empty
        // track.
        int from = durations.length;
        int to = durations.length;
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            // from is the first sample whose start is at or after start.
            if (from == durations.length && time >= start) {
                from = i;
            }
            // to is exclusive: with 500 units per sample at timescale 1000, start 1.0 and end 2.0
            // give from 2 and to 4, which keeps samples 2 and 3.
            if (time >= end) {
                to = i;
                break;
            }
            time += (double) durations[i] / timescale;
        }
        // Math.max keeps to from falling below from when end is at or before start, which again
        // yields an empty track.
        return new CroppedTrack(track, from, Math.max(from, to));
    }

    private static void write(Movie source, List<Track> tracks, String out) throws Exception {
        Movie movie = new Movie();
        // The movie-level matrix of the source is carried over; track matrices travel with the
        // tracks.
        movie.setMatrix(source.getMatrix());
        for (Track track : tracks) {
            movie.addTrack(track);
        }
        // The whole file is built in memory, then written to out, which replaces any existing
        // file.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            container.writeContainer(stream.getChannel());
        }
    }
}
