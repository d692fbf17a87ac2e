/*
 * Lets the user load a video, mark a range on a thumbnail timeline, and run edits on it: trim, cut
 * out, append, mix music, change speed, rotate, or export a GIF. Each edit writes a new file into
 * the editor's temp folder. createProgressListener shows a dialog and releases the player. On
 * success it calls updatePath, which shifts the two temp paths and posts reloadPlayer to the main
 * thread. reloadPlayer reads the duration, rebuilds the controller and calls setupPreview, which
 * resets the marks to the whole video. Saving copies currentPath to the Movies folder, undo steps
 * back one temp file, and reset returns to originalPath.
 */
package galrivio.com.gameppapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.task.FileTask;
import galrivio.com.gameppapplication.task.TaskExecutor;
import galrivio.com.gameppapplication.ui.adapter.EditorMarkPrevAdapter;
import galrivio.com.gameppapplication.ui.adapter.item.TitleSectionEntity;
import galrivio.com.gameppapplication.ui.player.VideoController;
import galrivio.com.gameppapplication.ui.widget.VideoMarkView;
import galrivio.com.gameppapplication.ui.widget.dialog.FileRenameDialog;
import galrivio.com.gameppapplication.ui.widget.dialog.FolderSelectDialog;
import galrivio.com.gameppapplication.ui.widget.dialog.MessageDialog;
import galrivio.com.gameppapplication.ui.widget.dialog.ProgressDialog;
import galrivio.com.gameppapplication.ui.widget.dialog.SpeedDialog;
import galrivio.com.gameppapplication.ui.widget.dialog.VolumeDialog;
import galrivio.com.gameppapplication.util.AnimationUtils;
import galrivio.com.gameppapplication.util.DensityUtil;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.ImageUtils;
import galrivio.com.gameppapplication.util.MediaUtils;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.TimeUtil;
import galrivio.com.gameppapplication.video.VideoEditor;
import mediaeditor.MediaClip;
import mediaeditor.MediaEditor;
import mediaeditor.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class EditorActivity extends AppCompatActivity {


    private static final String TAG = "EditorActivity";
    /**
     * Always true, so onCreate always runs the view setup and hides both boards.
     */
    private static final boolean ENABLED_FLAG = true;
    /**
     * Used both as the grid's column count and as the number of preview thumbnails taken from the
     * video.
     */
    private static final int GRID_SPAN_COUNT = 8;
    /**
     * Matched in onActivityResult to tell a video pick from other results.
     */
    private static final int REQUEST_PICK_VIDEO = 0x102;

    private static final int PICK_MODE_LOCAL = 1;
    private static final int PICK_MODE_APPEND = 2;
    private static final int PICK_MODE_MUSIC = 3;

    /**
     * Created with the activity on the main thread, so anything posted to it from a worker thread
     * or a processing callback runs on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    private RecyclerView previewRecycler;
    private ArrayList<TitleSectionEntity> previewItems;
    private EditorMarkPrevAdapter previewAdapter;
    private int editMode = PICK_MODE_LOCAL;
    /**
     * True from the start of saveVideo until the next updatePath or a failed copy, and while true
     * hasUnsavedChanges returns false.
     */
    private boolean isSaving = false;
    private CardView editBoard;
    /**
     * Measured once, on the first hideEditBoard call, and used as the slide distance in both
     * directions.
     */
    private int editBoardHeight;
    private CardView musicBoard;
    private int musicBoardHeight;
    private String musicPath;
    /**
     * Kept in the range 0 to 1: the volume dialog's values are divided by 100, so 80 becomes 0.8.
     */
    private float videoVolume, musicVolume;
    private ProgressDialog progressDialog;
    private boolean hasInitialized;

    /**
     * Both marks are in milliseconds from the start of currentPath, and each reloadPlayer resets
     * them to the full 0..videoDuration range.
     */
    private int markStart;
    private int markEnd;
    /**
     * originalPath is set once, from the intent or from the first picked video, while currentPath
     * is the file that is playing and that every edit reads.
     */
    private String originalPath;
    private String currentPath;
    private String thumbPath;
    private VideoView videoView;
    private TextView beginText;
    private TextView endText;
    private VideoController player;
    /**
     * tempEditPath is the newest edit output and lastTempPath is the one before it, so there is
     * only one step of undo history.
     */
    private String tempEditPath;
    private String lastTempPath;
    private ProgressBar progressBar;
    private ImageView setVideoButton;
    private VideoMarkView markView;
    private int videoDuration;
    private TextView durationText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        if (ENABLED_FLAG) {
            initViews();
            // A duration of 0 places both boards off screen at once; it also looks up the views
            // and records their heights for later show and hide calls.
            hideEditBoard(0);
            hideMusicBoard(0);
        }
    }

    private void initViews() {
        hasInitialized = true;

        originalPath = getIntent().getStringExtra("path");
        thumbPath = getIntent().getStringExtra("thumb");


        beginText = findViewById(R.id.tv_editor_begin);
        endText = findViewById(R.id.tv_editor_end);
        videoView = findViewById(R.id.video_view_editor);
        setVideoButton = findViewById(R.id.iv_editor_set_video);
        markView = findViewById(R.id.video_mark_view);
        durationText = findViewById(R.id.tv_editor_pick_duration);

        previewRecycler = findViewById(R.id.rv_editor_mark_preview);
        previewRecycler.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));


        // With a readable "path" extra the video loads straight away; otherwise the user gets the
        // pick button.
        if (originalPath != null && MiscUtils.fileExists(originalPath)) {
            onVideoLoaded();
        } else {
            setVideoButton.setVisibility(View.VISIBLE);
        }


        // Makes sure the folders for edit outputs and preview thumbnails exist.
        MiscUtils.createDirectory(StoragePaths.EDITOR_DIR);
        MiscUtils.createDirectory(StoragePaths.EDITOR_THUMB_DIR);
    }


    private void onVideoLoaded() {
        setVideoButton.setVisibility(View.GONE);
        //设置当前视频播放路径为选择的视频路径
        currentPath = originalPath;

        // 加载
        reloadPlayer();
    }


    public void onClickSetVideo(View view) {
        pickVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PICK_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }


                // 获取选择的视频文件路径
                Uri uri = data.getData();
                // Asks the media provider for the DATA column so that the content URI resolves to
                // a file path the editors can open.
                String[] proj = {MediaStore.Video.Media.DATA};

                // 外部媒体提供器提供的查询方法，返回一个游标Cursor
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();

                // 获取媒体在系统中的存储路径
                String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();

                if (!MiscUtils.fileExists(path)) {
                    showSnackbar("文件不存在！");
                    return;
                }


                // The first pick becomes the original video; any later pick is joined onto the end
                // of the current one.
                if (originalPath == null) {
                    originalPath = path;
                    currentPath = originalPath;

                    // 加载
                    onVideoLoaded();
                } else {
                    appendVideo(path);

                }


            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) {
            player.resumePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }


    private void pickVideo() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK_VIDEO);
    }


    /**
     * Builds a fresh list and adapter on each reload, so the thumbnails of an earlier file are
     * dropped.
     */
    private void setupPreview() {
        previewItems = new ArrayList<>();

        previewAdapter = new EditorMarkPrevAdapter(previewItems);
        previewRecycler.setAdapter(previewAdapter);
        // The adapter is captured in a final local, so if a later reload replaces the field, this
        // thread still only adds to its own adapter.
        final EditorMarkPrevAdapter adapter = previewAdapter;

        new Thread(){
            @Override
            public void run() {

                // Frames are evenly spaced: a 40000 ms video gives an interval of 5000, so frames
                // are taken at 0, 5000, … 35000 ms. getFrameAtTime takes microseconds, hence the
                // factor 1000.
                int durationInterval = videoDuration / GRID_SPAN_COUNT;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(currentPath);

                Log.d(TAG, "run: "+"currentPath="+currentPath);

                for (int i = 0, ms = 0; i < GRID_SPAN_COUNT; i++, ms += durationInterval) {
                    Bitmap bitmap = mmr.getFrameAtTime(ms * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    // The file name is the frame time in microseconds, so the same positions on a
                    // later reload overwrite the same files.
                    String currentPicPath = StoragePaths.EDITOR_THUMB_DIR + ms * 1000L;
                    ImageUtils.saveScaledJpeg(bitmap, currentPicPath, 150, 150, 100);

                    Log.d(TAG, "run: "+"path="+currentPicPath);
                    // The adapter's list is changed on the main thread, which also tells the view.
                    TitleSectionEntity item = new TitleSectionEntity(currentPicPath);
                    uiHandler.post(() -> adapter.addData(Collections.singletonList(item)));
                }
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();




        // Marks are reset to the whole video, which onClickCut and onClickCutoff treat as nothing
        // marked yet.
        markStart = 0;
        markEnd = videoDuration;
        markView.updateHandles();

        updateTimeLabels();

        // 拖动标记
        markView.setMarkChangedListener(new VideoMarkView.MarkChangedListener() {
            @Override
            public void onMarksDragged(float start, float end) {
                // The view reports fractions from 0 to 1: with 40000 ms, start 0.25 and end 0.5
                // give marks of 10000 and 20000.
                markStart = (int) (videoDuration * start);
                markEnd = (int) (videoDuration * end);


                updateTimeLabels();
            }

            @Override
            public void onMarkReleased(float position) {
                // On release, playback is limited to the marked range and the player seeks to the
                // released handle's position.
                int pos = (int) (videoDuration * position);

                //更新播放的范围
                player.setPlayRange(markStart, markEnd);
                //将视频seekTo到当前位置
                videoView.seekTo(pos);

                // 更新播放进度
                player.updateProgress(pos);
            }
        });
    }


    /**
     * Shows both mark times and the length of the marked span.
     */
    public void updateTimeLabels() {
        beginText.setText(TimeUtil.formatDuration(markStart));
        endText.setText(TimeUtil.formatDuration(markEnd));
        durationText.setText(TimeUtil.formatDuration((markEnd-markStart)));
    }

    /**
     * Runs on the main thread because it rebuilds views, so callers on other threads post it
     * through uiHandler. The duration must be read before setupPreview, which uses it for
     * thumbnail spacing and marks.
     */
    private void reloadPlayer() {
        // 视频总长度（毫秒）
        videoDuration = MediaUtils.getDurationMillis(currentPath);

        // 负责视频控制显示部分
        if (player != null) {
            player.release();
        }

        player = new VideoController(this, videoView, currentPath);


        // 初始化预览
        setupPreview();
    }

    public void showRenameDialog(String filePath) {
        new FileRenameDialog(this, filePath).show();
    }

    /**
     * 编辑面板从原位平移出其自身高度
     */
    public void hideEditBoard(int duration) {
        // The view is looked up lazily, and measure(0, 0) asks for its natural height while it is
        // not yet laid out.
        if (editBoard == null) {
            editBoard = findViewById(R.id.card_edit_board);
            editBoard.measure(0, 0);
            editBoardHeight = editBoard.getMeasuredHeight();
        }

        AnimationUtils.animateTranslationY(editBoard, 0, editBoardHeight, duration, new AccelerateInterpolator());
    }

    /**
     * 编辑面板平移回原位
     */
    public void showEditBoard() {
        // Relies on hideEditBoard having run in onCreate, which sets editBoard and its height.
        AnimationUtils.animateTranslationY(editBoard, editBoardHeight, 0, 200, new AccelerateDecelerateInterpolator());
    }

    /**
     * 音乐面板从原位平移出 480dp
     */
    public void hideMusicBoard(int duration) {
        if (musicBoard == null) {
            musicBoard = findViewById(R.id.card_choose_music);

            // Uses a fixed 480 dp converted to pixels, not the measured height.
            musicBoardHeight = DensityUtil.dp2px(this, 480);
        }

        AnimationUtils.animateTranslationY(musicBoard, 0, musicBoardHeight, duration, new AccelerateInterpolator());
    }

    /**
     * Starts the music chain: choosing a file leads to the volume dialog, and its result starts
     * mixMusic.
     */
    public void pickMusic() {
        FolderSelectDialog.show(this, file -> {
            // 保存路径
            musicPath = file.getAbsolutePath();

            chooseVolume();
        });
    }

    public void chooseVolume() {
        VolumeDialog.show(this, (videoValue, musicValue) -> {
            videoVolume = videoValue / 100f;
            musicVolume = musicValue / 100f;

            mixMusic();
        });
    }

    public void showSnackbar(String message) {
        // Anchored on the edit board, so hideEditBoard must have run first; the "Ok" action only
        // dismisses the bar.
        Snackbar.make(editBoard, message, Snackbar.LENGTH_LONG)
                .setAction("Ok", v -> {
                })
                .show();
    }

    public void onClickReset(View v) {
        // Does nothing when there is no video or when no edit has been made.
        if (currentPath == null || currentPath.equals(originalPath)) return;

        MessageDialog confirmDialog = new MessageDialog(this,"确认重置操作", "确定要回到原始状态吗？这将清除所有编辑内容！");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            resetToOriginal();
        });
        confirmDialog.show();
    }

    public void onClickUndo(View v) {
        // Undo needs at least one edit, which is when tempEditPath is set.
        if (tempEditPath == null) return;

        undo();
    }

    public void onClickEdit(View v) {
        if (currentPath == null) {
            showSnackbar("请先选择需要编辑的视频");
            return;
        }

        showEditBoard();
    }

    public void onClickSave(View v) {
        saveVideo();
    }

    public void onClickCut(View v) {
        hideEditBoard(200);
        // A span equal to the whole duration counts as unmarked. A span shorter than 1000 ms is
        // refused: marks at 2000 and 2800 give 800, so they are rejected.
        if (markEnd - markStart == videoDuration) {
            showSnackbar("请标记需要剪切的部分");
        } else if ((markEnd - markStart) < 1000) {
            showSnackbar("需要剪切的视频必须大于1秒");
        } else {
            cutVideo();
        }
    }

    public void onClickAppend(View v) {
        hideEditBoard(200);
        pickVideo();
    }

    public void onClickMusic(View v) {
        hideEditBoard(200);
        pickMusic();
    }

    public void onClickShift(View v) {
        hideEditBoard(200);
        SpeedDialog.show(this, this::applyShift);
    }

    public void onClickRotate(View v) {
        hideEditBoard(200);
        rotateVideo();
    }

    public void onClickGIF(View v) {
        hideEditBoard(200);
        exportGif();
    }

    public void onClickCutoff(View v) {
        hideEditBoard(200);
        // Unlike onClickCut, this path has no minimum length for the marked span.
        if (markEnd - markStart == videoDuration) {
            showSnackbar("请标记需要剪切的部分");
        } else {
            cutOff();
        }
    }

    public void onClickCancelEdit(View v) {
        hideEditBoard(200);
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(this)
                    .setMessage("您有编辑的视频还未保存，请确认是否需要保存")
                    .setPositiveButton("保存", (dialog, which) -> {
                        dialog.dismiss();
                        saveVideo();
                    }).setNegativeButton("退出", (dialog, which) -> {
                dialog.dismiss();
                exitEditor();
            }).create().show();
        } else {
            exitEditor();
        }
    }
    /**
     * The temp folder is deleted in the background only when a player exists; after that the
     * activity finishes as usual.
     */
    public void exitEditor() {
        if (player != null) {
            player.release();

            // 删除历史文件
            TaskExecutor.deleteFileAsync(StoragePaths.EDITOR_DIR, new FileTask.Callback());
        }
        super.onBackPressed();
    }

    public boolean hasUnsavedChanges() {
        // From a save until the next edit this returns false, so back press does not prompt again.
        return currentPath != null && !currentPath.equals(originalPath) && !isSaving;
    }

    /**
     * Saved copies go to the public Movies folder with a timestamped name.
     */
    public String generateSavePath() {
        return FileUtils.getMoviesDirectory() + "GalriVio-" + TimeUtil.timestamp() + ".mp4";
    }

    /**
     * Creates the temp folder on each call, so an edit can run even after the folder was deleted.
     */
    public String tempOutputPath() {
        MiscUtils.createDirectory(StoragePaths.EDITOR_DIR);
        return StoragePaths.EDITOR_DIR + TimeUtil.timestamp() + ".mp4";
    }

    public String gifPath() {
        return FileUtils.getPicturesDirectory() + "GalriVio-" + TimeUtil.timestamp() + ".gif";
    }

    /**
     * Shifts the history by one step. After edits A then B, lastTempPath is A and tempEditPath is
     * B; a third edit C makes them B and C, and A is no longer referenced.
     */
    public void updatePath(String tempPath) {
        Log.d(TAG, "updatePath: "+"path="+tempPath+" lastTempPath="+lastTempPath+" tempEditPath="+tempEditPath);
        lastTempPath = tempEditPath;
        tempEditPath = tempPath;
        currentPath = tempEditPath;
        // A new edit is not saved yet.
        isSaving = false;



        // Posted so that the player and preview rebuild on the main thread whichever thread
        // reports success.
        uiHandler.post(() -> {
            reloadPlayer();
        });
    }

    public ProgressDialog createProgressDialog() {
        return new ProgressDialog(this, "视频处理", "视频正在处理中，请稍后...（取消可能发生异常）", 100);
    }

    /**
     * Only the newest temp file is deleted here; older outputs stay in the temp folder until
     * exitEditor clears it.
     */
    public void resetToOriginal() {
        // 重置播放器
        player.release();

        // 重置路径
        currentPath = originalPath;

        // 删除临时文件
        TaskExecutor.deleteFileAsync(tempEditPath, new FileTask.Callback());
        lastTempPath = tempEditPath = null;

        // 重新加载
        reloadPlayer();
    }

    /**
     * Goes back one step and clears lastTempPath. After edits A and B, the first undo returns to A
     * and a second undo returns to originalPath.
     */
    public void undo() {
        // 重置播放器
        player.release();

        // 重置路径
        tempEditPath = lastTempPath == null ? originalPath : lastTempPath;
        lastTempPath = null;
        currentPath = tempEditPath == null ? originalPath : tempEditPath;

        // 重新加载
        reloadPlayer();
    }

    /**
     * Shared by every edit that replaces the current video. The player is released before
     * processing and rebuilt by reloadPlayer, through updatePath on success or directly on
     * failure.
     */
    public ProcessListener createProgressListener(String path) {
        // 创建进度对话框
        progressDialog = createProgressDialog();
        progressDialog.show();

        // 重置播放器
        player.release();

        return new ProcessListener() {
            @Override
            public void onSuccess() {
                updatePath(path);
                uiHandler.post(progressDialog::dismiss);
            }

            @Override
            public void onFailure() {
                uiHandler.post(() -> {
                    progressDialog.dismiss();
                    reloadPlayer();
                    showSnackbar("处理失败！请重新标记再试");
                });
            }

            @Override
            public void onProgress(float percent) {
                // Progress comes as a fraction and is scaled to whole percent: 0.42 becomes 42.
                // Math.abs turns a negative value into a positive one.
                uiHandler.post(() -> progressDialog.setProgress((int) (Math.abs(percent) * 100)));
            }
        };
    }

    public void cutVideo() {
        String path = tempOutputPath();

        ProcessListener processListener = createProgressListener(path);
        // Marks are passed in milliseconds, and the result goes to a new temp file rather than
        // overwriting currentPath.
        VideoEditor.trimVideo(currentPath, path, markStart, markEnd, processListener);
    }

    public void appendVideo(String selectedPath) {
        // 创建视频剪辑
        MediaClip oldClip = new MediaClip(currentPath);
        MediaClip newClip = new MediaClip(selectedPath);

        // 视频合并
        ArrayList<MediaClip> mediaClips = new ArrayList<>();
        mediaClips.add(oldClip);
        mediaClips.add(newClip);

        String path = tempOutputPath();


        ProcessListener processListener = createProgressListener(path);
        // Passes the current and picked paths directly, and the output becomes the current video
        // on success.
        VideoEditor.appendVideo(getApplicationContext(),currentPath,selectedPath,path,processListener);
    }

    public void mixMusic() {
        String path = tempOutputPath();

        ProcessListener processListener = createProgressListener(path);
        MediaEditor.mixAudio(currentPath, musicPath, path, videoVolume, musicVolume, processListener);
    }

    public void applyShift(float newPTS) {
        String path = tempOutputPath();

        ProcessListener processListener = createProgressListener(path);
        MediaEditor.shiftVideo(currentPath, path, newPTS, MediaEditor.EditTarget.ALL, processListener);
    }

    public void rotateVideo() {

        String path = tempOutputPath();

        ProcessListener processListener = createProgressListener(path);
        VideoEditor.rotateVideo(currentPath, path, processListener);
    }

    public void cutOff() {
        String path = tempOutputPath();

        ProcessListener processListener = createProgressListener(path);
        VideoEditor.cutOutVideo(getApplicationContext(),currentPath, path, markStart, markEnd, processListener);
    }


    /**
     * Has its own listener because the GIF goes to the Pictures folder and does not replace
     * currentPath; on success or failure the same video is reloaded.
     */
    public void exportGif() {
        // 创建进度对话框
        progressDialog = createProgressDialog();
        progressDialog.show();

        // 释放播放器
        player.release();

        String path = gifPath();
        ProcessListener processListener = new ProcessListener() {
            @Override
            public void onSuccess() {
                try {
                    // 查询系统媒体库，插入记录
                    MediaStore.Images.Media.insertImage(getContentResolver(), path, ImageUtils.getFileName(path), null);
                    Uri url = Uri.fromFile(new File(path));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url));


                    Bitmap bitmap = MediaUtils.getFrameAtTime(currentPath, markStart);
                    // The thumbnail cache key joins the path with both marks, so each exported
                    // range gets its own thumbnail.
                    String cachePath = ImageUtils.getThumbCachePath(GamePPAPL.getInstance(),currentPath + markStart + markEnd);

                    ImageUtils.saveScaledJpeg(bitmap, cachePath,320,180,90);
                    MediaUtils.saveImageRecord(path,cachePath);

                    uiHandler.post(() -> {
                        progressDialog.dismiss();
                        reloadPlayer();
                        showSnackbar("GIF已保存到相册");
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.post(() -> {
                        progressDialog.dismiss();
                        reloadPlayer();
                        showSnackbar("文件保存失败");
                    });
                }
            }

            @Override
            public void onFailure() {
                uiHandler.post(() -> {
                    progressDialog.dismiss();
                    reloadPlayer();
                    showSnackbar("处理失败！请重新标记再试");
                });
            }

            @Override
            public void onProgress(float percent) {
                uiHandler.post(() -> progressDialog.setProgress((int) (Math.abs(percent) * 100)));
            }
        };

        // 开始转换
        VideoEditor.gifFromVideo(currentPath, path, videoDuration, markStart, markEnd, 7, processListener);
    }

    /**
     * Does nothing if no edit has been made or if the current state was already saved.
     */
    public void saveVideo() {
        if (!hasUnsavedChanges()) {
            showSnackbar("没有文件需要保存");
            return;
        }

        // Set before copying, so hasUnsavedChanges is false until the next edit.
        isSaving = true;
        final String path = generateSavePath();
        // 释放播放器
        player.release();

        final MessageDialog dialog = new MessageDialog(this, "保存文件", "正在保存文件，请稍等...");
        dialog.show();

        // The file is copied, so undo and reset keep their temp files in EDITOR_DIR and never touch
        // the saved file, which becomes the current video.
        TaskExecutor.copyFileAsync(currentPath, path, new FileTask.Callback() {
            @Override
            public void onCopyDone(boolean result, String newPath) {
                if (result) {
                    // 查询系统媒体库，插入记录
                    MediaUtils.insertVideoToMediaStore(EditorActivity.this,path, 0);

                    // 更新路径
                    currentPath = path;



                    // 保存记录
                    MediaUtils.saveVideoRecord(path);


                    uiHandler.post(() -> {
                        dialog.dismiss();
                        showSnackbar("文件已保存到系统相册");
                        reloadPlayer();
                    });
                } else {
                    // On failure isSaving is cleared, so the edit counts as unsaved again and the
                    // user can retry or be prompted on back.
                    dialog.dismiss();
                    isSaving = false;
                    reloadPlayer();
                    // 显示错误信息
                    showSnackbar("保存失败！");
                }
            }
        });
    }
}
