package com.selvaria.klondikeplanet;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import app.engine.engine;
import app.platform.myApp;
import app.platform.myLicense;
import app.platform.tools.myGL;
import app.tools.render;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the GL view and feeds lifecycle events and tick times to the engine held by the
 * application object.
 */
public class FullscreenActivity extends Activity {
	private GLSurfaceView theGLView;
	private myApp theApp;
	private myGL theMyGL;
	private render theRender;
	protected engine theMain;
	protected long theStartTime, theCurrentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar for full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Get access to top-level Application object, a singleton for the whole game
		theApp = (myApp) getApplication();
		// Using this get the unique entry points into the whole solution
		theApp.setActivity(this);
		theMyGL = theApp.getMyGL();
		theRender = theApp.getRender();
		// theMain and theStartTime must be set before the view is created below, because the
		// render thread reads both.
		theMain = theApp.getEngine();
		theStartTime = theApp.getStartTime();

		// Volume keys control the music stream
		setVolumeControlStream (AudioManager.STREAM_MUSIC);

		// GLSurfaceView instantiation will kick off the rendering thread
		theGLView = new ClearGLSurfaceView(this);
		setContentView(theGLView);
		
		// Verify the licence
		myLicense.doLicensing(this,theMain);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		theGLView.onPause();

		// Suspend the game
		if (theMain != null) {
			theCurrentTime = SystemClock.uptimeMillis() - theStartTime;
			// Uses the same 60-per-second tick conversion as the renderer; for example, 2000 ms
			// gives 120.
			int value = (int)(0.06 * theCurrentTime + 0.5);
			theMain.appSuspend(value);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		theGLView.onResume();

		// Resume the game
		if (theMain != null) {
			theCurrentTime = SystemClock.uptimeMillis()  - theStartTime;
			int value = (int)(0.06 * theCurrentTime + 0.5);
			theMain.appResume(value);
		}
	}

	/**
	 * Called from the render thread each time a surface is created. Unloading runs before the new
	 * context is installed, while theMyGL still holds the old one. Render prep then runs against
	 * the new one.
	 */
	protected void setGL(GL10 gl) {
		// If a GL context was already set, unload the existing graphics first
		if (theMain != null) {
			if (!((theMyGL == null) || (theMyGL.gl == null))) {
				theMain.mainUnload();
			}
		}
		if (theMyGL != null) {
			theMyGL.myGLSetGL(gl);
		}
		if (theRender != null) {
			theRender.renderPrep();
		}
	}
}
