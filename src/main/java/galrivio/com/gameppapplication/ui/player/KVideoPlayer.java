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

import cn.jzvd.c_2;
import cn.jzvd.h;
import cn.jzvd.i;
import cn.jzvd.j;
import cn.jzvd.k;

import galrivio.com.gameppapplication.R;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;

public class KVideoPlayer extends k {
    private static final String TAG = "KVideoPlayer";

    public KVideoPlayer(Context context) {
        super(context);
    }

    public KVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Object[] dataSourceObjects, int defaultUrlMapIndex, int screenType, Object... objects) {
        super.a(dataSourceObjects, defaultUrlMapIndex, screenType, objects);
        // A first extra argument, when present, becomes the title via toString(), so it must not
        // be null.
        if (objects.length != 0) {
            at.setText(objects[0].toString());//如果有title传入
        }

        if (G == 2) {//开启全屏之后,隐藏一些控件
            L.setImageResource(R.drawable.jz_shrink);
            aq.setVisibility(View.VISIBLE);
            av.setVisibility(View.INVISIBLE);
            aw.setVisibility(View.VISIBLE);
            // dataSourceObjects[0] must be a LinkedHashMap; with a single entry aA is hidden,
            // otherwise it shows the text h.b gives for index U.
            if (((LinkedHashMap) dataSourceObjects[0]).size() == 1) {
                aA.setVisibility(View.GONE);
            } else {
                aA.setText(h.b(dataSourceObjects, U));
                aA.setVisibility(View.VISIBLE);
            }
            b((int) getResources().getDimension(R.dimen.jz_start_button_w_h_fullscreen));
        } else if (G == 0 || G == 1) {
            L.setImageResource(R.drawable.jz_enlarge);//开启全屏按钮
            aq.setVisibility(View.GONE);
            av.setVisibility(View.INVISIBLE);
            b((int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal));
            aw.setVisibility(View.GONE);
            aA.setVisibility(View.GONE);
        } else if (G == 3) {
            av.setVisibility(View.VISIBLE);
            a(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            aw.setVisibility(View.GONE);
            aA.setVisibility(View.GONE);
        }
        L();
    }

    @Override//此处修改全屏按钮的点击逻辑
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen) {
            // While F is 6 the fullscreen button does nothing.
            if (F == 6) return;
            if (G == 2) {
                b();//这里是退出全屏
            } else {
                Log.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                onEvent(7);
                A();
            }
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void A() {//进入全屏
        // getContext() must be an Activity, since it is cast to one below for the orientation
        // calls.
        b(getContext());//这个Context其实是Activity
        ViewGroup vp = (ViewGroup) (h.b(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        // Any view still holding jz_fullscreen_id is removed first, so only one copy ever sits in
        // the content view.
        final View old = vp.findViewById(R.id.jz_fullscreen_id);
        if (old != null) {
            vp.removeView(old);
        }
        O.removeView(c_2.d);
        try {
            // The copy is built by reflection, so every subclass needs a public constructor taking
            // only a Context.
            Constructor<?> constructor = getClass()
                    .getConstructor(Context.class);//自定义的VideoPlayer
            final i jzVideoPlayer = (i) constructor.newInstance(getContext());
            jzVideoPlayer.setId(R.id.jz_fullscreen_id);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView(jzVideoPlayer, lp);
            jzVideoPlayer.setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    SYSTEM_UI_FLAG_FULLSCREEN);//hide navbar
            // The copy gets the same T, U and H with screen type 2, then the current F.
            jzVideoPlayer.a(T, U, 2, H);
            jzVideoPlayer.setState(F);
            jzVideoPlayer.s();
            j.b(jzVideoPlayer);
            int index = ((Activity) getContext()).getRequestedOrientation();
            Log.d(TAG, "startWindowFullscreen: orientation=" + index);
            // Portrait or unspecified turns landscape, landscape turns portrait, and any other
            // requested orientation is kept.
            if (index == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || index == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //这里横向view
            } else if (index == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            h();
            jzVideoPlayer.K.setSecondaryProgress(K.getSecondaryProgress());
            jzVideoPlayer.x();
            A = System.currentTimeMillis();//保存全屏的时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
