/*
 * Carries the list of new PC files to download as preview rows; the list reference is final.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import java.util.List;

/**
 * New files on the connected PC, to be downloaded.
 */
public class MediaListEvent {
    public final List<MediaSectionEntity> list;

    public MediaListEvent(List<MediaSectionEntity> list) {
        this.list = list;
    }
}
