/*
 * Builds the home screen around one WebFragment in R.id.container, opening the picked site's URL
 * or Config.BaseUrl when the model has none, then sets up navigation. Subclasses change only the
 * layout and the navigation widget by overriding getLayout and showNavigation, which onCreate
 * calls. Navigation picks reach navigate, which reads the matching URL from nav_urls and passes it
 * to the fragment through DrawerToFragment.
 */
package com.sellalin.schoolportalng.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sellalin.schoolportalng.R;
import com.sellalin.schoolportalng.app.Multiweb;
import com.sellalin.schoolportalng.interfaces.DrawerToFragment;
import com.sellalin.schoolportalng.util.Config;

/**
 * Drawer-style home screen: one WebFragment, and a drawer that lists the navigation entries.
 * TabActivity shows the same entries as tabs.
 */
public class HomeActivity extends AppCompatActivity {

    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Multiweb.model must not be null here; an empty model, whose url is null, falls back
            // to Config.BaseUrl.
            String url = Multiweb.model.getUrl() != null ? Multiweb.model.getUrl() : Config.BaseUrl;
            // commitNow adds the fragment synchronously, so findFragmentById can see it before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WebFragment.newInstance(url))
                    .commitNow();
        }
        showNavigation(getResources().getStringArray(R.array.nav_titles));
    }

    int getLayout() {
        return R.layout.activity_home;
    }

    void showNavigation(String[] titles) {
        final DrawerLayout drawer = findViewById(R.id.drawer);
        // The app name serves as both the open and close description; syncState makes the icon
        // match the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView navList = findViewById(R.id.navList);
        navList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigate(position);
                drawer.closeDrawers();
            }
        });
    }

    /**
     * Hands the URL of navigation entry {@code position} to the fragment.
     */
    void navigate(int position) {
        // nav_titles and nav_urls must list entries in the same order; a position past the end of
        // nav_urls throws ArrayIndexOutOfBoundsException, and the cast fails if the container's
        // fragment does not implement DrawerToFragment.
        String url = getResources().getStringArray(R.array.nav_urls)[position];
        ((DrawerToFragment) getSupportFragmentManager().findFragmentById(R.id.container)).navActionClicked(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // TabActivity never creates a toggle, so there it stays null and menu clicks go straight
        // to the default handling.
        return (toggle != null && toggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }
}
