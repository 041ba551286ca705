/*
 * Binds a list of voucher entities to rows of the item_mch_voucher layout, which it finds by
 * resource name through ResourceUtil. The expired flag is set only in the constructor, and it
 * switches every row between the active look and the expired look, which has a gray amount and a
 * visible state label. Rows are recycled, so getView rewrites every field it touches on each call.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.DateUtils;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.List;

/**
 * 我的代金券列表适配器。expired 为 true 时（已过期页）各行显示为灰色并标“已过期”。
 */
public class VoucherListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so caller changes show after the next notifyDataSetChanged.
     * It must not be null, since getCount reads its size.
     */
    private List<VoucherEntity> vouchers;
    private boolean expired;

    public VoucherListAdapter(Context context, List<VoucherEntity> vouchers, boolean expired) {
        this.context = context;
        this.vouchers = vouchers;
        this.expired = expired;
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
        // The position doubles as the id, so an id stays tied to a voucher only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_mch_voucher"), parent, false);
        }
        VoucherEntity entity = vouchers.get(position);
        TextView reduction = (TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_reduction"));
        reduction.setText("¥" + entity.reduction);
        // Set on every call, because a recycled row would otherwise keep its old color: gray on
        // the expired page, a fixed accent color otherwise.
        reduction.setTextColor(expired ? Color.GRAY : Color.parseColor("#FF5722"));
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_full"))).setText("满" + entity.fullAmount + "元可用");
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_game"))).setText(entity.gameTitle);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "voucher_time"))).setText(
                DateUtils.formatTime(String.valueOf(entity.startTime)) + "~" + DateUtils.formatTime(String.valueOf(entity.endTime)));
        // GONE rather than INVISIBLE, so the label takes no space on the active pages.
        convertView.findViewById(ResourceUtil.getId(context, "voucher_state")).setVisibility(expired ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
