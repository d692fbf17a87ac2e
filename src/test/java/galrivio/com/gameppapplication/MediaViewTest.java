/*
 * Drives MediaViewActivity under Robolectric on real image files in a temporary folder that are
 * also registered in the media table, then checks what saving, deleting, sharing and editing do to
 * the pager, the database rows and the files. Each test builds its list with image and opens the
 * viewer through open. It then calls the activity's click handlers directly with a null view and
 * drains the main looper before asserting. Every entity's md5 field is "md5-" plus its file name,
 * and that is the key the tests later load rows by.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import galrivio.com.gameppapplication.activity.MediaViewActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.fragment.PreviewFragment;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a file called name in the temporary folder, fills it with the bytes of
     * standIn("pc/photo.png"), and inserts a matching MediaEntity so the viewer and the database
     * agree. Both path arguments are the new file's path, so mStorePath names it.
     */
    private MediaEntity image(String name) throws Exception {
        File file = folder.newFile(name);
        // REPLACE_EXISTING is needed because newFile has already created an empty file at this
        // path; without it Files.copy would throw FileAlreadyExistsException.
        Files.copy(AppTestSupport.standIn("pc/photo.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        long now = System.currentTimeMillis();
        MediaEntity entity = new MediaEntity(1, name, (int) file.length(), now, TimeUtil.formatDate(now),
                file.getPath(), file.getPath(), 0, "md5-" + name);
        GamePPAPL.getDaoSession().getMediaEntityDao().insert(entity);
        return entity;
    }

    private MediaViewActivity open(ArrayList<MediaEntity> list, int position) {
        // The intent carries the list under "data", the start index under "position" and
        // PreviewFragment.PAGE_TYPE under "code". setup() takes the activity through create, start
        // and resume, so its views exist when open returns.
        Intent intent = new Intent().putExtra("data", list).putExtra("position", position).putExtra("code", PreviewFragment.PAGE_TYPE);
        return Robolectric.buildActivity(MediaViewActivity.class, intent).setup().get();
    }

    /**
     * Opens the viewer on b.png of the two images a.png and b.png.
     */
    private MediaViewActivity openOnTheSecondOfTwo() throws Exception {
        ArrayList<MediaEntity> list = new ArrayList<>();
        list.add(image("a.png"));
        list.add(image("b.png"));
        return open(list, 1);
    }

    @Test
    public void savingAnImageMovesItToTheAlbumAndSharingReachesTheShareService() throws Exception {
        ArrayList<MediaEntity> list = new ArrayList<>();
        list.add(image("a.png"));
        File original = new File(list.get(0).mStorePath);
        MediaViewActivity viewer = open(list, 0);

        // Saving completes later, so the test polls with idleUntil until the save button reads 已保存
        // instead of asserting at once.
        viewer.onClickSave(null);
        Button save = viewer.findViewById(R.id.btn_media_view_save);
        idleUntil(() -> "已保存".contentEquals(save.getText()));

        // The saved row is keyed by the same md5 string. The checks below show a move, not a copy:
        // the file is in the saved-image folder, the original path is gone and the media row is
        // removed.
        SavedMedia saved = GamePPAPL.getDaoSession().getSavedMediaDao().load("md5-a.png");
        assertEquals(FileUtils.getSavedImageDir() + "a.png", saved.mStorePath);
        assertTrue(new File(saved.mStorePath).isFile());
        assertFalse(original.exists());
        assertNull(GamePPAPL.getDaoSession().getMediaEntityDao().load("md5-a.png"));

        // Sharing is observed through the log line tagged ShareAction, whose message must name
        // WEIXIN and the saved file's new path.
        viewer.onClickWeChat(null);
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("WEIXIN") && shared.contains(saved.mStorePath));
    }

    @Test
    public void deletingTheCurrentItemRemovesItsRowAndFile() throws Exception {
        MediaViewActivity viewer = openOnTheSecondOfTwo();
        TextView pages = viewer.findViewById(R.id.tv_page_numbers);
        // The viewer starts on the second page, so the counter reads 2/2.
        assertEquals("2/2", pages.getText().toString());

        viewer.onClickDelete(null);
        // Confirms the delete dialog with its positive button, then idles the main looper so the
        // removal and the counter update run before the checks. a.png must survive, so only the
        // current item is deleted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1/1", pages.getText().toString());
        assertNull(GamePPAPL.getDaoSession().getMediaEntityDao().load("md5-b.png"));
        assertFalse(new File(folder.getRoot(), "b.png").exists());
        assertTrue(new File(folder.getRoot(), "a.png").exists());
    }

    @Test
    public void sharingMovesTheBottomBarOutOfThePanelsWay() throws Exception {
        ArrayList<MediaEntity> list = new ArrayList<>();
        list.add(image("a.png"));
        MediaViewActivity viewer = open(list, 0);
        // One second of looper time lets opening work settle before the share panel opens. The
        // second idle lets the bar move, after which a positive translationY means it has shifted
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        viewer.onClickShare(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.findViewById(R.id.tb_media_view_bottom).getTranslationY() > 0);
    }

    @Test
    public void editingAnItemWhoseFileIsGoneDropsItsPage() throws Exception {
        MediaViewActivity viewer = openOnTheSecondOfTwo();
        TextView pages = viewer.findViewById(R.id.tv_page_numbers);
        // Removing b.png behind the viewer's back means edit finds no file. The viewer must then
        // drop that page, leaving one page in both the counter and the adapter.
        new File(folder.getRoot(), "b.png").delete();

        viewer.onClickEdit(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1/1", pages.getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_media_view)).getAdapter().getCount());
    }
}
