package app.engine;

import app.games.gameDef;
import app.platform.tools.myPrefs;
import app.tools.xml;

public class gameList
{
	// counts
	private int listNumGamesLong;
	private int listNumGamesShort;
	private int listNumFavorites;
	private int listNumParents;

	// display options
	private boolean listFavoritesOnly;
	private boolean listIncludeAliases;

	// limits
	private static final int LIST_MAX_GAMES = 400;
	private static final int LIST_MAX_PARENTS = 64;

	// list of games
	private gameDef[] listGames = new gameDef[LIST_MAX_GAMES];
	/**
	 * All per-game arrays are parallel and indexed by the long index, which runs over main games
	 * and aliases alike.
	 */
	private String[] listGameTitles = new String[LIST_MAX_GAMES];
	private String[] listGameInfoComment = new String[LIST_MAX_GAMES];
	private String[] listGameInfoAKA = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVarOf = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVarDif = new String[LIST_MAX_GAMES];
	private String[] listGameInfoVars = new String[LIST_MAX_GAMES];
	private int[] listGameEngine = new int[LIST_MAX_GAMES];
	private int[] listGameNumLayouts = new int[LIST_MAX_GAMES];
	private int[] listGameLayout = new int[LIST_MAX_GAMES];
	private boolean[] listGameSharesName = new boolean[LIST_MAX_GAMES];
	private boolean[] listGameFavorite = new boolean[LIST_MAX_GAMES];

	// free games
	private static final int LIST_NUM_FREE_GAMES = 13;
	/**
	 * One slot per name in listFreeGames. LIST_NUM_FREE_GAMES must equal that array's length (13).
	 */
	private int[] listFreeGameIndexes = new int[LIST_NUM_FREE_GAMES];

	// list of indicies
	private int[] listGamesShortToLong = new int[LIST_MAX_GAMES];
	private int[] listGamesLongToShort = new int[LIST_MAX_GAMES];
	/**
	 * -1 for a game of its own. Otherwise, the long index of the game whose AKA text produced this
	 * alias.
	 */
	private int[] listGameOwner = new int[LIST_MAX_GAMES];

	// list of parents
	private String[] listParentTitles = new String[LIST_MAX_PARENTS];
	private int[] listParentStart = new int[LIST_MAX_PARENTS];
	private int[] listGameParent = new int[LIST_MAX_GAMES];

	// engine types
	public static final int MAIN_ENGINE_GENERIC = 0;
	public static final int MAIN_ENGINE_PYRAMID = 1;
	public static final int MAIN_ENGINE_MONTANA = 2;
	/**
	 * Combined codes follow engine * MAIN_VAR_MULTIPLIER + variant. 201 = 2 * 100 +
	 * MAIN_VAR_MONTANA_GAPS.
	 */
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
	 * Counts only the base engines 0 to 9. Combined codes such as 201 lie above it.
	 */
	public static final int MAIN_ENGINE_NUM = 10;

	// engine variant
	public static final int MAIN_VAR_MONTANA_GAPS = 1;
	public static final int MAIN_VAR_DECADE_OPEN = 2;
	public static final int MAIN_VAR_DECADE_7_UP = 1;
	public static final int MAIN_VAR_FIFTEENS_V2 = 1;
	public static final int MAIN_VAR_ACCORDION_OPEN = 1;
	/**
	 * Must stay larger than every variant number, or combined codes would collide.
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
	private static final int LIST_TAG_2_VAR = 1;
	private static final int LIST_TAG_2_GEN = 2;
	private static final int LIST_TAG_2_TAB = 3;
	private static final int LIST_TAG_2_FOUN = 4;
	private static final int LIST_TAG_2_RES = 5;
	private static final int LIST_TAG_2_WAST = 6;
	private static final int LIST_TAG_2_STOC = 7;
	/**
	 * xmlTag2[9] is "Comments", the first of the info tags. Index 8 ("Name") has no constant here.
	 */
	private static final int LIST_TAG_2_INFO = 9;

	/**
	 * Each tag table ends with null. Positions are used as indexes, so entries must not be
	 * reordered.
	 */
	private static String[] xmlTag1 =
	{
		"Game",
		null
	};
	private static String[] xmlTag2 =
	{
		"Engine",
		"Variant",
		"General",
		"Tableau",
		"Foundation",
		"Reserve",
		"Waste",
		"Stock",
		"Name",
		"Comments",
		"AKA",
		"VariationOf",
		"Difference",
		"Variations",
		null
	};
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
	 * The "xxx" entries hold their slots so that the names after them keep their indexes.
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
	public static final int GAME_INFO_AKA = 1;
	public static final int GAME_INFO_VAR_OF = 2;
	public static final int GAME_INFO_VAR_DIF = 3;
	public static final int GAME_INFO_VARS = 4;
	public static final int GAME_INFO_NUM = 5;
	/**
	 * Per-game info text gathered before listAddGame copies the references, indexed by
	 * GAME_INFO_*.
	 */
	private String[] listInfoText = new String[GAME_INFO_NUM];

	// game statistics
	public static final int GAME_STATS_NUM_PLAYED = 0;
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
	public static final int GAME_STATS_NUM_STATS = 12;
	private boolean listStatsVegas;
	private int listStatsGameIndex = -1;
	private int[] listStatsValues = new int[GAME_STATS_NUM_STATS];

	// preferences
	private myPrefs listPrefs;
	public static boolean listShowAllGames;
	private static final String listStrPrefLayout = " - layout";
	private static final String listStrPrefShowAliases = "show aliases";
	private static final String listStrPrefShowFavorites = "show favorites";
	private static final String listStrPrefFavorite = " - favorite";
	private static final String listStrPrefVegas = " - vegas";
	/**
	 * Indexed by GAME_STATS_*, so its 12 entries must stay in the same order as those constants.
	 */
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

		listPrefs = prefs;
		listScratchStringName = null;

		listNumGamesLong = 0;
		listNumGamesShort = 0;
		listNumFavorites = 0;
		listNumParents = 0;

		//------------------------------------------------------------
		// set preferences (app 5 always uses the defaults)
		//------------------------------------------------------------
		if (appDef.app == 5)
		{
			listFavoritesOnly = false;
			listIncludeAliases = false;
		} else
		{
			listIncludeAliases = listPrefs.readBoolean(listStrPrefShowAliases, false);
			listFavoritesOnly = listPrefs.readBoolean(listStrPrefShowFavorites, false);
		}

		//------------------------------------------------------------
		// init game arrays
		//------------------------------------------------------------
		for (i = 0; i < LIST_MAX_GAMES; i++)
		{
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
			// -1 marks an entry that is not an alias.
			listGameOwner[i] = -1;
			listGameParent[i] = 0;
		}

		//------------------------------------------------------------
		// init parent arrays
		//------------------------------------------------------------
		for (i = 0; i < LIST_MAX_PARENTS; i++)
		{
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
		int i;
		int j;
		int num;
		int owner;
		String s;
		char[] scratch = new char[256];

		// Variants are folded into one engine code as engine * MAIN_VAR_MULTIPLIER + variant. For
		// example, Montana (2) with variant 1 gives 201 (MAIN_ENGINE_MONTANA_GAPS), and Decade (3)
		// with variant 2 gives 302 (MAIN_ENGINE_DECADE_OPEN). A variant of 0 or less keeps the
		// plain engine number.
		if (variant > 0)
			engine = (engine * MAIN_VAR_MULTIPLIER) + variant;

		if (game != null)
			game.trimTheFat();

		// With more than one reserve pile and a reserve limit of exactly one card, resTo_reserveMT
		// is always cleared, whatever the definition said.
		if (game != null)
			if (game.resGen_isReserve)
				if (game.resGen_numPiles > 1)
					if (game.resBild_isMaxCards)
						if (game.resBild_maxCards == 1)
							game.resTo_reserveMT = false;

		// Remember the main entry's long index before the count moves on, so that every alias made
		// below can point back to it.
		owner = listNumGamesLong;
		listGameTitles[listNumGamesLong] = name;
		// The info texts are taken by reference from listInfoText. The caller must fill
		// listInfoText for this game before calling.
		listGameInfoComment[listNumGamesLong] = listInfoText[GAME_INFO_COMMENT];
		listGameInfoAKA[listNumGamesLong] = listInfoText[GAME_INFO_AKA];
		listGameInfoVarOf[listNumGamesLong] = listInfoText[GAME_INFO_VAR_OF];
		listGameInfoVarDif[listNumGamesLong] = listInfoText[GAME_INFO_VAR_DIF];
		listGameInfoVars[listNumGamesLong] = listInfoText[GAME_INFO_VARS];
		listGameEngine[listNumGamesLong] = engine;
		listGames[listNumGamesLong] = game;
		listGameOwner[listNumGamesLong] = -1;
		listGameSharesName[listNumGamesLong] = false;
		listNumGamesLong++;

		// each line of the AKA text becomes an alias owned by this game
		if (isMain)
			if (listInfoText[GAME_INFO_AKA] != null)
			{
				num = listInfoText[GAME_INFO_AKA].length();
				for (i = 0; i < num;)
				{
					// j restarts at zero for each line. Copying stops at the first CR or LF, or at
					// the end of the text.
					for (j = 0; i < num;)
					{
						if (listInfoText[GAME_INFO_AKA].charAt(i) == '\r')
							break;
						if (listInfoText[GAME_INFO_AKA].charAt(i) == '\n')
							break;
						scratch[j++] = listInfoText[GAME_INFO_AKA].charAt(i++);
					}

					// Step over the CR or LF that ended the line. At the end of the text this just
					// moves i past num.
					i++;

					// Empty pieces, such as the gap between CR and LF, make no entry. Aliases that
					// would go past LIST_MAX_GAMES are dropped without notice.
					if (j != 0)
						if (listNumGamesLong < LIST_MAX_GAMES)
						{
							s = new String(scratch, 0, j);
		
							// An alias has no definition of its own (null) and shares the owner's
							// combined engine code.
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
		// Built-in Klondike definition. Tableau piles are 72 apart, and pile n deals n+1 cards
		// with n face down, so pile 6 deals 7 with 6 face down. The width 504 is 7 * 72.
		gameDef game = new gameDef();

		game.genGen_numLayouts = 1;
		game.genGen_numDecks = 1;
		game.genGen_width[0] = 504;
		game.genGen_height[0] = 425;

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

		game.tabBild_isRankSeq = true;
		game.tabBild_isSuitSeq = true;
		game.tabBild_suitSeqType = 4;
		game.tabBild_buildDown = true;

		game.tabFrom_canPlayFrom = true;
		game.tabFrom_sequence = true;

		game.tabTo_canPlayTo = true;
		game.tabTo_canPlayToMT = true;
		game.tabTo_tableau = true;
		game.tabTo_tableauMT = true;
		game.tabTo_waste = true;
		game.tabTo_wasteMT = true;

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

		game.founTo_canPlayTo = true;
		game.founTo_canPlayToMT = true;
		game.founTo_tableau = true;
		game.founTo_tableauMT = true;
		game.founTo_waste = true;
		game.founTo_wasteMT = true;

		game.wastGen_isWaste = true;
		game.wastGen_pile.lays[0].x = 72;
		game.wastGen_pile.lays[0].y = 5;

		game.wastFrom_canPlayFrom = true;
		game.wastFrom_topCard = true;

		game.stocGen_isStock = true;
		game.stocGen_pile.lays[0].x = 0;
		game.stocGen_pile.lays[0].y = 5;

		game.stocFrom_waste = true;
		game.stocFrom_wasteNum = 3;

		// Added as a main game, so any AKA text in listInfoText at this time becomes aliases.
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
		gameDef.gameLayout layNow;
		gameDef.gameLayout layPrev;

		layNow = pile.lays[layoutNum];
		if (layoutNum == 0)
			layPrev = null;
		else
			layPrev = pile.lays[layoutNum - 1];

		// Later layouts that match the previous one in position and angle write nothing. Reserve
		// piles compare only these three fields. Other piles must also match deal count, face-down
		// count and direction. This return comes before setSkipZeroContent, so skipping leaves the
		// xml state untouched.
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

		// After layout 0, a field is written only when it changes, and a change to zero must still
		// appear. So zero skipping is turned off here and turned back on at the end.
		if (layoutNum > 0)
			xml.setSkipZeroContent(false);

		xml.writeTag(xmlTag5[0], "Index", xml.toStringInt(layoutNum));

		// Layout 0 writes every field. Later layouts write only fields that differ from the
		// previous layout.
		if (layoutNum == 0)
			xml.writeTag(xmlTag6[0], layNow.x);
		else if (layNow.x != layPrev.x)
			xml.writeTag(xmlTag6[0], layNow.x);

		if (layoutNum == 0)
			xml.writeTag(xmlTag6[1], layNow.y);
		else if (layNow.y != layPrev.y)
			xml.writeTag(xmlTag6[1], layNow.y);

		// Angles are kept as integer thousandths and written as decimals, e.g. 45000 becomes 45.0.
		if (layoutNum == 0)
			xml.writeTag(xmlTag6[2], (double)layNow.angle / 1000.);
		else if (layNow.angle != layPrev.angle)
			xml.writeTag(xmlTag6[2], (double)layNow.angle / 1000.);

		// Reserve piles carry no deal count, face-down count or direction.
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

		// Restores the zero skipping that was turned off above for layouts after the first.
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
		int i;

		// A negative pileNum writes the Pile tag with no Index attribute.
		if (pileNum >= 0)
			xml.writeTag(xmlTag4b[2], "Index", xml.toStringInt(pileNum));
		else
			xml.writeTag(xmlTag4b[2]);

		// One Layout element per game layout. Layouts that repeat the previous one are left out.
		for (i = 0; i < game.genGen_numLayouts; i++)
			listWriteLayoutToXML(xml, pile, i, reserve);

		xml.writeEndTag(xmlTag4b[2]);
	}
}
