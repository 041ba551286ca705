/*
 * Shows the game's vouchers in a list. onCreate sets the layout, and initViews sets up the header
 * and binds an empty ExclusiveVoucherAdapter to the list. loadTickets then posts
 * GameTicketsListProcess, whose result comes back through ticketsHandler. The handler appends the
 * received vouchers to ticketList and passes the whole list to the adapter.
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

import com.weldatra.paysdk.info.ExclusiveVoucher;
import com.weldatra.paysdk.adapter.ExclusiveVoucherAdapter;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.http.process.GameTicketsListProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏代金券
 *
 */
public class MCTicketsActivity extends MCBaseActivity {
	private ExclusiveVoucherAdapter ticketAdapter;
	private List<ExclusiveVoucher> ticketList = new ArrayList<ExclusiveVoucher>();
	/**
	 * Appends rather than replaces, so every list delivered with code 117 is added after the
	 * entries already in ticketList. A null list is ignored.
	 */
	Handler ticketsHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 117: // ticket list loaded
				List<ExclusiveVoucher> list = (List<ExclusiveVoucher>) msg.obj;
				if(list == null || list.size() < 0){
					break;
				}
				ticketList.addAll(list);
				ticketAdapter.setData(ticketList);
				break;
			}
		}
	};
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	private void initViews() {
		TextView tvHeaderTitle = (TextView) findViewById(ResourceUtil.getId(this, "tv_mch_header_title"));
		tvHeaderTitle.setGravity(Gravity.CENTER);
		tvHeaderTitle.setText("游戏代金券");
		ImageView ivBack = (ImageView) findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(backClickListener);
		ImageView ivClose = (ImageView) findViewById(ResourceUtil.getId(this, "iv_mch_header_close"));
		ivClose.setVisibility(View.GONE);

		ListView list = (ListView) findViewById(ResourceUtil.getId(this, "listview"));
		// The adapter is created here, before loadTickets runs in onCreate, so ticketsHandler
		// finds it non-null when the result arrives.
		ticketAdapter = new ExclusiveVoucherAdapter(this);
		list.setAdapter(ticketAdapter);
	}
	private void loadTickets(){
		GameTicketsListProcess process = new GameTicketsListProcess();
		process.post(ticketsHandler);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews() looks up the header and list views.
		setContentView(ResourceUtil.getLayoutId(this, "activity_mch_tickets"));
		
		initViews();
		loadTickets();
	}
}
