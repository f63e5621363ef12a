/*
 * Covers the booster and volume pages of MainActivity. A booster mode is chosen in the spinner and
 * the booster tapped; after the animation and a two-second wait, ResultActivity opens with that
 * mode's streams raised to the ring stream's maximum. Leaving before the wait ends cancels the
 * boost, and the media volume bar is checked. open() starts the Host and the activity and keeps
 * the controller and AudioManager in fields; each test calls it first, since tearDown reads the
 * controller. The chosen mode is stored under CURRENT_MODE in SwipePrefs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.eldeno.volumebooster.Host;
import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.activity.ResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoosterAndVolumeTest {
    private ActivityController<MainActivity> controller;
    private AudioManager audio;

    private MainActivity open() {
        Host.start();
        controller = Host.mainActivity();
        audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        // Drops any activity started while the main screen came up, so later reads see only what
        // the booster starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    @After
    public void tearDown() {
        // One test destroys the activity itself, so tearDown only takes down an activity that is
        // still alive.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * First AutoBoosterFragment attached to the activity, or null when there is none.
     */
    private AutoBoosterFragment booster(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AutoBoosterFragment) {
                return (AutoBoosterFragment) f;
            }
        }
        return null;
    }

    /** Picks the mode in the spinner, taps the booster and lets the animation and the 2 s wait run. */
    private Intent boost(MainActivity main, int mode) {
        Spinner modes = main.findViewById(R.id.spn_type_booster);
        modes.setSelection(mode);
        Host.idle();
        main.findViewById(R.id.imv_booster).performClick();
        // After 1500 ms nothing may have started yet; the next 2000 ms ends the wait and the
        // result screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void boosterRaisesTheChosenStreamAndOpensTheResult() {
        // A stored mode of 2 must be selected when the screen opens and stay stored until a new
        // mode is chosen.
        SwipePrefs.saveInt(RuntimeEnvironment.getApplication(), "CURRENT_MODE", 2);
        MainActivity main = open();
        Spinner modes = main.findViewById(R.id.spn_type_booster);
        assertEquals(6, modes.getCount());
        // the stored mode is shown and kept
        assertEquals(2, modes.getSelectedItemPosition());
        assertEquals(2, SwipePrefs.getInt(main, "CURRENT_MODE", -1));
        // Music starts at 1; after a mode 0 boost it equals the ring stream's maximum and the
        // result reports 100 percent.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        Intent result = boost(main, 0);
        assertEquals(0, SwipePrefs.getInt(main, "CURRENT_MODE", -1));
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(100, result.getIntExtra("PERCENT", -1));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void systemModeRaisesOnlySystemAndAllModeRaisesEveryStream() {
        MainActivity main = open();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int[] streams = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM,
                AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING};
        for (int stream : streams) {
            // Every stream starts at 1 so any raise shows; mode 1 raises STREAM_SYSTEM and leaves
            // the alarm stream at 1.
            audio.setStreamVolume(stream, 1, 0);
        }
        assertNotNull(boost(main, 1));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // a pause stops the rings that the last resume started, and the next boost releases the
        // last tone's player
        AutoBoosterFragment fragment = booster(main);
        // The tone player of the boost just run; the next boost must release it to END.
        MediaPlayer tone = ReflectionHelpers.getField(fragment, "player");
        controller.pause().resume();
        // The animator set started by the latest resume; the pause that follows must stop it.
        AnimatorSetBuilder rings = fragment.groupAnimator;
        controller.pause();
        assertFalse(rings.animatorSet.isStarted());
        controller.resume();
        // Mode 5 raises every stream in the list to the ring stream's maximum.
        assertNotNull(boost(main, 5));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
        for (int stream : streams) {
            assertEquals(max, audio.getStreamVolume(stream));
        }
    }

    @Test
    public void leavingBeforeTheWaitEndsBoostsNothing() {
        MainActivity main = open();
        main.findViewById(R.id.imv_booster).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Destroying the activity 1500 ms in, before the wait ends, must cancel the pending start
        // even after 3000 ms more.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void volumePageBarSetsTheMediaVolume() {
        MainActivity main = open();
        // The main screen opens with page 3 recorded as the last page shown; clicking the mode
        // icon brings up the page holding sb_volume.
        assertEquals(3, PlayerState.lastPageShown);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        main.findViewById(R.id.mode_icon).performClick();
        Host.idle();
        SeekBar bar = main.findViewById(R.id.sb_volume);
        // The bar spans the music stream's range, and setting it writes both the music volume and
        // the shared PlayerState.volumeLevel.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(6);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, PlayerState.volumeLevel);
    }
}
