package app.games;
import app.engine.cards;

// This class contains the logic for playing a generic solitaire game
// made up of stock, waste, reserve cell, tableau and foundation piles.
// The game's rules are under the control of variables that are
// declared in a gameDef class.

// Declare the class.
public class generic 
{	
	// Declare an instance of the game engine.
	private cards theCards;
	
	// Declare a definition of the game.
	private gameDef theGame;
	
	// Which pile types can play to which other pile types.
	private boolean [][] gamePlayTo;
	
	// Method to set play to.
	private void gameNotifyPlayTo()
	{
		// Loop through all pile types.
		for (int tPl = 0; tPl < 7; tPl++) 
		{
			// Loop through all pile types.
			for (int tCard = 0; tCard < 7; tCard++) 
			{
				// The table is indexed [destination type][source type] in the tableau, reserve,
				// foundation and waste sections. The types are 1 tableau, 2 reserve, 3 base
				// foundation, 4 about base foundation, 5 waste and 6 stock, and index 0 is never
				// set true. Every later step only sets cells true, so this clear is what stops a
				// previous game's rules from lingering. The array must be at least 7 by 7.
				gamePlayTo[tPl][tCard] = false;
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Tableau
		////////////////////////////////////////////////////////////////
		
		// If the tableau is part of the game.
		if (theGame.tabGen_isTableau)
		{
			// Set normal play to.
			if (theGame.tabTo_canPlayTo)
			{
				// To another tableau.
				if (theGame.tabGen_isTableau && theGame.tabTo_tableau)
				{
					gamePlayTo[1][1] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.tabTo_reserve)
				{
					gamePlayTo[2][1] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN())
				{
					gamePlayTo[3][1] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN())
				{
					gamePlayTo[4][1] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.tabTo_waste)
				{
					gamePlayTo[5][1] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_waste)
				{
					// The tabTo_waste flag also opens the stock row when the stock deals to
					// itself, so clearing it closes both moves.
					gamePlayTo[6][1] = true;
				}
			}
			
			// Set max carry play to.
			if (theGame.tabTo_canPlayToMT)
			{
				// To another tableau.
				if (theGame.tabGen_isTableau && theGame.tabTo_tableauMT)
				{
					// The max carry block writes into the same cells as the normal block, so a
					// cell is true when either kind of play allows the move.
					gamePlayTo[1][1] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.tabTo_reserveMT)
				{
					gamePlayTo[2][1] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN_MT())
				{
					gamePlayTo[3][1] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN_MT())
				{
					gamePlayTo[4][1] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
				{
					gamePlayTo[5][1] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_wasteMT)
				{
					gamePlayTo[6][1] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Reserve Cell
		////////////////////////////////////////////////////////////////
		
		// If the reserve is part of the game.
		if (theGame.resGen_isReserve)
		{
			// Set normal play to.
			if (theGame.resTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.resTo_tableau)
				{
					gamePlayTo[1][2] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.resTo_reserve)
				{
					gamePlayTo[2][2] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN())
				{
					gamePlayTo[3][2] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN())
				{
					gamePlayTo[4][2] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.resTo_waste)
				{
					gamePlayTo[5][2] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_waste)
				{
					gamePlayTo[6][2] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.resTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.resTo_tableauMT)
				{
					gamePlayTo[1][2] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.resTo_reserveMT)
				{
					gamePlayTo[2][2] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN_MT())
				{
					gamePlayTo[3][2] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN_MT())
				{
					gamePlayTo[4][2] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.resTo_wasteMT)
				{
					gamePlayTo[5][2] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_wasteMT)
				{
					gamePlayTo[6][2] = true;
				}
			}
		}

		////////////////////////////////////////////////////////////////
		// Base Foundation
		////////////////////////////////////////////////////////////////
		
		// If a base foundation is part of the game.
		if (theGame.founGen_isBaseFoundation)
		{
			// Set normal play to.
			if (theGame.founTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableau)
				{
					gamePlayTo[1][3] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserve)
				{
					gamePlayTo[2][3] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[3][3] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[4][3] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_waste)
				{
					gamePlayTo[5][3] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
				{
					gamePlayTo[6][3] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.founTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
				{
					gamePlayTo[1][3] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
				{
					gamePlayTo[2][3] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[3][3] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[4][3] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
				{
					gamePlayTo[5][3] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
				{
					gamePlayTo[6][3] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// About Base Foundation
		////////////////////////////////////////////////////////////////
		
		// If a base foundation is part of the game.
		if (theGame.founGen_isBaseFoundation)
		{
			// Set normal play to.
			if (theGame.founTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableau)
				{
					// As a source the about base foundation reads the same founTo_ flags and the
					// same founGen_isBaseFoundation gate as the base foundation, so columns 3 and
					// 4 always come out alike.
					gamePlayTo[1][4] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserve)
				{
					gamePlayTo[2][4] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[3][4] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
				{
					gamePlayTo[4][4] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_waste)
				{
					gamePlayTo[5][4] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
				{
					gamePlayTo[6][4] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.founTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
				{
					gamePlayTo[1][4] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
				{
					gamePlayTo[2][4] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[3][4] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
				{
					gamePlayTo[4][4] = true;
				}
				
				// To a waste pile.
				if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
				{
					gamePlayTo[5][4] = true;
				}
				
				// A stock is part of the game, the stock can deal to the
				// stock, and this pile can play to the waste.
				if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
				{
					gamePlayTo[6][4] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Waste
		////////////////////////////////////////////////////////////////
		
		// If the waste is part of the game.
		if (theGame.wastGen_isWaste)
		{
			// Set normal play to.
			if (theGame.wastTo_canPlayTo)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.wastTo_tableau)
				{
					// The waste section sets no entry in rows 5 or 6.
					gamePlayTo[1][5] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.wastTo_reserve)
				{
					gamePlayTo[2][5] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN())
				{
					gamePlayTo[3][5] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN())
				{
					gamePlayTo[4][5] = true;
				}
			}
			
			// Set max carry to.
			if (theGame.wastTo_canPlayToMT)
			{
				// To a tableau.
				if (theGame.tabGen_isTableau && theGame.wastTo_tableauMT)
				{
					gamePlayTo[1][5] = true;
				}
				
				// To a reserve.
				if (theGame.resGen_isReserve && theGame.wastTo_reserveMT)
				{
					gamePlayTo[2][5] = true;
				}
				
				// To a base foundation.
				if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN_MT())
				{
					gamePlayTo[3][5] = true;
				}
				
				// To an about base foundation.
				if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN_MT())
				{
					gamePlayTo[4][5] = true;
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		// Stock
		////////////////////////////////////////////////////////////////
		
		// If the stock is part of the game.
		if (theGame.stocGen_isStock)
		{
			// To a tableau.
			if (theGame.tabGen_isTableau && 
					(theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto))
			{
				// The stock section writes row 6, with the column naming the pile dealt to. Cells
				// [6][1] and [6][2] may already be true from the tableau and reserve sections, and
				// nothing here sets a cell back to false, so either rule is enough to open the
				// move.
				gamePlayTo[6][1] = true;
			}
			
			// To a reserve.
			if (theGame.resGen_isReserve && 
					(theGame.stocFrom_reserve || theGame.stocFrom_reserveAuto))
			{
				gamePlayTo[6][2] = true;
			}
			
			// To a waste pile.
			if (theGame.wastGen_isWaste && 
					(theGame.stocFrom_waste || theGame.stocFrom_wasteAuto))
			{
				gamePlayTo[6][5] = true;
			}
			
			// Stock to stock dealing.
			if (theGame.stocGen_isStock && theGame.stocFrom_stock)
			{
				gamePlayTo[6][6] = true;
			}
		}
		
		// Notify cards of what play to rules are in place.
		this.theCards.cardsSetPlayTo(gamePlayTo);
	}
	
	// Method to set/notify build rules for each place.
	private void gameNotifyPlaceBuilds()
	{
		// Variables for building and building flags.
		byte toBuild, toSteps, toSuit, toFlags;
		
		// About base foundation building.
		byte aboutSteps, aboutSuit, aboutBuild, aboutFlags;
		
		// Tableau, waste and reserve building.
		byte tabSteps, tabSuit, tabBuild, tabFlags;
		byte wasSteps, wasSuit, wasBuild, wasFlags;
		byte resSteps, resSuit, resBuild, resFlags;
		
		// Foundations with a base rank of 1 through 15 wrap around.
		byte founWrap = 0;
		// Each place range gets one build value and one flag byte. The ranges are 0 to 59 tableau,
		// 60 to 69 base foundation, 70 to 79 about base foundation, 80 to 99 reserve, 100 and 101.
		// Build 127 means no building, 126 is max carry play only, and 125 is the reserve setting
		// of 5. In the flags, 1 is wrap, 2 is the reserve setting of 8, 4 is one suit and 8 is two
		// suits. A base rank outside 1 to 15 leaves wrap off.
		if ((theGame.founGen_rankBase >= 1) && (theGame.founGen_rankBase <= 15))
		{
			founWrap = 1;
		}
		
		// Base foundation building values.
		toSteps = 0;
		toSuit = 0;
		toBuild = 0;
		toFlags = 0;
		
		// Place 100 gets no building.
		theCards.cardsSetPlaceBuild((byte)127, (byte)100, (byte)0);
		
		// Base foundation.
		// Base foundation building specific values with default values of none.
		toFlags = 0;
		toBuild = 127;
		
		// Base foundation with max carry play to only.
		if ((theGame.founGen_isBaseFoundation && theGame.founTo_canPlayToMT) && 
				(theGame.founTo_canPlayTo == false))
		{
			// Max carry only takes precedence, and the founBild_ settings are then ignored.
			toFlags = 0;
			toBuild = 126;
		}
		else
		{
			// Base foundation with normal play to.
			if ((theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo))
			{
				if (theGame.founBild_isRankSeq)
				{
					// Default rules are steps of one.
					toSteps = 3;
					// The base foundation only ever builds up, by one or by two.
					if (theGame.founBild_stepsOfTwo)
					{
						toSteps = (byte)4;
					}
					
					// Wrap around for base foundations.
					toFlags = founWrap;
				}
				
				// Default setting for no suit sequences.
				toSuit = 0;
				if (theGame.founBild_isSuitSeq)
				{
					if (theGame.founBild_suitSeqType == 1)
					{
						// Suit types map 1 to 3, 2 to 4, 3 to 1, 4 to 2 and 5 to 5. Any other type
						// stays 0. The same mapping is used for every pile type.
						toSuit = (byte)3;
					}	
					else if (theGame.founBild_suitSeqType == 2)
					{
						toSuit = (byte)4;
					}	
					else if (theGame.founBild_suitSeqType == 3)
					{
						toSuit = (byte)1;
					}
					else if (theGame.founBild_suitSeqType == 4)
					{
						toSuit = (byte)2;
					}
					else if (theGame.founBild_suitSeqType == 5)
					{
						toSuit = (byte)5;
					}
				}
				
				// Combine the steps and suit into a build value.
				toBuild = theCards.BUILD_MAKE(toSteps, toSuit);
			}
			else
			{
				// Building rule undefined.
				toBuild = 127;
				toFlags = 0;
			}
		}
		
		// Set the places 60 through 69.
		for (byte tPlace = 60; tPlace <= 69; tPlace++)
		{
			// A byte counter works while the top place stays below 127. A bound of 127 would wrap
			// the counter, and the loop would never end.
			theCards.cardsSetPlaceBuild(toBuild, tPlace, toFlags);
		}
		
		//////////////////////////////////
		// About base foundtion.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		aboutFlags = 0;
		aboutBuild = 127;
		aboutSteps = 0;
		
		// About base foundation with max carry play to only.
		if ((theGame.founGen_isABaseFoundation && theGame.founTo_canPlayToMT) && 
				(theGame.founTo_canPlayTo == false))
		{
			aboutFlags = 0;
			aboutBuild = 126;
		}
		else
		{
			// Last condition is about a base foundation exists.
			if ((theGame.founGen_isABaseFoundation && theGame.founTo_canPlayTo))
			{
				if (theGame.founBild_isRankSeq)
				{
					aboutFlags = 0;
					
					// The about foundation value here.
					if ((theGame.founGen_rankABase >= 0) && (theGame.founGen_rankABase <= 6))
					{
						// An about base rank of 0 to 6 builds up like the base foundation. Any
						// other value builds down, by one or by two.
						aboutSteps = 3;
						if (theGame.founBild_stepsOfTwo)
						{
							aboutSteps = 4;
						}
					}
					else
					{
						aboutSteps = 1;
						if (theGame.founBild_stepsOfTwo)
						{
							aboutSteps = (byte)2;
						}
					}
					
					// Wrap around as for base foundations.
					aboutFlags = founWrap;
				}
				
				// Default setting for no suit sequences.
				aboutSuit = 0;
				if (theGame.founBild_isSuitSeq)
				{
					if (theGame.founBild_suitSeqType == 1)
					{
						aboutSuit = (byte)3;
					}	
					else if (theGame.founBild_suitSeqType == 2)
					{
						aboutSuit = (byte)4;
					}	
					else if (theGame.founBild_suitSeqType == 3)
					{
						aboutSuit = (byte)1;
					}
					else if (theGame.founBild_suitSeqType == 4)
					{
						aboutSuit = (byte)2;
					}
					else if (theGame.founBild_suitSeqType == 5)
					{
						aboutSuit = (byte)5;
					}
				}
					
				// Set it.
				aboutBuild = theCards.BUILD_MAKE(aboutSteps, aboutSuit);
			}
			else
			{
				// Building rule undefined.
				aboutBuild = 127;
				aboutFlags = 0;
			}
		}
		
		// Set the places 70 through 79.
		for (byte tPlace = 70; tPlace <= 79; tPlace++)
		{
			theCards.cardsSetPlaceBuild(aboutBuild, tPlace, aboutFlags);
		}
		
		//////////////////////////////////
		// Tableau piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		tabFlags = 0;
		tabBuild = 127;
		
		// Tableau with max carry play to only.
		if ((theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT) && 
				(theGame.tabTo_canPlayTo == false))
		{
			tabFlags = 0;
			tabBuild = 126;
		}
		else
		{
			// It's a tableau pile with normal play to.
			if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo)
			{
				// Steps codes are 0 no rank rule, 1 down, 2 down by two, 3 up, 4 up by two, 5 both
				// ways, 6 both ways by two and 7 rank sum.
				tabSteps = 0;
				if (theGame.tabBild_isRankSeq)
				{
					// The normal case for a setting is wrap around off.
					tabFlags = 0;
					if (theGame.tabBild_baseWrap)
					{
						tabFlags = 1;
					}
					
					// Building by adding ranks to a sum.
					if (theGame.tabBild_addRanks != 0)
					{
						// The flags hold the rank sum.
						tabSteps = 7;
						// Rank sum building needs tabBild_isRankSeq as well, wins over any
						// direction, and the sum replaces the wrap bit in the flags.
						tabFlags = (byte)theGame.tabBild_rankSum;
					}
					else if (theGame.tabBild_buildDown && theGame.tabBild_buildUp)
					{
						tabSteps = 5;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = 6;
						}
					}
					else if (theGame.tabBild_buildDown)
					{
						tabSteps = 1;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = (byte)2;
						}
					}
					else if (theGame.tabBild_buildUp)
					{
						tabSteps = 3;
						if (theGame.tabBild_stepsOfTwo)
						{
							tabSteps = 4;
						}
					}
					else
					{
						// No rank direction.
						tabFlags = 0;
						tabSteps = 0;
					}
				}
				else
				{
					// No rank sequence.
					tabFlags = 0;
					tabSteps = 0;
				}
					
				// Default setting for no suit sequences.
				tabSuit = 0;
				if (theGame.tabBild_isSuitSeq)
				{
					if (theGame.tabBild_suitSeqType == 1)
					{
						tabSuit = (byte)3;
					}	
					else if (theGame.tabBild_suitSeqType == 2)
					{
						tabSuit = (byte)4;
					}	
					else if (theGame.tabBild_suitSeqType == 3)
					{
						tabSuit = (byte)1;
					}
					else if (theGame.tabBild_suitSeqType == 4)
					{
						tabSuit = (byte)2;
					}
					else if (theGame.tabBild_suitSeqType == 5)
					{
						tabSuit = (byte)5;
					}
				}
				
				// Set the tableau steps value.
				tabBuild = theCards.BUILD_MAKE(tabSteps, tabSuit);
			}
			else
			{
				// Building rule undefined.
				tabBuild = 127;
				tabFlags = 0;
			}
		}
		
		///////////////////////////////
		// NUMBER OF SUITS
		///////////////////////////////
		
		// If the game uses one or two suits.
		if (theGame.genGen_numSuits == 1)
		{
			// Set the game to the applicable value.
			tabFlags = (byte)(tabFlags | 4);
		}
		else if (theGame.genGen_numSuits == 2)
		{
			// Set the game to the applicable value.
			tabFlags = (byte)(tabFlags | 8);
		}
		
		// Set the places 0 through 59.
		for (byte tPlace = 0; tPlace <= 59; tPlace++)
		{
			// The suit-count bit is ORed in after every tableau branch, so it also lands on builds
			// 126 and 127 and, with steps 7, on top of the rank sum. For example, building down by
			// one with suit type 2, wrap off and one suit gives BUILD_MAKE(1, 4) and flags 4; with
			// wrap on the flags are 5. Suit counts other than 1 or 2 add no bit.
			theCards.cardsSetPlaceBuild(tabBuild, tPlace, tabFlags);
		}
		
		//////////////////////////////////
		// Waste piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		wasFlags = 0;
		wasBuild = 127;
		
		// Waste with max carry play to only.
		if ((theGame.wastGen_isWaste && theGame.wastTo_canPlayToMT) && 
				(theGame.wastTo_canPlayTo == false))
		{
			wasFlags = 0;
			wasBuild = 126;
		}
		else
		{
			// Last condition is a waste pile exists.
			if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo)
			{
				// Waste building follows the tableau rules but has no rank sum, so steps stay
				// within 0 to 6.
				wasSteps = 0;
				// Build for rank stuff handled here.
				if (theGame.wastBild_isRankSeq)
				{
					// The normal case for a setting is wrap around off.
					wasFlags = 0;
					if (theGame.wastBild_baseWrap)
					{
						wasFlags = 1;
					}
					
					// Build both ways, down, or up.
					if (theGame.wastBild_buildDown && theGame.wastBild_buildUp)
					{
						wasSteps = 5;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = 6;
						}
					}
					else if (theGame.wastBild_buildDown)
					{
						wasSteps = 1;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = (byte)2;
						}
					}
					else if (theGame.wastBild_buildUp)
					{
						wasSteps = 3;
						if (theGame.wastBild_stepsOfTwo)
						{
							wasSteps = 4;
						}
					}
					else
					{
						// No rank direction.
						wasFlags = 0;
						wasSteps = 0;
					}
				}
				else
				{
					// No rank sequence.
					wasFlags = 0;
					wasSteps = 0;
				}
					
				// Default setting for no suit sequences.
				wasSuit = 0;
				if (theGame.wastBild_isSuitSeq)
				{
					if (theGame.wastBild_suitSeqType == 1)
					{
						wasSuit = (byte)3;
					}	
					else if (theGame.wastBild_suitSeqType == 2)
					{
						wasSuit = (byte)4;
					}	
					else if (theGame.wastBild_suitSeqType == 3)
					{
						wasSuit = (byte)1;
					}
					else if (theGame.wastBild_suitSeqType == 4)
					{
						wasSuit = (byte)2;
					}
					else if (theGame.wastBild_suitSeqType == 5)
					{
						wasSuit = (byte)5;
					}
				}
				
				// Set the waste pile building.
				wasBuild = theCards.BUILD_MAKE(wasSteps, wasSuit);
			}
			else
			{
				// Building rule undefined.
				wasBuild = 127;
				wasFlags = 0;
			}
		}
		
		// Place 101 is the waste pile.
		theCards.cardsSetPlaceBuild(wasBuild, (byte)101, wasFlags);
		
		//////////////////////////////////
		// Reserve piles.
		//////////////////////////////////
		
		// Defaults to no building allowed.
		resFlags = 0;
		resBuild = 127;
		
		// A reserve setting of 5 gets its own build value.
		if (theGame.resGen_isReserve && theGame.genMisc_reserve == 5)
		{
			resFlags = 0;
			// Reserve setting 5 takes this value ahead of every play and build flag.
			resBuild = 125;
		}
		else
		{
			
			// Reserve with max carry play to only.
			if ((theGame.resGen_isReserve && theGame.resTo_canPlayToMT) && 
					(theGame.resTo_canPlayTo == false))
			{
				resFlags = 0;
				resBuild = 126;
			}
			else
			{
				
				// Last condition is a reserve pile exists.
				if (theGame.resGen_isReserve && theGame.resTo_canPlayTo)
				{
					// Reserve building follows the tableau rules but has no rank sum, so steps
					// stay within 0 to 6.
					resSteps = 0;
					if (theGame.resBild_isRankSeq)
					{
						// The normal case for a setting is wrap around off.
						resFlags = 0;
						if (theGame.resBild_baseWrap)
						{
							resFlags = 1;
						}
						
						// Build both ways, down, or up.
						if (theGame.resBild_buildDown && theGame.resBild_buildUp)
						{
							resSteps = 5;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = 6;
							}
						}
						else if (theGame.resBild_buildDown)
						{
							resSteps = 1;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = (byte)2;
							}
						}
						else if (theGame.resBild_buildUp)
						{
							resSteps = 3;
							if (theGame.resBild_stepsOfTwo)
							{
								resSteps = 4;
							}
						}
						else
						{
							// No rank direction.
							resFlags = 0;
							resSteps = 0;
						}
					}
					else
					{
						// No rank sequence.
						resFlags = 0;
						resSteps = 0;
					}
						
					// Default setting for no suit sequences.
					resSuit = 0;
					if (theGame.resBild_isSuitSeq)
					{
						if (theGame.resBild_suitSeqType == 1)
						{
							resSuit = (byte)3;
						}	
						else if (theGame.resBild_suitSeqType == 2)
						{
							resSuit = (byte)4;
						}	
						else if (theGame.resBild_suitSeqType == 3)
						{
							resSuit = (byte)1;
						}
						else if (theGame.resBild_suitSeqType == 4)
						{
							resSuit = (byte)2;
						}
						else if (theGame.resBild_suitSeqType == 5)
						{
							resSuit = (byte)5;
						}
					}
					
					// Set the reserve pile building.
					resBuild = theCards.BUILD_MAKE(resSteps, resSuit);
				}
				else
				{
					// Building rule undefined.
					resBuild = 127;
					resFlags = 0;
				}
			}
		}
		
		// A reserve setting of 8 adds a flag to the reserve places.
		if (theGame.genMisc_reserve == 8)
		{
			// This runs after the build is chosen and without checking resGen_isReserve, so bit 2
			// reaches places 80 to 99 under any build, 125 and 127 included.
			resFlags = (byte)(resFlags | 2);
		}
		
		// Set the places 80 through 99.
		for (byte tPlace = 80; tPlace <= 99; tPlace++)
		{
			theCards.cardsSetPlaceBuild(resBuild, tPlace, resFlags);
		}
	}
}
