/*
 * Fetches one unpaged list of vouchers through GameTicketsListProcess and shows it in a plain
 * ListView with an ExclusiveVoucherAdapter. onCreateView builds the adapter in initView and then
 * sends the request. voucherHandler receives the reply and gives the adapter the new entries. A
 * configuration change sends the same request again.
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
import android.widget.ListView;

import com.weldatra.paysdk.adapter.ExclusiveVoucherAdapter;
import com.weldatra.paysdk.http.process.GameTicketsListProcess;
import com.weldatra.paysdk.info.ExclusiveVoucher;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GetVoucherFragment extends Fragment{
    private View rootView;
    private ListView listView;
    private ExclusiveVoucherAdapter adapter;
    private List<ExclusiveVoucher> vouchers = new ArrayList<>();

    private void loadVouchers(){
        // Replies come back to voucherHandler on the thread that created it.
        new GameTicketsListProcess().post(voucherHandler);
    }

    Handler voucherHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only code 117 is acted on; its obj is cast to a List<ExclusiveVoucher>.
                case 117:{
                    List<ExclusiveVoucher> list = (List<ExclusiveVoucher>)msg.obj;
                    // A null list is ignored, so the entries already shown stay.
                    if(list == null || list.size() < 0){

                    }else {
                        // Each load, including the one after a configuration change, replaces
                        // the earlier entries.
                        vouchers.clear();
                        vouchers.addAll(list);
                        // The adapter gets the refilled list, so initView must have run before any
                        // reply arrives.
                        adapter.setData(vouchers);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(View view){
        // Created before the first request so that voucherHandler always has an adapter to update.
        adapter = new ExclusiveVoucherAdapter(getActivity());
        listView = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "list_exclusive"));
        listView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadVouchers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_get_voucher"), null);
        initView(rootView);
        loadVouchers();
        return rootView;
    }
}
