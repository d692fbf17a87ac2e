package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

/**
 * A transfer update for one row of the preview list. With selected set, the row at index 1 is
 * replaced instead of updated in place.
 */
public class AdapterSelectionEvent {
    public final MediaSectionEntity holder;
    public final boolean selected;

    public AdapterSelectionEvent(MediaSectionEntity holder) {
        this(holder, false);
    }

    public AdapterSelectionEvent(MediaSectionEntity holder, boolean selected) {
        this.holder = holder;
        this.selected = selected;
    }
}
