package app.games;

import app.engine.cards;

public class generic {

    private int gameLayNum;
    private byte gameBase;
    private byte gameAntiBase;
    private byte gamePickingRank;
    private boolean gameUsingAnyMove;
    private boolean gameAnyMove;
    private boolean gameNotToEmptyTableau;
    private boolean gameCantDrop;
    private boolean gameCanPlayFromFoun;
    private boolean gameEasy;

    private gameDef theGame;
    private cards theCards;


/*--------------------------------------------------------------- BEG ---------------------------------------------------------------\
 |                                                          gameCardCanMove                                                            |
 \--------------------------------------------------------------- END ---------------------------------------------------------------*/
	private boolean gameCardCanMove(byte card, byte[] cardArray, boolean[] cantDrop) {
		// Returns whether the card can be picked up. When cantDrop is given, a face-up card
		// refused by the pile rules returns true with cantDrop[0] set instead of false.
		boolean usingAnyMove, easyCanBuild;
		byte location, fromRank, fromSuit, nextCard, nextRank, nextSuit, suitType;

		// These are cleared first, so flags from an earlier call never carry into this result.
		if (cantDrop != null) {
			gameNotToEmptyTableau = false;
			gameCantDrop = false;
			cantDrop[0] = false;
		}
		// When tableau building sums ranks to 13 one at a time, a rank-13 card can always move.
		if (theGame.tabBild_addRanks == 1 && theGame.tabBild_rankSum == 13 && theCards.cardsIndexToRank(card) == 13)
			return true;

		// gameUsingAnyMove is put back after gameBuildCardArray, so that call cannot change the
		// field's value.
		usingAnyMove = gameUsingAnyMove;
		if (cardArray != null)
			gameBuildCardArray(cardArray, card);
		gameUsingAnyMove = usingAnyMove;

		location = gameGetCardLocation(card);
		// 127 is the value used throughout for "none". Here it lets the card move.
		if (location == 127)
			return true;

		// While a rank is being picked, every location below 60 may move. At 60 and above, only a
		// face-up card not at location 100 is allowed, and only as pick-up without drop.
		if (gamePickingRank != 0) {
			if (location >= 60) {
				if (cantDrop != null) {
					if (location != 100 && theCards.cardsGetCardFaceDir(card)) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return true;
		}

		// In foundation mode 3 with no base chosen, only locations 80-99 go on to the normal
		// rules.
		if (theGame.genMisc_foundation == 3 && gameBase == 127 && (location < 80 || location >= 100)) {
			if (cantDrop != null) {
				if (location != 100 && theCards.cardsGetCardFaceDir(card)) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location == 100) {
			if (theCards.cardsGetCardFaceDir(card))
				return true;
			else
				return false;
		}

		if (location == 101) {
			if (theGame.wastFrom_canPlayFrom) {
				if (theCards.cardsGetCardFaceDir(card)) {
					if (theGame.wastFrom_sequence && !theGame.wastFrom_seqRank && !theGame.wastFrom_seqSuit)
						return true;
					if (theGame.wastFrom_topCard && gameGetCardAbove(card) == 127)
						return true;
					if (theGame.wastFrom_entirePile) {
						nextCard = gameGetCardBelow(card);
						if (nextCard == 127)
							return true;
						if (!theCards.cardsGetCardFaceDir(nextCard))
							return true;
					}

					easyCanBuild = gameEasy || theGame.wastFrom_sequence;
					if (!easyCanBuild) {
						if (cantDrop != null) {
							gameCantDrop = true;
							cantDrop[0] = true;
							return true;
						} else
							return false;
					}
					fromRank = theCards.cardsIndexToRank(card);
					// Suit indexes are folded into 0-3 before comparing, so a suit index of 5
					// compares as 1.
					fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
					nextCard = gameGetCardAbove(card);
					while (nextCard != 127) {
						nextRank = theCards.cardsIndexToRank(nextCard);
						nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

						// With && binding tighter than ||, this reads (sequence && !seqRank) ||
						// !isRankSeq || rank compare.
						easyCanBuild = (theGame.wastFrom_sequence && !theGame.wastFrom_seqRank || !theGame.wastBild_isRankSeq)
								|| gameCompareRank(nextRank, fromRank, (byte)(theGame.wastBild_stepsOfTwo ? 2 : 1)
								, theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap);
						if (easyCanBuild && theGame.wastFrom_seqSuit
								&& (theGame.wastBild_isSuitSeq || theGame.wastFrom_seqSuitType != 0)) {
							suitType = (theGame.wastFrom_sequence && theGame.wastFrom_seqSuitType != 0)
									? theGame.wastFrom_seqSuitType : theGame.wastBild_suitSeqType;
							// In easy mode with suitType 1 and a build type of 3, suits whose low
							// bit matches are accepted, for example 1 and 3.
							easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
									|| gameEasy && (!theGame.wastBild_isSuitSeq || (suitType == 0x01
									&& theGame.wastBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
						}

						if (!easyCanBuild) {
							if (cantDrop != null) {
								gameCantDrop = true;
								cantDrop[0] = true;
								return true;
							} else
								return false;
						}
						// Each step checks the next card up against the one under it, until 127
						// marks the end of the run.
						card = nextCard;
						fromRank = nextRank;
						fromSuit = nextSuit;
						nextCard = gameGetCardAbove(card);
					}
				} else
					return false;
			} else if (theCards.cardsGetCardFaceDir(card)) {
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 60 && location <= 69) {
			if (theCards.cardsGetCardFaceDir(card)) {
				if ((theGame.founFrom_canPlayFromBase || gameCanPlayFromFoun) && gameGetCardAbove(card) == 127)
					return true;
				else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 70 && location <= 79) {
			if (theCards.cardsGetCardFaceDir(card)) {
				if ((theGame.founFrom_canPlayFromABase || gameCanPlayFromFoun) && gameGetCardAbove(card) == 127)
					return true;
				else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			} else
				return false;
		}

		if (location >= 80 && location <= 99) {
			// With reserve mode 7, a face-up card with nothing below it moves whatever the resFrom
			// settings say.
			if (theGame.genMisc_reserve == 7 && theCards.cardsGetCardFaceDir(card) && gameGetCardBelow(card) == 127)
				return true;
			if (!theGame.resFrom_canPlayFrom) {
				if (theCards.cardsGetCardFaceDir(card)) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				} else
					return false;
			} else if (theCards.cardsGetCardFaceDir(card)) {
				if (theGame.resFrom_anyCard)
					return true;
				if (theGame.resFrom_sequence && !theGame.resFrom_seqRank && !theGame.resFrom_seqSuit)
					return true;
				if (theGame.resFrom_topCard && gameGetCardAbove(card) == 127)
					return true;
				if (theGame.resFrom_entirePile) {
					nextCard = gameGetCardBelow(card);
					if (nextCard == 127)
						return true;
					if (!theCards.cardsGetCardFaceDir(nextCard))
						return true;
				}

				easyCanBuild = theGame.resFrom_sequence;
				if (!easyCanBuild) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
				fromRank = theCards.cardsIndexToRank(card);
				fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
				nextCard = gameGetCardAbove(card);
				while (nextCard != 127) {
					nextRank = theCards.cardsIndexToRank(nextCard);
					nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

					easyCanBuild = (theGame.resFrom_sequence && !theGame.resFrom_seqRank || !theGame.resBild_isRankSeq
							|| gameCompareRank(nextRank, fromRank, (byte)(theGame.resBild_stepsOfTwo ? 2 : 1)
									, theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap));
					if (easyCanBuild && theGame.resFrom_seqSuit
							&& (theGame.resBild_isSuitSeq || theGame.resFrom_seqSuitType != 0)) {
						suitType = (theGame.resFrom_sequence && theGame.resFrom_seqSuitType != 0)
								? theGame.resFrom_seqSuitType : theGame.resBild_suitSeqType;
						easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
								|| gameEasy && (!theGame.resBild_isSuitSeq || (suitType == 0x01
								&& theGame.resBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
					}

					if (!easyCanBuild) {
						if (cantDrop != null) {
							gameCantDrop = true;
							cantDrop[0] = true;
							return true;
						} else
							return false;
					}
					card = nextCard;
					fromRank = nextRank;
					fromSuit = nextSuit;
					nextCard = gameGetCardAbove(card);
				}
			} else
				return false;
		}

		byte numCardsMoving;
		byte numToTableauMT;
		boolean reserveCanBeAutoStore = theGame.tabFrom_canPlayFrom && theGame.resGen_isReserve && theGame.resTo_canPlayToMT
				&& theGame.resTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_reserve && theGame.resTo_tableauMT
				&& theGame.tabFrom_topCard && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard && !theGame.tabFrom_entirePile
				&& theGame.resFrom_canPlayFrom && theGame.resFrom_topCard && !theGame.resFrom_sequence && theGame.tabTo_tableau
				&& theGame.tabTo_canPlayTo;
		boolean columnCanBeAutoStore = theGame.tabFrom_canPlayFrom && theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT
				&& theGame.tabTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_tableau
				&& !theGame.stocFrom_tableauAuto && theGame.tabFrom_topCard && !theGame.tabFrom_entirePile
				&& !theGame.tabFrom_sequence
				&& !theGame.tabFrom_anyCard && theGame.tabTo_canPlayTo && theGame.tabTo_otherMT
				&& theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT;
		if (theGame.tabGen_isTableau) {
			// A tableau build direction of 0 turns off both auto-store counts.
			if (theGame.tabGen_piles[0].lays[gameLayNum].buildDir == 0) {
				reserveCanBeAutoStore = false;
				columnCanBeAutoStore = false;
			}
		}
		// Counters of the moving run; zero when the matching auto-store mode is off
		numCardsMoving = (byte)(reserveCanBeAutoStore ? 1 : 0);
		numToTableauMT = (byte)(columnCanBeAutoStore ? 1 : 0);

		if (!theGame.tabFrom_canPlayFrom) {
			if (theCards.cardsGetCardFaceDir(card))
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			else
				return false;
		} else if (theCards.cardsGetCardFaceDir(card)) {
			if (theGame.tabFrom_anyCard && (!theGame.tabFrom_anyCardOnce || gameAnyMove))
				return true;
			if (theGame.tabFrom_sequence && !theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit)
				return true;
			if (theGame.tabFrom_topCard && gameGetCardAbove(card) == 127)
				return true;
			if (theGame.tabFrom_entirePile && !theGame.tabFrom_startWithABase) {
				nextCard = gameGetCardBelow(card);
				if (nextCard == 127)
					return true;
				if (!theCards.cardsGetCardFaceDir(nextCard))
					return true;
			}
			if (theGame.tabFrom_entirePile && !theGame.tabFrom_sequence && !theGame.tabFrom_topCard
					&& (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation) && gameGetCardAbove(card) == 127)
				return true;
			// The run must start with a card of rank gameAntiBase that has nothing, or a face-down
			// card, below it. Anything else is refused.
			if (!gameEasy && theGame.tabFrom_entirePile && theGame.tabFrom_startWithABase) {
				if (theCards.cardsIndexToRank(card) == gameAntiBase) {
					nextCard = gameGetCardBelow(card);
					if (nextCard == 127)
						return true;
					if (!theCards.cardsGetCardFaceDir(nextCard))
						return true;
				}
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}

			// With reserve mode 2, tableau cards move only when sequences may be taken.
			if (theGame.resGen_isReserve && theGame.genMisc_reserve == 2) {
				if (theGame.tabFrom_sequence) {
					// Can play
				} else if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}

			// The run is checked only when easy mode, sequence moves or an auto-store mode is on.
			// Otherwise a card that is not on top is refused.
			easyCanBuild = gameEasy || theGame.tabFrom_sequence || reserveCanBeAutoStore || columnCanBeAutoStore;
			if (!easyCanBuild) {
				if (cantDrop != null) {
					gameCantDrop = true;
					cantDrop[0] = true;
					return true;
				} else
					return false;
			}
			fromRank = theCards.cardsIndexToRank(card);
			fromSuit = (byte)(theCards.cardsIndexToSuit(card) % 0x04);
			nextCard = gameGetCardAbove(card);
			while (nextCard != 127) {
				nextRank = theCards.cardsIndexToRank(nextCard);
				nextSuit = (byte)(theCards.cardsIndexToSuit(nextCard) % 0x04);

				// Operator precedence makes this addRanks == 0 && ((relaxed rank rule && no
				// auto-store) || rank compare). A nonzero addRanks, or either auto-store mode,
				// therefore always forces gameCompareRank.
				easyCanBuild = theGame.tabBild_addRanks == 0 && (((theGame.tabFrom_sequence && !theGame.tabFrom_seqRank) || !theGame.tabBild_isRankSeq)
						&& !reserveCanBeAutoStore && !columnCanBeAutoStore
						|| gameCompareRank(nextRank, fromRank, (byte)(theGame.tabBild_stepsOfTwo ? 2 : 1)
								, theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap));

				if (easyCanBuild && (reserveCanBeAutoStore || columnCanBeAutoStore
						|| theGame.tabFrom_seqSuit && (theGame.tabBild_isSuitSeq || theGame.tabFrom_seqSuitType != 0))) {
					suitType = (theGame.tabFrom_sequence && theGame.tabFrom_seqSuitType != 0)
							&& !reserveCanBeAutoStore && !columnCanBeAutoStore ? theGame.tabFrom_seqSuitType : theGame.tabBild_suitSeqType;
					easyCanBuild = gameCompareSuit(nextSuit, fromSuit, suitType)
							|| gameEasy && (!theGame.tabBild_isSuitSeq || (suitType == 0x01
							&& theGame.tabBild_suitSeqType == 0x03 && (fromSuit & 0x01) == (nextSuit & 0x01)));
				}

				if (!easyCanBuild) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
				// Reserve auto-store takes priority over column auto-store when both are on.
				if (reserveCanBeAutoStore)
					numCardsMoving++;
				else if (columnCanBeAutoStore)
					numToTableauMT++;

				card = nextCard;
				fromRank = nextRank;
				fromSuit = nextSuit;
				nextCard = gameGetCardAbove(card);
			}
			// Both counters started at 1, but only numCardsMoving grows when both modes are on, so
			// the first card is counted twice. For a 3-card run, numCardsMoving ends at 3 and
			// numToTableauMT at 1, and this brings the sum back to 3.
			if (reserveCanBeAutoStore && columnCanBeAutoStore)
				numCardsMoving--;
			// Recomputed for every tableau move and set again below only when an empty column
			// exists.
			gameNotToEmptyTableau = false;
			if ((reserveCanBeAutoStore || columnCanBeAutoStore) && !gameEasy) {
				// Starts at 1 for the card that lands on the destination itself. Reserves add to
				// it only when numCardsMoving is nonzero. With reserve auto-store, a 3-card run
				// and two empty reserves, freeCells is 3, so the move is allowed.
				byte freeCells = 1;
				if (numCardsMoving != 0) {
					for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
						if (gameGetTopReserve(pile) == 127)
							freeCells++;
					}
				}

				if (columnCanBeAutoStore) {
					for (byte pile = 0; pile < theGame.tabGen_numPiles; pile++) {
						if (gameGetTopColumn(pile) == 127) {
							freeCells++;
							gameNotToEmptyTableau = true;
						}
					}
				}

				// The flag stays set only when the run needs every counted spot, empty columns
				// included. If there is room to spare, it is cleared.
				if (gameNotToEmptyTableau && numCardsMoving + numToTableauMT < freeCells)
					gameNotToEmptyTableau = false;

				if (numCardsMoving + numToTableauMT > freeCells) {
					if (cantDrop != null) {
						gameCantDrop = true;
						cantDrop[0] = true;
						return true;
					} else
						return false;
				}
			}
		} else
			return false;
		return true;
	}

}
