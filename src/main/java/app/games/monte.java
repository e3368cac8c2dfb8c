package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class monte {

    private static final int MONTE_MARGIN_X = 24;
    private static final int MONTE_MARGIN_Y = 20;
    private static final int MONTE_TAB_WIDTH = (5 * 72);
    private static final int MONTE_TAB_HEIGHT = (5 * 100);

    private static int[] MONTE_STOCK_X = { 384, 0, 216, 72 };
    private static int[] MONTE_STOCK_Y = { 100, 300, 520, 0 };
    private static int[] MONTE_WASTE_X = { 384, 0, 72, 216 };
    private static int[] MONTE_WASTE_Y = { 300, 100, 520, 0 };
    /**
     * Positions are in board units where one card cell is 72 x 100. Every table is indexed by
     * monteLayout, so a layout must be 0..3. TAB_X[1] = 96 leaves room for the stock and waste in
     * column 0.
     */
    private static int[] MONTE_TAB_X = {
            0, MONTE_MARGIN_X * 4, 0, 0
    };
    /**
     * TAB_Y[3] = 0 + 100 + 20 = 120, which puts the tableau below a stock and waste row at y 0.
     */
    private static int[] MONTE_TAB_Y = {
            0, 0, 0, MONTE_STOCK_Y[ 3 ] + 100 + MONTE_MARGIN_Y
    };

    /**
     * Static, so it is shared by every instance, and it is read on every lookup, not only at
     * setup.
     */
    private static int monteLayout = 0;

    private boolean[][] montePlayTo;
    private byte[] monteDiscardPair = new byte [ 52 ];
    private byte[] monteCardArrayA = new byte [ 2 ];
    private byte[] monteCardArrayB = new byte [ 2 ];

    private int gameMaxScore;
    private int gameCurScore;
    private boolean monteGameLost;

    private int monteCurTicks;
    private byte monteLegalIndex;

    private String monteAlertText;
    private boolean monteClickDidAction;

    private cards theCards;

    private int[] gameSizeBack = new int [2];
    private int[] gameSizeCard = new int [2];
    private int[] gameSizeMarg = new int [2];

    /********************************************************************
     * MONTE INTERNAL FUNCTIONS
     ********************************************************************/

    public monte( cards theEngine ) {

        /*
         *      Create a new Monte Carlo game that works on
         *      the given card engine, and allocate the
         *      play-to table.
         */

        theCards = theEngine;
        monteAlertText = null;

        montePlayTo = new boolean[ 7 ][];
        for ( int i = 0; i < 7; i++ )
            montePlayTo[ i ] = new boolean[ 7 ];
    }


    private byte monteGetTopStock() {

        /*
         *      Gets the card that is on top of the cards
         *      that are part of the stock deck. This is
         *      not the deck itself: it is the card with
         *      the highest deck position index that is
         *      part of the stock deck.
         */

        /*
         *      This is a linear search over all cards.
         */

        byte topDeck = 127;
        for ( byte i = 0; i < 52; i++ ) {
            if ( theCards.cardsGetCardPlace( i ) != 100/*stock*/ )
                continue;

            byte deckIndex = theCards.cardsCardToDeckIndex( i );
            if ( topDeck == 127 || deckIndex > topDeck )
                topDeck = deckIndex;
        }

        // Returns 127 when no card is in the stock.
        if ( topDeck == 127 )
            return topDeck;

        return theCards.cardsDeckToCardIndex( topDeck );
    } // monteGetTopStock

    private byte monteGetTopWaste() {

        /*
         *      Same thing as computing the top card of
         *      the stock pile, but with waste pile cards.
         */

        byte topDeck = 127;
        for ( byte i = 0; i < 52; i++ ) {
            if ( theCards.cardsGetCardPlace( i ) != 101/*waste*/ )
                continue;

            byte deckIndex = theCards.cardsCardToDeckIndex( i );
            if ( topDeck == 127 || deckIndex > topDeck )
                topDeck = deckIndex;
        }
        if ( topDeck == 127 )
            return topDeck;

        return theCards.cardsDeckToCardIndex( topDeck );
    }

    private byte monteGetCardLocation( byte card ) {

        /*
         *      Returns a status that can be used to group and
         *      identify cards that are in the same place:
         *      0 for the tableau, 1 for the stock, 2 for the
         *      waste and 3 for any higher place.
         */

        byte tabl = theCards.cardsGetCardPlace( card );
        if ( tabl == 100 /*stock*/ )
            return 1;

        if ( tabl == 101 /*waste*/ )
            return 2;

        if ( tabl > 101 )
            return 3;

        return 0;
    }

    private byte monteGetCardBelow( byte card ) {

        /*
         *      Gets the card that is below another card. This
         *      is always a card in the same location, lower on
         *      the deck.
         */

        byte location = monteGetCardLocation(card);
        if ( location == 127 )
            return 127;

        byte deckIndex = theCards.cardsCardToDeckIndex( card );
        // Deck index 0 has nothing below it.
        if ( deckIndex <= 0 )
            return 127;

        byte below = theCards.cardsDeckToCardIndex( (byte)(deckIndex - 1) );
        // Fast path: the card directly below is in the same location.
        if ( monteGetCardLocation( below ) == location )
            return below;

        /*
         *      Linear search for the closest lower card.
         */

        byte result = 127;
        // Location 0 covers every tableau cell, so the card below a tableau card is the next lower
        // tableau card anywhere in the grid.
        for ( byte i = 0; i < 52; i++ ) {
            if ( monteGetCardLocation( i ) != location )
                continue;

            byte otherDeckIndex = theCards.cardsCardToDeckIndex( i );
            if ( otherDeckIndex >= deckIndex )
                continue;

            if ( result == 127 || otherDeckIndex > result )
                result = otherDeckIndex;
        }

        if ( result == 127 )
            return 127;

        return theCards.cardsDeckToCardIndex( result );
    }

    private void monteGetLayoutPosOfCard( byte card, int[] pos ) {

        /*
         *      Gets the column and row of this card in the
         *      tableau layout, computed from its current
         *      position.
         */

        theCards.cardsGetCardPosition( pos, card, 0 );
        // Integer division maps a position to a 72 x 100 cell. In layout 1 a card at x 240 is in
        // column (240 - 96) / 72 = 2. Division truncates toward zero, so anything up to 71 units
        // left of the tableau still reads as column 0. Every stock and waste entry in the tables
        // lies a full cell or more outside the 5 x 5 grid (layout 1 stock x 0 gives column -1),
        // which keeps those cards out of tableau lookups.
        pos[ 0 ] = ( pos[ 0 ] - MONTE_TAB_X[ monteLayout ] ) / 72;
        pos[ 1 ] = ( pos[ 1 ] - MONTE_TAB_Y[ monteLayout ] ) / 100;
    }

    private byte monteGetCardAtLayoutPos( int x, int y ) {

        /*
         *      Finds the card that is in a specific position
         *      in the tableau. Used by the deck sorting and
         *      by the redeal.
         */

        int[] pos = new int [2];

        // Scan from the highest deck index down, so if two cards map to one cell the higher one is
        // returned.
        for ( int i = 51; i >= 0; i-- ) {
            byte which = theCards.cardsDeckToCardIndex( (byte) i );
            monteGetLayoutPosOfCard( which, pos );
            if ( pos[0] == x && pos[1] == y )
                return which;
        }

        return 127;
    }

    private void monteSortDeck() {

        /*
         *      Resort the deck: the stock cards go on top,
         *      then the waste cards, then the tableau cards
         *      row by row, each row from left to right.
         */

        byte card = monteGetTopStock();
        byte slot = 52;
        // One slot counter runs through stock, waste and tableau, stepping once per card moved.
        while ( card != 127 ) {
            byte deckIndex = theCards.cardsCardToDeckIndex( card );
            theCards.cardsMoveCardInDeck( deckIndex, slot );
            card = monteGetCardBelow( card );
            slot--;
        }

        card = monteGetTopWaste();
        while ( card != 127 ) {
            byte deckIndex = theCards.cardsCardToDeckIndex( card );
            theCards.cardsMoveCardInDeck( deckIndex, slot );
            card = monteGetCardBelow( card );
            slot--;
        }

        for ( int y = 0; y < 5; y++ ) {
            for ( int x = 0; x < 5; x++ ) {
                card = monteGetCardAtLayoutPos( x, y );
                if ( card == 127 )
                    continue;

                byte deckIndex = theCards.cardsCardToDeckIndex( card );
                theCards.cardsMoveCardInDeck( deckIndex, slot );
                slot--;
            }
        }
    }

    private void monteBuildCardArray( byte[] array, byte card ) {

        /*
         *      Setup the card array with the selected card
         */

        array[ 0 ] = card;
        // 127 ends the card array, so it holds exactly one card.
        array[ 1 ] = 127;
    }

    private boolean monteIsGameWon() {

        /*
         *      Check if we won yet, and update the score.
         */

        gameMaxScore = 52;
        gameCurScore = 52;
        boolean won = false;

        for ( byte i = 0; i < 52; i++ ) {
            if ( theCards.cardsGetCardPlace( i ) == 101 )/*waste*/
                continue;

            // The score counts cards on the waste. With 48 there it is 52 - 4 = 48, and only all
            // 52 there wins.
            gameCurScore--;
        }

        if ( gameCurScore == 52 )
            won = true;

        return ( won );
    }

    private void monteDoRedeal( boolean alertIfNone ) {

        boolean shiftedCards = false;
        int x = -1, y = -1;

        for ( int sy = 0; sy < 5; sy++ ) {
            for ( int sx = 0; sx < 5; sx++ ) {
                byte card = monteGetCardAtLayoutPos( sx, sy );

                if ( card == 127 ) {
                    if ( x < 0 ) {
                        x = sx; y = sy;
                    }
                    continue;
                }
                if ( x < 0 ) continue;

                /*
                 *          Found a card, but we have a space
                 *          to fill. So shift this card.
                 *          Then continue right after the
                 *          filled space, and reset our x/y
                 *          coordinates.
                 */

                shiftedCards = true;
                theCards.cardsSetCardPosition(
                    0, MONTE_TAB_X[monteLayout] + (x * 72),
                    MONTE_TAB_Y[monteLayout] + (y * 100),
                    card, 16 );
                // Places 0..24 are tableau cells numbered row * 5 + column, so row 2, column 3 is
                // place 13.
                theCards.cardsSetCardPlace( (byte)((y * 5) + x), card );
                // Resume right after the cell just filled and forget the gap. The next empty cell,
                // which may be the one just vacated, becomes the new target, so one pass closes up
                // the tableau in row-major order. This relies on the shifted card reading at its
                // new cell straight away.
                sy = y;
                sx = x;
                x = -1; y = -1;
            }
        }

        /*
         *      Fill every space we can from the stock. This
         *      is done after shifting, so the remaining
         *      tableau cards close up first.
         */

        for ( int sy = 0; sy < 5; sy++ ) {
            for ( int sx = 0; sx < 5; sx++ ) {
                if ( monteGetCardAtLayoutPos( sx, sy ) != 127 ) continue;
                // Each placed card leaves place 100, so the next call returns the next stock card.
                // Once the stock is empty, the remaining cells stay empty.
                byte card = monteGetTopStock();
                if ( card == 127 ) continue;

                shiftedCards = true;
                theCards.cardsSetCardPosition(
                    0, MONTE_TAB_X[monteLayout] + (sx * 72),
                    MONTE_TAB_Y[monteLayout] + (sy * 100),
                    card, 6 );
                theCards.cardsSetCardPlace( (byte)((sy * 5) + sx), card );
            }
        }

        /*
         *      If we shifted anything, resort the deck and
         *      record an undo step. Otherwise ask the user
         *      whether to end the game.
         */

        if ( shiftedCards ) {
            monteSortDeck();
            theCards.cardsMakeUndo( 0, 0 );
            monteClickDidAction = true;
        } else if ( alertIfNone ) {
            monteAlertText = appStrings.getString( appStrings.APP_STR_GAME_END_QUERY );
        }
    } // monteDoRedeal

    private void monteIdleDiscard( boolean force ) {

        /*
         *      Discard cards that are currently discarding by
         *      quickly making them fly to the waste pile.
         *      To do so, we have to detect if animations are
         *      running, and not do anything if they are (at
         *      least for those cards).
         */

        for ( byte i = 0; i < 52; i++ ) {
            if ( monteDiscardPair[ i ] == 127 ) continue;

            /*
             *          Do not setup this card as a fast move
             *          if it is already animating. Do allow
             *          this action if we're forced to: this
             *          is done when we execute a normal move
             *          (like a redeal or a new discard) while
             *          cards are still moving from the
             *          previous discard.
             */

            if ( !force && ( theCards.cardsIsCardAnimating( i ) ||
                        theCards.cardsIsCardAnimating( monteDiscardPair[i] ) ) )
                continue;

            theCards.cardsSetCardPosition( 0,
                MONTE_WASTE_X[ monteLayout ],
                MONTE_WASTE_Y[ monteLayout ],
                i, 6 );
            theCards.cardsSetCardPlace( (byte) 101 /*waste*/, i );

            if ( i != monteDiscardPair[ i ] ) {
                theCards.cardsSetCardPosition( 0,
                    MONTE_WASTE_X[ monteLayout ],
                    MONTE_WASTE_Y[ monteLayout ],
                    monteDiscardPair[ i ], 6 );
                theCards.cardsSetCardPlace( (byte) 101 /*waste*/,
                    monteDiscardPair[ i ] );
            }
            // Clear the partner's entry before this one. Once monteDiscardPair[i] is 127 it can no
            // longer serve as an index. Clearing both entries also makes the loop skip the partner
            // when it reaches it, so each pair is moved, sorted and recorded for undo only once.
            monteDiscardPair[ monteDiscardPair[ i ] ] = 127;
            monteDiscardPair[ i ] = 127;
            monteSortDeck();
            theCards.cardsMakeUndo( 0, 0 );
        }
    }

    private void monteInitGame() {

        /*
         *      Initalize a new Monte Carlo game.
         */

        monteGameLost = false;

        /*
         *      Setup the board size.
         */

        int boardWidth, boardHeight;

        boardWidth = MONTE_TAB_X[ monteLayout ] + MONTE_TAB_WIDTH;
        boardHeight = MONTE_TAB_Y[ monteLayout ] + MONTE_TAB_HEIGHT;

        // The board must also cover the stock and waste. In layout 0 the tableau is 360 x 500 and
        // the stock reaches 384 + 72 = 456, giving 456 x 500. In layout 2 the stock reaches 520 +
        // 100 = 620, giving 360 x 620.
        if ( MONTE_STOCK_X[ monteLayout ] + 72 > boardWidth )
            boardWidth = MONTE_STOCK_X[ monteLayout ] + 72;
        if ( MONTE_STOCK_Y[ monteLayout ] + 100 > boardHeight )
            boardHeight = MONTE_STOCK_Y[ monteLayout ] + 100;
        if ( MONTE_WASTE_X[ monteLayout ] + 72 > boardWidth )
            boardWidth = MONTE_WASTE_X[ monteLayout ] + 72;
        if ( MONTE_WASTE_Y[ monteLayout ] + 100 > boardHeight )
            boardHeight = MONTE_WASTE_Y[ monteLayout ] + 100;

        theCards.cardsSetBoardSize( boardWidth, boardHeight,
            boardWidth, boardHeight );
        theCards.cardsGetBackgroundSize( gameSizeBack );

        /*
         *      Shuffle the deck and place it at the stock
         *      position.
         */

        theCards.cardsShuffleDeck( MONTE_STOCK_X[ monteLayout ],
            MONTE_STOCK_Y[ monteLayout ],
            (byte) 1 );

        /*
         *      Reset all places.
         */

        for ( byte place = 0; place < 52 + 52; place++ ) {
            // All places 0..103 are reset; only 0..24 (tableau), 100 (stock) and 101 (waste) are
            // shown again below.
            theCards.cardsSetPlaceVisible( false, place );
            theCards.cardsSetPlacePosition( 0, 0, 0, place );
            theCards.cardsSetPlaceAngle( 0.0, 0.0, 0.0, place );
            theCards.cardsSetPlaceType( (byte) 0, place );
            theCards.cardsSetPlaceBuild( (byte) 127, place );
        }

        theCards.cardsSetPlacePosition( MONTE_STOCK_X[ monteLayout ],
            MONTE_STOCK_Y[ monteLayout ], 0, (byte) 100 );
        theCards.cardsSetPlaceType( (byte) 6, (byte) 100 );
        theCards.cardsSetPlaceVisible( true, (byte) 100 );
        theCards.cardsSetPlacePosition( MONTE_WASTE_X[ monteLayout ],
            MONTE_WASTE_Y[ monteLayout ], 0, (byte) 101 );
        theCards.cardsSetPlaceType( (byte) 6, (byte) 101 );
        theCards.cardsSetPlaceVisible( true, (byte) 101 );

        /*
         *      Now setup the tableau of the Monte
         *      Carlo solitaire.
         */

        int y = MONTE_TAB_Y[ monteLayout ];

        for ( byte sy = 0; sy < 5; sy++ ) {
            int x = MONTE_TAB_X[ monteLayout ];
            for ( byte sx = 0; sx < 5; sx++ ) {
                byte place = (byte)( ( sy * 5 ) + sx );
                theCards.cardsSetPlacePosition( x, y, 0, place );
                theCards.cardsSetPlaceType( (byte) 0, place );
                theCards.cardsSetPlaceVisible( true, place );
                x += 72;
            }
            y += 100;
        }

        // Every card starts in the stock place with no discard partner.
        for ( byte i = 0; i < 52; i++ ) {
            monteDiscardPair[ i ] = (byte) 127;
            theCards.cardsSetCardPlace( (byte)100, i );
        }

        for ( int sy = 0; sy < 7; sy++ ) {
            for ( int sx = 0; sx < 7; sx++ )
                montePlayTo[ sy ][ sx ] = false;
        }
        // Every play-to flag is cleared except [1][1] before the table goes to the engine.
        montePlayTo[ 1 ][ 1 ] = true;

        theCards.cardsSetPlayTo( montePlayTo );

        /*
         *      Now actually place the cards on the tableau.
         */

        byte deckIndex = 51;
        // dp += 2 runs before the value is used, so the 25 cards get delays 0, 2, ..., 48.
        int dp = -2; /* deal delay, grows with each card */

        y = MONTE_TAB_Y[ monteLayout ];

        for ( byte sy = 0; sy < 5; sy++ ) {
            int x = MONTE_TAB_X[ monteLayout ];
            for ( byte sx = 0; sx < 5; sx++ ) {
                byte card = theCards.cardsDeckToCardIndex( deckIndex );
                theCards.cardsSetCardPosition( dp += 2, x, y,
                    card, 12 );
                theCards.cardsSetCardPlace( (byte)((sy * 5) + sx), card );
                x += 72;

                theCards.cardsMoveCardInDeck( deckIndex, (byte) 52 );
                deckIndex--;
            }
            y += 100;
        }

        monteSortDeck();
        theCards.cardsMakeUndo( 0, 0 );
    }

    /********************************************************************
     * MONTE USER INTERACTION EVENTS
     ********************************************************************/

    private boolean monteCardCanMove( byte card,
                                      byte[] cardArray, boolean[] noDrop ) {

        /*
         *      Check if a card is allowed to move. If
         *      "cardArray" is non-null, it is setup with
         *      the card, and "noDrop" is cleared if given.
         */

        if ( noDrop != null )
            noDrop[ 0 ] = false;

        // cardArray is filled even when the move is then refused.
        if ( cardArray != null )
            monteBuildCardArray( cardArray, card );

        /*
         *      The card must be visible to be moved.
         */

        if ( !theCards.cardsGetCardVisible( card ) )
            return false;

        byte location = monteGetCardLocation( card );
        if ( location == 127 )
            return true;

        /*
         *      Stock pile is only turned with a click of
         *      the mouse button.
         */

        if ( location == 1 )
            return false;

        /*
         *      Cards on the waste pile stay there.
         */

        if ( location == 2 )
            return false;


        return true;
    }

    private byte monteLegalizeMove( byte[] cardArray, int[] xy,
                                    int count, byte measure ) {

        /*
         *      Legalize the moves performed in Monte Carlo
         *      solitaire, tableau cards only. The card can only
         *      be placed on a card of the same rank that lies
         *      next to it; of those candidates, the one closest
         *      to the drop position wins.
         */

        /*
         *      Do not accept move stacks.
         */

        if ( count != 0 )
            return 0;

        /*
         *      Aquire the best legal move
         */

        int[] pos = new int [ 2 ];
        byte card = cardArray[ 0 ];
        byte rank = theCards.cardsIndexToRank( card );
        // 1073741823 (2^30 - 1) exceeds any length, so with a nonzero measure the nearest
        // same-rank neighbour always replaces the card's own spot.
        int bestX = 0, bestY = 0, bestLen = 1073741823;
        int gridX, gridY;

        /*
         *      Real position of the drop point.
         */

        pos[ 0 ] = xy[ 0 ];
        pos[ 1 ] = xy[ 1 ];
        theCards.cardsGridToRealPosition( pos );

        /*
         *      By default the card stays where it is.
         */

        gridX = pos[ 0 ]; gridY = pos[ 1 ];
        theCards.cardsGetCardPosition( pos, card, 0 );
        bestX = pos[ 0 ]; bestY = pos[ 1 ];

        // With measure 0 the baseline is how far the card already lies from the drop point, so a
        // partner wins only if it is nearer than that.
        if ( measure == 0 ) {
            theCards.cardsGetCardPosition( pos, card, 1 );
            pos[ 0 ] -= gridX;
            pos[ 1 ] -= gridY;
            bestLen = theCards.cardsGetLength( pos[ 0 ], pos[ 1 ] );
        }

        // Stays equal to card when no partner qualifies; monteAnimIdle and monteAnimEndProc test
        // for that.
        monteLegalIndex = card;
        // A card already paired for discard returns 0 and leaves xy untouched.
        if ( monteDiscardPair[ card ] != 127 ) {
            return 0;
        }

        for ( byte i = 0; i < 52; i++ ) {
            boolean valid = true;

            if ( monteDiscardPair[ i ] != 127 ||
                    i == card || monteGetCardLocation( i ) != 0 )
                valid = false;

            if ( valid && rank != theCards.cardsIndexToRank( i ) )
                valid = false;

            if ( valid ) {
                /*
                 *      The other card must be a neighbour
                 *      of this card.
                 */

                theCards.cardsGetCardPosition( pos, card, 0 );
                int cx = pos[ 0 ], cy = pos[ 1 ];
                theCards.cardsGetCardPosition( pos, i, 0 );
                // A neighbour is at most one cell away on each axis, diagonals included. From
                // (144, 200), a card at (216, 300) qualifies but one at (288, 200) does not.
                if ( !(  pos[ 0 ] >= cx - 72 && pos[ 0 ] <= cx + 72 &&
                        pos[ 1 ] >= cy - 100 && pos[ 1 ] <= cy + 100 ) )
                    valid = false;
            }

            if ( valid ) {
                theCards.cardsGetCardPosition( pos, i, 0 );
                int gx = pos[ 0 ], gy = pos[ 1 ];

                /*
                 *      See how far the card is from the drop point.
                 */

                theCards.cardsGridToRealPosition( pos );
                int len = theCards.cardsGetLength( pos[ 0 ] - gridX,
                        pos[ 1 ] - gridY );

                if ( len < bestLen ) {
                    bestX = gx;
                    bestY = gy;
                    bestLen = len;
                    monteLegalIndex = i;
                }
            }
        }

        /*
         *      Return the best spot.
         */

        xy[ 0 ] = bestX;
        xy[ 1 ] = bestY;
        return 1;
    } // monteLegalizeMove

    private boolean monteAnimIdle( byte[] cardArray, int[] xy ) {

        /*
         *      Do animation on a card that is moving around
         */

        int[] pos = new int[ 2 ];
        byte card = cardArray[ 0 ];
        boolean result = false;
        int[] cursorRect = new int [ 4 ]; // top, left, bottom, right

        theCards.cardsGetCardPosition( pos, card, 1 );
        // cursorRect is ordered top, left, bottom, right, so x goes to slots 1 and 3.
        cursorRect[ 1 ] = pos[ 0 ] + xy[ 0 ];
        cursorRect[ 0 ] = pos[ 1 ] + xy[ 1 ];
        cursorRect[ 3 ] = cursorRect[ 1 ] + gameSizeCard[ 0 ];
        cursorRect[ 2 ] = cursorRect[ 0 ] + gameSizeCard[ 1 ];

        /*
         *      Convert the position of the moving card to
         *      grid coordinates and find a legal target.
         */

        xy[ 0 ] = cursorRect[ 1 ];
        xy[ 1 ] = cursorRect[ 0 ];
        theCards.cardsRealToGridPosition( xy );
        // A nonzero measure lets any same-rank neighbour win. The return value is not needed,
        // since monteLegalIndex alone tells whether a partner was found.
        monteLegalizeMove( cardArray, xy, 0, (byte) 27 );

        // A partner other than the card itself must exist before overlap is tested.
        if ( monteLegalIndex != card && monteLegalIndex != 127 ) {

            theCards.cardsGetCardPosition( xy, monteLegalIndex, 1 );
            int left = xy[ 0 ], top = xy[ 1 ];
            int right = left + gameSizeCard[ 0 ];
            int bottom = top + gameSizeCard[ 1 ];

            /*
             *                  The target card has to overlap the
             *                  moving card.
             */

            boolean overlapY = ( top >= cursorRect[ 0 ] && top < cursorRect[ 2 ] ) ||
                    ( bottom >= cursorRect[ 0 ] && bottom < cursorRect[ 2 ] );
            boolean overlapX = ( left >= cursorRect[ 1 ] && left < cursorRect[ 3 ] ) ||
                    ( right >= cursorRect[ 1 ] && right < cursorRect[ 3 ] );

            if ( overlapY && overlapX )
                result = true;
        }

        return result;
    } // monteAnimIdle

    private void monteClick( int x, int y, byte card ) {

        int[] xy = new int[2];
        byte which;
        boolean click = false;

        monteClickDidAction = false;
        if ( x == -1 && y == -1 ) {
            which = theCards.cardsCardToDeckIndex( card );
            click = true;
        } else if ( x != -9999 || y != -9999 ) {
            which = theCards.cardsPointToDeckIndex( x, y );
        } else {
            xy[0] = 0; xy[1] = 0;
            theCards.cardsGridToRealPosition( xy );
            x = xy[0]; y = xy[1];

            which = theCards.cardsCardToDeckIndex( monteGetTopStock() );
            click = true;
        }

        byte location;
        if ( which == 127 ) {
            /*
             *      Figure out if we clicked in the stock.
             */

            xy[ 0 ] = MONTE_STOCK_X[ monteLayout ];
            xy[ 1 ] = MONTE_STOCK_Y[ monteLayout ];
            theCards.cardsGridToRealPosition( xy );

            // A pointer press that hits no card only counts if it lies inside the stock rectangle;
            // anywhere else it is ignored.
            if ( !click &&
                    ( x < xy[ 0 ] || x >= xy[ 0 ] + gameSizeCard[ 0 ] ||
                            y < xy[ 1 ] || y >= xy[ 1 ] + gameSizeCard[ 1 ] ) )
                return;

            card = 127;
            location = (byte) 1;
        } else {
            card = theCards.cardsDeckToCardIndex( which );
            location = monteGetCardLocation( card );
        }

        if ( location == 2 /*waste pile*/ ) {
            /*
             *          Cards on the waste pile do nothing.
             */
            return;
        }

        if ( location == 1 /* is this the stock pile? */ ) {
            // Pending pairs still hold tableau places and positions until they fly off. Forcing
            // them to the waste first lets the redeal see their cells as empty.
            monteIdleDiscard( true ); /* force */
            // Only a pointer press on an empty stock spot asks the end-game question. An auto move
            // sets click, so it never alerts, and monteDoAutoMove falls through to a restart.
            monteDoRedeal( which == 127 && !click );
            return;
        }

        if ( !monteCardCanMove( card, null, null ) )
            return;

        /*
         *      A dragged card simply follows the pointer.
         */

        if ( !click ) {
            monteBuildCardArray( monteCardArrayB, card );
            theCards.cardsAnimateCards( monteCardArrayB, monteCurTicks,
                    x, y, (byte) 1, false, true );
            return;
        }

        /*
         *      A clicked card moves onto the best legal
         *      partner, if it has one.
         */

        monteBuildCardArray( monteCardArrayA, card );
        theCards.cardsGetCardPosition( xy, card, 0 );
        if ( monteLegalizeMove( monteCardArrayA, xy, 0, (byte) 1 ) == 0 )
            return;

        int x2 = xy[ 0 ], y2 = xy[ 1 ];

        theCards.cardsGetCardPosition( xy, card, 0 );
        // The legal spot equals the card's own position only when no partner was found. That
        // reports no action, so auto move goes on to the next card.
        if ( x2 == xy[ 0 ] && y2 == xy[ 1 ] )
            return;

        theCards.cardsAnimateCards( monteCardArrayA, monteCurTicks,
                x2, y2, (byte) 98, false, true );
        monteClickDidAction = true;
    } // monteClick

    private void monteDoAutoMove() {

        /*
         *      Restart the game when card 1 is in place 103.
         */

        if ( theCards.cardsGetCardPlace( (byte)1 ) == 103 ) {
            monteInitGame();
            return;
        }

        /*
         *      First, try picking cards that are in the tableau
         */

        for ( byte i = 0; i < 52; i++ ) {
            // Each tableau card is tried as a click in turn; the first one that finds a partner
            // ends the auto move.
            if ( monteGetCardLocation( i ) != 0 )
                continue;

            monteClick( -1, -1, i );
            if ( monteClickDidAction )
                return;
        }

        /*
         *      Then auto-redeal
         */

        monteClick( -1, -1, monteGetTopStock() );
        if ( monteClickDidAction )
            return;

        /*
         *      Lastly give up and restart if nothing works
         */

        monteInitGame();
    } // monteDoAutoMove

    /**
     * Any value outside 0..3 fails at the next table lookup. Switching during a game makes lookups
     * use offsets the dealt cards were not placed with.
     */
    public static void monteSetLayout( int newLayout ) {

        /*
         *      Switch the layout used by the next game setup
         */

        monteLayout = newLayout;
    }

    /********************************************************************
     * MONTE GENERAL MODE STUFF
     ********************************************************************/

    public void dispose() {

        /*
         *      Dispose of data that has been allocated
         */

        if ( montePlayTo != null )
            montePlayTo = null;
        if ( gameSizeBack != null )
            gameSizeBack = null;
        if ( gameSizeCard != null )
            gameSizeCard = null;
        if ( gameSizeMarg != null )
            gameSizeMarg = null;
        if ( monteDiscardPair != null )
            monteDiscardPair = null;
        if ( monteCardArrayA != null )
            monteCardArrayA = null;
        if ( monteCardArrayB != null )
            monteCardArrayB = null;

        // After dispose, any method that uses these fields throws NullPointerException.
        theCards = null;
    } // dispose

    public void monteAnimEndProc( byte[] cardArray ) {

        /*
         *      Proc for after an animation is over. Either
         *      start a discard or just resort the deck,
         *      depending on the legalized status.
         */

        byte card = cardArray[ 0 ];

        // No partner was chosen, so the card just settles: resort the deck and record undo.
        if ( monteLegalIndex == 127 || monteLegalIndex >= 52
                || monteLegalIndex == card ) {
            monteSortDeck();
            theCards.cardsMakeUndo( 0, 0 );
            return;
        }

        /*
         *      Discard the card. If a discard was already in
         *      progress, then finish it first.
         */

        monteIdleDiscard( true );

        /*
         *      Now discard the pair
         */

        monteDiscardPair[ card ] = monteLegalIndex;
        monteDiscardPair[ monteLegalIndex ] = card;
        // The moved card takes its partner's place, so both still count as tableau cards until
        // they are discarded.
        theCards.cardsSetCardPlace( theCards.cardsGetCardPlace( monteLegalIndex ),
                card );
    } // monteAnimEndProc

    public void monteAlertProc( boolean yes ) {

        /*
         *      Alert has popped up. If the user confirmed it,
         *      put the game into lost mode.
         */

        if ( yes ) {
            monteGameLost = true;
        }
    } // monteAlertProc

    public void monteMain( gameProc proc, int ticks ) {

        /*
         *      Main process - handle the requests of the
         *      game engine.
         */

        int i;

        monteCurTicks = ticks;

        // Sizes are refreshed on every call, so gameSizeCard is current for the hit tests in
        // monteClick and monteAnimIdle. It holds zeros before the first call.
        theCards.cardsGetBackgroundSize( gameSizeBack );
        theCards.cardsGetCardSize( gameSizeCard );
        theCards.cardsGetMarginSize( gameSizeMarg );

        switch ( proc.action ) {

            case 1:
                /*
                 *              Setup a new game.
                 */

                proc.usesEasy = false;
                proc.usesAutoPlay = false;
                proc.usesPlayFromFoun = false;
                proc.usesAutoFlip = false;

                monteInitGame();
                break;

            case 4:
                // Pending discards move only once their cards have stopped animating; the score is
                // read afterwards.
                monteIdleDiscard( false );
                proc.gameWon = monteIsGameWon();
                proc.curScore = gameCurScore;
                proc.maxScore = gameMaxScore;
                proc.gameLost = monteGameLost;
                break;

            case 5:
                /*
                 *              See if a card can be moved.
                 */

                proc.result = monteCardCanMove( proc.cardIndex,
                        proc.cardArray, proc.noDrop );
                break;

            case 6:
                proc.resultByte = monteLegalizeMove( proc.cardArray,
                        proc.moveXY, proc.count, proc.bestPos );
                break;

            case 7:
                proc.result = monteAnimIdle( proc.cardArray, proc.xy );
                break;

            case 8:
                if ( !proc.clickUp ) {
                    // (-8888, -8888) asks for one automatic move instead of a press at a point.
                    // Releases are ignored.
                    if ( proc.x == -8888 && proc.y == -8888 )
                        monteDoAutoMove();
                    else
                        monteClick( proc.x, proc.y, proc.modifier );
                }

                // Return the alert.
                proc.text = monteAlertText;
                proc.queryUser = true;
                // Cleared after handing over, so a query is passed on only once. queryUser is set
                // even when no text is pending.
                monteAlertText = null;
                break;

            case 14:
                // Only a read of data kind 2 is answered, with 52.
                if ( proc.doingSetData || proc.whatData != 2 )
                    break;

                proc.whatValue = 52;
                break;

            case 9:
                // Drops every pending pair without moving its cards to the waste.
                for ( i = 0; i < 52; i++ )
                    monteDiscardPair[ i ] = (byte) 127;
                break;
        }
    } // monteMain
}
