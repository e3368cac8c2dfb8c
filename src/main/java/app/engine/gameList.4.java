package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;
import app.tools.xml;

public class gameList {

	/**
	 * Null-terminated lookup table; index 0 (<Game>) is the only entry the parser checks.
	 */
	private static String[] xmlTag1 = new String[] {
		"Game",
		null
	};
	/**
	 * Null-terminated; positions are hard-coded as level3a values below (0 Engine to 7 Stock, 9 to
	 * 13 the info texts), so reordering entries breaks the parser.
	 */
	private static String[] xmlTag2 = new String[] {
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
	private static String[] xmlTag3 = new String[] {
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
	 * Order must match the tagIndex checks 0 to 5 in the layout branch: X, Y, Angle, NumDealt,
	 * NumFaceDown, Direction.
	 */
	private static String[] xmlTag6 = new String[] {
		"X",
		"Y",
		"Angle",
		"NumDealt",
		"NumFaceDown",
		"Direction",
		null
	};

	/**
	 * Info texts of the game being read: slot 0 Comments, 1 AKA, 2 VariationOf, 3 Difference, 4
	 * Variations.
	 */
	private String[] listInfoText = new String[5];

	/**
	 * Reads one XML file of game entries. A game is only handed on when the next <Game> starts or
	 * the file ends. With isMainList no gameDef is built and only the local texts are added. A
	 * null file does nothing.
	 */
	public void listLoadFromXML(myFile xmlFile, boolean isGDI, boolean isMainList) {
		if(xmlFile == null) return;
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
		// Runs until the reader climbs back out of the outermost element.
		while(xml1.getTagLevel() > 0) {
			String tagName = xml1.readNextTag();
			// Closing tags and self-closing tags carry no settings, so only opening tags go on.
			if(tagName.length() == 0 || tagName.charAt(0) == '/' || tagName.charAt(tagName.length() - 1) == '/') {
				// tag to skip
				continue;
			}
			// Level 1 is <Game>, 2 its sections, 3 their groups, 4 and deeper the single
			// parameters.
			int tagLevel = xml1.getTagLevel() - 1;
			if(tagLevel == 1) {
				if(xml.getStringIndex(xmlTag1, tagName) == 0) { // <Game>
					// add the previous game
					if(newGame != null || newEngine != 0 || isMainList) {
						if(isMainList) listAddLocalText(newName, isGDI);
						else listAddGame(newName, newEngine, newVariant,
										newGame, isGDI);
					}
					// The game name comes from the last value the reader saw on the <Game> tag
					// itself.
					newName = xml1.getLastValue();
					if(isMainList) {
						newGame = null;
					}
					else {
						newGame = new gameDef();
					}
					// Clears the info texts so the previous game's comments do not carry over.
					for(int l = 0; l < 5; l++) listInfoText[l] = null;
					if(newGame != null) {
						// Defaults of one deck and one layout hold unless <General> overrides
						// them.
						newGame.genGen_numDecks = 1;
						newGame.genGen_numLayouts = 1;
					}
					// Resets the per-game state. isABase, tag and initLevel are not reset and keep
					// their last values until a tag sets them again.
					nested = false;
					newEngine = newVariant = 0;
					continue;
				}
			}
			else if(tagLevel == 2) { // <Engine>,<Variant>,<General>,<Tableau>,...
				level3a = xml.getStringIndex(xmlTag2, tagName);
				if(level3a == 0) { // <Engine>
					newEngine = xml.parseInt(xml1.readContent());
					// Only engines 1 to 9 are valid, and 0 means none. Any other value drops the
					// definition and resets the engine to 0, so outside the main list the game is
					// not added.
					if(newEngine < 0 || newEngine >= 10) {
						if(newGame != null) {
							newGame.dispose();
							newGame = null;
						}
						newEngine = 0;
					}
					// A game run by its own engine needs no rule definition. Settings parsed
					// before <Engine> are discarded with it, and later ones are skipped because
					// newGame is null.
					if(newEngine != 0 && newGame != null) {
						// game uses its own engine
						newGame.dispose();
						newGame = null;
					}
				}
				if(level3a == 1) { // <Variant>
					newVariant = xml.parseInt(xml1.readContent());
					// Variants outside 0 to 99 fall back to 0.
					if(newVariant < 0 || newVariant >= 100) {
						newVariant = 0;
					}
				}
				// Maps the xmlTag2 index to its info slot, e.g. <AKA> (index 10) goes to slot 1.
				if(level3a >= 9 && level3a <= 14) { // <Comments>,<AKA>,<VariationOf>,<Difference>,<Variations>
					String content = xml1.readContent();
					// Each '~' in the text becomes a carriage return.
					listInfoText[level3a - 9] = content.replace('~', '\r');
				}
			}
			else if(tagLevel == 3 && newGame != null) {
				xml.getStringIndex(xmlTag3, tagName);
			}
			else {
				// <General> parameters; indices refer to xmlTag4a.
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
						// The tag's last value names the first layout the width applies to. The
						// width is copied to that layout and every later one up to 3, e.g. 2 sets
						// width[2] and width[3]. A negative value counts as 0.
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
						// Cases 24 to 28 fill the same info slots 0 to 4 as the level-2 tags.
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
					case 2: // pile index
						// Pile index for the following layout parameters, read from the tag's last
						// value; a negative value counts as 0. The same variable also holds the
						// play-to and stock-deal target type, so whichever tag set it last
						// applies.
						tag = xml.parseInt(xml1.getLastValue());
						if(tag < 0) tag = 0;
						break;
					case 3: // base piles
						// Cases 3 and 4 open a nested pile block. isABase chooses whether the
						// following foundation fields go to the anti-base or the base piles.
						nested = true;
						isABase = false;
						break;
					case 4: // anti base piles
						nested = true;
						isABase = true;
						break;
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
					case 10:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_buildDown = xml.parseBool(content);
							// Building down or up implies a rank sequence. A false value leaves
							// isRankSeq as it was.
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
					case 14:
						// Only a true value sets addRanks (2 here, 1 in the next case) and turns
						// on the rank sequence; false changes nothing.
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
					case 18:
						if(level3a == 3) { // <Tableau>
							newGame.tabBild_suitSeqType = xml.parseByte(content);
							// A nonzero suit sequence type implies the suit sequence flag.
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
					case 19:
						newGame.founBild_cyclesBase = xml.parseByte(content);
						// Fewer than two cycles turns cycling off. A later <...> flag tag for
						// cycling can turn it back on, so the count must follow the flag for this
						// to stick.
						if(newGame.founBild_cyclesBase <= 1) newGame.founBild_isBaseCycles = false;
						break;
					case 20:
						newGame.founBild_isABaseCycles = xml.parseBool(content);
						break;
					case 21:
						newGame.founBild_cyclesABase = xml.parseByte(content);
						if(newGame.founBild_cyclesABase <= 1) newGame.founBild_isABaseCycles = false;
						break;
					case 22:
						if(level3a == 3) { // <Tableau>
							newGame.tabFrom_canPlayFrom = xml.parseBool(content);
						}
						else if(level3a == 4) { // <Foundation>
							// One value sets play-from for base and anti-base foundations alike.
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
					// Index 0 only sets the first layout for the layout parameters that follow; a
					// negative value counts as 0.
					if(tagIndex == 0) {
						initLevel = xml.parseInt(xml1.getLastValue());
						if(initLevel < 0) initLevel = 0;
						continue;
					}
					switch (tagIndex) {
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
						// Target 3 applies only where a stock field exists; other targets leave
						// the game unchanged.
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
					// Each layout value is copied to every layout from initLevel to 3, e.g.
					// initLevel 1 writes lays[1], lays[2] and lays[3]. An initLevel of 4 or more
					// writes nothing.
					for(int i = initLevel; i < 4; i++) {
						if(tagIndex == 0) { // <X>
							if(level3a == 2) { // <General>
								newGame.genRed_pile.lays[i].x = xml.parseInt(content);
							}
							else if(level3a == 3) { // <Tableau>
								// tag must be a valid index into the pile array of the current
								// section.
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
								// Angles are stored in thousandths; the cast truncates toward
								// zero, e.g. 1.5 becomes 1500 and -0.0004 becomes 0.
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
				// Deeper tags skip the reset below, so a nested block stays open while its
				// children are read.
				continue;
			}
			// Reached for level-2 tags, for level-3 tags while a definition exists, and for
			// level-1 tags other than <Game>; each of these closes a nested pile block.
			nested = false;
		}
		// The reader is released before the last game is added.
		xml1.dispose();
		// add the last game
		if(newGame != null || newEngine != 0 || isMainList) {
			if(isMainList) listAddLocalText(newName, isGDI);
			else listAddGame(newName, newEngine, newVariant, newGame, isGDI);
		}
	}
}
