/*
 * Drives the equalizer page of MainActivity under Robolectric, against an Equalizer that open()
 * shapes like a device's. Each test calls open() first, which starts the host, sets the level
 * range, band frequencies and presets, clicks into the page and keeps its view in page. Bars are
 * then dragged with synthetic touches, spinners are selected and dials are set. Results are read
 * back from the audio effects held by MusicPlayerService, the stored preferences and the page's
 * text views. tearDown needs the controller that open() set.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldeno.volumebooster.Host;
import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.activity.SettingActivity;
import com.eldeno.volumebooster.service.MusicPlayerService;
import com.eldeno.volumebooster.view.BassboostCircleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {
    /**
     * Set by open(), so tearDown fails if a test never called open().
     */
    private ActivityController<MainActivity> controller;
    private View page;
    private Equalizer equalizer;

    /** A device-like equalizer (-15..15 dB, five centre frequencies, two presets), then page 0. */
    private EqualizerFragment open() {
        Host.start();
        equalizer = MusicPlayerService.equalizer;
        // Levels are in millibels, so this range is -15 dB to +15 dB, the range the gain texts
        // show.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        // Centre frequencies are in milliHertz: 60000 becomes the "60Hz" label and 14000000
        // becomes "14kHz".
        int[] centres = {60000, 230000, 910000, 3600000, 14000000};
        for (int band = 0; band < 5; band++) {
            equalizer.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, band}, new int[]{centres[band]});
        }
        equalizer.setParameter(new int[]{Equalizer.PARAM_GET_NUM_OF_PRESETS}, new short[]{2});
        // The count and names are also written into the Equalizer's own fields, which
        // getNumberOfPresets and getPresetName read from; the parameter alone would not change
        // them.
        ReflectionHelpers.setField(equalizer, "mNumPresets", 2);
        ReflectionHelpers.setField(equalizer, "mPresetNames", new String[]{"Normal", "Rock"});
        controller = Host.mainActivity();
        // Clicking this image is what brings up the equalizer page; idle lets the fragment
        // transaction complete before the search below.
        controller.get().findViewById(R.id.equalizer_image).performClick();
        Host.idle();
        EqualizerFragment fragment = null;
        // Keeps the last EqualizerFragment found; if none is attached, fragment stays null and
        // getView throws, failing the test.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EqualizerFragment) {
                fragment = (EqualizerFragment) f;
            }
        }
        page = fragment.getView();
        return fragment;
    }

    /** The power switch on: the bars take drags only then. */
    private void powerOn() {
        page.findViewById(R.id.image_on_off).performClick();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A finger put on the bar, moved to the given fraction of its height from the top, and lifted. */
    private static void drag(View bar, float fromTop) {
        long now = SystemClock.uptimeMillis();
        // y is a fraction of the bar's measured height, so 0.2 lands a fifth of the way down from
        // the top; x stays at 5 and all three events share one timestamp.
        float y = bar.getHeight() * fromTop;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void aDraggedBarSetsItsBandWithGainTextAndIsSavedAndCharted() {
        open();
        assertEquals("60Hz", text(R.id.eq_band50hz_text));
        assertEquals("14kHz", text(R.id.eq_band2khz_text));
        powerOn();

        // A fifth from the top means 80% up the range: -1500 + 0.8 × 3000 = 900 millibels, shown
        // as "+9db" and stored as progress "80" under row_2.
        drag(page.findViewById(R.id.eq_band320hz_seekbar), 0.2f);
        assertEquals(900, equalizer.getBandLevel((short) 2));
        assertEquals("+9db", text(R.id.eq_band320hz_gain_text));
        assertEquals("80", VolumeBoosterPrefs.preferences.getString("row_2", null));

        // Dragging to the very bottom gives the minimum, -1500, shown as "-15db"; the middle of
        // the range gives 0, shown as "0db".
        drag(page.findViewById(R.id.eq_band50hz_seekbar), 1f);
        assertEquals(-1500, equalizer.getBandLevel((short) 0));
        assertEquals("-15db", text(R.id.eq_band50hz_gain_text));
        drag(page.findViewById(R.id.eq_band2khz_seekbar), 0.5f);
        assertEquals("0db", text(R.id.eq_band2khz_gain_text));

        // Advances the main looper by a second so posted or delayed work, including the chart
        // refresh read below, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LineChartView chart = page.findViewById(R.id.line_chart);
        // Chart points carry bar progress, not decibels: band 2 at 80 and band 0 at 0.
        assertEquals(80f, chart.getLineChartData().getLines().get(0).getValues().get(2).getY(), 0.01f);
        assertEquals(0f, chart.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.01f);
    }

    @Test
    public void presetSpinnerAppliesAPresetAndMovesTheBarsUntilABarIsDragged() {
        open();
        Spinner presets = page.findViewById(R.id.spinnerPreset);
        // Three entries: "Custom" at position 0, then the two preset names set up in open().
        assertEquals(3, presets.getCount());
        assertEquals("Custom", presets.getItemAtPosition(0));
        // what the device's "Rock" preset sets
        for (short band = 0; band < 5; band++) {
            // Band 0 gets -600 and band 4 gets +600; on the -1500..1500 range these are progress
            // 30 and 70 of 100.
            equalizer.setBandLevel(band, (short) (300 * band - 600));
        }
        presets.setSelection(2);
        Host.idle();
        // Spinner position 2 maps to preset index 1, because position 0 is "Custom".
        assertEquals(1, equalizer.getCurrentPreset());
        assertEquals("2", VolumeBoosterPrefs.getPresetPosition());
        assertEquals("1", VolumeBoosterPrefs.getCustomEqualizer());
        assertEquals(30, ((android.widget.SeekBar) page.findViewById(R.id.eq_band50hz_seekbar)).getProgress());
        assertEquals(70, ((android.widget.SeekBar) page.findViewById(R.id.eq_band2khz_seekbar)).getProgress());
        assertEquals("30", VolumeBoosterPrefs.preferences.getString("row_0", null));

        // Must come before the drag, since the bars ignore touches while the power is off.
        powerOn();
        drag(page.findViewById(R.id.eq_band800hz_seekbar), 0.5f);
        Host.idle();
        // Dragging any bar moves the spinner back to "Custom" and clears the preset flag to "0".
        assertEquals(0, presets.getSelectedItemPosition());
        assertEquals("0", VolumeBoosterPrefs.getCustomEqualizer());
    }

    @Test
    public void powerSwitchTurnsAllEffectsOnAndOff() {
        open();
        View power = page.findViewById(R.id.image_on_off);
        // Each click flips the power: the first turns on the stored flag, all four effects and the
        // bars, and the second turns them off again.
        power.performClick();
        assertEquals("1", VolumeBoosterPrefs.getEqualizerOn());
        assertTrue(equalizer.getEnabled());
        assertTrue(MusicPlayerService.bassBoost.getEnabled());
        assertTrue(MusicPlayerService.virtualizer.getEnabled());
        assertTrue(MusicPlayerService.reverb.getEnabled());
        assertTrue(page.findViewById(R.id.eq_band130hz_seekbar).isEnabled());
        power.performClick();
        assertEquals("0", VolumeBoosterPrefs.getEqualizerOn());
        assertFalse(equalizer.getEnabled());
        assertFalse(MusicPlayerService.bassBoost.getEnabled());
        assertFalse(MusicPlayerService.reverb.getEnabled());
        assertFalse(page.findViewById(R.id.eq_band130hz_seekbar).isEnabled());
    }

    @Test
    public void reverbSpinnerAndDialsSetTheEffectsAndAreStored() {
        open();
        Spinner reverb = page.findViewById(R.id.spinner_reverb);
        assertEquals(7, reverb.getCount());
        reverb.setSelection(3);
        Host.idle();
        assertEquals("3", VolumeBoosterPrefs.getReverbPreset());
        // Spinner position 3 is stored as "3", while the effect itself is given PRESET_MEDIUMHALL.
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, MusicPlayerService.reverb.getPreset());

        BassboostCircleView bass = page.findViewById(R.id.bb_boosterview);
        assertEquals(18, bass.getMax());
        // Halfway on an 18-step dial: 9 / 18 × 1000 = 500 strength. The dial is drawn onto a
        // 400×400 bitmap before the strength and stored progress are read.
        bass.setProgress(9);
        bass.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(500, MusicPlayerService.bassBoost.getRoundedStrength());
        assertEquals("9", VolumeBoosterPrefs.getBassBoostProgress());

        BassboostCircleView virtualizer = page.findViewById(R.id.bb_visualizerview);
        assertEquals(18, virtualizer.getMax());
        // A full dial, 18 of 18, gives the top strength of 1000.
        virtualizer.setProgress(18);
        virtualizer.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(1000, MusicPlayerService.virtualizer.getRoundedStrength());
        assertEquals("18", VolumeBoosterPrefs.getVirtualizerProgress());

        page.findViewById(R.id.imv_settings).performClick();
        // Robolectric records the intent the settings icon started; its component must name
        // SettingActivity.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
