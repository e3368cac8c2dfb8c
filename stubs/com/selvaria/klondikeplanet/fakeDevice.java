package com.selvaria.klondikeplanet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.engine.engine;
import app.platform.myApp;

import java.lang.reflect.Field;
import java.time.Duration;

//******************
//*** fakeDevice ***
//******************
//Stand-in for the device and its GL thread, which Robolectric does not run: it launches the app
//from its manifest, hands ClearGLSurfaceView's renderer a surface of the given size and the GL
//stand-in, draws frames with the clock moved on between them, and sends touches through the view.
public class fakeDevice {
	public ActivityController<FullscreenActivity> controller;
	public FullscreenActivity activity;
	public ClearGLSurfaceView view;
	public fakeGL gl = new fakeGL();
	public int drawCalls;
	private ClearRenderer renderer;
	private int width, height;
	private long downTime;
	
	public fakeDevice(int width, int height)
	{
		this.width = width;
		this.height = height;
		launch();
	}
	
	public engine main() { return activity.theMain; }
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	private void launch()
	{
		controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		activity = controller.get();
		view = (ClearGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		try
		{
			Field field = ClearGLSurfaceView.class.getDeclaredField("theRenderer");
			field.setAccessible(true);
			renderer = (ClearRenderer) field.get(view);
		}
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, width, height);
		// loading runs on the engine's own worker thread: keep drawing until it is done
		long until = System.currentTimeMillis() + 60000;
		while (!main().mainIsDoneInit())
		{
			if (System.currentTimeMillis() > until) throw new IllegalStateException("loading did not finish");
			frame();
			try { Thread.sleep(2); } catch (InterruptedException e) { }
		}
		frames(3);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	public void frame()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		gl.drawCalls = 0;
		renderer.onDrawFrame(gl.gl);
		drawCalls = gl.drawCalls;
	}
	
	public void frames(int count)
	{
		for (int ii = 0; ii < count; ++ii) frame();
	}
	
	public void resize(int newWidth, int newHeight)
	{
		width = newWidth;
		height = newHeight;
		renderer.onSurfaceChanged(gl.gl, width, height);
		frame();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}
	
	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(40);
	}
	
	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int ii = 1; ii <= 10; ++ii) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * ii / 10, y1 + (y2 - y1) * ii / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(40);
	}
	
	// a second finger goes down (down = true) or up at x2,y2 while the first stays at x1,y1
	public void second(boolean down, int x1, int y1, int x2, int y2)
	{
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = x1; coords[0].y = y1;
		coords[1].x = x2; coords[1].y = y2;
		int action = (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// leaving the app and coming back
	public void pauseAndResume()
	{
		controller.pause().stop();
		controller.restart().start().resume();
		frames(3);
	}
	
	// the process ends and the app starts again: its preferences and files stay
	public void restart()
	{
		controller.pause().stop().destroy();
		((myApp) activity.getApplication()).onCreate();
		launch();
	}
}
