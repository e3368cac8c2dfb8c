package app.engine;

import com.selvaria.klondikeplanet.fakeDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//*************
//*** table ***
//*************
//Test helper: reaches the running game's parts as the app joined them, and finds cards on screen.
class table {
	final fakeDevice device;
	final engine main;
	
	table()
	{
		this(1280, 720);
	}
	
	table(int width, int height)
	{
		device = new fakeDevice(width, height);
		main = device.main();
	}
	
	static Object get(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}
	
	gameEngine game() { return (gameEngine) get(main, "mainGameInstance"); }
	cards cards() { return (cards) get(game(), "gameCards"); }
	toolbar tools() { return (toolbar) get(main, "mainToolbar"); }
	gameList games() { return main.procGetTheGames(); }
	
	// deals the named game with a fixed seed, through the command a chooser row sends
	void deal(String name, int seed)
	{
		int index = games().listGetLongIndexFromName(name);
		game().gameSetDefaultSeed(seed);
		command(2049 + index);
		if (tools().isUsingTheScreen() || (tools().getStatus() & 1) != 0) answer(true);
		device.frames(60);
	}
	
	void command(int cmd)
	{
		main.mainCommandProcess(cmd);
		device.frames(2);
	}
	
	// answers the open box (OK or Cancel) as a key press does
	void answer(boolean ok)
	{
		main.mainKeyDown(ok ? engine.SYSTEM_KEY_ENTER : engine.SYSTEM_KEY_ESCAPE, ok ? '\r' : (char) 27, false);
		device.frames(2);
	}
	
	// the cards on a place, bottom first
	List<Byte> pile(int place)
	{
		List<Byte> list = new ArrayList<Byte>();
		cards c = cards();
		for (int deck = 0; deck < c.cardsGetNumCardsUsed(); ++deck)
		{
			byte card = c.cardsDeckToCardIndex((byte) deck);
			if (c.cardsGetCardPlace(card) == place) list.add(card);
		}
		return list;
	}
	
	byte top(int place)
	{
		List<Byte> list = pile(place);
		return list.isEmpty() ? cards.NO_CARD : list.get(list.size() - 1);
	}
	
	// the screen point at the middle of a card
	int[] screen(byte card)
	{
		int[] pos = new int[2];
		int[] size = new int[2];
		cards().cardsGetCardPosition(pos, card, 1);
		cards().cardsGetCardSize(size);
		double[] point = { pos[0] + size[0] / 2.0, pos[1] + size[1] / 4.0, 70.0 };
		cards().cards3DPointTo2D(point);
		return new int[] { (int) point[0], (int) point[1] };
	}
	
	void tap(byte card)
	{
		int[] at = screen(card);
		device.tap(at[0], at[1]);
	}
	
	void drag(byte card, byte onto)
	{
		int[] from = screen(card);
		int[] to = screen(onto);
		device.drag(from[0], from[1], to[0], to[1] + 20);
	}
	
	int rank(byte card) { return cards().cardsIndexToRank(card); }
	boolean red(byte card) { int suit = cards().cardsIndexToSuit(card); return suit == 0 || suit == 2; }
	boolean faceUp(byte card) { return cards().cardsGetCardFaceDir(card); }
	
	// the same device after its process ended and the app started again
	table restarted()
	{
		device.restart();
		return new table(device);
	}
	
	private table(fakeDevice device)
	{
		this.device = device;
		main = device.main();
	}
}
