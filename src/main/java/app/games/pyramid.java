package app.games;

import app.engine.appStrings;
import app.engine.cards;

/**
 * Pyramid solitaire rules, driven by the application through pyramidMain. Pile coordinates are in
 * arrays indexed by pyramidLayout (0 or 1). Cards are identified only by their exact position, so
 * every lookup depends on the layout in force.
 */
public class pyramid
{
// Internal constants:

private static final int PYRAMID_Y_SPACE = 40; // Number of card 'faces' space up

// Pyramid stock position coordinates:

private static int[] PYRAMID_STOCK_X = { 0, 432 };
private static int[] PYRAMID_STOCK_Y = { 0, 0 };

// Pyramid waste position coordinates:

private static int[] PYRAMID_WASTE_X = { 72, 360 };
private static int[] PYRAMID_WASTE_Y = { 0, 0 };

// Pyramid discard position coordinates:

private static int[] PYRAMID_DISCARD_X = { 432, 0 };
private static int[] PYRAMID_DISCARD_Y = { 0, 0 };

// Pyramid tab position coordinates:

private static int[] PYRAMID_TAB_X = { 216, 216 };
private static int[] PYRAMID_TAB_Y = { 0, 0 };

// Private data:

private static int pyramidLayout = 0; // Current game layout setting

private int pyramidnumDeals;   // Number of stock deals allowed
private int gameCurScore;      // Current game score
private int gameMaxScore;      // Maximum game score
private int pyramidNumMovesAdjust; // Game # moves adjust
private byte pyramidLegalIndex;   // Legal (animate/click) destination index
private int pyramidCurTicks;   // Current animation period tick counter
private boolean pyramidEasy = false;    // True == Easy mode, False == Regular mode
private boolean pyramidAutoFlip = false; // Autoflip cards on/off
private boolean pyramidClickDidAction; // Click action was performed
private boolean pyramidGameLost;  // Game over, no further plays allowed
private String pyramidAlertText = null; // Alert dialog text
private int gameSizeBack[] = new int[2]; // Background size
private int gameSizeCard[] = new int[2]; // Card size
private int gameSizeMarg[] = new int[2]; // Margin size
private boolean pyramidDidDrop;  // True when card was dropped
private boolean [][] pyramidPlayTo;  // Legal card placement array
/**
 * Per card index, 0x7F means no discard is pending; any other value is the partner card's index. A
 * king holds its own index.
 */
private byte[] pyramidDiscardPair = new byte[52]; // Discard pair array
private byte[] pyramidCardArrayA = new byte[2]; // Cards array (1 card)
private byte[] pyramidCardArrayB = new byte[2]; // Cards array (1 card)

private cards theCards;       // The cards object

public pyramid(cards lcards)
{
theCards = lcards;

// Initialize table:

pyramidPlayTo = new boolean[7][];
for (int i = 0 ; i < 7 ; i++)
	{
	pyramidPlayTo[i] = new boolean[7];
	}
}

/****
*
* getTopStock - Get top card of stock deck
*
****/

private byte pyramidGetTopStock()
{
int pos[] = new int[2];
// 0x7F means no card. Among the cards at the pile position, the highest deck index is the top one.
byte theTop = (byte)0x7F;  // Index with highest value

// Loop to find appropriate card:

for (byte i = 0 ; i < 52 ; i++)
	{
	theCards.cardsGetCardPosition(pos,i,0);
	if (pos[0] != PYRAMID_STOCK_X[pyramidLayout] ||
	    pos[1] != PYRAMID_STOCK_Y[pyramidLayout])
		continue;
	byte theIndex = theCards.cardsCardToDeckIndex(i);
	if (theTop == (byte)0x7F || theIndex > theTop)
		theTop = theIndex;
	}

// Return index of card:

return
	(theTop == (byte)0x7F) ?
	theTop : theCards.cardsDeckToCardIndex(theTop);
}

/****
*
* getTopWaste - Get top card of waste deck
*
****/

private byte pyramidGetTopWaste()
{
int pos[] = new int[2];
byte theTop = (byte)0x7F;  // Index with highest value

// Loop to find appropriate card:

for (byte i = 0 ; i < 52 ; i++)
	{
	theCards.cardsGetCardPosition(pos,i,0);
	if (pos[0] != PYRAMID_WASTE_X[pyramidLayout] ||
	    pos[1] != PYRAMID_WASTE_Y[pyramidLayout])
		continue;
	byte theIndex = theCards.cardsCardToDeckIndex(i);
	if (theTop == (byte)0x7F || theIndex > theTop)
		theTop = theIndex;
	}

// Return index of card:

return
	(theTop == (byte)0x7F) ?
	theTop : theCards.cardsDeckToCardIndex(theTop);
}
	
/****
*
* getCardLocation - Get location of card
*
****/

private byte pyramidGetCardLocation(byte theIndex)
{

// Get card position:

int pos[] = new int[2];
theCards.cardsGetCardPosition(pos,theIndex,0);

// If stock pile:

if (pos[0] == PYRAMID_STOCK_X[pyramidLayout] && pos[1] == PYRAMID_STOCK_Y[pyramidLayout])
	return 1;

// If waste pile:

if (pos[0] == PYRAMID_WASTE_X[pyramidLayout] && pos[1] == PYRAMID_WASTE_Y[pyramidLayout])
	return 2;

// If discard pile:

if (pos[0] == PYRAMID_DISCARD_X[pyramidLayout] && pos[1] == PYRAMID_DISCARD_Y[pyramidLayout])
	return 3;

// Else in tableau:

return 0;
}

/****
*
* getCardBelow - Get card directly below given card
*
****/

private byte pyramidGetCardBelow(byte theIndex)
{
byte theLoc = pyramidGetCardLocation(theIndex);
if (theLoc == (byte)0x7F)
	{
	return theLoc;
	}

// Loop to find appropriate card:

byte theTestIndex = theCards.cardsCardToDeckIndex(theIndex);
// This finds the highest deck index still below the given card at the same location, which is the
// card directly underneath it.
byte theCurTop = (byte)0x7F;  // Highest index below threshold
for (byte i = 0 ; i < 52 ; i++)
	{
	if (pyramidGetCardLocation(i) != theLoc)
		continue;
	byte theDeckIndex = theCards.cardsCardToDeckIndex(i);
	if (theDeckIndex < theTestIndex &&
	      (theCurTop == (byte)0x7F || theDeckIndex > theCurTop))
		{
		theCurTop = theDeckIndex;
		}
	}

return
	(theCurTop == (byte)0x7F) ?
	theCurTop : theCards.cardsDeckToCardIndex(theCurTop);
}

/****
*
* getCardsAbove - Return upper card indexes that overlap tableau card
*
****/

private void pyramidGetCardsAbove(byte theIndex,byte[] theArrayPtr)
{
byte i;       // Index of current card
int pos[] = new int[2];  // Card's position
int testPos[] = new int[2]; // Test card's position

// Slot 0 receives the left covering card and slot 1 the right. 0x7F in both means the card is
// free.
theArrayPtr[0] = theArrayPtr[1] = (byte)0x7F;

// Get position of given card:

theCards.cardsGetCardPosition(pos,theIndex,0);

// Loop through counter deck to find overlapping cards:

for (i = 51 ; i >= 0 ; i--)
	{

	// If both overlaps found:

	if (theArrayPtr[0] != (byte)0x7F && theArrayPtr[1] != (byte)0x7F)
		break;

	// Get test card's position:

	byte testIndex = (byte)i;
	theCards.cardsGetCardPosition(testPos,testIndex,0);

	// If right level:

	if (testPos[1] != pos[1] + PYRAMID_Y_SPACE)
		continue;

	// If visible:

	if (theCards.cardsGetCardVisible(testIndex) == false)
		continue;

	if (testPos[0] == pos[0] - 36) // Left card, so first card
		theArrayPtr[0] = testIndex;

	if (testPos[0] == pos[0] + 36) // Right card, so second card
		theArrayPtr[1] = testIndex;
	}
}


/****
*
* sortDeck - Reorder deck: tableau, then waste pile, then stock pile
*
****/

private void pyramidSortDeck()
{

// Initialize:

int pos[] = new int[2];
byte topIndex = 52;  // Start at top of deck

// Loop for tabled cards:

for (int i = 6 ; i >= 0 ; i--)
	{

	// Tab pile Y coordinate:

	int tabY = i * PYRAMID_Y_SPACE + PYRAMID_TAB_Y[pyramidLayout];

	// Loop through cards at this level:

	for (int j = i ; j >= 0 ; j--)
		{

		// Tab pile X coordinate:

		int tabX = (6 - i) * 36 +
		      j * 72 +
		      (PYRAMID_TAB_X[pyramidLayout] - 216);

		// Loop to find appropriate card:

		for (byte k = 0 ; k < 52 ; k++)
			{
			theCards.cardsGetCardPosition(pos,k,0);
			if (pos[0] != tabX || pos[1] != tabY)
				continue;

			// If not tabled:

			if (pyramidGetCardLocation(k) != 0)
				continue;

			// Move in deck:

			theCards.cardsMoveCardInDeck
				(theCards.cardsCardToDeckIndex(k),topIndex);

			// Lower index:

			topIndex--;
			}
		}
	}

// Handle cards in waste pile:

byte theIndex = pyramidGetTopWaste();
while (theIndex != (byte)0x7F)
	{
	byte theDeckIndex = theCards.cardsCardToDeckIndex(theIndex);
	theCards.cardsMoveCardInDeck(theDeckIndex,topIndex);
	theIndex = pyramidGetCardBelow(theIndex);
	topIndex--;
	}

// Handle cards in stock pile:

theIndex = pyramidGetTopStock();
while (theIndex != (byte)0x7F)
	{
	byte theDeckIndex = theCards.cardsCardToDeckIndex(theIndex);
	theCards.cardsMoveCardInDeck(theDeckIndex,topIndex);
	theIndex = pyramidGetCardBelow(theIndex);
	topIndex--;
	}
}

/****
*
* buildCardArray - Builds card array for drop operation
*
****/

private void pyramidBuildCardArray(byte[] theArrayPtr,byte theIndex)
{
theArrayPtr[0] = theIndex;
theArrayPtr[1] = (byte)0x7F;
}

/****
*
* isGameWon - Return True if game won
*
****/

private boolean pyramidIsGameWon()
{
int i;        // Index of current card

// Prepare for counting correct cards:

gameMaxScore = gameCurScore = 52;

// Loop to count cards in discard pile:

for (i = 0 ; i < 52 ; i++)
	{
	if (theCards.cardsGetCardPlace((byte)i) == 103)
		continue;

	gameCurScore--;
	}

// Compare to our end score:

return
	(gameCurScore == 52) ?
	true : false;
}

/****
*
* pyramidIdleDiscard - Check for discardable tableau cards at idle
*
****/

private void pyramidIdleDiscard(boolean forceFlag)
{
byte i;       // Index of current card

// If autoflip:

if (pyramidAutoFlip == true)
	{

	// Get top card of stock pile:

	byte topIndex = pyramidGetTopStock();
	if (topIndex != (byte)0x7F && theCards.cardsGetCardFaceDir(topIndex) == false)
		{
		theCards.cardsSetCardFaceDir(true,topIndex,3);
		}
	}

// Loop to discard tableau pairs:

for (i = 0 ; i < 52 ; i++)
	{

	// If not paired for discard:

	if (pyramidDiscardPair[i] == (byte)0x7F)
		continue;

	// If movement not possible:

	if (forceFlag == false &&
	    (theCards.cardsIsCardAnimating((byte)i) ||
	     theCards.cardsIsCardAnimating(pyramidDiscardPair[i])))
		{
		continue;
		}

	// Move first tableau card to discard pile:

	byte firstPart = i;
	theCards.cardsSetCardPosition
		(0,PYRAMID_DISCARD_X[pyramidLayout],PYRAMID_DISCARD_Y[pyramidLayout],
		firstPart,6);
	theCards.cardsSetCardPlace((byte)103,firstPart);

	// Move second tableau card to discard pile:

	byte secondPart = pyramidDiscardPair[i];
	// A self-paired king moves only once.
	if (i != secondPart)
		{
		theCards.cardsSetCardPosition
			(0,PYRAMID_DISCARD_X[pyramidLayout],PYRAMID_DISCARD_Y[pyramidLayout],
			secondPart,6);
		theCards.cardsSetCardPlace((byte)103,pyramidDiscardPair[i]);
		}

	// Disallow discarding this pair of cards:

	pyramidDiscardPair[firstPart] = pyramidDiscardPair[secondPart] = (byte)0x7F;

	// Fixup deck:

	pyramidSortDeck();

	// Make undo record:

	theCards.cardsMakeUndo((int)pyramidnumDeals,(int)pyramidNumMovesAdjust);
	}
}

/****
*
* initGame - Initialize game
*
****/

private void pyramidInitGame()
{
int i,j;      // Loop indexes

// Initialize other control variables:

pyramidnumDeals = 2;
pyramidNumMovesAdjust = 0;
pyramidGameLost = false;

// Setup board and shuffle:

theCards.cardsSetBoardSize(504,340,504,340);
theCards.cardsShuffleDeck(PYRAMID_STOCK_X[pyramidLayout],PYRAMID_STOCK_Y[pyramidLayout],
      (byte)1);

// Clear all places:

for (i = 0 ; i < 52*2 ; i++)
	{
	theCards.cardsSetPlaceVisible(false,(byte)i);
	theCards.cardsSetPlacePosition(0,0,0,(byte)i);
	theCards.cardsSetPlaceAngle(0.0,0.0,0.0,(byte)i);
	theCards.cardsSetPlaceType((byte)0,(byte)i);
	theCards.cardsSetPlaceBuild((byte)0x7F,(byte)i);
	}

// Setup tableau place:

theCards.cardsSetPlacePosition
	(PYRAMID_TAB_X[pyramidLayout],PYRAMID_TAB_Y[pyramidLayout],0,(byte)0);
theCards.cardsSetPlaceType((byte)0,(byte)0);
theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)7,(byte)0),(byte)0,(byte)13);
theCards.cardsSetPlaceVisible(true,(byte)0);

// Setup stock pile place:

theCards.cardsSetPlacePosition
	(PYRAMID_STOCK_X[pyramidLayout],PYRAMID_STOCK_Y[pyramidLayout],0,(byte)100);
if (pyramidEasy)
	{
	theCards.cardsSetPlaceType((byte)1,(byte)100);
	}
else if (pyramidnumDeals > 0)
	{
	theCards.cardsSetPlaceType((byte)(pyramidnumDeals + 2),(byte)100);
	}
else
	{
	theCards.cardsSetPlaceType((byte)2,(byte)100);
	}
theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)7,(byte)0),(byte)100,(byte)13);
theCards.cardsSetPlaceVisible(true,(byte)100);

// Setup waste pile place:

theCards.cardsSetPlacePosition
	(PYRAMID_WASTE_X[pyramidLayout],PYRAMID_WASTE_Y[pyramidLayout],0,(byte)101);
theCards.cardsSetPlaceType((byte)0,(byte)101);
theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)7,(byte)0),(byte)101,(byte)13);
theCards.cardsSetPlaceVisible(true,(byte)101);

// Setup discard pile place:

theCards.cardsSetPlacePosition
	(PYRAMID_DISCARD_X[pyramidLayout],PYRAMID_DISCARD_Y[pyramidLayout],0,(byte)103);
theCards.cardsSetPlaceType((byte)6,(byte)103);
theCards.cardsSetPlaceVisible(true,(byte)103);

// Initialize for current game:

for (i = 0 ; i < 52 ; i++)
	{
	pyramidDiscardPair[i] = (byte)0x7F;
	theCards.cardsSetCardPlace((byte)100,(byte)i);   // Move to stock pile
	}

// Setup tableau play-to table:

for (i = 0 ; i < 7 ; i++)
	{
	for (j = 0 ; j < 7 ; j++)
		pyramidPlayTo[i][j] = true;
	}
pyramidPlayTo[5][5] = false;
pyramidPlayTo[6][6] = false;
theCards.cardsSetPlayTo(pyramidPlayTo);

// Build tableau from stock:

int curY = PYRAMID_TAB_Y[pyramidLayout];    // Current Y coordinate
// It starts at -2 so the first card gets 0. The 28 tableau cards then receive 0, 2, ..., 54.
int stackCount = -2;   // Number of stacked cards
// Dealing runs from deck index 51 downward, taking 28 cards (1+2+...+7). That leaves 24 in the
// stock.
byte curInDeck = 51;    // Current card being dealt

// Loop for rows:

for (i = 0 ; i < 7 ; i++)
	{

	// Calculate tableau pile location:

	int curX = (6 - i) * 36 +
		(PYRAMID_TAB_X[pyramidLayout] - 216);

	// Loop for columns:

	for (j = 0 ; j <= i ; j++)
		{

		// Place card:

		byte curPlay = theCards.cardsDeckToCardIndex(curInDeck);
		stackCount += 2;
		theCards.cardsSetCardPosition
			(stackCount,curX,curY,curPlay,12);
		theCards.cardsSetCardPlace((byte)0,curPlay);
		curX += 72;

		// Reorder in deck:

		theCards.cardsMoveCardInDeck((byte)curInDeck,(byte)52);
		curInDeck--;
		}

	// Next level:

	curY += PYRAMID_Y_SPACE;
	}

// Sort deck:

pyramidSortDeck();
theCards.cardsMakeUndo((int)pyramidnumDeals,(int)pyramidNumMovesAdjust);
}

/****
*
* pyramidCardCanMove - Returns True if card can be moved
*
****/

private boolean pyramidCardCanMove(byte theIndex,byte[] theArrayPtr,boolean[] noDropPtr)
{
if (noDropPtr != null)
	noDropPtr[0] = false;

if (theArrayPtr != null)
	pyramidBuildCardArray(theArrayPtr,theIndex);

// If not visible:

if (theCards.cardsGetCardVisible(theIndex) == false)
	{
	return false;
	}

// Get card's location:

byte theLoc = pyramidGetCardLocation(theIndex);

// If its blank:

if (theLoc == (byte)0x7F)
	{
	return true;
	}

// If it's the discard pile:

if (theLoc == 3)
	{
	return false;
	}

// If stock pile:

if (theLoc == 1)
	{

	// Must be face up to move:

	return
		(theCards.cardsGetCardFaceDir(theIndex) == true) ?
		true : false;
	}

// If waste pile:

if (theLoc == 2)
	{
	return true;
	}

// If we are blocked by card above:

byte tempPair[] = new byte[2];
pyramidGetCardsAbove(theIndex,tempPair);
return
	(tempPair[0] == (byte)0x7F && tempPair[1] == (byte)0x7F) ?
	true : false;
}

/****
*
* pyramidLegalizeMove - Modify destination with legal place
*
****/

private byte pyramidLegalizeMove(byte[] theArrayPtr,int[] theMoveXY,
      int theCount,byte theBestPos)
{
int newPos[] = new int[2]; // (revised) Card's position
byte curDest;    // Current mouse-over destination card index

// No auto moves:

if (theCount > 0)
	{
	return 0;
	}

// Get selected card:

byte selIndex = theArrayPtr[0];
byte testRank = theCards.cardsIndexToRank(selIndex);

// Get start pos:

int destX = theMoveXY[0];
int destY = theMoveXY[1];

// Convert to absolute:

newPos[0] = destX;
newPos[1] = destY;
theCards.cardsGridToRealPosition(newPos);
destX = newPos[0];
destY = newPos[1];

// Get selected card pos:

theCards.cardsGetCardPosition(newPos,selIndex,0);
int bestX = newPos[0];
int bestY = newPos[1];

// Setup origin pos:

int bestLen;  // Shortest length to destination
// A nonzero theBestPos selects scan mode: bestLen starts near the int maximum, so the first legal
// target wins. With zero, a target must be closer to the drop point than the card's own origin.
if (theBestPos != 0)
	{
	bestLen = 0x3FFFFFFF;
	}
else
	{
	theCards.cardsGetCardPosition(newPos,selIndex,1);
	int curX = newPos[0] - destX; // Length in X
	int curY = newPos[1] - destY; // Length in Y
	bestLen = theCards.cardsGetLength(curX,curY); // Length to destination
	}

// Assume no destinations:

pyramidLegalIndex = selIndex;

// If transmogrified:

if (pyramidDiscardPair[selIndex] != (byte)0x7F)
	{
	return 0;
	}

// If testing a King:

byte tempPair[] = new byte[2];
// A king is worth 13 on its own. It may discard from the top of the face-up stock, the top of the
// waste, or an uncovered tableau spot.
if (testRank == 13)
	{

	// If selection from stock pile:

	if (selIndex == pyramidGetTopStock() && theCards.cardsGetCardFaceDir(selIndex) == true)
		{
		theMoveXY[0] = bestX;
		theMoveXY[1] = bestY;
		return 9;
		}

	// If selection from waste pile:

	if (selIndex == pyramidGetTopWaste())
		{
		theMoveXY[0] = bestX;
		theMoveXY[1] = bestY;
		return 9;
		}

	// If in tableau and not overlapped:

	if (pyramidGetCardLocation(selIndex) == 0)
		{
		pyramidGetCardsAbove(selIndex,tempPair);
		if (tempPair[0] == (byte)0x7F && tempPair[1] == (byte)0x7F)
			{
			theMoveXY[0] = bestX;
			theMoveXY[1] = bestY;
			return 9;
			}
		}
	}

// Scan for new destination:

for (curDest = 0 ; curDest < 52 ; curDest++)
	{

	// Initialize:

	boolean doTest = false;

	// If available:

	if (theCards.cardsGetCardVisible(curDest) == true &&
	    pyramidDiscardPair[curDest] == (byte)0x7F)
		{
		doTest = true;
		}

	// If available, must be on tableau:

	if (doTest && (curDest == selIndex || pyramidGetCardLocation(curDest) != 0))
		doTest = false;

	// If available, cannot be overlapped:

	if (doTest == true)
		{
		pyramidGetCardsAbove(curDest,tempPair);
		if (tempPair[0] != (byte)0x7F || tempPair[1] != (byte)0x7F)
			doTest = false;
		}

	// If available, ranks must total 13:

	if (doTest &&
	    theCards.cardsIndexToRank(curDest) +
	      testRank != 13)
		{
		doTest = false;
		}

	// If available, calculate new distance:

	if (doTest)
		{

		// Calculate distance:

		theCards.cardsGetCardPosition
			(newPos,curDest,0);
		int curX = newPos[0];
		int curY = newPos[1];
		theCards.cardsGridToRealPosition(newPos);
		int curLenX = newPos[0] - destX; // Length in X
		int curLenY = newPos[1] - destY; // Length in Y
		int curLen = theCards.cardsGetLength(curLenX,curLenY);

		// If scan mode and closer to origin than best:

		if (curLen < bestLen)
			{
			bestX = curX;
			bestY = curY;
			bestLen = curLen;
			pyramidLegalIndex = curDest;
			}
		}
	}

// Check waste unless scan mode already found a card:

if (theBestPos == 0 || bestLen == 0x3FFFFFFF)
	{

	// Get top of waste pile:

	byte wasteTop = pyramidGetTopWaste();

	// If available:

	boolean doWaste = false;
	if (wasteTop != (byte)0x7F &&
	    wasteTop != selIndex &&
	    (theCards.cardsIndexToRank(wasteTop) +
	      testRank) == 13)
		{
		doWaste = true;
		}
	else if (doWaste == false && testRank != 13)
		{

		// Else if selected face up and on stock:

		if (theCards.cardsGetCardFaceDir(selIndex) == true)
			{
			theCards.cardsGetCardPosition(newPos,selIndex,0);
			if (newPos[0] == PYRAMID_STOCK_X[pyramidLayout] &&
				newPos[1] == PYRAMID_STOCK_Y[pyramidLayout])
				{
				doWaste = true;
				wasteTop = (byte)0x7F; // Special one for dragging
				}
			}
		}

	// If waste:

	if (doWaste)
		{

		// Calculate distance:

		newPos[0] = PYRAMID_WASTE_X[pyramidLayout];
		newPos[1] = PYRAMID_WASTE_Y[pyramidLayout];
		theCards.cardsGridToRealPosition(newPos);
		int curLenX = newPos[0] - destX; // Length in X
		int curLenY = newPos[1] - destY; // Length in Y
		int curLen = theCards.cardsGetLength(curLenX,curLenY);

		// If scan mode and closer to origin than best:

		if (curLen < bestLen)
			{
			if (wasteTop != (byte)0x7F)
				pyramidLegalIndex = wasteTop;
			else
				pyramidLegalIndex = (byte)60;  // Not a card index: new waste pile
			bestX = PYRAMID_WASTE_X[pyramidLayout];
			bestY = PYRAMID_WASTE_Y[pyramidLayout];
			bestLen = curLen;
			}
		}
	}

// Check stock unless scan mode already found a card:

if (theBestPos == 0 || bestLen == 0x3FFFFFFF)
	{

	// Get top of stock pile:

	byte stockTop = pyramidGetTopStock();

	// If available:

	boolean doStock = false;
	if (stockTop != (byte)0x7F &&
	    stockTop != selIndex &&
	    theCards.cardsGetCardFaceDir(stockTop) == true &&
	    (testRank +
	      theCards.cardsIndexToRank(stockTop)) == 13)
		{
		doStock = true;
		}

	// If stock:

	if (doStock)
		{

		// Calculate distance:

		newPos[0] = PYRAMID_STOCK_X[pyramidLayout];
		newPos[1] = PYRAMID_STOCK_Y[pyramidLayout];
		theCards.cardsGridToRealPosition(newPos);
		int curLenX = newPos[0] - destX; // Length in X
		int curLenY = newPos[1] - destY; // Length in Y
		int curLen = theCards.cardsGetLength(curLenX,curLenY);

		// If scan mode and closer to origin than best:

		if (curLen < bestLen)
			{
			pyramidLegalIndex = stockTop;
			bestX = PYRAMID_STOCK_X[pyramidLayout];
			bestY = PYRAMID_STOCK_Y[pyramidLayout];
			}
		}
	}

// Return destination:

theMoveXY[0] = bestX;
theMoveXY[1] = bestY;
return 1;
}

/****
*
* animIdle - Check whether dragged card overlaps a legal destination
*
****/

private boolean pyramidAnimIdle(byte[] theArrayPtr,int[] theXY)
{
int pos[] = new int[2];           // Position of current card
int cardBounds[] = new int[4];    // Card active bounds

// If card was dropped:

if (pyramidDidDrop == true)
	{
	return
		(false);
	}

// Get absolute position of selected card:

byte selIndex = theArrayPtr[0];
theCards.cardsGetCardPosition(pos,selIndex,1);
int destX = pos[0] + theXY[0];
int destY = pos[1] + theXY[1];

// Setup card's active bounds:

cardBounds[0] = destY;
cardBounds[2] = destY + gameSizeCard[1];
cardBounds[1] = destX;
cardBounds[3] = destX + gameSizeCard[0];

// Convert coordinates to relative:

theXY[0] = destX;
theXY[1] = destY;
theCards.cardsRealToGridPosition(theXY);
// A nonzero bestPos (27) selects scan mode, so the nearest legal target is taken.
pyramidLegalizeMove(theArrayPtr,theXY,0,(byte)27);
byte curDest = pyramidLegalIndex;
destX = theXY[0];
destY = theXY[1];

// Get destination card:

if (curDest == selIndex)  // Probably stock to waste
	curDest = (byte)0x7F;
else if (curDest == (byte)60)  // New waste pile
	{
	theXY[0] = PYRAMID_WASTE_X[pyramidLayout];
	theXY[1] = PYRAMID_WASTE_Y[pyramidLayout];
	theCards.cardsGridToRealPosition(theXY);
	destX = theXY[0];
	destY = theXY[1];
	}
else if (curDest != (byte)0x7F)  // Card on card
	{

	// Get destination card's position:

	theCards.cardsGetCardPosition(theXY,curDest,1);
	destX = theXY[0];
	destY = theXY[1];
	}

// Test for card in destination:

if (curDest != (byte)0x7F)
	{

	// Setup origin active bounds:

	int[] realBounds = cardBounds;
	int boundsTop = realBounds[0];
	int boundsLeft = realBounds[1];
	int boundsBottom = realBounds[2];
	int boundsRight = realBounds[3];

	// Get card bounds:

	int curLeft = destX;
	int curTop = destY;
	int curRight = destX + gameSizeCard[0];
	int curBottom = destY + gameSizeCard[1];

	// If overlap found:

	if ((curTop >= boundsTop && curTop < boundsBottom) ||
	    (curBottom >= boundsTop && curBottom < boundsBottom))
		{
		if ((curLeft >= boundsLeft && curLeft < boundsRight) ||
		    (curRight >= boundsLeft && curRight < boundsRight))
			{
			return
				(true);
			}
		}

	return
		(false);
	}

return
	(false);
}

/****
*
* pyramidClick - Handle click on a card or pile
*
****/

private void pyramidClick(int theX,int theY,byte theChar)
{
int pos[] = new int[2];  // Position of current card

// Get index of card clicked upon:

pyramidClickDidAction = false;
boolean autoClick;
byte clickIndex;
byte clickLocation;
// (-1,-1) is an automatic click on the card index in theChar. (-9999,-9999) is an automatic click
// on the stock. Anything else is a pointer position.
if (theX == -1 && theY == -1)
	{
	autoClick = true;
	clickIndex = theCards.cardsCardToDeckIndex(theChar);
	}
else if (theX == -9999 && theY == -9999)
	{
	pos[0] = pos[1] = 0;
	theCards.cardsGridToRealPosition(pos);
	theX = pos[0];
	theY = pos[1];
	autoClick = true;
	byte pyramidnumIndex = theCards.cardsCardToDeckIndex(pyramidGetTopStock());
	clickIndex = pyramidnumIndex;
	}
else
	{
	autoClick = false;
	clickIndex = theCards.cardsPointToDeckIndex(theX,theY);   // Click index into deck
	}

// If click outside of hand:

if (clickIndex == (byte)0x7F)
	{

	// Check click location:

	pos[0] = pos[1] = 0;
	theCards.cardsGridToRealPosition(pos);
	int curX = pos[0];
	int curY = pos[1];
	int curRight = pos[0] + gameSizeCard[0];
	int curBottom = pos[1] + gameSizeCard[1];

	// If not stock:

	if (theX != -9999 || theY != -9999)
		{
		if (theX < curX || theX >= curRight ||
		        theY < curY || theY >= curBottom)
			{
			return;
			}
		}

	// Maximum redeals:

	if (pyramidEasy == false && pyramidnumDeals <= 0 && autoClick == false)
		{
		pyramidAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
		return;
		}

	// Treat as click on stock pile:

	clickLocation = 1;
	clickIndex = (byte)0x7F;
	}

// Else dropping on card:

else
	{
	clickIndex = theCards.cardsDeckToCardIndex(clickIndex);
	clickLocation = pyramidGetCardLocation(clickIndex);
	}

// Exit if we have dropped on the discard pile:

if (clickLocation == 3)
	{
	return;
	}

// If dropping on transmogrified card:

if (clickIndex != (byte)0x7F && pyramidDiscardPair[clickIndex] != (byte)0x7F)
	{
	return;
	}

// If stock pile:

if (clickLocation == 1)
	{

	// If stock pile is empty:

	byte stockIndex = pyramidGetTopStock();
	if (stockIndex == (byte)0x7F)
		{

		// Discard tableau cards first:

		pyramidIdleDiscard(true);

		// Take current waste pile cards:

		for (;;)
			{
			stockIndex = pyramidGetTopWaste();
			if (stockIndex == (byte)0x7F)
				break;
			theCards.cardsMoveCardInDeck
				(theCards.cardsCardToDeckIndex(stockIndex),(byte)52);
			theCards.cardsSetCardPosition
				(0,0,0,stockIndex,5);
			theCards.cardsSetCardPlace((byte)100,stockIndex);
			}

		// Sort deck:

		pyramidSortDeck();

		// Lower deals count:

		pyramidnumDeals--;

		// Update stock pile build type:

		if (pyramidEasy)
			{
			theCards.cardsSetPlaceType((byte)1,(byte)100);
			}
		else if (pyramidnumDeals > 0)
			{
			theCards.cardsSetPlaceType((byte)(pyramidnumDeals + 2),(byte)100);
			}
		else
			{
			theCards.cardsSetPlaceType((byte)2,(byte)100);
			}

		// Make undo record:

		theCards.cardsMakeUndo((int)pyramidnumDeals,(int)pyramidNumMovesAdjust);

		pyramidClickDidAction = true;
		return;
		}

	// Else use top of stock pile:

	else
		clickIndex = stockIndex;
	}

// If card is face down:

if (theCards.cardsGetCardFaceDir(clickIndex) == false)
	{

	// Lower moves count to compensate for discard:

	pyramidNumMovesAdjust -= 1;

	// Discard tableau cards:

	pyramidIdleDiscard(true);

	// Flip card face up:

	theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(clickIndex),(byte)52);
	theCards.cardsGetCardPosition(pos,clickIndex,0);
	theCards.cardsSetCardPosition
		(0,pos[0],pos[1],clickIndex,6);

	// Fixup deck:

	pyramidSortDeck();

	// Make undo record:

	theCards.cardsMakeUndo((int)pyramidnumDeals,(int)pyramidNumMovesAdjust);

	pyramidClickDidAction = true;
	return;
	}

// If card cannot move:

if (pyramidCardCanMove(clickIndex,null,null) == false)
	{
	return;
	}

pyramidDidDrop = false;
if (autoClick)
	{

	// Animate discard:

	pyramidBuildCardArray(pyramidCardArrayA,clickIndex);
	theCards.cardsGetCardPosition(pos,clickIndex,0);
	// Scan mode is used here, so any legal partner is chosen.
	byte mode = pyramidLegalizeMove(pyramidCardArrayA,pos,0,(byte)1);
	if (mode != 0)
		{
		int origX = pos[0];
		int origY = pos[1];
		theCards.cardsGetCardPosition(pos,clickIndex,0);
		// The move animates only if the destination differs from the card's own spot, or if the
		// card is a king discarding in place.
		if (origX != pos[0] ||
		    origY != pos[1] ||
		    mode == 9)
			{
			theCards.cardsAnimateCards
				(pyramidCardArrayA,pyramidCurTicks,origX,origY,
				(byte)98,false,true);
			pyramidClickDidAction = true;
			}
		}
	}
else
	{

	// Animate drag:

	pyramidBuildCardArray(pyramidCardArrayB,clickIndex);
	theCards.cardsAnimateCards
		(pyramidCardArrayB,pyramidCurTicks,theX,theY,
		(byte)1,false,true);
	}
}

/****
*
* pyramidDoAutoMove - Do auto move
*
****/

private void pyramidDoAutoMove()
{
int i;        // Index of current card

// First scan tableau for legal move:

for (i = 0 ; i < 52 ; i++)
	{

	// Exit if not tableau:

	byte curIndex = (byte)i;
	// Tableau cards are tried first, then the waste top, then the stock top. The search stops at
	// the first click that acted.
	if (pyramidGetCardLocation(curIndex) != 0)
		continue;

	// Click on point:

	pyramidClick((byte)-1,(byte)-1,curIndex);
	if (pyramidClickDidAction == true)
		return;
	}

// Then scan waste pile for legal move:

byte curIndex = pyramidGetTopWaste();
if (curIndex != (byte)0x7F)
	{
	pyramidClick((byte)-1,(byte)-1,(byte)curIndex);
	if (pyramidClickDidAction == true)
		return;
	}

// Then scan stock pile for legal move:

curIndex = pyramidGetTopStock();
if (curIndex != (byte)0x7F)
	{
	pyramidClick((byte)-1,(byte)-1,(byte)curIndex);
	if (pyramidClickDidAction == true)
		return;
	}

// If game does not admit a solution:

pyramidInitGame();
return;
}

/****
*
* pyramidSetLayout - Set layout
*
****/

public static void pyramidSetLayout(int layout)
{
// This value is shared by all instances. Set it before dealing, because pile lookups compare card
// positions with the current layout's coordinates.
pyramidLayout = layout; // Set layout
}

/****
*
* dispose - Deallocate games
*
****/

public void dispose()
{

// If created tableau:

if (pyramidPlayTo != null)
	{

	// Dispose tableau:

	pyramidPlayTo = null;
	}

// Dispose members:

if (gameSizeBack != null)
	gameSizeBack = null;
if (gameSizeCard != null)
	gameSizeCard = null;
if (gameSizeMarg != null)
	gameSizeMarg = null;
if (pyramidDiscardPair != null)
	pyramidDiscardPair = null;
if (pyramidCardArrayA != null)
	pyramidCardArrayA = null;
if (pyramidCardArrayB != null)
	pyramidCardArrayB = null;
theCards = null;
}

/****
*
* cbAnimEndProc - Animation hook
*
****/

public void pyramidAnimEndProc(byte[] theChanging)
{
byte changingIndex = theChanging[0];

// If not a king and not placed on another card:

if (theCards.cardsIndexToRank(changingIndex) != 13 &&
    ((theCards.cardsGetCardPlace(changingIndex) == 100 &&
      pyramidLegalIndex != (byte)0x7F &&
      theCards.cardsGetCardPlace(pyramidLegalIndex) == 101) ||
     pyramidLegalIndex == (byte)0x7F ||
     pyramidLegalIndex >= (byte)52 ||
     pyramidLegalIndex == changingIndex))
	{
	if (pyramidLegalIndex == (byte)60)
		theCards.cardsSetCardPlace((byte)101,changingIndex); // New waste pile

	// Fixup deck:

	pyramidSortDeck();

	// Make undo record:

	theCards.cardsMakeUndo((int)pyramidnumDeals,(int)pyramidNumMovesAdjust);
	return;
	}

// Discard pending pairs first:

pyramidIdleDiscard(true);

// Transmogrify both cards together:

pyramidDiscardPair[pyramidDiscardPair[changingIndex] = pyramidLegalIndex] =
	changingIndex;
}

/****
*
* cbAlertProc - Alert dialog hook
*
****/

public void pyramidAlertProc(boolean endGame)
{

// If alert ends the game:

if (endGame)
	{

	// Game is over:

	pyramidGameLost = true;
	}
}

/****
*
* cbMain - Main callback
*
****/

public void pyramidMain(gameProc theProc,int theCurTick)
{
byte i;       // Generic loop variable

// Save current tick:

pyramidCurTicks = theCurTick;

// Get current card information:

theCards.cardsGetBackgroundSize(gameSizeBack);
theCards.cardsGetCardSize(gameSizeCard);
theCards.cardsGetMarginSize(gameSizeMarg);

// Based on our current action:

switch(theProc.action)
	{
	
	// Application wants informed of our capabilities:

	case 1:
		theProc.usesEasy = true;           // Uses easy mode
		theProc.usesAutoPlay = false;      // Currently, no
		theProc.usesPlayFromFoun = false;  // No play from foundations
		theProc.usesAutoFlip = true;       // Understands autoflip mode
		// Reporting capabilities also deals the first game.
		pyramidInitGame();
		break;
		

	// Application wants to initialize board:

	case 3:
		pyramidEasy = theProc.easy;
		pyramidAutoFlip = theProc.autoFlip;
		if (pyramidEasy)
			theCards.cardsSetPlaceType((byte)1,(byte)100);
		else if (pyramidnumDeals > 0)
			{
			theCards.cardsSetPlaceType((byte)(pyramidnumDeals + 2),(byte)100);
			}
		else
			{
			theCards.cardsSetPlaceType((byte)2,(byte)100);
			}
		break;

	// Application wants to idle board:

	case 4:
		pyramidIdleDiscard(false);
		theProc.gameWon = pyramidIsGameWon();
		theProc.curScore = gameCurScore;
		theProc.maxScore = gameMaxScore;
		theProc.gameLost = pyramidGameLost;
		theProc.numMovesAdjust = pyramidNumMovesAdjust;
		break;

	// Application wants to check me for a card:

	case 5:
		theProc.result = pyramidCardCanMove
			(theProc.cardIndex,theProc.cardArray,theProc.noDrop);
		break;

	// Application wants to legalize move:

	case 6:
		theProc.resultByte = pyramidLegalizeMove
			(theProc.cardArray,theProc.moveXY,theProc.count,theProc.bestPos);
		break;

	// Application wants me to idle animation:

	case 7:
		theProc.result = pyramidAnimIdle(theProc.cardArray,theProc.xy);
		break;

	// Application wants me to do a click operation:

	case 8:
		if (theProc.clickUp == false)
			{
			// (-8888,-8888) requests an automatic move instead of a click.
			if (theProc.x == -8888 && theProc.y == -8888)
				pyramidDoAutoMove();
			else
				pyramidClick(theProc.x,theProc.y,theProc.modifier);
			}
		// The alert text is handed over once and then cleared, so it is not shown again.
		theProc.text = pyramidAlertText;
		theProc.queryUser = true;
		pyramidAlertText = null;
		break;

	// Application wants me to load data:

	case 9:
		// Loading drops any pending pairs, since they are not part of the saved data.
		for (i = 0 ; i < 52 ; i++)
			pyramidDiscardPair[i] = (byte)0x7F;
		pyramidnumDeals = theProc.userData1;
		pyramidNumMovesAdjust = theProc.userData2;
		if (pyramidEasy)
			theCards.cardsSetPlaceType((byte)1,(byte)100);
		else if (pyramidnumDeals > 0)
			{
			theCards.cardsSetPlaceType((byte)(pyramidnumDeals + 2),(byte)100);
			}
		else
			{
			theCards.cardsSetPlaceType((byte)2,(byte)100);
			}
		break;

	// Application wants to save data:

	case 10:
		// The write order here must match the read order in case 11: deals first, then the moves
		// adjustment.
		theProc.prefs.writeInt32(null,pyramidnumDeals);
		theProc.prefs.writeInt32(null,pyramidNumMovesAdjust);
		break;

	// Application wants to load card arrangement:

	case 11:
		pyramidnumDeals = theProc.prefs.readInt32(null,(int)pyramidnumDeals);
		pyramidNumMovesAdjust = theProc.prefs.readInt32(null,(int)pyramidNumMovesAdjust);
		if (pyramidEasy)
			theCards.cardsSetPlaceType((byte)1,(byte)100);
		else if (pyramidnumDeals > 0)
			{
			theCards.cardsSetPlaceType((byte)(pyramidnumDeals + 2),(byte)100);
			}
		else
			{
			theCards.cardsSetPlaceType((byte)2,(byte)100);
			}
		break;

	// Application want to know initial deck count:

	case 14:
		if (!theProc.doingSetData)
			{
			// The initial deck count is 52 when reading whatData 2.
			if (theProc.whatData == 2)
				theProc.whatValue = 52;
			}
		break;

	default:
		break;
	}
}
}
