/*
 * Drives a running game through a fake device, dealing with fixed seeds and playing as a player
 * does: drags and taps at cards' screen points, stock presses, keys, the wheel and two fingers,
 * plus undo and redo, the end of a game, options, sound, resizing, and pause or process restart.
 * Places follow the engine: 0 to 6 are tableau piles, 100 the stock, 101 the waste and 60 plus
 * suit the foundations. Most steps are followed by device frames so that animations finish before
 * the state is read.
 */
package app.engine;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.selvaria.klondikeplanet.fakeGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.platform.myApp;
import app.platform.tools.myPrefs;
import app.platform.tools.myTexture;
import app.tools.rectDef;

import java.util.Arrays;
import java.util.List;

//The running game, through the app as it starts: dealing, moves by touch, the stock, undo and
//redo, the end of a game, suspend and restore.
@RunWith(RobolectricTestRunner.class)
public class gameEngineTest {
	
	// a Klondike deal with a tableau top that can go on another tableau top
	private static byte[] findMove(table t)
	{
		// Only the seven tableau places are searched and the first pair found wins, so one deal
		// always yields the same move.
		for (int from = 0; from < 7; ++from)
		{
			for (int to = 0; to < 7; ++to)
			{
				byte a = t.top(from), b = t.top(to);
				// The result is {moving card, target card, source place, target place}; a red six
				// fits a black seven because 6 + 1 == 7 and the colours differ. Empty places give
				// NO_CARD and are skipped.
				if (from != to && a != cards.NO_CARD && b != cards.NO_CARD && t.rank(a) + 1 == t.rank(b) && t.red(a) != t.red(b)) return new byte[] { a, b, (byte) from, (byte) to };
			}
		}
		return null;
	}
	
	// deals Klondike from seed 1 on until it has a tableau move
	private static byte[] dealWithMove(table t)
	{
		byte[] move = null;
		// Each deal replaces the last, so the loop stops at the first seed with a tableau move;
		// 199 seeds without one fail at the assert below.
		for (int seed = 1; move == null && seed < 200; ++seed)
		{
			t.deal("Klondike", seed);
			move = findMove(t);
		}
		assertNotNull(move);
		return move;
	}
	
	// every card's place and face
	private static String layout(table t)
	{
		StringBuilder text = new StringBuilder();
		// One place number and a + or - per card, in card index order, so two strings match only
		// when every card has the same place and face.
		for (byte card = 0; card < t.cards().cardsGetNumCardsUsed(); ++card) text.append(t.cards().cardsGetCardPlace(card)).append(t.faceUp(card) ? '+' : '-');
		return text.toString();
	}
	
	private static int stat(table t, String name, int stat)
	{
		// Stats are read by long index; these tests use 0 for games played and 1 for games won.
		return t.games().listGetGameRawStat(t.games().listGetLongIndexFromName(name), true, stat, false);
	}
	
	@Test
	public void startRunsToTheSplashScreen()
	{
		table t = new table();
		assertTrue(RuntimeEnvironment.getApplication() instanceof myApp);
		assertTrue(t.main.mainIsDoneInit());
		assertTrue(t.main.mainIsInSplash());
		assertTrue(t.device.drawCalls > 0);
		
		// a driver that takes no texture over 1024 gets the 2048 wide card atlas at 1024
		fakeGL.maxTextureSize = 1024;
		try
		{
			myTexture atlas = (myTexture) table.get(table.get(new table().tools(), "toolTexCards"), "texture");
			assertEquals(1024, atlas.textureGetWidth(false));
		}
		finally { fakeGL.maxTextureSize = 4096; }
	}
	
	@Test
	public void aTapOnTheGlobeDealsTheGame()
	{
		table t = new table();
		// The point 640,300 on the 1280 by 720 screen is where the tests start play from the
		// splash.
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
			// Any other tableau top whose rank is not one above the moving card's refuses it,
			// whatever its colour.
			if (p != move[2] && b != cards.NO_CARD && t.rank(b) != t.rank(move[0]) + 1) { wrong = b; wrongPlace = p; break; }
		}
		assertTrue(wrongPlace >= 0);
		t.drag(move[0], wrong);
		assertEquals(move[2], t.cards().cardsGetCardPlace(move[0]));
		// A nonzero undo status shows that the refused drop recorded no move; after the legal drop
		// below it turns 0.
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
		// 24 is 52 minus the 28 cards dealt to seven piles of 1 to 7.
		assertEquals(24, stock);
		t.tap(t.top(100));
		t.device.frames(60);
		assertEquals(stock - 1, t.pile(100).size());
		assertEquals(1, t.pile(101).size());
		for (int ii = 1; ii < stock; ++ii) { t.main.mainKeyDown(engine.SYSTEM_KEY_SPACE, ' ', false); t.device.frames(30); }
		assertEquals(0, t.pile(100).size());
		int waste = t.pile(101).size();
		// A press on the empty stock turns the whole waste back into it, so the stock regains
		// exactly the waste's count.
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
		// The lists compare in order, so the same seed must give the same order of stock cards.
		assertNotEquals(first, t.pile(100));
		t.deal("Klondike", 42);
		assertEquals(first, t.pile(100));
	}
	
	@Test
	public void aTapMovesACardToItsBestPlace()
	{
		table t = new table();
		byte[] move = dealWithMove(t);
		t.tap(move[0]);
		List<Byte> pile = t.pile(t.cards().cardsGetCardPlace(move[0]));
		// The engine may pick a pile other than move[3], so the test checks the rule instead: the
		// card below is one rank higher and of the other colour.
		assertNotEquals(move[2], t.cards().cardsGetCardPlace(move[0]));
		byte under = pile.get(pile.indexOf(move[0]) - 1);
		assertEquals(t.rank(move[0]) + 1, t.rank(under));
		assertNotEquals(t.red(move[0]), t.red(under));
	}
	
	@Test
	public void undoTakesAMoveBackAndRedoDoesItAgain()
	{
		table t = new table();
		byte[] move = dealWithMove(t);
		t.drag(move[0], move[1]);
		t.tap(t.top(100));
		assertEquals(23, t.pile(100).size());
		// 769 takes back only the last move, the stock draw, leaving the card move in place; 771
		// replays it.
		t.command(769);
		t.device.frames(40);
		assertEquals(24, t.pile(100).size());
		assertEquals(move[3], t.cards().cardsGetCardPlace(move[0]));
		t.command(771);
		t.device.frames(40);
		assertEquals(23, t.pile(100).size());
		
		// 770 takes back both moves, after which undo status 2 shows nothing left; 772 replays
		// both and leaves redo at 2.
		t.command(770);
		t.device.frames(40);
		assertEquals(move[2], t.cards().cardsGetCardPlace(move[0]));
		assertEquals(24, t.pile(100).size());
		assertEquals(2, t.main.mainCommandStatus(769));
		t.command(772);
		t.device.frames(40);
		assertEquals(move[3], t.cards().cardsGetCardPlace(move[0]));
		assertEquals(23, t.pile(100).size());
		assertEquals(2, t.main.mainCommandStatus(771));
	}
	
	@Test
	public void theEndOfAGameIsReportedOnceAndItsStatisticsAreSaved()
	{
		table t = new table();
		t.deal("Klondike", 5);
		int played = stat(t, "Klondike", 0), won = stat(t, "Klondike", 1);
		// won: every card on a foundation, kings on top
		cards c = t.cards();
		// Ranks go ace first and each card is moved to the deck's end, so each foundation holds
		// ace to king from the bottom up, as a finished game has it.
		for (int rank = 1; rank <= 13; ++rank)
		{
			for (byte card = 0; card < 52; ++card)
			{
				if (t.rank(card) != rank) continue;
				c.cardsSetCardPlace((byte) (60 + c.cardsIndexToSuit(card)), card);
				c.cardsSetCardFaceDir(true, card, 0);
				c.cardsMoveCardInDeck(c.cardsCardToDeckIndex(card), (byte) 52);
			}
		}
		// The frames let the engine see the win; the toolbar then reports bit 4 and both counts
		// rise by one.
		t.device.frames(120);
		assertTrue(t.main.mainIsInSplash());
		assertTrue((t.tools().getStatus() & 4) != 0);
		assertEquals(played + 1, stat(t, "Klondike", 0));
		assertEquals(won + 1, stat(t, "Klondike", 1));
		
		// lost: once Gargantua's one redeal is used the game asks to give up
		t.deal("Gargantua", 5);
		assertFalse(t.main.mainIsInSplash());
		// At most 200 presses, stopping once toolbar status bit 1 shows the question.
		for (int ii = 0; ii < 200 && (t.tools().getStatus() & 1) == 0; ++ii) { t.main.mainKeyDown(engine.SYSTEM_KEY_SPACE, ' ', false); t.device.frames(10); }
		assertTrue((t.tools().getStatus() & 1) != 0);
		t.answer(true);
		t.device.frames(120);
		assertTrue(t.main.mainIsInSplash());
		assertTrue((t.tools().getStatus() & 4) != 0);
		// Each test starts a new app, so Gargantua's counts begin at zero and one lost game gives
		// 1 played and 0 won.
		assertEquals(1, stat(t, "Gargantua", 0));
		assertEquals(0, stat(t, "Gargantua", 1));
		
		// The counts are read again after a process restart, so they must come from saved storage.
		t = t.restarted();
		assertTrue(t.main.mainIsInSplash());
		assertEquals(played + 1, stat(t, "Klondike", 0));
		assertEquals(won + 1, stat(t, "Klondike", 1));
		assertEquals(1, stat(t, "Gargantua", 0));
	}
	
	@Test
	public void optionsChangePlayAndSurviveARestart()
	{
		table t = new table();
		// Klondike 5 has an ace and a two for the foundations, the ace over a face-down card
		t.command(1027);
		t.deal("Klondike", 5);
		t.device.frames(300);
		assertEquals(0, t.main.mainCommandStatus(1027));
		assertEquals(4, t.cards().cardsGetCardPlace((byte) 26));
		t.command(1027);
		t.device.frames(300);
		// Turned on again, the option sends card 26 to a foundation and turns card 35, which it
		// covered, face up.
		assertTrue(t.cards().cardsGetCardPlace((byte) 26) >= 60);
		assertTrue(t.faceUp((byte) 35));
		
		t.command(1031);
		t.deal("Klondike", 5);
		t.device.frames(300);
		assertTrue(t.cards().cardsGetCardPlace((byte) 26) >= 60);
		// With 1031 now off, card 26 still moves up but card 35 stays face down.
		assertFalse(t.faceUp((byte) 35));
		t.command(1032);
		t.command(1034);
		
		t = t.restarted();
		// After the restart the four options hold the values the test left: 1027 on, 1031 off,
		// 1032 and 1034 on.
		assertEquals(1, t.main.mainCommandStatus(1027));
		assertEquals(0, t.main.mainCommandStatus(1031));
		assertEquals(1, t.main.mainCommandStatus(1032));
		assertEquals(1, t.main.mainCommandStatus(1034));
	}
	
	@Test
	public void aMovePlaysItsSoundUnlessMuted()
	{
		table t = new table();
		byte[] move = dealWithMove(t);
		// The array is cloned because the engine writes into it in place, so comparing against the
		// live array would always match.
		int[] played = ((int[]) table.get(t.main, "mainSoundTime")).clone();
		t.drag(move[0], move[1]);
		assertFalse(Arrays.equals(played, (int[]) table.get(t.main, "mainSoundTime")));
		t.command(769);
		t.device.frames(40);
		// With 1034 on, the drag below still moves the card but leaves every sound time unchanged.
		t.command(1034);
		played = ((int[]) table.get(t.main, "mainSoundTime")).clone();
		t.drag(move[0], move[1]);
		assertEquals(move[3], t.cards().cardsGetCardPlace(move[0]));
		assertArrayEquals(played, (int[]) table.get(t.main, "mainSoundTime"));
	}
	
	@Test
	public void suspendAndRestartKeepTheGameInProgress()
	{
		table t = new table();
		t.deal("Klondike", 9);
		t.tap(t.top(100));
		String cardsLaid = layout(t);
		t.device.pauseAndResume();
		assertFalse(t.main.mainIsInSplash());
		// A pause and resume keeps each card's place and face, and so does the process restart
		// below, which also restores the game dealt.
		assertEquals(cardsLaid, layout(t));
		
		t = t.restarted();
		assertFalse(t.main.mainIsInSplash());
		assertEquals(t.games().listGetLongIndexFromName("Klondike"), t.game().gameGetGameLongIndex());
		assertEquals(cardsLaid, layout(t));
	}
	
	@Test
	public void aNewScreenSizeLaysOutBarAndTableAgain()
	{
		table t = new table();
		t.deal("Klondike", 7);
		byte card = t.top(6);
		int[] before = t.screen(card);
		// On a 720 by 1280 portrait screen the bar spans the full width at the bottom and the
		// table view ends where the bar starts.
		t.device.resize(720, 1280);
		t.device.frames(2);
		rectDef bar = (rectDef) table.get(t.tools(), "toolBar");
		rectDef view = (rectDef) table.get(t.game(), "gameView");
		assertEquals(720, bar.right);
		assertEquals(1280, bar.bottom);
		assertEquals(bar.top, view.bottom);
		assertEquals(720, view.right);
		int[] after = t.screen(card);
		assertFalse(Arrays.equals(before, after));
		// The card's point must fall inside the table view, left of 720 and above the bar.
		assertTrue(after[0] > 0 && after[0] < 720 && after[1] > 0 && after[1] < bar.top);
	}
	
	@Test
	public void aSecondFingerRevealsWhileHeld()
	{
		table t = new table();
		t.deal("Klondike", 7);
		byte card = t.top(3);
		int[] at = t.screen(card);
		// A first finger goes down away from the cards, then a second lands on the card; the
		// reveal lasts only while the second is held.
		t.device.touch(MotionEvent.ACTION_DOWN, 5, 5);
		t.device.second(true, 5, 5, at[0], at[1]);
		t.device.frames(2);
		assertEquals(card, table.get(t.cards(), "cardsRevealIndex"));
		t.device.second(false, 5, 5, at[0], at[1]);
		t.device.frames(2);
		assertEquals(cards.NO_CARD, table.get(t.cards(), "cardsRevealIndex"));
		t.device.touch(MotionEvent.ACTION_UP, 5, 5);
	}
	
	@Test
	public void keysAndTheWheelPlayAsTouchesDo()
	{
		table t = new table();
		byte[] move = dealWithMove(t);
		t.drag(move[0], move[1]);
		// Left undoes the drag, Right redoes it, and Enter draws one card from the stock.
		t.main.mainKeyDown(engine.SYSTEM_KEY_LEFT, (char) 0, false);
		t.device.frames(40);
		assertEquals(move[2], t.cards().cardsGetCardPlace(move[0]));
		t.main.mainKeyDown(engine.SYSTEM_KEY_RIGHT, (char) 0, false);
		t.device.frames(40);
		assertEquals(move[3], t.cards().cardsGetCardPlace(move[0]));
		int stock = t.pile(100).size();
		t.main.mainKeyDown(engine.SYSTEM_KEY_ENTER, '\r', false);
		t.device.frames(40);
		assertEquals(stock - 1, t.pile(100).size());
		
		int[] before = t.screen(t.top(6));
		// A wheel step scrolls the table, so the same card lands at another screen point.
		t.main.mainWheelMoved(3, 0, 0, false);
		t.device.frames(2);
		assertFalse(Arrays.equals(before, t.screen(t.top(6))));
	}
	
	@Test
	public void volumeStoreLinksAndCommandStatusWorkWhenCalled()
	{
		table t = new table();
		// Before any deal, status 2 for 515 and 769 shows both as unusable on the splash.
		assertEquals(2, t.main.mainCommandStatus(515));
		assertEquals(2, t.main.mainCommandStatus(769));
		byte[] move = dealWithMove(t);
		int klondike = 2049 + t.games().listGetLongIndexFromName("Klondike");
		assertEquals(0, t.main.mainCommandStatus(515));
		assertEquals(1, t.main.mainCommandStatus(klondike) & 1);
		assertEquals(0, t.main.mainCommandStatus(klondike + 1) & 1);
		
		t.main.mainSetVolume(0.25f, true, false, true);
		// The call with false sets another volume, so the one read back stays 0.25, saved as 2500,
		// that is 0.25 times 10000.
		t.main.mainSetVolume(0.9f, false, false, true);
		assertEquals(0.25f, t.main.mainGetVolume(true), 0.0f);
		assertEquals(2500, ((myPrefs) table.get(t.main, "mainPrefs")).readInt32("volume effects", 0));
		
		t.main.launchURL("https://play.google.com/store/apps/details?id=app.example");
		Intent sent = shadowOf(t.device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		// A store web link is opened as a market link.
		assertEquals("market://details?id=app.example", sent.getDataString());
		// a device with no store app: nothing starts and the app goes on
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		t.main.launchURL("https://play.google.com/store/apps/details?id=app.example");
		assertNull(shadowOf(t.device.activity).getNextStartedActivity());
	}
}
