/*
 * Declares the roles of the news feed: the view shows messages and loading, replaces or appends
 * items, stops the refresh indicator and opens an item; the presenter registers, unregisters,
 * refreshes and loads; the model replaces or adds items and loads a page by uid.
 */
package galrivio.com.gameppapplication.contract;

import galrivio.com.gameppapplication.bean.NewsEntity;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.model.ResultCallback;

import java.util.List;

public interface NewsContract {

    interface View {
        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void setNews(List<NewsData> newsList);

        void appendNews(List<NewsData> newsList);

        void stopRefresh();

        void openDetail(NewsData newsData);

        void onItemClicked(NewsData newsData);
    }

    interface Presenter {
        void register();

        void unregister();

        void refresh();

        void loadNews();
    }

    interface NewsModelContract {
        void setNewsList(List<NewsData> newsList);

        /**
         * The page arrives through ResultCallback<NewsEntity> instead of a return value, so it can
         * be delivered after the call returns.
         */
        void loadNewsByUid(String uid, ResultCallback<NewsEntity> callback);

        void addNews(List<NewsData> list);

        void loadMore();

        void refresh();
    }
}
