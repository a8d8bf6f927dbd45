/*
 * A BaseQuickAdapter that inflates dlna_item_device for each DeviceInfo in the list it is given.
 * It writes only the device's name into tv_name; every other field of DeviceInfo is ignored.
 */
package com.yl.appdlna.simpledlna;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.yl.appdlna.R;

import java.util.List;

/**
 * Renderer rows: the device's name.
 */
public class DlnaDevices2Adapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DlnaDevices2Adapter(List<DeviceInfo> data) {
        super(R.layout.dlna_item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
