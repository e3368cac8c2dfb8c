/*
 * Taps the toolbar UI at the screen points the toolbar itself computed, reading its fields by
 * reflection, and checks what each tap does to pages, boxes, strings and the game. Helpers locate
 * a bar button, a page row by the command it sends, or a box button, and report which box or page
 * is open, with box 0 meaning none. Each test starts a fresh app, so counts and options begin at
 * their defaults.
 */
package app.engine;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.games.rules;
import app.tools.language;
import app.tools.rectDef;

import java.util.Arrays;
import java.util.List;

//*******************
//*** toolbarTest ***
//*******************
//The touch UI, through the app as it joins it: the bar's buttons, the chooser, the rules page, the
//menu's rows (options, end game, statistics, about, languages, quit), boxes, a game's alert and
//the results box, all tapped through the view.
@RunWith(RobolectricTestRunner.class)
public class toolbarTest {
	
	// the middle of bar button n (New, Undo, Redo, Games, Rules, Menu)
	private static void tapBar(table t, int n)
	{
		// Buttons are indexed 0 to 5 in the order New, Undo, Redo, Games, Rules, Menu.
		rectDef r = ((rectDef []) table.get(t.tools(), "toolButton"))[n];
		t.device.tap(r.centerX(), r.centerY());
	}
	
	// the middle of the open page's row that sends cmd (as drawn)
	private static void tapRow(table t, int cmd)
	{
		toolbar tb = t.tools();
		int [] cmds = (int []) table.get(tb, "toolItemCmd");
		int [] ys = (int []) table.get(tb, "toolItemY");
		int [] hs = (int []) table.get(tb, "toolItemH");
		rectDef content = (rectDef) table.get(tb, "toolContent");
		int n = (Integer) table.get(tb, "toolNumItems");
		for (int ii = 0; ii < n; ++ii)
		{
			if (cmds[ii] == cmd)
			{
				// Row y is relative to the content's top and the page scroll is subtracted, so the
				// tap hits the row's middle even after scrolling; a command with no row fails the
				// test.
				t.device.tap(content.centerX(), content.top + ys[ii] + hs[ii] / 2 - (Integer) table.get(tb, "toolScroll"));
				return;
			}
		}
		fail("no row for " + cmd);
	}
	
	// OK or Cancel of the open box, as drawn
	private static void tapBox(table t, boolean ok)
	{
		rectDef r = (rectDef) table.get(t.tools(), ok ? "toolOk" : "toolCancel");
		t.device.tap(r.centerX(), r.centerY());
	}
	
	private static int box(table t) { return (Integer) table.get(t.tools(), "toolBox"); }
	private static int page(table t) { return (Integer) table.get(t.tools(), "toolUI"); }
	
	private static String[] items(table t)
	{
		int n = (Integer) table.get(t.tools(), "toolNumItems");
		String [] all = (String []) table.get(t.tools(), "toolItemText");
		// Only the first toolNumItems entries are live rows.
		return Arrays.copyOf(all, n);
	}
	
	private static int played(table t)
	{
		return (int) t.games().listGetGameStat(t.game().gameGetGameLongIndex(), true, gameList.GAME_STATS_NUM_PLAYED, t.tools().gameGetVegasScoring());
	}
	
	private static void play(table t)
	{
		// 640,300 is the point that starts play from the splash on the default 1280 by 720 screen.
		t.device.tap(640, 300);
		assertFalse(t.main.mainIsInSplash());
	}
	
	@Test
	public void newDealsAtOnceFromTheSplashAndAsksFirstWhileAGameIsInPlay()
	{
		table t = new table();
		tapBar(t, 0);
		assertFalse(t.main.mainIsInSplash());
		assertEquals(0, box(t));
		List<Byte> first = t.pile(100);
		
		tapBar(t, 0);
		// With a game in play, New opens box 2 instead of dealing; Cancel keeps the same stock.
		assertEquals(2, box(t));
		tapBox(t, false);
		assertEquals(0, box(t));
		assertEquals(first, t.pile(100));
		
		tapBar(t, 0);
		tapBox(t, true);
		t.device.frames(60);
		assertEquals(0, box(t));
		assertNotEquals(first, t.pile(100));
	}
	
	@Test
	public void undoAndRedoTapsReachTheGameAndGreyedOnesDoNothing()
	{
		table t = new table();
		t.deal("Klondike", 7);
		tapBar(t, 1);
		tapBar(t, 2);
		// With nothing to undo or redo, both taps do nothing: no button flash and the stock keeps
		// its 24 cards.
		assertEquals(0, table.get(t.tools(), "toolFlashTick"));
		assertEquals(24, t.pile(100).size());
		
		t.tap(t.top(100));
		t.device.frames(60);
		assertEquals(23, t.pile(100).size());
		tapBar(t, 1);
		t.device.frames(60);
		assertEquals(24, t.pile(100).size());
		tapBar(t, 2);
		t.device.frames(60);
		assertEquals(23, t.pile(100).size());
		
		// with a page open, Undo is back: it closes the page and leaves the game
		tapBar(t, 4);
		assertTrue(t.tools().isUsingTheScreen());
		tapBar(t, 1);
		assertFalse(t.tools().isUsingTheScreen());
		assertEquals(23, t.pile(100).size());
	}
	
	@Test
	public void theChooserListsTheGamesAndARowDealsThatGame()
	{
		table t = new table();
		play(t);
		tapBar(t, 3);
		assertEquals(2, page(t));
		assertTrue(t.tools().toolHideGame);
		String [] rows = items(t);
		assertEquals(13, rows.length);
		for (int ii = 0; ii < 13; ++ii) assertEquals(t.games().listGetName(ii, false, false), rows[ii]);
		int pick = t.games().listGetLongIndexFromName(rows[2]);
		// Bit 1 is clear, so the picked row is not the game in play, and choosing it asks for
		// confirmation first.
		assertEquals(0, t.main.mainCommandStatus(2049 + pick) & 1);
		
		tapRow(t, 2049 + pick);
		tapBox(t, true);
		t.device.frames(60);
		assertFalse(t.tools().isUsingTheScreen());
		assertEquals(1, t.main.mainCommandStatus(2049 + pick) & 1);
		assertEquals(pick, t.game().gameGetGameLongIndex());
	}
	
	@Test
	public void theRulesPageShowsTheCurrentGamesRules()
	{
		table t = new table();
		t.deal("Klondike Territory", 3);
		tapBar(t, 4);
		assertEquals(3, page(t));
		int idx = t.game().gameGetGameLongIndex();
		String text = rules.newRulesForGameDef(t.games().listGetGameData(idx, true));
		assertTrue(text.length() > 40);
		// Rows are the rules split at line breaks, so \r\n and lone \r become \n before comparing.
		assertEquals(text.replace("\r\n", "\n").replace('\r', '\n'), String.join("\n", items(t)));
		assertEquals(t.games().listGetName(idx, true, true), table.get(t.tools(), "toolTitle"));
		
		rectDef close = (rectDef) table.get(t.tools(), "toolClose");
		t.device.tap(close.centerX(), close.centerY());
		assertFalse(t.tools().isUsingTheScreen());
	}
	
	@Test
	public void anOptionFromTheMenuTogglesAndItsCheckFollows()
	{
		table t = new table();
		play(t);
		tapBar(t, 5);
		for (int cmd : new int[] { 1027, 1031, 1032, 1034 })
		{
			int before = t.main.mainCommandStatus(cmd);
			tapRow(t, cmd);
			int after = t.main.mainCommandStatus(cmd);
			// A greyed command, with bit 2 set, ignores the tap; any other flips bit 1, and a
			// second tap flips it back. The menu stays open throughout, on page 16.
			if ((before & 2) != 0) assertEquals(before, after);
			else assertEquals(before ^ 1, after);
			tapRow(t, cmd);
			assertEquals(before, t.main.mainCommandStatus(cmd));
		}
		assertEquals(16, page(t));
	}
	
	@Test
	public void endGameAsksAndOnlyOkEndsItCountingItPlayed()
	{
		table t = new table();
		play(t);
		int count = played(t);
		tapBar(t, 5);
		tapRow(t, 515);
		// End game opens box 1; only OK ends the game and adds one to the played count.
		assertEquals(1, box(t));
		tapBox(t, false);
		assertFalse(t.main.mainIsInSplash());
		assertEquals(count, played(t));
		
		t.command(515);
		tapBox(t, true);
		assertTrue(t.main.mainIsInSplash());
		assertEquals(count + 1, played(t));
	}
	
	@Test
	public void statisticsShowAndClearAsksThenClears()
	{
		table t = new table();
		play(t);
		t.command(515);
		// The first OK ends the game and the second closes the box that follows.
		t.answer(true);
		t.answer(true);
		assertEquals(1, played(t));
		tapBar(t, 5);
		tapRow(t, 776);
		assertEquals(5, page(t));
		assertEquals("Played: 1", items(t)[0]);
		
		// Row -2 asks through box 3 before clearing the statistics; Cancel keeps the count.
		tapRow(t, -2);
		assertEquals(3, box(t));
		tapBox(t, false);
		assertEquals(1, played(t));
		tapRow(t, -2);
		tapBox(t, true);
		assertEquals(0, played(t));
		assertEquals("Played: 0", items(t)[0]);
	}
	
	@Test
	public void aboutShowsTheVersionAndCopyright()
	{
		table t = new table();
		tapBar(t, 5);
		tapRow(t, 513);
		assertEquals(11, page(t));
		String text = String.join("\n", items(t));
		assertTrue(text.contains(appDef.version));
		assertTrue(text.contains(appStrings.getString(appStrings.APP_STR_COPYRIGHT)));
	}
	
	// presses the stock (space) until the game asks something
	private static void pressStockUntilAsked(table t)
	{
		// At most 40 stock presses, stopping once the game raises an alert.
		for (int ii = 0; ii < 40 && table.get(t.tools(), "toolAlertMsg") == null; ++ii) { t.main.mainKeyDown(engine.SYSTEM_KEY_SPACE, ' ', false); t.device.frames(30); }
		assertNotNull(table.get(t.tools(), "toolAlertMsg"));
	}
	
	@Test
	public void aGamesAlertIsAnsweredAndTheGameHearsItOnce()
	{
		// Whitehead has no redeal: the empty stock asks to end the game; OK counts a redeal down
		table t = new table();
		t.deal("Whitehead", 1);
		Object module = table.get(t.game(), "gameModule");
		pressStockUntilAsked(t);
		int redeals = (Integer) table.get(module, "gameNumRedeals");
		tapBox(t, false);
		assertNull(table.get(t.tools(), "toolAlertMsg"));
		assertFalse((Boolean) table.get(t.main, "mainAlertIsOpen"));
		// Cancel closes the alert without the game acting on it, so the redeal count stays and
		// play goes on.
		assertEquals(redeals, table.get(module, "gameNumRedeals"));
		assertFalse(t.main.mainIsInSplash());
		
		pressStockUntilAsked(t);
		tapBox(t, true);
		t.device.frames(60);
		assertEquals(redeals - 1, table.get(module, "gameNumRedeals"));
		// OK reaches the game once, lowering its redeal count by one and returning to the splash
		// with result -1.
		assertEquals(-1, t.tools().alertGetResult());
		assertTrue(t.main.mainIsInSplash());
	}
	
	@Test
	public void theResultsBoxAppearsAtTheEndOfAGameAndClosingItCallsBack()
	{
		table t = new table();
		play(t);
		// Aborting with true counts the game as won and opens the results box, box 4; OK closes it
		// and clears mainGameResultsOn.
		t.main.mainAbortGame(true);
		t.device.frames(2);
		assertEquals(4, box(t));
		assertTrue((Boolean) table.get(t.tools(), "toolResultsWon"));
		assertEquals(1, (int) t.games().listGetGameStat(t.game().gameGetGameLongIndex(), true, gameList.GAME_STATS_NUM_WON, false));
		assertTrue((Boolean) table.get(t.main, "mainGameResultsOn"));
		tapBox(t, true);
		assertEquals(0, box(t));
		assertFalse((Boolean) table.get(t.main, "mainGameResultsOn"));
	}
	
	@Test
	public void quitFinishesTheActivity()
	{
		table t = new table();
		tapBar(t, 5);
		tapRow(t, 522);
		// Row 522 quits by finishing the activity.
		assertTrue(t.device.activity.isFinishing());
	}
	
	@Test
	public void aLanguageRowReloadsTheStrings()
	{
		table t = new table();
		tapBar(t, 5);
		String en = appStrings.getString(appStrings.APP_STR_ALERT_END_GAME);
		String row = items(t)[0];
		// The first menu row's text follows the language, and switching back restores both strings
		// exactly.
		tapRow(t, 1793 + language.LANG_FRENCH);
		assertEquals(language.LANG_FRENCH, language.getActiveLanguage());
		assertNotEquals(en, appStrings.getString(appStrings.APP_STR_ALERT_END_GAME));
		assertNotEquals(row, items(t)[0]);
		tapRow(t, 1793 + language.LANG_ENGLISH);
		assertEquals(en, appStrings.getString(appStrings.APP_STR_ALERT_END_GAME));
		assertEquals(row, items(t)[0]);
	}
}
