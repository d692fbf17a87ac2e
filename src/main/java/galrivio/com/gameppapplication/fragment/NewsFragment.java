/*
 * Shows a paged, pull-to-refresh news list backed by a NewsContract presenter and records tapped
 * items as read in a local database. The presenter is created and registered in onCreate and
 * unregistered in onDestroy. createView sets up the host toolbar and the list, then starts the
 * first refresh after the first layout pass. Refresh results replace the list through setNews, and
 * load-more pages arrive through appendNews, whose argument decides whether paging continues, ends
 * or fails. A tap records a ReadMark, greys the title and opens a detail screen.
 */
package galrivio.com.gameppapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.activity.NewsDetailActivity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.contract.NewsContract;
import galrivio.com.gameppapplication.greendao.ReadMarkDao;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.greendao.model.ReadMark;
import galrivio.com.gameppapplication.presenter.NewsPresenter;
import galrivio.com.gameppapplication.ui.adapter.NewsAdapter;

import java.util.List;

public class NewsFragment extends BaseFragment implements NewsContract.View {
    private static final String TAG = "NewsFragment";

    /**
     * Shared instance handed out by getInstance, created on its first call.
     */
    private static NewsFragment instance;

    private NewsAdapter adapter;
    private View rootView;

    private RecyclerView newsList;
    private SwipeRefreshLayout refreshLayout;

    private NewsContract.Presenter presenter;
    private ReadMarkDao readMarkDao;

    public static NewsFragment getInstance() {
        if (instance == null) {
            instance = new NewsFragment();
        }
        return instance;
    }

    public static String getFragmentName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NewsPresenter(this);
        presenter.register();
        // The DAO is used by the item click to record which items were read.
        readMarkDao = GamePPAPL.getDaoSession().getReadMarkDao();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_news, null);
        toolbar = rootView.findViewById(R.id.toolbar_main_amaz_time);
        ((MainActivity) getContext()).setupToolbar(toolbar);
        initList();
        refreshLayout = rootView.findViewById(R.id.swipe_fragment_news);
        refreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorPink);
        refreshLayout.setOnRefreshListener(() -> presenter.refresh());
        // The first refresh waits for the first layout pass so the spinner starts on a laid-out
        // view; the listener removes itself, so this runs once per created view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshLayout.setRefreshing(true);
                presenter.refresh();
            }
        });
        return rootView;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_news);
    }

    private void initList() {
        newsList = rootView.findViewById(R.id.rv_news);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        newsList.setLayoutManager(llm);
        // Starts without data; rows arrive through setNews and appendNews.
        adapter = new NewsAdapter(R.layout.news_normal, null);
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            NewsData newsData = (NewsData) adapter.getData().get(position);
            // The uid is parsed with Long.valueOf, so a non-numeric uid throws
            // NumberFormatException before anything is written.
            ReadMark readMark = new ReadMark(Long.valueOf(newsData.getUid()));
            readMarkDao.insertOrReplace(readMark);
            TextView newsTitle = (TextView) (adapter.getViewByPosition(position, R.id.tv_news_normal_title));
            newsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNewsTitleGray));
            openDetail(newsData);
        });
        // Reaching the end of the list calls loadNews; the outcome comes back through appendNews.
        adapter.setOnLoadMoreListener(() -> {presenter.loadNews();}, newsList);
        newsList.setAdapter(adapter);
        adapter.openLoadAnimation();
        // Load-more stays off while the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(R.layout.empty_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop keeps the presenter registered while the
        // fragment is only stopped.
        presenter.unregister();
        presenter = null;
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setNews(List<NewsData> newsList) {
        adapter.setNewData(newsList);
    }

    @Override
    public void appendNews(List<NewsData> newsList) {
        // null means the page failed, an empty list means no more pages, anything else is appended
        // and paging stays open; for example, 10 items are added and loadMoreComplete lets the
        // next load fire, while 0 items call loadMoreEnd.
        if (newsList != null){
            if (newsList.size() == 0) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(newsList);
                adapter.loadMoreComplete();
            }
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void openDetail(NewsData newsData) {
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        // The item travels as its toString text under the key "news", so the detail screen must
        // read that same format.
        intent.putExtra("news", newsData.toString());
        getContext().startActivity(intent);
    }

    @Override
    public void onItemClicked(NewsData newsData) {

    }
}
