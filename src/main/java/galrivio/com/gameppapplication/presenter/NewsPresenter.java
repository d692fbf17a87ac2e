/*
 * Connects a news view to NewsModel through the default EventBus. refresh and loadNews only start
 * model requests; results come back later as NewsEvent posts, which this presenter receives only
 * between register and unregister. A successful load-more appends, a successful refresh replaces
 * the list and stops the refresh indicator, and any failure shows the event's message.
 */
package galrivio.com.gameppapplication.presenter;

import galrivio.com.gameppapplication.contract.NewsContract;
import galrivio.com.gameppapplication.event.NewsEvent;
import galrivio.com.gameppapplication.model.NewsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsPresenter implements NewsContract.Presenter {

    private NewsModel model;
    private NewsContract.View view;

    public NewsPresenter(NewsContract.View view) {
        this.model = new NewsModel();
        this.view = view;
    }

    @Override
    public void register() {
        // A NewsEvent posted while this presenter is not registered is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    @Override
    public void loadNews() {
        //加载新闻
        model.loadMore();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when posted there, so view calls run on
     * the UI thread in post order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNewsRequestEvent(NewsEvent event) {
        //请求结果
        if (event.success) {
            // loadMore picks append over replace; the append branch leaves the refresh indicator
            // alone.
            if (event.loadMore) {
                view.appendNews(event.news.getData());
            } else {
                view.setNews(event.news.getData());
                view.stopRefresh();
            }
        } else {
            //请求失败
            view.showMessage(event.message);
            // Also runs when a load-more fails, so the indicator is stopped on every failure.
            view.stopRefresh();
        }
    }

}
