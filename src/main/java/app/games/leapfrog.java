/*
 * Runs a solitaire game on a five-by-four grid of cells over the shared card engine. Twenty cards
 * are dealt from the stock. A top tableau card may jump over an occupied neighbouring cell onto a
 * card two cells away that shares its rank or suit, and the jumped pile then goes to the waste; a
 * face-up stock card may be played to an empty cell. leapfrogMain dispatches on the gameProc
 * action code, and leapfrogLegalizeMove leaves the destination and the jumped card in fields that
 * leapfrogAnimEndProc later applies, so those two must run in that order. The score counts cards
 * on the waste, and the game is won when all 52 are there.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class leapfrog {

    /**
     * Grid size: five columns and four rows of tableau cells. Each cell is 72 units wide and 100
     * high, which every coordinate conversion below uses.
     */
    private static final int LEAPFROG_NUM_X = 5;
    private static final int LEAPFROG_NUM_Y = 4;

    /**
     * Per-layout origins of the stock, waste and tableau, indexed by leapfrogLayout, so each array
     * needs one entry for every layout value that is used.
     */
    private static int[] LEAPFROG_STOCK_X = {3 * 132, 0, 3 * 72, 72};
    private static int[] LEAPFROG_STOCK_Y = {100, 2 * 100, 450, 0};

    private static int[] LEAPFROG_WASTE_X = {3 * 132, 0, 72, 3 * 72};
    private static int[] LEAPFROG_WASTE_Y = {2 * 100, 100, 450, 0};

    private static int[] LEAPFROG_TAB_X = {0, 108, 0, 0};
    private static int[] LEAPFROG_TAB_Y = {0, 0, 0, 150};

    /**
     * Static, so every instance shares it. It must stay in 0..3 because it indexes the four-entry
     * layout arrays.
     */
    private static int leapfrogLayout = 0;

    private cards theCards;

    private int gameMaxScore, gameCurScore;

    private boolean leapfrogGameLost;
    private boolean leapfrogAutoFlip;

    private String leapfrogAlertText;

    /**
     * Scratch card lists, each ending in 127. A holds the pile for a programmatic move, B the pile
     * handed to the engine on a user click, and C the piles sent to the waste.
     */
    private byte[] leapfrogCardArrayA = new byte[52];
    private byte[] leapfrogCardArrayB = new byte[52];
    private byte[] leapfrogCardArrayC = new byte[52];

    /**
     * Set by leapfrogLegalizeMove. The index is the chosen destination card, or 60 plus the slot
     * for an empty cell. The location is the engine place that leapfrogAnimEndProc later assigns
     * to the moved cards.
     */
    private byte leapfrogLegalIndex, leapfrogLegalLocation;
    /**
     * Destination index from the most recent hover test, which leapfrogLegalizeMoveInternal copies
     * out before it restores the two fields above.
     */
    private byte leapfrogLegalIndexInternal;
    /**
     * The card jumped over by the pending move, or 127. leapfrogAnimEndProc moves it to the waste
     * and then resets it.
     */
    private byte leapfrogLeapIndex;

    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];

    /**
     * A 7 by 7 flag table handed to the engine by cardsSetPlayTo. leapfrogInitGame clears it and
     * sets only [1][1].
     */
    private boolean[][] leapfrogPlayTo;

    private boolean leapfrogClickDidAction;

    private int leapfrogCurTicks;

    public leapfrog(cards cardclass) {

        theCards = cardclass;
        leapfrogAlertText = null;

        // The seven inner arrays are allocated once here; leapfrogInitGame only rewrites their
        // values.
        leapfrogPlayTo = new boolean[7][];
        for (int i = 0; i < 7; i++) {
            leapfrogPlayTo[i] = new boolean[7];
        }
    }

    /**
     * Scales the cell to layout units before the engine converts it to real coordinates. Example:
     * in layout 1, cell (2,1) becomes (2*72+108, 100) = (252,100) before cardsGridToRealPosition.
     */
    private void leapfrogGridToRealPos(int[] pos_) {
        pos_[0] = (pos_[0] * 72) + LEAPFROG_TAB_X[leapfrogLayout];
        pos_[1] = (pos_[1] * 100) + LEAPFROG_TAB_Y[leapfrogLayout];
        theCards.cardsGridToRealPosition(pos_);
    }

    /**
     * Inverse of leapfrogGridToRealPos. Adding half a cell before dividing rounds to the nearest
     * cell, so x=100 maps to (100+36)/72 = column 1. The result is then clamped to columns 0..4
     * and rows 0..4.
     */
    private void leapfrogRealToGridPos(int[] pos_) {
        theCards.cardsRealToGridPosition(pos_);
        pos_[0] = pos_[0] - LEAPFROG_TAB_X[leapfrogLayout];
        pos_[1] = pos_[1] - LEAPFROG_TAB_Y[leapfrogLayout];
        pos_[0] = (pos_[0] + (2 * 18)) / 72;
        if (pos_[0] < 0) {
            pos_[0] = 0;
        } else if (pos_[0] > (LEAPFROG_NUM_X - 1)) {
            pos_[0] = (LEAPFROG_NUM_X - 1);
        }
        pos_[1] = (pos_[1] + (100 / 2)) / 100;
        if (pos_[1] < 0) {
            pos_[1] = 0;
        } else if (pos_[1] > 4) {
            pos_[1] = 4;
        }
    }

    /**
     * Returns the top card lying exactly on cell (x, y), or 127 when the cell is empty.
     */
    private byte leapfrogGetCardAtPos(int x, int y) {
        // Compares against x*72 plus the layout offset, the same value leapfrogGridToRealPos has
        // before the engine conversion. Scanning deck indices from 51 down means the first hit is
        // the card highest in deck order on that cell.
        int[] pos = new int[2];
        int x2 = (x * 72) + LEAPFROG_TAB_X[leapfrogLayout];
        int y2 = (y * 100) + LEAPFROG_TAB_Y[leapfrogLayout];
        int i;
        for (i = 51; i >= 0; i--) {
            byte card = theCards.cardsDeckToCardIndex((byte) i);
            theCards.cardsGetCardPosition(pos, card, 0);
            if (pos[0] == x2 && pos[1] == y2) {
                return card;
            }
        }
        return 127;
    }

    /**
     * Keeps the highest deck index among the cards in place 100, then maps it back to a card
     * index. Example: stock cards at deck indices 10 and 31 yield the card at 31. An empty stock
     * gives 127.
     */
    private byte leapfrogGetTopStock() {

        // result holds a deck index during the scan and a card index only after the final
        // conversion.
        byte result, stockIndex;
        int i;

        result = 127;

        for (i = 0; i < 52; i++) {
            if (theCards.cardsGetCardPlace((byte) i) == 100) {
                stockIndex = theCards.cardsCardToDeckIndex((byte) i);
                if (result == 127 || stockIndex > result) {
                    result = stockIndex;
                }
            }
        }

        if (result != 127) {
            result = theCards.cardsDeckToCardIndex(result);
        }

        return result;
    }

    /**
     * Same scan as leapfrogGetTopStock, but for place 101, the waste.
     */
    private byte leapfrogGetTopWaste() {

        byte result, stockIndex;
        int i;

        result = 127;

        for (i = 0; i < 52; i++) {
            if (theCards.cardsGetCardPlace((byte) i) == 101) {
                stockIndex = theCards.cardsCardToDeckIndex((byte) i);
                if (result == 127 || stockIndex > result) {
                    result = stockIndex;
                }
            }
        }

        if (result != 127) {
            result = theCards.cardsDeckToCardIndex(result);
        }

        return result;
    }

    // 26 = stock, 25 = waste, 27 = any other place, otherwise the tableau slot
    private byte leapfrogGetCardLocation(byte card) {

        byte place;
        int[] pos = new int[2];

        place = theCards.cardsGetCardPlace(card);

        if (place == 100) {
            return (byte) 26;
        } else if (place == 101) {
            return (byte) 25;
        } else if (place > 101) {
            return (byte) 27;
        } else {
            // Tableau cards are located from their position, not their place, so the result is
            // row*5+column. Example: column 3, row 2 gives 13.
            theCards.cardsGetCardPosition(pos, card, 1);
            leapfrogRealToGridPos(pos);
            return (byte) (pos[1] * LEAPFROG_NUM_X + pos[0]);
        }
    }

    /**
     * Finds the next card above on the same location. It first tries deck index +1 as a fast path,
     * then scans for the smallest deck index greater than this card's. All cards in other places
     * share location 27 and are stacked together here.
     */
    private byte leapfrogGetCardAbove(byte card) {

        byte place, stockIndex, result, otherIndex;
        int i;

        place = leapfrogGetCardLocation(card);
        if (place == 127) {
            return 127;
        }

        stockIndex = theCards.cardsCardToDeckIndex(card);
        // The card at deck index 51 is the top of the whole deck, so nothing can lie above it.
        if (stockIndex >= (52 - 1)) {
            return 127;
        }

        result = theCards.cardsDeckToCardIndex((byte) (stockIndex + 1));
        if (leapfrogGetCardLocation(result) == place) {
            return result;
        }

        result = 127;

        for (i = 0; i < 52; i++) {
            if (leapfrogGetCardLocation((byte) i) == place) {
                otherIndex = theCards.cardsCardToDeckIndex((byte) i);
                if (otherIndex > stockIndex && (result == 127 || otherIndex < result)) {
                    result = otherIndex;
                }
            }
        }

        if (result == 127) {
            return 127;
        }

        return theCards.cardsDeckToCardIndex(result);
    }

    /**
     * Mirror of leapfrogGetCardAbove. It tries deck index -1 first, then looks for the largest
     * smaller deck index on the same location; it returns 127 for deck index 0 or when no card
     * lies below.
     */
    private byte leapfrogGetCardBelow(byte card) {

        byte place, stockIndex, result, otherIndex;
        int i;

        place = leapfrogGetCardLocation(card);
        if (place == 127) {
            return 127;
        }

        stockIndex = theCards.cardsCardToDeckIndex(card);
        if (stockIndex <= 0) {
            return 127;
        }

        result = theCards.cardsDeckToCardIndex((byte) (stockIndex - 1));
        if (leapfrogGetCardLocation(result) == place) {
            return result;
        }

        result = 127;

        for (i = 0; i < 52; i++) {
            if (leapfrogGetCardLocation((byte) i) == place) {
                otherIndex = theCards.cardsCardToDeckIndex((byte) i);
                if (otherIndex < stockIndex && (result == 127 || otherIndex > result)) {
                    result = otherIndex;
                }
            }
        }

        if (result == 127) {
            return 127;
        }

        return theCards.cardsDeckToCardIndex(result);
    }

    /**
     * Walks each pile from its top card down through leapfrogGetCardBelow, in the order stock,
     * waste, then the tableau cells row by row. Each card is passed to cardsMoveCardInDeck with a
     * target that starts at 52 and drops by one per card.
     */
    private void leapfrogSortDeck() {

        byte card;
        byte stockIndex;
        byte lastPlace;
        int x, y;

        lastPlace = (byte) 52;

        card = leapfrogGetTopStock();
        while (card != 127) {
            stockIndex = theCards.cardsCardToDeckIndex(card);
            theCards.cardsMoveCardInDeck(stockIndex, lastPlace);
            card = leapfrogGetCardBelow(card);
            lastPlace--;
        }

        card = leapfrogGetTopWaste();
        while (card != 127) {
            stockIndex = theCards.cardsCardToDeckIndex(card);
            theCards.cardsMoveCardInDeck(stockIndex, lastPlace);
            card = leapfrogGetCardBelow(card);
            lastPlace--;
        }

        for (y = 0; y < LEAPFROG_NUM_Y; y++) {
            for (x = 0; x < LEAPFROG_NUM_X; x++) {
                card = leapfrogGetCardAtPos(x, y);
                while (card != 127) {
                    stockIndex = theCards.cardsCardToDeckIndex(card);
                    theCards.cardsMoveCardInDeck(stockIndex, lastPlace);
                    card = leapfrogGetCardBelow(card);
                    lastPlace--;
                }
            }
        }
    }

    /**
     * Reverses in place the entries before the 127 terminator; [a,b,c,127] becomes [c,b,a,127]. A
     * null array or an empty list is left unchanged, and the array must contain a terminator.
     */
    private void leapfrogInvertCardArray(byte[] array) {

        int i, count, last, half;
        byte card;

        if (array == null || array[0] == 127) {
            return;
        }

        for (count = 0; array[count] != 127; count++) {
        }

        half = count / 2;
        last = (count - 1);
        for (i = 0; i < half; i++) {
            card = array[i];
            array[i] = array[last - i];
            array[last - i] = card;
        }
    }

    /**
     * Always writes the card followed by 127. Only for a tableau cell does it then append every
     * card beneath it, top first, keeping the terminator after the last one, so a card with two
     * below becomes [card, below1, below2, 127].
     */
    private void leapfrogBuildCardArray(byte[] array, byte card) {

        byte temp, location;
        int i;

        array[0] = card;
        array[1] = 127;

        location = leapfrogGetCardLocation(card);
        if (location == 127 || location > 26) {
            return;
        }

        if (location == 26) {
            return;
        }

        if (location == 25) {
            return;
        }

        i = 1;
        temp = card;
        while (true) {
            temp = leapfrogGetCardBelow(temp);
            if (temp == 127) {
                return;
            }
            array[i] = temp;
            i++;
            array[i] = 127;
        }
    }

    /**
     * Counts down from 52 for each card not on the waste, so the score equals the number of cards
     * on the waste. Example: 50 there gives a score of 50 and no win. leapfrogMain reads both
     * score fields after this call.
     */
    private boolean leapfrogIsGameWon() {

        boolean result;
        int i;

        gameCurScore = gameMaxScore = 52;

        result = false;

        for (i = 0; i < 52; i++) {
            if (theCards.cardsGetCardPlace((byte) i) != 101) {
                gameCurScore--;
            }
        }

        if (gameCurScore == gameMaxScore) {
            result = true;
        }

        return result;
    }

    private void leapfrogIdleGame() {

        byte card;
        byte lastIndex;
        int x;
        int y;

        // With auto-flip on, each idle pass turns a face-down top stock card face up.
        if (leapfrogAutoFlip) {
            card = leapfrogGetTopStock();
            if (card != 127 && !theCards.cardsGetCardFaceDir(card)) {
                theCards.cardsSetCardFaceDir(true, card, 3);
            }
        }

        // with the stock empty and a single card left on the tableau, move it to the waste
        card = leapfrogGetTopStock();
        // A card still in the stock rules the move out. Otherwise the scan stops at the second
        // occupied cell: forcing x and y to their limits ends both loops, and lastIndex is reset
        // so nothing moves.
        if (card != 127) {
            lastIndex = 127;
        } else {
            lastIndex = 127;
            for (x = 0; x < LEAPFROG_NUM_X; x++) {
                for (y = 0; y < LEAPFROG_NUM_Y; y++) {
                    card = leapfrogGetCardAtPos(x, y);
                    if (card != 127) {
                        if (lastIndex == 127) {
                            lastIndex = card;
                        } else {
                            y = LEAPFROG_NUM_Y;
                            x = LEAPFROG_NUM_X;
                            lastIndex = 127;
                        }
                    }
                }
            }
        }
        card = lastIndex;

        // Waiting while the card animates means the move happens on a later idle pass. Once the
        // card is on the waste, leapfrogGetCardAtPos no longer finds it.
        if (card == 127 || theCards.cardsIsCardAnimating(card)) {
            return;
        }

        // Inverting sends the deepest card of the pile first and the original top card last.
        leapfrogBuildCardArray(leapfrogCardArrayC, card);
        leapfrogInvertCardArray(leapfrogCardArrayC);

        for (x = 0; leapfrogCardArrayC[x] != 127; x++) {
            card = leapfrogCardArrayC[x];
            theCards.cardsSetCardPosition(0, LEAPFROG_WASTE_X[leapfrogLayout], LEAPFROG_WASTE_Y[leapfrogLayout], card, 6);
            theCards.cardsSetCardPlace((byte) 101, leapfrogCardArrayC[x]);
        }
    }

    private void leapfrogInitGame() {

        byte card;
        int i, x, y, stockIndex;
        int[] pos = new int[2];
        int width, height;

        leapfrogGameLost = false;

        // The board must cover the tableau and both one-cell piles. In layout 0 the tableau gives
        // 360 by 400, the stock and waste at x 396 widen it to 468, and the height stays 400.
        width = LEAPFROG_TAB_X[leapfrogLayout] + 5 * 72;
        height = LEAPFROG_TAB_Y[leapfrogLayout] + 4 * 100;
        if (LEAPFROG_STOCK_X[leapfrogLayout] + 72 > width) {
            width = LEAPFROG_STOCK_X[leapfrogLayout] + 72;
        }
        if (LEAPFROG_STOCK_Y[leapfrogLayout] + 100 > height) {
            height = LEAPFROG_STOCK_Y[leapfrogLayout] + 100;
        }
        if (LEAPFROG_WASTE_X[leapfrogLayout] + 72 > width) {
            width = LEAPFROG_WASTE_X[leapfrogLayout] + 72;
        }
        if (LEAPFROG_WASTE_Y[leapfrogLayout] + 100 > height) {
            height = LEAPFROG_WASTE_Y[leapfrogLayout] + 100;
        }
        theCards.cardsSetBoardSize(width, height, width, height);

        theCards.cardsGetBackgroundSize(gameSizeBack);

        theCards.cardsShuffleDeck(LEAPFROG_STOCK_X[leapfrogLayout], LEAPFROG_STOCK_Y[leapfrogLayout], (byte) 1);

        // Resets all 104 engine places to hidden and empty before the stock (100), waste (101) and
        // the 20 tableau places are set up again.
        for (i = 0; i < 104; i++) {
            theCards.cardsSetPlaceVisible(false, (byte) i);
            theCards.cardsSetPlacePosition(0, 0, 0, (byte) i);
            theCards.cardsSetPlaceAngle(0, 0, 0, (byte) i);
            theCards.cardsSetPlaceType((byte) 0, (byte) i);
            theCards.cardsSetPlaceBuild((byte) 127, (byte) i);
        }

        theCards.cardsSetPlacePosition(LEAPFROG_STOCK_X[leapfrogLayout], LEAPFROG_STOCK_Y[leapfrogLayout], 0, (byte) 100);
        theCards.cardsSetPlaceType((byte) 2, (byte) 100);
        theCards.cardsSetPlaceVisible(true, (byte) 100);

        theCards.cardsSetPlacePosition(LEAPFROG_WASTE_X[leapfrogLayout], LEAPFROG_WASTE_Y[leapfrogLayout], 0, (byte) 101);
        theCards.cardsSetPlaceType((byte) 6, (byte) 101);
        theCards.cardsSetPlaceVisible(true, (byte) 101);

        // Tableau place numbers match the row*5+column values from leapfrogGetCardLocation. This
        // lets leapfrogAnimEndProc use a slot number directly as a place.
        for (y = 0; y < LEAPFROG_NUM_Y; y++) {
            for (x = 0; x < LEAPFROG_NUM_X; x++) {
                card = (byte) (y * LEAPFROG_NUM_X + x);
                pos[0] = x;
                pos[1] = y;
                leapfrogGridToRealPos(pos);
                theCards.cardsRealToGridPosition(pos);
                theCards.cardsSetPlacePosition(pos[0], pos[1], 0, card);
                theCards.cardsSetPlaceType((byte) 0, card);
                theCards.cardsSetPlaceVisible(true, card);
            }
        }

        // Every card starts in the stock place, and the deal below reassigns 20 of them.
        for (i = 0; i < 52; i++) {
            theCards.cardsSetCardPlace((byte) 100, (byte) i);
        }

        for (x = 0; x < 7; x++) {
            for (y = 0; y < 7; y++) {
                leapfrogPlayTo[x][y] = false;
            }
        }
        leapfrogPlayTo[1][1] = true;
        theCards.cardsSetPlayTo(leapfrogPlayTo);

        // Deals column by column, always taking deck index 51. The first argument to
        // cardsSetCardPosition steps through 0, 2, 4 and so on, one step per dealt card.
        stockIndex = 51;
        i = -2;

        for (x = 0; x < LEAPFROG_NUM_X; x++) {
            for (y = 0; y < LEAPFROG_NUM_Y; y++) {
                pos[0] = x;
                pos[1] = y;
                leapfrogGridToRealPos(pos);
                theCards.cardsRealToGridPosition(pos);
                card = theCards.cardsDeckToCardIndex((byte) stockIndex);
                theCards.cardsSetCardPosition(i + 2, pos[0], pos[1], card, 12);
                theCards.cardsSetCardPlace((byte) (y * LEAPFROG_NUM_X + x), card);
                theCards.cardsMoveCardInDeck((byte) stockIndex, (byte) 52);
                stockIndex--;
                stockIndex = (byte) stockIndex;
                i += 2;
            }
        }

        // After twenty deals stockIndex is 31, and that card is turned face up.
        card = theCards.cardsDeckToCardIndex((byte) stockIndex);
        theCards.cardsSetCardFaceDir(true, card, 3);

        leapfrogSortDeck();

        // Records the dealt board as an undo snapshot.
        theCards.cardsMakeUndo(0, 0);
    }

    /**
     * Fills outputDeck and clears noDrop before any check, so callers get the pile even when the
     * answer is false. Waste cards never move. A tableau card moves only when it is on top. A
     * stock card moves only when it is on top and face up. Cards in any other place pass.
     */
    private boolean leapfrogCardCanMove(byte index, byte[] outputDeck, boolean[] noDrop) {

        byte location;
        if (noDrop != null) {
            noDrop[0] = false;
        }

        if (outputDeck != null) {
            leapfrogBuildCardArray(outputDeck, index);
        }

        if (!theCards.cardsGetCardVisible(index)) {
            return false;
        }

        location = leapfrogGetCardLocation(index);
        if (location != 127 && location <= 26) {
            if (location == 25) {
                return false;
            }
            if (location < 25 && leapfrogGetCardAbove(index) != 127) {
                return false;
            }
            if (location == 26) {
                if (leapfrogGetCardAbove(index) != 127) {
                    return false;
                }
                if (!theCards.cardsGetCardFaceDir(index)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Chooses the legal destination nearest the drop point and rewrites pos with it, or with the
     * card's own position when none qualifies. It returns 1 whenever count is 0, and returns 0
     * without changes otherwise.
     */
    private byte leapfrogLegalizeMove(byte[] deck, int[] pos, int count, byte purpose) {

        byte result, location, value, suit;
        byte found, inMiddleReal, hasAce;
        byte targetIndex, myIndex, leapIndex;
        byte cardRank, cardSuit;
        int x, y, x2, y2, dist, minDist, dx, dy, middleX, middleY;
        int[] realPos = new int[2];

        result = 0;

        if (count != 0) {
            return result;
        }

        myIndex = deck[0];

        location = leapfrogGetCardLocation(myIndex);
        value = theCards.cardsIndexToRank(myIndex);
        suit = theCards.cardsIndexToSuit(myIndex);

        // with the stock empty and only two cards left, any card may be leapt over
        if (leapfrogGetTopStock() == 127) {
            found = 0;
            for (x = 0; x < LEAPFROG_NUM_X; x++) {
                for (y = 0; y < LEAPFROG_NUM_Y; y++) {
                    if (leapfrogGetCardAtPos(x, y) != 127) {
                        found++;
                    }
                }
            }
            if (found == 2) {
                inMiddleReal = 1;
            } else {
                inMiddleReal = 0;
            }
        } else {
            inMiddleReal = 0;
        }

        realPos[0] = pos[0];
        realPos[1] = pos[1];

        theCards.cardsGridToRealPosition(realPos);
        middleX = realPos[0];
        middleY = realPos[1];

        theCards.cardsGetCardPosition(realPos, myIndex, 0);

        x2 = realPos[0];
        y2 = realPos[1];

        // For a drag (purpose 0) a candidate must lie closer to the drop point than the card's
        // current spot. Otherwise the threshold is huge, so the nearest candidate always wins.
        if (purpose == 0) {
            theCards.cardsGetCardPosition(realPos, myIndex, 1);
            dx = (realPos[0] - middleX);
            dy = (realPos[1] - middleY);
            minDist = theCards.cardsGetLength(dx, dy);
        } else {
            minDist = 1073741823;
        }

        // Defaults: the card itself and its own place, meaning no move, with no jumped card.
        leapfrogLegalIndex = myIndex;
        leapfrogLegalLocation = theCards.cardsGetCardPlace(leapfrogLegalIndex);
        leapfrogLeapIndex = 127;

        targetIndex = 127;

        for (x = 0; x < LEAPFROG_NUM_X; x++) {
            for (y = 0; y < LEAPFROG_NUM_Y; y++) {

                leapIndex = leapfrogGetCardAtPos(x, y);
                // A stock card may target any empty cell.
                if (leapIndex == 127 && location == 26) {
                    realPos[0] = x;
                    realPos[1] = y;
                    leapfrogGridToRealPos(realPos);
                    hasAce = 1;
                } else if (leapIndex == myIndex || (leapIndex == 127 && inMiddleReal == 0) || location == 127 || location >= 25) {
                    hasAce = 0;
                } else {
                    if (inMiddleReal == 0) {
                        cardRank = theCards.cardsIndexToRank(leapIndex);
                        cardSuit = theCards.cardsIndexToSuit(leapIndex);
                    } else {
                        cardRank = cardSuit = 127;
                    }

                    // A tableau card may land on a card of the same rank or suit, unless
                    // inMiddleReal lifts that rule.
                    if ((inMiddleReal != 0 || cardRank == value || cardSuit == suit)) {

                        theCards.cardsGetCardPosition(realPos, myIndex, 1);
                        leapfrogRealToGridPos(realPos);

                        dx = realPos[0] - x;
                        dy = realPos[1] - y;

                        // Offsets of ±2 are zeroed, so only targets exactly two cells away along a
                        // row, column or diagonal get through. Example: a card at (0,0) may target
                        // (2,0), (0,2) or (2,2).
                        if (dx == 2 || dx == -2) {
                            dx = 0;
                        }
                        if (dy == 2 || dy == -2) {
                            dy = 0;
                        }

                        if (dx != 0 || dy != 0) {
                            hasAce = 0;
                        } else {
                            dx = realPos[0];
                            dy = realPos[1];

                            // Steps one cell from the card's own cell toward the target to find
                            // the middle cell. From (0,0) to (2,2) that is (1,1).
                            if (x < dx) {
                                dx--;
                                realPos[0] = dx;
                            } else if (x > dx) {
                                dx++;
                                realPos[0] = dx;
                            }

                            if (y < dy) {
                                dy--;
                                realPos[1] = dy;
                            } else if (y > dy) {
                                dy++;
                                realPos[1] = dy;
                            }

                            // the card being jumped over
                            targetIndex = leapfrogGetCardAtPos(realPos[0], realPos[1]);

                            if (targetIndex != 127) {
                                realPos[0] = x;
                                realPos[1] = y;
                                leapfrogGridToRealPos(realPos);
                                hasAce = 1;
                            } else {
                                hasAce = 0;
                            }
                        }
                    } else {
                        hasAce = 0;
                    }
                }

                if (hasAce != 0) {
                    // Snaps the candidate to the engine grid, keeps those grid coordinates as the
                    // output position, and measures the real distance to the drop point.
                    theCards.cardsRealToGridPosition(realPos);

                    dx = realPos[0];
                    dy = realPos[1];

                    theCards.cardsGridToRealPosition(realPos);

                    realPos[0] -= middleX;
                    realPos[1] -= middleY;

                    // A random distance for programmatic stock moves to empty cells makes which
                    // empty cell gets picked depend on cardsRandom.
                    if (purpose != 0 && leapIndex == 127 && location == 26) {
                        dist = theCards.cardsRandom(50, 150);
                    } else {
                        dist = theCards.cardsGetLength(realPos[0], realPos[1]);
                    }

                    if (dist < minDist) {
                        if (leapIndex == 127) {
                            // empty tableau slots are encoded as 60 + slot
                            leapfrogLegalLocation = (byte) (y * LEAPFROG_NUM_X + x);
                            leapfrogLegalIndex = (byte) (leapfrogLegalLocation + 60);
                        } else {
                            leapfrogLegalLocation = theCards.cardsGetCardPlace(leapIndex);
                            leapfrogLegalIndex = leapIndex;
                        }
                        // Only tableau moves jump a card; a stock move leaves the jumped card as
                        // 127.
                        if (location < 25) {
                            leapfrogLeapIndex = targetIndex;
                        }
                        minDist = dist;
                        x2 = dx;
                        y2 = dy;
                    }
                }
            }
        }

        pos[0] = x2;
        pos[1] = y2;
        result = 1;

        return result;
    }

    /**
     * Runs the legality search without disturbing the index and location saved for the pending
     * move. The new index lands in leapfrogLegalIndexInternal. Purpose 27 is searched as a drag,
     * purpose 0.
     */
    private byte leapfrogLegalizeMoveInternal(byte[] deck, int[] pos, int count, byte purpose) {

        byte oldIndex, oldLocation, newIndex;

        oldIndex = leapfrogLegalIndex;
        oldLocation = leapfrogLegalLocation;
        leapfrogLegalIndex = 127;
        leapfrogLegalLocation = 127;

        if (purpose == 27) {
            newIndex = leapfrogLegalizeMove(deck, pos, count, (byte) 0);
        } else {
            newIndex = leapfrogLegalizeMove(deck, pos, count, purpose);
        }

        leapfrogLegalIndexInternal = leapfrogLegalIndex;

        leapfrogLegalIndex = oldIndex;
        leapfrogLegalLocation = oldLocation;

        return newIndex;
    }

    /**
     * Tests during a drag whether the dragged card's rectangle, moved by the offset in pos,
     * overlaps a legal destination. The result is true only then.
     */
    private boolean leapfrogAnimIdle(byte[] array, int[] pos) {

        int[] curPos = new int[2];
        int[] dstPos = new int[4];
        byte card, curIndex;
        int right, bottom;
        boolean result;

        result = false;

        card = array[0];

        theCards.cardsGetCardPosition(curPos, card, 1);

        // dstPos holds top, left, bottom and right in that order. The swapped indices are
        // deliberate, and the overlap test below relies on that order.
        dstPos[1] = curPos[0] + pos[0];
        dstPos[0] = curPos[1] + pos[1];

        dstPos[3] = dstPos[1] + gameSizeCard[0];
        dstPos[2] = dstPos[0] + gameSizeCard[1];

        pos[0] = dstPos[1];
        pos[1] = dstPos[0];

        theCards.cardsRealToGridPosition(pos);
        leapfrogLegalizeMoveInternal(array, pos, 0, (byte) 27);

        curIndex = leapfrogLegalIndexInternal;

        if (curIndex != card && curIndex != 127) {
            // Decodes the destination: 59 is the waste, 60..84 is an empty cell whose slot is
            // index-60. For example 77 gives slot 17, which is column 2, row 3; any other value is
            // a card whose own position is used.
            if (curIndex == 59) {
                pos[0] = LEAPFROG_WASTE_X[leapfrogLayout];
                pos[1] = LEAPFROG_WASTE_Y[leapfrogLayout];
                theCards.cardsGridToRealPosition(pos);
            } else if (curIndex >= 60 && curIndex < 85) {
                pos[0] = (curIndex - 60) % LEAPFROG_NUM_X;
                pos[1] = (curIndex - 60) / LEAPFROG_NUM_X;
                leapfrogGridToRealPos(pos);
            } else {
                theCards.cardsGetCardPosition(pos, curIndex, 1);
            }
        } else {
            curIndex = 127;
        }

        if (curIndex != 127) {

            curPos[0] = pos[0];
            curPos[1] = pos[1];

            right = curPos[0] + gameSizeCard[0];
            bottom = curPos[1] + gameSizeCard[1];

            // Counts as overlap when the destination's top or bottom edge falls within the dragged
            // rectangle vertically, and its left or right edge falls within it horizontally.
            if (
                    ((curPos[1] >= dstPos[0] && curPos[1] < dstPos[2]) || (bottom >= dstPos[0] && bottom < dstPos[2]))
                            &&
                            ((curPos[0] >= dstPos[1] && curPos[0] < dstPos[3]) || (right >= dstPos[1] && right < dstPos[3]))
            ) {
                curIndex = leapfrogLegalIndexInternal;
            } else {
                curIndex = 127;
            }
        }

        if (curIndex != 127) {
            result = true;
        }

        return result;
    }

    /**
     * x=y=-1 means data names a card to move automatically, and x=y=-9999 targets the top stock
     * card. Any other value is a real point tested against the deck. The two special forms set
     * doAlertWindow.
     */
    private void leapfrogClick(int x, int y, byte data) {

        int index;
        int[] pos = new int[2];
        byte card, location;
        boolean doAlertWindow;
        int x2, y2, x3, y3;

        leapfrogClickDidAction = false;

        doAlertWindow = false;

        if (x == -1 && y == -1) {
            index = theCards.cardsCardToDeckIndex(data);
            doAlertWindow = true;
        } else {
            if (x == -9999 && y == -9999) {
                pos[0] = 0;
                pos[1] = 0;
                theCards.cardsGridToRealPosition(pos);
                x = pos[0];
                y = pos[1];
                index = theCards.cardsCardToDeckIndex(leapfrogGetTopStock());
                doAlertWindow = true;
            } else {
                index = theCards.cardsPointToDeckIndex(x, y);
            }
        }

        card = 127;

        // No card was hit: only a hit on the stock rectangle goes on. A user click there only
        // queues the end-game question.
        if (index == 127) {
            pos[0] = LEAPFROG_STOCK_X[leapfrogLayout];
            pos[1] = LEAPFROG_STOCK_Y[leapfrogLayout];
            theCards.cardsGridToRealPosition(pos);
            x2 = pos[0];
            y2 = pos[1];
            y3 = y2 + gameSizeCard[1];
            x3 = x2 + gameSizeCard[0];
            if (x != -9999 || y != -9999) {
                if (x < x2 || x >= x3 || y < y2 || y >= y3) {
                    return;
                }
            }
            // a user click on the empty stock asks whether to end the game
            if (!doAlertWindow) {
                leapfrogAlertText = appStrings.getString(appStrings.APP_STR_GAME_END_QUERY);
                return;
            }
            location = 26;
        } else {
            card = theCards.cardsDeckToCardIndex((byte) index);
            location = leapfrogGetCardLocation(card);
        }

        if (location == 25) {
            return;
        }

        // A face-down stock card is flipped in place instead of moved. The deck is then re-sorted,
        // an undo snapshot is taken, and the action is flagged.
        if (location == 26 && !theCards.cardsGetCardFaceDir(card)) {
            theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(card), (byte) 52);
            theCards.cardsSetCardFaceDir(true, card, 3);
            leapfrogSortDeck();
            theCards.cardsMakeUndo(0, 0);
            leapfrogClickDidAction = true;
            return;
        }

        if (!leapfrogCardCanMove(card, null, null)) {
            return;
        }

        // A user click hands the pile and the click point to the engine with mode 1.
        if (!doAlertWindow) {

            leapfrogBuildCardArray(leapfrogCardArrayB, card);
            theCards.cardsAnimateCards(leapfrogCardArrayB, leapfrogCurTicks, x, y, (byte) 1, false, true);

        } else {

            leapfrogBuildCardArray(leapfrogCardArrayA, card);
            theCards.cardsGetCardPosition(pos, card, 0);
            // leapfrogLegalizeMove returns the card's own position when nothing qualifies, so
            // animating only when the position changed skips moves that go nowhere.
            if (leapfrogLegalizeMove(leapfrogCardArrayA, pos, 0, (byte) 1) != 0) {
                x = pos[0];
                y = pos[1];
                theCards.cardsGetCardPosition(pos, card, 0);
                if (x != pos[0] || y != pos[1]) {
                    theCards.cardsAnimateCards(leapfrogCardArrayA, leapfrogCurTicks, x, y, (byte) 98, false, true);
                    leapfrogClickDidAction = true;
                }
            }
        }
    }

    /**
     * Restarts the game when card 1 sits in place 103. Otherwise it tries moves until one acts:
     * the stock first or last at random, with tableau cards in index order in between. It deals a
     * new game when nothing can move.
     */
    private void leapfrogDoAutoMove() {

        byte card;
        int i;
        boolean tryStock;

        if (theCards.cardsGetCardPlace((byte) 1) == 103) {
            leapfrogInitGame();
            return;
        }

        tryStock = (theCards.cardsRandom(0, 2) == 0) ? false : true;

        if (tryStock) {
            card = leapfrogGetTopStock();
            if (card != 127) {
                leapfrogClick(-1, -1, card);
                if (leapfrogClickDidAction) {
                    return;
                }
            }
        }

        for (i = 0; i < 52; i++) {
            if (leapfrogGetCardLocation((byte) i) < 25) {
                leapfrogClick(-1, -1, (byte) i);
                if (leapfrogClickDidAction) {
                    return;
                }
            }
        }

        if (!tryStock) {
            card = leapfrogGetTopStock();
            if (card != 127) {
                leapfrogClick(-1, -1, card);
                if (leapfrogClickDidAction) {
                    return;
                }
            }
        }

        leapfrogInitGame();
    }

    /**
     * Static, so it changes the layout for every instance. The conversions read it on each call,
     * and leapfrogInitGame sizes the board from it.
     */
    public static void leapfrogSetLayout(int newLayout) {
        leapfrogLayout = newLayout;
    }

    /**
     * Drops every reference, so any later call that uses theCards or the scratch arrays throws a
     * NullPointerException.
     */
    public void dispose() {

        if (leapfrogPlayTo != null) {
            leapfrogPlayTo = null;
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
        if (leapfrogCardArrayA != null) {
            leapfrogCardArrayA = null;
        }
        if (leapfrogCardArrayB != null) {
            leapfrogCardArrayB = null;
        }
        if (leapfrogCardArrayC != null) {
            leapfrogCardArrayC = null;
        }
        theCards = null;
    }

    /**
     * Applies a finished move: each card of the moved pile takes the place chosen by the last
     * leapfrogLegalizeMove. The jumped pile then goes to the waste bottom first, followed by a
     * re-sort and an undo snapshot.
     */
    public void leapfrogAnimEndProc(byte[] array) {

        byte card;
        int x;

        for (x = 0; array[x] != 127; x++) {
            theCards.cardsSetCardPlace(leapfrogLegalLocation, array[x]);
        }

        // the card that was jumped over goes to the waste
        if (leapfrogLeapIndex != 127) {
            leapfrogBuildCardArray(leapfrogCardArrayC, leapfrogLeapIndex);
            leapfrogInvertCardArray(leapfrogCardArrayC);
            leapfrogLeapIndex = 127;
            for (x = 0; leapfrogCardArrayC[x] != 127; x++) {
                card = leapfrogCardArrayC[x];
                theCards.cardsSetCardPosition(0, LEAPFROG_WASTE_X[leapfrogLayout], LEAPFROG_WASTE_Y[leapfrogLayout], card, 6);
                theCards.cardsSetCardPlace((byte) 101, leapfrogCardArrayC[x]);
            }
        }

        leapfrogSortDeck();

        theCards.cardsMakeUndo(0, 0);
    }

    /**
     * Only records the answer; leapfrogMain reports it as gameLost on the next idle action.
     */
    public void leapfrogAlertProc(boolean yesResponse) {

        if (yesResponse) {
            leapfrogGameLost = true;
        }
    }

    public void leapfrogMain(gameProc proc, int curTicks) {

        leapfrogCurTicks = curTicks;

        // Sizes are refreshed on every call, so leapfrogAnimIdle and leapfrogClick always see the
        // current card size.
        theCards.cardsGetBackgroundSize(gameSizeBack);
        theCards.cardsGetCardSize(gameSizeCard);
        theCards.cardsGetMarginSize(gameSizeMarg);

        // Action codes: 1 deals, 4 idles and reports score and state, 14 answers a data query, 3
        // copies the auto-flip option, 8 handles a click, 5 tests a pick-up, 6 legalizes a move
        // and 7 tests drag overlap. Other codes do nothing.
        switch (proc.action) {

            case 1:
                proc.usesEasy = false;
                proc.usesAutoPlay = false;
                proc.usesPlayFromFoun = false;
                proc.usesAutoFlip = true;
                leapfrogInitGame();
                break;

            case 4:
                leapfrogIdleGame();
                proc.gameWon = leapfrogIsGameWon();
                proc.curScore = gameCurScore;
                proc.maxScore = gameMaxScore;
                proc.gameLost = leapfrogGameLost;
                break;

            case 14:
                // A read (not a set) of data item 2 is answered with 52.
                if (!proc.doingSetData && proc.whatData == 2) {
                    proc.whatValue = 52;
                }
                break;

            case 3:
                leapfrogAutoFlip = proc.autoFlip;
                break;

            case 8:
                // Only button-down events act, and the point (-8888,-8888) requests one automatic
                // move.
                if (!proc.clickUp) {
                    if (proc.x == -8888 && proc.y == -8888) {
                        leapfrogDoAutoMove();
                    } else {
                        leapfrogClick(proc.x, proc.y, proc.modifier);
                    }
                }
                // The queued question is passed once and then cleared. queryUser is set even when
                // the text is null.
                proc.text = leapfrogAlertText;
                proc.queryUser = true;
                leapfrogAlertText = null;
                break;

            case 5:
                proc.result = leapfrogCardCanMove(proc.cardIndex, proc.cardArray, proc.noDrop);
                break;

            case 6:
                // bestPos is passed as the purpose, so a zero value gets drag-style selection
                // against the card's current distance.
                proc.resultByte = leapfrogLegalizeMove(proc.cardArray, proc.moveXY, proc.count, proc.bestPos);
                break;

            case 7:
                proc.result = leapfrogAnimIdle(proc.cardArray, proc.xy);
                break;
        }
    }

}
