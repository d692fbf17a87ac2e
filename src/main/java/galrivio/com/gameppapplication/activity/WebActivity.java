/*
 * In-app browser: loads the URL given under the "url" extra with JavaScript and zoom enabled,
 * shows the page's own title in the header, and fills a progress bar that fades out once loading
 * reaches 100.
 */
package galrivio.com.gameppapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.util.AnimationUtils;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String url = getIntent().getStringExtra("url");
        titleText = findViewById(R.id.tv_web_title);
        progressBar = findViewById(R.id.pb_web);
        webView = findViewById(R.id.web_webview);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header changes whenever the loaded page reports a title.
                titleText.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At full progress the bar fades from alpha 1 to 0 over 1000 ms.
                if (newProgress == 100) {
                    AnimationUtils.fadeView(progressBar, 1, 0, 1000);
                }
            }
        });
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Whatever animations are requested, the platform fade in and fade out are used.
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }
}
