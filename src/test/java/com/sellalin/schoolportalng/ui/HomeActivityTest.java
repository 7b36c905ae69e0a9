/*
 * Robolectric checks of both home screens. The drawer variant opens the site held in
 * Multiweb.model and loads the second navigation URL after a list click. The tab variant falls
 * back to Config.BaseUrl for an empty model and loads the second URL when tab 1 is selected. Each
 * test sets the static model, and BaseUrl where needed, before building the activity, because
 * onCreate reads them.
 */
package com.sellalin.schoolportalng.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.sellalin.schoolportalng.R;
import com.sellalin.schoolportalng.app.Multiweb;
import com.sellalin.schoolportalng.model.WebSiteModel;
import com.sellalin.schoolportalng.util.Config;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads Robolectric's record of the last loadUrl call on the fragment's WebView.
     */
    private static String lastLoadedUrl(HomeActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void drawerOpensTheModelsSiteAndLoadsPickedEntries() {
        // WebSiteModel has no setter, so Gson fills its private url field.
        Multiweb.model = new Gson().fromJson("{\"url\":\"https://school.example/\"}", WebSiteModel.class);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("https://school.example/", lastLoadedUrl(activity));

        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        ListView navList = activity.findViewById(R.id.navList);
        // Clicks position 1 with id 1; the view may be null because the click listener never uses
        // it.
        navList.performItemClick(null, 1, 1);
        // Twenty steps of 50 ms give the closing animation one simulated second.
        for (int i = 0; i < 20; i++) {
            // The drawer slides shut as it is drawn: advance the clock and let it settle.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertEquals(activity.getResources().getStringArray(R.array.nav_urls)[1], lastLoadedUrl(activity));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void tabsOpenTheBaseUrlForAnEmptyModelAndLoadSelectedTabs() {
        Multiweb.model = new WebSiteModel();
        Config.BaseUrl = "https://app.example/";
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertEquals("https://app.example/", lastLoadedUrl(activity));

        ActionBar bar = activity.getSupportActionBar();
        // selectTab fires onTabSelected, which calls navigate with index 1.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(activity.getResources().getStringArray(R.array.nav_urls)[1], lastLoadedUrl(activity));
    }
}
