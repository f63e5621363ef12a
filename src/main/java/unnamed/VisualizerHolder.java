package unnamed;

import android.media.audiofx.Visualizer;

import com.eldeno.volumebooster.service.MusicPlayerService;

public class VisualizerHolder {
    public static Visualizer visualizer;

    public static void createVisualizer() {
        try {
            // Any failure, including a null player, is only printed. The previous visualizer is
            // released first.
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = new Visualizer(MusicPlayerService.mediaPlayer.getAudioSessionId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
