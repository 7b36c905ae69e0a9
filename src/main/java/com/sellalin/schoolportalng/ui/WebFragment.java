/*
 * Hosts one AdvancedWebView that opens the URL passed in through newInstance and serves as the
 * app's in-page browser. onCreateView builds the binding and reads that URL into HOMEPAGE. It then
 * installs the chrome client (page progress) and the view client (link routing, swipe refresh,
 * first load), and finally applies the toggles stored in the SETTINGS preferences. The
 * AdvancedWebView.Listener callbacks keep the progress bar, the refresh spinner and the action-bar
 * title in step with page loads. The options menu, drawer clicks and key events move through
 * history or load pages, and lifecycle calls are forwarded to the web view. The static Config
 * flags chosen at startup decide which progress indicator is shown.
 */
package com.sellalin.schoolportalng.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.sellalin.schoolportalng.R;
import com.sellalin.schoolportalng.databinding.FragmentWebBinding;
import com.sellalin.schoolportalng.interfaces.DrawerToFragment;
import com.sellalin.schoolportalng.util.Config;

import es.dmoral.toasty.Toasty;

import im.delight.android.webview.AdvancedWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class WebFragment extends Fragment implements AdvancedWebView.Listener , DrawerToFragment{

    /**
     * Log tag used when a drawer URL arrives.
     */
    private String TAG = "WebFragment";
    private String HOMEPAGE;
    private String title;
    private String actionbarTitle;
    /**
     * Decides what the Reload menu item does. When true it reloads the current page; when false it
     * loads HOMEPAGE again.
     */
    boolean iswebviewLoaded = false;
    SharedPreferences preferences;
    private FragmentWebBinding binding;

    public WebFragment() {

    }

    /**
     * The URL travels in the fragment arguments under the key "URL", so it is kept when the system
     * recreates the fragment. onCreateView reads it back from there.
     */
    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = FragmentWebBinding.inflate(getLayoutInflater(), container, false);
        actionbarTitle = getActivity().getTitle().toString();

        // Throws if the fragment was built without arguments, so create it through newInstance.
        HOMEPAGE = getArguments().getString("URL");

        // Registers this fragment as the AdvancedWebView listener, which makes the onPage and
        // onDownload callbacks below fire.
        binding.webview.setListener(getActivity(), this);

        //Enabling mixed mode to support for http and https both :)
        binding.webview.setMixedContentAllowed(true);

        if (Config.useProgressBar) {
            binding.progressBar.setVisibility(View.VISIBLE);
        } else {
            binding.progressBar.setVisibility(View.GONE);
        }

        preferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        // Calling methods for setting the webview client and chrome client.
        setWebChromeClient();
        // Besides installing the client, this call wires swipe refresh, may show the offline
        // dialog, and starts loading HOMEPAGE.
        setWebViewClient();

        //Applying configurations saved in SharedPreferences.
        applyPrefs();

        return binding.getRoot();
    }


    void setWebViewClient() {
        binding.webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are matched by substring. A URL that java.net.URL cannot parse, such as a
                // "tel:" link, keeps loadInWebView false and is sent to an outside app.
                boolean loadInWebView = false;
                try {
                    String host = new URL(url).getHost();
                    if (host.contains("play.google.com") || host.contains("telephone") || host.contains("mailto") || host.contains("youtube")) {
                        loadInWebView = false;
                    } else {
                        loadInWebView = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (loadInWebView) {
                    return super.shouldOverrideUrlLoading(view,url);

                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


            // Same host test and routing as the String overload above, for the request-based form
            // of the callback.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                boolean loadInWebView = false;
                try {
                    String host = new URL(url).getHost();
                    if (host.contains("play.google.com") || host.contains("telephone") || host.contains("mailto") || host.contains("youtube")) {
                        loadInWebView = false;
                    } else {
                        loadInWebView = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (loadInWebView) {
                    return super.shouldOverrideUrlLoading(view,request);

                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


        });



        // Disabling the layout only stops the pull gesture. The fragment's own setRefreshing calls
        // still control the spinner.
        if (!Config.useSwipeRefresh) {
            binding.refreshBrowser.setEnabled(false);
        }
        binding.refreshBrowser.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        binding.refreshBrowser.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the progress bar in use the spinner is hidden at once, because the bar
                // shows the reload. Otherwise the spinner stays until onPageFinished or
                // onPageError clears it.
                if (Config.useProgressBar) {
                    binding.refreshBrowser.setRefreshing(false);
                }
                binding.webview.reload();
            }
        });

        // The offline dialog does not stop the load below, so the page request is made either way.
        if (!isConnected())
            noInternetAlert();

        binding.webview.loadUrl(HOMEPAGE);
    }

    /**
     * Each key is read with a default of true, so a toggle that was never saved is treated as on.
     * SplashActivity writes DESKTOPMODE as false on each launch, so the true default for that key
     * applies only if that write never happened.
     */
    void applyPrefs() {
        if (preferences.getBoolean("CACHE", true)) {
            binding.webview.getSettings().setAppCacheEnabled(true);
        } else {
            binding.webview.getSettings().setAppCacheEnabled(false);

        }

        if (preferences.getBoolean("LOCATION", true)) {
            binding.webview.setGeolocationEnabled(true);
        } else {
            binding.webview.setGeolocationEnabled(false);
        }


        // The one stored flag turns on both first-party and third-party cookies, or turns both
        // off.
        if (preferences.getBoolean("COOCKIE", true)) {
            binding.webview.setThirdPartyCookiesEnabled(true);
            binding.webview.setCookiesEnabled(true);
        } else {
            binding.webview.setThirdPartyCookiesEnabled(false);
            binding.webview.setCookiesEnabled(false);
        }

        if (preferences.getBoolean("JAVASCRIPT", true)) {
            binding.webview.getSettings().setJavaScriptEnabled(true);
        } else {
            binding.webview.getSettings().setJavaScriptEnabled(false);
        }

        if (preferences.getBoolean("ZOOM", true)) {
            binding.webview.getSettings().setSupportZoom(true);
            binding.webview.getSettings().setBuiltInZoomControls(true);
            binding.webview.getSettings().setDisplayZoomControls(true);
        } else {
            binding.webview.getSettings().setSupportZoom(false);
            binding.webview.getSettings().setBuiltInZoomControls(false);
            binding.webview.getSettings().setDisplayZoomControls(false);
        }

        if (preferences.getBoolean("DESKTOPMODE", true)) {
            binding.webview.setDesktopMode(true);
        } else {
            binding.webview.setDesktopMode(false);
        }

        // Only the Back key is consumed here. On its release, page history is tried before the
        // activity's back handling; other keys go on to the page.
        binding.webview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    if (binding.webview.canGoBack()) {

                        binding.webview.goBack();

                    } else {

                        getActivity().onBackPressed();
                    }
                }
                // ACTION_DOWN of Back is consumed too, with no action, so only the release acts
                // and the activity never sees a stray Back press.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }


    /**
     * Passes each progress value (0 to 100) to the progress bar. Whether the bar is visible is set
     * in onCreateView and onPageStarted.
     */
    void setWebChromeClient() {
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                binding.progressBar.setProgress(newProgress);
            }
        });
    }


    /**
     * Confirmation dialog shown from the Exit menu item, and from Back in the menu when there is
     * no page history. Only "Yes" reaches exit().
     */
    public void exitAlert() {
        final ColorDialog exitDialog = new ColorDialog(getActivity());
        exitDialog.setTitle("Exit ?");
        exitDialog.setContentText("Are you sure ?");
        exitDialog.setContentImage(getResources().getDrawable(R.drawable.ic_warning_white_48dp));
        exitDialog.setPositiveListener("Yes", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                exit();
            }
        }).setNegativeListener("No", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                exitDialog.dismiss();
            }
        })
                .show();
    }


    /**
     * Pauses the web view before finishing the activity, so page work stops while the activity
     * closes.
     */
    void exit() {
        Toasty.success(getActivity(), "Thank you for using our application!").show();
        binding.webview.onPause();
        getActivity().finish();
    }


    /**
     * Shown in place of the page whenever onPageError fires, whatever the error code.
     */
    void noInternetText() {

        String data = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>No Internet</title></head><body style=\"background-color:rgba(200,200,200,0.3)\"><h1 style=\"color:#F0AD4E;text-align:center\"> Warning ! </h1><h1 style=\"color:#337AB7;text-align:center\">There was an error!</h1><h3 style=\"color:#C44A7B;text-align:center\">Please Check Wi-Fi or Mobile Data</h3></body></html>\n";
        binding.webview.loadData(data, "text/html", "utf-8");
        // Clearing the flag makes a later Reload menu choice load HOMEPAGE, while it stays false,
        // instead of reloading this error page.
        iswebviewLoaded = false;

    }


    /**
     * Counts a connecting network as connected. If there is no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose. "YES" opens
     * the system Settings screen; "NO" only closes the dialog.
     */
    public void noInternetAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("No internet connection!");
        alert.setMessage("Do you want to turn on internet ?");
        alert.setIcon(R.mipmap.icon_warning);
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        alert.setNegativeButton("NO", null);
        alert.setCancelable(false);
        alert.show();
    }

    void aboutdialog() {
        PromptDialog promptDialog = new PromptDialog(getActivity());
        promptDialog.setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("About Us")
                .setContentText(getString(R.string.AboutText)).setPositiveListener("ok", new PromptDialog.OnPositiveListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Called through DrawerToFragment when a drawer item is picked. The URL loads in this same web
     * view, so history and Back keep working across drawer pages.
     */
    @Override
    public void navActionClicked(String url) {
        Log.i(TAG, "Url Received from nav click");
        binding.webview.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.webview.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        binding.webview.onResume();
    }


    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // The web view is paused before super.onPause, so page timers and media stop first.
        binding.webview.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // binding is set in onCreateView, so this check does not cover a fragment whose view was
        // never created.
        if (binding.webview != null) {
            binding.webview.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards activity results to AdvancedWebView, so it receives the results of activities
        // it started, such as file pickers.
        binding.webview.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Exactly one loading indicator is active. With the progress-bar style the bar shows and
        // the spinner is off; otherwise the bar is hidden and the spinner runs.
        if (Config.useProgressBar) {
            binding.refreshBrowser.setRefreshing(false);
            binding.progressBar.setVisibility(View.VISIBLE);
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.refreshBrowser.setRefreshing(true);
        }
    }


    @Override
    public void onPageFinished(String url) {
        iswebviewLoaded = true;
        binding.refreshBrowser.setRefreshing(false);
        binding.progressBar.setVisibility(View.GONE);
        title = binding.webview.getTitle();
        try {
            // A title containing "http" is skipped, for example one that is just the page address,
            // and the previous action-bar title stays. A null title or a missing action bar throws
            // NullPointerException, which is ignored.
            if (!title.equals("") && !title.contains("http")) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                actionbarTitle = title;
            }
        } catch (NullPointerException e) {
        }

    }


    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        noInternetText();
        binding.refreshBrowser.setRefreshing(false);
    }


    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        binding.refreshBrowser.setRefreshing(false);
        try {
            // If the library cannot handle the download, or throws while trying, the URL is handed
            // to another app with ACTION_VIEW. The toast is then shown in either case.
            if (!AdvancedWebView.handleDownload(getActivity(), url, suggestedFilename)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        Toasty.success(getActivity(), "Downloading file", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onExternalPageRequest(String url) {
        binding.webview.loadUrl(url);
        binding.refreshBrowser.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        // Items are set by position 0 to 5, so the order of items in R.menu.home must match these
        // flags: back, reload, forward, home, about, exit.
        menu.getItem(0).setVisible(getResources().getBoolean(R.bool.backward_button_enable));
        menu.getItem(1).setVisible(getResources().getBoolean(R.bool.reload_button_enable));
        menu.getItem(2).setVisible(getResources().getBoolean(R.bool.forward_button_enable));
        menu.getItem(3).setVisible(getResources().getBoolean(R.bool.home_button_enable));
        menu.getItem(4).setVisible(getResources().getBoolean(R.bool.about_us_menu_enable));
        menu.getItem(5).setVisible(getResources().getBoolean(R.bool.exit_button_enable));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_relaod) {
            if (iswebviewLoaded) {
                binding.webview.reload();
            } else {
                binding.webview.loadUrl(HOMEPAGE);
            }
        } else if (itemId == R.id.menu_back) {
            // With no page history, Back from the menu asks whether to exit instead of leaving
            // silently.
            if (binding.webview.canGoBack()) {
                binding.webview.goBack();
            } else {
                exitAlert();
            }
        } else if (itemId == R.id.menu_forward) {
            if (binding.webview.canGoForward()) {
                binding.webview.goForward();
            }
        } else if (itemId == R.id.menu_home) {
            binding.webview.loadUrl(HOMEPAGE);
        } else if (itemId == R.id.menu_exit) {
            exitAlert();
        } else if (itemId == R.id.menu_about) {
            aboutdialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }


}
