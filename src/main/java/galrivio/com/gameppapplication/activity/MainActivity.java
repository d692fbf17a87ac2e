/*
 * Main screen: switches between two fragments with a bottom navigation bar, hiding and showing
 * them so each keeps its state. It also asks for storage write permission, and only after the
 * grant checks for updates, and only on Wi-Fi. A background service is started. Version events
 * arrive through EventBus while the activity is started, and pressing back twice exits.
 */
package galrivio.com.gameppapplication.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.event.VersionEvent;
import galrivio.com.gameppapplication.helper.NetworkState;
import galrivio.com.gameppapplication.fragment.AmazTimeFragment;
import galrivio.com.gameppapplication.fragment.BaseFragment;
import galrivio.com.gameppapplication.fragment.NewsFragment;
import galrivio.com.gameppapplication.service.MainService;
import galrivio.com.gameppapplication.service.UpdateService;
import galrivio.com.gameppapplication.ui.widget.dialog.UpdateDialog;
import galrivio.com.gameppapplication.util.AnimationUtils;
import galrivio.com.gameppapplication.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {


    private static final String TAG = "MainActivity";

    private BottomNavigationView bottomNavigation;
    private NewsFragment newsFragment;
    private AmazTimeFragment amazTimeFragment;


    /**
     * Starting at Long.MAX_VALUE makes the first difference in onBackPressed negative, so the
     * first press only shows the hint.
     */
    private long lastBackPressTime = Long.MAX_VALUE;

    /**
     * Guards the bar's animations so that repeated hide or show calls do not animate it again.
     */
    private boolean navVisible = true; //显示或隐藏BottomNavigationView



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 初始化
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        tintNavigation(bottomNavigation);

        // 获取读写存储的权限
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 启动后台服务
        startService(new Intent(this, MainService.class));

        // Fragments restored with the saved state are shown again instead of adding new ones.
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragments under their simple
        // class names, the same tags showFragment uses when it adds them.
        newsFragment = (NewsFragment) fm.findFragmentByTag(NewsFragment.class.getSimpleName());
        amazTimeFragment = (AmazTimeFragment) fm.findFragmentByTag(AmazTimeFragment.class.getSimpleName());
        if (newsFragment == null)
            newsFragment = NewsFragment.getInstance();
        showFragment(newsFragment);

    }

    private void checkForUpdate() {
        // 自动更新
        if (NetworkState.isWifi(this)) {
            Intent service = new Intent(this, UpdateService.class);
            startService(service);
        }
    }

    private void tintNavigation(BottomNavigationView navigationView) {
        // The first state matches unchecked items and the second matches checked ones, giving gray
        // for unselected items and blue for the selected one.
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_checked,},
                new int[]{android.R.attr.state_checked,},
        };

        int[] color = new int[]{
                getResources().getColor(R.color.colorGray2),
                getResources().getColor(R.color.colorBlue),
        };

        ColorStateList colorStateList = new ColorStateList(state, color);
        navigationView.setItemTextColor(colorStateList);
        navigationView.setItemIconTintList(colorStateList);
    }

    /**
     * Returning true marks the tapped item as selected; unknown items return false and the
     * selection stays the same.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_home:

                if (newsFragment == null)
                    newsFragment = NewsFragment.getInstance();
                showFragment(newsFragment);

                return true;
            case R.id.navigation_notifications:

                if (amazTimeFragment == null)
                    amazTimeFragment = AmazTimeFragment.getInstance();
                showFragment(amazTimeFragment);

                return true;
        }
        return false;
    };

    public void showFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Only two fragments exist, so showing one hides the other if it is already added.
        if (fragment instanceof AmazTimeFragment) { //后加载的界面
            if (newsFragment != null && newsFragment.isAdded())
                trans.hide(newsFragment);
        } else { //先加载的界面
            if (amazTimeFragment != null && amazTimeFragment.isAdded())
                trans.hide(amazTimeFragment);
        }

        // Each fragment is added only once, under its class's simple name; later calls only show
        // or hide it.
        if (!fragment.isAdded()) {
            trans.add(R.id.content_blank, fragment, fragment.getClass().getSimpleName());
        }

        trans.show(fragment);
        trans.commit();
    }


    private void requestPermissions(String... permissions) {
        AndPermission.with(this)
                .permission(permissions)
                .onGranted(perms -> {
                    Log.d(TAG, "onAction: " + perms.toString() + " granted");
                    // The update check starts only once storage permission is granted.
                    checkForUpdate();
                })
                .start();
    }

    @Override
    public void onBackPressed() {
        long sinceLastPress = System.currentTimeMillis() - lastBackPressTime;
        // A second press within 2000 ms exits the app and kills the process; otherwise the press
        // time is stored and the hint is shown.
        if (sinceLastPress > 0 && sinceLastPress <= 2000) {
            AppUtil.exitApp(this);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    public void onSettingsClick(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public void onClickEditVideo(View view) {
        Intent intent = new Intent(this, EditorActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Ignores its arguments, so every transition in this activity fades whatever the caller asks
     * for.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //接收版本更新事件
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUpdateEvent(VersionEvent event) {
        Log.d(TAG, "onUpdateEvent: ");
        new UpdateDialog(this).showUpdateDialog(event.version, event.path);
    }



    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void hideBottomNavigation() {
        if (navVisible) {
            // Slides the bar down by 200 over 100 ms; showBottomNavigation reverses the move.
            AnimationUtils.animateTranslationY(bottomNavigation, 0, 200, 100, new AccelerateInterpolator());
            navVisible = false;
        }
    }

    public void showBottomNavigation() {
        if (!navVisible) {
            AnimationUtils.animateTranslationY(bottomNavigation, 200, 0, 100, new DecelerateInterpolator());
            navVisible = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause to report the activity's sessions to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so version events are received only while
        // the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
