/*
 * Carries the MediaEntity whose download has started; the reference is final.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.bean.MediaEntity;

/**
 * A download of this media has started.
 */
public class MediaEvent {
    public final MediaEntity media;

    public MediaEvent(MediaEntity media) {
        this.media = media;
    }
}
