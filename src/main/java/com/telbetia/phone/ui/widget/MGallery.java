/*
 * A Gallery with click sounds turned off that moves exactly one item per fling instead of
 * coasting. It can also be stepped forward one item at a time, and wraps back to the first item
 * after the last.
 */
package com.telbetia.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MGallery extends Gallery
{

    public MGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSoundEffectsEnabled(false);
    }
    
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2){
    		return e2.getX()>e1.getX();
    }
    
    public void scrollNext()
    {
        // With 5 items and item 4 selected, 4 >= 4, so selection animates back to item 0.
        // Otherwise a synthetic right key press moves one step.
        if ( getSelectedItemPosition() >= getCount()-1 )
        {
            setSelection(0, true);
        }
        else
        {
            onKeyDown( KeyEvent.KEYCODE_DPAD_RIGHT, null );
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    		// A finger moving right (e2 x greater than e1 x) maps to the left key, which shows the
    		// previous item. Fling velocity is ignored.
    		int dicirect=isFlingRight(e1,e2)?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(dicirect, null);
        // Consuming the fling stops the Gallery's own momentum scrolling, so only the single key
        // step applies.
        return true;
    }
}
