/*
 * Runs a Montana-style solitaire on a 13-column by 4-row grid on top of the shared `cards` engine,
 * with montanaMain as the single entry point that switches on theProc.action and writes results
 * back into the gameProc. Cards are placed and found by turning grid cells into engine positions
 * with montanaGridToRealPos and scanning all 52 card indices for one at that position. Aces stand
 * for the gaps: ordinary lookups skip them, and montanaSetAces shows an ace only when a king is
 * the first card to its left. After every deal, reshuffle or finished move the deck order is
 * rebuilt by montanaSortDeck and an undo point records the remaining reshuffle count. The layout
 * and rotation fields are static, so every instance shares the last value given to
 * montanaSetLayout.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class montana {

	// Coordinate constants
	private static int MONTANA_OFF_X[] = {72, 102};
	private static int MONTANA_OFF_Y[] = {100, 75};
	private static int MONTANA_TAB_X[] = {0, 180};
	private static int MONTANA_TAB_Y[] = {50, 0};
	/**
	 * Derived stock spots: layout 0 gives x = 72 * 6 = 432, and layout 1 gives x = 180 - 102 * 5 /
	 * 4 = 180 - 127 = 53 (integer division).
	 */
	private static int MONTANA_STOCK_X[]   = {MONTANA_OFF_X[0] * 6, MONTANA_TAB_X[1] - MONTANA_OFF_X[1] * 5 / 4};
	/**
	 * Layout 1 gives y = 0 + 75 * 6 = 450, the same y used for the shuffle spot below.
	 */
	private static int MONTANA_STOCK_Y[]   = {500, MONTANA_TAB_Y[1] + MONTANA_OFF_Y[1] * 6};
	private static int MONTANA_SHUFFLE_X[] = {MONTANA_OFF_X[0] * 6, MONTANA_TAB_X[1]};
	private static int MONTANA_SHUFFLE_Y[] = {400, MONTANA_TAB_Y[1] + MONTANA_OFF_Y[1] * 6};

	/**
	 * Static, so the layout is shared by all instances; only montanaSetLayout changes it.
	 */
	private static int montanaLayout = 0;
	private static boolean montanaRotated = false;

	// Display sizes
	private int[] gameSizeBack = new int[2], gameSizeCard = new int[2], gameSizeMarg = new int[2];

	// Statistics variables
	private boolean montanaGaps, montanaEasy, montanaGameLost;
	private boolean montanaJustDidLoad;
	private int gameCurScore, gameMaxScore;

	// Logic variables
	private byte[] montanaReshuffleArray = new byte[54];
	/**
	 * montanaOldX/Y keep the moving card's real position from montanaClick so montanaAnimEndProc
	 * can tell whether it moved and where it came from.
	 */
	private int montanaNumShuffles, montanaOldX, montanaOldY;
	private boolean montanaInReshuffle, montanaClickDidAction;
	/**
	 * Row-major cell number (row * 13 + column) of the target found by montanaLegalizeMove, or 127
	 * when no legal cell was found.
	 */
	private byte montanaLegalIndex;
	private int montanaCurTicks;

	// Arrays
	private byte[] montanaCardArrayA = new byte[2];
	private byte[] montanaCardArrayB = new byte[2];
	private byte[] montanaCardArrayC = new byte[16];
	private boolean[][] montanaPlayTo;

	// Other
	private cards theCards;
	private String montanaAlertText;

///////////////////////////////////////////////////////////////////////////////////////////////////////
// Initialization routines
///////////////////////////////////////////////////////////////////////////////////////////////////////

	// constructor for montana instance //
	public montana(cards theCardsInstance) {
		int counter;

		theCards = theCardsInstance;
		montanaAlertText = null;
		montanaEasy = false;
		montanaJustDidLoad = false;
		// Seven-by-seven table handed to the engine by cardsSetPlayTo; montanaInitGame clears it
		// and sets only [1][1].
		montanaPlayTo = new boolean[7][];
		for (counter = 0; counter < 7; counter++)
			montanaPlayTo[counter] = new boolean[7];
	}

/////////////////////////////////////////////////////////////////////////////
// Coordinate conversion routines (NOTE: both inputs must be within bounds)
/////////////////////////////////////////////////////////////////////////////

	// convert a grid coordinate to a real coordinate
	private void montanaGridToRealPos(int thePos[]) {
		int realX, realY;

		// Rotation swaps axes, so the column runs along y and the row along x.
		if (montanaRotated) {
			realX = thePos[1] * MONTANA_OFF_X[montanaLayout];
			realY = thePos[0] * MONTANA_OFF_Y[montanaLayout];
		} else {
			realX = thePos[0] * MONTANA_OFF_X[montanaLayout];
			realY = thePos[1] * MONTANA_OFF_Y[montanaLayout];
		}
		// Example in layout 0: column 2, row 1 gives 2 * 72 + 0 = 144 and 1 * 100 + 50 = 150
		// before the engine conversion.
		thePos[0] = realX + MONTANA_TAB_X[montanaLayout];
		thePos[1] = realY + MONTANA_TAB_Y[montanaLayout];
		theCards.cardsGridToRealPosition(thePos);
	}

	// convert a real coordinate to a grid coordinate
	private void montanaRealToGridPos(int thePos[]) {
		int realX, realY;

		theCards.cardsRealToGridPosition(thePos);
		realX = thePos[0] - MONTANA_TAB_X[montanaLayout];
		realY = thePos[1] - MONTANA_TAB_Y[montanaLayout];
		// Adding half a spacing rounds to the nearest cell; in layout 0, x = 110 gives (110 + 36)
		// / 72 = 2.
		if (montanaRotated)
			thePos[0] = (realY + MONTANA_OFF_Y[montanaLayout] / 2) / MONTANA_OFF_Y[montanaLayout];
		else
			thePos[0] = (realX + MONTANA_OFF_X[montanaLayout] / 2) / MONTANA_OFF_X[montanaLayout];
		// The column is clamped to 0..12 and the row to 0..3, so points off the board map to the
		// nearest edge cell.
		if (thePos[0] < 0)
			thePos[0] = 0;
		else if (thePos[0] > 12)
			thePos[0] = 12;

		if (montanaRotated)
			thePos[1] = (realX + MONTANA_OFF_X[montanaLayout] / 2) / MONTANA_OFF_X[montanaLayout];
		else
			thePos[1] = (realY + MONTANA_OFF_Y[montanaLayout] / 2) / MONTANA_OFF_Y[montanaLayout];
		if (thePos[1] < 0)
			thePos[1] = 0;
		else if (thePos[1] > 3)
			thePos[1] = 3;
	}

//////////////////////////////////////////////////////////////////
// Utility routines
//////////////////////////////////////////////////////////////////

	// get the index of a card at a location //
	// returns 127 if no card there
	private byte montanaGetCardAtPos(int thePlaceX, int thePlaceY) {
		int myPos[] = new int[2];
		int compareX, compareY, x, y;
		byte cardIndex;

		myPos[0] = thePlaceX;
		myPos[1] = thePlaceY;

		montanaGridToRealPos(myPos);
		theCards.cardsRealToGridPosition(myPos);
		compareX = myPos[0];
		compareY = myPos[1];

		// Compares against each card's position in mode 0, the same form the grid cell was
		// converted to above; returns the first match.
		for (cardIndex = 0; cardIndex < 52; cardIndex++) {
			theCards.cardsGetCardPosition(myPos, cardIndex, 0);
			x = myPos[0];
			y = myPos[1];
			if (x == compareX && y == compareY) {
				// Aces are treated as empty cells, except during a reshuffle when the gaps
				// themselves must be collected.
				if (montanaInReshuffle || theCards.cardsIndexToRank(cardIndex) != 1)
					return cardIndex;
			}
		}
		return (byte) 127;
	}

	// get the aces
	private byte montanaGetAceAtPos(int thePlaceX, int thePlaceY) {
		int myPos[] = new int[2];
		int compareX, compareY, x, y;
		byte cardIndex;

		myPos[0] = thePlaceX;
		myPos[1] = thePlaceY;

		montanaGridToRealPos(myPos);
		theCards.cardsRealToGridPosition(myPos);
		compareX = myPos[0];
		compareY = myPos[1];

		for (cardIndex = 0; cardIndex < 52; cardIndex++) {
			theCards.cardsGetCardPosition(myPos, cardIndex, 0);
			x = myPos[0];
			y = myPos[1];
			if (x == compareX && y == compareY) {
				// Unlike montanaGetCardAtPos, this matches only aces, so it finds the gap in a
				// cell.
				if (theCards.cardsIndexToRank(cardIndex) == 1)
					return cardIndex;
			}
		}
		return (byte) 127;
	}

	// see if aces need to be turned up or down
	private void montanaSetAces() {
		byte baseIndex, index, rank;
		boolean isBlocked;
		int aceX, aceY;
		int thePos[] = new int[2];

		for (baseIndex = 0; baseIndex < 4; baseIndex++) {
			// determine position of ace, and place it there
			index = theCards.cardsCardToIndex((byte) 1, baseIndex);
			theCards.cardsGetCardPosition(thePos, index, 0);
			// Moves place baseIndex (0..3, one per suit) to where that suit's ace now lies.
			theCards.cardsSetPlacePosition(thePos[0], thePos[1], 0, baseIndex);

			// get the grid position of the ace
			theCards.cardsGetCardPosition(thePos, index, 1);
			montanaRealToGridPos(thePos);
			aceX = thePos[0];
			aceY = thePos[1];

			// now shift left until we find no more cards, or the aceX is zero, or we find a blocking card
			isBlocked = false;
			rank = (byte) 127;
			// While montanaInReshuffle is true, montanaGetCardAtPos also returns aces, so another
			// gap can end the scan.
			while (aceX != 0 && rank == (byte) 127 && !isBlocked) {
				aceX--;
				thePos[0] = aceX;
				rank = montanaGetCardAtPos(aceX, aceY);
				if (rank != (byte) 127 && theCards.cardsIndexToRank(rank) == 13)
					isBlocked = true;
			}

			// if the card's state is different than the "blocked" state, change it
			if (theCards.cardsGetCardVisible(index) != isBlocked || montanaInReshuffle)
				theCards.cardsSetCardVisible(isBlocked, index);
		}
	}

	// sort the deck by card index //
	private void montanaSortDeck() {
		// Card indices 51 down to 0 are each looked up in the deck and moved to target 52, 51 and
		// so on down to 1.
		byte thePlace = 52;
		byte deckIndex;
		byte cardIndex;

		for (deckIndex = 51; deckIndex >= 0; deckIndex--) {
			cardIndex = theCards.cardsCardToDeckIndex(deckIndex);
			theCards.cardsMoveCardInDeck(cardIndex, thePlace);
			thePlace--;
		}
	}

	// build a card array with the specified card //
	private void montanaBuildCardArray(byte[] theArray, byte theCard) {
		// Single-card list: the card followed by the 127 terminator the engine's card arrays use.
		theArray[0] = theCard;
		theArray[1] = 127;
	}

	// call if user clicks on the deck
	private void montanaReshuffle() {
		byte x, y, index;
		int i, j, myPos[] = new int[2];
		byte rank, suit, arrayX = 0, startX[] = new byte[4];
		byte startSuit = 0, numShuffles;

		// Easy mode grants one extra redeal; example: 2 left and easy gives 3 here.
		numShuffles = (byte) montanaNumShuffles;
		if (montanaEasy)
			numShuffles++;

		// can we reshuffle or not?
		if (numShuffles < 0)
			return;
		// The stored count and the local copy are both spent before dealing, so the stock display
		// below shows what remains afterwards.
		montanaNumShuffles--;
		numShuffles--;

		// set places appropriately
		if (numShuffles <= 0)
			theCards.cardsSetPlaceType((byte) 2, (byte) 100);
		else
			theCards.cardsSetPlaceType((byte) (numShuffles + 2), (byte) 100);

		// determine the number of cards in sequence from the 2 in each row
		for (y = 0; y < 4; y++) {
			index = (byte) 127;
			for (x = 0; x < 13; x++) {
				index = montanaGetCardAtPos(x, y);
				if (index == (byte) 127)
					break;

				rank = theCards.cardsIndexToRank(index);
				suit = theCards.cardsIndexToSuit(index);
				if (x == 0)
					startSuit = suit;

				// The run must start at a deuce and climb by one in a single suit; example: 2♥ 3♥
				// 5♥ stops at column 2.
				if (suit != startSuit || rank != x + 2)
					break;
			}
			// Cards before startX[y] stay in place; everything from that column to column 12 is
			// reshuffled.
			startX[y] = x;

			// collect all the cards that are to be reshuffled
			myPos[0] = x;
			myPos[1] = 0;
			montanaGridToRealPos(myPos);
			montanaInReshuffle = true;
			// arrayX keeps counting across rows, so each row's 127 terminator is overwritten by
			// the next row's first card and only the last one stays.
			for (i = 0; x < 13; x++) {
				montanaReshuffleArray[arrayX] = montanaGetCardAtPos(x, y);
				montanaCardArrayC[i] = montanaReshuffleArray[arrayX];
				arrayX++;
				i++;
			}
			montanaReshuffleArray[arrayX] = (byte) 127;
			montanaCardArrayC[i] = (byte) 127;
			montanaInReshuffle = false;
		}

		// sort deck if there are no more reshuffles
		if (numShuffles < 0) {
			montanaSortDeck();
			theCards.cardsMakeUndo(montanaNumShuffles, 0);
			return;
		}

		// hide aces
		for (y = 0; y < 4; y++) {
			index = theCards.cardsCardToIndex((byte) 1, y);
			theCards.cardsSetCardVisible(false, index);
		}

		// shuffle
		theCards.cardsShuffleDeckPortion(montanaReshuffleArray);

		// begin the deal!
		arrayX = 0;
		for (y = 0; y < 4; y++) {
			for (x = startX[y]; x < 13; x++) {
				myPos[0] = x;
				myPos[1] = y;
				montanaGridToRealPos(myPos);
				theCards.cardsRealToGridPosition(myPos);
				i = myPos[0];
				j = myPos[1];

				// With gaps enabled, each row's first cell after its run gets that row's own ace,
				// and the shuffled aces are skipped as they come up.
				if (montanaGaps) {
					if (x == startX[y]) {
						index = theCards.cardsCardToIndex((byte) 1, y);
					} else {
						do {
							index = montanaReshuffleArray[arrayX];
							arrayX++;
						} while (theCards.cardsIndexToRank(index) == 1);
					}
				} else {
					index = montanaReshuffleArray[arrayX];
					arrayX++;
				}

				// i and j are the engine grid position of cell (x, y) computed just above.
				theCards.cardsSetCardPosition(0, i, j, index, 2);
			}
		}

		// set the aces
		montanaInReshuffle = true;
		montanaSetAces();
		montanaInReshuffle = false;

		// now sort the deck, and make an undo for the new state
		montanaSortDeck();
		theCards.cardsMakeUndo(montanaNumShuffles, 0);
	}

	// determine if the game was won //
	private boolean montanaIsGameWon() {
		byte x, y, index, rank, suit, startSuit = 0;

		// Score counts cards in place from the left of each row, at most 13 per row and 52 in all.
		gameMaxScore = 52;
		gameCurScore = 0;

		for (y = 0; y < 4; y++) {
			index = (byte) 127;
			for (x = 0; x < 13; x++) {
				index = montanaGetCardAtPos(x, y);
				if (index == (byte) 127)
					index = montanaGetAceAtPos(x, y);

				if (index == (byte) 127)
					break;

				rank = theCards.cardsIndexToRank(index);
				suit = theCards.cardsIndexToSuit(index);
				if (x == 0)
					startSuit = suit;

				// an ace counts as the card after the king
				if (rank == 1) {
					rank = 14;
					suit = startSuit;
				}

				if (suit != startSuit || rank != x + 2)
					break;

				gameCurScore++;
			}
		}

		return (gameCurScore == 52);
	}

	// initialize game //
	private void montanaInitGame() {
		int x, y, i, j, flags, myPos[] = new int[2];
		byte index, rank;

		if (montanaLayout == 1) {
			// Layout 1 board is 180 + 102 * 4 + 36 = 624 wide and 0 + 75 * 13 + 15 = 990 high.
			i = MONTANA_TAB_X[montanaLayout] + MONTANA_OFF_X[montanaLayout] * 4 + 36;
			j = MONTANA_TAB_Y[montanaLayout] + MONTANA_OFF_Y[montanaLayout] * 13 + 15;
			theCards.cardsSetBoardSize(i, j, i, j);
		} else {
			// Layout 0 board is 72 * 13 = 936 wide and 500 + 100 = 600 high.
			i = MONTANA_TAB_X[montanaLayout] + MONTANA_OFF_X[montanaLayout] * 13;
			theCards.cardsSetBoardSize(i, MONTANA_STOCK_Y[montanaLayout] + MONTANA_OFF_Y[montanaLayout], i, MONTANA_STOCK_Y[montanaLayout] + MONTANA_OFF_Y[montanaLayout]);
		}
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsShuffleDeck(MONTANA_SHUFFLE_X[montanaLayout], MONTANA_SHUFFLE_Y[montanaLayout], (byte) 1);
		if (montanaLayout == 1)
			theCards.cardsKludgeMontana = true;

		// Each new game starts with two redeals, plus one more when easy mode is on.
		montanaNumShuffles = 2;
		montanaInReshuffle = false;
		montanaGameLost = false;

		// set places
		i = theCards.BUILD_MAKE((byte) 3, (byte) 3);
		// All 104 places are reset to hidden and type 0; only the four row places and place 100,
		// the stock, are shown again below.
		for (x = 0; x < 104; x++) {
			theCards.cardsSetPlaceVisible(false, (byte) x);
			theCards.cardsSetPlacePosition(0, 0, 0, (byte) x);
			theCards.cardsSetPlaceAngle(0.0d, 0.0d, 0.0d, (byte) x);
			theCards.cardsSetPlaceType((byte) 0, (byte) x);
			theCards.cardsSetPlaceBuild((byte) i, (byte) x);
		}
		for (y = 0; y < 4; y++) {
			theCards.cardsSetPlacePosition(MONTANA_TAB_X[montanaLayout], MONTANA_TAB_Y[montanaLayout] + y * MONTANA_OFF_Y[montanaLayout], 0, (byte) y);
			theCards.cardsSetPlaceType((byte) 0, (byte) y);
			theCards.cardsSetPlaceVisible(true, (byte) y);
		}
		theCards.cardsSetPlacePosition(MONTANA_STOCK_X[montanaLayout], MONTANA_STOCK_Y[montanaLayout], 0, (byte) 100);
		theCards.cardsSetPlaceType((byte) 0, (byte) 100);
		j = montanaNumShuffles;
		if (montanaEasy)
			j++;
		if (j <= 0)
			theCards.cardsSetPlaceType((byte) 2, (byte) 100);
		else
			theCards.cardsSetPlaceType((byte) (j + 2), (byte) 100);
		theCards.cardsSetPlaceVisible(true, (byte) 100);

		// playto
		for (y = 0; y < 7; y++) {
			for (x = 0; x < 7; x++)
				montanaPlayTo[y][x] = false;
		}
		montanaPlayTo[1][1] = true;
		theCards.cardsSetPlayTo(montanaPlayTo);

		// deal cards
		j = -2;
		i = 51;
		// Deals column by column, four rows each, from deck slot 51 down to 0; aces get flag 4
		// cleared and every card gets flag 8.
		for (x = 0; x < 13; x++) {
			for (y = 0; y < 4; y++) {
				index = theCards.cardsDeckToCardIndex((byte) i);
				rank = theCards.cardsIndexToRank(index);
				if (rank == 1)
					flags = 0;
				else
					flags = 4;
				// The first argument rises 0, 2, 4 up to 102, one step per card dealt.
				j += 2;

				myPos[0] = x;
				myPos[1] = y;
				montanaGridToRealPos(myPos);
				theCards.cardsRealToGridPosition(myPos);

				theCards.cardsSetCardPosition(j, myPos[0], myPos[1], index, flags | 8);
				theCards.cardsSetCardPlace((byte) 5, index);
				theCards.cardsMoveCardInDeck((byte) i, (byte) 52);
				i--;
			}
		}
		montanaSetAces();
		montanaSortDeck();
		theCards.cardsMakeUndo(montanaNumShuffles, 0);
	}

	// does the user want to move a card
	private boolean montanaCardCanMove(byte theCard, byte[] cardArray, boolean[] dontDo) {
		// Both outputs are optional; a null array or flag holder is simply not filled.
		if (cardArray != null)
			montanaBuildCardArray(cardArray, theCard);
		if (dontDo != null)
			dontDo[0] = false;

		if (theCards.cardsGetCardVisible(theCard) == false)
			return false;
		// Aces are the gaps and never move themselves.
		if (theCards.cardsIndexToRank(theCard) == 1)
			return false;

		return true;
	}

	// legalize a move - if invalid, return 0 else return 1 //
	private byte montanaLegalizeMove(byte[] movingCardList, int[] toMove, int index, byte bestPosition) {
		int[] myPos = new int[2];
		int x, y, i, j, x2, y2, x3, y3, bestDist, dist;
		byte targetCard, targetRank, targetSuit;

		// fail for any index but zero
		if (index != 0)
			return 0;

		// find the closest legal target for the moving card
		targetCard = movingCardList[0];
		targetRank = theCards.cardsIndexToRank(targetCard);
		targetSuit = theCards.cardsIndexToSuit(targetCard);

		myPos[0] = toMove[0];
		myPos[1] = toMove[1];
		theCards.cardsGridToRealPosition(myPos);
		x2 = myPos[0];
		y2 = myPos[1];

		// x3/y3 start at the card's current spot, so if no legal cell is found the card goes back
		// where it was.
		theCards.cardsGetCardPosition(myPos, targetCard, 0);
		x3 = myPos[0];
		y3 = myPos[1];

		// A nonzero bestPosition lets any legal cell win; zero requires the target to be nearer
		// the drop point than the card's own position.
		if (bestPosition != 0)
			bestDist = 1073741823;
		else {
			theCards.cardsGetCardPosition(myPos, targetCard, 1);
			myPos[0] -= x2;	myPos[1] -= y2;
			bestDist = theCards.cardsGetLength(myPos[0], myPos[1]);
		}
		montanaLegalIndex = (byte) 127;

		// special case for a deuce
		if (targetRank == 2) {
			// A deuce may go into any empty first-column cell; the one nearest the drop point
			// wins.
			for (y = 0; y < 4; y++) {
				myPos[0] = 0; myPos[1] = y;
				if (montanaGetCardAtPos(0, y) == (byte) 127) {
					montanaGridToRealPos(myPos);
					theCards.cardsRealToGridPosition(myPos);
					i = myPos[0];
					j = myPos[1];
					theCards.cardsGridToRealPosition(myPos);
					myPos[0] -= x2;
					myPos[1] -= y2;
					dist = theCards.cardsGetLength(myPos[0], myPos[1]);
					if (dist < bestDist) {
						montanaLegalIndex = (byte) (y * 13);
						x3 = i;
						y3 = j;
						bestDist = dist;
					}
				}
			}
		} else {
			// Any other card may only go to the empty cell right after the next-lower card of its
			// suit; example: 7♣ with 6♣ at column 4, row 2 targets cell 2 * 13 + 5 = 31.
			targetCard = theCards.cardsCardToIndex((byte) (targetRank - 1), targetSuit);
			theCards.cardsGetCardPosition(myPos, targetCard, 1);
			montanaRealToGridPos(myPos);
			x = myPos[0];
			// A lower card in column 12 has no cell after it, so no target is set.
			if (x < 12) {
				myPos[0] = x + 1;
				if (montanaGetCardAtPos(myPos[0], myPos[1]) == (byte) 127) {
					targetCard = (byte) (myPos[1] * 13 + myPos[0]);
					montanaGridToRealPos(myPos);
					theCards.cardsRealToGridPosition(myPos);
					i = myPos[0];
					j = myPos[1];
					theCards.cardsGridToRealPosition(myPos);
					myPos[0] -= x2;
					myPos[1] -= y2;
					dist = theCards.cardsGetLength(myPos[0], myPos[1]);
					if (dist < bestDist) {
						montanaLegalIndex = targetCard;
						x3 = i;
						y3 = j;
					}
				}
			}
		}

		// put result in toMove
		toMove[0] = x3;
		toMove[1] = y3;
		// Returns 1 even when no target was found; callers check montanaLegalIndex for that.
		return 1;
	}

	// called as cards is animated.
	private boolean montanaAnimIdle(byte[] cardArray, int[] cardGridPos) {
		byte card;
		int[] myPos = new int[2];
		int[] myRect = new int[4];

		card = cardArray[0];
		theCards.cardsGetCardPosition(myPos, card, 1);
		// myRect is stored as top, left, bottom, right: index 0 and 2 are y, index 1 and 3 are x.
		myRect[1] = myPos[0] + cardGridPos[0];
		myRect[0] = myPos[1] + cardGridPos[1];
		myRect[3] = myRect[1] + gameSizeCard[0];
		myRect[2] = myRect[0] + gameSizeCard[1];

		cardGridPos[0] = myRect[1];
		cardGridPos[1] = myRect[0];
		theCards.cardsRealToGridPosition(cardGridPos);

		// Nonzero bestPosition, so any legal target is accepted however far away.
		montanaLegalizeMove(cardArray, cardGridPos, 0, (byte) 27);
		if (montanaLegalIndex == (byte) 127)
			return false;
		// Example: legal index 31 gives column 31 % 13 = 5 and row 31 / 13 = 2.
		cardGridPos[0] = montanaLegalIndex % 13;
		cardGridPos[1] = montanaLegalIndex / 13;
		montanaGridToRealPos(cardGridPos);

		// Returns true when one vertical edge and one horizontal edge of the target cell fall
		// inside the card's rectangle.
		if (((cardGridPos[1] >= myRect[0]) && (cardGridPos[1] < myRect[2])) || (((cardGridPos[1] + gameSizeCard[1]) >= myRect[0]) && ((cardGridPos[1] + gameSizeCard[1]) < myRect[2]))) {
			if (((cardGridPos[0] >= myRect[1]) && (cardGridPos[0] < myRect[3])) || (((cardGridPos[0] + gameSizeCard[0]) >= myRect[1]) && ((cardGridPos[0] + gameSizeCard[0]) < myRect[3]))) {
				return true;
			}
		}

		return false;
	}

	// user clicked on deck or just casual move //
	private void montanaClick(int theX, int theY, byte which) {
		byte cardIndex;
		byte deckIndex, mode;
		int compareX, compareY, myPos[] = new int[2];
		int numShuffles;

		montanaClickDidAction = false;

		// (-1, -1) means the card is given by which (mode 1, used by automove); any other point is
		// hit-tested (mode 0).
		if (theX == -1 && theY == -1) {
			mode = 1;
			deckIndex = theCards.cardsCardToDeckIndex(which);
		} else {
			mode = 0;
			deckIndex = theCards.cardsPointToDeckIndex(theX, theY);
		}

		numShuffles = montanaNumShuffles;
		if (montanaEasy)
			numShuffles++;

		// The (-9999, -9999) request is refused only below zero redeals, while the stock-button
		// path below refuses at zero.
		if (deckIndex == (byte) 127 && theX == -9999 && theY == -9999) {
			if (numShuffles < 0) {
				montanaAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
			} else
				montanaReshuffle();
			return;
		} else if (deckIndex == (byte) 127 && theCards.cardsPointInButton(theX, theY, MONTANA_STOCK_X[montanaLayout], MONTANA_STOCK_Y[montanaLayout])) {
			if (numShuffles <= 0) {
				montanaAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
			} else
				montanaReshuffle();
			return;
		}

		if (deckIndex == (byte) 127)
			return;

		// try to do the move
		cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
		if (!montanaCardCanMove(cardIndex, null, null))
			return;

		// remember where the card started
		theCards.cardsGetCardPosition(myPos, cardIndex, 1);
		montanaOldX = myPos[0];
		montanaOldY = myPos[1];
		// Mode 1 sends the card straight to its nearest legal cell and flags the action only if
		// that cell differs from where the card is.
		if (mode != 0) {
			montanaBuildCardArray(montanaCardArrayA, cardIndex);
			theCards.cardsGetCardPosition(myPos, cardIndex, 0);
			if (montanaLegalizeMove(montanaCardArrayA, myPos, 0, (byte) 1) != 0) {
				compareX = myPos[0];
				compareY = myPos[1];
				theCards.cardsGetCardPosition(myPos, cardIndex, 0);
				if (compareX != myPos[0] || compareY != myPos[1]) {
					// animate card
					theCards.cardsAnimateCards(montanaCardArrayA, montanaCurTicks, compareX, compareY, (byte) 98, false, true);
					montanaClickDidAction = true;
				}
			}
		} else {
			montanaBuildCardArray(montanaCardArrayB, cardIndex);
			// Mode 0 animates the card toward the clicked point.
			theCards.cardsAnimateCards(montanaCardArrayB, montanaCurTicks, theX, theY, (byte) 1, false, true);
		}
	}

	// attempt to do an appropriate automove //
	private void montanaDoAutoMove() {
		int[] myPos = new int[2];
		byte rank;
		int index;

		// Starts a new game when card 1 is in place 103.
		if (theCards.cardsGetCardPlace((byte) 1) == 103) {
			montanaInitGame();
			return;
		}

		for (index = 0; index < 52; index++) {
			rank = theCards.cardsIndexToRank((byte) index);
			if (rank == 2) {
				theCards.cardsGetCardPosition(myPos, (byte) index, 1);
				montanaRealToGridPos(myPos);
				// A deuce already in column 0 is treated like an ace and not tried.
				if (myPos[0] == 0)
					rank = 1;
			}
			if (rank > 1) {
				// Tries cards in index order and stops at the first one that actually moved.
				montanaClick(-1, -1, (byte) index);
				if (montanaClickDidAction)
					return;
			}
		}

		// Nothing moved: redeal if any redeals remain, otherwise start a new game.
		if (montanaNumShuffles + (montanaEasy ? 1 : 0) > 0)
			montanaReshuffle();
		else
			montanaInitGame();
	}

///////////////////////////////////////////////////////////////////////////
// Public routines
///////////////////////////////////////////////////////////////////////////

	// set layout
	public static void montanaSetLayout(int theLayout) {
		montanaLayout = theLayout;
		// Only layout 1 is rotated; any other value keeps the normal axes.
		if (montanaLayout == 1)
			montanaRotated = true;
		else
			montanaRotated = false;
	}

	// dispose montana
	public void dispose() {
		// Afterwards the engine and arrays are gone, so the game methods that use them can no
		// longer run.
		if (montanaPlayTo != null)
			montanaPlayTo = null;
		if (montanaReshuffleArray != null)
			montanaReshuffleArray = null;
		if (gameSizeBack != null)
			gameSizeBack = null;
		if (gameSizeCard != null)
			gameSizeCard = null;
		if (gameSizeMarg != null)
			gameSizeMarg = null;
		if (montanaCardArrayA != null)
			montanaCardArrayA = null;
		if (montanaCardArrayB != null)
			montanaCardArrayB = null;
		if (montanaCardArrayC != null)
			montanaCardArrayC = null;
		theCards = null;
	}

	// called after a card just as it's finished animating -- could be more than one card
	public void montanaAnimEndProc(byte[] cardArray) {
		byte myCard;
		int index, oldPos[] = new int[2], myPos[] = new int[2];

		myCard = cardArray[0];

		// get card's old position
		oldPos[0] = montanaOldX;
		oldPos[1] = montanaOldY;

		// get card's new position
		theCards.cardsGetCardPosition(myPos, myCard, 1);

		// card's actually moved, check to see if aces have to turn up or down
		if (myPos[0] != oldPos[0] || myPos[1] != oldPos[1]) {
			montanaRealToGridPos(myPos);
			index = montanaGetAceAtPos(myPos[0], myPos[1]);
			// The card landed on a gap, so that ace is moved into the cell the card left and all
			// ace visibility is rechecked.
			if (index != 127) {
				// move the ace into the spot the card left
				theCards.cardsRealToGridPosition(oldPos);
				theCards.cardsSetCardPosition(0, oldPos[0], oldPos[1], (byte) index, 0);
				montanaSetAces();
			}
		}

		// Runs whether or not the card moved, so every finished animation records an undo point.
		montanaSortDeck();
		theCards.cardsMakeUndo(montanaNumShuffles, 0);
	}

	// called when the alert is first put up for the user to see //
	public void montanaAlertProc(boolean userCausedIt) {
		// Only an alert the user caused marks the game lost; the status action reports this flag.
		if (userCausedIt)
			montanaGameLost = true;
	}

	// montana com //
	public void montanaMain(gameProc theProc, int curTicks) {
		// Ticks and sizes are refreshed on every call before any action uses them.
		montanaCurTicks = curTicks;
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		switch (theProc.action) {
			case 1:
				// Variation 1 enables gaps mode, which gives each redealt row its own ace.
				montanaGaps   = (theProc.variation == 1);
				theProc.usesEasy = true;
				theProc.usesAutoPlay = false;
				theProc.usesPlayFromFoun = false;
				theProc.usesAutoFlip = false;
				montanaInitGame();
				break;

			case 4:
				theProc.gameWon = montanaIsGameWon();
				theProc.curScore = gameCurScore;
				theProc.maxScore = gameMaxScore;
				theProc.gameLost = montanaGameLost;
				// After a load, the aces are fixed once on the next status call.
				if (montanaJustDidLoad) {
					montanaJustDidLoad = false;
					montanaSetAces();
				}
				break;

			case 3:
				montanaEasy = theProc.easy;
				int numShuffles = montanaNumShuffles;
				if (montanaEasy)
					numShuffles++;
				if (numShuffles <= 0)
					theCards.cardsSetPlaceType((byte) 2, (byte) 100);
				else
					theCards.cardsSetPlaceType((byte) (numShuffles + 2), (byte) 100);
				break;
			case 14:
				// Reports 52 only for a read of data kind 2.
				if (!theProc.doingSetData && theProc.whatData == 2)
					theProc.whatValue = 52;
				break;
			case 9:
				// Undo restore: the count saved by cardsMakeUndo returns in userData1, and aces
				// and the stock display are rebuilt from it.
				montanaNumShuffles = theProc.userData1;
				montanaSetAces();
				numShuffles = montanaNumShuffles;
				if (montanaEasy)
					numShuffles++;
				if (numShuffles <= 0)
					theCards.cardsSetPlaceType((byte) 2, (byte) 100);
				else
					theCards.cardsSetPlaceType((byte) (numShuffles + 2), (byte) 100);
				break;
			case 5:
				theProc.result = montanaCardCanMove(theProc.cardIndex, theProc.cardArray, theProc.noDrop);
				break;
			case 6:
				theProc.resultByte = montanaLegalizeMove(theProc.cardArray, theProc.moveXY, theProc.count, theProc.bestPos);
				break;
			case 7:
				theProc.result = montanaAnimIdle(theProc.cardArray, theProc.xy);
				break;
			case 8:
				// Only press events act; -8888, -8888 requests an automove.
				if (theProc.clickUp == false) {
					if (theProc.x == -8888 && theProc.y == -8888)
						montanaDoAutoMove();
					else
						montanaClick(theProc.x, theProc.y, theProc.modifier);
				}
				// Any alert text set during the click is passed out and cleared, so it shows only
				// once.
				theProc.text = montanaAlertText;
				theProc.queryUser = true;
				montanaAlertText = null;
				break;
			case 10:
				// Saved as count + 1 so a count of -1 is stored as 0; the load below subtracts the
				// 1 again.
				theProc.prefs.writeByte(null, (byte) (montanaNumShuffles + 1));
				break;
			case 11:
				montanaNumShuffles = theProc.prefs.readByte(null, (byte) (montanaNumShuffles + 1)) - 1;
				montanaJustDidLoad = true;
				numShuffles = montanaNumShuffles;
				if (montanaEasy)
					numShuffles++;
				if (numShuffles <= 0)
					theCards.cardsSetPlaceType((byte) 2, (byte) 100);
				else
					theCards.cardsSetPlaceType((byte) (numShuffles + 2), (byte) 100);
				break;
			default:
				break;
		}
	}
}
