package app.engine;
import app.tools.vector;

public class cards{

/**
 * Snapshot of all 104 card records and the deck order, linked into a doubly linked undo list
 * through prev and next.
 */
private class cardsUndoDef{
	public int userData1;
	public int userData2;
	public cardsUndoDef prev = null;
	public cardsUndoDef next = null;
	public cardsCardDef[] theCards = new cardsCardDef[104];
	public byte[] cardOrder = new byte[104];

	public cardsUndoDef()
	{
		prev = null;
		next = null;
		for(int i = 0; i < 104; i++)
			theCards[i] = null;
	}

	public void dispose()
	{
		if(theCards != null)
		{
			for(int i = 0; i < 104; i++)
				if(theCards[i] != null)
					theCards[i] = null;
			theCards = null;
		}
		if(cardOrder != null)
			cardOrder = null;
	}
}

	public void cardsGetPlaceAngle(double[] theAngle, byte theIndex)
	{
		theAngle[0] = cardsPlaces[theIndex].placeAngleX;
		theAngle[1] = cardsPlaces[theIndex].placeAngleY;
		theAngle[2] = cardsPlaces[theIndex].placeAngleZ;
	}

	public void cardsSetPlaceVisible(boolean theOn, byte theIndex)
	{
		cardsPlaces[theIndex].visible = theOn;
	}

	public boolean cardsGetPlaceVisible(byte theIndex)
	{
		return cardsPlaces[theIndex].visible;
	}

	public void cardsSetPlaceType(byte theType, byte theIndex)
	{
		cardsPlaces[theIndex].type = theType;
	}

	public byte cardsGetPlaceType(byte theIndex)
	{
		return cardsPlaces[theIndex].type;
	}

	public void cardsSetPlaceBuild(byte theType, byte theIndex, byte theIndexAlso)
	{
		cardsPlaces[theIndex].buildType = theType;
      cardsPlaces[theIndex].buildInfo = theIndexAlso;
	}

	public void cardsSetPlaceBuild(byte theType, byte theIndex)
	{
		cardsPlaces[theIndex].buildType = theType;
      cardsPlaces[theIndex].buildInfo = 0;
	}

	public byte cardsGetPlaceBuild(byte theIndex)
	{
		return cardsPlaces[theIndex].buildType;
	}

   /**
    * 127 means "no card". It is returned for a 127 input and for any index at or past
    * cardsNumCards. For a valid index, cardsCardOrder and each card's deckIndex are inverse maps.
    */
   public byte cardsDeckToCardIndex(byte theIndex)
   {
      if((theIndex == 127) || (theIndex >= cardsNumCards))
      {
         return 127;
      }
      return cardsCardOrder[theIndex];
   }

   public byte cardsCardToDeckIndex(byte theIndex)
   {
      if((theIndex == 127) || (theIndex >= cardsNumCards))
      {
         return 127;
      }
      return cardsCards[theIndex].deckIndex;
   }

   /**
    * Returns the deck index of the topmost visible card under the point, or 127 if there is none.
    */
   public byte cardsPointToDeckIndex(int theX, int theY)
   {
      byte theCard = 0, theReturn = 127;
      byte cc;
      int tmpLoop, left, top,corner2X,corner2Y,cardSizeX=0,cardSizeY=0;
      int centerX, centerY;
      double anglePosted;
      int[] theCoords=new int[3];

      // A pending fan pick (anything but 126) wins over hit testing. It is consumed, so only the
      // first call after the fan sees it.
      if(cardsFanDeckIndex != 126)
      {	theReturn = cardsFanDeckIndex;
         cardsFanDeckIndex = 126;
         return theReturn;
      }

      cardsGetCardSize(theCoords);
      cardSizeX = theCoords[0];
      cardSizeY = theCoords[1];

      // Higher deck indexes are drawn later, so scanning from the top down makes the card that is
      // visually on top win an overlap.
      for(tmpLoop = cardsNumCards-1; tmpLoop >=0 ; tmpLoop--)
      {
         theCard = (byte)tmpLoop;
         cc = cardsDeckToCardIndex(theCard);

         cardsGetCardPosition(theCoords, cc,1);
         left = theCoords[0];
         top = theCoords[1];
         corner2X = left+cardSizeX;
         corner2Y = top+cardSizeY;

      // Swaps the hit box to the card turned a quarter turn about its centre. For example, with a
      // 60x80 card, dif is 10, and the box becomes 80 wide and 60 tall.
      if(cardsKludgeMontana)
      {
         int dif;
         dif = (cardSizeY-cardSizeX)/2;
         top+=dif;
         corner2Y-=dif;
         left-=dif;
         corner2X+=dif;
      }

       if(cardsGetCardVisible(cc))
       {
         anglePosted = cardsPlaces[cardsCards[cc].cardPlace].placeAngleZ;
         if(anglePosted == 0)
         	{ theCoords[0] = theX;
         	  theCoords[1] = theY;
         	}
         else
         {
            // rotate the point back around the center of the place
            theCoords[0] = cardsPlaces[cardsCards[cc].cardPlace].placePosX;
            theCoords[1] = cardsPlaces[cardsCards[cc].cardPlace].placePosY;
            cardsGridToRealPosition(theCoords);
            // The centre is taken from the card's place, not from the card's own position, so a
            // card resting off its place's position is rotated about the place centre.
            centerX = theCoords[0] + cardSizeX/2;
            centerY = theCoords[1] + cardSizeY/2;
            theCoords[0] = theX;
            theCoords[1] = theY;
            vector.util2DCenterRotate(theCoords,centerX,centerY,-anglePosted);
         }

         if(theCoords[0] >= left && theCoords[0] < corner2X)
         	if(theCoords[1] >= top && theCoords[1]<corner2Y)
         	{
         		theReturn = theCard;
         		break;
         	}
       }
      }

       return theReturn;
   }

   /**
    * Returns the visible place under the point, or 127. On overlap the highest place index wins,
    * because the scan starts at 103.
    */
   public byte cardsPointToPlaceIndex(int theX, int theY)
   {
      byte theCard = 0, theReturn = 127;
      int tmpLoop, left, top,corner2X,corner2Y,cardSizeX=0,cardSizeY=0;
      int centerX, centerY;
      double anglePosted;
      int[] theCoords=new int[3];

      cardsGetCardSize(theCoords);
      cardSizeX = theCoords[0];
      cardSizeY = theCoords[1];

      for(tmpLoop = 103; tmpLoop >=0 ; tmpLoop--)
      {
         theCard = (byte)tmpLoop;

		cardsGetPlacePosition(theCoords, theCard, true);
         left = theCoords[0];
         top = theCoords[1];
         corner2X = left+cardSizeX;
         corner2Y = top+cardSizeY;

      if(cardsKludgeMontana)
      {
         int dif;
         dif = (cardSizeY-cardSizeX)/2;
         top+=dif;
         corner2Y-=dif;
         left-=dif;
         corner2X+=dif;
      }

      if(cardsGetPlaceVisible(theCard))
      {
         anglePosted = cardsPlaces[theCard].placeAngleZ;
         if(anglePosted == 0)
         	{ theCoords[0] = theX;
         	  theCoords[1] = theY;
         	}
         else
         {
            // rotate the point back around the center of the place
            theCoords[0] = cardsPlaces[theCard].placePosX;
            theCoords[1] = cardsPlaces[theCard].placePosY;
            cardsGridToRealPosition(theCoords);
            centerX = theCoords[0] + cardSizeX/2;
            centerY = theCoords[1] + cardSizeY/2;
            theCoords[0] = theX;
            theCoords[1] = theY;
            vector.util2DCenterRotate(theCoords,centerX,centerY,-anglePosted);
         }

         if(theCoords[0] >= left && theCoords[0] < corner2X)
         	if(theCoords[1] >= top && theCoords[1]<corner2Y)
         	{
         		theReturn = theCard;
         		break;
         	}
       }
      }

       return theReturn;
   }

public int cardsGetNumCardsUsed()
{
	return cardsNumCards;
}

public void cardsSetNumSuits(int theSuits)       // 1 or 2, anything else means 4
{
   if(theSuits < 1 || theSuits > 2)
      theSuits = 4;
   cardsNumSuits = theSuits;
}

/**
 * Resets per-deal state, empties the undo list, and deals 52 or 104 cards face down at (tmpX,
 * tmpY) on place 100. It then builds a random deck order.
 */
public void cardsShuffleDeck(int tmpX, int tmpY, byte theDecks)
{
	boolean[] theResults=new boolean[104];
	byte i,testCard;
	cardsUndoDef prevUndo;

	cardsReady = true;
	cardsKludgeMontana = false;
	cardsNumSuits = 4;

	cardsVictoryTick = 0;
	cardsVictoryCard = 127;
	cardsVictoryNeedsDeal = false;

	cardsFanOutCards((byte)127,false);

	// Walks to the tail, then back to the head, unlinking every node. cardsUndoCur always ends as
	// null.
	if(cardsUndoCur != null)
	{
		while(cardsUndoCur.next != null)
			cardsUndoCur = cardsUndoCur.next;
		while(cardsUndoCur != null)
		{
			for(i = 0; i < cardsNumCards; i++)
				cardsUndoCur.theCards[i] = null;
			prevUndo = cardsUndoCur.prev;
			cardsUndoCur.prev = cardsUndoCur.next = null;
			cardsUndoCur = prevUndo;
		}
	}

	// Clamped so that cardsNumCards is 52 or 104, both of which fit in a byte and in the 104-entry
	// arrays.
	if(theDecks < 1)
		theDecks = 1;
	else if(theDecks > 2)
		theDecks = 2;

	cardsNumCards = (byte)(52 * theDecks);

	for(i = 0x0; i < cardsNumCards; i++)
	{
		cardsCards[i].visible = true;
		cardsCards[i].faceUp = false;
		cardsCards[i].hilited = false;
		cardsCards[i].cardPosX = tmpX;
		cardsCards[i].cardPosY = tmpY;
		cardsCards[i].cardPlace = 100;
		cardsCards[i].cardCenterX = cardsCards[i].cardCenterY = cardsCards[i].cardCenterZ = 0;
		cardsCards[i].animTick = 0;
		cardsCards[i].animDistance = 0;
		cardsCards[i].animCurAngleX = cardsCards[i].animCurAngleY = cardsCards[i].animCurAngleZ = 0;
		cardsCards[i].animCurCenterX = cardsCards[i].animCurCenterY = cardsCards[i].animCurCenterZ = 0;
		cardsCards[i].animCenterX = cardsCards[i].animCenterY = cardsCards[i].animCenterZ = 0;
		cardsCards[i].animCurPosX = cardsCards[i].animCurPosY = cardsCards[i].animCurPosZ = 0;
		cardsCards[i].animPosX = cardsCards[i].animPosY = cardsCards[i].animPosZ = 0;
		cardsCards[i].animDeltaX = cardsCards[i].animDeltaY = 0;
      cardsCards[i].animDeltaSize = 0;
      cardsCards[i].animDeltaIsAuto = false;
		cardsCards[i].sound = 0;
		cardsCards[i].animFlipping = false;
		cardsCards[i].animStyle = false;
		cardsCards[i].cardPosZ = 70;
		cardsCards[i].cardAngleX = cardsCards[i].cardAngleY = 0;
		cardsCards[i].cardAngleZ = cardsPlaces[100].placeAngleZ;
	}

	for(i = 0x0; i < cardsNumCards; i++)
		theResults[i] = false;

	// Rejection sampling over unused cards. It terminates only if procRandom can return every
	// index in 0..cardsNumCards-1. Each pick sets both directions of the order/deckIndex mapping.
	for(i = 0x0; i < cardsNumCards; i++)
	{
		do
			{
				testCard = (byte)cardsProcs.procRandom(0,cardsNumCards-1);
			} while(theResults[testCard]);
		cardsCardOrder[i] = testCard;
		cardsCards[testCard].deckIndex = i;
		theResults[testCard] = true;
	}

   cardsProcs.procPlaySound(cardsParent,4);
}

/**
 * Shuffles theDeck in place up to its first 127. The array must contain a 127, or the scan runs
 * past the end.
 */
public void cardsShuffleDeckPortion(byte[] theDeck)
{
   byte i, j, k;
   byte[] tmpDeck = new byte[104];

	// the portion ends at the first 127
	for(i = 0; theDeck[i] != 127; i++);

	if(i == 0)
		return;

	for(j = 0; j < i; j++)
   	{
		// Taken slots are marked 127, so a draw of 127 is retried. The loop relies on procRandom
		// eventually hitting each remaining slot.
		do
			{
                k = (byte)cardsProcs.procRandom(0,i-1);
			} while(theDeck[k] == 127);

		tmpDeck[j] = theDeck[k];
		theDeck[k] = 127;
	}

	for(j = 0; j < i; j++)
		theDeck[j] = tmpDeck[j];

   	cardsProcs.procPlaySound(cardsParent,4);
	// Set only when a non-empty portion was shuffled. An empty portion returns without a sound or
	// a deal.
	cardsDoingDeal = 4;
}

/**
 * theDest is an insertion point: the card ends up just before the card currently at theDest. A
 * theDest equal to theSrc or theSrc+1 would leave the order unchanged, so it returns early.
 */
public void cardsMoveCardInDeck(byte theSrc, byte theDest)
{
	byte i,temp;

	if(theSrc == 127 || theDest == 127 || theDest == theSrc || theDest == theSrc+1)
		return;

	temp = cardsCardOrder[theSrc];

	if(theDest < theSrc)
	{
		for(i = theSrc; i > theDest; i--)
		{
        	cardsCardOrder[i] = cardsCardOrder[i-1];
	   		cardsCards[cardsCardOrder[i]].deckIndex = i;
		}
        cardsCardOrder[theDest] = temp;
  	  	cardsCards[temp].deckIndex = theDest;
	}
    else
    {
    	// dest > src
       	theDest--;
		// Removing theSrc shifts later cards down by one, hence the decrement. For example, with
		// src 2 and dest 5, cards at 3 and 4 move to 2 and 3, and the moved card lands at 4.
		for(i=theSrc; i<theDest; i++)
		{
        	cardsCardOrder[i] = cardsCardOrder[i+1];
	   		cardsCards[cardsCardOrder[i]].deckIndex = i;
		}
		cardsCardOrder[theDest] = temp;
  	  	cardsCards[temp].deckIndex = theDest;
    }

}

public void cardsDisplayButton(int tmpX, int TmpY)
{
	cardsButtonX = tmpX;
	cardsButtonY = TmpY;
	cardsIsButton = true;
}

/**
 * The button's hit area is one card in size, cardsCardX by cardsCardY, at the given grid position.
 */
public boolean cardsPointInButton(int theX, int theY, int theGridX, int theGridY)
{
	boolean retVal = false;
    int[] theCoords = new int[3];

	theCoords[0] = theGridX;
	theCoords[1] = theGridY;
	cardsGridToRealPosition(theCoords);
    if(theX >= theCoords[0] && theX < theCoords[0] + cardsCardX)
    	if (theY >= theCoords[1] && theY < theCoords[1] + cardsCardY)
    	{
    		retVal = true;
    	}

    return retVal;
}

public void cardsGetStockPile(int[] theStats)
{
    byte i;
   byte numStock=0;

// A stock position of (-1, -1) means no stock was rendered. It is reset at the start of every
// render. Otherwise the stock count is the number of cards on place 100.
if(cardsStockX == -1 && cardsStockY == -1)
	numStock = 0;
else
{
	for(i = 0; i < cardsNumCards; i++)
		if(cardsCards[i].cardPlace == 100)
			numStock++;
}

theStats[0] = numStock;
theStats[1] = cardsStockX;
theStats[2] = cardsStockY;

}

public void cardsDoRender(int tick, boolean completeNow)
{
   byte cc;
	double[] cardAngles=new double[3];
	int[] down;
	byte i;
	byte card2;
	boolean[] theRenderList=new boolean[104];
	boolean isBack;

	cardsStockY = -1;
	cardsStockX = -1;

	isBack = cardsRenderBackground(false);

if(cardsReady && (!completeNow))
{
	down=new int[3];

	cardsVector.renderPolysBegin();

if(!isBack && cardsVictoryTick == 0)        // only do it if we are not in the middle of the end-of-game animation
{

	// Place outlines are drawn only where no resting card sits exactly on the place position,
	// unless help is showing.
	for(i = 0; i < 104; i++)
		theRenderList[i] = cardsPlaces[i].visible;

	for(i = 0; i < cardsNumCards; i++)
	{
		if(cardsCards[i].animDistance == 0 && cardsCards[i].cardPosX == cardsPlaces[cardsCards[i].cardPlace].placePosX
        	 && cardsCards[i].cardPosY == cardsPlaces[cardsCards[i].cardPlace].placePosY)
			theRenderList[cardsCards[i].cardPlace] = false;
	}

	for(i = 0; i < 104; i++)
		if(theRenderList[i] || cardsShowHelp)
			cardsRenderCard(cardAngles, down, tick, i, true);

	cardsRenderButton(cardAngles, down);

}   // isback or victory

if(cardsShowHelp)
{
	cardsVector.renderPolysEnd();
	return;
}

if(!isBack)
{
	cardsDrawingFlatShadows = true;
	cardsDrawingShadows = true;
	// Shadow pass. It skips cards exactly covered by the next card in deck order, and cards in a
	// styled flight with sound 0, which get their shadows later. It also skips cards whose
	// animTick is past procGetValue(0).
	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(i < cardsNumCards-1)
			card2 = cardsDeckToCardIndex((byte)(i+1));
		else
			card2 = 127;
		if((cardsCards[cc].animDistance == 0 || (!cardsCards[cc].animStyle) || cardsCards[cc].sound != 0) && (card2 == 127 || (!cardsCards[card2].visible) || (cardsCards[card2].animDistance != 0) ||
			cardsCards[cc].cardPosX != cardsCards[card2].cardPosX || cardsCards[cc].cardPosY != cardsCards[card2].cardPosY))
		{
			if(cardsCards[cc].animTick <= cardsProcs.procGetValue(0))
			{
				cardsRenderCard(cardAngles, down, tick, cc, false);
				}
		}
	}
	cardsDrawingFlatShadows = false;
	cardsDrawingShadows = false;
}

	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(i < cardsNumCards-1)
			card2 = cardsDeckToCardIndex((byte)(i+1));
		else
			card2 = 127;
		// Main pass in deck order, so later cards draw over earlier ones. It skips covered cards,
		// styled flights and the reveal card, which are drawn afterwards.
		if((cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0) || (card2 != 127 && cardsCards[card2].visible && cardsCards[card2].animDistance == 0 &&
			cardsCards[cc].cardPosX == cardsCards[card2].cardPosX && cardsCards[cc].cardPosY == cardsCards[card2].cardPosY) || cc ==  cardsRevealIndex)
		{
			continue;
		}
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}

// Shadows for styled flights are drawn after game3DRender(3), so they appear above the resting
// cards.
if(!isBack)
{
	cardsParent.game3DRender(3);
	cardsDrawingShadows = true;
	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(!(cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0))
			continue;
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}
	cardsDrawingShadows = false;
}

	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(!(cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0) || cc ==  cardsRevealIndex)
			continue;
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}

	// The reveal card is drawn last, so it is always on top of every other card.
	if(cardsRevealIndex != 127)
		cardsRenderCard(cardAngles, down, tick, cardsRevealIndex, false);

	cardsParent.game3DRender(2);
	cardsVector.renderPolysEnd();

if(isBack)
	cardsRenderBackground(true);

	}
}

    public static boolean cardsShowHelp;
    private int cardsButtonX;
    private int cardsButtonY;
    private int cardsNumSuits;
    private int cardsStockX;
    private int cardsStockY;
    public boolean cardsKludgeMontana = false;

    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
    private byte[] cardsCardOrder = new byte[104];

    private gameEngine.gameCBs cardsProcs;
    private vector cardsVector;
    private gameEngine cardsParent;

    private byte cardsFanDeckIndex = 126;

    private int cardsVictoryTick = 0;
    private int cardsVictoryCard = 127;
    private boolean cardsVictoryNeedsDeal = false;
    private boolean cardsIsButton = false;
    private byte cardsRevealIndex = 127;

    private int cardsDoingDeal = 0;
    private boolean cardsDrawingShadows = false;
    private boolean cardsDrawingFlatShadows = false;
    private boolean cardsReady = false;

    private int cardsCardX;
    private int cardsCardY;
    private cardsUndoDef cardsUndoCur;
    private byte cardsNumCards;
}
