/*
 * Settings screen that acts as the view side of SettingPresenter: it shows the cache size, asks
 * for confirmation before clearing the cache, runs an update check through UpdateDialog, and opens
 * the issues and about pages in WebActivity. The presenter is created in onCreate after the views
 * are found and reloads the cache size on every onStart. It reports back through setCacheSizeText
 * and setClearCacheEnabled.
 */
package galrivio.com.gameppapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.SettingContract;
import galrivio.com.gameppapplication.presenter.SettingPresenter;
import galrivio.com.gameppapplication.ui.widget.dialog.UpdateDialog;

public class SettingActivity extends AppCompatActivity implements SettingContract.SettingView {

    private SettingPresenter presenter;
    private RelativeLayout clearCacheLayout;
    private LinearLayout updateLayout;
    private LinearLayout placeholderLayout;
    private TextView cacheSizeText;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // Views are looked up before the presenter exists, so the fields are already set when
        // presenter.loadCacheSize() in onStart may call back into them.
        initViews();
        presenter = new SettingPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the size is current again after returning from another screen.
        presenter.loadCacheSize();
    }

    private void initViews() {
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        updateLayout = findViewById(R.id.ll_update);
        cacheSizeText = findViewById(R.id.tv_cache_data);
    }

    public void onClickClearCache(View view) {
        showClearCacheDialog();
    }

    public void onClickUpdate(View view) {
        showUpdateDialog();
    }

    public void onClickIssues(View view) {
        // WebActivity reads this "url" extra and loads it; the about row below uses the same
        // route.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://d.example/app/android/web/issues.html");
        startActivity(intent);
    }

    public void onClickAbout(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://d.example/app/android/web/about.html");
        startActivity(intent);
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void setCacheSizeText(String text) {
        cacheSizeText.setText(text);
    }

    @Override
    public void setClearCacheEnabled(boolean enabled) {
        // While disabled the row ignores taps and its text shows the deleting string; enabling it
        // shows the clear-cache label, replacing any size text.
        clearCacheLayout.setEnabled(enabled);
        if (enabled) cacheSizeText.setText(R.string.clear_cache);
        else cacheSizeText.setText(R.string.deleting);
    }

    @Override
    public void onClearCacheStart() {

    }

    @Override
    public void onClearCacheFinish() {

    }

    @Override
    public void showClearCacheDialog() {
        // Only the positive button calls presenter.clearCache; the negative button has no listener
        // and just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.clear_cache)
                .setIcon(R.drawable.ic_delete_red_24dp)
                .setMessage(R.string.clear_cache_message)
                .setPositiveButton(R.string.comfirm, (dialog, which) -> presenter.clearCache())
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void showUpdateDialog() {
        // A new UpdateDialog is created on each call and starts its own check.
        new UpdateDialog(this).checkUpdate();
    }

    @Override
    public void onVersionChecked() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
