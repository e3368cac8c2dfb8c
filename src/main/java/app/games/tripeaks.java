/*
 * Runs a Tri Peaks solitaire game on a shared card engine (theCards). tripeaksMain is the single
 * entry point: it dispatches on the gameProc argument's action to deal, report status, test and
 * place moves, follow drags and handle clicks. Cards are told apart by engine place (tableau 0,
 * stock 100, waste 101) and often by exact screen position, so every position test depends on the
 * static layout index. After any change to the cards, tripeaksSortDeck, tripeaksSetPlaceholders
 * and cardsMakeUndo run in that order. tripeaksLegalizeMove stores its chosen target in
 * tripeaksLegalIndex, and the drag-idle and drag-end handlers read it from there.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class tripeaks
{
   private cards theCards;
   /**
    * Filled with 127 at each deal and when action 9 runs; nothing else here reads or writes it.
    */
   private byte[] tripeaksDiscardPair = new byte[52];
   /**
    * Horizontal offset between a card and each card one row below it: half the 72-pixel column
    * step used when dealing.
    */
   private static final int TRIPEAKS_HALF_X        = 5 + 31;
   /**
    * Vertical offset between pyramid rows; it matches the 50-pixel row step used in
    * tripeaksInitGame and tripeaksSortDeck.
    */
   private static final int TRIPEAKS_HALF_Y        = 5 + 45;
   private static final int TRIPEAKS_STOCK_SPACING = 18;
   private static int[] TRIPEAKS_DEAD_SPACE        = new int[]{ 10, 20, 20, 20};
   private static int[] TRIPEAKS_MARGIN            = new int[]{ 10, 20, 20, 20};
   private static int[] TRIPEAKS_TAB_X1            = new int[]{ 108, 108, 108, 108 };
   private static int[] TRIPEAKS_TAB_X2            = new int[]{ 324, 324, 324, 324 };
   private static int[] TRIPEAKS_TAB_X3            = new int[]{ 540, 540, 540, 540 };
   /**
    * Each peak apex sits at the top dead space, so the tableau starts 10 pixels down in layout 0
    * and 20 pixels down in the others.
    */
   private static int[] TRIPEAKS_TAB_Y             = new int[]{ TRIPEAKS_DEAD_SPACE[0], TRIPEAKS_DEAD_SPACE[1], TRIPEAKS_DEAD_SPACE[2], TRIPEAKS_DEAD_SPACE[3] };
   private static int[] TRIPEAKS_STOCK_X           = new int[]{ 522, 576,  72, 282};
   /**
    * Layout 0 puts the stock a row below the waste (10+100+10 more gives 380 against 270); in
    * layouts 1 to 3 the stock and waste share y = 290, which is why the stock scan must skip the
    * waste position.
    */
   private static int[] TRIPEAKS_STOCK_Y           = new int[]{ 250 + TRIPEAKS_MARGIN[0] + 100 + TRIPEAKS_MARGIN[0]+TRIPEAKS_DEAD_SPACE[0], 250 + TRIPEAKS_MARGIN[1]+TRIPEAKS_DEAD_SPACE[1], 250 + TRIPEAKS_MARGIN[2]+TRIPEAKS_DEAD_SPACE[2], 250 + TRIPEAKS_MARGIN[3]+TRIPEAKS_DEAD_SPACE[3] };
   private static int[] TRIPEAKS_WASTE_X          = new int[]{ 324,  72, 576, 366};
   private static int[] TRIPEAKS_WASTE_Y          = new int[]{ 250 + TRIPEAKS_MARGIN[0]+TRIPEAKS_DEAD_SPACE[0], 250 + TRIPEAKS_MARGIN[1]+TRIPEAKS_DEAD_SPACE[1], 250 + TRIPEAKS_MARGIN[2]+TRIPEAKS_DEAD_SPACE[2], 250 + TRIPEAKS_MARGIN[3]+TRIPEAKS_DEAD_SPACE[3] };
   /**
    * Static, so it is shared by every instance; all position tables are indexed by it.
    */
   private static int tripeaksLayout                = 0;  // default layout
   private int[] gameSizeBack        = new int[2];
   private int[] gameSizeCard        = new int[2];
   private int[] gameSizeMarg        = new int[2];
   private byte[] tripeaksCardArrayA     = new byte[2];
   private byte[] tripeaksCardArrayB     = new byte[2];
   /**
    * Card chosen by the last tripeaksLegalizeMove call. It is the moving card itself when no
    * target was found, or the top waste card when the move lands on the waste.
    */
   private byte tripeaksLegalIndex;
   private boolean tripeaksIsAnimating;
   /**
    * Returns the card index of the stock card with the highest deck index, or 127 when the stock
    * is empty. Stock cards are fanned along x, so they are matched by y alone. Example: in layout
    * 1, stock and waste both sit at y = 290, so without the waste-position skip the waste cards
    * would count as stock.
    */
   private byte tripeaksGetTopStock()
   {
      int[] pos   = new int[2];
      byte  top   = (byte)127;
      byte  index, index2;

      for(index = (byte)0; index < 52; index++)
      {
         theCards.cardsGetCardPosition (pos, (byte)index, 0);
         if((pos[0] == TRIPEAKS_WASTE_X[tripeaksLayout]) && (pos[1] == TRIPEAKS_WASTE_Y[tripeaksLayout]))
            continue;
         if(pos[1] == TRIPEAKS_STOCK_Y[tripeaksLayout])
         {
            index2 = theCards.cardsCardToDeckIndex(index);
            // 127 marks "none found yet"; deck indexes below 127 compare normally as signed bytes.
            if((top == 127) || (index2 > top))
               top = index2;
         }
      }
      if(top != 127)
         top = theCards.cardsDeckToCardIndex(top);
      return top;
   }
   /**
    * Same scan as the stock lookup, but it matches the exact waste x and y and returns the waste
    * card with the highest deck index, or 127 when the waste is empty.
    */
   private byte tripeaksGetTopWaste()
   {
      int[] pos   = new int[2];
      byte  top   = (byte)127;
      byte  index, index2;

      for(index = (byte)0; index < 52; index++)
      {
         theCards.cardsGetCardPosition (pos, (byte)index, 0);
         if((pos[0] == TRIPEAKS_WASTE_X[tripeaksLayout]) && (pos[1] == TRIPEAKS_WASTE_Y[tripeaksLayout]))
         {
            index2 = theCards.cardsCardToDeckIndex(index);
            if((top == 127) || (index2 > top))
               top = index2;
         }
      }
      if(top != 127)
         top = theCards.cardsDeckToCardIndex(top);
      return top;
   }
   /**
    * Maps an engine place to a location code: 1 for the stock (place 100), 2 for the waste (101),
    * 3 for places above 101, and 0 for anything else, including tableau place 0.
    */
   private byte tripeaksGetCardLocation(byte index)
   {
      byte  result, place;

      result = (byte)0;
      place  = theCards.cardsGetCardPlace(index);
      if(place == (byte)100) result = (byte)1;
      else if (place == (byte)101) result = (byte)2;
      else if (place > (byte)101) result = (byte)3;
      return result;
   }
   /**
    * Returns the card in the same location group whose deck index is the largest one below this
    * card's, which is the next card down in that pile, or 127 if there is none. tripeaksSortDeck
    * uses it to walk the stock and the waste from the top.
    */
   private byte tripeaksGetCardBelow(byte index)
   {
      byte  trueIndex   = (byte)127;
      byte  location    = tripeaksGetCardLocation(index);

      if (location != 127)
      {
         byte  index2;
         byte  deckIndex   = theCards.cardsCardToDeckIndex(index);
         byte  high        = 127;

         for(index2 = (byte)0; index2 < 52; index2++)
         {
            if(tripeaksGetCardLocation(index2) != location)
               continue;

            byte deckIndex2 = theCards.cardsCardToDeckIndex(index2);
            if(deckIndex2 >= deckIndex)
               continue;

            if((high == 127) || (deckIndex2 > high))
               high = deckIndex2;
         }
         if(high != 127)
            trueIndex = theCards.cardsDeckToCardIndex(high);
      }
      return trueIndex;
   }
   /**
    * Writes into array the visible cards that cover this one: the card one row down at x minus 36
    * goes in slot 0 and the card at x plus 36 goes in slot 1, with 127 for an empty slot. Example:
    * the apex at (108,10) is covered by the cards at (72,60) and (144,60).
    */
   private void tripeaksGetCardsAbove(byte index, byte[] array)
   {
      int[] pos = new int[2];
      int[] pos2= new int[2];
      byte index2;
      // find the cards above this one
      array[0] = array[1] = 127;
      theCards.cardsGetCardPosition(pos2, index, 0);
      for(index2 = 51; index2 >= 0; index2--)
      {
         // Stops scanning early once both covering slots are filled.
         if((array[0] != 127) && (array[1] != 127))
            break;
         byte tempCard = index2;
         theCards.cardsGetCardPosition(pos, tempCard, 0);
         if((pos[1] == pos2[1]+TRIPEAKS_HALF_Y) && (theCards.cardsGetCardVisible(tempCard)))
         {
            if (pos[0] == pos2[0] - TRIPEAKS_HALF_X) array[0] = tempCard;
            if (pos[0] == pos2[0] + TRIPEAKS_HALF_X) array[1] = tempCard;
         }
      }
   }
   /**
    * Shows each of the three apex placeholders (places 52 to 54) only while no resting card
    * occupies its position, so an emptied peak shows its outline. Cards in mid-animation are
    * ignored, so a card that is leaving does not hide the outline.
    */
   private void tripeaksSetPlaceholders()
   {
      byte         i;
      int[] pos   = new int[3];
      int xpos, ypos;
      int px0, py0, px1, py1, px2, py2;

      theCards.cardsGetPlacePosition(pos, (byte)52, false);
      px0 = pos[0]; py0 = pos[1];
      theCards.cardsGetPlacePosition (pos, (byte)53, false);
      px1 = pos[0]; py1 = pos[1];
      theCards.cardsGetPlacePosition (pos, (byte)54, false);
      px2 = pos[0]; py2 = pos[1];
      theCards.cardsSetPlaceVisible (true, (byte)52);
      theCards.cardsSetPlaceVisible (true, (byte)53);
      theCards.cardsSetPlaceVisible (true, (byte)54);
      // i iterates over card indexes 0 to 51.
      for(i = 0; i < 52; i++)
      {
         if(theCards.cardsIsCardAnimating(i)) continue;
         theCards.cardsGetCardPosition (pos, (byte)i, 0);
         xpos = pos[0];
         ypos = pos[1];
         if((xpos == px0) && (ypos == py0))
            theCards.cardsSetPlaceVisible (false, (byte)52);
         else if((xpos == px1) && (ypos == py1))
            theCards.cardsSetPlaceVisible (false, (byte)53);
         else if((xpos == px2) && (ypos == py2))
            theCards.cardsSetPlaceVisible (false, (byte)54);
      }
   }
   /**
    * Reorders the engine deck after each change. Stock cards, top first, are sent to descending
    * targets starting at 52, then the waste cards continue below them. Tableau cards are then sent
    * to ascending targets from 0 in row order, left to right. This keeps the top-of-pile lookups,
    * which rely on deck index order, consistent with what is drawn.
    */
   private void tripeaksSortDeck()
   {
     byte         index;
     byte         i;
      byte        index2, index3, index4;
      byte        deckIndex, count;
      int[] pos   = new int[2];
      int ypos, xpos, ypos2, xpos2,xpos3, ypos3;

      count = (byte)52;
      for(index = tripeaksGetTopStock(); index != 127; index = tripeaksGetCardBelow(index))
      {
         deckIndex = theCards.cardsCardToDeckIndex(index);
         theCards.cardsMoveCardInDeck(deckIndex, count);
         count--;
      }
      for(index = tripeaksGetTopWaste(); index != 127; index = tripeaksGetCardBelow (index))
      {
         deckIndex = theCards.cardsCardToDeckIndex(index);
         theCards.cardsMoveCardInDeck(deckIndex, count);
         count--;
      }
      // tableau cards go to the bottom of the deck, in pyramid order
      count = (byte)0;
      ypos2 = TRIPEAKS_TAB_Y[tripeaksLayout];
      // index4 is the row, i is the peak and index3 is the column; the x and y steps repeat the
      // deal pattern in tripeaksInitGame so every possible tableau slot is visited.
      for(index4=0; index4<4; index4++)
      {
         for(i = 0; i < 3; i++)
         {
            if(i == 0)
               xpos2 = TRIPEAKS_TAB_X1[tripeaksLayout];
            else if(i == 1)
               xpos2 = TRIPEAKS_TAB_X2[tripeaksLayout];
            else
               xpos2 = TRIPEAKS_TAB_X3[tripeaksLayout];

            // adjust for number of cards to expect in this row
            xpos2 -= index4*36;
            for(index3 = 0; index3 <= index4; index3++)
            {
               if((index4 < 3) || (index3 < index4) || (i == 2))
               {
                  ypos = ypos2;
                  xpos = xpos2;
                  // Looks for whichever card currently sits on this slot; an emptied slot moves
                  // nothing and leaves count unchanged.
                  for(index2 = 0; index2 < 52; index2++)
                  {
                     theCards.cardsGetCardPosition(pos, (byte)index2, 0);
                     xpos3 = pos[0];
                     ypos3 = pos[1];
                     if((xpos3 == xpos) && (ypos3 == ypos))
                     {
                        deckIndex = theCards.cardsCardToDeckIndex(index2);
                        theCards.cardsMoveCardInDeck(deckIndex, count);
                        count++;
                     }
                  }
                  xpos2 += 72;
               }
            }
         }
         ypos2 += 50;
      }
   }
   /**
    * Builds the moving-card list the engine expects: one card followed by the 127 terminator.
    */
   private void tripeaksBuildCardArray(byte[] array, byte index)
   {
       array[0] = index; array[1] = (byte)127;
   }
   /**
    * Score is the number of cards in the waste, out of 52, and the game counts as won only when
    * all 52 are there. Example: 40 waste cards give a score of 40 and no win.
    */
   private boolean tripeaksIsGameWon()
   {
      byte  i;
      boolean result;
      byte place;

      result   = false;
      gameMaxScore = 52;
      gameCurScore = 52;

      for(i = 0; i < 52; i++)
      {
         place = theCards.cardsGetCardPlace((byte)i);
         if(place != (byte)101) gameCurScore--;
      }
      if(gameCurScore == gameMaxScore) result = true;
      return result;
   }

   private int     gameCurScore, gameMaxScore;
   /**
    * 7 by 7 flag table, allocated once in the constructor and refilled at every deal before it is
    * passed to cardsSetPlayTo.
    */
   private boolean[][] tripeaksPlayTo;
   public tripeaks(cards theCards)
   {
      int i;

      this.theCards = theCards;
      // allocate playTo array
      tripeaksPlayTo = new boolean[7][];
      for(i = 0; i < 7; i++)
         tripeaksPlayTo[i] = new boolean[7];
   }
   private String  tripeaksAlertText            = null;
   private int     tripeaksCurTicks;
   private boolean tripeaksGameLost;
   private int     tripeaksNumMovesAdjust;
   private boolean tripeaksClickDidAction;
   /**
    * Deals a new game and resets the move adjustment and lost flag. It resets all 104 places, then
    * defines the three apex placeholders, the stock (type 2) and the waste (with a build rule). It
    * deals 28 tableau cards, one waste card and the remaining 23 to the stock, then sorts the deck
    * and records an undo point.
    */
   private void tripeaksInitGame()
   {
      byte         count, index, index2, deckIndex, deckIndex2,row, rowMax, col;
      int          x2, y2;

      tripeaksNumMovesAdjust = 0;
      tripeaksGameLost = false;

      // set board size
      theCards.cardsSetBoardSize (720, TRIPEAKS_STOCK_Y[tripeaksLayout] + TRIPEAKS_DEAD_SPACE[tripeaksLayout] + 100, 720, TRIPEAKS_STOCK_Y[tripeaksLayout] + TRIPEAKS_DEAD_SPACE[tripeaksLayout] + 100);
      theCards.cardsShuffleDeck (TRIPEAKS_STOCK_X[tripeaksLayout],TRIPEAKS_STOCK_Y[tripeaksLayout], (byte)1);
      for(index = 0; index < 104; index++)
      {
         theCards.cardsSetPlaceVisible(false, index);
         theCards.cardsSetPlacePosition (0, 0, 0, index);
         theCards.cardsSetPlaceAngle(0.0, 0.0, 0.0, index);
         theCards.cardsSetPlaceType((byte)0, index);
         theCards.cardsSetPlaceBuild ((byte)127, index);
      }
      theCards.cardsSetPlacePosition (TRIPEAKS_TAB_X1[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)52);
      theCards.cardsSetPlaceType ((byte)0, (byte)52);
      theCards.cardsSetPlaceVisible (true, (byte)52);
      theCards.cardsSetPlacePosition (TRIPEAKS_TAB_X2[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)53);
      theCards.cardsSetPlaceType((byte)0, (byte)53);
      theCards.cardsSetPlaceVisible (true, (byte)53);
      theCards.cardsSetPlacePosition(TRIPEAKS_TAB_X3[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)54);
      theCards.cardsSetPlaceType((byte)0, (byte)54);
      theCards.cardsSetPlaceVisible(true, (byte)54);
      theCards.cardsSetPlacePosition(TRIPEAKS_STOCK_X[tripeaksLayout], TRIPEAKS_STOCK_Y[tripeaksLayout], 0, (byte)100);
      theCards.cardsSetPlaceType((byte)2, (byte)100);
      theCards.cardsSetPlaceVisible(true, (byte)100);
      theCards.cardsSetPlacePosition(TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], 0, (byte)101);
      theCards.cardsSetPlaceType((byte)0, (byte)101);
      theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)5, (byte)0), (byte)101, (byte)1);
      theCards.cardsSetPlaceVisible(true, (byte)101);

      // Every card starts in the stock place; the deal below reassigns tableau and waste cards.
      for(index = 0; index < 52; index++)
      {
         tripeaksDiscardPair[index] = 127;
         theCards.cardsSetCardPlace((byte)100, index);
      }
      // create the game board (tableau)
      count = (byte)51;
      index2= (byte)0;

      // build the three peaks: rows 0 to 2 hold 1 to 3 cards per peak,
      // the bottom row holds 3 cards under each of the first two peaks
      // and 4 under the third, each row offset by half a card

      // initialize our playTo array to all BLANKS
      int i, j;
      for (i = 0; i < 7; i++)
         for (j = 0; j < 7; j++)
            tripeaksPlayTo[i][j] = false;
      tripeaksPlayTo[6][5] = true;
      tripeaksPlayTo[1][5] = true;
      theCards.cardsSetPlayTo (tripeaksPlayTo);

      y2 = TRIPEAKS_TAB_Y[tripeaksLayout];

      // Rows 0 to 2 give row+1 cards to each peak (3, 6 and 9 cards). The bottom row skips the
      // last column of the first two peaks, because those slots fall on the next peak's first
      // slot: peak 0 would reach x = 216, where peak 1 starts. That leaves 10 contiguous cards at
      // x = 0 to 648 and 28 in all.
      for(row=0; row<4; row++)
      {
          rowMax = (byte)8; if(row == 3) rowMax = (byte)12;
          for(i = 0; i < 3; i++)
         {
            // reset x2 to pyramid base boundary X offset from tableau X
            if(i == 0)
               x2 = TRIPEAKS_TAB_X1[tripeaksLayout];
            else if(i == 1)
               x2 = TRIPEAKS_TAB_X2[tripeaksLayout];
            else
               x2 = TRIPEAKS_TAB_X3[tripeaksLayout];
            // adjust for number of cards to expect in this tab
            x2 -= row*(int)TRIPEAKS_HALF_X;
            for(col = (byte)0; col <= row; col++)
            {
               if((row < 3) || (col < row) || (i == 2))
               {
                  deckIndex = theCards.cardsDeckToCardIndex(count);
                  // The first argument grows by 2 with each card dealt (0, 2, 4, ...) because
                  // index2 is pre-incremented and doubled; the deal takes cards from deck index 51
                  // downward.
                  theCards.cardsSetCardPosition((int)(-2+(++index2<<1)), x2, y2, deckIndex, rowMax);
                  theCards.cardsSetCardPlace((byte)0, deckIndex);
                  x2 += 72; // 2* TRIPEAKS_HALF_X;
                  theCards.cardsMoveCardInDeck(count, (byte)52);
                  count--;
               }
            }
         }
         y2 += 50; // TRIPEAKS_HALF_Y;
      }
      // now the initial waste pile card
      deckIndex = theCards.cardsDeckToCardIndex(count);
      theCards.cardsSetCardPosition((int)(-2+(++index2<<1)), TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], deckIndex, (byte)12);
      theCards.cardsSetCardPlace((byte)101, deckIndex);
      theCards.cardsMoveCardInDeck(count, (byte)52);
      count--;
      // deal the remaining cards to the stock
      deckIndex = (byte)count;
      x2 = TRIPEAKS_STOCK_X[tripeaksLayout];
      y2 = TRIPEAKS_STOCK_Y[tripeaksLayout];
      for(deckIndex2 = (byte)0; deckIndex2 <= deckIndex; deckIndex2++)
      {
         index = theCards.cardsDeckToCardIndex(deckIndex2);
         theCards.cardsSetCardPosition((int)(-2+(++index2<<1)),x2,y2,index,(byte)8);
         // Layouts 0 and 1 fan the stock leftward by 18 pixels per card and layout 2 fans it
         // rightward; layout 3 stacks every stock card at one x. Example: in layout 0 the 23 stock
         // cards run from x = 522 down to 126.
         if (tripeaksLayout == 0 || tripeaksLayout == 1)
            x2 -= TRIPEAKS_STOCK_SPACING;
         else if (tripeaksLayout == 2)
            x2 += TRIPEAKS_STOCK_SPACING;
      }
      tripeaksSortDeck();
      tripeaksSetPlaceholders();
      theCards.cardsMakeUndo (tripeaksNumMovesAdjust, 0);
   }
   /**
    * A card may be dragged only if it is visible, lies in the tableau, is face up and has no
    * covering card in either slot. noDrop ends up false only for a face-up tableau card, and
    * array, when given, is filled with the single-card list.
    */
   private boolean tripeaksCardCanMove(byte index, byte[] array, boolean[] noDrop)
   {
      boolean canMove = true;

      if(noDrop != null) noDrop[0] = true;
      if(array  != null) tripeaksBuildCardArray (array, index);
      // single card only
      if(theCards.cardsGetCardVisible (index) == false)
      {
            canMove = false;
            return canMove;
      }

      byte location  = tripeaksGetCardLocation(index);
      if(location == 127)
      {
         // wants to know if card can drop here (on tableau)
         canMove  = true;
      }
      else
      {
         byte[] temp = new byte[2];

         if(location == (byte)1)
         {
            // at deck - cannot move to any place
            canMove  = false;
         }
         else if(location == (byte)2)
         {
            // at waste - cannot move to any place (only use automove)
            canMove  = false;
         }
         else
         {
            if(theCards.cardsGetCardFaceDir(index) == false)
            {
               // cannot move to any other place from here
               canMove  = false;
            }
            else
            {
               if(noDrop != null) noDrop[0] = false;
               tripeaksGetCardsAbove(index, temp);
               if((temp[0] != 127) || (temp[1] != 127))
               {
                   canMove  = false;
               }
            }
         }
      }
      return canMove;
   }

   /**
    * Handles only single-card moves; any other count returns 0 with moveXY untouched. The card's
    * position is written back into moveXY by default. The top waste card becomes the target when
    * its rank is one above or below the moving card, with King and Ace wrapping (13 on 1 or 1 on
    * 13), and the waste is nearer than shortest.
    */
   private byte tripeaksLegalizeMove(byte[] array, int[] moveXY, int count, byte boolean1)
   {
      int[]  xVal  = new int[2];
      byte   index = 0;
      
      if(count != 0) return index;
      
      // move card only
      int  shortest;
      byte  card = (byte)array[0];
      byte  card2= (byte)tripeaksGetTopWaste();
      byte  cVal = (byte)theCards.cardsIndexToRank(card);
       boolean[] noDrop  = new boolean[] { false };
      boolean canMove = tripeaksCardCanMove(card, null, noDrop);
      // Only a face-up tableau card clears noDrop, so every other card stays where it is.
      if (noDrop[0])
      {
          canMove = false;
      }

      xVal[0] = moveXY[0];
      xVal[1] = moveXY[1];
      theCards.cardsGridToRealPosition (xVal);
      int xpos2 = xVal[0];
      int ypos2 = xVal[1];
      theCards.cardsGetCardPosition(xVal, card, 0);
      int xpos  = xVal[0];
      int ypos  = xVal[1];
      // A nonzero bestPos sets shortest to a huge value, so any rank-adjacent waste card wins;
      // zero measures the distance from the card's current position to the requested point.
      if(boolean1 != (byte)0) shortest = 1073741823;
      else
      {
         theCards.cardsGetCardPosition(xVal, card, 1);
         int xpos3 = xVal[0];
         int ypos3 = xVal[1];
         xpos3 -= xpos2;
         ypos3 -= ypos2;
         shortest = theCards.cardsGetLength (xpos3, ypos3);
      }

      tripeaksLegalIndex= card;
      if(canMove)
      {
         if((boolean1 == (byte)0) || (shortest == 1073741823))
         {
            // try the waste card
            if((card2 != 127) && (card2 != card))
            {
               index = card2;
               byte cValWaste = theCards.cardsIndexToRank(index);
               if((cValWaste == cVal+1) || (cValWaste == cVal-1) || (cValWaste == 13 && cVal == 1) || (cValWaste == 1 && cVal == 13))
               {
                  xVal[0] = TRIPEAKS_WASTE_X[tripeaksLayout];
                  xVal[1] = TRIPEAKS_WASTE_Y[tripeaksLayout];
                  theCards.cardsGridToRealPosition (xVal);
                  int xpos3 = xVal[0] - xpos2;
                  int ypos3 = xVal[1] - ypos2;
                  int shortest2 = theCards.cardsGetLength (xpos3, ypos3);
                  if(shortest2 < shortest)
                  {
                     // if moving from deck, use this special index
                     if(card2 == (byte)127) tripeaksLegalIndex= (byte)60;
                     else tripeaksLegalIndex = card2;
                     xpos = TRIPEAKS_WASTE_X[tripeaksLayout];
                     ypos = TRIPEAKS_WASTE_Y[tripeaksLayout];
                  }
               }
            }
         }
      }

      // return the adjusted position
      moveXY[0] = xpos; moveXY[1] = ypos;
      return 1;
   }
   /**
    * Tests, during a drag, whether the dragged card overlaps the legal waste target. The dragged
    * rectangle is the card's position plus offset, sized one card. It returns true only when the
    * target's left or right edge and its top or bottom edge fall inside that rectangle; offset is
    * overwritten with grid or target coordinates.
    */
   private boolean tripeaksAnimIdle(byte[] array, int[] offset)
   {
      int xpos, ypos, xpos2, ypos2;
      int[] xVal = new int[2];
       boolean   result= false;
      byte  card  = array[0];
      byte  index2= (byte)127;
      theCards.cardsGetCardPosition(xVal, card, 1);

      // build a new rectangle using the moveTo coordinates
      xpos2 = xpos = (int)(xVal[0]+offset[0]);
      ypos2 = ypos = (int)(xVal[1]+offset[1]);
      xpos += gameSizeCard[0]; ypos += gameSizeCard[1];
      offset[0] = xpos2;
      offset[1] = ypos2;
      theCards.cardsRealToGridPosition(offset);

      // A nonzero bestPos (27) accepts any rank-adjacent waste card no matter the distance; the
      // choice comes back through tripeaksLegalIndex.
      tripeaksLegalizeMove(array, offset, 0, (byte)27);
      index2 = tripeaksLegalIndex;

      if((index2 != card) && (index2 != 127)) theCards.cardsGetCardPosition(offset, index2, 1);
      else index2 = 127;
      if (index2 != 127)
      {
         int boundA1 = offset[0];
         int boundA2 = offset[0] + gameSizeCard[0];
         int boundL1 = offset[1];
         int boundL2 = offset[1] + gameSizeCard[1];

         if((boundL1 < ypos2) || (boundL1 >= ypos))
         if((boundL2 < ypos2) || (boundL2 >= ypos))
         {
            index2 = (byte)127;
         }

         if(((boundA1 < xpos2) || (boundA1 >= xpos)) && ((boundA2 < xpos2) || (boundA2 >= xpos))) index2 = (byte)127;
      }
      if(index2 != 127) result = true;
      return result;
   }

   /**
    * Drops every array and the engine reference, so the instance cannot be used after this call.
    */
   public void dispose()
   {
      if(tripeaksPlayTo != null)
      {
         tripeaksPlayTo = null;
      }
      if( gameSizeBack    != null) gameSizeBack     = null; // 2
      if( gameSizeCard    != null) gameSizeCard     = null; // 2
      if( gameSizeMarg    != null) gameSizeMarg     = null; // 2
      if( tripeaksDiscardPair     != null) tripeaksDiscardPair      = null; // 52
      if( tripeaksCardArrayA      != null) tripeaksCardArrayA       = null; // 2
      if( tripeaksCardArrayB      != null) tripeaksCardArrayB       = null; // 2
      theCards      = null;
   }
   /**
    * Affects every instance; set it before a deal, because all position comparisons use the
    * current layout's tables.
    */
   public static void tripeaksSetLayout(int layoutNum)
   {
      tripeaksLayout = layoutNum;
   }
   /**
    * When the drag ended on a real card other than the dragged one, every card in the
    * 127-terminated list is put in the waste place. In either case the deck is re-sorted, the
    * placeholders refreshed and an undo point recorded.
    */
   public void tripeaksAnimEndProc(byte[] array)
   {
      byte  card1 = (byte)0;
      byte card0 = array[card1];
      byte legalIndex = tripeaksLegalIndex;

      if((legalIndex != (byte)127) && (legalIndex < 52))
      if(legalIndex != card0)
      {
         while(true)
         {
            card0 = array[card1++];
            if(card0 == 127) break;
            theCards.cardsSetCardPlace((byte)101, card0);
         }
         tripeaksSortDeck();
         tripeaksSetPlaceholders();
         theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
         return;
      }
      tripeaksSortDeck();
      tripeaksSetPlaceholders();
      theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
   }
   private boolean tripeaksAutoFlip;
   /**
    * A confirmed end-game query (raised by clicking the empty stock) marks the game lost; action 4
    * passes that flag on to the host.
    */
   public void tripeaksAlertProc(boolean pressedOK)
   {
      if(pressedOK)
      {
          tripeaksGameLost = true;
      }
   }
   /**
    * With auto flip on, turns face up each face-down tableau card that has nothing covering it,
    * and marks that an action happened.
    */
   private void tripeaksDoAutoFlip()
   {
      if(tripeaksAutoFlip)
      {
         byte  index;
         boolean blip;
         byte[]  card    = new byte[2];

         for(index = (byte)0; index < 52; index++)
         {
            blip  = theCards.cardsGetCardFaceDir (index);
            if((blip == false) && (tripeaksGetCardLocation (index)) == 0)
            {
               tripeaksGetCardsAbove (index, card);
               if((card[0] == 127) && (card[1] == 127))
               {
                  theCards.cardsSetCardFaceDir (true, index, 3);
                  tripeaksClickDidAction = true;
               }
            }
         }
      }
   }
   /**
    * Three input forms exist. x = y = -1 means modifier is a card index; x = y = -9999 means the
    * top stock card, with x and y replaced by the grid origin; any other pair is a screen point to
    * hit-test. A stock card is drawn to the waste, an uncovered face-down tableau card is turned
    * over, and any other card is either dragged (screen click) or moved straight to the waste when
    * legal (direct form).
    */
   private void tripeaksClick(int x, int y, byte modifier)
   {
      byte deckIndex, index;
      int   ya,ya2,xa,xa2;
      boolean useModifier;
      int[] xVal  = new int[2];

      tripeaksClickDidAction = false;
      // a specific card was given: act on it directly
      if((x == -1) && (y == -1))
      {
         index = modifier;
         deckIndex= theCards.cardsCardToDeckIndex (index);
         useModifier = true;
      }
      else if((x == -9999) && (y == -9999))
      {
         xVal[0] = 0;
         xVal[1] = 0;
         theCards.cardsGridToRealPosition(xVal);
         x = xVal[0]; y = xVal[1];
         index = tripeaksGetTopStock();
         deckIndex = theCards.cardsCardToDeckIndex (index);
         useModifier  = true;
      }
      else
      {
         // in this game, x,y are screen coordinates
         deckIndex   = theCards.cardsPointToDeckIndex (x, y);
         useModifier = false;
      }
      byte  location   = (byte)0xff;
      // No card was found: a click outside the stock rectangle is ignored, while a user click on
      // the empty stock raises the end-game query.
      if(deckIndex == (byte)127)
      {
         xVal[0] = TRIPEAKS_STOCK_X[tripeaksLayout];
         xVal[1] = TRIPEAKS_STOCK_Y[tripeaksLayout];
         theCards.cardsGridToRealPosition (xVal);

         xa = xVal[0];
         ya = xVal[1];
         xa2= xa + gameSizeCard[0];
         ya2= ya + gameSizeCard[1];
         if((x != -9999) || (y != -9999))
         {
            if((x < xa) || (x >= xa2) || (y < ya) || (y >= ya2)) return;
         }
         if(useModifier)
         {
            index = (byte)127;
            location = (byte)1;
         }
         else
         {
            tripeaksAlertText = appStrings.getString(appStrings.APP_STR_GAME_END_QUERY);
            return;
         }
      }
      else
      {
         index = theCards.cardsDeckToCardIndex(deckIndex);
         location = tripeaksGetCardLocation(index);
      }
      // Only the current top stock card can be drawn; a direct call with no stock card reaches
      // here with index 127 and does nothing.
      if(location == (byte)1)
      {
         // a stock card has been clicked, move to waste, flip face up
         // and sort the deck
         if((index != (byte)127) && (index == tripeaksGetTopStock()))
         {
            deckIndex= theCards.cardsCardToDeckIndex (index);
            theCards.cardsMoveCardInDeck (deckIndex, (byte)52);
            theCards.cardsSetCardPosition(0, TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], index, (byte)6);
            theCards.cardsSetCardPlace ((byte)101, index);
            tripeaksSortDeck();
            tripeaksSetPlaceholders();
            theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
            tripeaksClickDidAction = true;
         }
         return;
      }
      else if((location == (byte)0) && (theCards.cardsGetCardFaceDir (index) == false))
      {
         // face down tableau card: flip it if nothing covers it
         byte[]  card = new byte[2];
         tripeaksGetCardsAbove (index, card);
         if((card[0] == 127) && (card[1] == 127))
         {
            // flip card up
            tripeaksNumMovesAdjust--;
            deckIndex= theCards.cardsCardToDeckIndex (index);
            theCards.cardsMoveCardInDeck (deckIndex, (byte)52);
            theCards.cardsGetCardPosition(xVal, index, 0);
            xa = xVal[0];
            ya = xVal[1];
            theCards.cardsSetCardPosition(0, xa, ya, index, (byte)6);
            tripeaksSortDeck();
            tripeaksSetPlaceholders();
            theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
            tripeaksClickDidAction = true;
         }
         return;
      }
      // player is trying to actually move the card
      if(useModifier == false)
      {
         tripeaksBuildCardArray(tripeaksCardArrayB, index);
         theCards.cardsAnimateCards(tripeaksCardArrayB, tripeaksCurTicks, x, y, (byte)1, false, true);
      }
      else
      {
         tripeaksBuildCardArray(tripeaksCardArrayA, index);
         theCards.cardsGetCardPosition(xVal, index, 0);
         {
            byte result = tripeaksLegalizeMove(tripeaksCardArrayA, xVal, 0, (byte)1);
            if(result != 0)
            {
               xa = xVal[0];
               ya = xVal[1];
               theCards.cardsGetCardPosition(xVal, index, 0);
               xa2= xVal[0];
               ya2= xVal[1];
               // a single move command
               if((xa != xa2) || (ya != ya2) || (result == 9))
               {
                  theCards.cardsAnimateCards(tripeaksCardArrayA, tripeaksCurTicks, xa, ya, (byte)98, false, true);
                  tripeaksClickDidAction = true;
               }
            }
         }
      }
      tripeaksSetPlaceholders();
   }
   /**
    * Tries, in order, each tableau card, then the top waste card, then the top stock card, through
    * the direct click form. It stops at the first one that acts, and deals a fresh game when none
    * does.
    */
   private void tripeaksDoAutoMove()
   {
      byte top, card;

      // first try the tableau cards
      for(card = 0; card < 52; card++)
      {
         byte location = tripeaksGetCardLocation(card);
         if(location == 0)
         {
            tripeaksClick(-1, -1, card);
            if(tripeaksClickDidAction) return;
         }
      }
      // then try to move the top waste card
      top = tripeaksGetTopWaste();
      if(top != 127)
      {
         tripeaksClick(-1, -1, top);
         if(tripeaksClickDidAction) return;
      }
      // then try to move the top stock card
      top = tripeaksGetTopStock();
      if(top != 127)
      {
         tripeaksClick(-1, -1, top);
         if(tripeaksClickDidAction) return;
      }
      tripeaksInitGame();
   }
   /**
    * Card, background and margin sizes are refreshed on every call, before dispatch, because drag
    * and click handling read gameSizeCard.
    */
   public void tripeaksMain(gameProc gp, int curTicks)
   {
      tripeaksCurTicks   = curTicks;
      theCards.cardsGetBackgroundSize(gameSizeBack);
      theCards.cardsGetCardSize(gameSizeCard);
      theCards.cardsGetMarginSize(gameSizeMarg);

      byte  i1;
      switch(gp.action)
      {
         case 1:
         {
            gp.usesEasy = true;
            gp.usesAutoPlay = false;
            gp.usesPlayFromFoun = false;
            gp.usesAutoFlip = true;
            tripeaksInitGame ();
            break;
         }
         case 3:
         {
            tripeaksAutoFlip = gp.autoFlip;
            break;
         }

         case 4:
         {
            tripeaksDoAutoFlip();
            gp.gameWon = tripeaksIsGameWon();
            gp.curScore       = gameCurScore;
            gp.maxScore       = gameMaxScore;
            gp.gameLost       = tripeaksGameLost;
            gp.numMovesAdjust = tripeaksNumMovesAdjust;
            // Refreshes the placeholders once each time animation starts or stops, tracking the
            // last seen state by toggling tripeaksIsAnimating.
            if(theCards.cardsIsCardAnimating((byte)127) != tripeaksIsAnimating)
            {
               tripeaksSetPlaceholders();
               tripeaksIsAnimating ^= true;
            }
            break;
         }
         case 5:
         {
            gp.result = tripeaksCardCanMove(gp.cardIndex, gp.cardArray, gp.noDrop);
            break;
         }
         case 6:
         {
            gp.resultByte = tripeaksLegalizeMove(gp.cardArray, gp.moveXY, gp.count, gp.bestPos);
            break;
         }
         case 7:
         {
            gp.result = tripeaksAnimIdle(gp.cardArray, gp.xy);
            break;
         }
         case 8:
         {
            // Only button-down events act; -8888 for both coordinates requests an automatic move.
            if((!gp.clickUp))
            {
               if((gp.x == -8888) && (gp.y == -8888))
                  tripeaksDoAutoMove();
               else
                  tripeaksClick(gp.x, gp.y, gp.modifier);
            }
            
            // Passes on any pending alert text, which is null when none was raised, and clears it
            // so each query is shown only once.
            gp.text = tripeaksAlertText;
            gp.queryUser = true;
            tripeaksAlertText = null;
            break;
         }
         case 9:
         {
            for(i1 = 0; i1 < 52; i1++) tripeaksDiscardPair[i1] = 127;
            // Restores the move adjustment from the host's stored value.
            tripeaksNumMovesAdjust = gp.userData1;
            break;
         }
         case 10:
         {
            gp.prefs.writeInt32 (null, tripeaksNumMovesAdjust);
            break;
         }
         case 11:
         {
            tripeaksNumMovesAdjust = gp.prefs.readInt32 (null, tripeaksNumMovesAdjust);
            break;
         }
         case 14:
         {
            // Setting data is ignored; a query with whatData 2 is answered with 52.
            if(gp.doingSetData) break;
            if(gp.whatData == 2) gp.whatValue = 52;
            break;
         }
         default :
            break;
      }
   }
}
