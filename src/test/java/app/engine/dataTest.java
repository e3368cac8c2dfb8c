/*
 * Drives a fresh table to check the data the app ships: each listed game deals by its own
 * definition, each language gives full rules text, and the start picks the saved language over the
 * system one. NAMES holds the thirteen games in chooser order, so row r of the list must name
 * NAMES[r].
 */
package app.engine;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.games.gameDef;
import app.games.rules;
import app.tools.language;

import java.util.Locale;

//The data the app ships: the games file, the strings and rules in each language, and the
//language the start takes.
@RunWith(RobolectricTestRunner.class)
public class dataTest {
	private static final String[] NAMES = { "Agnes", "Agnes Sorel", "Batsford", "Double Klondike", "Gargantua", "Harp", "Klondike",
		"Klondike by Threes", "Klondike Territory", "Nine Across", "Northwest Territory", "Thumb and Pouch", "Whitehead" };
	
	@Test
	public void theGamesFileGivesThirteenGamesThatEachDealByTheirDefinition()
	{
		table t = new table();
		gameList games = t.games();
		assertEquals(13, games.listGetNumberOfGames(false));
		for (int row = 0; row < 13; ++row)
		{
			int index = games.listGetGameIndex(row, false, false, true);
			assertEquals(NAMES[row], games.listGetName(index, true, false));
			gameDef def = games.listGetGameData(index, true);
			t.deal(NAMES[row], 5);
			// Bit 1 of a game's command status is set once that game is the one dealt.
			assertEquals(1, t.main.mainCommandStatus(2049 + index) & 1);
			// A game of two decks must use 104 cards; the name leads the message so a failure
			// shows which game it was.
			assertEquals(NAMES[row], 52 * def.genGen_numDecks, t.cards().cardsGetNumCardsUsed());
			int piles = 0;
			// Tableau piles sit on places below 60 and foundations from 60 up, so the nonempty
			// places under 60 count the dealt piles.
			for (int p = 0; p < 60; ++p) if (!t.pile(p).isEmpty()) piles++;
			assertEquals(NAMES[row], def.tabGen_numPiles, piles);
		}
	}
	
	@Test
	public void everyGamesRulesAreWrittenWholeInEachLanguage()
	{
		table t = new table();
		String[] first = new String[2];
		for (int lang : new int[] { language.LANG_ENGLISH, language.LANG_FRENCH })
		{
			t.command(1793 + lang);
			// The first game's rules are kept per language so the two versions can be compared at
			// the end.
			first[lang == language.LANG_ENGLISH ? 0 : 1] = rules.newRulesForGameDef(t.games().listGetGameData(0, true));
			assertFalse(appStrings.getString(appStrings.APP_STR_COPYRIGHT).isEmpty());
			for (int row = 0; row < 13; ++row)
			{
				String text = rules.newRulesForGameDef(t.games().listGetGameData(t.games().listGetGameIndex(row, false, false, true), true));
				assertTrue(NAMES[row], text.length() > 100);
				// A null, a caret or a double space left in the text fails the test, and the
				// message shows the game and the whole text.
				assertFalse(NAMES[row] + ": " + text, text.contains("null") || text.contains("^") || text.contains("  "));
			}
		}
		assertNotEquals(first[0], first[1]);
	}
	
	@Test
	public void theStartTakesTheSavedLanguageElseTheSystems()
	{
		Locale.setDefault(Locale.FRANCE);
		table t = new table();
		assertEquals(language.LANG_FRENCH, language.getActiveLanguage());
		String french = appStrings.getString(appStrings.APP_STR_COPYRIGHT);
		t.command(1793 + language.LANG_ENGLISH);
		assertNotEquals(french, appStrings.getString(appStrings.APP_STR_COPYRIGHT));
		// a new process starts with the default language until the saved choice is read
		Locale.setDefault(Locale.FRANCE);
		language.setActiveLanguage(language.LANG_FRENCH);
		t.device.restart();
		assertEquals(language.LANG_ENGLISH, language.getActiveLanguage());
		// The default locale is process-wide, so it is put back for later tests.
		Locale.setDefault(Locale.US);
	}
}
