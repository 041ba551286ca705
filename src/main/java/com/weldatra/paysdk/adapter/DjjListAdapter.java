/*
 * Binds VoucherEntity items to item_mch_djj rows, looking every view up by resource name on each
 * bind; each row shows the reduction, the hidden id, the minimum spend, the game title and the end
 * date, and starts unchecked.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.DateUtils;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 可用代金券列表适配器（MCDjjActivity）。每行的 reduction 为减免金额，djj_id_hidden 为代金券 id，
 * tv_checkbox 的 tag 初始为 "unselect"。
 */
public class DjjListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VoucherEntity> list;

    /**
     * Takes a raw ArrayList and stores the reference itself, so the caller's later changes show
     * after notifyDataSetChanged; elements must be VoucherEntity or the read in getView throws
     * ClassCastException.
     */
    public DjjListAdapter(Context context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_mch_djj"), parent, false);
        }
        // Recycled rows get every text rewritten; for example fullAmount 100 reads 满100元可用, and
        // endTime is turned into a string before DateUtils.formatTime.
        VoucherEntity entity = list.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "reduction"))).setText(String.valueOf(entity.reduction));
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "djj_id_hidden"))).setText(String.valueOf(entity.id));
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "djj_full"))).setText("满" + entity.fullAmount + "元可用");
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "djj_game"))).setText(entity.gameTitle);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "djj_time"))).setText("有效期至 " + DateUtils.formatTime(String.valueOf(entity.endTime)));
        ImageView checkView = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "tv_checkbox"));
        // Each bind resets the tag to unselect and the image to sel_nor, so a reused row does not
        // carry another item's check mark; a selection tracked elsewhere has to be reapplied after
        // binding.
        checkView.setTag("unselect");
        checkView.setImageResource(ResourceUtil.getDrawableId(context, "sel_nor"));
        return convertView;
    }
}
