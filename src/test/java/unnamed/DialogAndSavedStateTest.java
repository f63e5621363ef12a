/*
 * Checks two pieces of this package under Robolectric. The first is a dialog whose content view,
 * title and key handling go through a delegate. The second is a saved state that carries a map of
 * named bundles across a Parcel. The dialog test shows the dialog on an AppCompat activity, sends
 * a full back-key press and expects it to close. The state test writes two bundles, rewinds the
 * parcel and rebuilds the state through CREATOR.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.view.AbsSavedState;

import com.eldeno.volumebooster.Host;
import com.eldeno.volumebooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogAndSavedStateTest {

    /** An AppCompat screen to open the dialog on. */
    public static class Screen extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the AppCompat activity
            // builds its window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void delegatedDialogSendsContentTitleAndKeysThroughItsDelegate() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        DelegatedDialog dialog = new DelegatedDialog(screen, 0);
        dialog.setContentView(R.layout.activity_result);
        dialog.setTitle(R.string.app_name);
        dialog.show();
        Host.idle();
        TextView title = dialog.findViewById(R.id.tittle_result);
        assertNotNull(title);
        // Getting the same view instance from the dialog and from its delegate shows the content
        // view went in through the delegate.
        assertSame(title, dialog.getDelegate().findViewById(R.id.tittle_result));
        assertTrue(dialog.isShowing());

        // Both the down and the up event are sent because a framework Dialog starts tracking back
        // on key down and acts on key up; a lone up event would leave the dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedStateParcelsItsNamedBundlesAndReadsThemBack() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("x", 1);
        Bundle second = new Bundle();
        second.putString("y", "two");
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing; reading from the end position would find no data.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.states.size());
        assertEquals(1, read.states.get("first").getInt("x"));
        assertEquals("two", read.states.get("second").getString("y"));
        // assertSame requires the read side to hand back the shared EMPTY_STATE instance as the
        // super state, not an equal new object.
        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }
}
