/*
 * Shows three welfare pages, level, duration and pay, in a ViewPager, with a RadioGroup of tabs
 * kept in step with it. Checking a tab calls selectTab, which jumps the pager to the matching page
 * without animation. Swiping a page calls onPageSelected, which checks the matching tab. That
 * check fires selectTab again with the page already showing. WelfarePagerAdapter creates each
 * fragment once and returns the same instance on later requests.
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

import com.weldatra.paysdk.activity.welfarefragments.DurationFragment;
import com.weldatra.paysdk.activity.welfarefragments.LevelFragment;
import com.weldatra.paysdk.activity.welfarefragments.PayFragment;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.Logger;

/**
 * 我的福利
 *
 */
public class MCWelfareActivity extends FragmentActivity {

	private RadioGroup tabGroup;
	private RadioButton levelTab;
	private RadioButton timeTab;
	private RadioButton payTab;
	private ViewPager viewPager;
	/**
	 * Maps page positions 0, 1 and 2 to the level, time and pay tabs; those fields are assigned in
	 * initViews after this listener is registered there.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				levelTab.setChecked(true);
				break;
			case 1:
				timeTab.setChecked(true);
				break;
			case 2:
				payTab.setChecked(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int id) {
			selectTab(id);
		}
	};

	/**
	 * Compares the checked id against each tab's resource id looked up by name. An id that matches
	 * none of them leaves the pager where it is.
	 */
	private void selectTab(int id) {
		
		if(id == ResourceUtil.getId(getApplicationContext(), "level_task")){
			viewPager.setCurrentItem(0, false);
		}
		else if(id == ResourceUtil.getId(getApplicationContext(), "time_task")){
			viewPager.setCurrentItem(1, false);
		}
		else if(id == ResourceUtil.getId(getApplicationContext(), "pay_task")){
			viewPager.setCurrentItem(2, false);
		}
	}
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	private void initViews() {
		TextView tvHeaderTitle = (TextView) findViewById(ResourceUtil.getId(this, "tv_mch_header_title"));
		tvHeaderTitle.setGravity(Gravity.CENTER);
		tvHeaderTitle.setText("我的福利");
		ImageView ivBack = (ImageView) findViewById(ResourceUtil.getId(this, "iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(backClickListener);
		// 内容区
		viewPager = (ViewPager) findViewById(ResourceUtil.getId(this, "vp_content"));
		tabGroup = (RadioGroup) findViewById(ResourceUtil.getId(this, "rg_group"));
		viewPager.setAdapter(new WelfarePagerAdapter(getSupportFragmentManager()));
		// With only three pages, a limit of 4 keeps every page's fragment attached while the
		// others are shown.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// The listener is registered before the default check below, so checking the level tab
		// already runs selectTab and puts the pager on page 0.
		tabGroup.setOnCheckedChangeListener(checkedChangeListener);
		// 三个按钮
		levelTab = (RadioButton) findViewById(ResourceUtil.getId(this, "level_task"));
		timeTab = (RadioButton) findViewById(ResourceUtil.getId(this, "time_task"));
		payTab = (RadioButton) findViewById(ResourceUtil.getId(this, "pay_task"));
		// 默认选中我的等级
		levelTab.setChecked(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("MCMyAllVoucherActivity", "onCreate");
		setContentView(ResourceUtil.getLayoutId(this, "activity_mch_welfare"));
		initViews();
	}

	/**
	 * Positions 0 to 2 map to LevelFragment, DurationFragment and PayFragment; each is created on
	 * first request and cached in its field.
	 */
	private class WelfarePagerAdapter extends FragmentPagerAdapter {

		private LevelFragment levelFragment;
		private DurationFragment durationFragment;
		private PayFragment payFragment;

		public WelfarePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Any position outside 0 to 2 returns null. getCount limits the pager to these three
		 * positions.
		 */
		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			switch (arg0) {
			case 0:
				if (levelFragment == null) {
					levelFragment = new LevelFragment();
				}
				fragment = levelFragment;
				break;
			case 1:
				if (durationFragment == null) {
					durationFragment = new DurationFragment();
				}
				fragment = durationFragment;
				break;
			case 2:
				if (payFragment == null) {
					payFragment = new PayFragment();
				}
				fragment = payFragment;
				break;
			}

			return fragment;
		}

		/**
		 * Must match the number of cases in getItem and the three tabs, which onPageSelected and
		 * selectTab map by index.
		 */
		@Override
		public int getCount() {
			return 3;
		}
	}
}
