package app.engine;

import app.games.accordion;
import app.games.decade;
import app.games.fifteens;
import app.games.gameDef;
import app.games.leapfrog;
import app.games.maze;
import app.games.montana;
import app.games.monte;
import app.games.pyramid;
import app.games.tripeaks;
import app.platform.tools.myPrefs;

/**
 * Holds one record per game in parallel arrays indexed by the long-list position, and caches the
 * stats of one game and scoring mode at a time.
 */
public class gameList 
{
	// Pref key suffixes per stat index; 2 (lost) and 7 (average) are derived and never stored
	private static String[] gameStrPrefStats = 
	{
		" - num",
		" - won",
		"",
		" - streak best",
		" - streak cur",
		" - total",
		" - best",
		"",
		" - time best",
		" - time total",
		" - moves best",
		" - moves total",
	};

	/* ---------------------------------------------------- */

	/*
	 *	Accessor functions
	 *
	 */

	public static boolean listShowAllGames = false;
	public int listGetNumPlayableGames() 
	{
		// app 5 only unlocks 13 games unless all games are shown
		if (appDef.app == 5 && !listShowAllGames)
			return 13;
		return listNumGamesShort;
	}

	public boolean listGameIsPlayable(int i, boolean list3) 
	{
		int j, k;
		if (appDef.app != 5)
			return true;

		k = listGetGameIndex(i, list3, false, false);

		if (k < 0)
			return false;

		// The last 13 entries of the long list are always playable in app 5; any other entry is
		// playable only if it appears in listFreeGameIndexes.
		if (k >= listNumGamesLong - 13)
			return true;
		
		for (j = 0; j < 13; j++)
			if (k == listFreeGameIndexes[j])
				return true;

		return false;
	}

	public boolean listGetFavoritesOn() 
	{ 
		return listFavoritesOnly; 
	}

	public void listSetFavoritesOn (boolean isOn)
	{
		listFavoritesOnly = isOn;
		// In app 5 the favorites-only setting is not saved.
		if (appDef.app != 5)
		{
			listPrefs.writeBoolean("show favorites", listFavoritesOnly);
			listPrefs.flush();
		}
	}

	public boolean listGetIsFavorite (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return false;

		return (listGameFavorite[j]);
	}

	public void listSetIsFavorite (int i, boolean list3, boolean isFav)
	{
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return;
	
		// Writes and counts only on a real change, which keeps listNumFavorites equal to the
		// number of games marked favorite.
		if (listGameFavorite[j] != isFav)
		{
			listGameFavorite[j] = isFav;
			listPrefs.writeBoolean(listGameTitles[j] + " - favorite", isFav);
			listPrefs.flush();
			if (isFav)
				listNumFavorites++;
			else
				listNumFavorites--;
		}
	}

	public int listGetGameNumLayouts (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, true, true);
		if (j < 0)
			return 0;

		return listGameNumLayouts[j];
	}

	public int listGetGameLayout (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, true, true);
		if (j < 0)
			return 0;

		return listGameLayout[j];
	}

	public void listSetGameLayout (int i, boolean list3, int layout, boolean writePref)
	{
		int gameIndex = listGetGameIndex(i, list3, true, true);
		if (gameIndex < 0)
			return;
	
		// Clamps the layout into 0 .. numLayouts-1 before passing it to the game's engine.
		if (layout < 0)
			layout = 0;
		else if (layout >= listGameNumLayouts[gameIndex])
			layout = listGameNumLayouts[gameIndex] - 1;
		// dispatch on the game's engine id
		switch (listGameEngine[gameIndex])
		{
		case 0:
			if (listGames[gameIndex] != null)
				listGames[gameIndex].genGen_layout = layout;
			break;
		case 1:
			pyramid.pyramidSetLayout (layout);
			break;
		case 2:
		case 201:
			montana.montanaSetLayout (layout);
			break;
		case 3:
		case 301:
		case 302:
			decade.decadeSetLayout (layout);
			break;
		case 4:
		case 401:
			fifteens.fifteensSetLayout (layout);
			break;
		case 5:
			monte.monteSetLayout (layout);
			break;
		case 6:
			leapfrog.leapfrogSetLayout (layout);
			break;
		case 7:
			tripeaks.tripeaksSetLayout (layout);
			break;
		case 8:
		case 801:
			accordion.accordionSetLayout (layout);
			break;
		case 9:
			maze.mazeSetLayout (layout);
			break;
		default:
			if (listGames[gameIndex] != null)
				listGames[gameIndex].genGen_layout = layout;
			break;
		}
		// The chosen layout is remembered and saved only when writePref is set. Otherwise only the
		// engine sees the change.
		if (writePref)
		{
			listGameLayout[gameIndex] = layout;
			listPrefs.writeInt32 (listGameTitles[gameIndex] + " - layout", listGameLayout[gameIndex]);
			listPrefs.flush();
		}
	}

	public void listAddGameLayout (int i, int refType)
	{
		gameDef g = listGetGameData(i, true);
		// A game holds at most 4 layouts.
		if (g == null || g.genGen_numLayouts >= 4)
			return;
		g.addLayout (-1);
		listGameNumLayouts[i] = g.genGen_numLayouts;
		listGameLayout[i] = g.genGen_layout;
	}


	public void listSwapGameLayout (int i, int l1, int l2) 
	{
		gameDef g = listGetGameData(i, true);
		if (g == null)
			return;
		// Updates the selected layout before swapping, so the selection stays with the same layout
		// content. The cached count and layout are then re-read from the game.
		if (g.genGen_layout == l1)
			g.genGen_layout = l2;
		else if (g.genGen_layout == l2)
			g.genGen_layout = l1;
		if (listGameLayout[i] == l1)
			listGameLayout[i] = l2;
		else if (listGameLayout[i] == l2)
			listGameLayout[i] = l1;
		g.swapLayout (l1, l2);
		listGameNumLayouts[i] = g.genGen_numLayouts;
		listGameLayout[i] = g.genGen_layout;
	}

	public int listGetNumberOfGames(boolean list3)
	{
		if (list3)
			return listNumGamesLong;

		if (listFavoritesOnly)
			return listNumFavorites;

		// App 5 shows exactly 13 games when locked; once all games are shown, it lists the
		// remaining games without those 13 last entries.
		if (appDef.app == 5)
		{
			if (!listShowAllGames)
				return 13;

			return (listIncludeAliases ? listNumGamesLong : listNumGamesShort) - 13;
		}

		return (listIncludeAliases ? listNumGamesLong : listNumGamesShort);
	}

	public int listGetNumberOfFavorites()
	{
		return listNumFavorites;
	}

	public int listGetNumberOfParents()
	{
		return listNumParents;
	}

	public String listGetParentName(int i)
	{
		return listParentTitles[i];
	}

	public int listGetParent (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameParent[j];
	}

	public int listGetOwner (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameOwner[j];
	}

	private String listScratchStringName;

	public String listGetName(int i, boolean list3, boolean header, boolean showOwner)
	{
		int index = listGetGameIndex(i, list3, false, true);
		if (index < 0)
		{
			if (listScratchStringName == null)
				listScratchStringName = "";
			return listScratchStringName;
		}
		// The scratch string is reused across calls. It gets "Title (Owner)" only when the game
		// has a different owner and either the name is shared or a header is requested.
		if (listScratchStringName != null)
			listScratchStringName = null;
		if ((showOwner && listGameSharesName[index]) || header)
		{
			if (listGameOwner[index] >= 0 && listGameOwner[index] != index)
				listScratchStringName = listGameTitles[index] + " (" + listGameTitles[listGameOwner[index]] + ")";
		}
		if (listScratchStringName != null)
			return listScratchStringName;

		return listGameTitles[index];
	}

	public String listGetName(int i, boolean list3, boolean header)
	{
		return listGetName (i, list3, header, true);
	}

	public String listGetLocalizedName(int i, boolean list3, boolean header)
	{
		return listGetName (i, list3, header, true);
	}


	public int listGetLongIndexFromName(String s)
	{
		int i;

		if (s == null) 
			return -1;

		for (i = 0;i < listNumGamesLong; i++)
		{
			String t = listGetName(i, true, true);
			if (t == null)
				continue;
			if (s.contentEquals(t))
				return i;
		}

		// Searches display names first, which may include the owner suffix, and then plain titles.
		// A name that matches in both searches gives the first display-name match.
		for (i = 0;i < listNumGamesLong; i++)
			if (s.contentEquals(listGameTitles[i]))
				return i;

		return -1;
	}

	public int listGetEngine (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameEngine[j];
	}

	/**
	 * Max score is 52 per deck, and falls back to 52 when the game has no data.
	 */
	public int listGetMaxScore (int i, boolean list3)
	{
		int j = listGetGameIndex(i, list3, true, true);
		if (j < 0)
			return 0;

		if (listGames[j] != null)
			return listGames[j].genGen_numDecks * 52;
		else
			return 52;
	}

	public gameDef listGetGameData (int i, boolean longList)
	{
		int index = listGetGameIndex(i, longList, true, true);
		if (index < 0)
			return null;

		return listGames[index];
	}

	public String listGetGameInfo (int what, int i, boolean list3)
	{
		int index = listGetGameIndex(i, list3, true, true);
		if (index < 0)
			return null;
		if (what == 0)
			return listGameInfoComment[index];
		else if (what == 1)
			return listGameInfoAKA[index];
		else if (what == 2)
			return listGameInfoVarOf[index];
		else if (what == 3)
			return listGameInfoVarDif[index];
		else if (what == 4)
			return listGameInfoVars[index];
		else
			return null;
	}

	private int[] listFreeGameIndexes = new int[13];

	public String listGetLocalizedInfo (int what, int i, boolean list3, boolean fullName)
	{
		return listGetGameInfo (what, i, list3);
	}

	public void listClearGameStats (int i, boolean list3, boolean vegasStats)
	{
		int x;
		int statIndex = listGetGameIndex(i, list3, true, true);
		if (statIndex < 0)
			return;

		// Deletes the 10 stored keys and skips the derived slots 2 and 7, which have no key of
		// their own.
		for (x = 0; x < 12; x++)
		{
			if (x != 2 && x != 7)
			{
				if (vegasStats)
					listPrefs.deletePref (listGameTitles[statIndex] + " - vegas" + gameStrPrefStats[x], false);
				else
					listPrefs.deletePref (listGameTitles[statIndex] + gameStrPrefStats[x], false);
			}
			// Clears the cache only when it holds this game and mode, so a later read does not
			// return values that were just deleted.
			if (statIndex == listStatsGameIndex && vegasStats == listStatsVegas)
				listStatsValues[x] = 0;
		}
		listPrefs.flush();
	}

	/**
	 * Stats are cached for one game and one scoring mode at a time; asking for a different game or
	 * mode first reloads all stored values from prefs.
	 */
	public void listSetGameRawStat (int i, boolean list3, int stattype, int value, boolean vegas)	
	{
		int x;
		int statIndex = listGetGameIndex(i, list3, true, true);
		if (statIndex < 0)
			return;

		// On a reload, slot 2 becomes played minus won and slot 7 copies the total. For example,
		// 10 played and 4 won gives 6.
		if (statIndex != listStatsGameIndex || vegas != listStatsVegas)
		{
			// new game?
			for (x = 0; x < 12; x++)
			{
				if (x == 2 || x == 7)
					continue;
				if (vegas)
					listStatsValues[x] = listPrefs.readInt32 (listGameTitles[statIndex] + " - vegas" + gameStrPrefStats[x], 0);
				else
					listStatsValues[x] = listPrefs.readInt32 (listGameTitles[statIndex] + gameStrPrefStats[x], 0);
			}
			listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
			listStatsValues[7] = listStatsValues[5];
			listStatsGameIndex = statIndex;
			listStatsVegas = vegas;
		}
		if (listStatsValues[stattype] != value)
		{
			listStatsValues[stattype] = value;
			if (stattype == 5)
				listStatsValues[7] = listStatsValues[5];
			// Slots 2 and 7 are derived, so they change only in the cache. Writes here are not
			// flushed.
			if (stattype != 2 && stattype != 7)
			{
				if (vegas)
					listPrefs.writeInt32 (listGameTitles[statIndex] + " - vegas" + gameStrPrefStats[stattype], listStatsValues[stattype]);
				else
					listPrefs.writeInt32 (listGameTitles[statIndex] + gameStrPrefStats[stattype], listStatsValues[stattype]);
			}
		}
	}

	public int listGetGameRawStat (int i, boolean list3, int stattype, boolean vegas)
	{
		int x;
		int statIndex = listGetGameIndex(i, list3, true, true);
		if (statIndex < 0)
			return 0;

		if (statIndex != listStatsGameIndex || vegas != listStatsVegas)
		{
			// new game?
			for (x = 0; x < 12; x++)
			{
				if (x == 2 || x == 7)
					continue;
				if (vegas)
					listStatsValues[x] = listPrefs.readInt32 (listGameTitles[statIndex] + " - vegas" + gameStrPrefStats[x], 0);
				else
					listStatsValues[x] = listPrefs.readInt32 (listGameTitles[statIndex] + gameStrPrefStats[x], 0);
			}
			listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
			listStatsValues[7] = listStatsValues[5];
			listStatsGameIndex = statIndex;
			listStatsVegas = vegas;
		}
		return listStatsValues[stattype];
	}

	public double listGetGameStat (int i, boolean list3, int stattype, boolean vegas)
	{
		double v;

		if (stattype == 0)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 1)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 2)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 3)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 4)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 5)
		{
			// total score; vegas scoring charges the max score for every game played
			if (listGetGameRawStat(i, list3, 0, vegas) == 0)
				return 0.0;
			v = listGetGameRawStat(i, list3, stattype, vegas);
			// Vegas total: five times the raw total minus the max score for each game played. For
			// example, a raw total of 30 over 2 one-deck games gives 150 - 104 = 46.
			if (vegas)	
				v = (v * 5.0) - ((double)listGetMaxScore(i, list3) * listGetGameRawStat(i, list3, 0, vegas));
		}
		else if (stattype == 6)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
			// Vegas best subtracts one game's max score. For example, a raw best of 20 on one deck
			// gives 100 - 52 = 48.
			if (vegas && listGetGameRawStat(i, list3, 0, vegas) != 0)
				v = (v * 5.0) - (listGetMaxScore(i, list3));
		}
		else if (stattype == 7)
		{
			// average score per game played
			if (listGetGameRawStat(i, list3, 0, vegas) == 0)
				return 0.0;
			v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 0, vegas);
			if (vegas)
				v = (v * 5.0) - (listGetMaxScore(i, list3));
		}
		else if (stattype == 8)
		{
			// Raw best time is divided by 0.60. For example, 120 gives 200.
			v = (double)listGetGameRawStat(i, list3, stattype, vegas) / 0.60;
		}
		else if (stattype == 9)
		{
			// total time averaged over games won
			if (listGetGameRawStat(i, list3, 1, vegas) == 0)
				v = 0.0;
			else
				v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 1, vegas);
			// When no game is won, v stays 0 after the division.
			v /= 0.60;
		}
		else if (stattype == 10)
		{
			v = listGetGameRawStat(i, list3, stattype, vegas);
		}
		else if (stattype == 11)
		{
			// total moves averaged over games won
			if (listGetGameRawStat(i, list3, 1, vegas) == 0)
				return 0.0;
			v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 1, vegas);
		}
		else
			v = 0.0;
		return v;
	}


	/**
	 * Every per-game array has 400 slots, so the long list can hold at most 400 games.
	 */
	private String[] listGameTitles = new String[400];
	private String[] listGameInfoComment = new String[400];
	private String[] listGameInfoAKA = new String[400];
	private String[] listGameInfoVarOf = new String[400];
	private String[] listGameInfoVarDif = new String[400];
	private String[] listGameInfoVars = new String[400];
	private gameDef[] listGames = new gameDef[400];
	private boolean[] listGameFavorite = new boolean[400];
	private int[] listGameOwner = new int[400];
	private int[] listGameEngine = new int[400];
	private int[] listGameNumLayouts = new int[400];
	private int[] listGameLayout = new int[400];
	private boolean[] listGameSharesName = new boolean[400];	// If owned will display name as "My Game (Owner Game)" 
	private String[] listParentTitles = new String[64];
	private int[] listGameParent = new int[400];

	private boolean listStatsVegas;
	private int listStatsGameIndex = -1;
	private int[] listStatsValues = new int[12];		

	private myPrefs listPrefs;
	private int listNumGamesLong;
	private int listNumGamesShort;
	private int listNumFavorites;
	private int listNumParents;
	private boolean listFavoritesOnly;
	private boolean listIncludeAliases;

	private void listAddLocalText (String textStr, boolean isM) {}

	/* ---------------------------------------------------- */

	/*
	 *
	 *	Language Functions
	 *
	 */

	public void listLanguageChanged()
	{
	}
}
