/*
 * A section-list item that is either a header with text or a wrapped MediaEntity. It carries
 * per-item UI flags and an int progress value.
 */
package galrivio.com.gameppapplication.ui.adapter.item;

import com.google.gson.Gson;
import com.chad.library.adapter.base.entity.SectionEntity;

import galrivio.com.gameppapplication.bean.MediaEntity;

/**
 * 视频片段item
 */
public class MediaSectionEntity extends SectionEntity<MediaEntity> {

    public boolean isSelected;
    public boolean isPlayable;
    public boolean isLoaded;
    public boolean isChosen;
    public int progress;

    public MediaSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MediaSectionEntity(MediaEntity mediaEntity) {
        super(mediaEntity);
    }

    @Override
    public String toString() {
        // A new Gson serializes the whole object on each call, including the flags, the progress
        // and the wrapped entity.
        return new Gson().toJson(this);
    }
}
