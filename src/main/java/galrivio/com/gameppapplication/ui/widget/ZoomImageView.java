package galrivio.com.gameppapplication.ui.widget;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * An image page of the viewer that zooms with a pinch or a double tap.
 */
public class ZoomImageView extends PhotoView {
    public ZoomImageView(Context context) {
        super(context);
    }
}
