/*
 * Drives the voucher list screen. The constructor stores the context and root view, reads the
 * "initMoney" extra, wires the back button and the list click listener, and then requests the list
 * through DjjProcess. The handler shows the list through DjjListAdapter on 114, or toasts the
 * error text on 115. Tapping a row toggles its check image, saves its reduction text in the
 * "djjInfo" preferences, and returns reduction and djj_id to the caller with RESULT_OK before
 * finishing. The context must be an Activity.
 */
package com.weldatra.paysdk.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.adapter.DjjListAdapter;
import com.weldatra.paysdk.http.process.DjjProcess;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 代金券列表界面Controller
 */
public class DjjListController implements AdapterView.OnItemClickListener {
	private Context context;
	private View rootView;
	private ListView listView;
	private SharedPreferences prefs;

	private SharedPreferences.Editor prefsEditor;
	private String initMoney;

	
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Activity) context).finish();
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 114: // 列表获取成功
				ArrayList list = (ArrayList) msg.obj;
				
				DjjListAdapter mAdapter = new DjjListAdapter(context, list);
				listView.setAdapter(mAdapter);
				break;
			case 115: // 列表获取失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};
	/**
	 * View ids are looked up by resource name, so the layout must define these names.
	 */
	private int getIdentifier(String name){
		return ResourceUtil.getIdentifier(context,"id",name);
	}
	public DjjListController(Context context, View rootView) {
		// setViews runs first because getIdentifier and initViews need the stored context and root
		// view.
		setViews(context, rootView);
		
		Intent intent = ((Activity) context).getIntent();
		initMoney = intent.getStringExtra("initMoney");
		initViews();
		// The request is made only once, at construction; the handler fills the list when the
		// reply arrives.
		requestList();
	}

	private void requestList() {
		new DjjProcess().post(handler);
	}

	private void setViews(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
	}

	private void initViews() {
		((ImageView) rootView.findViewById(getIdentifier("iv_mch_pay_back")))
				.setOnClickListener(backListener);
		listView = (ListView) rootView.findViewById(getIdentifier("list_view"));
		listView.setOnItemClickListener(this);

	}

	/**
	 * 选择代金券，点击代金券列表项后返回
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

		String djjmoney = ((TextView) view.findViewById(getIdentifier("reduction")))
				.getText().toString().trim();
		// The voucher id is read from a text view inside the row, so the adapter must fill
		// djj_id_hidden.
		String djj_id = ((TextView) view.findViewById(getIdentifier("djj_id_hidden")))
				.getText().toString().trim();
		ImageView checkview = ((ImageView) view
				.findViewById(getIdentifier("tv_checkbox")));

		// equals is called on the tag, so each row's check image needs a non-null tag. Any tag
		// other than "unselect" switches back to "unselect".
		if (checkview.getTag().equals("unselect")) {
			checkview.setTag("Select");
			checkview.setImageResource(ResourceUtil.getDrawableId(context,"sel_check"));
		} else {
			checkview.setTag("unselect");
			checkview.setImageResource(ResourceUtil.getDrawableId(context,"sel_nor"));
		}
		Log.e("reduction", djjmoney);
		prefs = context.getSharedPreferences("djjInfo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("reduction", djjmoney);

		// commit writes synchronously, so the value is stored before the activity finishes.
		prefsEditor.commit();

		// The caller receives both the reduction text and the voucher id through onActivityResult.
		Intent intent = new Intent();
		intent.putExtra("reduction", djjmoney);
		intent.putExtra("djj_id", djj_id);
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();

	}

}
