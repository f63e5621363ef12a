package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.eldeno.volumebooster.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Robolectric checks of the splash screen and the Start_Main home screen. The first test runs the
 * splash timer to see both interstitials loaded, the fullscreen flag set, and the hand-off to
 * Start_Main at 3 s. The second checks the start button's launch of MainActivity and the two-back
 * exit rule. The third drives the popup menu's listener and inspects the share, more and rate
 * intents.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashLoadsBothAdsThenOpensHomeAfterThreeSeconds() {
        Splace_screen splash = Robolectric.buildActivity(Splace_screen.class).setup().get();
        // Both ad objects are static fields of the splash screen, created during setup.
        assertNotNull(Splace_screen.facebookInterstitial);
        assertNotNull(Splace_screen.adMobInterstitial);
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // After 2900 ms the splash must not have moved on yet; 200 ms more passes 3 s, which must
        // start Start_Main and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Start_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeStartsTheMainScreenAndLeavesOnASecondBackWithinTwoSeconds() {
        Start_Main home = Robolectric.buildActivity(Start_Main.class).setup().get();
        // Setup leaves exactly one child in the banner container.
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.fbbannerstartactivity)).getChildCount());

        home.findViewById(R.id.start).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start button passes an isaddshow extra along with the MainActivity intent.
        assertTrue(started.hasExtra("isaddshow"));

        // A first back only shows the toast. After 2100 ms the two-second window has lapsed, so
        // the next back again only arms the exit, and the back right after it finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuSharesTheStoreLinkAndOpensTheStorePages() {
        Start_Main home = Robolectric.buildActivity(Start_Main.class).setup().get();
        home.findViewById(R.id.more).performClick();
        // Fetches the menu that the more button just showed; its listener is then called directly
        // instead of through clicks on the shown items.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(3, menu.size());
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.share)));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.eldeno.volumebooster"));

        listener.onMenuItemClick(menu.findItem(R.id.more));
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("/store/apps/developer?id="));

        listener.onMenuItemClick(menu.findItem(R.id.rate));
        Intent rate = shadowOf(home).getNextStartedActivity();
        // Rate opens the store details page for this package, the same address RateHelper builds.
        assertEquals("http://play.google.com/store/apps/details?id=com.eldeno.volumebooster", rate.getDataString());
    }
}
