/*
 * Inflates a page holding one SeekBar bound to the music stream. The bar's range and starting
 * value come from AudioManager. Each change sets the stream volume and records it in
 * PlayerState.volumeLevel. Building the view also records 3 in PlayerState.lastPageShown.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.eldeno.volumebooster.R;

/**
 * Page 2: one bar for the media volume.
 */
public class VolumeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_volume, container, false);
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volumeBar = v.findViewById(R.id.sb_volume);
        // Max and progress are set before the listener is attached, so this initial setup changes
        // no volume.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes made in code as well as by the user, since fromUser is not
                // checked; the flag 0 asks for no system volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                PlayerState.volumeLevel = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Its siblings set 1 and 2; AutoBoosterFragment reads 3 to slide in from the left.
        PlayerState.lastPageShown = 3;
        return v;
    }
}
