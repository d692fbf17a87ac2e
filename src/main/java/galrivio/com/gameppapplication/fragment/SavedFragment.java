/*
 * Shows saved media sections in a three-column grid, with the same multi-select and delete flow as
 * the preview page. A SavedContract.Presenter backs it; the presenter is attached, started and
 * refreshed in onStart and detached in onStop. showMediaList builds the adapter that refresh,
 * onItemInserted and toggleSelectMode later use, so it has to run first. Select mode is driven by
 * a long press, the parent's shared choose text, the delete button and selection of page 1 in the
 * parent's ViewPager; each switch updates edit mode, the opt bar, the bottom navigation and the
 * choose text together.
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
import android.widget.TextView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.contract.SavedContract;
import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.presenter.SavedPresenter;
import galrivio.com.gameppapplication.ui.adapter.MediaSectionAdapter;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.AnimationUtils;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.util.List;

public class SavedFragment extends BaseFragment implements SavedContract.SavedViewContract {
    public static final int PAGE_TYPE = 17;
    private static final String TAG = "SavedFragment";
    private RecyclerView recyclerView;
    private MediaSectionAdapter adapter;
    /**
     * Typed by the contract interface; only onCreate picks SavedPresenter.
     */
    private SavedContract.Presenter presenter;
    private CardView optBar;
    private AppCompatCheckBox selectAllBox;
    private TextView selectMessage;
    private TextView selectText;
    private boolean selectMode;
    /**
     * Starts at 0, which is not this fragment's page, so onClickChoose does nothing until the
     * pager reports page 1.
     */
    private int currentPage;
    /**
     * Kept so a later createView can remove it from the parent's ViewPager before adding a new
     * one.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public static String getTagName() {
        return TAG;
    }

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SavedPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Attached before onStart and refresh so the presenter has this view when they run; onStop
        // detaches it again.
        presenter.attachView(this);
        presenter.onStart();
        presenter.refresh();
        // A fragment that stopped in select mode restarts in normal mode.
        if (selectMode) {
            toggleSelectMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_saved, null);
        recyclerView = view.findViewById(R.id.rv_saved_media_section);
        optBar = view.findViewById(R.id.card_saved_opt_bar);
        // Puts the opt bar at exitSelectMode's end position right away, with 0 in place of 200.
        AnimationUtils.animateTranslationY(optBar, 0, 500, 0, new AccelerateInterpolator());
        selectAllBox = view.findViewById(R.id.cb_saved_select_all);
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.selectAll(isChecked));
        selectMessage = view.findViewById(R.id.tv_saved_select_message);
        view.findViewById(R.id.btn_saved_delete).setOnClickListener(v -> {
            presenter.onClickDelete();
            // Runs after the presenter's delete; the toggle leaves select mode and rebinds the
            // grid.
            toggleSelectMode();
        });

        // Requires an AmazTimeFragment parent, whose choose text and ViewPager are shared with the
        // preview page.
        AmazTimeFragment parent = (AmazTimeFragment) getParentFragment();
        selectText = parent.getChooseText();
        // A new view replaces the listener of the one before it.
        if (pageListener != null) parent.getViewPager().removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // Page 1 belongs to this fragment. Arriving in select mode leaves it; otherwise
                // the choose text and the bottom navigation are reset.
                if (position == 1) {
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
        if (currentPage == 1) {
            toggleSelectMode();
        }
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
    public void showMediaList(List<MediaSectionEntity> data) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MediaSectionAdapter(R.layout.media_section_item, R.layout.media_section_head, data);
        adapter.setOnItemClickListener((adapter, view, position) -> presenter.onItemClick(adapter, view, position));
        // A long press only enters select mode, with a 50 ms buzz when a Vibrator is available;
        // returning true marks the press as handled.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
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
        // Uses the preview page's empty layout; no views of it are kept here.
        adapter.setEmptyView(R.layout.preview_empty_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void enterSelectMode() {
        selectMode = true;
        ((MainActivity) getActivity()).showBottomNavigation();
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
        // Leaving turns edit mode off before the bar and the navigation move out. Entering first
        // resets the presenter's selection, the select-all box and the count message to zero.
        if (selectMode) {
            adapter.setEditMode(false);
            exitSelectMode();
            selectText.setText("选择");
        } else {
            presenter.clearSelection();
            selectAllBox.setChecked(false);
            updateSelectionInfo(0, 0);
            adapter.setEditMode(true);
            enterSelectMode();
            selectText.setText("取消");

        }
        // Rebinds all items under the new edit mode.
        refresh();
    }

    public void updateSelectionInfo(int count, long size) {
        // count 0 and size 0, as toggleSelectMode passes, reset the message to zero files.
        String message = String.format("已选择%d个文件，共%s", count, MiscUtils.formatFileSize(size));
        selectMessage.setText(message);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.saved);
    }
}
