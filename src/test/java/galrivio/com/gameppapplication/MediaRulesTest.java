/*
 * Pins down media rules below the screens: the preview's three-date limit, where TransmitTask may
 * write and when it fetches again, that a cut-off transfer leaves no timer thread, how a
 * transferring row scales its ring, and how FileListManager handles a file larger than an int. The
 * network cases use either PcServer or a raw loopback ServerSocket whose thread plays the PC's
 * side byte by byte. TransmitTask runs synchronously on the test thread, while FileListManager
 * runs on its own thread.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.event.MediaListEvent;
import galrivio.com.gameppapplication.greendao.MediaEntityDao;
import galrivio.com.gameppapplication.lan.FileListManager;
import galrivio.com.gameppapplication.lan.TransmitTask;
import galrivio.com.gameppapplication.model.MediaPreviewModel;
import galrivio.com.gameppapplication.ui.adapter.MediaSectionAdapter;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.ui.widget.CircleProgress;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.PcServer;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePreviewKeepsTheNewestThreeDatesAndDeletesOlderRows() throws Exception {
        MediaEntityDao dao = GamePPAPL.getDaoSession().getMediaEntityDao();
        long now = System.currentTimeMillis();
        List<File> files = new ArrayList<>();
        // Creates five files, one per day from today back four days; each row points at a real
        // file so pruning can be seen on disk.
        for (int day = 0; day < 5; day++) {
            File file = folder.newFile("clip" + day + ".jpg");
            files.add(file);
            long time = now - day * DAY;
            dao.insert(new MediaEntity(1, file.getName(), 1, time, TimeUtil.formatDate(time), null,
                    file.getPath(), 0, "md5-" + day));
        }

        MediaPreviewModel model = new MediaPreviewModel();
        // Loading the preview is also what prunes the table, since nothing else runs between this
        // call and the shrinking count.
        model.loadMedia();

        List<String> headers = new ArrayList<>();
        for (MediaSectionEntity item : model.getItems()) {
            if (item.isHeader) {
                headers.add(item.header);
            }
        }
        assertEquals(3, headers.size());
        assertEquals(TimeUtil.formatDate(now), headers.get(0));
        // Three headers plus one item under each gives 6 rows.
        assertEquals(6, model.getItems().size());
        // Rows for days 3 and 4 are deleted asynchronously, so the count is awaited; day 2 is the
        // oldest date kept, so its file stays.
        idleUntil(() -> dao.count() == 3);
        assertTrue(files.get(2).exists());
        assertFalse(files.get(3).exists());
        assertFalse(files.get(4).exists());
    }

    @Test
    public void aFileNameLeavingTheTempFolderIsRefused() throws Exception {
        // The PC folder really holds a file named escape, so a refusal is not just the PC lacking
        // the file.
        folder.newFile("escape");
        PcServer pc = new PcServer(0, "PC", folder.getRoot());
        LanDevice device = new LanDevice();
        device.mIp = "127.0.0.1";
        device.mPort = pc.getPort();
        MediaEntity entity = new MediaEntity();
        // Appending this name to the temp folder path would reach that folder's parent.
        entity.mFileName = "../escape";
        entity.mFileSize = 0;
        entity.mMd5 = "escape";
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);

        new TransmitTask(device, entity).run();
        pc.stop();

        assertNull(entity.mStorePath);
        // No store path, no file at the traversed location and no database row together show the
        // transfer was refused before anything was written.
        assertFalse(new File(StoragePaths.ROOT_DIR + "escape.tmp").exists());
        assertEquals(0, GamePPAPL.getDaoSession().getMediaEntityDao().count());
    }

    @Test
    public void aShortTempFileLeftByAFailedTransferIsFetchedAgain() throws Exception {
        File photo = AppTestSupport.standIn("pc/photo.png");
        Files.copy(photo.toPath(), new File(folder.getRoot(), "clip.png").toPath());
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);
        // Leaves a 100-byte zero-filled clip.png.tmp, as an earlier failed transfer would, while
        // the entity declares the full photo size.
        Files.write(new File(StoragePaths.TEMP_DIR, "clip.png.tmp").toPath(), new byte[100]);
        PcServer pc = new PcServer(0, "PC", folder.getRoot());
        MediaEntity entity = new MediaEntity(1, "clip.png", (int) photo.length(), 1, "", null, null, 0, "clip");

        new TransmitTask(localPc(pc.getPort()), entity).run();
        pc.stop();

        // The stored bytes must equal the whole photo, so the partial file was not taken as
        // finished.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(entity.mStorePath).toPath()));
    }

    @Test
    public void aTransferCutOffMidwayStopsItsProgressTimer() throws Exception {
        // A bare loopback socket with a backlog of one plays the PC, so the reply can be cut short
        // at an exact byte.
        ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket phone = pc.accept()) {
                // Reads the phone's 1240-byte request in full, then answers with a 216-byte header
                // and ten body bytes; the socket closes when the try block ends.
                new DataInputStream(phone.getInputStream()).readFully(new byte[1240]);
                byte[] header = new byte[216];
                header[5] = 0x10;
                phone.getOutputStream().write(header);
                phone.getOutputStream().write(new byte[10]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }).start();
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);
        MediaEntity entity = new MediaEntity(1, "cut.png", 4096, 1, "", null, null, 0, "cut");

        try {
            new TransmitTask(localPc(pc.getLocalPort()), entity).run();
        } catch (RuntimeException dropped) {
            // the connection closed before the size in the header arrived
        }
        pc.close();

        // java.util.Timer names its threads Timer-N by default, so waiting until none is alive
        // shows the progress timer ended after the failure; any other Timer in the test JVM would
        // also hold this wait up.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }

    @Test
    public void aTransferringRowScalesItsRingToTheFileSize() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // A 4000-byte file shown as loading, with progress 1000.
        MediaSectionEntity row = new MediaSectionEntity(new MediaEntity(1, "clip.png", 4000, 1, "", null, null, 0, "clip"));
        row.isLoaded = true;
        row.progress = 1000;
        List<MediaSectionEntity> rows = new ArrayList<>();
        rows.add(row);
        MediaSectionAdapter adapter = new MediaSectionAdapter(R.layout.media_section_item, R.layout.media_section_head, rows);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The view holder is created and bound by hand, with a RecyclerView as parent so the item
        // layout gets layout params.
        BaseViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        // The ring's maximum must be the file size, so progress 1000 is measured against 4000.
        assertEquals(4000, ((CircleProgress) holder.getView(R.id.pb_media_section_received)).getMaxProgress());
    }

    public static class ListCatcher {
        final CompletableFuture<MediaListEvent> list = new CompletableFuture<>();

        @Subscribe
        public void onList(MediaListEvent event) {
            list.complete(event);
        }
    }

    @Test
    public void aFileListWithAFileOver2GbStillListsTheOthers() throws Exception {
        // fileSize is sent as text; 3000000000 is above Integer.MAX_VALUE, 2147483647, so it
        // cannot fit an int, and the test expects that entry dropped while shot.png is still
        // listed.
        byte[] json = ("{\"fileList\":[{\"fileName\":\"long.mp4\",\"fileSize\":\"3000000000\",\"fileType\":257,"
                + "\"fileMd5\":\"long\"},{\"fileName\":\"shot.png\",\"fileSize\":\"2048\",\"fileType\":256,"
                + "\"fileMd5\":\"shot\"}]}").getBytes(StandardCharsets.UTF_8);
        ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket phone = pc.accept()) {
                new DataInputStream(phone.getInputStream()).readFully(new byte[216]);
                byte[] header = new byte[216];
                // The JSON length goes in byte 4 of the header, and the cast keeps only its low
                // eight bits.
                header[4] = (byte) json.length;
                phone.getOutputStream().write(header);
                phone.getOutputStream().write(json);
                // Blocks until the phone sends more or closes, which keeps the connection open
                // while the list is read.
                phone.getInputStream().read();
            } catch (IOException e) {
                // the phone stopped listening
            }
        }).start();
        ListCatcher catcher = new ListCatcher();
        EventBus.getDefault().register(catcher);
        FileListManager manager = FileListManager.create(localPc(pc.getLocalPort()));
        new Thread(manager).start();

        try {
            // Waits at most 20 seconds for the first MediaListEvent; get throws TimeoutException
            // otherwise.
            List<MediaSectionEntity> listed = catcher.list.get(20, TimeUnit.SECONDS).list;
            assertEquals(1, listed.size());
            assertEquals("shot.png", listed.get(0).t.mFileName);
        } finally {
            // Cleanup stops the manager, unregisters the catcher so it sees no later events, and
            // frees the port.
            manager.stop();
            EventBus.getDefault().unregister(catcher);
            pc.close();
        }
    }

    /**
     * Only the address and port are set; the device name stays unset.
     */
    private static LanDevice localPc(int port) {
        LanDevice device = new LanDevice();
        device.mIp = "127.0.0.1";
        device.mPort = port;
        return device;
    }
}
