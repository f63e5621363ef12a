package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws one captured waveform onto the visualizer surface's canvas.
 */
public interface VisualizerRenderer {
    void render(Canvas canvas, byte[] waveform, Rect bounds);
}
