/*
 * Hosts two voucher lists in a ViewPager: GeneralVoucherFragment on page 0 and
 * ExclusiveVouchersFragment on page 1, both built from this fragment's own arguments. Two tab
 * TextViews switch pages when tapped, and a page-change listener swaps their backgrounds so the
 * selected tab has the "background_create_account" drawable. VoucherPagerAdapter reads its pages
 * from the fragments list and its titles from titles, both indexed by position.
 */
package com.weldatra.paysdk.activity.voucherfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;

public class MyVoucherFragment extends Fragment{

    private View rootView;
    private ViewPager viewPager;
    private VoucherPagerAdapter pagerAdapter;
    private TextView generalTab;
    private TextView exclusiveTab;
    /**
     * Page fragments in pager order; rebuilt from scratch each time the view is created.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Indexed like fragments, so it needs one title for each page.
     */
    private String[] titles = new String[]{"通用代金券", "专属代金券"};

    public static MyVoucherFragment newInstance(Bundle args){
        MyVoucherFragment myVoucherFragment = new MyVoucherFragment();
        myVoucherFragment.setArguments(args);
        return myVoucherFragment;
    }

    private void setupViewPager(){
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 are the only pages; each case gives the selected tab one
                // drawable and the other tab the second drawable.
                switch (position){
                    case 0:
                        generalTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_account"));
                        exclusiveTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_white_account"));
                        break;
                    case 1:
                        generalTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_white_account"));
                        exclusiveTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_account"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the general voucher page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_my_voucher"), null);
        generalTab = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gen"));
        exclusiveTab = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_exc"));
        viewPager = (ViewPager) rootView.findViewById(ResourceUtil.getId(getActivity(), "viewpager"));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new VoucherPagerAdapter(getChildFragmentManager());
        // Clearing first keeps a second onCreateView from adding the two pages again, which would
        // give four pages.
        fragments.clear();
        // Both children get the same Bundle, so both read the same "tag" and show the same voucher
        // state.
        fragments.add(GeneralVoucherFragment.newInstance(getArguments()));
        fragments.add(ExclusiveVouchersFragment.newInstance(getArguments()));
        setupViewPager();
        generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        exclusiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        return rootView;
    }

    private class VoucherPagerAdapter extends FragmentPagerAdapter{

        public VoucherPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // Two pages, as filled in onCreateView.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of titles would throw, so titles and fragments have to stay
            // the same length.
            return titles[position];
        }
    }
}
