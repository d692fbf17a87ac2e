/*
 * A JZVideoPlayerStandard subclass that sets which controls show in each screen mode and replaces
 * the fullscreen button's handling. Fullscreen does not resize this view. It builds a second
 * instance of the same runtime class in the activity's content root and moves the shared texture
 * view into it. The copy gets this player's data sources, url index, objects and state, and
 * becomes the manager's second floor. The activity orientation is then flipped and this inline
 * player is reset to its normal state. setUp runs for both players, so the mode branches below
 * decide how the inline view and the fullscreen copy look.
 */
package galrivio.com.gameppapplication.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import galrivio.com.gameppapplication.R;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;

public class KVideoPlayer extends JZVideoPlayerStandard {
    private static final String TAG = "KVideoPlayer";

    public KVideoPlayer(Context context) {
        super(context);
    }

    public KVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screenType, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screenType, objects);
        // Only the first extra object is used, through toString, so any type can serve as the
        // title; with no extras the title stays as super.setUp left it.
        if (objects.length != 0) {
            titleTextView.setText(objects[0].toString());//如果有title传入
        }

        // Screen modes other than these three keep the control visibility super.setUp gave them.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {//开启全屏之后,隐藏一些控件
            fullscreenButton.setImageResource(R.drawable.jz_shrink);
            backButton.setVisibility(View.VISIBLE);
            tinyBackImageView.setVisibility(View.INVISIBLE);
            batteryTimeLayout.setVisibility(View.VISIBLE);
            // dataSourceObjects[0] must be a LinkedHashMap; with a single entry clarity is hidden,
            // otherwise it shows the key JZUtils.getKeyFromDataSource gives for currentUrlMapIndex.
            if (((LinkedHashMap) dataSourceObjects[0]).size() == 1) {
                clarity.setVisibility(View.GONE);
            } else {
                clarity.setText(JZUtils.getKeyFromDataSource(dataSourceObjects, currentUrlMapIndex));
                clarity.setVisibility(View.VISIBLE);
            }
            // The start button takes the fullscreen dimension here and the normal dimension in the
            // inline branch.
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_fullscreen));
        } else if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_LIST) {
            fullscreenButton.setImageResource(R.drawable.jz_enlarge);//开启全屏按钮
            backButton.setVisibility(View.GONE);
            tinyBackImageView.setVisibility(View.INVISIBLE);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal));
            batteryTimeLayout.setVisibility(View.GONE);
            clarity.setVisibility(View.GONE);
        } else if (currentScreen == SCREEN_WINDOW_TINY) {
            tinyBackImageView.setVisibility(View.VISIBLE);
            // All seven groups go INVISIBLE, so only the tiny back button made visible above
            // remains.
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            batteryTimeLayout.setVisibility(View.GONE);
            clarity.setVisibility(View.GONE);
        }
        // This runs after the branch for every screen mode, so the battery and time values are
        // refreshed even where their layout is hidden.
        setSystemTimeAndBattery();
    }

    @Override//此处修改全屏按钮的点击逻辑
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen) {
            // Once playback has completed the fullscreen button does nothing.
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) return;
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();//这里是退出全屏
            } else {
                Log.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                // The enter-fullscreen user action is reported before the new view is built.
                onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
                startWindowFullscreen();
            }
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void startWindowFullscreen() {//进入全屏
        hideSupportActionBar(getContext());//这个Context其实是Activity
        // scanForActivity unwraps the context to its Activity; the content root is where the
        // fullscreen copy is added, above the existing layout.
        ViewGroup vp = JZUtils.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        final View old = vp.findViewById(R.id.jz_fullscreen_id);
        // Removing any earlier view with the fullscreen id keeps at most one fullscreen copy in
        // the content root.
        if (old != null) {
            vp.removeView(old);
        }
        // The texture view is static and shared, and a view can have only one parent, so it is
        // detached here before the copy's addTextureView attaches it.
        textureViewContainer.removeView(JZMediaManager.textureView);
        try {
            // getClass() is the runtime class, so a subclass goes fullscreen as itself; it needs a
            // public (Context) constructor, and if none exists the exception is only printed
            // below.
            Constructor<?> constructor = getClass()
                    .getConstructor(Context.class);//自定义的VideoPlayer
            final JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) constructor.newInstance(getContext());
            jzVideoPlayer.setId(R.id.jz_fullscreen_id);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView(jzVideoPlayer, lp);
            jzVideoPlayer.setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    SYSTEM_UI_FLAG_FULLSCREEN);//hide navbar
            // The copy gets the same data sources, url index and objects in the fullscreen window,
            // then the current state.
            jzVideoPlayer.setUp(dataSourceObjects, currentUrlMapIndex, SCREEN_WINDOW_FULLSCREEN, objects);
            jzVideoPlayer.setState(currentState);
            jzVideoPlayer.addTextureView();
            JZVideoPlayerManager.setSecondFloor(jzVideoPlayer);
            // These casts need getContext() to be the Activity itself; a wrapped context throws
            // ClassCastException, which the catch below prints.
            int index = ((Activity) getContext()).getRequestedOrientation();
            Log.d(TAG, "startWindowFullscreen: orientation=" + index);
            // Portrait or unspecified becomes landscape and landscape becomes portrait; any other
            // requested orientation is left alone.
            if (index == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || index == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //这里横向view
            } else if (index == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The inline player drops to its normal-state UI while playback continues on the copy,
            // which now holds the texture view.
            onStateNormal();
            // The buffered (secondary) progress is copied so the copy's bar does not start with an
            // empty buffer.
            jzVideoPlayer.progressBar.setSecondaryProgress(progressBar.getSecondaryProgress());
            jzVideoPlayer.startProgressTimer();
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();//保存全屏的时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
