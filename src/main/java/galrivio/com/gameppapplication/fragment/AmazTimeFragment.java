/*
 * Hosts a tabbed pager with a preview page and a saved page, and shows the device connection
 * status and a card listing LAN devices, all driven by an AmazTimePresenter. The presenter is
 * created in onCreate, attached and registered on every start and unregistered on stop. createView
 * wires the views and then asks the presenter to connect and to search. Devices come either from
 * the presenter's list or from a QR scan, whose JSON text is parsed into LanDevice objects and
 * handed to the presenter to probe. Tapping a listed device asks the presenter to connect to it.
 */
package galrivio.com.gameppapplication.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.contract.AmazTimeContract;
import galrivio.com.gameppapplication.presenter.AmazTimePresenter;
import galrivio.com.gameppapplication.ui.adapter.DevicesAdapter;
import galrivio.com.gameppapplication.ui.adapter.FragmentAdapter;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class AmazTimeFragment extends BaseFragment implements AmazTimeContract.AmazTimeView {
    private static final String TAG = "AmazTimeFragment";
    /**
     * Request code that ties the scanner's result back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int REQUEST_SCAN = 0X103;

    /**
     * Shared instance handed out by getInstance, created on its first call.
     */
    private static AmazTimeFragment instance;

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private TextView statusText;
    private ProgressBar statusProgress;
    private TextView chooseText;
    private PreviewFragment previewFragment;
    private SavedFragment savedFragment;
    private CardView devicesCard;
    private RecyclerView devicesList;
    /**
     * True while the device card is visible: showDeviceList sets it and hideDevices clears it, and
     * the status click reads it to decide which of the two to call.
     */
    private boolean devicesShown;

    private AmazTimePresenter presenter;

    public static AmazTimeFragment getInstance() {
        if (instance == null) {
            instance = new AmazTimeFragment();
        }
        return instance;
    }

    public static String getFragmentName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AmazTimePresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching and registering on each start, paired with unregister in onStop, keeps the
        // presenter registered only while the fragment is started.
        presenter.attachView(this);
        presenter.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregister();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_amaz_time, null);
        viewPager = rootView.findViewById(R.id.view_pager_amaz_time);
        tabLayout = rootView.findViewById(R.id.tab_layout_amaz_time);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        devicesCard = rootView.findViewById(R.id.card_devices);
        devicesList = rootView.findViewById(R.id.rv_devices);

        chooseText = rootView.findViewById(R.id.tv_amaz_time_choose);
        // Both page fields are filled by createFragments later in this method, before any click
        // can arrive.
        chooseText.setOnClickListener(view -> {
            previewFragment.onClickChoose();
            savedFragment.onClickChoose();
        });

        rootView.findViewById(R.id.iv_amaz_time_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });

        statusText = rootView.findViewById(R.id.tv_amaz_time_device_status);
        // A tap on the status hides the device card when it is shown and shows it otherwise.
        statusText.setOnClickListener(v -> {
            if (devicesShown) {
                hideDevices();
            } else {
                showDeviceList(presenter.getDeviceList());
            }
        });

        statusProgress = rootView.findViewById(R.id.pb_amaz_time_device_status);


        //viewPager
        List<BaseFragment> fragmentList = createFragments();
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new FragmentAdapter(fragmentManager, fragmentList);
        // Adds one tab per page, in fragmentList order, each titled by that page's getTitle.
        addTabs(fragmentList);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        //start to connect
        presenter.connectDevice();
        // Connecting and searching start each time the view is created, not only on first
        // creation.
        presenter.searchDevices();
        return rootView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TextView getChooseText() {
        return chooseText;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_amazing_time);
    }

    /**
     * Builds the pages in tab order, preview first and saved second, and keeps them in fields for
     * the choose click. Each page gets the current context through setContext, since BaseFragment
     * keeps it in its context field.
     */
    public List<BaseFragment> createFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        previewFragment = PreviewFragment.newInstance();
        savedFragment = SavedFragment.newInstance();
        fragmentList.add(previewFragment);
        fragmentList.add(savedFragment);
        for (BaseFragment f : fragmentList) {
            f.setContext(getContext());
        }
        return fragmentList;
    }

    //receive lan devices result from QR_Intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            List<LanDevice> lanDevices = null;
            // Only result_type 1 is parsed, as a JSON list of LanDevice from result_string; any
            // other type leaves lanDevices null and ends in the failure toast.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Log.d(TAG, "onActivityResult: result=" + result);
                lanDevices = MiscUtils.fromJsonList(result, LanDevice.class);
                Log.d(TAG, "onActivityResult: lanDevices=" + lanDevices.toString());
            } else {
                Log.d(TAG, "onActivityResult: data==null");
            }
            // A null list and an empty list both end in the toast; otherwise the status text is
            // updated and the whole list goes to the presenter to probe.
            if (lanDevices != null && lanDevices.size() > 0) {
                showStatus("正在连接...");
                presenter.probeDevices(lanDevices);
            } else {
                Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The scanner opens only after the camera permission is granted; nothing happens on denial.
     */
    private void openScanner() {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with REQUEST_SCAN.
                        startActivityForResult(intent, REQUEST_SCAN);
                    }
                })
                .start();
    }

    private void addTabs(List<BaseFragment> fragmentList) {
        for (BaseFragment fragment : fragmentList) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(fragment.getTitle()));
        }
    }

    @Override
    public void hideProgress() {
        statusProgress.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(String message) {
        statusText.setText(message);
    }

    @Override
    public void showDeviceList(List<LanDevice> devices) {
        // Each call builds a new layout manager and adapter, replacing whatever list was shown
        // before.
        Log.d(TAG, "showDeviceList: " + devices.toString());
        // Uses the inherited context field, which is filled only through setContext.
        devicesList.setLayoutManager(new LinearLayoutManager(context));
        DevicesAdapter adapter = new DevicesAdapter(R.layout.item_device, devices);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // The clicked row's position picks the device at the same index of the list passed to
            // this call.
            presenter.connectTo(devices.get(position));
        });
        adapter.bindToRecyclerView(devicesList);
        devicesList.setAdapter(adapter);
        devicesCard.setVisibility(View.VISIBLE);
        devicesShown = true;
    }

    @Override
    public void hideDevices() {
        devicesCard.setVisibility(View.GONE);
        devicesShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering already happened in onStop; this only drops the reference.
        presenter = null;
    }
}
