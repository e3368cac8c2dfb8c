package app.games;
import app.engine.cards;

public class generic
{
private gameDef    theGame;
private cards	   theCards;

//Needed by game processing
private boolean     gameNeedsDiscard;
private byte[]	    gameDiscardArray;
private int         gameLayNum;
private byte        gameNumCards;
private byte        gameBase;
private byte        gameAntiBase;
private byte        gamePickingRank;
//Misc needed info
private boolean     gameFoundationOnly;
private boolean     gameCanPlayFromFoun;
private boolean     gameAnyMove;
private boolean     gameCantDrop;
private boolean     gameNotToEmptyTableau;
private boolean     gameCantDropExternal;
private boolean     gameNotToEmptyExternal;
private boolean     gameEasy;
private byte        gameLegalLocation;
private int         gameLegalIndex;


/**
 * Finds where the card group in Cards should go and records it in gameLegalLocation and
 * gameLegalIndex. Cards lists card indexes ended by 127, with at most 104 counted. pos comes in as
 * the grid point of the pointer and goes out as the grid point of the chosen spot, or of the card
 * itself when nothing wins. act 0 picks the legal target nearest the pointer; any other act is an
 * automatic move ranked by distance tiers. Returns 0 when offs is nonzero or a foundation-only
 * game finds nothing, 2 when dropping is barred, 9 while a rank is being picked, else 1.
 */
private byte gameLegalizeMove( byte Cards[], int pos[], int offs, byte act )
{
boolean needSamePos, belowMatches, emptyReserve, fullSeq;
boolean tryABase, tryTableau, tryReserve, tryWaste;
boolean savedCantDrop, savedNotToEmpty;
int tempPos[];
byte numSuits, index, location, curRank, cardSuit, curSuit, testSuit, target, result;
int cardCount, mouseX, mouseY, xpos, ypos, best;
int testRank, autoOk, x, y;
byte maxAuto[];

		if( offs != 0 )
			return( 0 );
		needSamePos = false;
		//99 asks for a move that may keep the card where it is
		if( act == ( byte )99 )
		{
			// 99 runs as an auto move (act 1) with needSamePos set, so later checks refuse targets
			// that would leave things as they are.
			act = ( byte )1;
			needSamePos = true;
		}
		if( act == ( byte )9 )
		{
			// Act 9 reruns the search as act 1 with the external drop flags swapped in. Both saved
			// flags must be put back before returning, since later calls read them.
			savedCantDrop = gameCantDrop;
			savedNotToEmpty = gameNotToEmptyTableau;
			gameCantDrop = gameCantDropExternal;
			gameNotToEmptyTableau = gameNotToEmptyExternal;
			result = gameLegalizeMoveInternal( Cards, pos, offs, ( byte )1 );
			gameCantDrop = savedCantDrop;
			gameNotToEmptyTableau = savedNotToEmpty;
			return( result );
		}
		tempPos = new int[ 2 ];
		numSuits = theGame.genGen_numSuits;
		// A zero suit count is treated as 4.
		if( numSuits == ( byte )0 )
			numSuits = ( byte )4;
		index = Cards[ 0 ];
		location = gameGetCardLocation( index );
		curRank = theCards.cardsIndexToRank( index );
		cardSuit = theCards.cardsIndexToSuit( index );
		curSuit = ( byte )( cardSuit % numSuits );
		// With 8 base or abase piles, cardSuit keeps the unreduced suit so the pile == cardSuit
		// preference can pick among all 8 piles. Otherwise it is the suit modulo numSuits: suit 5
		// with 4 suits gives 1.
		if(( theGame.founGen_isBaseFoundation ) && ( theGame.founGen_numBasePiles != 8 ))
			cardSuit = curSuit;
		if(( theGame.founGen_isABaseFoundation ) && ( theGame.founGen_numABasePiles != 8 ))
			cardSuit = curSuit;
		//Count the cards being moved
		for( cardCount = 0; ( cardCount < 104 ) && ( Cards[ cardCount ] != 127 ); cardCount++ );
		tempPos[ 0 ] = pos[ 0 ];
		tempPos[ 1 ] = pos[ 1 ];
		theCards.cardsGridToRealPosition( tempPos );
		mouseX = tempPos[ 0 ];//X on screen
		mouseY = tempPos[ 1 ];//Y on screen
		theCards.cardsGetCardPosition( tempPos, index, 0 );
		xpos = tempPos[ 0 ];//X of card
		ypos = tempPos[ 1 ];//Y of card
		// For a drag, the start value is the pointer's distance from the card's own position, so a
		// target must be nearer than that or the card stays.
		if( act != ( byte )0 )
			best = 0x3FFFFFFF;
		else
		{
			theCards.cardsGetCardPosition( tempPos, index, 1 );
			tempPos[ 0 ] -= mouseX;
			tempPos[ 1 ] -= mouseY;
			best = theCards.cardsGetLength( tempPos[ 0 ], tempPos[ 1 ] );
		}
		// Until a target wins, the card's own place and index are the recorded result.
		gameLegalLocation = gameGetCardLocation( index );
		gameLegalIndex = index;
		// When dropping is barred, the card goes back to its own spot and 2 is returned before any
		// search.
		if( gameCantDrop )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )2 );
		}
		if( gamePickingRank != ( byte )0 )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )9 );
		}
		// In adding-rank games, a card whose rank alone reaches tabBild_rankSum stays where it is.
		if(( needSamePos ) && ( theGame.tabBild_addRanks != 0 ) && ( curRank == theGame.tabBild_rankSum ))
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		//Does the card already fit on the card below it?
		belowMatches = false;
		testSuit = ( byte )0;
		target = ( byte )127;
		// belowMatches is only worked out for act 99 on tableau (0 to 59) or reserve (80 to 99)
		// piles. When true, the card already sits legally there, and tableau and reserve targets
		// are refused.
		if(( needSamePos ) && ( theGame.tabBild_addRanks == 0 ))
		{
			if(( gameLegalLocation >= 0 ) && ( gameLegalLocation <= 59 ))
			{
				target = gameGetCardBelow( index );
				if( target != 127 )
				{
					if( theGame.tabBild_isRankSeq )
						belowMatches = gameCompareRank( curRank,
												theCards.cardsIndexToRank( target ),
												( byte )(( theGame.tabBild_stepsOfTwo ) ? 2 : 1 ),
												theGame.tabBild_buildDown,
												theGame.tabBild_buildUp,
												theGame.tabBild_baseWrap );
					if(( belowMatches ) && ( theGame.tabBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						belowMatches = gameCompareSuit( curSuit, testSuit, theGame.tabBild_suitSeqType );
					}
				}
			}
			else if(( gameLegalLocation >= 80 ) && ( gameLegalLocation <= 99 ))
			{
				target = gameGetCardBelow( index );
				if( target != 127 )
				{
					if( theGame.resBild_isRankSeq )
						belowMatches = gameCompareRank( curRank,
												theCards.cardsIndexToRank( target ),
												( byte )(( theGame.resBild_stepsOfTwo ) ? 2 : 1 ),
												theGame.resBild_buildDown,
												theGame.resBild_buildUp,
												theGame.resBild_baseWrap );
					if(( belowMatches ) && ( theGame.resBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						belowMatches = gameCompareSuit( curSuit, testSuit, theGame.resBild_suitSeqType );
					}
				}
			}
		}
		//Try playing cards to stock?
		if(( theGame.genMisc_tableau == 4 ) &&
			(( gameLegalLocation >= 0 ) && ( gameLegalLocation <= 59 )) &&
			( gameGetTopStock() != 127 ))
		{
			// With stock mode 4, a tableau card never moves while the stock still holds a card.
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		maxAuto = new byte[ 4 ];
		//Any empty reserve pile while stock or waste still has cards?
		emptyReserve = false;
		// In reserve mode 3, an empty reserve pile must be filled first: it blocks the foundation
		// and tableau searches unless both stock and waste are empty.
		if(( theGame.resGen_isReserve ) && ( theGame.genMisc_reserve == 3 ))
		{
			for( byte pile = 0; pile < theGame.resGen_numPiles; pile++ )
			{
				if( gameGetTopReserve( pile ) == 127 )
					emptyReserve = true;
			}
			if(( emptyReserve ) && ( gameGetTopStock() == 127 ) && ( gameGetTopWaste() == 127 ))
				emptyReserve = false;
		}
		// With four base and four abase piles over more than 52 cards, a foundation-only game
		// leaves foundation cards where they are.
		if(( gameFoundationOnly ) && ( theGame.founGen_numBasePiles == 4 ) && ( theGame.founGen_numABasePiles == 4 ) &&
			( gameNumCards > 52 ) && ( location >= 60 ) && ( location <= 79 ))
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			return( ( byte )1 );
		}
		//full sequence to a foundation & isBaseFoundation?
		fullSeq = true;
		// A full sequence is 13 cards, Cards[0] of rank 13 down to Cards[12] of rank 1, each
		// passing the foundation suit test against the one before, with Cards[13] ending the list.
		// When the game does not ask for full sequences, fullSeq stays true.
		if(( theGame.founGen_isBaseFoundation ) && ( theGame.founTo_fullSequence ))
		{
			int i = 0;
			while(( i < 13 ) && ( fullSeq ))
			{
				byte card = Cards[ i ];
				if( card == 127 )
				{
					fullSeq = false;
					continue;
				}
				byte rank = theCards.cardsIndexToRank( card );
				testSuit = ( byte )( theCards.cardsIndexToSuit( Cards[ i ] ) % numSuits );
				if(( rank != 13 - i ) ||
					(( i != 0 ) && ( theGame.founBild_isSuitSeq ) && ( !gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType ))))
					fullSeq = false;
				else
					i++;
				// curSuit is left as the suit of the last card checked, and the later suit tests
				// use that value.
				curSuit = testSuit;
			}
			if( fullSeq )
				fullSeq = ( Cards[ 13 ] == 127 );
		}
		testRank = curRank;
		autoOk = 0;
		x = 0;
		y = 0;
		//Try back to baseFoundation?
		if(( fullSeq ) && ( !emptyReserve ) && ( theGame.founGen_isBaseFoundation ) &&
			(( theGame.founTo_canPlayTo ) || ( theGame.founTo_canPlayToMT )) &&
			(( theGame.founTo_fullSequence ) || ( Cards[ 1 ] == 127 )) &&
			!(( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
			!(( location < 100 ) && ( theGame.genMisc_tableau == 2 ) && ( gameGetTopWaste() != 127 )))
		{
			for( byte pile = 0; pile < theGame.founGen_numBasePiles; pile++ )
			{
				target = gameGetTopAce( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					canPlace = ( theGame.founTo_canPlayToMT ) && (
						(( theGame.founTo_tableauMT ) && ( location <= 59 )) ||
						(( theGame.founTo_foundationMT ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_wasteMT ) && (( location == 101 ) || ( location == 100 ))));
					// gameBase 127 means no fixed base rank.
					if(( canPlace ) && ( gameBase == 127 ))
						;//any card may start an empty pile
					else if(( canPlace ) && ( theGame.genMisc_foundation == 5 ))
					{
						if( testRank != ( byte )( gameBase + pile ))
							canPlace = false;
					}
					else if(( canPlace ) && ( !theGame.founTo_fullSequence ) && ( testRank != gameBase ))
						canPlace = false;
					//With more decks, only one pile per suit
					if(( canPlace ) && ( gameNumCards > 52 ) && ( theGame.founGen_numBasePiles == 4 ) &&
						(( theGame.founGen_numABasePiles == 4 ) || ( theGame.founBild_isBaseCycles )))
					{
						for( byte other = 0; other < theGame.founGen_numBasePiles; other++ )
						{
							target = gameGetTopAce( other );
							if( target == 127 )
								continue;
							testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
							if( testSuit == curSuit )
								canPlace = false;
						}
					}
					if( canPlace )
					{
						gameGetAcePos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
						autoOk = 1;
					}
				}
				else if(( !theGame.founTo_fullSequence ) && ( gameBase != 127 ))
				{
					canPlace = ( theGame.founTo_canPlayTo ) && (
						(( theGame.founTo_tableau ) && ( location <= 59 )) ||
						(( theGame.founTo_foundation ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					if( canPlace )
					{
						//gotta be able to place all of them
						byte limit;
						int len;
						if( theGame.founBild_isBaseCycles )
							limit = ( byte )( theGame.founBild_cyclesBase * 13 );
						else
							limit = ( byte )13;
						// Walks down the target pile; the move fails unless pile size plus
						// cardCount stays within limit. With limit 13 and one card moving, a pile
						// of 12 passes and a pile of 13 fails. target is the cursor here, so it is
						// reloaded afterwards.
						for( len = 1; ( cardCount + len ) <= limit; len++ )
						{
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > limit )
							canPlace = false;
						target = gameGetTopAce( pile );
					}
					if(( canPlace ) && ( theGame.founBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						if( theGame.genMisc_foundation == 5 )
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )( pile + 1 ), false, true, true );
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), false, true, true );
					}
					if(( canPlace ) && ( theGame.founBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						canPlace = gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType );
						if(( canPlace ) && ( act != ( byte )0 ))
						{
							//may this card be autoplayed yet?
							gameGetMaxAutoplay( maxAuto );
							// testRank becomes the card's 1-based place in a run from gameBase,
							// wrapping past 13. Base 1 and rank 5 give 6 - 1 = 5; base 11 and rank
							// 2 give 16 - 11 = 5 (11, 12, 13, 1, 2). It is checked against this
							// suit's limit and then restored, since later checks need the plain
							// rank.
							byte base = gameBase;
							if( base > testRank )
								testRank += 14;
							else
								testRank++;
							autoOk = (( byte )( testRank - base ) <= maxAuto[ curSuit ] ) ? 1 : 0;
							testRank = theCards.cardsIndexToRank( index );
						}
						else
							autoOk = 1;
					}
					else
						autoOk = 1;
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else
					canPlace = false;
				//...but the pile the card comes from can't be played to
				int pileLoc = pile + 60;
				if( location == pileLoc )
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					// Auto moves rank foundation targets by tier, not by distance: 0 for an
					// allowed autoplay to the pile whose number equals cardSuit, 1 for any other
					// allowed autoplay, and pointer distance plus 0x20000000 when autoplay is not
					// yet allowed. Empty or non-building tableau and reserve piles sit near
					// 0x10000000 and an empty waste adds 0x18000000, so an allowed foundation
					// autoplay always wins and every tier stays below the 0x3FFFFFFF start value.
					if(( act != ( byte )0 ) && ( autoOk != 0 ) && ( pile == cardSuit ))
						distance = 0;
					else if(( act != ( byte )0 ) && ( autoOk != 0 ))
						distance = 1;
					else if( act != ( byte )0 )
						distance += 0x20000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 260;
						else
							gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Try the abase foundations
		if(( theGame.founGen_isABaseFoundation ) && ( !emptyReserve ) &&
			(( theGame.founTo_canPlayTo ) || ( theGame.founTo_canPlayToMT )) &&
			( Cards[ 1 ] == 127 ))
		{
			// Abase foundations take single cards only. They are skipped for a foundation-only
			// game moving from an abase pile, or from a base pile when play from foundations is
			// allowed. In tableau mode 2 they are also skipped while waste cards wait.
			tryABase = !(( gameFoundationOnly ) && ( location >= 70 ) && ( location <= 79 )) &&
				!(( gameCanPlayFromFoun ) && ( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
				!(( theGame.founFrom_canPlayFromBase ) && ( theGame.founFrom_canPlayFromABase ) && ( gameFoundationOnly ) && ( location >= 60 ) && ( location <= 69 )) &&
				(( location >= 100 ) || ( theGame.genMisc_tableau != 2 ) || ( gameGetTopWaste() == 127 ));
		}
		else
			tryABase = false;
		if( tryABase )
		{
			for( byte pile = 0; pile < theGame.founGen_numABasePiles; pile++ )
			{
				target = gameGetTopKing( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					canPlace = ( theGame.founTo_canPlayToMT ) && (
						(( theGame.founTo_tableauMT ) && ( location <= 59 )) ||
						(( theGame.founTo_foundationMT ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_wasteMT ) && (( location == 101 ) || ( location == 100 ))));
					// An empty abase pile starts only with the gameAntiBase rank.
					if(( canPlace ) && ( testRank != gameAntiBase ))
						canPlace = false;
					if(( canPlace ) && ( theGame.founGen_numBasePiles == 4 ) && ( theGame.founGen_numABasePiles == 4 ) &&
						( gameNumCards > 52 ))
					{
						for( byte other = 0; other < theGame.founGen_numABasePiles; other++ )
						{
							target = gameGetTopKing( other );
							if( target == 127 )
								continue;
							testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
							if( testSuit == curSuit )
								canPlace = false;
						}
					}
					if( canPlace )
					{
						gameGetKingPos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
						autoOk = 1;
					}
				}
				else
				{
					canPlace = ( theGame.founTo_canPlayTo ) && (
						(( theGame.founTo_tableau ) && ( location <= 59 )) ||
						(( theGame.founTo_foundation ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.founTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.founTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					if( canPlace )
					{
						//gotta be able to place all of them
						byte limit;
						int len;
						if( theGame.founBild_isABaseCycles )
							limit = ( byte )( theGame.founBild_cyclesABase * 13 );
						else
							limit = ( byte )13;
						for( len = 1; ( cardCount + len ) <= limit; len++ )
						{
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > limit )
							canPlace = false;
						target = gameGetTopKing( pile );
					}
					if(( canPlace ) && ( theGame.founBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						// rankABase 0 to 6 builds the abase piles upward, any other value
						// downward.
						if(( theGame.founGen_rankABase >= 0 ) && ( theGame.founGen_rankABase <= 6 ))
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), false, true, true );
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.founBild_stepsOfTwo ) ? 2 : 1 ), true, false, true );
					}
					if(( canPlace ) && ( theGame.founBild_isSuitSeq ))
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						canPlace = gameCompareSuit( curSuit, testSuit, theGame.founBild_suitSeqType );
						if(( canPlace ) && ( act != ( byte )0 ))
						{
							gameGetMinAutoplay( maxAuto );
							// Same run place as for base piles, but here the card may autoplay
							// only once it reaches this suit's minimum.
							byte base = gameBase;
							if( base > testRank )
								testRank += 14;
							else
								testRank++;
							autoOk = (( byte )( testRank - base ) >= maxAuto[ curSuit ] ) ? 1 : 0;
							testRank = theCards.cardsIndexToRank( index );
						}
						else
							autoOk = 1;
					}
					else
						autoOk = 1;
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				int pileLoc = pile + 70;
				if( location == pileLoc )
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					if(( act != ( byte )0 ) && ( autoOk != 0 ) && ( pile == cardSuit ))
						distance = 0;
					else if(( act != ( byte )0 ) && ( autoOk != 0 ))
						distance = 1;
					else if( act != ( byte )0 )
						distance += 0x20000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 270;
						else
							gameLegalIndex = target;
						xpos = x;
						ypos = y;
						y = dy;
						x = dx;
						best = distance;
					}
					else
					{
						y = dy;
						x = dx;
					}
				}
			}
		}
		// A foundation-only game stops here. For an auto move, the 0x3FFFFFFF start value still
		// standing means no foundation took the card; for a drag, best never holds it, so 1 is
		// returned.
		if( gameFoundationOnly )
		{
			pos[ 0 ] = xpos;
			pos[ 1 ] = ypos;
			if( best == 0x3FFFFFFF )
				return( ( byte )0 );
			return( ( byte )1 );
		}
		//Try single card back on the card of its suit below it
		if(( theGame.genMisc_tableau == 1 ) && ( testRank == gameAntiBase ) &&
			( Cards[ 1 ] == 127 ) && ( gameGetCardAbove( index ) == 127 ))
		{
			// Only in tableau mode 1, for a single anti-base card with nothing on top of it.
			target = gameGetCardBelow( index );
			if( target != 127 )
			{
				testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
				if( testSuit == curSuit )
				{
					theCards.cardsGetCardPosition( tempPos, target, 0 );
					x = tempPos[ 0 ];
					y = tempPos[ 1 ];
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance = theCards.cardsGetLength( dx, dy );
					if( distance < best )
					{
						gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Try playing cards to tabBild / tab
		if(( theGame.tabGen_isTableau ) && ( !emptyReserve ) &&
			(( theGame.tabTo_canPlayTo ) || ( theGame.tabTo_canPlayToMT )) &&
			(( !theGame.tabBild_isMaxCards ) || ( cardCount <= theGame.tabBild_maxCards )) &&
			(( !theGame.tabTo_oneCard ) || ( Cards[ 1 ] == 127 )))
			tryTableau = !(( location < 100 ) && ( theGame.genMisc_tableau == 2 ) && ( gameGetTopWaste() != 127 ));
		else
			tryTableau = false;
		//Only an entire pile may leave: not from above a face up card
		if(( tryTableau ) && ( !gameEasy ) && ( location <= 59 ) && ( theGame.tabFrom_entirePile ) &&
			( !theGame.tabFrom_sequence ) && ( !theGame.tabFrom_topCard ) &&
			(( theGame.founGen_isBaseFoundation ) || ( theGame.founGen_isABaseFoundation )))
		{
			target = gameGetCardBelow( index );
			if(( target != 127 ) && ( theCards.cardsGetCardFaceDir( target )))
				tryTableau = false;
		}
		if( tryTableau )
		{
			int bestSeqLen = 0;
			int seqLen = 0;
			for( byte pile = 0; pile < theGame.tabGen_numPiles; pile++ )
			{
				target = gameGetTopColumn( pile );
				boolean canPlace;
				if( target == 127 )
				{
					//empty pile
					if(( theGame.tabTo_canPlayToMT ) && ( !gameNotToEmptyTableau ))
					{
						if(( theGame.tabTo_tableauMT ) && ( location <= 59 ) ||
							( GAME_TAB_TO_FOUN_MT() ) && ( location >= 60 ) && ( location <= 79 ) ||
							( theGame.tabTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 ))
							canPlace = true;
						else if(( !theGame.tabTo_wasteMT ) || (( location != 101 ) && ( location != 100 )))
							canPlace = false;
						else if(( theGame.genMisc_tableau == 7 ) && ( theGame.resGen_isReserve ))
						{
							//from waste only while all reserves are empty
							canPlace = true;
							for( byte other = 0; other < theGame.resGen_numPiles; other++ )
							{
								if( gameGetTopReserve( other ) != 127 )
									canPlace = false;
							}
						}
						else
							canPlace = true;
						// An empty tableau pile then accepts by rank class: base, anti-base or any
						// other rank, each under its own flag.
						if( canPlace )
							canPlace = (( theGame.tabTo_otherMT ) && ( testRank != gameBase ) && ( testRank != gameAntiBase )) ||
								(( theGame.tabTo_antiBaseMT ) && ( testRank == gameAntiBase )) ||
								(( theGame.tabTo_baseMT ) && ( testRank == gameBase ));
					}
					else
						canPlace = false;
					if( canPlace )
					{
						gameGetColumnPos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else if( theCards.cardsGetCardFaceDir( target ))
				{
					//Normal move _canPlayTo
					canPlace = ( theGame.tabTo_canPlayTo ) && (
						(( theGame.tabTo_tableau ) && ( location <= 59 )) ||
						(( GAME_TAB_TO_FOUN() ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.tabTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.tabTo_waste ) && (( location == 101 ) || ( location == 100 ))));
					//a run from the foundations needs the same buildings at tableau and reserve
					if(( canPlace ) && ( cardCount > 1 ) && ( location >= 60 ) && ( location <= 79 ) &&
						(( theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq ) ||
						( theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType ) ||
						( theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq ) ||
						( theGame.tabBild_buildDown != theGame.resBild_buildDown ) ||
						( theGame.tabBild_buildUp != theGame.resBild_buildUp )))
						canPlace = false;
					if(( canPlace ) && ( theGame.tabBild_isMaxCards ))
					{
						int len;
						for( len = 1; ( cardCount + len ) <= theGame.tabBild_maxCards; len++ )
						{
							//determine if we can place all the cards from top card.
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > theGame.tabBild_maxCards )
							canPlace = false;
						target = gameGetTopColumn( pile );
					}
					if(( canPlace ) && ( theGame.tabBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						// addRanks 2 pairs equal ranks. Other nonzero values pair cards whose
						// ranks add to tabBild_rankSum, refusing the two cards in gameDiscardArray
						// while a discard is pending.
						if( theGame.tabBild_addRanks == 2 )
							canPlace = ( testRank == rank );
						else if( theGame.tabBild_addRanks != 0 )
						{
							canPlace = ( rank + testRank == theGame.tabBild_rankSum );
							if( gameNeedsDiscard )
							{
								if(( target == gameDiscardArray[ 0 ] ) || ( target == gameDiscardArray[ 1 ] ))
									canPlace = false;
							}
						}
						else
							canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.tabBild_stepsOfTwo ) ? 2 : 1 ), theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap );
					}
					if( canPlace )
					{
						testSuit = ( byte )( theCards.cardsIndexToSuit( target ) % numSuits );
						if( theGame.tabBild_isSuitSeq )
							canPlace = gameCompareSuit( curSuit, testSuit, theGame.tabBild_suitSeqType );
					}
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						int cardX = tempPos[ 0 ];
						int cardY = tempPos[ 1 ];
						// In adding-rank games the aim is the target card itself, not a spot
						// beside it.
						if(( !theGame.tabBild_isRankSeq ) || ( theGame.tabBild_addRanks == 0 ))
						{
							// buildDir 4, 8, 1 and 2 shift the aim 30 left, 30 right, 36 up or 36
							// down from the top card.
							if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 4 )
							{
								x = cardX - 30;	//Left
								y = cardY;
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 8 )
							{
								x = cardX + 30;	//Right
								y = cardY;
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 1 )
							{
								x = cardX;
								y = cardY - 36;	//Up
							}
							else if( theGame.tabGen_piles[ pile ].lays[ gameLayNum ].buildDir == 2 )
							{
								x = cardX;
								y = cardY + 36;	//Down
							}
							else
							{
								x = cardX;
								y = cardY;
							}
						}
						else
						{
							x = cardX;
							y = cardY;
						}
						//keep the sign of the grid position
						if(( cardX >= 0 ) && ( x < 0 ))
							x = 0;
						else if(( cardX < 0 ) && ( x >= 0 ))
							x = -1;
						if(( cardY >= 0 ) && ( y < 0 ))
							y = 0;
						else if(( cardY < 0 ) && ( y >= 0 ))
							y = -1;
					}
				}
				else
					canPlace = false;
				//...but that (only) card can't be played to
				if(( location == pile ) && ( !gameAnyMove ))
					canPlace = false;
				// With act 99, a card that already fits on the card below is not moved to another
				// tableau pile.
				if(( canPlace ) && ( needSamePos ) && ( belowMatches ))
					canPlace = false;
				// With act 99, a card alone on its tableau or reserve pile is not moved to an
				// empty pile, since that would change nothing. Reserve mode 5 is exempt on the
				// reserve side.
				if(( canPlace ) && ( needSamePos ) &&
					((( location >= 0 ) && ( location <= 59 )) ||
					(( location >= 80 ) && ( location <= 99 ) && ( theGame.genMisc_reserve != 5 ))) &&
					( gameGetCardBelow( index ) == 127 ) && ( target == 127 ))
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance;
					// Auto moves to an empty pile or to a pile without building get a random
					// distance in the 0x10000000 tier. A same-suit one is shifted down by 1280,
					// the upper argument given to cardsRandom.
					if(( act != ( byte )0 ) && (( target == 127 ) || (( !theGame.tabBild_isRankSeq ) && ( !theGame.tabBild_isSuitSeq ))))
					{
						int random = theCards.cardsRandom( 16, 1280 );
						distance = 0x10000000 + random;
						if(( target != 127 ) && ( testSuit == curSuit ) &&
							((( theGame.tabFrom_seqSuit ) && ( theGame.tabFrom_seqSuitType == 1 )) || ( theGame.founTo_fullSequence )))
							distance = random + 0x10000000 - 1280;
					}
					else
					{
						distance = theCards.cardsGetLength( dx, dy );
						// A same-suit build in auto mode is ranked by a small random value from
						// cardsRandom( 4, 32 ), not by pointer distance.
						if(( act != ( byte )0 ) && ( target != 127 ) && ( testSuit == curSuit ))
						{
							if(( theGame.tabFrom_seqSuit ) && ( theGame.tabFrom_seqSuitType == 1 ))
								distance = theCards.cardsRandom( 4, 32 );//small random distance from Top
							else if( theGame.founTo_fullSequence )
								distance = theCards.cardsRandom( 4, 32 );
						}
					}
					if( act != ( byte )0 )
					{
						//autoplay seq of maxlen
						seqLen = gameSequenceSize( pile, index );
						if( seqLen < bestSeqLen )
							distance = 0x3FFFFFFF;
					}
					// A target replaces the best so far when it is nearer, or when it forms a
					// longer sequence and gameLegalLocation is below 60, even if it is farther
					// away.
					if(( distance >= best ) && (( seqLen <= bestSeqLen ) || ( gameLegalLocation >= 60 )))
					{
						y = dy;
						x = dx;
					}
					else
					{
						gameLegalLocation = pile;
						if( target == 127 )
							gameLegalIndex = pile + 200;
						else
							gameLegalIndex = target;
						xpos = x;
						ypos = y;
						y = dy;
						best = distance;
						x = dx;
						bestSeqLen = seqLen;
					}
				}
			}
		}
		//Now try to play a card to the reserve
		if(( theGame.resGen_isReserve ) &&
			(( theGame.resTo_canPlayTo ) || ( theGame.resTo_canPlayToMT )) &&
			(( !theGame.resBild_isMaxCards ) || ( cardCount <= theGame.resBild_maxCards )) &&
			(( !theGame.resTo_oneCard ) || ( Cards[ 1 ] == 127 )) &&
			(( location >= 100 ) || ( theGame.genMisc_tableau != 2 ) || ( gameGetTopWaste() == 127 )))
			//never add to a one card reserve from the foundations
			tryReserve = !(( location >= 60 ) && ( location <= 79 ) && ( theGame.resBild_isMaxCards ) && ( theGame.resBild_maxCards == 1 ));
		else
			tryReserve = false;
		if( tryReserve )
		{
			for( byte pile = 0; pile < theGame.resGen_numPiles; pile++ )
			{
				boolean canPlace = false;
				if(( theGame.genMisc_reserve == 2 ) && ( pile != 0 ))
				{
					//blocked unless the previous pile holds a card of the same rank
					target = gameGetTopReserve( ( byte )( pile - 1 ));
					// canPlace true here means the previous pile lacks the rank, which blocks this
					// pile below. Pile 0 is never blocked this way.
					canPlace = true;
					while( target != 127 )
					{
						if( theCards.cardsIndexToRank( target ) == testRank )
						{
							canPlace = false;
							break;
						}
						target = gameGetCardBelow( target );
					}
				}
				target = gameGetTopReserve( pile );
				if( target == 127 )
				{
					if(( theGame.genMisc_reserve == 2 ) && ( canPlace ))
						canPlace = false;
					else if( theGame.resTo_canPlayToMT )
					{
						// In auto mode, an empty reserve is not offered while the best so far is
						// an empty tableau pile (index 200 to 258) that takes only anti-base
						// cards.
						if(( act == ( byte )0 ) || ( gameLegalIndex < 200 ) || ( gameLegalIndex >= 259 ) ||
							( !theGame.tabTo_antiBaseMT ) || ( theGame.tabTo_baseMT ) || ( theGame.tabTo_otherMT ))
						{
							if((( theGame.resTo_tableauMT ) && ( location <= 59 )) ||
								(( GAME_RES_TO_FOUN_MT() ) && ( location >= 60 ) && ( location <= 79 )))
								canPlace = true;
							else if(( theGame.resTo_reserveMT ) && ( location >= 80 ) && ( location <= 99 ))
							{
								// An auto move from one reserve to an empty reserve is refused
								// once an empty tableau pile has been chosen.
								if( act != ( byte )0 )
									canPlace = !(( gameLegalIndex >= 200 ) && ( gameLegalIndex < 259 ));
								else
									canPlace = true;
							}
							else if(( theGame.resTo_wasteMT ) && (( location == 101 ) || ( location == 100 )))
								canPlace = true;
						}
						else
							canPlace = false;
						// Reserve mode 5: an empty reserve takes only the anti-base rank.
						if(( canPlace ) && ( theGame.genMisc_reserve == 5 ) && ( testRank != gameAntiBase ))
							canPlace = false;
					}
					if( canPlace )
					{
						gameGetReservePos( pile, tempPos );
						x = tempPos[ 0 ];
						y = tempPos[ 1 ];
					}
				}
				else if( theCards.cardsGetCardFaceDir( target ))
				{
					if(( theGame.genMisc_reserve == 2 ) && ( canPlace ))
						canPlace = false;
					else if(( theGame.resTo_canPlayTo ) && (
						(( theGame.resTo_tableau ) && ( location <= 59 )) ||
						(( GAME_RES_TO_FOUN() ) && ( location >= 60 ) && ( location <= 79 )) ||
						(( theGame.resTo_reserve ) && ( location >= 80 ) && ( location <= 99 )) ||
						(( theGame.resTo_waste ) && (( location == 101 ) || ( location == 100 )))))
						canPlace = true;
					// A run from the tableau lands on a reserve only when tableau and reserve use
					// the same building rules.
					if(( canPlace ) && ( cardCount > 1 ) && ( location >= 0 ) && ( location <= 59 ) &&
						(( theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq ) ||
						( theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType ) ||
						( theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq ) ||
						( theGame.tabBild_buildDown != theGame.resBild_buildDown ) ||
						( theGame.tabBild_buildUp != theGame.resBild_buildUp )))
						canPlace = false;
					if(( canPlace ) && ( theGame.resBild_isMaxCards ))
					{
						int len;
						for( len = 1; ( cardCount + len ) <= theGame.resBild_maxCards; len++ )
						{
							//determine if we can place all the cards from top card.
							target = gameGetCardBelow( target );
							if( target == 127 )
								break;
						}
						if(( cardCount + len ) > theGame.resBild_maxCards )
							canPlace = false;
						target = gameGetTopReserve( pile );
					}
					if(( canPlace ) && ( theGame.resBild_isRankSeq ))
					{
						byte rank = theCards.cardsIndexToRank( target );
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.resBild_stepsOfTwo ) ? 2 : 1 ), theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap );
					}
					if(( canPlace ) && ( theGame.resBild_isSuitSeq ))
						canPlace = gameCompareSuit( curSuit, ( byte )( theCards.cardsIndexToSuit( target ) % numSuits ), theGame.resBild_suitSeqType );
					if( canPlace )
					{
						theCards.cardsGetCardPosition( tempPos, target, 0 );
						int cardX = tempPos[ 0 ];
						int cardY = tempPos[ 1 ];
						if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 4 )
						{
							x = cardX - 30;	//Left
							y = cardY;
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 8 )
						{
							x = cardX + 30;	//Right
							y = cardY;
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 1 )
						{
							x = cardX;
							y = cardY - 36;	//Up
						}
						else if( theGame.resGen_piles[ pile ].lays[ gameLayNum ].buildDir == 2 )
						{
							x = cardX;
							y = cardY + 36;	//Down
						}
						else
						{
							x = cardX;
							y = cardY;
						}
						if(( cardX >= 0 ) && ( x < 0 ))
							x = 0;
						else if(( cardX < 0 ) && ( x >= 0 ))
							x = -1;
						if(( cardY >= 0 ) && ( y < 0 ))
							y = 0;
						else if(( cardY < 0 ) && ( y >= 0 ))
							y = -1;
					}
				}
				//its just that last card that can't be played to again, but others can
				int pileLoc = pile + 80;
				if( location == pileLoc )
					canPlace = false;
				// Reserve mode 8 still lets an act 99 tableau card that already fits below go to a
				// reserve.
				if(( canPlace ) && ( needSamePos ) && ( belowMatches ) &&
					(( location > 59 ) || ( theGame.genMisc_reserve != 8 )))
					canPlace = false;
				if(( canPlace ) && ( needSamePos ) &&
					((( location >= 0 ) && ( location <= 59 )) || (( location >= 80 ) && ( location <= 99 ))) &&
					( gameGetCardBelow( index ) == 127 ) && ( target == 127 ))
					canPlace = false;
				if( canPlace )
				{
					tempPos[ 0 ] = x;
					tempPos[ 1 ] = y;
					theCards.cardsGridToRealPosition( tempPos );
					int dx = tempPos[ 0 ] - mouseX;
					int dy = tempPos[ 1 ] - mouseY;
					int distance;
					// Reserve mode 8 auto moves take a legal reserve at distance 1, ahead of
					// distance-ranked targets.
					if(( act != ( byte )0 ) && ( theGame.genMisc_reserve == 8 ))
						distance = 1;
					else
						distance = theCards.cardsGetLength( dx, dy );
					if(( act != ( byte )0 ) && (( target == 127 ) || (( !theGame.resBild_isRankSeq ) && ( !theGame.resBild_isSuitSeq ))))
						distance = theCards.cardsRandom( 16, 1280 ) + 0x10000000;
					if( distance < best )
					{
						gameLegalLocation = ( byte )pileLoc;
						if( target == 127 )
							gameLegalIndex = pile + 280;
						else
							gameLegalIndex = target;
						best = distance;
						xpos = x;
						ypos = y;
					}
					y = dy;
					x = dx;
				}
			}
		}
		//Do a final check to see if this card can be played to the WASTE stack
		tryWaste = ( theGame.wastGen_isWaste ) && ( theGame.genMisc_stock != 1 ) &&
			(( !emptyReserve ) || (( gameLegalLocation == 100 ) && ( gameGetTopWaste() == 127 ))) &&
			(( theGame.wastTo_canPlayTo ) || ( theGame.wastTo_canPlayToMT ) || ( location == 100 )) &&
			(( !theGame.wastBild_isMaxCards ) || ( cardCount <= theGame.wastBild_maxCards )) &&
			(( act == ( byte )0 ) || ( best == 0x3FFFFFFF )) &&
			(( !theGame.wastTo_oneCard ) || ( Cards[ 1 ] == 127 ));
		if( tryWaste )
		{
			byte wasteTop = gameGetTopWaste();
			boolean canPlace;
			if( wasteTop == 127 )
			{
				if(( !theGame.wastTo_canPlayToMT ) && ( location != 100 ) ||
					( theGame.wastTo_ifStockIsMT ) && ( gameGetTopStock() != 127 ) ||
					(( !theGame.wastTo_tableauMT ) || ( location > 59 )) &&
					(( !GAME_WAS_TO_FOUN_MT() ) || ( location < 60 ) || ( location > 79 )) &&
					(( !theGame.wastTo_reserveMT ) || ( location < 80 ) || ( location > 99 )) &&
					( location != 100 ))
					canPlace = false;
				else
					canPlace = true;
				if( canPlace )
				{
					gameGetWastePos( tempPos );
					x = tempPos[ 0 ];
					y = tempPos[ 1 ];
				}
			}
			else
			{
				if(( !theGame.wastTo_canPlayTo ) && ( location != 100 ) ||
					(( !theGame.wastTo_tableau ) || ( location > 59 )) &&
					(( !GAME_WAS_TO_FOUN() ) || ( location < 60 ) || ( location > 79 )) &&
					(( !theGame.wastTo_reserve ) || ( location < 80 ) || ( location > 99 )) &&
					( location != 100 ))
					canPlace = false;
				else
					canPlace = true;
				if(( canPlace ) && ( theGame.wastBild_isMaxCards ))
				{
					int len;
					for( len = 1; ( cardCount + len ) <= theGame.wastBild_maxCards; len++ )
					{
						//determine if we can place all the cards from top card.
						wasteTop = gameGetCardBelow( wasteTop );
						if( wasteTop == 127 )
							break;
					}
					if(( cardCount + len ) > theGame.wastBild_maxCards )
						canPlace = false;
					wasteTop = gameGetTopWaste();
				}
				if(( canPlace ) && ( theGame.wastBild_isRankSeq ))
				{
					byte rank = theCards.cardsIndexToRank( wasteTop );
					// Waste mode 1 without gameEasy: nothing goes on a rank 13 waste top. In easy
					// games, building both ways always wraps.
					if(( rank == 13 ) && ( !gameEasy ) && ( theGame.genMisc_waste == 1 ))
						canPlace = false;
					else if(( gameEasy ) && ( theGame.wastBild_buildDown ) && ( theGame.wastBild_buildUp ))
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.wastBild_stepsOfTwo ) ? 2 : 1 ), theGame.wastBild_buildDown, theGame.wastBild_buildUp, true );
					else
						canPlace = gameCompareRank( ( byte )testRank, rank, ( byte )(( theGame.wastBild_stepsOfTwo ) ? 2 : 1 ), theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap );
				}
				if(( canPlace ) && ( theGame.wastBild_isSuitSeq ))
					canPlace = gameCompareSuit( curSuit, ( byte )( theCards.cardsIndexToSuit( wasteTop ) % numSuits ), theGame.wastBild_suitSeqType );
				if( canPlace )
				{
					theCards.cardsGetCardPosition( tempPos, wasteTop, 0 );
					int cardX = tempPos[ 0 ];
					int cardY = tempPos[ 1 ];
					if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 4 )
					{
						x = cardX - 30;	//Left
						y = cardY;
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 8 )
					{
						x = cardX + 30;	//Right
						y = cardY;
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 1 )
					{
						x = cardX;
						y = cardY - 36;	//Up
					}
					else if( theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 2 )
					{
						x = cardX;
						y = cardY + 36;	//Down
					}
					else
					{
						x = cardX;
						y = cardY;
					}
					if(( cardX >= 0 ) && ( x < 0 ))
						x = 0;
					else if(( cardX < 0 ) && ( x >= 0 ))
						x = -1;
					if(( cardY >= 0 ) && ( y < 0 ))
						y = 0;
					else if(( cardY < 0 ) && ( y >= 0 ))
						y = -1;
				}
			}
			//its just that last card that can't be played to again.
			if( location == 101 )
				canPlace = false;
			// Act 99 from tableau or reserve refuses three moves: a lone card onto an empty waste,
			// a card whose face-up card below has the waste top's rank, and a lone tableau card
			// when empty tableau piles accept from the waste.
			if(( canPlace ) && ( needSamePos ) &&
				((( location >= 0 ) && ( location <= 59 )) || (( location >= 80 ) && ( location <= 99 ))))
			{
				byte cardBelow = gameGetCardBelow( index );
				if(( cardBelow == 127 ) && ( wasteTop == 127 ))
					canPlace = false;
				else if(( cardBelow != 127 ) && ( wasteTop != 127 ) && ( theCards.cardsGetCardFaceDir( cardBelow )))
				{
					if( theCards.cardsIndexToRank( cardBelow ) == theCards.cardsIndexToRank( wasteTop ))
						canPlace = false;
				}
				else if(( canPlace ) && ( location >= 0 ) && ( location <= 59 ) && ( theGame.tabTo_canPlayToMT ) &&
					( theGame.wastTo_tableau ) && ( theGame.tabTo_wasteMT ) && ( gameGetCardBelow( index ) == 127 ))
					canPlace = false;
			}
			if( canPlace )
			{
				tempPos[ 0 ] = x;
				tempPos[ 1 ] = y;
				theCards.cardsGridToRealPosition( tempPos );
				int dx = tempPos[ 0 ] - mouseX;
				int dy = tempPos[ 1 ] - mouseY;
				int distance = theCards.cardsGetLength( dx, dy );
				// An empty waste in auto mode sits in the 0x18000000 tier.
				if(( act != ( byte )0 ) && ( wasteTop == 127 ))
					distance += 0x18000000;
				if( distance < best )
				{
					gameLegalLocation = ( byte )101;
					if( wasteTop == 127 )
						gameLegalIndex = 301;
					else
						gameLegalIndex = wasteTop;
					xpos = x;
					ypos = y;
				}
			}
		}
		pos[ 0 ] = xpos;
		pos[ 1 ] = ypos;
		return( ( byte )1 );
}
}
