/*
 * Shows media files in header-titled sections as tiles with a thumbnail, a size, a GIF badge, a
 * video duration and, in edit mode, a selection checkbox. Entries marked as loaded swap the video
 * badges for a transfer panel with the received size and a progress ring. The editMode flag is
 * shared by all rows and read on each bind.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.ui.widget.CircleProgress;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import java.io.File;
import java.util.List;

public class MediaSectionAdapter extends BaseSectionQuickAdapter<MediaSectionEntity, BaseViewHolder> {
    /**
     * Setting it does not refresh rows already on screen, so the caller must notify the adapter
     * before visible checkboxes change.
     */
    private boolean editMode;

    public MediaSectionAdapter(int layoutResId, int sectionHeadResId, List<MediaSectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MediaSectionEntity item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaSectionEntity item) {
        bindItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, MediaSectionEntity item) {
        helper.setText(R.id.tv_media_section_title, item.header);
    }

    protected void bindItem(BaseViewHolder helper, MediaSectionEntity item) {
        boolean gifVisible = false;
        ImageView prevView = helper.getView(R.id.iv_media_section_prev);
        // Without a thumbnail a gray placeholder is shown and the GIF badge stays hidden even for
        // a ".gif" file, because the suffix is only checked when a thumbnail exists.
        if (item.t.mThumbPath != null) {
            Glide.with(mContext).load(new File(item.t.mThumbPath)).into(prevView);
            gifVisible = item.t.mStorePath.endsWith(".gif");
        } else {
            prevView.setImageResource(R.drawable.rect_gray);
        }
        helper.setVisible(R.id.tv_media_section_gif, gifVisible);
        AppCompatCheckBox checkBox = helper.getView(R.id.checkbox_media_section);
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isChosen);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Both video views are hidden first because holders are reused, and a row bound earlier
        // for a video would otherwise keep its duration and flag.
        helper.setVisible(R.id.tv_media_section_duration, false);
        helper.setVisible(R.id.iv_media_section_video_flag, false);
        helper.setText(R.id.tv_media_section_total_size, MiscUtils.formatFileSize(item.t.mFileSize));
        if (item.t.mType == 2) {
            if (!item.isLoaded) {
                helper.setVisible(R.id.tv_media_section_duration, true);
                // The stored duration is multiplied by 1000 before formatting, so a value of 65 is
                // passed on as 65000.
                helper.setText(R.id.tv_media_section_duration, TimeUtil.formatDuration(item.t.mDuration * 1000));
            }
            helper.setVisible(R.id.iv_media_section_video_flag, !item.isLoaded);
        }
        if (item.isLoaded) {
            helper.setVisible(R.id.ll_media_section_transmit_status, true);
            // With mFileSize 2048 and progress 1024 the ring is half full, and this text shows the
            // formatted 1024 followed by "/", which the total-size view completes.
            helper.setText(R.id.tv_media_section_received_size, MiscUtils.formatFileSize(item.progress) + "/");
            // The ring is scaled to the file size, as refreshItem does.
            ((CircleProgress) helper.getView(R.id.pb_media_section_received)).setMaxProgress(item.t.mFileSize);
            ((CircleProgress) helper.getView(R.id.pb_media_section_received)).setProgress(item.progress);
        } else {
            helper.setVisible(R.id.ll_media_section_transmit_status, false);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
