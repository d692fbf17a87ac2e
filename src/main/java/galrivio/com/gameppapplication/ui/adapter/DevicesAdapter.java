/*
 * Shows LAN devices in a list, one row per LanDevice built from the layout passed in, with the
 * device name and IP address written into two text views.
 */
package galrivio.com.gameppapplication.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.bean.LanDevice;

import java.util.List;

public class DevicesAdapter extends BaseQuickAdapter<LanDevice, BaseViewHolder> {
    public DevicesAdapter(int layoutResId, @Nullable List<LanDevice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanDevice item) {
        bindDevice(helper, item);
    }

    /**
     * Both fields go straight to setText, so the row shows exactly what the LanDevice holds.
     */
    protected void bindDevice(BaseViewHolder helper, LanDevice item) {
        helper.setText(R.id.tv_device_list_pc_name, item.mName);
        helper.setText(R.id.tv_device_list_pc_ip, item.mIp);
    }
}
