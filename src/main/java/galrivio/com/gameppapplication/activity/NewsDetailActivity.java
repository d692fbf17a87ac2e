/*
 * Shows one news item in a WebView. The item arrives as JSON under the "news" extra and is parsed
 * into NewsData, which supplies the header title, the page URL and the share content. A share card
 * slides up from the bottom while a background view fades in behind it; panelHeight, measured on
 * the first hideSharePanel call, is the slide distance. Each share button builds a web link card
 * from the same NewsData, hands it to the Umeng ShareAction for one platform and closes the panel,
 * and share results come back through onActivityResult.
 */
package galrivio.com.gameppapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.util.AnimationUtils;
import galrivio.com.gameppapplication.util.MiscUtils;

public class NewsDetailActivity extends AppCompatActivity {

    private static final String TAG = "NewsDetailActivity";

    private WebView webView;
    private ProgressBar progressBar;

    private NewsData newsData;

    private CardView sharePanel;
    private View backgroundView;
    private boolean sharePanelVisible;
    /**
     * Measured height of the share card; 0 until hideSharePanel first measures it.
     */
    private int panelHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // The "news" extra must be JSON that parses to a NewsData; its channel name, not its
        // title, becomes the header text.
        newsData = MiscUtils.fromJson(getIntent().getStringExtra("news"), NewsData.class);
        ((TextView) findViewById(R.id.tv_news_detail_title)).setText(newsData.getChannelname());

        backgroundView = findViewById(R.id.view_news_detail_background);
        sharePanel = findViewById(R.id.card_media_view_share_panel);
        progressBar = findViewById(R.id.pb_news_detail);
        webView = findViewById(R.id.news_webview);
        webView.loadUrl(newsData.getUrl());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // Loading each clicked link in this same WebView and returning true keeps navigation
        // inside the activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At full progress the bar fades from alpha 1 to 0 over 1000 ms.
                if (newProgress == 100) {
                    AnimationUtils.fadeView(progressBar, 1, 0, 1000);
                }
            }
        });
        // Zero duration: measures panelHeight, then places the card below its resting spot and
        // makes the background transparent before the user sees them.
        hideSharePanel(0);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to UMShareAPI, which needs it to complete shares started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    public void showSharePanel() {
        sharePanelVisible = true;
        // Slides the card up from panelHeight to 0 and fades the background in, both over 250 ms.
        AnimationUtils.animateTranslationY(sharePanel, panelHeight, 0, 250, new DecelerateInterpolator());
        AnimationUtils.fadeView(backgroundView, 0, 1, 250);
    }

    public void hideSharePanel(long duration) {
        // measure(0, 0) gives the card's natural height even before layout; 0 doubles as the
        // not-measured marker.
        if (panelHeight == 0) {
            sharePanel.measure(0, 0);
            panelHeight = sharePanel.getMeasuredHeight();
        }
        AnimationUtils.animateTranslationY(sharePanel, 0, panelHeight, duration, new AccelerateInterpolator());
        AnimationUtils.fadeView(backgroundView, 1, 0, duration);
        sharePanelVisible = false;
    }

    public void onClickShare(View view) {
        // The share button toggles the panel according to sharePanelVisible.
        if (sharePanelVisible) {
            hideSharePanel(200);
        } else {
            showSharePanel();
        }
    }

    public void onClickWXMoments(View view) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public void onClickWeChat(View view) {
        share(SHARE_MEDIA.WEIXIN);
    }

    public void onClickQQ(View view) {
        share(SHARE_MEDIA.QQ);
    }

    public void onClickQZone(View view) {
        share(SHARE_MEDIA.QZONE);
    }

    public void onClickCancelShare(View view) {
        hideSharePanel(200);
    }

    /**
     * Builds a link card from the news URL, title, description and image URL as thumbnail, shares
     * it to the chosen platform, then closes the panel without waiting for the share result.
     */
    private void share(SHARE_MEDIA platform) {
        UMWeb media = new UMWeb(newsData.getUrl());
        media.setTitle(newsData.getTitle());
        media.setDescription(newsData.getDesc());
        media.setThumb(new UMImage(this, newsData.getImg()));

        new ShareAction(this)
                .withMedia(media)
                .setPlatform(platform)
                .share();
        hideSharePanel(200);
    }
}
