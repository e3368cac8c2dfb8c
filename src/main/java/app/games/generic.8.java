package app.games;
import app.engine.cards;

/**
 * Sets up and deals a new game from the layout and rules held in theGame, driving the card engine
 * in theCards.
 */
public class generic {
    private boolean gameWaitingForNoAnimation;
    private byte gameNumCards;
    private byte gameBase;
    private byte gameAntiBase;
    private int gameNumRedeals;
    private int gameNumMovesAdjust;
    private boolean gameUsingAnyMove;
    private boolean gameAnyMove;
    private boolean gameDealCardToWaste;
    private boolean gameNeedToAutoMove;
    private boolean gameCantDrop;
    private boolean gameNotToEmptyTableau;
    private boolean gameNewGame;
    private boolean gameFoundationOnly;
    private boolean gameGameLost;
    private boolean gameStockPlayed;
    private byte gameLegalLocation;
    private byte gamePickingRank;
    private byte gamePickRankNum;
    public boolean gameEditMode;
    private gameDef theGame;
    private int gameLayNum;
    private boolean gameDealt;
    private byte[] gameCardArray2;
    private int[] gameSizeBack;
    private boolean gameNeedsDiscard;
    private boolean gameEqualSpacing;
    private cards theCards;

    /**
     * Lays out every place, shuffles, then deals foundations, tableau, reserve and waste in that
     * order. Places are numbered: tableau 0-53, base foundations 60-67, anti-base foundations
     * 70-77, reserve 80-99, stock 100, waste 101. Every dealt card is also moved to deck index
     * gameNumCards, and deckPos counts down from the top of the deck, so the deckPos adjustments
     * below must match the number of cards dealt before the tableau.
     */
    private void gameInitGame() {
        boolean[] visible = new boolean[104];
        int[] xs = new int[104];
        int[] ys = new int[104];
        int[] angles = new int[128];
        int[] pos = new int[2];

        gameDealt = true;
        gameWaitingForNoAnimation = false;
        gameGameLost = false;
        gameFoundationOnly = false;
        // Held in a byte, so the count is right only up to 127, which means one deck (52) or two
        // (104).
        gameNumCards = (byte) (theGame.genGen_numDecks * 52);
        if (theGame.genRed_isNumDeals) {
            gameNumRedeals = (byte) theGame.genRed_numDeals;
        } else {
            // -1 when the game has no set number of deals.
            gameNumRedeals = -1;
        }
        gameNumMovesAdjust = 0;
        gameUsingAnyMove = false;
        gameAnyMove = false;
        gameDealCardToWaste = false;
        gameNeedToAutoMove = false;
        gameCantDrop = false;
        gameNotToEmptyTableau = false;
        gameNeedsDiscard = false;
        gameNotifyNumRedeals();
        // A picking-rank value of 2 keeps the current layout and deck, so nothing is repositioned
        // or reshuffled.
        if (gamePickingRank != 2) {
            theCards.cardsSetBoardSize(
                theGame.genGen_width[theGame.genGen_layout],
                theGame.genGen_height[theGame.genGen_layout],
                theGame.genGen_width[theGame.genGen_layout],
                theGame.genGen_height[theGame.genGen_layout]);
            theCards.cardsGetBackgroundSize(gameSizeBack);
            gameNotifyNumRedeals();
            for (int place = 0; place < 104; place++) {
                xs[place] = 0;
                ys[place] = 0;
                angles[place] = 0;
                visible[place] = false;
            }
            // Each place is hidden unless its kind is enabled and its index is below the
            // configured pile count; positions are copied even for hidden places.
            for (int i = 0; i < 54; i++) {
                if (theGame.tabGen_piles[i] != null) {
                    xs[i] = theGame.tabGen_piles[i].lays[gameLayNum].x;
                    ys[i] = theGame.tabGen_piles[i].lays[gameLayNum].y;
                    angles[i] = theGame.tabGen_piles[i].lays[gameLayNum].angle;
                }
                if (theGame.tabGen_isTableau && (i < theGame.tabGen_numPiles)) {
                    visible[i] = true;
                }
            }
            for (int i = 0; i < 20; i++) {
                if (theGame.resGen_piles[i] != null) {
                    xs[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].x;
                    ys[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].y;
                    angles[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].angle;
                }
                if (theGame.resGen_isReserve && (i < theGame.resGen_numPiles)) {
                    visible[i + 80] = true;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (theGame.founGen_pilesBase[i] != null) {
                    xs[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].x;
                    ys[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].y;
                    angles[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].angle;
                }
                if (theGame.founGen_isBaseFoundation && (i < theGame.founGen_numBasePiles)) {
                    visible[i + 60] = true;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (theGame.founGen_pilesABase[i] != null) {
                    xs[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].x;
                    ys[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].y;
                    angles[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].angle;
                }
                if (theGame.founGen_isABaseFoundation && (i < theGame.founGen_numABasePiles)) {
                    visible[i + 70] = true;
                }
            }
            // the waste sits at place 101, the stock at place 100
            if (theGame.wastGen_pile != null) {
                xs[101] = theGame.wastGen_pile.lays[gameLayNum].x;
                ys[101] = theGame.wastGen_pile.lays[gameLayNum].y;
                angles[101] = theGame.wastGen_pile.lays[gameLayNum].angle;
            }
            // In edit mode the waste is always shown; otherwise it is hidden when genMisc_stock is
            // 1.
            if (theGame.wastGen_isWaste && (gameEditMode || (theGame.genMisc_stock != 1))) {
                visible[101] = true;
            }
            if (theGame.stocGen_pile != null) {
                xs[100] = theGame.stocGen_pile.lays[gameLayNum].x;
                ys[100] = theGame.stocGen_pile.lays[gameLayNum].y;
                angles[100] = theGame.stocGen_pile.lays[gameLayNum].angle;
            }
            if (theGame.stocGen_isStock || gameEditMode) {
                visible[100] = true;
            }
            for (int place = 0; place < 104; place++) {
                theCards.cardsSetPlaceVisible(visible[place], (byte) place);
                theCards.cardsSetPlacePosition(xs[place], ys[place], 0, (byte) place);
                // Stored angles are in thousandths, so 1500 becomes 1.5.
                theCards.cardsSetPlaceAngle(0.0D, 0.0D, (double) angles[place] / 1000.0D, (byte) place);
            }
            gameNotifyPlaceBuilds();
            gameNotifyPlayTo();
            gameGetStockPos(pos);
            theCards.cardsShuffleDeck(pos[0], pos[1], (byte) (gameNumCards / 52));
            // With a waste that can be played to, no stock and 17 tableau piles, the card built
            // from rank 1, suit 1 is moved to deck index 0.
            if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && (!theGame.stocGen_isStock) && (theGame.tabGen_numPiles == 17)) {
                byte card = theCards.cardsCardToIndex((byte) 1, (byte) 1);
                byte deckIndex = theCards.cardsCardToDeckIndex(card);
                theCards.cardsMoveCardInDeck(deckIndex, (byte) 0);
            }
            // Moves 12 chosen cards to deck index 0, one rank each from 2 to 13, with suits
            // cycling through 0-3. With genMisc_stock 4 the ranks run 6..17 and wrap by 12, so i=8
            // gives 14-12=2. Otherwise they run 10..21, so i=4 gives 2.
            if (theGame.genMisc_reserve == 8) {
                for (int i = 0; i < 12; i++) {
                    int rank;
                    byte suit;
                    if (theGame.genMisc_stock == 4) {
                        rank = (byte) (i + 6);
                        suit = (byte) ((i + 3) & 3);
                    } else {
                        rank = (byte) (i + 10);
                        suit = (byte) (i & 3);
                    }
                    if (rank > 13) {
                        rank -= 12;
                        rank = (byte) rank;
                    }
                    byte card = theCards.cardsCardToIndex((byte) rank, suit);
                    byte deckIndex = theCards.cardsCardToDeckIndex(card);
                    theCards.cardsMoveCardInDeck(deckIndex, (byte) 0);
                }
                // Cards left after the tableau is dealt. If that is not 12, the 12 cards at index
                // 0 are moved to that index.
                int remaining = gameNumCards;
                for (int i = 0; i < theGame.tabGen_numPiles; i++) {
                    remaining -= theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
                }
                if (remaining != 12) {
                    for (int i = 0; i < 12; i++) {
                        theCards.cardsMoveCardInDeck((byte) 0, (byte) remaining);
                    }
                }
            }
            theCards.cardsSetNumSuits(theGame.genGen_numSuits);
            int i = 0;
            // Every card starts on the stock (place 100); the deals below reassign places.
            while (i < gameNumCards) {
                theCards.cardsSetCardPlace((byte) 100, (byte) i);
                i++;
                i = (byte) i;
            }
            // rankBase 0-12 maps to rank 1-13; any other value, including the special codes 13-15,
            // starts at rank 1.
            if ((theGame.founGen_rankBase >= 0) && (theGame.founGen_rankBase <= 12)) {
                gameBase = (byte) (theGame.founGen_rankBase + 1);
            } else {
                gameBase = 1;
            }
            if (theGame.founGen_isABaseFoundation && (theGame.founGen_rankABase >= 0) && (theGame.founGen_rankABase <= 12)) {
                gameAntiBase = (byte) (theGame.founGen_rankABase + 1);
            } else {
                // The anti-base is the rank just below the base, wrapping so that base 1 gives
                // anti-base 13.
                gameAntiBase = (byte) (gameBase - 1);
                if (gameAntiBase == 0) {
                    gameAntiBase = 13;
                }
            }
            gameNotifyBaseRank();
        }
        // animation delay, raised for every card dealt
        int delay = -2;
        // rankBase 15: the top gamePickRankNum cards (capped at the tableau pile count) go one to
        // each tableau pile. Picking-rank is then set to 1, which skips the foundation and tableau
        // deals below.
        if ((gamePickingRank != 2) && theGame.founGen_isBaseFoundation && (theGame.founGen_rankBase == 15)) {
            if (gamePickRankNum > theGame.tabGen_numPiles) {
                gamePickRankNum = theGame.tabGen_numPiles;
            }
            for (int i = 0; i < gamePickRankNum; i++) {
                byte b = (byte) i;
                gameGetColumnPos(b, pos);
                int x = pos[0];
                int y = pos[1];
                // The top of the deck is the highest deck index, so card i is taken from
                // gameNumCards-1-i.
                byte card = theCards.cardsDeckToCardIndex((byte) (gameNumCards - 1 - i));
                theCards.cardsSetCardPlace(b, card);
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
            gamePickingRank = 1;
            gameNotifyBaseRank();
        }
        byte baseSuit;
        // rankBase 13: the base rank and suit come from the top card of the shuffled deck.
        // baseSuit stays 0 otherwise.
        if (theGame.founGen_isBaseFoundation && (theGame.founGen_rankBase == 13) && (gamePickingRank == 0)) {
            if (theGame.genMisc_foundation == 4) {
                gameGetColumnPos((byte) 0, pos);
            } else {
                gameGetAcePos((byte) 0, pos);
            }
            int x = pos[0];
            int y = pos[1];
            byte card = theCards.cardsDeckToCardIndex((byte) (gameNumCards - 1));
            gameBase = theCards.cardsIndexToRank(card);
            baseSuit = theCards.cardsIndexToSuit(card);
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) {
                gameAntiBase = 13;
            }
            gameNotifyBaseRank();
            // The top card is placed only when genMisc_foundation is 4 (it goes to tableau pile 0)
            // or when no foundation deal below would place it (it goes to foundation 60).
            if ((theGame.genMisc_foundation == 4) || ((theGame.founGen_dealBase != 4) && (theGame.founGen_dealBase != 1) && (theGame.founGen_dealBase != 2) && (theGame.founGen_dealBase != 3))) {
                if (theGame.genMisc_foundation == 4) {
                    theCards.cardsSetCardPlace((byte) 0, card);
                } else {
                    theCards.cardsSetCardPlace((byte) 60, card);
                }
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
        } else {
            baseSuit = 0;
        }
        // rankABase 16 makes the anti-base follow whatever base was chosen above.
        if (theGame.founGen_rankABase == 16) {
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) {
                gameAntiBase = 13;
            }
            gameNotifyBaseRank();
        }
        // rankBase 14 has no base rank, so no foundation cards are dealt.
        if ((gamePickingRank != 1) && (theGame.founGen_rankBase != 14)) {
            if (theGame.founGen_isBaseFoundation && ((theGame.founGen_dealBase == 4) || (theGame.founGen_dealBase == 1) || (theGame.founGen_dealBase == 2) || (theGame.founGen_dealBase == 3))) {
                for (int i = 0; i < theGame.founGen_numBasePiles; i++) {
                    // dealBase 1 deals foundation 0 only, 2 the first two, 3 the first three, 4
                    // every base pile.
                    if ((i == 0) || (theGame.founGen_dealBase == 4) || ((i < 2) && (theGame.founGen_dealBase == 2)) || ((i < 3) && (theGame.founGen_dealBase == 3))) {
                        int suit = (byte) i;
                        if (theGame.genMisc_foundation == 4) {
                            // With genMisc_foundation 4, the suit already used by the top card is
                            // skipped. With baseSuit 1, piles 0,1,2 get suits 0,2,3.
                            if (suit >= baseSuit) {
                                suit += 1;
                                suit = (byte) suit;
                            }
                        }
                        gameGetAcePos((byte) suit, pos);
                        int x = pos[0];
                        int y = pos[1];
                        // With genMisc_foundation 2, foundation 0 is drawn 100 higher to leave
                        // room for the extra card dealt below.
                        if ((suit == 0) && (theGame.genMisc_foundation == 2)) {
                            y -= 100;
                        }
                        byte card;
                        if (theGame.genMisc_foundation == 1) {
                            // genMisc_foundation 1 swaps suits 1 and 2 on the base foundations.
                            if (suit == 1) {
                                card = theCards.cardsCardToIndex(gameBase, (byte) 2);
                            } else if (suit == 2) {
                                card = theCards.cardsCardToIndex(gameBase, (byte) 1);
                            } else {
                                card = theCards.cardsCardToIndex(gameBase, (byte) suit);
                            }
                        } else if (theGame.genMisc_foundation == 5) {
                            // genMisc_foundation 5 steps the rank by pile, giving base, base+1,
                            // base+2, and so on.
                            card = theCards.cardsCardToIndex((byte) (gameBase + i), (byte) suit);
                        } else {
                            card = theCards.cardsCardToIndex(gameBase, (byte) suit);
                        }
                        byte deckIndex = theCards.cardsCardToDeckIndex(card);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        byte place = (byte) (suit + 60);
                        theCards.cardsSetCardPlace(place, card);
                        int nextDelay = delay + 2;
                        theCards.cardsSetCardPosition(nextDelay, x, y, card, 12);
                        // With a waste, a second card of rank base+2i+1 and the previous suit
                        // (suit 0 wraps to 3) goes on the same pile. With base 1, pile 1 gets
                        // ranks 2 and 4. The delay rises by 4 to cover both cards.
                        if ((theGame.genMisc_foundation == 5) && theGame.wastGen_isWaste) {
                            byte secondCard;
                            if (suit == 0) {
                                secondCard = theCards.cardsCardToIndex((byte) (gameBase + i + i + 1), (byte) 3);
                            } else {
                                secondCard = theCards.cardsCardToIndex((byte) (gameBase + i + i + 1), (byte) (suit - 1));
                            }
                            byte secondDeckIndex = theCards.cardsCardToDeckIndex(secondCard);
                            theCards.cardsMoveCardInDeck(secondDeckIndex, gameNumCards);
                            theCards.cardsSetCardPlace(place, secondCard);
                            delay += 4;
                            theCards.cardsSetCardPosition(delay, x, y, secondCard, 12);
                        } else {
                            delay = nextDelay;
                        }
                    }
                }
                // genMisc_foundation 2 puts the next rank of suit 0 on foundation 0 as well,
                // wrapping 13 to 1.
                if (theGame.genMisc_foundation == 2) {
                    int rank = gameBase + 1;
                    if (rank > 13) {
                        rank = gameBase - 12;
                    }
                    byte card = theCards.cardsCardToIndex((byte) rank, (byte) 0);
                    gameGetAcePos((byte) 0, pos);
                    int x = pos[0];
                    int y = pos[1];
                    byte deckIndex = theCards.cardsCardToDeckIndex(card);
                    theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                    delay += 2;
                    theCards.cardsSetCardPosition(delay, x, y, card, 5);
                    theCards.cardsSetCardPlace((byte) 60, card);
                }
            }
            if (theGame.founGen_isABaseFoundation && ((theGame.founGen_dealABase == 4) || (theGame.founGen_dealABase == 1) || (theGame.founGen_dealABase == 2) || (theGame.founGen_dealABase == 3))) {
                for (int i = 0; i < theGame.founGen_numABasePiles; i++) {
                    if ((i == 0) || (theGame.founGen_dealABase == 4) || ((i < 2) && (theGame.founGen_dealABase == 2)) || ((i < 3) && (theGame.founGen_dealABase == 3))) {
                        byte b = (byte) i;
                        gameGetKingPos(b, pos);
                        int x = pos[0];
                        int y = pos[1];
                        byte card;
                        // genMisc_foundation 1 swaps suits 0 and 3 on the anti-base foundations.
                        if (theGame.genMisc_foundation == 1) {
                            if (i == 0) {
                                card = theCards.cardsCardToIndex(gameAntiBase, (byte) 3);
                            } else if (i == 3) {
                                card = theCards.cardsCardToIndex(gameAntiBase, (byte) 0);
                            } else {
                                card = theCards.cardsCardToIndex(gameAntiBase, b);
                            }
                        } else {
                            card = theCards.cardsCardToIndex(gameAntiBase, b);
                        }
                        byte deckIndex = theCards.cardsCardToDeckIndex(card);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        theCards.cardsSetCardPlace((byte) (i + 70), card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    }
                }
            }
        }
        if (theGame.founGen_rankBase == 14) {
            // 127 is also the empty-pile marker returned by the top-card lookups, and it never
            // equals a dealt rank (1-13), so rank tests against base and anti-base never match.
            gameAntiBase = (byte) 127;
            gameBase = (byte) 127;
            gameNotifyBaseRank();
        }
        // genMisc_tableau 8 puts the rank-12 card of each suit 0-3 on tableau piles 0-3.
        if (theGame.genMisc_tableau == 8) {
            for (int i = 0; i < 4; i++) {
                byte b = (byte) i;
                gameGetColumnPos(b, pos);
                int x = pos[0];
                int y = pos[1];
                byte card = theCards.cardsCardToIndex((byte) 12, b);
                byte deckIndex = theCards.cardsCardToDeckIndex(card);
                theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                theCards.cardsSetCardPlace(b, card);
                delay += 2;
                theCards.cardsSetCardPosition(delay, x, y, card, 12);
            }
        }
        gameNotifyPlaceTypes(0);
        // deck position of the next card to deal
        int deckPos = gameNumCards - 1;
        // After a rank pick, the picked cards are already used. When the layout is kept, dealing
        // resumes from the stock's top card.
        if (gamePickingRank == 1) {
            deckPos -= gamePickRankNum;
        } else if (gamePickingRank == 2) {
            deckPos = theCards.cardsCardToDeckIndex(gameGetTopStock());
        } else {
            if (theGame.founGen_isBaseFoundation) {
                if (theGame.founGen_dealBase == 1) {
                    // These deck positions step past the cards the foundation deal above placed.
                    // Each genMisc_foundation 2 or 4 variant takes one more.
                    deckPos = gameNumCards - 2;
                } else if (theGame.founGen_dealBase == 4) {
                    deckPos -= theGame.founGen_numBasePiles;
                } else if (theGame.founGen_dealBase == 3) {
                    deckPos = gameNumCards - 4;
                } else if (theGame.founGen_dealBase == 2) {
                    deckPos = gameNumCards - 3;
                } else if (theGame.founGen_rankBase == 13) {
                    deckPos = gameNumCards - 2;
                }
                if (theGame.genMisc_foundation == 2) {
                    deckPos -= 1;
                }
                if (theGame.genMisc_foundation == 4) {
                    deckPos -= 1;
                }
            }
            if (theGame.founGen_isABaseFoundation) {
                if (theGame.founGen_dealABase == 1) {
                    deckPos -= 1;
                } else if (theGame.founGen_dealABase == 4) {
                    deckPos -= theGame.founGen_numABasePiles;
                } else if (theGame.founGen_dealABase == 3) {
                    deckPos -= 3;
                } else if (theGame.founGen_dealABase == 2) {
                    deckPos -= 2;
                }
            }
        }
        // Deals in rounds: each round gives one card to every pile whose dealNum exceeds the row.
        // Dealing stops after a round that deals nothing, or when the deck runs out (deckPos below
        // 0).
        if (theGame.tabGen_isTableau && (gamePickingRank != 1)) {
            boolean finished = false;
            int row = 0;
            while (!finished) {
                finished = true;
                for (int pile = 0; pile < theGame.tabGen_numPiles; pile++) {
                    int deal = theGame.tabGen_piles[pile].lays[gameLayNum].dealNum;
                    // With genMisc_foundation 4, pile 0 already holds the top card, so it is dealt
                    // one card fewer.
                    if ((theGame.genMisc_foundation == 4) && (pile == 0)) {
                        deal--;
                    }
                    if ((row < deal) && (deckPos >= 0)) {
                        byte b = (byte) pile;
                        byte top = gameGetTopColumn(b);
                        if (top != 127) {
                            theCards.cardsGetCardPosition(pos, top, 0);
                        } else {
                            gameGetColumnPos(b, pos);
                        }
                        int x = pos[0];
                        int y = pos[1];
                        // Face-down cards overlap by 10; later cards spread 30 across or 36 down.
                        // buildDir 4 and 8 fan left and right, 1 and 2 fan up and down; an empty
                        // pile starts at its column position.
                        if ((top != 127) && (row <= theGame.tabGen_piles[pile].lays[gameLayNum].numFaceDown) && (!gameEqualSpacing)) {
                            if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 10;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 10;
                            }
                        } else if (top != 127) {
                            /* spread out more */
                            if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                        }
                        byte deckIndex = (byte) deckPos;
                        byte card = theCards.cardsDeckToCardIndex(deckIndex);
                        byte face;
                        // Face value 8 is used for rows below numFaceDown, 12 for the rest.
                        if (row < theGame.tabGen_piles[pile].lays[gameLayNum].numFaceDown) {
                            face = 8;
                        } else {
                            face = 12;
                        }
                        theCards.cardsSetCardPlace(b, card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, face);
                        byte rank = theCards.cardsIndexToRank(card);
                        // With genMisc_tableau 3, anti-base cards are left at their deck position.
                        if ((theGame.genMisc_tableau != 3) || (rank != gameAntiBase)) {
                            theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        }
                        boolean movedToFoundation;
                        // genMisc_tableau 5 and 9 try to play every dealt card to a foundation; 6
                        // tries only base-rank cards. gameFoundationOnly limits gameLegalizeMove
                        // to foundations while the check runs.
                        if ((theGame.genMisc_tableau != 5) && (theGame.genMisc_tableau != 9) && ((theGame.genMisc_tableau != 6) || (rank != gameBase))) {
                            movedToFoundation = false;
                        } else {
                            gameCardArray2[0] = card;
                            // 127 ends the one-card list passed to gameLegalizeMove.
                            gameCardArray2[1] = (byte) 127;
                            pos[1] = 0;
                            pos[0] = 0;
                            gameFoundationOnly = true;
                            if (gameLegalizeMove(gameCardArray2, pos, 0, (byte) 1) != 0) {
                                theCards.cardsSetCardPlace(gameLegalLocation, card);
                                theCards.cardsSetCardPosition(delay, pos[0], pos[1], card, 32);
                                movedToFoundation = true;
                            } else {
                                movedToFoundation = false;
                            }
                            gameFoundationOnly = false;
                        }
                        // deal this pile again when its card went to a foundation
                        if (movedToFoundation && ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6))) {
                            // Stepping back lets the loop's increment revisit this pile in the
                            // same row. At pile 0 it drops to -1 and returns to 0.
                            pile--;
                        }
                        deckPos--;
                        finished = false;
                    }
                }
                row++;
            }
        }
        if (theGame.resGen_isReserve && (gamePickingRank != 2)) {
            boolean finished = false;
            boolean noBaseCard = true;
            int row = 0;
            while (!finished) {
                finished = true;
                for (int pile = 0; pile < theGame.resGen_numPiles; pile++) {
                    if ((row < theGame.resGen_piles[pile].lays[gameLayNum].dealNum) && (deckPos >= 0)) {
                        byte b = (byte) pile;
                        byte top = gameGetTopReserve(b);
                        if (top != 127) {
                            theCards.cardsGetCardPosition(pos, top, 0);
                        } else {
                            gameGetReservePos(b, pos);
                        }
                        int x = pos[0];
                        int y = pos[1];
                        // Reserve cards overlap by 12 while face down; later cards use the same
                        // 30/36 spread as the tableau.
                        if ((top != 127) && (row <= theGame.resGen_piles[pile].lays[gameLayNum].numFaceDown)) {
                            if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 12;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 12;
                            }
                        } else if (top != 127) {
                            if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                        }
                        byte deckIndex = (byte) deckPos;
                        byte card = theCards.cardsDeckToCardIndex(deckIndex);
                        byte face;
                        if (row < theGame.resGen_piles[pile].lays[gameLayNum].numFaceDown) {
                            face = 8;
                        } else {
                            face = 12;
                        }
                        theCards.cardsSetCardPlace((byte) (pile + 80), card);
                        delay += 2;
                        theCards.cardsSetCardPosition(delay, x, y, card, face);
                        theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                        if (theGame.genMisc_reserve == 4) {
                            byte rank = theCards.cardsIndexToRank(card);
                            int suit = theCards.cardsIndexToSuit(card);
                            if (rank == gameBase) {
                                // A base-rank card goes to the foundation of its suit, folded
                                // modulo 4 for a second deck, and only when that foundation exists
                                // and is empty.
                                if (suit >= theGame.founGen_numBasePiles) {
                                    suit = (byte) (suit % 4);
                                }
                                if ((suit < theGame.founGen_numBasePiles) && (gameGetTopAce((byte) suit) == 127)) {
                                    gameGetAcePos((byte) suit, pos);
                                    int aceX = pos[0];
                                    int aceY = pos[1];
                                    theCards.cardsSetCardPlace((byte) (suit + 60), card);
                                    if (theCards.cardsGetCardFaceDir(card)) {
                                        theCards.cardsSetCardPosition(delay, aceX, aceY, card, 32);
                                    } else {
                                        theCards.cardsSetCardPosition(delay, aceX, aceY, card, 36);
                                    }
                                }
                            }
                        }
                        // Notes whether any reserve card has the base or anti-base rank.
                        if ((theGame.genMisc_reserve == 1) && noBaseCard) {
                            byte rank = theCards.cardsIndexToRank(card);
                            if ((rank == gameBase) || (rank == gameAntiBase)) {
                                noBaseCard = false;
                            }
                        }
                        deckPos--;
                        finished = false;
                    }
                }
                row++;
            }
            // no base card in the reserve: deal again
            if ((theGame.genMisc_reserve == 1) && noBaseCard) {
                // The whole setup runs again with a fresh shuffle until the reserve holds such a
                // card. Returning keeps the rest of this pass from dealing on top of the new one.
                gameInitGame();
                return;
            }
        }
        if (theGame.wastGen_isWaste && (gamePickingRank != 1)) {
            gameGetWastePos(pos);
            int x = pos[0];
            int y = pos[1];
            byte dealNum = theGame.wastGen_pile.lays[gameLayNum].dealNum;
            // Deals up to dealNum cards face up, fanned 30 across or 36 down by buildDir, stopping
            // early if the deck runs out.
            for (int n = 0; n < dealNum; n++) {
                if (deckPos >= 0) {
                    byte deckIndex = (byte) deckPos;
                    byte card = theCards.cardsDeckToCardIndex(deckIndex);
                    theCards.cardsSetCardPlace((byte) 101, card);
                    delay += 2;
                    theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                        x += 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                        x -= 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                        y += 36;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                        y -= 36;
                    }
                    theCards.cardsMoveCardInDeck(deckIndex, gameNumCards);
                    deckPos--;
                }
            }
        }
        // If no base card reached a base foundation, the base card of suit 0 is put on foundation
        // 0. When that card is not the next deck card, the next deck card takes its place and
        // screen position. Each card's face value depends on the base card's current face
        // direction.
        if (theGame.genMisc_reserve == 4) {
            boolean aceFound = false;
            for (int pile = 0; pile < theGame.founGen_numBasePiles; pile++) {
                if (gameGetTopAce((byte) pile) != 127) {
                    aceFound = true;
                }
            }
            if ((!aceFound) && (deckPos >= 0)) {
                byte card = theCards.cardsDeckToCardIndex((byte) deckPos);
                int prevDeckPos = deckPos - 1;
                byte aceCard = theCards.cardsCardToIndex(gameBase, (byte) 0);
                if (aceCard != card) {
                    theCards.cardsMoveCardInDeck((byte) prevDeckPos, theCards.cardsCardToDeckIndex(aceCard));
                    theCards.cardsSetCardPlace(theCards.cardsGetCardPlace(aceCard), card);
                    theCards.cardsGetCardPosition(pos, aceCard, 0);
                    int x = pos[0];
                    int y = pos[1];
                    delay += 2;
                    if (theCards.cardsGetCardFaceDir(aceCard)) {
                        theCards.cardsSetCardPosition(delay, x, y, card, 12);
                    } else {
                        theCards.cardsSetCardPosition(delay, x, y, card, 8);
                    }
                }
                gameGetAcePos((byte) 0, pos);
                int x = pos[0];
                int y = pos[1];
                theCards.cardsSetCardPlace((byte) 60, aceCard);
                int aceDelay = delay + 2;
                if (theCards.cardsGetCardFaceDir(aceCard)) {
                    theCards.cardsSetCardPosition(aceDelay, x, y, aceCard, 8);
                } else {
                    theCards.cardsSetCardPosition(aceDelay, x, y, aceCard, 12);
                }
            }
        }
        // Flags the new game before the deck is sorted and spacing is adjusted for the dealt
        // piles.
        gameNewGame = true;
        gameStockPlayed = false;
        gameSortDeck();
        gameAdjustSpacing();
    }

}
