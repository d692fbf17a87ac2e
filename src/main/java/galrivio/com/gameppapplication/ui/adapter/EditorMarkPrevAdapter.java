/*
 * Shows a sectioned grid of image previews, where each non-header entry's title holds the path of
 * a local image file. Rows use item_editor_mark_prev, the header layout id given to the base class
 * is 0, and bindHeader binds nothing.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.ui.adapter.item.TitleSectionEntity;

import java.io.File;
import java.util.List;

public class EditorMarkPrevAdapter extends BaseSectionQuickAdapter<TitleSectionEntity, BaseViewHolder> {
    public EditorMarkPrevAdapter(List<TitleSectionEntity> data) {
        super(R.layout.item_editor_mark_prev, 0, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TitleSectionEntity item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleSectionEntity item) {
        bindPreview(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, TitleSectionEntity item) {

    }

    /**
     * The title is treated as a file path and shown through a file Uri, so the ImageView decodes
     * it on the UI thread rather than through Glide.
     */
    protected void bindPreview(BaseViewHolder helper, TitleSectionEntity item) {
        ((ImageView) helper.getView(R.id.iv_editor_mark_prev)).setImageURI(Uri.fromFile(new File(item.title)));
    }
}
