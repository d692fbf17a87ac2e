/*
 * Drives a VideoView from controls found in the activity: a play/pause button, 5-second rewind and
 * forward buttons, a seek bar and two time labels, all in milliseconds. The constructor reads the
 * duration and starts playback. It also starts a PositionTracker thread that polls the position
 * every 100 ms and posts seek-bar updates to the main thread. That thread, along with the
 * completion listener, also keeps playback looping inside the range set by setPlayRange. release
 * stops playback and ends the thread, so it must be called when the screen goes away or polling
 * never stops.
 */
package galrivio.com.gameppapplication.ui.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.util.MediaUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

/**
 * 视频播放控制器
 */

public class VideoController implements View.OnClickListener {
    private static final String TAG = "VideoController";
    private VideoView videoView;
    private Activity activity;
    private ImageView pauseButton;
    private SeekBar seekBar;
    private PositionTracker tracker;
    /**
     * Duration in milliseconds; it is the seek bar's max and the forward button's upper clamp.
     */
    private int duration;
    private TextView progressTimeView;
    /**
     * Loop range in milliseconds; begin starts at 0 and end at the full duration until
     * setPlayRange changes them.
     */
    private int beginPosition;
    private int endPosition;

    public VideoController(Activity activity, VideoView vv, String path) {
        this.duration = MediaUtils.getDurationMillis(path);
        this.videoView = vv;
        this.activity = activity;
        this.videoView.setVideoPath(path);
        initViews();
    }

    private void initViews() {
        pauseButton = activity.findViewById(R.id.iv_video_controller_pause);
        // The stop icon is shown first because playback starts at the end of initViews.
        pauseButton.setImageResource(R.drawable.ic_stop);//注意这里是停止按钮，初始设置
        activity.findViewById(R.id.iv_video_controller_fast_rewind).setOnClickListener(this);
        activity.findViewById(R.id.iv_video_controller_forward).setOnClickListener(this);
        progressTimeView = activity.findViewById(R.id.tv_video_controller_progress_time);
        TextView durationView = activity.findViewById(R.id.tv_video_controller_duration);
        seekBar = activity.findViewById(R.id.seekbar_video_controller);
        pauseButton.setOnClickListener(this);
        durationView.setText(TimeUtil.formatTime(duration));
        seekBar.setMax(duration);
        endPosition = duration;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also calls setProgress, which fires this listener; the fromUser
                // check stops each tracker tick from seeking the video to where it already is.
                if (fromUser) {
                    videoView.seekTo(progress);
                    progressTimeView.setText(TimeUtil.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // When the video ends, playback restarts from the loop start rather than stopping.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(beginPosition);
            videoView.start();
            updateProgress(beginPosition);
        });
        videoView.start();
        tracker = new PositionTracker();
        new Thread(tracker).start();
    }

    @Override
    public void onClick(View v) {
        // The position is read once before the switch, so the skip buttons move 5000 ms from the
        // current point.
        int currPos = videoView.getCurrentPosition();
        switch (v.getId()) {
            case R.id.iv_video_controller_pause:
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    videoView.start();
                    pauseButton.setImageResource(R.drawable.ic_stop);
                }
                break;
            case R.id.iv_video_controller_fast_rewind:
                // Example: at 3200 ms, rewind gives -1800, clamped to 0.
                currPos = currPos - 5000;
                if (currPos < 0) {
                    currPos = 0;
                }
                videoView.seekTo(currPos);
                break;
            case R.id.iv_video_controller_forward:
                // Example: with duration 60000 at 58000 ms, forward gives 63000, clamped to 60000;
                // the clamp uses the duration, not endPosition.
                currPos = currPos + 5000;
                if (currPos > duration) {
                    currPos = duration;
                }
                videoView.seekTo(currPos);
                break;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The tracker sees the flag only on its next loop check, so the thread can run up to one
        // 100 ms sleep longer.
        videoView.stopPlayback();
        tracker.stop();
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        pauseButton.setImageResource(R.drawable.ic_play);
        videoView.pause();
    }


    /**
     * 继续播放
     */
    public void resumePlayback() {
        pauseButton.setImageResource(R.drawable.ic_stop);
        // start() continues from the paused position; resume() would open the media again.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(int progress) {
        seekBar.setProgress(progress);
        progressTimeView.setText(TimeUtil.formatTime(progress));
    }

    /**
     * Polls on a background thread and touches views only through the main-looper handler.
     */
    public class PositionTracker implements Runnable {

        Handler handler = new Handler(Looper.getMainLooper());
        /**
         * volatile, so a stop() call on the main thread is seen by the polling loop.
         */
        private volatile boolean stopped = false;

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    if (videoView.isPlaying()) {
                        int currentProgress = videoView.getCurrentPosition();
                        // Example: with range 2000–8000, a reading of 8050 seeks back to 2000, but
                        // this tick still posts 8050 to the seek bar.
                        if (currentProgress > endPosition) {
                            videoView.seekTo(beginPosition);
                        }
                        Log.d(TAG, "run: beginPosition=" + beginPosition);
                        handler.post(() -> updateProgress(currentProgress));
                    }
                } catch (IllegalStateException e) {
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Values are in milliseconds and are not checked; the tracker and completion listener read
     * them on their next use.
     */
    public void setPlayRange(int beginPos, int endPos) {
        this.beginPosition = beginPos;
        this.endPosition = endPos;
    }
}
