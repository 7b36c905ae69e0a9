/*
 * Shows a timed splash screen while it copies display flags and the API address from resources
 * into the static Config, resets and seeds the SETTINGS preferences, and asks the server for a
 * list of website entries. Whichever Retrofit callback runs stores a model in the static
 * Multiweb.model, so it is not left null, and then opens TabActivity or HomeActivity depending on
 * Config.useTabStyle and finishes this activity. Config must be filled before networkCall, because
 * both the request URL and the later choice of screen read it.
 */
package com.sellalin.schoolportalng.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sellalin.schoolportalng.R;
import com.sellalin.schoolportalng.app.Multiweb;
import com.sellalin.schoolportalng.interfaces.ApiClient;
import com.sellalin.schoolportalng.interfaces.ApiInterface;
import com.sellalin.schoolportalng.model.WebSiteModel;
import com.sellalin.schoolportalng.util.Config;

import gr.net.maroulis.library.EasySplashScreen;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Get config from resources.
        Config.useTabStyle = getResources().getBoolean(R.bool.tab_style);
        Config.useProgressBar = getResources().getBoolean(R.bool.linear_progress_style);
        Config.useSwipeRefresh = getResources().getBoolean(R.bool.pull_to_refresh);
        Config.APIUrl=getResources().getString(R.string.api_url);
        try {
            // getSupportActionBar returns null when the theme has no action bar. The
            // NullPointerException is caught so startup still goes on.
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Desktop mode is reset to false on every launch. getInt returns 0 both for a missing key
        // and for a stored 0, so in either case the theme from resources is written, and any other
        // stored theme is kept.
        SharedPreferences prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DESKTOPMODE", false);
        if (prefs.getInt("THEME", 0) == 0) {
            editor.putInt("THEME", getResources().getInteger(R.integer.default_theme));
        }
        editor.apply();


        // Gonna start the splash screen...
        new EasySplashScreen(SplashActivity.this)
                .withFullScreen()
                .withSplashTimeOut(4000)
                .withBackgroundResource(android.R.color.white)
                .withLogo(R.drawable.img)
                .create();

        networkCall(); //Gonna call the server for website data

    }


    private void networkCall() {
        ApiInterface apiService = ApiClient.getRetrofitClient().create(ApiInterface.class);
        Call<List<WebSiteModel>> call = apiService.getWebsites(Config.APIUrl);
        call.enqueue(new Callback<List<WebSiteModel>>() {
            @Override
            public void onResponse(Call<List<WebSiteModel>> call, Response<List<WebSiteModel>> response) {
                try {
                    // Retrofit gives a null body for a non-2xx status, which takes the else
                    // branch.
                    List<WebSiteModel> models = response.body();
                    // A list with fewer than two entries makes get(1) throw
                    // IndexOutOfBoundsException. The catch then stores an empty model, so a
                    // one-item list ends the same way as no data.
                    if (models!=null) {
                        //get second website
                        Multiweb.model = models.get(1);
                    }else{
                        //no website data received
                        Multiweb.model = new WebSiteModel();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Multiweb.model = new WebSiteModel();
                }
                gotoHome();
            }

            @Override
            public void onFailure(Call<List<WebSiteModel>> call, Throwable t) {
                // After a network or conversion failure an empty model is stored, so later readers
                // of Multiweb.model still get an object.
                Multiweb.model = new WebSiteModel();
                Log.i("SplashActivity", String.valueOf(t.getMessage()));
                gotoHome();
            }
        });
    }

    private void gotoHome() {
        if (Config.useTabStyle) {
            Intent intent = new Intent(SplashActivity.this, TabActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        // finish drops the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
