/*
 * Robolectric tests that drive MainActivity and check its WebView settings, splash timing,
 * pull-to-refresh, connectivity dialogs, exit prompt, dialog styling, WebView permission and
 * file-chooser handling, and view bindings. Each test gets a freshly set-up activity from start(),
 * which also keeps the reported NetworkInfo so setOnline can switch connectivity by swapping it
 * with null. Helpers advance the main looper past the splash, fetch the latest AlertDialog and its
 * buttons, and call the WebViewClient's onPageFinished directly. Tests whose behaviour depends on
 * the splash having ended must call passSplash before acting.
 */
package com.ri.foundation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the activity must load at startup; the permission test also treats its exact scheme,
     * host and default port as the only origin that gets access.
     */
    private static final String HOME_URL = "https://webapp.example";

    private MainActivity activity;
    private WebView webView;
    private ShadowConnectivityManager network;
    /**
     * Kept before any test changes connectivity, so setOnline(true) can restore the same object
     * the shadow reported at startup.
     */
    private NetworkInfo online;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the camera request and the home URL load have
        // already happened when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview1);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = shadowOf(connectivity);
        online = connectivity.getActiveNetworkInfo();
    }

    private void passSplash() {
        // Advances the paused main looper by 3600 ms, a margin past the 3 s splash, so tasks
        // posted for its end run before the test continues.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3600));
    }

    private void setOnline(boolean up) {
        // With null, getActiveNetworkInfo reports no network, which the activity's checks treat as
        // offline.
        network.setActiveNetworkInfo(up ? online : null);
    }

    private AlertDialog dialog() {
        // Returns the most recently created AlertDialog, or null if none was created in this test;
        // dismissing it does not clear it, so a dismissed dialog is still returned.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private Button button(int id) {
        // The buttons live in the dialog's custom layout, so ids are looked up in the latest
        // dialog rather than the activity.
        return dialog().findViewById(id);
    }

    private void finishPage() {
        // Calls the installed client's callback by hand because Robolectric's WebView never
        // completes a real page load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME_URL);
    }

    // Job 1
    @Test
    public void startAsksForCameraLoadsHomeAndFadesSplash() {
        // Requesting runtime permissions goes through startActivityForResult, so the camera
        // request is recorded here with its request code.
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, permission.requestCode);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.supportZoom());
        assertFalse(settings.getBuiltInZoomControls());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertEquals(HOME_URL, shadowOf(webView).getLastLoadedUrl());
        View splash = activity.findViewById(R.id.layout_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        passSplash();
        assertEquals(View.GONE, splash.getVisibility());
        // The network is up by default, so the splash ending must not open the offline dialog.
        assertNull(dialog());
    }

    // Job 2
    @Test
    public void linksStayInsideAndBackGoesThroughHistory() {
        // Returning true means the client handled the URL itself, and the shadow's last loaded URL
        // shows it was loaded into this same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals("https://other.example/page", shadowOf(webView).getLastLoadedUrl());
        // With history available, back must step back exactly once and open no prompt.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(dialog());
    }

    // Job 3
    @Test
    public void pullReloadsAndFinishedPageEndsSpinner() throws Exception {
        passSplash();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh1);
        long now = SystemClock.uptimeMillis();
        // The drag starts 10 px from the top in the horizontal middle and moves down in 50 px
        // steps to 1000, well past the pull needed to trigger a refresh; the small steps let the
        // layout pass its touch slop and track the pull.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner tells the listener when its animation ends, which Robolectric never calls.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(swipe.getChildCount() - 1)); // the pull brings it to the front
        // The refresh listener runs only once the animation-end callback has fired, and it reloads
        // the WebView exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        finishPage();
        // The finished page is what stops the spinner.
        assertFalse(swipe.isRefreshing());
    }

    // Job 4
    @Test
    public void offlineAfterSplashShowsRetryDialogThatReloadsOnceOnline() {
        // Going offline before the splash ends shows that the network check runs when the splash
        // ends.
        setOnline(false);
        passSplash();
        assertTrue(dialog().isShowing());
        // The offline variant's yes label contains this word; the exit prompt uses a different
        // label, checked in a later test.
        assertTrue(button(R.id.btn_yes).getText().toString().contains("চেষ্টা"));
        ImageView icon = dialog().findViewById(R.id.img_icon);
        assertEquals(R.drawable.no_internet_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Retrying while still offline must only show a toast: the dialog stays open and nothing
        // reloads.
        button(R.id.btn_yes).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(0, shadowOf(webView).getReloadInvocations());

        // Once online, the same button closes the dialog and reloads once.
        setOnline(true);
        button(R.id.btn_yes).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void offlineDialogOtherButtonQuits() {
        setOnline(false);
        // Offline with no history, back opens the offline dialog rather than the exit prompt, even
        // before the splash ends.
        activity.onBackPressed();
        assertTrue(button(R.id.btn_yes).getText().toString().contains("চেষ্টা"));
        button(R.id.btn_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostNetworkOpensDialogAndReturningNetworkClosesItWithReload() {
        passSplash();
        // Takes the callback the activity registered; null is passed as the Network, so the
        // outcome follows only from what setOnline set.
        ConnectivityManager.NetworkCallback callback = network.getNetworkCallbacks().iterator().next();
        setOnline(false);
        callback.onLost(null);
        assertTrue(dialog().isShowing());
        setOnline(true);
        callback.onAvailable(null);
        assertFalse(dialog().isShowing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertNotNull(ShadowToast.getLatestToast());
        // A second activity that is created and destroyed must unregister its own callback,
        // leaving only the first activity's one.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(1, network.getNetworkCallbacks().size());
    }

    @Test
    public void finishedPageChecksNetworkOnlyAfterSplash() {
        setOnline(false);
        finishPage();
        // Before the splash ends, a finished page does no network check.
        assertNull(dialog());
        passSplash();
        AlertDialog offline = dialog();
        offline.dismiss();
        finishPage();
        // After a dismiss, the next offline page finish builds a new dialog instead of reshowing
        // the old one.
        assertNotSame(offline, dialog());
        assertTrue(dialog().isShowing());
        setOnline(true);
        finishPage();
        // An online page finish closes the offline dialog that is showing.
        assertFalse(dialog().isShowing());
    }

    // Job 5
    @Test
    public void backAtFirstPageOnlineOpensOneExitPrompt() {
        passSplash();
        activity.onBackPressed();
        AlertDialog prompt = dialog();
        assertTrue(prompt.isShowing());
        assertEquals("হ্যাঁ", button(R.id.btn_yes).getText().toString());
        ImageView icon = prompt.findViewById(R.id.img_icon);
        assertEquals(R.drawable.singout, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A second back press while the prompt is up must not stack another dialog.
        activity.onBackPressed();
        assertSame(prompt, dialog());
        // The prompt ignores its own back key, so it can only be closed through its buttons.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());

        // The other button only closes the prompt; the yes button finishes the activity.
        button(R.id.btn_no).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        button(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    // Job 6
    @Test
    public void dialogIsGreenWithRoundedButtonsAndTheAppFont() {
        // Online and with no history, back opens the exit prompt even before the splash ends.
        activity.onBackPressed();
        View box = dialog().findViewById(R.id.dialog_bg);
        assertEquals(Color.parseColor("#018E49"), ((GradientDrawable) box.getBackground()).getColor().getDefaultColor());
        GradientDrawable yes = (GradientDrawable) button(R.id.btn_yes).getBackground();
        assertEquals(Color.parseColor("#D32F2F"), yes.getColor().getDefaultColor());
        assertEquals(30f, yes.getCornerRadius(), 0f);
        assertEquals(Color.WHITE, ((GradientDrawable) button(R.id.btn_no).getBackground()).getColor().getDefaultColor());
        // The width is 85% of the screen width, truncated by the int cast: a 1001 px screen gives
        // 850.85, so 850.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85),
                dialog().getWindow().getAttributes().width);
        TextView title = dialog().findViewById(R.id.txt_title);
        // The title must use a typeface set by the app, not the platform default.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
    }

    // Job 7
    @Test
    public void onlyHomeOriginGetsWhatItAsks() {
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE},
                askPermission("https://webapp.example"));
        assertNull(askPermission("https://other.example"));
        // The http scheme and the explicit port 8443 are both refused, so the match covers scheme
        // and port, not just the host.
        assertNull(askPermission("http://webapp.example"));
        assertNull(askPermission("https://webapp.example:8443"));
    }

    private String[] askPermission(String origin) {
        // One-element arrays let the anonymous request record results, since captured locals must
        // be effectively final.
        String[][] granted = {null};
        boolean[] denied = {false};
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() {
                return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { denied[0] = true; }
        });
        // Each request must be either granted or denied: a request left unanswered, or both
        // granted and denied, fails here.
        assertEquals(granted[0] == null, denied[0]);
        return granted[0];
    }

    // Job 8
    @Test
    public void fileInputOpensChooserAndPickedFileReachesPage() {
        // Drains the camera permission request recorded at startup, so the next lookup returns the
        // chooser.
        shadowOf(activity).getNextStartedActivityForResult();
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        Uri[][] received = {null};
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return chooser; }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[0]; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must start the intent built by the params as it is.
        assertSame(chooser, started.intent);
        Uri picked = Uri.parse("content://files/photo.jpg");
        // receiveResult finds the pending request by this intent and delivers the result with its
        // request code.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, received[0]);

        // Preset to a non-null value, so the null check shows the callback was called with null on
        // cancel rather than never called.
        received[0] = new Uri[0];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    // Job 9
    @Test
    public void bindingsHandOutEveryViewOfTheirLayouts() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the root of the activity's layout.
        MainBinding main = MainBinding.bind(content.getChildAt(0));
        assertSame(webView, main.webview1);
        assertSame(activity.findViewById(R.id.layout_splash), main.layoutSplash);
        assertSame(activity.findViewById(R.id.swiperefresh1), main.swiperefresh1);
        assertNotNull(MainBinding.inflate(activity.getLayoutInflater()).progressbar1);

        activity.onBackPressed();
        // The parent of dialog_bg is the dialog layout's root, which is what bind expects.
        View dialogRoot = (View) dialog().findViewById(R.id.dialog_bg).getParent();
        ExitDialogBinding exit = ExitDialogBinding.bind(dialogRoot);
        assertSame(button(R.id.btn_yes), exit.btnYes);
        assertSame(button(R.id.btn_no), exit.btnNo);
        assertSame(dialog().findViewById(R.id.txt_msg), exit.txtMsg);
    }

    @Test
    public void bindingsRejectLayoutsMissingAView() {
        // Binding an empty layout fails because the required ids are missing.
        assertThrows(IllegalStateException.class, () -> MainBinding.bind(new LinearLayout(activity)));
        ExitDialogBinding exit = ExitDialogBinding.inflate(activity.getLayoutInflater());
        // Removing a single button is enough to make bind fail.
        exit.linear2.removeView(exit.btnYes);
        assertThrows(IllegalStateException.class, () -> ExitDialogBinding.bind(exit.getRoot()));
    }
}
