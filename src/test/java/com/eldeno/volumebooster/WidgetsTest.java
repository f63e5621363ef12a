/*
 * Exercises the custom views on their own. Text views take asset fonts and an underline when
 * inflated, and a vertical seek bar maps touch height to progress. A scroll view can be told to
 * leave touches to its children, and the round bass dial turns in steps, reports on draw and stops
 * animating when detached. Touches are fed straight into onTouchEvent or onInterceptTouchEvent as
 * synthetic events from touch(), so no dispatch decides where they go, and each view is laid out
 * by hand so the coordinates mean known spots.
 */
package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldeno.volumebooster.view.BassboostCircleView;
import com.eldeno.volumebooster.view.ScrollViewCustom;
import com.eldeno.volumebooster.view.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Single-pointer event whose down time and event time are both now, with no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static String fontOf(TextView view) {
        // Reads the family name Robolectric records for the view's typeface, which for these fonts
        // is the asset file name the tests expect.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void fontTextViewsApplyTheirAssetFontsWhenInflated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent, so the fonts and the underline must come from the views
        // themselves as they are built from the layout.
        View result = LayoutInflater.from(activity).inflate(R.layout.activity_result, null);
        assertEquals("fonts/SourceSansPro-Bold.ttf", fontOf(result.findViewById(R.id.tittle_result)));
        TextView underlined = result.findViewById(R.id.btn_enable_visualizer);
        assertEquals("Typo Quik Bold_Demo.otf", fontOf(underlined));
        Spanned text = (Spanned) underlined.getText();
        // The underlined text must carry exactly one UnderlineSpan.
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        View player = LayoutInflater.from(activity).inflate(R.layout.activity_music_player, null);
        assertEquals("fonts/SourceSansPro-Bold.ttf", fontOf(player.findViewById(R.id.text_name_song)));
    }

    @Test
    public void verticalSeekBarTakesItsProgressFromTheDragHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Laid out 200 pixels tall with a max of 100, so each progress step spans two pixels of
        // height.
        VerticalSeekBar bar = new VerticalSeekBar(activity, Robolectric.buildAttributeSet().build());
        bar.setMax(100);
        new android.widget.FrameLayout(activity).addView(bar);
        bar.layout(0, 0, 40, 200);
        List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                calls.add(progress + (fromUser ? "u" : ""));
            }

            public void onStartTrackingTouch(SeekBar s) {
                calls.add("start");
            }

            public void onStopTrackingTouch(SeekBar s) {
                calls.add("stop");
            }
        });
        // The down only starts tracking; a move at y = 50 of 200 gives 100 - 50 * 100 / 200 = 75,
        // since progress counts up from the bottom, and y = 260, below the bar, is clamped to 0.
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 50));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 50));
        assertEquals(75, bar.getProgress());
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 260));
        assertEquals(0, bar.getProgress());
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 260));
        // told once a move, with the value the bar holds
        assertEquals(List.of("start", "75u", "0u", "stop"), calls);

        // A disabled bar refuses the touch and keeps its progress.
        bar.setEnabled(false);
        assertFalse(bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 0)));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void scrollViewInterceptsNothingWhileLockedUntilRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollViewCustom scroll = new ScrollViewCustom(activity, Robolectric.buildAttributeSet().build());
        View content = new View(activity);
        content.setMinimumHeight(2000);
        scroll.addView(content);
        // Content 2000 tall inside a 200-tall view, so there is room to scroll and a long vertical
        // move would be intercepted.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        // setTouch(true) locks the view: the 140-pixel move below must not be intercepted, and the
        // up that follows releases the lock.
        scroll.setTouch(true);
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 150)));
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 10, 150));
        // released: a long vertical move is the scroll view's own again
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 150)));
        // a tap's release stays with the tapped child
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10)));
    }

    @Test
    public void dialTurnsInStepsWithinItsRangeAndReportsOnDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BassboostCircleView dial = new BassboostCircleView(activity, Robolectric.buildAttributeSet().build());
        // A 400 x 400 dial centred on (200, 200); the touches below sit 80 pixels from the centre
        // on each side.
        dial.layout(0, 0, 400, 400);
        int[] reported = {-1};
        boolean[] pressed = {false};
        dial.setOnProgressChangedListener(progress -> reported[0] = progress);
        dial.setClickdListener(new BassboostCircleView.ClickListener() {
            public void onClick() {
            }

            public void onPressChanged(boolean press) {
                pressed[0] = press;
            }
        });
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        // Drawing reports the current progress to the listener, which starts at 1.
        assertEquals(1, reported[0]);

        // left of the centre is slot 3, above it slot 7, right of it slot 11: four steps each
        dial.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 200));
        assertTrue(pressed[0]);
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 120));
        // Slot 3 to slot 7 is four steps, so 1 + 4 = 5; on to slot 11 adds four more for 9.
        assertEquals(5, dial.getProgress());
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 280, 200));
        assertEquals(9, dial.getProgress());
        // on past the start point: one more step, then held at the maximum
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 280));
        assertEquals(10, dial.getProgress());
        // Going on round to the start point leaves the progress at the maximum of 10.
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 200));
        assertEquals(10, dial.getProgress());
        dial.onTouchEvent(touch(MotionEvent.ACTION_UP, 120, 200));
        assertFalse(pressed[0]);
        dial.draw(canvas);
        assertEquals(10, reported[0]);
        // a drag begun outside the knob turns it from where it enters; a release outside ends the press
        dial.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The down at (5, 5) is outside the knob, yet the move still counts as a press, and the
        // progress, already at 10, cannot rise.
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 280, 200));
        assertEquals(10, dial.getProgress());
        assertTrue(pressed[0]);
        dial.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertFalse(pressed[0]);

        // With setEnableView(false) the dial ignores touches, so the progress stays at 10.
        dial.setEnableView(false);
        dial.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 280, 200));
        dial.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 120));
        assertEquals(10, dial.getProgress());

        // once detached, the dial's animation stops
        activity.setContentView(dial);
        ((ViewGroup) dial.getParent()).removeView(dial);
        // rotationOffset is read before and after 300 ms of looper time; an unchanged value shows
        // the animation stopped on detach.
        float turned = dial.rotationOffset;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(turned, dial.rotationOffset, 0f);
    }
}
