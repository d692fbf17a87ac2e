/*
 * Exercises the news list, the news detail screen and AsyncHttpClient against local HTTP servers.
 * Before each test a NewsServer serving news.json is started and useProxyPort points the app at
 * its port. After each test the launched MainActivity is closed, the server is stopped and the
 * proxy port is reset to 9. Tests that need a failure point the proxy either at port 9 or at a
 * notNews server, whose answers cannot be read as news. List contents are read straight from the
 * BaseQuickAdapter's data list, not from bound rows.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static galrivio.com.gameppapplication.AppTestSupport.standIn;
import static galrivio.com.gameppapplication.AppTestSupport.useProxyPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.activity.NewsDetailActivity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.http.AsyncHttpClient;
import galrivio.com.gameppapplication.http.HttpResponse;
import galrivio.com.gameppapplication.util.MiscUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private NewsServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The two nulls sit where SettingsUpdateTest passes a version file and an APK.
        server = new NewsServer(0, standIn("news.json"), null, null);
        useProxyPort(server.getPort());
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            close(controller);
        }
        server.stop();
        useProxyPort(9);
    }

    @SuppressWarnings("unchecked")
    private List<NewsData> shownNews(RecyclerView list) {
        return ((BaseQuickAdapter<NewsData, ?>) list.getAdapter()).getData();
    }

    @Test
    public void refreshShowsTheNewestPageAndScrollingLoadsTheNext() {
        controller = launchMain();
        RecyclerView list = controller.get().findViewById(R.id.rv_news);
        // The first refresh shows one page, newest first, so the top title is number 12. Scrolling
        // to the page's last row makes the adapter ask for more. The next load brings the total to
        // 12, with titles 2 and 1 at indexes 10 and 11.
        idleUntil(() -> shownNews(list).size() == NewsServer.PAGE_SIZE);
        assertEquals("资讯标题 12", shownNews(list).get(0).getTitle());

        list.scrollToPosition(NewsServer.PAGE_SIZE - 1);
        idleUntil(() -> shownNews(list).size() == 12);
        assertEquals("资讯标题 2", shownNews(list).get(10).getTitle());
        assertEquals("资讯标题 1", shownNews(list).get(11).getTitle());
    }

    @Test
    public void tappingAnItemMarksItReadAndOpensItsDetail() {
        controller = launchMain();
        RecyclerView list = controller.get().findViewById(R.id.rv_news);
        idleUntil(() -> shownNews(list).size() == NewsServer.PAGE_SIZE);

        // Tapping row 1 must store a read mark keyed 1011 and repaint that row's title gray. It
        // must also start NewsDetailActivity with the item as JSON under "news", whose uid is
        // 1011.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertNotNull(GamePPAPL.getDaoSession().getReadMarkDao().load(1011L));
        TextView title = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_news_normal_title);
        assertEquals(controller.get().getColor(R.color.colorNewsTitleGray), title.getCurrentTextColor());
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", MiscUtils.fromJson(detail.getStringExtra("news"), NewsData.class).getUid());
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndSaysSo() {
        // With the proxy on port 9 the refresh is expected to fail. The test waits for the failure
        // toast, then checks that the swipe spinner has stopped.
        useProxyPort(9);
        controller = launchMain();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.swipe_fragment_news);
        idleUntil(() -> "网络不给力，请稍后再试！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theDetailLoadsTheArticleAndSharesItsLink() {
        // The detail must load the article url into its WebView and put 游戏快讯, not the headline, in
        // its title bar. A WeChat share must log the url and the headline together.
        NewsData news = new NewsData("3", "1003", "资讯标题 3", "", "", "http://news.example/article/3.html",
                "资讯摘要 3", "游戏快讯", "游戏快讯", "0", "2026-12-03", "1796259200", "0");
        Intent intent = new Intent().putExtra("news", news.toString());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();

        WebView webView = detail.findViewById(R.id.news_webview);
        assertEquals("http://news.example/article/3.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("游戏快讯", ((TextView) detail.findViewById(R.id.tv_news_detail_title)).getText().toString());

        detail.onClickWeChat(null);
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("WEIXIN") && shared.contains("http://news.example/article/3.html")
                && shared.contains("资讯标题 3"));
    }

    /**
     * A page server on 127.0.0.1 that answers every request with a body that is not news and
     * keeps the last request's X-Token header.
     */
    private HttpServer notNews(AtomicReference<String> token) throws Exception {
        // Binding to the loopback address with port 0 lets the system pick a free port, which
        // callers read back through getAddress; a backlog of 0 means the system default.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            // The header is stored before the response is sent, so once a client has its answer
            // the token is already set.
            token.set(exchange.getRequestHeaders().getFirst("X-Token"));
            // A bare <html> body with status 200 makes the request succeed but leaves nothing that
            // parses as news.
            byte[] body = "<html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        return page;
    }

    @Test
    public void aRefreshAnsweredWithSomethingElseStopsTheSpinnerAndSaysSo() throws Exception {
        HttpServer page = notNews(new AtomicReference<>());
        useProxyPort(page.getAddress().getPort());
        controller = launchMain();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.swipe_fragment_news);
        idleUntil(() -> "网络不给力，请稍后再试！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(refresh.isRefreshing());
        page.stop(0);
    }

    @Test
    public void theHttpClientSendsTheHeadersItWasGiven() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        HttpServer page = notNews(token);
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t-1");
        client.setHeaders(headers);
        AtomicReference<HttpResponse> answer = new AtomicReference<>();

        // Waiting for the callback, rather than only for the server to see the request, ensures
        // the exchange is over before the token is read.
        client.getAsync("http://127.0.0.1:" + page.getAddress().getPort() + "/news", answer::set);
        idleUntil(() -> answer.get() != null);
        assertEquals("t-1", token.get());
        page.stop(0);
    }
}
