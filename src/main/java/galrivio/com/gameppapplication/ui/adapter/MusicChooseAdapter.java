/*
 * Lists files for music selection in music_choose_item rows and shows only each file's name;
 * nothing is filtered here, so the supplied list decides which files appear.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;

import java.io.File;
import java.util.List;

public class MusicChooseAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public MusicChooseAdapter(@Nullable List<File> data) {
        super(R.layout.music_choose_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_music_choose_name, item.getName());
    }
}
