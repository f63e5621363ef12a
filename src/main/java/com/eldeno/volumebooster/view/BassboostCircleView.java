/*
 * Draws a stepped rotary knob: a fixed-size knob bitmap in the center, a ring with one dot per
 * step (highlighted up to the current step), an icon on the knob pointing at that step, and a text
 * label below. Touches inside the knob's bounding box turn the pointer angle into one of max + 5
 * angular slots, and slot changes move the stored progress by one step per slot, held within the
 * step range. onDraw computes the center and the hit box that onTouchEvent then reads, so touch
 * geometry always follows the last drawn frame. A Handler tick invalidates the view every
 * postDelayedMillis from construction until detach, and every draw reports the current progress to
 * the listener.
 */
package com.eldeno.volumebooster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eldeno.volumebooster.R;

public class BassboostCircleView extends View {
    /**
     * Created in initPaints with no Looper argument, so it posts to the looper of the thread that
     * constructed the view.
     */
    public Handler handler;
    /**
     * Starts at 2 in initPaints and grows by percentOffset per tick: with the default 5 it runs 2,
     * 7, ..., 357, then 362 reaches 360 and resets to 0.
     */
    public float rotationOffset;
    public float percentOffset;
    public long postDelayedMillis;
    RectF circleBounds;
    /**
     * Hit box of the knob bitmap in view pixels, written by onDraw while no press is active and
     * read by onTouchEvent. Until the first draw all four are 0, so every point meets one of the
     * outside tests.
     */
    float bottom;
    float left;
    float right;
    float top;

    /**
     * Field initializers run after View's constructor returns, so getResources() works here;
     * initPaints replaces this with a copy scaled to 20 pixels on its longer side.
     */
    Bitmap summerIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icons_summer);

    /**
     * Set by each onDraw to half the canvas size and reused by onTouchEvent for angles, so touch
     * math uses the center of the last frame.
     */
    private float centerX;
    private float centerY;
    private int backCircleColor = Color.parseColor("#1ad0db");
    /**
     * -1 means onDraw fills it in on the next draw as 13/15 of the drawing radius; once set it is
     * kept, even if the view is later resized.
     */
    private float backCircleRadius = -1;
    private OnProgressChangedListener progressListener;
    private boolean touching;
    /**
     * progress is stored 2 above the public value: setProgress(1) stores 3, the lowest step that
     * touch allows, and the highest touch allows is max + 2.
     */
    private float touchAngle = 0, progress = 3, previousTouchAngle = 0;
    private Paint labelPaint, indicatorPaint, progressPrimaryPaint, progressSecondaryPaint;
    /**
     * Both dot bitmaps are scaled to 8 pixels on the longer side in initPaints; the hover one
     * marks reached steps.
     */
    Bitmap dotHoverBitmap ;
    Bitmap dotBitmap ;

    private int indicatorColor = Color.parseColor("#FFA036");
    private float indicatorWidth = 7;
    private boolean continuous = false;
    private boolean enabled = true;
    private String label = "";
    private int labelColor = Color.parseColor("#77fea2");
    private int labelSize = 40;
    ClickListener clickListener;

    /**
     * Knob image, scaled in initPaints to 190 pixels on its longer side; its half size sets the
     * dot ring radius, the icon radius and the hit box.
     */
    Bitmap roundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round);


    /**
     * Animation tick: adds percentOffset to rotationOffset, wraps to 0 once it reaches 360, and
     * redraws. It reposts itself, so once started it runs every postDelayedMillis (30 ms by
     * default) until the view is detached.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            rotationOffset += percentOffset;
            if (rotationOffset >= 360) {
                rotationOffset = 0;
            }
            Log.d("mRunnable", "mPercentOffset:" + percentOffset + "_mPostDelayed:" + postDelayedMillis);
            invalidate();
            // postDelayedMillis is read at each repost, so a new delay applies from the next tick
            // on.
            handler.postDelayed(this, postDelayedMillis);
        }
    };
    private int mainCircleColor = Color.parseColor("#ff0000");
    private float mainCircleRadius = -1;
    /**
     * Number of steps; stored progress spans 3..max+2, and the angle math splits the full turn
     * into max + 5 slots, 15 for the default 10.
     */
    private int max = 10;
    private float progressPrimaryCircleSize = -1;
    private int progressPrimaryColor = Color.parseColor("#FFA036");
    private float progressPrimaryStrokeWidth = 25;
    private float progressRadius = -1;
    private float progressSecondaryCircleSize = -1;
    private int progressSecondaryColor = Color.parseColor("#ed1818");
    private float progressSecondaryStrokeWidth = 10;
    private int dotOffset = 10;
    private int iconInset = 29;
    /**
     * onDraw subtracts 15 to get startAngleOffset in degrees; the default 10 gives -5, putting the
     * ring's zero point 5 degrees counter-clockwise of straight down.
     */
    private int startOffset = 10;
    private int startAngleOffset = 0;
    /**
     * -1 makes onDraw derive 360 - 2 * startAngleOffset on the next draw, 370 for the default
     * startOffset. The result then stays, so later startOffset changes keep the old sweep unless
     * this is set back to -1.
     */
    private int sweepAngle = -1;


    /**
     * readAttributes must run before initPaints, because initPaints copies the color, width and
     * size fields into new paints; initPaints also starts the animation tick.
     */
    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }


    /**
     * Builds the paints from the current fields, posts the first animation tick, and replaces each
     * decoded bitmap with a scaled copy: icon 20, dots 8, knob 190 pixels on the longer side.
     */
    private void initPaints() {


        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(labelSize);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);


        progressSecondaryPaint = new Paint();
        progressSecondaryPaint.setColor(progressSecondaryColor);
        progressSecondaryPaint.setStrokeWidth(progressSecondaryStrokeWidth);
        progressSecondaryPaint.setStyle(Paint.Style.FILL);

        progressPrimaryPaint = new Paint();
        progressPrimaryPaint.setColor(progressPrimaryColor);
        progressPrimaryPaint.setStrokeWidth(progressPrimaryStrokeWidth);
        progressPrimaryPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(indicatorWidth);

        circleBounds = new RectF();
        handler = new Handler();
        rotationOffset = 2;
        percentOffset = 5;
        postDelayedMillis = 30;
        handler.postDelayed(updateRunnable, postDelayedMillis);
        summerIconBitmap = scaleBitmap(summerIconBitmap, 20);

        dotHoverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dothover);
        dotBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.ic_dot);

        dotHoverBitmap = scaleBitmap(dotHoverBitmap, 8);
        dotBitmap=scaleBitmap(dotBitmap,8);

        roundBitmap = scaleBitmap(roundBitmap, 190);

    }

    /**
     * Each attribute present goes through its public setter, so bv_progress gets the same +2 shift
     * as setProgress.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoosterViewer);


        int n = typedArray.getIndexCount();

        for (int i = 0; i < n; i++) {

            // getIndex returns positions within the styleable array. Only attributes present are
            // visited; fields for absent ones keep their initializer values.
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.BoosterViewer_bv_progress) {
                setProgress(typedArray.getInt(attr, 1));
            } else if (attr == R.styleable.BoosterViewer_bv_label) {
                setLabel(typedArray.getString(attr));
            } else if (attr == R.styleable.BoosterViewer_bv_back_circle_color) {
                setBackCircleColor(typedArray.getColor(attr, Color.parseColor("#222222")));
            } else if (attr == R.styleable.BoosterViewer_bv_main_circle_color) {
                setMainCircleColor(typedArray.getColor(attr, Color.parseColor("#000000")));
            } else if (attr == R.styleable.BoosterViewer_bv_indicator_color) {
                setIndicatorColor(typedArray.getColor(attr, Color.parseColor("#FFA036")));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_primary_color) {
                setProgressPrimaryColor(typedArray.getColor(attr, Color.parseColor("#FFA036")));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_secondary_color) {
                setProgressSecondaryColor(typedArray.getColor(attr, Color.parseColor("#111111")));
            } else if (attr == R.styleable.BoosterViewer_bv_label_size) {
                setLabelSize(typedArray.getInteger(attr, 40));
            } else if (attr == R.styleable.BoosterViewer_bv_label_color) {
                setLabelColor(typedArray.getColor(attr, Color.WHITE));
            } else if (attr == R.styleable.BoosterViewer_bv_indicator_width) {
                setIndicatorWidth(typedArray.getFloat(attr, 7));
            } else if (attr == R.styleable.BoosterViewer_bv_is_continuous) {
                setIsContinuous(typedArray.getBoolean(attr, false));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_primary_circle_size) {
                setProgressPrimaryCircleSize(typedArray.getFloat(attr, -1));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_secondary_circle_size) {
                setProgressSecondaryCircleSize(typedArray.getFloat(attr, -1));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_primary_stroke_width) {
                setProgressPrimaryStrokeWidth(typedArray.getFloat(attr, 25));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_secondary_stroke_width) {
                setProgressSecondaryStrokeWidth(typedArray.getFloat(attr, 10));
            } else if (attr == R.styleable.BoosterViewer_bv_sweep_angle) {
                setSweepAngle(typedArray.getInt(attr, -1));
            } else if (attr == R.styleable.BoosterViewer_bv_start_offset) {
                setStartOffset(typedArray.getInt(attr, 30));
            } else if (attr == R.styleable.BoosterViewer_bv_max) {
                setMax(typedArray.getInt(attr, 25));
            } else if (attr == R.styleable.BoosterViewer_bv_main_circle_radius) {
                setMainCircleRadius(typedArray.getFloat(attr, -1));
            } else if (attr == R.styleable.BoosterViewer_bv_back_circle_radius) {
                setBackCircleRadius(typedArray.getFloat(attr, -1));
            } else if (attr == R.styleable.BoosterViewer_bv_progress_radius) {
                setProgressRadius(typedArray.getFloat(attr, -1));
            }
        }
        // A TypedArray must be recycled once read so the framework can reuse it.
        typedArray.recycle();
    }

    /**
     * Returns a copy whose longer side is newScale pixels, the shorter side keeping the aspect
     * ratio, truncated: a 40x80 source with newScale 20 gives 10x20. The source must be wide
     * enough that the short side stays at least 1 pixel, since createScaledBitmap rejects a 0
     * size. Filtering is off, so pixels are sampled without smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newScale) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        int scaleWidth;
        int scaleHeight;

        if (sourceHeight > sourceWidth) {
            scaleHeight = newScale;

            scaleWidth = (int) (newScale * ((float) sourceWidth / (float) sourceHeight));


        } else if (sourceWidth > sourceHeight) {
            scaleWidth = newScale;

            scaleHeight = (int) (newScale * ((float) sourceHeight / (float) sourceWidth));


        } else if (sourceHeight == sourceWidth) {
            scaleWidth = newScale;
            scaleHeight = newScale;
        } else {
            scaleWidth = -1;
            scaleHeight = -1;


        }

        return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);

    }


    public int getBackCircleColor() {
        return backCircleColor;
    }

    public float getBackCircleRadius() {
        return backCircleRadius;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public float getIndicatorWidth() {
        return indicatorWidth;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public int getMainCircleColor() {
        return mainCircleColor;
    }

    public float getMainCircleRadius() {
        return mainCircleRadius;
    }

    public int getMax() {
        return max;
    }

    /**
     * Undoes the +2 shift from setProgress, truncating the float toward zero.
     */
    public int getProgress() {
        Log.d("BassbossterCircle",""+(int) (progress-2));
        return (int) (progress-2);
    }

    public float getProgressPrimaryCircleSize() {
        return progressPrimaryCircleSize;
    }

    public int getProgressPrimaryColor() {
        return progressPrimaryColor;
    }

    public float getProgressPrimaryStrokeWidth() {
        return progressPrimaryStrokeWidth;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public float getProgressSecondaryCircleSize() {
        return progressSecondaryCircleSize;
    }

    public int getProgressSecondaryColor() {
        return progressSecondaryColor;
    }

    public float getProgressSecondaryStrokeWidth() {
        return progressSecondaryStrokeWidth;
    }

    public int getDotOffset() {
        return dotOffset;
    }

    public int getIconInset() {
        return iconInset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }


    public float getPercentOffset() {
        return percentOffset;
    }


    public long getPostDelayedMillis() {
        return postDelayedMillis;
    }


    /**
     * The listener is called at the top of every draw, including each tick-driven redraw, whether
     * or not progress changed.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (progressListener != null) {
            progressListener.onProgressChanged((int) (progress - 2));
        }
        // Integer division: a 301-pixel width gives 150, not 150.5.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;


        // Only the stepped (non-continuous) mode is drawn
        if (!continuous) {


            int radius;
            float firstOpenStep, lastReachedStep;
            startAngleOffset = startOffset - 15;
            // Setters only store values; the paints are refreshed here on each draw, so a new
            // color, width or size shows on the next frame.
            progressSecondaryPaint.setColor(progressSecondaryColor);
            progressPrimaryPaint.setColor(progressPrimaryColor);
            indicatorPaint.setStrokeWidth(indicatorWidth);
            indicatorPaint.setColor(indicatorColor);
            labelPaint.setColor(labelColor);
            labelPaint.setTextSize(labelSize);
            // For a 400x300 canvas the centers are 200 and 150, radius is (int)(150 * 0.90625) =
            // 135, and the label baseline lands at 150 + 148.5 = 298.5.
            radius = (int) (Math.min(centerX, centerY) * 0.90625f);//  29/32
            if (sweepAngle == -1) {
                sweepAngle = 360 - (startAngleOffset * 2);
            }
            // These radii are derived only while they hold -1, on the first draw; after that the
            // stored values stay even if the view is resized.
            if (mainCircleRadius == -1) {
                mainCircleRadius = radius * 0.73333335f;//  22/30
            }

            if (backCircleRadius == -1) {
                backCircleRadius = radius * 0.8666667f;//  13/15

            }

            if (progressRadius == -1) {
                progressRadius = radius;
            }


            // firstOpenStep is at least 3 and lastReachedStep at most max + 2, keeping both loops
            // inside stored steps 3..max+2, one dot per step. The current step falls in both
            // loops; its hover dot, drawn second, covers the plain one.
            firstOpenStep = Math.max(3, progress);
            lastReachedStep = Math.min(progress, max + 2);


            // Steps not yet reached
            for (int i = (int) firstOpenStep; i < max + 3; i++) {
                // With defaults (max 10, startAngleOffset -5, sweepAngle 370) step 3 gives -5/360
                // + 370/360 * 3/15 = 0.1917 turns and step 12 gives 0.8083, so the dots cover that
                // arc and leave a gap around straight down.
                float turn = ((float) (startAngleOffset) / 360)
                        + (((float) sweepAngle / 360) * ((float) i) / (float) (max + 5));


                // Using sin for x and cos for y puts turn 0 directly below the center, since screen
                // y grows downward. Steps then advance clockwise through left and top. Dots sit
                // dotOffset pixels outside the knob's half size: 95 + 10 = 105 pixels for a
                // 190-pixel knob.
                float x = centerX + (float) (((roundBitmap.getWidth() / 2) + dotOffset) * Math.sin(2 * Math.PI * (1.0 - turn)));
                float y = centerY + (float) (((roundBitmap.getHeight() / 2) + dotOffset) * Math.cos(2 * Math.PI * (1.0 - turn)));
                Log.d("drawcirclemain1", "tmp:" + turn + "_x: " + x + "_y: " + y + "_midx: " + centerX + "_midy:" + centerY +
                        "_progressRadius" + progressRadius + "_startOffset2" + startAngleOffset + "_sweepAngle" + sweepAngle);
                progressSecondaryPaint.setColor(progressSecondaryColor);
                canvas.drawBitmap(dotBitmap, x - (dotBitmap.getWidth() / 2), y - (dotBitmap.getHeight() / 2), null);
            }
            // Steps already reached
            int i = 3;
            while (i <= lastReachedStep) {

                float turn = ((float) (startAngleOffset) / 360)
                        + (((float) sweepAngle / 360) * ((float) i) / (float) (max + 5));

                float x = centerX + (float) (((roundBitmap.getWidth() / 2) + dotOffset) * Math.sin(2 * Math.PI * (1.0 - turn)));
                float y = centerY + (float) (((roundBitmap.getHeight() / 2) + dotOffset) * Math.cos(2 * Math.PI * (1.0 - turn)));
                Log.d("drawcirclemain1", "tmp:" + turn + "_x: " + x + "_y: " + y + "_midx: " + centerX + "_midy:" + centerY +
                        "_progressRadius" + progressRadius + "_startOffset2" + startAngleOffset + "_sweepAngle" + sweepAngle);
                if (progressPrimaryCircleSize == -1) {
                    canvas.drawBitmap(dotHoverBitmap, x - (dotHoverBitmap.getWidth() / 2), y - (dotHoverBitmap.getHeight() / 2), null);

                    Log.d("croller_draw_cilc1", x+"   :  "+y);

                } else {
                    Log.d("croller_draw_cilce2", x+"   :   "+y);

                    canvas.drawBitmap(dotHoverBitmap,x-(dotHoverBitmap.getWidth()/2),y-(dotHoverBitmap.getHeight()/2),null);
                }
                i++;
            }

            // Knob with the icon at the current progress
            float turn = ((float) (startAngleOffset) / 360)
                    + (((float) sweepAngle / 360) * progress / (float) (max + 5));

            // The icon sits iconInset pixels inside the knob's edge: 95 - 29 = 66 pixels for
            // a 190-pixel knob. It uses the same angle formula with the unclamped progress.
            float x = centerX + (float) (((roundBitmap.getWidth() / 2) - iconInset) * Math.sin(2 * Math.PI * (1.0 - turn)));
            float y = centerY + (float) (((roundBitmap.getHeight() / 2) - iconInset) * Math.cos(2 * Math.PI * (1.0 - turn)));
            progressSecondaryPaint.setColor(backCircleColor);
            progressSecondaryPaint.setColor(mainCircleColor);

            canvas.drawBitmap(roundBitmap,centerX- roundBitmap.getWidth()/2,centerY- roundBitmap.getHeight()/2,progressSecondaryPaint);
            canvas.drawText(label, centerX, centerY + (float) (radius * 1.1), labelPaint);
            canvas.drawBitmap(summerIconBitmap, x - (summerIconBitmap.getWidth() / 2), y - (summerIconBitmap.getHeight() / 2), null);

            // The box is frozen while a press is active, so it stays fixed for the whole drag.
            if (!touching) {
                left = centerX - roundBitmap.getWidth()/2;
                top = centerY - roundBitmap.getHeight()/2;
                right = centerX + roundBitmap.getWidth()/2;
                bottom = centerY + roundBitmap.getHeight()/2;
            }
        }
    }


    /**
     * Compares exact action values and consumes DOWN, MOVE and UP, even while disabled; other
     * actions, including CANCEL and pointer actions, go to View's handling and leave touching as
     * it was.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("onTouchEvent1", "touch");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {


            if(enabled){

                if(event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom){
                    touching = false;
                }else{
                    touching = true;
                    if(clickListener != null){
                        clickListener.onPressChanged(true);
                    }
                    // atan2 on screen coordinates grows clockwise from the right; subtracting 90
                    // and wrapping puts 0 straight down and 90 at the left, matching the drawing's
                    // turn direction. The angle is then floored into one of max + 5 slots: with
                    // max 10, 100 degrees gives floor(100 / 360 * 15) = 4.
                    previousTouchAngle = (float) ((Math.atan2(event.getY() - centerY, event.getX() - centerX) * 180) / Math.PI);
                    previousTouchAngle -= 90;
                    if (previousTouchAngle < 0) {
                        previousTouchAngle += 360;
                    }
                    previousTouchAngle = (float) Math.floor(previousTouchAngle / 360 * (max + 5));
                }
                Log.d("onTouchEvent1", "ACTION_DOWN");



            }
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(!enabled){
                return true;
            }




            // Moves outside the box are ignored and leave previousTouchAngle as it was. MOVE does
            // not check touching, so a drag begun outside the box turns the knob from the slot
            // where it enters.
            if(event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom){
                invalidate();
                return true;
            }


            Log.d("onTouchEvent1", "ACTION_MOVE");
            if (clickListener != null) {
                clickListener.onPressChanged(true);
            }
            // Same slot mapping as on DOWN.
            touchAngle = (float) ((Math.atan2(event.getY() - centerY, event.getX() - centerX) * 180) / Math.PI);
            touchAngle -= 90;
            if (touchAngle < 0) {
                Log.d("onTouchEvent", "ACTION_MOVE1");
                touchAngle += 360;
            }
            touchAngle = (float) Math.floor(touchAngle / 360 * (max + 5));
            if (!touching) {
                previousTouchAngle = touchAngle;
                touching = true;
            }

            // Moving across the start point counter-clockwise steps back by one
            if (!((touchAngle / (max + 4) <= 0.75) || (previousTouchAngle / (max + 4) >= 0.25))) {
                Log.d("onTouchEvent", "ACTION_MOVE2");
                progress--;
                if (progress < 3) {

                    Log.d("onTouchEvent", "ACTION_MOVE3");
                    progress = 3;
                }
            } else {
                // The mirror case, from slot 11 or more to 3 or less with max 10, crosses the
                // start clockwise and steps forward by one.
                if (!((previousTouchAngle / (max + 4) <= 0.75) || (touchAngle / (max + 4) >= 0.25))) {
                    progress++;
                    Log.d("onTouchEvent", "ACTION_MOVE4");
                    if (progress > max + 2) {
                        Log.d("onTouchEvent", "ACTION_MOVE5");
                        progress = max + 2;
                    }

                } else {
                    Log.d("onTouchEvent", "ACTION_MOVE6");
                    // Otherwise progress moves by the slot difference, one step per slot: from
                    // slot 5 to 7 adds 2, and the result is held within 3..max+2.
                    progress += touchAngle - previousTouchAngle;
                    if (progress > max + 2) {
                        Log.d("onTouchEvent", "ACTION_MOVE7");
                        progress = max + 2;
                    }
                    if (progress < 3) {
                        progress = 3;
                    }
                    Log.d("onTouchEvent", "ACTION_MOVE2");
                }
            }


            previousTouchAngle = touchAngle;
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("onTouchEvent1", "ACTION_UP");
            if(enabled){

                // A release outside the box ends the press without a click.
                if(event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom){
                    if(clickListener != null){
                        clickListener.onPressChanged(false);
                    }
                    touching = false;

                }else{
                    if(clickListener != null){
                        clickListener.onPressChanged(false);
                    }
                    touching = false;
                    // Any release inside the box counts as a click, including one that ends a
                    // drag.
                    if(clickListener!=null){
                        clickListener.onClick();
                    }
                }


            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);

    }

    @Override
    public void onDetachedFromWindow() {
        // Only initPaints posts the tick, so nothing restarts it if the view is attached again.
        super.onDetachedFromWindow();
        // A detached view stops its animation tick, which would otherwise keep it drawing forever.
        handler.removeCallbacks(updateRunnable);
    }




    /*=============================Setters==============================*/


    public void setBackCircleColor(int backCircleColor) {
        this.backCircleColor = backCircleColor;
        invalidate();
    }

    public void setBackCircleRadius(float backCircleRadius) {
        this.backCircleRadius = backCircleRadius;
        invalidate();
    }

    public void setClickdListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gates only this class's touch handling and does not redraw; View.isEnabled() is unaffected,
     * and a disabled view still consumes DOWN, MOVE and UP.
     */
    public void setEnableView(boolean enable){
        this.enabled = enable;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }


    /**
     * With true, onDraw draws nothing of its own but still notifies the progress listener.
     */
    public void setIsContinuous(boolean isContinuous) {
        this.continuous = isContinuous;
        invalidate();
    }


    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        invalidate();
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
        invalidate();
    }

    public void setMainCircleColor(int mainCircleColor) {
        this.mainCircleColor = mainCircleColor;
        invalidate();
    }

    public void setMainCircleRadius(float mainCircleRadius) {
        this.mainCircleRadius = mainCircleRadius;
        invalidate();
    }

    /**
     * Stored progress is not re-clamped; a value above the new max + 2 stays until a drag brings
     * it back into range.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }


    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }


    /**
     * Stores progress + 2 without clamping: setProgress(5) stores 7, and getProgress returns 5.
     */
    public void setProgress(int progress) {
        this.progress = progress+2;
        Log.d("BassbossterCircle",""+this.progress);
        invalidate();
    }

    public void setProgressPrimaryCircleSize(float progressPrimaryCircleSize) {
        this.progressPrimaryCircleSize = progressPrimaryCircleSize;
        invalidate();
    }

    public void setProgressPrimaryColor(int progressPrimaryColor) {
        this.progressPrimaryColor = progressPrimaryColor;
        invalidate();
    }

    public void setProgressPrimaryStrokeWidth(float progressStrokeWidth) {
        this.progressPrimaryStrokeWidth = progressStrokeWidth;
        invalidate();
    }

    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        invalidate();
    }

    public void setProgressSecondaryCircleSize(float progressSecondaryCircleSize) {
        this.progressSecondaryCircleSize = progressSecondaryCircleSize;
        invalidate();
    }

    public void setProgressSecondaryColor(int progressSecondaryColor) {
        this.progressSecondaryColor = progressSecondaryColor;
        invalidate();
    }

    public void setProgressSecondaryStrokeWidth(float progressSecondaryStrokeWidth) {
        this.progressSecondaryStrokeWidth = progressSecondaryStrokeWidth;
        invalidate();
    }

    /**
     * No invalidate here; while attached, the animation tick redraws within postDelayedMillis
     * anyway.
     */
    public void setDotOffset(int dotOffset) {
        this.dotOffset = dotOffset;
    }

    public void setIconInset(int iconInset) {
        this.iconInset = iconInset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
        invalidate();
    }

    /**
     * Passing -1 makes the next draw derive the sweep again from startOffset.
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }


    /**
     * The running tick adds the new step from its next run on.
     */
    public void setPercentOffset(float percentOffset) {
        this.percentOffset = percentOffset;
        invalidate();
    }


    /**
     * The tick already queued keeps its old delay; the new one applies from the repost after it.
     */
    public void setPostDelayedMillis(long postDelayedMillis) {
        this.postDelayedMillis = postDelayedMillis;
        invalidate();
    }

    /**
     * Receives the public progress, the stored value minus 2, on every draw.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * onPressChanged(true) comes on an in-box DOWN and on each in-box MOVE, onPressChanged(false)
     * on every UP while enabled, and onClick follows it only for an UP inside the box.
     */
    public interface ClickListener{
        void onClick();
        void onPressChanged(boolean pressed);
    }

}
