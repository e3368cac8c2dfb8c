/*
 * Turns Android touch events into press, move and release calls on the activity's engine, tracking
 * at most one second finger. It installs a ClearRenderer for drawing. theTouchIndex holds that
 * second finger's pointer index, or -1 when none is down: POINTER_DOWN sets it and POINTER_UP
 * clears it.
 */
package com.selvaria.klondikeplanet;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class ClearGLSurfaceView extends GLSurfaceView {
	private FullscreenActivity theContext;
	private ClearRenderer theRenderer;
	private int theTouchIndex = -1;

	public ClearGLSurfaceView(Context context) {
		super(context);
		theContext = (FullscreenActivity) context;

		// Set the Renderer for drawing on the GLSurfaceView
		theRenderer = new ClearRenderer(theContext);
		setRenderer(theRenderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x, y, a, b;
		// A third or later pointer is consumed without being reported.
		if (event.getActionIndex() > 1) return true;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Find the latest dragged point
			if ((theTouchIndex != -1) && (event.getPointerCount() > 1)) {
				// With two pointers the indexes are 0 and 1, so 1 - theTouchIndex is the other
				// finger. For example, theTouchIndex 1 takes a,b from pointer 0 and x,y from
				// pointer 1.
				a = (int)event.getX(1 - theTouchIndex);
				b = (int)event.getY(1 - theTouchIndex);
				x = (int)event.getX(theTouchIndex);
				y = (int)event.getY(theTouchIndex);
			} else {
				x = (int)event.getX();
				y = (int)event.getY();
				// With one pointer both pairs are equal.
				a = x;
				b = y;
			}
			// Report latest dragged point 
			// Dragged point may be one point in a pair of simultaneous touch points
			theContext.theMain.mainMouseMoved(a,b,x,y);
			break;
		case MotionEvent.ACTION_DOWN:
			x = (int)event.getX();
			y = (int)event.getY();
			theContext.theMain.mainClickDown(x,y,1,false,false);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Report original point only
			if ((theTouchIndex == -1)) {
				theTouchIndex = event.getActionIndex();
				x = (int)event.getX(theTouchIndex);
				y = (int)event.getY(theTouchIndex);
				theContext.theMain.mainClickDown(x,y,1,false,true);
			}
			break;
		case MotionEvent.ACTION_UP:
			x = (int)event.getX();
			y = (int)event.getY();
			theContext.theMain.mainClickUp(x,y,1,false,false);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Reports the finger that stays down, not the one lifted.
			x = (int)event.getX(1 - event.getActionIndex());
			y = (int)event.getY(1 - event.getActionIndex());
			theContext.theMain.mainClickUp(x,y,1,false,true);
			theTouchIndex = -1;
			break;
		}
		return true;
	}
}
