/*
 * Shows a swipeable full-screen viewer over a list of MediaEntity items passed in the launching
 * Intent, and acts as the view half of a presenter pair. Delete, save, edit and share buttons are
 * forwarded to MediaViewPresenter, which calls back into methods such as setupMedia, refreshPager,
 * setSavedState and setPageText. A tap on a ZoomImageView page toggles the top and bottom
 * toolbars, the action bar and the immersive system UI flags together. barHeight is measured once
 * from the share panel in hideSharePanel, which onCreate calls first, so every later slide uses
 * that distance. The presenter is attached in onStart and detached in onStop, where all video
 * players are also released.
 */
package galrivio.com.gameppapplication.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.MediaViewContract;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.fragment.SavedFragment;
import galrivio.com.gameppapplication.presenter.MediaViewPresenter;
import galrivio.com.gameppapplication.ui.adapter.MediaAdapter;
import galrivio.com.gameppapplication.ui.widget.ZoomImageView;
import galrivio.com.gameppapplication.util.AnimationUtils;

import java.util.List;

/**
 * <p>视图预览窗口</p>
 */
public class MediaViewActivity extends AppCompatActivity implements MediaViewContract.MediaView {

    private static final String TAG = "MediaViewActivity";
    /**
     * Page code used when the Intent carries no "code" extra; only SavedFragment.PAGE_TYPE gets
     * special handling in this class.
     */
    private static final int DEFAULT_CODE = 0x0000;

    private Toolbar topToolbar;
    private Toolbar bottomToolbar;
    private CardView sharePanel;
    private TextView pageNumberText;

    private ViewPager viewPager;
    private ImageView deleteView;
    private Button saveButton;
    private Button editButton;

    private MediaAdapter adapter;
    private MediaViewContract.MediaViewPresenterContract presenter;

    /**
     * Share panel's measured height in pixels, reused as the slide distance for the panel and both
     * toolbars; 0 means it has not been measured yet.
     */
    private int barHeight;
    /**
     * Read by toggleBars to choose between hiding and showing; set only by showControls and
     * hideControls (and true at creation).
     */
    private boolean toolbarsVisible;
    private boolean sharePanelVisible;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread creating the
     * activity; the runnables below go through it so each show or hide can cancel the opposite
     * pending change.
     */
    private final Handler handler = new Handler();
    private final Runnable showActionBarRunnable = () -> {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.show();
    };
    private final Runnable hideSystemUiRunnable = this::hideSystemUi;
    private final Runnable hideToolbarsRunnable = this::hideControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);

        toolbarsVisible = true;

        topToolbar = findViewById(R.id.tb_media_view_top);
        bottomToolbar = findViewById(R.id.tb_media_view_bottom);
        sharePanel = findViewById(R.id.card_media_view_share_panel);
        pageNumberText = findViewById(R.id.tv_page_numbers);

        viewPager = findViewById(R.id.vp_media_view);
        deleteView = findViewById(R.id.iv_photo_view_delete);
        saveButton = findViewById(R.id.btn_media_view_save);
        editButton = findViewById(R.id.btn_media_view_edit);

        // Must run after the views are found and before any toolbar animation: it measures
        // barHeight and snaps the share panel off-screen with a zero-length animation.
        hideSharePanel(0);

        // The caller must supply a serializable List<MediaEntity> under "data"; "position"
        // defaults to 0 and "code" to DEFAULT_CODE.
        List<MediaEntity> dataList = (List<MediaEntity>) getIntent().getExtras().getSerializable("data");
        int position = getIntent().getIntExtra("position", 0);
        int code = getIntent().getIntExtra("code", DEFAULT_CODE);

        // The presenter gets the page code here and the list plus start index through openViewer;
        // it is only attached as a view later, in onStart.
        presenter = new MediaViewPresenter(this, code);
        presenter.openViewer(dataList, position);
        presenter.registerWeChat();

        // The saved list opens with the save button already disabled and showing the saved label.
        if (code == SavedFragment.PAGE_TYPE) {
            setSavedState(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the viewer returns to full screen after the user leaves and
        // comes back.
        hideSystemUi();
    }

    private void hideSystemUi() {
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge; LAYOUT_STABLE and
        // LAYOUT_HIDE_NAVIGATION keep the content from shifting when the bars come and go.
        viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Builds a fresh MediaAdapter, jumps to position and writes its page title. The caller's
     * listener is added last, so the initial setCurrentItem is not reported to it.
     */
    public void setupMedia(List<MediaEntity> dataList, int position, ViewPager.OnPageChangeListener onPageChangeListener) {
        adapter = new MediaAdapter(this, dataList);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);
        setPageText(adapter.formatPageTitle(position));

        // Each page view the adapter creates is checked; only ZoomImageView pages get a single-tap
        // hook, which toggles the bars.
        adapter.setViewCreatedListener(createdView -> {
            if (createdView instanceof ZoomImageView) {
                ((ZoomImageView) createdView).setOnViewTapListener((view, x, y) -> toggleBars());
            }
        });

        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Used when no media remains: hides the pager and delete icon, slides the bottom bar down by
     * barHeight over 200 ms, shows "0/0" and hides the loading spinner; the top bar is left as it
     * is.
     */
    public void clearMedia() {
        viewPager.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        AnimationUtils.animateTranslationY(bottomToolbar, 0, barHeight, 200, new DecelerateInterpolator());
        setPageText("0/0");
        findViewById(R.id.pb_media_view_load_image).setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses hideControls or showControls from toolbarsVisible; an open share panel is closed as
     * well, over 200 ms, whichever way the bars go.
     */
    private void toggleBars() {
        Log.d(TAG, "toggle: ");
        if (toolbarsVisible) hideControls();
        else showControls();
        if (sharePanelVisible) hideSharePanel(200);
    }

    private void scheduleHide(int delayMillis) {
        // Schedules hideControls() after the delay, cancelling any pending call.
        handler.removeCallbacks(hideToolbarsRunnable);
        handler.postDelayed(hideToolbarsRunnable, delayMillis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * notifyDataSetChanged comes first so the pager re-reads the adapter's items before it moves
     * to position and the title is formatted.
     */
    public void refreshPager(int position) {
        adapter.notifyDataSetChanged();
        Log.d(TAG, "refreshViewPager: position=" + position);
        viewPager.setCurrentItem(position);
        setPageText(adapter.formatPageTitle(position));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with detachView in onStop, so the presenter holds this view only between start
        // and stop.
        presenter.onStart();
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
        // Stops and releases every JZVideoPlayer, so no video keeps playing once the viewer is no
        // longer visible.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "destroy ..");
    }

    public void setDeleteVisible(boolean visible) {
        int value = visible ? View.VISIBLE : View.GONE;
        deleteView.setVisibility(value);
    }

    /**
     * true disables the button and labels it 已保存 (saved); false enables it again with 保存 (save).
     */
    public void setSavedState(boolean isSaved) {
        saveButton.setEnabled(!isSaved);
        if (isSaved) saveButton.setText("已保存");
        else saveButton.setText("保存");
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void showControls() {
        AnimationUtils.animateTranslationY(topToolbar, -barHeight, 0, 200, new DecelerateInterpolator());
        AnimationUtils.animateTranslationY(bottomToolbar, barHeight, 0, 200, new DecelerateInterpolator());
        toolbarsVisible = true;
        // Cancels a pending full-screen call from an earlier hideControls so it cannot hide the
        // system UI after the bars reappear; the action bar is then shown on the next pass of the
        // message loop.
        handler.removeCallbacks(hideSystemUiRunnable);
        handler.postDelayed(showActionBarRunnable, 0);
    }

    @Override
    public void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        AnimationUtils.animateTranslationY(topToolbar, 0, -barHeight, 200, new DecelerateInterpolator());
        AnimationUtils.animateTranslationY(bottomToolbar, 0, barHeight, 200, new DecelerateInterpolator());
        toolbarsVisible = false;
        // Mirror of showControls: a pending action-bar show is cancelled and hideSystemUi is
        // queued, while the action bar itself is hidden at once above.
        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, 0);
    }

    @Override
    public void showSharePanel() {
        // Slides up from barHeight to 0 over 250 ms, a little slower than the 200 ms bar
        // animations.
        AnimationUtils.animateTranslationY(sharePanel, barHeight, 0, 250, new DecelerateInterpolator());
        sharePanelVisible = true;
    }

    @Override
    public void hideSharePanel(long duration) {
        // measure(0, 0) asks for the panel's natural height with unspecified constraints, because
        // on the first call from onCreate nothing has been laid out yet.
        if (barHeight == 0) {
            sharePanel.measure(0, 0);
            barHeight = sharePanel.getMeasuredHeight();
        }
        // With duration 0, as at startup, the panel just jumps below its resting spot.
        AnimationUtils.animateTranslationY(sharePanel, 0, barHeight, duration, new AccelerateInterpolator());
        sharePanelVisible = false;
    }

    @Override
    public void setPageText(String text) {
        pageNumberText.setText(text);
    }

    @Override
    public void showEditButton() {
        // Edit and save are exclusive: each of these two methods shows one button and removes the
        // other from the layout with GONE.
        editButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void showSaveButton() {
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickShare(View view) {
        showSharePanel();
        // Opening the share panel also slides the bottom bar out of its way, from 0 to barHeight
        // over 100 ms.
        AnimationUtils.animateTranslationY(bottomToolbar, 0, barHeight, 100, new DecelerateInterpolator());
    }

    public void onClickDelete(View view) {
        // This action and the four share buttons below go straight to the presenter, which acts on
        // the page it currently tracks.
        presenter.deleteCurrent();
    }

    public void onClickSave(View view) {
        presenter.saveToAlbum();
    }

    public void onClickEdit(View view) {
        presenter.editCurrent();
    }

    public void onClickWXMoments(View view) {
        presenter.shareToWeChatCircle();
    }

    public void onClickWeChat(View view) {
        presenter.shareToWeChat();
    }

    public void onClickQQ(View view) {
        presenter.shareToQQ();
    }

    public void onClickQZone(View view) {
        presenter.shareToQZone();
    }

    public void onClickCancelShare(View view) {
        hideSharePanel(200);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes the platform fade in and fade out.
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
