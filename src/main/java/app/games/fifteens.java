/*
 * Runs a solitaire in which tableau cards are selected and discarded when they total fifteen, or
 * when four face cards form a set, on top of a card engine that holds positions, places,
 * highlights and deck order. fifteensMain receives each engine request as an action code and
 * routes it: a new game to fifteensInitGame, clicks and auto-move steps to fifteensClick and
 * fifteensDoAutoMove, and status polls to the pending-discard check and scoring. Clicks toggle
 * highlights, and fifteensDoDiscard checks the highlighted set, waits thirty ticks, sends the set
 * to the waste and refills the gaps from the stock. Place 100 is the stock, 101 the waste and
 * lower numbers the tableau, while 127 means no card throughout.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class fifteens {

	private cards theCards;
	/**
	 * Stock and waste coordinates, one entry per layout 0 to 3, indexed by fifteensLayout; the
	 * same pair serves the pile place, the shuffle origin or click test, and the point discarded
	 * cards move to.
	 */
	private static int FIFTEENS_STOCK_X[] = {432, 360, 288,  36};
	private static int FIFTEENS_STOCK_Y[] = {  0,   0,  50, 400};
	private static int FIFTEENS_WASTE_X[] = {432, 360, 288, 180};
	private static int FIFTEENS_WASTE_Y[] = {200, 200, 250, 400};
	/**
	 * Static, so a layout set through fifteensSetLayout applies to every instance and takes effect
	 * at the next fifteensInitGame; it must stay within 0 to 3 to index the coordinate arrays.
	 */
	private static int fifteensLayout = 0;
	/**
	 * Tick deadline for a pending discard, zero meaning none is pending; fifteensCountDown2 is the
	 * separate deadline between automatic clicks.
	 */
	private int fifteensCountDown;
	private int fifteensCountDown2;
	private String fifteensAlertText = null;
	private boolean fifteensGameLost;
	/**
	 * Queue of card indices that the auto-move clicks in turn, ended by 127; six cards plus the
	 * end marker is the most it is loaded with, and the eighth slot lets the left shift read one
	 * past the seventh.
	 */
	private byte fifteensAutoArray[] = new byte[8];
	/**
	 * Order in which ranks are listed when searching for a fifteen; only the first thirteen
	 * entries are read, so sevens and nines lead the list and face ranks come last.
	 */
	private byte fifteensAutoRankOrder[] =
		{7, 9, 8, 6, 5, 4, 3, 2, 1, 10, 11, 12, 13, 0};
	private byte fifteensLegalIndex;
private boolean fifteensPlayTo[][];
	private boolean fifteensV2;
	private int fifteensCurTicks;
	private int gameCurScore;
	private int gameMaxScore;
	private int gameSizeBack[] = new int[2];
	private int gameSizeCard[] = new int[2];
	private int gameSizeMarg[] = new int[2];

public fifteens(cards cardObj) {

	theCards = cardObj;
	// Seven by seven move table handed to the engine in fifteensInitGame, where every entry is
	// cleared and only [1][1] is set.
	fifteensPlayTo = new boolean[7][];
	for (int ii = 0; ii < 7; ii++) fifteensPlayTo[ii] = new boolean[7];
}

/**
 * Scans all 52 cards for those on place 100 and keeps the highest deck index, returning that card
 * or 127 when the stock is empty; stock cards at deck indices 3, 40 and 17 give the card at 40.
 */
private byte fifteensGetTopStock() {

	byte deck = 127;

	for (byte ii = 0; ii < 52; ii++) {
		if (theCards.cardsGetCardPlace(ii) != 100) continue;
		byte dd = theCards.cardsCardToDeckIndex(ii);
		if (deck == 127) deck = dd;
		else if (dd > deck) deck = dd;
	}

	deck = (deck != 127) ? theCards.cardsDeckToCardIndex(deck) : deck;
	return (deck);
}

/**
 * Same scan as fifteensGetTopStock, applied to the waste at place 101.
 */
private byte fifteensGetTopWaste() {

	byte deck = 127;

	for (byte ii = 0; ii < 52; ii++) {
		if (theCards.cardsGetCardPlace(ii) != 101) continue;
		byte dd = theCards.cardsCardToDeckIndex(ii);
		if (deck == 127) deck = dd;
		else if (dd > deck) deck = dd;
	}

	deck = (deck != 127) ? theCards.cardsDeckToCardIndex(deck) : deck;
	return (deck);
}

/**
 * Maps an engine place to a pile group: 1 for the stock, 2 for the waste, 3 for any place above
 * 101 and 0 for places below 100, which holds the tableau.
 */
private byte fifteensGetCardLocation(byte card) {

	byte place = theCards.cardsGetCardPlace(card);
	if (place == 100) return (1);
	if (place == 101) return (2);
	if (place > 101) return (3);
	return (0);
}

/**
 * Finds the card in the same pile group with the next lower deck index. The neighbour at deck
 * index minus one is tried first as a shortcut; otherwise all 52 cards are scanned for the highest
 * deck index still below this card's. Deck index 0, or nothing lower in the group, yields 127.
 */
private byte fifteensGetCardBelow(byte card) {

	byte deck, deck2;
	byte pile, pile2;

	pile = fifteensGetCardLocation(card);
	if (pile == 127) return ((byte) 127);
	deck = theCards.cardsCardToDeckIndex(card);
	if (deck <= 0) return ((byte) 127);
	card = theCards.cardsDeckToCardIndex((byte) (deck - 1));
	pile2 = fifteensGetCardLocation(card);
	if (pile2 == pile) return (card);
	deck2 = 127;

	for (byte ii = 0; ii < 52; ii++) {
		pile2 = fifteensGetCardLocation(ii);
		if (pile2 != pile) continue;
		byte dd = theCards.cardsCardToDeckIndex(ii);
		if (dd >= deck) continue;
		if (deck2 == 127) deck2 = dd;
		else if (dd > deck2) deck2 = dd;
	}

	return ((deck2 != 127) ? theCards.cardsDeckToCardIndex(deck2) : deck2);
}

/**
 * In the suited variation a card may be highlighted only when every card already highlighted has
 * its suit; with nothing highlighted any card passes.
 */
private boolean fifteensCardCanHilite_V2(byte card) {

	byte rank = theCards.cardsIndexToRank(card);
	byte suit = theCards.cardsIndexToSuit(card);

	for (byte ii = 0; ii < 52; ii++) {
		if (!theCards.cardsGetCardHilite(ii)) continue;
		rank = theCards.cardsIndexToRank(ii);
		if (suit != theCards.cardsIndexToSuit(ii)) return (false);
	}

	return (true);
}

/**
 * In the base variation a face card, here rank 10 to 13, may join only highlighted cards of its
 * own rank, and a lower card may not join any highlighted face card; with a queen highlighted
 * another queen passes but a 3 or a king fails.
 */
private boolean fifteensCardCanHilite(byte card) {

	if (fifteensV2) return (fifteensCardCanHilite_V2(card));

	byte rank = theCards.cardsIndexToRank(card);
	boolean face = (rank >= 10 && rank <= 13);

	for (byte ii = 0; ii < 52; ii++) {
		if (!theCards.cardsGetCardHilite(ii)) continue;
		byte rank2 = theCards.cardsIndexToRank(ii);
		if (face && rank2 != rank) return (false);
		if (!face && rank2 >= 10 && rank2 <= 13) return (false);
	}

	return (true);
}

/**
 * Walks the stock from its top card downward, then the waste the same way, passing each card to
 * cardsMoveCardInDeck with a target that starts at 52 and drops by one per card, so stock cards
 * get the highest targets, then waste cards, each pile in top-down order.
 */
private void fifteensSortDeck() {

	byte card = fifteensGetTopStock();
	byte deck = (byte) 52;

	while (card != 127) {
		byte deck0 = theCards.cardsCardToDeckIndex(card);
		theCards.cardsMoveCardInDeck(deck0, deck);
		card = fifteensGetCardBelow(card);
		deck--;
	}

	card = fifteensGetTopWaste();

	while (card != 127) {
		byte deck0 = theCards.cardsCardToDeckIndex(card);
		theCards.cardsMoveCardInDeck(deck0, deck);
		card = fifteensGetCardBelow(card);
		deck--;
	}
}

// build a legal card array for cards that can be moved as a pile (only one card)
private void fifteensBuildCardArray(byte cardArray[], byte card) {

	cardArray[0] = card;
	cardArray[1] = 127;
}

/**
 * Score counts the cards on the waste, each card elsewhere taking one off 52; the game is won only
 * when all 52 are discarded.
 */
private boolean fifteensIsGameWon() {

	gameMaxScore = 52;
	gameCurScore = 52;
	boolean won = false;

	for (byte ii = 0; ii < 52; ii++) {
		if (theCards.cardsGetCardPlace(ii) != 101) gameCurScore--;
	}

	if (gameCurScore == 52) won = true;
	return (won);
}

// discard the removed cards
private boolean fifteensDoDiscard() {

	// Returns true only when the discard is carried out; a valid set still waiting out its delay
	// also returns false, so the status action keeps calling this while fifteensCountDown is
	// non-zero.
	int total = 0;
	int hilited = 0;
	boolean v1Ok = false;
	byte rank = 0;
	byte suit = 0;
	byte faceRank = 0;
	byte firstSuit = 0;

	for (byte ii = 0; ii < 52; ii++) {
		if (!theCards.cardsGetCardHilite(ii)) continue;
		rank = theCards.cardsIndexToRank(ii);
		suit = theCards.cardsIndexToSuit(ii);
		// v1Ok tracks whether every highlighted card so far is a face card: it starts true only if
		// the first card is one, and any lower card clears it.
		if (rank >= 10 && rank <= 13) {
			if (total == 0) v1Ok = true;
		} else v1Ok = false;
		// In the suited variation a card of a different suit from the first rejects the set and
		// cancels any pending countdown.
		if (fifteensV2) {
			if (total == 0) firstSuit = suit;
			if (firstSuit != suit) {
				fifteensCountDown = 0;
				return (false);
			}
		} else if (total == 0 && v1Ok) faceRank = rank;
		else if (rank != faceRank) v1Ok = false;
		total += rank;
		// Passing fifteen rejects the set at once unless every card so far is a face card, since a
		// four-card face set always runs past fifteen.
		if (total > 15 && (!v1Ok || rank < 10 || rank > 13)) {
			fifteensCountDown = 0;
			return (false);
		}
		hilited++;
	}

	// Accepts a total of exactly fifteen, or four face cards that kept v1Ok: four of one rank in
	// the base variation or 10, J, Q and K of one suit in the suited one. For example 6, 4 and 5
	// total 15 and pass, while three kings keep v1Ok but fail the count of four.
	if (total != 15 && (!v1Ok || hilited != 4)) {
		fifteensCountDown = 0;
		return (false);
	}

	// The first valid call sets a deadline thirty ticks ahead and returns; later calls return
	// false until the tick counter reaches it, so the chosen set stays on screen for a moment
	// before it goes.
	if (fifteensCountDown == 0) fifteensCountDown = fifteensCurTicks
		+ 30;
	if (fifteensCurTicks < fifteensCountDown) return (false);
	fifteensCountDown = 0;
	// Saves the position and place of each discarded card so stock cards can be dealt into the
	// same gaps; there is room for twelve.
	int positions[][] = new int[12][];
	for (byte ii = 0; ii < 12; ii++) positions[ii] = new int[2];
	byte places[] = new byte[12];
	byte num = 0;

	for (byte ii = 0; ii < 52; ii++) {
		if (!theCards.cardsGetCardHilite(ii)) continue;
		theCards.cardsGetCardPosition(positions[num], ii, 0);
		places[num] = theCards.cardsGetCardPlace(ii);
		num++;
		theCards.cardsSetCardHilite(false, ii);
		theCards.cardsSetCardPosition(0,
			FIFTEENS_WASTE_X[fifteensLayout], 
			FIFTEENS_WASTE_Y[fifteensLayout], ii,
			6);
		theCards.cardsSetCardPlace((byte) 101, ii);
	}

	// Fills the gaps in discard order with successive top stock cards; once the stock runs out,
	// the remaining gaps stay empty.
	for (byte ii = 0; ii < num; ii++) {		// deal from stock to tableau
		byte card = fifteensGetTopStock();
		if (card == 127) continue;
		theCards.cardsSetCardPosition(0,
			positions[ii][0], positions[ii][1], card,
			6);
		theCards.cardsSetCardPlace(places[ii], card);
	}

	// The deck is re-sorted after the refill and only then is an undo point made, so it captures
	// the finished move.
	fifteensSortDeck();
	theCards.cardsMakeUndo(0, 0);
	return (true);
}

/**
 * Starts a new deal: sizes the board for the layout, shuffles at the stock, resets all 104 places,
 * builds the stock, waste and sixteen tableau places and deals sixteen cards from the deck's end;
 * fifteensDoAutoMove also calls it when nothing can be discarded.
 */
private void fifteensInitGame() {

	fifteensGameLost = false;
	fifteensCountDown = 0;
	fifteensCountDown2 = 0;

	for (int ii = 0; ii < 8; ii++) fifteensAutoArray[ii] = 127;
    int bWidth, bHeight;
    // Board size depends on the layout, and any value other than 1, 2 or 3 takes the layout-0
    // size.
    if (fifteensLayout == 1) {
        bWidth = 432;
        bHeight = 300;
    } else if (fifteensLayout == 2) {
        bWidth = 360;
        bHeight = 400;
    } else if (fifteensLayout == 3) {
        bWidth = 288;
        bHeight = 500;
    } else {
        bWidth = 504;
        bHeight = 300;
    }

	theCards.cardsSetBoardSize(bWidth, bHeight, bWidth, bHeight);
	theCards.cardsGetBackgroundSize(gameSizeBack);


	// shuffle the deck
	theCards.cardsShuffleDeck(FIFTEENS_STOCK_X[fifteensLayout],
		FIFTEENS_STOCK_Y[fifteensLayout], (byte) 1);

	/////////////////////
	// Initiate places //
	/////////////////////

	for (byte ii = 0; ii < 104; ii++) {
		theCards.cardsSetPlaceVisible(false, ii);
		theCards.cardsSetPlacePosition(0, 0, 0, ii);
		theCards.cardsSetPlaceAngle(0.0, 0.0, 0.0, ii);
		theCards.cardsSetPlaceType((byte) 0, ii);
		theCards.cardsSetPlaceBuild((byte) 127, ii);
	}

	theCards.cardsSetPlacePosition(FIFTEENS_STOCK_X[fifteensLayout],
		FIFTEENS_STOCK_Y[fifteensLayout], 0, (byte) 100);
	theCards.cardsSetPlaceType((byte) 2, (byte) 100);
	theCards.cardsSetPlaceVisible(true, (byte) 100);
	theCards.cardsSetPlacePosition(FIFTEENS_WASTE_X[fifteensLayout],
		FIFTEENS_WASTE_Y[fifteensLayout], 0, (byte) 101);
	theCards.cardsSetPlaceType((byte) 6, (byte) 101);
	theCards.cardsSetPlaceVisible(true, (byte) 101);
	int x, y;
	y = 0;
	// Layouts 2 and 3 use four rows of four and layouts 0 and 1 three rows of 5, 6 and 5, so
	// either way sixteen places are made.
	int jj = (fifteensLayout >= 2) ? 4 : 3;

	for (byte ii = 0; ii < jj; ii++) {
		// In layout 0 the two shorter rows start 36 to the right, half the 72-unit step, so they
		// sit between the cards of the longer middle row.
		x = (fifteensLayout == 0 && ii != 1) ? 36 : 0;
		int kk = (fifteensLayout >= 2) ? 4
			: ((ii == 1) ? 6 : 5);

		for (byte jj2 = 0; jj2 < kk; jj2++) {
			// Place numbers are row times six plus column, so rows start at 0, 6, 12 and 18 and
			// even the six-place middle row, 6 to 11, overlaps no other.
			byte place = (byte) (ii * 6 + jj2);
			theCards.cardsSetPlacePosition(x, y, 0, place);
			theCards.cardsSetPlaceType((byte) 6, place);

			theCards.cardsSetPlaceBuild(
				theCards.BUILD_MAKE((byte) 7, (byte) 0), place, (byte) 15);
			theCards.cardsSetPlaceVisible(true, place);
			x += 72;
		}

		y += 100;
	}

	// Every card starts on the stock before the deal takes sixteen of them off.
	for (int ii = 0; ii < 52; ii++)
		theCards.cardsSetCardPlace((byte) 100, (byte) ii);

	// legalize moves for cards being played on places

	for (int ii = 0; ii < 7; ii++) {
		for (int jj2 = 0; jj2 < 7; jj2++) fifteensPlayTo[ii][jj2] = false;
	}

	fifteensPlayTo[1][1] = true;
	theCards.cardsSetPlayTo(fifteensPlayTo);
	jj = (fifteensLayout >= 2) ? 4 : 3;
	// Deals from deck index 51 downward; each card starts two ticks after the previous one (0, 2,
	// 4 and so on) so the deal animates in turn, takes the tableau place of its slot and is then
	// moved by cardsMoveCardInDeck from its old deck index to 52.
	byte card = (byte) 51;
	int delay = -2;
	y = 0;

	for (byte ii = 0; ii < jj; ii++) {
		x = (fifteensLayout == 0 && ii != 1) ? 36 : 0;
		int kk = (fifteensLayout >= 2) ? 4
			: ((ii == 1) ? 6 : 5);

		for (byte jj2 = 0; jj2 < kk; jj2++) {
			byte card2 = theCards.cardsDeckToCardIndex(card);
			delay += 2;
			theCards.cardsSetCardPosition(delay, x, y, card2,
				12);
			theCards.cardsSetCardPlace((byte) (ii * 6 + jj2), card2);
			x += 72;
			card = (byte) (card - 1);
			theCards.cardsMoveCardInDeck((byte) (card + 1), (byte) 52);
		}

		y += 100;
	}

	fifteensSortDeck();
	theCards.cardsMakeUndo(0, 0);
}

/**
 * Tells the engine whether a card may be picked up, always building a one-card array first; hidden
 * cards and cards on the stock or waste cannot move, and any other visible card can.
 */
private boolean fifteensCardCanMove(byte card, byte cardArray[],
	boolean noDrop[]) {

	if (noDrop != null) noDrop[0] = false;
	if (cardArray != null) fifteensBuildCardArray(cardArray, card);
	if (!theCards.cardsGetCardVisible(card)) return (false);
	byte pile = fifteensGetCardLocation(card);
	if (pile == 127) return (true);
	if (pile == 1) return (false);
	if (pile == 2) return (false);
	return (true);
}

/**
 * Only a zero toPlace is handled: the landing point becomes the card's own current position and 1
 * is returned, so a dragged card goes back where it was; any other value gives 0.
 */
private byte fifteensLegalizeMove(byte cardArray[], int land[], int toPlace,
	byte bestPos) {

	if (toPlace != 0) return (0);
	theCards.cardsGetCardPosition(land, cardArray[0], 0);
	fifteensLegalIndex = cardArray[0];
	return (1);
}

/**
 * Builds the dragged card's box from its position plus the offset in land, with box holding top,
 * left, bottom and right, converts land to grid units and asks fifteensLegalizeMove for a target;
 * the result is true only when that target is another card whose box overlaps this one.
 */
private boolean fifteensAnimIdle(byte cardArray[], int land[]) {

	byte over = 127;
	int xx1, yy1, xx2, yy2;
	int pos[] = new int[2];
	int box[] = new int[4];
	byte card = cardArray[0];
	theCards.cardsGetCardPosition(pos, card, 1);
	xx1 = pos[0] + land[0];
	yy1 = pos[1] + land[1];
	xx2 = xx1 + gameSizeCard[0];
	yy2 = yy1 + gameSizeCard[1];
	box[0] = yy1; box[1] = xx1; box[2] = yy2; box[3] = xx2;
	land[0] = xx1; land[1] = yy1;
	theCards.cardsRealToGridPosition(land);
	fifteensLegalizeMove(cardArray, land, 0, (byte) 27);
	if (fifteensLegalIndex != card && fifteensLegalIndex != 127) {
		theCards.cardsGetCardPosition(land, fifteensLegalIndex, 1);
		xx1 = land[0]; yy1 = land[1];
		xx2 = xx1 + gameSizeCard[0]; yy2 = yy1 + gameSizeCard[1];
		// Overlap holds when either the top or bottom edge lies in the box's vertical span and
		// either the left or right edge in its horizontal span.
		if ((yy1  >= box[0] && yy1 < box[2]) || (yy2 >= box[0] && yy2 < box[2]))
			if ((xx1 >= box[1] && xx1 < box[3]) || (xx2 >= box[1]
				 && xx2 < box[3])) over = fifteensLegalIndex;
	}

	return ((over != 127) ? true : false);
}

/**
 * Handles one press in three modes chosen by the coordinates: (-1, -1) clicks the card given by
 * index, as the auto-move queue does; (-9999, -9999) aims at the top stock card from the grid
 * origin; any other point is resolved to a deck index by the engine.
 */
private void fifteensClick(int xx, int yy, byte index) {

	byte deck, place, card;
	boolean discard = false;
	int pos[] = new int[2];

	if (xx == -1 && yy == -1) {
		deck = theCards.cardsCardToDeckIndex(index);
		discard = true;
	} else if (xx == -9999 && yy == -9999) {
		pos[0] = 0; pos[1] = 0;
		theCards.cardsGridToRealPosition(pos);
		xx = pos[0]; yy = pos[1];
		card = fifteensGetTopStock();
		index = card;
		deck = theCards.cardsCardToDeckIndex(index);
		discard = true;
	} else {
		deck = theCards.cardsPointToDeckIndex(xx, yy);
	}
	// No card under the point, so only a hit inside the stock rectangle matters, and for (-9999,
	// -9999) that test is skipped. A plain click there raises the end-of-game question, answered
	// through fifteensAlertProc, while a discard-mode click ends at the place check below.
	if (deck == 127) {
		pos[0] = FIFTEENS_STOCK_X[fifteensLayout];
		pos[1] = FIFTEENS_STOCK_Y[fifteensLayout];
		theCards.cardsGridToRealPosition(pos);
		int left = pos[0]; int top = pos[1];
		int right = left + gameSizeCard[0]; int bottom = top + gameSizeCard[1];
		if (xx != -9999 || yy != -9999) {
			if ((xx < left || xx >= right) || (yy < top || yy >=
				 bottom)) return;
		}
		if (!discard) {
			fifteensAlertText = appStrings.getString(
				appStrings.APP_STR_GAME_END_QUERY);
			return;
		}
		place = 1;
	} else {
		index = theCards.cardsDeckToCardIndex(deck);
		place = fifteensGetCardLocation(index);
	}

	if (place == 2) return;
	if (place == 1) return;
	// A click on a highlighted card clears it; otherwise the card is highlighted only if it fits
	// the variation's rule. After either change the selection is checked again for a discard.
	if (theCards.cardsGetCardHilite(index)) {
		theCards.cardsSetCardHilite(false, index);
	} else {
		if (!fifteensCardCanHilite(index)) return;
		theCards.cardsSetCardHilite(true, index);
	}

	fifteensDoDiscard();
}

/**
 * Advances the automatic player by one step. With a loaded queue it waits twenty ticks, clicks the
 * first card and shifts the rest left; with an empty queue it searches for a set, loads it and
 * calls itself to start clicking. Nothing happens while a discard countdown runs, so no search
 * starts while a set is waiting.
 */
private void fifteensDoAutoMove() {

	if (fifteensCountDown != 0) return;

	if (fifteensAutoArray[0] != 127) {
		if (fifteensCountDown2 == 0) fifteensCountDown2 = fifteensCurTicks
			+ 20;
		if (fifteensCurTicks < fifteensCountDown2) return;
		fifteensCountDown2 = 0;
		fifteensClick(-1, -1, fifteensAutoArray[0]);
		for (byte ii = 0; ii < 7; ii++) fifteensAutoArray[ii] = fifteensAutoArray[ii
			+ 1];
		return;
	}

	byte card[] = new byte[52];
	byte rank2[] = new byte[52];
	byte suit2[] = new byte[52];

	if (!fifteensV2) {
		// Base variation: for each face rank its four suits are loaded into the queue, and if any
		// lies off the tableau, at a place of 30 or more such as the stock or waste, that rank is
		// skipped; four of a rank all on the tableau are clicked as a set.
		for (int ii = 10; ii < 14; ii++) {
			int ii2;
			for (ii2 = 0; ii2 < 4; ii2++) {
				fifteensAutoArray[ii2] = theCards.cardsCardToIndex(
					(byte) ii, (byte) ii2);
				if (theCards.cardsGetCardPlace(fifteensAutoArray[ii2]) >= 30)
					ii2 = 20;
			}

			if (ii2 >= 20) continue;
			fifteensDoAutoMove();
			return;
		}
	}

	// Suited variation: the same test over the 10, J, Q and K of each suit.
	if (fifteensV2) {
		for (int ii = 0; ii < 4; ii++) {
			int ii2;
			for (ii2 = 10; ii2 < 14; ii2++) {
				fifteensAutoArray[ii2 - 10] = theCards.cardsCardToIndex(
					(byte) ii2, (byte) ii);
				if (theCards.cardsGetCardPlace(fifteensAutoArray[ii2 - 10]) >= 30)
					ii2 = 20;
			}

			if (ii2 >= 20) continue;
			fifteensDoAutoMove();
			return;
		}
	} 
	
	// Lists the tableau cards in fifteensAutoRankOrder order, four suits per rank; in the base
	// variation face ranks are stored as 16, above fifteen, so they never enter a sum.
	byte ctr = 0;
	for (byte ii = 0; ii < 13; ii++) {
		for (byte ii2 = 0; ii2 < 4; ii2++) {
			rank2[ctr] = fifteensAutoRankOrder[ii];
			suit2[ctr] = ii2;
			card[ctr] = theCards.cardsCardToIndex(rank2[ctr], ii2);
			if (fifteensGetCardLocation(card[ctr]) != 0) continue;
			if (!fifteensV2 && rank2[ctr] >= 10) rank2[ctr] = 16;
			ctr++;
		}
	}

	// Tries combinations of two to six listed cards in list order and takes the first whose ranks
	// total fifteen, in the suited variation only if all share a suit, with 127 after the chosen
	// indices. With the 7 of hearts and 8 of spades on the tableau in the base variation, rank
	// order lists the 7 first, and 7 + 8 = 15 is queued as two cards and 127.
	for (byte ii = 0; ii < ctr; ii++) {
		fifteensAutoArray[0] = card[ii];
		for (byte jj = (byte) (ii + 1); jj < ctr; jj++) {
			fifteensAutoArray[1] = card[jj];
			if (rank2[ii] + rank2[jj] == 15) {
				if (!fifteensV2 || suit2[ii] == suit2[jj]) {
					fifteensAutoArray[2] = 127;
					fifteensDoAutoMove();
					return;
				}
			}

			for (byte kk = (byte) (jj + 1); kk < ctr; kk++) {
				fifteensAutoArray[2] = card[kk];
				if (rank2[ii] + rank2[jj] + rank2[kk] == 15) {
					if (!fifteensV2) {
						fifteensAutoArray[3] = 127;
						fifteensDoAutoMove();
						return;
					} else if (suit2[ii] == suit2[jj] && suit2[ii]
						 == suit2[kk]) {
						fifteensAutoArray[3] = 127;
						fifteensDoAutoMove();
						return;
					}
				}

				for (byte ll = (byte) (kk + 1); ll < ctr; ll++) {
					fifteensAutoArray[3] = card[ll];
					if (rank2[ii] + rank2[jj] + rank2[kk] +
						 rank2[ll] == 15) {
						if (!fifteensV2) {
							fifteensAutoArray[4] = 127;
							fifteensDoAutoMove();
							return;
						} else if (suit2[ii] == suit2[jj] &&
							 suit2[ii] == suit2[kk] && suit2[ii] == suit2[ll]) {
							fifteensAutoArray[4] = 127;
							fifteensDoAutoMove();
							return;
						}
					}

					for (byte mm = (byte) (ll + 1); mm < ctr; mm++) {
						fifteensAutoArray[4] = card[mm];
						if (rank2[ii] + rank2[jj] + rank2[kk] + rank2[ll] +
							 rank2[mm] == 15) {
							if (!fifteensV2) {
								fifteensAutoArray[5] = 127;
								fifteensDoAutoMove();
								return;
							} else if (suit2[ii] == suit2[jj] && suit2[ii] ==
								 suit2[kk] && suit2[ii] == suit2[ll] &&
								 suit2[ii] == suit2[mm]) {
								fifteensAutoArray[5] = 127;
								fifteensDoAutoMove();
								return;
							}
						}

						// With fewer than six listed cards there is no sixth to add, so this level
						// is skipped.
						if (ctr < 6) continue;
						for (byte nn = (byte) (mm + 1); nn < ctr; nn++) {
							fifteensAutoArray[5] = card[nn];
							if (rank2[ii] + rank2[jj] + rank2[kk] +
								 rank2[ll] + rank2[mm] + rank2[nn] == 15) {
								if (fifteensV2) {
									if (suit2[ii] != suit2[jj] || suit2[ii] !=
										 suit2[kk] || suit2[ii] != suit2[ll] ||
										 suit2[ii] != suit2[mm] || suit2[ii]
										 != suit2[nn]) continue;
								}
								fifteensAutoArray[6] = 127;
								fifteensDoAutoMove();
								return;
							}
						}
					}
				}
			}
		}
	}

	// Neither a face set nor a fifteen is left on the tableau, so the queue is cleared and a fresh
	// game is dealt.
	for (byte ii = 0; ii < 8; ii++) fifteensAutoArray[ii] = 127;
	this.fifteensInitGame();
	return;
}

/**
 * Changes the static layout shared by every instance; call it before a new game so the board size
 * and coordinates agree.
 */
public static void fifteensSetLayout(int layout) {

	fifteensLayout = layout;
}

/**
 * After this nothing else may be called, since the engine and the arrays the other methods read
 * are gone.
 */
public void dispose() {

	if (fifteensPlayTo != null) {
		fifteensPlayTo = null;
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

	if (fifteensAutoArray != null) fifteensAutoArray = null;
	theCards = null;
}

/**
 * Draws a status line for the current selection: --- for mixed suits in the suited variation; rank
 * and count such as Q x 3 for face cards of one rank in the base variation; which of 10, J, Q and
 * K are chosen, such as 10 - Q K, for suited face cards past fifteen; otherwise the running total,
 * blank when nothing is selected.
 */
public void fifteens2DDraw(boolean fifteensSetup) {

	String string;

	int rank = 0;
	byte suit = 0;
	int faceRank = 0;
	byte firstSuit = 0;
	int total = 0;
	int hilited = 0;
	boolean[] got = new boolean[4];
	got[0] = got[1] = got[2] = got[3] = false;
	boolean v1Ok = false;
	boolean v2Ok = true;

	for (byte ii = 0; ii < 52; ii++) {
		if (!theCards.cardsGetCardHilite(ii)) continue;
		rank = theCards.cardsIndexToRank(ii);
		suit = theCards.cardsIndexToSuit(ii);
		if (rank >= 10 && rank <= 13) {
			got[rank - 10] = true;
			if (total == 0) v1Ok = true;
		} else v1Ok = false;
        if (fifteensV2) {
            if (total == 0) firstSuit = suit;
            if (firstSuit != suit) v2Ok = false;
        } else if (total == 0 && v1Ok) faceRank = rank;
        else if (rank != faceRank) v1Ok = false;
		total += rank;
		hilited++;
	}

	if (!v2Ok) {
		string = "---";
	} else if (!fifteensV2 && v1Ok) {
		if (faceRank == 10) string = "10";
		else if (faceRank == 11) string = "J";
		else if (faceRank == 12) string = "Q";
		else if (faceRank == 13) string = "K";
		else string = "";
		string = string + " x ";
		// The count is a single digit, which holds since at most four cards of one rank can be
		// selected.
		string = string + (char) ('0' + hilited);
	} else if (fifteensV2 && v1Ok && total > 15) {
		string = got[0] ? "10 " : "- ";
		string = string + (got[1] ? "J " : "- ");
		string = string + (got[2] ? "Q " : "- ");
		string = string + (got[3] ? "K" : "-");
	} else {
		string = "";
		if (total == 0) string = "";
		else {
			// Digits are built by hand from tens and units, so a total of 12 gives '1' then '2'.
			if (total >= 10) string = string + (char) ('0'
				 + ((total % 100) / 10));
			string = string + (char) ('0' + (total % 10));
		}
	}

	theCards.cardsDrawString(string, 0, 0, 1, 2, fifteensSetup);
}

/**
 * A confirmed end-of-game question marks the game lost, which the status action then reports.
 */
public void fifteensAlertProc(boolean okCancel) {

	if (okCancel) fifteensGameLost = true;
}

public void fifteensAnimEndProc(byte cardArray[]) {

}

/**
 * Engine entry point called with an action code and the current tick; it first refreshes the tick
 * and the background, card and margin sizes, because the other methods read them.
 */
public void fifteensMain(gameProc theProc, int curTicks) {

	boolean gameSetup = theProc.doingSetData;
	fifteensCurTicks = curTicks;
	theCards.cardsGetBackgroundSize(gameSizeBack);
	theCards.cardsGetCardSize(gameSizeCard);
	theCards.cardsGetMarginSize(gameSizeMarg);

	switch (theProc.action) {
		case 1:
			// Variation 1 selects the suited rules, and the four engine options are switched off.
			fifteensV2 = ((theProc.variation == 1) ? true : false);
			theProc.usesEasy = theProc.usesAutoPlay = theProc.usesPlayFromFoun =
				theProc.usesAutoFlip = false;
			fifteensInitGame();
			break;

		case 7:
			theProc.result = fifteensAnimIdle(theProc.cardArray, theProc.xy);
			break;

		case 8:
			if (!theProc.clickUp) {
				// A press at (-8888, -8888) asks for one auto-move step instead of a click; after
				// any press the pending alert text is handed over and cleared, so a question is
				// shown once.
				if (theProc.x == -8888 && theProc.y == -8888) fifteensDoAutoMove();
				else {
					fifteensClick(theProc.x, theProc.y, theProc.modifier);
				}
			}

			theProc.text = fifteensAlertText;
			theProc.queryUser = true;
			fifteensAlertText = null;
			break;

		case 5:
			theProc.result = fifteensCardCanMove(theProc.cardIndex,
				theProc.cardArray, theProc.noDrop);
			break;

		case 6:
			theProc.resultByte = fifteensLegalizeMove(theProc.cardArray,
				theProc.moveXY, theProc.count, theProc.bestPos);
			break;

		case 4:
			// Status polling also drives the discard delay: while a countdown runs, each poll
			// retries fifteensDoDiscard until the deadline passes or the selection changes.
			if (fifteensCountDown != 0) fifteensDoDiscard();
			theProc.gameWon = fifteensIsGameWon();
			theProc.curScore = gameCurScore;
			theProc.maxScore = gameMaxScore;
			theProc.gameLost = fifteensGameLost;
			break;

		case 14:
			if (!gameSetup) {
			if (theProc.whatData == 2) theProc.whatValue =
				(int) 52;
			}

	}
}
}
