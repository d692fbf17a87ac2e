/*
 * Base for the app's fragments: onCreateView hands off to the subclass's createView, without the
 * saved state, and once the activity exists onActivityCreated calls the initData hook. Subclasses
 * also supply a title and may be given a Context through setContext.
 */
package galrivio.com.gameppapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected Context context;
    protected Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Hook that runs after the view is created; empty unless overridden.
     */
    public void initData() {
    }

    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container);

    public abstract String getTitle();

    public void setContext(Context context) {
        this.context = context;
    }
}
