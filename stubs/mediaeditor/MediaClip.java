/*
 * Stand-in for the native media engine (not served by any registry): one input file of an edit.
 */
package mediaeditor;

public class MediaClip {
    public final String path;

    public MediaClip(String path) {
        this.path = path;
    }
}
