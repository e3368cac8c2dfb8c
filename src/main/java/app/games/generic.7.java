package app.games;
import app.engine.cards;

public class generic {
    private byte gameAntiBase;
    private byte gameBase;
    private int gameCurScore;
    private int gameCurTicks;
    private boolean gameIsNumDeals;
    private int gameMaxScore;
    private boolean gameNeedToAutoMove;
    private boolean gameNewGame;
    private byte gameNumCards;
    private int gameNumRedeals;
    private gameDef theGame;
    private int gameLayNum;
    private byte[] gameDiscardArray;
    private int[] gameSizeBack;
    private int[] gameSizeCard;
    private int[] gameSizeMarg;
    private boolean gameNeedsDiscard;
    private boolean gameForceDiscard;
    private boolean gameEqualSpacing;
    private byte gameSeqType;
    private byte gameNumDeals;
    private boolean gameDealsFirstTime;
    private cards theCards;


    /**
     * Scores how many cards sit in a finished place and reports a win when that count equals
     * gameNumCards. 127 is the "no card" value throughout. Each layout branch returns its own
     * result, so only one counting rule ever applies.
     */
    private boolean gameIsGameWon() {
        byte pile;
        byte topCard;
        byte card;
        byte card2;
        byte highCard;
        byte highCard2;
        boolean gameIsWon;
        byte suit1, suit2;
        int rankDef3;
        byte card5;
        byte rank1, rank2;

        gameMaxScore = gameNumCards;
        gameIsWon = false;
        gameCurScore = 0;

        int numSuits = theGame.genGen_numSuits;
        // A suit count of 0 is treated as 4 so the suit comparison below never takes a modulo by
        // zero.
        if (numSuits == 0)
            numSuits = 4;

        // This runs before any branch returns, so the first check after a new game always records
        // an undo point and asks for an auto move.
        if (gameNewGame) {
            gameMakeUndo(false);
            gameNeedToAutoMove = true;
            gameNewGame = false;
        }

        // count the cards that have been discarded
        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq
                && theGame.tabBild_addRanks != 0) {
            for (card5 = 0; card5 < gameNumCards; ++card5) {
                // 102 is the place gameIdleDiscard gives to discarded cards.
                if (gameGetCardLocation(card5) == 102) {
                    ++gameCurScore;
                }
            }
            if (gameCurScore == gameNumCards) {
                gameIsWon = true;
            }
            return gameIsWon;
        }
        if (!theGame.founGen_isBaseFoundation && !theGame.founGen_isABaseFoundation) {
            if (theGame.genMisc_stock == 2) {
                // count up to 13 cards in each tableau column
                for (pile = 0; pile < theGame.tabGen_numPiles; ++pile) {
                    topCard = gameGetTopColumn(pile);
                    // Each column counts at most 13 cards, so a column of 15 adds 13. Counting
                    // stops early at 127, when there is no card below.
                    for (card5 = 0; topCard != 127 && card5 < 13; ++card5) {
                        ++gameCurScore;
                        topCard = gameGetCardBelow(topCard);
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            } else if (theGame.wastGen_isWaste
                    && theGame.genMisc_reserve != 2
                    && theGame.genMisc_reserve != 8) {
                // count all cards in the waste
                for (card5 = 0; card5 < gameNumCards; ++card5) {
                    if (gameGetCardLocation(card5) == 101) {
                        ++gameCurScore;
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo
                    && theGame.resTo_canPlayToMT) {
                // count all cards in the reserve piles
                for (card5 = 0; card5 < gameNumCards; ++card5) {
                    rank1 = gameGetCardLocation(card5);
                    if (rank1 >= 80 && rank1 <= 99) {
                        ++gameCurScore;
                    }
                }
                if (gameCurScore == gameNumCards) {
                    gameIsWon = true;
                }
                return gameIsWon;
            }
            // count face-up cards lying on the next rank of the same suit
            for (card5 = 0; card5 < gameNumCards; ++card5) {
                if (theCards.cardsGetCardFaceDir(card5)) {
                    rank1 = theCards.cardsIndexToRank(card5);
                    suit1 = theCards.cardsIndexToSuit(card5);
                    // A card counts when the card on top of it is one rank lower and of the same
                    // suit.
                    card = gameGetCardAbove(card5);
                    if (rank1 == gameBase) {  // a base card counts when nothing is above it
                        if (card == 127) {
                            ++gameCurScore;
                        }
                    } else if (card != 127) {
                        if (theCards.cardsGetCardFaceDir(card)) {
                            rank2 = theCards.cardsIndexToRank(card);
                            suit2 = theCards.cardsIndexToSuit(card);
                            ++rank2;
                            // The rank wraps here, so a card of rank 0 counts when a rank-13 card
                            // lies on it.
                            if (rank2 == 14)
                                rank2 = 0;
                            // Suits are compared modulo numSuits. With 4 suits, suit 5 matches
                            // suit 1.
                            if (suit1 % numSuits == suit2 % numSuits && rank2 == rank1) {
                                ++gameCurScore;
                            }
                        }
                    }
                }
            }
        } else {
            // foundation games
            if (theGame.genMisc_tableau == 8) {
                for (pile = 0; pile < theGame.tabGen_numPiles; ++pile) {
                    card2 = gameGetTopColumn(pile);
                    while (card2 != 127) {
                        ++gameCurScore;
                        card2 = gameGetCardBelow(card2);
                    }
                }
            }
            if (theGame.founGen_isBaseFoundation) {
                for (pile = 0; pile < theGame.founGen_numBasePiles; ++pile) {
                    topCard = gameGetTopAce(pile);
                    // With full sequences, any non-empty base pile counts as 13 cards without
                    // walking it.
                    if (topCard != 127 && theGame.founTo_fullSequence) {
                        gameCurScore += 13;
                    } else if (topCard != 127) {
                        // With cycles, steps of two or this foundation type, the top rank does not
                        // give the count, so the pile is walked card by card.
                        if ((theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1)
                                || theGame.genMisc_foundation == 5
                                || theGame.founBild_stepsOfTwo) {
                            while (topCard != 127) {
                                ++gameCurScore;
                                topCard = gameGetCardBelow(topCard);
                            }
                        } else {
                            highCard = theCards.cardsIndexToRank(topCard);
                            // Otherwise the count comes from the top card's rank measured against
                            // gameBase.
                            gameCurScore += gameAdjustRank(highCard, gameBase);
                        }
                    }
                }
            }
            if (theGame.founGen_isABaseFoundation) {
                for (pile = 0; pile < theGame.founGen_numABasePiles; ++pile) {
                    topCard = gameGetTopKing(pile);
                    if (topCard != 127) {
                        if ((theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1)
                                || theGame.founBild_stepsOfTwo) {
                            while (topCard != 127) {
                                ++gameCurScore;
                                topCard = gameGetCardBelow(topCard);
                            }
                        } else {
                            rankDef3 = theGame.founGen_rankABase;
                            // Rank settings 0 to 6 measure against gameAntiBase. Any other setting
                            // uses 14 minus the adjusted rank against gameBase.
                            if (rankDef3 >= 0 && rankDef3 <= 6) {
                                highCard2 = theCards.cardsIndexToRank(topCard);
                                gameCurScore += gameAdjustRank(highCard2, gameAntiBase);
                            } else {
                                highCard2 = theCards.cardsIndexToRank(topCard);
                                gameCurScore += 14 - gameAdjustRank(highCard2, gameBase);
                            }
                        }
                    }
                }
            }

        }

        // The foundation branch and the matching-rank count share this test.
        if (gameCurScore == gameNumCards) {
            gameIsWon = true;
        }
        return gameIsWon;
    }

    private void gameCardMovedProcDiscard(byte[] cArray) {
        gameSortDeck();
        gameAdjustSpacing();
        gameMakeUndo(false);
        gameNeedToAutoMove = true;
    }

    /**
     * On the first deal, or when forced, the deal settings are copied without notifying. Later,
     * only a change resets the remaining redeals: the set number, or -1 when the deals are not
     * limited.
     */
    private void gameIdleRuleChange(boolean force) {
        if (gameDealsFirstTime || force) {
            gameIsNumDeals = theGame.genRed_isNumDeals;
            gameNumDeals = (byte) theGame.genRed_numDeals;
        } else if (gameIsNumDeals != theGame.genRed_isNumDeals
                || gameNumDeals != theGame.genRed_numDeals) {
            gameIsNumDeals = theGame.genRed_isNumDeals;
            gameNumDeals = (byte) theGame.genRed_numDeals;
            if (theGame.genRed_isNumDeals)
                gameNumRedeals = (byte) theGame.genRed_numDeals;
            else
                gameNumRedeals = -1;
            gameNotifyNumRedeals();
        }
        // A change of build sequence type requires builds to be placed again.
        if (gameSeqType != theGame.tabBild_suitSeqType) {
            gameSeqType = theGame.tabBild_suitSeqType;
            gameNotifyPlaceBuilds();
        }
    }  // gameIdleRuleChange

    /**
     * Slot 0 of gameDiscardArray always holds a card. Slot 1 is 127 when only one card is
     * discarded.
     */
    private void gameIdleDiscard() {
        byte card;
        int[] iArray = new int[2];
        int x, y;

        if (!gameNeedsDiscard)
            return;

        // Unless forced, the discard waits until both cards have finished animating.
        if (!gameForceDiscard) {
            // wait until the discarded cards stop animating
            if (theCards.cardsIsCardAnimating(gameDiscardArray[0]))
                return;
            card = gameDiscardArray[1];
            if ((card != 127) && theCards.cardsIsCardAnimating(card))
                return;
        }
        // The flags are cleared before the move so the discard happens only once.
        gameNeedsDiscard = false;
        gameForceDiscard = false;

        theCards.cardsSetCardPlace((byte) 102, gameDiscardArray[0]);

        // move the second one?
        card = gameDiscardArray[1];
        if (card != 127) {
            theCards.cardsSetCardPlace((byte) 102, card);
        }

        // target below the bottom of the playing area
        iArray[0] = 0;
        // Target height is back minus card minus margin, e.g. 480 - 96 - 8 = 376, converted to
        // grid units and then pushed 120 further down.
        iArray[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
        theCards.cardsRealToGridPosition(iArray);
        y = iArray[1] + 120;

        // keep the horizontal position of the first card
        theCards.cardsGetCardPosition(iArray, gameDiscardArray[0], 0);
        x = iArray[0];

        theCards.cardsAnimateCards(gameDiscardArray, gameCurTicks, x, y,
                (byte) 0, false, false);

        // Sorting, spacing, undo and auto move are done after the animation starts, so the moved
        // cards are part of the recorded state.
        gameCardMovedProcDiscard(gameDiscardArray);
    }  // gameIdleDiscard

    /**
     * Equal spacing is turned on only for three exact single-deck layouts. Every other game gets
     * false. The third check needs gameLayNum to be a valid index into pile 0's lays.
     */
    private void gameAdjustGameDef() {
        // special code to handle types that can use equal spacing within piles

        if (theGame.genGen_numDecks == 1 && theGame.tabGen_isTableau
                && theGame.tabGen_numPiles == 7
                && !theGame.founGen_isBaseFoundation
                && !theGame.founGen_isABaseFoundation
                && !theGame.resGen_isReserve
                && !theGame.wastGen_isWaste
                && theGame.stocGen_isStock
                && theGame.stocFrom_tableau
                && theGame.stocFrom_tableauNum == 1)
            gameEqualSpacing = true;
        else if (theGame.genGen_numDecks == 1 &&
                theGame.tabGen_isTableau &&
                theGame.tabGen_numPiles == 10 &&
                !theGame.founGen_isBaseFoundation &&
                !theGame.founGen_isABaseFoundation &&
                theGame.resGen_isReserve &&
                theGame.resGen_numPiles == 2 &&
                theGame.resBild_isMaxCards &&
                !theGame.wastGen_isWaste &&
                !theGame.stocGen_isStock)
            gameEqualSpacing = true;
        else if (theGame.genGen_numDecks == 1 &&
                theGame.genRed_isNumDeals &&
                (theGame.genRed_numDeals == 0) &&
                theGame.tabGen_isTableau &&
                theGame.tabGen_numPiles == 7 &&
                theGame.tabBild_suitSeqType == 4 &&
                theGame.tabGen_piles[0].lays[gameLayNum].dealNum == 7 &&
                theGame.tabFrom_sequence &&
                theGame.founGen_isBaseFoundation &&
                !theGame.founGen_isABaseFoundation &&
                !theGame.founTo_fullSequence &&
                !theGame.resGen_isReserve &&
                !theGame.wastGen_isWaste &&
                theGame.stocGen_isStock)
            gameEqualSpacing = true;
        else
            gameEqualSpacing = false;

    } // gameAdjustGameDef
}
