/*
 * Runs the Accordion patience game on the shared cards engine. Cards are dealt from a stock (place
 * 100) into a row of 52 spots, laid out on a rotated ring, a stretched ring or a fixed table path.
 * A card may move onto the spot one or three places earlier when the rank or suit matches.
 * accordionMain is the single entry point and dispatches the engine's actions (setup, timer,
 * click, move legality, drag hover) to private helpers. After places change, accordionSortDeck
 * reorders the engine deck so that stock cards sit on top and row cards follow spot order, and
 * cardsMakeUndo records the state. A covered card waits in accordionDiscardIndex until a later
 * timer tick hides it and slides the later row cards left to close the gap.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;
import app.tools.vector;

public class accordion
{
  //	grid x, y of the 52 row spots for layout 3, scaled once by ACCORDION_MUL_X / ACCORDION_MUL_Y;
  //	the trailing 1, 1 marks the table as not yet scaled
  private int[] accordionLocs =
  {
			  0, 0, 2, 0, 4, 0, 6, 0, 8, 0, 10, 0, 12, 0, 14, 0, 16, 0, 18, 0, 20, 0, 22, 0, 24, 0, 26, 0, 28, 0, 30,
			  0, 32, 0, 34, 1, 35, 3, 36, 6, 36, 9, 36, 12, 36, 15, 36, 18, 35, 21, 34, 23, 32, 24, 30, 24, 28, 24, 26,
			  24, 24, 24, 22, 24, 20, 24, 18, 24, 16, 24, 14, 24, 12, 24, 10, 24, 8, 24, 6, 24, 4, 24, 2, 23, 1, 21, 0,
			  18, 1, 15, 2, 13, 4, 12, 6, 12, 8, 12, 10, 12, 12, 12, 14, 12, 1, 1,
	  };
  private final static int ACCORDION_OPEN_STOCK_X = 300;
  private final static int ACCORDION_OPEN_STOCK_Y = 120;
  private final static int ACCORDION_STOCK_X = 300;
  private final static int ACCORDION_STOCK_Y = 120;
  /**
   * Grid units per table step for layout 3, applied on x and y.
   */
  private final static int ACCORDION_MUL_X = 12;
  private final static int ACCORDION_MUL_Y = 10;
  private static int accordionLayout;
  /**
   * accordionOpen is true for variation 1, where the whole deck is dealt at once and no stock
   * remains to draw from.
   */
  private boolean accordionOpen, accordionClickDidAction;
  private boolean accordionGameLost;
  /**
   * Stock auto-repeat state: accordionRepeatTime is the current wait in timer ticks (0 when idle),
   * and accordionRepeatCount is the ticks counted toward it.
   */
  private int accordionRepeatTime;
  private int accordionRepeatCount, accordionCurTicks;
  /**
   * Single-card lists in [card, 127] form, used for click moves.
   */
  private byte[] accordionCardArrayA = new byte[54];
  private byte[] accordionCardArrayB = new byte[54];
  private int[] gameSizeBack = new int[2];
  private int[] gameSizeCard = new int[2];
  private int[] gameSizeMarg = new int[2];
  private cards theCards;
  private int gameCurScore, gameMaxScore;
  private String accordionAlertText;
  /**
   * accordionDiscardIndex is the covered card waiting to be removed, or 127 when there is none.
   * The other two are outputs of accordionLegalizeMove that accordionAnimEndProc consumes.
   */
  private byte accordionDiscardIndex, accordionLegalIndex, accordionLegalLocation;
  private boolean[][] accordionPlayTo;

  /**
   * Allocates the 7 by 7 play-to table that accordionInitGame clears and hands to the engine; no
   * game state is set until setup.
   */
  public accordion(cards thec)
  {
	theCards = thec;
	accordionAlertText = null;
	accordionPlayTo = new boolean[7][];

	//create our accordionPlayTo array
	for (int a = 0; a < 7; ++a)
	  accordionPlayTo[a] = new boolean[7];
  }

  /**
   * Returns the stock card with the highest deck index, which is the next card to deal. Returns
   * 127 in the open variation or when no card has place 100. Deck indices are compared, and the
   * winner is converted back to a card at the end.
   */
  private byte accordionGetTopStock()
  {
	byte bIn;
	byte ret, checkIndex;
	ret = 127;

	if (accordionOpen)
	  return ret;

	for (bIn = 0; bIn < 52; ++bIn)
	{
	  if (theCards.cardsGetCardPlace(bIn) != 100)
		continue;

	  checkIndex = theCards.cardsCardToDeckIndex(bIn);

	  if (ret == 127)
	  {
		ret = checkIndex;
		continue;
	  } // else
	  if (checkIndex > ret)
		ret = checkIndex;
	}

	if (ret != 127)
	{
	  ret = theCards.cardsDeckToCardIndex(ret);
	}

	return ret;
  }

  /**
   * Maps a place to a coarse location: 1 for the stock (place 100), 3 for places above 101, and 0
   * otherwise, which includes row spots and discarded cards at place 0.
   */
  private byte accordionGetCardLocation(byte card)
  {
	byte place;
	place = theCards.cardsGetCardPlace(card);

	if (place == 100)
	  return 1;

	if (place > 101)
	  return 3;

	//else
	return 0;
  }

  /**
   * Finds the card in the same location with the highest deck index below this card's, or 127 if
   * there is none. The neighbour at index - 1 is tried first, and all 52 cards are scanned only
   * when it lies elsewhere. accordionSortDeck uses this to walk the stock downward.
   */
  private byte accordionGetCardBelow(byte card)
  {
	byte checkLoc, checkIndex, loc, index, high;
	byte card2;

	loc = accordionGetCardLocation(card);

	if (loc == 127)
	  return 127;

	index = theCards.cardsCardToDeckIndex(card);
	// A card at deck index 0 has nothing below it.
	if (index <= 0)
	  return 127;

	card2 = theCards.cardsDeckToCardIndex((byte) (index - 1));

	checkLoc = accordionGetCardLocation(card2);
	if (checkLoc == loc)
	  return card2;

	high = 127;
	for (card2 = 0; card2 < 52; ++card2)
	{
	  checkLoc = accordionGetCardLocation(card2);
	  if (checkLoc == loc)
	  {
		checkIndex = theCards.cardsCardToDeckIndex(card2);
		if (checkIndex >= index)
		  continue;

		if ((high == 127) || (checkIndex > high))
		{
		  high = checkIndex;
		}
	  }
	}

	if (high == 127)
	  return 127;

	return theCards.cardsDeckToCardIndex(high);
  }

  /**
   * Reorders the deck in two passes. First, the stock chain is moved from its top card downward to
   * the highest deck indices, starting at 52, so stock cards stay above the row. Then a selection
   * pass repeatedly finds, among indices 0..index-1, the card with the highest place and moves it
   * to index. Example: with an empty stock, index stays 52 and the first pass picks the card at
   * the highest-placed spot.
   */
  private void accordionSortDeck()
  {
	byte startCard, curCard, bJn, prevIndex, curIndex, index;
	byte prevSpot, curSpot;

	startCard = accordionGetTopStock();
	curCard = startCard;
	index = 52;

	while (curCard != 127)
	{
	  curIndex = theCards.cardsCardToDeckIndex(curCard);

	  theCards.cardsMoveCardInDeck(curIndex, index);

	  curCard = accordionGetCardBelow(curCard);

	  --index;
	}

	while (index > 0)
	{
	  //	bubble highest to end
	  curIndex = 0;
	  curCard = theCards.cardsDeckToCardIndex(curIndex);
	  curSpot = theCards.cardsGetCardPlace(curCard);

	  for (bJn = 1; bJn < index; ++bJn)
	  {
		prevIndex = curIndex;
		prevSpot = curSpot;

		curIndex = (byte) bJn;
		curCard = theCards.cardsDeckToCardIndex(curIndex);
		curSpot = theCards.cardsGetCardPlace(curCard);

		// On equal places the later card wins; an earlier card is kept only when its place is
		// strictly higher.
		if (curSpot < prevSpot)
		{
		  //	earlier one has the higher spot, so keep it
		  curIndex = prevIndex;
		  curSpot = prevSpot;
		}
	  }

	  //	now, move the highest-placed card to the current index
	  theCards.cardsMoveCardInDeck(curIndex, index);

	  --index;
	}
  }

  /**
   * Builds the engine's card-list form: the card followed by the 127 terminator, so every move
   * here carries exactly one card.
   */
  private void accordionBuildCardArray(byte[] array, byte card)
  {
	array[0] = card;
	array[1] = 127;
  }

  /**
   * Drops the engine reference and the size and play-to arrays; the instance must not be used
   * afterwards.
   */
  public void dispose()
  {
	if (accordionPlayTo != null)
	  accordionPlayTo = null;

	if (gameSizeBack != null)
	  gameSizeBack = null;

	if (gameSizeCard != null)
	  gameSizeCard = null;

	if (gameSizeMarg != null)
	  gameSizeMarg = null;

	theCards = null;
  }

  /**
   * Scores one point per card whose place is 0. This covers the first row spot and every discarded
   * card. Example: with 40 cards elsewhere the score is 12. The game counts as won only when all
   * 52 cards report place 0.
   */
  private boolean accordionIsGameWon()
  {
	byte curCard;
	boolean ret = false;
	gameMaxScore = 52;

	gameCurScore = 52;

	for (curCard = 0; curCard < 52; ++curCard)
	{
	  if ((theCards.cardsGetCardPlace(curCard) != 0))
		--gameCurScore;
	}

	//check for win
	if (gameCurScore == 52)
	  ret = true;

	return ret;
  }

  /**
   * Layout 3 uses a fixed grid point. Other layouts centre a card in the background and convert
   * that real position to grid units, which needs gameSizeBack and gameSizeCard as refreshed by
   * accordionMain.
   */
  private int accordionStockX()
  {
	int[] dest = new int[2];

	if (accordionLayout == 3)
	  return ACCORDION_STOCK_X;

	//else
	dest[0] = (gameSizeBack[0] - gameSizeCard[0]) / 2;
	dest[1] = (gameSizeBack[1] - gameSizeCard[1]) / 2;

	theCards.cardsRealToGridPosition(dest);

	return dest[0];
  }

  /**
   * Same computation as accordionStockX, returning the vertical grid coordinate instead.
   */
  private int accordionStockY()
  {
	int[] dest = new int[2];

	if (accordionLayout == 3)
	  return ACCORDION_STOCK_Y;

	//else
	dest[0] = (gameSizeBack[0] - gameSizeCard[0]) / 2;
	dest[1] = (gameSizeBack[1] - gameSizeCard[1]) / 2;

	theCards.cardsRealToGridPosition(dest);

	return dest[1];
  }

  /**
   * Spreads the 52 spots over 330 degrees, leaving a gap, and folds angles past 180 into the
   * negative range. Example: card 30 gives 30 * 330 / 52 = 190.4, which is returned as -169.6.
   * Layout 3 cards are not rotated.
   */
  private double accordionAngle(int card)
  {
	if (accordionLayout == 3)
	  return 0;

	double ang = (double) card;
	ang = (ang * 330) / 52;
	if (ang > 180) ang -= 360;

	return ang;
  }

  /**
   * Computes the top-left grid position of row spot card. Layout 3 reads the scaled table.
   * Otherwise, a point above the background centre is rotated about that centre by accordionAngle;
   * the point is two card heights up for layout 0 and one and a half for the others. Layout 1 then
   * widens the offset from centre horizontally by half, and layout 2 does the same vertically.
   * Example: with card height 96, layout 0 starts 192 pixels above centre.
   */
  private void accordionPosition(int[] loc, int card)
  {
	int center, y, defPoint1X;

	if (accordionLayout == 3)
	{
	  loc[0] = accordionLocs[card * 2 + 0];
	  loc[1] = accordionLocs[card * 2 + 1];
	  return;
	}

	//else
	center = gameSizeBack[0] / 2;
	defPoint1X = gameSizeBack[1] / 2;
	y = defPoint1X - ((accordionLayout == 0) ? ((16 * gameSizeCard[1]) / 8) : ((12 * gameSizeCard[1]) / 8));

	loc[0] = center;
	loc[1] = y;

	vector.util2DCenterRotate(loc, center, defPoint1X, accordionAngle(card));

	if (accordionLayout == 1)
	{
	  loc[0] += ((loc[0] - center) * 4) / 8;
	}
	else if (accordionLayout == 2)
	{
	  loc[1] += ((loc[1] - defPoint1X) * 4) / 8;
	}

	// Shifts from the spot's centre to the card's top-left corner, then converts real pixels to
	// grid units.
	loc[0] -= gameSizeCard[0] / 2;
	loc[1] -= gameSizeCard[1] / 2;

	theCards.cardsRealToGridPosition(loc);
  }

  /**
   * Computes the full position and keeps only one axis; accordionPosY does the same for the other.
   */
  private int accordionPosX(int card)
  {
	int[] t = new int[2];

	accordionPosition(t, card);

	return t[0];
  }

  private int accordionPosY(int card)
  {
	int[] t = new int[2];

	accordionPosition(t, card);

	return t[1];
  }

  /**
   * Returns the topmost card whose mode-0 position equals row spot loc, scanning deck indices from
   * 51 down. Returns 127 when no card sits there.
   */
  private byte accordionGetCardAtPos(byte loc)
  {
	int j;
	int[] t = new int[2];
	int[] test = new int[2];
	byte card, curCard;

	for (j = 51; j >= 0; --j)
	{
	  curCard = theCards.cardsDeckToCardIndex((byte) j);

	  theCards.cardsGetCardPosition(t, curCard, 0);
	  accordionPosition(test, loc);

	  if ((t[0] == test[0]) && (t[1] == test[1]))
	  {
		card = curCard;

		return card;
	  }
	}

	return 127;
  }

  /**
   * Retires the pending discard. It goes to deck index 0, spot 0's position and place 0, and is
   * hidden. Then the first row card after a gap slides into that gap, and the scan continues.
   * Unless forceIt is set, nothing happens while the card just above the discard in the deck is
   * still animating.
   */
  private void accordionIdleDiscard(boolean forceIt)
  {
	byte i, card, index;
	byte emptyPos;

	//	put any formerly discarded card out of our way
	if (accordionDiscardIndex == 127)
	  return;

	if (!forceIt)
	{
	  //	be sure that the next card is not being animated
	  index = theCards.cardsCardToDeckIndex(accordionDiscardIndex);
	  card = theCards.cardsDeckToCardIndex((byte) (index + 1));
	  if ((card != 127) && theCards.cardsIsCardAnimating(card))
		return;
	}

	//	throw away current discard, then slide in any other cards
	theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(accordionDiscardIndex), (byte) 0);
	theCards.cardsSetCardPosition(0, accordionPosX(0), accordionPosY(0), accordionDiscardIndex, 0);
	theCards.cardsSetCardPlace((byte) 0, accordionDiscardIndex);
	theCards.cardsSetCardVisible(false, accordionDiscardIndex);
	accordionDiscardIndex = 127;

	emptyPos = 127;
	for (i = 0; i < 52; ++i)
	{
	  card = accordionGetCardAtPos(i);

	  if (card == 127)
	  {
		if (emptyPos == 127)
		  emptyPos = i;
		continue;
	  } // else
	  if (emptyPos == 127)
		continue;

	  //	got card, and slide over
	  theCards.cardsSetCardPosition(0, accordionPosX(emptyPos), accordionPosY(emptyPos), card, 2);
	  theCards.cardsSetCardPlace((byte) emptyPos, card);

	  // Resetting i to emptyPos makes the loop increment resume the scan at emptyPos + 1, looking
	  // for the next gap from there.
	  i = emptyPos;
	  emptyPos = 127;
	}

	accordionSortDeck();

	theCards.cardsMakeUndo(0, 0);
  }

  /**
   * Starts a fresh deal. It sizes the board for the layout, shuffles at the stock, positions all
   * 104 places (row spots on the layout, the rest at the origin) and puts every card in the stock.
   * It then deals either the whole deck (open variation) or the top card to spot 0, and finishes
   * with a sort and an undo snapshot.
   */
  private void accordionInitGame()
  {
	byte c, j;
	int k;
	int[] t = new int[2];
	int wide, tall;

	accordionGameLost = false;
	accordionDiscardIndex = 127;

	accordionRepeatTime = 0;
	accordionRepeatCount = 0;

	// Board size per layout; any value other than 0, 1 or 2 takes the layout 3 size.
	if (accordionLayout == 0)
	{
	  wide = 468;
	  tall = 475;
	}
	else if (accordionLayout == 1)
	{
	  wide = 504;
	  tall = 380;
	}
	else if (accordionLayout == 2)
	{
	  wide = 378;
	  tall = 525;
	}
	else
	{
	  wide = 504;
	  tall = 340;
	}

	theCards.cardsSetBoardSize(wide, tall, wide, tall);

	theCards.cardsGetBackgroundSize(gameSizeBack);
	theCards.cardsShuffleDeck(accordionStockX(), accordionStockY(), (byte) 1);

	for (c = 0; c < 104; ++c)
	{
	  theCards.cardsSetPlaceVisible(false, c);

	  if (c < 52)
	  {
		accordionPosition(t, c);
		theCards.cardsSetPlacePosition(t[0], t[1], 0, c);
		theCards.cardsSetPlaceAngle(0, 0, accordionAngle(c), c);
	  }
	  else
	  {
		theCards.cardsSetPlacePosition(0, 0, 0, c);
		theCards.cardsSetPlaceAngle(0, 0, 0, c);
	  }

	  theCards.cardsSetPlaceType((byte) 0, c);
	  theCards.cardsSetPlaceBuild((byte) 127, c);
	}

	//	first row spot
	theCards.cardsSetPlacePosition(accordionPosX(0), accordionPosY(0), 0, (byte) 0);
	theCards.cardsSetPlaceType((byte) 0, (byte) 0);
	theCards.cardsSetPlaceVisible(true, (byte) 0);

	//	make stock
	theCards.cardsSetPlacePosition(accordionStockX(), accordionStockY(), 0, (byte) 100);
	theCards.cardsSetPlaceType((byte) 2, (byte) 100);

	if (!accordionOpen)
	  theCards.cardsSetPlaceVisible(true, (byte) 100);

	for (k = 0; k < 52; ++k)
	{
	  theCards.cardsSetCardPlace((byte) 100, (byte) k);
	}//	in stock

	//	clear all play-to permissions
	for (c = 0; c < 7; ++c)
	{
	  for (k = 0; k < 7; ++k)
	  {
		accordionPlayTo[c][k] = false;
	  }
	}

	// Every permission is cleared before [1][1] is set, so a re-deal never keeps entries from an
	// earlier game.
	accordionPlayTo[1][1] = true;
	theCards.cardsSetPlayTo(accordionPlayTo);

	//	lay out stock
	if (accordionOpen)
	{
	  // Deck index 51 goes to spot 0, index 50 to spot 1 and so on, with delays 0, 2, 4 and
	  // onward. c starts at -2 so that the first delay is 0.
	  for (k = 51, c = -2; k >= 0; --k)
	  {
		j = (byte) (51 - k);
		byte card;
		card = theCards.cardsDeckToCardIndex((byte) k);

		c += 2;
		theCards.cardsSetCardPosition(c, accordionPosX(j), accordionPosY(j), card, 6);
		theCards.cardsSetCardPlace((byte) j, card);
	  }
	}
	else
	{
	  byte card;
	  card = theCards.cardsDeckToCardIndex((byte) 51);
	  theCards.cardsSetCardPosition(0, accordionPosX(0), accordionPosY(0), card, 6);
	  theCards.cardsSetCardPlace((byte) 0, card);
	}

	accordionSortDeck();
	theCards.cardsMakeUndo(0, 0);
  }

  /**
   * Reports whether a card may be dragged and, when array is given, fills it with that single
   * card. Hidden cards and stock cards cannot move; indicateNoDrop is always cleared.
   */
  private boolean accordionCardCanMove(byte card, byte[] array, boolean[] indicateNoDrop)
  {
	byte loc;
	boolean ret = false;

	if (indicateNoDrop != null)
	  indicateNoDrop[0] = false;

	if (array != null)
	  accordionBuildCardArray(array, card);

	//	only face up cards can be moved
	if (!theCards.cardsGetCardVisible(card))
	  return ret;

	loc = accordionGetCardLocation(card);

	if (loc == 127)//	error!
	  ret = true;
	else if (loc != 1)//	stock not draggable
	  ret = true;

	return ret;
  }

  /**
   * Chooses where a single dragged card lands. The only candidates are the spots one and three
   * before its own, and only when they hold a card of the same rank or suit; the candidate nearest
   * the drop point wins. With wantDist 0, a candidate must also be nearer than the card's own
   * mode-1 position; otherwise any match beats staying put. Outputs are defPoint (destination in
   * grid units), accordionLegalIndex (the covered card, or the dragged card itself) and
   * accordionLegalLocation. Returns 0 for multi-card moves.
   */
  private byte accordionLegalizeMove(byte cardArray[], int[] defPoint, int count, byte wantDist)
  {
	byte ret = 0;

	if (count != 0)
	  return ret;

	int destX, destY, distance, shortDist, curX, curY, curDX, curDY;
	byte bestCard, curCard;
	byte curPile;
	int srcX, srcY;
	byte index, pile, rank, suit;
	int[] location = new int[2];

	bestCard = cardArray[0];

	pile = theCards.cardsGetCardPlace(bestCard);

	index = bestCard;
	rank = theCards.cardsIndexToRank(index);
	suit = theCards.cardsIndexToSuit(index);

	//	drop point in real screen coords
	location[0] = defPoint[0];
	location[1] = defPoint[1];
	theCards.cardsGridToRealPosition(location);
	srcX = location[0];
	srcY = location[1];

	//	by default the dragged card goes back to where it was
	theCards.cardsGetCardPosition(location, bestCard, 0);
	destX = location[0];
	destY = location[1];
	if (wantDist == 0)
	{
	  theCards.cardsGetCardPosition(location, bestCard, 1);
	  curDX = location[0];
	  curDY = location[1];

	  curDX -= srcX;
	  curDY -= srcY;
	  shortDist = theCards.cardsGetLength(curDX, curDY);
	}
	else
	{
	  shortDist = 0x3FFFFFFF;
	}

	//	ask other cards how we can move
	accordionLegalIndex = bestCard;
	accordionLegalLocation = pile;

	// Example: a card at spot 5 may go onto spot 4 or spot 2, while a card at spot 2 can only try
	// spot 1.
	if (pile >= 1)
	{
	  curPile = (byte) (pile - 1);
	  curCard = accordionGetCardAtPos(curPile);

	  if ((curCard != 127)
			  && ((theCards.cardsIndexToRank(curCard) == rank)
			  || (theCards.cardsIndexToSuit(curCard) == suit)))
	  {
		//	other card's position in real screen coords
		theCards.cardsGetCardPosition(location, curCard, 0);
		curX = location[0];
		curY = location[1];
		theCards.cardsGridToRealPosition(location);
		curDX = location[0];
		curDY = location[1];

		//	these cards are adjacent
		//	how far is it from the drop point?
		curDX -= srcX;
		curDY -= srcY;

		distance = theCards.cardsGetLength(curDX, curDY);

		if (distance < shortDist)
		{
		  accordionLegalIndex = curCard;
		  accordionLegalLocation = curPile;
		  shortDist = distance;
		  destX = curX;
		  destY = curY;
		}
	  }
	}

	if (pile >= 3)
	{
	  curPile = (byte) (pile - 3);
	  curCard = accordionGetCardAtPos(curPile);

	  if ((curCard != 127)
			  && ((theCards.cardsIndexToRank(curCard) == rank)
			  || (theCards.cardsIndexToSuit(curCard) == suit)))
	  {
		//	other card's position in real screen coords
		theCards.cardsGetCardPosition(location, curCard, 0);
		curX = location[0];
		curY = location[1];
		theCards.cardsGridToRealPosition(location);
		curDX = location[0];
		curDY = location[1];
		//	these cards are three spots apart
		//	how far is it from the drop point?
		curDX -= srcX;
		curDY -= srcY;
		distance = theCards.cardsGetLength(curDX, curDY);

		// shortDist is not updated here because no candidate is checked after this one.
		if (distance < shortDist)
		{
		  accordionLegalIndex = curCard;
		  accordionLegalLocation = curPile;
		  destX = curX;
		  destY = curY;
		}
	  }
	}

	//	return legal dest in grid coords
	defPoint[0] = destX;
	defPoint[1] = destY;

	return 1;
  }

  /**
   * Decides during a drag whether the card hovers over a legal target. The drop rectangle is the
   * card's mode-1 position moved by the xy offset, stored as top, left, bottom and right in
   * drop[0..3]; xy is overwritten with its top-left corner in grid units. After
   * accordionLegalizeMove picks a target, the result is true only if a top or bottom edge of the
   * target lies in the rectangle's vertical range and a left or right edge lies in its horizontal
   * range.
   */
  private boolean accordionAnimIdle(byte[] cArray, int[] xy)
  {
	int[] card = new int[2];
	boolean ret;
	byte bestCard, curCard;
	int[] drop = new int[4];

	bestCard = 127;

	curCard = cArray[0];

	//	what card are we over?
	theCards.cardsGetCardPosition(card, curCard, 1);

	drop[1] = card[0] + xy[0];
	drop[0] = card[1] + xy[1];
	drop[3] = drop[1] + gameSizeCard[0];
	drop[2] = drop[0] + gameSizeCard[1];

	xy[0] = drop[1];
	xy[1] = drop[0];

	theCards.cardsRealToGridPosition(xy);
	accordionLegalizeMove(cArray, xy, 0, (byte) 0);

	//	prefer returned pile
	if ((accordionLegalIndex != curCard) && (accordionLegalIndex != 127))
	{
	  bestCard = accordionLegalIndex;

	  //	allow some slop here
	  //	destination pile's position in real screen coords
	  theCards.cardsGetCardPosition(xy, bestCard, 1);

	  int x1, y1, x2, y2;
	  x1 = xy[0];
	  y1 = xy[1];
	  x2 = x1 + gameSizeCard[0];
	  y2 = y1 + gameSizeCard[1];

	  if ((y1 >= drop[0]) && (y1 < drop[2])
			  || (y2 >= drop[0]) && (y2 < drop[2]))
	  {
		if ((x1 >= drop[1]) && (x1 < drop[3])
				|| (x2 >= drop[1]) && (x2 < drop[3]))
		{
		  bestCard = accordionLegalIndex;
		}
		else
		{
		  bestCard = 127;
		}
	  }
	  else
	  {
		bestCard = 127;
	  }
	}
	else
	{
	  bestCard = 127;
	}

	ret = false;
	if (bestCard != 127)
	  ret = true;

	return ret;
  }

  /**
   * Handles a click in three forms: x = y = -1 acts on the given card, x = y = -9999 acts on the
   * top stock card, and any other point is hit-tested. A stock hit deals the top stock card to the
   * first empty spot, repeating while the button is held. A movable row card is sent toward a
   * legal spot. accordionClickDidAction tells accordionDoAutoMove whether anything changed.
   */
  private void accordionClick(int x, int y, byte card)
  {
	byte index, curCard;
	byte loc;
	byte j;
	int byCard;
	int[] t = new int[2];

	accordionClickDidAction = false;

	if ((x == -1) && (y == -1))
	{
	  curCard = card;
	  index = theCards.cardsCardToDeckIndex(curCard);
	  byCard = 1;
	}
	else if ((x == -9999) && (y == -9999))
	{
	  card = accordionGetTopStock();
	  index = theCards.cardsCardToDeckIndex(card);
	  byCard = 1;
	}
	else
	{
	  index = theCards.cardsPointToDeckIndex(x, y);
	  byCard = 0;
	}

	//	allow stock to catch clicks on it
	card = 127;
	loc = 0;
	// Hit-tests the stock rectangle in real pixels; a point click there with no card under it only
	// raises the no-redeal alert.
	if ((index == 127) && !accordionOpen)
	{
	  //	see if click within stock region
	  t[0] = accordionStockX();
	  t[1] = accordionStockY();
	  theCards.cardsGridToRealPosition(t);
	  //   t [] is now the stock position in real pixels
	  int imLeft, imTop, imBot, imRight;

	  imLeft = t[0];
	  imTop = t[1];
	  imRight = imLeft + gameSizeCard[0];
	  imBot = imTop + gameSizeCard[1];

	  boolean xy = ((x == -9999) && (y == -9999) || ((x >= imLeft) && (x < imRight) && (y >= imTop) && (y < imBot)))
			  ? true : false;

	  if (xy == true)
	  {
		loc = 1;
		if (byCard == 0)
		{
		  //	warn if stockpile is empty
		  if (accordionRepeatTime == 0)//	no warn if click-repeat after timeout
		  {
			accordionAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
		  }
		  return;
		}
	  }
	}
	else if (index != 127)
	{
	  card = theCards.cardsDeckToCardIndex(index);
	  loc = accordionGetCardLocation(card);
	}

	// Non-stock clicks are ignored while a stock repeat runs, because the timer keeps calling this
	// with the mouse position.
	if (accordionOpen || (loc != 1))
	{
	  if (accordionRepeatTime != 0)
		return;
	}
	else
	{
	  // The first press deals at once and sets a 32-tick wait. Each later timer call counts up;
	  // when the wait is reached, it deals again and shrinks the wait by a quarter while it is
	  // above 2. Example sequence: 32, 24, 18, 13, 9, 6, 4, 3, 2.
	  if (accordionRepeatTime == 0)
	  {
		accordionRepeatTime = 32;
		accordionRepeatCount = 0;
	  }
	  else
	  {
		++accordionRepeatCount;

		if (accordionRepeatCount < accordionRepeatTime)
		  return;

		if (accordionRepeatTime > 2)
		  accordionRepeatTime = (accordionRepeatTime * 3) / 4;
		accordionRepeatCount = 0;
	  }	//  smoothly accelerate down to 2

	  //	find top card on pile--cannot use card = index, as that may be a different pile
	  card = accordionGetTopStock();

	  if (card != 127) //	may be no redeal after first pass
	  {
		//	first empty row spot
		j = 0;
		while (accordionGetCardAtPos(j) != 127)
		  ++j;

		theCards.cardsSetCardPosition(0, accordionPosX(j), accordionPosY(j), card, 6);
		theCards.cardsSetCardPlace((byte) j, card);

		accordionSortDeck();
		theCards.cardsMakeUndo(0, 0);
		accordionClickDidAction = true;
	  }

	  return;
	}

	//	can't do a click animation when not first waiting to accelerate repeat
	if (accordionRepeatTime != 0)
	  return;

	//	check if we have a legal double-click, or a legal slide move
	if (card != 127)
	{
	  if (accordionCardCanMove(card, null, null))
	  {
		// A by-card click passes the card's own position as the drop point with wantDist 1, so any
		// matching neighbour is accepted. It animates only when the chosen destination differs
		// from where the card already is.
		if (byCard != 0)
		{
		  accordionBuildCardArray(accordionCardArrayA, card);
		  theCards.cardsGetCardPosition(t, card, 0);
		  if (accordionLegalizeMove(accordionCardArrayA, t, 0, (byte) 1) != 0)
		  {
			x = t[0];
			y = t[1];
			theCards.cardsGetCardPosition(t, card, 0);
			if ((x != t[0]) || (y != t[1]))
			{
			  theCards.cardsAnimateCards(accordionCardArrayA, accordionCurTicks, x, y, (byte) 98, false, true);
			  accordionClickDidAction = true;
			}
		  }
		}
		else
		{
		  accordionBuildCardArray(accordionCardArrayB, card);
		  theCards.cardsAnimateCards(accordionCardArrayB, accordionCurTicks, x, y, (byte) 1, false, true);
		}
	  }
	}

  }

  /**
   * Runs one automatic step. It does nothing while a discard is pending, deals the whole stock if
   * any remains, and otherwise tries each row card from a random start (wrapping modulo 52) until
   * a click moves one. Failing that, it tries the top stock card and finally re-deals.
   */
  private void accordionDoAutoMove()
  {
	byte bIn;
	byte card;
	byte pile;
	byte loc;
	byte i, j, k;
	int x = 0;

	if (accordionDiscardIndex != 127)
	  return;

	//	first, deal all remaining stock cards onto the row
	pile = accordionGetTopStock();

	if (pile != 127)
	{
	  j = 0;
	  while (accordionGetCardAtPos(j) != 127)
		++j;

	  // Each placed card leaves the stock, so accordionGetTopStock yields the next one; j moves to
	  // the following spot and the delay grows by 2.
	  for (i = pile; i != 127; ++j)
	  {
		theCards.cardsSetCardPosition(x, accordionPosX(j), accordionPosY(j), i, 6);
		theCards.cardsSetCardPlace((byte) j, i);

		i = accordionGetTopStock();
		x += 2;
	  }

	  accordionSortDeck();
	  theCards.cardsMakeUndo(0, 0);
	  return;
	}

	//	now, check for legal moves
	for (bIn = (byte) theCards.cardsRandom(0, 51), k = 0; k < 52; ++k, ++bIn, bIn %= 52)
	{
	  card = bIn;

	  loc = accordionGetCardLocation(card);

	  if (loc == 0)
	  {
		accordionClick(-1, -1, card);
		if (accordionClickDidAction)
		  return;
	  }
	}

	//	no obvious moves found, so just lift top stock card
	pile = accordionGetTopStock();
	if (pile != 127)
	{
	  accordionClick(-1, -1, pile);
	  if (accordionClickDidAction)
		return;
	}

	//	no obvious moves.  Re-init the game
	accordionInitGame();
  }

  /**
   * Called by the engine when a move animation ends, using accordionLegalIndex and
   * accordionLegalLocation from the last accordionLegalizeMove call. With no target, the card only
   * needs resorting. Otherwise the earlier discard is forced out first, so only one card ever
   * waits. The covered card then becomes the new discard, the moved card takes its spot, and a
   * later timer tick retires the discard.
   */
  public void accordionAnimEndProc(byte[] cardArray)
  {
	byte curCard = cardArray[0];

	if (accordionLegalIndex == curCard)
	{
	  //	no target card, so just resort
	  accordionSortDeck();
	  return;
	}

	//	pitch any current discard
	accordionIdleDiscard(true);

	//	remember the covered card as the discard, and move the dragged card onto its spot
	accordionDiscardIndex = accordionLegalIndex;
	theCards.cardsSetCardPlace(accordionLegalLocation, curCard);

	accordionSortDeck();
  }

  /**
   * A yes answer marks the game lost; the flag reaches the engine on the next timer action.
   */
  public void accordionAlertProc(boolean didYes)
  {
	if (didYes == true)
	{
	  accordionGameLost = true;
	}
  }

  /**
   * Static, so every instance shares one layout. Set it before setup, because accordionInitGame
   * and all position helpers read it.
   */
  public static void accordionSetLayout(int value)
  {
	accordionLayout = value;
  }

  /**
   * Refreshes the background, card and margin sizes before dispatching, because the stock and
   * position helpers read them.
   */
  public void accordionMain(gameProc prc, int curTicks)
  {
	accordionCurTicks = curTicks;

	theCards.cardsGetBackgroundSize(gameSizeBack);
	theCards.cardsGetCardSize(gameSizeCard);
	theCards.cardsGetMarginSize(gameSizeMarg);

	switch (prc.action)
	{
	  case 1:	//	setup
		accordionOpen = (prc.variation == 1);
		prc.usesEasy = false;
		prc.usesAutoPlay = false;
		prc.usesPlayFromFoun = false;
		prc.usesAutoFlip = false;

		// Scales the table only once: the loop also multiplies the trailing 1, 1 pair, so index
		// 104 becomes 12 and a later setup skips rescaling.
		if (accordionLocs[104] == 1)
		{
		  for (int j = 0; j < 106; j += 2)
		  {
			accordionLocs[j] *= ACCORDION_MUL_X;
			accordionLocs[j + 1] *= ACCORDION_MUL_Y;
		  }
		}

		accordionInitGame();
		break;

	  case 4:	//	timer
		// Each tick tries to retire a pending discard, keeps a held stock click repeating, and
		// then reports the win, score and lost state.
		accordionIdleDiscard(false);

		if (accordionRepeatTime > 0)
		  accordionClick(prc.mouseX, prc.mouseY, prc.modifier);

		prc.gameWon = accordionIsGameWon();
		prc.curScore = gameCurScore;
		prc.maxScore = gameMaxScore;
		prc.gameLost = accordionGameLost;
		break;

	  case 8:	//	click
		if (!prc.clickUp)
		{
		  // The value -8888 on both axes asks for one automatic move instead of a click.
		  if ((prc.x == -8888) && (prc.y == -8888))
		  {
			accordionDoAutoMove();
		  }
		  else
		  {
			accordionClick(prc.x, prc.y, prc.modifier);
		  }
		}
		else
		{
		  // Releasing the button ends stock auto-repeat.
		  accordionRepeatTime = 0;
		}

		// Any alert text set by this click is handed out once and then cleared.
		prc.text = accordionAlertText;
		prc.queryUser = true;
		accordionAlertText = null;
		break;

	  case 14:	//	data query
		if (prc.doingSetData == false)
		{
		  if (prc.whatData == 2)
		  {
			prc.whatValue = 52;
		  }
		}
		break;

	  case 6:	//	legalize move
		prc.resultByte = accordionLegalizeMove(prc.cardArray, prc.moveXY, prc.count, prc.bestPos);
		break;

	  case 5:	//	card can move
		prc.result = accordionCardCanMove(prc.cardIndex, prc.cardArray, prc.noDrop);
		break;

	  case 7:	//	anim idle
		prc.result = accordionAnimIdle(prc.cardArray, prc.xy);
		break;
	}
  }
}
