package com.sellalin.schoolportalng.ui;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.sellalin.schoolportalng.R;

/**
 * Tab-style home screen: HomeActivity's fragment, with the navigation entries as action bar tabs.
 */
public class TabActivity extends HomeActivity {

    @Override
    int getLayout() {
        return R.layout.activity_tab;
    }

    @Override
    void showNavigation(String[] titles) {
        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener listener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                navigate(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                navigate(tab.getPosition());
            }
        };
        // Added unselected, so the home page stays until a tab is picked.
        for (String title : titles) {
            bar.addTab(bar.newTab().setText(title).setTabListener(listener), false);
        }
    }
}
