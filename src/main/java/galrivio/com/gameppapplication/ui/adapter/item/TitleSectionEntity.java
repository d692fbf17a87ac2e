/*
 * A title-only section entity. The one-argument constructor makes a non-header item with a null
 * header, then stores the title.
 */
package galrivio.com.gameppapplication.ui.adapter.item;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 包装的只有标题的section
 */
public class TitleSectionEntity extends SectionEntity {
    public String title;

    public TitleSectionEntity(String title) {
        this(false, null);
        this.title = title;
    }

    public TitleSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
