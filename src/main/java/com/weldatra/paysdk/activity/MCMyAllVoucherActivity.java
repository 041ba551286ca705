/*
 * Shows four voucher tabs as a RadioGroup above a ViewPager and keeps the two in step both ways.
 * initViews wires the pager to VoucherPagerAdapter and to both listeners, then checks the first
 * tab, which moves the pager to page 0 through tabCheckListener. Swiping fires pageChangeListener,
 * which checks the matching radio button; tapping a tab fires selectTab, which jumps to the page
 * without animation. Pages 0 to 3 map to receivable, unused, used and expired vouchers, and this
 * order must match in all three places.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldatra.paysdk.activity.voucherfragments.GetVoucherFragment;
import com.weldatra.paysdk.activity.voucherfragments.MyVoucherFragment;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;

public class MCMyAllVoucherActivity extends FragmentActivity
{
    private ViewPager viewPager;

    private RadioGroup tabGroup;
    private RadioButton toReceiveButton, unusedButton, usedButton, expiredButton;

    /**
     * Positions must follow the adapter's getItem order; a position outside 0 to 3 changes
     * nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        public void onPageSelected(int position)
        {
            switch (position)
            {
            case 0:
                toReceiveButton.setChecked(true);
                break;
            case 1:
                unusedButton.setChecked(true);
                break;
            case 2:
                usedButton.setChecked(true);
                break;
            case 3:
                expiredButton.setChecked(true);
                break;
            default:
                break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        public void onPageScrollStateChanged(int arg0)
        {

        }
    };

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            selectTab(checkedId);
        }
    };

    /**
     * Resolves each tab id by name at call time and compares; an id matching none leaves the page
     * unchanged. When a swipe checks a button, the call lands here with the target page already
     * shown.
     */
    private void selectTab(int viewId)
    {
        if (viewId == ResourceUtil.getId(getApplicationContext(), "to_receive"))
        {
            viewPager.setCurrentItem(0, false);
        }
        else if (viewId == ResourceUtil.getId(getApplicationContext(), "unused"))
        {
            viewPager.setCurrentItem(1, false);
        }
        else if (viewId == ResourceUtil.getId(getApplicationContext(), "used"))
        {
            viewPager.setCurrentItem(2, false);
        }
        else if (viewId == ResourceUtil.getId(getApplicationContext(), "expired"))
        {
            viewPager.setCurrentItem(3, false);
        }
    }

    private View.OnClickListener finishClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    private void initViews()
    {
        TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_mch_header_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("我的代金券");
        ImageView back = (ImageView) findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(finishClickListener);

        viewPager = (ViewPager) findViewById(ResourceUtil.getId(this, "vp_content"));
        tabGroup = (RadioGroup) findViewById(ResourceUtil.getId(this, "rg_group"));

        viewPager.setAdapter(new VoucherPagerAdapter(getSupportFragmentManager()));
        // With four pages and a limit of four on each side, every page stays alive once created,
        // so switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Both listeners are attached before the button fields are found; the fields are filled
        // just below, within onCreate, before any user input can arrive.
        tabGroup.setOnCheckedChangeListener(tabCheckListener);

        toReceiveButton = (RadioButton) findViewById(ResourceUtil.getId(this, "to_receive"));
        unusedButton = (RadioButton) findViewById(ResourceUtil.getId(this, "unused"));
        usedButton = (RadioButton) findViewById(ResourceUtil.getId(this, "used"));
        expiredButton = (RadioButton) findViewById(ResourceUtil.getId(this, "expired"));

        // Checking the first tab after the listener is attached runs selectTab, so the pager and
        // the tabs start in agreement.
        toReceiveButton.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        Logger.debug("MCMyAllVoucherActivity","onCreate");
        setContentView(ResourceUtil.getLayoutId(this, "activity_mch_myallvoucher"));

        initViews();
    }

    /**
     * Creates each page's fragment on first request and keeps it in a field, returning the same
     * instance afterwards. Pages 1 to 3 share MyVoucherFragment and differ only in the "tag"
     * argument.
     */
    private class VoucherPagerAdapter extends FragmentPagerAdapter
    {
        private GetVoucherFragment receiveFragment;
        private MyVoucherFragment unusedFragment;
        private MyVoucherFragment usedFragment;
        private MyVoucherFragment expiredFragment;

        public VoucherPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Fixed to the four tabs; changing it needs matching cases in getItem, in both tab
            // listeners and in the offscreen limit.
            return 4;
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
            case 0:
            {
                if (receiveFragment == null)
                {
                    receiveFragment = new GetVoucherFragment();
                }
                return receiveFragment;
            }
            case 1:
            {
                if (unusedFragment == null)
                {
                    Bundle args = new Bundle();
                    args.putString("tag", "unused");
                    unusedFragment = MyVoucherFragment.newInstance(args);
                }
                return unusedFragment;
            }
            case 2:
            {
                if (usedFragment == null)
                {
                    Bundle args = new Bundle();
                    args.putString("tag", "used");
                    usedFragment = MyVoucherFragment.newInstance(args);
                }
                return usedFragment;
            }
            case 3:
            {
                if (expiredFragment == null)
                {
                    Bundle args = new Bundle();
                    // The expired tab passes "overdue" as its tag, not the tab's id name.
                    args.putString("tag", "overdue");
                    expiredFragment = MyVoucherFragment.newInstance(args);
                }
                return expiredFragment;
            }
            default:
                break;
            }
            // Only reached for positions at or beyond getCount, which the pager does not request.
            return null;
        }


    }

}
