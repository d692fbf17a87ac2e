/*
 * Pages through media entries in a ViewPager and builds each page on demand: entries of type 2 get
 * a video player with a cached thumbnail, and all others get a zoomable image loaded by Glide.
 * Each new page goes to the listener before it is added to the container, so
 * setViewCreatedListener must be called before the pager first asks for pages. Destroying a page
 * that holds a player stops playback.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.ui.player.KVideoPlayer;
import galrivio.com.gameppapplication.ui.widget.ZoomImageView;
import galrivio.com.gameppapplication.util.ImageUtils;

import java.util.List;

public class MediaAdapter extends PagerAdapter {
    private Context context;
    private List<MediaEntity> entities;
    private ViewCreatedListener viewCreatedListener;

    public MediaAdapter(Context context, List<MediaEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The returned object is the page view itself, which is why isViewFromObject can compare by
     * identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaEntity entity = entities.get(position);
        View page;
        if (entity.mType == 2) {
            page = View.inflate(context, R.layout.video_play, null);
            KVideoPlayer videoPlayer = page.findViewById(R.id.video_player_media_view);
            videoPlayer.setUp(entity.mStorePath, JZVideoPlayer.SCREEN_WINDOW_LIST, new Object[]{entity.mFileName});
            // The poster image comes from a thumbnail path derived from the store path, not from
            // the video file itself.
            String thumbPath = ImageUtils.getCachedThumbnailPath(entity.mStorePath);
            Glide.with(context).load(thumbPath).into(videoPlayer.thumbImageView);
        } else {
            ZoomImageView imageView = new ZoomImageView(context);
            page = imageView;
            // A null store path leaves the zoom view empty instead of loading anything.
            if (entity.mStorePath != null) {
                if (entity.mStorePath.endsWith(".gif")) {
                    // Only paths ending in lower-case ".gif" take this branch, which forces
                    // animated decoding and keeps the source bytes in the disk cache.
                    Glide.with(context).load(entity.mStorePath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                } else {
                    Glide.with(context).load(entity.mStorePath).into(imageView);
                }
            }
        }
        viewCreatedListener.onViewCreated(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only a player in the page being destroyed stops the videos.
        KVideoPlayer view = ((View) object).findViewById(R.id.video_player_media_view);
        if (view != null) JZVideoPlayer.releaseAllVideos();
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return formatPageTitle(position);
    }

    /**
     * Format page title
     *
     * @param position index, start at 0
     * @return Page title, e.g. "1/21"
     */
    public String formatPageTitle(int position) {
        // For example, position 4 with 10 entries gives "5/10".
        return (position + 1) + "/" + getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live
        // pages, so a changed list never shows stale pages.
        return POSITION_NONE;
    }

    public interface ViewCreatedListener {
        public void onViewCreated(View view);
    }
}
