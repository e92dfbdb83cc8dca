/*
 * Checks the main screen's two tabs. Each loads its page under the test server's base URL. Back
 * steps back in the shown tab's WebView while it has history, and finishes the screen once it has
 * none. shownWebView finds the tab whose fragment is not hidden, so it follows tab switches.
 */
package com.yn.meng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.main.view.impl.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends MengTestBase {

    /** The WebView of the tab fragment that is shown. */
    private static WebView shownWebView(MainActivity main) {
        // The first fragment that is not hidden counts as the shown tab. The result is null if
        // every fragment is hidden.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return (WebView) fragment.getView().findViewById(R.id.webShow);
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndBackGoesToShownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llMainItems);
        assertEquals(2, tabs.getChildCount());
        assertEquals(server.baseUrl() + "/index/index.html", shadowOf(shownWebView(main)).getLastLoadedUrl());

        tabs.getChildAt(1).performClick();
        // Runs pending work so the tab switch has happened before the shown WebView is looked up.
        idle();
        WebView profile = shownWebView(main);
        assertEquals(server.baseUrl() + "/my/index.html", shadowOf(profile).getLastLoadedUrl());

        // With history, back must call goBack exactly once and keep the screen open. Without
        // history, the next back finishes it.
        shadowOf(profile).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(profile).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(profile).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
