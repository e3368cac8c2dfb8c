package app.games;
import app.engine.appStrings;
import app.engine.cards;

public class generic {
	private boolean gameAutoFlip;
	private boolean gameAutoPlay;
	private byte gameBase;
	private boolean gameClickedNonStock;
	private boolean gameDealCardToWaste;
	private boolean gameFoundationOnly;
	private byte gameLegalLocationInternal2;
	private boolean gameNeedToAutoMove;
	private int gameNumMovesAdjust;
	private int gameNumRedeals;
	private byte gamePickingRank;
	private boolean gameStockPlayed;
	private gameDef theGame;
	private int gameLayNum;
	private String gameAlertText;
	private byte[] gameCardArray2;
	private boolean gameDoingAutoMove;
	// used to adjust the automoves to past the animation time
	private int gameAutoWaitCount;
	private cards theCards;

	/*
		gameDoAutoMoves
		
		Make moves automatically.
		Return:	true if a card was auto-moved to a foundation
	*/
	private boolean gameDoAutoMoves(int tick) {
		// no auto moves while a rank is being picked
		if(gamePickingRank!=0) {
			return false;
		}
		boolean moved= false;
		int[] pos= new int[2];
		if(gameDealCardToWaste && theGame.stocGen_isStock &&
		theGame.wastGen_isWaste) {
			// The dealt card lands one step past the current top waste card, 30 across or 36 down
			// by buildDir, or on the waste position when the waste is empty.
			byte card= gameGetTopWaste();
			int x= 0;
			int y= 0;
			if(card != 127) {
				theCards.cardsGetCardPosition(pos,card,0);
				x= pos[0];
				y= pos[1];
				if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
					x+= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
					x-= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
					y+= 36;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
					y-= 36;
				}
			} else {
				gameGetWastePos(pos);
				x= pos[0];
				y= pos[1];
			}
			card= gameGetTopStock();
			if(card != 127) {
				theCards.cardsSetCardPlace((byte)101,card);
				theCards.cardsSetCardPosition(0,x,y,card,6);
				moved= true;
			}
		}
		// Cleared on every call, so each request deals at most one card.
		gameDealCardToWaste= false;

		// fill empty tableau piles from the nearest reserve
		if(theGame.tabGen_isTableau &&
				theGame.resGen_isReserve &&
				theGame.resFrom_autoToMTTableau &&
				(theGame.resGen_numPiles>1 || gameGetTopReserve((byte)0)!=127)) {
			for(byte i=0;i<theGame.tabGen_numPiles;i++) {
				byte card= gameGetTopColumn(i);
				if(card != 127) {
					continue;
				}
				
				// find the closest reserve pile
				gameGetColumnPos(i,pos);
				int x= pos[0];
				int y= pos[1];
				// Starts above any real distance so the first reserve always becomes the best.
				// With >= below, ties keep the lower pile index.
				int bestDist= 0x40000000-1;
				byte bestDex= (byte)0;
				for(int j=0;j<theGame.resGen_numPiles;j++) {
					gameGetReservePos((byte)j,pos);
					int dist= (pos[0]>x?pos[0]-x:x-pos[0])+
									  (pos[1]>y?pos[1]-y:y-pos[1]);
					if(dist>=bestDist) {
						continue;
					}
					bestDist=dist;
					bestDex= (byte)j;
				}
				
				// walk past empty reserves
				card= 127;
				for(int j=0;j<theGame.resGen_numPiles && card==127;j++) {
					// Walks backward from the nearest reserve and wraps past zero. With bestDex 1
					// and 3 piles it tries 1, 0, then -1+3 = 2.
					final int index= (bestDex- j)<0?bestDex- j+theGame.resGen_numPiles: bestDex- j;
					card= gameGetTopReserve(
						(byte)(index));
				}
				// No reserve has a card left, so the remaining empty columns cannot be filled
				// either.
				if(card == 127) {
					break;
				}
				// we found something, so go to the empty column
				theCards.cardsSetCardPlace(i,card);
				if(theCards.cardsGetCardFaceDir(card)) {
					theCards.cardsSetCardPosition(0,x,y,card,2);
				} else {
					theCards.cardsSetCardPosition(0,x,y,card,6);
				}
				moved= true;
			}
		}

		if(theGame.genMisc_reserve == 7) {
			byte card= gameGetTopReserve((byte)0);
			if(card != 127 && !theCards.cardsGetCardFaceDir(card)) {
				// The reserve's top card is turned up only when it is the last card there.
				if(gameGetCardBelow(card)==127) {
					theCards.cardsSetCardFaceDir(true,card,
								3);
					moved= true;
				}
			}
		}

		// fill empty tableau piles from the waste or the stock
		if(theGame.stocGen_isStock &&
			theGame.tabGen_isTableau &&
			theGame.stocFrom_tableauAuto &&
			(!theGame.stocFrom_tableauAutoOnce ||
			 !gameStockPlayed)) {
			for(byte i=0;i<theGame.tabGen_numPiles;i++) {
				byte card= gameGetTopColumn(i);
				if(card != 127) {
					continue;
				}
				
				gameGetColumnPos(i,pos);
				int x= pos[0];
				int y= pos[1];
				
				// try |stocFrom_tableauNum| card from each
				// place
				for(byte ico=0;ico<theGame.stocFrom_tableauNum;ico++) {
					// Waste cards are taken before stock cards.
					card=theGame.wastGen_isWaste ? gameGetTopWaste() : 127;
					if(card == 127) {
						// this will also play from the stock
						card= gameGetTopStock();
					}
					if(card == 127) {
						// Pushes both counters to their ends so both loops stop. The i check below
						// then keeps tabGen_piles from being indexed at numPiles.
						ico= theGame.stocFrom_tableauNum;
						i= theGame.tabGen_numPiles;
					} else {
						theCards.cardsSetCardPlace(i,card);
						if(theCards.cardsGetCardFaceDir(card)) {
							theCards.cardsSetCardPosition(0,x,y,card,2);
						} else {
							theCards.cardsSetCardPosition(0,x,y,card,6);
						}
						moved= true;
					}
					if(i<theGame.tabGen_numPiles) {
						if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 8) {
							x+= 30;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 4) {
							x-= 30;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 2) {
							y+= 36;
						} else if(theGame.tabGen_piles[i].lays[gameLayNum].
							buildDir == 1) {
							y-= 36;
						}
					}
				}
			}
		}
		
		// fill empty reserve piles from the waste or the stock
		if(theGame.stocGen_isStock &&
			theGame.resGen_isReserve &&
			theGame.stocFrom_reserveAuto) {
				for(byte i=0;i<theGame.resGen_numPiles;i++) {
					byte card= gameGetTopReserve(i);
					if(card != 127) {
						continue;
					}
					
					gameGetReservePos(i,pos);
					int x= pos[0];
					int y= pos[1];
					
					// try |stocFrom_reserveNum| card from each
					// place
					for(byte ico=0;ico<theGame.stocFrom_reserveNum;ico++) {
						card=theGame.wastGen_isWaste ? gameGetTopWaste() : 127;
						if(card == 127) {
							// this will also play from the stock
							card= gameGetTopStock();
						}
						if(card == 127) {
							// Same early exit as for the tableau. The i check below guards
							// resGen_piles.
							ico= theGame.stocFrom_reserveNum;
							i= theGame.resGen_numPiles;
						} else {
							// Reserve piles are placed as i+80.
							theCards.cardsSetCardPlace(
								(byte)(i+80),card);
							if(theCards.cardsGetCardFaceDir(card)) {
								theCards.cardsSetCardPosition(0,x,y,card,2);
							} else {
								theCards.cardsSetCardPosition(0,x,y,card,6);
							}
							moved= true;
						}
						if(i<theGame.resGen_numPiles) {
							if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 8) {
								x+= 30;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 4) {
								x-= 30;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 2) {
								y+= 36;
							} else if(theGame.resGen_piles[i].lays[gameLayNum].
								buildDir == 1) {
								y-= 36;
							}
						}
					}
				}
		}

		// if there are no more waste cards, then move some
		if(theGame.stocGen_isStock &&
				theGame.wastGen_isWaste &&
				theGame.stocFrom_wasteAuto &&
				gameGetTopWaste()==127) {
			gameGetWastePos(pos);
			int x= pos[0];
			int y= pos[1];
			for(byte i=0;i<theGame.stocFrom_wasteNum;i++) {
				byte card= gameGetTopStock();
				if(card != 127) {
					theCards.cardsSetCardPlace((byte)101,card);
					if(theCards.cardsGetCardFaceDir(card)) {
						theCards.cardsSetCardPosition(0,x,y,card,2);
					} else {
						theCards.cardsSetCardPosition(0,x,y,card,6);
					}
					moved= true;
				} else {
					i= theGame.stocFrom_wasteNum;
				}
				if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
					x+= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
					x-= 30;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
					y+= 36;
				} else if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
					y-= 36;
				}
			}
		}
		
		// turn up the top stock cards
		if(theGame.stocGen_isStock &&
				theGame.stocFrom_stockAuto) {
			byte card= gameGetTopStock();
			if(card != 127 && !theCards.cardsGetCardFaceDir(card)) {
				// Turns up to stocFrom_stockNum cards from the top downward and stops early at the
				// bottom of the stock.
				for(byte i=0;i<theGame.stocFrom_stockNum;i++) {
					if(card != 127) {
						theCards.cardsSetCardFaceDir(true,card,
									3);
					} else {
						i= theGame.stocFrom_stockNum;
					}
					card= gameGetCardBelow(card);
				}
				moved= true;
			}
		}
		
		// turn up the top card of each tableau pile
		if(gameAutoFlip &&
			theGame.tabGen_isTableau) for(int ic=0;ic<theGame.tabGen_numPiles;ic++) {
				byte card= gameGetTopColumn((byte)ic);
				if(card!=127 && !theCards.cardsGetCardFaceDir(card)) {
					theCards.cardsSetCardFaceDir(true,card,
								3);
					moved= true;
				}
		}
		
		// no automoves to the foundations in these cases
		if(!gameAutoPlay ||
			 theGame.founTo_fullSequence ||
			 gameBase==127 ||
			 ((theGame.genMisc_tableau==2) && gameGetTopWaste()!=127)) {
			// Cards moved above still need sorting, spacing and an undo step even though no
			// foundation move follows.
			if(moved) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			return false;
		}
		
		if(theCards.cardsIsCardAnimating((byte)127)) {
			// Too soon after the last auto move, so pending moves are committed and a later pass
			// is requested through gameNeedToAutoMove.
			if(tick<gameAutoWaitCount) {
				if(moved) {
					gameSortDeck();
					gameAdjustSpacing();
					gameMakeUndo(true);
				}
				// set a variable that at the end, the auto-move will happen
				gameNeedToAutoMove= true;
				return false;
			}
		}
		// While cards animate, the next foundation auto move waits 15 ticks after this one.
		gameAutoWaitCount= tick+15;
		
		byte[] maxP= new byte[4];
		gameCardArray2[1]= 127;
		int i=0;
		int endR= theGame.resGen_numPiles;
		int endC= endR+theGame.tabGen_numPiles;
		int endB= endC;
		if(theGame.founFrom_canPlayFromBase) {
			endB+= theGame.founGen_numBasePiles;
		}
		int endKI= endB;
		if(theGame.founFrom_canPlayFromABase) {
			endKI+= theGame.founGen_numABasePiles;
		}
		int endW= endKI;
		if(theGame.wastGen_isWaste) {
			endW++;
		}
		
		boolean foreRes= theGame.resFrom_anyCard;
		
		// with any-card reserves the tableau piles are searched first
		if(foreRes) {
			// Puts the tableau piles ahead of the reserves. With 2 reserves and 4 piles, i 0-3
			// reads columns and i 4-5 reads reserves, where normally i 0-1 reads reserves and i
			// 2-5 reads columns.
			endR= endC;
			endC= theGame.tabGen_numPiles;
		}
		
		byte bestCard= 127;
		int bestSeq= 0;
		int bestX= 0;
		int bestY= 0;
		byte bestI= (byte)0;
		for(;i<endW;i++) {
			byte card;
			if(i<endR && !foreRes) {
				card=gameGetTopReserve((byte)i);
			} else if(i<endC && foreRes) {
				card= gameGetTopColumn((byte)i);
			} else if(i<endC && !foreRes) {
				card= gameGetTopColumn((byte)(i-endR));
			} else if(i<endR && foreRes) {
				card= gameGetTopReserve((byte)(i-endC));
			} else if(theGame.founFrom_canPlayFromBase && i<endB) {
				card=gameGetTopAce((byte)(i-endC));
			} else if(theGame.founFrom_canPlayFromABase && i<endKI) {
				card=gameGetTopKing((byte)(i-endB));
			} else {
				card=gameGetTopWaste();
			}
			// A tableau candidate is already held once the reserves and columns are scanned, so
			// the rest of the search is skipped and that card is moved.
			if(i>=endC && bestCard!=127) {
				moved= true;
				i= endW;
			}
			
			// begin checking for moves from cards
			for(;!moved && card!=127 && theCards.cardsGetCardFaceDir(card);) {
				// ask for a foundation move for this card
				gameCardArray2[0]= card;
				theCards.cardsGetCardPosition(pos,card,0);
				int origX= pos[0];
				int origY= pos[1];
				// only look at the foundations
				gameFoundationOnly= true;
				gameLegalizeMoveInternal2(gameCardArray2,pos,0,(byte)1);
				int computerX= pos[0];
				int computerY= pos[1];
				gameFoundationOnly= false;
				// An unchanged position means no foundation accepts this card.
				if(computerX!=origX ||
					computerY!=origY) {
					// limit by the highest auto play rank of the suit
					gameGetMaxAutoplay(maxP);
					byte rank= theCards.cardsIndexToRank(card);
					byte suit= theCards.cardsIndexToSuit(card);
					// The card's adjusted rank may not exceed the autoplay limit for its suit,
					// using suit%4 to index the 4 entries.
					boolean canGo= gameAdjustRank(rank,gameBase) <= maxP[(byte)(suit%4)];
					// A card still animating is left for a later pass instead of being moved
					// mid-animation.
					if(canGo && theCards.cardsIsCardAnimating(card)) {
						gameNeedToAutoMove= true;
						canGo= false;
					}
					
					if(canGo) {
						byte loc= gameGetCardLocation(card);
						// Tableau cards are compared by the length of their sequence, and strict >
						// keeps the first one found on ties. Any other source is moved at once.
						if(loc<60 && !theGame.tabFrom_anyCard) {
							final int computerSize=gameSequenceSize(loc,(byte)127);
							if(computerSize>bestSeq) {
								bestCard= card;
								bestSeq= computerSize;
								bestX= computerX;
								bestY= computerY;
								bestI= gameLegalLocationInternal2;
							}
						} else {
							i= endW;
							bestCard= card;
							bestX= computerX;
							bestY= computerY;
							bestI= gameLegalLocationInternal2;
							// move this end card
							moved= true;
						}
					}
				}
				// With any-card tableau or reserve rules, the card beneath is tried next, walking
				// down the pile until a card is found face down or no card remains.
				if(!moved) {
					if(theGame.tabFrom_anyCard && !theGame.tabFrom_anyCardOnce
								&& gameGetCardLocation(card)<=59) {
						card= gameGetCardBelow(card);
					} else if(theGame.resFrom_anyCard && gameGetCardLocation(card)>=80
								&& gameGetCardLocation(card)<=99) {
						card= gameGetCardBelow(card);
					} else {
						card= 127;
					}
				}
			}
		}
	
		boolean autoMoved= false;
		if(bestCard!=127) {
			theCards.cardsSetCardPlace(bestI,bestCard);
			theCards.cardsSetCardPosition(0,bestX,bestY,bestCard,2);
			// Placements into 60-79 also count in gameNumMovesAdjust.
			if(bestI>=60 && bestI<=79) {
				gameNumMovesAdjust++;
			}
			if(theGame.genMisc_waste==2 && i==endKI) {
				// take a card from the stock
				gameDealCardToWaste= true;
			}
			gameClickedNonStock= true;
			autoMoved= true;
			moved= true;
		}
	
		// Sort, then spacing, then undo, so the undo step records the final layout.
		if(moved) {
			gameSortDeck();
			gameAdjustSpacing();
			gameMakeUndo(true);
		}
	
		// Asks for another pass, so foundation moves chain one per call.
		if(autoMoved) {
			gameNeedToAutoMove= true;
		}
		return autoMoved;
	}

	/*
		gameCanPlayFromStock
		
		Checks whether the stock may be played now.
		When it may not, the reason is put in |gameAlertText| unless an
		auto move is being made.
	*/
	private boolean gameCanPlayFromStock() {
		if(gamePickingRank!=0) {
			return false;
		}

		// no tableau pile may be empty
		if(theGame.tabGen_isTableau &&
				theGame.stocFrom_tableau &&
				theGame.stocFrom_tableauNotMT) {
			for(int j=0;j<theGame.tabGen_numPiles;j++) {
				if(gameGetTopColumn((byte)j) == 127) {
					// During auto moves the check fails silently, and gameAlertText is left
					// unchanged.
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_1);
					}
					return false;
				}
			}
		}
		
		// all tableau piles must be empty
		if(theGame.tabGen_isTableau &&
				theGame.stocFrom_tableau &&
				theGame.stocFrom_tableauMT) {
			for(int j=0;j<theGame.tabGen_numPiles;j++) {
				if(gameGetTopColumn((byte)j) != 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_2);
					}
					return false;
				}
			}
		}

		// no reserve pile may be empty
		if(theGame.resGen_isReserve &&
				theGame.stocFrom_reserve &&
				theGame.stocFrom_reserveNotMT) {
			for(int j=0;j<theGame.resGen_numPiles;j++) {
				if(gameGetTopReserve((byte)j) == 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_3);
					}
					return false;
				}
			}
		}
		// all reserve piles must be empty
		if(theGame.resGen_isReserve && 
				theGame.stocFrom_reserve &&
				theGame.stocFrom_reserveMT) {
			for(int j=0;j<theGame.resGen_numPiles;j++) {
				if(gameGetTopReserve((byte)j) != 127) {
					if(!gameDoingAutoMove) {
						gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_4);
					}
					return false;
				}
			}
		}

		// then, |genMisc_reserve|
		if(theGame.resGen_isReserve &&
				theGame.genMisc_reserve == 3) {
			if(gameGetTopWaste()!=127) {
				for(int j=0;j<theGame.resGen_numPiles;j++) {
					if(gameGetTopReserve((byte)j) == 127) {
						if(!gameDoingAutoMove) {
							gameAlertText= appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_5);
						}
						return false;
					}
				}
			}
		}
		
		// the waste may not be empty
		if(theGame.wastGen_isWaste &&
				theGame.stocFrom_waste &&
				theGame.stocFrom_wasteNotMT) {
			if(gameGetTopWaste() == 127) {
				if(!gameDoingAutoMove) {
					gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_6);
				}
				return false;
			}
		}
		
		// the waste must be empty
		if(theGame.wastGen_isWaste &&
				theGame.stocFrom_waste &&
				theGame.stocFrom_wasteMT) {
			if(gameGetTopWaste() != 127) {
				if(!gameDoingAutoMove) {
					gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
				}
				return false;
			}
		}
		
		// no redeals left and the waste is not empty
		if(theGame.genMisc_waste==3 && theGame.genRed_isNumDeals &&
			 gameNumRedeals==0 && gameGetTopWaste()!=127) {
			if(! gameDoingAutoMove) {gameAlertText=appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);}
			return false;
		}
		
		// with foundation rule 3 the stock needs a base rank first
		if(theGame.genMisc_foundation==3 && gameBase==127) {
			return false;
		}
		return true;
	}
}
