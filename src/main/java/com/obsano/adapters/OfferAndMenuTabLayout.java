/*
 * Feeds a ViewPager's tabs. The titles and the menu and offer lists come from addFragments, and
 * getItem builds a BoraBora page for a position from those lists. The count and titles follow the
 * last array passed in, so addFragments must run before the pager asks for its count.
 */
package com.obsano.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obsano.fragments.BoraBora;
import com.obsano.pojo.RestaurantMenuList.Details;
import com.obsano.pojo.SpecialOffer.Special_Offer;

import java.util.ArrayList;

public class OfferAndMenuTabLayout extends FragmentPagerAdapter {


    ArrayList<Fragment> fragments=new ArrayList<>();
    String[] tabTitle;
    ArrayList<Details> allMenuData;
    ArrayList<Special_Offer> special_offer;

    public OfferAndMenuTabLayout(FragmentManager fm) {
        super(fm);
    }

    public void addFragments(Fragment fragment, String[] titleTabs,ArrayList<Details> allMenuData,
                             ArrayList<Special_Offer> special_offer){
        fragments.add(fragment);
        this.tabTitle=titleTabs;
        this.allMenuData=allMenuData;
        this.special_offer=special_offer;
    }

    @Override
    public Fragment getItem(int position) {
       // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
       return BoraBora.newInstance(position,allMenuData,special_offer);
    }

    @Override
    public int getCount() {
        return tabTitle.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle[position];
    }

}
