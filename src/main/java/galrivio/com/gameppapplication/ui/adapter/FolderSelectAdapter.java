/*
 * Lists files and folders for a folder picker, choosing one of three icons per entry and showing
 * the entry's name without its path.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;

import java.io.File;
import java.util.List;

public class FolderSelectAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public FolderSelectAdapter(@Nullable List<File> data) {
        super(R.layout.folder_select_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, File item) {
        ImageView icon = helper.getView(R.id.iv_folder_select_file_icon);
        // Directories are checked first, so a folder named "a.mp3" still gets the folder icon; the
        // suffix test is case-sensitive, so "song.MP3" gets the generic file icon.
        if (item.isDirectory()) {
            icon.setImageResource(R.drawable.ic_folder_black_30dp);
        } else if (item.getName().endsWith(".mp3")) {
            icon.setImageResource(R.drawable.ic_music_note_black_30dp);
        } else {
            icon.setImageResource(R.drawable.ic_insert_drive_file_black_30dp);
        }
        helper.setText(R.id.tv_folder_choose_name, item.getName());
    }
}
