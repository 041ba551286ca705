/*
 * Shows a list of messages parsed from a JSON string passed in the launching intent under "info",
 * after making sure a user is logged in. onCreate wires the header and the XListView, then
 * requestMessages either calls showMessages directly or first runs LoginHelper and closes the
 * screen if that login fails. showMessages refills the shared messages list and builds a new
 * MessageAdapter each time. Pull-to-refresh calls it again on the same stored string. Tapping a
 * row reports the message id through SdkMessageProgress, recolours that row's read marker and
 * opens a dialog with the title and content.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.MessageAdapter;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.http.process.SdkMessageProgress;
import com.weldatra.paysdk.info.LoginHelper;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McMessageActivity extends MCBaseActivity implements XListView.IXListViewListener{


    private XListView listView;
    private SimpleAdapter adapter;
    /**
     * Backing list for the adapter; showMessages clears and refills it, and the click listener
     * reads rows back through the adapter.
     */
    private List<Map<String,String>> messages = new ArrayList<Map<String,String>>();

    /**
     * Raw JSON text from the "info" extra, set once in onCreate; every refresh re-parses this same
     * text rather than fetching new data.
     */
    private String message;

    private Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        super.handleMessage(msg);

        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };



    //未登录时先登录，再显示消息列表
    private void requestMessages(){
        // An empty or null username counts as logged out, so the list is shown only after
        // LoginHelper reports success; on failure a toast is shown and the screen closes.
        if(TextUtils.isEmpty(UserModel.getInstance().getUsername())){
            LoginHelper loginHelper = new LoginHelper(McMessageActivity.this);
            loginHelper.login(new LoginHelper.LoginCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if(isSuccess){
                        showMessages();
                    }else{
                        ToastUtil.show(McMessageActivity.this,"获取消息失败,请登录");
                        finish();
                    }
                }
            });
        }else{
            showMessages();
        }
    }

    //显示消息列表
    private void showMessages(){
    Logger.debug("McMessageActivity", "Refresh function is excuted");
        //重新解析前清空，避免刷新时重复添加
        messages.clear();
        try {
            // Rows are read from the "return_msg" array only when status is 1; any other status,
            // or text that cannot be parsed, leaves the list empty and leads to the empty-list
            // toast below.
            JSONObject jsonObject = new JSONObject(message);
            int status = jsonObject.getInt("status");
            Logger.debug("McMessageActivity", "status=" + status);
            if(status==1){
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("return_msg");
                        for (int i=0;i<jsonArray.length();i++){
                            Map<String,String> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // optString yields an empty string for a missing key, so each row
                            // holds all seven keys even when the server omits some.
                            map.put("game_id",object.optString("game_id"));
                            map.put("content",object.optString("content"));
                            map.put("id",object.optString("id"));
                            map.put("game_name",object.optString("game_name"));
                            map.put("title",object.optString("title"));
                            // creat_time arrives in seconds and is converted with the default
                            // pattern because null is passed as the pattern.
                            map.put("creat_time", formatTime(object.optString("creat_time"),null));
                            map.put("user_id",object.optString("user_id"));
                            messages.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(messages.size()==0){
            ToastUtil.show(McMessageActivity.this,"暂时没有收到消息");
        }

        // The four keys map in order onto the four view ids of the item layout: title to
        // txt_mch_title, game_id to txt_mch_id, content to txt_mch_desc and creat_time to
        // txt_mch_pack_effective, so both arrays must keep the same length and order.
        adapter = new MessageAdapter(this,messages,
                ResourceUtil.getLayout(this,"item_mch_message"),
                new String[]{"title","game_id","content","creat_time"},
                new int[]{
                        ResourceUtil.getId(this,"txt_mch_title"),
                        ResourceUtil.getId(this,"txt_mch_id"),
                        ResourceUtil.getId(this,"txt_mch_desc"),
                        ResourceUtil.getId(this,"txt_mch_pack_effective")});

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new MessageItemClickListener());

    }

    //秒级时间戳转为日期字符串
    public String formatTime (String time,String pattern){
        // A missing, empty or literal "null" value gives an empty string instead of a formatted
        // time.
        if(time == null || time.isEmpty()||time.equals("null") ) {
            return "";
        }
        if(pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatTime = new SimpleDateFormat(pattern);
        // Appending three zeros turns seconds into milliseconds, so "1500000000" becomes
        // 1500000000000 ms; text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        return formatTime.format(new Date(Long.valueOf(time+"000")));
    }

    @Override
    public void onRefresh() {
        showMessages();
        // The list is rebuilt first, and the refresh header is stopped only when a pull is
        // actually in progress.
        if(listView.getPullRefreshing()){
            listView.stopRefresh();
        }
        Logger.debug("McMessageActivity", "Refresh is excute！");
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * List列表item点击监听,条目点击后，弹出对话框，显示消息的标题和内容，条目也变成已经读过的状态。
     */
    class MessageItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is shifted down by one before the adapter lookup, so position 1
            // reads messages entry 0.
            Map<String,String> item = (Map<String, String>) adapter.getItem(position-1);
            new SdkMessageProgress().postArticle(item.get("id"));
            // btn_mch_read is looked up inside the clicked row view, so only that row's marker
            // changes colour.
            TextView txtRead =(TextView) view.findViewById(ResourceUtil.getId(McMessageActivity.this,"btn_mch_read"));
            txtRead.setBackgroundResource(ResourceUtil.getDrawable(McMessageActivity.this,"oval_green"));
            DialogHelper.show(McMessageActivity.this,item.get("title").toString(),item.get("content").toString(),
                    McMessageActivity.this,"知道了");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayout(this,"activity_mch_message"));

        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent has no "info" extra.
        message = intent.getStringExtra("info");
        Log.e("McMessageActivity","onCreate: "+message);

        //标题设定
        TextView textView = (TextView)findViewById(ResourceUtil.getId(this,"tv_mch_header_title"));
        textView.setGravity(Gravity.CENTER);
        textView.setText("消息中心");

        //返回
        ImageView imageView = (ImageView)findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(backListener);

        //关闭
        ImageView closeImageView=(ImageView)findViewById(ResourceUtil.getId(this,"iv_mch_header_close"));
        closeImageView.setVisibility(View.GONE);

        // listView must be assigned before requestMessages runs, because showMessages sets its
        // adapter and click listener.
        listView = (XListView) findViewById(ResourceUtil.getId(this, "xlistview_mch_message"));
        // Registers this activity for the list's refresh and load-more callbacks.
        listView.setXListViewListener(this);



        requestMessages();
    }

}
