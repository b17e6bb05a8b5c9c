package com.obsano.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.model.BoraBoraPresenterImpl;
import com.obsano.pojo.RestaurantMenuList.Details;
import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.pojo.SpecialOffer.Special_Offer;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.BoraBoraView;

import java.util.ArrayList;

/**
 * The menu of the menu screen: number 1 shows one OneFragmentForMenu page per category of the menu
 * (the Offers page first when the screen put one in front) in a pager with a tab per category
 * name; number 0 is the dine-in specials tab, listing the special offers running now. Without a
 * menu it fetches the selected outlet's menu itself.
 */
public class BoraBora extends Fragment implements BoraBoraView {
    /**
     * Static like the menu screen's views: the static methods act on the pager of the BoraBora
     * whose view was created last.
     */
    private static ViewPager viewPagerMenu;
    private TabLayout tabLayoutMenu;
    private TextView txtNoSpecialOffer;
    private LinearLayout layoutSpecialOffers;
    private ArrayList<Details> normalMenu;
    private ArrayList<Special_Offer> specialOfferMenu;

    public BoraBora() {
    }

    /**
     * number travels in the arguments; the menus are kept as they are given.
     */
    public static Fragment newInstance(int number, ArrayList<Details> normalMenu, ArrayList<Special_Offer> specialOfferMenu) {
        Bundle args = new Bundle();
        args.putInt("number", number);
        BoraBora fragment = new BoraBora();
        fragment.setArguments(args);
        fragment.normalMenu = normalMenu;
        fragment.specialOfferMenu = specialOfferMenu;
        return fragment;
    }

    /**
     * The veg / non-veg choice. Its icon on the menu screen is never shown, so nothing filters by it.
     */
    public static void filterVegNonVegItems(String label) {
    }

    /**
     * Moves the pager from the page shown to the next one, e.g. from the Offers page to the first
     * category.
     */
    public static void setNextTabSelected() {
        if (viewPagerMenu != null && viewPagerMenu.getAdapter() != null
                && viewPagerMenu.getCurrentItem() + 1 < viewPagerMenu.getAdapter().getCount()) {
            viewPagerMenu.setCurrentItem(viewPagerMenu.getCurrentItem() + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bora_bora, container, false);
        tabLayoutMenu = view.findViewById(R.id.tabLayoutMenu);
        viewPagerMenu = view.findViewById(R.id.viewPagerMenu);
        txtNoSpecialOffer = view.findViewById(R.id.txtNoSpecialOffer);
        layoutSpecialOffers = view.findViewById(R.id.layoutSpecialOffers);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments().getInt("number") == 0) {
            showSpecialOffers();
            return;
        }
        if (normalMenu == null) {
            normalMenu = Constants.normalMenu;
        }
        if (normalMenu == null || normalMenu.isEmpty()) {
            new BoraBoraPresenterImpl(this).FetchMenu(new PreferenceStorage(getActivity()).getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
        } else {
            setUpPager();
        }
    }

    /**
     * The pages read the shared menu, so the fetched one becomes Constants.allMenuOriginalData and
     * its merge with the cart Constants.normalMenu.
     */
    @Override
    public void fetchMenuSuccess(RestaurantMenuList body) {
        Constants.allMenuOriginalData = body;
        Constants.normalMenu = ConstantMethods.MergerDataTogetherly(getActivity(), body.getDetails());
        normalMenu = Constants.normalMenu;
        if (isAdded()) {
            setUpPager();
        }
    }

    private void setUpPager() {
        viewPagerMenu.setAdapter(new MenuPagerAdapter(getChildFragmentManager(), normalMenu.get(0).getMenu_category()));
        tabLayoutMenu.setupWithViewPager(viewPagerMenu);
    }

    /**
     * The special offers running now, one row each with its title and what it offers; with none
     * running (the menu screen then clears isSpecialMenuAvailable and shows the countdown to the
     * next one above), the tab says so.
     */
    private void showSpecialOffers() {
        tabLayoutMenu.setVisibility(View.GONE);
        viewPagerMenu.setVisibility(View.GONE);
        if (!Constants.isSpecialMenuAvailable || specialOfferMenu == null || specialOfferMenu.isEmpty()) {
            txtNoSpecialOffer.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < specialOfferMenu.size(); i++) {
                View row = getLayoutInflater().inflate(R.layout.layout_special_offer, layoutSpecialOffers, false);
                ((TextView) row.findViewById(R.id.txtSpecialOfferTitle)).setText(specialOfferMenu.get(i).getTitle());
                ((TextView) row.findViewById(R.id.txtSpecialOfferDescription)).setText(specialOfferMenu.get(i).getDescription());
                layoutSpecialOffers.addView(row);
            }
        }
    }

    /**
     * One OneFragmentForMenu per category, titled by the category name.
     */
    private static class MenuPagerAdapter extends FragmentPagerAdapter {
        private Details.MenuCategory[] menuCategories;

        MenuPagerAdapter(FragmentManager fm, Details.MenuCategory[] menuCategories) {
            super(fm);
            this.menuCategories = menuCategories;
        }

        @Override
        public Fragment getItem(int position) {
            return OneFragmentForMenu.newInstance(position);
        }

        @Override
        public int getCount() {
            return menuCategories.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuCategories[position].getCategory_name();
        }
    }
}
