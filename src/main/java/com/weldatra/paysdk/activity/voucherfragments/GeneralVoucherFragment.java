/*
 * Shows one paged list of general vouchers for the unused, used or overdue state named by the
 * "tag" argument, inside an XListView. onCreateView calls initView to find the list and read the
 * tag, then loadFirstPage sends the first request. Pull-down, pull-up and configuration changes
 * send further requests through GeneralVoucherProcess. refreshHandler replaces the shared vouchers
 * list and loadHandler extends it, and both use the page field to keep track of which page comes
 * next.
 */
package com.weldatra.paysdk.activity.voucherfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.VoucherListAdapter;
import com.weldatra.paysdk.http.process.GeneralVoucherProcess;
import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class GeneralVoucherFragment extends Fragment implements XListView.IXListViewListener{
    private View rootView;
    /**
     * Taken from the arguments in initView; compared against "unused", "used" and "overdue" on
     * every load.
     */
    private String tag;
    private XListView listView;
    /**
     * Starts at 1 on each first-page load; loadNextPage raises it before sending and loadHandler
     * lowers it on a failed reply.
     */
    private int page;
    private VoucherListAdapter adapter;
    /**
     * Passed to each adapter built in loadFirstPage; both handlers change this list in place and
     * then notify the adapter.
     */
    List<VoucherEntity> vouchers = new ArrayList<>();

    /**
     * The Bundle has to contain a String under "tag"; initView reads it with no null check.
     */
    public static GeneralVoucherFragment newInstance(Bundle args){
        GeneralVoucherFragment generalVoucherFragment = new GeneralVoucherFragment();
        generalVoucherFragment.setArguments(args);
        return generalVoucherFragment;
    }

    private void initView(View view){
        listView = (XListView) view.findViewById(ResourceUtil.getId(getActivity(), "lv_general"));
        listView.setXListViewListener(this);
        // Both listView and tag are set here, so this must run before loadFirstPage or
        // loadNextPage.
        tag = (String)getArguments().get("tag");
    }

    /**
     * Builds a fresh adapter over vouchers for the tag and asks for page 1; a tag outside the
     * three known values sends nothing.
     */
    private void loadFirstPage(String tag){
        page = 1;
        if(tag.equals("unused")){
            adapter = new VoucherListAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            // postVoucher gets "0" for unused and "1" for used as its state, plus the page as
            // text.
            new GeneralVoucherProcess().postVoucher(refreshHandler, 0 +"", page + "");
        }else if(tag.equals("used")){
            adapter = new VoucherListAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new GeneralVoucherProcess().postVoucher(refreshHandler, 1 +"", page + "");
        }else if(tag.equals("overdue")){
            // Only the overdue adapter receives true as its third argument; this branch calls
            // postPage, which has no state argument.
            adapter = new VoucherListAdapter(getActivity(), vouchers, true);
            listView.setAdapter(adapter);
            new GeneralVoucherProcess().postPage(refreshHandler, page + "");
        }
    }

    private void loadNextPage(String tag){
        // Raised before sending: from page 1, the first pull-up requests "2", and a failed reply
        // sets it back to 1 so the next pull-up asks for "2" again.
        page++;
        if(tag.equals("unused")){
            new GeneralVoucherProcess().postVoucher(loadHandler, 0 +"", page + "");
        }else if(tag.equals("used")){
            new GeneralVoucherProcess().postVoucher(loadHandler, 1 +"", page + "");
        }else if(tag.equals("overdue")){
            new GeneralVoucherProcess().postPage(loadHandler, page + "");
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built the fragment. 114 carries a
     * List<VoucherEntity> replacing the contents; 115 and a failed request (83) only stop the
     * refresh indicator.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj.toString());
            switch (msg.what){
                case 114:{
                    List<VoucherEntity> list = (List<VoucherEntity>)msg.obj;
                    if(list == null || list.size() < 0){
                        ToastUtil.show(getContext(), "暂时没有数据~");
                    }else {
                        vouchers.clear();
                        vouchers.addAll(list);
                        // The list is cleared and refilled in place, so notifying the current
                        // adapter is enough to redraw it.
                        adapter.notifyDataSetChanged();
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                    }
                    // Runs after both a null list and a filled one, so any active refresh
                    // indicator is always ended.
                    if(listView.getPullRefreshing()){
                        listView.stopRefresh();
                    }
                    break;
                }
                case 83:
                case 115:
                    if(listView.getPullRefreshing()){
                        listView.stopRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same codes as refreshHandler, but 114 appends the next page to the existing entries, and on
     * 115 or 83 the next pull-up asks for the same page again.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj.toString());
            switch (msg.what){
                case 114:{
                    List<VoucherEntity> list = (List<VoucherEntity>)msg.obj;
                    if(list == null || list.size() == 0){
                        // A null or empty page keeps what is shown; loading still ends below.
                        ToastUtil.show(getContext(), "已经到底啦~");
                    }else {
                        vouchers.addAll(list);
                        adapter.notifyDataSetChanged();
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                    }
                    if(listView.getPullLoading()){
                        listView.stopLoadMore();
                    }
                    break;
                }
                case 83:
                case 115:
                    page--;
                    if(listView.getPullLoading()){
                        listView.stopLoadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Each pull-down drops to page 1 and rebuilds the adapter.
        loadFirstPage(tag);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The reply comes back to loadHandler, which appends it.
        loadNextPage(tag);
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads page 1 with the same tag after the configuration change.
        loadFirstPage(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_general_voucher"), null);
        initView(rootView);
        // The first request goes out as soon as the view is built, before the view is returned.
        loadFirstPage(tag);
        return rootView;
    }
}
