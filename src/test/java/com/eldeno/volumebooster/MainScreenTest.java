package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PermissionActivity;
import unnamed.PlayerState;

/**
 * Robolectric checks of MainActivity and PermissionActivity. Host.start resets shared player state
 * and installs the fake media store before each main-screen test. The tests cover the service
 * start, the fullscreen flag, page switching with icon highlighting, volume keys during loading,
 * and both permission outcomes. Probe records which permission callback fired and with what code,
 * and -1 means that callback has not come.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The resource id the shown drawable was created from, read through Robolectric's shadow; this
     * is how the tests tell which image an icon holds.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsTheServiceOnPageOneAndTheIconsSwitchPages() {
        Host.start();
        ActivityController<MainActivity> controller = Host.mainActivity();
        MainActivity main = controller.get();
        assertEquals(MusicPlayerService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager opens on page 1, the volume page's icon position in the icons array.
        assertEquals(1, pager.getCurrentItem());

        int[] icons = {R.id.equalizer_image, R.id.volume_image, R.id.mode_icon, R.id.imv_music};
        int[] lit = {R.drawable.eq, R.drawable.ro, R.drawable.pi, R.drawable.music};
        // For pages 0 to 3 the matching icon is tapped; afterwards every icon has no foreground
        // drawable, and only the tapped page's icon has its lit background.
        for (int page = 0; page < 4; page++) {
            main.findViewById(icons[page]).performClick();
            Host.idle();
            assertEquals(page, pager.getCurrentItem());
            // the page change lit the same icon's background, with no tapped image over any icon
            for (int other = 0; other < 4; other++) {
                ImageView icon = main.findViewById(icons[other]);
                assertNull(icon.getDrawable());
                assertEquals(other == page, lit[other] == shadowOf(icon.getBackground()).getCreatedFromResId());
            }
        }
        // a tap on the current page lights its image; a swipe away leaves it lit no more
        main.findViewById(R.id.imv_music).performClick();
        assertEquals(R.drawable.music, resId(main.findViewById(R.id.imv_music)));
        pager.setCurrentItem(0);
        Host.idle();
        assertNull(((ImageView) main.findViewById(R.id.imv_music)).getDrawable());
        // Takes the activity through pause, stop and destroy so each test ends its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void volumeKeysAreSwallowedOnlyWhileLoading() {
        Host.start();
        ActivityController<MainActivity> controller = Host.mainActivity();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // While loading is true the volume key is reported as handled; once false, dispatch
        // returns false for it.
        PlayerState.loading = true;
        assertTrue(controller.get().dispatchKeyEvent(volumeUp));
        PlayerState.loading = false;
        assertFalse(controller.get().dispatchKeyEvent(volumeUp));
        controller.pause().stop().destroy();
    }

    /** Records what PermissionActivity reports. */
    public static class Probe extends PermissionActivity {
        int granted = -1;
        int denied = -1;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the views built there use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            granted = requestCode;
        }

        @Override
        public void onPermissionsDenied(int requestCode) {
            denied = requestCode;
        }
    }

    @Test
    public void permissionsAreAskedAndAllGrantedReportsGranted() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // The first call requests permissions with code 200, four at once; none is granted yet, so
        // granted stays -1.
        probe.requestAppPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(probe).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        assertEquals(-1, probe.granted);

        // With all four granted, a second call reports granted with code 200.
        shadowOf(probe.getApplication()).grantPermissions(request.requestedPermissions);
        probe.requestAppPermissions();
        assertEquals(200, probe.granted);
    }

    @Test
    public void oneDenialShowsTheSnackbarWhoseSettingOpensTheAppDetails() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // A single denial among the results is enough for the denied callback with 200, and
        // granted stays unreported.
        probe.onRequestPermissionsResult(200,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Idling lets the snackbar that the denial shows appear, so its views can be found.
        Host.idle();
        assertEquals(-1, probe.granted);
        assertEquals(200, probe.denied);
        TextView text = probe.findViewById(R.id.snackbar_text);
        assertEquals(probe.getString(R.string.runtime_permission_msg), text.getText().toString());
        assertEquals(Color.CYAN, text.getCurrentTextColor());
        TextView action = probe.findViewById(R.id.snackbar_action);
        assertEquals(Color.RED, action.getCurrentTextColor());

        // The snackbar's action opens this app's page in the system application settings.
        action.performClick();
        Intent settings = shadowOf((Activity) probe).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.eldeno.volumebooster", settings.getDataString());
    }
}
