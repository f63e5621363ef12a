/*
 * Exercises the ToastQueueManager singleton on Robolectric's main looper. Record callbacks append
 * "shown" and "dismissed" lines to one shared list, and the assertions read that list back in
 * order. Timeouts are tested by advancing the looper clock rather than waiting in real time.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastQueueManagerTest {
    private final List<String> events = new ArrayList<>();
    private ToastQueueManager manager;

    private class Record implements ToastQueueManager.Callback {
        final String name;

        Record(String name) {
            this.name = name;
        }

        @Override
        public void onShown() {
            events.add(name + " shown");
        }

        @Override
        public void onDismissed(int event) {
            events.add(name + " dismissed " + event);
        }
    }

    @Before
    public void setUp() {
        // Clears the static singleton so each test starts from a fresh manager, with no record or
        // timeout left over from an earlier test.
        ReflectionHelpers.setStaticField(ToastQueueManager.class, "instance", null);
        manager = ToastQueueManager.getInstance();
    }

    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void oneShownAtATimeAndANewerWaitingRecordReplacesTheOlder() {
        Record a = new Record("a"), b = new Record("b"), c = new Record("c");
        // Only a is shown. Each newer show dismisses a with event 4, so a gets two such lines. c
        // replaces b as the waiting record, and b never shows.
        manager.show(-1, a);
        manager.show(-1, b);
        manager.show(-1, c);
        assertEquals(List.of("a shown", "a dismissed 4", "a dismissed 4"), events);
        assertFalse(manager.isShowing(b));
        assertTrue(manager.isShowing(c));

        manager.dismiss(a);
        assertEquals("c shown", events.get(3));
        manager.dismissWithEvent(c, 1);
        assertEquals("c dismissed 1", events.get(4));
    }

    @Test
    public void timeoutsFollowTheDurationAndPauseRestartsTheFullDelay() {
        Record a = new Record("a");
        manager.show(-1, a);
        // Duration -1 times out between 1400 and 1600 ms, reported as event 2.
        manager.restartTimeout(a);
        waitMillis(1400);
        assertEquals(List.of("a shown"), events);
        waitMillis(200);
        assertEquals("a dismissed 2", events.get(1));
        manager.dismiss(a);

        Record b = new Record("b");
        manager.show(0, b);
        manager.restartTimeout(b);
        waitMillis(2000);
        // Duration 0 runs 2000 ms, then pauses. After resume nothing fires at 2700 ms but it does
        // by 2800, so the full delay restarts rather than the remainder.
        manager.pause(b);
        waitMillis(2000);
        assertEquals(List.of("a shown", "a dismissed 2", "b shown"), events);
        manager.resume(b);
        waitMillis(2700);
        assertEquals(3, events.size());
        waitMillis(100);
        assertEquals("b dismissed 2", events.get(3));
        manager.dismiss(b);

        Record forever = new Record("forever");
        // Duration -2 is not dismissed by timeout even after a minute.
        manager.show(-2, forever);
        manager.restartTimeout(forever);
        waitMillis(60000);
        assertTrue(manager.isShowing(forever));
    }
}
