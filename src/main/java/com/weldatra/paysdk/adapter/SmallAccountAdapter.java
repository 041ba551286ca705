/*
 * Shows each SmallAccountEntity's name in an item_mch_small_account row, reusing recycled rows and
 * looking the text view up by resource name on each bind.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.SmallAccountEntity;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.List;

/**
 * 小号列表，每行显示小号账号名
 */
public class SmallAccountAdapter extends BaseAdapter {

    private Context context;
    private List<SmallAccountEntity> smallAccounts;

    /**
     * Keeps the caller's list itself, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    public SmallAccountAdapter(Context context, List<SmallAccountEntity> smallAccounts) {
        this.context = context;
        this.smallAccounts = smallAccounts;
    }

    @Override
    public int getCount() {
        return smallAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return smallAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_mch_small_account"), parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_small_account_name"));
        nameText.setText(smallAccounts.get(position).getSmallAccountName());
        return convertView;
    }
}
