/*
 * Shows the user's VIP vouchers in a list. onCreate sets up the header and the list, then posts
 * VipVoucherProcess with voucherHandler. The handler receives the result and fills the list from
 * it.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.paysdk.adapter.VoucherListAdapter;
import com.weldatra.paysdk.http.process.VipVoucherProcess;
import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MCMyVoucherActivity extends MCBaseActivity
{
    ListView listView;
    private VoucherListAdapter voucherAdapter;

    /**
     * Accumulates across replies: each message with what 114 appends to this list rather than
     * replacing it.
     */
    List<VoucherEntity> vouchers = new ArrayList<VoucherEntity>();

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };
    Handler voucherHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            Logger.debug("MCMyVoucher", "handleMessage:vipvoucher " + msg.obj.toString());
            switch (msg.what)
            {
            case 114:
                List<VoucherEntity> listVo = (List<VoucherEntity>) msg.obj;

                // Any non-null list passes, including an empty one, since a size is never
                // negative. Each time, a new adapter over the whole accumulated list is set on the
                // view.
                if (listVo != null && listVo.size() >= 0)
                {
                    vouchers.addAll(listVo);
                    Logger.debug("MCMyVoucher", "handleMessage:vipvoucher " + vouchers);
                    voucherAdapter = new VoucherListAdapter(MCMyVoucherActivity.this, vouchers, false);
                    listView.setAdapter(voucherAdapter);
                }
                break;
            }
        }
    };

    private void initViews()
    {
        TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_mch_header_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("VIP代金券");
        ImageView back = (ImageView) findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(backClickListener);

        listView = (ListView) findViewById(ResourceUtil.getId(this, "listview"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_mch_tickets"));
        initViews();
        // Posted after initViews, so listView exists by the time the reply is handled.
        VipVoucherProcess vprocess = new VipVoucherProcess();
        vprocess.post(voucherHandler);
    }
}
