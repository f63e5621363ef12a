/*
 * Checks three small screens through the intents they start. The result screen shows a percent and
 * offers two ways back to MainActivity, the settings screen has policy, rate and tip rows, and
 * NoneActivity finishes at once after storing a preference. Each activity is built and set up
 * alone by Robolectric, and the activities it starts are read back from its shadow in order.
 */
package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.activity.NoneActivity;
import com.eldeno.volumebooster.activity.ResultActivity;
import com.eldeno.volumebooster.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void resultShowsThePercentAndLeadsToTheMainScreen() {
        // The percent travels in the PERCENT extra and is shown in the title text.
        Intent boosted = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("PERCENT", 42);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, boosted).setup().get();
        assertEquals("Volume boosted by 42%", ((TextView) result.findViewById(R.id.tittle_result)).getText().toString());

        // This button opens MainActivity and keeps the result screen open, while the equalizer
        // button below also tags the start with FROM and finishes.
        result.findViewById(R.id.btn_enable_visualizer).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertFalse(result.isFinishing());

        result.findViewById(R.id.btn_enable_equalizer).performClick();
        Intent equalizer = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), equalizer.getComponent().getClassName());
        assertEquals("RSActivity", equalizer.getStringExtra("FROM"));
        assertTrue(result.isFinishing());

        // Without the extra, the screen falls back to 10 percent.
        ResultActivity plain = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("Volume boosted by 10%", ((TextView) plain.findViewById(R.id.tittle_result)).getText().toString());
    }

    @Test
    public void settingsOpenThePolicyTheStoreAndTheMainScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The policy and rate rows each start a VIEW intent on a web address rather than an
        // activity of the app.
        settings.findViewById(R.id.setting_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/", policy.getDataString());

        settings.findViewById(R.id.setting_rate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.eldeno.volumebooster", rate.getDataString());

        // The tip row returns to MainActivity and finishes the settings screen.
        settings.findViewById(R.id.setting_tip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void noneActivityClearsFirstMissAndFinishes() {
        // NoneActivity finishes during setup and stores FIRSTMISS as false in the default
        // preferences, where an absent key reads as true.
        NoneActivity none = Robolectric.buildActivity(NoneActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(none).getBoolean("FIRSTMISS", true));
    }
}
