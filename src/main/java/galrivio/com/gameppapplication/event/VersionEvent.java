/*
 * Carries the newer VersionInfo and the local path it was downloaded to; both references are
 * final.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.bean.VersionInfo;

/**
 * A newer version has been downloaded to path.
 */
public class VersionEvent {
    public final VersionInfo version;
    public final String path;

    public VersionEvent(VersionInfo version, String path) {
        this.version = version;
        this.path = path;
    }
}
