/*
 * Binds ExclusiveVoucher items to item_mch_voucher rows, looking views up by resource name; the
 * list starts empty, so the adapter shows nothing until setData supplies one.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.info.ExclusiveVoucher;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏代金券列表适配器，数据由 setData 给出。
 */
public class ExclusiveVoucherAdapter extends BaseAdapter {
    private Context context;
    private List<ExclusiveVoucher> vouchers = new ArrayList<ExclusiveVoucher>();

    public ExclusiveVoucherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without copying and refreshes the view; later edits to the
     * passed list appear on the next refresh.
     */
    public void setData(List<ExclusiveVoucher> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_mch_voucher"), parent, false);
        }
        // Recycled rows get every text rewritten: reduction 10 shows as ¥10, and validity is
        // startTime~endTime joined as given.
        ExclusiveVoucher voucher = vouchers.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_reduction"))).setText("¥" + voucher.reduction);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_full"))).setText("满" + voucher.fullAmount + "元可用");
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_game"))).setText(voucher.gameName);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_time"))).setText(voucher.startTime + "~" + voucher.endTime);
        // The state view is hidden on every bind, so no row shows it.
        convertView.findViewById(ResourceUtil.getId(context, "voucher_state")).setVisibility(View.GONE);
        return convertView;
    }
}
