package app.games;
import app.engine.appStrings;
import app.engine.cards;

public class generic
{

// specifies the anti base rank stored by the game
    private byte                                  gameAntiBase;

// set once any card may be moved from the tableau
    private boolean                               gameAnyMove;

// specifies the base rank stored by the game
    private byte                                  gameBase;

// set if player in interactive mode and want info to speed up moves
    private boolean                               gameEasy;

// restricts gameLegalizeMove to foundation moves while dealing
    private boolean                               gameFoundationOnly;

// used when game lost to enable better hint AND to try for win AND for viewing win moves
    private boolean                               gameGameLost;

// temporary variable used in gameLegalize move
    private byte                                  gameLegalLocation;

// used to check for new game -- i.e. typically all cards dealt straight onto table
    private boolean                               gameNewGame;

// how many cards in the deck -- usually 52 or 104, but can be less, must be a multiple of 13
    private byte                                  gameNumCards;

// if this is a stock, then how many times can we redeal it
    private int                                   gameNumRedeals;

// base rank for picking
    private byte                                  gamePickingRank;

// used when performing a redeal after popping the stock
    private boolean                               gameStockPlayed;

    private gameDef                               theGame;

// which layout are we using
    private int                                   gameLayNum;

// used to remember the alert details after the game has started
    private String                                gameAlertText;
    /**
     * Set when the pending alert in gameAlertText is a question to the player.
     */
    private boolean                               gameAlertIsQuery;

// card arrays used when collecting and moving cards
    private byte[]                                gameCardArrayA;

    /**
     * Second card array, used here as a one-card list ended by 127.
     */
    private byte[]                                gameCardArray2;

// used to perform a check on continued play despite zero freedom
    private boolean                               gameDoingAutoMove;

// cards in a pile are all spaced equally
    private boolean                               gameEqualSpacing;

    private cards                                 theCards;

/**
 * function to notify card manager of place types
.* @param  which
 */
    private void gameNotifyPlaceTypes( int which ) {
        int             i;
        byte            stockPlace;
        byte            tabPlace;
        byte            foundPlace = 0;
        byte            resPlace = 0;
        byte            wastePlace = 0;
        byte            antiFoundPlace = 0;

// notify the card manager of place types for this game
        if ((which == 0) || (which == 1)) {
// stock
            if ((theGame.stocGen_isStock) || (theGame.genRed_isButton)) {
                // Stock type: 2 when no redeals are allowed or none are left, 2 + remaining for 1
                // to 3 redeals (so 3 to 5), and 1 for more than 3 or when deals are not counted.
                // It is 0 when there is neither a stock nor a redeal button.
                if (theGame.genRed_isNumDeals) {
                    if (theGame.genRed_numDeals == 0) {
                        stockPlace = 2;
                    } else if (gameNumRedeals > 0) {
                        if (gameNumRedeals > 3) {
                            stockPlace = 1;
                        } else {
                            stockPlace = (byte)( 2 + gameNumRedeals );
                        }
                    } else {
                        stockPlace = 2;
                    }
                } else {
                    stockPlace = 1;
                }
            } else {
                stockPlace = 0;
            }
            theCards.cardsSetPlaceType( stockPlace, (byte)100 );
        }
        if (which == 1) {
            return;
        }

// foundation
// type depends on whether the foundations start at a base rank
        if ((which == 0) || (which == 2)) {
            if ((!theGame.founGen_isBaseFoundation) || ((gamePickingRank == 1) && (theGame.founGen_rankBase == 15))) {
                foundPlace = 0;
            } else if (theGame.founTo_fullSequence) {
                foundPlace = 7;
            } else {
                if ((theGame.founGen_rankBase == 14) && ((gameBase == 127))) {
                    foundPlace = 0;
                } else if (gameBase == 127) {
                    foundPlace = 50;
                } else {
                    // For example, base 1 gives type 50, the same type as a base of 127 above.
                    foundPlace = (byte)( 49 + gameBase );
                }
            }

            i = 60;
            do {
// each foundation pile gets its own type in this foundation mode
                if (theGame.genMisc_foundation == 5) {
                    theCards.cardsSetPlaceType( (byte)( i - 10 ), (byte)i );
                } else {
                    theCards.cardsSetPlaceType( foundPlace, (byte)i );
                }
                i++;
            } while( i <= 69 );

// anti_foundation
            if (((theGame.founGen_isABaseFoundation) && ((gamePickingRank != 1) || (theGame.founGen_rankBase != 15)))
                    && ((theGame.founGen_rankBase != 14) || (gameAntiBase != 127))) {
                antiFoundPlace = (byte)gameAntiBase;
                antiFoundPlace += 49;
            }

            // Anti-foundation places are 70 to 79 and all get the same type.
            i = 70;
            do {
// just override the anti foundation type -- does not matter what pile it is
                theCards.cardsSetPlaceType( antiFoundPlace, (byte)i );
                i++;
            } while( i <= 79 );
        }

        if ((which == 0) || (which == 2)) {
            if (!theGame.tabGen_isTableau) {
                tabPlace = 0;
            } else if (!theGame.tabTo_canPlayToMT) {
                tabPlace = 6;
            } else if (((!theGame.tabTo_baseMT) && (!theGame.tabTo_antiBaseMT)) || (theGame.tabTo_otherMT)
                    || (theGame.founGen_rankBase != 14) || (gameBase != 127)) {
// check if base then modify
                if ((theGame.tabTo_baseMT) && (!theGame.tabTo_antiBaseMT) && (!theGame.tabTo_otherMT)) {
                    if (gameBase == 127) {
                        tabPlace = 50;
                    } else {
                        tabPlace = (byte)( 49 + gameBase );
                    }
                } else if (!theGame.tabTo_baseMT && ((theGame.tabTo_antiBaseMT) && (!theGame.tabTo_otherMT))) {
                    if (gameAntiBase == 127) {
                        tabPlace = 50;
                    } else {
                        tabPlace = (byte)( 49 + gameAntiBase );
                    }
                } else {
                    tabPlace = 0;
                }
            } else {
                tabPlace = 0;
            }

            // Tableau places are 0 to 59 and all get the same type.
            i = 0;
            do {
                theCards.cardsSetPlaceType( tabPlace, (byte)i );
                i++;
            } while( i <= 59 );
        }

        if (which == 2) {
            return;
        }

        if ((theGame.wastGen_isWaste) && (!theGame.wastTo_canPlayToMT)) {
            wastePlace = 6;
        }
        theCards.cardsSetPlaceType( wastePlace, (byte)101 );

        if (!theGame.resGen_isReserve) {
            resPlace = 0;
        } else if (!theGame.resTo_canPlayToMT) {
            resPlace = 6;
        } else if (theGame.genMisc_reserve == 5) {
            resPlace = 62;
        }

        // Reserve places are 80 to 99.
        i = 80;
        do {
// just override the reserve type -- does not matter what pile it is
            theCards.cardsSetPlaceType( resPlace, (byte)i );
            i++;
        } while( i <= 99 );
    };
/**
 * pass function call on
.*/
    private void gameNotifyNumRedeals() {
        // Redeals only affect the stock type, so only that part is updated.
        gameNotifyPlaceTypes( 1 );
    }

/**
 * notify card manager of foundation and tableau place types after the base rank changed
.*/
    private void gameNotifyBaseRank() {
        // A base change affects foundation, anti-foundation and tableau types, so which = 2 skips
        // stock, waste and reserve.
        gameNotifyPlaceTypes( 2 );
    };
/**
 * redeal: gather the cards back into the stock and deal them out again
.*/
    private void gameRedeal() {
        int             i;
        int             j;
        int             wastePos;
        int             tempDelay;
        int             numOfCards;
        byte            findCard;
        int        tabPos[]
                = new int[2];
        int             tableauPos;
        int             l;
        int             rndFrom;
        int             broke;
        byte            rank;
        boolean         played;

        // A negative count means redeals are used up. An auto-move marks the game lost; otherwise
        // a query alert is raised.
        if (theGame.genRed_isNumDeals && (gameNumRedeals < 0)) {
            if (gameDoingAutoMove) {
                gameGameLost = true;
                return;
            }
            gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_1 );
            gameAlertIsQuery = true;
            return;
        }

        // Outside tableau mode 6, a redeal is refused while the stock still holds a card. 127 is
        // the value returned for an empty pile.
        if (theGame.genMisc_tableau != 6) {
            if (theGame.stocGen_isStock) {
                if (gameGetTopStock() != 127) {
                    if (!gameDoingAutoMove) {
                        gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_2 );
                    }
                    return;
                }
            }
        }

        if (theGame.genMisc_tableau == 2) {
            if (gameGetTopWaste() != 127) {
                if (!gameDoingAutoMove) {
                    gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_3 );
                }
                return;
            }
        }

// how can we redeal depends upon the redealing method ...
        if (theGame.genRed_isNumDeals && (gameNumRedeals <= 0)) {
            if (!gameDoingAutoMove) {
                gameAlertText = appStrings.getString( appStrings.APP_STR_GEN_NO_REDEAL_4 );
                gameAlertIsQuery = true;
                return;
            }
            gameGameLost = true;
        }

// decrement redeal number
        if (theGame.genRed_isNumDeals) {
            --gameNumRedeals;
            // With tabFrom_anyCardOnce, using up the last redeal unlocks moving any tableau card.
            if ((gameNumRedeals == 0) && (theGame.tabFrom_anyCardOnce)) {
                gameAnyMove = true;
            }

// notify card manager of new place type
            gameNotifyNumRedeals();

        }

        // Nothing is dealt once the game is lost, though the redeal count has already been
        // decremented.
        if (gameGameLost) {
            return;
        }

// if shifting cards on dealing instead of moving actual cards
        if (theGame.genRed_shift) {
// each card takes the position of the card below it, the bottom card goes to the top position
            if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) {
                for( i = 0; i < theGame.tabGen_numPiles; i++ ) {
                    findCard = gameGetTopColumn( (byte)i );
                    if (findCard != 127) {
// get position of top card on pile
                        theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        // Walks from the top card downward. Each card takes the position of the
                        // card below it, so the whole pile shifts by one slot.
                        do {
                            j = gameGetCardBelow( findCard );
                            if (j != 127) {
                                theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                                theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                                findCard = (byte)j;
                            }
                        } while( j != 127 );

                        // The card left at the end is the bottom card. It takes the saved top
                        // position, with mode 16 if it is face up and 12 otherwise.
                        if (theCards.cardsGetCardFaceDir( findCard )) {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                        } else {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                        }

// move card in deck to follow the new top card
                        j = gameGetTopColumn( (byte)i );

                        theCards.cardsMoveCardInDeck(
                                theCards.cardsCardToDeckIndex( findCard ),
                                (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                    }
                }
            }

            if ((theGame.resGen_isReserve) && (theGame.genRed_reserve)) {
                for( i = 0; i < theGame.resGen_numPiles; i++ ) {
                    findCard = gameGetTopReserve( (byte)i );
                    if (findCard != 127) {
// get position of top card on pile
                        theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        do {
                            j = gameGetCardBelow( findCard );
                            if (j != 127) {
                                theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                                theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                                findCard = (byte)j;
                            }
                        } while( j != 127 );

                        if (theCards.cardsGetCardFaceDir( findCard )) {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                        } else {
                            theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                        }

// move card in deck to follow the new top card
                        j = gameGetTopReserve( (byte)i );

                        theCards.cardsMoveCardInDeck(
                                theCards.cardsCardToDeckIndex( findCard ),
                                (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                    }
                }
            }

            if ((theGame.wastGen_isWaste) && (theGame.genRed_waste)) {
                findCard = gameGetTopWaste();
                if (findCard != 127) {
// get position of top card on pile
                    theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                    wastePos = tabPos[ 0 ];
                    tableauPos = tabPos[ 1 ];

                    do {
                        j = gameGetCardBelow( findCard );
                        if (j != 127) {
                            theCards.cardsGetCardPosition( tabPos, (byte)j, 0 );
                            theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 16 );
                            findCard = (byte)j;
                        }
                    } while( j != 127 );

                    if (theCards.cardsGetCardFaceDir( findCard )) {
                        theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 16 );
                    } else {
                        theCards.cardsSetCardPosition( 0, wastePos, tableauPos, findCard, 12 );
                    }

// move card in deck to follow the new top card
                    j = gameGetTopWaste();

                    theCards.cardsMoveCardInDeck(
                            theCards.cardsCardToDeckIndex( findCard ),
                            (byte)(theCards.cardsCardToDeckIndex( (byte)j ) + 1) );
                }
            }

            gameSortDeck();

// set y-spacing parameter
            gameAdjustSpacing();

            gameNewGame = true;
            return;
        }

// collect all cards of the tableau piles into the card array, bottom card first
        numOfCards = 0;
        if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) {
            for( j = 0; j < theGame.tabGen_numPiles; j++ ) {

                // In tableau mode 9 the piles are collected last pile first.
                if (theGame.genMisc_tableau == 9) {
                    findCard = gameGetTopColumn(
                            (byte)(theGame.tabGen_numPiles - j - 1) );
                } else {
                    findCard = gameGetTopColumn( (byte)j );
                }

                // First walk down to the bottom card, then collect upward, so each pile is stored
                // bottom card first.
                do {
                    if (findCard != 127) {
                        i = gameGetCardBelow( findCard );
                        if (i != 127) {
                            findCard = (byte)i;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } while( true );

                do {
                    if (findCard != 127) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        findCard = gameGetCardAbove( findCard );
                        ++numOfCards;
                    } else {
                        break;
                    }
                } while( true );
            }
        }
// and pop all cards in all reserve piles
        if ((theGame.resGen_isReserve) && (theGame.genRed_reserve)) {
            for( j = 0; j < theGame.resGen_numPiles; j++ ) {
                findCard = gameGetTopReserve( (byte)j );
                do {
                    if (findCard != 127) {
                        i = gameGetCardBelow( findCard );
                        if (i != 127) {
                            findCard = (byte)i;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } while( true );
                do {
                    if (findCard != 127) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        findCard = gameGetCardAbove( findCard );
                        ++numOfCards;
                    } else {
                        break;
                    }
                } while( true );
            }
        }

        if ((theGame.wastGen_isWaste) && (theGame.genRed_waste)) {
            findCard = gameGetTopWaste();
            do {
                if (findCard != 127) {
                    // In stock mode 2, with no play to an empty tableau pile and easy mode off,
                    // only the bottom waste card is collected. The other waste cards are walked
                    // past and left where they are.
                    if ((theGame.genMisc_stock != 2) || (theGame.tabTo_canPlayToMT) || (gameGetCardBelow( findCard ) == 127) || (gameEasy)) {
                        gameCardArrayA[ numOfCards ] = findCard;
                        ++numOfCards;
                    }
                    findCard = gameGetCardBelow( findCard );
                } else {
                    break;
                }
            } while( true );
        }
        if (theGame.stocGen_isStock) {
// and pop all cards in stock
            findCard = gameGetTopStock();
            do {
                if (findCard != 127) {
                    gameCardArrayA[ numOfCards ] = findCard;
                    ++numOfCards;
                    findCard = gameGetCardBelow( findCard );
                } else {
                    break;
                }
            } while( true );

        }

        // The 127 ends the collected list. gameCardArrayA must therefore have room for every
        // collected card plus this terminator.
        gameCardArrayA[ numOfCards ] = 127;
        gameGetStockPos( tabPos );
        findCard = gameCardArrayA[ 0 ];
        j = 0;
        do {
            if (findCard != 127) {
// add to top card in deck
                theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
// place the card on the stock
                theCards.cardsSetCardPlace( (byte)100, findCard );
// move the card to the stock position
                if (theCards.cardsGetCardFaceDir( findCard )) {
                    theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 5 );
                } else {
                    theCards.cardsSetCardPosition( 0, tabPos[ 0 ], tabPos[ 1 ], findCard, 1 );
                }
                findCard = gameCardArrayA[ ++j ];
            } else {
                break;
            }
        } while( true );

        if (theGame.genRed_reshuffle) {
            theCards.cardsShuffleDeckPortion( gameCardArrayA );
        } else {
            // && binds tighter than ||, so this asks whether the tableau or the reserve is redealt
            // over more than one pile.
            if ((((theGame.tabGen_isTableau) && (theGame.genRed_tableau)) && (theGame.genRed_dealTableau)) && (theGame.tabGen_numPiles > 1) || (((theGame.resGen_isReserve) && (theGame.genRed_reserve)) && (theGame.genRed_dealReserve)) && (theGame.resGen_numPiles > 1)) {
                theCards.cardsPlaySound( 4 );
            } else {
                theCards.cardsPlaySound( 5 );
            }
        }

// now deal them back out, each card a little later than the one before
        tempDelay = -2;
        l = 0;
        if ((theGame.tabGen_isTableau) && (theGame.genRed_tableau) && (theGame.genRed_dealTableau)) {
// one card per pile each round until no pile takes another card
            broke = 0;
            rndFrom = 0;
            // Each pass of the while loop is one dealing round, counted by rndFrom. Pile j takes a
            // card while rndFrom is below its dealNum. The loop stops after a round in which no
            // pile took a card, or when the collected cards run out at the 127 terminator.
            while( broke == 0 ) {
                broke = 1;

                for( j = 0; j < theGame.tabGen_numPiles; j++ ) {
                    if ((rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].dealNum)
                            && (gameCardArrayA[ l ] != 127)) {
                        findCard = gameGetTopColumn( (byte)j );

// position card from top of pile...
                        if (findCard != 127) {
                            theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        } else {
                            gameGetColumnPos( (byte)j, tabPos );
                        }
                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        // A face-down card on a non-empty pile is offset 10 from the pile's top
                        // card, and a face-up card 30 on the first coordinate or 36 on the second.
                        // buildDir 4 and 8 move along the first coordinate, 1 and 2 along the
                        // second. With equal spacing, every card uses the face-up offsets.
                        if ((findCard != 127)
                                && (rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].numFaceDown)
                                && (!gameEqualSpacing)) {
                            if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 10;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 10;
                            }
                        } else if (findCard != 127) {
                            if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 30;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 30;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 36;
                            } else if (theGame.tabGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 36;
                            }
                        }

// get card to move
                        findCard = gameCardArrayA[ l ];
                        // Cards dealt in the first numFaceDown rounds use mode 2, later rounds use
                        // mode 6.
                        i = (rndFrom < theGame.tabGen_piles[ j ].lays[ gameLayNum ].numFaceDown) ? 2 : 6;
                        theCards.cardsSetCardPlace( (byte)j, findCard );
                        tempDelay += 2;
                        theCards.cardsSetCardPosition( tempDelay, wastePos, tableauPos, findCard, i );

                        rank = (theGame.genMisc_tableau == 6) ? theCards.cardsIndexToRank( findCard ) : (byte)0;
                        played = false;
// in these games the dealt card goes straight to a foundation if it can
                        if ((theGame.genMisc_tableau == 5) || (theGame.genMisc_tableau == 9)
                                || ((theGame.genMisc_tableau == 6) && (rank == gameBase))) {
                            // A one-card move list, ended with 127 as every card array here is.
                            gameCardArray2[ 0 ] = findCard;
                            gameCardArray2[ 1 ] = 127;
                            // tabPos is reused as the output of gameLegalizeMove, and
                            // gameLegalLocation receives the target place. This overwrites the
                            // pile position read above, which is no longer needed for this card.
                            tabPos[ 1 ] = 0;
                            tabPos[ 0 ] = 0;
                            // Limits gameLegalizeMove to foundation targets for this one call. It
                            // must be cleared again after the call, or later normal moves would
                            // also be limited to foundations.
                            gameFoundationOnly = true;
                            if (gameLegalizeMove( gameCardArray2, tabPos, 0, (byte)1 ) != 0) {
                                theCards.cardsSetCardPlace( gameLegalLocation, findCard );
                                theCards.cardsSetCardPosition( tempDelay, tabPos[ 0 ], tabPos[ 1 ], findCard, 32 );
                                played = true;
                            }
                            gameFoundationOnly = false;
                        }
// the same pile gets the next card again
                        if (played && ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6))) {
                            // Stepping j back makes the next round of the for loop hand the same
                            // pile another card, so a card that went to a foundation does not use
                            // up that pile's deal quota. The card still consumes a slot in
                            // gameCardArrayA, because l is advanced below.
                            j--;
                        }

                        theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
                        l++;
                        broke = 0;
                    }
                }
                rndFrom++;
            }
        }

        if ((theGame.resGen_isReserve) && (theGame.genRed_reserve) && (theGame.genRed_dealReserve)) {
// one card per pile each round until no pile takes another card
            broke = 0;
            rndFrom = 0;
            while( broke == 0 ) {
                broke = 1;

                for( j = 0; j < theGame.resGen_numPiles; j++ ) {
                    if ((rndFrom < theGame.resGen_piles[ j ].lays[ gameLayNum ].dealNum)
                            && (gameCardArrayA[ l ] != 127)) {
                        findCard = gameGetTopReserve( (byte)j );

// position card from top of pile...
                        if (findCard != 127) {
                            theCards.cardsGetCardPosition( tabPos, findCard, 0 );
                        } else {
                            gameGetReservePos( (byte)j, tabPos );
                        }

                        wastePos = tabPos[ 0 ];
                        tableauPos = tabPos[ 1 ];

                        // Unlike the tableau, this uses <= numFaceDown, so one more round gets the
                        // close spacing of 12. Equal spacing is not checked here.
                        if ((findCard != 127)
                                && (rndFrom <= theGame.resGen_piles[ j ].lays[ gameLayNum ].numFaceDown)) {
                            if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 12;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 12;
                            }
                        } else if (findCard != 127) {
                            if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 4) {
                                wastePos -= 30;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 8) {
                                wastePos += 30;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 1) {
                                tableauPos -= 36;
                            } else if (theGame.resGen_piles[ j ].lays[ gameLayNum ].buildDir == 2) {
                                tableauPos += 36;
                            }
                        }

// get card to move
                        findCard = gameCardArrayA[ l ];
                        i = (rndFrom < theGame.resGen_piles[ j ].lays[ gameLayNum ].numFaceDown) ? 2 : 6;

                        // Reserve piles use place numbers 80 to 99, so pile j is place j + 80.
                        theCards.cardsSetCardPlace( (byte)(j + 80), findCard );
                        tempDelay += 2;
                        theCards.cardsSetCardPosition( tempDelay, wastePos, tableauPos, findCard, i );

                        theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( findCard ), gameNumCards );
                        l++;
                        broke = 0;
                    }
                }
                rndFrom++;
            }
        }

        if ((theGame.wastGen_isWaste) && (theGame.genRed_waste) && (theGame.genRed_dealWaste)) {

            gameGetWastePos( tabPos );
            // Here tableauPos holds the first coordinate and wastePos the second, the reverse of
            // the other dealing loops.
            tableauPos = tabPos[ 0 ];
            wastePos = tabPos[ 1 ];

            for( i = 0; i < theGame.wastGen_pile.lays[ gameLayNum ].dealNum; i++ ) {

// get next card
                findCard = gameCardArrayA[ l ];
                if (findCard != 127) {

                    theCards.cardsSetCardPlace( (byte)101, findCard );

                    tempDelay += 2;
                    theCards.cardsSetCardPosition( tempDelay, tableauPos, wastePos, findCard, 6 );

                    // Each following waste card is offset 30 on the first coordinate or 36 on the
                    // second, according to buildDir.
                    if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 8) {
                        tableauPos += 30;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 4) {
                        tableauPos -= 30;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 2) {
                        wastePos += 36;
                    } else if (theGame.wastGen_pile.lays[ gameLayNum ].buildDir == 1) {
                        wastePos -= 36;
                    }

                    theCards.cardsMoveCardInDeck( (byte)l, gameNumCards );

                    ++l;
                }
            }
        }

        // Dealing moves cards individually, so the deck order is rebuilt and gameNewGame is set
        // afterward.
        gameSortDeck();

        gameNewGame = true;
        gameStockPlayed = false;
    };

}
