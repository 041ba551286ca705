package com.weldatra.paysdk.activity.welfarefragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatra.paysdk.utils.ResourceUtil;

public class DurationFragment extends Fragment {
    private View rootView;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void initViews(View view) {

    }

    private void refresh() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_mch_level_task"), null);
        initViews(rootView);
        refresh();
        return rootView;
    }
}
