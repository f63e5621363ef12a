/*
 * A SeekBar drawn and measured sideways so it runs from bottom to top. onMeasure swaps the width
 * and height specs before measuring and swaps the result back, onSizeChanged passes swapped sizes
 * to the superclass, and onDraw rotates the canvas so the superclass's horizontal track fills the
 * tall view. Touch is handled here rather than by SeekBar: the vertical position maps straight to
 * progress. The listener given to setOnSeekBarChangeListener is kept only in this class and never
 * passed to the superclass, so every callback comes from the code here.
 */
package com.eldeno.volumebooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	/**
	 * Unswapped size from the last onSizeChanged; setProgress replays it to the superclass, and
	 * before the first layout all four are 0.
	 */
	protected int width, height, oldHeight, oldWidth;
	protected SeekBar.OnSeekBarChangeListener seekBarChangeListener;
	
	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * After rotate(-90) and the shift by the height, a superclass point (u, v) lands at (v, height
     * - u), so the track's start is drawn at the bottom and its end at the top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * The superclass measures as if horizontal, taking the height spec as its width; swapping the
     * result gives the vertical size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        width = w;
        height = h;
        oldWidth = oldw;
        oldHeight = oldh;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the gesture goes to its parents.
        if (!isEnabled()) {
            return false;
        }
        int progress = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// Keeps a scrolling parent from taking over the drag; UP and CANCEL hand control
            	// back. DOWN itself does not change progress, so a tap without movement keeps the
            	// value.
            	getParent().requestDisallowInterceptTouchEvent(true);
            	setSelected(true);
                if (seekBarChangeListener != null) {
                	seekBarChangeListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Top maps to max and bottom to 0: max 100, height 200, y 50 gives 100 - 25 = 75.
                // A finger above or below the bar gives values past max or below 0, which the
                // superclass clamps.
                progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                super.setProgress(progress);
                // Replays the current size to the superclass so the thumb is placed again for the
                // new value.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (seekBarChangeListener != null) {
                	// The listener is told once per move, with the clamped value.
                	seekBarChangeListener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	getParent().requestDisallowInterceptTouchEvent(false);
            	setSelected(false);
                if (seekBarChangeListener != null) {
                	seekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Does not call the superclass, so SeekBar itself holds no listener.
     */
    @Override
    public synchronized void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
    	seekBarChangeListener = l;
    }
    
    @Override
    public synchronized void setProgress(int progress) {
    	// Negative values become 0 and values past max become max; the listener below gets the
    	// value the bar now holds.
    	if(progress>=0) super.setProgress(progress);
    	else super.setProgress(0);
        onSizeChanged(width, height, oldWidth, oldHeight);
        if (seekBarChangeListener != null) {
        	seekBarChangeListener.onProgressChanged(this, getProgress(), false);
        }
    }
    
}
