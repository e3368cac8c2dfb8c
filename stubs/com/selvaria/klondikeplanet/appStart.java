package com.selvaria.klondikeplanet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.engine.engine;
import app.engine.gameList;

//****************
//*** appStart ***
//****************
//The start command (see README): runs the app under Robolectric on fakeDevice, then replays the
//steps given in -Dsteps ("tap:X,Y" or "drag:X1,Y1,X2,Y2", screen points, space separated) and
//prints a line per step with what the engine reports. -Dsize=WxH sets the screen (1280x720).
@RunWith(RobolectricTestRunner.class)
public class appStart {
	@Test
	public void start()
	{
		String[] size = System.getProperty("size", "1280x720").split("x");
		fakeDevice device = new fakeDevice(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		report(device, "start");
		for (String step : System.getProperty("steps", "").trim().split("\\s+"))
		{
			if (step.isEmpty()) continue;
			String[] parts = step.split(":");
			String[] value = parts[1].split(",");
			int[] v = new int[value.length];
			for (int ii = 0; ii < v.length; ++ii) v[ii] = Integer.parseInt(value[ii].trim());
			if (parts[0].equals("tap")) device.tap(v[0], v[1]);
			else if (parts[0].equals("drag")) device.drag(v[0], v[1], v[2], v[3]);
			else throw new IllegalArgumentException("unknown step " + step);
			report(device, step);
		}
	}
	
	private static void report(fakeDevice device, String step)
	{
		engine main = device.main();
		gameList games = main.procGetTheGames();
		String name = "-";
		for (int ii = 0; ii < games.listGetNumberOfGames(true); ++ii)
		{
			if ((main.mainCommandStatus(2049 + ii) & 1) != 0) name = games.listGetName(ii, true, false);
		}
		System.out.println("[app] " + step + ": " + (main.mainIsInSplash() ? "splash" : "playing") + ", game " + name
			+ ", undo " + ((main.mainCommandStatus(769) & 2) == 0 ? "on" : "off") + ", draw calls " + device.drawCalls);
	}
}
