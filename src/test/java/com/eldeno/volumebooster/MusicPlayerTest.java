/*
 * Drives the music player page of MainActivity on a fixed 360 x 800 dp screen. It covers listing
 * the Host's songs, playing a tapped row while the time and seek bar follow, play/pause from the
 * notification broadcast, the 500 ms tap guard, next and previous wrapping round, seeking by drag,
 * the list/visualizer toggle, long press, and the visualizer's lifecycle and waveform drawing.
 * Each test opens the page with openPlayer, which keeps the activity controller and the fragment
 * in fields so that tearDown can take the activity down and helpers can read the fragment's views.
 * Expected files are named /music/<title>.mp3 and are checked against the static player of
 * MusicPlayerService.
 */
package com.eldeno.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldeno.volumebooster.activity.MainActivity;
import com.eldeno.volumebooster.activity.MusicPlayerFragment;
import com.eldeno.volumebooster.service.MusicPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AudioVisualizer;
import unnamed.DefaultVisualizerRenderer;
import unnamed.PlayerState;
import unnamed.VisualizerHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MusicPlayerTest {
    /**
     * Set by openPlayer; tearDown destroys the activity through it unless a test has already done
     * so and set it to null.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The MusicPlayerFragment found among the activity's fragments after the music icon is
     * clicked.
     */
    private MusicPlayerFragment player;

    @After
    public void tearDown() {
        // The visualizer test destroys the activity itself and nulls the controller, so a second
        // destroy is skipped.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Page 3, once its song list shows the given number of rows. */
    private RecyclerView openPlayer(int songCount) {
        controller = Host.mainActivity();
        // The music icon switches to the player page; idling lets the fragment and its list be
        // created.
        controller.get().findViewById(R.id.imv_music).performClick();
        Host.idle();
        // The last MusicPlayerFragment among the attached fragments wins; if none is attached,
        // player keeps its old value.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicPlayerFragment) {
                player = (MusicPlayerFragment) f;
            }
        }
        RecyclerView list = player.getView().findViewById(R.id.recycle_view);
        // The list fills asynchronously, so the test waits for the row count; with zero songs
        // there is nothing to wait for, since the count never changes.
        if (songCount > 0) {
            Host.waitFor(() -> list.getChildCount() == songCount);
        }
        return list;
    }

    private String text(int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }

    private static void assertPlaying(String title) {
        // Both sides go through the same DataSource string form, so the expected path compares
        // like for like with the one set on the player.
        assertEquals(DataSource.toDataSource("/music/" + title + ".mp3").toString(),
                shadowOf(MusicPlayerService.mediaPlayer).getDataSource().toString());
    }

    @Test
    public void listsSongsAndPlaysTheTappedOneWhileTimeFollows() {
        Host.start("A", "B", "C", "D");
        RecyclerView list = openPlayer(4);
        // Rows are expected in the library's order, A to D, one title per row.
        for (int i = 0; i < 4; i++) {
            assertEquals("ABCD".substring(i, i + 1),
                    ((TextView) list.getChildAt(i).findViewById(R.id.txt_name_song)).getText().toString());
        }

        list.getChildAt(3).findViewById(R.id.content_item_view).performClick();
        Host.idle();
        assertPlaying("D");
        assertEquals("D", text(R.id.text_name_song));
        assertTrue(MusicPlayerService.mediaPlayer.isPlaying());

        // Waits until the elapsed time shows two seconds; by then the seek bar's progress must
        // have followed the position to 20.
        Host.waitFor(() -> text(R.id.time_start).equals("0:02"));
        SeekBar seekBar = player.getView().findViewById(R.id.sb_media);
        assertEquals(20, seekBar.getProgress());

        // the notification's play/pause: the icon follows
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("volume_booster_play"));
        Host.waitFor(() -> !MusicPlayerService.mediaPlayer.isPlaying());
        // The button's tag holds the drawable it shows, so reading the tag tells that the play
        // icon is back.
        assertEquals(R.drawable.ic_pla, player.getView().findViewById(R.id.play_or_pause).getTag());
    }

    @Test
    public void playPauseWithoutSongsSaysNoMediaAndTapsWithin500msAreIgnored() throws Exception {
        Host.start();
        openPlayer(0);
        View playPause = player.getView().findViewById(R.id.play_or_pause);
        // Sleeps past the 500 ms guard so the first tap counts; with nothing queued it shows the
        // No Media toast.
        Thread.sleep(600);
        playPause.performClick();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second tap 100 ms later falls inside the guard window and must show no toast at all.
        Thread.sleep(100);
        playPause.performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() throws Exception {
        Host.start("A", "B", "C");
        openPlayer(3);
        // Waits out the tap guard before pressing play, which with no song chosen starts the first
        // track, A.
        Thread.sleep(600);
        player.getView().findViewById(R.id.play_or_pause).performClick();
        Host.idle();
        assertPlaying("A");

        // Previous from index 0 wraps to the last index, 2, and the next press from 2 wraps back
        // to 0.
        player.getView().findViewById(R.id.previous).performClick();
        Host.waitFor(() -> PlayerState.currentIndex == 2);
        assertPlaying("C");
        assertEquals("C", text(R.id.text_name_song));

        player.getView().findViewById(R.id.next).performClick();
        Host.waitFor(() -> PlayerState.currentIndex == 0);
        assertPlaying("A");
    }

    @Test
    public void seekBarDragSeeksAndListVisualizerToggleAndLongPress() {
        Host.start("A", "B", "C", "D");
        RecyclerView list = openPlayer(4);
        list.getChildAt(1).findViewById(R.id.content_item_view).performClick();
        Host.idle();

        SeekBar seekBar = player.getView().findViewById(R.id.sb_media);
        // Calls the tracking callbacks directly around setProgress, as a drag would; releasing at
        // 50 out of 100 must seek to half the song, within 200 ms.
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        player.onStopTrackingTouch(seekBar);
        Host.idle();
        assertEquals(Host.SONG_MILLIS / 2, MusicPlayerService.mediaPlayer.getCurrentPosition(), 200);

        View toggle = player.getView().findViewById(R.id.layout_list_song);
        // Each click on the header swaps the list and the visualizer; when hidden, the visualizer
        // goes INVISIBLE rather than GONE.
        toggle.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, player.visualizerView.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, player.visualizerView.getVisibility());

        // A long press records the row's position and shows the options panel.
        list.getChildAt(2).findViewById(R.id.content_item_view).performLongClick();
        assertEquals(2, player.lastClickedPosition);
        assertEquals(View.VISIBLE, player.optionsLayout.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerCapturesWhileShownAndDrawsTheWaveform() {
        Host.start("A");
        openPlayer(1);
        // the page's view made again releases the visualizers of the view before
        AudioVisualizer effect = ReflectionHelpers.getField(player, "audioEffect");
        Visualizer held = VisualizerHolder.visualizer;
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        // Moving to page 0 and back to 3 without animation makes the player page's view again.
        pager.setCurrentItem(0, false);
        Host.idle();
        pager.setCurrentItem(3, false);
        Host.idle();
        assertNull(ReflectionHelpers.getField(effect, "visualizer"));
        // The old Visualizer has been released, so any call on it throws IllegalStateException.
        assertThrows(IllegalStateException.class, held::getEnabled);

        effect = ReflectionHelpers.getField(player, "audioEffect");
        Visualizer visualizer = ReflectionHelpers.getField(effect, "visualizer");
        // The new view's visualizer captures while the activity is in the foreground, stops on
        // pause and stop, and is released on destroy.
        assertTrue(visualizer.getEnabled());
        controller.pause().stop();
        assertFalse(visualizer.getEnabled());
        controller.destroy();
        // Nulled so that tearDown does not destroy the activity a second time.
        controller = null;
        assertNull(ReflectionHelpers.getField(effect, "visualizer"));

        // samples rising from 0 to 255 drawn on a 100 x 100 canvas: a diagonal line across it
        byte[] waveform = new byte[100];
        for (int i = 0; i < 100; i++) {
            // Index 0 gives 0 and index 99 gives 99 * 255 / 99 = 255; the byte cast keeps the low
            // eight bits, so values above 127 are stored as negative bytes.
            waveform[i] = (byte) (i * 255 / 99);
        }
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new DefaultVisualizerRenderer().render(new Canvas(bitmap), waveform, new Rect(0, 0, 100, 100));
        // Points on the diagonal through (50, 50) and (90, 90) are drawn, while points off it stay
        // fully transparent.
        assertNotEquals(0, bitmap.getPixel(50, 50));
        assertNotEquals(0, bitmap.getPixel(90, 90));
        assertEquals(0, bitmap.getPixel(10, 90));
        assertEquals(0, bitmap.getPixel(90, 10));
    }
}
