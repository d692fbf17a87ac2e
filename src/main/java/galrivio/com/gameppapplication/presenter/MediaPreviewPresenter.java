/*
 * Drives the preview media list. It loads rows from MediaPreviewModel into the fragment, keeps
 * each row's chosen flag in step with the model's selection, deletes the selection after
 * confirmation and opens the full-screen viewer on a tap. Header rows sit among the media rows, so
 * loops skip headers and adapter positions are mapped before they are used as media indices.
 * EventBus events prepend new media (skipping MD5s already present), replace row 1 with a section,
 * and set the empty-list message from the found devices. unregister also drops the fragment, so
 * attachView must supply a view before any further view call.
 */
package galrivio.com.gameppapplication.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.MediaPreviewContract;
import galrivio.com.gameppapplication.activity.MediaViewActivity;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.event.SectionUpdateEvent;
import galrivio.com.gameppapplication.event.MediaEvent;
import galrivio.com.gameppapplication.model.MediaPreviewModel;
import galrivio.com.gameppapplication.fragment.PreviewFragment;
import galrivio.com.gameppapplication.helper.IpUtil;
import galrivio.com.gameppapplication.helper.NetworkState;
import galrivio.com.gameppapplication.lan.FileListManager;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPreviewPresenter implements MediaPreviewContract.MediaPreviewPresenterContract {
    private static final String TAG = "MediaPreviewPresenter";
    private PreviewFragment fragment;
    private final MediaPreviewModel model;
    /**
     * Counts the no-device toasts shown; once it reaches 2, later ones are suppressed for the life
     * of this presenter.
     */
    private int toastCount = 0;

    /**
     * 构造器
     *
     * @param fragment 目标展示Fragment
     */
    public MediaPreviewPresenter(PreviewFragment fragment) {
        this.fragment = fragment;
        model = new MediaPreviewModel();
    }

    /**
     * 关联View层
     *
     * @param fragment 目标View层实例
     */
    public void attachView(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 注册事件监听
     */
    @Override
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件监听
     */
    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // From here on, reload, the click handlers and the event handlers have no view until
        // attachView is called again.
        fragment = null;
    }

    /**
     * 用本地数据刷新显示
     */
    @Override
    public void reload() {
        // Loads local data first, then hands the model's whole item list, headers included, to the
        // fragment.
        model.loadMedia();
        fragment.showMediaList(model.getItems());
    }

    /**
     * 全选或全取消
     *
     * @param checkAll 是否全选标志
     */
    @Override
    public void selectAll(boolean checkAll) {
        // Every media row gets the same chosen flag and is added to or removed from the model's
        // selection, so the count and size sent to the view cover the whole list.
        for (int i = 0; i < model.getItems().size(); i++) {
            MediaSectionEntity item = model.getItem(i);
            if (!item.isHeader) {
                item.isChosen = checkAll;
                model.setItem(i, item);
                if (checkAll)
                    model.select(item.t);
                else
                    model.deselect(item.t);

            }
        }
        fragment.refresh();
        fragment.updateSelectionInfo(model.getSelectedCount(), model.getSelectedSize());
    }

    /**
     * 清除选择
     */
    @Override
    public void clearSelection() {
        // Resets both the model's selection and each row's flag; unlike selectAll, the fragment is
        // not redrawn here.
        model.clearSelection();
        for (int i = 0; i < model.getItems().size(); i++) {
            MediaSectionEntity item = model.getItem(i);
            if (!item.isHeader) {
                item.isChosen = false;
                model.setItem(i, item);
            }
        }
    }

    /**
     * 点击删除按钮后的方法
     */
    @Override
    public void onClickDelete() {
        // 创建确认对话框
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        // Deleting and reloading run only from the positive button; cancel has no listener and
        // changes nothing.
        builder.setTitle(R.string.del_confirm)
                .setIcon(R.drawable.ic_delete_red_24dp)
                .setMessage(R.string.del_confirm_message)
                .setPositiveButton(R.string.comfirm, (dialog, which) -> {
                    // reload then redraws the list from freshly loaded local data.
                    model.deleteSelected();
                    reload();
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * 水平列表Item被点击的方法
     *
     * @param baseQuickAdapter 适配器
     * @param view             视图组件
     * @param position         指针位置
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // position is the adapter index, which counts header rows.
        MediaSectionEntity item = model.getItem(position);
        if (item.isHeader) {
            return;
        }
        // Rows flagged as loaded can be neither selected nor opened in the viewer.
        if (item.isLoaded) {
            return;
        }
        // 若处于选择模式状态
        if (fragment.isSelectMode()) {
            // The new state is the inverse of the row's stored flag, not of the box as drawn; the
            // box is then set and its state copied back, so row, box and model selection agree.
            boolean cached = item.isChosen;
            // 获取组件
            AppCompatCheckBox checkBox = (AppCompatCheckBox) baseQuickAdapter.getViewByPosition(position, R.id.checkbox_media_section);
            // 设置反转的状态
            checkBox.setChecked(!cached);
            // 应用到条目
            item.isChosen = checkBox.isChecked();

            if (item.isChosen) {
                model.select(item.t);
            } else {
                model.deselect(item.t);
            }

            model.setItem(position, item);

            // Count and size come from the model's selection, not from the rows.
            fragment.updateSelectionInfo(model.getSelectedCount(), model.getSelectedSize());
        }


        // 若为普通状态
        else {
            // The viewer only gets media rows that are not loaded. indexOfItemInList maps the
            // adapter index, which counts headers, to the index in this filtered list.
            List<MediaEntity> list = new ArrayList<>();
            for (MediaSectionEntity entity : model.getItems()) {
                // For rows header, A, header, B (loaded), C, the viewer list is A, C.
                if (entity.t != null && !entity.isLoaded) {
                    list.add(entity.t);
                }
            }
            openViewer(list, model.indexOfItemInList(list, position));
        }

        // Reached in both modes; header and loaded rows returned earlier and are not logged.
        Log.d(TAG, "onItemClick: position=" + position);
    }

    /**
     * Starts MediaViewActivity with the start index, the page code and the list under "data"; the
     * cast relies on the list passed in being serializable, which the ArrayList built in
     * onItemClick is as a container.
     */
    private void openViewer(List<MediaEntity> list, int position) {
        // 生成意图，跳转至视图Activity
        Intent intent = new Intent(fragment.getContext(), MediaViewActivity.class);
        // The code marks the preview list; SavedPresenter sends its own. MediaViewPresenter applies
        // its preview handling only for this one.
        intent.putExtra("position", position);
        // 指定code
        intent.putExtra("code", PreviewFragment.PAGE_TYPE);
        // 使用Bundle装载数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) list);
        intent.putExtras(bundle);
        // 跳转
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Called after a row has been prepended. If the date already had rows, the fragment only
     * redraws; otherwise it is told a row was inserted at 1.
     */
    private void updateSectionState(MediaEntity entity, boolean isContained) {
        if (isContained) {
            fragment.refresh();
        } else {
            // 更新列表
            fragment.onItemInserted(1);

            // The size check keeps getItem(2) in bounds; with fewer than three rows there is no
            // row 2 to clear.
            if (model.getItems().size() >= 3) {
                MediaSectionEntity sectionEntity = model.getItem(2);
                sectionEntity.isLoaded = false;
                model.setItem(2, sectionEntity);
                fragment.onItemChanged(2);
            }


        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so model and view change there even when
     * the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onListUpdate(MediaEvent event) {
        // 若含有记录
        if (model.containsMd5(event.media.mMd5)) {
            // 直接返回
            return;
        }

        // 检查目标年份内部是否已包含有视频
        boolean isContained = !model.isNewDate((event.media.mCreateDate));
        // 新建条目
        MediaSectionEntity entity = new MediaSectionEntity(event.media);

        // 添加视频
        model.prependItem(entity);

        // isContained was read before prependItem, because once the new row is added its date
        // would be found.
        updateSectionState(event.media, isContained);

    }

    /**
     * When replacesRow is set, row 1 is removed, and row 0 as well if no row or a header now
     * follows it. Row 1 is then overwritten with the section and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSectionUpdate(SectionUpdateEvent event) {
        // 获取项目
        MediaSectionEntity holder = event.section;

        // 若事件带有标志，移除原条目
        if (event.replacesRow) {
            // Example: rows header, X, header, Y lose X and become header, header, Y; row 1 is now
            // a header, so row 0 goes too, leaving header, Y.
            model.removeItem(1);
            // The size test runs first so getItem(1) is never called on a list with fewer than two
            // rows; a lone header left after the removal is dropped as well.
            if (model.getItems().size() < 2 || model.getItem(1).isHeader) {
                model.removeItem(0);
            }
        }

        // 若列表中尚无该项目
        if (!model.containsMd5(holder.t.mMd5)) {
            // 检查对应的年份下是否包含视频
            boolean isContained = !model.isNewDate(holder.t.mCreateDate);

            // 添加至Model
            model.prependItem(holder);

            // 更新数据
            updateSectionState(holder.t, isContained);

        }

        Log.d(TAG, "onSectionUpdate: file name=" + holder.t.mFileName);

        // This overwrite runs whether or not the prepend above happened.
        model.setItem(1, holder);
        fragment.refreshItem(1, holder);
    }

    /**
     * Sets the empty-list image and message from the latest device set; only the no-device,
     * not-recently-active case shows the 404 image and may toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUpdateEvent(Set<LanDevice> set) {
        // Stays empty when no devices are found but the file list was recently active, so the
        // fragment then gets an empty message.
        String msg = "";

        if (set.size() == 0) {
            if (!FileListManager.wasRecentlyActive()) {
                // 查找AP网络是否连接
                if (!NetworkState.isWifi(fragment.getContext())) {
                    msg = "请打开WIFI并连接到PC所在的局域网";
                } else {
                    msg = String.format("未发现可连接设备\n1.当前ip地址为%s，请检查是否和PC在同一局域网；\n2.请确保PC端已打开示例软件或超级助手。",
                            IpUtil.getLocalIp(fragment.getContext()));
                }
                // Only the first two no-device messages are toasted; later ones still reach the
                // empty view below.
                if (toastCount < 2) {
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                    toastCount++;
                }
                fragment.setEmptyImage(R.drawable.img_404);
            } else {
                fragment.setEmptyImage(R.drawable.img_nodata);
            }
        } else {
            // Devices were found, so the usual empty-preview text from resources is shown.
            msg = fragment.getString(R.string.preview_empty_view_text);
            fragment.setEmptyImage(R.drawable.img_nodata);
        }
        fragment.setEmptyMessage(msg);
    }

}
