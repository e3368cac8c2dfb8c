/*
 * Forwards render-thread callbacks to the activity. Surface creation hands the GL over through
 * setGL, a resize sets the engine's screen bounds, and each frame passes elapsed ticks to
 * mainDrawScreen. Engine calls are skipped while theMain is null.
 */
package com.selvaria.klondikeplanet;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ClearRenderer implements GLSurfaceView.Renderer {
	private FullscreenActivity theContext;

	public ClearRenderer(FullscreenActivity context) {
		theContext = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		theContext.setGL(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (theContext.theMain != null) { 
			theContext.theMain.mainSetScreenBounds(0,0,height,width,true);
			theContext.theMain.mainSetScreenBounds(0,0,height,width,false);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Get the current elapsed time
		theContext.theCurrentTime = SystemClock.uptimeMillis() - theContext.theStartTime;
		// Convert elapsed milliseconds into ticks at 60 per second
		int value = (int)(0.06 * theContext.theCurrentTime + 0.5);
		// For example, 1000 ms gives 0.06*1000+0.5 = 60.5, truncated to 60 ticks. A negative or
		// oversized count resets the start time, so counting restarts from zero.
		if (value < 0 || value > 0x7fff0000) {
			value = 0;
			theContext.theStartTime = SystemClock.uptimeMillis();
			theContext.theCurrentTime = 0;
		}
		if (theContext.theMain != null) {
			theContext.theMain.mainDrawScreen(value);
		}
	}
}
