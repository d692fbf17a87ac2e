/*
 * Holds the news list and fetches pages from the news API, reporting each outcome by posting a
 * NewsEvent on EventBus rather than through a callback. refresh fetches the first page and
 * replaces the list. loadMore requests the page after the last item's uid and leaves appending to
 * the caller through addNews. Both post a failure event with a message when the request fails or
 * the body cannot be parsed.
 */
package galrivio.com.gameppapplication.model;

import galrivio.com.gameppapplication.bean.NewsEntity;
import galrivio.com.gameppapplication.common.ApiUrls;
import galrivio.com.gameppapplication.contract.NewsContract;
import galrivio.com.gameppapplication.event.NewsEvent;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.http.AsyncHttpClient;
import galrivio.com.gameppapplication.http.HttpCallback;
import galrivio.com.gameppapplication.http.HttpResponse;
import galrivio.com.gameppapplication.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻数据源
 */
public class NewsModel implements NewsContract.NewsModelContract {
    private List<NewsData> newsList = new ArrayList<>();

    public List<NewsData> getData() {
        return newsList;
    }

    @Override
    public void setNewsList(List<NewsData> newsList) {
        this.newsList = newsList;
    }

    /**
     * Reads the last element, so an empty list throws IndexOutOfBoundsException.
     */
    public String getLastUid() {
        return newsList.get(newsList.size() - 1).getUid();
    }

    @Override
    public void loadNewsByUid(String uid, ResultCallback<NewsEntity> callback) {
    }

    @Override
    public void addNews(List<NewsData> list) {
        newsList.addAll(list);
    }

    @Override
    public void loadMore() {
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        // loadMore needs at least one item already in the list, for the same reason as getLastUid.
        String uid = newsList.get(newsList.size() - 1).getUid();
        httpClient.getAsync(ApiUrls.buildUrl(uid),
                new HttpCallback() {
                    @Override
                    public void onResult(HttpResponse result) {
                        NewsEvent event = new NewsEvent();
                        event.success = result.success;
                        // Lets subscribers tell an appended page from a replacement of the whole
                        // list.
                        event.loadMore = true;
                        if (result.success) {
                            NewsEntity entity = MiscUtils.fromJson(result.body,
                                    NewsEntity.class);
                            // A body that fails to parse is posted as a failure.
                            if (entity == null) {
                                event.success = false;
                                event.message = "网络不给力，请稍后再试！";
                                EventBus.getDefault().post(event);
                                return;
                            }
                            event.news = entity;
                        } else {
                            event.message = "网络不给力，请稍后再试！";
                        }
                        EventBus.getDefault().post(event);
                    }
                });
    }

    @Override
    public void refresh() {
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.getAsync(ApiUrls.getBaseUrl(), new HttpCallback() {
            @Override
            public void onResult(HttpResponse result) {
                NewsEvent event = new NewsEvent();
                event.success = result.success;
                event.loadMore = false;
                if (result.success) {
                    NewsEntity entity = MiscUtils.fromJson(result.body,
                            NewsEntity.class);
                    // A body that fails to parse is posted as a failure.
                    if (entity == null) {
                        event.success = false;
                        event.message = "网络不给力，请稍后再试！";
                        EventBus.getDefault().post(event);
                        return;
                    }
                    // If every fetched item is already present, by NewsData equals, it returns
                    // without posting any event. This includes an empty fetched list, so
                    // subscribers hear nothing.
                    if (newsList.containsAll(entity.getData())) return;
                    // The list becomes the fetched list object itself.
                    newsList = entity.getData();
                    event.news = entity;
                } else {
                    event.message = "网络不给力，请稍后再试！";
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
