/*
 * Exercises WebFragment inside a HomeActivity built by Robolectric, reaching the fragment only
 * through its views, its WebViewClient, its options menu and the dialogs it shows. setUp resets
 * the static Multiweb.model and the Config switches before start builds the activity, because the
 * fragment reads them while it is created. Tests that change a preference or the network state
 * call start again to get a fresh activity. Helpers fake a WebResourceRequest with a proxy and
 * find dialog views by their text.
 */
package com.sellalin.schoolportalng.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.sellalin.schoolportalng.R;
import com.sellalin.schoolportalng.app.Multiweb;
import com.sellalin.schoolportalng.model.WebSiteModel;
import com.sellalin.schoolportalng.util.Config;

import im.delight.android.webview.AdvancedWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** WebFragment's jobs, hosted by HomeActivity as the app starts it after the splash. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * Also set as Config.BaseUrl, so with an empty model it is both the first page loaded and the
     * Home menu's target.
     */
    private static final String HOME = "https://app.example/";

    private HomeActivity activity;
    private AdvancedWebView web;
    private ShadowWebView shadowWeb;
    /**
     * The shadow records only the wrapper that AdvancedWebView installs, so calls on it reach both
     * the listener and the app's client, as a real page event would.
     */
    private WebViewClient client;

    @Before
    public void setUp() {
        Multiweb.model = new WebSiteModel();
        Config.BaseUrl = HOME;
        Config.useProgressBar = true;
        Config.useSwipeRefresh = true;
        start();
    }

    /**
     * Builds a new activity and refreshes every cached view, so tests can call it again after
     * changing preferences or connectivity.
     */
    private void start() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        web = activity.findViewById(R.id.webview);
        shadowWeb = shadowOf(web);
        client = shadowWeb.getWebViewClient();
    }

    /** Asserts that the app handed {@code url} to an outside app and returned true. */
    private void assertSentOut(boolean handled, String url) {
        assertTrue(handled);
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static WebResourceRequest request(final String url) {
        // Every method of the proxy returns Uri.parse(url), which suits getUrl; a method returning
        // any other type would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebFragmentTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view has the text, so a call alone asserts that
        // the text is shown.
        return found.get(0);
    }

    private static void click(Dialog dialog, String text) {
        withText(dialog, text).performClick();
        // Idles the main looper so work posted by the click, such as a dismiss, has run before the
        // checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void linksToStoresAndUnparsableUrlsGoToOutsideApps() {
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());
        // A Play Store link through the String overload and a tel: link through the request
        // overload are both sent out; same-host links in either form return false and stay in the
        // WebView.
        assertSentOut(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps"), "https://play.google.com/store/apps");
        assertSentOut(client.shouldOverrideUrlLoading(web, request("tel:0123")), "tel:0123");
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app.example/news"));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://app.example/news")));
        // The two sent-out intents were already consumed, so null shows the same-host links
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageEventsDriveTheIndicatorsAndTheTitle() {
        View progressBar = activity.findViewById(R.id.progressBar);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshBrowser);
        client.onPageStarted(web, HOME, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertFalse(refresh.isRefreshing());
        // The switch is read on each event: when it is off, the same event hides the bar and uses
        // the swipe spinner as the indicator instead.
        Config.useProgressBar = false;
        client.onPageStarted(web, HOME, null);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertTrue(refresh.isRefreshing());

        // Robolectric's WebView titles a page with its URL.
        web.loadUrl("about:blank");
        // Finishing a page stops the spinner and copies the WebView's title into the action bar.
        client.onPageFinished(web, "about:blank");
        assertFalse(refresh.isRefreshing());
        assertEquals("about:blank", activity.getSupportActionBar().getTitle());
        web.loadUrl(HOME);
        // Finishing HOME leaves the title at about:blank, so this page's title does not replace
        // it.
        client.onPageFinished(web, HOME);
        assertEquals("about:blank", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void anErrorShowsTheOfflinePageAndReloadThenLoadsHome() {
        web.loadUrl("https://app.example/news");
        // The stub forwards only this four-argument overload; the fragment answers it by loading
        // inline HTML, which getLastLoadData exposes.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://app.example/news");
        assertTrue(shadowWeb.getLastLoadData().data.contains("<title>No Internet</title>"));
        // While the error page is shown, Reload loads the home URL instead of calling reload, so
        // no reload is counted.
        shadowOf(activity).clickMenuItem(R.id.menu_relaod);
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());
        assertEquals(0, shadowWeb.getReloadInvocations());

        // Once a page finishes, Reload calls WebView.reload instead.
        client.onPageFinished(web, HOME);
        shadowOf(activity).clickMenuItem(R.id.menu_relaod);
        assertEquals(1, shadowWeb.getReloadInvocations());
    }

    @Test
    public void swipeRefreshReloads() {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshBrowser);
        assertTrue(refresh.isEnabled());
        // No public getter exposes the refresh listener, so the test reads SwipeRefreshLayout's
        // private mListener field and calls it directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertEquals(1, shadowWeb.getReloadInvocations());
    }

    @Test
    public void offlineAtStartTheAlertOpensTheSystemSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports no connection; start rebuilds the activity so the fragment
        // sees this when it is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must open the system Settings screen; idling first lets the click's
        // posted work run.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuItemsFollowTheirSwitchesAndNavigate() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Order matters: item i of the options menu must have id ids[i], and its visibility must
        // match the bool resource switches[i].
        int[] ids = {R.id.menu_back, R.id.menu_relaod, R.id.menu_forward, R.id.menu_home, R.id.menu_about, R.id.menu_exit};
        int[] switches = {R.bool.backward_button_enable, R.bool.reload_button_enable, R.bool.forward_button_enable,
                R.bool.home_button_enable, R.bool.about_us_menu_enable, R.bool.exit_button_enable};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
            assertEquals(activity.getResources().getBoolean(switches[i]), menu.getItem(i).isVisible());
        }

        // Two history entries give Back and Forward something to act on; the shadow counts each
        // call.
        shadowWeb.pushEntryToHistory(HOME);
        shadowWeb.pushEntryToHistory("https://app.example/news");
        shadowOf(activity).clickMenuItem(R.id.menu_back);
        assertEquals(1, shadowWeb.getGoBackInvocations());
        shadowOf(activity).clickMenuItem(R.id.menu_forward);
        assertEquals(1, shadowWeb.getGoForwardInvocations());
        // Loads another page first so that the Home click visibly sets the last loaded URL back to
        // HOME.
        web.loadUrl("https://app.example/news");
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        PromptDialog about = (PromptDialog) ShadowDialog.getLatestDialog();
        withText(about, activity.getString(R.string.AboutText));
        // The prompt's button labelled ok must dismiss it.
        click(about, "ok");
        assertFalse(about.isShowing());
    }

    @Test
    public void backWithoutHistoryAndExitAskBeforeFinishing() {
        // With no history, the Back menu item asks before leaving instead of going back; No closes
        // the prompt and keeps the activity.
        shadowWeb.setCanGoBack(false);
        shadowOf(activity).clickMenuItem(R.id.menu_back);
        ColorDialog prompt = (ColorDialog) ShadowDialog.getLatestDialog();
        click(prompt, "No");
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        // Exit asks the same way; Yes shows a thank-you toast and finishes the activity.
        click((ColorDialog) ShadowDialog.getLatestDialog(), "Yes");
        assertEquals("Thank you for using our application!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void javaScriptFollowsItsSetting() {
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // commit writes synchronously, so the rebuilt activity reads JAVASCRIPT as false.
        activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("JAVASCRIPT", false).commit();
        start();
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aDownloadGoesToDownloadManager() {
        String url = "https://app.example/files/report.pdf";
        // The stub's download listener passes the URL with a guessed file name to the fragment's
        // listener; contentDisposition may be null here.
        shadowWeb.getDownloadListener().onDownloadStart(url, "agent", null, "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps enqueued requests in order, so index 0 is this one download.
        assertEquals(Uri.parse(url), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertEquals("Downloading file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyUpGoesBackInHistoryElseLeaves() {
        // Robolectric's WebView has no engine to hand keys on to the view's key listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        shadowWeb.setCanGoBack(true);
        // Keys other than Back are not consumed.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        // With history, a Back key-up is consumed and goes back exactly once.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, up));
        assertEquals(1, shadowWeb.getGoBackInvocations());
        shadowWeb.setCanGoBack(false);
        // Without history, the Back key finishes the activity with no prompt, unlike the Back menu
        // item.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, up);
        assertTrue(activity.isFinishing());
    }
}
