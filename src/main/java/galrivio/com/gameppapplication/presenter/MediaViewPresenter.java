/*
 * Backs the full-screen media pager. It holds the list and current index in MediaViewModel, keeps
 * the page text and toolbar buttons in step with the page, and acts on the current item: deleting
 * it after confirmation, saving it to the media store on a background thread, opening the editor,
 * or sharing it. Sharing uses the Umeng share action for media type 1, a WeChat file request for
 * items under 10 MiB sent to WeChat, and an explicit send intent otherwise. registerWeChat must
 * run before a WeChat file share, since it creates wxApi.
 */
package galrivio.com.gameppapplication.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.MediaViewContract;
import galrivio.com.gameppapplication.activity.EditorActivity;
import galrivio.com.gameppapplication.activity.MediaViewActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.fragment.PreviewFragment;
import galrivio.com.gameppapplication.model.MediaViewModel;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.ImageUtils;
import galrivio.com.gameppapplication.util.MediaUtils;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Presenter for the full-screen pager. The preview list's mode turns on preview behaviour: saved
 * state, delete visibility, and no video actions.
 */
public class MediaViewPresenter implements MediaViewContract.MediaViewPresenterContract {
    private static final String TAG = "MediaViewPresenter";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private final MediaViewContract.MediaViewModelContract model;
    private MediaViewActivity activity;
    /**
     * Fixed per presenter and also given to the model; comparing it with PreviewFragment.PAGE_TYPE
     * selects the preview handling.
     */
    private final int mode;
    /**
     * Null until registerWeChat runs.
     */
    private IWXAPI wxApi;

    public MediaViewPresenter(MediaViewActivity activity, int mode) {
        this.activity = activity;
        model = new MediaViewModel(mode);
        this.mode = mode;
    }

    @Override
    public void openViewer(List<MediaEntity> list, int position) {
        // 为Model赋予数据
        model.setMediaList(list);
        // The index is stored before refreshToolbar runs, so the toolbar is set up after the model
        // knows the starting page.
        model.setCurrentPosition(position);

        refreshToolbar();

        // 在Activity上设置Pager与数据
        activity.setupMedia(list, position, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // The model's index follows the pager; delete, save, edit and share all read the
                // current item through the model.
                model.setCurrentPosition(position);
                // 设置标题
                activity.setPageText((position + 1) + "/" + model.getMediaList().size());
                boolean isSaved = model.isSaved();
                Log.d(TAG, "onPageSelected: saved=" + isSaved);
                if (mode == PreviewFragment.PAGE_TYPE) {
                    Log.d(TAG, "onPageSelected: preview");
                    // In preview mode a saved item is marked saved and its delete action hidden;
                    // an unsaved one keeps delete.
                    activity.setSavedState(isSaved);
                    // 切换菜单状态
                    activity.setDeleteVisible(!isSaved);
                    activity.showSaveButton();
                }
                refreshToolbar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void refreshToolbar() {
        // The preview mode never shows video actions. In other modes, only media type 2 shows them.
        if (mode == PreviewFragment.PAGE_TYPE) {
            activity.showSaveButton();
        } else {
            if (model.getMediaType() == 2) {
                activity.showEditButton();
            } else {
                activity.showSaveButton();
            }
        }
    }

    @Override
    public void attachView(MediaViewActivity view) {
        activity = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void detachView() {
        // The pager listener, the delete dialog and the posted save result all call activity, so
        // they need a view attached when they run.
        activity = null;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void deleteCurrent() {
        // The dialog's positive action reads the index before deleteMedia so the next page can be
        // chosen from the old position.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_del)
                .setIcon(R.drawable.ic_delete_red_24dp)
                .setMessage(R.string.ask_confirm_delete_file)
                .setPositiveButton(R.string.comfirm, (dialog, which) -> {
                    // 记录原指针
                    int now = model.getCurrentPosition();
                    // 删除当前指针的文件
                    model.deleteMedia();

                    // 若当前等于0
                    if (now == 0) {
                        // 若集合为空
                        if (model.getMediaList().size() == 0) {
                            // 清除
                            activity.clearMedia();
                        }

                        // 若集合不为空，直接刷新指针
                        else {
                            // 设置初始化指针
                            model.setCurrentPosition(0);
                            // 刷新页面与Model
                            activity.refreshPager(0);
                        }
                    }

                    // 若指针不为零
                    else {
                        // 若原指针等于集合长度，则应减一
                        if (now == model.getMediaList().size()) {
                            // Example: with 3 items at index 2, the list shrinks to 2, so the
                            // index drops to 1, the new last item; at index 1 it stays 1 and shows
                            // the item that followed the deleted one.
                            now--;
                        }

                        // 指针赋值
                        model.setCurrentPosition(now);
                        // 刷新
                        activity.refreshPager(now);
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    public void saveToAlbum() {
        // 创建一个动作处理器
        Handler handler = new Handler(Looper.getMainLooper());
        // 创建子线程，保存到相册，防止文件过大，阻塞UI
        new Thread() {
            @Override
            public void run() {
                // Runs on this worker thread; a null path means nothing was stored, and the media
                // store step is skipped.
                String path = model.saveToStore();

                if (path != null) {
                    try {
                        if (model.getMediaType() == 1) {
                            // Type 1 is inserted as an image and followed by a media-scan
                            // broadcast for the file. Other types go through insertVideoToMediaStore
                            // using the item's creation time.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, ImageUtils.getFileName(path), null);
                            // 通知媒体库扫描文件
                            Uri uri = Uri.fromFile(new File(path));
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } else {
                            MediaUtils.insertVideoToMediaStore(activity, path, model.getCurrentMedia().mCreateTime);
                        }

                    } catch (FileNotFoundException e) {
                        // A missing file here is only logged; the message below depends only on
                        // whether path is null.
                        e.printStackTrace();
                    }
                }
                // 将结果返回至主线程
                handler.post(() -> {
                    // On success the item is marked saved and delete hidden, the same state
                    // onPageSelected gives saved items in preview mode.
                    String alt = "文件已保存至" + path;
                    if (path != null) {
                        activity.setSavedState(true);
                        activity.setDeleteVisible(false);
                    } else {
                        alt = "文件保存失败！";
                    }

                    activity.showToast(alt);
                });

            }
        }.start();
    }

    @Override
    public void editCurrent() {
        // 检测文件是否存在
        if (MiscUtils.fileExists(model.getCurrentMedia().mStorePath)) {
            // 跳转到编辑Activity
            Intent intent = new Intent(activity, EditorActivity.class);
            // The editor gets the store path and the thumbnail path as extras.
            intent.putExtra("path", model.getCurrentMedia().mStorePath);
            intent.putExtra("thumb", model.getCurrentMedia().mThumbPath);
            activity.startActivity(intent);
        }

        // 如果文件不存在
        else {
            // 显示文件不存在
            Toast.makeText(activity, "文件不存在！", Toast.LENGTH_LONG).show();
            // The missing item is dropped from the list as if it had been deleted.
            int now = model.getCurrentPosition();
            // 从列表中移除该文件
            model.deleteMedia();
            // The pager follows the shorter list, as after a delete.
            if (model.getMediaList().size() == 0) {
                activity.clearMedia();
            } else {
                // Clamps to the new last index: with 4 items at index 3, the list shrinks to 3 and
                // min(3, 2) gives 2; at index 1, min(1, 2) keeps 1.
                now = Math.min(now, model.getMediaList().size() - 1);
                model.setCurrentPosition(now);
                activity.refreshPager(now);
            }
        }

    }

    @Override
    public void shareToWeChat() {
        // share picks the channel from media type, file size and destination; the panel is hidden
        // after the share call returns.
        share(SHARE_MEDIA.WEIXIN);
        activity.hideSharePanel(100L);
    }

    @Override
    public void shareToWeChatCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
        activity.hideSharePanel(100L);
    }

    @Override
    public void shareToQQ() {
        share(SHARE_MEDIA.QQ);
        activity.hideSharePanel(100L);
    }

    @Override
    public void shareToQZone() {
        share(SHARE_MEDIA.QZONE);
        activity.hideSharePanel(100L);
    }

    private void share(SHARE_MEDIA dst) {
        if (model.getMediaType() == 1) {
            shareWithUmeng(dst);
        } else {
            // 10 * 1024 * 1024 is 10,485,760 bytes. A 5 MB video to WEIXIN goes through
            // shareWeChatFile; the same video to QQ, or a 12 MB one to WEIXIN, goes through
            // shareWithIntent.
            if (model.getCurrentMedia().mFileSize < 10 * 1024 * 1024 && (dst == SHARE_MEDIA.WEIXIN || dst == SHARE_MEDIA.WEIXIN_CIRCLE)) {
                shareWeChatFile();
            } else {
                shareWithIntent(dst);
            }
        }
    }

    /**
     * Creates wxApi and registers the app id with WeChat; shareWeChatFile sends through this
     * instance.
     */
    @Override
    public void registerWeChat() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, true);

        // 将应用的appId注册到微信
        wxApi.registerApp(WX_APP_ID);
    }


    /**
     * Sends the current item as a WeChat file message: the store path is the file, the name is the
     * title, and the thumbnail decoded from disk is set as the thumb image and also as JPEG bytes.
     */
    private void shareWeChatFile() {
        WXMediaMessage msg = new WXMediaMessage();

        Bitmap bmp = BitmapFactory.decodeFile(model.getCurrentMedia().mThumbPath);
        msg.setThumbImage(bmp);
        WXFileObject file = new WXFileObject(model.getCurrentMedia().mStorePath);
        msg.mediaObject = file;
        msg.thumbData = ImageUtils.toJpegBytes(bmp, true);
        msg.title = model.getCurrentMedia().mFileName;
        msg.description = "TEXT";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is taken from the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        wxApi.sendReq(req);
    }

    /**
     * 使用Umeng的分享组件分享资源的方法
     *
     * @param dst 分享平台
     */
    private void shareWithUmeng(SHARE_MEDIA dst) {
        // 构建UMImage
        File file = new File(model.getCurrentMedia().mStorePath);
        // The Umeng image wraps the stored file, with the thumbnail file as its thumb.
        UMImage image = new UMImage(activity, file);

        // 缩略图
        File thumb = new File(model.getCurrentMedia().mThumbPath);
        image.setThumb(new UMImage(activity, thumb));

        // ShareAction分享处理器，分享至一个平台，设置分享文本，添加多媒体
        new ShareAction(activity).setPlatform(dst).withText("Text").withMedia(image).share();
    }

    /**
     * 使用Intent分享资源的方法
     *
     * @param dst 分享目标平台
     */
    private void shareWithIntent(SHARE_MEDIA dst) {
        Intent shareMp4 = new Intent(Intent.ACTION_SEND);
        // 目标文件
        File file = new File(model.getCurrentMedia().mStorePath);
        String packageName = "";
        String alt = "";
        // Both WeChat targets share one package; any other platform leaves packageName and alt
        // empty.
        switch (dst) {
            case WEIXIN_CIRCLE:
                packageName = "com.tencent.mm";
                alt = "微信没有安装";
                break;
            case WEIXIN:
                packageName = "com.tencent.mm";
                alt = "微信没有安装";
                break;
            case QQ:
                packageName = "com.tencent.mobileqq";
                alt = "QQ没有安装";
                break;
            case QZONE:
                packageName = "com.qzone";
                alt = "QQ空间没有安装";
                break;
            default:
                break;
        }

        // 查看目标包名的应用是否已安装
        if (MiscUtils.isAppInstalled(activity.getApplicationContext(), packageName)) {
            // 适配7.0文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareMp4.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                        "galrivio.com.gameppapplication.fileProvider", file);
                shareMp4.setDataAndType(uri, "video/*");
            } else {
                shareMp4.setDataAndType(Uri.fromFile(file), "video/*");
                // Before 7.0 the plain file Uri is used; setFlags replaces all flags, so each
                // branch leaves exactly the one flag it sets.
                shareMp4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Limits delivery to that package, so no chooser is shown.
            shareMp4.setPackage(packageName);
            // The stream is the same Uri as the data, a content Uri from 7.0 on.
            shareMp4.putExtra(Intent.EXTRA_STREAM, shareMp4.getData());
            activity.startActivity(shareMp4);
        }

        // 若未安装，也提醒一下
        else {
            // The message comes from the switch above.
            activity.showToast(alt);
        }
    }

}
