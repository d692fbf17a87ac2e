/*
 * A section-list entity with no wrapped data, carrying a title and a subtitle. The no-argument
 * constructor makes a non-header item with a null header; the public fields are filled directly or
 * through the setters.
 */
package galrivio.com.gameppapplication.ui.adapter.item;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 两个text 一个title 一个subtitle
 */
public class DualTextSectionEntity extends SectionEntity {
    public String title;
    public String subtitle;

    public DualTextSectionEntity() {
        super(false, null);
    }

    public DualTextSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
