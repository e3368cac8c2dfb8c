package app.games;

import app.engine.appStrings;
import app.engine.cards;
import app.tools.vector;

//--------------------------------------------------------------------------------------------------------
public class decade {

    /**
     * Throughout this class 127 is the "none" value for card indices, deck indices and selection
     * bounds. It fits a byte and lies outside the 0..51 range of real cards and deck positions.
     */
    private cards theCards;
    private boolean decade7Up;
    private boolean decadeOpen;
    private boolean decadeClickDidAction;
    private boolean decadeGameLost;
    /**
     * decadeSelStart..decadeSelEnd is an inclusive range of deck indices, both 127 when nothing is
     * selected. decadeSortDeck places stock and waste cards above the pile cards, so a range of
     * pile cards is contiguous.
     */
    private byte decadeSelStart;
    private byte decadeSelEnd;
    private byte decadeLegalIndex;
    private byte decadeNextIndex;
    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];
    private String decadeAlertText;
    /**
     * decadeCountDown holds the tick at which an armed discard fires, 0 when none is armed.
     * decadeCountDown2 does the same for the second click of an automatic discard.
     */
    private int decadeCountDown;
    private int decadeCountDown2;
    private int decadeCurTicks;
    /**
     * decadeRepeatTime is the current stock auto-repeat interval in idle calls, 0 when no repeat
     * is running. decadeRepeatCount counts idle calls toward it.
     */
    private int decadeRepeatTime;
    private int decadeRepeatCount;
    private boolean[][] decadePlayTo;
    private int gameCurScore;
    private int gameMaxScore;
    
//--------------------------------------------------------------------------------------------------------

	// Pile arrangement layout; layout 3 uses the fixed grid in decadeLocs.
    private static int decadeLayout;

    // Card places 0..51 are the piles; 100 is the stock and 101 the waste.

	private static final int DECADE_STOCK_X = 252; // position
	private static final int DECADE_STOCK_Y = 120;
	private static final int DECADE_WASTE_X = 336;
	private static final int DECADE_WASTE_Y = 120;
	
	private static final int DECADE_OPEN_STOCK_X = 300;
	private static final int DECADE_OPEN_STOCK_Y = 120;
	private static final int DECADE_OPEN_WASTE_X = 300;
	private static final int DECADE_OPEN_WASTE_Y = 120;

	private static final int DECADE_MUL_X	= 12;	// multipliers
	private static final int DECADE_MUL_Y	= 10;

	private static final int DECADE_7_UP_MAX = 7;

	// Pile positions for layout 3 in grid units; the trailing 1, 1 marks
	// that they have not yet been multiplied by DECADE_MUL_X / DECADE_MUL_Y.
	private int[] decadeLocs = {
		0, 0,
		2, 0,
		4, 0,
		6, 0,
		8, 0,
		10, 0,
		12, 0,
		14, 0,
		16, 0,
		18, 0,
		20, 0,
		22, 0,
		24, 0,
		26, 0,
		28, 0,
		30, 0,
		32, 0,
		34, 1,
		35, 3,
		36, 6,
		36, 9,
		36, 12,
		36, 15,
		36, 18,
		35, 21,
		34, 23,
		32, 24,
		30, 24,
		28, 24,
		26, 24,
		24, 24,
		22, 24,
		20, 24,
		18, 24,
		16, 24,
		14, 24,
		12, 24,
		10, 24,
		8, 24,
		6, 24,
		4, 24,
		2, 23,
		1, 21,
		0, 18,
		1, 15,
		2, 13,
		4, 12,
		6, 12,
		8, 12,
		10, 12,
		12, 12,
		14, 12,
		1,
		1
	};

//--------------------------------------------------------------------------------------------------------
    /** Creates a new instance of decade */
    public decade(cards cee) {
        theCards = cee;

        decadeAlertText = null;
		// Allocated once; every deal clears and refills it.
		decadePlayTo = new boolean[7][];
        for (int i=0; i<7; i++) {
	        decadePlayTo[i] = new boolean[7];
		}
    }
    
//--------------------------------------------------------------------------------------------------------

    // Returns the top card of the stock, or 127 if there is none
    // (always 127 in the open variation).
    private byte decadeGetTopStock() {
    byte		i, card, deck, retCard;


        // Shortcut.
        if (decadeOpen) {
            return 127;
        }

        retCard = 127;

        // Stock cards are found by place, so every card is checked. The one with the highest deck
        // index is the top, and it is converted back to a card index.
        for (i=0; i<52; i++) {
            card = i;
            if (theCards.cardsGetCardPlace(card) == 100) {

                // Sorted?  Deck order should be the same
                // as presentation order on screen, with #0 first..
                deck = theCards.cardsCardToDeckIndex(card);
                if ((retCard == 127) || (deck > retCard)) {
                    retCard = deck;
                }
            }
        }
        if (retCard != 127) {
            retCard = theCards.cardsDeckToCardIndex(retCard);
        }
        return retCard;
    }

    // Returns the top card of the waste, or 127 if it is empty.
    private byte decadeGetTopWaste() {
    byte		i, card, deck, retCard;


        retCard = 127;

        for (i=0; i<52; i++) {
            card = i;
            if (theCards.cardsGetCardPlace(card) == 101) {

                // Sorted?  Deck order should be the same
                // as presentation order on screen, with #0 first..
                deck = theCards.cardsCardToDeckIndex(card);
                if ((retCard == 127) || (deck > retCard)) {
                    retCard = deck;
                }
            }
        }
        if (retCard != 127) {
            retCard = theCards.cardsDeckToCardIndex(retCard);
        }
        return retCard;
    }

    // Tells what kind of place the card is in
    private byte decadeGetCardLocation(byte card) {
    byte		pile;


        pile = theCards.cardsGetCardPlace(card);

        if (pile == 100) {
            return 1;		// stock
        }
        else if (pile == 101) {
            return 2;		// waste
		}
        else if (pile > 101) {
            return 3;		// other place
        }
        else {
            return 0;		// a pile
        }
    }

    // Returns the card "below" the specified card (towards #0 deckwise)
    // among the cards in the same kind of location, or 127 if none.
    private byte decadeGetCardBelow(byte card) {
    byte		loc, deck, minCard, prevCard, i, testCard, testDeck;


        // Get card location.
        loc = decadeGetCardLocation(card);
        if (loc == 127) {
            return 127;
        }

        // Get the card in the deck before this card;
		// if it is bogus, return nothing.
        deck = theCards.cardsCardToDeckIndex(card);
        // The card at deck index 0 has nothing below it.
        if (deck <= 0) {
            return 127;
        }
        prevCard = theCards.cardsDeckToCardIndex((byte)(deck-1));

        // If we got the same type of location, we know this card works.
        if (decadeGetCardLocation(prevCard) == loc) {
            return prevCard;
        }

        // We have to search for the next lowest card in the
        // same location.
        minCard = 127;
        // Fallback when the next lower deck position holds a different kind of location: take the
        // highest deck index below "deck" among cards of the same kind.
        for (i=0; i<52; i++) {
            testCard = i;
            if (decadeGetCardLocation(testCard) == loc) {
                testDeck = theCards.cardsCardToDeckIndex(testCard);

                // We want the highest card, but still lower than "card."
                if ((testDeck < deck) && ((minCard == 127) || (testDeck > minCard))) {
                    minCard = testDeck;
                }
            }
        }

        if (minCard == 127) {
            return 127;
        }
        else {
            return theCards.cardsDeckToCardIndex(minCard);
        }
    }

    // Moves the stock and then the waste cards, from the top down,
    // to the top of the deck.
    private void decadeSortDeck() {
    byte		card, deck, temp;

        // Stock first, starting with its top card.
        card = decadeGetTopStock();
        // Stock cards take the deck positions from the top down, and waste cards continue below
        // them. After sorting, pile cards hold the lowest deck indices, the waste comes next and
        // the stock is on top.
        deck = 52;
        while (card != 127) {
            temp = theCards.cardsCardToDeckIndex(card);
            theCards.cardsMoveCardInDeck(temp, deck);
            card = decadeGetCardBelow(card);
            deck--;
        }
        card = decadeGetTopWaste();
        while (card != 127) {
            temp = theCards.cardsCardToDeckIndex(card);
            theCards.cardsMoveCardInDeck(temp, deck);
            card = decadeGetCardBelow(card);
            deck--;
        }
    }

    // Set the "card" parameter of the cardArray as the first card of the
    // returned list, and terminate the list after it.
    private void decadeBuildCardArray(byte[] cardArray, byte card) {
        cardArray[0] = card;
        cardArray[1] = 127;
    }

    // Returns true if the game has been won.
    private boolean decadeIsGameWon() {

        // The score is the number of cards in the waste, so the game is won only once all 52 have
        // been discarded.
        gameMaxScore = 52;
        gameCurScore = 52;

        for (byte i=0; i<52; i++) {
            if (theCards.cardsGetCardPlace(i) != 101) {
                gameCurScore--;
            }
        }

        return (gameCurScore == 52);
    }

    // Returns the natural waste X value
    private int decadeWasteX() {
        if (decadeLayout == 3) {
            if (decadeOpen) {
                return DECADE_OPEN_WASTE_X;
            }
            else {
                return DECADE_WASTE_X;
            }
        }
        int[] pos = new int[2];
        // Outside layout 3, stock and waste sit around the top-left corner that centres one card
        // on the background. Layouts 0 and 1 put the waste 36 grid units left of it, layout 2 puts
        // it 50 below, and the open variation uses the centre itself.
        pos[0] = (gameSizeBack[0]-gameSizeCard[0])/2;
        pos[1] = (gameSizeBack[1]-gameSizeCard[1])/2;
        theCards.cardsRealToGridPosition(pos);
        int x = pos[0];
        if ((decadeOpen) || (decadeLayout == 2)) {
            return x;
        }
        x -= 36;
        return x;
    }
    // Returns the natural waste Y value
    private int decadeWasteY() {
        if (decadeLayout == 3) {
            return DECADE_WASTE_Y;
        }
        int[] pos = new int[2];
        pos[0] = (gameSizeBack[0]-gameSizeCard[0])/2;
        pos[1] = (gameSizeBack[1]-gameSizeCard[1])/2;
        theCards.cardsRealToGridPosition(pos);
        int y = pos[1];
        if ((decadeOpen) || (decadeLayout != 2)) {
            return y;
        }
        y += 50;
        return y;
    }

    // Returns the natural stock X value
    private int decadeStockX() {
        if (decadeLayout == 3) {
            if (decadeOpen) {
                return DECADE_OPEN_STOCK_X;
            }
            else {
                return DECADE_STOCK_X;
            }
        }
        int[] pos = new int[2];
        pos[0] = (gameSizeBack[0]-gameSizeCard[0])/2;
        pos[1] = (gameSizeBack[1]-gameSizeCard[1])/2;
        theCards.cardsRealToGridPosition(pos);
        int x = pos[0];
        if ((decadeOpen) || (decadeLayout == 2)) {
            return x;
        }
        // Mirror of the waste offset: the stock goes 36 to the right in layouts 0 and 1, and 50
        // above in layout 2.
        x += 36;
        return x;
    }
    // Returns the natural stock Y value
    private int decadeStockY() {
        if (decadeLayout == 3) {
            return DECADE_STOCK_Y;
        }
        int[] pos = new int[2];
        pos[0] = (gameSizeBack[0]-gameSizeCard[0])/2;
        pos[1] = (gameSizeBack[1]-gameSizeCard[1])/2;
        theCards.cardsRealToGridPosition(pos);
        int y = pos[1];
        if ((decadeOpen) || (decadeLayout != 2)) {
            return y;
        }
        y -= 50;
        return y;
    }

    // Calculate the rotation angle of a pile.
    private double decadeAngle(int pile) {
        if (decadeLayout == 3) {
            return 0;
        }
        // Piles are spread over 330 degrees rather than 360, leaving a gap after the last pile,
        // and angles above 180 are folded into -180..180. Example: pile 26 gives 165, pile 30
        // gives about 190.4, returned as -169.6, and pile 51 gives about 323.7, returned as -36.3.
        double angle = pile * 330.0 / 52;
        if (angle > 180) {
            angle -= 360.0;
        }
        return angle;
    }

    // Calculate the position of a pile.
    private void decadePosition(int[] pos, int pile) {

        if (decadeLayout == 3) {
            // Layout 3 reads the fixed grid, which decadeMain has already scaled by DECADE_MUL_X
            // and DECADE_MUL_Y.
            pos[0] = decadeLocs[2 * pile];
            pos[1] = decadeLocs[2 * pile + 1];
            return;
        }

        int centerx = gameSizeBack[0]/2;
        int centery = gameSizeBack[1]/2;
        // Layout 0 uses a radius of two card heights and the others one and a half. Each pile
        // starts straight above the centre and is rotated about it by its angle.
        int radius = (decadeLayout == 0)? gameSizeCard[1] * 16/8 : gameSizeCard[1] * 12/8;
        pos[0] = centerx;
        pos[1] = centery - radius;
        vector.util2DCenterRotate(pos, centerx, centery, decadeAngle(pile));

        if (decadeLayout == 1) {
            // Layout 1 pushes piles 50% further out horizontally and layout 2 vertically,
            // stretching the circle into an ellipse.
            pos[0] += (pos[0] - centerx) * 4/8;
        } else if (decadeLayout == 2) {
            pos[1] += (pos[1] - centery) * 4/8;
        }

        // The rotated point is a card centre; subtracting half the card size gives its top-left
        // corner before conversion to grid units.
        pos[0] -= gameSizeCard[0]/2;
        pos[1] -= gameSizeCard[1]/2;
        theCards.cardsRealToGridPosition(pos);
    }

    // Returns the X position of a pile
    private int decadePosX(int pile) {
        int[] pos = new int[2];
        decadePosition(pos, pile);
        return pos[0];
    }
    // Returns the Y position of a pile
    private int decadePosY(int pile) {
        int[] pos = new int[2];
        decadePosition(pos, pile);
        return pos[1];
    }

    // Return the card at the position of the given pile,
    // or return 127 if nothing is there.
    private byte decadeGetCardAtPos(byte pile) {

        int[] pos = new int[2];
        int[] cardpos = new int[2];
        // Searches from the top of the deck down, so when several cards share a position the
        // uppermost is returned. Positions must match exactly.
        for (int i=51; i>=0; i--) {
            byte card = theCards.cardsDeckToCardIndex((byte)i);
            theCards.cardsGetCardPosition(pos, card, 0);
            decadePosition(cardpos, pile);
            if ((pos[0] == cardpos[0]) && (pos[1] == cardpos[1])) {
                return card;
            }
        }
        return 127;
    }

    // Move to waste pile
    private boolean decadeDoDiscard() {
    byte		i, currank, card;
    int		sum;
    byte[]	cardsInRun;

        if (decadeSelStart == 127) {
            decadeCountDown = 0;
            return false;
        }

        // A single card never discards in the classic game. In 7-Up a lone card can, counted at
        // its rank, which must then be a multiple of 7.
        if ((decadeSelStart == decadeSelEnd) && (decade7Up == false)) {
            return false;
        }

        cardsInRun = new byte[52];

        // We have some potential.  Lift some cards.
        sum = 0;
        for (i=decadeSelStart; i<=decadeSelEnd; i++) {
            card = theCards.cardsDeckToCardIndex(i);
            cardsInRun[i - decadeSelStart] = card;
            currank = theCards.cardsIndexToRank(card);
            // Classic counting caps face cards at 10; 7-Up counts every card at its rank.
            if ((currank <= 10) || (decade7Up == true)) {
                sum += currank;
            }
            else {
                sum += 10;
            }
        }

        if (decade7Up == true) {
            // 7-Up needs a multiple of 7 from at most DECADE_7_UP_MAX cards; end minus start of 7
            // or more means 8 cards or more. Any failed check disarms a pending count down.
            if ((sum % 7 != 0) || (decadeSelEnd - decadeSelStart >= DECADE_7_UP_MAX)) {
                decadeCountDown = 0;
                return false;
            }
        }
        else if ((sum != 10) && (sum != 20) && (sum != 30)) {
            decadeCountDown = 0;
            return false;
        }

        // A valid run is not discarded at once. The first call arms a 30-tick count down, and
        // later calls, made from the idle action while decadeCountDown is non-zero, return false
        // until it expires.
        if (decadeCountDown == 0) {
            decadeCountDown = decadeCurTicks + 30;
        }

        if (decadeCurTicks < decadeCountDown) {
            return false;
        }

        // Count down expired!  Show something was done.
        decadeCountDown = 0;

        // Cards come from cardsInRun, captured before any place changed.
        for (i=decadeSelStart; i<=decadeSelEnd; i++) {
            card = cardsInRun[i - decadeSelStart];
            theCards.cardsSetCardHilite(false, card);
            theCards.cardsSetCardPosition(0, decadeWasteX(), decadeWasteY(), card, 6);
            theCards.cardsSetCardPlace((byte)101, card);
        }

        decadeSelEnd = 127;
        decadeSelStart = 127;

        // Close the gaps left in the piles.
        byte spot = 127;
        // Compacts the piles. The first empty position is remembered, the next card found moves
        // into it, and the scan resumes just after that position. Example: with positions 2 and 3
        // empty, the card at 4 moves to 2, position 3 becomes the gap, and the card at 5 moves to
        // 3.
        for (i=0; i<52; i++) {
            card = decadeGetCardAtPos(i);
            if (card == 127) {
                // This is not a card.  If we have not yet
                // recorded an open spot, record it here.
                if (spot == 127) {
                    spot = i;
                }
            }
            else if (spot != 127) {
                // This is a card.  One or more cards before it are open.
                // Move the card here to the open spot.
                theCards.cardsSetCardPosition(0, decadePosX(spot), decadePosY(spot), card, 2);
                theCards.cardsSetCardPlace(spot, card);
                i = spot;
                spot = 127;
            }
        }

        // Re-sorting restores the deck-order rule after the moves; the undo record takes the
        // cleared 127 selection.
        decadeSortDeck();
        theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
        return true;
    }

    // Initialize the game
    private void decadeInitGame() {
    byte		i, card;
    int width, height;

        int[] pos = new int[2];

        decadeGameLost = false;
        decadeCountDown = 0;
        decadeCountDown2 = 0;
        decadeNextIndex = 127;
        decadeSelEnd = 127;
        decadeSelStart = 127;
        decadeRepeatTime = 0;
        decadeRepeatCount = 0;

        // Board size for each layout; any other value, including 3, gets 504 by 340.
        if (decadeLayout == 0) {
            width = 468;
            height = 475;
        }
        else if (decadeLayout == 1) {
            width = 504;
            height = 380;
        }
        else if (decadeLayout == 2) {
            width = 378;
            height = 525;
        }
        else {
            width = 504;
            height = 340;
        }
        theCards.cardsSetBoardSize(width, height, width, height);

        theCards.cardsGetBackgroundSize(gameSizeBack);
        // The background size must be read first, since the stock position is derived from it.
        theCards.cardsShuffleDeck(decadeStockX(), decadeStockY(), (byte)1);

        // Initialize hidden places.
        for (i=0; i<104; i++) {
            // Places 0..103 all start hidden, with type 0 and no build. Only 0..51 get a pile
            // position and angle.
            card = i;
            theCards.cardsSetPlaceVisible(false, card);
            if (i<52) {
                decadePosition(pos, i);
                theCards.cardsSetPlacePosition(pos[0], pos[1], 0, card);
                theCards.cardsSetPlaceAngle(0, 0, decadeAngle(i), card);
            }
            else {
                theCards.cardsSetPlacePosition(0, 0, 0, card);
                theCards.cardsSetPlaceAngle(0, 0, 0, card);
            }
            theCards.cardsSetPlaceType((byte)0, card);
            theCards.cardsSetPlaceBuild((byte)127, card);
        }

        // Place 0, the first pile.
        theCards.cardsSetPlacePosition(decadePosX(0), decadePosY(0), 0, (byte)0);
        theCards.cardsSetPlaceType((byte)0, (byte)0);
        theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)7,(byte)0), (byte)0, (byte)30);
        theCards.cardsSetPlaceVisible(true, (byte)0);

        // Place 100, the decadeStock, where it belongs..
        theCards.cardsSetPlacePosition(decadeStockX(), decadeStockY(), 0, (byte)100);
        theCards.cardsSetPlaceType((byte)2, (byte)100);
        // In the open variation the stock is never shown, since every card is dealt at once.
        if (decadeOpen == false) {
            theCards.cardsSetPlaceVisible(true, (byte)100);
        }

        // Place 101, the waste, where it belongs..
        theCards.cardsSetPlacePosition(decadeWasteX(), decadeWasteY(), 0, (byte)101);
        theCards.cardsSetPlaceType((byte)6, (byte)101);
        theCards.cardsSetPlaceVisible(true, (byte)101);

        // All cards start in the stock.
        for (i=0; i<52; i++) {
            theCards.cardsSetCardPlace((byte)100, i);
        }

		for (int j=0; j<7; j++) {
			for (i=0; i<7; i++) {
				decadePlayTo[j][i] = false;
			}
		}
		// Only entry [1][1] is set before the table is handed to the cards engine.
		decadePlayTo[1][1] = true;
        theCards.cardsSetPlayTo(decadePlayTo);

        // Deal: the open variation lays out every card, otherwise just one.
		int x, index;

        if (decadeOpen == true) {
			// The open deal lays the deck from its top, deck index 51, onto piles 0..51 in order.
			// The first argument rises 0, 2, 4 ... per card.
			x = -2;
            for (byte j=51; j>=0; j--) {
				index = 51-j;
                card = theCards.cardsDeckToCardIndex(j);
				x += 2;
                theCards.cardsSetCardPosition(x, decadePosX(index),
                    decadePosY(index), card, 6);
                theCards.cardsSetCardPlace((byte)index, card);
            }
        }
        else {
            // Otherwise only the top card goes to pile 0 and the rest stay in the stock.
            card = theCards.cardsDeckToCardIndex((byte)51);
            theCards.cardsSetCardPosition(0, decadePosX(0), decadePosY(0),
                card, 6);
            theCards.cardsSetCardPlace((byte)0, card);
        }

        // Be sure Deck is really in order (helps improve
        // performance --- we can search by index anywhere else).
        decadeSortDeck();

        // Make undo bit.
        theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
    }

    // Can the specified card move, by the rules of this game?
    private boolean decadeCardCanMove(byte card, byte[] cardArray, boolean[] noDrop) {

        if (noDrop != null) {
            noDrop[0] = false;
        }

        // cardArray is filled before any check, so it is set even when the answer is false.
        if (cardArray != null) {
            decadeBuildCardArray(cardArray, card);
        }

        // Hidden, stock and waste cards never move; cards in any other place may.
        if (theCards.cardsGetCardVisible(card) == false) {
            return false;
        }

        byte pile = decadeGetCardLocation(card);
        if (pile == 127) {
            return true;
        }
        else if (pile == 1) {
            return false;		// stock
        }
        else if (pile == 2) {
            return false;		// waste
        }

		// a pile
        return true;
    }

    // A moved card always goes back to its own position.
    private byte decadeLegalizeMove(byte[] cardArray, int[] xy, int count, byte bestPos) {

    int realX, realY, x, y;
    byte card;

        // Only a count of 0 is answered; any other count returns 0 without touching xy.
        if (count != 0) {
            return 0;
        }

        card = cardArray[0];

        // Convert the drop point to real coordinates.
        int[] pos = new int[2];

        pos[0] = xy[0];
        pos[1] = xy[1];
        theCards.cardsGridToRealPosition(pos);
        realX = pos[0];
        realY = pos[1];

        theCards.cardsGetCardPosition(pos, card, 0);
        x = pos[0];
        y = pos[1];

        if (bestPos == 0) {
            theCards.cardsGetCardPosition(pos, card, 1);
            pos[0] -= realX;
            pos[1] -= realY;
        }

        // The target is always the dragged card itself and xy gets its recorded position, so a
        // dragged card returns to where it was. decadeAnimIdle reads decadeLegalIndex after this
        // call.
        decadeLegalIndex = card;
        xy[0] = x;
        xy[1] = y;
        return 1;
    }

    // Does the moving card overlap another card it could legally go to?
    private boolean decadeAnimIdle(byte[] cardArray, int[] xy) {

        int[] pos = new int[2];
        int[] intersection = new int[4];

        // Rectangle of the moving card: top, left, bottom, right.
        byte card1 = cardArray[0];

        theCards.cardsGetCardPosition(pos, card1, 1);

        // intersection holds top, left, bottom and right in real units: the card's position plus
        // the drag offset in xy.
        intersection[1] = pos[0] + xy[0];
        intersection[0] = pos[1] + xy[1];
        intersection[3] = intersection[1] + gameSizeCard[0];
        intersection[2] = intersection[0] + gameSizeCard[1];

        // Initialize result array.
        xy[0] = intersection[1];
        xy[1] = intersection[0];
        theCards.cardsRealToGridPosition(xy);

        // Can rule on card...
        decadeLegalizeMove(cardArray, xy, 0, (byte)0);

        int card2 = decadeLegalIndex;

        if ((card2 == card1) || (card2 == 127)) {
            return false;
        }

        // Check whether the idle card overlaps with the moving one.
        theCards.cardsGetCardPosition(xy, (byte)card2, 1);

        int left = xy[0];
        int top = xy[1];
        int right = left + gameSizeCard[0];
        int bottom = top + gameSizeCard[1];

        // Overlap needs a horizontal edge and a vertical edge of the idle card inside the moving
        // rectangle, half-open at bottom and right.
        if (
				(((top >= intersection[0]) && (top < intersection[2])) ||
				((bottom >= intersection[0]) && (bottom < intersection[2]))) &&
				(((left >= intersection[1]) && (left < intersection[3])) ||
				((right >= intersection[1]) && (right < intersection[3])))
			)
        {
            return true;
        }

        return false;
    }

//--------------------------------------------------------------------------------------------------------
    // Handle a mouse click
    private void decadeClick(int x, int y, byte modifier) {
    byte		pos, card, loc;
    byte		i, localCard;

        decadeClickDidAction = false;

        boolean passedStock = false;

        // Coordinates (-1, -1) mean the modifier carries a card index, and (-9999, -9999) mean act
        // on the top stock card. Both set passedStock, so an empty stock reaches the stock branch
        // without the rectangle test.
        if ((x == -1) && (y == -1)) {
            // Special case:  Card passed as modifier.
            pos = theCards.cardsCardToDeckIndex(modifier);
            passedStock = true;
        }
        else if ((x != -9999) || (y != -9999)) {
            pos = theCards.cardsPointToDeckIndex(x, y);
        }
        else {
            pos = theCards.cardsCardToDeckIndex(decadeGetTopStock());
            passedStock = true;
        }
        if (pos == 127) {
            if (decadeOpen == true) {
                return;		// no stock
            }

            // Check for click on the stock itself.
            int[] area = new int[4];
            int[] pos2 = new int[2];

            pos2[0] = decadeStockX();
            pos2[1] = decadeStockY();
            theCards.cardsGridToRealPosition(pos2);
            area[0] = pos2[0];
            area[1] = pos2[1];
            area[2] = area[0] + gameSizeCard[0];
            area[3] = area[1] + gameSizeCard[1];
            // Only real coordinates are tested against the stock rectangle; a click outside it
            // does nothing.
            if ((x != -9999) || (y != -9999)) {
                if ((x < area[0]) || (x >= area[2]) || (y < area[1]) || (y >= area[3])) {
                    return;
                }
            }

            // A real click on the empty stock only raises the no-redeal alert. It is not raised
            // when the stock runs out during an auto-repeat.
            if (passedStock == false) {
                // A real click on the empty stock: there is no redeal.
                if (decadeRepeatTime == 0) {
                    decadeAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
                }
                return;
            }

            // That counts as a click on the stock.
            card = 127;
            loc = 1;
        }
        else {
            card = theCards.cardsDeckToCardIndex(pos);
            loc = decadeGetCardLocation(card);
        }

        if (loc == 2) {
            return;		// can't act on the waste
        }
        else if ((decadeOpen == false) && (loc == 1)) {
            // Click on stock.  The pile is closed but
			// first check for auto-repeat.
            if (decadeRepeatTime == 0) {
                // The first press deals at once and starts an auto-repeat of 32 idle calls. Each
                // later deal cuts the interval by a quarter, down to 2: 32, 24, 18, 13, 9, 6, 4,
                // 3, 2.
                decadeRepeatTime = 32;
                decadeRepeatCount = 0;
            }
            else {
                decadeRepeatCount++;
                if (decadeRepeatCount < decadeRepeatTime) {
                    return;
                }
                if (decadeRepeatTime > 2) {
                    decadeRepeatTime = decadeRepeatTime*3/4;
                }
                decadeRepeatCount = 0;
            }

            // While the stock has a card, fewer than 52 cards lie on the piles, so the search for
            // the first empty position stops within 0..51.
            card = decadeGetTopStock();
            if (card == 127) {
                return;
            }

            // We have a card.  find out where the next spot is.
            for (i=0; decadeGetCardAtPos(i) != 127; i++) {
                //no operation
            }

            // Set its position and location.
            theCards.cardsSetCardPosition(0, decadePosX(i), decadePosY(i), card, 6);
            theCards.cardsSetCardPlace(i, card);

            // Be sure Deck is really in order (helps improve
            // performance --- we can search by index anywhere else).
            decadeSortDeck();

            // Make undo bit.
            theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
            decadeClickDidAction = true;
            return;
        }

        // Pile cards cannot be selected while the stock is held down.
        if (decadeRepeatTime != 0) {
            return;		// can't move while still dealing
        }

        decadeClickDidAction = true;

        // Clicking any highlighted card clears the whole selection.
        if (theCards.cardsGetCardHilite(card)) {
            for (byte j=decadeSelStart; j<=decadeSelEnd; j++) {
                localCard = theCards.cardsDeckToCardIndex(j);
                theCards.cardsSetCardHilite(false, localCard);
            }
            decadeSelEnd = 127;
            decadeSelStart = 127;
        }
        else if (decadeSelStart == 127) {
            decadeSelEnd = pos;
            decadeSelStart = pos;
            theCards.cardsSetCardHilite(true, card);
        }
        else if (pos >= decadeSelStart) {
            // In 7-Up the run is capped at DECADE_7_UP_MAX cards. Example: with the selection
            // starting at deck index 10, a click on 20 extends it only to 16, seven cards.
            if ((decade7Up == true) && (pos - decadeSelStart >= DECADE_7_UP_MAX)) {
                pos = (byte)(decadeSelStart + DECADE_7_UP_MAX - 1);
            }
            for (i=(byte)(decadeSelEnd+1); i<=pos; i++) {
                localCard = theCards.cardsDeckToCardIndex(i);
                theCards.cardsSetCardHilite(true, localCard);
            }
            decadeSelEnd = pos;
        }
        else {
            if ((decade7Up == true) &&
                (decadeSelEnd - pos >= DECADE_7_UP_MAX)) {
                pos = (byte)(decadeSelEnd - DECADE_7_UP_MAX + 1);
            }
            for (i=pos; i<decadeSelStart; i++) {
                localCard = theCards.cardsDeckToCardIndex(i);
                theCards.cardsSetCardHilite(true, localCard);
            }
            decadeSelStart = pos;
        }

        // Every selection change tries a discard; a valid sum arms the count down rather than
        // discarding at once.
        decadeDoDiscard();
    }

//--------------------------------------------------------------------------------------------------------
    // Handle an automatic move
    private void decadeDoAutoMove() {
    byte		i, c;

        // Nothing automatic happens while a discard count down runs.
        if (decadeCountDown != 0) {
            return;
        }

        // Look for a card in the stock to deal.
        c = decadeGetTopStock();
        if (c != 127) {

            // We have a card.  find out where the next spot is.
            for (i=0; decadeGetCardAtPos(i) != 127; i++) {
                //no operation
            }

            // Every remaining stock card is dealt to consecutive positions, starting at the first
            // empty one; compaction leaves every later position empty.
            int x = 0;
            while (c != 127) {

                // Set its position and location.
                theCards.cardsSetCardPosition(x, decadePosX(i), decadePosY(i), c, 6);
                theCards.cardsSetCardPlace(i, c);

                c = decadeGetTopStock();
                i++;
                x+=2;
            }

            // Be sure Deck is really in order (helps improve
            // performance --- we can search by index anywhere else).
            decadeSortDeck();

            // Make undo bit.
            theCards.cardsMakeUndo(0, 0);
            return;
        }

		// Check for a discard.
        if (decadeNextIndex != 127) {

            // Give the player a chance to see what happened.
            if (decadeCountDown2 == 0) {
                // Second step of an automatic discard. The first click selected the run's first
                // card; 20 ticks later this click on its last card extends the selection and arms
                // the discard count down.
                decadeCountDown2 = decadeCurTicks + 20;
            }

            if (decadeCurTicks < decadeCountDown2) {
                return;
            }

			// Count down expired!
			// Do the discard.
            decadeCountDown2 = 0;
            decadeClick(-1, -1, decadeNextIndex);
            decadeNextIndex = 127;
            return;
        }

		// We need to check sevens as well as a classic discard.

		// Take each card in deck order.
		// Accumulate a list of cards: limit of 7 in a run if 7-Up.
		// Discard when the sum is 10, 20, 30 (or a multiple of 7 if 7-Up).
		int		sum;
		byte		currank, card, discard;
		byte[]	cardArray;
		byte[]	cardPlaceArray;

		// Both arrays are indexed by deck index: the location kind and the counting value, with
		// face cards at 10 unless 7-Up.
		cardArray = new byte[52];
		cardPlaceArray = new byte[52];

		// Record each card's location and counting value.
		for (i=0; i<52; i++) {
			card = theCards.cardsDeckToCardIndex(i);
			cardPlaceArray[i] = decadeGetCardLocation(card);

			currank = theCards.cardsIndexToRank(card);
			if ((currank <= 10) || (decade7Up == true)) {
				cardArray[i] = currank;
			}
			else {
				cardArray[i] = 10;
			}
		}

		// Randomize the point we start testing; every card
		// is still tried once.
		int n, base;

		// Run ends are tried from a random deck index, wrapping past 51, so each index is tried
		// once. Example: a start of 40 tries 40..51, then 0..39.
		n = theCards.cardsRandom(0, 51);
		base = n;

        while (n < base + 52) {
            int xn;
            if (n < 52) {
                xn = n;
            } else {
                xn = n - 52;
            }
            card = (byte) xn;

            // Bypass cards not on a pile.
			if (cardPlaceArray[card] != 0) {
                n++;
				continue;
			}

			i=0;
			// Every earlier pile card is tried as the run start, so a found run has at least two
			// cards. Example: values 3, 4 and 3 at deck indices 5..7 sum to 10, so 5 is clicked
			// and 7 is queued in decadeNextIndex.
			while (i < card) {
				// Bypass if not on a pile.
				if (cardPlaceArray[i] != 0) {
                    i++;
					continue;
				}

				sum = 0;
				for (int k=i; k<=card; k++) {
					sum += cardArray[k];
				}

				if (decade7Up == true) {
					// card - i below DECADE_7_UP_MAX keeps the run at seven cards or fewer.
					if ((sum % 7 == 0) && (card - i < DECADE_7_UP_MAX)) {
						discard = theCards.cardsDeckToCardIndex(i);
						decadeNextIndex = theCards.cardsDeckToCardIndex(card);
						decadeClick(-1, -1, discard);
						return;
					}
					else {
						i++;
					}
				}
				else {
					// (not 7-up)
					if ((sum == 10) || (sum == 20) || (sum == 30)) {
						discard = theCards.cardsDeckToCardIndex(i);
						decadeNextIndex = theCards.cardsDeckToCardIndex(card);
						decadeClick(-1, -1, discard);
						return;
					}
					else {
						i++;
					}
				}
			}
            n++;
        }

        // Out of ideas.  Try to deal some cards.
        card = decadeGetTopStock();
        // With no run found, a deal is tried; failing that, the game is dealt afresh.
        if (card != 127) {
            decadeClick(-1, -1, card);
            if (decadeClickDidAction) {
                return;
            }
        }

        // Still no success.
        // Start from the beginning.
        decadeInitGame();
    }


//--------------------------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------

    // Set the layout.
    // ASSUMES: layout is a valid layout.
    public static void decadeSetLayout(int layout) {
        decadeLayout = layout;
    }

    // Releases the references held by the game.
    public void dispose() {

        if (decadePlayTo != null) decadePlayTo = null;
        if (gameSizeBack != null) gameSizeBack = null;
        if (gameSizeCard != null) gameSizeCard = null;
        if (gameSizeMarg != null) gameSizeMarg = null;
        if (theCards != null) theCards = null;
    }

    // Draw the sum of the selected run.
    public void decade2DDraw(boolean saverMode) {

        if (decadeSelStart == 127) {
            return;
        }

        int sum = 0;
        for (int i=decadeSelStart; i<=decadeSelEnd; i++) {
            byte currank, card;

            card = theCards.cardsDeckToCardIndex((byte)i);
            currank = theCards.cardsIndexToRank(card);
            if ((currank <= 10) || (decade7Up == true)) {
                sum += currank;
            }
            else {
                sum += 10;
            }
        }

        String s = "";

        // Digits are built by hand. The sum is at most 340, every card counting 10 or less except
        // in the shorter 7-Up runs, so three digits suffice; 105 gives "105" and 7 gives "7".
        if (sum >= 100) {
            s += (char)((sum / 100) + '0');
        }
        if (sum >= 10) {
            s += (char) ((sum % 100) / 10 + '0');
        }
        s += (char) ((sum % 10) + '0');

        theCards.cardsDrawString(s, 0, 0, 1, 2, saverMode);
    }

    public void decadeAnimEndProc(byte[] cardArray) {
    }

//--------------------------------------------------------------------------------------------------------

    // Has the user clicked Yes/No on a prompt?
    public void decadeAlertProc(boolean flag) {
        if (flag) {
            // Answering yes marks the game lost, reported on the next idle action.
            decadeGameLost = true;
        }
    }

    // Main entry point for gameproc.  Switch on action code.
    public void decadeMain(gameProc gameProc, int curTicks) {
        decadeCurTicks = curTicks;

        // Sizes are refreshed on every call, before any action uses them.
        theCards.cardsGetBackgroundSize(gameSizeBack);
        theCards.cardsGetCardSize(gameSizeCard);
        theCards.cardsGetMarginSize(gameSizeMarg);

        switch (gameProc.action) {

        case 1:		// start game
            // Variation 1 is 7-Up, 2 the open game, and any other value the classic game.
            decade7Up = (gameProc.variation == 1);
            decadeOpen = (gameProc.variation == 2);
            gameProc.usesEasy = false;
            gameProc.usesAutoPlay = false;
            gameProc.usesPlayFromFoun = false;
            gameProc.usesAutoFlip = false;

			// Convert the location set once by
			// multiplying by the natural tile size.
            if (decadeLocs[104] == 1) {
				// All 53 pairs are scaled, the marker pair included, so decadeLocs[104] becomes 12
				// and later starts skip this. Example: pile 17 at 34, 1 becomes 408, 10.
				for (int i=0; i<106; i+=2) {
                    decadeLocs[i] *= DECADE_MUL_X;
                    decadeLocs[i+1] *= DECADE_MUL_Y;
				}
            }

            decadeInitGame();
            break;

        case 4:		// idle
            if (decadeCountDown != 0) {
				// a discard is waiting for its count down
                decadeDoDiscard();
            }
            // Repeating the click at the mouse position while the stock is held drives the
            // auto-repeat.
            if (decadeRepeatTime > 0) {
				// stock auto-repeat while the mouse is held
                decadeClick(gameProc.mouseX, gameProc.mouseY, gameProc.modifier);
            }

			// decadeIsGameWon also sets gameCurScore and gameMaxScore, so it must run before they
			// are read.
			gameProc.gameWon  = decadeIsGameWon();
			gameProc.curScore = gameCurScore;
			gameProc.maxScore = gameMaxScore;
			gameProc.gameLost = decadeGameLost;
			break;

        case 5:		// can the card move
            gameProc.result = decadeCardCanMove(gameProc.cardIndex, gameProc.cardArray, gameProc.noDrop);
			break;

        case 6:		// legalize move
            gameProc.resultByte = decadeLegalizeMove(gameProc.cardArray,
                gameProc.moveXY, gameProc.count, gameProc.bestPos);
			break;

        case 7:		// animation idle
            gameProc.result = decadeAnimIdle(gameProc.cardArray, gameProc.xy);
			break;

        case 8:		// mouse click
			// Releasing the mouse ends any stock auto-repeat.
			if (gameProc.clickUp) {
				// Cancel auto-repeat.
				decadeRepeatTime = 0;
			} else {
				// x and y of -8888 request an automatic move.
				if (gameProc.x == -8888 && gameProc.y == -8888) {
					// an auto-move is desired by the user
					decadeDoAutoMove();
				} else {
					decadeClick(gameProc.x, gameProc.y, gameProc.modifier);
				}
			}

			// Any alert raised by the click is handed out once, then cleared.
			gameProc.text     = decadeAlertText;
			gameProc.queryUser = true;
			decadeAlertText = null;
			break;

        case 9:		// restore the selection
            // Selection bounds travel as bytes; 127 restores an empty selection.
            decadeSelStart = (byte) gameProc.userData1;
            decadeSelEnd = (byte) gameProc.userData2;
			break;

        case 10:	// write data
            gameProc.prefs.writeByte(null, decadeSelStart);
            gameProc.prefs.writeByte(null, decadeSelEnd);
			break;

        case 11:	// read data
            decadeSelStart = gameProc.prefs.readByte(null, decadeSelStart);
            decadeSelEnd = gameProc.prefs.readByte(null, decadeSelEnd);
			break;

        case 14:	// get/set data
			if (!gameProc.doingSetData) {
				if (gameProc.whatData == 2) {
					// The max score for this game is 52.
					gameProc.whatValue = 52;
				}
			}

			break;

        default:
            break;
        }
    }

//--------------------------------------------------------------------------------------------------------
}
