/*
 * Adds nothing to SimpleAdapter: each map's values under the from keys are bound to the views
 * whose ids sit at the same index in to.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器：每行的 title、game_id、content、creat_time 绑定到布局中的文本控件。
 */
public class MessageAdapter extends SimpleAdapter {

    public MessageAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
