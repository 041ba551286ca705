/*
 * Binds a list of string maps to ListView rows, one row per map. Each row shows the aaa, bbb and
 * ccc values in three text views and loads the icon value into an image view with Glide. Each row
 * view is inflated once, then recycled with a ViewHolder stored in its tag. The list is the
 * caller's own object, so the caller changes it and then calls notifyDataSetChanged.
 * DurationFragment and LevelFragment both use this adapter.
 */
package com.weldatra.paysdk.activity.welfarefragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldatra.paysdk.utils.RoundCornerTransform;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

class LevelAdapter extends BaseAdapter
{
    /**
     * Caches the child views of one row so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder
    {
        TextView titleView;
        TextView descView;
        TextView timeView;
        // 图标
        ImageView iconView;
    }
    private ArrayList<HashMap> items = new ArrayList<HashMap>();
    private Context context;

    public LevelAdapter(ArrayList items, Context context)
    {
        // Keeps the caller's list itself, not a copy, so the caller's later changes appear on the
        // next notifyDataSetChanged.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an item's id changes when the list is rebuilt.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is free for reuse, so a new row is inflated and its
        // holder stored in the tag. Otherwise the holder is read back from that tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, ResourceUtil.getLayoutId(context, "item_mch_level_task"), null);
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "aaa"));
            holder.descView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bbb"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "ccc"));
            holder.iconView = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "image"));
            convertView.setTag(holder);
        }

        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Concatenating with an empty string turns the stored Object into text.
        holder.titleView.setText(items.get(position).get("aaa") + "");
        holder.descView.setText(items.get(position).get("bbb") + "");
        holder.timeView.setText(items.get(position).get("ccc") + "");
        // Shows the placeholder drawable until the icon URL loads, skips Glide's memory cache and
        // applies a RoundCornerTransform built with 15.
        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().placeholder(ResourceUtil.getDrawableId(context, "pack_image_new")).skipMemoryCache(true).transform(new RoundCornerTransform(context, 15))).load(items.get(position).get("icon")).into(holder.iconView);
        return convertView;
    }
}
