package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.greendao.MediaEntityDao;
import galrivio.com.gameppapplication.lan.TransmitTask;
import galrivio.com.gameppapplication.model.MediaPreviewModel;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
        for (int day = 0; day < 5; day++) {
            File file = folder.newFile("clip" + day + ".jpg");
            files.add(file);
            long time = now - day * DAY;
            dao.insert(new MediaEntity(1, file.getName(), 1, time, TimeUtil.formatDate(time), null,
                    file.getPath(), 0, "md5-" + day));
        }

        MediaPreviewModel model = new MediaPreviewModel();
        model.loadMedia();

        List<String> headers = new ArrayList<>();
        for (MediaSectionEntity item : model.getItems()) {
            if (item.isHeader) {
                headers.add(item.header);
            }
        }
        assertEquals(3, headers.size());
        assertEquals(TimeUtil.formatDate(now), headers.get(0));
        assertEquals(6, model.getItems().size());
        idleUntil(() -> dao.count() == 3);
        assertTrue(files.get(2).exists());
        assertFalse(files.get(3).exists());
        assertFalse(files.get(4).exists());
    }

    @Test
    public void aFileNameLeavingTheTempFolderIsRefused() throws Exception {
        folder.newFile("escape");
        PcServer pc = new PcServer(0, "PC", folder.getRoot());
        LanDevice device = new LanDevice();
        device.mIp = "127.0.0.1";
        device.mPort = pc.getPort();
        MediaEntity entity = new MediaEntity();
        entity.mFileName = "../escape";
        entity.mFileSize = 0;
        entity.mMd5 = "escape";
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);

        new TransmitTask(device, entity).run();
        pc.stop();

        assertNull(entity.mStorePath);
        assertFalse(new File(StoragePaths.ROOT_DIR + "escape.tmp").exists());
        assertEquals(0, GamePPAPL.getDaoSession().getMediaEntityDao().count());
    }

    @Test
    public void aShortTempFileLeftByAFailedTransferIsFetchedAgain() throws Exception {
        File photo = AppTestSupport.standIn("pc/photo.png");
        Files.copy(photo.toPath(), new File(folder.getRoot(), "clip.png").toPath());
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);
        Files.write(new File(StoragePaths.TEMP_DIR, "clip.png.tmp").toPath(), new byte[100]);
        PcServer pc = new PcServer(0, "PC", folder.getRoot());
        MediaEntity entity = new MediaEntity(1, "clip.png", (int) photo.length(), 1, "", null, null, 0, "clip");

        new TransmitTask(localPc(pc.getPort()), entity).run();
        pc.stop();

        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(entity.mStorePath).toPath()));
    }

    @Test
    public void aTransferCutOffMidwayStopsItsProgressTimer() throws Exception {
        ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket phone = pc.accept()) {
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

        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }

    private static LanDevice localPc(int port) {
        LanDevice device = new LanDevice();
        device.mIp = "127.0.0.1";
        device.mPort = port;
        return device;
    }
}
