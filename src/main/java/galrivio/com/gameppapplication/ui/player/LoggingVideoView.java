/*
 * A VideoView that logs each seekTo and start. The log line is written only after the superclass
 * call returns, so a call that throws is not logged.
 */
package galrivio.com.gameppapplication.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

/**
 * A drop-in replacement wherever a VideoView is declared, including in XML through the
 * two-argument constructor.
 */
public class LoggingVideoView extends VideoView {
    private static final String TAG = "LoggingVideoView";

    public LoggingVideoView(Context context) {
        super(context);
    }

    public LoggingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoggingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        Log.d(TAG, "seekTo: " + msec);
    }

    @Override
    public void start() {
        super.start();
        Log.d(TAG, "start: ");
    }
}
