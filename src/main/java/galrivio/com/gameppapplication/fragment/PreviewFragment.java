/*
 * Shows media sections in a three-column grid and runs a multi-select mode for deleting them. A
 * MediaPreviewPresenter owns the data and calls back through the MediaPreviewView methods. The
 * presenter is attached, registered and reloaded in onStart, and unregistered in onStop. It
 * delivers the list through showMediaList, which has to run before any refresh, item or toggle
 * call, because those calls use the adapter it builds. Select mode is entered by a long press or
 * the parent's choose text, and is left when page 0 of the parent's ViewPager is selected; each
 * switch updates the adapter, the opt bar, the bottom navigation and the choose text together.
 */
package galrivio.com.gameppapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.MediaPreviewContract;
import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.presenter.MediaPreviewPresenter;
import galrivio.com.gameppapplication.ui.adapter.MediaSectionAdapter;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.ui.widget.CircleProgress;
import galrivio.com.gameppapplication.util.AnimationUtils;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.util.List;

public class PreviewFragment extends BaseFragment implements MediaPreviewContract.MediaPreviewView {

    public static final int PAGE_TYPE = 16;
    private static final String TAG = "PreviewFragment";
    private RecyclerView recyclerView;
    private MediaSectionAdapter adapter;
    private MediaPreviewPresenter presenter;
    private CardView optBar;
    private AppCompatCheckBox selectAllBox;
    private TextView selectMessage;
    private TextView selectText;
    /**
     * True while items can be checked; only enterSelectMode and exitSelectMode change it.
     */
    private boolean selectMode;
    /**
     * Last position reported by the parent ViewPager. It starts at 0, which is this fragment's
     * page, so onClickChoose works before any page change.
     */
    private int currentPage;
    /**
     * Kept so the next createView can remove it from the parent's ViewPager before adding its
     * replacement.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private TextView emptyText;
    private ImageView emptyImage;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    public static String getTagName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so the presenter outlives any view recreated by
        // createView.
        presenter = new MediaPreviewPresenter(this);
        Log.d(TAG, "create: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // attachView comes first so the presenter already has this view when register and reload
        // run.
        presenter.attachView(this);
        presenter.register();
        presenter.reload();
        // A fragment that stopped in select mode restarts in normal mode, because toggling from
        // true leaves select mode and resets the bar and the choose text.
        if (selectMode) {
            toggleSelectMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: " + this);
        // Pairs with register in onStart, so each start/stop cycle registers once.
        presenter.unregister();
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_preview, null);
        recyclerView = view.findViewById(R.id.rv_preview_media_section);
        Log.d(TAG, "initView: ");
        optBar = view.findViewById(R.id.card_preview_opt_bar);
        // Runs the same translation as exitSelectMode, but with 0 where exit uses 200, so the opt
        // bar starts out in its exit position.
        AnimationUtils.animateTranslationY(optBar, 0, 500, 0, new AccelerateInterpolator());
        selectAllBox = view.findViewById(R.id.cb_preview_select_all);
        // Every change of the select-all box goes to the presenter. That includes
        // toggleSelectMode's setChecked(false) when the box was checked.
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.selectAll(isChecked));
        selectMessage = view.findViewById(R.id.tv_preview_select_message);
        view.findViewById(R.id.btn_preview_delete).setOnClickListener(v -> {
            // The presenter deletes first; the toggle then leaves select mode and rebinds the
            // grid.
            presenter.onClickDelete();
            toggleSelectMode();
        });

        // The cast requires an AmazTimeFragment parent. Its choose text and ViewPager are shared
        // with the saved page.
        AmazTimeFragment parent = (AmazTimeFragment) getParentFragment();
        selectText = parent.getChooseText();
        // A new view replaces the listener of the one before it.
        if (pageListener != null) parent.getViewPager().removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: page position=" + position);
                currentPage = position;
                // Page 0 is this fragment. Arriving there in select mode leaves it; otherwise the
                // choose text is reset and the bottom navigation is hidden.
                if (position == 0) {
                    if (isSelectMode()) {
                        toggleSelectMode();
                    } else {
                        selectText.setText(R.string.choose);
                        ((MainActivity) getActivity()).hideBottomNavigation();
                    }
                }
            }
        };
        parent.getViewPager().addOnPageChangeListener(pageListener);
        return view;
    }

    public void onClickChoose() {
        // The choose text is shared with the saved page, so a click only toggles here while page 0
        // is current.
        if (currentPage == 0) {
            toggleSelectMode();
        }
    }

    public void updateSelectionInfo(int count, long size) {
        // For example, count 3 gives the Chinese for "selected 3 files, total" followed by the
        // formatted size.
        String message = String.format("已选择%d个文件，共%s", count, MiscUtils.formatFileSize(size));
        selectMessage.setText(message);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.sync_preview);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemInserted(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void refreshItem(int position, MediaSectionEntity mediaSectionEntity) {
        // Looks up the item's child views directly, so progress can change without a full rebind.
        LinearLayout progressGroup = (LinearLayout) adapter.getViewByPosition(position, R.id.ll_media_section_transmit_status);
        CircleProgress progressBar = (CircleProgress) adapter.getViewByPosition(position, R.id.pb_media_section_received);
        TextView receivedText = (TextView) adapter.getViewByPosition(position, R.id.tv_media_section_received_size);
        ImageView videoFlag = (ImageView) adapter.getViewByPosition(position, R.id.iv_media_section_video_flag);
        TextView duration = (TextView) adapter.getViewByPosition(position, R.id.tv_media_section_duration);
        // Any exception from these view updates is printed, and the method goes on to the rebind
        // check below.
        try {
            // A loaded item shows received bytes against mFileSize. For example, progress 512 with
            // mFileSize 1024 sets the circle to 512 of a max of 1024, and the text shows the
            // formatted 512 followed by "/".
            if (mediaSectionEntity.isLoaded) {
                duration.setVisibility(View.INVISIBLE);
                progressGroup.setVisibility(View.VISIBLE);
                receivedText.setText(MiscUtils.formatFileSize(mediaSectionEntity.progress) + "/");
                progressBar.setMaxProgress(mediaSectionEntity.t.mFileSize);
                progressBar.setProgress(mediaSectionEntity.progress);
                videoFlag.setVisibility(View.INVISIBLE);
            } else {
                progressGroup.setVisibility(View.INVISIBLE);
                // type 2 marks a video
                if (mediaSectionEntity.t.mType == 2)
                    videoFlag.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {e.printStackTrace();}
        // Items that are not loaded are also rebound through the adapter after the direct updates.
        if (!mediaSectionEntity.isLoaded) {
            onItemChanged(position);
        }
    }

    @Override
    public void showMediaList(List<MediaSectionEntity> data) {
        // Each call builds a fresh adapter on the given list, replacing any earlier one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MediaSectionAdapter(R.layout.media_section_item, R.layout.media_section_head, data);
        adapter.setOnItemClickListener((adapter, view, position) -> presenter.onItemClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A long press only enters select mode and never leaves it. It buzzes for 50 ms when a
            // Vibrator service exists, and returning true marks the press as handled.
            if (!selectMode) {
                toggleSelectMode();
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
            }
            return true;
        });
        adapter.bindToRecyclerView(recyclerView);
        // The empty view is set after bindToRecyclerView. Its text and image views are kept for
        // setEmptyMessage and setEmptyImage.
        adapter.setEmptyView(R.layout.preview_empty_view);
        emptyText = adapter.getEmptyView().findViewById(R.id.tv_preview_empty_view_text);
        emptyImage = adapter.getEmptyView().findViewById(R.id.iv_preivew_empty_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void enterSelectMode() {
        selectMode = true;
        ((MainActivity) getActivity()).showBottomNavigation();
        // Reverses exitSelectMode's move over the same 200, bringing the opt bar in.
        AnimationUtils.animateTranslationY(optBar, 500, 0, 200, new DecelerateInterpolator());
    }

    @Override
    public void exitSelectMode() {
        selectMode = false;
        ((MainActivity) getActivity()).hideBottomNavigation();
        AnimationUtils.animateTranslationY(optBar, 0, 500, 200, new AccelerateInterpolator());
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void toggleSelectMode() {
        // Leaving turns edit mode off first, then the bar and the navigation move out, and the
        // choose text goes back to the Chinese for "choose".
        if (selectMode) {
            adapter.setEditMode(false);
            exitSelectMode();
            selectText.setText("选择");
        } else {
            // Entering starts with nothing selected. The presenter's selection, the select-all box
            // and the message are reset to zero files before edit mode turns on, and the choose
            // text becomes "cancel".
            presenter.clearSelection();
            selectAllBox.setChecked(false);
            updateSelectionInfo(0, 0);
            adapter.setEditMode(true);
            enterSelectMode();
            selectText.setText("取消");

        }
        // Rebinds every item so each one reflects the new edit mode.
        refresh();
    }

    @Override
    public void setEmptyMessage(String message) {
        // emptyText is set only once showMediaList has run, so messages sent before that are
        // dropped.
        if (emptyText != null) {
            emptyText.setText(message);
        }
    }

    @Override
    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }
}
