/*
 * Backs an image GridView whose click listener is set by the constructor. onPick flips a bean's
 * _check flag, updates the static count, tells the listener and redraws. getView draws each cell
 * from its bean, so the check mark always reflects the bean's flag.
 */
package com.yl.appdlna.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.appdlna.R;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

/**
 * Image grid with a check mark per cell. A tap picks or unpicks the cell and tells the listener
 * (i 0 = picked, 1 = unpicked); a pick past the maximum is refused.
 */
public class DlnaChooseImageAdapter extends BaseAdapter {
    /**
     * How many cells are picked now.
     */
    public static int check_count_current = 0;
    private final Context context;
    private final List<DlnaCheckedPhotoBean> beans;
    private final int max;
    private final NotifyListener listener;

    public DlnaChooseImageAdapter(Context context, List<DlnaCheckedPhotoBean> beans, GridView gridView, int max, NotifyListener listener) {
        this.context = context;
        this.beans = beans;
        this.max = max;
        this.listener = listener;
        // The adapter takes over the grid's item clicks; a listener set elsewhere afterwards would
        // replace this one.
        gridView.setOnItemClickListener((parent, view, position, id) -> onPick(position));
    }

    private void onPick(int position) {
        DlnaCheckedPhotoBean bean = beans.get(position);
        // Unpicking is always allowed, even at the maximum.
        if (bean.is_check()) {
            bean.set_check(false);
            check_count_current--;
            listener.notify(true, 1, bean);
        } else if (check_count_current >= max) {
            Toast.makeText(context, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            bean.set_check(true);
            check_count_current++;
            // The first argument is always true, for picks and unpicks alike.
            listener.notify(true, 0, bean);
        }
        // Redraw after the change so the cell's check icon updates.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused; both images are set below, so it never keeps the previous
            // cell's content.
            convertView = LayoutInflater.from(context).inflate(R.layout.dlna_item_choose_image, parent, false);
        }
        DlnaCheckedPhotoBean bean = beans.get(position);
        GlideLoadUtils.loadResource(context, bean.get_path(), (ImageView) convertView.findViewById(R.id.iv_image));
        ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(bean.is_check() ? R.mipmap.dlna_image_checked : R.mipmap.dlna_image_check);
        return convertView;
    }

    public interface NotifyListener {
        void notify(boolean isCheck, int i, DlnaCheckedPhotoBean entity);
    }
}
