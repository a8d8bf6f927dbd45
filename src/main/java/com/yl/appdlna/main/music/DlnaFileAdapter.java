/*
 * Binds audio entries into list rows that show a name, a time string, a check icon and a play or
 * pause icon. The playing row is tracked as a single position, tryListenerPosition. Taps on the
 * play and check icons are registered as child clicks, so the adapter's child-click listener
 * receives them.
 */
package com.yl.appdlna.main.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.utils.DlnaAudioBean;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

public class DlnaFileAdapter extends BaseQuickAdapter<DlnaAudioBean, BaseViewHolder> {
    private Listener listener;
    List<DlnaAudioBean> audioBeans;

    public DlnaFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The list is kept only in audioBeans; super receives just the layout, so this constructor
     * does not bind these items as rows.
     */
    public DlnaFileAdapter(int layoutResId, List<DlnaAudioBean> data, Listener listener) {
        super(layoutResId);
        this.listener = listener;
        this.audioBeans = data;
    }

    /**
     * The value -1 matches no adapter position, so every row shows the play icon until a position
     * is set.
     */
    int tryListenerPosition = -1;

    public int getTryListenerPosition() {
        return tryListenerPosition;
    }

    /**
     * Rebinds every row, so both the previously playing row and the new one redraw their icons.
     */
    public void setTryListenerPosition(int position) {
        this.tryListenerPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DlnaAudioBean item) {
        LinearLayout ll = helper.getView(R.id.ll);
        ll.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_time, AppUtil.stringForTime(item.getPath(), "hm"));

        // iv_choose is made visible only for the type "dlna_choose_audio"; other types leave its
        // visibility unchanged here.
        if ("dlna_choose_audio".equals(item.getType())) {
            helper.setVisible(R.id.iv_choose, true);
        }
        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_choose, R.mipmap.dlna_image_checked);
        } else {
            helper.setImageResource(R.id.iv_choose, R.mipmap.dlna_image_check);
        }
        ImageView iv_play = helper.getView(R.id.iv_play);
        // Only the row whose adapter position equals tryListenerPosition shows the pause icon; all
        // others show play.
        if (helper.getAdapterPosition() != tryListenerPosition) {
            iv_play.setImageResource(R.mipmap.dlna_icon_play);
        } else {
            iv_play.setImageResource(R.mipmap.dlna_icon_pause);
        }

        helper.addOnClickListener(R.id.iv_play);
        helper.addOnClickListener(R.id.iv_choose);
        ThemeUtils.RenderIcon(iv_play, mContext.getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(helper.getView(R.id.iv_music), mContext.getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(helper.getView(R.id.iv_choose), mContext.getResources().getColor(R.color.ylContentDivIconColor));
    }

    /**
     * Callback carrying a flag, a row position and that row's item; it is stored by the
     * three-argument constructor.
     */
    public interface Listener {
        void notify(boolean b, int position, DlnaAudioBean item);
    }

}
