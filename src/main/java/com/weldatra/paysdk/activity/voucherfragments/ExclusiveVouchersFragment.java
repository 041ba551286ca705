/*
 * Shows one list of exclusive vouchers, picked by the "tag" argument as unused, used or overdue,
 * in an XListView with pull-down refresh and pull-up loading. onCreateView runs initView, which
 * reads the tag and wires the list, and then loadFirstPage. After that, pull gestures and
 * configuration changes call loadFirstPage or loadNextPage. Each request goes through
 * ExclusiveVouchersProcess with refreshHandler or loadHandler as the reply target, and those
 * handlers update the shared vouchers list and page counter and then stop the list's indicators.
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
import com.weldatra.paysdk.http.process.ExclusiveVouchersProcess;
import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveVouchersFragment extends Fragment implements XListView.IXListViewListener{
    private View rootView;
    /**
     * Copied from the "tag" argument in initView; only "unused", "used" and "overdue" lead to a
     * request.
     */
    private String tag;
    private XListView listView;
    /**
     * 1-based page last requested, sent as a string; set to 1 on each first-page load, raised
     * before each next-page request and lowered when that request fails.
     */
    private int page;
    private VoucherListAdapter adapter;
    /**
     * Entries on screen; handed to each adapter built in loadFirstPage and changed in place by
     * both handlers before the list is redrawn.
     */
    List<VoucherEntity> vouchers = new ArrayList<>();

    /**
     * The Bundle must hold a String under "tag", because initView reads it unchecked and the load
     * methods call equals on it.
     */
    public static ExclusiveVouchersFragment newInstance(Bundle args){
        ExclusiveVouchersFragment exclusiveVouchersFragment = new ExclusiveVouchersFragment();
        exclusiveVouchersFragment.setArguments(args);
        return exclusiveVouchersFragment;
    }

    private void initView(View view){
        listView = (XListView) view.findViewById(ResourceUtil.getId(getActivity(), "lv_general"));
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Set here, so initView has to run before any load method.
        tag = (String)getArguments().get("tag");
    }

    private void loadFirstPage(String tag){
        page = 1;
        // Any tag other than these three leaves page at 1 but builds no adapter and sends no
        // request.
        if(tag.equals("unused")){
            adapter = new VoucherListAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            // The second argument picks the state, "0" for unused and "1" for used; the overdue
            // branch calls postPage, which takes no state.
            new ExclusiveVouchersProcess().postUsePage(refreshHandler, 0 +"", page + "");
        }else if(tag.equals("used")){
            adapter = new VoucherListAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new ExclusiveVouchersProcess().postUsePage(refreshHandler, 1 +"", page + "");
        }else if(tag.equals("overdue")){
            // The third adapter argument is true only on this branch.
            adapter = new VoucherListAdapter(getActivity(), vouchers, true);
            listView.setAdapter(adapter);
            new ExclusiveVouchersProcess().postPage(refreshHandler, page + "");
        }
    }

    private void loadNextPage(String tag){
        // The counter moves first so the request names the next page: after the first page a
        // pull-up sends "2", and if the reply is 83 or 115, loadHandler puts page back to 1.
        page++;
        if(tag.equals("unused")){
            new ExclusiveVouchersProcess().postUsePage(loadHandler, 0 +"", page + "");
        }else if(tag.equals("used")){
            new ExclusiveVouchersProcess().postUsePage(loadHandler, 1 +"", page + "");
        }else if(tag.equals("overdue")){
            new ExclusiveVouchersProcess().postPage(loadHandler, page + "");
        }
    }

    /**
     * Built without a Looper, so it is bound to the thread that creates the fragment and results
     * are handled there. Code 114 carries a List<VoucherEntity> that replaces the list; 115 and a
     * failed request (83) only end the refresh indicator.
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
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                        // Setting the same adapter again makes the list rebuild its rows from the
                        // replaced entries.
                        listView.setAdapter(adapter);
                    }
                    // Reached for a null list and for a filled one, so the refresh indicator ends
                    // either way.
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
     * Same message codes as refreshHandler, but 114 appends to the shown entries instead of
     * clearing them first, and on 115 or 83 the next pull-up asks for the same page again.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj.toString());
            switch (msg.what){
                case 114:{
                    List<VoucherEntity> list = (List<VoucherEntity>)msg.obj;
                    if(list == null || list.size() == 0){
                        // A null or empty page leaves the shown entries untouched; loading still
                        // ends below.
                        ToastUtil.show(getContext(), "已经到底啦~");
                    }else {
                        vouchers.addAll(list);
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                        adapter.notifyDataSetChanged();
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
        // A pull-down starts over at page 1 with a new adapter.
        loadFirstPage(tag);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        loadNextPage(tag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or other configuration change reloads from page 1 with the tag read in
        // initView.
        loadFirstPage(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_general_voucher"), null);
        initView(rootView);
        // initView must come first, since it sets listView and tag, which loadFirstPage uses.
        loadFirstPage(tag);
        return rootView;
    }
}
