/*
 * Tests single utility rules under Robolectric: asynchronous copy and move through TaskExecutor,
 * how UserPrefs keeps the token and password, JPEG compression for shares, and
 * MiscUtils.removeValue. The async tests pass a FileTask.Callback that overrides only the hook
 * they need and sets an AtomicBoolean, then wait on that flag with idleUntil.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.task.FileTask;
import galrivio.com.gameppapplication.task.TaskExecutor;
import galrivio.com.gameppapplication.util.ImageUtils;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyKeepsTheSourceAndMoveTakesIt() throws Exception {
        File source = folder.newFile("a.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File copy = new File(folder.getRoot(), "copy.mp4");
        File moved = new File(folder.getRoot(), "moved.mp4");
        AtomicBoolean copied = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();

        // Copy and move report through different hooks, onCopyDone and onMoveDone. The flag is set
        // to the success value, so a failed copy leaves the wait unsatisfied.
        TaskExecutor.copyFileAsync(source.getPath(), copy.getPath(), new FileTask.Callback() {
            @Override
            public void onCopyDone(boolean success, String msg) {
                copied.set(success);
            }
        });
        idleUntil(copied::get);
        assertTrue(source.exists());
        assertEquals(3, copy.length());

        // The move reuses the source, which must have survived the copy. Afterwards the source is
        // gone and the target holds the 3 bytes.
        TaskExecutor.moveFileAsync(source.getPath(), moved.getPath(), new FileTask.Callback() {
            @Override
            public void onMoveDone(boolean success, String msg) {
                done.set(success);
            }
        });
        idleUntil(done::get);
        assertFalse(source.exists());
        assertEquals(3, moved.length());
    }

    @Test
    public void theTokenIsReadBackAndThePasswordStaysOutOfThePreferences() {
        // A token saved before a restart is only in the preferences file.
        UserPrefs.putPref("info", "token", "t-1");
        assertEquals("t-1", UserPrefs.getToken());

        // The password must be readable through a new UserPrefs, yet appear as no value in the
        // "info" preferences file.
        UserPrefs.setPassword("secret");
        assertEquals("secret", new UserPrefs().getPassword());
        assertFalse(GamePPAPL.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE)
                .getAll().containsValue("secret"));
    }

    @Test
    public void aLargeThumbnailShrinksBelowTheShareLimit() {
        // 600×400 pixels of random colour compress poorly, making this a hard case for the size
        // limit, and seed 1 keeps the image the same on every run.
        Bitmap noise = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 600; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }

        // The result must stay under 32768 bytes and still decode. The source bitmap must also end
        // up recycled, so callers cannot draw it afterwards.
        byte[] bytes = ImageUtils.toJpegBytes(noise, true);

        assertTrue(bytes.length < 32768);
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        assertTrue(noise.isRecycled());
    }

    @Test
    public void removingAValueDropsEachMatchAndKeepsTheRest() {
        // Every occurrence is removed. An absent value, or an empty array, gives the elements back
        // unchanged.
        assertArrayEquals(new int[]{2}, MiscUtils.removeValue(new int[]{1, 2, 1}, 1));
        assertArrayEquals(new int[]{1, 2}, MiscUtils.removeValue(new int[]{1, 2}, 5));
        assertArrayEquals(new int[]{7}, MiscUtils.removeValue(new int[]{7}, 8));
        assertArrayEquals(new int[0], MiscUtils.removeValue(new int[0], 8));
    }
}
