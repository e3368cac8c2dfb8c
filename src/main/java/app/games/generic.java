package app.games;
import app.engine.cards;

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
    
    private boolean gameCantDrop = false;
    private boolean gameCantDropExternal = false;
    private boolean gameNotToEmptyTableau = false;
    private boolean gameNotToEmptyExternal = false;
    private boolean gameUsingAnyMove = false;
    private byte gameAntiBase = 0;
    private byte gameBase = 0;
    private boolean gameFoundationOnly = false;
    private boolean gameEasy = false;
    private boolean gameDealCardToWaste = false;
    private boolean gameAutoFlip = false;
    private boolean gameClickedNonStock = false;
    private boolean gameClickDidAction = false;
    public boolean gameEditMode = false;
    private boolean gameAutoPlay = false;
	private byte gameNumCards = 0;
	private gameDef theGame = null;
	private int gameLayNum = 0;
	private String gameAlertText = null;
	private boolean gameAlertIsQuery = false;
	private boolean gameStockPlayed = false;
	/**
	 * Starts as 0x7f, the same no-card marker the card lookups return.
	 */
	private byte gameEditPlaceIndex = (byte)0x7f;
	private int gameMaxScore = 0;
    private int gameCurScore = 0;
    private int gameCurTicks = 0;
    private int gameNumRedeals = 0;
    private int gameNumMovesAdjust = 0;
    private boolean gameAnyMove = false;
    private boolean gameGameLost = false;
    private boolean gameWaitingForNoAnimation = false;
    private boolean gameInitted = false;
    private boolean gameDealt = false;
    private boolean gameNewGame = false;
    private byte gamePickingRank = 0;
	private byte[] gameCardArrayA = new byte[108];
	private byte[] gameCardArrayB = new byte[108];
	private byte[] gameCardArrayC = new byte[108];
	private byte[] gameCardArray2 = new byte[2];

	private byte[] gameDiscardArray = new byte[3];
	private byte[] gameAutoMoveArray = new byte[108];
	private int[] gameSizeBack = new int[2];  // back size
	private int[] gameSizeCard = new int[2];  // card size
	private int[] gameSizeMarg = new int[2];  // margin size
	private int[] gameTemPosX = new int[104];
	private int[] gameTemPosY = new int[104];
	private boolean gameDoingAutoMove = false;
	private boolean gameNeedsDiscard = false;
	private boolean gameForceDiscard = false;
	private boolean gameEqualSpacing = false;
	private byte gameClickActionInfo = 0x00;
	private int[] gameGraceXY = new int[2];
	private int gameAutoWaitCount = 0;
	private int gamePrevBackX = 0;
	private int gamePrevBackY = 0;
    private int gameEditClickX = 0;
    private int gameEditClickY = 0;
    public int gameEditLastPlaceX = 0;
    public int gameEditLastPlaceY = 0;
    private int gameEditPlaceX = 0;
    private int gameEditPlaceY = 0;
    private int gameEditPlaceZ = 0;
    private byte gamePickRankNum = 0;
    private boolean gameCanPlayFromFoun = false;
    private boolean gameNeedToAutoMove = false;
	private byte gameSeqType = (byte)0x63;
    private boolean gameIsNumDeals = false;
    private byte gameNumDeals = (byte)0x63;
    private boolean gameDealsFirstTime = true;

    private byte gameGraceLocation = 0;
    private int gameGraceIndex = 0;
    private byte gameLegalLocation = 0;
    private int gameLegalIndex = 0;
    private byte gameLegalLocationInternal2 = 0;
    private int gameLegalIndexInternal = 0;

    private cards theCards;
    
    private boolean gamePlayTo[][];

    /**
     * gamePlayTo is a 7 by 7 grid of flags, all false until set.
     */
    public generic(cards inGame) {
        theCards = inGame;
        gamePlayTo = new boolean[7][];
        for (int i = 0; i < 7; i++) {
            gamePlayTo[i] = new boolean[7];
        }
    }

    /**
     * Tableau to foundation is allowed directly. When gameCanPlayFromFoun is set, it is also
     * allowed whenever tableau to tableau is. The reserve and waste helpers follow the same
     * pattern, and the MT forms use the MT flags.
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
     * Holds only with gameCanPlayFromFoun and tabTo_canPlayTo, and only when a reserve or waste
     * exists that the tableau may play to.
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
     * Packs game-level state into one int and records it with cardsMakeUndo(temp, 0). When doBlank
     * is set, a (999, 999) item is recorded first.
     */
    private void gameMakeUndo(boolean doBlank){
        if (doBlank) {
            theCards.cardsMakeUndo(999, 999);
        }
        // make regular item
        int temp = 0;
        // Bit layout: bits 0-3 gameBase, bits 4-6 gameNumRedeals + 1, bit 7 gameAnyMove, bits 8-9
        // gamePickingRank, bits 10-17 gameNumMovesAdjust + 128. Example: base 1, no redeals, any
        // move set, picking 0, adjust 0 gives 1 + 16 + 128 + 131072 = 131217.
        int temp2 = 0;
        temp2 = gameBase;
        // A gameBase of 127 is stored as 0. Other values keep only their low four bits, so bases
        // above 15 do not survive.
        if (temp2 == 127) {
            temp2 = 0;
        } else {
            temp2 &= 15;
        }
        temp |= temp2;
        // Only three bits are kept, so redeal counts of 7 or more wrap. For example, 7 redeals
        // gives 8, which stores 0.
        temp2 = (byte)(gameNumRedeals + 1);
        temp2 <<= 4;
        temp2 &= 112;
        temp |= temp2;
        if (gameAnyMove) {
            temp |= (1 << 7);
        }
        // Two bits only, so picking ranks above 3 lose their high bits.
        temp2 = gamePickingRank;
        temp2 <<= 8;
        temp2 &= 768;
        temp |= temp2;
        // Offset by 128 so adjustments from -128 to 127 fit in eight unsigned bits. The mask
        // 261120 is 0xFF shifted left by 10.
        temp2 = gameNumMovesAdjust + 128;
        temp2 <<= 10;
        temp2 &= 261120;
        temp |= temp2;
        theCards.cardsMakeUndo(temp, 0);
    }

    /**
     * True when twoRank is skipBy away from oneRank in an enabled direction. checkForSeq tests
     * twoRank = oneRank + skipBy and checkForBild tests twoRank = oneRank - skipBy. skipBy values
     * other than 2, 3 and 4 act as 1. Ranks wrap between 13 and 1: with skipBy 2, 12 is followed
     * by 1 and 13 by 2. With both checks off the result is false.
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
     * Any suitRules value other than 1 to 5 accepts every pair.
     */
    private boolean gameCompareSuit(byte oneSuit, byte twoSuit, byte suitRules){
        boolean retval = true;
        byte totalSuits = theGame.genGen_numSuits;
        // A suit count of 0 is treated as 4.
        if (totalSuits == 0){
            totalSuits = 4;
        }

        // Suits are reduced modulo the suit count first, so with 4 suits, suit 5 compares as suit
        // 1.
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
            // and 3.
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
            // The last suit rolls over to 0: with 4 suits, suit 3 must be followed by suit 0.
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
     * An out-of-range colNum leaves xy unchanged, so callers keep whatever they stored there.
     * Coordinates come from layout gameLayNum.
     */
    private void gameGetColumnPos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.tabGen_numPiles){
            xy[0] = theGame.tabGen_piles[colNum].lays[gameLayNum].x;
            xy[1] = theGame.tabGen_piles[colNum].lays[gameLayNum].y;
        }
    }

    private void gameGetAcePos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.founGen_numBasePiles){
            xy[0] = theGame.founGen_pilesBase[colNum].lays[gameLayNum].x;
            xy[1] = theGame.founGen_pilesBase[colNum].lays[gameLayNum].y;
        }
    }

    private void gameGetKingPos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.founGen_numABasePiles){
            xy[0] = theGame.founGen_pilesABase[colNum].lays[gameLayNum].x;
            xy[1] = theGame.founGen_pilesABase[colNum].lays[gameLayNum].y;
        }
    }

    private void gameGetReservePos(byte colNum, int [] xy){
        if (colNum >= 0 && colNum < theGame.resGen_numPiles){
            xy[0] = theGame.resGen_piles[colNum].lays[gameLayNum].x;
            xy[1] = theGame.resGen_piles[colNum].lays[gameLayNum].y;
        }
    }

    /**
     * No index check, since stock and waste are single piles.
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
     * 0x7f is the no-card marker throughout. It, and indices at or past gameNumCards, report
     * location 0x7f without calling cardsGetCardPlace.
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
     * A pile's top card is the one with the highest deck index at that location. Location codes
     * are: tableau colNum, base foundation colNum + 60, anti-base foundation colNum + 70, reserve
     * colNum + 80, stock 100, waste 101. Returns 0x7f for an empty pile or an out-of-range colNum.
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
        if (theCard != 0x7f){
            theCard = theCards.cardsDeckToCardIndex(theCard);
        }
        return theCard;
    }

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
     * Returns the next card above theCard in deck order within the same pile. Returns 0x7f when
     * there is none or when theCard is not in play.
     */
    private byte gameGetCardAbove(byte theCard){
        byte retval = 0x7f;
        byte theLoc = gameGetCardLocation(theCard);
        byte temp;
        if (theLoc != 0x7f){
            byte theDeck = theCards.cardsCardToDeckIndex(theCard);
            // The highest deck index has nothing above it.
            if (theDeck < (gameNumCards - 1)){
                temp = theCards.cardsDeckToCardIndex((byte)(theDeck + 1));
                // Fast path: the next deck index is usually in the same pile. Otherwise, scan for
                // the smallest higher deck index at this location.
                if (gameGetCardLocation(temp) == theLoc){
                    retval = temp;
                } else {
                    // gameNumCards + 5 is above every deck index, so it means "none found" during
                    // the minimum search. It is mapped to 0x7f afterwards.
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
     * Mirror of gameGetCardAbove: finds the largest lower deck index in the same pile. Returns
     * 0x7f for deck index 0, for no match, or for a card not in play.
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
     * Counts face-up cards from the top of tableau column colNum downward, while each card and the
     * one beneath it satisfy the build rules. A face-down card stops the count. Codes 0 to 59 are
     * tableau columns; codes from 60 up belong to other piles. Example: face-up 5, 6, 7 built down
     * onto a face-down card gives 3.
     */
    private int gameSequenceSize(byte colNum, byte theCard){
        byte selCard = theCard;
        int retval = 0;
        if (colNum >= 0 && colNum <= 59){
            if (theGame.tabGen_isTableau && (theGame.tabGen_numPiles != 0)){
                // When tabFrom_seqSuit is set, a non-zero tabFrom_seqSuitType replaces the build
                // suit rule.
                byte seqStyle = theGame.tabBild_suitSeqType;
                if (theGame.tabFrom_seqSuit && (theGame.tabFrom_seqSuitType != 0)){
                    seqStyle = theGame.tabFrom_seqSuitType;
                }

                byte suit1 = 0;
                byte rank1 = 0;
                byte suit2 = 0;
                byte rank2 = 0;
                // 0x7f means start at the column's top card and compare it with the card directly
                // beneath it.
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
                while(selCard != 0x7f) {
                    if (theCards.cardsGetCardFaceDir(selCard)) {
                        retval += 1;
                        if (theCard != 0x7f) {
                            suit2 = theCards.cardsIndexToSuit(theCard);
                            rank2 = theCards.cardsIndexToRank(theCard);
                            // rank1 is the upper card and rank2 the one beneath. With
                            // tabBild_buildDown, the lower card must be one rank higher, or two
                            // ranks higher with tabBild_stepsOfTwo.
                            if (gameCompareSuit(suit1, suit2, seqStyle) && gameCompareRank(rank1, rank2, ((byte)(theGame.tabBild_stepsOfTwo ? 0x02 : 0x01)), theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap)) {
                                suit1 = suit2;
                                rank1 = rank2;
                                selCard = theCard;
                            } else {
                                // Ends the walk, because gameGetCardBelow(0x7f) also returns 0x7f.
                                selCard = 0x7f;
                            }
                            theCard = gameGetCardBelow(selCard);
                        } else {
                            // Bottom of the column reached. The last card was already counted, and
                            // 0x7f ends the loop.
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
     * Pushes storedSpot past a card at (atX, atY) that lies on the theDir side of (checkX,
     * checkY), and only ever moves it further out. 0x01 and 0x02 set storedSpot[1] to 100 below or
     * above atY. 0x04 and 0x08 set storedSpot[0] to 72 right or left of atX. A card counts only
     * when it is within 72 horizontally (for vertical directions) or within 100 vertically (for
     * horizontal ones). Example: with dir 0x01, atY 200, checkY 300 and storedSpot[1] 250,
     * storedSpot[1] becomes 300.
     */
    private void gameCalcMaxSpot(byte theDir,int atX, int atY, int checkX,int checkY, int [] storedSpot){
        // Combined bits such as 0x03 pass this test but match neither exact direction, so nothing
        // changes. Values like 0x05 take only this vertical branch.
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

}
