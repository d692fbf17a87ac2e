/*
 * Drives the preview and saved media tabs of the notifications screen. Rows are seeded straight
 * into the greenDAO tables, the tab is opened through the real UI, and deletion goes through
 * choose mode and the confirm dialog. Each test checks three things that must stay in step: the
 * adapter rows, the database rows and the files on disk. openTab must run before confirmDelete,
 * since it sets the controller that the helpers and stop use.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.TimeUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to place a row on the previous
     * date.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;

    @After
    public void stop() {
        close(controller);
    }

    private MediaEntity media(String name, long time) throws Exception {
        // Each entity points at a real empty file in the temporary folder, and that path becomes
        // its store path, so the tests can check that deleting a row also deletes its file.
        File file = folder.newFile(name);
        return new MediaEntity(1, name, 10, time, TimeUtil.formatDate(time), null, file.getPath(), 0, "md5-" + name);
    }

    private RecyclerView openTab(int page, int listId) {
        controller = launchMain();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // The pager and then the list are looked up only after idling until they exist, because
        // the tab's fragment builds its views after the navigation change.
        idleUntil(() -> activity.findViewById(R.id.view_pager_amaz_time) != null);
        ((ViewPager) activity.findViewById(R.id.view_pager_amaz_time)).setCurrentItem(page);
        idleUntil(() -> activity.findViewById(listId) != null);
        return activity.findViewById(listId);
    }

    @SuppressWarnings("unchecked")
    private static List<MediaSectionEntity> rows(RecyclerView list) {
        return ((BaseQuickAdapter<MediaSectionEntity, ?>) list.getAdapter()).getData();
    }

    private void confirmDelete(int deleteButton) {
        controller.get().findViewById(deleteButton).performClick();
        // The delete button opens a confirmation; the newest dialog is taken to be the support
        // AlertDialog, and its positive button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectingAllAndDeletingEmptiesThePreview() throws Exception {
        long now = System.currentTimeMillis();
        MediaEntity first = media("a.jpg", now);
        MediaEntity second = media("b.jpg", now - 1000);
        GamePPAPL.getDaoSession().getMediaEntityDao().insert(first);
        GamePPAPL.getDaoSession().getMediaEntityDao().insert(second);
        RecyclerView list = openTab(0, R.id.rv_preview_media_section);
        // Two entities on the same date give three rows: one date header followed by the two
        // items.
        assertEquals(3, rows(list).size());

        controller.get().findViewById(R.id.tv_amaz_time_choose).performClick();
        ((CheckBox) controller.get().findViewById(R.id.cb_preview_select_all)).setChecked(true);
        confirmDelete(R.id.btn_preview_delete);

        assertTrue(rows((RecyclerView) controller.get().findViewById(R.id.rv_preview_media_section)).isEmpty());
        assertEquals(0, GamePPAPL.getDaoSession().getMediaEntityDao().count());
        // File removal is awaited rather than asserted at once, since it may finish after the rows
        // are gone.
        idleUntil(() -> !new File(first.mStorePath).exists() && !new File(second.mStorePath).exists());
    }

    @Test
    public void theSavedListShowsItsDatesAndDeletesTheChosenItem() throws Exception {
        long now = System.currentTimeMillis();
        SavedMedia today = new SavedMedia(media("today.jpg", now));
        SavedMedia yesterday = new SavedMedia(media("yesterday.jpg", now - DAY));
        GamePPAPL.getDaoSession().getSavedMediaDao().insert(today);
        GamePPAPL.getDaoSession().getSavedMediaDao().insert(yesterday);
        RecyclerView list = openTab(1, R.id.rv_saved_media_section);
        List<MediaSectionEntity> shown = rows(list);
        // Rows come newest first, each date header directly above its items: today's header,
        // today.jpg, yesterday's header, yesterday.jpg.
        assertEquals(TimeUtil.formatDate(now), shown.get(0).header);
        assertEquals("today.jpg", shown.get(1).t.mFileName);
        assertEquals(TimeUtil.formatDate(now - DAY), shown.get(2).header);
        assertEquals("yesterday.jpg", shown.get(3).t.mFileName);

        controller.get().findViewById(R.id.tv_amaz_time_choose).performClick();
        // Position 3 is yesterday.jpg; its view holder is awaited because the list may not have
        // laid that row out yet.
        idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        confirmDelete(R.id.btn_saved_delete);

        List<SavedMedia> left = GamePPAPL.getDaoSession().getSavedMediaDao().loadAll();
        assertEquals(1, left.size());
        assertEquals("today.jpg", left.get(0).mFileName);
        // Two rows remain, today's header and its item; yesterday's header goes with its only
        // item.
        assertEquals(2, rows((RecyclerView) controller.get().findViewById(R.id.rv_saved_media_section)).size());
        idleUntil(() -> !new File(yesterday.mStorePath).exists());
        // The unselected item's file must survive the delete.
        assertTrue(new File(today.mStorePath).exists());
    }
}
