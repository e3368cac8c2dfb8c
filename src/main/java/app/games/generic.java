/*
 * Plays any solitaire game described by a gameDef: the definition supplies pile layouts and rule
 * flags, while the cards object holds each card's place, deck order, face, position and animation.
 * Most calls arrive through genericMain, which dispatches on Proc.action to dealing
 * (gameInitGame), clicks and auto-play (gameClick, genericDoAutoMove, gameDoAutoMoves), drag
 * checks (gameCardCanMove, gameLegalizeMove, gameAnimIdle), end-of-move handling
 * (genericAnimEndProc) and idle scoring. Places are numbered 0–59 tableau, 60–69 base foundations,
 * 70–79 anti-base foundations, 80–99 reserves, 100 stock, 101 waste and 102 discards, and 127
 * stands for no card or no place. Within a place the card with the higher deck index lies on top,
 * so changes of place are followed by gameSortDeck, gameAdjustSpacing and gameMakeUndo. Action 1
 * runs gameAdjustGameDef before gameInitGame, and gameNewGame holds off clicks until the next
 * gameIsGameWon records the first undo state.
 */
package app.games;
import app.engine.appDef;
import app.engine.appStrings;
import app.engine.cards;

// This class contains the logic for playing a generic solitaire game
// made up of stock, waste, reserve cell, tableau and foundation piles.
// The game's rules are under the control of variables that are
// declared in a gameDef class.

// Declare the class.
public class generic {

    private static final byte GAME_DOWN_COL_SPACING_X = 10;
    private static final byte GAME_DOWN_COL_SPACING_Y = 10;

    private static final byte GAME_DOWN_RES_SPACING_X = 12;
    private static final byte GAME_DOWN_RES_SPACING_Y = 12;

    private static final byte GAME_MAX_COL_SPACING_X = 30;
    private static final byte GAME_MAX_COL_SPACING_Y = 36;

    private static final byte GAME_MAX_RES_SPACING_X = 30;
    private static final byte GAME_MAX_RES_SPACING_Y = 36;

    private static final byte GAME_MAX_WST_SPACING_X = 30;
    private static final byte GAME_MAX_WST_SPACING_Y = 36;

    private static final byte GAME_WASTE_SPACING_X = 20;
    private static final byte GAME_WASTE_SPACING_Y = 20;
    
    /**
     * Set by gameCardCanMove when the picked card may be lifted but has no legal drop;
     * gameLegalizeMove then returns 2 at once and leaves the card where it was, and gameClick
     * skips auto moves for such a card.
     */
    private boolean gameCantDrop = false;
    /**
     * Copies of gameCantDrop and gameNotToEmptyTableau taken right after an outside can-move query
     * (Proc action 5); gameLegalizeMove's act 9 swaps them in, so an outside legalize sees the
     * flags of the last outside query rather than of an internal one.
     */
    private boolean gameCantDropExternal = false;
    /**
     * Set by gameCardCanMove when a run fits only by counting empty tableau piles as free spaces;
     * gameLegalizeMove then refuses empty tableau piles as targets, since filling one would take
     * away a space the run needs.
     */
    private boolean gameNotToEmptyTableau = false;
    private boolean gameNotToEmptyExternal = false;
    /**
     * True while the current pick is a grace move: an any-card pick of a card that would not move
     * under the normal rules. gameBuildCardArray sets it, gameCardCanMove preserves it across its
     * own call to gameBuildCardArray, and genericAnimEndProc reads it to restore the card's deck
     * slot.
     */
    private boolean gameUsingAnyMove = false;
    // specifies the anti base rank stored by the game
    //Set when the base rank changes
    private byte gameAntiBase = 0;
    // specifies the base rank stored by the game
    private byte gameBase = 0;
    // restricts gameLegalizeMove to foundation moves while dealing
    private boolean gameFoundationOnly = false;
    // set if player in interactive mode and want info to speed up moves
    // user option
    private boolean gameEasy = false;
    /**
     * Set when a waste card went to a foundation under waste mode 2; the next gameDoAutoMoves pass
     * deals the top stock card onto the waste and clears the flag in every case.
     */
    private boolean gameDealCardToWaste = false;
    // user option
    private boolean gameAutoFlip = false;
    /**
     * Lets genericDoAutoMove stop redealing forever: a redeal clears it, and any click that was
     * not a stock play sets it again, so two redeals with no other move between them end
     * auto-play.
     */
    private boolean gameClickedNonStock = false;
    //Set when a click moved a card
    private boolean gameClickDidAction = false;
    // is game in edit mode
    public boolean gameEditMode = false;
    // user option
    private boolean gameAutoPlay = false;
	// how many cards in the deck -- usually 52 or 104, but can be less, must be a multiple of 13
	private byte gameNumCards = 0;
	// Declare a definition of the game.
	private gameDef theGame = null;
	// which layout are we using
	private int gameLayNum = 0;
	// used to remember the alert details after the game has started
	private String gameAlertText = null;
	/**
	 * Marks gameAlertText as a yes/no question. genericMain hands both to Proc after each click
	 * action and then clears them; a yes answer returns through genericAlertProc.
	 */
	private boolean gameAlertIsQuery = false;
	// used when performing a redeal after popping the stock
	private boolean gameStockPlayed = false;
	/**
	 * Place being dragged in edit mode, 126 for the redeal button and 0x7f when nothing is held;
	 * each idle call moves that place to follow the mouse, and a mouse-up in edit mode releases
	 * it.
	 */
	private byte gameEditPlaceIndex = (byte)0x7f;
	/**
	 * Scores handed to Proc on every idle call: gameIsGameWon sets the maximum to the card count
	 * and recomputes the current score from scratch each time it runs.
	 */
	private int gameMaxScore = 0;
    private int gameCurScore = 0;
    /**
     * Tick count from the latest genericMain call; click and discard animations are started at
     * this time.
     */
    private int gameCurTicks = 0;
    // if this is a stock, then how many times can we redeal it
    private int gameNumRedeals = 0;
    /**
     * Correction applied to the move count sent to Proc: raised for each auto move onto a
     * foundation, lowered for each flip of a face-down card. gameMakeUndo stores it plus 128 in 8
     * bits, so it must stay within −128..127 to survive undo.
     */
    private int gameNumMovesAdjust = 0;
    // set once any card may be moved from the tableau
    private boolean gameAnyMove = false;
    // used when game lost to enable better hint AND to try for win AND for viewing win moves
    private boolean gameGameLost = false;
    /**
     * Set by genericDoAutoMove when a step found nothing to do or the game is won; later steps
     * only wait until no card animates and then deal a fresh game through gameInitGame.
     */
    private boolean gameWaitingForNoAnimation = false;
    // has game been set up
    private boolean gameInitted = false;
    // has game been dealt
    private boolean gameDealt = false;
    // used to check for new game -- i.e. typically all cards dealt straight onto table
    private boolean gameNewGame = false;
    // base rank for picking
    //Non zero whenever rank selection is needed
    private byte gamePickingRank = 0;
	// card arrays used when collecting and moving cards
	//Hiliting playable cards
	private byte[] gameCardArrayA = new byte[108];
	/**
	 * Run being dragged after a player click, built by gameBuildCardArray and passed to
	 * cardsAnimateCards; like the other card arrays it ends with 127 and has room for 104 cards
	 * plus the marker.
	 */
	private byte[] gameCardArrayB = new byte[108];
	/**
	 * Run built for an auto move inside gameClick, kept apart from B so an auto step does not
	 * overwrite a player's run.
	 */
	private byte[] gameCardArrayC = new byte[108];
	/**
	 * One-card run whose slot 1 is always 127, used for foundation-only legalize checks while
	 * dealing, redealing and auto-playing.
	 */
	private byte[] gameCardArray2 = new byte[2];

	/**
	 * Cards waiting to be discarded in add-ranks games: either one card or the pair that made the
	 * sum, followed by 127.
	 */
	private byte[] gameDiscardArray = new byte[3];
	//Cards of one pile from the top down, index 0 holds the end marker 127
	private byte[] gameAutoMoveArray = new byte[108];
	private int[] gameSizeBack = new int[2];  // back size
	private int[] gameSizeCard = new int[2];  // card size
	private int[] gameSizeMarg = new int[2];  // margin size
	/**
	 * Scratch positions indexed by card: gameAdjustPileSpacing seeds them with current positions,
	 * gameAdjustPileSpacingReal plans a pile's new layout in them, and only the entries that
	 * changed are written back.
	 */
	private int[] gameTemPosX = new int[104];
	private int[] gameTemPosY = new int[104];
	// used to perform a check on continued play despite zero freedom
	private boolean gameDoingAutoMove = false;
	/**
	 * Set by genericAnimEndProc when gameDiscardArray holds cards; gameIdleDiscard performs the
	 * discard once the cards stop animating, or at once when gameForceDiscard is set because a new
	 * discard is already waiting.
	 */
	private boolean gameNeedsDiscard = false;
	private boolean gameForceDiscard = false;
	// cards in a pile are all spaced equally
	private boolean gameEqualSpacing = false;
	/**
	 * What the last click did: 0 for a card move or flip, 2 for a stock play, 3 for a redeal from
	 * an empty stock; genericDoAutoMove uses it to detect redealing without progress.
	 */
	private byte gameClickActionInfo = 0x00;
	//Position the grace card started from
	private int[] gameGraceXY = new int[2];
	// used to adjust the automoves to past the animation time
	private int gameAutoWaitCount = 0;
	// previous background size
	private int gamePrevBackX = 0;
	private int gamePrevBackY = 0;
    /**
     * Mouse point of the click that grabbed a place in edit mode; idle adds the mouse's travel
     * since then to gameEditPlaceX/Y to move the held place.
     */
    private int gameEditClickX = 0;
    private int gameEditClickY = 0;
    //Last snapped place position in edit mode
    public int gameEditLastPlaceX = 0;
    public int gameEditLastPlaceY = 0;
    /**
     * Position of the held place when it was grabbed, as cardsGetPlacePosition reported it; Z is
     * passed on unchanged as the position mode when the place is moved.
     */
    private int gameEditPlaceX = 0;
    private int gameEditPlaceY = 0;
    private int gameEditPlaceZ = 0;
    /**
     * How many tableau piles get a face-up card to choose the base rank from; genericMain starts
     * it at 4 and gameInitGame caps it at the tableau pile count.
     */
    private byte gamePickRankNum = 0;
    // user option
    private boolean gameCanPlayFromFoun = false;
    // should start to process auto moves in idle
    private boolean gameNeedToAutoMove = false;
	/**
	 * Last tableau suit sequence type sent to the card manager; 0x63 is not one of the suit rules
	 * gameCompareSuit handles, so it differs from any real type on the first gameIdleRuleChange
	 * call.
	 */
	private byte gameSeqType = (byte)0x63;
    /**
     * Redeal settings last copied from the definition; gameIdleRuleChange and genericApplyRules
     * compare against them to reset gameNumRedeals when the rules change during play.
     */
    private boolean gameIsNumDeals = false;
    private byte gameNumDeals = (byte)0x63;
    /**
     * While true, gameIdleRuleChange only records the redeal settings and never resets the
     * remaining redeal count.
     */
    private boolean gameDealsFirstTime = true;

    /**
     * Where a grace move started: the card's place here, its deck index in gameGraceIndex and its
     * position in gameGraceXY, so genericAnimEndProc can tell whether the card came back and
     * return it to its old deck slot.
     */
    private byte gameGraceLocation = 0;
    private int gameGraceIndex = 0;
    // calculated by gameLegalizeMove
    // temporary variable used in gameLegalize move
    private byte gameLegalLocation = 0;
    // calculated by gameLegalizeMove
    private int gameLegalIndex = 0;
    // copies of the values found by the internal legalize calls, kept apart from the ones above
    private byte gameLegalLocationInternal2 = 0;
    /**
     * Target index found by the last gameLegalizeMoveInternal call, using the same codes as
     * gameLegalIndex; gameAnimIdle decodes it into a screen position.
     */
    private int gameLegalIndexInternal = 0;

    // Declare an instance of the game engine.
    private cards theCards;
    
    // Which pile types can play to which other pile types.
    private boolean gamePlayTo[][];

    /**
     * Keeps the card manager and allocates the play-to table; the game definition only arrives
     * later through genericMain, so no rule method may run before the first genericMain call.
     */
    public generic(cards inGame) {
        theCards = inGame;
        // Rows are destination pile kinds and columns source kinds: 1 tableau, 2 reserve, 3 base
        // foundation, 4 anti-base foundation, 5 waste, 6 stock, as gameNotifyPlayTo fills them;
        // index 0 stays false.
        gamePlayTo = new boolean[7][];
        for (int i = 0; i < 7; i++) {
            gamePlayTo[i] = new boolean[7];
        }
    }

    /**
     * A tableau accepts normal plays from a foundation either by its own flag or, when the
     * play-from-foundation option is on, whenever it accepts plays from the tableau. The _MT
     * variants apply the same test to empty piles, and the RES and WAS helpers do it for reserves
     * and the waste.
     */
    private boolean GAME_TAB_TO_FOUN_1() {
        return theGame.tabTo_foundation || (gameCanPlayFromFoun && theGame.tabTo_tableau);
    }

    private boolean GAME_TAB_TO_FOUN_MT_1() {
        return theGame.tabTo_foundationMT || (gameCanPlayFromFoun && theGame.tabTo_tableauMT);
    }

    private boolean GAME_RES_TO_FOUN() {
        return theGame.resTo_foundation || (gameCanPlayFromFoun && theGame.resTo_tableau);
    }

    private boolean GAME_RES_TO_FOUN_MT() {
        return theGame.resTo_foundationMT || (gameCanPlayFromFoun && theGame.resTo_tableauMT);
    }

    private boolean GAME_WAS_TO_FOUN() {
        return theGame.wastTo_foundation || (gameCanPlayFromFoun && theGame.wastTo_tableau);
    }

    private boolean GAME_WAS_TO_FOUN_MT() {
        return theGame.wastTo_foundationMT || (gameCanPlayFromFoun && theGame.wastTo_tableauMT);
    }

    /**
     * Second route for the play-from-foundation option: a tableau that feeds a reserve or the
     * waste may also take foundation cards back; GAME_TAB_TO_FOUN and GAME_TAB_TO_FOUN_MT OR this
     * route with the first one.
     */
    private boolean GAME_TAB_TO_FOUN_2() {
        return gameCanPlayFromFoun && theGame.tabTo_canPlayTo && ((theGame.resGen_isReserve && theGame.tabTo_reserve) || (theGame.wastGen_isWaste && theGame.tabTo_waste));
    }

    private boolean GAME_TAB_TO_FOUN_MT_2() {
        return gameCanPlayFromFoun && theGame.tabTo_canPlayToMT && theGame.tabGen_isTableau && theGame.tabTo_tableauMT;
    }

    private boolean GAME_TAB_TO_FOUN() {
        return GAME_TAB_TO_FOUN_1() || GAME_TAB_TO_FOUN_2();
    }

    private boolean GAME_TAB_TO_FOUN_MT(){
        return GAME_TAB_TO_FOUN_MT_1() || GAME_TAB_TO_FOUN_MT_2();
    }

    /**
     * Pushes an undo record holding this class's own state packed into one int; with doBlank an
     * extra record (999, 999) is pushed first. Bits 0–3 hold the base rank (127 stored as 0), bits
     * 4–6 the redeals left plus one, bit 7 gameAnyMove, bits 8–9 gamePickingRank, bits 10–17
     * gameNumMovesAdjust plus 128; genericMain case 9 unpacks the same layout. Example: base 1,
     * two redeals left, no any-move, not picking, adjustment 0 gives 1 + 48 + 131072 = 131121.
     */
    private void gameMakeUndo(boolean doBlank){
        if (doBlank) {
            theCards.cardsMakeUndo(999, 999);
        }
        // make regular item
        int temp = 0;
        int temp2 = 0;
        temp2 = gameBase;
        if (temp2 == 127) {
            temp2 = 0;
        } else {
            temp2 &= 15;
        }
        temp |= temp2;
        // Unlimited redeals (−1) are stored as 0 and come back as −1; only counts up to 6 fit the
        // three-bit field.
        temp2 = (byte)(gameNumRedeals + 1);
        temp2 <<= 4;
        temp2 &= 112;
        temp |= temp2;
        if (gameAnyMove) {
            temp |= (1 << 7);
        }
        temp2 = gamePickingRank;
        temp2 <<= 8;
        temp2 &= 768;
        temp |= temp2;
        // Offsetting by 128 keeps negative adjustments positive inside the 8-bit field: −3 is
        // stored as 125.
        temp2 = gameNumMovesAdjust + 128;
        temp2 <<= 10;
        temp2 &= 261120;
        temp |= temp2;
        theCards.cardsMakeUndo(temp, 0);
    }

    /**
     * True when twoRank, the card being built on, is oneRank plus skipBy (checkForSeq, building
     * down) or oneRank minus skipBy (checkForBild, building up); either match is enough. Steps
     * past king or ace wrap, so skipBy 2 accepts a queen onto an ace, unless baseWrap is off and
     * oneRank is the anti-base rank (down) or the base rank (up). skipBy values other than 2, 3 or
     * 4 act as 1, and with both checks off the result is false.
     */
    private boolean gameCompareRank(byte oneRank, byte twoRank, byte skipBy, boolean checkForSeq, boolean checkForBild, boolean baseWrap){
        boolean retval = true;
        boolean bildval = false;
        if (skipBy == 2){
            if (checkForSeq){
                if (twoRank == (oneRank + 2)) {
                    retval = true;
                } else if (!baseWrap && oneRank == gameAntiBase ) {
                    retval = false;
                } else if (twoRank == 1 && oneRank == 12) {
                    retval = true;
                } else if (twoRank == 2 && oneRank == 13) {
                    retval = true;
                } else {
                    retval = false;
                }
            } else {
                retval = false;
            }
            // Building up mirrors the down test: with skipBy 2, twoRank 12 under oneRank 1 matches
            // by wrapping, as does 13 under 2.
            if (checkForBild){
                if (twoRank == (oneRank - 2)) {
                    bildval = true;
                } else if (!baseWrap && oneRank == gameBase ) {
                    bildval = false;
                } else if (twoRank == 12 && oneRank == 1) {
                    bildval = true;
                } else if (twoRank == 13 && oneRank == 2) {
                    bildval = true;
                } else {
                    bildval = false;
                }
            }
        } else if (skipBy == 3){
            if (checkForSeq){
                if (twoRank == (oneRank + 3)) {
                    retval = true;
                } else if (!baseWrap && oneRank == gameAntiBase ) {
                    retval = false;
                } else if (twoRank == 1 && oneRank == 11) {
                    retval = true;
                } else if (twoRank == 2 && oneRank == 12) {
                    retval = true;
                } else if (twoRank == 3 && oneRank == 13) {
                    retval = true;
                } else {
                    retval = false;
                }
            } else {
                retval = false;
            }
            if (checkForBild){
                if (twoRank == (oneRank - 3)) {
                    bildval = true;
                } else if (!baseWrap && oneRank == gameBase ) {
                    bildval = false;
                } else if (twoRank == 11 && oneRank == 1) {
                    bildval = true;
                } else if (twoRank == 12 && oneRank == 2) {
                    bildval = true;
                } else if (twoRank == 13 && oneRank == 3) {
                    bildval = true;
                } else {
                    bildval = false;
                }
            }
        } else if (skipBy == 4){
            if (checkForSeq){
                if (twoRank == (oneRank + 4)) {
                    retval = true;
                } else if (!baseWrap && oneRank == gameAntiBase ) {
                    retval = false;
                } else if (twoRank == 1 && oneRank == 10) {
                    retval = true;
                } else if (twoRank == 2 && oneRank == 11) {
                    retval = true;
                } else if (twoRank == 3 && oneRank == 12) {
                    retval = true;
                } else if (twoRank == 4 && oneRank == 13) {
                    retval = true;
                } else {
                    retval = false;
                }
            } else {
                retval = false;
            }
            if (checkForBild){
                if (twoRank == (oneRank - 4)) {
                    bildval = true;
                } else if (!baseWrap && oneRank == gameBase ) {
                    bildval = false;
                } else if (twoRank == 10 && oneRank == 1) {
                    bildval = true;
                } else if (twoRank == 11 && oneRank == 2) {
                    bildval = true;
                } else if (twoRank == 12 && oneRank == 3) {
                    bildval = true;
                } else if (twoRank == 13 && oneRank == 4) {
                    bildval = true;
                } else {
                    bildval = false;
                }
            }
        } else {
            // The single-step case: building down, a king (13) may go onto an ace (1) only by
            // wrapping; building up, an ace onto a king.
            if (checkForSeq){
                if (twoRank == (oneRank + 1)) {
                    retval = true;
                } else if (!baseWrap && oneRank == gameAntiBase ) {
                    retval = false;
                } else if (twoRank == 1 && oneRank == 13) {
                    retval = true;
                } else {
                    retval = false;
                }
            } else {
                retval = false;
            }
            if (checkForBild){
                if (twoRank == (oneRank - 1)) {
                    bildval = true;
                } else if (!baseWrap && oneRank == gameBase ) {
                    bildval = false;
                } else if (twoRank == 13 && oneRank == 1) {
                    bildval = true;
                } else {
                    bildval = false;
                }
            }
        }
        // either direction matching is enough
        return retval || bildval;
    }

    /**
     * Suit test for builds on suits reduced modulo the game's suit count (0 counts as 4): rule 1
     * same suit, 2 different suit, 3 same colour, 4 different colour, 5 twoSuit must be the suit
     * after oneSuit, with the last suit followed by 0. Any other rule value, including 0, accepts
     * every pair.
     */
    private boolean gameCompareSuit(byte oneSuit, byte twoSuit, byte suitRules){
        boolean retval = true;
        byte totalSuits = theGame.genGen_numSuits;
        if (totalSuits == 0){
            totalSuits = 4;
        }

        oneSuit %= totalSuits;
        twoSuit %= totalSuits;

        if (suitRules == 0x01){ // check for same suit
            if (oneSuit != twoSuit){
                retval = false;
            }
        } else if (suitRules == 0x02) { // check for diff suit
            if (oneSuit == twoSuit){
                retval = false;
            }
        } else if (suitRules == 0x03) { // check for same color
            // Colour is the low bit of the reduced suit, so suits 0 and 2 share a colour, as do 1
            // and 3; gameGetMaxAutoplay pairs suits the same way.
            oneSuit &= 1;
            twoSuit &= 1;
            if (oneSuit != twoSuit){
                retval = false;
            }
        } else if (suitRules == 0x04) { // check for diff color
            oneSuit &= 1;
            twoSuit &= 1;
            if (oneSuit == twoSuit){
                retval = false;
            }
        } else if (suitRules == 0x05) { // rotating Suit
            // Rotating rule example with 4 suits: oneSuit 3 becomes 4, wraps to 0, so twoSuit must
            // be 0; oneSuit 1 needs twoSuit 2.
            oneSuit += 1;
            if (oneSuit == totalSuits) {
                oneSuit = 0;
            }
            if (oneSuit != twoSuit){
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Copies the layout position of tableau pile colNum in the current layout into xy; an
     * out-of-range pile number leaves xy as it was, so callers keep whatever position they had
     * before.
     */
    private void gameGetColumnPos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.tabGen_numPiles){
            xy[0] = theGame.tabGen_piles[colNum].lays[gameLayNum].x;
            xy[1] = theGame.tabGen_piles[colNum].lays[gameLayNum].y;
        }
    }

    /**
     * Same lookup for base foundation pile colNum, bounded by the base pile count.
     */
    private void gameGetAcePos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.founGen_numBasePiles){
            xy[0] = theGame.founGen_pilesBase[colNum].lays[gameLayNum].x;
            xy[1] = theGame.founGen_pilesBase[colNum].lays[gameLayNum].y;
        }
    }

    /**
     * Same lookup for anti-base foundation pile colNum, bounded by the anti-base pile count.
     */
    private void gameGetKingPos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.founGen_numABasePiles){
            xy[0] = theGame.founGen_pilesABase[colNum].lays[gameLayNum].x;
            xy[1] = theGame.founGen_pilesABase[colNum].lays[gameLayNum].y;
        }
    }

    /**
     * Same lookup for reserve pile colNum, bounded by the reserve pile count.
     */
    private void gameGetReservePos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.resGen_numPiles){
            xy[0] = theGame.resGen_piles[colNum].lays[gameLayNum].x;
            xy[1] = theGame.resGen_piles[colNum].lays[gameLayNum].y;
        }
    }

    /**
     * The stock and the waste are single piles, so their position lookups need no range check.
     */
    private void gameGetStockPos(int [] xy){
        xy[0] = theGame.stocGen_pile.lays[gameLayNum].x;
        xy[1] = theGame.stocGen_pile.lays[gameLayNum].y;
    }

    private void gameGetWastePos(int [] xy){
        xy[0] = theGame.wastGen_pile.lays[gameLayNum].x;
        xy[1] = theGame.wastGen_pile.lays[gameLayNum].y;
    }

    /**
     * Place of a card index, or 127 for the end marker or an index beyond this game's deck; this
     * lets gameGetCardAbove and gameGetCardBelow accept 127 and return 127, which many loops use
     * as their end condition.
     */
    private byte gameGetCardLocation(byte theCard){
        if (theCard == 0x7f){
            return (byte)0x7f;
        }
        if (theCard >= gameNumCards) {
            return (byte)0x7f;
        }
        return theCards.cardsGetCardPlace(theCard);
    }

    /**
     * Top card of tableau pile colNum, found by scanning every card for that place and keeping the
     * highest deck index; returns a card index, or 127 for an empty or invalid pile. Each call
     * costs one pass over the whole deck, and the other gameGetTop methods repeat the scan for
     * places 60+, 70+, 80+, 100 and 101.
     */
    private byte gameGetTopColumn(byte colNum){
        byte theCard = 0x7f;
        if (colNum >= 0 && colNum < theGame.tabGen_numPiles){
            for (byte ii = 0; ii < gameNumCards; ii++){
                if (gameGetCardLocation(ii) == colNum){
                    byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                    if (theCard == 0x7f){
                        theCard = cardTestDeck;
                    } else {
                        if (cardTestDeck > theCard) {
                            theCard = cardTestDeck;
                        }
                    }
                }
            }
        }
        // The scan compares deck indices, so the winner is converted back to a card index only
        // once, at the end.
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Top card of base foundation pile colNum, stored at place 60 + colNum.
     */
    private byte gameGetTopAce(byte colNum){
        byte theCard = 0x7f;
        if (colNum >= 0 && colNum < theGame.founGen_numBasePiles){
            for (byte ii = 0; ii < gameNumCards; ii++){
                if (gameGetCardLocation(ii) == (colNum + 60)){
                    byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                    if (theCard == 0x7f){
                        theCard = cardTestDeck;
                    } else {
                        if (cardTestDeck > theCard) {
                            theCard = cardTestDeck;
                        }
                    }
                }
            }
        }
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Top card of anti-base foundation pile colNum, stored at place 70 + colNum.
     */
    private byte gameGetTopKing(byte colNum){
        byte theCard = 0x7f;
        if (colNum >= 0 && colNum < theGame.founGen_numABasePiles){
            for (byte ii = 0; ii < gameNumCards; ii++){
                if (gameGetCardLocation(ii) == (colNum + 70)){
                    byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                    if (theCard == 0x7f){
                        theCard = cardTestDeck;
                    } else {
                        if (cardTestDeck > theCard) {
                            theCard = cardTestDeck;
                        }
                    }
                }
            }
        }
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Top card of reserve pile colNum, stored at place 80 + colNum.
     */
    private byte gameGetTopReserve(byte colNum){
        byte theCard = 0x7f;
        if (colNum >= 0 && colNum < theGame.resGen_numPiles){
            for (byte ii = 0; ii < gameNumCards; ii++){
                if (gameGetCardLocation(ii) == (colNum + 80)){
                    byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                    if (theCard == 0x7f){
                        theCard = cardTestDeck;
                    } else {
                        if (cardTestDeck > theCard) {
                            theCard = cardTestDeck;
                        }
                    }
                }
            }
        }
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Top card of the stock, place 100; there is only one stock pile.
     */
    private byte gameGetTopStock(){
        byte theCard = 0x7f;
        for (byte ii = 0; ii < gameNumCards; ii++){
            if (gameGetCardLocation(ii) == 100){
                byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                if (theCard == 0x7f){
                    theCard = cardTestDeck;
                } else {
                    if (cardTestDeck > theCard) {
                        theCard = cardTestDeck;
                    }
                }
            }
        }
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Top card of the waste, place 101; there is only one waste pile.
     */
    private byte gameGetTopWaste(){
        byte theCard = 0x7f;
        for (byte ii = 0; ii < gameNumCards; ii++){
            if (gameGetCardLocation(ii) == 101){
                byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                if (theCard == 0x7f){
                    theCard = cardTestDeck;
                } else {
                    if (cardTestDeck > theCard) {
                        theCard = cardTestDeck;
                    }
                }
            }
        }
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

    /**
     * Next card up in the same place: the card with the smallest deck index above this card's that
     * shares its place, or 127. It first tries deck index + 1, which hits whenever the place's
     * cards sit in consecutive deck slots, and only scans the whole deck when another place's card
     * sits there. A card in the top deck slot has nothing above.
     */
    private byte gameGetCardAbove(byte theCard){
        byte retval = 0x7f;
        byte theLoc = gameGetCardLocation(theCard);
        byte temp;
        if (theLoc != 0x7f){
            byte theDeck = theCards.cardsCardToDeckIndex(theCard);
            if (theDeck < (gameNumCards - 1)){
                temp = theCards.cardsDeckToCardIndex((byte)(theDeck + 1));
                if (gameGetCardLocation(temp) == theLoc){
                    retval = temp;
                } else {
                    // Starting value above every real deck index, so the first matching card
                    // always replaces it in the minimum search; left unchanged it means nothing
                    // lies above and becomes 127.
                    byte selDeck = (byte) (gameNumCards + 5);
                    for (byte ii = 0; ii < gameNumCards; ii++){
                        if (gameGetCardLocation(ii) == theLoc){
                            byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                            if (cardTestDeck > theDeck) {
                                if (selDeck == 0x7f) {
                                    selDeck = cardTestDeck;
                                } else {
                                    if (cardTestDeck < selDeck) {
                                        selDeck = cardTestDeck;
                                    }
                                }
                            }
                        }
                    }
                    if (selDeck == (gameNumCards + 5)) {
                        selDeck = 0x7f;
                    }
                    if (selDeck == 0x7f){
                        retval = 0x7f;
                    } else {
                        retval = theCards.cardsDeckToCardIndex(selDeck);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Next card down in the same place: the card with the largest deck index below this card's
     * that shares its place, or 127, with the same deck index − 1 shortcut before a full scan. A
     * card in deck slot 0 has nothing below.
     */
    private byte gameGetCardBelow(byte theCard){
        byte retval = 0x7f;
        byte theLoc = gameGetCardLocation(theCard);
        byte temp;
        if (theLoc != 0x7f){
            byte theDeck = theCards.cardsCardToDeckIndex(theCard);
            if (theDeck != 0){
                temp = theCards.cardsDeckToCardIndex((byte)(theDeck - 1));
                if (gameGetCardLocation(temp) == theLoc){
                    retval = temp;
                } else {
                    byte selDeck = 0x7f;
                    for (byte ii = 0; ii < gameNumCards; ii++){
                        if (gameGetCardLocation(ii) == theLoc){
                            byte cardTestDeck = theCards.cardsCardToDeckIndex(ii);
                            if (cardTestDeck < theDeck) {
                                if (selDeck == 0x7f) {
                                    selDeck = cardTestDeck;
                                } else {
                                    if (cardTestDeck > selDeck) {
                                        selDeck = cardTestDeck;
                                    }
                                }
                            }
                        }
                    }
                    if (selDeck == 0x7f){
                        retval = 0x7f;
                    } else {
                        retval = theCards.cardsDeckToCardIndex(selDeck);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Length of the face-up run that obeys the tableau build rules, counted from the top of pile
     * colNum downward. With theCard 127 the run starts at the pile's top card; otherwise theCard
     * is counted first as if already placed on the pile, giving the run it would form there. The
     * suit rule is tabFrom_seqSuitType when set, else the build suit type. Example: 7 on 8 on 9,
     * all face up and in order, with theCard a fitting 6, gives 4.
     */
    private int gameSequenceSize(byte colNum, byte theCard){
        byte selCard = theCard;
        int retval = 0;
        if (colNum >= 0 && colNum <= 59){
            if (theGame.tabGen_isTableau && (theGame.tabGen_numPiles != 0)){
                // The sequence suit type overrides the build suit type only when seqSuit is on and
                // names a type.
                byte seqStyle = theGame.tabBild_suitSeqType;
                if (theGame.tabFrom_seqSuit && (theGame.tabFrom_seqSuitType != 0)){
                    seqStyle = theGame.tabFrom_seqSuitType;
                }

                byte suit1 = 0;
                byte rank1 = 0;
                byte suit2 = 0;
                byte rank2 = 0;
                // Without a given card the comparison starts between the top card and the one
                // below it.
                if (selCard == 0x7f) {
                    selCard = gameGetTopColumn(colNum);
                    if (selCard != 0x7f) {
                        theCard = gameGetCardBelow(selCard);
                    } else {
                        theCard = 0x7f;
                    }
                } else {
                    theCard = gameGetTopColumn(colNum);
                }
                if (selCard != 0x7f){
                    suit1 = theCards.cardsIndexToSuit(selCard);
                    rank1 = theCards.cardsIndexToRank(selCard);
                }
                // A face-down card ends the count; a face-up card always counts before its link to
                // the next card is tested, so a card that breaks the run still adds one.
                while(selCard != 0x7f) {
                    if (theCards.cardsGetCardFaceDir(selCard)) {
                        retval += 1;
                        if (theCard != 0x7f) {
                            suit2 = theCards.cardsIndexToSuit(theCard);
                            rank2 = theCards.cardsIndexToRank(theCard);
                            // Ranks are compared upper card first, so with buildDown the card
                            // below must be one step higher, or two with stepsOfTwo.
                            if (gameCompareSuit(suit1, suit2, seqStyle) && gameCompareRank(rank1, rank2, ((byte)(theGame.tabBild_stepsOfTwo ? 0x02 : 0x01)), theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap)) {
                                suit1 = suit2;
                                rank1 = rank2;
                                selCard = theCard;
                            } else {
                                selCard = 0x7f;
                            }
                            theCard = gameGetCardBelow(selCard);
                        } else {
                            selCard = theCard;
                        }
                    } else {
                        selCard = 0x7f;
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Tightens the spreading limit of the pile at (checkX, checkY) against one other pile at (atX,
     * atY). For dir 1 (up) or 2 (down) only piles within 72 grid units sideways count, and the
     * limit in storedSpot[1] moves to 100 below a pile above or 100 above a pile below; dir 4
     * (left) and 8 (right) do the same on the x axis with 72 and 100 swapped. A call can only
     * narrow the room, so calling it for every pile leaves the tightest bound.
     */
    private void gameCalcMaxSpot(byte theDir,int atX, int atY, int checkX,int checkY, int [] storedSpot){
        if ((theDir & 0x03) != 0x00){
            if (checkX > (atX - 72) && checkX < (atX + 72)) {
                if (theDir == 0x01){
                    if (atY < checkY){
                        if ((atY + 100) > storedSpot[1]){
                            storedSpot[1] = atY + 100;
                        }
                    }
                }
                if (theDir == 0x02){
                    if (atY > checkY){
                        if ((atY - 100) < storedSpot[1]){
                            storedSpot[1] = atY - 100;
                        }
                    }
                }
            }
        } else if ((theDir & 0x0C) != 0x00){
            if (checkY > (atY - 100) && checkY < (atY + 100)) {
                if (theDir == 0x04){
                    if (atX < checkX){
                        if ((atX + 72) > storedSpot[0]){
                            storedSpot[0] = atX + 72;
                        }
                    }
                }
                if (theDir == 0x08){
                    if (atX > checkX){
                        if ((atX - 72) < storedSpot[0]){
                            storedSpot[0] = atX - 72;
                        }
                    }
                }
            }
        }
    }

    /**
     * Furthest point, in grid units, that a pile at (x, y) may spread to in direction dir: it
     * starts at the board edge and is pulled in by every visible pile through gameCalcMaxSpot. dir
     * 0 returns the pile's own position. A twelve-pile tableau whose piles 3 and 9 are turned
     * sideways (angles are stored in thousandths of a degree, so −90000 is −90°) gets fixed limits
     * 125 units up or down or 90 across instead.
     */
    private void gameCalcMaxSpread(int[] spread, int x, int y, byte dir) {
        int i;
        spread[0] = x;
        spread[1] = y;
        if (dir == 0) {
            return;
        }
        // twelve-pile tableau with piles 3 and 9 turned sideways: fixed spread
        if (theGame.tabGen_isTableau && theGame.tabGen_numPiles == 12 &&
            (theGame.tabGen_piles[3].lays[gameLayNum].angle == -90000 ||
            theGame.tabGen_piles[3].lays[gameLayNum].angle == 270000) &&
            (theGame.tabGen_piles[9].lays[gameLayNum].angle == 90000 ||
            theGame.tabGen_piles[9].lays[gameLayNum].angle == -270000)) {
            if (dir == 1) {
                spread[1] = spread[1] - 125;
            } else if (dir == 2) {
                spread[1] = spread[1] + 125;
            } else if (dir == 4) {
                spread[0] = spread[0] - 90;
            } else if (dir == 8) {
                spread[0] = spread[0] + 90;
            }
            return;
        }
        // Up and left spread to the board edge at 0; down and right start from the background size
        // less one card and the margin, converted to grid units.
        if (dir == 1) {
            spread[1] = 0;
        } else if (dir == 2) {
            // cardsRealToGridPosition converts both slots, so the unused x slot is put back to the
            // pile's own x afterwards; the right-hand case restores y the same way.
            spread[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
            theCards.cardsRealToGridPosition(spread);
            spread[0] = x;
        } else if (dir == 4) {
            spread[0] = 0;
        } else if (dir == 8) {
            spread[0] = gameSizeBack[0] - gameSizeCard[0] - gameSizeMarg[0];
            theCards.cardsRealToGridPosition(spread);
            spread[1] = y;
        }
        // Every kind of pile that exists can block the spread, including the pile itself, which
        // gameCalcMaxSpot ignores because it is neither above nor below itself.
        if (theGame.tabGen_isTableau) {
            for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                gameCalcMaxSpot(dir, theGame.tabGen_piles[i].lays[gameLayNum].x,
                    theGame.tabGen_piles[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.resGen_isReserve) {
            for (i = 0; i < theGame.resGen_numPiles; ++i) {
                gameCalcMaxSpot(dir, theGame.resGen_piles[i].lays[gameLayNum].x,
                    theGame.resGen_piles[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.founGen_isBaseFoundation) {
            for (i = 0; i < theGame.founGen_numBasePiles; ++i) {
                gameCalcMaxSpot(dir, theGame.founGen_pilesBase[i].lays[gameLayNum].x,
                    theGame.founGen_pilesBase[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.founGen_isABaseFoundation) {
            for (i = 0; i < theGame.founGen_numABasePiles; ++i) {
                gameCalcMaxSpot(dir, theGame.founGen_pilesABase[i].lays[gameLayNum].x,
                    theGame.founGen_pilesABase[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.wastGen_isWaste) {
            gameCalcMaxSpot(dir, theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y, x, y, spread);
        }
        if (theGame.stocGen_isStock) {
            gameCalcMaxSpot(dir, theGame.stocGen_pile.lays[gameLayNum].x,
                theGame.stocGen_pile.lays[gameLayNum].y, x, y, spread);
        }
    }

    /**
     * Plans new spacing for the face-up run that ends at card, the pile's top, into gameTemPosX/Y.
     * It walks down to the lowest face-up card of the run, pins it to the pile origin when it is
     * the pile's bottom card, then places each card above at up to sep units from the one below,
     * shrinking steps so the run stays inside the room gameCalcMaxSpread allows. Example going
     * down: sep 36, five cards above a run bottom at y 0, limit 100; overflow is 180 − 100 = 80,
     * each step becomes 20, and the run ends at 100.
     */
    private void gameAdjustPileSpacingReal(byte card, int x, int y, byte dir, byte sep, boolean tour) {
        byte bdir;
        int numAbove;
        int dmx;
        int dmy;
        int imx;
        int imy;
        int nix;
        int niy;
        byte topCard;
        int[] MaxSpot = new int[2];
        // A gap below 2 leaves no room to shrink, and a missing or face-down top card means there
        // is no face-up run to space.
        if (sep < 2) {
            return;
        }
        if (card == 127) {
            return;
        }
        if (!theCards.cardsGetCardFaceDir(card)) {
            return;
        }
        // topCard ends as the lowest face-up card of the run and numAbove as the number of face-up
        // cards above it; a face-down card stops the walk.
        numAbove = 0;
        topCard = card;
        byte workingCard = card;
        while (workingCard != 127) {
            workingCard = gameGetCardBelow(workingCard);
            if (workingCard != 127) {
                if (theCards.cardsGetCardFaceDir(workingCard)) {
                    topCard = workingCard;
                    ++numAbove;
                } else {
                    workingCard = 127;
                }
            }
        }
        // Only a run that starts at the pile's bottom is pinned to the pile origin; a run resting
        // on face-down cards keeps the position the caller seeded.
        if (gameGetCardBelow(topCard) == 127) {
            gameTemPosX[topCard] = x;
            gameTemPosY[topCard] = y;
        }
        if (numAbove == 0) {
            return;
        }
        gameCalcMaxSpread(MaxSpot, x, y, dir);
        dmx = 0;
        dmy = 0;
        imx = MaxSpot[0];
        imy = MaxSpot[1];
        nix = gameTemPosX[topCard];
        niy = gameTemPosY[topCard];
        // The limit is first moved so every card keeps at least one unit of step, then the amount
        // by which the run overflows at full spacing becomes dmx or dmy.
        if (dir == 1) {
            if (imy > niy - numAbove) {
                imy = niy - numAbove;
            }
            if (niy - numAbove * sep < imy) {
                dmy = imy - (niy - numAbove * sep);
            }
        } else if (dir == 2) {
            if (imy < niy + numAbove) {
                imy = niy + numAbove;
            }
            if (niy + numAbove * sep > imy) {
                dmy = niy + numAbove * sep - imy;
            }
        } else if (dir == 4) {
            if (imx > nix - numAbove) {
                imx = nix - numAbove;
            }
            if (nix - numAbove * sep < imx) {
                dmx = imx - (nix - numAbove * sep);
            }
        } else if (dir == 8) {
            if (imx < nix + numAbove) {
                imx = nix + numAbove;
            }
            if (nix + numAbove * sep > imx) {
                dmx = nix + numAbove * sep - imx;
            }
        }
        bdir = gameGetCardAbove(topCard);
        while (bdir != 127) {
            // smx and smy carry the overflow still to be absorbed by the cards above; without tour
            // each unit taken off the step absorbs numAbove units of overflow, and with tour a
            // share of 2 × overflow / (numAbove + 1) is taken at once, capped so the step stays at
            // least 1.
            int spreadXY = sep;
            int smx = dmx;
            int smy = dmy;
            // shrink the step until the pile fits in the available room
            while (dmx > 0 || dmy > 0) {
                if (dmx > 0) {
                    if (tour) {
                        int bmx = smx * 2 / (numAbove + 1);
                        if (bmx > spreadXY - 1) {
                            bmx = spreadXY - 1;
                        }
                        spreadXY -= bmx;
                        smx -= bmx;
                        dmx = 0;
                    } else {
                        --smx;
                        --spreadXY;
                        dmx -= numAbove;
                    }
                }
                if (dmy > 0) {
                    if (tour) {
                        int bmy = smy * 2 / (numAbove + 1);
                        if (bmy > spreadXY - 1) {
                            bmy = spreadXY - 1;
                        }
                        spreadXY -= bmy;
                        smy -= bmy;
                        dmy = 0;
                    } else {
                        --smy;
                        --spreadXY;
                        dmy -= numAbove;
                    }
                }
            }
            // Each card is placed one planned step past the card below it, and the next card
            // starts from this one's new position with one fewer card above it.
            if (dir == 1) {
                gameTemPosY[bdir] = niy - spreadXY;
            } else if (dir == 2) {
                gameTemPosY[bdir] = niy + spreadXY;
            } else if (dir == 4) {
                gameTemPosX[bdir] = nix - spreadXY;
            } else if (dir == 8) {
                gameTemPosX[bdir] = nix + spreadXY;
            }
            nix = gameTemPosX[bdir];
            niy = gameTemPosY[bdir];
            bdir = gameGetCardAbove(bdir);
            --numAbove;
            dmx = smx;
            dmy = smy;
        }
    }

    /**
     * Re-spaces one pile: seeds gameTemPosX/Y with the current position of every card, lets
     * gameAdjustPileSpacingReal replan the top face-up run, then moves only cards whose planned
     * position differs, so unchanged cards start no animation. card is the pile's top card; an
     * empty pile, a gap below 2 or a face-down top card leave the pile alone.
     */
    private void gameAdjustPileSpacing(byte card, int x, int y, byte dir, byte sep, boolean tour) {
        byte i = card;
        int[] cPos = new int[2];
        if (sep < 2) {
            return;
        }
        if (i == 127) {
            return;
        }
        if (!theCards.cardsGetCardFaceDir(i)) {
            return;
        }
        // Seeding every card, face down ones included, keeps cards outside the replanned run from
        // being moved to stale scratch values.
        while (i != 127) {
            theCards.cardsGetCardPosition(cPos, i, 0);
            gameTemPosX[i] = cPos[0];
            gameTemPosY[i] = cPos[1];
            i = gameGetCardBelow(i);
        }
        i = card;
        gameAdjustPileSpacingReal(i, x, y, dir, sep, tour);
        while (i != 127) {
            theCards.cardsGetCardPosition(cPos, i, 0);
            if ((cPos[0] != gameTemPosX[i]) || (cPos[1] != gameTemPosY[i])) {
                theCards.cardsSetCardPosition(0, gameTemPosX[i],
                    gameTemPosY[i], i, 16);
            }
            i = gameGetCardBelow(i);
        }
    }

    /**
     * Re-spaces every pile that fans out: tableau, reserve and waste piles use 36 units between
     * cards when they build vertically and 30 when they build horizontally (directions 4 and 8).
     * Under foundation mode 5 the base foundations fan too, and the waste uses the proportional
     * tour shrink. Called after pile contents change and when the background size changes.
     */
    private void gameAdjustSpacing() {
        int i;
        byte tSep;
        byte up;
        int j;
        byte tmp;

        if (theGame.tabGen_isTableau)
            for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                tSep = 36; // vert
                if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4 ||
                    (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)) {
                    tSep = 30; // horiz
                }
                tmp = gameGetTopColumn((byte) i);
                gameAdjustPileSpacing(tmp, theGame.tabGen_piles[i].lays[gameLayNum].x,
                    theGame.tabGen_piles[i].lays[gameLayNum].y,
                    theGame.tabGen_piles[i].lays[gameLayNum].buildDir, tSep, false);
            }
        if (theGame.resGen_isReserve)
            for (i = 0; i < theGame.resGen_numPiles; ++i) {
                tSep = 36; // vert
                if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4 ||
                    (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)) {
                    tSep = 30; // horiz
                }
                tmp = gameGetTopReserve((byte) i);
                gameAdjustPileSpacing(tmp, theGame.resGen_piles[i].lays[gameLayNum].x,
                    theGame.resGen_piles[i].lays[gameLayNum].y,
                    theGame.resGen_piles[i].lays[gameLayNum].buildDir, tSep, false);
            }
        if (theGame.wastGen_isWaste) {
            tSep = 36; // vert
            if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4 ||
                (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)) {
                tSep = 30; // horiz
            }
            tmp = gameGetTopWaste();
            gameAdjustPileSpacing(tmp, theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y,
                theGame.wastGen_pile.lays[gameLayNum].buildDir, tSep,
                theGame.genMisc_foundation == 5);
        }
        // Only foundation mode 5 fans its base foundations; in other modes foundation cards stay
        // stacked.
        if (theGame.founGen_isBaseFoundation) {
            if (theGame.genMisc_foundation == 5) {
                up = 8;
                tSep = 36;
                // Piles 0 and 1 further apart down than across means the foundations form a
                // column, so each fans right (8) with 30 units; otherwise they form a row and fan
                // down (2) with 36.
                if ((theGame.founGen_pilesBase[1].lays[gameLayNum].y - theGame.founGen_pilesBase[0].lays[gameLayNum].y) >
                    (theGame.founGen_pilesBase[1].lays[gameLayNum].x - theGame.founGen_pilesBase[0].lays[gameLayNum].x)) {
                    tSep = 30;
                } else {
                    up = 2;
                }
                for (j = 0; j < theGame.founGen_numBasePiles; ++j) {
                    tmp = gameGetTopAce((byte) j);
                    gameAdjustPileSpacing(tmp, theGame.founGen_pilesBase[j].lays[gameLayNum].x,
                        theGame.founGen_pilesBase[j].lays[gameLayNum].y, up, tSep,
                        false);
                }
            }
        }
    }

    /**
     * Rebuilds the deck order pile by pile: anti-base foundations, base foundations, tableau,
     * reserve, waste and stock are visited, each kind from its last pile to its first and each
     * pile from its top card down, and every card is moved to a target slot that starts at
     * gameNumCards and falls by one per card. Walking each pile top-down with a falling target
     * keeps the pile's own order. Cards at places it does not visit, such as the discard place
     * 102, are not moved by it.
     */
    private void gameSortDeck() {
        byte tmpDeckIndex;
        int i;
        byte j;
        byte k;

        j = gameNumCards;
        for (i = theGame.founGen_numABasePiles - 1; i >= 0; --i) {
            k = gameGetTopKing((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.founGen_numBasePiles - 1; i >= 0; --i) {
            k = gameGetTopAce((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.tabGen_numPiles - 1; i >= 0; --i) {
            k = gameGetTopColumn((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.resGen_numPiles - 1; i >= 0; --i) {
            k = gameGetTopReserve((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        if (theGame.wastGen_isWaste) {
            k = gameGetTopWaste();
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        if (theGame.stocGen_isStock) {
            k = gameGetTopStock();
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
    }

    /**
     * Fills a with the run that moves when card c is picked up: c and every card above it, ending
     * in 127. Only c moves from the stock, from a base foundation outside mode 5, from an
     * anti-base foundation or from no place at all. With founTo_fullSequence a base foundation
     * card brings its whole pile, bottom card first. gameUsingAnyMove is cleared on entry and set
     * only by the grace branch below.
     */
    private void gameBuildCardArray(byte[] a, byte c) {
        byte ii;
        int WayEnough = 104;
        gameUsingAnyMove = false;
        a[0] = c;
        a[1] = 127;
        ii = 1;
        byte loc = gameGetCardLocation(c);
        if (loc >= 60 && loc <= 69 &&
            theGame.founTo_fullSequence) {
            while (gameGetCardBelow(c) != 127) {
                c = gameGetCardBelow(c);
            }
            a[0] = c;
            a[1] = 127;
            // WayEnough caps the run at 104 entries, so a[++ii] stays inside the 108-slot arrays.
            while (ii < WayEnough) {
                c = gameGetCardAbove(c);
                if (c == 127) {
                    break;
                }
                a[ii] = c;
                a[++ii] = 127;
            }
            return;
        }
        if (loc == 127) {
            return;
        }
        if (loc == 100) {
            return;
        }
        if (loc >= 60 && loc <= 69 &&
            theGame.genMisc_foundation != 5) {
            return;
        }
        if (loc >= 70 && loc <= 79) {
            return;
        }
        // For any-card piles the flag is switched off while gameCardCanMove asks whether c could
        // move under the normal rules, and switched back at once because gameCardCanMove returns
        // true early when it is on. If c could not, the pick is a grace move: only c moves, and
        // its deck index, place and position are saved for genericAnimEndProc.
        if (loc >= 0 && loc <= 59 && theGame.tabFrom_anyCard) {
            theGame.tabFrom_anyCard = false;
            boolean _iA = gameCardCanMove(c, null, null);
            theGame.tabFrom_anyCard = true;
            if (!_iA) {
                gameUsingAnyMove = true;
                gameGraceIndex = theCards.cardsCardToDeckIndex(c);
                gameGraceLocation = loc;
                theCards.cardsGetCardPosition(gameGraceXY,
                    c, 0);
                return;
            }
        }
        if (loc >= 80 && loc <= 99 && theGame.resFrom_anyCard) {
            theGame.resFrom_anyCard = false;
            boolean _iA = gameCardCanMove(c, null, null);
            theGame.resFrom_anyCard = true;
            if (!_iA) {
                gameUsingAnyMove = true;
                gameGraceIndex = theCards.cardsCardToDeckIndex(c);
                gameGraceLocation = loc;
                theCards.cardsGetCardPosition(gameGraceXY,
                    c, 0);
                return;
            }
        }
        // The normal case: append cards upward until the top of the pile.
        while (ii < WayEnough) {
            c = gameGetCardAbove(c);
            if (c == 127) {
                break;
            }
            a[ii] = c;
            a[++ii] = 127;
        }
    }

    /**
     * When a run lands on a pile that fans in direction n instead of o, re-lays the cards above
     * a[0] one grid unit apart along n from a[0]'s position, so the run points the new way;
     * gameAdjustSpacing widens the steps later. Matching directions or a one-card run need
     * nothing. Directions: 1 up, 2 down, 4 left, 8 right.
     */
    private void gameChangeSpreadDir(byte[] a, byte o, byte n, byte spread) {
        int i;
        byte ii;
        int oox;
        int ooy;
        int nnx;
        int nny;
        int[] _xy = new int[2];

        if (o == n) {
            return;
        }
        if (a[1] == 127) {
            return;
        }
        theCards.cardsGetCardPosition(_xy, a[0], 0);
        oox = _xy[0];           // origin
        ooy = _xy[1];
        nnx = oox;               // the "navigator"
        nny = ooy;
        for (i = 1; ;) {
            ii = a[i];
            if (ii == 127) {
                break;
            }

            if (n == 1) {
                --nny;
            } else if (n == 2) {
                ++nny;
            } else if (n == 4) {
                --nnx;
            } else if (n == 8) {
                ++nnx;
            }
            // keep the position on the same side of zero as the origin
            if (oox >= 0 && nnx < 0) {
                nnx = 0;
            } else if (oox < 0 && nnx >= 0) {
                nnx = -1;
            }
            if (ooy >= 0 && nny < 0) {
                nny = 0;
            } else if (ooy < 0 && nny >= 0) {
                nny = -1;
            }

            // Each card is moved without delay to its new spot along the new direction.
            theCards.cardsSetCardPosition(0, nnx, nny, ii, 1);
            ++i;
        }
    }

/**
 * Autoplay limits and nested move legalization for the game in theGame. Each per-suit array has
 * four slots, with suits folded modulo 4.
 */
    // fills in, per suit, the highest rank that may be autoplayed right now
    private void gameGetMaxAutoplay(byte[] gameGetMaxAutoplay_suits)
    {
    // The limits apply only when at most one kind of foundation exists and the tableau suit rule
    // is not type 1 or 2; otherwise every suit may autoplay up to 13. Ranks are counted from the
    // base with gameAdjustRank, so the base card is 1. A rank-only tableau lets each suit go two
    // above the lowest foundation, or only to 2 while any base pile is empty. Type 4 (alternate
    // colours) limits a suit to two above the lower pile of the opposite colour, type 3 the same
    // colour, type 5 smooths the suits around the rotation first.
    if (!theGame.founGen_isBaseFoundation || !theGame.founGen_isABaseFoundation)
    {
        if (!theGame.tabBild_isSuitSeq ||
            (theGame.tabBild_suitSeqType!=1 && theGame.tabBild_suitSeqType!=2))
        {
        // get the min rank among the bases to get the max rank autoplayable
        byte[] suits = new byte[4];
        for (byte suit=0; suit<4; suit++) { suits[suit] = 0; }
        byte max = 0;
        boolean hasemptybase = false;
        for (byte base=0; base<theGame.founGen_numBasePiles; base++)
        {
            byte topace = gameGetTopAce(base);
            if (topace!=127) // 127 when the base has no top card
            {
                byte rank = theCards.cardsIndexToRank(topace);
                byte suit = theCards.cardsIndexToSuit(topace);
                rank = gameAdjustRank(rank,gameBase);
                suit %= 4;
                // suits[] keeps the lowest top rank per suit and max the lowest over all piles; a
                // suit without a pile stays 0.
                if (suits[suit]==0 || rank<suits[suit]) { suits[suit] = rank; }
                if (max==0 || rank<max) { max = rank; }
            }
            else { hasemptybase = true; }
        }
        // Rank-only example: piles at relative ranks 4, 6, 5 and 7 give every suit a limit of 4 +
        // 2 = 6.
        if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType==0) // rank only
        {
            if (hasemptybase) { gameGetMaxAutoplay_suits[3] = 2; gameGetMaxAutoplay_suits[2] = 2; gameGetMaxAutoplay_suits[1] = 2; gameGetMaxAutoplay_suits[0] = 2; }
            else { gameGetMaxAutoplay_suits[3] = (byte)(max+2); gameGetMaxAutoplay_suits[2] = (byte)(max+2); gameGetMaxAutoplay_suits[1] = (byte)(max+2); gameGetMaxAutoplay_suits[0] = (byte)(max+2); }
        }
        else if (theGame.tabBild_suitSeqType==4)
        {
            // Alternate colours: an empty base blocks all suits above 2 only when the foundations
            // also alternate colours. Example without empty bases: suits 0..3 at 5, 4, 3, 6 give
            // suits 1 and 3 min(5, 3) + 2 = 5 and suits 0 and 2 min(4, 6) + 2 = 6, within 1 of
            // each other, so both stand.
            if (hasemptybase && theGame.founBild_suitSeqType==4)
            {
            gameGetMaxAutoplay_suits[3] = 2; gameGetMaxAutoplay_suits[2] = 2; gameGetMaxAutoplay_suits[1] = 2; gameGetMaxAutoplay_suits[0] = 2;
            }
            else
            {
            // With alternating foundations a suit that has no pile borrows the rank of its
            // same-colour partner, so an unstarted suit does not pull the other colour's limit
            // down to 2.
            if (theGame.founBild_suitSeqType==4)
            {
                // a suit without a base takes the rank of its paired suit
                if (suits[0]==0) { suits[0] = suits[2]; }
                else if (suits[2]==0) { suits[2] = suits[0]; }
                if (suits[1]==0) { suits[1] = suits[3]; }
                else if (suits[3]==0) { suits[3] = suits[1]; }
            }
            // the lower rank of each suit pair sets the max autoplay of the other pair
            if (suits[0]<suits[2]) { gameGetMaxAutoplay_suits[1] = suits[0]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            else { gameGetMaxAutoplay_suits[1] = suits[2]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            if (suits[1]<suits[3]) { gameGetMaxAutoplay_suits[0] = suits[1]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else { gameGetMaxAutoplay_suits[0] = suits[3]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            // the two pairs never differ by more than 1
            if (gameGetMaxAutoplay_suits[0]>gameGetMaxAutoplay_suits[1]+1) { gameGetMaxAutoplay_suits[0] = (byte)(gameGetMaxAutoplay_suits[1]+1); gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else if (gameGetMaxAutoplay_suits[1]>gameGetMaxAutoplay_suits[0]+1) { gameGetMaxAutoplay_suits[1] = (byte)(gameGetMaxAutoplay_suits[0]+1); gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            }
        }
        else if (theGame.tabBild_suitSeqType==3)
        {
            // Same colour: each suit is limited by the lower pile of its own colour pair plus 2.
            if (suits[0]<suits[2]) { gameGetMaxAutoplay_suits[0] = suits[0]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else { gameGetMaxAutoplay_suits[0] = suits[2]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            if (suits[1]<suits[3]) { gameGetMaxAutoplay_suits[1] = suits[1]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            else { gameGetMaxAutoplay_suits[1] = suits[3]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
        }
        else if (theGame.tabBild_suitSeqType==5)
        {
            // Rotating suits: each suit is raised to at least one below the suit before it in the
            // rotation, then two below the one two back, then three below the one three back, so a
            // lagging suit does not hold everything down.
            if (suits[0]>suits[1]+1) { suits[1] = (byte)(suits[0]-1); }
            if (suits[1]>suits[2]+1) { suits[2] = (byte)(suits[1]-1); }
            if (suits[2]>suits[3]+1) { suits[3] = (byte)(suits[2]-1); }
            if (suits[3]>suits[0]+1) { suits[0] = (byte)(suits[3]-1); }

            if (suits[0]>suits[2]+2) { suits[2] = (byte)(suits[0]-2); }
            if (suits[1]>suits[3]+2) { suits[3] = (byte)(suits[1]-2); }
            if (suits[2]>suits[0]+2) { suits[0] = (byte)(suits[2]-2); }
            if (suits[3]>suits[1]+2) { suits[1] = (byte)(suits[3]-2); }

            if (suits[0]>suits[3]+3) { suits[3] = (byte)(suits[0]-3); }
            if (suits[1]>suits[0]+3) { suits[0] = (byte)(suits[1]-3); }
            if (suits[2]>suits[1]+3) { suits[1] = (byte)(suits[2]-3); }
            if (suits[3]>suits[2]+3) { suits[2] = (byte)(suits[3]-3); }

            // With rotating foundations every suit may go two above its smoothed rank, but never
            // more than 4 above the lowest pile; otherwise there is no limit.
            if (theGame.founBild_suitSeqType==5)
            {
            gameGetMaxAutoplay_suits[0] = (byte)((suits[0])+2); gameGetMaxAutoplay_suits[1] = (byte)((suits[1])+2); gameGetMaxAutoplay_suits[2] = (byte)((suits[2])+2); gameGetMaxAutoplay_suits[3] = (byte)((suits[3])+2);
            // max is the lowest pile rank here, so the cap is lowest + 4: with the lowest pile at
            // 3, no suit autoplays past 7.
            max += 4;
            if (gameGetMaxAutoplay_suits[0]>max) { gameGetMaxAutoplay_suits[0] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[1]>max) { gameGetMaxAutoplay_suits[1] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[2]>max) { gameGetMaxAutoplay_suits[2] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[3]>max) { gameGetMaxAutoplay_suits[3] = (byte)(max); }
            }
            else
            {
            gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
            }
        }
        else
        {
        gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
        }
        }
        else
        {
        gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
        }
    }
    else
    {
    gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
    }

    }

    // fills in, per suit, the lowest rank that may be autoplayed right now
    private void gameGetMinAutoplay(byte[] gameGetMinAutoplay_suits)
    {
    // Mirror of gameGetMaxAutoplay for anti-base foundations, which build downward: suits start at
    // 14 meaning no pile, each keeps its highest top rank and max the highest over all piles, and
    // gameLegalizeMove lets a card autoplay only when its relative rank is at least the limit. A
    // rank-only tableau allows ranks down to two below the highest pile, or 12 while a pile is
    // empty; the suit rules pair colours as in the max version, and the default limit is 1,
    // meaning none.
    if (!theGame.founGen_isBaseFoundation || !theGame.founGen_isABaseFoundation)
    {
        if (!theGame.tabBild_isSuitSeq ||
            (theGame.tabBild_suitSeqType!=1 && theGame.tabBild_suitSeqType!=2))
        {
        byte[] suits = new byte[4];
        for (byte suit=0; suit<4; suit++) { suits[suit] = 14; }
        byte max = 0;
        boolean hasemptybase = false;
        for (byte base=0; base<theGame.founGen_numABasePiles; base++)
        {
            byte topking = gameGetTopKing(base);
            if (topking!=127) // 127 when the base has no top card
            {
                byte rank = theCards.cardsIndexToRank(topking);
                byte suit = theCards.cardsIndexToSuit(topking);
                rank = gameAdjustRank(rank,gameBase);
                suit %= 4;
                if (suits[suit]==14 || rank>suits[suit]) { suits[suit] = rank; }
                if (max==0 || rank>max) { max = rank; }
            }
            else { hasemptybase = true; }
        }
        if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType==0) // rank only
        {
            // Rank-only example: highest pile at relative rank 10 lets every suit autoplay down to
            // 8.
            if (hasemptybase) { gameGetMinAutoplay_suits[3] = 12; gameGetMinAutoplay_suits[2] = 12; gameGetMinAutoplay_suits[1] = 12; gameGetMinAutoplay_suits[0] = 12; }
            else { gameGetMinAutoplay_suits[3] = (byte)(max-2); gameGetMinAutoplay_suits[2] = (byte)(max-2); gameGetMinAutoplay_suits[1] = (byte)(max-2); gameGetMinAutoplay_suits[0] = (byte)(max-2); }
        }
        else if (theGame.tabBild_suitSeqType==4)
        {
            if (hasemptybase && theGame.founBild_suitSeqType==4)
            {
            gameGetMinAutoplay_suits[3] = 12; gameGetMinAutoplay_suits[2] = 12; gameGetMinAutoplay_suits[1] = 12; gameGetMinAutoplay_suits[0] = 12;
            }
            else
            {
            // the higher rank of each suit pair sets the min autoplay of the other pair
            if (suits[0]>suits[2]) { gameGetMinAutoplay_suits[1] = suits[0]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            else { gameGetMinAutoplay_suits[1] = suits[2]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            // Only a limit above 0 may pull the other pair up, so a pair with no restriction does
            // not raise its partner.
            if (suits[1]>suits[3]) { gameGetMinAutoplay_suits[0] = suits[1]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else { gameGetMinAutoplay_suits[0] = suits[3]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            // the two pairs never differ by more than 1
            if (gameGetMinAutoplay_suits[1]>0 && gameGetMinAutoplay_suits[0]<gameGetMinAutoplay_suits[1]-1) { gameGetMinAutoplay_suits[0] = (byte)(gameGetMinAutoplay_suits[1]-1); gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else if (gameGetMinAutoplay_suits[0]>0 && gameGetMinAutoplay_suits[1]<gameGetMinAutoplay_suits[0]-1) { gameGetMinAutoplay_suits[1] = (byte)(gameGetMinAutoplay_suits[0]-1); gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            }
        }
        else if (theGame.tabBild_suitSeqType==3)
        {
            if (suits[0]>suits[2]) { gameGetMinAutoplay_suits[0] = suits[0]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else { gameGetMinAutoplay_suits[0] = suits[2]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            if (suits[1]>suits[3]) { gameGetMinAutoplay_suits[1] = suits[1]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            else { gameGetMinAutoplay_suits[1] = suits[3]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
        }
        else if (theGame.tabBild_suitSeqType==5)
        {
            // Rotating suits: each suit is lowered to at most one above the suit before it, the
            // downward mirror of the first smoothing pass in the max version.
            if (suits[0]+1<suits[1]) { suits[1] = (byte)(suits[0]+1); }
            if (suits[1]+1<suits[2]) { suits[2] = (byte)(suits[1]+1); }
            if (suits[2]+1<suits[3]) { suits[3] = (byte)(suits[2]+1); }
            if (suits[3]+1<suits[0]) { suits[0] = (byte)(suits[3]+1); }
            if (theGame.founBild_suitSeqType==5)
            {
            gameGetMinAutoplay_suits[0] = (byte)((suits[0])-2); gameGetMinAutoplay_suits[1] = (byte)((suits[1])-2); gameGetMinAutoplay_suits[2] = (byte)((suits[2])-2); gameGetMinAutoplay_suits[3] = (byte)((suits[3])-2);
            // A limit more than 4 below the highest pile is raised to max − 4.
            if (gameGetMinAutoplay_suits[0]+4<max) { gameGetMinAutoplay_suits[0] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[1]+4<max) { gameGetMinAutoplay_suits[1] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[2]+4<max) { gameGetMinAutoplay_suits[2] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[3]+4<max) { gameGetMinAutoplay_suits[3] = (byte)(max-4); }
            }
            else
            {
            gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
            }
        }
        else
        {
        gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
        }
        }
        else
        {
        gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
        }
    }
    else
    {
    gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
    }

    }

    /**
     * Runs gameLegalizeMove as a nested query without disturbing the caller's result:
     * gameLegalIndex and gameLegalLocation are saved and reset to 127 first and restored
     * afterwards, and the index found is left in gameLegalIndexInternal. putLoc 27 means a
     * drop-style query (act 0) that honours the current gameCantDrop; any other value is used as
     * the act with gameCantDrop cleared, and then gameCantDrop and gameNotToEmptyTableau are
     * restored.
     */
    private byte gameLegalizeMoveInternal(byte[] gameLegalizeMoveInternal_selectionAL,
                                          int[] gameLegalizeMoveInternal_selectionXY,
                                          int gameLegalizeMoveInternal_selectionXYoffset,
                                          byte gameLegalizeMoveInternal_putLoc)
    {
    int gameLegalIndex2 = gameLegalIndex;
    byte gameLegalLocation2 = gameLegalLocation;
    boolean gameCantDrop2 = gameCantDrop;
    boolean gameNotToEmptyTableau2 = gameNotToEmptyTableau;
    gameLegalIndex = 127; gameLegalLocation = 127; // allow calling this within without the other one messing it up

    byte ret;
    if (gameLegalizeMoveInternal_putLoc==27)
    {
        ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,(byte)0);
    }
    else
    {
        gameCantDrop = false;
        ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,gameLegalizeMoveInternal_putLoc);
    }

    // Read before the restore below overwrites gameLegalIndex.
    gameLegalIndexInternal = gameLegalIndex;

    gameLegalIndex = gameLegalIndex2;
    gameLegalLocation = gameLegalLocation2;
    if (gameLegalizeMoveInternal_putLoc!=27) { gameCantDrop = gameCantDrop2; }
    if (gameLegalizeMoveInternal_putLoc!=27) { gameNotToEmptyTableau = gameNotToEmptyTableau2; }

    return ret;
    }

    /**
     * Same nesting as gameLegalizeMoveInternal, but always run with gameCantDrop and
     * gameNotToEmptyTableau cleared, so limits from an earlier drag check cannot block the search;
     * the chosen place is kept in gameLegalLocationInternal2 for gameDoAutoMoves.
     */
    private byte gameLegalizeMoveInternal2(byte[] gameLegalizeMoveInternal_selectionAL,
                                           int[] gameLegalizeMoveInternal_selectionXY,
                                           int gameLegalizeMoveInternal_selectionXYoffset,
                                           byte gameLegalizeMoveInternal_putLoc)
    {
    int gameLegalIndex2 = gameLegalIndex;
    byte gameLegalLocation2 = gameLegalLocation;
    boolean gameCantDrop2 = gameCantDrop;
    boolean gameNotToEmptyTableau2 = gameNotToEmptyTableau;
    gameLegalIndex = 127; gameLegalLocation = 127; // allow calling this within without the other one messing it up

    gameNotToEmptyTableau = false; gameCantDrop = false;
    byte ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,gameLegalizeMoveInternal_putLoc);
    gameLegalLocationInternal2 = gameLegalLocation;

    gameLegalIndex = gameLegalIndex2;
    gameLegalLocation = gameLegalLocation2;
    gameCantDrop = gameCantDrop2;
    gameNotToEmptyTableau = gameNotToEmptyTableau2;
    return ret;
    }

	/*
		gameDoAutoMoves
		
		Make moves automatically.
		Return:	true if a card was auto-moved to a foundation
	*/
	private boolean gameDoAutoMoves(int tick) {
		// no auto moves while a rank is being picked
		if(gamePickingRank!=0) {
			return false;
		}
		// moved records whether any card changed place during this pass; from the first foundation
		// check on, every exit with moved set sorts the deck, re-spaces the piles and pushes an
		// undo record.
		boolean moved= false;
		int[] pos= new int[2];
		// A waste card that went to a foundation is replaced from the stock: the new card lands
		// one spread step past the current waste top, or at the waste origin when the waste is
		// empty.
		if(gameDealCardToWaste && theGame.stocGen_isStock &&
		theGame.wastGen_isWaste) {
			byte card= gameGetTopWaste();
			int x= 0;
			int y= 0;
			if(card != 127) {
				theCards.cardsGetCardPosition(pos,card,0);
				x= pos[0];
				y= pos[1];
				if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
					x+= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
					x-= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
					y+= 36;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
					y-= 36;
				}
			} else {
				gameGetWastePos(pos);
				x= pos[0];
				y= pos[1];
			}
			card= gameGetTopStock();
			if(card != 127) {
				theCards.cardsSetCardPlace((byte)101,card);
				theCards.cardsSetCardPosition(0,x,y,card,6);
				moved= true;
			}
		}
		// Cleared even when no card could be dealt, so the refill is tried only once per
		// foundation play.
		gameDealCardToWaste= false;

		// fill empty tableau piles from the nearest reserve
		if(theGame.tabGen_isTableau &&
				theGame.resGen_isReserve &&
				theGame.resFrom_autoToMTTableau &&
				(theGame.resGen_numPiles>1 || gameGetTopReserve((byte)0)!=127)) {
			// Runs only when more than one reserve exists or reserve 0 holds a card. Each empty
			// tableau pile takes the top card of the reserve nearest by city-block distance; if
			// that reserve is empty the search steps to lower-numbered reserves, wrapping to the
			// last.
			for(byte i=0;i<theGame.tabGen_numPiles;i++) {
				byte card= gameGetTopColumn(i);
				if(card != 127) {
					continue;
				}
				
				// find the closest reserve pile
				gameGetColumnPos(i,pos);
				int x= pos[0];
				int y= pos[1];
				// Starts just below 2^30 so any real distance wins the first comparison.
				int bestDist= 0x40000000-1;
				byte bestDex= (byte)0;
				for(int j=0;j<theGame.resGen_numPiles;j++) {
					gameGetReservePos((byte)j,pos);
					int dist= (pos[0]>x?pos[0]-x:x-pos[0])+
									  (pos[1]>y?pos[1]-y:y-pos[1]);
					if(dist>=bestDist) {
						continue;
					}
					bestDist=dist;
					bestDex= (byte)j;
				}
				
				// walk past empty reserves
				card= 127;
				for(int j=0;j<theGame.resGen_numPiles && card==127;j++) {
					// Example with 4 reserves and reserve 1 nearest: tries 1, 0, 3, 2.
					final int index= (bestDex- j)<0?bestDex- j+theGame.resGen_numPiles: bestDex- j;
					card= gameGetTopReserve(
						(byte)(index));
				}
				// No reserve card anywhere means no later empty pile can be filled either, so the
				// whole loop stops.
				if(card == 127) {
					break;
				}
				// we found something, so go to the empty column
				theCards.cardsSetCardPlace(i,card);
				if(theCards.cardsGetCardFaceDir(card)) {
					theCards.cardsSetCardPosition(0,x,y,card,2);
				} else {
					theCards.cardsSetCardPosition(0,x,y,card,6);
				}
				moved= true;
			}
		}

		// Reserve mode 7: a face-down card lying alone in reserve 0 is turned face up.
		if(theGame.genMisc_reserve == 7) {
			byte card= gameGetTopReserve((byte)0);
			if(card != 127 && !theCards.cardsGetCardFaceDir(card)) {
				if(gameGetCardBelow(card)==127) {
					theCards.cardsSetCardFaceDir(true,card,
								3);
					moved= true;
				}
			}
		}

		// fill empty tableau piles from the waste or the stock
		if(theGame.stocGen_isStock &&
			theGame.tabGen_isTableau &&
			theGame.stocFrom_tableauAuto &&
			(!theGame.stocFrom_tableauAutoOnce ||
			 !gameStockPlayed)) {
			// Each empty tableau pile gets up to stocFrom_tableauNum cards, taken from the waste
			// top or, when the waste is empty or absent, the stock top, each one spread step
			// further along the pile. With stocFrom_tableauAutoOnce this fill stops once the stock
			// has been played. Running out of cards ends both loops by pushing their counters to
			// their limits.
			for(byte i=0;i<theGame.tabGen_numPiles;i++) {
				byte card= gameGetTopColumn(i);
				if(card != 127) {
					continue;
				}
				
				gameGetColumnPos(i,pos);
				int x= pos[0];
				int y= pos[1];
				
				// try |stocFrom_tableauNum| card from each
				// place
				for(byte ico=0;ico<theGame.stocFrom_tableauNum;ico++) {
					card=theGame.wastGen_isWaste ? gameGetTopWaste() : 127;
					if(card == 127) {
						// this will also play from the stock
						card= gameGetTopStock();
					}
					if(card == 127) {
						ico= theGame.stocFrom_tableauNum;
						i= theGame.tabGen_numPiles;
					} else {
						theCards.cardsSetCardPlace(i,card);
						if(theCards.cardsGetCardFaceDir(card)) {
							theCards.cardsSetCardPosition(0,x,y,card,2);
						} else {
							theCards.cardsSetCardPosition(0,x,y,card,6);
						}
						moved= true;
					}
					// After the counters were forced to their limits i equals the pile count, so
					// the layout lookup would read past the last pile and is skipped.
					if(i<theGame.tabGen_numPiles) {
						if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 8) {
							x+= 30;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 4) {
							x-= 30;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 2) {
							y+= 36;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 1) {
							y-= 36;
						}
					}
				}
			}
		}
		
		// fill empty reserve piles from the waste or the stock
		if(theGame.stocGen_isStock &&
			theGame.resGen_isReserve &&
			theGame.stocFrom_reserveAuto) {
				// Same filling for empty reserve piles, placing cards at 80 + pile and stepping by
				// the reserve's own build direction.
				for(byte i=0;i<theGame.resGen_numPiles;i++) {
					byte card= gameGetTopReserve(i);
					if(card != 127) {
						continue;
					}
					
					gameGetReservePos(i,pos);
					int x= pos[0];
					int y= pos[1];
					
					// try |stocFrom_reserveNum| card from each
					// place
					for(byte ico=0;ico<theGame.stocFrom_reserveNum;ico++) {
						card=theGame.wastGen_isWaste ? gameGetTopWaste() : 127;
						if(card == 127) {
							// this will also play from the stock
							card= gameGetTopStock();
						}
						if(card == 127) {
							ico= theGame.stocFrom_reserveNum;
							i= theGame.resGen_numPiles;
						} else {
							theCards.cardsSetCardPlace(
								(byte)(i+80),card);
							if(theCards.cardsGetCardFaceDir(card)) {
								theCards.cardsSetCardPosition(0,x,y,card,2);
							} else {
								theCards.cardsSetCardPosition(0,x,y,card,6);
							}
							moved= true;
						}
						if(i<theGame.resGen_numPiles) {
							if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 8) {
								x+= 30;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 4) {
								x-= 30;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 2) {
								y+= 36;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 1) {
								y-= 36;
							}
						}
					}
				}
		}

		// if there are no more waste cards, then move some
		if(theGame.stocGen_isStock &&
				theGame.wastGen_isWaste &&
				theGame.stocFrom_wasteAuto &&
				gameGetTopWaste()==127) {
			// An empty waste is refilled with up to stocFrom_wasteNum stock cards, fanned along
			// the waste's build direction.
			gameGetWastePos(pos);
			int x= pos[0];
			int y= pos[1];
			for(byte i=0;i<theGame.stocFrom_wasteNum;i++) {
				byte card= gameGetTopStock();
				if(card != 127) {
					theCards.cardsSetCardPlace((byte)101,card);
					if(theCards.cardsGetCardFaceDir(card)) {
						theCards.cardsSetCardPosition(0,x,y,card,2);
					} else {
						theCards.cardsSetCardPosition(0,x,y,card,6);
					}
					moved= true;
				} else {
					i= theGame.stocFrom_wasteNum;
				}
				if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
					x+= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
					x-= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
					y+= 36;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
					y-= 36;
				}
			}
		}
		
		// turn up the top stock cards
		if(theGame.stocGen_isStock &&
				theGame.stocFrom_stockAuto) {
			// Turns up the top stocFrom_stockNum stock cards, but only when the top card is still
			// face down, so already-turned cards are not counted as a move.
			byte card= gameGetTopStock();
			if(card != 127 && !theCards.cardsGetCardFaceDir(card)) {
				for(byte i=0;i<theGame.stocFrom_stockNum;i++) {
					if(card != 127) {
						theCards.cardsSetCardFaceDir(true,card,
									3);
					} else {
						i= theGame.stocFrom_stockNum;
					}
					card= gameGetCardBelow(card);
				}
				moved= true;
			}
		}
		
		// turn up the top card of each tableau pile
		if(gameAutoFlip &&
			theGame.tabGen_isTableau) for(int ic=0;ic<theGame.tabGen_numPiles;ic++) {
				// With the auto-flip option, each tableau pile's face-down top card is turned up.
				byte card= gameGetTopColumn((byte)ic);
				if(card!=127 && !theCards.cardsGetCardFaceDir(card)) {
					theCards.cardsSetCardFaceDir(true,card,
								3);
					moved= true;
				}
		}
		
		// no automoves to the foundations in these cases
		if(!gameAutoPlay ||
			 theGame.founTo_fullSequence ||
			 gameBase==127 ||
			 ((theGame.genMisc_tableau==2) && gameGetTopWaste()!=127)) {
			// No foundation auto-play without the option, with full-sequence foundations, before
			// the base rank is set, or under tableau mode 2 while the waste holds cards; moves
			// made above are still recorded.
			if(moved) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			return false;
		}
		
		// While cards animate, foundation moves wait until tick reaches gameAutoWaitCount, and
		// gameNeedToAutoMove makes the idle handler call again; every pass that gets past this
		// point sets the next allowed tick 15 ahead.
		if(theCards.cardsIsCardAnimating((byte)127)) {
			if(tick<gameAutoWaitCount) {
				if(moved) {
					gameSortDeck();
					gameAdjustSpacing();
					gameMakeUndo(true);
				}
				// set a variable that at the end, the auto-move will happen
				gameNeedToAutoMove= true;
				return false;
			}
		}
		gameAutoWaitCount= tick+15;
		
		// Sources are scanned by one index i over consecutive ranges: reserves [0, endR), tableau
		// [endR, endC), base foundations to endB and anti-base foundations to endKI when play from
		// them is allowed, and the waste last. Example with 4 reserves, 8 tableau piles, 4
		// playable base piles and a waste: 0–3 reserves, 4–11 tableau, 12–15 foundations, 16
		// waste.
		byte[] maxP= new byte[4];
		gameCardArray2[1]= 127;
		int i=0;
		int endR= theGame.resGen_numPiles;
		int endC= endR+theGame.tabGen_numPiles;
		int endB= endC;
		if(theGame.founFrom_canPlayFromBase) {
			endB+= theGame.founGen_numBasePiles;
		}
		int endKI= endB;
		if(theGame.founFrom_canPlayFromABase) {
			endKI+= theGame.founGen_numABasePiles;
		}
		int endW= endKI;
		if(theGame.wastGen_isWaste) {
			endW++;
		}
		
		// With any-card reserves the reserve cards below the top are searched too.
		boolean foreRes= theGame.resFrom_anyCard;
		
		// with any-card reserves the tableau piles are searched first
		if(foreRes) {
			// Swapped ranges: tableau [0, endC) then reserves [endC, endR); the foundation offset
			// below uses endR in this case, which holds the old endC.
			endR= endC;
			endC= theGame.tabGen_numPiles;
		}
		
		byte bestCard= 127;
		int bestSeq= 0;
		int bestX= 0;
		int bestY= 0;
		byte bestI= (byte)0;
		for(;i<endW;i++) {
			byte card;
			if(i<endR && !foreRes) {
				card=gameGetTopReserve((byte)i);
			} else if(i<endC && foreRes) {
				card= gameGetTopColumn((byte)i);
			} else if(i<endC && !foreRes) {
				card= gameGetTopColumn((byte)(i-endR));
			} else if(i<endR && foreRes) {
				card= gameGetTopReserve((byte)(i-endC));
			} else if(theGame.founFrom_canPlayFromBase && i<endB) {
				card=gameGetTopAce((byte)(i-(foreRes?endR:endC)));
			} else if(theGame.founFrom_canPlayFromABase && i<endKI) {
				card=gameGetTopKing((byte)(i-endB));
			} else {
				card=gameGetTopWaste();
			}
			// Tableau candidates are only collected; once the scan passes the tableau range with a
			// candidate in hand, it stops and plays the best one.
			if(i>=endC && bestCard!=127) {
				moved= true;
				i= endW;
			}
			
			// begin checking for moves from cards
			for(;!moved && card!=127 && theCards.cardsGetCardFaceDir(card);) {
				// ask for a foundation move for this card
				gameCardArray2[0]= card;
				// pos starts at the card's own position; a foundation target exists when the
				// foundation-only legalize moved it.
				theCards.cardsGetCardPosition(pos,card,0);
				int origX= pos[0];
				int origY= pos[1];
				// only look at the foundations
				gameFoundationOnly= true;
				gameLegalizeMoveInternal2(gameCardArray2,pos,0,(byte)1);
				int computerX= pos[0];
				int computerY= pos[1];
				gameFoundationOnly= false;
				if(computerX!=origX ||
					computerY!=origY) {
					// limit by the highest auto play rank of the suit
					gameGetMaxAutoplay(maxP);
					byte rank= theCards.cardsIndexToRank(card);
					byte suit= theCards.cardsIndexToSuit(card);
					// The card may go only when its rank counted from the base is within its
					// suit's autoplay limit; a card still animating is retried on a later pass
					// instead.
					boolean canGo= gameAdjustRank(rank,gameBase) <= maxP[(byte)(suit%4)];
					if(canGo && theCards.cardsIsCardAnimating(card)) {
						gameNeedToAutoMove= true;
						canGo= false;
					}
					
					if(canGo) {
						byte loc= gameGetCardLocation(card);
						// From a plain tableau pile the candidate whose pile has the longest
						// ordered face-up run wins; cards from any other source are played at
						// once.
						if(loc<60 && !theGame.tabFrom_anyCard) {
							final int computerSize=gameSequenceSize(loc,(byte)127);
							if(computerSize>bestSeq) {
								bestCard= card;
								bestSeq= computerSize;
								bestX= computerX;
								bestY= computerY;
								bestI= gameLegalLocationInternal2;
							}
						} else {
							i= endW;
							bestCard= card;
							bestX= computerX;
							bestY= computerY;
							bestI= gameLegalLocationInternal2;
							// move this end card
							moved= true;
						}
					}
				}
				// In any-card piles the cards under the top are tried too, walking down until one
				// moves or the pile ends.
				if(!moved) {
					if(theGame.tabFrom_anyCard && !theGame.tabFrom_anyCardOnce
								&& gameGetCardLocation(card)<=59) {
						card= gameGetCardBelow(card);
					} else if(theGame.resFrom_anyCard && gameGetCardLocation(card)>=80
								&& gameGetCardLocation(card)<=99) {
						card= gameGetCardBelow(card);
					} else {
						card= 127;
					}
				}
			}
		}
	
		boolean autoMoved= false;
		if(bestCard!=127) {
			// Read before the card's place changes below.
			boolean fromWaste= gameGetCardLocation(bestCard)==101;
			theCards.cardsSetCardPlace(bestI,bestCard);
			theCards.cardsSetCardPosition(0,bestX,bestY,bestCard,2);
			// Landing on any foundation raises gameNumMovesAdjust by one.
			if(bestI>=60 && bestI<=79) {
				gameNumMovesAdjust++;
			}
			// Waste mode 2: the waste card just played is replaced from the stock on the next
			// pass.
			if(theGame.genMisc_waste==2 && fromWaste) {
				// take a card from the stock
				gameDealCardToWaste= true;
			}
			gameClickedNonStock= true;
			autoMoved= true;
			moved= true;
		}
	
		if(moved) {
			gameSortDeck();
			gameAdjustSpacing();
			gameMakeUndo(true);
		}
	
		// After an auto-play another pass is requested, so cards keep flowing to the foundations
		// one per pass.
		if(autoMoved) {
			gameNeedToAutoMove= true;
		}
		return autoMoved;
	}

	/*
		gameCanPlayFromStock
		
		Checks whether the stock may be played now.
		When it may not, the reason is put in |gameAlertText| unless an
		auto move is being made.
	*/
	private boolean gameCanPlayFromStock() {
		// Returns false when the stock may not be played now; each check sets gameAlertText with
		// its reason unless an auto move asked. Nothing can be dealt while a base rank is being
		// picked.
		if(gamePickingRank!=0) {
			return false;
		}

		// no tableau pile may be empty
		if(theGame.tabGen_isTableau &&
				theGame.stocFrom_tableau &&
				theGame.stocFrom_tableauNotMT) {
			// Alerts are suppressed during auto moves because genericDoAutoMove probes the stock
			// on its own and must not show messages.
			for(int j=0;j<theGame.tabGen_numPiles;j++) {
				if(gameGetTopColumn((byte)j) == 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_1);
					}
					return false;
				}
			}
		}
		
		// all tableau piles must be empty
		if(theGame.tabGen_isTableau &&
				theGame.stocFrom_tableau &&
				theGame.stocFrom_tableauMT) {
			for(int j=0;j<theGame.tabGen_numPiles;j++) {
				if(gameGetTopColumn((byte)j) != 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_2);
					}
					return false;
				}
			}
		}

		// no reserve pile may be empty
		if(theGame.resGen_isReserve &&
				theGame.stocFrom_reserve &&
				theGame.stocFrom_reserveNotMT) {
			for(int j=0;j<theGame.resGen_numPiles;j++) {
				if(gameGetTopReserve((byte)j) == 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_3);
					}
					return false;
				}
			}
		}
		// all reserve piles must be empty
		if(theGame.resGen_isReserve && 
				theGame.stocFrom_reserve &&
				theGame.stocFrom_reserveMT) {
			for(int j=0;j<theGame.resGen_numPiles;j++) {
				if(gameGetTopReserve((byte)j) != 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_4);
					}
					return false;
				}
			}
		}

		// then, |genMisc_reserve|
		if(theGame.resGen_isReserve &&
				theGame.genMisc_reserve == 3) {
			// Reserve mode 3: while the waste holds cards, every reserve must be filled before the
			// stock is played.
			if(gameGetTopWaste()!=127) {
				for(int j=0;j<theGame.resGen_numPiles;j++) {
					if(gameGetTopReserve((byte)j) == 127) {
						if(!gameDoingAutoMove) {
							gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_5);
						}
						return false;
					}
				}
			}
		}
		
		// the waste may not be empty
		if(theGame.wastGen_isWaste &&
				theGame.stocFrom_waste &&
				theGame.stocFrom_wasteNotMT) {
			if(gameGetTopWaste() == 127) {
				if(!gameDoingAutoMove) {
					gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_6);
				}
				return false;
			}
		}
		
		// the waste must be empty
		if(theGame.wastGen_isWaste &&
				theGame.stocFrom_waste &&
				theGame.stocFrom_wasteMT) {
			if(gameGetTopWaste() != 127) {
				if(!gameDoingAutoMove) {
					gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
				}
				return false;
			}
		}
		
		// no redeals left and the waste is not empty
		if(theGame.genMisc_waste==3 && theGame.genRed_isNumDeals &&
			 gameNumRedeals==0 && gameGetTopWaste()!=127) {
			// Waste mode 3 with a counted redeal limit and none left: the stock may not be played
			// while the waste still holds cards.
			if(! gameDoingAutoMove) {gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);}
			return false;
		}
		
		// with foundation rule 3 the stock needs a base rank first
		if(theGame.genMisc_foundation==3 && gameBase==127) {
			return false;
		}
		return true;
	}

	// Method to set play to.
	private void gameNotifyPlayTo()
	{
		// Loop through all pile types.
		for (int tPl = 0; tPl < 7; tPl++) 
		{
			// Loop through all pile types.
			for (int tCard = 0; tCard < 7; tCard++) 
			{
				// Starts from an all-false table; each section below sets [destination][source]
				// for one source kind, and the normal and MT flags grant the same cell. The stock
				// row [6][source] is set when the stock deals to itself and the source may play to
				// the waste.
				gamePlayTo[tPl][tCard] = false;
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Tableau
		////////////////////////////////////////////////////////////////
		
		// If the tableau is part of the game.
		if (theGame.tabGen_isTableau)
		{
			// Set normal play to.
			if (theGame.tabTo_canPlayTo)
			{
				// To another tableau.
				if (theGame.tabGen_isTableau && theGame.tabTo_tableau)
				{
					// Tableau as source: one cell per destination kind that exists and that the
					// tableau's flags allow.
					gamePlayTo[1][1] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.tabTo_reserve)
				{
					gamePlayTo[2][1] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN())
				{
					gamePlayTo[3][1] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN())
				{
					gamePlayTo[4][1] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.tabTo_waste)
				{
					gamePlayTo[5][1] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_waste)
				{
					gamePlayTo[6][1] = true;
				}
			}
			
			// Set max carry play to.
			if (theGame.tabTo_canPlayToMT)
			{
				// To another tableau.
				if (theGame.tabGen_isTableau && theGame.tabTo_tableauMT)
				{
					gamePlayTo[1][1] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.tabTo_reserveMT)
				{
					gamePlayTo[2][1] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN_MT())
				{
					gamePlayTo[3][1] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN_MT())
				{
					gamePlayTo[4][1] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
				{
					gamePlayTo[5][1] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_wasteMT)
				{
					gamePlayTo[6][1] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Reserve Cell
		////////////////////////////////////////////////////////////////
		
		// If the reserve is part of the game.
		if (theGame.resGen_isReserve)
		{
			// Set normal play to.
			if (theGame.resTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.resTo_tableau)
				{
					// Reserve as source, column 2, with the same pattern.
					gamePlayTo[1][2] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.resTo_reserve)
				{
					gamePlayTo[2][2] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN())
				{
					gamePlayTo[3][2] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN())
				{
					gamePlayTo[4][2] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.resTo_waste)
				{
					gamePlayTo[5][2] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_waste)
				{
					gamePlayTo[6][2] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.resTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.resTo_tableauMT)
				{
					gamePlayTo[1][2] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.resTo_reserveMT)
				{
					gamePlayTo[2][2] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN_MT())
				{
					gamePlayTo[3][2] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN_MT())
				{
					gamePlayTo[4][2] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.resTo_wasteMT)
				{
					gamePlayTo[5][2] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_wasteMT)
				{
					gamePlayTo[6][2] = true;
				}
			}
		}

		////////////////////////////////////////////////////////////////
		// Base Foundation
		////////////////////////////////////////////////////////////////
		
		// If a base foundation is part of the game.
		if (theGame.founGen_isBaseFoundation)
		{
			// Set normal play to.
			if (theGame.founTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableau)
				{
					// Base foundation as source, column 3; the foundation flags are shared by both
					// foundation kinds.
					gamePlayTo[1][3] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserve)
				{
					gamePlayTo[2][3] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[3][3] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[4][3] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_waste)
				{
					gamePlayTo[5][3] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
				{
					gamePlayTo[6][3] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.founTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
				{
					gamePlayTo[1][3] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
				{
					gamePlayTo[2][3] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[3][3] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[4][3] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
				{
					gamePlayTo[5][3] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
				{
					gamePlayTo[6][3] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// About Base Foundation
		////////////////////////////////////////////////////////////////
		
		// If a base foundation is part of the game.
		if (theGame.founGen_isBaseFoundation)
		{
			// Set normal play to.
			if (theGame.founTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableau)
				{
					// Anti-base foundation as source, column 4, filled from the same foundation
					// flags as column 3.
					gamePlayTo[1][4] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserve)
				{
					gamePlayTo[2][4] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[3][4] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[4][4] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_waste)
				{
					gamePlayTo[5][4] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
				{
					gamePlayTo[6][4] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.founTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
				{
					gamePlayTo[1][4] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
				{
					gamePlayTo[2][4] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[3][4] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[4][4] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
				{
					gamePlayTo[5][4] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
				{
					gamePlayTo[6][4] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Waste
		////////////////////////////////////////////////////////////////
		
		// If the waste is part of the game.
		if (theGame.wastGen_isWaste)
		{
			// Set normal play to.
			if (theGame.wastTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.wastTo_tableau)
				{
					// Waste as source, column 5; the waste has no route to the waste or the stock.
					gamePlayTo[1][5] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.wastTo_reserve)
				{
					gamePlayTo[2][5] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN())
				{
					gamePlayTo[3][5] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN())
				{
					gamePlayTo[4][5] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.wastTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.wastTo_tableauMT)
				{
					gamePlayTo[1][5] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.wastTo_reserveMT)
				{
					gamePlayTo[2][5] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN_MT())
				{
					gamePlayTo[3][5] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN_MT())
				{
					gamePlayTo[4][5] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Stock
		////////////////////////////////////////////////////////////////
		
		// If the stock is part of the game.
		if (theGame.stocGen_isStock)
		{
			// To a tableau.
			if (theGame.tabGen_isTableau && 
					(theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto))
			{
				// Stock as source, column 6: cells for tableau, reserve and waste whether cards
				// are dealt by click or automatically, and stock-to-stock dealing.
				gamePlayTo[6][1] = true;
			}
			
			// To a reserve.
			if (theGame.resGen_isReserve && 
					(theGame.stocFrom_reserve || theGame.stocFrom_reserveAuto))
			{
				gamePlayTo[6][2] = true;
			}
			
			// To a waste pile.
			if (theGame.wastGen_isWaste && 
					(theGame.stocFrom_waste || theGame.stocFrom_wasteAuto))
			{
				gamePlayTo[6][5] = true;
			}
			
			// Stock to stock dealing.
			if (theGame.stocGen_isStock && theGame.stocFrom_stock)
			{
				gamePlayTo[6][6] = true;
			}
		}
		
		// Notify cards of what play to rules are in place.
		this.theCards.cardsSetPlayTo(gamePlayTo);
	}
	
	// Method to set/notify build rules for each place.
	private void gameNotifyPlaceBuilds()
	{
		// Variables for building and building flags.
		byte toBuild, toSteps, toSuit, toFlags;
		
		// About base foundation building.
		byte aboutSteps, aboutSuit, aboutBuild, aboutFlags;
		
		// Tableau, waste and reserve building.
		byte tabSteps, tabSuit, tabBuild, tabFlags;
		// Each place range gets one build value from theCards.BUILD_MAKE(steps, suit) plus flags.
		// Step codes used here: 0 none, 1 down, 2 down by two, 3 up, 4 up by two, 5 both ways, 6
		// both ways by two, 7 ranks adding to a sum. Build value 127 means no building and 126
		// that only the MT flags, which gameLegalizeMove applies to empty piles, allow plays. Flag
		// bit value 1 allows wrapping.
		byte wasSteps, wasSuit, wasBuild, wasFlags;
		byte resSteps, resSuit, resBuild, resFlags;
		
		// Foundations with a base rank of 1 through 15 wrap around.
		byte founWrap = 0;
		// Example: rank base 14 gives no wrapping on foundations, rank base 3 gives wrapping.
		if ((theGame.founGen_rankBase >= 1) && (theGame.founGen_rankBase <= 15))
		{
			founWrap = 1;
		}
		
		// Base foundation building values.
		toSteps = 0;
		toSuit = 0;
		toBuild = 0;
		toFlags = 0;
		
		// Place 100 gets no building.
		theCards.cardsSetPlaceBuild((byte)127, (byte)100, (byte)0);
		
		// Base foundation.
		// Base foundation building specific values with default values of none.
		toFlags = 0;
		// Base foundations default to no building until the definition grants some.
		toBuild = 127;
		
		// Base foundation with max carry play to only.
		if ((theGame.founGen_isBaseFoundation && theGame.founTo_canPlayToMT) && 
				(theGame.founTo_canPlayTo == false))
		{
			toFlags = 0;
			// MT play-to without normal play-to: cards may only start an empty foundation.
			toBuild = 126;
		}
		else
		{
			// Base foundation with normal play to.
			if ((theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo))
			{
				if (theGame.founBild_isRankSeq)
				{
					// Default rules are steps of one.
					toSteps = 3;
					if (theGame.founBild_stepsOfTwo)
					{
						toSteps = (byte)4;
					}
					
					// Wrap around for base foundations.
					toFlags = founWrap;
				}
				
				// Default setting for no suit sequences.
				toSuit = 0;
				if (theGame.founBild_isSuitSeq)
				{
					if (theGame.founBild_suitSeqType == 1)
					{
						// Definition suit types are translated for the card manager: 1 becomes 3,
						// 2 becomes 4, 3 becomes 1, 4 becomes 2, and 5 stays; every pile kind
						// below uses the same translation.
						toSuit = (byte)3;
					}	
					else if (theGame.founBild_suitSeqType == 2)
					{
						toSuit = (byte)4;
					}	
					else if (theGame.founBild_suitSeqType == 3)
					{
						toSuit = (byte)1;
					}
					else if (theGame.founBild_suitSeqType == 4)
					{
						toSuit = (byte)2;
					}
					else if (theGame.founBild_suitSeqType == 5)
					{
						toSuit = (byte)5;
					}
				}
				
				// Combine the steps and suit into a build value.
				toBuild = theCards.BUILD_MAKE(toSteps, toSuit);
			}
			else
			{
				// Building rule undefined.
				toBuild = 127;
				toFlags = 0;
			}
		}
		
		// Set the places 60 through 69.
		for (byte tPlace = 60; tPlace <= 69; tPlace++)
		{
			theCards.cardsSetPlaceBuild(toBuild, tPlace, toFlags);
		}
		
		//////////////////////////////////
		// About base foundtion.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		aboutFlags = 0;
		aboutBuild = 127;
		aboutSteps = 0;
		
		// About base foundation with max carry play to only.
		if ((theGame.founGen_isABaseFoundation && theGame.founTo_canPlayToMT) && 
				(theGame.founTo_canPlayTo == false))
		{
			aboutFlags = 0;
			aboutBuild = 126;
		}
		else
		{
			// Last condition is about a base foundation exists.
			if ((theGame.founGen_isABaseFoundation && theGame.founTo_canPlayTo))
			{
				if (theGame.founBild_isRankSeq)
				{
					aboutFlags = 0;
					
					// The about foundation value here.
					if ((theGame.founGen_rankABase >= 0) && (theGame.founGen_rankABase <= 6))
					{
						// Anti-base piles whose rank setting is 0–6 build upward like base
						// foundations (steps 3 or 4); all others build downward (steps 1 or 2).
						aboutSteps = 3;
						if (theGame.founBild_stepsOfTwo)
						{
							aboutSteps = 4;
						}
					}
					else
					{
						aboutSteps = 1;
						if (theGame.founBild_stepsOfTwo)
						{
							aboutSteps = (byte)2;
						}
					}
					
					// Wrap around as for base foundations.
					aboutFlags = founWrap;
				}
				
				// Default setting for no suit sequences.
				aboutSuit = 0;
				if (theGame.founBild_isSuitSeq)
				{
					if (theGame.founBild_suitSeqType == 1)
					{
						aboutSuit = (byte)3;
					}	
					else if (theGame.founBild_suitSeqType == 2)
					{
						aboutSuit = (byte)4;
					}	
					else if (theGame.founBild_suitSeqType == 3)
					{
						aboutSuit = (byte)1;
					}
					else if (theGame.founBild_suitSeqType == 4)
					{
						aboutSuit = (byte)2;
					}
					else if (theGame.founBild_suitSeqType == 5)
					{
						aboutSuit = (byte)5;
					}
				}
					
				// Set it.
				aboutBuild = theCards.BUILD_MAKE(aboutSteps, aboutSuit);
			}
			else
			{
				// Building rule undefined.
				aboutBuild = 127;
				aboutFlags = 0;
			}
		}
		
		// Set the places 70 through 79.
		for (byte tPlace = 70; tPlace <= 79; tPlace++)
		{
			theCards.cardsSetPlaceBuild(aboutBuild, tPlace, aboutFlags);
		}
		
		//////////////////////////////////
		// Tableau piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		tabFlags = 0;
		// Tableau piles default to no building.
		tabBuild = 127;
		
		// Tableau with max carry play to only.
		if ((theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT) && 
				(theGame.tabTo_canPlayTo == false))
		{
			tabFlags = 0;
			tabBuild = 126;
		}
		else
		{
			// It's a tableau pile with normal play to.
			if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo)
			{
				tabSteps = 0;
				if (theGame.tabBild_isRankSeq)
				{
					// The normal case for a setting is wrap around off.
					tabFlags = 0;
					if (theGame.tabBild_baseWrap)
					{
						tabFlags = 1;
					}
					
					// Building by adding ranks to a sum.
					if (theGame.tabBild_addRanks != 0)
					{
						// The flags hold the rank sum.
						tabSteps = 7;
						// Add-ranks tableaus put the target sum in the flags in place of the wrap
						// bit, so a sum of 13 sends flags 13 with step code 7.
						tabFlags = (byte)theGame.tabBild_rankSum;
					}
					else if (theGame.tabBild_buildDown && theGame.tabBild_buildUp)
					{
						tabSteps = 5;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = 6;
						}
					}
					else if (theGame.tabBild_buildDown)
					{
						tabSteps = 1;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = (byte)2;
						}
					}
					else if (theGame.tabBild_buildUp)
					{
						tabSteps = 3;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = 4;
						}
					}
					else
					{
						// No rank direction.
						tabFlags = 0;
						tabSteps = 0;
					}
				}
				else
				{
					// No rank sequence.
					tabFlags = 0;
					tabSteps = 0;
				}
					
				// Default setting for no suit sequences.
				tabSuit = 0;
				if (theGame.tabBild_isSuitSeq)
				{
					if (theGame.tabBild_suitSeqType == 1)
					{
						tabSuit = (byte)3;
					}	
					else if (theGame.tabBild_suitSeqType == 2)
					{
						tabSuit = (byte)4;
					}	
					else if (theGame.tabBild_suitSeqType == 3)
					{
						tabSuit = (byte)1;
					}
					else if (theGame.tabBild_suitSeqType == 4)
					{
						tabSuit = (byte)2;
					}
					else if (theGame.tabBild_suitSeqType == 5)
					{
						tabSuit = (byte)5;
					}
				}
				
				// Set the tableau steps value.
				tabBuild = theCards.BUILD_MAKE(tabSteps, tabSuit);
			}
			else
			{
				// Building rule undefined.
				tabBuild = 127;
				tabFlags = 0;
			}
		}
		
		///////////////////////////////
		// NUMBER OF SUITS
		///////////////////////////////
		
		// If the game uses one or two suits.
		if (theGame.genGen_numSuits == 1)
		{
			// Set the game to the applicable value.
			tabFlags = (byte)(tabFlags | 4);
		}
		else if (theGame.genGen_numSuits == 2)
		{
			// Set the game to the applicable value.
			tabFlags = (byte)(tabFlags | 8);
		}
		
		// Set the places 0 through 59.
		for (byte tPlace = 0; tPlace <= 59; tPlace++)
		{
			// Tableau flags also carry the suit count: bit value 4 for one suit, 8 for two; the
			// same build and flags go to all 60 tableau places, used or not.
			theCards.cardsSetPlaceBuild(tabBuild, tPlace, tabFlags);
		}
		
		//////////////////////////////////
		// Waste piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		wasFlags = 0;
		// Waste building follows the tableau pattern without the add-ranks case.
		wasBuild = 127;
		
		// Waste with max carry play to only.
		if ((theGame.wastGen_isWaste && theGame.wastTo_canPlayToMT) && 
				(theGame.wastTo_canPlayTo == false))
		{
			wasFlags = 0;
			wasBuild = 126;
		}
		else
		{
			// Last condition is a waste pile exists.
			if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo)
			{
				wasSteps = 0;
				// Build for rank stuff handled here.
				if (theGame.wastBild_isRankSeq)
				{
					// The normal case for a setting is wrap around off.
					wasFlags = 0;
					if (theGame.wastBild_baseWrap)
					{
						wasFlags = 1;
					}
					
					// Build both ways, down, or up.
					if (theGame.wastBild_buildDown && theGame.wastBild_buildUp)
					{
						wasSteps = 5;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = 6;
						}
					}
					else if (theGame.wastBild_buildDown)
					{
						wasSteps = 1;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = (byte)2;
						}
					}
					else if (theGame.wastBild_buildUp)
					{
						wasSteps = 3;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = 4;
						}
					}
					else
					{
						// No rank direction.
						wasFlags = 0;
						wasSteps = 0;
					}
				}
				else
				{
					// No rank sequence.
					wasFlags = 0;
					wasSteps = 0;
				}
					
				// Default setting for no suit sequences.
				wasSuit = 0;
				if (theGame.wastBild_isSuitSeq)
				{
					if (theGame.wastBild_suitSeqType == 1)
					{
						wasSuit = (byte)3;
					}	
					else if (theGame.wastBild_suitSeqType == 2)
					{
						wasSuit = (byte)4;
					}	
					else if (theGame.wastBild_suitSeqType == 3)
					{
						wasSuit = (byte)1;
					}
					else if (theGame.wastBild_suitSeqType == 4)
					{
						wasSuit = (byte)2;
					}
					else if (theGame.wastBild_suitSeqType == 5)
					{
						wasSuit = (byte)5;
					}
				}
				
				// Set the waste pile building.
				wasBuild = theCards.BUILD_MAKE(wasSteps, wasSuit);
			}
			else
			{
				// Building rule undefined.
				wasBuild = 127;
				wasFlags = 0;
			}
		}
		
		// Place 101 is the waste pile.
		theCards.cardsSetPlaceBuild(wasBuild, (byte)101, wasFlags);
		
		//////////////////////////////////
		// Reserve piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		resFlags = 0;
		resBuild = 127;
		
		// A reserve setting of 5 gets its own build value.
		if (theGame.resGen_isReserve && theGame.genMisc_reserve == 5)
		{
			resFlags = 0;
			// Reserve mode 5 gets its own build value 125 whatever the reserve build flags say.
			resBuild = 125;
		}
		else
		{
			
			// Reserve with max carry play to only.
			if ((theGame.resGen_isReserve && theGame.resTo_canPlayToMT) && 
					(theGame.resTo_canPlayTo == false))
			{
				resFlags = 0;
				resBuild = 126;
			}
			else
			{
				
				// Last condition is a reserve pile exists.
				if (theGame.resGen_isReserve && theGame.resTo_canPlayTo)
				{
					resSteps = 0;
					if (theGame.resBild_isRankSeq)
					{
						// The normal case for a setting is wrap around off.
						resFlags = 0;
						if (theGame.resBild_baseWrap)
						{
							resFlags = 1;
						}
						
						// Build both ways, down, or up.
						if (theGame.resBild_buildDown && theGame.resBild_buildUp)
						{
							resSteps = 5;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = 6;
							}
						}
						else if (theGame.resBild_buildDown)
						{
							resSteps = 1;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = (byte)2;
							}
						}
						else if (theGame.resBild_buildUp)
						{
							resSteps = 3;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = 4;
							}
						}
						else
						{
							// No rank direction.
							resFlags = 0;
							resSteps = 0;
						}
					}
					else
					{
						// No rank sequence.
						resFlags = 0;
						resSteps = 0;
					}
						
					// Default setting for no suit sequences.
					resSuit = 0;
					if (theGame.resBild_isSuitSeq)
					{
						if (theGame.resBild_suitSeqType == 1)
						{
							resSuit = (byte)3;
						}	
						else if (theGame.resBild_suitSeqType == 2)
						{
							resSuit = (byte)4;
						}	
						else if (theGame.resBild_suitSeqType == 3)
						{
							resSuit = (byte)1;
						}
						else if (theGame.resBild_suitSeqType == 4)
						{
							resSuit = (byte)2;
						}
						else if (theGame.resBild_suitSeqType == 5)
						{
							resSuit = (byte)5;
						}
					}
					
					// Set the reserve pile building.
					resBuild = theCards.BUILD_MAKE(resSteps, resSuit);
				}
				else
				{
					// Building rule undefined.
					resBuild = 127;
					resFlags = 0;
				}
			}
		}
		
		// A reserve setting of 8 adds a flag to the reserve places.
		if (theGame.genMisc_reserve == 8)
		{
			// Reserve mode 8 adds flag bit value 2 to every reserve place, on top of any wrap bit.
			resFlags = (byte)(resFlags | 2);
		}
		
		// Set the places 80 through 99.
		for (byte tPlace = 80; tPlace <= 99; tPlace++)
		{
			theCards.cardsSetPlaceBuild(resBuild, tPlace, resFlags);
		}
	}

/**
 * function to notify card manager of place types
.* @param  which
 */
    private void gameNotifyPlaceTypes( int which ) {
        // Sends the card manager a type for each place. which 0 sends all, 1 only the stock (after
        // the redeal count changes), 2 only foundations and tableau (after the base rank changes).
        // Stock types: 0 no stock or button, 1 uncounted or more than 3 redeals left, 2 none left
        // or zero deals, 3–5 for 1–3 left. Rank-dependent types are 49 plus the rank, so base 1
        // gives 50, and 50 is also used while the base is unset (127).
        int             i;
        byte            stockPlace;
        byte            tabPlace;
        byte            foundPlace = 0;
        byte            resPlace = 0;
        byte            wastePlace = 0;
        byte            antiFoundPlace = 0;

// notify the card manager of place types for this game
        if ((which == 0) || (which == 1)) {
// stock
            if ((theGame.stocGen_isStock) || (theGame.genRed_isButton)) {
                if (theGame.genRed_isNumDeals) {
                    if (theGame.genRed_numDeals == 0) {
                        stockPlace = 2;
                    } else if (gameNumRedeals > 0) {
                        if (gameNumRedeals > 3) {
                            stockPlace = 1;
                        } else {
                            stockPlace = (byte)( 2 + gameNumRedeals );
                        }
                    } else {
                        stockPlace = 2;
                    }
                } else {
                    stockPlace = 1;
                }
            } else {
                stockPlace = 0;
            }
            theCards.cardsSetPlaceType( stockPlace, (byte)100 );
        }
        if (which == 1) {
            return;
        }

// foundation
// type depends on whether the foundations start at a base rank
        if ((which == 0) || (which == 2)) {
            // No foundation type while ranks are picked for rank base 15, and 7 for full-sequence
            // foundations; rank base 14 keeps 0 until the base rank is known.
            if ((!theGame.founGen_isBaseFoundation) || ((gamePickingRank == 1) && (theGame.founGen_rankBase == 15))) {
                foundPlace = 0;
            } else if (theGame.founTo_fullSequence) {
                foundPlace = 7;
            } else {
                if ((theGame.founGen_rankBase == 14) && ((gameBase == 127))) {
                    foundPlace = 0;
                } else if (gameBase == 127) {
                    foundPlace = 50;
                } else {
                    foundPlace = (byte)( 49 + gameBase );
                }
            }

            i = 60;
            do {
// each foundation pile gets its own type in this foundation mode
                if (theGame.genMisc_foundation == 5) {
                    // Foundation mode 5 gives pile 60 + k the type 50 + k, one per pile, instead
                    // of a shared type.
                    theCards.cardsSetPlaceType( (byte)( i - 10 ), (byte)i );
                } else {
                    theCards.cardsSetPlaceType( foundPlace, (byte)i );
                }
                i++;
            } while( i <= 69 );

// anti_foundation
            if (((theGame.founGen_isABaseFoundation) && ((gamePickingRank != 1) || (theGame.founGen_rankBase != 15)))
                    && ((theGame.founGen_rankBase != 14) || (gameAntiBase != 127))) {
                // Anti-base piles take 49 plus the anti-base rank; they keep 0 when absent, while
                // picking for rank base 15, or while a rank-14 base is still unset.
                antiFoundPlace = (byte)gameAntiBase;
                antiFoundPlace += 49;
            }

            i = 70;
            do {
// just override the anti foundation type -- does not matter what pile it is
                theCards.cardsSetPlaceType( antiFoundPlace, (byte)i );
                i++;
            } while( i <= 79 );
        }

        if ((which == 0) || (which == 2)) {
            // Tableau: 0 without a tableau, 6 when no MT plays are allowed, 49 plus the rank when
            // the MT rules allow only base-rank or only anti-base cards, and 0 for any other
            // combination or while a rank-14 base is unset.
            if (!theGame.tabGen_isTableau) {
                tabPlace = 0;
            } else if (!theGame.tabTo_canPlayToMT) {
                tabPlace = 6;
            } else if (((!theGame.tabTo_baseMT) && (!theGame.tabTo_antiBaseMT)) || (theGame.tabTo_otherMT)
                    || (theGame.founGen_rankBase != 14) || (gameBase != 127)) {
// check if base then modify
                if ((theGame.tabTo_baseMT) && (!theGame.tabTo_antiBaseMT) && (!theGame.tabTo_otherMT)) {
                    if (gameBase == 127) {
                        tabPlace = 50;
                    } else {
                        tabPlace = (byte)( 49 + gameBase );
                    }
                } else if (!theGame.tabTo_baseMT && ((theGame.tabTo_antiBaseMT) && (!theGame.tabTo_otherMT))) {
                    if (gameAntiBase == 127) {
                        tabPlace = 50;
                    } else {
                        tabPlace = (byte)( 49 + gameAntiBase );
                    }
                } else {
                    tabPlace = 0;
                }
            } else {
                tabPlace = 0;
            }

            i = 0;
            do {
                theCards.cardsSetPlaceType( tabPlace, (byte)i );
                i++;
            } while( i <= 59 );
        }

        if (which == 2) {
            return;
        }

        // Waste and reserves: 6 when no MT play-to is allowed, otherwise 0; reserve mode 5 uses
        // 62.
        if ((theGame.wastGen_isWaste) && (!theGame.wastTo_canPlayToMT)) {
            wastePlace = 6;
        }
        theCards.cardsSetPlaceType( wastePlace, (byte)101 );

        if (!theGame.resGen_isReserve) {
            resPlace = 0;
        } else if (!theGame.resTo_canPlayToMT) {
            resPlace = 6;
        } else if (theGame.genMisc_reserve == 5) {
            resPlace = 62;
        }

        i = 80;
        do {
// just override the reserve type -- does not matter what pile it is
            theCards.cardsSetPlaceType( resPlace, (byte)i );
            i++;
        } while( i <= 99 );
    };
/**
 * pass function call on
.*/
    private void gameNotifyNumRedeals() {
        // The stock's type shows the number of redeals left, so it is resent after every change to
        // gameNumRedeals.
        gameNotifyPlaceTypes( 1 );
    }

/**
 * notify card manager of foundation and tableau place types after the base rank changed
.*/
    private void gameNotifyBaseRank() {
        // Base-rank changes alter foundation and tableau types only.
        gameNotifyPlaceTypes( 2 );
    };
/**
 * redeal: gather the cards back into the stock and deal them out again
.*/
    private void gameRedeal() {
        int             i;
        int             j;
        int             wastePos;
        int             tempDelay;
        int             numOfCards;
        byte            findCard;
        int        tabPos[]
                = new int[2];
        int             tableauPos;
        int             l;
        int             rndFrom;
        int             broke;
        byte            rank;
        boolean         played;

        // gameNumRedeals counts redeals still allowed when they are counted, and is −1 when they
        // are not. Below zero with counting means they are used up: an auto move marks the game
        // lost, a player gets a yes/no alert whose yes arrives in genericAlertProc.
        if (theGame.genRed_isNumDeals && (gameNumRedeals < 0)) {
            if (gameDoingAutoMove) {
                gameGameLost = true;
                return;
            }
            gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_1 );
            gameAlertIsQuery = true;
            return;
        }

        // Outside tableau mode 6 the stock must be empty before a redeal; tableau mode 2 also
        // needs an empty waste.
        if (theGame.genMisc_tableau != 6) {
            if (theGame.stocGen_isStock) {
                if (gameGetTopStock() != 127) {
                    if (!gameDoingAutoMove) {
                        gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_2 );
                    }
                    return;
                }
            }
        }

        if (theGame.genMisc_tableau == 2) {
            if (gameGetTopWaste() != 127) {
                if (!gameDoingAutoMove) {
                    gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_3 );
                }
                return;
            }
        }

// how can we redeal depends upon the redealing method ...
        if (theGame.genRed_isNumDeals && (gameNumRedeals <= 0)) {
            // At zero left a player is asked instead; an auto move marks the game lost, the
            // decrement below leaves −1, and the method returns before moving any card.
            if (!gameDoingAutoMove) {
                gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_4 );
                gameAlertIsQuery = true;
                return;
            }
            gameGameLost = true;
        }

// decrement redeal number
        if (theGame.genRed_isNumDeals) {
            // When the last counted redeal is used and the tableau allows one any-card move, that
            // move becomes available.
            --gameNumRedeals;
            if ((gameNumRedeals == 0) && (theGame.tabFrom_anyCardOnce)) {
                gameAnyMove = true;
            }

// notify card manager of new place type
            gameNotifyNumRedeals();

        }

        if (gameGameLost) {
            return;
        }

// if shifting cards on dealing instead of moving actual cards
        if (theGame.genRed_shift) {
// each card takes the position of the card below it, the bottom card goes to the top position
            if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) {
                // Each pile is rotated in place: walking down from the top, every card takes the
                // position of the card below it, the bottom card takes the old top position, and
                // in the deck it is moved to just above the new top card so it becomes the top.
                for( i = 0; i < theGame.tabGen_numPiles; i++ ) {
                    findCard = gameGetTopColumn( (byte)i );
                    if (findCard != 127) {
// get position of top card on pile
                        theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        do {
                            j = gameGetCardBelow( findCard );
                            if (j != 127) {
                                theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                                theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                                findCard = (byte)j;
                            }
                        } while( j != 127 );

                        if (theCards.cardsGetCardFaceDir( findCard )) {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                        } else {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                        }

// move card in deck to follow the new top card
                        j = gameGetTopColumn( (byte)i );

                        // j is the new top card after the rotation; the old bottom card is placed
                        // one deck slot above it.
                        theCards.cardsMoveCardInDeck(
                                theCards.cardsCardToDeckIndex( findCard ),
                                (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                    }
                }
            }

            if ((theGame.resGen_isReserve) && (theGame.genRed_reserve)) {
                for( i = 0; i < theGame.resGen_numPiles; i++ ) {
                    findCard = gameGetTopReserve( (byte)i );
                    if (findCard != 127) {
// get position of top card on pile
                        theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        do {
                            j = gameGetCardBelow( findCard );
                            if (j != 127) {
                                theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                                theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                                findCard = (byte)j;
                            }
                        } while( j != 127 );

                        if (theCards.cardsGetCardFaceDir( findCard )) {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                        } else {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                        }

// move card in deck to follow the new top card
                        j = gameGetTopReserve( (byte)i );

                        theCards.cardsMoveCardInDeck(
                                theCards.cardsCardToDeckIndex( findCard ),
                                (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                    }
                }
            }

            if ((theGame.wastGen_isWaste) && (theGame.genRed_waste)) {
                findCard = gameGetTopWaste();
                if (findCard != 127) {
// get position of top card on pile
                    theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                    wastePos = tabPos[ 0 ];
                    tableauPos = tabPos[ 1 ];

                    do {
                        j = gameGetCardBelow( findCard );
                        if (j != 127) {
                            theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                            theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                            findCard = (byte)j;
                        }
                    } while( j != 127 );

                    if (theCards.cardsGetCardFaceDir( findCard )) {
                        theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                    } else {
                        theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                    }

// move card in deck to follow the new top card
                    j = gameGetTopWaste();

                    theCards.cardsMoveCardInDeck(
                            theCards.cardsCardToDeckIndex( findCard ),
                            (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                }
            }

            // The shift variant ends here: no card changes place, only order and position.
            gameSortDeck();

// set y-spacing parameter
            gameAdjustSpacing();

            gameNewGame = true;
            return;
        }

// collect all cards of the tableau piles into the card array, bottom card first
        numOfCards = 0;
        // Regular redeal: every card to redeal is gathered into gameCardArrayA and terminated with
        // 127, all are stacked on the stock, and they are dealt back out from the start of the
        // array.
        if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) {
            for( j = 0; j < theGame.tabGen_numPiles; j++ ) {

                // Tableau mode 9 gathers the piles in reverse order.
                if (theGame.genMisc_tableau == 9) {
                    findCard = gameGetTopColumn(
                            (byte)(theGame.tabGen_numPiles - j - 1) );
                } else {
                    findCard = gameGetTopColumn( (byte)j );
                }

                // First walk down to the pile's bottom card, then record upward, so each pile
                // enters the array bottom card first.
                do {
                    if (findCard != 127) {
                        i = gameGetCardBelow( findCard );
                        if (i != 127) {
                            findCard = (byte)i;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } while( true );

                do {
                    if (findCard != 127) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        findCard = gameGetCardAbove( findCard );
                        ++numOfCards;
                    } else {
                        break;
                    }
                } while( true );
            }
        }
// and pop all cards in all reserve piles
        if ((theGame.resGen_isReserve) && (theGame.genRed_reserve)) {
            for( j = 0; j < theGame.resGen_numPiles; j++ ) {
                findCard = gameGetTopReserve( (byte)j );
                do {
                    if (findCard != 127) {
                        i = gameGetCardBelow( findCard );
                        if (i != 127) {
                            findCard = (byte)i;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } while( true );
                do {
                    if (findCard != 127) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        findCard = gameGetCardAbove( findCard );
                        ++numOfCards;
                    } else {
                        break;
                    }
                } while( true );
            }
        }

        if ((theGame.wastGen_isWaste) && (theGame.genRed_waste)) {
            findCard = gameGetTopWaste();
            do {
                if (findCard != 127) {
                    // In stock mode 2, unless empty tableau piles accept cards or easy mode is on,
                    // only the waste's bottom card is gathered and the rest stay on the waste.
                    if ((theGame.genMisc_stock != 2) || (theGame.tabTo_canPlayToMT) || (gameGetCardBelow( findCard ) == 127) || (gameEasy)) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        ++numOfCards;
                    }
                    findCard = gameGetCardBelow( findCard );
                } else {
                    break;
                }
            } while( true );
        }
        if (theGame.stocGen_isStock) {
// and pop all cards in stock
            findCard = gameGetTopStock();
            do {
                if (findCard != 127) {
                    gameCardArrayA[ numOfCards ] = findCard;
                    ++numOfCards;
                    findCard = gameGetCardBelow( findCard );
                } else {
                    break;
                }
            } while( true );

        }

        gameCardArrayA[ numOfCards ] = 127;
        gameGetStockPos( tabPos );
        // Each gathered card is put on the stock; the deal below reads the array from its start,
        // so the first card gathered is the first dealt.
        findCard = gameCardArrayA[ 0 ];
        j = 0;
        do {
            if (findCard != 127) {
// add to top card in deck
                theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
// place the card on the stock
                theCards.cardsSetCardPlace( (byte)100, findCard );
// move the card to the stock position
                if (theCards.cardsGetCardFaceDir( findCard )) {
                    theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 5 );
                } else {
                    theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 1 );
                }
                findCard = gameCardArrayA[ ++j ];
            } else {
                break;
            }
        } while( true );

        // With reshuffle the gathered cards are shuffled; otherwise one of two sounds plays, 4
        // when several tableau or reserve piles get cards back and 5 otherwise.
        if (theGame.genRed_reshuffle) {
            theCards.cardsShuffleDeckPortion( gameCardArrayA );
        } else {
            if ((((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) && (theGame.genRed_dealTableau)) && (theGame.tabGen_numPiles > 1) || (((theGame.resGen_isReserve) && (theGame.genRed_reserve)) && (theGame.genRed_dealReserve)) && (theGame.resGen_numPiles > 1)) {
                theCards.cardsPlaySound( 4 );
            } else {
                theCards.cardsPlaySound( 5 );
            }
        }

// now deal them back out, each card a little later than the one before
        tempDelay = -2;
        // l indexes the next gathered card; each dealt card raises tempDelay by 2, so the first
        // starts at delay 0.
        l = 0;
        if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau) && (theGame.genRed_dealTableau)) {
// one card per pile each round until no pile takes another card
            broke = 0;
            rndFrom = 0;
            // Round rndFrom gives one card to each pile whose dealNum exceeds it; rounds go on
            // until a full round deals nothing.
            while( broke == 0 ) {
                broke = 1;

                for( j = 0; j < theGame.tabGen_numPiles; j++ ) {
                    if ((rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].dealNum)
                            && (gameCardArrayA[ l ] != 127)) {
                        findCard = gameGetTopColumn( (byte)j );

// position card from top of pile...
                        if (findCard != 127) {
                            theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        } else {
                            gameGetColumnPos( (byte)j, tabPos );
                        }
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        // Cards dealt onto face-down rounds step 10 units, others 30 across or 36
                        // down; with equal spacing every card takes the wider step.
                        if ((findCard != 127)
                                && (rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].numFaceDown)
                                && (!gameEqualSpacing)) {
                            if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 10;
                            }
                        } else if (findCard != 127) {
                            if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 30;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 30;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 36;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 36;
                            }
                        }

// get card to move
                        findCard = gameCardArrayA[ l ];
                        // Rounds below numFaceDown deal face down.
                        i = (rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].numFaceDown) ? 2 : 6;
                        theCards.cardsSetCardPlace( (byte)j, findCard );
                        tempDelay += 2;
                        theCards.cardsSetCardPosition( tempDelay, wastePos, tableauPos, findCard, i );

                        rank = (theGame.genMisc_tableau == 6) ? theCards.cardsIndexToRank( findCard ) : (byte)0;
                        played = false;
// in these games the dealt card goes straight to a foundation if it can
                        if ((theGame.genMisc_tableau == 5) || (theGame.genMisc_tableau == 9)
                                || ((theGame.genMisc_tableau == 6) && (rank == gameBase))) {
                            // Foundation-only legalize with act 1 picks a foundation for the card,
                            // using a zeroed pos as reference; on success the card goes to
                            // gameLegalLocation with the same delay as its deal.
                            gameCardArray2[ 0 ] = findCard;
                            gameCardArray2[ 1 ] = 127;
                            tabPos[ 1 ] = 0;
                            tabPos[ 0 ] = 0;
                            gameFoundationOnly = true;
                            if (gameLegalizeMove( gameCardArray2, tabPos, 0, (byte)1 ) != 0) {
                                theCards.cardsSetCardPlace( gameLegalLocation, findCard );
                                theCards.cardsSetCardPosition( tempDelay, tabPos[ 0 ], tabPos[ 1 ], findCard, 32 );
                                played = true;
                            }
                            gameFoundationOnly = false;
                        }
// the same pile gets the next card again
                        if (played && ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6))) {
                            // Tableau modes 9 and 6 deal the same pile again in this round, so a
                            // card sent to a foundation is replaced.
                            j--;
                        }

                        // The dealt card moves to the top deck slot, keeping later deals' relative
                        // deck order.
                        theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
                        l++;
                        broke = 0;
                    }
                }
                rndFrom++;
            }
        }

        if ((theGame.resGen_isReserve) && (theGame.genRed_reserve) && (theGame.genRed_dealReserve)) {
// one card per pile each round until no pile takes another card
            broke = 0;
            rndFrom = 0;
            while( broke == 0 ) {
                broke = 1;

                for( j = 0; j < theGame.resGen_numPiles; j++ ) {
                    if ((rndFrom < theGame.resGen_piles[ j ].lays[ gameLayNum ].dealNum)
                            && (gameCardArrayA[ l ] != 127)) {
                        findCard = gameGetTopReserve( (byte)j );

// position card from top of pile...
                        if (findCard != 127) {
                            theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        } else {
                            gameGetReservePos( (byte)j, tabPos );
                        }

                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        // Reserves step 12 units while rndFrom is at most numFaceDown, and 30 or
                        // 36 otherwise.
                        if ((findCard != 127)
                                && (rndFrom <= theGame.resGen_piles[ j ].lays[ gameLayNum ].numFaceDown)) {
                            if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 12;
                            }
                        } else if (findCard != 127) {
                            if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 30;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 30;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 36;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 36;
                            }
                        }

// get card to move
                        findCard = gameCardArrayA[ l ];
                        i = (rndFrom < theGame.resGen_piles[ j ].lays[ gameLayNum ].numFaceDown) ? 2 : 6;

                        theCards.cardsSetCardPlace( (byte)(j + 80), findCard );
                        tempDelay += 2;
                        theCards.cardsSetCardPosition( tempDelay, wastePos, tableauPos, findCard, i );

                        theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
                        l++;
                        broke = 0;
                    }
                }
                rndFrom++;
            }
        }

        if ((theGame.wastGen_isWaste) && (theGame.genRed_waste) && (theGame.genRed_dealWaste)) {

            gameGetWastePos( tabPos );
            // In this block tableauPos holds x and wastePos y.
            tableauPos = tabPos[ 0 ];
            wastePos = tabPos[ 1 ];

            for( i = 0; i < theGame.wastGen_pile.lays[ gameLayNum ].dealNum; i++ ) {

// get next card
                findCard = gameCardArrayA[ l ];
                if (findCard != 127) {

                    theCards.cardsSetCardPlace( (byte)101, findCard );

                    tempDelay += 2;
                    theCards.cardsSetCardPosition( tempDelay, tableauPos, wastePos, findCard, 6 );

                    if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 8) {
                        tableauPos += 30;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 4) {
                        tableauPos -= 30;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 2) {
                        wastePos += 36;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 1) {
                        wastePos -= 36;
                    }

                    theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );

                    ++l;
                }
            }
        }

        // gameNewGame makes the next gameIsGameWon push the undo record and start auto moves.
        gameSortDeck();

        gameNewGame = true;
        gameStockPlayed = false;
    };

    /**
     * Recomputes gameCurScore, the number of cards counted as finished, and reports a win when it
     * equals gameNumCards; gameMaxScore is set to the card count. Add-ranks games count discarded
     * cards at place 102. Games without foundations count by layout, and foundation games count
     * the cards on their foundations, plus all tableau cards in tableau mode 8.
     */
    private boolean gameIsGameWon() {
        byte pile;
        byte topCard;
        byte card;
        byte card2;
        byte highCard;
        byte highCard2;
        boolean gameIsWon;
        byte suit1, suit2;
        int rankDef3;
        byte card5;
        byte rank1, rank2;

        gameMaxScore = gameNumCards;
        gameIsWon = false;
        gameCurScore = 0;

        int numSuits = theGame.genGen_numSuits;
        if (numSuits == 0)
            numSuits = 4;

        // First call after a deal or redeal: push the starting undo record without a blank one and
        // start auto moves; gameClick accepts clicks again after this.
        if (gameNewGame) {
            gameMakeUndo(false);
            gameNeedToAutoMove = true;
            gameNewGame = false;
        }

        // count the cards that have been discarded
        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq
                && theGame.tabBild_addRanks != 0) {
            for (card5 = 0; card5 < gameNumCards; ++card5) {
                if (gameGetCardLocation(card5) == 102) {
                    ++gameCurScore;
                }
            }
            if (gameCurScore == gameNumCards) {
                gameIsWon = true;
            }
            return gameIsWon;
        }
        if (!theGame.founGen_isBaseFoundation && !theGame.founGen_isABaseFoundation) {
            if (theGame.genMisc_stock == 2) {
                // count up to 13 cards in each tableau column
                for (pile = 0; pile < theGame.tabGen_numPiles; ++pile) {
                    topCard = gameGetTopColumn(pile);
                    // Stock mode 2 counts at most 13 cards per tableau pile, so a full game scores
                    // the card count only when every pile holds a complete run.
                    for (card5 = 0; topCard != 127 && card5 < 13; ++card5) {
                        ++gameCurScore;
                        topCard = gameGetCardBelow(topCard);
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            } else if (theGame.wastGen_isWaste
                    && theGame.genMisc_reserve != 2
                    && theGame.genMisc_reserve != 8) {
                // count all cards in the waste
                for (card5 = 0; card5 < gameNumCards; ++card5) {
                    if (gameGetCardLocation(card5) == 101) {
                        ++gameCurScore;
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo
                    && theGame.resTo_canPlayToMT) {
                // count all cards in the reserve piles
                for (card5 = 0; card5 < gameNumCards; ++card5) {
                    rank1 = gameGetCardLocation(card5);
                    if (rank1 >= 80 && rank1 <= 99) {
                        ++gameCurScore;
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            }
            // count face-up cards lying on the next rank of the same suit
            for (card5 = 0; card5 < gameNumCards; ++card5) {
                // Fallback count: a face-up base card with nothing above it scores, and any other
                // face-up card scores when covered by a face-up card one rank lower of the same
                // suit.
                if (theCards.cardsGetCardFaceDir(card5)) {
                    rank1 = theCards.cardsIndexToRank(card5);
                    suit1 = theCards.cardsIndexToSuit(card5);
                    card = gameGetCardAbove(card5);
                    if (rank1 == gameBase) {  // a base card counts when nothing is above it
                        if (card == 127) {
                            ++gameCurScore;
                        }
                    } else if (card != 127) {
                        if (theCards.cardsGetCardFaceDir(card)) {
                            rank2 = theCards.cardsIndexToRank(card);
                            suit2 = theCards.cardsIndexToSuit(card);
                            ++rank2;
                            // A king above becomes 14 and then 0, which no rank matches, so a king
                            // never completes a pair this way.
                            if (rank2 == 14)
                                rank2 = 0;
                            if (suit1 % numSuits == suit2 % numSuits && rank2 == rank1) {
                                ++gameCurScore;
                            }
                        }
                    }
                }
            }
        } else {
            // foundation games
            if (theGame.genMisc_tableau == 8) {
                for (pile = 0; pile < theGame.tabGen_numPiles; ++pile) {
                    card2 = gameGetTopColumn(pile);
                    while (card2 != 127) {
                        ++gameCurScore;
                        card2 = gameGetCardBelow(card2);
                    }
                }
            }
            if (theGame.founGen_isBaseFoundation) {
                for (pile = 0; pile < theGame.founGen_numBasePiles; ++pile) {
                    topCard = gameGetTopAce(pile);
                    if (topCard != 127 && theGame.founTo_fullSequence) {
                        gameCurScore += 13;
                    } else if (topCard != 127) {
                        // Cycling, mode-5 or step-of-two foundations cannot be counted from the
                        // top rank, so their cards are counted one by one.
                        if ((theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1)
                                || theGame.genMisc_foundation == 5
                                || theGame.founBild_stepsOfTwo) {
                            while (topCard != 127) {
                                ++gameCurScore;
                                topCard = gameGetCardBelow(topCard);
                            }
                        } else {
                            highCard = theCards.cardsIndexToRank(topCard);
                            // Plain foundations count by rank distance from the base: base 11 with
                            // a 3 on top gives 3 − 10 + 13 = 6 cards (J, Q, K, A, 2, 3).
                            gameCurScore += gameAdjustRank(highCard, gameBase);
                        }
                    }
                }
            }
            if (theGame.founGen_isABaseFoundation) {
                for (pile = 0; pile < theGame.founGen_numABasePiles; ++pile) {
                    topCard = gameGetTopKing(pile);
                    if (topCard != 127) {
                        if ((theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1)
                                || theGame.founBild_stepsOfTwo) {
                            while (topCard != 127) {
                                ++gameCurScore;
                                topCard = gameGetCardBelow(topCard);
                            }
                        } else {
                            // Anti-base piles whose rank setting is 0–6 count from the anti-base
                            // rank; others count down from the top: base 1 with a 10 on top gives
                            // 14 − 10 = 4 (K, Q, J, 10).
                            rankDef3 = theGame.founGen_rankABase;
                            if (rankDef3 >= 0 && rankDef3 <= 6) {
                                highCard2 = theCards.cardsIndexToRank(topCard);
                                gameCurScore += gameAdjustRank(highCard2, gameAntiBase);
                            } else {
                                highCard2 = theCards.cardsIndexToRank(topCard);
                                gameCurScore += 14 - gameAdjustRank(highCard2, gameBase);
                            }
                        }
                    }
                }
            }

        }

        if (gameCurScore == gameNumCards) {
            gameIsWon = true;
        }
        return gameIsWon;
    }

    /**
     * Finishes a discard: sort the deck, re-space the piles, push an undo record without a blank
     * and request auto moves.
     */
    private void gameCardMovedProcDiscard(byte[] cArray) {
        gameSortDeck();
        gameAdjustSpacing();
        gameMakeUndo(false);
        gameNeedToAutoMove = true;
    }

    /**
     * Picks up rule changes made to theGame while playing. On the first run or when forced it only
     * records the redeal settings; later a changed setting resets the remaining redeals to the new
     * count (−1 when not counted) and resends the stock type. A changed tableau suit rule resends
     * the place builds.
     */
    private void gameIdleRuleChange(boolean force) {
        if (gameDealsFirstTime || force) {
            gameIsNumDeals = theGame.genRed_isNumDeals;
            gameNumDeals = (byte) theGame.genRed_numDeals;
        } else if (gameIsNumDeals != theGame.genRed_isNumDeals
                || gameNumDeals != theGame.genRed_numDeals) {
            gameIsNumDeals = theGame.genRed_isNumDeals;
            gameNumDeals = (byte) theGame.genRed_numDeals;
            if (theGame.genRed_isNumDeals)
                gameNumRedeals = (byte) theGame.genRed_numDeals;
            else
                gameNumRedeals = -1;
            gameNotifyNumRedeals();
        }
        if (gameSeqType != theGame.tabBild_suitSeqType) {
            gameSeqType = theGame.tabBild_suitSeqType;
            gameNotifyPlaceBuilds();
        }
    }  // gameIdleRuleChange

    /**
     * Moves the waiting discards to place 102 and animates them off the bottom of the board.
     * Unless forced it waits until neither card is animating. The flags are cleared before the
     * work, so each discard runs once.
     */
    private void gameIdleDiscard() {
        byte card;
        int[] iArray = new int[2];
        int x, y;

        if (!gameNeedsDiscard)
            return;

        if (!gameForceDiscard) {
            // wait until the discarded cards stop animating
            if (theCards.cardsIsCardAnimating(gameDiscardArray[0]))
                return;
            card = gameDiscardArray[1];
            if ((card != 127) && theCards.cardsIsCardAnimating(card))
                return;
        }
        gameNeedsDiscard = false;
        gameForceDiscard = false;

        theCards.cardsSetCardPlace((byte) 102, gameDiscardArray[0]);

        // move the second one?
        card = gameDiscardArray[1];
        if (card != 127) {
            theCards.cardsSetCardPlace((byte) 102, card);
        }

        // target below the bottom of the playing area
        iArray[0] = 0;
        // Grid y just below the play area: the bottom card row converted to grid units plus 120.
        iArray[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
        theCards.cardsRealToGridPosition(iArray);
        y = iArray[1] + 120;

        // keep the horizontal position of the first card
        theCards.cardsGetCardPosition(iArray, gameDiscardArray[0], 0);
        // The cards leave straight down from the first card's current x.
        x = iArray[0];

        theCards.cardsAnimateCards(gameDiscardArray, gameCurTicks, x, y,
                (byte) 0, false, false);

        gameCardMovedProcDiscard(gameDiscardArray);
    }  // gameIdleDiscard

    /**
     * Sets gameEqualSpacing for three single-deck layouts; when it is on, dealing spaces cards on
     * face-down rounds like face-up ones. Every other definition turns it off, so the decision is
     * made fresh for each game.
     */
    private void gameAdjustGameDef() {
        // special code to handle types that can use equal spacing within piles

        if (theGame.genGen_numDecks == 1 && theGame.tabGen_isTableau
                && theGame.tabGen_numPiles == 7
                && !theGame.founGen_isBaseFoundation
                && !theGame.founGen_isABaseFoundation
                && !theGame.resGen_isReserve
                && !theGame.wastGen_isWaste
                && theGame.stocGen_isStock
                && theGame.stocFrom_tableau
                && theGame.stocFrom_tableauNum == 1)
            gameEqualSpacing = true;
        else if (theGame.genGen_numDecks == 1 &&
                theGame.tabGen_isTableau &&
                theGame.tabGen_numPiles == 10 &&
                !theGame.founGen_isBaseFoundation &&
                !theGame.founGen_isABaseFoundation &&
                theGame.resGen_isReserve &&
                theGame.resGen_numPiles == 2 &&
                theGame.resBild_isMaxCards &&
                !theGame.wastGen_isWaste &&
                !theGame.stocGen_isStock)
            gameEqualSpacing = true;
        else if (theGame.genGen_numDecks == 1 &&
                theGame.genRed_isNumDeals &&
                (theGame.genRed_numDeals == 0) &&
                theGame.tabGen_isTableau &&
                theGame.tabGen_numPiles == 7 &&
                theGame.tabBild_suitSeqType == 4 &&
                theGame.tabGen_piles[0].lays[gameLayNum].dealNum == 7 &&
                theGame.tabFrom_sequence &&
                theGame.founGen_isBaseFoundation &&
                !theGame.founGen_isABaseFoundation &&
                !theGame.founTo_fullSequence &&
                !theGame.resGen_isReserve &&
                !theGame.wastGen_isWaste &&
                theGame.stocGen_isStock)
            gameEqualSpacing = true;
        else
            gameEqualSpacing = false;

    } // gameAdjustGameDef

    /**
     * Sets up and deals a new game. Unless gamePickingRank is 2 (the second half of rank picking)
     * it sizes the board, lays out and shows the places, sends builds and play-to rules, shuffles,
     * pre-arranges special cards, puts every card on the stock and sets the base ranks. It then
     * deals picking cards, the base card, foundation starters, the tableau and reserves in rounds
     * and the waste, and finally sorts and re-spaces. deckPos walks from the top deck slot
     * downward.
     */
    private void gameInitGame() {
        boolean[] visible = new boolean[104];
        int[] xs = new int[104];
        int[] ys = new int[104];
        int[] angles = new int[128];
        int[] pos = new int[2];

        gameDealt = true;
        gameWaitingForNoAnimation = false;
        gameGameLost = false;
        gameFoundationOnly = false;
        // Decks times 52, e.g. 104 for two decks; the byte holds up to 127.
        gameNumCards = (byte) (theGame.genGen_numDecks * 52);
        if (theGame.genRed_isNumDeals) {
            gameNumRedeals = (byte) theGame.genRed_numDeals;
        } else {
            gameNumRedeals = -1;
        }
        gameNumMovesAdjust = 0;
        gameUsingAnyMove = false;
        gameAnyMove = false;
        gameDealCardToWaste = false;
        gameNeedToAutoMove = false;
        gameCantDrop = false;
        gameNotToEmptyTableau = false;
        gameNeedsDiscard = false;
        gameNotifyNumRedeals();
        // Picking step 2 keeps the board, shuffle and base ranks from step 1 and only finishes the
        // deal.
        if (gamePickingRank != 2) {
            theCards.cardsSetBoardSize(
                theGame.genGen_width[theGame.genGen_layout],
                theGame.genGen_height[theGame.genGen_layout],
                theGame.genGen_width[theGame.genGen_layout],
                theGame.genGen_height[theGame.genGen_layout]);
            theCards.cardsGetBackgroundSize(gameSizeBack);
            gameNotifyNumRedeals();
            // All 104 places start hidden at the origin; each pile kind then fills its slots and
            // is shown only when the game uses that kind and the pile number is below its count.
            for (int place = 0; place < 104; place++) {
                xs[place] = 0;
                ys[place] = 0;
                angles[place] = 0;
                visible[place] = false;
            }
            // Tableau layouts fill places 0–53, reserves 80–99, base foundations 60–67, anti-base
            // foundations 70–77.
            for (int i = 0; i < 54; i++) {
                if (theGame.tabGen_piles[i] != null) {
                    xs[i] = theGame.tabGen_piles[i].lays[gameLayNum].x;
                    ys[i] = theGame.tabGen_piles[i].lays[gameLayNum].y;
                    angles[i] = theGame.tabGen_piles[i].lays[gameLayNum].angle;
                }
                if (theGame.tabGen_isTableau && (i < theGame.tabGen_numPiles)) {
                    visible[i] = true;
                }
            }
            for (int i = 0; i < 20; i++) {
                if (theGame.resGen_piles[i] != null) {
                    xs[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].x;
                    ys[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].y;
                    angles[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].angle;
                }
                if (theGame.resGen_isReserve && (i < theGame.resGen_numPiles)) {
                    visible[i + 80] = true;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (theGame.founGen_pilesBase[i] != null) {
                    xs[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].x;
                    ys[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].y;
                    angles[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].angle;
                }
                if (theGame.founGen_isBaseFoundation && (i < theGame.founGen_numBasePiles)) {
                    visible[i + 60] = true;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (theGame.founGen_pilesABase[i] != null) {
                    xs[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].x;
                    ys[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].y;
                    angles[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].angle;
                }
                if (theGame.founGen_isABaseFoundation && (i < theGame.founGen_numABasePiles)) {
                    visible[i + 70] = true;
                }
            }
            // the waste sits at place 101, the stock at place 100
            if (theGame.wastGen_pile != null) {
                xs[101] = theGame.wastGen_pile.lays[gameLayNum].x;
                ys[101] = theGame.wastGen_pile.lays[gameLayNum].y;
                angles[101] = theGame.wastGen_pile.lays[gameLayNum].angle;
            }
            // The waste is hidden in stock mode 1 except while editing; the stock is shown in edit
            // mode even when unused, so it can be placed.
            if (theGame.wastGen_isWaste && (gameEditMode || (theGame.genMisc_stock != 1))) {
                visible[101] = true;
            }
            if (theGame.stocGen_pile != null) {
                xs[100] = theGame.stocGen_pile.lays[gameLayNum].x;
                ys[100] = theGame.stocGen_pile.lays[gameLayNum].y;
                angles[100] = theGame.stocGen_pile.lays[gameLayNum].angle;
            }
            if (theGame.stocGen_isStock || gameEditMode) {
                visible[100] = true;
            }
            for (int place = 0; place < 104; place++) {
                theCards.cardsSetPlaceVisible(visible[place], (byte) place);
                theCards.cardsSetPlacePosition(xs[place], ys[place], 0, (byte) place);
                // Angles are stored in thousandths of a degree, so 90000 becomes 90.0.
                theCards.cardsSetPlaceAngle(0.0D, 0.0D, (double) angles[place] / 1000.0D, (byte) place);
            }
            gameNotifyPlaceBuilds();
            gameNotifyPlayTo();
            gameGetStockPos(pos);
            theCards.cardsShuffleDeck(pos[0], pos[1], (byte) (gameNumCards / 52));
            // With 17 tableau piles, a playable waste and no stock, the card of rank 1 and suit 1
            // is moved to deck slot 0.
            if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && (!theGame.stocGen_isStock) && (theGame.tabGen_numPiles == 17)) {
                byte card = theCards.cardsCardToIndex((byte) 1, (byte) 1);
                byte deckIndex = theCards.cardsCardToDeckIndex(card);
                theCards.cardsMoveCardInDeck(deckIndex, (byte) 0);
            }
            // Reserve mode 8 moves twelve chosen cards to deck slot 0 one by one: ranks 10 to 13
            // then 2 to 9 (stock mode 4: 6 to 13 then 2 to 5), with suits cycling. If the tableau
            // deal leaves other than 12 cards, slot 0 is then moved to slot remaining twelve
            // times.
            if (theGame.genMisc_reserve == 8) {
                for (int i = 0; i < 12; i++) {
                    int rank;
                    byte suit;
                    if (theGame.genMisc_stock == 4) {
                        rank = (byte) (i + 6);
                        suit = (byte) ((i + 3) & 3);
                    } else {
                        rank = (byte) (i + 10);
                        suit = (byte) (i & 3);
                    }
                    if (rank > 13) {
                        rank -= 12;
                        rank = (byte) rank;
                    }
                    byte card = theCards.cardsCardToIndex((byte) rank, suit);
                    byte deckIndex = theCards.cardsCardToDeckIndex(card);
                    theCards.cardsMoveCardInDeck(deckIndex, (byte) 0);
                }
                int remaining = gameNumCards;
                for (int i = 0; i < theGame.tabGen_numPiles; i++) {
                    remaining -= theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
                }
                if (remaining != 12) {
                    for (int i = 0; i < 12; i++) {
                        theCards.cardsMoveCardInDeck((byte) 0, (byte) remaining);
                    }
                }
            }
            // Every card starts on the stock before anything is dealt, so places left empty by the
            // deal hold nothing.
            theCards.cardsSetNumSuits(theGame.genGen_numSuits);
            int i = 0;
            while (i < gameNumCards) {
                theCards.cardsSetCardPlace((byte) 100, (byte) i);
                i++;
            }
            // Rank settings 0–12 map to ranks 1–13; any other setting starts the base at 1 for
            // now, and the anti-base defaults to one below the base, wrapping from 1 to 13.
            if ((theGame.founGen_rankBase >= 0) && (theGame.founGen_rankBase <= 12)) {
                gameBase = (byte) (theGame.founGen_rankBase + 1);
            } else {
                gameBase = 1;
            }
            if (theGame.founGen_isABaseFoundation && (theGame.founGen_rankABase >= 0) && (theGame.founGen_rankABase <= 12)) {
                gameAntiBase = (byte) (theGame.founGen_rankABase + 1);
            } else {
                gameAntiBase = (byte) (gameBase - 1);
                if (gameAntiBase == 0) {
                    gameAntiBase = 13;
                }
            }
            gameNotifyBaseRank();
        }
        // animation delay, raised for every card dealt
        int delay = -2;
        // Rank base 15: the top gamePickRankNum deck cards are laid face up, one per tableau pile,
        // and gamePickingRank becomes 1 so that a click on one of them chooses the base rank.
        if ((gamePickingRank != 2) && theGame.founGen_isBaseFoundation && (theGame.founGen_rankBase == 15)) {
            if (gamePickRankNum > theGame.tabGen_numPiles) {
                gamePickRankNum = theGame.tabGen_numPiles;
            }
            for (int i = 0; i < gamePickRankNum; i++) {
                byte b = (byte) i;
                gameGetColumnPos(b, pos);
                int x = pos[0];
                int y = pos[1];
                byte card = theCards.cardsDeckToCardIndex((byte) (gameNumCards - 1 - i));
                theCards.cardsSetCardPlace(b, card);
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
            gamePickingRank = 1;
            gameNotifyBaseRank();
        }
        byte baseSuit;
        // Rank base 13: the top deck card decides the base; its rank sets the base and anti-base,
        // and its suit shifts the foundation piles in mode 4.
        if (theGame.founGen_isBaseFoundation && (theGame.founGen_rankBase == 13) && (gamePickingRank == 0)) {
            if (theGame.genMisc_foundation == 4) {
                gameGetColumnPos((byte) 0, pos);
            } else {
                gameGetAcePos((byte) 0, pos);
            }
            int x = pos[0];
            int y = pos[1];
            byte card = theCards.cardsDeckToCardIndex((byte) (gameNumCards - 1));
            gameBase = theCards.cardsIndexToRank(card);
            baseSuit = theCards.cardsIndexToSuit(card);
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) {
                gameAntiBase = 13;
            }
            gameNotifyBaseRank();
            // The base card is placed on tableau pile 0 in mode 4, or on foundation 60 when no
            // dealBase rule deals starters below.
            if ((theGame.genMisc_foundation == 4) || ((theGame.founGen_dealBase != 4) && (theGame.founGen_dealBase != 1) && (theGame.founGen_dealBase != 2) && (theGame.founGen_dealBase != 3))) {
                if (theGame.genMisc_foundation == 4) {
                    theCards.cardsSetCardPlace((byte) 0, card);
                } else {
                    theCards.cardsSetCardPlace((byte) 60, card);
                }
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
        } else {
            baseSuit = 0;
        }
        // Anti-base setting 16 always follows the base: one below it, wrapping from 1 to 13.
        if (theGame.founGen_rankABase == 16) {
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) {
                gameAntiBase = 13;
            }
            gameNotifyBaseRank();
        }
        if ((gamePickingRank != 1) && (theGame.founGen_rankBase != 14)) {
            // dealBase 1 deals one starter, 2 two, 3 three, 4 one per foundation pile; each
            // starter is the base-rank card of its pile's suit, moved to the top of the deck
            // wherever it lay.
            if (theGame.founGen_isBaseFoundation && ((theGame.founGen_dealBase == 4) || (theGame.founGen_dealBase == 1) || (theGame.founGen_dealBase == 2) || (theGame.founGen_dealBase == 3))) {
                for (int i = 0; i < theGame.founGen_numBasePiles; i++) {
                    if ((i == 0) || (theGame.founGen_dealBase == 4) || ((i < 2) && (theGame.founGen_dealBase == 2)) || ((i < 3) && (theGame.founGen_dealBase == 3))) {
                        int suit = (byte) i;
                        if (theGame.genMisc_foundation == 4) {
                            // Mode 4 skips the suit of the base card already dealt, so piles after
                            // it take the next suit.
                            if (suit >= baseSuit) {
                                suit += 1;
                                suit = (byte) suit;
                            }
                        }
                        gameGetAcePos((byte) suit, pos);
                        int x = pos[0];
                        int y = pos[1];
                        // Mode 2 places suit 0's starter 100 units higher and later adds the next
                        // rank on foundation 60.
                        if ((suit == 0) && (theGame.genMisc_foundation == 2)) {
                            y -= 100;
                        }
                        byte card;
                        // Mode 1 swaps the suits of piles 1 and 2.
                        if (theGame.genMisc_foundation == 1) {
                            if (suit == 1) {
                                card = theCards.cardsCardToIndex(gameBase, (byte) 2);
                            } else if (suit == 2) {
                                card = theCards.cardsCardToIndex(gameBase, (byte) 1);
                            } else {
                                card = theCards.cardsCardToIndex(gameBase, (byte) suit);
                            }
                        } else if (theGame.genMisc_foundation == 5) {
                            // Mode 5 starts pile i with rank base + i, and with a waste adds a
                            // second card of rank base + 2i + 1 from the previous suit, suit 3 for
                            // pile 0.
                            card = theCards.cardsCardToIndex((byte) (gameBase + i), (byte) suit);
                        } else {
                            card = theCards.cardsCardToIndex(gameBase, (byte) suit);
                        }
                        byte deckIndex = theCards.cardsCardToDeckIndex(card);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        byte place = (byte) (suit + 60);
                        theCards.cardsSetCardPlace(place, card);
                        int nextDelay = delay + 2;
                        theCards.cardsSetCardPosition(nextDelay, x, y, card, 12);
                        if ((theGame.genMisc_foundation == 5) && theGame.wastGen_isWaste) {
                            byte secondCard;
                            if (suit == 0) {
                                secondCard = theCards.cardsCardToIndex((byte) (gameBase + i + i + 1), (byte) 3);
                            } else {
                                secondCard = theCards.cardsCardToIndex((byte) (gameBase + i + i + 1), (byte) (suit - 1));
                            }
                            byte secondDeckIndex = theCards.cardsCardToDeckIndex(secondCard);
                            theCards.cardsMoveCardInDeck(secondDeckIndex, gameNumCards);
                            theCards.cardsSetCardPlace(place, secondCard);
                            delay += 4;
                            theCards.cardsSetCardPosition(delay, x, y, secondCard, 12);
                        } else {
                            delay = nextDelay;
                        }
                    }
                }
                // Foundation mode 2: the rank after the base in suit 0, wrapping past 13, is dealt
                // onto foundation 60.
                if (theGame.genMisc_foundation == 2) {
                    int rank = gameBase + 1;
                    if (rank > 13) {
                        rank = gameBase - 12;
                    }
                    byte card = theCards.cardsCardToIndex((byte) rank, (byte) 0);
                    gameGetAcePos((byte) 0, pos);
                    int x = pos[0];
                    int y = pos[1];
                    byte deckIndex = theCards.cardsCardToDeckIndex(card);
                    theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                    delay += 2;
                    theCards.cardsSetCardPosition(delay, x, y, card, 5);
                    theCards.cardsSetCardPlace((byte) 60, card);
                }
            }
            // Anti-base starters follow the same dealABase counts with the anti-base rank; mode 1
            // takes suit 3 for pile 0 and suit 0 for pile 3.
            if (theGame.founGen_isABaseFoundation && ((theGame.founGen_dealABase == 4) || (theGame.founGen_dealABase == 1) || (theGame.founGen_dealABase == 2) || (theGame.founGen_dealABase == 3))) {
                for (int i = 0; i < theGame.founGen_numABasePiles; i++) {
                    if ((i == 0) || (theGame.founGen_dealABase == 4) || ((i < 2) && (theGame.founGen_dealABase == 2)) || ((i < 3) && (theGame.founGen_dealABase == 3))) {
                        byte b = (byte) i;
                        gameGetKingPos(b, pos);
                        int x = pos[0];
                        int y = pos[1];
                        byte card;
                        if (theGame.genMisc_foundation == 1) {
                            if (i == 0) {
                                card = theCards.cardsCardToIndex(gameAntiBase, (byte) 3);
                            } else if (i == 3) {
                                card = theCards.cardsCardToIndex(gameAntiBase, (byte) 0);
                            } else {
                                card = theCards.cardsCardToIndex(gameAntiBase, b);
                            }
                        } else {
                            card = theCards.cardsCardToIndex(gameAntiBase, b);
                        }
                        byte deckIndex = theCards.cardsCardToDeckIndex(card);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        theCards.cardsSetCardPlace((byte) (i + 70), card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    }
                }
            }
        }
        // Rank base 14: no base rank until the first card played to a foundation sets it in
        // genericAnimEndProc.
        if (theGame.founGen_rankBase == 14) {
            gameAntiBase = (byte) 127;
            gameBase = (byte) 127;
            gameNotifyBaseRank();
        }
        // Tableau mode 8 starts piles 0–3 with the rank-12 card of suits 0–3.
        if (theGame.genMisc_tableau == 8) {
            for (int i = 0; i < 4; i++) {
                byte b = (byte) i;
                gameGetColumnPos(b, pos);
                int x = pos[0];
                int y = pos[1];
                byte card = theCards.cardsCardToIndex((byte) 12, b);
                byte deckIndex = theCards.cardsCardToDeckIndex(card);
                theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                theCards.cardsSetCardPlace(b, card);
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
        }
        // Place types go out only now, after every base-rank decision above.
        gameNotifyPlaceTypes(0);
        // deck position of the next card to deal
        int deckPos = gameNumCards - 1;
        // In picking step 1 the picking cards are skipped; in step 2 dealing resumes at the
        // stock's top card; otherwise the slots used by foundation starters are skipped, e.g.
        // dealBase 4 with 4 piles starts 4 slots down.
        if (gamePickingRank == 1) {
            deckPos -= gamePickRankNum;
        } else if (gamePickingRank == 2) {
            deckPos = theCards.cardsCardToDeckIndex(gameGetTopStock());
        } else {
            if (theGame.founGen_isBaseFoundation) {
                if (theGame.founGen_dealBase == 1) {
                    deckPos = gameNumCards - 2;
                } else if (theGame.founGen_dealBase == 4) {
                    deckPos -= theGame.founGen_numBasePiles;
                } else if (theGame.founGen_dealBase == 3) {
                    deckPos = gameNumCards - 4;
                } else if (theGame.founGen_dealBase == 2) {
                    deckPos = gameNumCards - 3;
                } else if (theGame.founGen_rankBase == 13) {
                    deckPos = gameNumCards - 2;
                }
                if (theGame.genMisc_foundation == 2) {
                    deckPos -= 1;
                }
                if (theGame.genMisc_foundation == 4) {
                    deckPos -= 1;
                }
            }
            if (theGame.founGen_isABaseFoundation) {
                if (theGame.founGen_dealABase == 1) {
                    deckPos -= 1;
                } else if (theGame.founGen_dealABase == 4) {
                    deckPos -= theGame.founGen_numABasePiles;
                } else if (theGame.founGen_dealABase == 3) {
                    deckPos -= 3;
                } else if (theGame.founGen_dealABase == 2) {
                    deckPos -= 2;
                }
            }
        }
        // Tableau deal in rounds: round row gives one card to each pile whose dealNum exceeds it,
        // face down while row is below numFaceDown; in foundation mode 4 pile 0 takes one card
        // fewer because it already holds the base card.
        if (theGame.tabGen_isTableau && (gamePickingRank != 1)) {
            boolean finished = false;
            int row = 0;
            while (!finished) {
                finished = true;
                for (int pile = 0; pile < theGame.tabGen_numPiles; pile++) {
                    int deal = theGame.tabGen_piles[pile].lays[gameLayNum].dealNum;
                    if ((theGame.genMisc_foundation == 4) && (pile == 0)) {
                        deal--;
                    }
                    if ((row < deal) && (deckPos >= 0)) {
                        byte b = (byte) pile;
                        byte top = gameGetTopColumn(b);
                        if (top != 127) {
                            theCards.cardsGetCardPosition(pos, top, 0);
                        } else {
                            gameGetColumnPos(b, pos);
                        }
                        int x = pos[0];
                        int y = pos[1];
                        // Cards on face-down rounds step 10 units unless equal spacing is on;
                        // others step 30 across or 36 down.
                        if ((top != 127) && (row <= theGame.tabGen_piles[pile].lays[gameLayNum].numFaceDown) && (!gameEqualSpacing)) {
                            if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 10;
                            }
                        } else if (top != 127) {
                            /* spread out more */
                            if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                        }
                        byte deckIndex = (byte) deckPos;
                        byte card = theCards.cardsDeckToCardIndex(deckIndex);
                        byte face;
                        if (row < theGame.tabGen_piles[pile].lays[gameLayNum].numFaceDown) {
                            face = 8;
                        } else {
                            face = 12;
                        }
                        theCards.cardsSetCardPlace(b, card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, face);
                        byte rank = theCards.cardsIndexToRank(card);
                        // Tableau mode 3 leaves anti-base-rank cards in their deck slot instead of
                        // moving them to the top.
                        if ((theGame.genMisc_tableau != 3) || (rank != gameAntiBase)) {
                            theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        }
                        boolean movedToFoundation;
                        // Tableau modes 5 and 9, and mode 6 for base-rank cards, send each dealt
                        // card to a foundation when one takes it.
                        if ((theGame.genMisc_tableau != 5) && (theGame.genMisc_tableau != 9) && ((theGame.genMisc_tableau != 6) || (rank != gameBase))) {
                            movedToFoundation = false;
                        } else {
                            gameCardArray2[0] = card;
                            gameCardArray2[1] = (byte) 127;
                            pos[1] = 0;
                            pos[0] = 0;
                            gameFoundationOnly = true;
                            if (gameLegalizeMove(gameCardArray2, pos, 0, (byte) 1) != 0) {
                                theCards.cardsSetCardPlace(gameLegalLocation, card);
                                theCards.cardsSetCardPosition(delay, pos[0], pos[1], card, 32);
                                movedToFoundation = true;
                            } else {
                                movedToFoundation = false;
                            }
                            gameFoundationOnly = false;
                        }
                        // deal this pile again when its card went to a foundation
                        if (movedToFoundation && ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6))) {
                            pile--;
                        }
                        deckPos--;
                        finished = false;
                    }
                }
                row++;
            }
        }
        // Reserves are dealt in rounds the same way, except in picking step 2. Reserve mode 4
        // sends base-rank cards to an empty foundation of their suit, and reserve mode 1 deals the
        // whole game again when no base or anti-base card reached the reserves.
        if (theGame.resGen_isReserve && (gamePickingRank != 2)) {
            boolean finished = false;
            boolean noBaseCard = true;
            int row = 0;
            while (!finished) {
                finished = true;
                for (int pile = 0; pile < theGame.resGen_numPiles; pile++) {
                    if ((row < theGame.resGen_piles[pile].lays[gameLayNum].dealNum) && (deckPos >= 0)) {
                        byte b = (byte) pile;
                        byte top = gameGetTopReserve(b);
                        if (top != 127) {
                            theCards.cardsGetCardPosition(pos, top, 0);
                        } else {
                            gameGetReservePos(b, pos);
                        }
                        int x = pos[0];
                        int y = pos[1];
                        if ((top != 127) && (row <= theGame.resGen_piles[pile].lays[gameLayNum].numFaceDown)) {
                            if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 12;
                            }
                        } else if (top != 127) {
                            if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                        }
                        byte deckIndex = (byte) deckPos;
                        byte card = theCards.cardsDeckToCardIndex(deckIndex);
                        byte face;
                        if (row < theGame.resGen_piles[pile].lays[gameLayNum].numFaceDown) {
                            face = 8;
                        } else {
                            face = 12;
                        }
                        theCards.cardsSetCardPlace((byte) (pile + 80), card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, face);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        // Suits beyond the base pile count are folded modulo 4 to find the
                        // foundation.
                        if (theGame.genMisc_reserve == 4) {
                            byte rank = theCards.cardsIndexToRank(card);
                            int suit = theCards.cardsIndexToSuit(card);
                            if (rank == gameBase) {
                                if (suit >= theGame.founGen_numBasePiles) {
                                    suit = (byte) (suit % 4);
                                }
                                if ((suit < theGame.founGen_numBasePiles) && (gameGetTopAce((byte) suit) == 127)) {
                                    gameGetAcePos((byte) suit, pos);
                                    int aceX = pos[0];
                                    int aceY = pos[1];
                                    theCards.cardsSetCardPlace((byte) (suit + 60), card);
                                    if (theCards.cardsGetCardFaceDir(card)) {
                                        theCards.cardsSetCardPosition(delay, aceX, aceY, card, 32);
                                    } else {
                                        theCards.cardsSetCardPosition(delay, aceX, aceY, card, 36);
                                    }
                                }
                            }
                        }
                        if ((theGame.genMisc_reserve == 1) && noBaseCard) {
                            byte rank = theCards.cardsIndexToRank(card);
                            if ((rank == gameBase) || (rank == gameAntiBase)) {
                                noBaseCard = false;
                            }
                        }
                        deckPos--;
                        finished = false;
                    }
                }
                row++;
            }
            // no base card in the reserve: deal again
            if ((theGame.genMisc_reserve == 1) && noBaseCard) {
                // The retry reshuffles and deals again, returning before this call's waste deal.
                gameInitGame();
                return;
            }
        }
        // The waste gets dealNum cards fanned along its build direction, except in picking step 1.
        if (theGame.wastGen_isWaste && (gamePickingRank != 1)) {
            gameGetWastePos(pos);
            int x = pos[0];
            int y = pos[1];
            byte dealNum = theGame.wastGen_pile.lays[gameLayNum].dealNum;
            for (int n = 0; n < dealNum; n++) {
                if (deckPos >= 0) {
                    byte deckIndex = (byte) deckPos;
                    byte card = theCards.cardsDeckToCardIndex(deckIndex);
                    theCards.cardsSetCardPlace((byte) 101, card);
                    delay += 2;
                    theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                        x += 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                        x -= 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                        y += 36;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                        y -= 36;
                    }
                    theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                    deckPos--;
                }
            }
        }
        // Reserve mode 4 with no foundation started: the next card to deal takes the place and
        // position of the suit-0 base card, which then goes to foundation 60.
        if (theGame.genMisc_reserve == 4) {
            boolean aceFound = false;
            for (int pile = 0; pile < theGame.founGen_numBasePiles; pile++) {
                if (gameGetTopAce((byte) pile) != 127) {
                    aceFound = true;
                }
            }
            if ((!aceFound) && (deckPos >= 0)) {
                byte card = theCards.cardsDeckToCardIndex((byte) deckPos);
                int prevDeckPos = deckPos - 1;
                byte aceCard = theCards.cardsCardToIndex(gameBase, (byte) 0);
                if (aceCard != card) {
                    theCards.cardsMoveCardInDeck((byte) prevDeckPos, theCards.cardsCardToDeckIndex(aceCard));
                    theCards.cardsSetCardPlace(theCards.cardsGetCardPlace(aceCard), card);
                    theCards.cardsGetCardPosition(pos, aceCard, 0);
                    int x = pos[0];
                    int y = pos[1];
                    delay += 2;
                    if (theCards.cardsGetCardFaceDir(aceCard)) {
                        theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    } else {
                        theCards.cardsSetCardPosition(delay, x, y, card, 8);
                    }
                }
                gameGetAcePos((byte) 0, pos);
                int x = pos[0];
                int y = pos[1];
                theCards.cardsSetCardPlace((byte) 60, aceCard);
                int aceDelay = delay + 2;
                if (theCards.cardsGetCardFaceDir(aceCard)) {
                    theCards.cardsSetCardPosition(aceDelay, x, y, aceCard, 8);
                } else {
                    theCards.cardsSetCardPosition(aceDelay, x, y, aceCard, 12);
                }
            }
        }
        // gameNewGame makes gameIsGameWon push the first undo record and start auto moves;
        // gameClick ignores clicks until then.
        gameNewGame = true;
        gameStockPlayed = false;
        gameSortDeck();
        gameAdjustSpacing();
    }

/*--------------------------------------------------------------- BEG ---------------------------------------------------------------\
 |                                                          gameCardCanMove                                                            |
 \--------------------------------------------------------------- END ---------------------------------------------------------------*/
	private boolean gameCardCanMove(byte card, byte[] cardArray, boolean[] cantDrop) {
		// Decides whether card may be picked up. True with cantDrop[0] set means it may be lifted
		// but only go back, which gameLegalizeMove honours through gameCantDrop; without a
		// cantDrop array such cases return false. When cardArray is given it is filled with the
		// run, keeping gameUsingAnyMove as it was. Places are checked in turn: stock, waste,
		// foundations, reserves, then tableau, each allowing a face-up top card, a whole pile, a
		// free sequence, or a run that passes the build rules card by card.
		boolean usingAnyMove, easyCanBuild;
		byte location, fromRank, fromSuit, nextCard, nextRank, nextSuit, suitType;

		if (cantDrop != null) {
			gameNotToEmptyTableau = false;
			gameCantDrop = false;
			cantDrop[0] = false;
		}
		// A king in a game whose ranks add to 13 may always be picked up; genericAnimEndProc
		// discards a card that reaches the sum by itself.
		if (theGame.tabBild_addRanks == 1 && theGame.tabBild_rankSum == 13 && theCards.cardsIndexToRank(card) == 13)
			return true;

		usingAnyMove = gameUsingAnyMove;
		if (cardArray != null)
			gameBuildCardArray(cardArray, card);
		gameUsingAnyMove = usingAnyMove;

		location = gameGetCardLocation(card);
		// Cards at no place count as movable.
		if (location == 127)
			return true;

		// While a base rank is picked, tableau cards move freely and face-up cards elsewhere (not
		// on the stock) may only be lifted.
		if (gamePickingRank != 0) {
			if (location >= 60) {
				if (cantDrop != null) {
					if (location != 100 && theCards.cardsGetCardFaceDir(card)) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return true;
		}

		// Foundation mode 3 before the base rank is set: only reserve cards may move; others are
		// at most lifted.
		if (theGame.genMisc_foundation == 3 && gameBase == 127 && (location < 80 || location >= 100)) {
			if (cantDrop != null) {
				if (location != 100 && theCards.cardsGetCardFaceDir(card)) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		// A stock card moves only when face up.
		if (location == 100) {
			if (theCards.cardsGetCardFaceDir(card))
				return true;
			else
				return false;
		}

		if (location == 101) {
			if (theGame.wastFrom_canPlayFrom) {
				if (theCards.cardsGetCardFaceDir(card)) {
					// A waste card moves at once for an unrestricted sequence rule, as the top
					// card, or as the bottom face-up card of an entire-pile rule.
					if (theGame.wastFrom_sequence && !theGame.wastFrom_seqRank && !theGame.wastFrom_seqSuit)
						return true;
					if (theGame.wastFrom_topCard && gameGetCardAbove(card) == 127)
						return true;
					if (theGame.wastFrom_entirePile) {
						nextCard = gameGetCardBelow(card);
						if (nextCard == 127)
							return true;
						if (!theCards.cardsGetCardFaceDir(nextCard))
							return true;
					}

					// Easy mode or a waste sequence rule lets the cards above be checked as a run;
					// otherwise a covered waste card is lift-only.
					easyCanBuild = gameEasy || theGame.wastFrom_sequence;
					if (!easyCanBuild) {
						if (cantDrop != null) {
							gameCantDrop = true;
							cantDrop[0] = true;
							return true;
						} else
							return false;
					}
					fromRank = theCards.cardsIndexToRank(card);
					fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
					nextCard = gameGetCardAbove(card);
					while (nextCard != 127) {
						nextRank = theCards.cardsIndexToRank(nextCard);
						nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

						// Each card above must follow the one below by the waste build rules,
						// unless the sequence rule ignores rank or the waste has no rank rule; the
						// suit is then checked with the sequence suit type when given, else the
						// build type. Easy mode also accepts any suit when the waste has no suit
						// rule, or a same-colour pair where same suit was asked.
						easyCanBuild = (theGame.wastFrom_sequence && !theGame.wastFrom_seqRank || !theGame.wastBild_isRankSeq)
								|| gameCompareRank(nextRank, fromRank, (byte)(theGame.wastBild_stepsOfTwo ? 2 : 1)
								, theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap);
						if (easyCanBuild && theGame.wastFrom_seqSuit
								&& (theGame.wastBild_isSuitSeq || theGame.wastFrom_seqSuitType != 0)) {
							suitType = (theGame.wastFrom_sequence && theGame.wastFrom_seqSuitType != 0)
									? theGame.wastFrom_seqSuitType : theGame.wastBild_suitSeqType;
							easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
									|| gameEasy && (!theGame.wastBild_isSuitSeq || (suitType == 0x01
									&& theGame.wastBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
						}

						if (!easyCanBuild) {
							if (cantDrop != null) {
								gameCantDrop = true;
								cantDrop[0] = true;
								return true;
							} else
								return false;
						}
						card = nextCard;
						fromRank = nextRank;
						fromSuit = nextSuit;
						nextCard = gameGetCardAbove(card);
					}
					return true;
				} else
					return false;
			} else if (theCards.cardsGetCardFaceDir(card)) {
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 60 && location <= 69) {
			if (theCards.cardsGetCardFaceDir(card)) {
				// Foundation cards move only from the top, and only when play from that foundation
				// kind or the play-from-foundation option allows it.
				if ((theGame.founFrom_canPlayFromBase || gameCanPlayFromFoun) && gameGetCardAbove(card) == 127)
					return true;
				else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 70 && location <= 79) {
			if (theCards.cardsGetCardFaceDir(card)) {
				if ((theGame.founFrom_canPlayFromABase || gameCanPlayFromFoun) && gameGetCardAbove(card) == 127)
					return true;
				else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 80 && location <= 99) {
			// Reserve mode 7: a face-up card alone on its reserve always moves.
			if (theGame.genMisc_reserve == 7 && theCards.cardsGetCardFaceDir(card) && gameGetCardBelow(card) == 127)
				return true;
			if (!theGame.resFrom_canPlayFrom) {
				if (theCards.cardsGetCardFaceDir(card)) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				} else
					return false;
			} else if (theCards.cardsGetCardFaceDir(card)) {
				if (theGame.resFrom_anyCard)
					return true;
				if (theGame.resFrom_sequence && !theGame.resFrom_seqRank && !theGame.resFrom_seqSuit)
					return true;
				if (theGame.resFrom_topCard && gameGetCardAbove(card) == 127)
					return true;
				if (theGame.resFrom_entirePile) {
					nextCard = gameGetCardBelow(card);
					if (nextCard == 127)
						return true;
					if (!theCards.cardsGetCardFaceDir(nextCard))
						return true;
				}

				// Past the quick cases, only a reserve sequence rule allows a covered card to
				// move, checked card by card like the waste.
				easyCanBuild = theGame.resFrom_sequence;
				if (!easyCanBuild) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
				fromRank = theCards.cardsIndexToRank(card);
				fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
				nextCard = gameGetCardAbove(card);
				while (nextCard != 127) {
					nextRank = theCards.cardsIndexToRank(nextCard);
					nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

					easyCanBuild = (theGame.resFrom_sequence && !theGame.resFrom_seqRank || !theGame.resBild_isRankSeq
							|| gameCompareRank(nextRank, fromRank, (byte)(theGame.resBild_stepsOfTwo ? 2 : 1)
									, theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap));
					if (easyCanBuild && theGame.resFrom_seqSuit
							&& (theGame.resBild_isSuitSeq || theGame.resFrom_seqSuitType != 0)) {
						suitType = (theGame.resFrom_sequence && theGame.resFrom_seqSuitType != 0)
								? theGame.resFrom_seqSuitType : theGame.resBild_suitSeqType;
						easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
								|| gameEasy && (!theGame.resBild_isSuitSeq || (suitType == 0x01
								&& theGame.resBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
					}

					if (!easyCanBuild) {
						if (cantDrop != null) {
							gameCantDrop = true;
							cantDrop[0] = true;
							return true;
						} else
							return false;
					}
					card = nextCard;
					fromRank = nextRank;
					fromSuit = nextSuit;
					nextCard = gameGetCardAbove(card);
				}
				return true;
			} else
				return false;
		}

		byte numCardsMoving;
		byte numToTableauMT;
		// Auto-store modes: when single cards move one at a time through free reserves
		// (reserveCanBeAutoStore) or empty tableau piles (columnCanBeAutoStore), a longer ordered
		// run may move as a unit as long as enough free spaces exist to carry it card by card.
		boolean reserveCanBeAutoStore = theGame.tabFrom_canPlayFrom && theGame.resGen_isReserve && theGame.resTo_canPlayToMT
				&& theGame.resTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_reserve && theGame.resTo_tableauMT
				&& theGame.tabFrom_topCard && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard && !theGame.tabFrom_entirePile
				&& theGame.resFrom_canPlayFrom && theGame.resFrom_topCard && !theGame.resFrom_sequence && theGame.tabTo_tableau
				&& theGame.tabTo_canPlayTo;
		boolean columnCanBeAutoStore = theGame.tabFrom_canPlayFrom && theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT
				&& theGame.tabTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_tableau
				&& !theGame.stocFrom_tableauAuto && theGame.tabFrom_topCard && !theGame.tabFrom_entirePile
				&& !theGame.tabFrom_sequence
				&& !theGame.tabFrom_anyCard && theGame.tabTo_canPlayTo && theGame.tabTo_otherMT
				&& theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT;
		// A tableau whose pile 0 has build direction 0 never auto-stores.
		if (theGame.tabGen_isTableau) {
			if (theGame.tabGen_piles[0].lays[gameLayNum].buildDir == 0) {
				reserveCanBeAutoStore = false;
				columnCanBeAutoStore = false;
			}
		}
		// Counters of the moving run; zero when the matching auto-store mode is off
		numCardsMoving = (byte)(reserveCanBeAutoStore ? 1 : 0);
		numToTableauMT = (byte)(columnCanBeAutoStore ? 1 : 0);

		if (!theGame.tabFrom_canPlayFrom) {
			if (theCards.cardsGetCardFaceDir(card))
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			else
				return false;
		} else if (theCards.cardsGetCardFaceDir(card)) {
			// Any-card tableaus move every face-up card, or with tabFrom_anyCardOnce only once
			// gameAnyMove has been granted.
			if (theGame.tabFrom_anyCard && (!theGame.tabFrom_anyCardOnce || gameAnyMove))
				return true;
			if (theGame.tabFrom_sequence && !theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit)
				return true;
			if (theGame.tabFrom_topCard && gameGetCardAbove(card) == 127)
				return true;
			if (theGame.tabFrom_entirePile && !theGame.tabFrom_startWithABase) {
				nextCard = gameGetCardBelow(card);
				if (nextCard == 127)
					return true;
				if (!theCards.cardsGetCardFaceDir(nextCard))
					return true;
			}
			// Entire-pile games with foundations still let the top card move alone.
			if (theGame.tabFrom_entirePile && !theGame.tabFrom_sequence && !theGame.tabFrom_topCard
					&& (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation) && gameGetCardAbove(card) == 127)
				return true;
			// Outside easy mode, start-with-anti-base piles move only from an anti-base card at
			// the pile bottom or on a face-down card; any other card is lift-only.
			if (!gameEasy && theGame.tabFrom_entirePile && theGame.tabFrom_startWithABase) {
				if (theCards.cardsIndexToRank(card) == gameAntiBase) {
					nextCard = gameGetCardBelow(card);
					if (nextCard == 127)
						return true;
					if (!theCards.cardsGetCardFaceDir(nextCard))
						return true;
				}
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}

			// Reserve mode 2 allows only sequence moves out of the tableau.
			if (theGame.resGen_isReserve && theGame.genMisc_reserve == 2) {
				if (theGame.tabFrom_sequence) {
					// Can play
				} else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}

			easyCanBuild = gameEasy || theGame.tabFrom_sequence || reserveCanBeAutoStore || columnCanBeAutoStore;
			if (!easyCanBuild) {
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}
			fromRank = theCards.cardsIndexToRank(card);
			fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
			nextCard = gameGetCardAbove(card);
			while (nextCard != 127) {
				nextRank = theCards.cardsIndexToRank(nextCard);
				nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

				// Rank check for each next card up: skipped when the sequence rule ignores rank or
				// the tableau has no rank rule, but not in auto-store mode. Add-ranks games always
				// fail here, so their covered cards are lift-only.
				easyCanBuild = theGame.tabBild_addRanks == 0 && (((theGame.tabFrom_sequence && !theGame.tabFrom_seqRank) || !theGame.tabBild_isRankSeq)
						&& !reserveCanBeAutoStore && !columnCanBeAutoStore
						|| gameCompareRank(nextRank, fromRank, (byte)(theGame.tabBild_stepsOfTwo ? 2 : 1)
								, theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap));

				if (easyCanBuild && (reserveCanBeAutoStore || columnCanBeAutoStore
						|| theGame.tabFrom_seqSuit && (theGame.tabBild_isSuitSeq || theGame.tabFrom_seqSuitType != 0))) {
					suitType = (theGame.tabFrom_sequence && theGame.tabFrom_seqSuitType != 0)
							&& !reserveCanBeAutoStore && !columnCanBeAutoStore ? theGame.tabFrom_seqSuitType : theGame.tabBild_suitSeqType;
					easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
							|| gameEasy && (!theGame.tabBild_isSuitSeq || (suitType == 0x01
							&& theGame.tabBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
				}

				if (!easyCanBuild) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
				// Counts every card after the first; the counters started at 1, so they end at the
				// run length.
				if (reserveCanBeAutoStore)
					numCardsMoving++;
				else if (columnCanBeAutoStore)
					numToTableauMT++;

				card = nextCard;
				fromRank = nextRank;
				fromSuit = nextSuit;
				nextCard = gameGetCardAbove(card);
			}
			// With both modes on, the first card was counted in both counters, so one is taken
			// off.
			if (reserveCanBeAutoStore && columnCanBeAutoStore)
				numCardsMoving--;
			gameNotToEmptyTableau = false;
			// Free spaces = 1 + empty reserves (when reserve cards were counted) + empty tableau
			// piles (column mode). Example: a 4-card run with 2 empty reserves and 1 empty pile
			// gives 1 + 2 + 1 = 4, so it fits; gameNotToEmptyTableau stays set because 4 is not
			// below 4, so the run may not go into that empty pile.
			if ((reserveCanBeAutoStore || columnCanBeAutoStore) && !gameEasy) {
				byte freeCells = 1;
				if (numCardsMoving != 0) {
					for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
						if (gameGetTopReserve(pile) == 127)
							freeCells++;
					}
				}

				if (columnCanBeAutoStore) {
					for (byte pile = 0; pile < theGame.tabGen_numPiles; pile++) {
						if (gameGetTopColumn(pile) == 127) {
							freeCells++;
							gameNotToEmptyTableau = true;
						}
					}
				}

				if (gameNotToEmptyTableau && numCardsMoving + numToTableauMT < freeCells)
					gameNotToEmptyTableau = false;

				if (numCardsMoving + numToTableauMT > freeCells) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
			}
		} else
			return false;
		return true;
	}

/**
 * Finds where the run Cards (card indices ending in 127) should land, writes that position into
 * pos, and sets gameLegalLocation to the target place and gameLegalIndex to the target card or an
 * empty-pile code: 200 + pile tableau, 260 + pile base foundation, 270 + pile anti-base, 280 +
 * pile reserve, 301 waste. act 0 is a drop near the mouse point pos; other acts choose
 * automatically, preferring foundations. Returns 2 when the card can't drop, 9 while picking, 0
 * for a nonzero offs or a failed foundation-only search, otherwise 1.
 */
private byte gameLegalizeMove( byte Cards[], int pos[], int offs, byte act )
{
boolean needSamePos, belowMatches, emptyReserve, fullSeq;
boolean tryABase, tryTableau, tryReserve, tryWaste;
boolean savedCantDrop, savedNotToEmpty;
int tempPos[];
byte numSuits, index, location, curRank, cardSuit, curSuit, testSuit, target, result;
int cardCount, mouseX, mouseY, xpos, ypos, best;
int testRank, autoOk, x, y;
byte maxAuto[];

		if( offs != 0 )
			return( 0 );
		// act 99 is act 1 used by auto moves that also refuses moves gaining nothing: onto a build
		// the card already has, or from a pile bottom onto an empty pile.
		needSamePos = false;
		//99 asks for a move that may keep the card where it is
		if( act == ( byte )99 )
		{
			act = ( byte )1;
			needSamePos = true;
		}
		// act 9 runs the search with the can-drop flags of the last outside can-move query (Proc
		// action 5), then restores the current ones.
		if( act == ( byte )9 )
		{
			savedCantDrop = gameCantDrop;
			savedNotToEmpty = gameNotToEmptyTableau;
			gameCantDrop = gameCantDropExternal;
			gameNotToEmptyTableau = gameNotToEmptyExternal;
			result = gameLegalizeMoveInternal( Cards, pos, offs, ( byte )1 );
			gameCantDrop = savedCantDrop;
			gameNotToEmptyTableau = savedNotToEmpty;
			return( result );
		}
		tempPos = new int[ 2 ];
		numSuits = theGame.genGen_numSuits;
		if( numSuits == ( byte )0 )
			numSuits = ( byte )4;
		index = Cards[ 0 ];
		location = gameGetCardLocation( index );
		curRank = theCards.cardsIndexToRank( index );
		cardSuit = theCards.cardsIndexToSuit( index );
		// curSuit is reduced modulo the suit count; cardSuit keeps the unreduced index only when a
		// foundation row has exactly 8 piles, and the pile == cardSuit preference below compares
		// against it.
		curSuit = ( byte )( cardSuit % numSuits );
		if(( theGame.founGen_isBaseFoundation ) && ( theGame.founGen_numBasePiles != 8 ))
			cardSuit = curSuit;
		if(( theGame.founGen_isABaseFoundation ) && ( theGame.founGen_numABasePiles != 8 ))
			cardSuit = curSuit;
		//Count the cards being moved
		for( cardCount = 0; ( cardCount < 104 ) && ( Cards[ cardCount ] != 127 ); cardCount++ );
		tempPos[ 0 ] = pos[ 0 ];
		tempPos[ 1 ] = pos[ 1 ];
		// pos arrives in grid units; mouseX/Y are its screen form, used for every distance below.
		theCards.cardsGridToRealPosition( tempPos );
		mouseX = tempPos[ 0 ];//X on screen
		mouseY = tempPos[ 1 ];//Y on screen
		theCards.cardsGetCardPosition( tempPos, index, 0 );
		xpos = tempPos[ 0 ];//X of card
		ypos = tempPos[ 1 ];//Y of card
		// Auto acts start best at 0x3FFFFFFF, a value no real target reaches; a drop starts from
		// the distance between the card's current screen position and the mouse, so a target must
		// be nearer than staying put.
		if( act != ( byte )0 )
			best = 0x3FFFFFFF;
		else
		{
			theCards.cardsGetCardPosition( tempPos, index, 1 );
			tempPos[ 0 ] -= mouseX;
			tempPos[ 1 ] -= mouseY;
			best = theCards.cardsGetLength( tempPos[ 0 ], tempPos[ 1 ] );
		}
		// Until a target wins, the result is the card's own place and index.
		gameLegalLocation = gameGetCardLocation( index );
		gameLegalIndex = index;
		if( gameCantDrop )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )2 );
		}
		if( gamePickingRank != ( byte )0 )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )9 );
		}
		// In add-ranks games a card that reaches the sum by itself stays put for act 99, and
		// gameClick then animates it in place for discarding.
		if(( needSamePos ) && ( theGame.tabBild_addRanks != 0 ) && ( curRank == theGame.tabBild_rankSum ))
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		//Does the card already fit on the card below it?
		belowMatches = false;
		testSuit = ( byte )0;
		target = ( byte )127;
		// For act 99, belowMatches records whether the card already obeys the build rule with the
		// card under it in its tableau or reserve pile, in which case moving it to another build
		// gains nothing.
		if(( needSamePos ) && ( theGame.tabBild_addRanks == 0 ))
		{
			if(( gameLegalLocation >= 0 ) && ( gameLegalLocation <= 59 ))
			{
				target = gameGetCardBelow( index );
				if( target != 127 )
				{
					if( theGame.tabBild_isRankSeq )
						belowMatches = gameCompareRank( curRank,
												theCards.cardsIndexToRank( target ),
												( byte )(( theGame.tabBild_stepsOfTwo ) ? 2 : 1 ),
												theGame.tabBild_buildDown,
												theGame.tabBild_buildUp,
												theGame.tabBild_baseWrap );
					if(( belowMatches ) && ( theGame.tabBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						belowMatches = gameCompareSuit( curSuit, testSuit, theGame.tabBild_suitSeqType );
					}
				}
			}
			else if(( gameLegalLocation >= 80 ) && ( gameLegalLocation <= 99 ))
			{
				target = gameGetCardBelow( index );
				if( target != 127 )
				{
					if( theGame.resBild_isRankSeq )
						belowMatches = gameCompareRank( curRank,
												theCards.cardsIndexToRank( target ),
												( byte )(( theGame.resBild_stepsOfTwo ) ? 2 : 1 ),
												theGame.resBild_buildDown,
												theGame.resBild_buildUp,
												theGame.resBild_baseWrap );
					if(( belowMatches ) && ( theGame.resBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						belowMatches = gameCompareSuit( curSuit, testSuit, theGame.resBild_suitSeqType );
					}
				}
			}
		}
		//Try playing cards to stock?
		if(( theGame.genMisc_tableau == 4 ) &&
			(( gameLegalLocation >= 0 ) && ( gameLegalLocation <= 59 )) &&
			( gameGetTopStock() != 127 ))
		{
			// Tableau mode 4: tableau cards stay put while the stock holds cards.
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		maxAuto = new byte[ 4 ];
		//Any empty reserve pile while stock or waste still has cards?
		emptyReserve = false;
		// Reserve mode 3: while a reserve is empty and the stock or waste still has cards,
		// foundation and tableau targets are blocked so the reserves fill first; the waste is then
		// allowed only for a stock card while the waste is empty.
		if(( theGame.resGen_isReserve ) && ( theGame.genMisc_reserve == 3 ))
		{
			for( byte pile = 0; pile < theGame.resGen_numPiles; pile++ )
			{
				if( gameGetTopReserve( pile ) == 127 )
					emptyReserve = true;
			}
			if(( emptyReserve ) && ( gameGetTopStock() == 127 ) && ( gameGetTopWaste() == 127 ))
				emptyReserve = false;
		}
		// Foundation-only searches leave foundation cards alone in multi-deck games with four base
		// and four anti-base piles.
		if(( gameFoundationOnly ) && ( theGame.founGen_numBasePiles == 4 ) && ( theGame.founGen_numABasePiles == 4 ) &&
			( gameNumCards > 52 ) && ( location >= 60 ) && ( location <= 79 ))
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		//full sequence to a foundation & isBaseFoundation?
		fullSeq = true;
		// Full-sequence foundations take only a run from king down to ace: Cards[i] must have rank
		// 13 − i, suits must follow the foundation suit rule, and exactly 13 cards must move.
		if(( theGame.founGen_isBaseFoundation ) && ( theGame.founTo_fullSequence ))
		{
			int i = 0;
			while(( i < 13 ) && ( fullSeq ))
			{
				byte card = Cards[ i ];
				if( card == 127 )
				{
					fullSeq = false;
					continue;
				}
				byte rank = theCards.cardsIndexToRank( card );
				testSuit = ( byte )( theCards.cardsIndexToSuit( Cards[ i ] ) % numSuits );
				if(( rank != 13 - i ) ||
					(( i != 0 ) && ( theGame.founBild_isSuitSeq ) && ( !gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType ))))
					fullSeq = false;
				else
					i++;
				curSuit = testSuit;
			}
			if( fullSeq )
				fullSeq = ( Cards[ 13 ] == 127 );
		}
		testRank = curRank;
		autoOk = 0;
		x = 0;
		y = 0;
		//Try back to baseFoundation?
		if(( fullSeq ) && ( !emptyReserve ) && ( theGame.founGen_isBaseFoundation ) &&
			(( theGame.founTo_canPlayTo ) || ( theGame.founTo_canPlayToMT )) &&
			(( theGame.founTo_fullSequence ) || ( Cards[ 1 ] == 127 )) &&
			!(( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
			!(( location < 100 ) && ( theGame.genMisc_tableau == 2 ) && ( gameGetTopWaste() != 127 )))
		{
			// Base foundation piles: an empty pile takes a card through the MT flag for its
			// source, then only the base rank, any card while the base is unset, or rank base +
			// pile in mode 5; a started pile takes the next rank up through the normal flags.
			for( byte pile = 0; pile < theGame.founGen_numBasePiles; pile++ )
			{
				target = gameGetTopAce( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					canPlace = ( theGame.founTo_canPlayToMT ) && (
						(( theGame.founTo_tableauMT ) && ( location <= 59 )) ||
						(( theGame.founTo_foundationMT ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_wasteMT ) && (( location == 101 ) || ( location == 100 ))));
					if(( canPlace ) && ( gameBase == 127 ))
						;//any card may start an empty pile
					else if(( canPlace ) && ( theGame.genMisc_foundation == 5 ))
					{
						if( testRank != ( byte )( gameBase + pile ))
							canPlace = false;
					}
					else if(( canPlace ) && ( !theGame.founTo_fullSequence ) && ( testRank != gameBase ))
						canPlace = false;
					//With more decks, only one pile per suit
					if(( canPlace ) && ( gameNumCards > 52 ) && ( theGame.founGen_numBasePiles == 4 ) &&
						(( theGame.founGen_numABasePiles == 4 ) || ( theGame.founBild_isBaseCycles )))
					{
						// With more than one deck and four piles, a suit may start only one pile.
						for( byte other = 0; other < theGame.founGen_numBasePiles; other++ )
						{
							target = gameGetTopAce( other );
							if( target == 127 )
								continue;
							testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
							if( testSuit == curSuit )
								canPlace = false;
						}
					}
					if( canPlace )
					{
						gameGetAcePos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
						autoOk = 1;
					}
				}
				else if(( !theGame.founTo_fullSequence ) && ( gameBase != 127 ))
				{
					canPlace = ( theGame.founTo_canPlayTo ) && (
						(( theGame.founTo_tableau ) && ( location <= 59 )) ||
						(( theGame.founTo_foundation ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					if( canPlace )
					{
						//gotta be able to place all of them
						byte limit;
						int len;
						if( theGame.founBild_isBaseCycles )
							limit = ( byte )( theGame.founBild_cyclesBase * 13 );
						else
							limit = ( byte )13;
						// Length check: the pile plus the moving cards may not exceed 13 per
						// cycle; the walk stops counting pile cards once the limit would be
						// passed.
						for( len = 1; ( cardCount + len ) <= limit; len++ )
						{
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > limit )
							canPlace = false;
						target = gameGetTopAce( pile );
					}
					if(( canPlace ) && ( theGame.founBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						if( theGame.genMisc_foundation == 5 )
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )( pile + 1 ), false, true, true );
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), false, true, true );
					}
					if(( canPlace ) && ( theGame.founBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						canPlace = gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType );
						if(( canPlace ) && ( act != ( byte )0 ))
						{
							//may this card be autoplayed yet?
							gameGetMaxAutoplay( maxAuto );
							// The autoplay rank is recounted from the base as testRank + 1 − base,
							// adding 13 more when it wraps, which matches gameAdjustRank: base 11
							// and a 3 give 3 + 14 − 11 = 6.
							byte base = gameBase;
							if( base > testRank )
								testRank += 14;
							else
								testRank++;
							autoOk = (( byte )( testRank - base ) <= maxAuto[ curSuit ] ) ? 1 : 0;
							testRank = theCards.cardsIndexToRank( index );
						}
						else
							autoOk = 1;
					}
					else
						autoOk = 1;
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else
					canPlace = false;
				//...but the pile the card comes from can't be played to
				int pileLoc = pile + 60;
				if( location == pileLoc )
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					// Auto acts rank foundations by codes rather than distance: 0 for an allowed
					// pile whose number matches the card's suit, 1 for another allowed pile, and
					// distance + 0x20000000 when the autoplay limit forbids it, so a forbidden
					// foundation loses to ordinary tableau builds.
					if(( act != ( byte )0 ) && ( autoOk != 0 ) && ( pile == cardSuit ))
						distance = 0;
					else if(( act != ( byte )0 ) && ( autoOk != 0 ))
						distance = 1;
					else if( act != ( byte )0 )
						distance += 0x20000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 260;
						else
							gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Try the abase foundations
		if(( theGame.founGen_isABaseFoundation ) && ( !emptyReserve ) &&
			(( theGame.founTo_canPlayTo ) || ( theGame.founTo_canPlayToMT )) &&
			( Cards[ 1 ] == 127 ))
		{
			// Anti-base piles take single cards only and are skipped for foundation cards in
			// foundation-only searches, and under tableau mode 2 while the waste has cards (stock
			// and waste cards excepted).
			tryABase = !(( gameFoundationOnly ) && ( location >= 70 ) && ( location <= 79 )) &&
				!(( gameCanPlayFromFoun ) && ( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
				!(( theGame.founFrom_canPlayFromBase ) && ( theGame.founFrom_canPlayFromABase ) && ( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
				(( location >= 100 ) || ( theGame.genMisc_tableau != 2 ) || ( gameGetTopWaste() == 127 ));
		}
		else
			tryABase = false;
		if( tryABase )
		{
			for( byte pile = 0; pile < theGame.founGen_numABasePiles; pile++ )
			{
				target = gameGetTopKing( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					canPlace = ( theGame.founTo_canPlayToMT ) && (
						(( theGame.founTo_tableauMT ) && ( location <= 59 )) ||
						(( theGame.founTo_foundationMT ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_wasteMT ) && (( location == 101 ) || ( location == 100 ))));
					// An empty anti-base pile takes only a card of the anti-base rank.
					if(( canPlace ) && ( testRank != gameAntiBase ))
						canPlace = false;
					if(( canPlace ) && ( theGame.founGen_numBasePiles == 4 ) && ( theGame.founGen_numABasePiles == 4 ) &&
						( gameNumCards > 52 ))
					{
						for( byte other = 0; other < theGame.founGen_numABasePiles; other++ )
						{
							target = gameGetTopKing( other );
							if( target == 127 )
								continue;
							testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
							if( testSuit == curSuit )
								canPlace = false;
						}
					}
					if( canPlace )
					{
						gameGetKingPos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
						autoOk = 1;
					}
				}
				else
				{
					canPlace = ( theGame.founTo_canPlayTo ) && (
						(( theGame.founTo_tableau ) && ( location <= 59 )) ||
						(( theGame.founTo_foundation ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					if( canPlace )
					{
						//gotta be able to place all of them
						byte limit;
						int len;
						if( theGame.founBild_isABaseCycles )
							limit = ( byte )( theGame.founBild_cyclesABase * 13 );
						else
							limit = ( byte )13;
						for( len = 1; ( cardCount + len ) <= limit; len++ )
						{
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > limit )
							canPlace = false;
						target = gameGetTopKing( pile );
					}
					if(( canPlace ) && ( theGame.founBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						// Anti-base piles with rank setting 0–6 build up, others build down.
						if(( theGame.founGen_rankABase >= 0 ) && ( theGame.founGen_rankABase <= 6 ))
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), false, true, true );
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), true, false, true );
					}
					if(( canPlace ) && ( theGame.founBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						canPlace = gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType );
						if(( canPlace ) && ( act != ( byte )0 ))
						{
							gameGetMinAutoplay( maxAuto );
							byte base = gameBase;
							if( base > testRank )
								testRank += 14;
							else
								testRank++;
							// Anti-base autoplay allows ranks at or above the min limit.
							autoOk = (( byte )( testRank - base ) >= maxAuto[ curSuit ] ) ? 1 : 0;
							testRank = theCards.cardsIndexToRank( index );
						}
						else
							autoOk = 1;
					}
					else
						autoOk = 1;
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				int pileLoc = pile + 70;
				if( location == pileLoc )
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					if(( act != ( byte )0 ) && ( autoOk != 0 ) && ( pile == cardSuit ))
						distance = 0;
					else if(( act != ( byte )0 ) && ( autoOk != 0 ))
						distance = 1;
					else if( act != ( byte )0 )
						distance += 0x20000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 270;
						else
							gameLegalIndex = target;
						xpos = x;
						ypos = y;
						y = dy;
						x = dx;
						best = distance;
					}
					else
					{
						y = dy;
						x = dx;
					}
				}
			}
		}
		// Foundation-only searches end here: 0 when no foundation took the card, otherwise 1 with
		// pos set to the chosen pile.
		if( gameFoundationOnly )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			if( best == 0x3FFFFFFF )
				return( ( byte )0 );
			return( ( byte )1 );
		}
		//Try single card back on the card of its suit below it
		if(( theGame.genMisc_tableau == 1 ) && ( testRank == gameAntiBase ) &&
			( Cards[ 1 ] == 127 ) && ( gameGetCardAbove( index ) == 127 ))
		{
			// Tableau mode 1: a lone anti-base card on top of a same-suit card may go back onto
			// that card's spot; genericAnimEndProc then swaps the two.
			target = gameGetCardBelow( index );
			if( target != 127 )
			{
				testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
				if( testSuit == curSuit )
				{
					theCards.cardsGetCardPosition( tempPos, target, 0 );
					x = tempPos[ 0 ];
					y = tempPos[ 1 ];
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					if( distance < best )
					{
						gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Try playing cards to tabBild / tab
		if(( theGame.tabGen_isTableau ) && ( !emptyReserve ) &&
			(( theGame.tabTo_canPlayTo ) || ( theGame.tabTo_canPlayToMT )) &&
			(( !theGame.tabBild_isMaxCards ) || ( cardCount <= theGame.tabBild_maxCards )) &&
			(( !theGame.tabTo_oneCard ) || ( Cards[ 1 ] == 127 )))
			tryTableau = !(( location < 100 ) && ( theGame.genMisc_tableau == 2 ) && ( gameGetTopWaste() != 127 ));
		else
			tryTableau = false;
		//Only an entire pile may leave: not from above a face up card
		if(( tryTableau ) && ( !gameEasy ) && ( location <= 59 ) && ( theGame.tabFrom_entirePile ) &&
			( !theGame.tabFrom_sequence ) && ( !theGame.tabFrom_topCard ) &&
			(( theGame.founGen_isBaseFoundation ) || ( theGame.founGen_isABaseFoundation )))
		{
			// Entire-pile games with foundations, outside easy mode: a tableau card lying on a
			// face-up card may not go to the tableau.
			target = gameGetCardBelow( index );
			if(( target != 127 ) && ( theCards.cardsGetCardFaceDir( target )))
				tryTableau = false;
		}
		if( tryTableau )
		{
			// bestSeqLen holds the run length at the best tableau target so far; auto acts prefer
			// the target where the card extends the longest run.
			int bestSeqLen = 0;
			int seqLen = 0;
			for( byte pile = 0; pile < theGame.tabGen_numPiles; pile++ )
			{
				target = gameGetTopColumn( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					if(( theGame.tabTo_canPlayToMT ) && ( !gameNotToEmptyTableau ))
					{
						// An empty pile is checked by source through the MT flags; from the waste
						// or stock under tableau mode 7 only while all reserves are empty; then
						// the rank must pass tabTo_baseMT, tabTo_antiBaseMT or tabTo_otherMT.
						if(( theGame.tabTo_tableauMT ) && ( location <= 59 ) ||
							( GAME_TAB_TO_FOUN_MT() ) && ( location >= 60 ) && ( location <= 79 ) ||
							( theGame.tabTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 ))
							canPlace = true;
						else if(( !theGame.tabTo_wasteMT ) || (( location != 101 ) && ( location != 100 )))
							canPlace = false;
						else if(( theGame.genMisc_tableau == 7 ) && ( theGame.resGen_isReserve ))
						{
							//from waste only while all reserves are empty
							canPlace = true;
							for( byte other = 0; other < theGame.resGen_numPiles; other++ )
							{
								if( gameGetTopReserve( other ) != 127 )
									canPlace = false;
							}
						}
						else
							canPlace = true;
						if( canPlace )
							canPlace = (( theGame.tabTo_otherMT ) && ( testRank != gameBase ) && ( testRank != gameAntiBase )) ||
								(( theGame.tabTo_antiBaseMT ) && ( testRank == gameAntiBase )) ||
								(( theGame.tabTo_baseMT ) && ( testRank == gameBase ));
					}
					else
						canPlace = false;
					if( canPlace )
					{
						gameGetColumnPos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else if( theCards.cardsGetCardFaceDir( target ))
				{
					//Normal move _canPlayTo
					canPlace = ( theGame.tabTo_canPlayTo ) && (
						(( theGame.tabTo_tableau ) && ( location <= 59 )) ||
						(( GAME_TAB_TO_FOUN() ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.tabTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.tabTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					//a run from the foundations needs the same buildings at tableau and reserve
					if(( canPlace ) && ( cardCount > 1 ) && ( location >= 60 ) && ( location <= 79 ) &&
						(( theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq ) ||
						( theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType ) ||
						( theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq ) ||
						( theGame.tabBild_buildDown != theGame.resBild_buildDown ) ||
						( theGame.tabBild_buildUp != theGame.resBild_buildUp )))
						canPlace = false;
					// Max-cards tableaus: the pile plus the run may not exceed tabBild_maxCards.
					if(( canPlace ) && ( theGame.tabBild_isMaxCards ))
					{
						int len;
						for( len = 1; ( cardCount + len ) <= theGame.tabBild_maxCards; len++ )
						{
							//determine if we can place all the cards from top card.
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > theGame.tabBild_maxCards )
							canPlace = false;
						target = gameGetTopColumn( pile );
					}
					if(( canPlace ) && ( theGame.tabBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						// addRanks 2 pairs equal ranks; other add-ranks games need both ranks to
						// total tabBild_rankSum, e.g. 6 onto 7 for 13; cards already waiting for
						// discard can't be targets.
						if( theGame.tabBild_addRanks == 2 )
							canPlace = ( testRank == rank );
						else if( theGame.tabBild_addRanks != 0 )
						{
							canPlace = ( rank + testRank == theGame.tabBild_rankSum );
							if( gameNeedsDiscard )
							{
								if(( target == gameDiscardArray[ 0 ] ) || ( target == gameDiscardArray[ 1 ] ))
									canPlace = false;
							}
						}
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.tabBild_stepsOfTwo ) ? 2 : 1 ), theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap );
					}
					if( canPlace )
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						if( theGame.tabBild_isSuitSeq )
							canPlace = gameCompareSuit( curSuit, testSuit, theGame.tabBild_suitSeqType );
					}
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						int cardX = tempPos[ 0 ];
						int cardY = tempPos[ 1 ];
						// The landing spot is one spread step past the target card (30 across, 36
						// down); add-ranks games land on the card itself.
						if(( !theGame.tabBild_isRankSeq ) || ( theGame.tabBild_addRanks == 0 ))
						{
							if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 4 )
							{
								x = cardX - 30;	//Left
								y = cardY;
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 8 )
							{
								x = cardX + 30;	//Right
								y = cardY;
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 1 )
							{
								x = cardX;
								y = cardY - 36;	//Up
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 2 )
							{
								x = cardX;
								y = cardY + 36;	//Down
							}
							else
							{
								x = cardX;
								y = cardY;
							}
						}
						else
						{
							x = cardX;
							y = cardY;
						}
						//keep the sign of the grid position
						if(( cardX >= 0 ) && ( x < 0 ))
							x = 0;
						else if(( cardX < 0 ) && ( x >= 0 ))
							x = -1;
						if(( cardY >= 0 ) && ( y < 0 ))
							y = 0;
						else if(( cardY < 0 ) && ( y >= 0 ))
							y = -1;
					}
				}
				else
					canPlace = false;
				//...but that (only) card can't be played to
				if(( location == pile ) && ( !gameAnyMove ))
					canPlace = false;
				// For act 99: no move when the card already fits its current build, or when it
				// sits alone at a pile bottom and the target is an empty pile.
				if(( canPlace ) && ( needSamePos ) && ( belowMatches ))
					canPlace = false;
				if(( canPlace ) && ( needSamePos ) &&
					((( location >= 0 ) && ( location <= 59 )) ||
					(( location >= 80 ) && ( location <= 99 ) && ( theGame.genMisc_reserve != 5 ))) &&
					( gameGetCardBelow( index ) == 127 ) && ( target == 127 ))
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance;
					// Auto acts give empty piles and rule-free tableaus 0x10000000 plus
					// cardsRandom(16, 1280), so any ordered build or allowed foundation wins and
					// ties between empty piles break at random; a same-suit target under same-suit
					// sequences or full-sequence foundations gets 1280 off.
					if(( act != ( byte )0 ) && (( target == 127 ) || (( !theGame.tabBild_isRankSeq ) && ( !theGame.tabBild_isSuitSeq ))))
					{
						int random = theCards.cardsRandom( 16, 1280 );
						distance = 0x10000000 + random;
						if(( target != 127 ) && ( testSuit == curSuit ) &&
							((( theGame.tabFrom_seqSuit ) && ( theGame.tabFrom_seqSuitType == 1 )) || ( theGame.founTo_fullSequence )))
							distance = random + 0x10000000 - 1280;
					}
					else
					{
						distance = theCards.cardsGetLength( dx, dy );
						// Ordered builds use the true distance, replaced by a small random value
						// for a same-suit target in those games so they beat other builds.
						if(( act != ( byte )0 ) && ( target != 127 ) && ( testSuit == curSuit ))
						{
							if(( theGame.tabFrom_seqSuit ) && ( theGame.tabFrom_seqSuitType == 1 ))
								distance = theCards.cardsRandom( 4, 32 );//small random distance from Top
							else if( theGame.founTo_fullSequence )
								distance = theCards.cardsRandom( 4, 32 );
						}
					}
					if( act != ( byte )0 )
					{
						//autoplay seq of maxlen
						seqLen = gameSequenceSize( pile, index );
						// For auto acts a target giving a shorter run than the best so far is
						// pushed to the maximum distance.
						if( seqLen < bestSeqLen )
							distance = 0x3FFFFFFF;
					}
					// A target wins when it is nearer, or gives a longer run while the best so far
					// is not a foundation.
					if(( distance >= best ) && (( seqLen <= bestSeqLen ) || ( gameLegalLocation >= 60 )))
					{
						y = dy;
						x = dx;
					}
					else
					{
						gameLegalLocation = pile;
						if( target == 127 )
							gameLegalIndex = pile + 200;
						else
							gameLegalIndex = target;
						xpos = x;
						ypos = y;
						y = dy;
						best = distance;
						x = dx;
						bestSeqLen = seqLen;
					}
				}
			}
		}
		//Now try to play a card to the reserve
		if(( theGame.resGen_isReserve ) &&
			(( theGame.resTo_canPlayTo ) || ( theGame.resTo_canPlayToMT )) &&
			(( !theGame.resBild_isMaxCards ) || ( cardCount <= theGame.resBild_maxCards )) &&
			(( !theGame.resTo_oneCard ) || ( Cards[ 1 ] == 127 )) &&
			(( location >= 100 ) || ( theGame.genMisc_tableau != 2 ) || ( gameGetTopWaste() == 127 )))
			//never add to a one card reserve from the foundations
			tryReserve = !(( location >= 60 ) && ( location <= 79 ) && ( theGame.resBild_isMaxCards ) && ( theGame.resBild_maxCards == 1 ));
		else
			tryReserve = false;
		if( tryReserve )
		{
			for( byte pile = 0; pile < theGame.resGen_numPiles; pile++ )
			{
				boolean canPlace = false;
				if(( theGame.genMisc_reserve == 2 ) && ( pile != 0 ))
				{
					//blocked unless the previous pile holds a card of the same rank
					target = gameGetTopReserve( ( byte )( pile - 1 ));
					canPlace = true;
					while( target != 127 )
					{
						if( theCards.cardsIndexToRank( target ) == testRank )
						{
							canPlace = false;
							break;
						}
						target = gameGetCardBelow( target );
					}
				}
				// Reserve targets follow the same pattern as the tableau: empty piles by MT flags,
				// started piles by the normal flags and build rules.
				target = gameGetTopReserve( pile );
				if( target == 127 )
				{
					if(( theGame.genMisc_reserve == 2 ) && ( canPlace ))
						canPlace = false;
					else if( theGame.resTo_canPlayToMT )
					{
						// An auto act that already chose an empty tableau pile skips empty
						// reserves when the tableau's MT rule allows only anti-base cards.
						if(( act == ( byte )0 ) || ( gameLegalIndex < 200 ) || ( gameLegalIndex >= 259 ) ||
							( !theGame.tabTo_antiBaseMT ) || ( theGame.tabTo_baseMT ) || ( theGame.tabTo_otherMT ))
						{
							if((( theGame.resTo_tableauMT ) && ( location <= 59 )) ||
								(( GAME_RES_TO_FOUN_MT() ) && ( location >= 60 ) && ( location <= 79 )))
								canPlace = true;
							else if(( theGame.resTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 ))
							{
								// Reserve to empty reserve by an auto act is refused when an empty
								// tableau pile was already chosen.
								if( act != ( byte )0 )
									canPlace = !(( gameLegalIndex >= 200 ) && ( gameLegalIndex < 259 ));
								else
									canPlace = true;
							}
							else if(( theGame.resTo_wasteMT ) && (( location == 101 ) || ( location == 100 )))
								canPlace = true;
						}
						else
							canPlace = false;
						// Reserve mode 5: empty reserves take only anti-base cards.
						if(( canPlace ) && ( theGame.genMisc_reserve == 5 ) && ( testRank != gameAntiBase ))
							canPlace = false;
					}
					if( canPlace )
					{
						gameGetReservePos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else if( theCards.cardsGetCardFaceDir( target ))
				{
					if(( theGame.genMisc_reserve == 2 ) && ( canPlace ))
						canPlace = false;
					else if(( theGame.resTo_canPlayTo ) && (
						(( theGame.resTo_tableau ) && ( location <= 59 )) ||
						(( GAME_RES_TO_FOUN() ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.resTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.resTo_waste ) && (( location == 101 ) || ( location == 100 )))))
						canPlace = true;
					// A tableau run may go to a reserve only when tableau and reserve share the
					// same build rules.
					if(( canPlace ) && ( cardCount > 1 ) && ( location >= 0 ) && ( location <= 59 ) &&
						(( theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq ) ||
						( theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType ) ||
						( theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq ) ||
						( theGame.tabBild_buildDown != theGame.resBild_buildDown ) ||
						( theGame.tabBild_buildUp != theGame.resBild_buildUp )))
						canPlace = false;
					if(( canPlace ) && ( theGame.resBild_isMaxCards ))
					{
						int len;
						for( len = 1; ( cardCount + len ) <= theGame.resBild_maxCards; len++ )
						{
							//determine if we can place all the cards from top card.
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > theGame.resBild_maxCards )
							canPlace = false;
						target = gameGetTopReserve( pile );
					}
					if(( canPlace ) && ( theGame.resBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.resBild_stepsOfTwo ) ? 2 : 1 ), theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap );
					}
					if(( canPlace ) && ( theGame.resBild_isSuitSeq ))
						canPlace = gameCompareSuit( curSuit, ( byte )( theCards.cardsIndexToSuit( target ) % numSuits ), theGame.resBild_suitSeqType );
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						int cardX = tempPos[ 0 ];
						int cardY = tempPos[ 1 ];
						if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 4 )
						{
							x = cardX - 30;	//Left
							y = cardY;
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 8 )
						{
							x = cardX + 30;	//Right
							y = cardY;
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 1 )
						{
							x = cardX;
							y = cardY - 36;	//Up
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 2 )
						{
							x = cardX;
							y = cardY + 36;	//Down
						}
						else
						{
							x = cardX;
							y = cardY;
						}
						if(( cardX >= 0 ) && ( x < 0 ))
							x = 0;
						else if(( cardX < 0 ) && ( x >= 0 ))
							x = -1;
						if(( cardY >= 0 ) && ( y < 0 ))
							y = 0;
						else if(( cardY < 0 ) && ( y >= 0 ))
							y = -1;
					}
				}
				//its just that last card that can't be played to again, but others can
				int pileLoc = pile + 80;
				if( location == pileLoc )
					canPlace = false;
				// For act 99 a card that already fits its build is not moved to a reserve, except
				// a tableau card in reserve mode 8.
				if(( canPlace ) && ( needSamePos ) && ( belowMatches ) &&
					(( location > 59 ) || ( theGame.genMisc_reserve != 8 )))
					canPlace = false;
				if(( canPlace ) && ( needSamePos ) &&
					((( location >= 0 ) && ( location <= 59 )) || (( location >= 80 ) && ( location <= 99 ))) &&
					( gameGetCardBelow( index ) == 127 ) && ( target == 127 ))
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance;
					// Reserve mode 8 auto acts score every reserve as 1; empty or rule-free
					// reserves get a 0x10000000-plus-random code like the tableau.
					if(( act != ( byte )0 ) && ( theGame.genMisc_reserve == 8 ))
						distance = 1;
					else
						distance = theCards.cardsGetLength( dx, dy );
					if(( act != ( byte )0 ) && (( target == 127 ) || (( !theGame.resBild_isRankSeq ) && ( !theGame.resBild_isSuitSeq ))))
						distance = theCards.cardsRandom( 16, 1280 ) + 0x10000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 280;
						else
							gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Do a final check to see if this card can be played to the WASTE stack
		tryWaste = ( theGame.wastGen_isWaste ) && ( theGame.genMisc_stock != 1 ) &&
			(( !emptyReserve ) || (( gameLegalLocation == 100 ) && ( gameGetTopWaste() == 127 ))) &&
			(( theGame.wastTo_canPlayTo ) || ( theGame.wastTo_canPlayToMT ) || ( location == 100 )) &&
			(( !theGame.wastBild_isMaxCards ) || ( cardCount <= theGame.wastBild_maxCards )) &&
			(( act == ( byte )0 ) || ( best == 0x3FFFFFFF )) &&
			(( !theGame.wastTo_oneCard ) || ( Cards[ 1 ] == 127 ));
		// The waste is tried for drops, and for auto acts only when nothing else was found; stock
		// cards may always try it, so a stock card dragged there lands on the waste.
		if( tryWaste )
		{
			byte wasteTop = gameGetTopWaste();
			boolean canPlace;
			if( wasteTop == 127 )
			{
				// Empty waste: refused when the source lacks its MT flag (stock cards excepted) or
				// when wastTo_ifStockIsMT is set and the stock still has cards.
				if(( !theGame.wastTo_canPlayToMT ) && ( location != 100 ) ||
					( theGame.wastTo_ifStockIsMT ) && ( gameGetTopStock() != 127 ) ||
					(( !theGame.wastTo_tableauMT ) || ( location > 59 )) &&
					(( !GAME_WAS_TO_FOUN_MT() ) || ( location < 60 ) || ( location > 79 )) &&
					(( !theGame.wastTo_reserveMT ) || ( location < 80 ) || ( location > 99 )) &&
					( location != 100 ))
					canPlace = false;
				else
					canPlace = true;
				if( canPlace )
				{
					gameGetWastePos( tempPos );
					x = tempPos[ 0 ];
					y = tempPos[ 1 ];
				}
			}
			else
			{
				if(( !theGame.wastTo_canPlayTo ) && ( location != 100 ) ||
					(( !theGame.wastTo_tableau ) || ( location > 59 )) &&
					(( !GAME_WAS_TO_FOUN() ) || ( location < 60 ) || ( location > 79 )) &&
					(( !theGame.wastTo_reserve ) || ( location < 80 ) || ( location > 99 )) &&
					( location != 100 ))
					canPlace = false;
				else
					canPlace = true;
				if(( canPlace ) && ( theGame.wastBild_isMaxCards ))
				{
					int len;
					for( len = 1; ( cardCount + len ) <= theGame.wastBild_maxCards; len++ )
					{
						//determine if we can place all the cards from top card.
						wasteTop = gameGetCardBelow( wasteTop );
						if( wasteTop == 127 )
							break;
					}
					if(( cardCount + len ) > theGame.wastBild_maxCards )
						canPlace = false;
					wasteTop = gameGetTopWaste();
				}
				if(( canPlace ) && ( theGame.wastBild_isRankSeq ))
				{
					byte rank = theCards.cardsIndexToRank( wasteTop );
					// Waste mode 1 blocks building on a king unless easy mode is on; easy mode
					// with both directions always allows wrapping.
					if(( rank == 13 ) && ( !gameEasy ) && ( theGame.genMisc_waste == 1 ))
						canPlace = false;
					else if(( gameEasy ) && ( theGame.wastBild_buildDown ) && ( theGame.wastBild_buildUp ))
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.wastBild_stepsOfTwo ) ? 2 : 1 ), theGame.wastBild_buildDown, theGame.wastBild_buildUp, true );
					else
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.wastBild_stepsOfTwo ) ? 2 : 1 ), theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap );
				}
				if(( canPlace ) && ( theGame.wastBild_isSuitSeq ))
					canPlace = gameCompareSuit( curSuit, ( byte )( theCards.cardsIndexToSuit( wasteTop ) % numSuits ), theGame.wastBild_suitSeqType );
				if( canPlace )
				{
					theCards.cardsGetCardPosition( tempPos, wasteTop, 0 );
					int cardX = tempPos[ 0 ];
					int cardY = tempPos[ 1 ];
					if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 4 )
					{
						x = cardX - 30;	//Left
						y = cardY;
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 8 )
					{
						x = cardX + 30;	//Right
						y = cardY;
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 1 )
					{
						x = cardX;
						y = cardY - 36;	//Up
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 2 )
					{
						x = cardX;
						y = cardY + 36;	//Down
					}
					else
					{
						x = cardX;
						y = cardY;
					}
					if(( cardX >= 0 ) && ( x < 0 ))
						x = 0;
					else if(( cardX < 0 ) && ( x >= 0 ))
						x = -1;
					if(( cardY >= 0 ) && ( y < 0 ))
						y = 0;
					else if(( cardY < 0 ) && ( y >= 0 ))
						y = -1;
				}
			}
			//its just that last card that can't be played to again.
			if( location == 101 )
				canPlace = false;
			// For act 99, moving a tableau or reserve card to the waste is refused when it gains
			// nothing: a pile-bottom card onto an empty waste, a card lying on a face-up card of
			// the waste top's rank, or a pile-bottom tableau card when tableau and waste exchange
			// freely.
			if(( canPlace ) && ( needSamePos ) &&
				((( location >= 0 ) && ( location <= 59 )) || (( location >= 80 ) && ( location <= 99 ))))
			{
				byte cardBelow = gameGetCardBelow( index );
				if(( cardBelow == 127 ) && ( wasteTop == 127 ))
					canPlace = false;
				else if(( cardBelow != 127 ) && ( wasteTop != 127 ) && ( theCards.cardsGetCardFaceDir( cardBelow )))
				{
					if( theCards.cardsIndexToRank( cardBelow ) == theCards.cardsIndexToRank( wasteTop ))
						canPlace = false;
				}
				else if(( canPlace ) && ( location >= 0 ) && ( location <= 59 ) && ( theGame.tabTo_canPlayToMT ) &&
					( theGame.wastTo_tableau ) && ( theGame.tabTo_wasteMT ) && ( gameGetCardBelow( index ) == 127 ))
					canPlace = false;
			}
			if( canPlace )
			{
				tempPos[ 0 ] = x;
				tempPos[ 1 ] = y;
				theCards.cardsGridToRealPosition( tempPos );
				int dx = tempPos[ 0 ] - mouseX;
				int dy = tempPos[ 1 ] - mouseY;
				int distance = theCards.cardsGetLength( dx, dy );
				if(( act != ( byte )0 ) && ( wasteTop == 127 ))
					distance += 0x18000000;
				if( distance < best )
				{
					gameLegalLocation = ( byte )101;
					if( wasteTop == 127 )
						gameLegalIndex = 301;
					else
						gameLegalIndex = wasteTop;
					xpos = x;
					ypos = y;
				}
			}
		}
		// pos ends at the winning target, or at the card's own position when nothing won.
		pos[ 0 ] = xpos;
		pos[ 1 ] = ypos;
		return( ( byte )1 );
}

    // Finds the legal target for the dragged card and reports whether the target's
    // card rectangle overlaps the dragged card's rectangle.
    private boolean gameAnimIdle(byte[] cardBytes, int[] pos) {
        int[] cardPos = new int[2];
        int[] bounds = new int[4];
        boolean found = false;
        byte card = cardBytes[0];
        // bounds holds the dragged card's screen rectangle as top, left, bottom, right; pos is
        // then turned into the card's grid position for the search.
        theCards.cardsGetCardPosition(cardPos, card, 1);
        int top = bounds[0] = cardPos[1] + pos[1];
        int left = cardPos[0] + pos[0];
        bounds[1] = left;
        int[] size = this.gameSizeCard;
        bounds[2] = top + size[1];
        bounds[3] = size[0] + left;
        pos[0] = left;
        pos[1] = bounds[0];
        theCards.cardsRealToGridPosition(pos);
        // putLoc 27 runs a drop-style search that respects gameCantDrop without disturbing
        // gameLegalIndex.
        gameLegalizeMoveInternal(cardBytes, pos, 0, (byte) 27);
        int legalIndex = this.gameLegalIndexInternal;
        int target;
        // gameLegalIndexInternal is decoded: the card itself or 127 means no target; 200+, 260+,
        // 270+ and 280+ are empty tableau, base, anti-base and reserve piles, 301 the empty waste,
        // anything else a target card, each turned into a screen position.
        if (legalIndex == card || legalIndex == 127) {
            target = 127;
        } else if (legalIndex >= 200 && legalIndex < theGame.tabGen_numPiles + 200) {
            target = this.gameLegalIndexInternal;
            gameGetColumnPos((byte) (target - 200), pos);
            theCards.cardsGridToRealPosition(pos);
        } else {
            int legalIndex1 = this.gameLegalIndexInternal;
            if (legalIndex1 >= 260 && legalIndex1 < theGame.founGen_numBasePiles + 260) {
                target = this.gameLegalIndexInternal;
                gameGetAcePos((byte) (target - 260), pos);
                theCards.cardsGridToRealPosition(pos);
            } else {
                int legalIndex2 = this.gameLegalIndexInternal;
                if (legalIndex2 >= 270 && legalIndex2 < theGame.founGen_numABasePiles + 270) {
                    target = this.gameLegalIndexInternal;
                    gameGetKingPos((byte) (target - 270), pos);
                    theCards.cardsGridToRealPosition(pos);
                } else {
                    int legalIndex3 = this.gameLegalIndexInternal;
                    if (legalIndex3 >= 280 && legalIndex3 < theGame.resGen_numPiles + 280) {
                        target = this.gameLegalIndexInternal;
                        gameGetReservePos((byte) (target - 280), pos);
                        theCards.cardsGridToRealPosition(pos);
                    } else {
                        target = this.gameLegalIndexInternal;
                        if (target == 301) {
                            gameGetWastePos(pos);
                            theCards.cardsGridToRealPosition(pos);
                        } else {
                            theCards.cardsGetCardPosition(pos, (byte) target, 1);
                        }
                    }
                }
            }
        }
        if (target != 127) {
            int y = pos[1];
            int x = pos[0];
            int[] size1 = this.gameSizeCard;
            int bottom = size1[1] + y;
            int right = size1[0] + x;
            int boundTop = bounds[0];
            // The target counts when one of its horizontal edges lies within the dragged card's
            // vertical span and one of its vertical edges within the horizontal span, so the two
            // cards must overlap at a corner or edge.
            if (y >= boundTop && y < bounds[2] || bottom >= boundTop && bottom < bounds[2]) {
                int boundLeft = bounds[1];
                if (x >= boundLeft && x < bounds[3] || right >= boundLeft && right < bounds[3]) {
                    target = this.gameLegalIndexInternal;
                } else {
                    target = 127;
                }
            } else {
                target = 127;
            }
        }
        return target != 127 ? true : found;
    }

    /** Handles a click at (x, y) on the table.  When x and y are both -1,
        "cursorCard" holds the index of the card to act on instead. */
    private void gameClick (int x, int y, byte cursorCard) {
        // Handles one click or auto-move probe. In edit mode it only records what was grabbed.
        // Otherwise, in order: redeal button, base-rank picking, stock plays (a redeal when the
        // stock is empty), flipping a face-down top card, then moving the clicked card with those
        // above: auto moves ask gameLegalizeMove with act 99, player clicks animate the run with
        // act 1. gameClickDidAction and gameClickActionInfo report the outcome to
        // genericDoAutoMove.
        int gameSC;
        int cX, cY;
        
        if (gameEditMode) {
            gameEditClickX = x;
            gameEditClickY = y;
            // A card under the pointer selects its place; otherwise the place itself, or the
            // redeal button as pseudo-place 126.
            byte cardAtHand = theCards.cardsDeckToCardIndex
                        (theCards.cardsPointToDeckIndex (x, y));
            if (cardAtHand != 127)
                gameEditPlaceIndex = theCards.cardsGetCardPlace 
                (cardAtHand);
            else
                gameEditPlaceIndex = theCards.cardsPointToPlaceIndex (x, y);
            if (gameEditPlaceIndex != 127) {
                int[] cPos = new int[3];
                theCards.cardsGetPlacePosition (cPos, gameEditPlaceIndex,
                            true);
                gameEditPlaceX = cPos[0];
                gameEditPlaceY = cPos[1];
                gameEditPlaceZ = cPos[2];
            }
            else if (theGame.genRed_isButton) {
                if (theCards.cardsPointInButton
                      (x, y, theGame.genRed_pile.lays[gameLayNum].x, 
                             theGame.genRed_pile.lays[gameLayNum].y)) {
                    int[] cPos = {theGame.genRed_pile.lays[gameLayNum].x, 
                                     theGame.genRed_pile.lays[gameLayNum].y, 0};
                    theCards.cardsGridToRealPosition (cPos);
                    gameEditPlaceX = cPos[0];
                    gameEditPlaceY = cPos[1];
                    gameEditPlaceZ = cPos[2];
                    gameEditPlaceIndex = 126;
                }
            }
            return;
        }
        // x and y both −1 mean cursorCard is a card index from an auto move, converted to its deck
        // index; otherwise the deck index is looked up at the point further down.
        if (x == -1 && y == -1)
            cursorCard = theCards.cardsCardToDeckIndex (cursorCard);
        else
            cursorCard = 127;

        // The drag flags are reset so this click starts from a clean state.
        gameClickDidAction = false;
        gameClickActionInfo = 0;
        gameNotToEmptyTableau = false;
        gameCantDrop = false;

        // Clicks are ignored between a deal and the first gameIsGameWon call.
        if (gamePickingRank == 0 && gameNewGame == true) {
            return;
        }

        /* if the player clicked on the redeal button, redeal */
        if (gamePickingRank == (byte) 0) {
            if (theGame.genRed_isButton == true) {
                if (theGame.genRed_isNumDeals == false ||
                    gameNumRedeals >= 0) 
                    if (theCards.cardsPointInButton (x, y,
                                                     theGame.genRed_pile.lays[gameLayNum].x, 
                                                     theGame.genRed_pile.lays[gameLayNum].y)) {
                        gameRedeal ();
                        gameClickDidAction = true;
                        return;
                    }
            }
        }

        /* if we've clicked, retrieve the card index */
        int[] cPos = new int[2];
        byte cardAtHand, place=0;
        boolean doPick=false;

        if (x != -1 || y != -1)
            cursorCard = theCards.cardsPointToDeckIndex (x, y);

        if (gamePickingRank != 0) {
            if (cursorCard == 127)
                return;
            cardAtHand = theCards.cardsDeckToCardIndex (cursorCard);
            place = gameGetCardLocation (cardAtHand);
            // While picking, only tableau cards choose a rank.
            if (place < 60) doPick = true; else doPick = false;
        }
        else
            cardAtHand = 127;
     
        /* if we've clicked on a tableau column while picking ranks,
           take its top card as the base rank */
        if (doPick == true) {

            /* find appropriate base-rank info */
            cardAtHand = gameGetTopColumn (place);
            // The top card of the clicked pile sets the base rank, with the anti-base one below
            // it, wrapping 1 to 13.
            gameBase = (byte) (theCards.cardsIndexToRank (cardAtHand));
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) gameAntiBase = 13;
            gameNotifyBaseRank ();

            /* send the top cards of the other columns to the stock */
            gameGetStockPos (cPos);
            // The other picking piles' top cards go face down back onto the stock.
            for (gameSC = (int) (gamePickRankNum-1); gameSC >= 0; gameSC--) {
                if (gameSC == (int) place) continue;
                cardAtHand = gameGetTopColumn ((byte) gameSC);
                theCards.cardsSetCardPlace ((byte) 100, cardAtHand);
                theCards.cardsSetCardFaceDir (false, cardAtHand, 0);
                theCards.cardsMoveCardInDeck (theCards.cardsCardToDeckIndex 
                                                (cardAtHand), gameNumCards);
            }

            /* move the clicked column's top card to the ace position */
            cardAtHand = gameGetTopColumn (place);
            // The chosen card goes to foundation 60, and gameInitGame runs as picking step 2 to
            // deal the rest before picking ends.
            gameGetAcePos ((byte) 0, cPos);
            cX = cPos[0];
            cY = cPos[1];
            theCards.cardsSetCardPlace ((byte) 60, cardAtHand);
            theCards.cardsSetCardPosition (0, cX, cY, cardAtHand, 8);
            gameClickDidAction = true;
            gameSortDeck ();
            gamePickingRank = 2;
            gameInitGame ();
            gamePickingRank = 0;
            return;
        }

        // No card at the point: the click counts only inside the stock's rectangle; the auto-move
        // probe (−9999, −9999) skips that test and takes the stock's top card.
        if (cursorCard == 127) { /* if a click on the "stock" */
            if (theGame.stocGen_isStock != true &&
                gameEditMode == false) return;

            if (gamePickingRank != 0) return;

            if (x != -9999 || y != -9999) {
                gameGetStockPos (cPos);
                theCards.cardsGridToRealPosition (cPos);
                if ((x < cPos[0]) ||
                    x >= cPos[0]+gameSizeCard[0]) return;
                if (y < cPos[1] ||
                    y >= cPos[1]+gameSizeCard[1]) return;
            }
            else {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand != 127) 
                    cursorCard = theCards.cardsCardToDeckIndex (cardAtHand);
            }
            place = 100;
        }
        else {
            cardAtHand = theCards.cardsDeckToCardIndex (cursorCard);
            place = gameGetCardLocation (cardAtHand);
        }
        
        // Tableau mode 4: tableau cards can't be played while the stock holds cards.
        if (theGame.genMisc_tableau == 4 &&
            (place >= 0 && place <= 59)) {
            if (gameGetTopStock () != 127) {
                if (gameDoingAutoMove == false)
                    gameAlertText = appStrings.getString (appStrings.APP_STR_GEN_NO_REDEAL_2);
                return;
            }
        }

        /* if the stock fills each tableau column up to three cards, treat
           this differently */
        if (place == 100 &&
            cursorCard != 127 &&
            theGame.genMisc_stock == 4) {
            /* look for a column holding fewer than three cards */
            boolean needCheck = false;
            // A column is short when walking down three cards from its top runs out first.
            for (int sc2 = 0; sc2 < theGame.tabGen_numPiles && needCheck == false; sc2++) {
                byte cardAtHandB = gameGetTopColumn ((byte) sc2);
                int sc3;
                for (sc3 = 3; sc3 > 0 && cardAtHandB != 127; sc3--)
                    cardAtHandB = gameGetCardBelow (cardAtHandB);
                if (sc3 > 0)
                    needCheck = true;
            }
            /* deal from the stock until each column holds three cards */
            if (needCheck == true) {
                // Each column is topped up to three cards from the stock, each card starting 12
                // units of delay after the previous one.
                int delayTimes = 0;
                for (int sc2 = 0; sc2 < theGame.tabGen_numPiles; sc2++) {
                    cardAtHand = gameGetTopColumn ((byte) sc2);
                    int sc3;
                    for (sc3 = 3; sc3 > 0 && cardAtHand != 127; sc3--)
                        cardAtHand = gameGetCardBelow (cardAtHand);

                    for (; sc3 > 0; sc3--) {
                        cardAtHand = gameGetTopColumn ((byte) sc2);
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            cX = cPos[0]; cY = cPos[1];
                            if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                cY -= 36;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                cY += 36;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                cX -= 30;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                cX += 30;
                            }
                        }
                        else {
                            gameGetColumnPos ((byte) sc2, cPos);
                            cX = cPos[0]; cY = cPos[1];
                        }
                        cardAtHand = gameGetTopStock ();
                        if (cardAtHand != 127) {
                            theCards.cardsMoveCardInDeck 
                                (theCards.cardsCardToDeckIndex (cardAtHand), 
                                 gameNumCards);
                            theCards.cardsSetCardPlace ((byte) sc2, cardAtHand);
                            theCards.cardsSetCardPosition (delayTimes, cX, cY, 
                                                           cardAtHand, 6);
                            delayTimes += 12;
                        }
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
                /* update undo list */
                gameSortDeck ();
                gameAdjustSpacing ();
                gameMakeUndo (false);
                gameNeedToAutoMove = true;
                return;
            }
        }

        /* need to determine where they clicked;
         * playing from the stock? */
        if (place == 100 &&
            (cursorCard == 127 || 
             theCards.cardsGetCardFaceDir (cardAtHand) == false)) {

            // gameStockPlayed lets the automatic tableau fill stop after the first stock play in
            // tableauAutoOnce games.
            gameStockPlayed = true;
            cardAtHand = gameGetTopStock ();
            // An empty stock means redeal; gameClickActionInfo 3 lets genericDoAutoMove detect
            // repeated redeals.
            if (cardAtHand == 127) {
                gameRedeal ();
                gameClickDidAction = true;
                gameClickActionInfo = 3;
                return;
            }
            /* At this point, we have determined that they intend to play from
               the stock. We just need to make sure we can do it. */
            if (gameCanPlayFromStock () == false) return;
            
            // Dealing to the stock itself turns up the top stocFrom_stockNum cards.
            if (theGame.stocFrom_stock) {
                for (gameSC = 0; gameSC < theGame.stocFrom_stockNum; gameSC++) {
                    if (cardAtHand != 127)
                        theCards.cardsSetCardFaceDir (true, cardAtHand, 3);
                    if (cardAtHand != 127)
                        cardAtHand = gameGetCardBelow (cardAtHand);
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }

            if (theGame.tabGen_isTableau &&
                theGame.stocFrom_tableau) {
                boolean skipFilled = false;
                // Stock mode 3 deals only into empty columns while any exists, one card per round
                // to the first empty one; stock mode 5 deals to column 0 only.
                if (theGame.genMisc_stock == 3) {
                    for (gameSC = 0; gameSC < theGame.tabGen_numPiles; 
                         gameSC++) {
                        if (gameGetTopColumn ((byte) gameSC) == 127)
                            skipFilled = true;
                    }
                }
                int delayTimes = 0;
                for (gameSC = 0; gameSC < theGame.stocFrom_tableauNum; gameSC++) {
                    for (int sc2 = 0; sc2 < theGame.tabGen_numPiles; sc2++) {
                        cardAtHand = gameGetTopColumn ((byte) sc2);

                        if (skipFilled == true && cardAtHand != 127)
                            continue;

                        /* move cards to destination */
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            x = cPos[0]; y = cPos[1];
                            if (theCards.cardsGetCardFaceDir (cardAtHand)) {
                                if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                    y -= 36;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                    y += 36;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                    x -= 30;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                    x += 30;
                                }                            
                            }
                            else {
                                if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                    y -= 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                    y += 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                    x -= 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                    x += 10;
                                }                            
                            }
                        }
                        else {
                            gameGetColumnPos ((byte) sc2, cPos);
                            x = cPos[0]; y = cPos[1];
                        }
                        cardAtHand = gameGetTopStock ();
                        if (cardAtHand != 127) {
                            theCards.cardsMoveCardInDeck 
                                (theCards.cardsCardToDeckIndex (cardAtHand), 
                                 gameNumCards);
                            theCards.cardsSetCardPlace ((byte) sc2, cardAtHand);
                            theCards.cardsSetCardPosition (delayTimes, 
                                                  x, y, cardAtHand, 6);
                        }
                        /* only the first empty column gets a card */
                        if (skipFilled == true)
                            sc2 = theGame.tabGen_numPiles;
                        if (theGame.genMisc_stock == 5)
                            sc2 = theGame.tabGen_numPiles;
                    }
                    delayTimes += 12;
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            if (theGame.resGen_isReserve && theGame.stocFrom_reserve) {
                // Reserve mode 6 stops dealing to reserves once the redeals reach 0, and always
                // fans reserve cards with the 12-unit face-down step.
                if (theGame.genMisc_reserve == 6 &&
                    theGame.genRed_isNumDeals && gameNumRedeals == 0)
                    /* do nothing */ ;
                else {
                    int delayTimes = 0;
                    for (gameSC = 0; gameSC < theGame.stocFrom_reserveNum; gameSC++) {
                        for (int sc2 = 0; sc2 < theGame.resGen_numPiles; sc2++) {
                            cardAtHand = gameGetTopReserve ((byte) sc2);
                            if (cardAtHand != 127) {
                                theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                                x = cPos[0]; y = cPos[1];
                                if (theGame.genMisc_reserve != 6 &&
                                    theCards.cardsGetCardFaceDir (cardAtHand)) {
                                    if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                        y -= 36;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                        y += 36;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                        x -= 30;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                        x += 30;
                                    }                            
                                }
                                else {
                                    if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                        y -= 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                        y += 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                        x -= 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                        x += 12;
                                    }                            
                                }
                            }
                            else {
                                gameGetReservePos ((byte) sc2, cPos);
                                x = cPos[0]; y = cPos[1];
                            }
                            cardAtHand = gameGetTopStock ();
                            if (cardAtHand != 127) {
                                theCards.cardsMoveCardInDeck (theCards.cardsCardToDeckIndex 
                                                                (cardAtHand), gameNumCards);
                                theCards.cardsSetCardPlace ((byte) (80+sc2), cardAtHand);
                                if (theGame.genMisc_reserve == 6)
                                    theCards.cardsSetCardPosition (delayTimes, 
                                               x, y, 
                                               cardAtHand, 2);
                                else
                                    theCards.cardsSetCardPosition (delayTimes, 
                                               x, y, 
                                               cardAtHand, 6);
                            }
                        }
                        delayTimes += 12;
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            // Stock mode 1: when exactly two stock cards remain, the top one goes to the waste and
            // the other is turned up.
            if (theGame.genMisc_stock == 1) {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand != 127)
                    cardAtHand = gameGetCardBelow (cardAtHand);
                /* exactly two cards left in the stock */
                if (cardAtHand != 127 && gameGetCardBelow (cardAtHand) == 127) {
                    cardAtHand = gameGetTopStock ();
                    gameGetWastePos (cPos);
                    x = cPos[0]; y = cPos[1];
                    theCards.cardsSetCardPlace ((byte) 101, cardAtHand);
                    theCards.cardsSetCardPosition (0, 
                                              x, y, 
                                              cardAtHand, 6);
                    cardAtHand = gameGetTopStock ();
                    theCards.cardsSetCardFaceDir (true, cardAtHand, 3);
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }

            /* once the stock is empty, turn all reserve cards face up */
            if (theGame.genMisc_reserve == 6) {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand == 127) {
                    for (gameSC = 0; gameSC < theGame.resGen_numPiles; gameSC++) {
                        byte pile = gameGetTopReserve ((byte) gameSC);
                        while (pile != 127) {
                            theCards.cardsSetCardFaceDir (true, pile, 2);
                            pile = gameGetCardBelow (pile);
                        }                        
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            
            if (theGame.wastGen_isWaste &&
                theGame.stocFrom_waste) {
                int gameMoveDir = 8;
                /* waste pile without a build direction: choose the fan
                   direction from the waste's place relative to the stock
                   and gather the cards already on the waste */
                if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 &&
                    theGame.stocFrom_wasteNum > 1) {
                    // The fan direction comes from the waste's offset to the stock, right (8) or
                    // down (2), left in mirrored layouts; up to stocFrom_wasteNum − 1 cards at the
                    // waste top are first pulled back onto the waste origin so the new cards fan
                    // from there.
                    gameGetWastePos (cPos);
                    x = cPos[0]; y = cPos[1];
                    byte pile = gameGetTopWaste ();
                    gameGetStockPos (cPos);
                    if (x < cPos[0] &&
                        cPos[0]-x >= y-cPos[1])
                        gameMoveDir = 8;
                    else if (x-cPos[0] <
                             y-cPos[1] ||
                             (y < cPos[1] &&
                              cPos[1]-y >=
                              x-cPos[0]))
                        gameMoveDir = 2; 
                    if (theGame.genGen_isMirrored && gameMoveDir == 8)
                        gameMoveDir = 4;
                    for (int sc2 = theGame.stocFrom_wasteNum-1; sc2 > 0;
                         sc2--) {
                        if (pile == 127) break;
                        theCards.cardsSetCardPosition (0, 
                                                  x, y, 
                                                  pile, 0);
                        pile = gameGetCardBelow (pile);
                    }
                }

                int delayTimes = 0;
                for (gameSC = 0; gameSC < theGame.stocFrom_wasteNum; gameSC++) {
                    cardAtHand = gameGetTopWaste ();
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir != 0 ||
                        theGame.stocFrom_wasteNum <= 1) {
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            x = cPos[0]; y = cPos[1];
                            if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            }
                        }
                        else {
                            gameGetWastePos (cPos);
                            x = cPos[0]; y = cPos[1];
                        }
                    }
                    cardAtHand = gameGetTopStock ();
                    if (cardAtHand != 127) {
                        theCards.cardsMoveCardInDeck 
                            (theCards.cardsCardToDeckIndex (cardAtHand), 
                             gameNumCards);
                        theCards.cardsSetCardPlace ((byte) 101, cardAtHand);
                        // More than five cards at once are placed without staggered delays.
                        if (theGame.stocFrom_wasteNum > 5)
                            theCards.cardsSetCardPosition (0, 
                                                      x, y, 
                                                      cardAtHand, 6);
                        else
                            theCards.cardsSetCardPosition (delayTimes, 
                                                      x, y, 
                                                      cardAtHand, 6);
                    }
                    delayTimes += 12;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 &&
                        theGame.stocFrom_wasteNum > 1) {
                        if (gameMoveDir == 4)
                            x -= 20;
                        else if (gameMoveDir == 8)
                            x += 20;
                        else if (gameMoveDir == 1)
                            y -= 20;
                        else
                            y += 20;
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            /* update undo list */
            gameSortDeck ();
            // Every stock play ends here: sort, re-space, push an undo record and request auto
            // moves.
            gameAdjustSpacing ();
            gameMakeUndo (false);
            gameNeedToAutoMove = true;
            return;
        }

        /* a face-down card can only be played when nothing lies on it */
        if (theCards.cardsGetCardFaceDir (cardAtHand) == false) {
            if (place >= 80 && place <= 99 &&
                theGame.genMisc_reserve == 6)
                return;
            if (place >= 80 && place <= 99 &&
                theGame.resFrom_canPlayFrom == false)
                return;
            if (gameGetCardAbove (cardAtHand) != 127)
                return;

            // Each flip lowers gameNumMovesAdjust by one.
            gameNumMovesAdjust--;

            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
            theCards.cardsSetCardPosition (0, cPos[0], cPos[1], 
                                      cardAtHand, 6);
            gameSortDeck ();
            gameMakeUndo (false);
            gameNeedToAutoMove = true;
            gameClickDidAction = true;
            return;
        }
        
        // gameCardCanMove may report the card as lift-only; the result stays in gameCantDrop for
        // the following legalize.
        boolean[] cantDrop = {gameCantDrop};
        if (gameCardCanMove (cardAtHand, null, cantDrop) == false)
            return;
        gameCantDrop = cantDrop[0];
        /* if -cantDrop- is true, don't let it show or move anywhere */
        if (gameDoingAutoMove == true && gameCantDrop == true) return;

        /* if the player wants to auto-move to a destination, let this happen */
        if (gameDoingAutoMove == true) {
            /* check if card left in place */
            int[] cPos2 = new int[2];
            gameBuildCardArray (gameCardArrayC, cardAtHand);
            theCards.cardsGetCardPosition (cPos2, cardAtHand, 0);
            // act 99 leaves pos at the card's position when no useful target exists; a different
            // pos means a move to animate.
            if (gameLegalizeMove (gameCardArrayC, cPos2, 0, (byte) 99) != 0) {
                theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                cX = cPos2[0];
                if (cX != cPos[0] || cPos2[1] != cPos[1]) {
                    theCards.cardsAnimateCards (gameCardArrayC, gameCurTicks, 
                                            cX, cPos2[1], (byte) 0, false, true);
                    gameClickDidAction = true;
                }
                else {
                    /* if ranks are added up to a sum and this card alone
                       reaches it, animate the card in place */
                    if (theGame.tabBild_addRanks != 0 && theGame.tabBild_rankSum < 14) {
                        // Add-ranks games: a card that reaches the sum by itself is animated in
                        // place with mode 98, which ends in its discard.
                        int cardRank = theCards.cardsIndexToRank (cardAtHand);
                        if (cardRank == theGame.tabBild_rankSum) {
                            theCards.cardsAnimateCards (gameCardArrayC, gameCurTicks, 
                                            cPos[0], 
                                            cPos[1], (byte) 98, false, true);
                            gameClickDidAction = true;
                        }
                    }
                }
            }
            return;
        }

        // A player click passes the run and the click point to cardsAnimateCards with mode 1.
        gameBuildCardArray (gameCardArrayB, cardAtHand);

        /* now animate to this position */
        theCards.cardsAnimateCards (gameCardArrayB, gameCurTicks, 
                                    x, y, (byte) 1, false, true);
    }

  //Performs one automatic move, trying the piles in a fixed order
  private void genericDoAutoMove() {
    // One step of auto-play, run for the −8888 click: nothing happens until the first
    // gameIsGameWon after a deal; after a step that found nothing or a win, it waits for
    // animations to end and then deals a new game.
    if (gameNewGame) {
      return;
    }
    if (gameWaitingForNoAnimation) {
      gameWaitingForNoAnimation = theCards.cardsIsCardAnimating((byte) 127);
      if (!gameWaitingForNoAnimation) {
        gameInitGame();
      }
      return;
    }
    gameClickDidAction = false;
    gameDoingAutoMove = true;
    // Slot 0 stays 127, so stepping back past the top card ends the try loop.
    gameAutoMoveArray[0] = 127;
    // While picking a rank, a click on foundation 0's card is tried first.
    if (gamePickingRank != 0 && theGame.founGen_isBaseFoundation) {
      byte topAce = gameGetTopAce((byte) 0);
      if (topAce != 127) {
        gameClick(-1, -1, topAce);
      }
    }
    if (!gameClickDidAction && theGame.tabGen_isTableau) {
      for (int pile = 0; pile < theGame.tabGen_numPiles; pile++) {
        byte card = gameGetTopColumn((byte) pile);
        gameAutoMoveArray[1] = card;
        // gameAutoMoveArray[1] holds the top card and later slots lower cards, so --count moves
        // back up toward the top.
        int count = 1;
        //Collect the pile down to its last card, then try the cards from the bottom up
        while (card != 127) {
          byte below = gameGetCardBelow(card);
          if (below == 127) {
            break;
          }
          gameAutoMoveArray[++count] = below;
          card = below;
        }
        while (!gameClickDidAction && card != 127) {
          gameClick(-1, -1, card);
          if (!gameClickDidAction) {
            card = gameAutoMoveArray[--count];
          }
        }
      }
    }
    if (!gameClickDidAction && theGame.resGen_isReserve) {
      for (int pile = 0; pile < theGame.resGen_numPiles; pile++) {
        byte card = gameGetTopReserve((byte) pile);
        gameAutoMoveArray[1] = card;
        int count = 1;
        while (card != 127) {
          byte below = gameGetCardBelow(card);
          if (below == 127) {
            break;
          }
          gameAutoMoveArray[++count] = below;
          card = below;
        }
        while (!gameClickDidAction && card != 127) {
          gameClick(-1, -1, card);
          if (!gameClickDidAction) {
            card = gameAutoMoveArray[--count];
          }
        }
      }
    }
    // After tableau and reserves, the waste top and then the stock top are tried as clicks.
    if (!gameClickDidAction && theGame.wastGen_isWaste) {
      byte topWaste = gameGetTopWaste();
      if (topWaste != 127) {
        gameClick(-1, -1, topWaste);
      }
    }
    if (!gameClickDidAction && theGame.stocGen_isStock) {
      byte topStock = gameGetTopStock();
      if (topStock != 127) {
        gameClick(-1, -1, topStock);
      }
    }
    // A click on the stock follows, and finally a button redeal when redeals remain and deals are
    // not fixed at zero.
    if (!gameClickDidAction && theGame.stocGen_isStock) {
      gameClick(-9999, -9999, (byte) 0);
    }
    if (!gameClickDidAction && theGame.genRed_isButton && gameNumRedeals >= 0
        && (!theGame.genRed_isNumDeals || theGame.genRed_numDeals != 0)) {
      gameRedeal();
      gameClickDidAction = true;
    }
    gameDoingAutoMove = false;
    // A win or a step with no action stops auto-play; a redeal with no non-stock move since the
    // previous redeal stops it too, ending endless cycling through the stock.
    if (gameIsGameWon()) {
      gameWaitingForNoAnimation = true;
    } else if (!gameClickDidAction) {
      gameWaitingForNoAnimation = true;
    } else {
      byte actionInfo = gameClickActionInfo;
      if (actionInfo < 2) {
        gameClickedNonStock = true;
      } else if (actionInfo == 3) {
        if (gameClickedNonStock) {
          gameClickedNonStock = false;
        } else {
          gameWaitingForNoAnimation = true;
        }
      }
    }
  }

  //Moves a place to a snapped grid position and shifts its cards along
  private void gameSetPlacePos(byte place, int x, int y, int posMode) {
    if (place == 127) {
      return;
    }
    int []pos = new int[2];
    // Edit mode: x and y are clamped to the board less 72 across and 100 down, computed from the
    // background size in grid units.
    pos[0] = gameSizeBack[0];
    pos[1] = gameSizeBack[1];
    theCards.cardsRealToGridPosition(pos);
    //Keep the whole place on the board
    if (x < 0) {
      x = 0;
    } else if (x > pos[0] - 72) {
      x = pos[0] - 72;
    }
    if (y < 0) {
      y = 0;
    } else if (y > pos[1] - 100) {
      y = pos[1] - 100;
    }
    // Snaps to multiples of 6 across and 5 down, rounding halves away from zero: x 14 gives 12, x
    // 15 gives 18.
    int moveX = (x < 0 ? (x - 3) / 6 : (x + 3) / 6) * 6;
    int moveY = (y < 0 ? (y - 2) / 5 : (y + 2) / 5) * 5;
    gameEditLastPlaceX = moveX;
    gameEditLastPlaceY = moveY;
    // The layout entry moves by the snapped delta and the card manager is updated; place 126 is
    // the redeal button.
    if (place == 126) {
      moveX -= theGame.genRed_pile.lays[gameLayNum].x;
      moveY -= theGame.genRed_pile.lays[gameLayNum].y;
      theGame.genRed_pile.lays[gameLayNum].x += moveX;
      theGame.genRed_pile.lays[gameLayNum].y += moveY;
      theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y);
    } else if (place >= 0 && place <= 59) {
      moveX -= theGame.tabGen_piles[place].lays[gameLayNum].x;
      moveY -= theGame.tabGen_piles[place].lays[gameLayNum].y;
      theGame.tabGen_piles[place].lays[gameLayNum].x += moveX;
      theGame.tabGen_piles[place].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.tabGen_piles[place].lays[gameLayNum].x,
          theGame.tabGen_piles[place].lays[gameLayNum].y, posMode, place);
    } else if (place >= 60 && place <= 69) {
      int pile = place - 60;
      moveX -= theGame.founGen_pilesBase[pile].lays[gameLayNum].x;
      moveY -= theGame.founGen_pilesBase[pile].lays[gameLayNum].y;
      theGame.founGen_pilesBase[pile].lays[gameLayNum].x += moveX;
      theGame.founGen_pilesBase[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.founGen_pilesBase[pile].lays[gameLayNum].x,
          theGame.founGen_pilesBase[pile].lays[gameLayNum].y, posMode, place);
    } else if (place >= 70 && place <= 79) {
      int pile = place - 70;
      moveX -= theGame.founGen_pilesABase[pile].lays[gameLayNum].x;
      moveY -= theGame.founGen_pilesABase[pile].lays[gameLayNum].y;
      theGame.founGen_pilesABase[pile].lays[gameLayNum].x += moveX;
      theGame.founGen_pilesABase[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.founGen_pilesABase[pile].lays[gameLayNum].x,
          theGame.founGen_pilesABase[pile].lays[gameLayNum].y, posMode, place);
    } else if (place >= 80 && place <= 99) {
      int pile = place - 80;
      moveX -= theGame.resGen_piles[pile].lays[gameLayNum].x;
      moveY -= theGame.resGen_piles[pile].lays[gameLayNum].y;
      theGame.resGen_piles[pile].lays[gameLayNum].x += moveX;
      theGame.resGen_piles[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.resGen_piles[pile].lays[gameLayNum].x,
          theGame.resGen_piles[pile].lays[gameLayNum].y, posMode, place);
    } else if (place == 100) {
      moveX -= theGame.stocGen_pile.lays[gameLayNum].x;
      moveY -= theGame.stocGen_pile.lays[gameLayNum].y;
      theGame.stocGen_pile.lays[gameLayNum].x += moveX;
      theGame.stocGen_pile.lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.stocGen_pile.lays[gameLayNum].x,
          theGame.stocGen_pile.lays[gameLayNum].y, posMode, place);
    } else if (place == 101) {
      moveX -= theGame.wastGen_pile.lays[gameLayNum].x;
      moveY -= theGame.wastGen_pile.lays[gameLayNum].y;
      theGame.wastGen_pile.lays[gameLayNum].x += moveX;
      theGame.wastGen_pile.lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.wastGen_pile.lays[gameLayNum].x,
          theGame.wastGen_pile.lays[gameLayNum].y, posMode, place);
    }
    // Cards at the place shift by the same delta, then all piles are re-spaced.
    for (byte card = 0; card < gameNumCards; card++) {
      if (theCards.cardsGetCardPlace(card) == place) {
        theCards.cardsGetCardPosition(pos, card, 0);
        pos[0] += moveX;
        pos[1] += moveY;
        theCards.cardsSetCardPosition(0, pos[0], pos[1], card, 1);
      }
    }
    gameAdjustSpacing();
  }

  /**
   * Releases the arrays and the references to the card manager and the definition; every method
   * that uses them fails afterwards.
   */
  public void dispose() {
    if (gamePlayTo != null) {
      gamePlayTo = null;
    }
    if (gameCardArrayA != null) {
      gameCardArrayA = null;
    }
    if (gameCardArrayB != null) {
      gameCardArrayB = null;
    }
    if (gameCardArrayC != null) {
      gameCardArrayC = null;
    }
    if (gameCardArray2 != null) {
      gameCardArray2 = null;
    }
    if (gameDiscardArray != null) {
      gameDiscardArray = null;
    }
    if (gameAutoMoveArray != null) {
      gameAutoMoveArray = null;
    }
    if (gameSizeBack != null) {
      gameSizeBack = null;
    }
    if (gameSizeCard != null) {
      gameSizeCard = null;
    }
    if (gameSizeMarg != null) {
      gameSizeMarg = null;
    }
    if (gameTemPosX != null) {
      gameTemPosX = null;
    }
    if (gameTemPosY != null) {
      gameTemPosY = null;
    }
    if (gameGraceXY != null) {
      gameGraceXY = null;
    }
    theCards = null;
    theGame = null;
  }

  /**
   * True while foundation mode 3 waits for the first foundation card to set the base rank.
   */
  public boolean genericHiliteMoves() {
    gameDef game = theGame;
    return game != null && game.genMisc_foundation == 3 && gameBase == 127;
  }

  /**
   * Edit mode draws the held place number; otherwise the choose-rank prompt is drawn while picking
   * or while foundation mode 3 has no base rank.
   */
  public void generic2DDraw(boolean hatch) {
    if (gameEditMode) {
      byte placeIndex = gameEditPlaceIndex;
      if (placeIndex != 127) {
        String s = Integer.toString(placeIndex);
        theCards.cardsDrawString(s, 0, 0, 1, 2, hatch);
        return;
      }
    }
    if (gamePickingRank == 0) {
      gameDef game = theGame;
      if (game == null || game.genMisc_foundation != 3 || gameBase != 127) {
        return;
      }
    }
    String string = appStrings.getString(appStrings.APP_STR_GEN_CHOOSE_RANK);
    theCards.cardsDrawString(string, 0, 0, 1, 1, hatch);
  }

  /**
   * Called when a move animation ends: puts movedCards at gameLegalLocation, handles side effects
   * (waste refill, first base rank, grace moves, mode-1 swap, spread direction, add-ranks
   * discards, reserve mode 6 flip) and records the move. The source place and position are read
   * before the cards change place, or taken from the grace values saved by gameBuildCardArray.
   */
  public void genericAnimEndProc(byte []movedCards, int animEndTime) {
    if (movedCards == null || movedCards[0] == 127) {
      return;
    }
    byte firstCard = movedCards[0];
    int []pos = new int[2];
    byte deckIndex;
    byte fromLocation;
    int fromX;
    int fromY;
    if (gameUsingAnyMove) {
      deckIndex = (byte) gameGraceIndex;
      fromLocation = gameGraceLocation;
      fromX = gameGraceXY[0];
      fromY = gameGraceXY[1];
    } else {
      deckIndex = theCards.cardsCardToDeckIndex(firstCard);
      fromLocation = gameGetCardLocation(firstCard);
      theCards.cardsGetCardPosition(pos, firstCard, 0);
      fromX = pos[0];
      fromY = pos[1];
    }
    for (byte k = 0; movedCards[k] != 127; k++) {
      theCards.cardsSetCardPlace(gameLegalLocation, movedCards[k]);
    }
    byte toLocation = gameGetCardLocation(firstCard);
    // Waste mode 2: a waste card played to any foundation gets replaced from the stock on the next
    // auto pass.
    if (theGame.genMisc_waste == 2 && fromLocation == 101 && toLocation >= 60
        && toLocation <= 79) {
      gameDealCardToWaste = true;
    }
    theCards.cardsGetCardPosition(pos, firstCard, 0);
    int toX = pos[0];
    int toY = pos[1];
    //The first card played to a foundation sets the base rank
    if (gameBase == 127 && toLocation >= 60 && toLocation <= 69) {
      gameBase = theCards.cardsIndexToRank(firstCard);
      gameAntiBase = (byte) (gameBase - 1);
      if (gameAntiBase == 0) {
        gameAntiBase = 13;
      }
      gameNotifyBaseRank();
      gameNeedToAutoMove = true;
    }
    // A grace move that ends where it began returns the top deck card to the saved slot; a real
    // grace move uses up the any-card allowance.
    if (gameUsingAnyMove) {
      if (toLocation == fromLocation && toX == fromX && toY == fromY) {
        theCards.cardsMoveCardInDeck((byte) (gameNumCards - 1), deckIndex);
      } else {
        gameAnyMove = false;
      }
    }
    // Tableau mode 1: when a lone anti-base card went back onto the spot of the card below it,
    // that card takes the anti-base card's old position and moves to the top of the deck, swapping
    // the two.
    if (theGame.genMisc_tableau == 1 && movedCards[1] == 127 && toLocation == fromLocation
        && theCards.cardsIndexToRank(firstCard) == gameAntiBase) {
      byte below = gameGetCardBelow(firstCard);
      if (below != 127) {
        theCards.cardsGetCardPosition(pos, below, 0);
        if (toX == pos[0] && toY == pos[1]) {
          theCards.cardsSetCardPosition(0, fromX, fromY, below, 0);
          byte belowDeckIndex = theCards.cardsCardToDeckIndex(below);
          theCards.cardsMoveCardInDeck(belowDeckIndex, gameNumCards);
        }
      }
    }
    // Build directions of the source and target piles; foundations and the stock count as 0, so
    // runs landing there are not re-laid.
    byte fromBuildDir = fromLocation >= 0 && fromLocation <= 59
        ? theGame.tabGen_piles[fromLocation].lays[gameLayNum].buildDir
        : fromLocation >= 80 && fromLocation <= 99
        ? theGame.resGen_piles[fromLocation - 80].lays[gameLayNum].buildDir
        : fromLocation == 101
        ? theGame.wastGen_pile.lays[gameLayNum].buildDir : (byte) 0;
    int spread = 36;
    byte toBuildDir;
    if (toLocation >= 0 && toLocation <= 59) {
      toBuildDir = theGame.tabGen_piles[toLocation].lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    } else if (toLocation >= 80 && toLocation <= 99) {
      toBuildDir = theGame.resGen_piles[toLocation - 80].lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    } else if (toLocation != 101) {
      toBuildDir = 0;
      spread = 0;
    } else {
      toBuildDir = theGame.wastGen_pile.lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    }
    gameChangeSpreadDir(movedCards, fromBuildDir, toBuildDir, (byte) spread);
    //0 = nothing to discard, 1 = discard the pair, 2 = discard the single card
    int discardType;
    if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
      // Any move between places discards a pair, the card and the one it landed on; a card left in
      // place discards alone when its rank equals the sum.
      if (toLocation != fromLocation) {
        discardType = 1;
      } else if (theGame.tabBild_addRanks != 2 && theGame.tabBild_rankSum <= 13
          && theCards.cardsIndexToRank(firstCard) == theGame.tabBild_rankSum) {
        discardType = 2;
      } else {
        discardType = 0;
      }
    } else {
      discardType = 0;
    }
    if (discardType != 0) {
      // A previous discard still waiting is forced through first.
      if (gameNeedsDiscard) {
        gameNeedsDiscard = true;
        gameForceDiscard = true;
        gameIdleDiscard();
      }
      if (discardType == 2) {
        gameDiscardArray[0] = firstCard;
        gameDiscardArray[1] = 127;
      } else {
        gameDiscardArray[0] = gameGetCardBelow(firstCard);
        gameDiscardArray[1] = firstCard;
        gameDiscardArray[2] = 127;
      }
      gameNeedsDiscard = true;
      return;
    }
    // Reserve mode 6: once a stock card is played and the stock is empty, all reserve cards turn
    // face up.
    if (theGame.genMisc_reserve == 6 && fromLocation == 100 && gameGetTopStock() == 127) {
      for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
        for (byte card = gameGetTopReserve(pile); card != 127; card = gameGetCardBelow(card)) {
          theCards.cardsSetCardFaceDir(true, card, 2);
        }
      }
    }
    // Add-ranks discards returned above; gameCardMovedProcDiscard records those moves later
    // instead.
    gameSortDeck();
    gameAdjustSpacing();
    gameMakeUndo(false);
    gameNeedToAutoMove = true;
    // Auto moves wait 15 ticks past this animation's end.
    gameAutoWaitCount = animEndTime + 15;
  }

  /**
   * A yes to the redeal query ends the game as lost and uses up one more counted redeal, then
   * resends the stock type.
   */
  public void genericAlertProc(boolean yes) {
    if (yes) {
      gameGameLost = true;
      if (theGame.genRed_isNumDeals) {
        if (gameNumRedeals >= 0) {
          gameNumRedeals = gameNumRedeals - 1;
        }
      }
      gameNotifyNumRedeals();
    }
  }

  /**
   * Applies option choices to a definition; a negative index leaves that option alone.
   * wasteNumIndex k deals k + 1 cards to the waste; numDeals 4 means uncounted redeals;
   * suitSeqIndex 0 picks alternating colours (type 4), others the same suit (type 1).
   */
  public void genericApplyRules(gameDef def, int wasteNumIndex, int genRed_numDeals, int suitSeqIndex) {
    if (wasteNumIndex >= 0) {
      def.stocFrom_wasteNum = (byte) (wasteNumIndex + 1);
    }
    if (genRed_numDeals >= 0) {
      def.genRed_numDeals = genRed_numDeals;
      def.genRed_isNumDeals = genRed_numDeals != 4;
    }
    if (suitSeqIndex >= 0) {
      if (suitSeqIndex == 0) {
        def.tabBild_suitSeqType = 4;
      } else {
        def.tabBild_suitSeqType = 1;
      }
    }
    // After initialisation the running redeal counters and the card manager's stock type and
    // builds follow the new values at once.
    if (!gameInitted) {
      return;
    }
    if (genRed_numDeals >= 0) {
      gameIsNumDeals = def.genRed_isNumDeals;
      gameNumDeals = (byte) def.genRed_numDeals;
      if (def.genRed_isNumDeals) {
        gameNumRedeals = (byte) def.genRed_numDeals;
      } else {
        gameNumRedeals = -1;
      }
      gameNotifyNumRedeals();
    }
    if (suitSeqIndex >= 0) {
      gameSeqType = def.tabBild_suitSeqType;
      gameNotifyPlaceBuilds();
    }
  }

	/**
	 * Entry point for engine calls: stores the definition, layout and tick, refreshes board, card
	 * and margin sizes, then dispatches on Proc.action: 1 init, 3 options, 4 idle, 5 can-move, 6
	 * legalize, 7 drag hover, 8 click, 9 undo state, 10 and 11 preferences, 14 info. After action
	 * 1 it tells Proc which options apply, and it deals last, after gameAdjustGameDef has run.
	 */
	public void genericMain(gameDef Game, gameProc Proc, int curTicks) {
		// RULE: "init game" is called after "adjust game def"

		if(!gameInitted) {
			// One-time defaults on the first call; options arrive later through action 3.
			theGame = null;
			gameEasy = false;
			gameAutoPlay = true;
			gameAutoFlip = false;
			gameCanPlayFromFoun = false;
			gamePickingRank = 0;
			gamePickRankNum = 4;
			gameNewGame = false;
			gameWaitingForNoAnimation = false;

			gameInitted = true;
			}
		theGame = Game;
		if(theGame == null)
			return;
		gameLayNum = theGame.genGen_layout;
		gameCurTicks = curTicks;

		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		boolean initGameReally = false;
		switch(Proc.action) {
			case 3: // user options changed
				gameEasy = Proc.easy;
				gameAutoPlay = Proc.autoPlay;
				gameCanPlayFromFoun = Proc.playFromFoun;
				gameAutoFlip = Proc.autoFlip;
				if(!gameEditMode)
					gameNeedToAutoMove = true;
				// The play-from-foundation option is withdrawn when the tableau has no build
				// order, when it moves neither single cards nor sequences nor any card, and in
				// tableau mode 9.
				if(gameCanPlayFromFoun && theGame.tabGen_isTableau &&
						(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) &&
						!theGame.tabBild_isRankSeq &&
						!theGame.tabBild_isSuitSeq)
					gameCanPlayFromFoun = false;
				if(gameCanPlayFromFoun && theGame.tabGen_isTableau && !theGame.tabFrom_sequence &&
						!theGame.tabFrom_topCard && !theGame.tabFrom_anyCard)
					gameCanPlayFromFoun = false;
				if(theGame.genMisc_tableau == 9)
					gameCanPlayFromFoun = false;
				break;
			case 4: // idle
				// A resized background re-spaces the piles, except for the first size seen.
				if(gameSizeBack[0] != gamePrevBackX || gameSizeBack[1] != gamePrevBackY) {
					if(gamePrevBackX != 0 && gamePrevBackY != 0)
						gameAdjustSpacing();
					gamePrevBackX = gameSizeBack[0];
					gamePrevBackY = gameSizeBack[1];
					}
				// Only one application build checks for rule changes on every idle call.
				if(appDef.app == 1)
					gameIdleRuleChange(false);
				gameIdleDiscard();
				if(gameNeedToAutoMove && !theCards.cardsIsDoingDeal()) { // prevent auto move from occurring during a deal
					gameNeedToAutoMove = false;
					if(!gameEditMode)
						gameDoAutoMoves(curTicks);
					}
				// The redeal button is drawn while redeals remain or are uncounted.
				if(theGame.genRed_isButton) {
					if(!theGame.genRed_isNumDeals || gameNumRedeals >= 0)
						theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x,
								theGame.genRed_pile.lays[gameLayNum].y);
					}
				// Scores reach Proc only outside edit mode; in edit mode they are zeroed, though
				// gameIsGameWon still runs.
				if(gameDealt && !gameEditMode) {
					// Check if game is won and report the game state
					boolean gameWon = gameIsGameWon();
					Proc.gameWon = gameWon;
					Proc.gameLost = gameGameLost;
					Proc.curScore = gameCurScore;
					Proc.maxScore = gameMaxScore;
					Proc.numMovesAdjust = gameNumMovesAdjust;
					}
				else
					if(gameDealt) {
						gameIsGameWon();
						Proc.gameWon = false;
						Proc.gameLost = false;
						Proc.curScore = 0;
						Proc.maxScore = gameMaxScore;
						Proc.numMovesAdjust = 0;
						}
				// Edit drag: the held place follows the mouse by the distance moved since the
				// click.
				if(gameEditMode && gameEditPlaceIndex != 127) {
					int[] movePos = new int[] {
						Proc.mouseX - gameEditClickX + gameEditPlaceX,
						Proc.mouseY - gameEditClickY + gameEditPlaceY,
						};
					theCards.cardsRealToGridPosition(movePos);
					gameSetPlacePos(gameEditPlaceIndex, movePos[0], movePos[1], gameEditPlaceZ);
					}
					break;
			case 1: // init game
				initGameReally = true;
				Proc.canEditGame = false;
				gamePickingRank = 0;
				gameAdjustGameDef();
				break;
			case 14: // get info
				if(!Proc.doingSetData) {
					switch(Proc.whatData) {
						case 2: // number of cards
							Proc.whatValue = theGame.genGen_numDecks * 52;
							break;
						case 1: // build direction of the card's pile
							byte pileIndex = 127;
							// Info 1 answers with the build direction of the pile holding card
							// userData, or 0 for foundations, the stock and unknown cards.
							if(Proc.userData != 127 && Proc.userData < gameNumCards)
								pileIndex = gameGetCardLocation((byte) Proc.userData);
							if(pileIndex >= 0 && pileIndex <= 59)
								Proc.whatValue = theGame.tabGen_piles[pileIndex].lays[gameLayNum].buildDir;
							else if(pileIndex >= 80 && pileIndex <= 99)
								Proc.whatValue = theGame.resGen_piles[pileIndex - 80].lays[gameLayNum].buildDir;
							else if(pileIndex == 101)
								Proc.whatValue = theGame.wastGen_pile.lays[gameLayNum].buildDir;
							else
								Proc.whatValue = 0;
							break;
						}
					}
				break;
			case 5: // card can move
				// The result flags are copied to the external pair for a later act-9 legalize and
				// the internal ones restored, so this query leaves no trace on an ongoing drag.
				boolean xcantDrop = gameCantDrop;
				boolean xnotToEmptyTableau = gameNotToEmptyTableau;
				if(!gameEditMode)
					Proc.result = gameCardCanMove(Proc.cardIndex, Proc.cardArray, Proc.noDrop);
				gameCantDropExternal = gameCantDrop;
				gameNotToEmptyExternal = gameNotToEmptyTableau;
				gameCantDrop = xcantDrop;
				gameNotToEmptyTableau = xnotToEmptyTableau;
				break;
			case 6: // legalize move
				if(!gameEditMode)
					Proc.resultByte = gameLegalizeMove(Proc.cardArray, Proc.moveXY, Proc.count, Proc.bestPos);
				break;
			case 7: // animation idle
				if(!gameEditMode)
					Proc.result = gameAnimIdle(Proc.cardArray, Proc.xy);
				break;
			case 8: // clicked
				if(Proc.clickUp && gameEditMode)
					gameEditPlaceIndex = 127;
				if(!Proc.clickUp) { // don't do anything on mouse up
					// The click point −8888, −8888 asks for one auto-play step instead of a click.
					if(Proc.x == -8888 && Proc.y == -8888) // Auto Play Cards
						genericDoAutoMove();
					else
						gameClick(Proc.x, Proc.y, Proc.modifier);
					}
				// send any queued text to ui to display as alert
				Proc.text = gameAlertText;
				Proc.queryUser = gameAlertIsQuery;
				gameAlertText = null;
				gameAlertIsQuery = false;
				break;
			case 9: // game data notification
				// Restores the state packed by gameMakeUndo: a stored base of 0 means unset (127)
				// and redeals are stored plus one.
				gameBase = (byte)(Proc.userData1 & 0x0f);
				gameNumRedeals = ((Proc.userData1 & 0x70) >> 4) - 1;
				gameAnyMove = ((Proc.userData1 & 0x80) >> 7) != 0;

				gamePickingRank = (byte)((Proc.userData1 & 0x0300) >> 8);
				gameNumMovesAdjust = ((Proc.userData1 & 0x3fc00) >> 10) - 128;

				if(gameBase == 0)
					gameBase = 127;
				if(!gameEditMode)
					gameNeedToAutoMove = true;
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;
			case 10: // write preferences
				// Write and read must keep this field order.
				Proc.prefs.writeInt32(null, gameNumMovesAdjust);
				Proc.prefs.writeByte(null, gameBase);
				Proc.prefs.writeByte(null, gameAntiBase);
				Proc.prefs.writeByte(null, (byte) gameNumRedeals);
				Proc.prefs.writeByte(null, gamePickingRank);
				Proc.prefs.writeBoolean(null, gameAnyMove);
				break;
			case 11: // read preferences
				gameNumMovesAdjust = Proc.prefs.readInt32(null, gameNumMovesAdjust);
				gameBase = Proc.prefs.readByte(null, gameBase);
				gameAntiBase = Proc.prefs.readByte(null, gameAntiBase);
				if((gameNumRedeals = Proc.prefs.readByte(null, (byte)gameNumRedeals)) == 0xff)
					gameNumRedeals = -1;
				gamePickingRank = Proc.prefs.readByte(null, gamePickingRank);
				gameAnyMove = Proc.prefs.readBoolean(null, gameAnyMove);
				gameAdjustSpacing();
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;
			}
		if(Proc.action == 1) {
			// baseRestricted stays true only when every tableau pile has build direction 0.
			boolean baseRestricted = true;
			for(int t = 0; t < theGame.tabGen_numPiles; t++) {
				if(theGame.tabGen_piles[t].lays[gameLayNum].buildDir != 0)
					baseRestricted = false;
				}
			Proc.usesAutoFlip = true;
			// Play from foundation is offered when a foundation card could go back by some
			// tableau, reserve or waste route, and withdrawn below when the tableau lacks build
			// order or movable cards.
			if(theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo) {
				if(theGame.tabGen_isTableau &&
						((theGame.tabTo_canPlayTo && theGame.tabTo_tableau) ||
						 (theGame.tabTo_canPlayToMT && theGame.tabTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.resGen_isReserve &&
						((theGame.resTo_canPlayTo && theGame.resTo_tableau) ||
						 (theGame.resTo_canPlayToMT && theGame.resTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.wastGen_isWaste &&
						((theGame.wastTo_canPlayTo && theGame.wastTo_tableau) ||
						 (theGame.wastTo_canPlayToMT && theGame.wastTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.tabGen_isTableau && theGame.founTo_tableau &&
						(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)) {
					Proc.usesPlayFromFoun = false;
					if(theGame.tabTo_canPlayTo) {
						if(theGame.resGen_isReserve && theGame.tabTo_reserve)
							Proc.usesPlayFromFoun = true;
						else if(theGame.wastGen_isWaste && theGame.tabTo_waste)
							Proc.usesPlayFromFoun = true;
						}
					if(theGame.tabTo_canPlayToMT) {
						if(theGame.resGen_isReserve && theGame.tabTo_reserveMT)
							Proc.usesPlayFromFoun = true;
						else if(theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
							Proc.usesPlayFromFoun = true;
						}
					}
				else
					Proc.usesPlayFromFoun = false;
				}
			else
				Proc.usesPlayFromFoun = false;

			if(Proc.usesPlayFromFoun && theGame.tabGen_isTableau &&
					(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) &&
					!theGame.tabBild_isRankSeq &&
					!theGame.tabBild_isSuitSeq)
				Proc.usesPlayFromFoun = false;
			if(Proc.usesPlayFromFoun && theGame.tabGen_isTableau && !theGame.tabFrom_sequence &&
					!theGame.tabFrom_topCard && !theGame.tabFrom_anyCard)
				Proc.usesPlayFromFoun = false;

			// Easy mode is offered by the first matching rule: a waste that builds without
			// wrapping in games without base foundations, or tableau sequence rules that easy mode
			// relaxes; reserve mode 2 and unrestricted sequences never offer it.
			if(theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && !theGame.wastBild_baseWrap &&
					!theGame.founGen_isBaseFoundation)
				Proc.usesEasy = true;
			else if(theGame.resGen_isReserve && theGame.genMisc_reserve == 2)
				Proc.usesEasy = false;
			else if(theGame.tabFrom_sequence &&
					!theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit)
				Proc.usesEasy = false;
			else if(!theGame.tabFrom_sequence &&
					theGame.tabTo_canPlayTo &&
					theGame.tabTo_tableau &&
					!baseRestricted &&
					!(theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0))
				Proc.usesEasy = true;
			else if(!theGame.tabBild_isSuitSeq &&
					theGame.tabFrom_seqSuit &&
					theGame.tabFrom_sequence)
				Proc.usesEasy = true;
			else if(theGame.tabFrom_seqSuitType == 1 &&
					theGame.tabBild_suitSeqType == 3)
				Proc.usesEasy = true;
			else
				Proc.usesEasy = false;

			// Auto-play is offered only with foundations that are not full-sequence.
			if(theGame.founTo_fullSequence)
				Proc.usesAutoPlay = false;
			else if(theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)
				Proc.usesAutoPlay = true;
			else
				Proc.usesAutoPlay = false;
			}
		if(initGameReally)
			gameInitGame();
		}

	// rank relative to the base rank, wrapped into 1..13
	private byte gameAdjustRank(byte rank, byte baseRank) {
		// The end marker passes through unchanged; an unset base counts as −1.
		if(rank == 127)
			return 127;
		if(baseRank == 127)
			baseRank = -1;
		// Example: base 11 and rank 3 give 3 − 10 = −7, plus 13 is 6; the base rank itself always
		// maps to 1.
		int adjRank = rank - (baseRank - 1);
		if(adjRank < 1)
			adjRank += 13;
		return (byte) adjRank;
		}

}
