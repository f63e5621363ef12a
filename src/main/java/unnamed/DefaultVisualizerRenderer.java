/*
 * Turns one waveform into connected line segments that span the bounds' width, all drawn in a
 * single drawLines call. Each pair of neighbouring samples becomes one segment, so n samples give
 * n-1 segments and 4(n-1) coordinates.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as a line across the surface, centred vertically.
 */
public class DefaultVisualizerRenderer implements VisualizerRenderer {
    private final Paint paint = new Paint();

    public DefaultVisualizerRenderer() {
        paint.setColor(Color.parseColor("#1ad0db"));
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, Rect bounds) {
        // Fewer than two samples form no segment, so nothing is drawn.
        if (waveform == null || waveform.length < 2) {
            return;
        }
        float[] points = new float[(waveform.length - 1) * 4];
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = bounds.width() * i / (float) (waveform.length - 1);
            // Samples are unsigned with 128 as silence; adding 128 and casting to byte recentres
            // them to -128..127, scaled to half the height around the middle. In a 200-pixel-high
            // bounds, a sample stored as -64 (192 unsigned) becomes 64, giving y = 100 +
            // 64*100/128 = 150.
            points[i * 4 + 1] = bounds.height() / 2f + ((byte) (waveform[i] + 128)) * (bounds.height() / 2f) / 128;
            points[i * 4 + 2] = bounds.width() * (i + 1) / (float) (waveform.length - 1);
            points[i * 4 + 3] = bounds.height() / 2f + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2f) / 128;
        }
        canvas.drawLines(points, paint);
    }
}
