package app.games;

import app.engine.appDef;
import app.engine.cards;

public class generic {

	private byte
		gameBase,
		gameAntiBase,
		gamePickingRank,
		gamePickRankNum,
		gameNumCards,
		gameEditPlaceIndex;

	private boolean
		gameAnyMove;

	private boolean
		gameEasy,					// user option
		gameAutoPlay,				// user option
		gameCanPlayFromFoun,		// user option
		gameAutoFlip;				// user option

	private boolean
		gameInitted,				// has game been set up
		gameDealt,					// has game been dealt
		gameNeedToAutoMove,			// should start to process auto moves in idle
		gameNewGame,
		gameWaitingForNoAnimation,
		gameGameLost,
		gameCantDrop,
		gameCantDropExternal,
		gameNotToEmptyTableau,
		gameNotToEmptyExternal,
		gameAlertIsQuery;

	public boolean
		gameEditMode;				// is game in edit mode

	private int
		gamePrevBackX, gamePrevBackY, // previous background size
		gameCurTicks,
		gameLayNum,
		gameCurScore,
		gameMaxScore,
		gameNumMovesAdjust,
		gameNumRedeals,
		gameEditClickX,
		gameEditClickY,
		gameEditPlaceX,
		gameEditPlaceY,
		gameEditPlaceZ;

	private String gameAlertText;

	private cards theCards;
	private gameDef theGame;

	private int[]
			gameSizeBack,
			gameSizeCard,
			gameSizeMarg;

	public void genericMain(gameDef Game, gameProc Proc, int curTicks) {
		// RULE: "init game" is called after "adjust game def"

		if(!gameInitted) {
			theGame = null;
			gameEasy = false;
			gameAutoPlay = true;
			gameAutoFlip = false;
			gameCanPlayFromFoun = false;
			gamePickingRank = 0;
			gamePickRankNum = 4;
			gameNewGame = false;
			gameWaitingForNoAnimation = false;

			gameInitted = true;
			}
		theGame = Game;
		// theGame is replaced on every call; with no game nothing else is done.
		if(theGame == null)
			return;
		gameLayNum = theGame.genGen_layout;
		gameCurTicks = curTicks;

		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		boolean initGameReally = false;
		switch(Proc.action) {
			case 3: // user options changed
				gameEasy = Proc.easy;
				gameAutoPlay = Proc.autoPlay;
				gameCanPlayFromFoun = Proc.playFromFoun;
				gameAutoFlip = Proc.autoFlip;
				if(!gameEditMode)
					gameNeedToAutoMove = true;
				// These checks repeat the ones made for usesPlayFromFoun at init, so a user
				// setting cannot turn the option on where it was ruled out.
				if(gameCanPlayFromFoun && theGame.tabGen_isTableau &&
						(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) &&
						!theGame.tabBild_isRankSeq &&
						!theGame.tabBild_isSuitSeq)
					gameCanPlayFromFoun = false;
				if(gameCanPlayFromFoun && theGame.tabGen_isTableau && !theGame.tabFrom_sequence &&
						!theGame.tabFrom_topCard && !theGame.tabFrom_anyCard)
					gameCanPlayFromFoun = false;
				if(theGame.genMisc_tableau == 9)
					gameCanPlayFromFoun = false;
				break;
			case 4: // idle
				if(gameSizeBack[0] != gamePrevBackX || gameSizeBack[1] != gamePrevBackY) {
					// A zero previous size means none was recorded yet, so the first idle only
					// stores the size without respacing.
					if(gamePrevBackX != 0 && gamePrevBackY != 0)
						gameAdjustSpacing();
					gamePrevBackX = gameSizeBack[0];
					gamePrevBackY = gameSizeBack[1];
					}
				if(appDef.app == 1)
					gameIdleRuleChange(false);
				gameIdleDiscard();
				if(gameNeedToAutoMove && !theCards.cardsIsDoingDeal()) { // prevent auto move from occurring during a deal
					gameNeedToAutoMove = false;
					if(!gameEditMode)
						gameDoAutoMoves(curTicks);
					}
				if(theGame.genRed_isButton) {
					if(!theGame.genRed_isNumDeals || gameNumRedeals >= 0)
						theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x,
								theGame.genRed_pile.lays[gameLayNum].y);
					}
				if(gameDealt && !gameEditMode) {
					// Check if game is won and report the game state
					boolean gameWon = gameIsGameWon();
					Proc.gameWon = gameWon;
					Proc.gameLost = gameGameLost;
					Proc.curScore = gameCurScore;
					Proc.maxScore = gameMaxScore;
					Proc.numMovesAdjust = gameNumMovesAdjust;
					}
				else
					if(gameDealt) {
						gameIsGameWon();
						Proc.gameWon = false;
						Proc.gameLost = false;
						Proc.curScore = 0;
						Proc.maxScore = gameMaxScore;
						Proc.numMovesAdjust = 0;
						}
				// 127 means no place is being dragged; mouse up in edit mode resets it.
				if(gameEditMode && gameEditPlaceIndex != 127) {
					// New place position is the mouse offset since the click added to the place's
					// start; click 100, start 40, mouse 130 gives 70.
					int[] movePos = new int[] {
						Proc.mouseX - gameEditClickX + gameEditPlaceX,
						Proc.mouseY - gameEditClickY + gameEditPlaceY,
						};
					theCards.cardsRealToGridPosition(movePos);
					gameSetPlacePos(gameEditPlaceIndex, movePos[0], movePos[1], gameEditPlaceZ);
					}
					break;
			case 1: // init game
				initGameReally = true;
				Proc.canEditGame = false;
				gamePickingRank = 0;
				gameAdjustGameDef();
				break;
			case 14: // get info
				if(!Proc.doingSetData) {
					switch(Proc.whatData) {
						case 2: // number of cards
							// For example, 2 decks gives 104 cards.
							Proc.whatValue = theGame.genGen_numDecks * 52;
							break;
						case 1: // build direction of the card's pile
							byte pileIndex = 127;
							// 127 or an index past the dealt cards leaves pileIndex at 127, which
							// falls to whatValue 0.
							if(Proc.userData != 127 && Proc.userData < gameNumCards)
								pileIndex = gameGetCardLocation((byte) Proc.userData);
							// Pile index ranges: 0-59 tableau, 80-99 reserve (offset by 80), 101
							// waste.
							if(pileIndex >= 0 && pileIndex <= 59)
								Proc.whatValue = theGame.tabGen_piles[pileIndex].lays[gameLayNum].buildDir;
							else if(pileIndex >= 80 && pileIndex <= 99)
								Proc.whatValue = theGame.resGen_piles[pileIndex - 80].lays[gameLayNum].buildDir;
							else if(pileIndex == 101)
								Proc.whatValue = theGame.wastGen_pile.lays[gameLayNum].buildDir;
							else
								Proc.whatValue = 0;
							break;
						}
					}
				break;
			case 5: // card can move
				// gameCardCanMove overwrites these two flags, so save them and put them back after
				// the query.
				boolean xcantDrop = gameCantDrop;
				boolean xnotToEmptyTableau = gameNotToEmptyTableau;
				if(!gameEditMode)
					Proc.result = gameCardCanMove(Proc.cardIndex, Proc.cardArray, Proc.noDrop);
				// The query's own outcome is kept only in the External copies.
				gameCantDropExternal = gameCantDrop;
				gameNotToEmptyExternal = gameNotToEmptyTableau;
				gameCantDrop = xcantDrop;
				gameNotToEmptyTableau = xnotToEmptyTableau;
				break;
			case 6: // legalize move
				if(!gameEditMode)
					Proc.resultByte = gameLegalizeMove(Proc.cardArray, Proc.moveXY, Proc.count, Proc.bestPos);
				break;
			case 7: // animation idle
				if(!gameEditMode)
					Proc.result = gameAnimIdle(Proc.cardArray, Proc.xy);
				break;
			case 8: // clicked
				if(Proc.clickUp && gameEditMode)
					gameEditPlaceIndex = 127;
				if(!Proc.clickUp) { // don't do anything on mouse up
					if(Proc.x == -8888 && Proc.y == -8888) // Auto Play Cards
						genericDoAutoMove();
					else
						gameClick(Proc.x, Proc.y, Proc.modifier);
					}
				// send any queued text to ui to display as alert
				Proc.text = gameAlertText;
				Proc.queryUser = gameAlertIsQuery;
				// Clear after handing the text to the caller so each alert is shown only once.
				gameAlertText = null;
				gameAlertIsQuery = false;
				break;
			case 9: // game data notification
				// userData1 packs several fields: bits 0-3 base rank, 4-6 redeals plus one, bit 7
				// any-move, 8-9 picking rank, 10-17 moves adjustment biased by 128.
				gameBase = (byte)(Proc.userData1 & 0x0f);
				// The 3-bit field is stored plus one, so 0 gives -1 and 7 gives 6; for example
				// 0x30 gives 2.
				gameNumRedeals = ((Proc.userData1 & 0x70) >> 4) - 1;
				gameAnyMove = ((Proc.userData1 & 0x80) >> 7) != 0;

				gamePickingRank = (byte)((Proc.userData1 & 0x0300) >> 8);
				// The 8-bit field 0..255 maps to -128..127; for example 0x20000 gives 128 - 128 =
				// 0.
				gameNumMovesAdjust = ((Proc.userData1 & 0x3fc00) >> 10) - 128;

				// A zero base becomes 127, the value this class passes around for no rank or no
				// pile.
				if(gameBase == 0)
					gameBase = 127;
				if(!gameEditMode)
					gameNeedToAutoMove = true;
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;
			case 10: // write preferences
				// This write order must match the read order in case 11 field for field, or the
				// stored preferences load into the wrong members.
				Proc.prefs.writeInt32(null, gameNumMovesAdjust);
				Proc.prefs.writeByte(null, gameBase);
				Proc.prefs.writeByte(null, gameAntiBase);
				Proc.prefs.writeByte(null, (byte) gameNumRedeals);
				Proc.prefs.writeByte(null, gamePickingRank);
				Proc.prefs.writeBoolean(null, gameAnyMove);
				break;
			case 11: // read preferences
				// Each read takes the current value as its default, in the same order as case 10
				// writes them.
				gameNumMovesAdjust = Proc.prefs.readInt32(null, gameNumMovesAdjust);
				gameBase = Proc.prefs.readByte(null, gameBase);
				gameAntiBase = Proc.prefs.readByte(null, gameAntiBase);
				if((gameNumRedeals = Proc.prefs.readByte(null, (byte)gameNumRedeals)) == 0xff)
					gameNumRedeals = -1;
				gamePickingRank = Proc.prefs.readByte(null, gamePickingRank);
				gameAnyMove = Proc.prefs.readBoolean(null, gameAnyMove);
				gameAdjustSpacing();
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;
			}
		// Runs after the switch, so for init the game def has already been adjusted by
		// gameAdjustGameDef.
		if(Proc.action == 1) {
			// Stays true only if every tableau pile has build direction 0, including when there
			// are no tableau piles.
			boolean baseRestricted = true;
			for(int t = 0; t < theGame.tabGen_numPiles; t++) {
				if(theGame.tabGen_piles[t].lays[gameLayNum].buildDir != 0)
					baseRestricted = false;
				}
			Proc.usesAutoFlip = true;
			if(theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo) {
				if(theGame.tabGen_isTableau &&
						((theGame.tabTo_canPlayTo && theGame.tabTo_tableau) ||
						 (theGame.tabTo_canPlayToMT && theGame.tabTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.resGen_isReserve &&
						((theGame.resTo_canPlayTo && theGame.resTo_tableau) ||
						 (theGame.resTo_canPlayToMT && theGame.resTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.wastGen_isWaste &&
						((theGame.wastTo_canPlayTo && theGame.wastTo_tableau) ||
						 (theGame.wastTo_canPlayToMT && theGame.wastTo_tableauMT)))
					Proc.usesPlayFromFoun = true;
				else if(theGame.tabGen_isTableau && theGame.founTo_tableau &&
						(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)) {
					Proc.usesPlayFromFoun = false;
					if(theGame.tabTo_canPlayTo) {
						if(theGame.resGen_isReserve && theGame.tabTo_reserve)
							Proc.usesPlayFromFoun = true;
						else if(theGame.wastGen_isWaste && theGame.tabTo_waste)
							Proc.usesPlayFromFoun = true;
						}
					if(theGame.tabTo_canPlayToMT) {
						if(theGame.resGen_isReserve && theGame.tabTo_reserveMT)
							Proc.usesPlayFromFoun = true;
						else if(theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
							Proc.usesPlayFromFoun = true;
						}
					}
				else
					Proc.usesPlayFromFoun = false;
				}
			else
				Proc.usesPlayFromFoun = false;

			if(Proc.usesPlayFromFoun && theGame.tabGen_isTableau &&
					(theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) &&
					!theGame.tabBild_isRankSeq &&
					!theGame.tabBild_isSuitSeq)
				Proc.usesPlayFromFoun = false;
			if(Proc.usesPlayFromFoun && theGame.tabGen_isTableau && !theGame.tabFrom_sequence &&
					!theGame.tabFrom_topCard && !theGame.tabFrom_anyCard)
				Proc.usesPlayFromFoun = false;

			if(theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && !theGame.wastBild_baseWrap &&
					!theGame.founGen_isBaseFoundation)
				Proc.usesEasy = true;
			else if(theGame.resGen_isReserve && theGame.genMisc_reserve == 2)
				Proc.usesEasy = false;
			else if(theGame.tabFrom_sequence &&
					!theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit)
				Proc.usesEasy = false;
			else if(!theGame.tabFrom_sequence &&
					theGame.tabTo_canPlayTo &&
					theGame.tabTo_tableau &&
					!baseRestricted &&
					!(theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0))
				Proc.usesEasy = true;
			else if(!theGame.tabBild_isSuitSeq &&
					theGame.tabFrom_seqSuit &&
					theGame.tabFrom_sequence)
				Proc.usesEasy = true;
			else if(theGame.tabFrom_seqSuitType == 1 &&
					theGame.tabBild_suitSeqType == 3)
				Proc.usesEasy = true;
			else
				Proc.usesEasy = false;

			if(theGame.founTo_fullSequence)
				Proc.usesAutoPlay = false;
			else if(theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)
				Proc.usesAutoPlay = true;
			else
				Proc.usesAutoPlay = false;
			}
		// Init comes last, after the def is adjusted and the uses flags are set, as the rule above
		// requires.
		if(initGameReally)
			gameInitGame();
		}

	// rank relative to the base rank, wrapped into 1..13
	private byte gameAdjustRank(byte rank, byte baseRank) {
		if(rank == 127)
			return 127;
		// With no base the offset is rank + 2.
		if(baseRank == 127)
			baseRank = -1;
		// For example rank 5, base 3 gives 3; rank 1, base 3 gives -1 and wraps to 12.
		int adjRank = rank - (baseRank - 1);
		if(adjRank < 1)
			adjRank += 13;
		return (byte) adjRank;
		}

}
