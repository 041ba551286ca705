/*
 * Shows a server-supplied list in a ListView, using the same flow as DurationFragment but a
 * different request path. onCreateView inflates the layout and finds the views, then loadLevelList
 * posts the request and binds a LevelAdapter over items. handler receives the reply, refills items
 * in place and notifies the adapter. Because that adapter reads the same list, the new rows show
 * without being handed over. A configuration change repeats loadLevelList.
 */
package com.weldatra.paysdk.activity.welfarefragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    private View rootView;
    /**
     * The one list that handleMessage refills and every LevelAdapter built here reads; it must
     * stay the same object.
     */
    private ArrayList<HashMap> items = new ArrayList<HashMap>();
    private LevelAdapter adapter;

    /**
     * Runs on the looper of the thread that creates the fragment. A what of 2 is shown as a toast;
     * any other message is parsed as JSON.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs every incoming message at error level before any branching.
            Log.e("LevelFragment", "handleMessage: " + msg.toString() );
            if(msg.what == 2) {
                ToastUtil.show(getActivity(), msg.obj.toString());
                return;
            }
            JSONArray array = null;
            try {
                JSONObject jo = new JSONObject(msg.obj.toString());
                // A status other than 1, including a missing one that optInt reads as 0, leaves
                // items as it was.
                if(jo.optInt("status")==1) {
                    array = jo.getJSONArray("return_msg");
                    items.clear();
                    // Each array entry becomes one map. A missing key makes getString throw, which
                    // stops the loop with the earlier rows already added.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        HashMap map = new HashMap();
                        map.put("aaa", obj.getString("aaa"));
                        map.put("bbb", obj.getString("bbb"));
                        map.put("ccc", obj.getString("ccc"));
                        map.put("icon", obj.getString("icon"));
                        items.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called on every non-toast path, so a failed parse still redraws from the current
            // items.
            adapter.notifyDataSetChanged();
        }
    };

    private void loadLevelList() {
        // The reply comes back later through handler; until then the new adapter shows whatever
        // items already holds.
        RequestSender.postAndNotify("http://sdk.example/sdk.php/Api/get_welfare_level_list", new HashMap<String, String>(), handler);
        adapter = new LevelAdapter(items, getActivity());
        listView.setAdapter(adapter);
        // Shows the tip text while items is empty.
        listView.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "list_view"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "text_tip"));
    }

    /**
     * Posts the request again and replaces the adapter, which still reads the same items list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadLevelList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_mch_level_task"), null);
        initViews(rootView);
        loadLevelList();
        return rootView;
    }
}
