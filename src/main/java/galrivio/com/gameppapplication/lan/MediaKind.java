/*
 * Enumerates three media kinds: thumbnail, video and image.
 */
package galrivio.com.gameppapplication.lan;

public enum MediaKind {
    THUMBNAIL , VIDEO, IMAGE
}
