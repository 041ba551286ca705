/*
 * Shows one gift pack's details and lets the user claim and copy its code. Both onCreate and
 * onConfigurationChanged call initViews and then requestDetail, which posts a PackDetailRequest
 * built from the intent extras "id" and "pack_name". The result reaches detailHandler, which
 * stores it in packDetail and calls showDetail. showDetail fills the views and records packId and
 * packName for the receive button. Claiming posts a ReceivePackRequest whose reply in
 * receiveHandler shows the code and swaps the buttons. tipDialog serves as the loading indicator
 * for both requests and is dismissed by whichever handler answers.
 */
package com.weldatra.paysdk.activity;

import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.model.GamePackInfo;
import com.weldatra.paysdk.model.UserTokenInfo;
import com.weldatra.paysdk.http.process.PackDetailRequest;
import com.weldatra.paysdk.http.process.ReceivePackRequest;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.StringUtil;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.RoundCornerTransform;

public class MCPacksDetailActivity extends MCBaseActivity{
	private ImageView gameImageView;
	private TextView packNameText;
	private TextView gameNameText;
	private TextView describeText;
	private TextView methodText;
	private TextView validityText;
	private TextView packCodeText;
	private Button receiveButton;
	private Button copyButton;
	private MCTipDialog tipDialog;
	private String packId;
	private String packName;
	/**
	 * Starts as an empty instance and is replaced by the object delivered with each successful
	 * detail message.
	 */
	private GamePackInfo packDetail = new GamePackInfo();
	View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Calls setContentView and looks up every view field again, which drops any text set earlier.
	 * It therefore has to be followed by requestDetail() to fill the views again.
	 */
	private void initViews(){
		this.setContentView(ResourceUtil.getLayoutId(this, "activity_mch_packs_detail"));
		TextView tv = (TextView)this.findViewById(ResourceUtil.getId(this, "tv_mch_header_title"));
		tv.setGravity(Gravity.CENTER);
		tv.setText("礼包中心");
		ImageView iv = (ImageView)this.findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(backClickListener);
		ImageView ivclose = (ImageView)this.findViewById(ResourceUtil.getId(this, "iv_mch_header_close"));
		ivclose.setVisibility(View.GONE);
		gameImageView = (ImageView)this.findViewById(ResourceUtil.getId(this, "gameImageView"));
		packNameText = (TextView)this.findViewById(ResourceUtil.getId(this, "txt_mch_pack_name"));
		gameNameText = (TextView)this.findViewById(ResourceUtil.getId(this,"txt_mch_pack_gamename"));
		describeText = (TextView)this.findViewById(ResourceUtil.getId(this,"txt_mch_pack_describe"));
		methodText = (TextView)this.findViewById(ResourceUtil.getId(this,"txt_mch_pack_mothod"));
		validityText = (TextView)this.findViewById(ResourceUtil.getId(this,"txt_mch_pack_validity"));
		packCodeText = (TextView)this.findViewById(ResourceUtil.getId(this,"txt_mch_pack_code"));
		receiveButton = (Button)this.findViewById(ResourceUtil.getId(this,"txt_mch_get_receivecode"));
		copyButton = (Button)this.findViewById(ResourceUtil.getId(this,"txt_mch_copy_receivecode"));
		receiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReceivePackRequest receivePackRequest = new ReceivePackRequest();
				// packId and packName are only assigned in showDetail(GamePackInfo), so they stay null
				// until the detail has loaded.
				receivePackRequest.setPackId(packId);
				receivePackRequest.setPackName(packName);
				// Shown before posting so the user sees progress; receiveHandler dismisses it on
				// both the success and the failure code.
				tipDialog = new MCTipDialog.TipDialogBuilder().setMessage("").show(MCPacksDetailActivity.this, getFragmentManager());
				receivePackRequest.post(receiveHandler);				
			}
		});
		copyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies whatever the code view currently holds, which showDetail set for an
				// already claimed pack or receiveHandler set after a fresh claim.
				ClipboardManager cmr = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				Logger.d("MCPacksDetailActivity", "packcode:"+packCodeText.getText().toString());
				cmr.setText(packCodeText.getText().toString());
				ToastUtil.show(MCPacksDetailActivity.this, "已复制到剪切板");
			}
		});
		
	}
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread, and its view updates run on the UI thread.
	 */
	private Handler receiveHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 57: // pack received
				tipDialog.dismiss();
				UserTokenInfo tokenInfo = (UserTokenInfo)msg.obj;
				// Leaves the layout in the same state showDetail produces for a pack whose status
				// is "1": code visible, copy shown, receive hidden.
				receiveButton.setVisibility(View.GONE);
				copyButton.setVisibility(View.VISIBLE);
				packCodeText.setText(tokenInfo.getCode());
				packCodeText.setVisibility(View.VISIBLE);
				break;
			case 64: // receiving failed
				tipDialog.dismiss();
				String res = (String)msg.obj;
				ToastUtil.show(MCPacksDetailActivity.this, res);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Receives the PackDetailRequest result; msg.obj is a GamePackInfo on 129 and a message whose
	 * toString is toasted on 130.
	 */
	private Handler detailHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 129: // detail loaded
				if(tipDialog != null){
					tipDialog.dismiss();
				}
				packDetail = (GamePackInfo)msg.obj;
				showDetail(packDetail);
				break;
			case 130: // detail request failed
				if(tipDialog != null){
					tipDialog.dismiss();
				}
				String str = msg.obj.toString();
				ToastUtil.show(MCPacksDetailActivity.this, str);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Maps one GamePackInfo onto the views; getEndTime and getPackStatus must be non-null, because
	 * equals is called on them.
	 */
	private void showDetail(GamePackInfo gamePackInfo){
		packId = gamePackInfo.getId();
		packName = gamePackInfo.getPackName();
		// Shows a placeholder drawable until the image loads, bypasses Glide's memory cache, and
		// rounds the corners through RoundCornerTransform with the value 15.
		Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(ResourceUtil.getDrawableId(this, "pack_image_new")).skipMemoryCache(true).transform(new RoundCornerTransform(this,15))).load(gamePackInfo.getPackImageUrl()).into(gameImageView);
		packNameText.setText(gamePackInfo.getPackName());
		gameNameText.setText(StringUtil.combine(ChannelGameInfo.getInstance().getGameName(), gamePackInfo.getPackType()));
		describeText.setText(gamePackInfo.getPackDesc());
		methodText.setText(gamePackInfo.getPackKey());
		// An end time of exactly "0" means no expiry; any other value is shown as start and end
		// joined by "~", so "a" and "b" become "a~b".
		if(gamePackInfo.getEndTime().equals("0")){
			validityText.setText("长期有效");
		}
		else{
			validityText.setText(gamePackInfo.getStartTime()+"~"+gamePackInfo.getEndTime());
		}
		// Status "1" marks a pack the user already holds, so its stored code is shown at once. For
		// any other status the views keep the visibility the layout gives them.
		if(gamePackInfo.getPackStatus().equals("1")){
			packCodeText.setText(gamePackInfo.getPackCode());
			packCodeText.setVisibility(View.VISIBLE);
			receiveButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Dismisses any dialog still open, so tipDialog always refers to the newest one, then requests
	 * the detail again from the same intent extras.
	 */
	private void requestDetail(){
		if(tipDialog != null){
			tipDialog.dismiss();
		}
		tipDialog = new MCTipDialog.TipDialogBuilder().setMessage("").show(this, getFragmentManager());
		PackDetailRequest packDetailProcess = new PackDetailRequest();
		packDetailProcess.setPackId(getIntent().getStringExtra("id"));
		packDetailProcess.setPackName(getIntent().getStringExtra("pack_name"));
		packDetailProcess.post(detailHandler);
	}
	/**
	 * Android calls this instead of recreating the activity only for changes the manifest declares
	 * as handled. Re-inflating picks up the layout for the new configuration, and the fetch
	 * refills the new, empty views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initViews();
		requestDetail();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		requestDetail();
	}
	/**
	 * A back key-down finishes the activity, and the event is still passed on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
