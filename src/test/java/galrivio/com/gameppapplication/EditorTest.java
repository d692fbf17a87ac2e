/*
 * Tests the video editor under Robolectric with Mp4RetrieverShadow installed. It covers the static
 * VideoEditor operations on a 4-second sample MP4, and EditorActivity's cut, undo, GIF export,
 * mark dragging and rename dialog. Edits finish on background threads, so edit blocks on a
 * CompletableFuture, while the screen tests pump the main looper through idleUntil. Video lengths
 * are checked by reading the movie header of each written file.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.util.Matrix;

import galrivio.com.gameppapplication.activity.EditorActivity;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.ui.widget.VideoMarkView;
import galrivio.com.gameppapplication.util.DensityUtil;
import galrivio.com.gameppapplication.util.TimeUtil;
import galrivio.com.gameppapplication.video.VideoEditor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import mediaeditor.ProcessListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Mp4RetrieverShadow.class)
public class EditorTest {
    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    private static final File SAMPLE = new File("src/test/resources/video/sample.mp4");

    /**
     * Each test gets a fresh folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs one edit and gives whether it succeeded.
     */
    private static boolean edit(Consumer<ProcessListener> operation) throws Exception {
        // Completed by whichever of onSuccess or onFailure runs first; later calls do not change
        // it.
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        operation.accept(new ProcessListener() {
            @Override
            public void onSuccess() {
                result.complete(true);
            }

            @Override
            public void onFailure() {
                result.complete(false);
            }

            @Override
            public void onProgress(float percent) {
            }
        });
        // Waits at most 60 seconds; a timeout throws and fails the test instead of hanging.
        return result.get(60, TimeUnit.SECONDS);
    }

    private static double seconds(File mp4) throws Exception {
        try (IsoFile file = new IsoFile(mp4.getPath())) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // Duration in timescale units divided by the timescale gives seconds, for example 4000
            // / 1000 = 4.0.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    private String out(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    @Test
    public void cutCutOffAppendAndRotateWriteTheirVideos() throws Exception {
        String in = SAMPLE.getPath();
        // Precondition: the expected lengths below all assume a 4-second sample.
        assertEquals(4.0, seconds(SAMPLE), 0.05);

        assertTrue(edit(l -> VideoEditor.trimVideo(in, out("cut.mp4"), 1000, 3000, l)));
        // Keeping 1 s to 3 s leaves 2 s. The 0.15 s tolerance allows for sample boundaries and the
        // start moving back to a key frame.
        assertEquals(2.0, seconds(new File(out("cut.mp4"))), 0.15);

        // The Context argument is passed as null here; removing 1 s to 3 s of 4 s leaves 2 s.
        assertTrue(edit(l -> VideoEditor.cutOutVideo(null, in, out("cutoff.mp4"), 1000, 3000, l)));
        assertEquals(2.0, seconds(new File(out("cutoff.mp4"))), 0.15);

        assertTrue(edit(l -> VideoEditor.appendVideo(null, in, in, out("append.mp4"), l)));
        // The sample appended to itself gives 4 + 4 = 8 s.
        assertEquals(8.0, seconds(new File(out("append.mp4"))), 0.15);

        assertTrue(edit(l -> VideoEditor.rotateVideo(in, out("rotate.mp4"), l)));
        try (IsoFile file = new IsoFile(out("rotate.mp4"))) {
            TrackBox track = file.getMovieBox().getBoxes(TrackBox.class).get(0);
            // Expects the first track of the sample to be its unrotated video track, so one step
            // gives ROTATE_90.
            assertEquals(Matrix.ROTATE_90, track.getTrackHeaderBox().getMatrix());
        }
    }

    @Test
    public void aGifIsWrittenAndAMissingInputFails() throws Exception {
        // 0 to 1000 ms at 7 fps asks for 7 frames.
        assertTrue(edit(l -> VideoEditor.gifFromVideo(SAMPLE.getPath(), out("clip.gif"), 4000, 0, 1000, 7, l)));
        byte[] head = new byte[6];
        System.arraycopy(Files.readAllBytes(new File(out("clip.gif")).toPath()), 0, head, 0, 6);
        // A GIF file starts with these six header bytes.
        assertArrayEquals("GIF89a".getBytes(), head);

        // A missing input ends in onFailure both on the MP4 path, where MovieCreator throws, and
        // on the GIF path, where the isFile check throws.
        assertEquals(false, edit(l -> VideoEditor.trimVideo(out("missing.mp4"), out("x.mp4"), 0, 1000, l)));
        assertEquals(false, edit(l -> VideoEditor.gifFromVideo(out("missing.mp4"), out("x.gif"), 4000, 0, 1000, 7, l)));
    }

    private static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no modifier state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Opens the editor on a copy of the sample video.
     */
    private EditorActivity openOriginal() throws Exception {
        // The editor works on a copy, so edits never touch the sample itself.
        File video = folder.newFile("original.mp4");
        Files.copy(SAMPLE.toPath(), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The activity reads the video to open from the "path" extra.
        Intent intent = new Intent().putExtra("path", video.getPath());
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    @Test
    public void aCutBecomesTheCurrentVideoAndUndoReturnsToTheOriginal() throws Exception {
        EditorActivity editor = openOriginal();
        TextView duration = editor.findViewById(R.id.tv_video_controller_duration);
        TextView begin = editor.findViewById(R.id.tv_editor_begin);
        assertEquals("00:00:04", duration.getText().toString());

        // drag the left mark a quarter of the way along the track: the cut keeps 1 s to 4 s
        android.view.View marks = editor.findViewById(R.id.video_mark_view);
        int handle = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 10);
        int stroke = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 2);
        int trackLeft = handle + stroke / 2;
        // Mirrors the mark view's layout: the track is inset by one handle width plus half a
        // stroke on each side.
        int trackWidth = marks.getMeasuredWidth() - handle - stroke / 2 - trackLeft;
        float y = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 60) + stroke + 1;
        touch(marks, MotionEvent.ACTION_DOWN, trackLeft, y);
        // A quarter of the track on a 4 s video is 1 s. Only the first five characters of the
        // begin label are compared.
        touch(marks, MotionEvent.ACTION_MOVE, trackLeft + trackWidth / 4f, y);
        touch(marks, MotionEvent.ACTION_UP, trackLeft + trackWidth / 4f, y);
        assertEquals("00:01", begin.getText().toString().substring(0, 5));

        // onClickCut is called directly with a null view.
        editor.onClickCut(null);
        // The cut runs in the background; the duration label changing shows that it has finished.
        idleUntil(() -> !"00:00:04".contentEquals(duration.getText()));
        File[] edits = new File(StoragePaths.EDITOR_DIR).listFiles();
        assertEquals(1, edits.length);
        // Exactly one edited file should exist, holding 1 s to 4 s, which is 3 s.
        assertEquals(3.0, seconds(edits[0]), 0.15);
        // The label must show the new file's own length in formatTime's form.
        assertEquals(TimeUtil.formatTime((int) (seconds(edits[0]) * 1000)), duration.getText().toString());

        editor.onClickUndo(null);
        // Undo must bring back the original 4 s video.
        idleUntil(() -> "00:00:04".contentEquals(duration.getText()));
    }

    @Test
    public void aGifExportClosesItsDialogAndPlaysTheVideoAgain() throws Exception {
        EditorActivity editor = openOriginal();
        VideoView player = editor.findViewById(R.id.video_view_editor);

        editor.onClickGIF(null);
        // Captured right after the click, so this is the dialog opened by onClickGIF.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        // Once the dialog has closed, the player must be back in the started state.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void theMarksFollowTheViewWhenItIsMeasuredAgainWider() {
        VideoMarkView marks = new VideoMarkView(RuntimeEnvironment.getApplication());
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        marks.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(200, exactly));
        // A second, wider measure pass must move the marks to the 800 px width.
        marks.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(200, exactly));
        int handle = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 10);
        int stroke = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 2);
        float y = DensityUtil.dp2px(RuntimeEnvironment.getApplication(), 60) + stroke + 1;
        int trackLeft = handle + stroke / 2;

        // the left handle dragged to the middle of the 800 px track marks half the video
        touch(marks, MotionEvent.ACTION_DOWN, trackLeft, y);
        touch(marks, MotionEvent.ACTION_MOVE, 400, y);
        // The expected fraction is (400 - trackLeft) / (800 - 2 * trackLeft). With a trackLeft of
        // 11, that is 389 / 778 = 0.5.
        assertEquals((400f - trackLeft) / (800 - 2 * trackLeft), marks.getLeftPos(), 0.001);
    }

    @Test
    public void theRenameDialogRenamesTheFileInItsFolder() throws Exception {
        File saved = folder.newFile("GalriVio-1.mp4");
        // Built without a path extra; the dialog is given its file path directly.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();

        editor.showRenameDialog(saved.getPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_file_rename_dialog_name)).setText("clip.mp4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the files are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The rename must drop the old name and create the new one in the same folder.
        assertFalse(saved.exists());
        assertTrue(new File(folder.getRoot(), "clip.mp4").exists());
    }
}
