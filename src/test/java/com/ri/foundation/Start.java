package com.ri.foundation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, for the README's start command: starts MainActivity in Robolectric, lets the
 * 3 s splash pass on the main looper and prints what the WebView loaded. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        WebView webView = activity.findViewById(R.id.webview1);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("splash gone: "
                + (activity.findViewById(R.id.layout_splash).getVisibility() == View.GONE));
    }
}
