/*
 * Feeds the waveform of one audio session to a set of renderers that paint onto a SurfaceView.
 * setAudioSessionId must come first, because attach uses the Visualizer it creates. attach
 * registers a listener for waveform captures only and then enables capture. Each capture reaches
 * draw, which clears the surface and passes the same bytes and bounds to every renderer in array
 * order. stop only disables capture, while release frees the Visualizer and nulls it, so attach
 * after release needs a new setAudioSessionId.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Captures the waveform of an audio session and draws it with the given renderers onto a
 * SurfaceView.
 */
public class AudioVisualizer {
    private Visualizer visualizer;
    private SurfaceView surfaceView;
    private VisualizerRenderer[] renderers;

    public void setAudioSessionId(int audioSessionId) {
        // Frees the Visualizer of any earlier session before a new one is made.
        release();
        visualizer = new Visualizer(audioSessionId);
        int[] range = Visualizer.getCaptureSizeRange();
        if (range != null) {
            // range[1] is the largest capture size offered, so each waveform carries the most
            // samples; with no range the default size stays.
            visualizer.setCaptureSize(range[1]);
        }
    }

    /**
     * Starts the capture; each captured waveform is drawn by every renderer.
     */
    public void attach(SurfaceView surfaceView, VisualizerRenderer[] renderers) {
        this.surfaceView = surfaceView;
        this.renderers = renderers;
        visualizer.setEnabled(false);
        // Captures at half the maximum rate, and true, false asks for waveforms but not FFT data,
        // which is why onFftDataCapture is empty.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                draw(waveform);
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    void draw(byte[] waveform) {
        SurfaceHolder holder = surfaceView.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            for (VisualizerRenderer renderer : renderers) {
                renderer.render(canvas, waveform, bounds);
            }
        } finally {
            // Unlocking in finally posts the canvas and releases the surface even when a renderer
            // throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
}
