package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

public class cards
{
	private int cardsButtonX;
	private int cardsButtonY;
	private polyDef cardsPoly = new polyDef();
	private rectDef cardsRect = new rectDef();

	private class cardsPlaceDef
	{
		public int placePosX;
		public int placePosY;
		public int placePosZ;
		public double placeAngleX;
		public double placeAngleY;
		public double placeAngleZ;
		public byte buildInfo;
		public byte buildType;
		public byte type;
		public boolean visible;
	}

	private gameEngine.gameCBs cardsProcs;
	private vector cardsVector;
	private gameEngine cardsParent;

	private int cardsCardX;
	private int cardsCardY;
	private int cardsMarginX;
	private int cardsMarginY;
	private int cardsCardMargX;
	private int cardsCardMargY;
	private int cardsCardMargHalfX;
	private int cardsCardMargHalfY;
	private int cardsGridCardHalfX;
	private int cardsGridCardHalfY;
	private int cardsBackgroundMinX;
	private int cardsBackgroundMinY;
	private int cardsBackgroundX;
	private int cardsBackgroundY;

	private cardsUndoDef cardsUndoCur;
	private byte cardsNumCards;
	private cardsCardDef[] cardsCards = new cardsCardDef[104];
	private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
	private byte[] cardsCardOrder = new byte[104];
	private byte[] cardsHiliteRank = new byte[14];
	private boolean[] cardsCardNeedsRefresh = new boolean[104];
	private boolean cardsAnimToFront;
	private boolean cardsAnimWithStyle;
	private byte[] cardsFanIndexes = new byte[104];
	private int[] cardsFanCardX = new int[104];
	private int[] cardsFanCardY = new int[104];
	private rectDef cardsFanBounds = new rectDef();
	private int cardsVictoryTick = 0; // ending animation
	private int cardsVictoryCard = 127;
	private boolean cardsIsButton = false;
	private int cardsAnimDelayTime=0;
	private int cardsDoingDeal = 0;
	private boolean cardsRefreshNeeded = true;


	private class cardsUndoDef
	{
		public int userData1;
		public int userData2;
		public cardsUndoDef prev = null;
		public cardsUndoDef next = null;
		public cardsCardDef[] theCards = new cardsCardDef[104];
		public byte[] cardOrder = new byte[104];

		public cardsUndoDef()
		{
			int index;

			prev = null;
			next = null;
			for(index=0;index<104;++index)
			{
				theCards[index]=null;
			}
		}

		public void dispose()
		{
			int index;

			if(theCards!=null)
			{
				for(index=0;index<104;++index)
				{
					if(theCards[index]!=null)
					{
						theCards[index]=null;
					}
				}
				theCards=null;
			}
			if(cardOrder!=null)
			{
				cardOrder=null;
			}
		}

	}

	public int cardsRandom(int lo,int hi)
	{
		return cardsProcs.procRandom(lo,hi);
	}

	public int cardsGetLength(int width, int height)
	{
		return vector.utilGetLength(width,height);
	}

	public void dispose()
	{
		int index;

		if(cardsUndoCur!=null)
		{
			// Go to the newest undo node first, then free backwards along prev, so every node is
			// unlinked.
			while(cardsUndoCur.next!=null)
			{
				cardsUndoCur=cardsUndoCur.next;
			}

			while(cardsUndoCur!=null)
			{
				cardsUndoDef prev = cardsUndoCur.prev;

				cardsUndoCur.prev=null;
				cardsUndoCur.next=null;
				cardsUndoCur.dispose();
				cardsUndoCur = prev;
			}
		}

		if(cardsCards!=null)
		{
			for(index=0;index<104;++index)
			{
				if(cardsCards[index]!=null)
				{
					cardsCards[index]=null;
				}
			}
			cardsCards=null;
		}
		if(cardsPlaces!=null)
		{
			for(index=0;index<104;++index)
			{
				if(cardsPlaces[index]!=null)
				{
					cardsPlaces[index]=null;
				}
			}
			cardsPlaces=null;
		}

		if(cardsPoly!=null)
		{
			cardsPoly.dispose();
			cardsPoly=null;
		}

		if(cardsRect!=null)
		{
			cardsRect=null;
		}

		if(cardsFanBounds!=null)
		{
			cardsFanBounds=null;
		}

		if(cardsCardOrder!=null)
		{
			cardsCardOrder=null;
		}

		if(cardsHiliteRank!=null)
		{
			cardsHiliteRank=null;
		}

		if(cardsCardNeedsRefresh!=null)
		{
			cardsCardNeedsRefresh=null;
		}

		if(cardsFanIndexes!=null)
		{
			cardsFanIndexes=null;
		}

		if(cardsFanCardX!=null)
		{
			cardsFanCardX=null;
		}

		if(cardsFanCardY!=null)
		{
			cardsFanCardY=null;
		}

	}

	/**
	 * Index 127 means no card and counts as index 0. Indexes past the deck clamp to the last card.
	 * Index 27 gives rank 2, suit 2.
	 */
	public byte cardsIndexToRank(byte index)
	{
		if(index==127)
		{
			index=0;
		}
		else if(index>=cardsNumCards)
		{
			index=(byte)(cardsNumCards-1);
		}

		return (byte)(1+(index-((byte)(index/13)*13)));
	}

	public byte cardsIndexToSuit(byte index)
	{
		if(index==127)
		{
			index=0;
		}
		else if(index>=cardsNumCards)
		{
			index=(byte)(cardsNumCards-1);
		}

		return (byte)(index/13);
	}

	public void cards3DPointTo2D(double[] point)
	{
		cardsVector.convertWorld3DToScreen2D(point);
	}

	private void cardsRenderButton(double[] worldPoint, int[] screenPoint)
	{
		byte saveState=(byte)100;

		if(cardsIsButton==false)
		{
			return;
		}

		{
			int savePosX=cardsPlaces[saveState].placePosX;
			int savePosY=cardsPlaces[saveState].placePosY;
			int savePosZ=cardsPlaces[saveState].placePosZ;
			double saveAngleX=cardsPlaces[saveState].placeAngleX;
			double saveAngleY=cardsPlaces[saveState].placeAngleY;
			double saveAngleZ=cardsPlaces[saveState].placeAngleZ;
			boolean saveIsVisible=cardsPlaces[saveState].visible;
			cardsPlaces[saveState].placePosX=cardsButtonX;
			cardsPlaces[saveState].placePosY=cardsButtonY;
			cardsPlaces[saveState].placePosZ=0;
			cardsPlaces[saveState].placeAngleX=0;
			cardsPlaces[saveState].placeAngleY=0;
			cardsPlaces[saveState].placeAngleZ=0;
			cardsPlaces[saveState].visible=true;
			// Place 100 is borrowed to draw the button through cardsRenderCard at the button
			// position. Every field overwritten above must be restored here, or that place keeps
			// the button's position, angles and visibility.
			cardsRenderCard(worldPoint,screenPoint,0,(byte)saveState,true);
			cardsPlaces[saveState].placePosX=savePosX;
			cardsPlaces[saveState].placePosY=savePosY;
			cardsPlaces[saveState].placePosZ=savePosZ;
			cardsPlaces[saveState].placeAngleX=saveAngleX;
			cardsPlaces[saveState].placeAngleY=saveAngleY;
			cardsPlaces[saveState].placeAngleZ=saveAngleZ;
			cardsPlaces[saveState].visible=saveIsVisible;
		}
	}

	// Victory animation: every 8 ticks another card is thrown to a random board
	// position; cards that have finished moving are hidden.
	private void cardsVictoryDanceProcess(int curTick)
	{
		int elapsed;
		int lastCard;
		int firstCard;
		int index;
		int maxX;
		int maxY;

		if(cardsVictoryTick==0)
		{
			return;
		}
		elapsed=curTick-cardsVictoryTick;
		// The dance ends after 8 ticks per card plus 200. For 52 cards that is 616 ticks.
		if(elapsed>=(cardsNumCards*8)+200)
		{
			cardsVictoryTick=0;
			return;
		}
		lastCard=cardsNumCards;
		if((elapsed/8)<=lastCard)
		{
			lastCard=elapsed/8;
		}
		firstCard=cardsVictoryCard;
		if(firstCard==127)
		{
			firstCard=0;
		}
		// Cards are thrown from the top of the deck down. Thrown cards that have stopped moving
		// are hidden.
		for(index=0;index<firstCard;++index)
		{
			byte card=cardsDeckToCardIndex((byte)(cardsNumCards-index-1));

			if((cardsCards[card].visible)&&(!cardsIsCardAnimating(card)))
			{
				cardsCards[card].visible=false;
			}
		}
		if((cardsVictoryCard!=127)&&(cardsVictoryCard>=cardsNumCards))
		{
			return;
		}
		maxX=((cardsBackgroundX-cardsMarginX)*72+cardsCardMargHalfX)/cardsCardMargX;
		maxY=((cardsBackgroundY-cardsMarginX)*100+cardsCardMargHalfY)/cardsCardMargY;
		// Only cards not thrown on earlier ticks are thrown here. cardsVictoryCard records how far
		// it got, and 127 means none yet.
		for(;firstCard<lastCard;++firstCard)
		{
			byte card=cardsDeckToCardIndex((byte)(cardsNumCards-firstCard-1));

			cardsSetCardPosition(0,cardsProcs.procRandom(0,maxX),cardsProcs.procRandom(0,maxY),card,2);
		}
		cardsVictoryCard=lastCard;
	}

	public void cardsGridToRealPosition(int[] pos)
	{
		// The grid uses 72 units per card step horizontally and 100 vertically. With
		// cardsCardMargX at 80, a grid x of 144 lands about 160 pixels past the margin.
		pos[0]=((pos[0]*cardsCardMargX)+cardsGridCardHalfX)/72+cardsMarginX;
		pos[1]=((pos[1]*cardsCardMargY)+cardsGridCardHalfY)/100+cardsMarginY;
	}
	public void cardsRealToGridPosition(int[] pos)
	{
		pos[0]=((pos[0]-cardsMarginX)*72+cardsCardMargHalfX)/cardsCardMargX;
		pos[1]=((pos[1]-cardsMarginX)*100+cardsCardMargHalfY)/cardsCardMargY;
	}

	public void cardsSetBackgroundSize(int width, int height)
	{
		// A size of -99 by -99 makes the current size the new minimum.
		if((width==-99)&&(height==-99))
		{
			cardsBackgroundMinX=cardsBackgroundX;
			cardsBackgroundMinY=cardsBackgroundY;
			return;
		}
		if(width>1)
		{
			cardsBackgroundX=width;
		}
		else
		{
			// A width of 1 grows the board by 6 grid units (one twelfth of a card step) and a
			// negative width shrinks it. A width of 0 only snaps it to the grid.
			int deltaGrid=cardsScale(cardsBackgroundX-cardsMarginX,72,cardsCardMargX);

			if(width>0)
			{
				deltaGrid+=6;
			}
			else if(width<0)
			{
				deltaGrid-=6;
			}

			cardsBackgroundX=cardsMarginX+cardsScale(cardsCardMargX,deltaGrid,72);
		}

		if(height>1)
		{
			cardsBackgroundY=height;
		}
		else
		{
			int deltaGrid=cardsScale(cardsBackgroundY-cardsMarginY,100,cardsCardMargY);

			if(height>0)
			{
				deltaGrid+=5;
			}
			else if(height<0)
			{
				deltaGrid-=5;
			}

			cardsBackgroundY=cardsMarginY+cardsScale(cardsCardMargY,deltaGrid,100);
		}

		// The clamps are checked in order: the minimum first, then a floor of 100, then three
		// times the minimum.
		if(cardsBackgroundX<cardsBackgroundMinX)
		{
			cardsBackgroundX=cardsBackgroundMinX;
		}
		else if(cardsBackgroundX<100)
		{
			cardsBackgroundX=100;
		}
		else if(cardsBackgroundX>cardsBackgroundMinX*3)
		{
			cardsBackgroundX=cardsBackgroundMinX*3;
		}
		if(cardsBackgroundY<cardsBackgroundMinY)
		{
			cardsBackgroundY=cardsBackgroundMinY;
		}
		else if(cardsBackgroundY<100)
		{
			cardsBackgroundY=100;
		}
		else if(cardsBackgroundY>cardsBackgroundMinY*3)
		{
			cardsBackgroundY=cardsBackgroundMinY*3;
		}
	}

	public void cardsGetBackgroundSize(int[] size)
	{
		size[0]=cardsBackgroundX;
		size[1]=cardsBackgroundY;
	}

	public void cardsGetMinBackgroundSize(int[] size)
	{
		size[0]=cardsBackgroundMinX;
		size[1]=cardsBackgroundMinY;
	}

	public void cardsGetCardSize(int[] size)
	{
		size[0]=cardsCardX;
		size[1]=cardsCardY;
	}

	public void cardsGetMarginSize(int[] size)
	{
		size[0]=cardsMarginX;
		size[1]=cardsMarginY;
	}

	/**
	 * Sizes are given in grid units and stored in pixels, margin included. A nonzero
	 * cardsDoingDeal silences the flip sound in cardsSetCardFaceDir.
	 */
	public void cardsSetBoardSize(int minHorizontal, int minVertical, int horizontal, int vertical)
	{
		cardsIsButton=false;
		cardsDoingDeal=4;
		cardsBackgroundMinX=(cardsScale(cardsCardMargX,minHorizontal,72)+cardsMarginX);
		cardsBackgroundMinY=(cardsScale(cardsCardMargY,minVertical,100)+cardsMarginY);
		cardsBackgroundX=(cardsScale(cardsCardMargX,horizontal,72)+cardsMarginX);
		cardsBackgroundY=(cardsScale(cardsCardMargY,vertical,100)+cardsMarginY);
	}



	public void cardsSetCardPosition(int animDelay, int belowCard, int dependantCard, byte rank, int state)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			boolean needsToFlip;

			if((state&0x06)!=0)
			{
				cardsFanOutCards((byte)127,false);
			}
			// A card already moving with animStyle keeps that style, so the 0x10 request is
			// dropped for it.
			if(((state&0x10)!=0)&&(cardsCards[rank].animDistance!=0)&&(cardsCards[rank].animStyle))
			{
				state&=~0x10;
			}
			needsToFlip=((state&0x04)!=0);
			// Bits 0x02, 0x08 and 0x10 take the animated path. 0x10 turns the style off and 0x08
			// or 0x10 keeps the card from coming to the front. These fields are read during
			// cardsAnimateCards and are reset right after it, so they must not be set anywhere
			// else.
			if((state&0x1a)!=0)
			{
				byte indexList[]={(byte)rank,(byte)127};

				if((state&0x10)!=0)
				{
					cardsAnimWithStyle=false;
				}
				if((state&0x18)!=0)
				{
					cardsAnimToFront=false;
				}
				if(animDelay!=0)
				{
					cardsAnimDelayTime=animDelay;
				}
				cardsAnimateCards(indexList,cardsProcs.procGetValue(0),belowCard,dependantCard,(byte)0,needsToFlip,false);
				cardsAnimDelayTime=0;
				cardsAnimToFront=true;
				cardsAnimWithStyle=true;
			}
			else
			{
				// On the direct path belowCard and dependantCard are stored as the card's grid x
				// and y, with z fixed at 70.
				cardsCards[rank].cardPosX=belowCard;
				cardsCards[rank].cardPosY=dependantCard;
				cardsCards[rank].cardPosZ=70;
				if(needsToFlip!=false)
				{
					cardsCards[rank].faceUp^=true;
				}
				cardsRefreshNeeded = true;
				cardsCardCalcRotation(rank);
				if((state&0x20)!=0)
				{
					cardsCardAnimPrep2(rank,cardsCards[rank].animFlipping);
				}
			}
		}

		return;
	}

	public void cardsGetCardPosition(int[] pos, byte rank, int state)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			// State 2 returns the in-flight position while the card moves. State 0 returns raw
			// grid values, and any other state converts them to real positions.
			if((state==2)&&(cardsCards[rank].animDistance!=0))
			{
				pos[0]=cardsCards[rank].animCurPosX;
				pos[1]=cardsCards[rank].animCurPosY;
			}
			else
			{
				pos[0]=cardsCards[rank].cardPosX;
				pos[1]=cardsCards[rank].cardPosY;
				if(state!=0)
				{
					cardsGridToRealPosition(pos);
				}
			}
		}
	}

	public void cardsSetCardPlace(byte cardPlace, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			boolean wasInverted=cardsParent.gameGetBuildDirInverted(rank);

			cardsCards[rank].cardPlace = cardPlace;

			{
				boolean nowInverted=cardsParent.gameGetBuildDirInverted(rank);
				double animAngle=cardsCards[rank].animCurAngleZ;

				// A change in build direction turns the card by 180 degrees before it is wrapped.
				if(nowInverted!=wasInverted)
				{
					if((animAngle>=0.0)&&(animAngle<=180.0))
					{
						animAngle-=180.0;
					}
					else if((animAngle<=0.0)&&(animAngle>=-180.0))
					{
						animAngle+=180.0;
					}
				}

				{
					// The angle is wrapped by 360 to within 180 of the place angle, so the card
					// turns the short way. With a place angle of 170 and a card angle of -170 the
					// delta is -340, and the angle becomes 190, only 20 away.
					double deltaAngle=animAngle-cardsPlaces[cardPlace].placeAngleZ;

					if(deltaAngle>180.0)
					{
						animAngle-=360.0;
					}
					else if(deltaAngle<-180.0)
					{
						animAngle+=360.0;
					}
				}

				if(animAngle!=cardsCards[rank].animCurAngleZ)
				{
					cardsCards[rank].animAngleZ=animAngle;
					cardsCards[rank].animCurAngleZ=animAngle;
				}
			}
		}
	}

	public byte cardsGetCardPlace(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].cardPlace;
		}
		else
		{
			// Getters return fixed defaults for 127 or out-of-range cards: place 0, face up,
			// visible, not hilited.
			return 0;
		}
	}

	public void cardsSetCardFaceDir(boolean faceUp, byte rank, int state)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			// State 3 does not use faceUp. It flips the card through an animated move to its own
			// position, with bits 0x02 and 0x04.
			if(state==3)
			{
				{
					int[] pos=new int[3];

					cardsGetCardPosition(pos,rank,0);
					cardsSetCardPosition(0,pos[0],pos[1],rank,6);
				}
			}
			else
			{
				// The sound plays even when the card already faces that way.
				if((state!=2)&&(cardsDoingDeal==0))
				{
					cardsProcs.procPlaySound(cardsParent,1);
				}
				if(cardsCards[rank].faceUp != faceUp)
				{
					cardsCards[rank].faceUp = faceUp;
					cardsRefreshNeeded=true;
				}
			}
		}
	}

	public boolean cardsGetCardFaceDir(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].faceUp;
		}
		else
		{
			return true;
		}
	}

	public void cardsSetCardHilite(boolean show, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			if(cardsCards[rank].hilited != show)
			{
				cardsCards[rank].hilited = show;
				cardsRefreshNeeded=true;
			}
		}
	}

	public boolean cardsGetCardHilite(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].hilited;
		}
		else
		{
			return false;
		}
	}

	public void cardsSetCardVisible(boolean visible, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			if(cardsCards[rank].visible != visible)
			{
				cardsCards[rank].visible = visible;
				cardsRefreshNeeded=true;
			}
		}
	}

	public boolean cardsGetCardVisible(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].visible;
		}
		else
		{
			return true;
		}
	}



	/**
	 * rank is not range checked here. Every card in this place gets its rotation recomputed.
	 */
	public void cardsSetPlacePosition(int posX, int posY, int posZ, byte rank)
	{
		byte index;

		cardsPlaces[rank].placePosX = posX;
		cardsPlaces[rank].placePosY = posY;
		cardsPlaces[rank].placePosZ = posZ;

		for(index=0;index<cardsNumCards;++index)
		{
			if(cardsCards[index].cardPlace == rank)
			{
				cardsCardCalcRotation(index);
			}
		}
	}

	public void cardsGetPlacePosition(int[] pos, byte rank, boolean toGrid)
	{
		pos[0]=cardsPlaces[rank].placePosX;
		pos[1]=cardsPlaces[rank].placePosY;
		pos[2]=cardsPlaces[rank].placePosZ;
		if(toGrid!=false)
		{
			cardsGridToRealPosition(pos);
		}
	}

	public void cardsSetPlaceAngle(double angleX, double angleY, double angleZ, byte rank)
	{
		byte index;

		cardsPlaces[rank].placeAngleX = angleX;
		cardsPlaces[rank].placeAngleY = angleY;
		cardsPlaces[rank].placeAngleZ = angleZ;

		for(index=0;index<cardsNumCards;++index)
		{
			if(cardsCards[index].cardPlace == rank)
			{
				cardsCardCalcRotation(index);
			}
		}
	}

}
