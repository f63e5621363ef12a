/*
 * A ScrollView whose drag interception can be switched off for a gesture. While setTouch(true)
 * holds the lock, every event except a release is left to the child, so a child control can be
 * dragged without the view scrolling. A release that reaches onInterceptTouchEvent clears the
 * lock, so each lock lasts at most until the gesture ends.
 */
package com.eldeno.volumebooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewCustom extends ScrollView {

    private boolean touchLocked = false;
    public ScrollViewCustom(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("ScrollViewCustom", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.d("ScrollViewCustom", "ACTION_UP");
                touchLocked = false;
                // The release is taken only from a drag the scroll view already owns, so a tapped
                // child still gets it.
                return super.onInterceptTouchEvent(event);
            default:
                break;
        }

        Log.d("ScrollViewCustom", "ACTION_MOVE");
        if(touchLocked)return false;
        else return super.onInterceptTouchEvent(event);


    }
    /**
     * true stops interception until a release passes through onInterceptTouchEvent; false restores
     * it at once.
     */
    public void setTouch(boolean enable){
        this.touchLocked = enable;
    }
}
