/*
 * Backs the saved-media list. It loads saved items from MediaSavedModel into the fragment, mirrors
 * row checkboxes into the model's selection, deletes the selection after confirmation and opens
 * the viewer on a tap. Rows mix headers with media rows, so loops skip headers and a tapped
 * position is mapped before the viewer gets it. Unlike the preview list, every media row can be
 * selected and opened. detachView drops the fragment, and attachView must restore it before
 * refresh or any click handling.
 */
package galrivio.com.gameppapplication.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.SavedContract;
import galrivio.com.gameppapplication.activity.MediaViewActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.model.MediaSavedModel;
import galrivio.com.gameppapplication.fragment.SavedFragment;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SavedPresenter implements SavedContract.Presenter {
    private SavedFragment fragment;
    private MediaSavedModel model;

    public SavedPresenter(SavedFragment fragment) {
        this.fragment = fragment;
        model = new MediaSavedModel();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void attachView(SavedContract.SavedViewContract view) {
        // The contract type is cast to SavedFragment, so passing any other implementation throws
        // ClassCastException.
        this.fragment = (SavedFragment) view;
    }

    @Override
    public void detachView() {
        fragment = null;
    }

    @Override
    public void refresh() {
        // Reloads saved media first, then hands the whole item list, headers included, to the
        // fragment.
        model.loadSavedMedia();
        fragment.showMediaList(model.getItems());
    }

    @Override
    public void onClickDelete() {
        // 创建确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(R.string.del_confirm)
                .setIcon(R.drawable.ic_delete_red_24dp)
                .setMessage(R.string.del_confirm_message)
                .setPositiveButton(R.string.comfirm, (dialog, which) -> {
                    // refresh reloads from disk, so the list shown afterwards reflects the
                    // deletion.
                    model.deleteSelected();
                    refresh();
                }).setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void clearSelection() {
        // Resets both the model's selection and each row's flag; the fragment is not redrawn here.
        model.clearSelection();
        for (int i = 0; i < model.getItems().size(); i++) {
            MediaSectionEntity item = model.getItem(i);
            if (!item.isHeader) {
                item.isChosen = false;
                model.setItem(i, item);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MediaSectionEntity item = model.getItem(position);
        if (item.isHeader)
            return;

        if (fragment.isSelectMode()) {
            // The new state is the inverse of the row's stored flag; the box is set and read back,
            // so row, box and model selection agree.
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

            // Count and size come from the model's selection set.
            fragment.updateSelectionInfo(model.getSelectedCount(), model.getSelectedSize());
        } else {
            if (!item.isHeader) {
                // Every media row goes to the viewer. indexOfItemInList maps the adapter index,
                // which counts header rows, to the index in this list.
                List<MediaEntity> list = new ArrayList<>();
                // For rows header, A, B, header, C, the list is A, B, C, and tapping C at adapter
                // position 4 must land on its third entry.
                for (MediaSectionEntity entity : model.getItems()) {
                    if (entity.t != null) {
                        list.add(entity.t);
                    }
                }
                openViewer(list, model.indexOfItemInList(list, position));
            }
        }


    }

    @Override
    public void selectAll(boolean checkAll) {
        // Every media row gets the same chosen flag and is added to or removed from the selection;
        // headers are skipped.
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
     * Same extras as the preview list's launch: start index, page code and the list under "data".
     */
    private void openViewer(List<MediaEntity> list, int position) {
        // 生成意图，跳转至视图Activity
        Intent intent = new Intent(fragment.getContext(), MediaViewActivity.class);
        // The code marks the saved list. MediaViewPresenter skips its preview handling here, so
        // video actions depend on the media type.
        intent.putExtra("position", position);
        // 指定code
        intent.putExtra("code", SavedFragment.PAGE_TYPE);
        // 使用Bundle装载数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) list);
        intent.putExtras(bundle);
        // 跳转
        fragment.getActivity().startActivity(intent);
    }
}
