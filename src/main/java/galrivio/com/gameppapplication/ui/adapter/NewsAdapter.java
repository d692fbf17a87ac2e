/*
 * Shows news articles as rows with a title, category, publish time and image, and greys the title
 * of any article already marked as read in the local greenDAO ReadMark table.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.greendao.ReadMarkDao;
import galrivio.com.gameppapplication.greendao.model.NewsData;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsData, BaseViewHolder> {
    /**
     * The DAO is taken from the app-wide session when the adapter is built, so that session must
     * exist before construction.
     */
    private final ReadMarkDao readMarkDao = GamePPAPL.getDaoSession().getReadMarkDao();

    public NewsAdapter(int layoutResId, @Nullable List<NewsData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsData item) {
        bindNews(helper, item);
    }

    protected void bindNews(BaseViewHolder helper, NewsData item) {
        TextView titleView = helper.getView(R.id.tv_news_normal_title);
        titleView.setText(item.getTitle());
        titleView.setTextColor(isRead(item) ?
                ContextCompat.getColor(mContext, R.color.colorNewsTitleGray)
                : ContextCompat.getColor(mContext, R.color.colorNewsTitle));
        helper.setText(R.id.tv_news_normal_class, item.getClassname());
        helper.setText(R.id.tv_news_normal_pub_time, item.getPubdate());
        Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.iv_news_normal));
    }

    /**
     * An article counts as read when a ReadMark row exists with its uid as the key, and each bind
     * costs one database lookup.
     */
    private boolean isRead(NewsData item) {
        return readMarkDao.load(Long.valueOf(item.getUid())) != null;
    }
}
