/*
 * Keeps a catalog of solitaire game definitions: one row per title in parallel arrays, with each
 * gameDef and its info texts stored by position. Records are read from a binary data stream
 * (listLoad), from a single binary definition (listLoadFromMikesCards) or from XML
 * (listLoadFromXML). Each record goes through listAddGame, which appends a row and turns each line
 * of the AKA text into an alias row that points back at it. listLoad or listFinalize then sorts
 * the rows by title, groups them by first character and builds the long/short index maps. After
 * that, every public accessor turns a caller's index into a long index through listGetGameIndex,
 * which depends on the favorites flag, the alias flag and the app 5 free-game mode. Layout choice,
 * favorites and statistics are kept in preferences keyed by title, and the statistics of one game
 * and scoring mode at a time are cached.
 */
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
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.tools.xml;

/**
 * Holds up to 400 game definitions in parallel arrays indexed by game number, and writes each one
 * out as XML.
 * Holds the game list read from the data file, sorted by title, grouped by first character, and
 * with a short list in which each game stands in for the entries it owns.
 * Holds one record per game in parallel arrays indexed by the long-list position, and caches the
 * stats of one game and scoring mode at a time.
 */
public class gameList
{
	// Class for handling the list of variation definitions of games
	// List of games information and functions

	// counts
	private int listNumGamesLong;
	/**
	 * Number of short-list rows: entries with no owner or owning themselves, counted when the
	 * indexes are built. In app 5, listFinalize adds 13 more for the free-game slots it appends
	 * after the real titles.
	 */
	private int listNumGamesShort;
	/**
	 * Count of entries whose listGameFavorite flag is set. It is raised in listFinalize as flags
	 * are read from preferences and adjusted by listSetIsFavorite. listIndexFavoriteToLong and
	 * listGetNumberOfGames trust it to match the flags.
	 */
	private int listNumFavorites;
	/**
	 * Number of first-character groups built after sorting. It never exceeds LIST_MAX_PARENTS, and
	 * listGameParent values lie in 0..listNumParents-1.
	 */
	private int listNumParents;

	// display options
	private boolean listFavoritesOnly;
	/**
	 * With aliases shown, a UI index is taken as the long index unchanged. Without them, it is
	 * looked up in listGamesShortToLong, so alias rows disappear from the UI list. Both flags are
	 * read from preferences in the constructor, except in app 5.
	 */
	private boolean listIncludeAliases;

	// limits
	private static final int LIST_MAX_GAMES = 400;
	/**
	 * Cap on first-character groups. Once 64 groups exist, every later title keeps the last group
	 * number (63) as its parent.
	 */
	private static final int LIST_MAX_PARENTS = 64;

	// list of games
	private gameDef[] listGames = new gameDef[LIST_MAX_GAMES];
	/**
	 * All per-game arrays are parallel and indexed by the long index, which runs over main games
	 * and aliases alike.
	 * All arrays sized MAX_GAMES are parallel, indexed by position in the long list, and only the
	 * first listNumGamesLong entries are valid.
	 */
	private String[] listGameTitles = new String[LIST_MAX_GAMES];
	/**
	 * Info-text columns are copied by reference from listInfoText when a main entry is added. The
	 * alias rows that listAddGame makes from AKA text do not set these slots.
	 */
	private String[] listGameInfoComment = new String[LIST_MAX_GAMES];
	private String[] listGameInfoAKA = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVarOf = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVarDif = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVars = new String[LIST_MAX_GAMES];
	/**
	 * Engine id per entry: 0 for a definition-driven game, a base engine number, or base *
	 * MAIN_VAR_MULTIPLIER + variant. Alias rows copy the engine of their owner.
	 */
	private int[] listGameEngine = new int[LIST_MAX_GAMES];
	/**
	 * Filled in listFinalize: from the owner's or the entry's own gameDef when present, otherwise
	 * from a fixed count per engine id. The constructor default is 1.
	 */
	private int[] listGameNumLayouts = new int[LIST_MAX_GAMES];
	/**
	 * Layout restored from the "<title> - layout" preference. listFinalize clamps it into
	 * 0..listGameNumLayouts-1, falling back to 0.
	 */
	private int[] listGameLayout = new int[LIST_MAX_GAMES];
	/**
	 * The sort sets this on both entries whenever two titles compare equal ignoring case.
	 * listGetName then adds the owner's title in brackets to tell them apart.
	 */
	private boolean[] listGameSharesName = new boolean[LIST_MAX_GAMES];	// If owned will display name as "My Game (Owner Game)"
	/**
	 * Mirrors the "<title> - favorite" preference. listSetIsFavorite writes both the flag and the
	 * preference, and keeps listNumFavorites in step.
	 */
	private boolean[] listGameFavorite = new boolean[LIST_MAX_GAMES];

	// free games
	private static final int LIST_NUM_FREE_GAMES = 13;
	/**
	 * Long indexes of the 13 listFreeGames titles, looked up by name in listFinalize when the app
	 * is 5. A title that is not found gives -1, which listGetGameIndex reports as no game.
	 */
	private int[] listFreeGameIndexes = new int[LIST_NUM_FREE_GAMES];

	// list of indicies
	// Long indexes count every title; short indexes count each owning title once, with its variants mapped to it.
	private int[] listGamesShortToLong = new int[LIST_MAX_GAMES];
	/**
	 * Maps every long index to a short row. An alias gets the short row of its owner, so selecting
	 * an alias in the long list highlights its main game in the short list.
	 */
	private int[] listGamesLongToShort = new int[LIST_MAX_GAMES];
	/**
	 * -1 for a game of its own. Otherwise, the long index of the game whose AKA text produced this
	 * alias.
	 * A negative owner means none; an entry that owns itself, or has no owner, gets its own row in
	 * the short list.
	 */
	private int[] listGameOwner = new int[LIST_MAX_GAMES]; // index of the owning title, or < 0 if none

	// list of parents
	private String[] listParentTitles = new String[LIST_MAX_PARENTS];
	private int[] listParentStart = new int[LIST_MAX_PARENTS];
	private int[] listGameParent = new int[LIST_MAX_GAMES];

	// engine types
	public static final int MAIN_ENGINE_GENERIC = 0;
	/**
	 * Engine ids above 100 combine a base engine and a variant as base * MAIN_VAR_MULTIPLIER +
	 * variant. For example, MONTANA 2 with variant 1 gives MONTANA_GAPS 201, and DECADE 3 with
	 * variant 2 gives DECADE_OPEN 302.
	 */
	public static final int MAIN_ENGINE_PYRAMID = 1;
	public static final int MAIN_ENGINE_MONTANA = 2;
	public static final int MAIN_ENGINE_MONTANA_GAPS = 201;
	public static final int MAIN_ENGINE_DECADE = 3;
	public static final int MAIN_ENGINE_DECADE_OPEN = 302;
	public static final int MAIN_ENGINE_SEVEN_UP = 301;
	public static final int MAIN_ENGINE_FIFTEENS = 4;
	public static final int MAIN_ENGINE_FIFTEENS_V2 = 401;
	public static final int MAIN_ENGINE_MONTE = 5;
	public static final int MAIN_ENGINE_LEAPFROG = 6;
	public static final int MAIN_ENGINE_TRIPEAKS = 7;
	public static final int MAIN_ENGINE_ACCORDION = 8;
	public static final int MAIN_ENGINE_ACCORDION_OPEN = 801;
	public static final int MAIN_ENGINE_MAZE = 9;
	/**
	 * Count of base engine numbers. listLoadFromXML tests the literal 10 rather than this constant
	 * when it rejects an <Engine> value.
	 */
	public static final int MAIN_ENGINE_NUM = 10;

	// engine variant
	public static final int MAIN_VAR_MONTANA_GAPS = 1;
	/**
	 * Variant numbers that listAddGame folds into the engine id. A variant of 0 leaves the base
	 * engine id as it is.
	 */
	public static final int MAIN_VAR_DECADE_OPEN = 2;
	public static final int MAIN_VAR_DECADE_7_UP = 1;
	public static final int MAIN_VAR_FIFTEENS_V2 = 1;
	public static final int MAIN_VAR_ACCORDION_OPEN = 1;
	/**
	 * Factor that separates base engine from variant. listWriteGameToXML splits an id of 100 or
	 * more back with / 100 and % 100, so variants must stay below 100.
	 */
	public static final int MAIN_VAR_MULTIPLIER = 100;

	// list of manual engines
	private static int[] listManualEngines =
	{
		MAIN_ENGINE_DECADE,
		MAIN_ENGINE_FIFTEENS,
		MAIN_ENGINE_FIFTEENS_V2,
		MAIN_ENGINE_MONTE,
		MAIN_ENGINE_LEAPFROG,
		MAIN_ENGINE_TRIPEAKS,
		MAIN_ENGINE_ACCORDION,
		MAIN_ENGINE_MAZE,
		MAIN_ENGINE_SEVEN_UP,
		-1
	};

	// list of manual games
	private static String[] listManualGames =
	{
		"Decade",
		"Fifteens",
		"Fifteens V2",
		"Monte Carlo",
		"Leapfrog",
		"Tripeaks",
		"Accordion",
		"Maze",
		"Seven Up",
		""
	};

	// list of free games
	private static String[] listFreeGames =
	{
		"Agnes",
		"Agnes Sorel",
		"Batsford",
		"Double Klondike",
		"Gargantua",
		"Harp",
		"Klondike",
		"Klondike by Threes",
		"Klondike Territory",
		"Nine Across",
		"Northwest Territory",
		"Thumb and Pouch",
		"Whitehead"
	};

	// scratch string
	private String listScratchStringName;

	// xml tags
	private static final int LIST_TAG_2_ENGINE = 0;
	/**
	 * Positions of the level-2 tags in xmlTag2. The reader and writer use the same numbers as
	 * literal indexes, and position 8 (Name) has no constant.
	 */
	private static final int LIST_TAG_2_VAR = 1;
	private static final int LIST_TAG_2_GEN = 2;
	private static final int LIST_TAG_2_TAB = 3;
	private static final int LIST_TAG_2_FOUN = 4;
	private static final int LIST_TAG_2_RES = 5;
	private static final int LIST_TAG_2_WAST = 6;
	private static final int LIST_TAG_2_STOC = 7;
	private static final int LIST_TAG_2_INFO = 9;

	// Tags used for game/variation definition in XML format
	/**
	 * Each tag table ends with null. Positions are used as indexes, so entries must not be
	 * reordered.
	 * Null-terminated lookup table; index 0 (<Game>) is the only entry the parser checks.
	 */
	private static String[] xmlTag1 =
	{
		"Game",
		null
	};
	/**
	 * The position of each tag is fixed. 0-1 are engine and variant, 2-7 are the sections General
	 * to Stock, and 9-13 are the info texts, which are written in that order by the loop over i+9.
	 * Null-terminated; positions are hard-coded as level3a values below (0 Engine to 7 Stock, 9 to
	 * 13 the info texts), so reordering entries breaks the parser.
	 */
	private static String[] xmlTag2 =
	{
		"Engine",
		"Variant", //(1)
		"General",
		"Tableau",
		"Foundation", //(4)
		"Reserve",
		"Waste",
		"Stock",
		"Name", //(8)
		"Comments",
		"AKA",
		"VariationOf",
		"Difference",
		"Variations",
		null
	};
	/**
	 * Section names inside each level-2 block. The writer opens General (0), Redeal (1), Misc (2),
	 * Build (4), PlayFrom (5) and PlayTo (6). The reader looks level-3 tags up but keys every
	 * field on level3a and the deeper tag alone.
	 */
	private static String[] xmlTag3 =
	{
		"General",
		"Redeal",
		"Misc",
		"Info",
		"Build",
		"PlayFrom",
		"PlayTo",
		null
	};
	/**
	 * Level-4 tags inside <General>, used as numeric cases in the reader and as literal indexes in
	 * the writer. The "xxx" fillers at 5 to 7 hold those positions open so that NumDeals stays at
	 * 8 and the Misc tags at 19 to 23.
	 */
	private static String[] xmlTag4a =
	{
		"NumDecks",
		"NumSuits",
		"NumLayouts",
		"Width",
		"Height",
		"xxx",
		"xxx",
		"xxx",
		"NumDeals",
		"IsNumDeals",
		"Shift",
		"Reshuffle",
		"IsButton",
		"CollectTableau",
		"CollectReserve",
		"CollectWaste",
		"RedealTableau",
		"RedealReserve",
		"RedealWaste",
		"Tableau",
		"Foundation",
		"Reserve",
		"Waste",
		"Stock",
		null
	};
	/**
	 * Level-4 tags shared by the Tableau, Foundation, Reserve, Waste and Stock sections. The same
	 * tag sets a different gameDef field depending on level3a. Positions 33 to 36 and 38 to 39 are
	 * containers that only set the reader's target selector for their children.
	 */
	private static String[] xmlTag4b =
	{
		"Exists",
		"NumPiles",
		"Pile",
		"BasePiles",
		"AntibasePiles",
		"Rank",
		"NumPilesDealt",
		"IsMaxCards",
		"MaxCards",
		"IsRankSequence",
		"BuildDown",
		"BuildUp",
		"RankWraps",
		"StepsOfTwo",
		"MatchRanks",
		"AddRanks",
		"AddTotal",
		"IsSuitSequence",
		"SuitSequence",
		"NumWraps",
		"AntiRankWraps",
		"AntiNumWraps",
		"CanPlayFrom",
		"TopCard",
		"AnyCard",
		"AnyCardOnce",
		"EntirePile",
		"StartsWithABase",
		"Sequence",
		"SeqRank",
		"SeqSuit",
		"SeqSuitSequence",
		"AutoToEmptyTableau",
		"ToTableau",
		"ToReserve",
		"ToWaste",
		"ToStock",
		"OneCardOnly",
		"NotEmpty",
		"Empty",
		"FullSequence",
		"IfStockIsEmpty",
		null
	};
	/**
	 * Level-5 tags. Layout (0) carries an Index attribute, 6 to 10 are play-to targets, 11 to 13
	 * are the empty-tableau rank rules and 14 to 19 are stock deal parameters. The "xxx" fillers
	 * keep CanPlayTo at position 6.
	 */
	private static String[] xmlTag5 =
	{
		"Layout",
		"xxx",
		"xxx",
		"xxx",
		"xxx",
		"xxx",
		"CanPlayTo",
		"FromFoundation",
		"FromTableau",
		"FromReserve",
		"FromWaste",
		"BaseRank",
		"AntibaseRank",
		"OtherRanks",
		"PlayCards",
		"NumPlayed",
		"MustBeEmpty",
		"MustNotBeEmpty",
		"AutoToEmptyPiles",
		"AutoToTableauOnce",
		null
	};
	/**
	 * Per-layout pile fields. Angle is written as the stored integer divided by 1000 and read back
	 * multiplied by 1000, so a stored 1500 appears as 1.5.
	 */
	private static String[] xmlTag6 =
	{
		"X",
		"Y",
		"Angle",
		"NumDealt",
		"NumFaceDown",
		"Direction",
		null
	};

	// information
	public static final int GAME_INFO_COMMENT = 0;
	/**
	 * Slots of listInfoText and the "what" argument of listGetGameInfo. listGetGameInfo tests the
	 * literals 0 to 4 in this order, so renumbering would mismatch it.
	 */
	public static final int GAME_INFO_AKA = 1;
	public static final int GAME_INFO_VAR_OF = 2;
	public static final int GAME_INFO_VAR_DIF = 3;
	public static final int GAME_INFO_VARS = 4;
	public static final int GAME_INFO_NUM = 5;
	/**
	 * Per-game info text gathered before listAddGame copies the references, indexed by
	 * GAME_INFO_*.
	 * Info texts of the game being read: slot 0 Comments, 1 AKA, 2 VariationOf, 3 Difference, 4
	 * Variations.
	 * Only slot 0 is written by the loader, and all slots are cleared before each record.
	 */
	private String[] listInfoText = new String[GAME_INFO_NUM];

	// game statistics
	public static final int GAME_STATS_NUM_PLAYED = 0;
	/**
	 * Stat slots in listStatsValues and gameStrPrefStats. Slot 2 (lost) is always played minus
	 * won, and slot 7 always mirrors slot 5 (total). Neither derived slot has a preference key.
	 */
	public static final int GAME_STATS_NUM_WON = 1;
	public static final int GAME_STATS_NUM_LOST = 2;
	public static final int GAME_STATS_BEST_STREAK = 3;
	public static final int GAME_STATS_CUR_STREAK = 4;
	public static final int GAME_STATS_TOTAL_SCORE = 5;
	public static final int GAME_STATS_BEST_SCORE = 6;
	public static final int GAME_STATS_AVE_SCORE = 7;
	public static final int GAME_STATS_BEST_TIME = 8;
	public static final int GAME_STATS_AVE_TIME = 9;
	public static final int GAME_STATS_BEST_MOVES = 10;
	public static final int GAME_STATS_AVE_MOVES = 11;
	/**
	 * Size of the stats cache and the loop bound used by the stats methods, which write it as the
	 * literal 12.
	 */
	public static final int GAME_STATS_NUM_STATS = 12;
	/**
	 * Scoring mode of the cached stats. Together with listStatsGameIndex it forms the key of the
	 * cache, so switching mode forces a reload from preferences.
	 */
	private boolean listStatsVegas;
	/**
	 * Long index whose stats are cached, or -1 when nothing has been loaded yet. Any non-negative
	 * index differs from it, so the first stats call loads from preferences.
	 */
	private int listStatsGameIndex = -1;
	/**
	 * Cached stat values for one game and mode. They are loaded from preferences as a whole on a
	 * cache miss and updated one at a time by listSetGameRawStat.
	 */
	private int[] listStatsValues = new int[GAME_STATS_NUM_STATS];

	// preferences
	private myPrefs listPrefs;
	/**
	 * Shared flag: while it is false in app 5, the UI list covers only the 13 free-game slots
	 * appended at the end of the long list.
	 */
	public static boolean listShowAllGames;
	/**
	 * Suffixes appended to a game title to form preference keys. listSetAliasesOn,
	 * listSetFavoritesOn, listFinalize and the setters spell the same keys as literal strings, so
	 * a change here must be repeated there.
	 */
	private static final String listStrPrefLayout = " - layout";
	private static final String listStrPrefShowAliases = "show aliases";
	private static final String listStrPrefShowFavorites = "show favorites";
	private static final String listStrPrefFavorite = " - favorite";
	private static final String listStrPrefVegas = " - vegas";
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
		" - moves total"
	};

	//---------------------------------------------------------------------
	//
	//		gameList
	//
	//---------------------------------------------------------------------
	public gameList(myPrefs prefs)
	{
		int i;

		// The store is kept for later reads and writes. Unless the app is 5, the constructor reads
		// the two display flags from it below.
		listPrefs = prefs;
		listScratchStringName = null;

		// All counts start at zero. listNumGamesLong is the next free long slot for listAddGame,
		// so a fresh list appends from index 0.
		listNumGamesLong = 0;
		listNumGamesShort = 0;
		listNumFavorites = 0;
		listNumParents = 0;

		//------------------------------------------------------------
		// set preferences (app 5 always uses the defaults)
		//------------------------------------------------------------
		if (appDef.app == 5)
		{
			// App 5 ignores stored display flags and never writes them back; see listSetAliasesOn
			// and listSetFavoritesOn.
			listFavoritesOnly = false;
			listIncludeAliases = false;
		} else
		{
			// Both flags default to false when no preference exists, which means a short list
			// without aliases that is not limited to favorites.
			listIncludeAliases = listPrefs.readBoolean(listStrPrefShowAliases, false);
			listFavoritesOnly = listPrefs.readBoolean(listStrPrefShowFavorites, false);
		}

		//------------------------------------------------------------
		// init game arrays
		//------------------------------------------------------------
		for (i = 0; i < LIST_MAX_GAMES; i++)
		{
			// Every slot is reset so the per-row defaults hold before anything is loaded: generic
			// engine, one layout, layout 0, no owner and no favorite.
			listGames[i] = null;
			listGameTitles[i] = null;
			listGameInfoComment[i] = null;
			listGameInfoAKA[i] = null;
			listGameInfoVarOf[i] = null;
			listGameInfoVarDif[i] = null;
			listGameInfoVars[i] = null;
			listGameEngine[i] = MAIN_ENGINE_GENERIC;
			listGameNumLayouts[i] = 1;
			listGameLayout[i] = 0;
			listGameSharesName[i] = false;
			listGameFavorite[i] = false;
			listGamesShortToLong[i] = 0;
			listGamesLongToShort[i] = 0;
			// An owner of -1 marks an entry as a game of its own. The short-index builders and
			// listSaveToXML depend on this value for rows that were never given an owner.
			listGameOwner[i] = -1;
			listGameParent[i] = 0;
		}

		//------------------------------------------------------------
		// init parent arrays
		//------------------------------------------------------------
		for (i = 0; i < LIST_MAX_PARENTS; i++)
		{
			// Group tables are cleared; they are rebuilt from scratch after each sort.
			listParentTitles[i] = null;
			listParentStart[i] = 0;
		}

		//-----------------------------------------------------------
		// init information text
		//-----------------------------------------------------------
		for (i = 0; i < GAME_INFO_NUM; i++)
			listInfoText[i] = null;

		//------------------------------------------------------------
		// init statistics
		//------------------------------------------------------------
		listStatsGameIndex = -1;
	}

	//---------------------------------------------------------------------
	//
	//		listAddGame
	//
	//---------------------------------------------------------------------
	private void listAddGame(
		String name,
		int engine,
		int variant,
		gameDef game,
		boolean isMain)
	{
		// Adds one record at index listNumGamesLong, then, for a main record, one alias row per
		// non-empty AKA line. It reads the info texts the caller left in listInfoText. listLoad
		// only calls it while listNumGamesLong is below MAX_GAMES.
		int i;
		int j;
		int num;
		int owner;
		String s;
		// Holds one line of the AKA text while it is copied into a new alias title.
		char[] scratch = new char[256];

		// Folds a variant into the engine id. For example, engine 3 with variant 2 becomes 3 * 100
		// + 2 = 302, and variant 0 leaves the engine unchanged.
		if (variant > 0)
			engine = (engine * MAIN_VAR_MULTIPLIER) + variant;

		// Called on every non-null definition before it is stored. Engine games pass null and skip
		// this step.
		if (game != null)
			game.trimTheFat();

		// With more than one reserve pile, each limited to exactly one card, the flag
		// resTo_reserveMT is cleared. For example, 4 reserve piles with a maximum of 1 card lose
		// that move. Every other setup keeps the flag as loaded.
		if (game != null)
			if (game.resGen_isReserve)
				if (game.resGen_numPiles > 1)
					if (game.resBild_isMaxCards)
						if (game.resBild_maxCards == 1)
							game.resTo_reserveMT = false;

		// Remembers the slot of this main record so the alias rows made below can point their
		// owner at it.
		owner = listNumGamesLong;
		listGameTitles[listNumGamesLong] = name;
		// The info texts are stored by reference. Loaders clear listInfoText before each record so
		// one game's text is not carried over to the next.
		listGameInfoComment[listNumGamesLong] = listInfoText[GAME_INFO_COMMENT];
		listGameInfoAKA[listNumGamesLong] = listInfoText[GAME_INFO_AKA];
		listGameInfoVarOf[listNumGamesLong] = listInfoText[GAME_INFO_VAR_OF];
		listGameInfoVarDif[listNumGamesLong] = listInfoText[GAME_INFO_VAR_DIF];
		listGameInfoVars[listNumGamesLong] = listInfoText[GAME_INFO_VARS];
		listGameEngine[listNumGamesLong] = engine;
		listGames[listNumGamesLong] = game;
		// The main record never has an owner. Only alias rows get one, so the sort and the index
		// builders treat it as a row of its own.
		listGameOwner[listNumGamesLong] = -1;
		listGameSharesName[listNumGamesLong] = false;
		listNumGamesLong++;

		// each line of the AKA text becomes an alias owned by this game
		if (isMain)
			if (listInfoText[GAME_INFO_AKA] != null)
			{
				// Walks the AKA text one line at a time. Each pass of the outer loop collects one
				// line into scratch and moves past the character that ended it.
				num = listInfoText[GAME_INFO_AKA].length();
				for (i = 0; i < num;)
				{
					// Copies characters until a CR, an LF or the end of the text. j counts the
					// characters of the current line.
					for (j = 0; i < num;)
					{
						if (listInfoText[GAME_INFO_AKA].charAt(i) == '\r')
							break;
						if (listInfoText[GAME_INFO_AKA].charAt(i) == '\n')
							break;
						scratch[j++] = listInfoText[GAME_INFO_AKA].charAt(i++);
					}

					// Skips the line terminator. With "A\r\nB", the first pass yields "A" and
					// stops at CR. The next pass stops at LF at once with j = 0 and adds nothing.
					// The third pass yields "B".
					i++;

					// Empty lines are ignored, and once the table holds 400 entries the remaining
					// aliases are dropped without notice.
					if (j != 0)
						if (listNumGamesLong < LIST_MAX_GAMES)
						{
							s = new String(scratch, 0, j);
		
							// An alias row has no definition and copies its owner's engine.
							// Accessors called with indirection resolve it to the owner for data,
							// layouts, info and stats.
							listGames[listNumGamesLong] = null;
							listGameTitles[listNumGamesLong] = s;
							listGameEngine[listNumGamesLong] = listGameEngine[owner];
							listGameOwner[listNumGamesLong] = owner;
							listGameSharesName[listNumGamesLong] = false;
							listNumGamesLong++;
						}
				}
			}
	}

	//---------------------------------------------------------------------
	//
	//		listAddDefaultGame
	//
	//---------------------------------------------------------------------
	private void listAddDefaultGame()
	{
		// Fallback definition that listFinalize adds when no record was loaded: a seven-pile
		// tableau, four foundations, a waste and a stock.
		gameDef game = new gameDef();

		// One layout and one deck on a 504 x 425 playing area.
		game.genGen_numLayouts = 1;
		game.genGen_numDecks = 1;
		game.genGen_width[0] = 504;
		game.genGen_height[0] = 425;

		// Seven tableau piles at y = 110, spaced 72 units apart (x = 72 * pile index, so 0 to
		// 432).
		game.tabGen_isTableau = true;
		game.tabGen_numPiles = 7;
		game.tabGen_piles[0].lays[0].x = 0;
		game.tabGen_piles[0].lays[0].y = 110;
		game.tabGen_piles[1].lays[0].x = 72;
		game.tabGen_piles[1].lays[0].y = 110;
		game.tabGen_piles[2].lays[0].x = 144;
		game.tabGen_piles[2].lays[0].y = 110;
		game.tabGen_piles[3].lays[0].x = 216;
		game.tabGen_piles[3].lays[0].y = 110;
		game.tabGen_piles[4].lays[0].x = 288;
		game.tabGen_piles[4].lays[0].y = 110;
		game.tabGen_piles[5].lays[0].x = 360;
		game.tabGen_piles[5].lays[0].y = 110;
		game.tabGen_piles[6].lays[0].x = 432;
		game.tabGen_piles[6].lays[0].y = 110;
		// Pile k is dealt k + 1 cards, of which k are face down: 1/0, 2/1, and so on up to 7/6.
		// All piles use buildDir 2.
		game.tabGen_piles[0].lays[0].dealNum = 1;
		game.tabGen_piles[0].lays[0].numFaceDown = 0;
		game.tabGen_piles[0].lays[0].buildDir = 2;
		game.tabGen_piles[1].lays[0].dealNum = 2;
		game.tabGen_piles[1].lays[0].numFaceDown = 1;
		game.tabGen_piles[1].lays[0].buildDir = 2;
		game.tabGen_piles[2].lays[0].dealNum = 3;
		game.tabGen_piles[2].lays[0].numFaceDown = 2;
		game.tabGen_piles[2].lays[0].buildDir = 2;
		game.tabGen_piles[3].lays[0].dealNum = 4;
		game.tabGen_piles[3].lays[0].numFaceDown = 3;
		game.tabGen_piles[3].lays[0].buildDir = 2;
		game.tabGen_piles[4].lays[0].dealNum = 5;
		game.tabGen_piles[4].lays[0].numFaceDown = 4;
		game.tabGen_piles[4].lays[0].buildDir = 2;
		game.tabGen_piles[5].lays[0].dealNum = 6;
		game.tabGen_piles[5].lays[0].numFaceDown = 5;
		game.tabGen_piles[5].lays[0].buildDir = 2;
		game.tabGen_piles[6].lays[0].dealNum = 7;
		game.tabGen_piles[6].lays[0].numFaceDown = 6;
		game.tabGen_piles[6].lays[0].buildDir = 2;

		// Tableau building follows rank in descending order together with suit sequence type 4.
		// Cards can be played from the tableau as sequences.
		game.tabBild_isRankSeq = true;
		game.tabBild_isSuitSeq = true;
		game.tabBild_suitSeqType = 4;
		game.tabBild_buildDown = true;

		game.tabFrom_canPlayFrom = true;
		game.tabFrom_sequence = true;

		// Cards may be played to the tableau, and to an empty tableau, from tableau and waste.
		game.tabTo_canPlayTo = true;
		game.tabTo_canPlayToMT = true;
		game.tabTo_tableau = true;
		game.tabTo_tableauMT = true;
		game.tabTo_waste = true;
		game.tabTo_wasteMT = true;

		// Four base foundations at y = 5, at x = 213, 285, 357 and 429 (72 apart), built in rank
		// and suit sequence.
		game.founGen_isBaseFoundation = true;
		game.founGen_numBasePiles = 4;
		game.founGen_pilesBase[0].lays[0].x = 213;
		game.founGen_pilesBase[0].lays[0].y = 5;
		game.founGen_pilesBase[1].lays[0].x = 285;
		game.founGen_pilesBase[1].lays[0].y = 5;
		game.founGen_pilesBase[2].lays[0].x = 357;
		game.founGen_pilesBase[2].lays[0].y = 5;
		game.founGen_pilesBase[3].lays[0].x = 429;
		game.founGen_pilesBase[3].lays[0].y = 5;

		game.founBild_isRankSeq = true;
		game.founBild_isSuitSeq = true;

		// Foundations accept cards from tableau and waste, whether empty or not.
		game.founTo_canPlayTo = true;
		game.founTo_canPlayToMT = true;
		game.founTo_tableau = true;
		game.founTo_tableauMT = true;
		game.founTo_waste = true;
		game.founTo_wasteMT = true;

		// Waste at (72, 5); only its top card can be played.
		game.wastGen_isWaste = true;
		game.wastGen_pile.lays[0].x = 72;
		game.wastGen_pile.lays[0].y = 5;

		game.wastFrom_canPlayFrom = true;
		game.wastFrom_topCard = true;

		// Stock at (0, 5). A deal moves 3 cards to the waste.
		game.stocGen_isStock = true;
		game.stocGen_pile.lays[0].x = 0;
		game.stocGen_pile.lays[0].y = 5;

		game.stocFrom_waste = true;
		game.stocFrom_wasteNum = 3;

		// Added as a main record under the fixed title "Klondike", so any AKA text still in
		// listInfoText would also produce aliases for it.
		listAddGame("Klondike", MAIN_ENGINE_GENERIC, 0, game, true);
	}

	//---------------------------------------------------------------------
	//
	//		listWriteLayoutToXML
	//
	//---------------------------------------------------------------------
	private void listWriteLayoutToXML(
		xml xml,
		gameDef.gamePile pile,
		int layoutNum,
		boolean reserve)
	{
		// Writes one <Layout> element for a pile. Layout 0 writes every field; later layouts write
		// only the fields that differ from the layout before them. This matches the reader, which
		// applies each value from the element's Index through layout 3.
		gameDef.gameLayout layNow;
		gameDef.gameLayout layPrev;

		// layNow is the layout being written; layPrev is the one before it, used for the
		// comparisons.
		layNow = pile.lays[layoutNum];
		// Layout 0 has no predecessor, so every field comparison below is short-circuited by the
		// layoutNum == 0 test.
		if (layoutNum == 0)
			layPrev = null;
		else
			layPrev = pile.lays[layoutNum - 1];

		// A later layout identical to the previous one is not written at all, and the reader keeps
		// the copied values. For reserve-style piles (reserve flag set, as for stock and the
		// redeal button) only position and angle are compared.
		if (layoutNum > 0)
			if (layNow.x == layPrev.x)
				if (layNow.y == layPrev.y)
					if (layNow.angle == layPrev.angle)
					{
						if (reserve)
							return;

						if (layNow.dealNum == layPrev.dealNum)
							if (layNow.numFaceDown == layPrev.numFaceDown)
								if (layNow.buildDir == layPrev.buildDir)
									return;
					}

		// After layout 0, a changed value that happens to be 0 must still be written. For example,
		// x moving from 72 to 0 in layout 1 needs <X>0</X>, so zero skipping is turned off here
		// and restored at the end.
		if (layoutNum > 0)
			xml.setSkipZeroContent(false);

		// The Index attribute tells the reader from which layout to start applying the values that
		// follow.
		xml.writeTag(xmlTag5[0], "Index", xml.toStringInt(layoutNum));

		if (layoutNum == 0)
			xml.writeTag(xmlTag6[0], layNow.x);
		else if (layNow.x != layPrev.x)
			xml.writeTag(xmlTag6[0], layNow.x);

		if (layoutNum == 0)
			xml.writeTag(xmlTag6[1], layNow.y);
		else if (layNow.y != layPrev.y)
			xml.writeTag(xmlTag6[1], layNow.y);

		// Angles are stored as thousandths; 1500 is written as 1.5.
		if (layoutNum == 0)
			xml.writeTag(xmlTag6[2], (double)layNow.angle / 1000.);
		else if (layNow.angle != layPrev.angle)
			xml.writeTag(xmlTag6[2], (double)layNow.angle / 1000.);

		// Deal count, face-down count and direction apply only to piles that are dealt to.
		// Reserve-style piles skip them, and the reader has no stock or button branch for them.
		if (!reserve)
		{
			if (layoutNum == 0)
				xml.writeTag(xmlTag6[3], layNow.dealNum);
			else if (layNow.dealNum != layPrev.dealNum)
				xml.writeTag(xmlTag6[3], layNow.dealNum);

			if (layoutNum == 0)
				xml.writeTag(xmlTag6[4], layNow.numFaceDown);
			else if (layNow.numFaceDown != layPrev.numFaceDown)
				xml.writeTag(xmlTag6[4], layNow.numFaceDown);

			if (layoutNum == 0)
				xml.writeTag(xmlTag6[5], layNow.buildDir);
			else if (layNow.buildDir != layPrev.buildDir)
				xml.writeTag(xmlTag6[5], layNow.buildDir);
		}

		xml.writeEndTag(xmlTag5[0]);

		// Restores the skip-zero mode that listWriteGameToXML set for the whole record.
		if (layoutNum > 0)
			xml.setSkipZeroContent(true);
	}

	//---------------------------------------------------------------------
	//
	//		listWritePileToXML
	//
	//---------------------------------------------------------------------
	private void listWritePileToXML(
		xml xml,
		gameDef game,
		gameDef.gamePile pile,
		int pileNum,
		boolean reserve)
	{
		// Wraps the layouts of one pile in a <Pile> element. A pile index of -1 is used for single
		// piles (waste, stock, redeal button) and omits the Index attribute.
		int i;

		if (pileNum >= 0)
			xml.writeTag(xmlTag4b[2], "Index", xml.toStringInt(pileNum));
		else
			xml.writeTag(xmlTag4b[2]);

		// One call per layout of the game. Layouts equal to their predecessor produce no element,
		// so a one-layout game writes exactly one <Layout>.
		for (i = 0; i < game.genGen_numLayouts; i++)
			listWriteLayoutToXML(xml, pile, i, reserve);

		xml.writeEndTag(xmlTag4b[2]);
	}

    /**
     * Writes entry n as one <Game> element. Engine games get only name, engine, variant and info
     * texts; definition games also get every section. An entry with no definition and engine 0
     * writes nothing.
     */
    private void listWriteGameToXML(xml listXML, int n) {
        // Stores all the definition information for game #n in the game list to xml format
        gameDef gx = listGames[n];
        String g = listGameTitles[n];
        int listEngine = listGameEngine[n];

        // A row with no definition and engine 0 has nothing to describe; the alias rows made by
        // listAddGame can be like this.
        if (gx != null || listEngine != 0) {
            // A stock that deals to itself, by hand or automatically. The play-to blocks then also
            // write the FromWaste target when the game has no waste pile.
            boolean isStock = (gx != null && gx.stocGen_isStock && (gx.stocFrom_stock || gx.stocFrom_stockAuto));

            // Sets the writer's skip-zero mode for the whole record. listWriteLayoutToXML switches
            // it off only around later layouts.
            listXML.setSkipZeroContent(true);

            // The title becomes the Name attribute, which the reader takes with getLastValue when
            // it meets the <Game> tag.
            listXML.writeTag(xmlTag1[0], "Name", g);

            // Splits a combined id into its two parts; 302 is written as Engine 3 with Variant 2,
            // and listAddGame joins them again on load.
            if (listEngine >= 100) {
                listXML.writeTag(xmlTag2[0], listEngine / 100);
                listXML.writeTag(xmlTag2[1], listEngine % 100);
            } else
                listXML.writeTag(xmlTag2[0], listEngine);

            // Writes the five info texts as tags 9 to 13 in GAME_INFO order. CR becomes '~' so
            // multi-line text fits in one element. For example, "a\rb" is written as "a~b", and
            // the reader turns '~' back into CR.
            for (int i = 0; i < 5; i++) {
                String listGameInfo = null;
                if (i == 0)
                    listGameInfo = listGameInfoComment[n];
                else if (i == 1)
                    listGameInfo = listGameInfoAKA[n];
                else if (i == 2)
                    listGameInfo = listGameInfoVarOf[n];
                else if (i == 3)
                    listGameInfo = listGameInfoVarDif[n];
                else if (i == 4)
                    listGameInfo = listGameInfoVars[n];
                if (listGameInfo != null && listGameInfo.length() > 0)
                    listXML.writeTag(xmlTag2[i + 9], listGameInfo.replace('\r', '~'));
            }

            // The reader also disposes any definition once it reads a non-zero <Engine>, so engine
            // records round-trip with no sections.
            if (listEngine != 0) {  // New format not written for old engine games
                listXML.writeEndTag(xmlTag1[0]);
                return;
            }

            // General section: deck, suit and layout counts, the play area sizes, the redeal
            // settings and the five Misc bytes.
            listXML.writeTag(xmlTag2[2]);

            listXML.writeTag(xmlTag3[0]);
            // Deck and layout counts are written only when they are not 1, matching the reader,
            // which sets both to 1 when each <Game> opens.
            if (gx.genGen_numDecks != 1) listXML.writeTag(xmlTag4a[0], gx.genGen_numDecks);
            if (gx.genGen_numSuits != 4) listXML.writeTag(xmlTag4a[1], gx.genGen_numSuits);
            if (gx.genGen_numLayouts != 1) listXML.writeTag(xmlTag4a[2], gx.genGen_numLayouts);
            // Layout 0 sizes are written without an attribute. A later layout is written only when
            // it differs from the one before. For widths 504, 504, 600, 600 this writes 504, then
            // Width with Layout 2 and 600, and the reader fills layouts 2 and 3 from it.
            listXML.writeTag(xmlTag4a[3], gx.genGen_width[0]);
            listXML.writeTag(xmlTag4a[4], gx.genGen_height[0]);
            for (int i = 1; i < 4; i++) {
                if (gx.genGen_width[i] != gx.genGen_width[i - 1])
                    listXML.writeTag(xmlTag4a[3], "Layout", xml.toStringInt(i), gx.genGen_width[i]);
                if (gx.genGen_height[i] != gx.genGen_height[i - 1])
                    listXML.writeTag(xmlTag4a[4], "Layout", xml.toStringInt(i), gx.genGen_height[i]);
            }
            listXML.writeEndTag(xmlTag3[0]);

            listXML.writeTag(xmlTag3[1]);
            // The redeal button is written as a reserve-style pile: only position and angle per
            // layout.
            if (gx.genRed_isButton) {
                listXML.writeTag(xmlTag4a[12], gx.genRed_isButton);
                listWritePileToXML(listXML, gx, gx.genRed_pile, -1, true);
            }
            // Redeal counts and collect/deal flags matter only when there is a button or a stock
            // to trigger a redeal.
            if (gx.genRed_isButton || gx.stocGen_isStock) {
                listXML.writeTag(xmlTag4a[9], gx.genRed_isNumDeals);
                if (gx.genRed_isNumDeals) listXML.writeTag(xmlTag4a[8], gx.genRed_numDeals);
                // With a deal limit of 0 the remaining flags are left out. When there is no limit,
                // or the limit is non-zero, they are written.
                if (!gx.genRed_isNumDeals || gx.genRed_numDeals != 0) {  // If deals are permitted at all
                    listXML.writeTag(xmlTag4a[10], gx.genRed_shift);
                    listXML.writeTag(xmlTag4a[11], gx.genRed_reshuffle);
                    // Collect flags and redeal flags are written only for pile types the game has.
                    if (gx.tabGen_isTableau) listXML.writeTag(xmlTag4a[13], gx.genRed_tableau);
                    if (gx.resGen_isReserve) listXML.writeTag(xmlTag4a[14], gx.genRed_reserve);
                    if (gx.wastGen_isWaste) listXML.writeTag(xmlTag4a[15], gx.genRed_waste);
                    if (gx.tabGen_isTableau) listXML.writeTag(xmlTag4a[16], gx.genRed_dealTableau);
                    if (gx.resGen_isReserve) listXML.writeTag(xmlTag4a[17], gx.genRed_dealReserve);
                    if (gx.wastGen_isWaste) listXML.writeTag(xmlTag4a[18], gx.genRed_dealWaste);
                }
            }
            listXML.writeEndTag(xmlTag3[1]);

            // The five Misc bytes are always written, whatever their values.
            listXML.writeTag(xmlTag3[2]);
            listXML.writeTag(xmlTag4a[19], gx.genMisc_tableau);
            listXML.writeTag(xmlTag4a[20], gx.genMisc_foundation);
            listXML.writeTag(xmlTag4a[21], gx.genMisc_reserve);
            listXML.writeTag(xmlTag4a[22], gx.genMisc_waste);
            listXML.writeTag(xmlTag4a[23], gx.genMisc_stock);
            listXML.writeEndTag(xmlTag3[2]);
            listXML.writeEndTag(xmlTag2[2]);

            // Tableau section, written only when the game has a tableau, so the reader leaves the
            // tableau fields of a game without one at their gameDef defaults.
            if (gx.tabGen_isTableau) {
                listXML.writeTag(xmlTag2[3]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.tabGen_isTableau);
                // NumPiles comes before the piles so the reader knows the count before pile
                // indexes arrive.
                listXML.writeTag(xmlTag4b[1], gx.tabGen_numPiles);
                for (int i = 0; i < gx.tabGen_numPiles; i++)
                    listWritePileToXML(listXML, gx, gx.tabGen_piles[i], i, false);
                listXML.writeEndTag(xmlTag3[0]);

                // Build rules. Direction flags appear only with rank sequencing, and the wrap flag
                // only when cards can be played to the tableau.
                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[7], gx.tabBild_isMaxCards);
                if (gx.tabBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.tabBild_maxCards);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.tabBild_buildDown);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.tabBild_buildUp);
                if (gx.tabTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.tabBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.tabBild_stepsOfTwo);
                // addRanks is written as two booleans: 2 as MatchRanks and 1 as AddRanks. The
                // reader maps them back to 2 and 1 and sets rank sequencing for either.
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[14], gx.tabBild_addRanks == 2);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[15], gx.tabBild_addRanks == 1);
                // The target total only matters in add mode (addRanks 1).
                if (gx.tabBild_isRankSeq && gx.tabBild_addRanks == 1)
                    listXML.writeTag(xmlTag4b[16], gx.tabBild_rankSum);
                if (gx.tabBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.tabBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                // Play-from rules are written only when play from the tableau is allowed;
                // otherwise the element stays empty.
                listXML.writeTag(xmlTag3[5]);
                if (gx.tabFrom_canPlayFrom) {
                    // The stored definition is changed in place before writing: sequence play
                    // clears entire-pile and top-card play, so writing a game also normalizes the
                    // definition kept in listGames.
                    if (gx.tabFrom_sequence) gx.tabFrom_entirePile = gx.tabFrom_topCard = false;
                    if (gx.tabFrom_seqSuitType == gx.tabBild_suitSeqType && gx.tabBild_isSuitSeq)
                        gx.tabFrom_seqSuitType = 0;  // Same as building rules on tableau
                    listXML.writeTag(xmlTag4b[22], gx.tabFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.tabFrom_topCard);
                    listXML.writeTag(xmlTag4b[24], gx.tabFrom_anyCard);
                    if (gx.tabFrom_anyCard) listXML.writeTag(xmlTag4b[25], gx.tabFrom_anyCardOnce);
                    listXML.writeTag(xmlTag4b[26], gx.tabFrom_entirePile);
                    if (gx.tabFrom_entirePile) listXML.writeTag(xmlTag4b[27], gx.tabFrom_startWithABase);
                    listXML.writeTag(xmlTag4b[28], gx.tabFrom_sequence);
                    if (gx.tabFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.tabFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.tabFrom_seqSuit);
                        if (gx.tabFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.tabFrom_seqSuitType);
                    }
                }
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                // One-card-only applies to moves onto empty piles, so it is written only when
                // those moves are allowed.
                if (gx.tabTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.tabTo_oneCard);
                // NotEmpty block: the sources allowed onto non-empty tableau piles. The reader
                // sets its target selector to 0 for this container. Targets for pile types the
                // game lacks are left out.
                if (gx.tabTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.tabTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.tabTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.tabTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.tabTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.tabTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                // Empty block: the sources allowed onto empty tableau piles. The reader selects
                // target 1, which routes CanPlayTo and the From tags to the MT fields.
                if (gx.tabTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.tabTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.tabTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.tabTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.tabTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.tabTo_wasteMT);
                    // Base, antibase and other-rank rules for empty tableau piles exist only in
                    // this block; the reader stores them into the tab fields whatever section is
                    // current.
                    listXML.writeTag(xmlTag5[11], gx.tabTo_baseMT);
                    listXML.writeTag(xmlTag5[12], gx.tabTo_antiBaseMT);
                    listXML.writeTag(xmlTag5[13], gx.tabTo_otherMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[3]);
            }

            // Foundation section, written when either base or antibase foundations exist.
            if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation) {
                listXML.writeTag(xmlTag2[4]);

                listXML.writeTag(xmlTag3[0]);
                // BasePiles container. On load it sets nested and clears isABase, so its children
                // sit one level deeper and fill the base fields.
                if (gx.founGen_isBaseFoundation) {
                    listXML.writeTag(xmlTag4b[3]);
                    listXML.writeTag(xmlTag4b[0], gx.founGen_isBaseFoundation);
                    listXML.writeTag(xmlTag4b[5], gx.founGen_rankBase);
                    listXML.writeTag(xmlTag4b[6], gx.founGen_dealBase);
                    listXML.writeTag(xmlTag4b[1], gx.founGen_numBasePiles);
                    for (int i = 0; i < gx.founGen_numBasePiles; i++) {
                        listWritePileToXML(listXML, gx, gx.founGen_pilesBase[i], i, false);
                    }
                    listXML.writeEndTag(xmlTag4b[3]);
                }
                // AntibasePiles container. On load it sets isABase, so Exists, Rank, Deal,
                // NumPiles and the pile positions go to the antibase fields.
                if (gx.founGen_isABaseFoundation) {
                    listXML.writeTag(xmlTag4b[4]);
                    listXML.writeTag(xmlTag4b[0], gx.founGen_isABaseFoundation);
                    listXML.writeTag(xmlTag4b[5], gx.founGen_rankABase);
                    listXML.writeTag(xmlTag4b[6], gx.founGen_dealABase);
                    listXML.writeTag(xmlTag4b[1], gx.founGen_numABasePiles);
                    for (int i = 0; i < gx.founGen_numABasePiles; i++) {
                        listWritePileToXML(listXML, gx, gx.founGen_pilesABase[i], i, false);
                    }
                    listXML.writeEndTag(xmlTag4b[4]);
                }
                listXML.writeEndTag(xmlTag3[0]);

                // Foundation build rules. RankWraps and NumWraps carry the base-cycle settings
                // here, and AntiRankWraps and AntiNumWraps carry the antibase ones.
                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[9], gx.founBild_isRankSeq);
                listXML.writeTag(xmlTag4b[13], gx.founBild_stepsOfTwo);
                // Tag 12 means base cycling in this section. The reader's case 12 with level3a 4
                // sets founBild_isBaseCycles. NumWraps follows only when the flag is set, and the
                // reader clears the flag again if the count is at most 1.
                listXML.writeTag(xmlTag4b[12], gx.founBild_isBaseCycles);
                if (gx.founBild_isBaseCycles) listXML.writeTag(xmlTag4b[19], gx.founBild_cyclesBase);
                listXML.writeTag(xmlTag4b[20], gx.founBild_isABaseCycles);
                if (gx.founBild_isABaseCycles)
                    listXML.writeTag(xmlTag4b[21], gx.founBild_cyclesABase);
                if (gx.founBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.founBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                // Only the base play-from flag is written. The reader sets both the base and the
                // antibase flag from it.
                listXML.writeTag(xmlTag4b[22], gx.founFrom_canPlayFromBase);
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                // FullSequence is written only when moves onto empty foundations are allowed.
                if (gx.founTo_canPlayToMT)
                    listXML.writeTag(xmlTag4b[40], gx.founTo_fullSequence);
                if (gx.founTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.founTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.founTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.founTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.founTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.founTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.founTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.founTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.founTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.founTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.founTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.founTo_wasteMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[4]);
            }

            // Reserve section, with the same structure as the tableau minus the add-ranks and
            // empty-pile rank rules.
            if (gx.resGen_isReserve) {
                listXML.writeTag(xmlTag2[5]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.resGen_isReserve);
                listXML.writeTag(xmlTag4b[1], gx.resGen_numPiles);
                for (int i = 0; i < gx.resGen_numPiles; i++)
                    listWritePileToXML(listXML, gx, gx.resGen_piles[i], i, false);
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[7], gx.resBild_isMaxCards);
                if (gx.resBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.resBild_maxCards);
                if (gx.resBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.resBild_buildDown);
                if (gx.resBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.resBild_buildUp);
                if (gx.resTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.resBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.resBild_stepsOfTwo);
                if (gx.resBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.resBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                if (gx.resFrom_canPlayFrom) {
                    // Same in-place normalization as the tableau. The suit type is reset when it
                    // equals the reserve build suit type, without testing whether suit building is
                    // on.
                    if (gx.resFrom_sequence) gx.resFrom_entirePile = gx.resFrom_topCard = false;
                    if (gx.resFrom_seqSuitType == gx.resBild_suitSeqType)
                        gx.resFrom_seqSuitType = 0;  // Same as building rules on reserve
                    listXML.writeTag(xmlTag4b[22], gx.resFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.resFrom_topCard);
                    listXML.writeTag(xmlTag4b[24], gx.resFrom_anyCard);
                    listXML.writeTag(xmlTag4b[26], gx.resFrom_entirePile);
                    listXML.writeTag(xmlTag4b[28], gx.resFrom_sequence);
                    if (gx.resFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.resFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.resFrom_seqSuit);
                        if (gx.resFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.resFrom_seqSuitType);
                    }
                }
                // Written even when play from the reserve is off.
                listXML.writeTag(xmlTag4b[32], gx.resFrom_autoToMTTableau);
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                if (gx.resTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.resTo_oneCard);
                if (gx.resTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.resTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.resTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.resTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.resTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.resTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.resTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.resTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.resTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.resTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.resTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.resTo_wasteMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[5]);
            }

            if (gx.wastGen_isWaste) {
                listXML.writeTag(xmlTag2[6]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.wastGen_isWaste);
                // The waste is a single pile (no index) but not reserve-style, so deal count and
                // direction are written per layout.
                listWritePileToXML(listXML, gx, gx.wastGen_pile, -1, false);
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[7], gx.wastBild_isMaxCards);
                if (gx.wastBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.wastBild_maxCards);
                if (gx.wastBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.wastBild_buildDown);
                if (gx.wastBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.wastBild_buildUp);
                if (gx.wastTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.wastBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.wastBild_stepsOfTwo);
                if (gx.wastBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.wastBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                if (gx.wastFrom_canPlayFrom) {
                    if (gx.wastFrom_sequence) gx.wastFrom_entirePile = gx.wastFrom_topCard = false;
                    if (gx.wastFrom_seqSuitType == gx.wastBild_suitSeqType)
                        gx.wastFrom_seqSuitType = 0;  // Same as building rules on waste
                    listXML.writeTag(xmlTag4b[22], gx.wastFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.wastFrom_topCard);
                    listXML.writeTag(xmlTag4b[26], gx.wastFrom_entirePile);
                    listXML.writeTag(xmlTag4b[28], gx.wastFrom_sequence);
                    if (gx.wastFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.wastFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.wastFrom_seqSuit);
                        if (gx.wastFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.wastFrom_seqSuitType);
                    }
                }
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                if (gx.wastTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.wastTo_oneCard);
                // Waste play-to blocks list foundation, tableau and reserve sources only; there is
                // no waste-to-waste entry.
                if (gx.wastTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.wastTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.wastTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.wastTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.wastTo_reserve);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.wastTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.wastTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.wastTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.wastTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.wastTo_reserveMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                // IfStockIsEmpty is written when either play-to block was written.
                if (gx.wastTo_canPlayTo || gx.wastTo_canPlayToMT)
                    listXML.writeTag(xmlTag4b[41], gx.wastTo_ifStockIsMT);
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[6]);
            }

            // The Stock section is always written for definition games, so Exists carries the flag
            // even when there is no stock.
            listXML.writeTag(xmlTag2[7]);

            listXML.writeTag(xmlTag3[0]);
            listXML.writeTag(xmlTag4b[0], gx.stocGen_isStock);
            // The stock pile is reserve-style: only position and angle per layout.
            listWritePileToXML(listXML, gx, gx.stocGen_pile, -1, true);
            listXML.writeEndTag(xmlTag3[0]);

            // Build and PlayTo are empty elements kept for structure; all stock rules sit in
            // PlayFrom as deal targets.
            if (gx.stocGen_isStock) {
                listXML.writeTag(xmlTag3[4]);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);

                // ToTableau block (reader target 0). It is written only when the game has a
                // tableau and the stock deals to it by hand or automatically. NumPlayed is the
                // card count per deal.
                if (gx.tabGen_isTableau && (gx.stocFrom_tableau || gx.stocFrom_tableauAuto)) {
                    listXML.writeTag(xmlTag4b[33]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_tableau);
                    if (gx.stocFrom_tableau || gx.stocFrom_tableauAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_tableauNum);
                    if (gx.stocFrom_tableau) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_tableauMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_tableauNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_tableauAuto);
                    if (gx.stocFrom_tableauAuto)
                        listXML.writeTag(xmlTag5[19], gx.stocFrom_tableauAutoOnce);
                    listXML.writeEndTag(xmlTag4b[33]);
                }

                // ToReserve block (reader target 1), with the same fields as ToTableau minus
                // AutoToTableauOnce.
                if (gx.resGen_isReserve && (gx.stocFrom_reserve || gx.stocFrom_reserveAuto)) {
                    listXML.writeTag(xmlTag4b[34]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_reserve);
                    if (gx.stocFrom_reserve || gx.stocFrom_reserveAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_reserveNum);
                    if (gx.stocFrom_reserve) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_reserveMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_reserveNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_reserveAuto);
                    listXML.writeEndTag(xmlTag4b[34]);
                }

                // ToWaste block (reader target 2). The default game above deals 3 here.
                if (gx.wastGen_isWaste && (gx.stocFrom_waste || gx.stocFrom_wasteAuto)) {
                    listXML.writeTag(xmlTag4b[35]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_waste);
                    if (gx.stocFrom_waste || gx.stocFrom_wasteAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_wasteNum);
                    if (gx.stocFrom_waste) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_wasteMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_wasteNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_wasteAuto);
                    listXML.writeEndTag(xmlTag4b[35]);
                }

                // ToStock block (reader target 3) has only PlayCards, NumPlayed and
                // AutoToEmptyPiles, matching the tag == 3 branches in the reader.
                if (gx.stocFrom_stock || gx.stocFrom_stockAuto) {
                    listXML.writeTag(xmlTag4b[36]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_stock);
                    if (gx.stocFrom_stock || gx.stocFrom_stockAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_stockNum);
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_stockAuto);
                    listXML.writeEndTag(xmlTag4b[36]);
                }

                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                listXML.writeEndTag(xmlTag3[6]);
            }

            listXML.writeEndTag(xmlTag2[7]);

            listXML.writeEndTag(xmlTag1[0]);
        }
    }

  //-----------------------------------------------------------------

  private int listIndexFavoriteToLong(int favIndex)
  {
    // fav counts favorites seen so far, starting at -1 so the first favorite found is number 0.
    // For example, with favorites at long 3, 7 and 9, favIndex 1 returns 7.
    int fav = -1;
    int result = -1;

    // Indexes outside 0..listNumFavorites-1 return -1 without scanning.
    if ((0 <= favIndex) && (favIndex < listNumFavorites))
    {
      for (int longIndex = 0; longIndex < listNumGamesLong; longIndex++)
      {
        if (listGameFavorite[longIndex])
        {
          fav++;
          if (fav == favIndex)
          {
            result = longIndex;
            break;
          }
        }
      }
    }
    return result;
  }

  //-----------------------------------------------------------------

  private int listIndexLongToFavorite(int longIndex, boolean bIfNotFav)
  {
    // Returns the favorite-list position of longIndex. When bIfNotFav is set and longIndex is not
    // a favorite, it returns the nearest favorite at or before it, or else the first one after it.
    int fav = -1;
    int result = -1;

    if ((0 <= longIndex) && (longIndex < listNumGamesLong))
    {
      // Counts favorites from the start so fav is the favorite position of the entry at i.
      for (int i = 0; i < listNumGamesLong; i++)
      {
        boolean isFav = listGameFavorite[i];
        if (isFav)
          fav++;
        // Decides only once the scan reaches longIndex; earlier entries only advance the count.
        if (i >= longIndex)
        {
          if (isFav)
          {
            result = fav;
            break;
          }
        
          // A non-favorite with bIfNotFav false has no favorite row, so -1 is returned.
          if (!bIfNotFav)
          {
            result = -1;
            break;
          }

          // With favorites at 3, 7 and 9 and longIndex 5, fav is already 0 at i = 5, so 0 (the
          // favorite at 3) is returned. With longIndex 1, fav is still -1, so the scan continues
          // to 3 and returns 0.
          if (fav >= 0)
          {
            result = fav;
            break;
          }
        }
      }
    }
    return result;
  }

  //-----------------------------------------------------------------

  public void dispose()
  {
    // Releases each stored definition, then drops the arrays. Every accessor indexes these arrays,
    // so the object cannot be used after this call.
    if (listGames != null)
    {
      for (int i = 0; i < listNumGamesLong; i++)
      {
        gameDef g = listGames[i];
        if (g != null)
        {
          g.dispose();
          listGames[i] = null;
        }
      }
      listGames = null;
    }

    if (listGameTitles != null)
    {
      for (int i = 0; i < listNumGamesLong; i++)
        if (listGameTitles[i] != null)
          listGameTitles[i] = null;
      listGameTitles = null;
    }

    if (listParentTitles != null)
    {
      for (int i = 0; i < listNumParents; i++)
        if (listParentTitles[i] != null)
          listParentTitles[i] = null;
      listParentTitles = null;
    }

    // Counts drop to zero so loops bounded by them no longer reach the dropped arrays.
    listNumGamesLong = 0;
    listNumGamesShort = 0;
    listNumParents = 0;

    if (listGameEngine != null)
      listGameEngine = null;

    if (listGamesShortToLong != null)
      listGamesShortToLong = null;

    if (listGamesLongToShort != null)
      listGamesLongToShort = null;

    if (listGameOwner != null)
      listGameOwner = null;

    if (listGameSharesName != null)
      listGameSharesName = null;

    if (listParentStart != null)
      listParentStart = null;

    if (listGameParent != null)
      listGameParent = null;
  }

  //-----------------------------------------------------------------

  public boolean listGetAliasesOn()
  {
    return listIncludeAliases;
  }

  //-----------------------------------------------------------------

  public void listSetAliasesOn(boolean on)
  {
    // The index maps are not rebuilt: listIndexUIToLong and listIndexLongToUI read this flag on
    // every call, so the change takes effect at once.
    listIncludeAliases = on;

    // App 5 keeps the flag for the session only, matching the constructor, which does not read it
    // in app 5.
    if (appDef.app != 5)
    {
      listPrefs.writeBoolean("show aliases", listIncludeAliases);
      listPrefs.flush();
    }
  }

  /**
   * Turns a caller's index into a long index. It first maps UI to long unless numIsLongIndex is
   * set, then optionally redirects app 5 free-game slots, then optionally replaces an alias by its
   * owner. It returns -1 when any step finds no game.
   */
  public int listGetGameIndex(int num, boolean numIsLongIndex, boolean useIndirection, boolean bAdjustForFreeGames)
  {
    int longIndex;

    if (numIsLongIndex)
      longIndex = num;
    else
      longIndex = listIndexUIToLong(num); // convert user's idea of index to real underlying long index

    // Catches negative input and any failed UI lookup before the arrays are indexed.
    if (longIndex < 0)
      return -1;

    // Only in app 5 with the full list hidden. The last 13 long slots are the ones listFinalize
    // appended, and each is redirected to the real title stored in listFreeGameIndexes. The 13
    // here must match the size of that array.
    if (bAdjustForFreeGames && (appDef.app == 5) && !listShowAllGames)
    {
      // For example, with listNumGamesLong 200 the slots start at 187, so long index 190 becomes 3
      // and then listFreeGameIndexes[3].
      if (longIndex >= listNumGamesLong - 13)
      {
        longIndex -= listNumGamesLong - 13;
        longIndex = listFreeGameIndexes[longIndex]; // map to real game index

        // A free title missing from the data was stored as -1, so the slot resolves to no game.
        if (longIndex < 0)
          return -1;
      }
    }

    // aliases option requested?
    if (useIndirection)
    {
      // resolve owner
      int owner = listGameOwner[longIndex];

      // Resolves an alias to its owner so the definition, layouts, info and stats are shared with
      // the main game. An owner outside the table leaves the index unchanged.
      if ((0 <= owner) && (owner < listNumGamesLong))
        longIndex = owner;
    }

    return longIndex;
  }

  //-----------------------------------------------------------------

  public int listIndexUIToLong(int num)
  {
    // Order of checks: the favorites-only view first, then the app 5 free-game view, then the
    // short list. Favorites therefore win even in app 5.
    if (num < 0)
      return -1;

    // Here num is a position among favorites, and -1 is returned when it is out of range.
    if (listFavoritesOnly)
      return listIndexFavoriteToLong(num);

    // in app 5 the UI list maps onto the last 13 long slots (the free games)
    if ((appDef.app == 5) && !listShowAllGames)
      return (listNumGamesLong - 13) + num;

    // num must be below listNumGamesShort for this lookup to mean anything.
    if (!listIncludeAliases)
      return listGamesShortToLong[num];

    // With aliases shown, every long row is visible, so the UI position is the long index.
    return num; // assume long and short are linear
  }

  //-----------------------------------------------------------------

  public int listIndexLongToUI(int longIndex)
  {
    // Inverse of listIndexUIToLong, with its checks in the same order.
    if (longIndex < 0)
      return -1;

    // if user only wants to see favorites right now...
    if (listFavoritesOnly)
    {
      // it's possible game isn't marked as favorite; then -1 is returned

      return listIndexLongToFavorite(longIndex, false);
    }

    // in app 5 the UI list maps onto the last 13 long slots (the free games)
    if ((appDef.app == 5) && !listShowAllGames)
    {
      // scan free game indices
      for (int i = 0; i < 13; i++)
      {
        // A real free title maps to its appended slot, which then becomes 0..12. For example, with
        // slots starting at 187 and listFreeGameIndexes[2] = 40, long 40 becomes 189 and then 2.
        if (longIndex == listFreeGameIndexes[i])
        {
          longIndex = (listNumGamesLong - 13) + i;
          break;
        }
      }

      // A long index that is neither a free title nor an appended slot is shifted by the same
      // base, so the caller gets a value outside 0..12 for it.
      return longIndex - (listNumGamesLong - 13);
    }

    // aliases shown?
    if (!listIncludeAliases)
    {
      // no. if the requested game is marked as an "alias", it won't be shown
      if (listGameOwner[longIndex] >= 0)
        return -1;

      // convert long index to short index
      return listGamesLongToShort[longIndex];
    }

    // With aliases shown, every row is visible, so long index and UI position coincide.
    return longIndex; // assume user's idea of index and long index are the same
  }

  //-----------------------------------------------------------------

  // Returns an XML variant of the specified game

  public String newGameXML(int num, boolean numIsLongIndex)
  {
    // Resolves with indirection and the free-game adjustment, so an alias or a free slot yields
    // the XML of the main game under the main game's title.
    int longIndex = listGetGameIndex(num, numIsLongIndex, true, true);

    if (longIndex < 0)
      return null;

    // The writer is built with an empty string instead of a file, and its text is taken with
    // getXMLString before it is disposed.
    xml xmlOut = new xml("");

    listWriteGameToXML(xmlOut, longIndex);

    String result = xmlOut.getXMLString();

    xmlOut.dispose();

    return result;
  }

  //-----------------------------------------------------------------

  // Save a copy of the XML for the game list; only games without an owner are written.

  public void listSaveToXML(myFile xmlFile)
  {
    // Writes a <GameList> root holding one <Game> per entry without an owner.
    if (xmlFile == null)
      return;

    xml xmlOut = new xml(xmlFile);

    // write XML header
    xmlOut.writeHeader();

    // open root tag
    xmlOut.writeTag("GameList");

    // The long count, which in app 5 also includes the 13 appended slots.
    int n = listGetNumberOfGames(true);

    // Alias rows are left out. Their titles are still carried in the owner's AKA text, from which
    // listLoadFromXML rebuilds them when called with isGDI set.
    for (int i = 0; i < n; i++)
    {
      // write out each game owner
      if (listGetOwner(i, true) == -1)
        listWriteGameToXML(xmlOut, i);
    }

    // close "GameList" tag
    xmlOut.writeEndTag("GameList");

    // tell xml we're done
    xmlOut.dispose();
  }

	/**
	 * Streams the XML one tag at a time. A record is built while its tags arrive and flushed when
	 * the next <Game> opens or the input ends. In main-list mode the name goes to listAddLocalText
	 * instead of listAddGame. isGDI is passed to listAddGame as isMain, so aliases are made from
	 * AKA text only when it is set.
	 */
	public void listLoadFromXML(myFile xmlFile, boolean isGDI, boolean isMainList) {
		if(xmlFile == null) return;
		// One tag is consumed before the loop, which then runs while the reader reports a tag
		// level above zero.
		xml xml1 = new xml(xmlFile);
		xml1.readNextTag();
		// pile parameters are nested one level deeper
		boolean nested = false;
		// game to add
		gameDef newGame = null;
		String newName = null;
		int newVariant = 0;
		int newEngine = 0;
		// index of the current second level tag in xmlTag2
		int level3a = -1;
		// the nested parameters belong to the anti base foundation piles
		boolean isABase = false;
		// pile index, or target type of the play to and stock deal parameters
		int tag = 0;
		// first layout the layout parameters apply to
		int initLevel = 0;
		// level3a, tag, initLevel, nested and isABase carry context from one tag to the tags
		// nested inside it, so field tags are understood only in the order the writer emits them.
		while(xml1.getTagLevel() > 0) {
			String tagName = xml1.readNextTag();
			// Closing tags (leading '/'), self-closing tags (trailing '/') and empty names carry
			// no content. Skipping them also skips the nested reset at the end of the loop body.
			if(tagName.length() == 0 || tagName.charAt(0) == '/' || tagName.charAt(tagName.length() - 1) == '/') {
				// tag to skip
				continue;
			}
			// Depth counted from the root, so <Game> is level 1, sections such as <Tableau> level
			// 2, <General> or <Build> level 3, and field tags level 4 and deeper.
			int tagLevel = xml1.getTagLevel() - 1;
			if(tagLevel == 1) {
				// A new <Game> first flushes the record in progress. Only records with a
				// definition, a non-zero engine, or main-list mode are kept; a generic record
				// whose definition was dropped is discarded.
				if(xml.getStringIndex(xmlTag1, tagName) == 0) { // <Game>
					// add the previous game
					if(newGame != null || newEngine != 0 || isMainList) {
						if(isMainList) listAddLocalText(newName, isGDI);
						else listAddGame(newName, newEngine, newVariant,
										newGame, isGDI);
					}
					// The last attribute value read is the Name attribute of <Game>.
					newName = xml1.getLastValue();
					if(isMainList) {
						newGame = null;
					}
					else {
						newGame = new gameDef();
					}
					// Info slots are cleared so texts of the previous record are not stored with
					// this one.
					for(int l = 0; l < 5; l++) listInfoText[l] = null;
					if(newGame != null) {
						// Defaults that the writer relies on, since it omits deck and layout
						// counts equal to 1.
						newGame.genGen_numDecks = 1;
						newGame.genGen_numLayouts = 1;
					}
					// Resets per-record state so the previous game's context does not apply to the
					// new record's first tags.
					nested = false;
					newEngine = newVariant = 0;
					continue;
				}
			}
			else if(tagLevel == 2) { // <Engine>,<Variant>,<General>,<Tableau>,...
				// Remembered for every deeper tag until the next level-2 tag; this is what routes
				// shared tag names to the right pile type.
				level3a = xml.getStringIndex(xmlTag2, tagName);
				if(level3a == 0) { // <Engine>
					// An engine outside 0..9 invalidates the record. Its definition is disposed
					// and its engine set to 0, so it is discarded when the record is flushed. For
					// example, Engine 12 produces no entry.
					newEngine = xml.parseInt(xml1.readContent());
					if(newEngine < 0 || newEngine >= 10) {
						if(newGame != null) {
							newGame.dispose();
							newGame = null;
						}
						newEngine = 0;
					}
					// Engine records carry no sections, so later section tags find newGame null
					// and are ignored.
					if(newEngine != 0 && newGame != null) {
						// game uses its own engine
						newGame.dispose();
						newGame = null;
					}
				}
				// Variants must be below 100 because listAddGame combines them as engine * 100 +
				// variant; values outside 0..99 become 0.
				if(level3a == 1) { // <Variant>
					newVariant = xml.parseInt(xml1.readContent());
					if(newVariant < 0 || newVariant >= 100) {
						newVariant = 0;
					}
				}
				// Info tags sit at positions 9 to 13 of xmlTag2, and their slot is level3a - 9, in
				// GAME_INFO order.
				if(level3a >= 9 && level3a <= 14) { // <Comments>,<AKA>,<VariationOf>,<Difference>,<Variations>
					String content = xml1.readContent();
					// '~' is turned back into CR, undoing the writer's encoding of multi-line
					// text.
					listInfoText[level3a - 9] = content.replace('~', '\r');
				}
			}
			else if(tagLevel == 3 && newGame != null) {
				// Level-3 sections carry no data of their own; fields are routed by level3a and
				// the level-4 tag name.
				xml.getStringIndex(xmlTag3, tagName);
			}
			else {
				// Redeal and Misc are level-3 sections inside <General>, so their fields also
				// arrive here at level 4 together with the sizes.
				if(tagLevel == 4 && level3a == 2 && newGame != null) { // <General>
					int tagIndex = xml.getStringIndex(xmlTag4a, tagName);
					String content = xml1.readContent();
					switch (tagIndex) {
					case 0:
						newGame.genGen_numDecks = xml.parseByte(content);
						break;
					case 1:
						newGame.genGen_numSuits = xml.parseByte(content);
						break;
					case 2:
						newGame.genGen_numLayouts = xml.parseInt(content);
						break;
					case 3:
						// The Layout attribute gives the first layout the size applies to, and
						// layouts up to 3 are filled. For Width 504 and then Width with Layout 2
						// and 600, the widths become 504, 504, 600, 600. A negative attribute is
						// treated as 0.
						initLevel = xml.parseInt(xml1.getLastValue());
						if(initLevel < 0) initLevel = 0;
						for(int l = initLevel; l < 4; l++) newGame.genGen_width[l] = xml.parseInt(content);
						break;
					case 4:
						initLevel = xml.parseInt(xml1.getLastValue());
						if(initLevel < 0) initLevel = 0;
						for(int l = initLevel; l < 4; l++) newGame.genGen_height[l] = xml.parseInt(content);
						break;
					case 8:
						newGame.genRed_numDeals = xml.parseInt(content);
						break;
					case 9:
						newGame.genRed_isNumDeals = xml.parseBool(content);
						break;
					case 10:
						newGame.genRed_shift = xml.parseBool(content);
						break;
					case 11:
						newGame.genRed_reshuffle = xml.parseBool(content);
						break;
					case 12:
						newGame.genRed_isButton = xml.parseBool(content);
						break;
					case 13:
						newGame.genRed_tableau = xml.parseBool(content);
						break;
					case 14:
						newGame.genRed_reserve = xml.parseBool(content);
						break;
					case 15:
						newGame.genRed_waste = xml.parseBool(content);
						break;
					case 16:
						newGame.genRed_dealTableau = xml.parseBool(content);
						break;
					case 17:
						newGame.genRed_dealReserve = xml.parseBool(content);
						break;
					case 18:
						newGame.genRed_dealWaste = xml.parseBool(content);
						break;
					case 19:
						newGame.genMisc_tableau = xml.parseByte(content);
						break;
					case 20:
						newGame.genMisc_foundation = xml.parseByte(content);
						break;
					case 21:
						newGame.genMisc_reserve = xml.parseByte(content);
						break;
					case 22:
						newGame.genMisc_waste = xml.parseByte(content);
						break;
					case 23:
						newGame.genMisc_stock = xml.parseByte(content);
						break;
					case 24:
						listInfoText[0] = content.replace('~', '\r');
						break;
					case 25:
						listInfoText[1] = content.replace('~', '\r');
						break;
					case 26:
						listInfoText[2] = content.replace('~', '\r');
						break;
					case 27:
						listInfoText[3] = content.replace('~', '\r');
						break;
					case 28:
						listInfoText[4] = content.replace('~', '\r');
						break;
					}
				}
				else if((tagLevel == 4 || (tagLevel == 5 && nested)) && newGame != null) {
					int tagIndex = xml.getStringIndex(xmlTag4b, tagName);
					String content = xml1.readContent();
					switch (tagIndex) {
					// Exists goes to the pile type named by level3a. In a foundation, isABase set
					// by the enclosing container picks antibase or base.
					case 0:
						if(level3a == 3) { // <Tableau>
							newGame.tabGen_isTableau = xml.parseBool(content);
						}
						else if(level3a == 4 && isABase) { // <Foundation>
							newGame.founGen_isABaseFoundation = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founGen_isBaseFoundation = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resGen_isReserve = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastGen_isWaste = xml.parseBool(content);
						}
						else if(level3a == 7) { // <Stock>
							newGame.stocGen_isStock = xml.parseBool(content);
						}
						break;
					// NumPiles has no waste or stock branch; those are single piles.
					case 1:
						if(level3a == 3) { // <Tableau>
							newGame.tabGen_numPiles = xml.parseByte(content);
						}
						else if(level3a == 4 && isABase) { // <Foundation>
							newGame.founGen_numABasePiles = xml.parseByte(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founGen_numBasePiles = xml.parseByte(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resGen_numPiles = xml.parseByte(content);
						}
						break;
					// The pile Index becomes the pile number for the X/Y/Angle/deal tags that
					// follow. The same variable is later reused as the play-to or deal target
					// selector.
					case 2: // pile index
						tag = xml.parseInt(xml1.getLastValue());
						if(tag < 0) tag = 0;
						break;
					// Base and antibase containers add one level of nesting, which the later
					// branches accept through the nested flag. isABase stays set until the next
					// container or the next Game.
					case 3: // base piles
						nested = true;
						isABase = false;
						break;
					case 4: // anti base piles
						nested = true;
						isABase = true;
						break;
					// Rank and deal settings go to base or antibase according to the enclosing
					// container.
					case 5:
						if(isABase) newGame.founGen_rankABase = xml.parseByte(content);
						else newGame.founGen_rankBase = xml.parseByte(content);
						break;
					case 6:
						if(isABase) newGame.founGen_dealABase = xml.parseByte(content);
						else newGame.founGen_dealBase = xml.parseByte(content);
						break;
					case 7:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_isMaxCards = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_isMaxCards = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_isMaxCards = xml.parseBool(content);
						}
						break;
					case 8:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_maxCards = xml.parseByte(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_maxCards = xml.parseByte(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_maxCards = xml.parseByte(content);
						}
						break;
					case 9:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_isRankSeq = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founBild_isRankSeq = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_isRankSeq = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_isRankSeq = xml.parseBool(content);
						}
						break;
					// A direction set to true also turns on rank sequencing, so a file that lists
					// only BuildDown still builds in rank.
					case 10:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_buildDown = xml.parseBool(content);
							if(newGame.tabBild_buildDown) newGame.tabBild_isRankSeq = true;
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_buildDown = xml.parseBool(content);
							if(newGame.resBild_buildDown) newGame.resBild_isRankSeq = true;
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_buildDown = xml.parseBool(content);
							if(newGame.wastBild_buildDown) newGame.wastBild_isRankSeq = true;
						}
						break;
					case 11:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_buildUp = xml.parseBool(content);
							if(newGame.tabBild_buildUp) newGame.tabBild_isRankSeq = true;
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_buildUp = xml.parseBool(content);
							if(newGame.resBild_buildUp) newGame.resBild_isRankSeq = true;
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_buildUp = xml.parseBool(content);
							if(newGame.wastBild_buildUp) newGame.wastBild_isRankSeq = true;
						}
						break;
					// In the foundation section, RankWraps sets base cycling instead of a wrap
					// flag.
					case 12:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_baseWrap = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founBild_isBaseCycles = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_baseWrap = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_baseWrap = xml.parseBool(content);
						}
						break;
					case 13:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_stepsOfTwo = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founBild_stepsOfTwo = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_stepsOfTwo = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_stepsOfTwo = xml.parseBool(content);
						}
						break;
					// MatchRanks stores addRanks 2 and AddRanks stores 1, and both turn on rank
					// sequencing. A false value leaves the field untouched.
					case 14:
						if(xml.parseBool(content)) {
							newGame.tabBild_addRanks = 2;
							newGame.tabBild_isRankSeq = true;
						}
						break;
					case 15:
						if(xml.parseBool(content)) {
							newGame.tabBild_addRanks = 1;
							newGame.tabBild_isRankSeq = true;
						}
						break;
					case 16:
						newGame.tabBild_rankSum = xml.parseByte(content);
						break;
					case 17:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_isSuitSeq = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founBild_isSuitSeq = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_isSuitSeq = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_isSuitSeq = xml.parseBool(content);
						}
						break;
					// A non-zero suit sequence type also turns on suit sequencing for that pile
					// type.
					case 18:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_suitSeqType = xml.parseByte(content);
							if(newGame.tabBild_suitSeqType != 0) newGame.tabBild_isSuitSeq = true;
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founBild_suitSeqType = xml.parseByte(content);
							if(newGame.founBild_suitSeqType != 0) newGame.founBild_isSuitSeq = true;
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resBild_suitSeqType = xml.parseByte(content);
							if(newGame.resBild_suitSeqType != 0) newGame.resBild_isSuitSeq = true;
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastBild_suitSeqType = xml.parseByte(content);
							if(newGame.wastBild_suitSeqType != 0) newGame.wastBild_isSuitSeq = true;
						}
						break;
					// A cycle count of 1 or less turns cycling back off. The writer emits NumWraps
					// after RankWraps, so this override comes last.
					case 19:
						newGame.founBild_cyclesBase = xml.parseByte(content);
						if(newGame.founBild_cyclesBase <= 1) newGame.founBild_isBaseCycles = false;
						break;
					case 20:
						newGame.founBild_isABaseCycles = xml.parseBool(content);
						break;
					case 21:
						newGame.founBild_cyclesABase = xml.parseByte(content);
						if(newGame.founBild_cyclesABase <= 1) newGame.founBild_isABaseCycles = false;
						break;
					// The foundation's single CanPlayFrom sets both base and antibase play-from
					// flags, matching the writer, which writes only the base one.
					case 22:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_canPlayFrom = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							newGame.founFrom_canPlayFromBase
								= newGame.founFrom_canPlayFromABase = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_canPlayFrom = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_canPlayFrom = xml.parseBool(content);
						}
						break;
					case 23:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_topCard = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_topCard = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_topCard = xml.parseBool(content);
						}
						break;
					case 24:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_anyCard = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_anyCard = xml.parseBool(content);
						}
						break;
					case 25:
						newGame.tabFrom_anyCardOnce = xml.parseBool(content);
						break;
					case 26:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_entirePile = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_entirePile = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_entirePile = xml.parseBool(content);
						}
						break;
					case 27:
						newGame.tabFrom_startWithABase = xml.parseBool(content);
						break;
					case 28:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_sequence = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_sequence = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_sequence = xml.parseBool(content);
						}
						break;
					case 29:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_seqRank = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_seqRank = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_seqRank = xml.parseBool(content);
						}
						break;
					case 30:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_seqSuit = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_seqSuit = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_seqSuit = xml.parseBool(content);
						}
						break;
					case 31:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_seqSuitType = xml.parseByte(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resFrom_seqSuitType = xml.parseByte(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastFrom_seqSuitType = xml.parseByte(content);
						}
						break;
					case 32:
						newGame.resFrom_autoToMTTableau = xml.parseBool(content);
						break;
					// target types for the following nested parameters
					case 33:
					// Container tags set the target for the level-5 children. NotEmpty and
					// ToTableau give 0, Empty and ToReserve give 1, ToWaste gives 2 and ToStock
					// gives 3. The play-to cases treat 0 as non-empty piles and anything else as
					// empty piles.
					case 38:
						tag = 0;
						break;
					case 34:
					case 39:
						tag = 1;
						break;
					case 35:
						tag = 2;
						break;
					case 36:
						tag = 3;
						break;
					// One-card-only is stored per pile type; the foundation has no such field.
					case 37:
						if(level3a == 3) { // <Tableau>
							newGame.tabTo_oneCard = xml.parseBool(content);
						}
						else if(level3a == 5) { // <Reserve>
							newGame.resTo_oneCard = xml.parseBool(content);
						}
						else if(level3a == 6) { // <Waste>
							newGame.wastTo_oneCard = xml.parseBool(content);
						}
						break;
					case 40:
						newGame.founTo_fullSequence = xml.parseBool(content);
						break;
					case 41:
						newGame.wastTo_ifStockIsMT = xml.parseBool(content);
						break;
					}
				}
				else if((tagLevel == 5 || (tagLevel == 6 && nested)) && newGame != null) {
					int tagIndex = xml.getStringIndex(xmlTag5, tagName);
					String content = xml1.readContent();
					// A <Layout> only sets the first layout its pile fields apply to. The continue
					// also keeps nested unchanged.
					if(tagIndex == 0) {
						initLevel = xml.parseInt(xml1.getLastValue());
						if(initLevel < 0) initLevel = 0;
						continue;
					}
					switch (tagIndex) {
					// tag 0 (inside NotEmpty) sets the non-empty flag; any other tag (inside
					// Empty) sets the MT flag of the pile type in level3a.
					case 6:
						if(tag == 0) {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_canPlayTo = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_canPlayTo = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_canPlayTo = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_canPlayTo = xml.parseBool(content);
							}
						}
						else {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_canPlayToMT = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_canPlayToMT = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_canPlayToMT = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_canPlayToMT = xml.parseBool(content);
							}
						}
						break;
					case 7:
						if(tag == 0) {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_foundation = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_foundation = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_foundation = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_foundation = xml.parseBool(content);
							}
						}
						else {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_foundationMT = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_foundationMT = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_foundationMT = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_foundationMT = xml.parseBool(content);
							}
						}
						break;
					case 8:
						if(tag == 0) {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_tableau = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_tableau = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_tableau = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_tableau = xml.parseBool(content);
							}
						}
						else {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_tableauMT = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_tableauMT = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_tableauMT = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_tableauMT = xml.parseBool(content);
							}
						}
						break;
					case 9:
						if(tag == 0) {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_reserve = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_reserve = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_reserve = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_reserve = xml.parseBool(content);
							}
						}
						else {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_reserveMT = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_reserveMT = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_reserveMT = xml.parseBool(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastTo_reserveMT = xml.parseBool(content);
							}
						}
						break;
					case 10:
						if(tag == 0) {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_waste = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_waste = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_waste = xml.parseBool(content);
							}
						}
						else {
							if(level3a == 3) { // <Tableau>
								newGame.tabTo_wasteMT = xml.parseBool(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founTo_wasteMT = xml.parseBool(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resTo_wasteMT = xml.parseBool(content);
							}
						}
						break;
					// The empty-tableau rank rules always go to the tableau fields, whatever
					// level3a is.
					case 11:
						newGame.tabTo_baseMT = xml.parseBool(content);
						break;
					case 12:
						newGame.tabTo_antiBaseMT = xml.parseBool(content);
						break;
					case 13:
						newGame.tabTo_otherMT = xml.parseBool(content);
						break;
					// stock deal parameters
					case 14:
						// Stock deal fields go to the target chosen by the enclosing To*
						// container. For example, NumPlayed inside ToWaste sets stocFrom_wasteNum.
						if(tag == 0) newGame.stocFrom_tableau = xml.parseBool(content);
						else if(tag == 1) newGame.stocFrom_reserve = xml.parseBool(content);
						else if(tag == 2) newGame.stocFrom_waste = xml.parseBool(content);
						else if(tag == 3) newGame.stocFrom_stock = xml.parseBool(content);
						break;
					case 15:
						if(tag == 0) newGame.stocFrom_tableauNum = xml.parseByte(content);
						else if(tag == 1) newGame.stocFrom_reserveNum = xml.parseByte(content);
						else if(tag == 2) newGame.stocFrom_wasteNum = xml.parseByte(content);
						else if(tag == 3) newGame.stocFrom_stockNum = xml.parseByte(content);
						break;
					case 16:
						if(tag == 0) newGame.stocFrom_tableauMT = xml.parseBool(content);
						else if(tag == 1) newGame.stocFrom_reserveMT = xml.parseBool(content);
						else if(tag == 2) newGame.stocFrom_wasteMT = xml.parseBool(content);
						break;
					case 17:
						if(tag == 0) newGame.stocFrom_tableauNotMT = xml.parseBool(content);
						else if(tag == 1) newGame.stocFrom_reserveNotMT = xml.parseBool(content);
						else if(tag == 2) newGame.stocFrom_wasteNotMT = xml.parseBool(content);
						break;
					case 18:
						if(tag == 0) newGame.stocFrom_tableauAuto = xml.parseBool(content);
						else if(tag == 1) newGame.stocFrom_reserveAuto = xml.parseBool(content);
						else if(tag == 2) newGame.stocFrom_wasteAuto = xml.parseBool(content);
						else if(tag == 3) newGame.stocFrom_stockAuto = xml.parseBool(content);
						break;
					case 19:
						if(tag == 0) newGame.stocFrom_tableauAutoOnce = xml.parseBool(content);
						break;
					}
				}
				else if((tagLevel == 6 || (tagLevel == 7 && nested)) && newGame != null) {
					int tagIndex = xml.getStringIndex(xmlTag6, tagName);
					String content = xml1.readContent();
					// Each per-pile value is applied from initLevel through layout 3, so a later
					// <Layout Index="2"> overrides only the fields it lists for layouts 2 and 3.
					for(int i = initLevel; i < 4; i++) {
						if(tagIndex == 0) { // <X>
							if(level3a == 2) { // <General>
								// The redeal button has only position and angle, mirroring the
								// writer's reserve-style output.
								newGame.genRed_pile.lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastGen_pile.lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 7) { // <Stock>
								newGame.stocGen_pile.lays[i].x = xml.parseInt(content);
							}
						}
						else if(tagIndex == 1) { // <Y>
							if(level3a == 2) { // <General>
								newGame.genRed_pile.lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastGen_pile.lays[i].y = xml.parseInt(content);
							}
							else if(level3a == 7) { // <Stock>
								newGame.stocGen_pile.lays[i].y = xml.parseInt(content);
							}
						}
						else if(tagIndex == 2) { // <Angle>
							if(level3a == 2) { // <General>
								// Angles are stored as thousandths and the fraction is truncated;
								// 1.5 becomes 1500.
								newGame.genRed_pile.lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastGen_pile.lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
							else if(level3a == 7) { // <Stock>
								newGame.stocGen_pile.lays[i].angle = (int)(xml.parseDouble(content) * 1000.0);
							}
						}
						else if(tagIndex == 3) { // <NumDealt>
							if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].dealNum = xml.parseByte(content);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].dealNum = xml.parseByte(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].dealNum = xml.parseByte(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].dealNum = xml.parseByte(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastGen_pile.lays[i].dealNum = xml.parseByte(content);
							}
						}
						else if(tagIndex == 4) { // <NumFaceDown>
							if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].numFaceDown = xml.parseByte(content);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].numFaceDown = xml.parseByte(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].numFaceDown = xml.parseByte(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].numFaceDown = xml.parseByte(content);
							}
						}
						else if(tagIndex == 5) { // <Direction>
							if(level3a == 3) { // <Tableau>
								newGame.tabGen_piles[tag].lays[i].buildDir = xml.parseByte(content);
							}
							else if(level3a == 4 && isABase) { // <Foundation>
								newGame.founGen_pilesABase[tag].lays[i].buildDir = xml.parseByte(content);
							}
							else if(level3a == 4) { // <Foundation>
								newGame.founGen_pilesBase[tag].lays[i].buildDir = xml.parseByte(content);
							}
							else if(level3a == 5) { // <Reserve>
								newGame.resGen_piles[tag].lays[i].buildDir = xml.parseByte(content);
							}
							else if(level3a == 6) { // <Waste>
								newGame.wastGen_pile.lays[i].buildDir = xml.parseByte(content);
							}
						}
					}
				}
				// Field tags never reach the nested reset below, so a container's nesting lasts
				// across all its children.
				continue;
			}
			// Reached only for tags at levels 1 to 3. A new section or subsection ends any base or
			// antibase nesting.
			nested = false;
		}
		// The reader is released before the last record is flushed under the same rule used when a
		// new <Game> opens.
		xml1.dispose();
		// add the last game
		if(newGame != null || newEngine != 0 || isMainList) {
			if(isMainList) listAddLocalText(newName, isGDI);
			else listAddGame(newName, newEngine, newVariant, newGame, isGDI);
		}
	}

    /**
     * Completes a list built by the loaders: it adds the default game if the list is empty, sorts,
     * builds groups and index maps, sets layout counts, restores layout and favorite preferences,
     * and in app 5 appends 13 free-game slots.
     */
    public void listFinalize() {
        if (listNumGamesLong == 0)
            listAddDefaultGame();
        int i; int j;
        // sort the list by title, moving every per-game entry along with it
        for (i = 0; i < listNumGamesLong; i++) {
            for (j = i + 1; j < listNumGamesLong; j++) {
                // Case-insensitive exchange sort: every later row that compares lower than row i
                // is swapped into place, so row i ends with the lowest remaining title.
                int cmp = listGameTitles[j].compareToIgnoreCase(listGameTitles[i]);
                if (cmp < 0) {
                    gameDef def = listGames[i]; listGames[i] = listGames[j]; listGames[j] = def;
                    String s = listGameTitles[i]; listGameTitles[i] = listGameTitles[j]; listGameTitles[j] = s;
                    s = listGameInfoComment[i]; listGameInfoComment[i] = listGameInfoComment[j]; listGameInfoComment[j] = s;
                    s = listGameInfoAKA[i]; listGameInfoAKA[i] = listGameInfoAKA[j]; listGameInfoAKA[j] = s;
                    s = listGameInfoVarOf[i]; listGameInfoVarOf[i] = listGameInfoVarOf[j]; listGameInfoVarOf[j] = s;
                    s = listGameInfoVarDif[i]; listGameInfoVarDif[i] = listGameInfoVarDif[j]; listGameInfoVarDif[j] = s;
                    s = listGameInfoVars[i]; listGameInfoVars[i] = listGameInfoVars[j]; listGameInfoVars[j] = s;
                    int n = listGameEngine[i]; listGameEngine[i] = listGameEngine[j]; listGameEngine[j] = n;
                    n = listGameOwner[i]; listGameOwner[i] = listGameOwner[j]; listGameOwner[j] = n;
                    boolean b = listGameSharesName[i]; listGameSharesName[i] = listGameSharesName[j]; listGameSharesName[j] = b;
                    // keep owner references pointing at the moved titles
                    for (int k = 0; k < listNumGamesLong; k++) {
                        if (listGameOwner[k] == i)
                            listGameOwner[k] = j;
                        else if (listGameOwner[k] == j)
                            listGameOwner[k] = i;
                    }
                }
                else if (cmp == 0) {
                    // Titles equal ignoring case are both marked, so listGetName can add the
                    // owner's name to tell them apart.
                    listGameSharesName[j] = true;
                    listGameSharesName[i] = true;
                }
            }
        }
        // set parent letters and start indexes (first char)
        char firstChar = 255; // sentinel: no letter seen yet
        // Groups are rebuilt from the sorted titles; each holds a one-character name and the long
        // index of its first title.
        listNumParents = 0;
        for (i = 0; i < listNumGamesLong; i++) {
            // Starts a new group when the first character changes. The comparison is
            // case-sensitive, while the sort is not.
            if (listGameTitles[i].charAt(0) != firstChar) {
                firstChar = listGameTitles[i].charAt(0);
                // Past 64 groups, no group is added and later titles keep the last group number.
                if (listNumParents < 64) {
                    listParentTitles[listNumParents] = new String(new char[]{firstChar});
                    listParentStart[listNumParents] = i;
                    listNumParents++;
                }
            }
            listGameParent[i] = listNumParents - 1;
        }
        // set short indexes
        listNumGamesShort = 0;
        // A row gets a short slot only if it has no owner or owns itself. Every row first records
        // the short count at its position. For rows A(no owner), B(owned by A), C(no owner) this
        // gives short list A, C and long-to-short 0, 1, 1 before the next loop.
        for (i = 0; i < listNumGamesLong; i++) {
            listGamesLongToShort[i] = listNumGamesShort;
            if ((listGameOwner[i] < 0) || (listGameOwner[i] == i)) { // unique games
                listGamesShortToLong[listNumGamesShort] = i;
                listNumGamesShort++;
            }
        }
        // Aliases then take their owner's short row; in the example B becomes 0, so the map is 0,
        // 0, 1.
        for (i = 0; i < listNumGamesLong; i++) {
            if ((listGameOwner[i] >= 0) && (listGameOwner[i] != i))
                listGamesLongToShort[i] = listGamesLongToShort[listGameOwner[i]]; // this title is a variation of another
        }
        // Layout count comes from the owner for aliases and from the row itself otherwise. With a
        // definition it is genGen_numLayouts. Without one it depends on the engine: 2 for engines
        // 1, 2 and 201, 1 for engine 9 and unknown ids, and 4 for the rest.
        for (i = 0; i < listNumGamesLong; i++) {
            if (listGameOwner[i] >= 0) { // get # layouts from owner
                if (listGames[listGameOwner[i]] != null)
                    listGameNumLayouts[i] = listGames[listGameOwner[i]].genGen_numLayouts;
                else {
                    int engine = listGameEngine[listGameOwner[i]];
                    if ((engine == 2) || (engine == 201)) { listGameNumLayouts[i] = 2; }
                    else if ((engine == 3) || (engine == 302) || (engine == 301)) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 4) || (engine == 401)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 6) { listGameNumLayouts[i] = 4; }
                    else if (engine == 5) { listGameNumLayouts[i] = 4; }
                    else if (engine == 1) { listGameNumLayouts[i] = 2; }
                    else if (engine == 7) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 8) || (engine == 801)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 9) { listGameNumLayouts[i] = 1; }
                    else { listGameNumLayouts[i] = 1; }
                }
            }
            else {// no owner: get # layouts from self
                if (listGames[i] != null)
                    listGameNumLayouts[i] = listGames[i].genGen_numLayouts;
                else {
                    int engine = listGameEngine[i];
                    if ((engine == 2) || (engine == 201)) { listGameNumLayouts[i] = 2; }
                    else if ((engine == 3) || (engine == 302) || (engine == 301)) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 4) || (engine == 401)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 6) { listGameNumLayouts[i] = 4; }
                    else if (engine == 5) { listGameNumLayouts[i] = 4; }
                    else if (engine == 1) { listGameNumLayouts[i] = 2; }
                    else if (engine == 7) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 8) || (engine == 801)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 9) { listGameNumLayouts[i] = 1; }
                    else { listGameNumLayouts[i] = 1; }
                }
            }
            // The saved layout is read by title, so aliases keep their own choice. A value outside
            // the layout count falls back to 0.
            listGameLayout[i] = listPrefs.readInt32(listGameTitles[i] + " - layout", 0);
            if ((listGameLayout[i] < 0) || listGameLayout[i] >= listGameNumLayouts[i])
                listGameLayout[i] = 0;
            // Favorites are counted as they are restored, keeping listNumFavorites equal to the
            // number of set flags.
            listGameFavorite[i] = listPrefs.readBoolean(listGameTitles[i] + " - favorite", false);
            if (listGameFavorite[i])
                listNumFavorites++;
        }
        if (appDef.app == 5) { // append the free games past the end of the list
            for (i = 0; i < 13; i++) {
                // Looks up each free title by exact name. A title that is missing stores -1, which
                // later makes its slot resolve to no game.
                listFreeGameIndexes[i] = listGetLongIndexFromName(listFreeGames[i]);
                // Slot listNumGamesLong + i maps one-to-one to short row listNumGamesShort + i.
                // For example, with 187 long and 150 short rows, slot 187 + i pairs with row 150 +
                // i. The arrays must have room for 13 entries beyond the loaded rows.
                listGamesShortToLong[listNumGamesShort + i] = listNumGamesLong + i;
                listGamesLongToShort[listNumGamesLong + i] = listNumGamesShort + i;
            }
            listNumGamesLong += 13;
            listNumGamesShort += 13;
        }
    }

    /**
     * Reads one fixed-size binary game definition and adds it as a generic game named gameName. It
     * uses the same field order as listLoad's records, but scales x by 12 and y by 10. isListed is
     * passed to listAddGame as isMain.
     */
    public void listLoadFromMikesCards(myFile file, String gameName, boolean isListed) {
        // Buffer for the fixed-size text blocks, which are at most 255 characters.
        char[] name = new char[256];
        int num;

        if (file == null) {
            return;
        }
        // Clears all info slots so texts from an earlier record are not stored with this one.
        for (num = 0; num < 5; ++num) {
            listInfoText[num] = null;
        }

        gameDef def = new gameDef();

        file.createDataReader(false);

        // header fields that are not used
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt16();
        file.readDataInt16();
        file.readDataInt16();
        file.readDataInt16();

        // sizes and positions are stored in grid units
        def.genGen_width[0] = file.readDataInt16() * 12;
        def.genGen_height[0] = file.readDataInt16() * 10;
        def.genGen_numDecks = file.readDataByte();
        file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        // Every layout starts with the size of layout 0; the file describes a single layout.
        for (num = 1; num < 4; ++num) {
            def.genGen_width[num] = def.genGen_width[0];
            def.genGen_height[num] = def.genGen_height[0];
        }

        // Positions are written into the definition's current layout slot, genGen_layout, which
        // all the position reads below also use.
        def.genRed_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.genRed_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;
        def.genRed_numDeals = file.readDataInt16();
        def.genRed_isNumDeals = file.readDataBoolean();
        def.genRed_shift = file.readDataBoolean();
        def.genRed_reshuffle = file.readDataBoolean();
        def.genRed_isButton = file.readDataBoolean();
        def.genRed_tableau = file.readDataBoolean();
        def.genRed_reserve = file.readDataBoolean();
        def.genRed_waste = file.readDataBoolean();
        def.genRed_dealTableau = file.readDataBoolean();
        def.genRed_dealReserve = file.readDataBoolean();
        def.genRed_dealWaste = file.readDataBoolean();

        def.genMisc_tableau = file.readDataByte();
        def.genMisc_foundation = file.readDataByte();
        def.genMisc_reserve = file.readDataByte();
        def.genMisc_waste = file.readDataByte();
        def.genMisc_stock = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        // text blocks: a length byte followed by a fixed-size character buffer
        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 63; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        // All 54 tableau slots are read whether or not they are used, since the record has a fixed
        // layout.
        for (int i = 0; i < 54; ++i) {
            def.tabGen_piles[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.tabGen_piles[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
            def.tabGen_piles[i].lays[def.genGen_layout].dealNum = file.readDataByte();

            // the file stores face-up cards; the engine keeps face-down cards
            num = file.readDataByte();
            // Face-up counts larger than the deal are clamped. For example, dealNum 5 with 7
            // face-up gives 0 face-down, and with 1 face-up gives 4.
            if (num > def.tabGen_piles[i].lays[def.genGen_layout].dealNum) {
                num = def.tabGen_piles[i].lays[def.genGen_layout].dealNum;
            }
            def.tabGen_piles[i].lays[def.genGen_layout].numFaceDown = (byte) (def.tabGen_piles[i].lays[def.genGen_layout].dealNum - num);
            def.tabGen_piles[i].lays[def.genGen_layout].buildDir = file.readDataByte();
            file.readDataByte();
        }
        def.tabGen_isTableau = file.readDataBoolean();
        def.tabGen_numPiles = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.tabBild_isMaxCards = file.readDataBoolean();
        def.tabBild_maxCards = file.readDataByte();
        def.tabBild_isRankSeq = file.readDataBoolean();
        def.tabBild_buildDown = file.readDataBoolean();
        def.tabBild_buildUp = file.readDataBoolean();
        def.tabBild_baseWrap = file.readDataBoolean();
        def.tabBild_stepsOfTwo = file.readDataBoolean();
        def.tabBild_addRanks = file.readDataByte();
        def.tabBild_rankSum = file.readDataByte();
        def.tabBild_isSuitSeq = file.readDataBoolean();
        def.tabBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        // Rank rules are normalized. Without rank sequencing, directions and add mode are cleared.
        // With add mode, directions are cleared. With neither direction nor add mode, rank
        // sequencing is turned off.
        if (!def.tabBild_isRankSeq) {
            def.tabBild_buildUp = false;
            def.tabBild_buildDown = false;
            def.tabBild_addRanks = 0;
        } else if (def.tabBild_addRanks != 0) {
            def.tabBild_buildUp = false;
            def.tabBild_buildDown = false;
        } else if (!def.tabBild_buildDown && !def.tabBild_buildUp && def.tabBild_addRanks == 0) {
            def.tabBild_isRankSeq = false;
        }

        def.tabFrom_canPlayFrom = file.readDataBoolean();
        def.tabFrom_topCard = file.readDataBoolean();
        def.tabFrom_anyCard = file.readDataBoolean();
        def.tabFrom_anyCardOnce = file.readDataBoolean();
        def.tabFrom_entirePile = file.readDataBoolean();
        def.tabFrom_startWithABase = file.readDataBoolean();
        def.tabFrom_sequence = file.readDataBoolean();
        def.tabFrom_seqRank = file.readDataBoolean();
        def.tabFrom_seqSuit = file.readDataBoolean();
        def.tabFrom_seqSuitType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.tabTo_oneCard = file.readDataBoolean();
        def.tabTo_canPlayTo = file.readDataBoolean();
        def.tabTo_foundation = file.readDataBoolean();
        def.tabTo_tableau = file.readDataBoolean();
        def.tabTo_reserve = file.readDataBoolean();
        def.tabTo_waste = file.readDataBoolean();
        def.tabTo_canPlayToMT = file.readDataBoolean();
        def.tabTo_foundationMT = file.readDataBoolean();
        def.tabTo_tableauMT = file.readDataBoolean();
        def.tabTo_reserveMT = file.readDataBoolean();
        def.tabTo_wasteMT = file.readDataBoolean();
        def.tabTo_baseMT = file.readDataBoolean();
        def.tabTo_antiBaseMT = file.readDataBoolean();
        def.tabTo_otherMT = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        // Eight base foundation slots are read; the file gives only x and y for them.
        for (int i = 0; i < 8; ++i) {
            def.founGen_pilesBase[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.founGen_pilesBase[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
        }
        def.founGen_isBaseFoundation = file.readDataBoolean();
        def.founGen_numBasePiles = file.readDataByte();
        def.founGen_rankBase = file.readDataByte();
        def.founGen_dealBase = file.readDataByte();

        for (int i = 0; i < 8; ++i) {
            def.founGen_pilesABase[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.founGen_pilesABase[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
        }
        def.founGen_isABaseFoundation = file.readDataBoolean();
        def.founGen_numABasePiles = file.readDataByte();
        def.founGen_rankABase = file.readDataByte();
        def.founGen_dealABase = file.readDataByte();

        // map the file's rank and deal codes to the engine's values
        if (def.founGen_rankBase >= 6) {
            // Ranks of 6 and up move down by 6 and lower ranks move up by 12. For example, 8
            // becomes 2 and 3 becomes 15.
            def.founGen_rankBase -= 6;
        } else {
            def.founGen_rankBase += 12;
        }
        if (def.founGen_rankABase >= 6) {
            def.founGen_rankABase -= 6;
        } else {
            def.founGen_rankABase += 12;
        }
        // Deal codes are remapped 1 to 0, 2 to 4, 3 to 1 and 4 to 3; any other value passes
        // unchanged.
        if (def.founGen_dealBase == 1) {
            def.founGen_dealBase = 0;
        } else if (def.founGen_dealBase == 2) {
            def.founGen_dealBase = 4;
        } else if (def.founGen_dealBase == 3) {
            def.founGen_dealBase = 1;
        } else if (def.founGen_dealBase == 4) {
            def.founGen_dealBase = 3;
        }
        if (def.founGen_dealABase == 1) {
            def.founGen_dealABase = 0;
        } else if (def.founGen_dealABase == 2) {
            def.founGen_dealABase = 4;
        } else if (def.founGen_dealABase == 3) {
            def.founGen_dealABase = 1;
        } else if (def.founGen_dealABase == 4) {
            def.founGen_dealABase = 3;
        }

        def.founBild_isRankSeq = file.readDataBoolean();
        def.founBild_stepsOfTwo = file.readDataBoolean();
        def.founBild_isBaseCycles = file.readDataBoolean();
        def.founBild_cyclesBase = file.readDataByte();
        def.founBild_isABaseCycles = file.readDataBoolean();
        def.founBild_cyclesABase = file.readDataByte();
        def.founBild_isSuitSeq = file.readDataBoolean();
        def.founBild_suitSeqType = file.readDataByte();

        // A cycle count of 1 or less disables cycling, as in the XML reader.
        if (def.founBild_cyclesBase <= 1) {
            def.founBild_isBaseCycles = false;
        }
        if (def.founBild_cyclesABase <= 1) {
            def.founBild_isABaseCycles = false;
        }

        def.founFrom_canPlayFromBase = file.readDataBoolean();
        def.founFrom_canPlayFromABase = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        def.founTo_fullSequence = file.readDataBoolean();
        def.founTo_canPlayTo = file.readDataBoolean();
        def.founTo_foundation = file.readDataBoolean();
        def.founTo_tableau = file.readDataBoolean();
        def.founTo_reserve = file.readDataBoolean();
        def.founTo_waste = file.readDataBoolean();
        def.founTo_canPlayToMT = file.readDataBoolean();
        def.founTo_foundationMT = file.readDataBoolean();
        def.founTo_tableauMT = file.readDataBoolean();
        def.founTo_reserveMT = file.readDataBoolean();
        def.founTo_wasteMT = file.readDataBoolean();
        file.readDataByte();

        // Twenty reserve slots, each read with position, deal count, face-up count, direction and
        // one padding byte.
        for (int i = 0; i < 20; ++i) {
            def.resGen_piles[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.resGen_piles[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
            def.resGen_piles[i].lays[def.genGen_layout].dealNum = file.readDataByte();
            num = file.readDataByte();
            if (num > def.resGen_piles[i].lays[def.genGen_layout].dealNum) {
                num = def.resGen_piles[i].lays[def.genGen_layout].dealNum;
            }
            def.resGen_piles[i].lays[def.genGen_layout].numFaceDown = (byte) (def.resGen_piles[i].lays[def.genGen_layout].dealNum - num);
            def.resGen_piles[i].lays[def.genGen_layout].buildDir = file.readDataByte();
            file.readDataByte();
        }
        def.resGen_isReserve = file.readDataBoolean();
        def.resGen_numPiles = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.resBild_isMaxCards = file.readDataBoolean();
        def.resBild_maxCards = file.readDataByte();
        def.resBild_isRankSeq = file.readDataBoolean();
        def.resBild_buildDown = file.readDataBoolean();
        def.resBild_buildUp = file.readDataBoolean();
        def.resBild_baseWrap = file.readDataBoolean();
        def.resBild_stepsOfTwo = file.readDataBoolean();
        def.resBild_isSuitSeq = file.readDataBoolean();
        def.resBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        // Reserve rank rules: no rank sequencing clears both directions, and no direction clears
        // rank sequencing.
        if (!def.resBild_isRankSeq) {
            def.resBild_buildUp = false;
            def.resBild_buildDown = false;
        } else if (!def.resBild_buildDown && !def.resBild_buildUp) {
            def.resBild_isRankSeq = false;
        }

        def.resFrom_anyCard = file.readDataBoolean();
        def.resFrom_canPlayFrom = file.readDataBoolean();
        def.resFrom_topCard = file.readDataBoolean();
        def.resFrom_entirePile = file.readDataBoolean();
        def.resFrom_sequence = file.readDataBoolean();
        def.resFrom_seqRank = file.readDataBoolean();
        def.resFrom_seqSuit = file.readDataBoolean();
        def.resFrom_seqSuitType = file.readDataByte();
        def.resFrom_autoToMTTableau = file.readDataBoolean();

        def.resTo_oneCard = file.readDataBoolean();
        def.resTo_canPlayTo = file.readDataBoolean();
        def.resTo_foundation = file.readDataBoolean();
        def.resTo_tableau = file.readDataBoolean();
        def.resTo_reserve = file.readDataBoolean();
        def.resTo_waste = file.readDataBoolean();
        def.resTo_canPlayToMT = file.readDataBoolean();
        def.resTo_foundationMT = file.readDataBoolean();
        def.resTo_tableauMT = file.readDataBoolean();
        def.resTo_reserveMT = file.readDataBoolean();
        def.resTo_wasteMT = file.readDataBoolean();
        file.readDataByte();

        // The waste has a position, deal count and direction but no face-up count.
        def.wastGen_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.wastGen_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;
        def.wastGen_isWaste = file.readDataBoolean();
        def.wastGen_pile.lays[def.genGen_layout].dealNum = file.readDataByte();
        def.wastGen_pile.lays[def.genGen_layout].buildDir = file.readDataByte();
        file.readDataByte();

        def.wastBild_isMaxCards = file.readDataBoolean();
        def.wastBild_maxCards = file.readDataByte();
        def.wastBild_isRankSeq = file.readDataBoolean();
        def.wastBild_buildDown = file.readDataBoolean();
        def.wastBild_buildUp = file.readDataBoolean();
        def.wastBild_baseWrap = file.readDataBoolean();
        def.wastBild_stepsOfTwo = file.readDataBoolean();
        def.wastBild_isSuitSeq = file.readDataBoolean();
        def.wastBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        if (!def.wastBild_isRankSeq) {
            def.wastBild_buildUp = false;
            def.wastBild_buildDown = false;
        } else if (!def.wastBild_buildDown && !def.wastBild_buildUp) {
            def.wastBild_isRankSeq = false;
        }

        def.wastFrom_canPlayFrom = file.readDataBoolean();
        def.wastFrom_topCard = file.readDataBoolean();
        def.wastFrom_entirePile = file.readDataBoolean();
        def.wastFrom_sequence = file.readDataBoolean();
        def.wastFrom_seqRank = file.readDataBoolean();
        def.wastFrom_seqSuit = file.readDataBoolean();
        def.wastFrom_seqSuitType = file.readDataByte();
        file.readDataByte();

        def.wastTo_oneCard = file.readDataBoolean();
        def.wastTo_canPlayTo = file.readDataBoolean();
        def.wastTo_foundation = file.readDataBoolean();
        def.wastTo_tableau = file.readDataBoolean();
        def.wastTo_reserve = file.readDataBoolean();
        def.wastTo_canPlayToMT = file.readDataBoolean();
        def.wastTo_foundationMT = file.readDataBoolean();
        def.wastTo_tableauMT = file.readDataBoolean();
        def.wastTo_reserveMT = file.readDataBoolean();
        def.wastTo_ifStockIsMT = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        // The stock has only a position. The seven bytes after its flag are read and discarded.
        def.stocGen_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.stocGen_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;

        def.stocGen_isStock = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.stocFrom_tableau = file.readDataBoolean();
        def.stocFrom_tableauNum = file.readDataByte();
        def.stocFrom_tableauMT = file.readDataBoolean();
        def.stocFrom_tableauNotMT = file.readDataBoolean();
        def.stocFrom_tableauAuto = file.readDataBoolean();
        def.stocFrom_reserve = file.readDataBoolean();
        def.stocFrom_reserveNum = file.readDataByte();
        def.stocFrom_reserveMT = file.readDataBoolean();
        def.stocFrom_reserveNotMT = file.readDataBoolean();
        def.stocFrom_reserveAuto = file.readDataBoolean();
        def.stocFrom_waste = file.readDataBoolean();
        def.stocFrom_wasteNum = file.readDataByte();
        def.stocFrom_wasteMT = file.readDataBoolean();
        def.stocFrom_wasteNotMT = file.readDataBoolean();
        def.stocFrom_wasteAuto = file.readDataBoolean();
        def.stocFrom_stock = file.readDataBoolean();
        def.stocFrom_stockNum = file.readDataByte();
        def.stocFrom_stockAuto = file.readDataBoolean();
        def.stocFrom_tableauAutoOnce = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        // Always added as a generic engine 0 game with no variant.
        listAddGame(gameName, 0, 0, def, isListed);
    }

    /**
     * Same values as LIST_MAX_GAMES and LIST_MAX_PARENTS; listLoad uses these copies, so each pair
     * must change together. MAX_FILES is the number of info slots cleared per record.
     */
    private static final int  MAX_GAMES             = 400;
    private static final int  MAX_PARENTS           = 64;
    private static final int  MAX_FILES             = 5;

    /**
     * Record marker compared with the second 32-bit word after each title. A matching record has
     * no definition, only two bytes that select an engine.
     */
    private static final int  DATA_YOKOTA_CARDS     = 1129665364;
    /**
     * Game and type codes read after the marker. The type codes reuse small numbers because each
     * is tested only together with its own game code.
     */
    private static final byte DATA_FREECELL         = 1;
    private static final byte DATA_CANFIELD         = 2;
    private static final byte DATA_BAKERSDOZEN      = 3;
    private static final byte DATA_BEZIQUE          = 4;
    private static final byte DATA_AMERICANPYRAMID  = 5;
    private static final byte DATA_GARTEN           = 6;
    private static final byte DATA_KLONDIKE         = 1;
    private static final byte DATA_ALLINAROW        = 1;
    private static final byte DATA_FLOWER           = 2;

    /**
     * Replaces the whole list from a binary stream. It clears the table, reads records until a bad
     * title length or MAX_GAMES, adds the fixed engine games if more than one record was loaded,
     * then sorts and builds groups and short indexes. collapseDuplicates is passed to listAddGame
     * as isMain.
     */
    public void listLoad(myFile fin, boolean collapseDuplicates)
    {
        String      title;
        gameDef     def;
        byte        byt;
        int         n, m, sum, num, i, j;
        boolean     bln;
        boolean     dataIsEncrypted;
        int         yokotaGame;
        int         yokotaType;
        int         engine;
        boolean     atMaxGames = false;
        // Buffer for titles of up to 32 characters and for the 255-byte text blocks.
        char[]      tit = new char[256];
        // Holds one character, used to make each group name.
        char[]      title1 = new char[1];

        // Disposes existing definitions from the top down. The counter ends at -1 and is reset
        // just below.
        while (--listNumGamesLong >= 0)
        {
            if (listGames[listNumGamesLong] != null)
            {
                listGames[listNumGamesLong].dispose();
                listGames[listNumGamesLong] = null;
            }
            if (listGameTitles[listNumGamesLong] != null) listGameTitles[listNumGamesLong] = null;
        }
        listNumGamesLong = 0;
        while (--listNumParents >= 0)
            if (listParentTitles[listNumParents] != null) listParentTitles[listNumParents] = null;
        listNumParents = 0;

        // The reader is opened with its flag set to true. A null file sets atMaxGames, so nothing
        // is read and the list stays empty.
        dataIsEncrypted = true;
        if (fin == null)
             atMaxGames = true;
        else fin.createDataReader(dataIsEncrypted);
        while (!atMaxGames && listNumGamesLong < MAX_GAMES)
        {
            // A title length of 1 to 32 starts a record. Any other byte, including 0, ends
            // reading.
            num = fin.readDataUByte();
            if (num <= 0 || num > 32)
            {
                atMaxGames = true;
                continue;
            }
            for (i = 0; i < MAX_FILES; i ++)
                listInfoText[i] = null;
            // Each title character is read as one byte.
            for (i = 0; i < num; i ++) tit[i] = (char)fin.readDataByte();
            title = new String(tit, 0, num);
            n = fin.readDataInt32();
            m = fin.readDataInt32();
            // Marker records select an engine from a game code and a type code instead of carrying
            // a definition. For example, game DATA_CANFIELD with type DATA_KLONDIKE gives 201, and
            // an unknown game code gives 1. The switch below then remaps these values too.
            if (m == DATA_YOKOTA_CARDS)
            {
                yokotaGame = fin.readDataByte();
                yokotaType = fin.readDataByte();
                def = null;
                switch (yokotaGame)
                {
                case DATA_FREECELL:
                    engine = 1;
                    break;
                case DATA_CANFIELD:
                    if (yokotaType == DATA_KLONDIKE)
                         engine = 201;
                    else engine = 2;
                    break;
                case DATA_BAKERSDOZEN:
                    if (yokotaType == DATA_ALLINAROW)
                         engine = 301;
                    else if (yokotaType == DATA_FLOWER)
                         engine = 302;
                    else engine = 3;
                    break;
                case DATA_BEZIQUE:
                    if (yokotaType == 1)
                         engine = 401;
                    else engine = 4;
                    break;
                case DATA_AMERICANPYRAMID:
                    engine = 5;
                    break;
                case DATA_GARTEN:
                    engine = 6;
                    break;
                default:
                    engine = 1;
                    break;
                }
            }
            else
            {
                // Full definition record, in the same field order as listLoadFromMikesCards but
                // with unscaled coordinates, followed by one angle per pile at the end.
                def = new gameDef();
                fin.readDataInt16();
                fin.readDataInt16();
                def.genGen_width[0]         = fin.readDataInt16();
                def.genGen_height[0]        = fin.readDataInt16();
                def.genGen_numDecks         = fin.readDataByte();
                bln                         = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Every layout starts with the size of layout 0.
                for (i = 1; i < 4; i ++)
                {
                    def.genGen_width[i]     = def.genGen_width[0];
                    def.genGen_height[i]    = def.genGen_height[0];
                }
                def.genRed_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.genRed_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.genRed_numDeals         = fin.readDataInt16();
                def.genRed_isNumDeals       = fin.readDataBoolean();
                def.genRed_shift            = fin.readDataBoolean();
                def.genRed_reshuffle        = fin.readDataBoolean();
                def.genRed_isButton         = fin.readDataBoolean();
                def.genRed_tableau          = fin.readDataBoolean();
                def.genRed_reserve          = fin.readDataBoolean();
                def.genRed_waste            = fin.readDataBoolean();
                def.genRed_dealTableau      = fin.readDataBoolean();
                def.genRed_dealReserve      = fin.readDataBoolean();
                def.genRed_dealWaste        = fin.readDataBoolean();
                def.genMisc_tableau         = fin.readDataByte();
                def.genMisc_foundation      = fin.readDataByte();
                def.genMisc_reserve         = fin.readDataByte();
                def.genMisc_waste           = fin.readDataByte();
                def.genMisc_stock           = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 63; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                for (i = 0; i < 54; i ++)
                {
                    def.tabGen_piles[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.tabGen_piles[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                    def.tabGen_piles[i].lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                    if (byt > def.tabGen_piles[i].lays[def.genGen_layout].dealNum)
                        byt = def.tabGen_piles[i].lays[def.genGen_layout].dealNum;
                    def.tabGen_piles[i].lays[def.genGen_layout].numFaceDown
                                            = (byte)(def.tabGen_piles[i].lays[def.genGen_layout].dealNum - byt);
                    def.tabGen_piles[i].lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                }
                def.tabGen_isTableau        = fin.readDataBoolean();
                def.tabGen_numPiles         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.tabBild_isMaxCards      = fin.readDataBoolean();
                def.tabBild_maxCards        = fin.readDataByte();
                def.tabBild_isRankSeq       = fin.readDataBoolean();
                def.tabBild_buildDown       = fin.readDataBoolean();
                def.tabBild_buildUp         = fin.readDataBoolean();
                def.tabBild_baseWrap        = fin.readDataBoolean();
                def.tabBild_stepsOfTwo      = fin.readDataBoolean();
                def.tabBild_addRanks        = fin.readDataByte();
                def.tabBild_rankSum         = fin.readDataByte();
                def.tabBild_isSuitSeq       = fin.readDataBoolean();
                def.tabBild_suitSeqType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Tableau suit rules are normalized: no suit sequencing clears the type, and a
                // type of 0 clears suit sequencing.
                if (!def.tabBild_isSuitSeq)
                    def.tabBild_suitSeqType = 0;
                else if (def.tabBild_suitSeqType == 0)
                    def.tabBild_isSuitSeq = false;
                // Rank rules are normalized as in the single-file loader: add mode excludes
                // directions, and no direction or add mode turns rank sequencing off.
                if (!def.tabBild_isRankSeq)
                {
                    def.tabBild_buildUp     = false;
                    def.tabBild_buildDown   = false;
                    def.tabBild_addRanks    = 0;
                }
                else if (def.tabBild_addRanks != 0)
                {
                    def.tabBild_buildUp     = false;
                    def.tabBild_buildDown   = false;
                }
                else if (!def.tabBild_buildDown && !def.tabBild_buildUp && def.tabBild_addRanks == 0)
                    def.tabBild_isRankSeq   = false;
                def.tabFrom_canPlayFrom     = fin.readDataBoolean();
                def.tabFrom_topCard         = fin.readDataBoolean();
                def.tabFrom_anyCard         = fin.readDataBoolean();
                def.tabFrom_anyCardOnce     = fin.readDataBoolean();
                def.tabFrom_entirePile      = fin.readDataBoolean();
                def.tabFrom_startWithABase  = fin.readDataBoolean();
                def.tabFrom_sequence        = fin.readDataBoolean();
                def.tabFrom_seqRank         = fin.readDataBoolean();
                def.tabFrom_seqSuit         = fin.readDataBoolean();
                def.tabFrom_seqSuitType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.tabTo_oneCard           = fin.readDataBoolean();
                def.tabTo_canPlayTo         = fin.readDataBoolean();
                def.tabTo_foundation        = fin.readDataBoolean();
                def.tabTo_tableau           = fin.readDataBoolean();
                def.tabTo_reserve           = fin.readDataBoolean();
                def.tabTo_waste             = fin.readDataBoolean();
                def.tabTo_canPlayToMT       = fin.readDataBoolean();
                def.tabTo_foundationMT      = fin.readDataBoolean();
                def.tabTo_tableauMT         = fin.readDataBoolean();
                def.tabTo_reserveMT         = fin.readDataBoolean();
                def.tabTo_wasteMT           = fin.readDataBoolean();
                def.tabTo_baseMT            = fin.readDataBoolean();
                def.tabTo_antiBaseMT        = fin.readDataBoolean();
                def.tabTo_otherMT           = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                for (i = 0; i < 8; i ++)
                {
                    def.founGen_pilesBase[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.founGen_pilesBase[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                }
                def.founGen_isBaseFoundation= fin.readDataBoolean();
                def.founGen_numBasePiles    = fin.readDataByte();
                def.founGen_rankBase        = fin.readDataByte();
                def.founGen_dealBase        = fin.readDataByte();
                for (i = 0; i < 8; i ++)
                {
                    def.founGen_pilesABase[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.founGen_pilesABase[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                }
                def.founGen_isABaseFoundation= fin.readDataBoolean();
                def.founGen_numABasePiles   = fin.readDataByte();
                def.founGen_rankABase       = fin.readDataByte();
                def.founGen_dealABase       = fin.readDataByte();
                // Ranks of 6 and up move down by 6, others move up by 12; deal codes map 1 to 0, 2
                // to 4, 3 to 1 and 4 to 3.
                if (def.founGen_rankBase >= 6)
                     def.founGen_rankBase    -= 6;
                else def.founGen_rankBase    += 12;
                if (def.founGen_rankABase >= 6)
                     def.founGen_rankABase   -= 6;
                else def.founGen_rankABase   += 12;
                if (def.founGen_dealBase == 1)
                    def.founGen_dealBase = 0;
                else if (def.founGen_dealBase == 2)
                    def.founGen_dealBase = 4;
                else if (def.founGen_dealBase == 3)
                    def.founGen_dealBase = 1;
                else if (def.founGen_dealBase == 4)
                    def.founGen_dealBase = 3;
                if (def.founGen_dealABase == 1)
                    def.founGen_dealABase = 0;
                else if (def.founGen_dealABase == 2)
                    def.founGen_dealABase = 4;
                else if (def.founGen_dealABase == 3)
                    def.founGen_dealABase = 1;
                else if (def.founGen_dealABase == 4)
                    def.founGen_dealABase = 3;
                def.founBild_isRankSeq      = fin.readDataBoolean();
                def.founBild_stepsOfTwo     = fin.readDataBoolean();
                def.founBild_isBaseCycles   = fin.readDataBoolean();
                def.founBild_cyclesBase     = fin.readDataByte();
                def.founBild_isABaseCycles  = fin.readDataBoolean();
                def.founBild_cyclesABase    = fin.readDataByte();
                def.founBild_isSuitSeq      = fin.readDataBoolean();
                def.founBild_suitSeqType    = fin.readDataByte();
                // A cycle count of 1 or less disables cycling.
                if (def.founBild_cyclesBase <= 1)
                    def.founBild_isBaseCycles = false;
                if (def.founBild_cyclesABase <= 1)
                    def.founBild_isABaseCycles = false;
                def.founFrom_canPlayFromBase= fin.readDataBoolean();
                def.founFrom_canPlayFromABase = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.founTo_fullSequence     = fin.readDataBoolean();
                def.founTo_canPlayTo        = fin.readDataBoolean();
                def.founTo_foundation       = fin.readDataBoolean();
                def.founTo_tableau          = fin.readDataBoolean();
                def.founTo_reserve          = fin.readDataBoolean();
                def.founTo_waste            = fin.readDataBoolean();
                def.founTo_canPlayToMT      = fin.readDataBoolean();
                def.founTo_foundationMT     = fin.readDataBoolean();
                def.founTo_tableauMT        = fin.readDataBoolean();
                def.founTo_reserveMT        = fin.readDataBoolean();
                def.founTo_wasteMT          = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                for (i = 0; i < 20; i ++)
                {
                    def.resGen_piles[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.resGen_piles[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                    def.resGen_piles[i].lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                    if (byt > def.resGen_piles[i].lays[def.genGen_layout].dealNum)
                        byt = def.resGen_piles[i].lays[def.genGen_layout].dealNum;
                    def.resGen_piles[i].lays[def.genGen_layout].numFaceDown
                                            = (byte)(def.resGen_piles[i].lays[def.genGen_layout].dealNum - byt);
                    def.resGen_piles[i].lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                }
                def.resGen_isReserve        = fin.readDataBoolean();
                def.resGen_numPiles         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.resBild_isMaxCards      = fin.readDataBoolean();
                def.resBild_maxCards        = fin.readDataByte();
                def.resBild_isRankSeq       = fin.readDataBoolean();
                def.resBild_buildDown       = fin.readDataBoolean();
                def.resBild_buildUp         = fin.readDataBoolean();
                def.resBild_baseWrap        = fin.readDataBoolean();
                def.resBild_stepsOfTwo      = fin.readDataBoolean();
                def.resBild_isSuitSeq       = fin.readDataBoolean();
                def.resBild_suitSeqType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                if (!def.resBild_isRankSeq)
                {
                    def.resBild_buildUp     = false;
                    def.resBild_buildDown   = false;
                }
                else if (!def.resBild_buildDown && !def.resBild_buildUp)
                    def.resBild_isRankSeq   = false;
                def.resFrom_anyCard         = fin.readDataBoolean();
                def.resFrom_canPlayFrom     = fin.readDataBoolean();
                def.resFrom_topCard         = fin.readDataBoolean();
                def.resFrom_entirePile      = fin.readDataBoolean();
                def.resFrom_sequence        = fin.readDataBoolean();
                def.resFrom_seqRank         = fin.readDataBoolean();
                def.resFrom_seqSuit         = fin.readDataBoolean();
                def.resFrom_seqSuitType     = fin.readDataByte();
                def.resFrom_autoToMTTableau = fin.readDataBoolean();
                def.resTo_oneCard           = fin.readDataBoolean();
                def.resTo_canPlayTo         = fin.readDataBoolean();
                def.resTo_foundation        = fin.readDataBoolean();
                def.resTo_tableau           = fin.readDataBoolean();
                def.resTo_reserve           = fin.readDataBoolean();
                def.resTo_waste             = fin.readDataBoolean();
                def.resTo_canPlayToMT       = fin.readDataBoolean();
                def.resTo_foundationMT      = fin.readDataBoolean();
                def.resTo_tableauMT         = fin.readDataBoolean();
                def.resTo_reserveMT         = fin.readDataBoolean();
                def.resTo_wasteMT           = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                def.wastGen_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.wastGen_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.wastGen_isWaste         = fin.readDataBoolean();
                def.wastGen_pile.lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                def.wastGen_pile.lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.wastBild_isMaxCards     = fin.readDataBoolean();
                def.wastBild_maxCards       = fin.readDataByte();
                def.wastBild_isRankSeq      = fin.readDataBoolean();
                def.wastBild_buildDown      = fin.readDataBoolean();
                def.wastBild_buildUp        = fin.readDataBoolean();
                def.wastBild_baseWrap       = fin.readDataBoolean();
                def.wastBild_stepsOfTwo     = fin.readDataBoolean();
                def.wastBild_isSuitSeq      = fin.readDataBoolean();
                def.wastBild_suitSeqType    = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                if (!def.wastBild_isRankSeq)
                {
                    def.wastBild_buildUp    = false;
                    def.wastBild_buildDown  = false;
                }
                else if (!def.wastBild_buildDown && !def.wastBild_buildUp)
                    def.wastBild_isRankSeq  = false;
                def.wastFrom_canPlayFrom    = fin.readDataBoolean();
                def.wastFrom_topCard        = fin.readDataBoolean();
                def.wastFrom_entirePile     = fin.readDataBoolean();
                def.wastFrom_sequence       = fin.readDataBoolean();
                def.wastFrom_seqRank        = fin.readDataBoolean();
                def.wastFrom_seqSuit        = fin.readDataBoolean();
                def.wastFrom_seqSuitType    = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.wastTo_oneCard          = fin.readDataBoolean();
                def.wastTo_canPlayTo        = fin.readDataBoolean();
                def.wastTo_foundation       = fin.readDataBoolean();
                def.wastTo_tableau          = fin.readDataBoolean();
                def.wastTo_reserve          = fin.readDataBoolean();
                def.wastTo_canPlayToMT      = fin.readDataBoolean();
                def.wastTo_foundationMT     = fin.readDataBoolean();
                def.wastTo_tableauMT        = fin.readDataBoolean();
                def.wastTo_reserveMT        = fin.readDataBoolean();
                def.wastTo_ifStockIsMT      = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.stocGen_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.stocGen_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.stocGen_isStock         = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.stocFrom_tableau        = fin.readDataBoolean();
                def.stocFrom_tableauNum     = fin.readDataByte();
                def.stocFrom_tableauMT      = fin.readDataBoolean();
                def.stocFrom_tableauNotMT   = fin.readDataBoolean();
                def.stocFrom_tableauAuto    = fin.readDataBoolean();
                def.stocFrom_reserve        = fin.readDataBoolean();
                def.stocFrom_reserveNum     = fin.readDataByte();
                def.stocFrom_reserveMT      = fin.readDataBoolean();
                def.stocFrom_reserveNotMT   = fin.readDataBoolean();
                def.stocFrom_reserveAuto    = fin.readDataBoolean();
                def.stocFrom_waste          = fin.readDataBoolean();
                def.stocFrom_wasteNum       = fin.readDataByte();
                def.stocFrom_wasteMT        = fin.readDataBoolean();
                def.stocFrom_wasteNotMT     = fin.readDataBoolean();
                def.stocFrom_wasteAuto      = fin.readDataBoolean();
                def.stocFrom_stock          = fin.readDataBoolean();
                def.stocFrom_stockNum       = fin.readDataByte();
                def.stocFrom_stockAuto      = fin.readDataBoolean();
                def.stocFrom_tableauAutoOnce= fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Two more 32-bit words precede the angle block and are read into n and m without
                // further use.
                n                           = fin.readDataInt32();
                m                           = fin.readDataInt32();
                // Angles for all 54 tableau, 8 base, 8 antibase and 20 reserve slots, then waste,
                // stock and redeal button, each a 32-bit value in thousandths.
                for (i = 0; i < 54; i ++)
                    def.tabGen_piles[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 8; i ++)
                    def.founGen_pilesBase[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 8; i ++)
                    def.founGen_pilesABase[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 20; i ++)
                    def.resGen_piles[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.wastGen_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.stocGen_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.genRed_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                // Definition records use the generic engine, which the switch leaves as 0.
                engine = 0;
            }
            // remap small engine numbers to engine ids; larger ids pass through unchanged
            switch (engine)
            {
            // Example: 3 becomes 201, 4 becomes 3 and 14 becomes 301. Values such as 201 fall to
            // the default case and pass through unchanged.
            case 0:
                break;
            case 1:
                engine = 1;
                break;
            case 2:
                engine = 2;
                break;
            case 3:
                engine = 201;
                break;
            case 4:
                engine = 3;
                break;
            case 5:
                engine = 302;
                break;
            case 6:
                engine = 4;
                break;
            case 7:
                engine = 401;
                break;
            case 8:
                engine = 5;
                break;
            case 9:
                engine = 6;
                break;
            case 10:
                engine = 7;
                break;
            case 11:
                engine = 8;
                break;
            case 12:
                engine = 801;
                break;
            case 13:
                engine = 9;
                break;
            case 14:
                engine = 301;
                break;
            default:
                break;
            }
            // Each record is appended with no variant. A null definition is stored for marker
            // records.
            listAddGame(title, engine, 0, def, collapseDuplicates);
        }

        // Appends the fixed engine games only when more than one record loaded. listManualEngines
        // and listManualGames pair by position, and the walk stops at the -1 entry or an empty
        // name; for example, position 2 adds "Fifteens V2" with engine 401.
        if (listNumGamesLong > 1)
        {
            n = 0;
            while (listManualEngines[n] >= 0)
            {
                if (listManualGames[n] == null || listManualGames[n].length() == 0) break;
                listAddGame(listManualGames[n], listManualEngines[n], 0, null, collapseDuplicates);
                n ++;
            }
        }

        // Same case-insensitive exchange sort as listFinalize: every per-row column moves together
        // and owner references follow the swapped rows.
        for (n = 0; n < listNumGamesLong; n ++)
        {
            for (m = n + 1; m < listNumGamesLong; m ++)
            {
                sum = listGameTitles[m].compareToIgnoreCase(listGameTitles[n]);
                if (sum < 0)
                {
                    def = listGames[n];
                    listGames[n] = listGames[m];
                    listGames[m] = def;
                    title = listGameTitles[n];
                    listGameTitles[n] = listGameTitles[m];
                    listGameTitles[m] = title;
                    title = listGameInfoComment[n];
                    listGameInfoComment[n] = listGameInfoComment[m];
                    listGameInfoComment[m] = title;
                    title = listGameInfoAKA[n];
                    listGameInfoAKA[n] = listGameInfoAKA[m];
                    listGameInfoAKA[m] = title;
                    title = listGameInfoVarOf[n];
                    listGameInfoVarOf[n] = listGameInfoVarOf[m];
                    listGameInfoVarOf[m] = title;
                    title = listGameInfoVarDif[n];
                    listGameInfoVarDif[n] = listGameInfoVarDif[m];
                    listGameInfoVarDif[m] = title;
                    title = listGameInfoVars[n];
                    listGameInfoVars[n] = listGameInfoVars[m];
                    listGameInfoVars[m] = title;
                    sum = listGameEngine[n];
                    listGameEngine[n] = listGameEngine[m];
                    listGameEngine[m] = sum;
                    sum = listGameOwner[n];
                    listGameOwner[n] = listGameOwner[m];
                    listGameOwner[m] = sum;
                    bln = listGameSharesName[n];
                    listGameSharesName[n] = listGameSharesName[m];
                    listGameSharesName[m] = bln;
                    for (j = 0; j < listNumGamesLong; j ++)
                    {
                        if (listGameOwner[j] == n)
                            listGameOwner[j] = m;
                        else if (listGameOwner[j] == m)
                            listGameOwner[j] = n;
                    }
                }
                else if (sum == 0)
                {
                    // Titles equal ignoring case are marked on both rows so listGetName can add
                    // the owner's name.
                    listGameSharesName[n] = listGameSharesName[m] = true;
                }
            }
        }

        // Group building as in listFinalize, except that the current character only advances while
        // there is room for another group.
        title1[0] = (char)255;
        listNumParents = 0;
        for (n = 0; n < listNumGamesLong; n ++)
        {
            if (listGameTitles[n].charAt(0) != title1[0] && listNumParents < MAX_PARENTS)
            {
                title1[0] = listGameTitles[n].charAt(0);
                listParentTitles[listNumParents] = new String(title1);
                listParentStart[listNumParents] = n;
                listNumParents ++;
            }
            listGameParent[n] = (listNumParents - 1);
        }
        // Short indexes are built as in listFinalize: rows without an owner get a slot, and
        // aliases take their owner's slot.
        listNumGamesShort = 0;
        for (n = 0; n < listNumGamesLong; n ++)
        {
            listGamesLongToShort[n] = listNumGamesShort;
            if (listGameOwner[n] < 0 || listGameOwner[n] == n)
            {
                listGamesShortToLong[listNumGamesShort] = n;
                listNumGamesShort ++;
            }
        }
        for (n = 0; n < listNumGamesLong; n ++)
        {
            if (listGameOwner[n] >= 0 && listGameOwner[n] != n)
                listGamesLongToShort[n] = listGamesLongToShort[listGameOwner[n]];
        }
    }

	/* ---------------------------------------------------- */

	/*
	 *	Accessor functions
	 *
	 */

	public int listGetNumPlayableGames() 
	{
		// app 5 only unlocks 13 games unless all games are shown
		if (appDef.app == 5 && !listShowAllGames)
			return 13;
		// Short count, which in app 5 after listFinalize includes the 13 appended slots.
		return listNumGamesShort;
	}

	/**
	 * list3 means i is a long index. Outside app 5 every game is playable.
	 */
	public boolean listGameIsPlayable(int i, boolean list3) 
	{
		int j, k;
		if (appDef.app != 5)
			return true;

		// No alias or free-slot redirection, so the test applies to the row as given.
		k = listGetGameIndex(i, list3, false, false);

		if (k < 0)
			return false;

		// The 13 appended slots are always playable.
		if (k >= listNumGamesLong - 13)
			return true;
		
		// Otherwise a row is playable only if it is one of the free titles found by listFinalize.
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
		// Takes effect on the next index conversion or count; nothing is rebuilt. App 5 does not
		// store it.
		listFavoritesOnly = isOn;
		if (appDef.app != 5)
		{
			listPrefs.writeBoolean("show favorites", listFavoritesOnly);
			listPrefs.flush();
		}
	}

	public boolean listGetIsFavorite (int i, boolean list3)
	{
		// No alias indirection, so an alias has its own favorite flag separate from its owner's.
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
	
		// Only an actual change is stored, which keeps listNumFavorites equal to the number of set
		// flags.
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
		// Resolved through the owner, so an alias reports its main game's layout count.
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
	
		// The requested layout is clamped into range. With 2 layouts, a request for 5 becomes 1
		// and -3 becomes 0.
		if (layout < 0)
			layout = 0;
		else if (layout >= listGameNumLayouts[gameIndex])
			layout = listGameNumLayouts[gameIndex] - 1;
		// dispatch on the game's engine id
		switch (listGameEngine[gameIndex])
		{
		// Generic games store the layout in their own definition. The engine games are told
		// through static setters on their engine classes, so only one layout per engine type is
		// active at a time.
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
		// The layout is stored under the owner's title, since gameIndex was resolved with
		// indirection.
		if (writePref)
		{
			listGameLayout[gameIndex] = layout;
			listPrefs.writeInt32 (listGameTitles[gameIndex] + " - layout", listGameLayout[gameIndex]);
			listPrefs.flush();
		}
	}

	/**
	 * Adds one layout, up to 4, to the definition reached from long index i through its owner. The
	 * cached count and current layout are then updated at i itself. refType is not read.
	 */
	public void listAddGameLayout (int i, int refType)
	{
		gameDef g = listGetGameData(i, true);
		if (g == null || g.genGen_numLayouts >= 4)
			return;
		g.addLayout (-1);
		listGameNumLayouts[i] = g.genGen_numLayouts;
		listGameLayout[i] = g.genGen_layout;
	}


	/**
	 * Swaps layouts l1 and l2 in the definition reached from long index i. The current layout
	 * follows the swap: if 1 is current and 1 and 3 are swapped, 3 becomes current. The counts are
	 * then re-read from the definition.
	 */
	public void listSwapGameLayout (int i, int l1, int l2) 
	{
		gameDef g = listGetGameData(i, true);
		if (g == null)
			return;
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

	/**
	 * Length of the list the caller sees. list3 gives the long count, then favorites-only, then
	 * app 5, then the alias setting.
	 */
	public int listGetNumberOfGames(boolean list3)
	{
		if (list3)
			return listNumGamesLong;

		if (listFavoritesOnly)
			return listNumFavorites;

		if (appDef.app == 5)
		{
			if (!listShowAllGames)
				return 13;

			// In app 5 with all games shown, the 13 appended slots are subtracted so each free
			// title appears once.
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
		// Group number of the row itself, not of its owner.
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameParent[j];
	}

	public int listGetOwner (int i, boolean list3)
	{
		// -1 for a game of its own, otherwise the long index of the main game.
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameOwner[j];
	}

	public String listGetName(int i, boolean list3, boolean header, boolean showOwner)
	{
		// Returns "" when the index resolves to no game. The field keeps the last composed name,
		// so repeated calls may return the same object.
		int index = listGetGameIndex(i, list3, false, true);
		if (index < 0)
		{
			if (listScratchStringName == null)
				listScratchStringName = "";
			return listScratchStringName;
		}
		if (listScratchStringName != null)
			listScratchStringName = null;
		// A header request, or a title shared with another row when showOwner is set, turns an
		// alias into "Alias (Main)". Main games always return the plain title.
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
		// Shorthand that always adds the owner for shared titles.
		return listGetName (i, list3, header, true);
	}

	public String listGetLocalizedName(int i, boolean list3, boolean header)
	{
		// Returns the same text as listGetName; no other form is kept for the title.
		return listGetName (i, list3, header, true);
	}


	/**
	 * Finds a long index by name. It first compares against header names, so "Alias (Main)"
	 * matches an alias, then against plain titles. It returns -1 when neither matches.
	 */
	public int listGetLongIndexFromName(String s)
	{
		int i;

		if (s == null) 
			return -1;

		// listGetName with list3 still passes through the app 5 free-slot adjustment of
		// listGetGameIndex.
		for (i = 0;i < listNumGamesLong; i++)
		{
			String t = listGetName(i, true, true);
			if (t == null)
				continue;
			if (s.contentEquals(t))
				return i;
		}

		for (i = 0;i < listNumGamesLong; i++)
			if (s.contentEquals(listGameTitles[i]))
				return i;

		return -1;
	}

	public int listGetEngine (int i, boolean list3)
	{
		// Engine of the row itself, without alias indirection; aliases copy their owner's engine
		// when created.
		int j = listGetGameIndex(i, list3, false, true);
		if (j < 0)
			return -1;

		return listGameEngine[j];
	}

	public int listGetMaxScore (int i, boolean list3)
	{
		// 52 per deck from the owner's definition; engine games with no definition count as 52.
		// Two decks give 104.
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
		// Aliases return their owner's definition, and engine games return null.
		int index = listGetGameIndex(i, longList, true, true);
		if (index < 0)
			return null;

		return listGames[index];
	}

	public String listGetGameInfo (int what, int i, boolean list3)
	{
		// what selects Comments, AKA, VariationOf, Difference or Variations (0 to 4); any other
		// value gives null.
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

	public String listGetLocalizedInfo (int what, int i, boolean list3, boolean fullName)
	{
		// fullName is not read; the text is the same as listGetGameInfo.
		return listGetGameInfo (what, i, list3);
	}

	public void listClearGameStats (int i, boolean list3, boolean vegasStats)
	{
		int x;
		// Deletes the stored stats of the main game, for the chosen scoring mode only, and zeroes
		// the cache if it holds that game and mode.
		int statIndex = listGetGameIndex(i, list3, true, true);
		if (statIndex < 0)
			return;

		for (x = 0; x < 12; x++)
		{
			// The derived slots 2 and 7 have no preference key and are skipped.
			if (x != 2 && x != 7)
			{
				if (vegasStats)
					listPrefs.deletePref (listGameTitles[statIndex] + " - vegas" + gameStrPrefStats[x], false);
				else
					listPrefs.deletePref (listGameTitles[statIndex] + gameStrPrefStats[x], false);
			}
			// Only a cache for the same game and mode is zeroed, so another game's cached values
			// stay valid.
			if (statIndex == listStatsGameIndex && vegasStats == listStatsVegas)
				listStatsValues[x] = 0;
		}
		listPrefs.flush();
	}

	public void listSetGameRawStat (int i, boolean list3, int stattype, int value, boolean vegas)	
	{
		int x;
		int statIndex = listGetGameIndex(i, list3, true, true);
		if (statIndex < 0)
			return;

		// On a cache miss, all stored slots for this title and mode are loaded before the change
		// is applied.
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
			// Lost is derived as played minus won, and slot 7 copies the total.
			listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
			listStatsValues[7] = listStatsValues[5];
			listStatsGameIndex = statIndex;
			listStatsVegas = vegas;
		}
		// A value equal to the cached one writes nothing. A change keeps the derived slots
		// consistent: a new total updates slot 7, and a new played or won count updates lost.
		if (listStatsValues[stattype] != value)
		{
			listStatsValues[stattype] = value;
			if (stattype == 5)
				listStatsValues[7] = listStatsValues[5];
			if (stattype == 0 || stattype == 1)
				listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
			// Only stored slots are written to preferences. Setting slot 2 or 7 changes the cache
			// alone, until the next reload.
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

		// Same cache fill as listSetGameRawStat. stattype must be 0 to 11 to index the cache.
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

		// Turns raw stats into display values. Counts and streaks pass through, and scores, times
		// and move counts are converted as shown in each branch.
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
			// Vegas total is five times the raw total minus the max score for each game played.
			// Raw total 30, max 52 and 2 games give 150 - 104 = 46.
			v = listGetGameRawStat(i, list3, stattype, vegas);
			if (vegas)	
				v = (v * 5.0) - ((double)listGetMaxScore(i, list3) * listGetGameRawStat(i, list3, 0, vegas));
		}
		else if (stattype == 6)
		{
			// Vegas best score is five times the raw best minus one max score when any game was
			// played. Raw 20 and max 52 give 48.
			v = listGetGameRawStat(i, list3, stattype, vegas);
			if (vegas && listGetGameRawStat(i, list3, 0, vegas) != 0)
				v = (v * 5.0) - (listGetMaxScore(i, list3));
		}
		else if (stattype == 7)
		{
			// average score per game played
			if (listGetGameRawStat(i, list3, 0, vegas) == 0)
				return 0.0;
			// Slot 7 mirrors the total, so this is total per game played. Total 30 over 3 games
			// gives 10, or 50 - 52 = -2 in Vegas mode.
			v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 0, vegas);
			if (vegas)
				v = (v * 5.0) - (listGetMaxScore(i, list3));
		}
		else if (stattype == 8)
		{
			// The raw best time is divided by 0.60; 120 gives 200.
			v = (double)listGetGameRawStat(i, list3, stattype, vegas) / 0.60;
		}
		else if (stattype == 9)
		{
			// total time averaged over games won
			if (listGetGameRawStat(i, list3, 1, vegas) == 0)
				v = 0.0;
			else
				v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 1, vegas);
			// Total time over games won, divided by 0.60. Total 600 over 2 wins gives 300 and then
			// 500. With no wins the result is 0.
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
			// Total moves over games won. Total 90 over 3 wins gives 30.
			v = listGetGameRawStat(i, list3, stattype, vegas) / (double)listGetGameRawStat(i, list3, 1, vegas);
		}
		else
			v = 0.0;
		return v;
	}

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
