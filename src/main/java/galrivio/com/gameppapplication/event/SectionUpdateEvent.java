/*
 * Carries one preview row with a flag choosing between an in-place update and replacing the row at
 * index 1.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

/**
 * A transfer update for one row of the preview list. With replacesRow set, the row at index 1 is
 * replaced instead of updated in place.
 */
public class SectionUpdateEvent {
    public final MediaSectionEntity section;
    public final boolean replacesRow;

    public SectionUpdateEvent(MediaSectionEntity section) {
        // The one-argument form sets replacesRow to false, an in-place update.
        this(section, false);
    }

    public SectionUpdateEvent(MediaSectionEntity section, boolean replacesRow) {
        this.section = section;
        this.replacesRow = replacesRow;
    }
}
