/*
 * Runs a single-card solitaire on a ring of 54 piles laid out as a 9 by 6 grid, driven through
 * mazeMain, which reads an action code and its inputs from a shared gameProc and writes the
 * results back into it. A new game deals the 52 cards with two piles left empty, takes the four
 * cards made with rank 13 out of play, and records an undo point. mazeLegalizeMove picks a target
 * pile and keeps it in mazeLegalLocation and mazeLegalIndex; mazeAnimEndProc later applies that
 * choice, so for the same card the legalize call must come before the animation ends. Scoring
 * counts cards whose next pile on the ring holds the same suit one rank higher.
 */
package app.games;

import app.engine.cards;

public class maze
{
	private static final int MAZE_NUM_PILES= 54;
	private static final int MAZE_STOCK_X= 572+4;
	private static final int MAZE_STOCK_Y= 500;
	/**
	 * Piles sit on a 9 by 6 grid of 72 by 100 cells, which gives the 54 piles in MAZE_NUM_PILES.
	 */
	private static final int MAZE_NUM_X= 9;
	private static final int MAZE_NUM_Y= 6;
	
	/**
	 * Pile indexes the deal leaves empty, so play starts with free piles besides the ones the
	 * removed cards leave.
	 */
	private static final int MAZE_SKIP_INDEX_1= 8;
	private static final int MAZE_SKIP_INDEX_2= 17;
	
	private static final int MAZE_MUL_X= 12;
	private static final int MAZE_MUL_Y= 10;
	
	private cards theCards;
	/**
	 * Card lists for animations, each ended by 127: A holds double-click moves and B holds press
	 * moves.
	 */
	private byte[] mazeCardArrayA= new byte [60];
	private byte[] mazeCardArrayB= new byte [60];
	private String mazeAlertText;
	/**
	 * Pile chosen by the last mazeLegalizeMove; the card keeps its own place when no pile beats
	 * the starting distance.
	 */
	private byte mazeLegalLocation;
	/**
	 * Set to 127 once a better pile is found; otherwise it stays the moved card's index, which
	 * tells mazeAnimEndProc that nothing changed.
	 */
	private byte mazeLegalIndex;
	private boolean[][] mazePlayTo;
	private int[] gameSizeBack= new int [2];
	private int[] gameSizeCard= new int [2];
	private int[] gameSizeMarg= new int [2];
	private int mazeCurTicks;
	private boolean mazeClickDidAction;
	private boolean mazeGameLost;
	private int gameCurScore;
	private int gameMaxScore;
	
	//pairs of x, y; the last pair marks whether the values still need scaling
	private int[] mazeLocs=
	{
		0, 0, 2, 0, 4, 0, 6, 0, 8, 0, 10, 0, 12, 0, 14, 0, 16, 0, 18, 0, 20, 0, 22, 0, 24, 0, 26,
		0, 28, 0, 30, 0, 32, 0, 34, 1, 35, 3, 36, 6, 36, 9, 36, 12, 36, 15, 36, 18, 35, 21, 34, 23, 32, 24, 30, 24,
		28, 24, 26, 24, 24, 24, 22, 24, 20, 24, 18, 24, 16, 24, 14, 24, 12, 24, 10, 24, 8, 24, 6, 24, 4, 24, 2, 23,
		1, 21, 0, 18, 1, 15, 2, 13, 4, 12, 6, 12, 8, 12, 10, 12, 12, 12, 14, 12, 16, 12, 18, 12, 1, 1
	};
	
	public maze(cards theTheCards)
	{
		theCards= theTheCards;
		
		mazeAlertText= null;
		
		mazePlayTo= new boolean [7][];
		for (int i= 0; i<7; i++)
			mazePlayTo[i]= new boolean [7];
	}
	
	/**
	 * Maps a card's place to a location class: 100, the place every card gets before the deal,
	 * gives 1; 102 and up, where removed cards go, gives 3; any pile gives 0.
	 */
	private byte mazeGetCardLocation(byte index)
	{
		byte result, place;
		
		place= theCards.cardsGetCardPlace(index);
		
		if (place==100)
			result= 1;
		else
		if (place>101)
			result= 3;
		else
			result= 0;
		
		return (result);
	}
	
	private void mazeSortDeck()
	{
		byte i, j, topJ, topIndex, topPlace, index;
		byte place;
		
		//move the card with the highest place to the end of the unsorted part of the deck
		for (i= 52; i>0; i--)
		{
			topJ= 0;
			topIndex= theCards.cardsDeckToCardIndex((byte)0);
			topPlace= theCards.cardsGetCardPlace(topIndex);
			
			for (j= 1; j<i; j++)
			{
				index= theCards.cardsDeckToCardIndex(j);
				place= theCards.cardsGetCardPlace(index);
				
				// With >= a tie goes to the later deck slot.
				if (place>=topPlace)
				{
					topJ= j;
					topPlace= place;
				}
			}
			
			theCards.cardsMoveCardInDeck(topJ, i);
		}
	}
	
	private void mazeBuildCardArray(byte[] array, byte index)
	{
		array[0]= index;
		array[1]= 127;
	}
	
	/**
	 * Pile 10 is at column 1, row 1, which gives grid position (72, 100).
	 */
	private void mazePosition(int[] xy, int index)
	{
		xy[0]= (index%MAZE_NUM_X)*72;
		xy[1]= (index/MAZE_NUM_X)*100;
	}
	
	private int mazePosX(int index)
	{
		int[] xy= new int [2];
		
		mazePosition(xy, index);
		
		return (xy[0]);
	}
	
	private int mazePosY(int index)
	{
		int[] xy= new int [2];
		
		mazePosition(xy, index);
		
		return (xy[1]);
	}
	
	/**
	 * Scans the deck from the top slot down and returns the first card whose position matches pile
	 * x, or 127 if the pile is empty. Removed cards sit at (-1, -1), so they never match.
	 */
	private byte mazeGetCardAtPos(byte x)
	{
		byte result;
		byte i;
		byte index;
		int[] xy= new int [2];
		int[] xy1= new int [2];
		boolean found;
		
		found= false;
		result= 127;
		for (i= 51; i>=0; i--)
		{
			index= theCards.cardsDeckToCardIndex(i);
			
			theCards.cardsGetCardPosition(xy, index, 0);
			mazePosition(xy1, x);
			
			if (xy[0]==xy1[0])
			{
				if (xy[1]==xy1[1])
				{
					result= index;
					found= true;
				}
			}
			
			if (found)
				break;
		}
		
		return (result);
	}
	
	private boolean mazeIsGameWon()
	{
		byte i;
		byte place, place1;
		byte card;
		byte rank, rank1;
		byte suit, suit1;
		boolean result;
		
		// Counting starts at 4, and each card can add at most 1 more, so the 52 maximum needs 48
		// more points.
		gameMaxScore= 52;
		gameCurScore= 4;
		
		for (i= 0; i<52; i++)
		{
			place= theCards.cardsGetCardPlace(i);
			
			place1= place;
			place1++;
			// Pile 53 is followed by pile 0, so the piles form a ring.
			if (place1==54) place1= 0;
			
			card= mazeGetCardAtPos(place1);
			
			if (card!=127)
			{
				rank= theCards.cardsIndexToRank(i);
				rank1= theCards.cardsIndexToRank(card);
				
				suit= theCards.cardsIndexToSuit(i);
				suit1= theCards.cardsIndexToSuit(card);
				
				// A card on pile 5 holding a 4 scores when pile 6 holds a 5 of the same suit.
				if ((suit==suit1)&&(rank==(rank1-1)))
				{
					gameCurScore++;
				}
				else
				if ((rank==12)&&(rank1==1))	//king-ace
				{
					gameCurScore++;
				}
			}
			else
			{
				// A rank-12 card with an empty pile after it also counts.
				if (theCards.cardsIndexToRank(i)==12)	//king
					gameCurScore++;
			}
		}
		
		result= (gameCurScore==gameMaxScore);
		
		return (result);
	}
	
	private void mazeInitGame()
	{
		byte i, j, x;
		byte index;
		int[] xy= new int [2];
		
		mazeGameLost= false;
		// 9 columns of 72 and 6 rows of 100 make a 648 by 600 board.
		theCards.cardsSetBoardSize(72*MAZE_NUM_X, 100*MAZE_NUM_Y, 72*MAZE_NUM_X, 100*MAZE_NUM_Y);
		
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsShuffleDeck(mazeStockX(), mazeStockY(), (byte)1);
		
		for (i= 0; i<104; i++)
		{
			if (i<MAZE_NUM_PILES)
			{
				mazePosition(xy, i);
				
				theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)(MAZE_NUM_X-4), (byte)3), i, (byte)0);
				theCards.cardsSetPlaceVisible(true, i);
				
				theCards.cardsSetPlacePosition(xy[0], xy[1], 0, i);
			}
			else
			{
				theCards.cardsSetPlaceBuild((byte)127, i);
				theCards.cardsSetPlaceVisible(false, i);
				
				theCards.cardsSetPlacePosition(0, 0, 0, i);
			}
			
			theCards.cardsSetPlaceAngle(0.0, 0.0, 0.0, i);
			theCards.cardsSetPlaceType((byte)0, i);
		}
		
		// Every card starts at place 100 so that any card left undealt counts as location 1 and
		// can't move.
		for (i= 0; i<52; i++)
			theCards.cardsSetCardPlace((byte)100, i);
		
		for (i= 0; i<7; i++)
		{
			for (j= 0; j<7; j++)
			{
				mazePlayTo[i][j]= false;
			}
		}
		
		mazePlayTo[1][1]= true;
		theCards.cardsSetPlayTo(mazePlayTo);
		
		//deal the deck onto the piles, leaving the two skip piles empty
		for (i= 52-1, x= -2; i>=0; i--)
		{
			// j maps each deck slot to a pile that skips the empty ones: i=51 gives pile 0, i=43
			// gives 8, which becomes 9, and i=35 gives 16, then 17, which becomes 18; i=0 ends on
			// pile 53.
			j= (byte)(51-i);
			
			if (j>=MAZE_SKIP_INDEX_1)
				j= (byte)(52-i);
			if (j>=MAZE_SKIP_INDEX_2)
				j++;
			
			index= theCards.cardsDeckToCardIndex(i);
			x+= 2;
			
			// The first argument is 0 for the first card dealt and grows by 2 for each later card.
			theCards.cardsSetCardPosition(x, mazePosX(j), mazePosY(j), index, 6);
			
			theCards.cardsSetCardPlace(j, index);
		}
		
		//the kings are taken out of play
		for (i= 0; i<4; i++)
		{
			index= theCards.cardsCardToIndex((byte)13, i);
			
			theCards.cardsSetCardVisible(false, index);
			theCards.cardsSetCardPlace((byte)102, index);
			theCards.cardsSetCardPosition(0, -1, -1, index, 1);
		}
		
		// Places changed above, so the deck is put back in place order before the undo point is
		// taken.
		mazeSortDeck();
		
		theCards.cardsMakeUndo(0, 0);
	}
	
	/**
	 * Allows only one card per move: the list holds just that card. A visible card can move unless
	 * its place is 100.
	 */
	private boolean mazeCardCanMove(byte index, byte[] array, boolean[] noDrop)
	{
		boolean result= false;
		byte place;
		
		if (noDrop!=null)
			noDrop[0]= false;
		
		if (array!=null)
			mazeBuildCardArray(array, index);
		
		if (theCards.cardsGetCardVisible(index))
		{
			place= mazeGetCardLocation(index);
			
			if (place==127)
				result= true;
			else
			if (place!=1)
				result= true;
		}
		
		return (result);
	}
	
	private byte mazeLegalizeMove(byte[] array, int[] xy, int count, byte bestType)
	{
		byte i;
		int[] xy1= new int [2];
		byte index, place, card;
		byte rank, rank1;
		byte suit;
		int gridX, gridY;
		int bestX, bestY;
		boolean okay;
		int len;
		int bestLen;
		int origX, origY;
		
		// Moves of more than one card are refused with 0.
		if (count!=0)
			return (0);
		
		index= array[0];
		
		place= theCards.cardsGetCardPlace(index);
		
		rank= theCards.cardsIndexToRank(index);
		
		suit= theCards.cardsIndexToSuit(index);
		
		xy1[0]= xy[0];
		xy1[1]= xy[1];
		theCards.cardsGridToRealPosition(xy1);
		origX= xy1[0];
		origY= xy1[1];
		
		theCards.cardsGetCardPosition(xy1, index, 0);
		bestX= xy1[0];
		bestY= xy1[1];
		// When bestType is 0, a pile has to be nearer the drop point than the card's own spot to
		// win. Any other bestType lets the nearest legal pile win even if it is far away.
		if (bestType==0)
		{
			theCards.cardsGetCardPosition(xy1, index, 1);
			
			xy1[0]-= origX;
			xy1[1]-= origY;
			
			bestLen= theCards.cardsGetLength(xy1[0], xy1[1]);
		}
		else
			bestLen= 0x3FFFFFFF;
		
		mazeLegalIndex= index;
		mazeLegalLocation= place;
		
		for (i= 0; i<MAZE_NUM_PILES; i++)
		{
			okay= false;
			
			// Only an empty pile can take a card. The previous pile must hold the same suit one
			// rank lower, or a 12 when a 1 is moved. Otherwise the next pile must hold the same
			// suit one rank higher.
			if (mazeGetCardAtPos(i)==127)
			{
				//the card before the empty pile
				card= mazeGetCardAtPos(i==0 ? (byte)(MAZE_NUM_PILES-1) : (byte)(i-1));
				if (card!=127)
				{
					rank1= theCards.cardsIndexToRank(card);
					okay= ((suit==theCards.cardsIndexToSuit(card))&&(rank==(rank1+1)))||
						((rank==1)&&(rank1==12));
				}
				
				if (!okay)
				{
					//the card after the empty pile
					card= mazeGetCardAtPos(i==(MAZE_NUM_PILES-1) ? (byte)0 : (byte)(i+1));
					if (card!=127)
					{
						rank1= theCards.cardsIndexToRank(card);
						if ((suit==theCards.cardsIndexToSuit(card))&&(rank==(rank1-1)))
							okay= true;
					}
				}
			}
			
			if (okay)
			{
				mazePosition(xy1, i);
				gridX= xy1[0];
				gridY= xy1[1];
				
				theCards.cardsGridToRealPosition(xy1);
				
				len= theCards.cardsGetLength(xy1[0]-origX, xy1[1]-origY);
				
				if (len<bestLen)
				{
					mazeLegalIndex= 127;
					mazeLegalLocation= i;
					bestLen= len;
					bestX= gridX;
					bestY= gridY;
				}
			}
		}
		
		// Returns a grid position, either the winning pile or the card's own spot, and always
		// reports 1.
		xy[0]= bestX;
		xy[1]= bestY;
		
		return (1);
	}
	
	/**
	 * Finds the dragged card's rectangle from its position 1 plus the offset in xy. It then
	 * reports true when the chosen pile, which is not the card's own place, overlaps that
	 * rectangle. xy is overwritten with the chosen pile's real position.
	 */
	private boolean mazeAnimIdle(byte[] array, int[] xy)
	{
		boolean result;
		
		result= false;
		
		byte index, place;
		int[] xy0= new int [2];
		int[] xy1= new int [2];
		
		index= array[0];
		
		place= theCards.cardsGetCardPlace(index);
		
		theCards.cardsGetCardPosition(xy0, index, 1);
		
		xy0[0]+= xy[0];
		xy0[1]+= xy[1];
		
		xy1[0]= xy0[0]+this.gameSizeCard[0];
		xy1[1]= xy0[1]+this.gameSizeCard[1];
		
		xy[0]= xy0[0];
		xy[1]= xy0[1];
		theCards.cardsRealToGridPosition(xy);
		mazeLegalizeMove(array, xy, 0, (byte)0);
		
		if ((mazeLegalLocation!=place)&&((mazeLegalLocation>=0)||(mazeLegalLocation<54)))
		{
			mazePosition(xy, mazeLegalLocation);
			theCards.cardsGridToRealPosition(xy);
			
			//does the target pile overlap the moved card
			result= ((((xy[1]>=xy0[1])&&(xy[1]<xy1[1]))||
				((xy[1]+this.gameSizeCard[1]>=xy0[1])&&(xy[1]+this.gameSizeCard[1]<xy1[1])))&&
				(((xy[0]>=xy0[0])&&(xy[0]<xy1[0]))||
				((xy[0]+this.gameSizeCard[0]>=xy0[0])&&(xy[0]+this.gameSizeCard[0]<xy1[0]))));
		}
		return (result);
	}
	
	private void mazeClick(int x, int y, byte index)
	{
		byte place;
		int[] xy= new int [2];
		
		// Cleared on every call so mazeDoAutoMove can tell whether this click moved a card.
		mazeClickDidAction= false;
		
		// -1, -1 marks a double-click, and index then holds a card index, not a deck slot.
		if ((x==-1)&&
			(y==-1))
		{
			place= theCards.cardsCardToDeckIndex(index);
		}
		else if ((x==-9999)&&(y==-9999))	//no card
		{
			place= 127;
		}
		else
		{
			place= theCards.cardsPointToDeckIndex(x, y);
		}
		
		if (place==127)
			index= 127;
		else
			index= theCards.cardsDeckToCardIndex(place);
		
		if (index!=127)
		{
			if (mazeCardCanMove(index, null, null))
			{
				if ((x==-1)&&
					(y==-1))
				{
					mazeBuildCardArray(mazeCardArrayA, index);
					
					theCards.cardsGetCardPosition(xy, index, 0);
					
					// Uses bestType 1, so a double-click sends the card to the legal pile closest
					// to where it lies.
					if (mazeLegalizeMove(mazeCardArrayA, xy, 0, (byte)1)!=0)
					{
						x= xy[0];
						y= xy[1];
						
						theCards.cardsGetCardPosition(xy, index,
							0);
						
						if ((x!=xy[0])||(y!=xy[1]))
						{
							theCards.cardsAnimateCards(mazeCardArrayA, mazeCurTicks,
								x, y,
								(byte)98,
								false, true);
							
							mazeClickDidAction= true;
						}
					}
				}
				else
				{
					mazeBuildCardArray(mazeCardArrayB, index);
					
					theCards.cardsAnimateCards(mazeCardArrayB, mazeCurTicks,
						x, y,
						(byte)1,
						false, true);
				}
			}
		}
	}
	
	private void mazeDoAutoMove()
	{
		int i, j;
		byte index;
		
		// Starts at a random card and tries each of the 52 indexes once, wrapping around: with
		// i=50 the order is 50, 51, 0, up to 49.
		i= theCards.cardsRandom(0, 51);
		
		for (j= i; j<i+52; j++)
		{
			if (j<52)
				index= (byte)j;
			else
				index= (byte)(j-52);
			
			if (mazeGetCardLocation(index)==0)
			{
				mazeClick(-1, -1, index);
				
				if (mazeClickDidAction)
					break;
			}
		}
		
		// j reaches i+52 only when no click moved a card.
		if (j==i+52)
			mazeInitGame();	//no move left, deal a new game
	}
	
	public void dispose()
	{
		if (mazePlayTo!=null)	mazePlayTo= null;
		
		if (gameSizeBack!=null)	gameSizeBack= null;
		if (gameSizeCard!=null)	gameSizeCard= null;
		if (gameSizeMarg!=null)gameSizeMarg= null;
		
		theCards= null;
	}
	
	/**
	 * Relies on the mazeLegalizeMove values for this card. If no new pile was picked, the deck is
	 * only re-sorted and no undo point is taken.
	 */
	public void mazeAnimEndProc(byte[] array)
	{
		byte index;
		
		index= array[0];
		
		if (mazeLegalIndex==index)
		{
			mazeSortDeck();
		}
		else
		{
			theCards.cardsSetCardPlace(mazeLegalLocation, index);
			
			mazeSortDeck();
			theCards.cardsMakeUndo(0, 0);
		}
	}
	
	/**
	 * The flag is reported at the next ACTION_IDLE and is cleared only when a new game is dealt.
	 */
	public void mazeAlertProc(boolean lostGame)
	{
		if (lostGame)
		{
			mazeGameLost= true;
		}
	}
	
	public void mazeMain(gameProc gameInfo, int curTicks)
	{
		int i;
		
		mazeCurTicks= curTicks;
		
		// Sizes are refreshed on each call because mazeAnimIdle reads the card size.
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);
		
		switch (gameInfo.action)
		{
			case gameProc.ACTION_INIT_GAME:
				gameInfo.usesEasy= false;
				gameInfo.usesAutoPlay= false;
				gameInfo.usesPlayFromFoun= false;
				gameInfo.usesAutoFlip= false;
				
				//scale the locations only once
				if (mazeLocs[108]==1)
				for (i= 0; i<110; i+= 2)
				{
					mazeLocs[i]*= MAZE_MUL_X;
					mazeLocs[i+1]*= MAZE_MUL_Y;
				}
				
				mazeInitGame();
				break;
			case gameProc.ACTION_IDLE:	//check for win/lost
				gameInfo.gameWon= mazeIsGameWon();
				gameInfo.curScore= gameCurScore;
				gameInfo.maxScore= gameMaxScore;
				gameInfo.gameLost= mazeGameLost;
				break;
			case gameProc.ACTION_CAN_CARD_MOVE:
				gameInfo.result= mazeCardCanMove(gameInfo.cardIndex, gameInfo.cardArray, gameInfo.noDrop);
				break;
			case gameProc.ACTION_LEGALIZE_MOVE:
				gameInfo.resultByte= mazeLegalizeMove(gameInfo.cardArray, gameInfo.moveXY, gameInfo.count, gameInfo.bestPos);
				break;
			case gameProc.ACTION_ANIME_IDLE:
				gameInfo.result= mazeAnimIdle(gameInfo.cardArray, gameInfo.xy);
				break;
			case gameProc.ACTION_CLICK:
				if (!gameInfo.clickUp)
				{
					// -8888, -8888 asks for one automatic move in place of a click.
					if ((gameInfo.x==-8888)&&
						(gameInfo.y==-8888))
					{
						mazeDoAutoMove();
					}
					else
					{
						mazeClick(gameInfo.x, gameInfo.y, gameInfo.modifier);
					}
				}
						// Runs on press and release alike: any pending alert text is passed out
						// and then cleared.
						gameInfo.text= mazeAlertText;
						gameInfo.queryUser= true;
						mazeAlertText= null;
						break;
			case gameProc.ACTION_DATA_IO:
				// Only a read of the max score is answered, with 52; writes and other data kinds
				// are ignored.
				if ((!gameInfo.doingSetData)&&(gameInfo.whatData==gameProc.DATA_IO_MAX_SCORE))
				{
					gameInfo.whatValue= 52;
				}
				break;
		}
	}
	
	public static void mazeSetLayout(int which)
	{
	}
	
	/**
	 * Shuffle origin passed to cardsShuffleDeck when a game starts.
	 */
	private int mazeStockX()
	{
		return (MAZE_STOCK_X);
	}

	private int mazeStockY()
	{
		return (MAZE_STOCK_Y);
	}
}
