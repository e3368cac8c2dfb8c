package app.engine;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.platform.myApp;

import java.util.List;

//The running game, through the app as it starts: dealing, moves by touch, the stock, undo and
//redo, the end of a game, suspend and restore.
@RunWith(RobolectricTestRunner.class)
public class gameEngineTest {
	
	// a Klondike deal with a tableau top that can go on another tableau top
	private static byte[] findMove(table t)
	{
		for (int from = 0; from < 7; ++from)
		{
			for (int to = 0; to < 7; ++to)
			{
				byte a = t.top(from), b = t.top(to);
				if (from != to && a != cards.NO_CARD && b != cards.NO_CARD && t.rank(a) + 1 == t.rank(b) && t.red(a) != t.red(b)) return new byte[] { a, b, (byte) from, (byte) to };
			}
		}
		return null;
	}
	
	@Test
	public void startRunsToTheSplashScreen()
	{
		table t = new table();
		assertTrue(RuntimeEnvironment.getApplication() instanceof myApp);
		assertTrue(t.main.mainIsDoneInit());
		assertTrue(t.main.mainIsInSplash());
		assertTrue(t.device.drawCalls > 0);
	}
	
	@Test
	public void aTapOnTheGlobeDealsTheGame()
	{
		table t = new table();
		t.device.tap(640, 300);
		assertFalse(t.main.mainIsInSplash());
		assertEquals(52, t.cards().cardsGetNumCardsUsed());
		assertTrue(t.pile(100).size() > 0 || t.pile(0).size() > 0);
	}
	
	@Test
	public void aLegalDropMovesTheCardsAndAnIllegalOneSendsThemBack()
	{
		table t = new table();
		byte[] move = null;
		for (int seed = 1; move == null && seed < 200; ++seed)
		{
			t.deal("Klondike", seed);
			move = findMove(t);
		}
		assertNotNull(move);
		// illegal: the card onto a pile of its own colour or wrong rank
		byte wrong = cards.NO_CARD;
		int wrongPlace = -1;
		for (int p = 0; p < 7; ++p)
		{
			byte b = t.top(p);
			if (p != move[2] && b != cards.NO_CARD && t.rank(b) != t.rank(move[0]) + 1) { wrong = b; wrongPlace = p; break; }
		}
		assertTrue(wrongPlace >= 0);
		t.drag(move[0], wrong);
		assertEquals(move[2], t.cards().cardsGetCardPlace(move[0]));
		assertFalse(t.main.mainCommandStatus(769) == 0);
		
		t.drag(move[0], move[1]);
		assertEquals(move[3], t.cards().cardsGetCardPlace(move[0]));
		assertEquals(0, t.main.mainCommandStatus(769));
	}
	
	@Test
	public void theStockDealsAndRedeals()
	{
		table t = new table();
		t.deal("Klondike", 7);
		int stock = t.pile(100).size();
		assertEquals(24, stock);
		t.tap(t.top(100));
		t.device.frames(60);
		assertEquals(stock - 1, t.pile(100).size());
		assertEquals(1, t.pile(101).size());
		for (int ii = 1; ii < stock; ++ii) { t.main.mainKeyDown(engine.SYSTEM_KEY_SPACE, ' ', false); t.device.frames(30); }
		assertEquals(0, t.pile(100).size());
		int waste = t.pile(101).size();
		t.main.mainKeyDown(engine.SYSTEM_KEY_SPACE, ' ', false);
		t.device.frames(60);
		assertEquals(waste, t.pile(100).size());
		assertEquals(0, t.pile(101).size());
	}
	
	@Test
	public void oneSeedDealsTheSameGame()
	{
		table t = new table();
		t.deal("Klondike", 42);
		List<Byte> first = t.pile(100);
		t.deal("Klondike", 43);
		assertNotEquals(first, t.pile(100));
		t.deal("Klondike", 42);
		assertEquals(first, t.pile(100));
	}
}
