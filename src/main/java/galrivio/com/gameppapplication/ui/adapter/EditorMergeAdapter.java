/*
 * Shows the clip slots of a merge editor as a sectioned list. A slot whose subtitle holds a file
 * path shows that file's thumbnail, a play flag and a delete button, while an empty slot shows an
 * add icon and no delete button. Row and header layouts come from the constructor, and headers are
 * left unbound.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.ui.adapter.item.DualTextSectionEntity;

import java.io.File;
import java.util.List;

public class EditorMergeAdapter extends BaseSectionQuickAdapter<DualTextSectionEntity, BaseViewHolder> {
    public EditorMergeAdapter(int layoutResId, int sectionHeadResId, List<DualTextSectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DualTextSectionEntity item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DualTextSectionEntity item) {
        bindMerge(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, DualTextSectionEntity item) {

    }

    protected void bindMerge(BaseViewHolder helper, DualTextSectionEntity item) {
        ImageView iconView = helper.getView(R.id.iv_editor_merge_thumb);
        ImageView flagView = helper.getView(R.id.iv_editor_merge_flag);
        // A non-null subtitle marks a filled slot, and that path is loaded as a local file through
        // Glide, tied to the adapter's context.
        if (item.subtitle != null) {
            Glide.with(mContext).load(new File(item.subtitle)).into(iconView);
            flagView.setImageResource(R.drawable.btn_play_2);
            helper.getView(R.id.iv_editor_merge_delete).setVisibility(View.VISIBLE);
            // Registering the delete view as a child click lets the adapter's item-child click
            // listener tell a delete tap from a tap on the row itself; empty slots never register
            // it.
            helper.addOnClickListener(R.id.iv_editor_merge_delete);
        } else {
            flagView.setImageResource(R.drawable.ic_add_circle_outline_blue_48dp);
            helper.getView(R.id.iv_editor_merge_delete).setVisibility(View.GONE);
        }
    }
}
