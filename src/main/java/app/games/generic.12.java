package app.games;
import app.engine.appStrings;
import app.engine.cards;

/**
 * Cards and places are byte codes here: places 0 to 59 are tableau columns, 60 is the ace
 * position, 80 plus n is reserve pile n, 100 is the stock and 101 is the waste, and 127 means no
 * card or no place.
 */
public class generic {
    private byte[] gameCardArrayB;
    private byte[] gameCardArrayC;
    private byte gameAntiBase, gameBase, gameNumCards;
    private int gameNumRedeals;
    private boolean gameStockPlayed,
                    gameNotToEmptyTableau, 
                    gameClickDidAction,
                    gameDoingAutoMove,
                    gameCantDrop;
    private byte gameClickActionInfo;
    private byte gamePickingRank;
    private byte gamePickRankNum;
    private boolean gameNewGame;
    private boolean gameNeedToAutoMove;
    private int gameEditClickX, gameEditClickY;
    private int gameEditPlaceX, gameEditPlaceY, gameEditPlaceZ;
    private byte gameEditPlaceIndex;
    public boolean gameEditMode;
    
    private int gameLayNum;
    private int[] gameSizeCard;
    private int gameCurTicks;
    private int gameNumMovesAdjust;
    private gameDef theGame;
    private cards theCards;
    private String gameAlertText;

    /** Handles a click at (x, y) on the table.  When x and y are both -1,
        "cursorCard" holds the index of the card to act on instead. */
    private void gameClick (int x, int y, byte cursorCard) {
        int gameSC;
        int cX, cY;
        
        if (gameEditMode) {
            gameEditClickX = x;
            gameEditClickY = y;
            // In edit mode, a card under the point gives its place; otherwise the place under the
            // point is used, and only when neither exists is the redeal button tested, which is
            // marked as place 126.
            byte cardAtHand = theCards.cardsDeckToCardIndex
                        (theCards.cardsPointToDeckIndex (x, y));
            if (cardAtHand != 127)
                gameEditPlaceIndex = theCards.cardsGetCardPlace 
                (cardAtHand);
            else
                gameEditPlaceIndex = theCards.cardsPointToPlaceIndex (x, y);
            if (gameEditPlaceIndex != 127) {
                int[] cPos = new int[3];
                theCards.cardsGetPlacePosition (cPos, gameEditPlaceIndex,
                            true);
                gameEditPlaceX = cPos[0];
                gameEditPlaceY = cPos[1];
                gameEditPlaceZ = cPos[2];
            }
            else if (theGame.genRed_isButton) {
                if (theCards.cardsPointInButton
                      (x, y, theGame.genRed_pile.lays[gameLayNum].x, 
                             theGame.genRed_pile.lays[gameLayNum].y)) {
                    int[] cPos = {theGame.genRed_pile.lays[gameLayNum].x, 
                                     theGame.genRed_pile.lays[gameLayNum].y, 0};
                    theCards.cardsGridToRealPosition (cPos);
                    gameEditPlaceX = cPos[0];
                    gameEditPlaceY = cPos[1];
                    gameEditPlaceZ = cPos[2];
                    gameEditPlaceIndex = 126;
                }
            }
            // Edit-mode clicks only record positions and never play a card.
            return;
        }
        // With x and y both -1, cursorCard arrives as a card index and is turned into a deck
        // index; any other click starts with no card chosen.
        if (x == -1 && y == -1)
            cursorCard = theCards.cardsCardToDeckIndex (cursorCard);
        else
            cursorCard = 127;

        gameClickDidAction = false;
        gameClickActionInfo = 0;
        gameNotToEmptyTableau = false;
        gameCantDrop = false;

        // While a new game waits and no rank is being picked, clicks are ignored.
        if (gamePickingRank == 0 && gameNewGame == true) {
            return;
        }

        /* if the player clicked on the redeal button, redeal */
        if (gamePickingRank == (byte) 0) {
            if (theGame.genRed_isButton == true) {
                // The redeal button responds when deals are unlimited or gameNumRedeals is not
                // negative.
                if (theGame.genRed_isNumDeals == false ||
                    gameNumRedeals >= 0) 
                    if (theCards.cardsPointInButton (x, y,
                                                     theGame.genRed_pile.lays[gameLayNum].x, 
                                                     theGame.genRed_pile.lays[gameLayNum].y)) {
                        gameRedeal ();
                        gameClickDidAction = true;
                        return;
                    }
            }
        }

        /* if we've clicked, retrieve the card index */
        int[] cPos = new int[2];
        byte cardAtHand, place=0;
        boolean doPick=false;

        if (x != -1 || y != -1)
            cursorCard = theCards.cardsPointToDeckIndex (x, y);

        if (gamePickingRank != 0) {
            if (cursorCard == 127)
                return;
            cardAtHand = theCards.cardsDeckToCardIndex (cursorCard);
            place = gameGetCardLocation (cardAtHand);
            // Only a card in a tableau column, places below 60, can pick the base rank.
            if (place < 60) doPick = true; else doPick = false;
        }
        else
            cardAtHand = 127;
     
        /* if we've clicked on a tableau column while picking ranks,
           take its top card as the base rank */
        if (doPick == true) {

            /* find appropriate base-rank info */
            cardAtHand = gameGetTopColumn (place);
            gameBase = (byte) (theCards.cardsIndexToRank (cardAtHand));
            // The anti-base is the rank just below the base and wraps, so a base of 1 gives 13 and
            // a base of 5 gives 4.
            gameAntiBase = (byte) (gameBase - 1);
            if (gameAntiBase == 0) gameAntiBase = 13;
            gameNotifyBaseRank ();

            /* send the top cards of the other columns to the stock */
            gameGetStockPos (cPos);
            // Every picking column except the clicked one gives up its top card, which goes face
            // down to the stock and is moved to deck index gameNumCards.
            for (gameSC = (int) (gamePickRankNum-1); gameSC >= 0; gameSC--) {
                if (gameSC == (int) place) continue;
                cardAtHand = gameGetTopColumn ((byte) gameSC);
                theCards.cardsSetCardPlace ((byte) 100, cardAtHand);
                theCards.cardsSetCardFaceDir (false, cardAtHand, 0);
                theCards.cardsMoveCardInDeck (theCards.cardsCardToDeckIndex 
                                                (cardAtHand), gameNumCards);
            }

            /* move the clicked column's top card to the ace position */
            cardAtHand = gameGetTopColumn (place);
            gameGetAcePos ((byte) 0, cPos);
            cX = cPos[0];
            cY = cPos[1];
            theCards.cardsSetCardPlace ((byte) 60, cardAtHand);
            theCards.cardsSetCardPosition (0, cX, cY, cardAtHand, 8);
            gameClickDidAction = true;
            gameSortDeck ();
            // Order matters: gameInitGame runs while gamePickingRank is 2 and sees that value; it
            // drops to 0 only after the call, so later clicks take the normal path.
            gamePickingRank = 2;
            gameInitGame ();
            gamePickingRank = 0;
            return;
        }

        if (cursorCard == 127) { /* if a click on the "stock" */
            if (theGame.stocGen_isStock != true &&
                gameEditMode == false) return;

            if (gamePickingRank != 0) return;

            // Only when both coordinates are -9999 is the hit test against the stock rectangle
            // skipped, and the click then acts on the top stock card.
            if (x != -9999 || y != -9999) {
                gameGetStockPos (cPos);
                theCards.cardsGridToRealPosition (cPos);
                // The stock hit test is half-open: x from the stock's left edge up to, but not
                // including, left edge plus card width, and likewise for y.
                if ((x < cPos[0]) ||
                    x >= cPos[0]+gameSizeCard[0]) return;
                if (y < cPos[1] ||
                    y >= cPos[1]+gameSizeCard[1]) return;
            }
            else {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand != 127) 
                    cursorCard = theCards.cardsCardToDeckIndex (cardAtHand);
            }
            place = 100;
        }
        else {
            cardAtHand = theCards.cardsDeckToCardIndex (cursorCard);
            place = gameGetCardLocation (cardAtHand);
        }
        
        // Under this tableau rule, no tableau card may be played while the stock still holds
        // cards, and the alert shows only for clicks made by the player, not during auto-move.
        if (theGame.genMisc_tableau == 4 &&
            (place >= 0 && place <= 59)) {
            if (gameGetTopStock () != 127) {
                if (gameDoingAutoMove == false)
                    gameAlertText = appStrings.getString (appStrings.APP_STR_GEN_NO_REDEAL_2);
                return;
            }
        }

        /* if the stock fills each tableau column up to three cards, treat
           this differently */
        if (place == 100 &&
            cursorCard != 127 &&
            theGame.genMisc_stock == 4) {
            /* look for a column holding fewer than three cards */
            boolean needCheck = false;
            for (int sc2 = 0; sc2 < theGame.tabGen_numPiles && needCheck == false; sc2++) {
                byte cardAtHandB = gameGetTopColumn ((byte) sc2);
                int sc3;
                // Counting sc3 down from 3 while walking below the top card leaves how many cards
                // the column lacks to reach three; a one-card column leaves 2 and an empty column
                // leaves 3.
                for (sc3 = 3; sc3 > 0 && cardAtHandB != 127; sc3--)
                    cardAtHandB = gameGetCardBelow (cardAtHandB);
                if (sc3 > 0)
                    needCheck = true;
            }
            /* deal from the stock until each column holds three cards */
            if (needCheck == true) {
                int delayTimes = 0;
                for (int sc2 = 0; sc2 < theGame.tabGen_numPiles; sc2++) {
                    cardAtHand = gameGetTopColumn ((byte) sc2);
                    int sc3;
                    for (sc3 = 3; sc3 > 0 && cardAtHand != 127; sc3--)
                        cardAtHand = gameGetCardBelow (cardAtHand);

                    // Each missing card is laid 36 along y or 30 along x from the current top
                    // card, in the column's build direction, or at the column base when the column
                    // is empty; delayTimes grows by 12 per card so the deals animate one after
                    // another.
                    for (; sc3 > 0; sc3--) {
                        cardAtHand = gameGetTopColumn ((byte) sc2);
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            cX = cPos[0]; cY = cPos[1];
                            if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                cY -= 36;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                cY += 36;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                cX -= 30;
                            }
                            else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                cX += 30;
                            }
                        }
                        else {
                            gameGetColumnPos ((byte) sc2, cPos);
                            cX = cPos[0]; cY = cPos[1];
                        }
                        cardAtHand = gameGetTopStock ();
                        if (cardAtHand != 127) {
                            theCards.cardsMoveCardInDeck 
                                (theCards.cardsCardToDeckIndex (cardAtHand), 
                                 gameNumCards);
                            theCards.cardsSetCardPlace ((byte) sc2, cardAtHand);
                            theCards.cardsSetCardPosition (delayTimes, cX, cY, 
                                                           cardAtHand, 6);
                            delayTimes += 12;
                        }
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
                /* update undo list */
                gameSortDeck ();
                gameAdjustSpacing ();
                gameMakeUndo (false);
                gameNeedToAutoMove = true;
                return;
            }
        }

        /* need to determine where they clicked;
         * playing from the stock? */
        if (place == 100 &&
            (cursorCard == 127 || 
             theCards.cardsGetCardFaceDir (cardAtHand) == false)) {

            gameStockPlayed = true;
            cardAtHand = gameGetTopStock ();
            // A click on an empty stock redeals, reported as action 3 rather than the dealing
            // action 2.
            if (cardAtHand == 127) {
                gameRedeal ();
                gameClickDidAction = true;
                gameClickActionInfo = 3;
                return;
            }
            /* At this point, we have determined that they intend to play from
               the stock. We just need to make sure we can do it. */
            if (gameCanPlayFromStock () == false) return;
            
            if (theGame.stocFrom_stock) {
                // Up to stocFrom_stockNum stock cards are turned face up in place, walking down
                // the stock until it runs out.
                for (gameSC = 0; gameSC < theGame.stocFrom_stockNum; gameSC++) {
                    if (cardAtHand != 127)
                        theCards.cardsSetCardFaceDir (true, cardAtHand, 3);
                    if (cardAtHand != 127)
                        cardAtHand = gameGetCardBelow (cardAtHand);
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }

            if (theGame.tabGen_isTableau &&
                theGame.stocFrom_tableau) {
                boolean skipFilled = false;
                // When this stock rule is active and any column is empty, filled columns are
                // skipped and each round gives a card only to the first empty column.
                if (theGame.genMisc_stock == 3) {
                    for (gameSC = 0; gameSC < theGame.tabGen_numPiles; 
                         gameSC++) {
                        if (gameGetTopColumn ((byte) gameSC) == 127)
                            skipFilled = true;
                    }
                }
                int delayTimes = 0;
                for (gameSC = 0; gameSC < theGame.stocFrom_tableauNum; gameSC++) {
                    for (int sc2 = 0; sc2 < theGame.tabGen_numPiles; sc2++) {
                        cardAtHand = gameGetTopColumn ((byte) sc2);

                        if (skipFilled == true && cardAtHand != 127)
                            continue;

                        /* move cards to destination */
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            x = cPos[0]; y = cPos[1];
                            // A new card sits 36 along y or 30 along x past a face-up top card,
                            // but only 10 past a face-down one.
                            if (theCards.cardsGetCardFaceDir (cardAtHand)) {
                                if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                    y -= 36;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                    y += 36;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                    x -= 30;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                    x += 30;
                                }                            
                            }
                            else {
                                if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                    y -= 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                    y += 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                    x -= 10;
                                }
                                else if (theGame.tabGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                    x += 10;
                                }                            
                            }
                        }
                        else {
                            gameGetColumnPos ((byte) sc2, cPos);
                            x = cPos[0]; y = cPos[1];
                        }
                        cardAtHand = gameGetTopStock ();
                        if (cardAtHand != 127) {
                            theCards.cardsMoveCardInDeck 
                                (theCards.cardsCardToDeckIndex (cardAtHand), 
                                 gameNumCards);
                            theCards.cardsSetCardPlace ((byte) sc2, cardAtHand);
                            theCards.cardsSetCardPosition (delayTimes, 
                                                  x, y, cardAtHand, 6);
                        }
                        /* only the first empty column gets a card */
                        if (skipFilled == true)
                            sc2 = theGame.tabGen_numPiles;
                        // Under this stock rule each round deals only to the first column.
                        if (theGame.genMisc_stock == 5)
                            sc2 = theGame.tabGen_numPiles;
                    }
                    // The delay grows once per round, not once per column, so the cards dealt to
                    // the columns in one round share the same start delay.
                    delayTimes += 12;
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            if (theGame.resGen_isReserve && theGame.stocFrom_reserve) {
                // With this reserve rule, a limited number of deals and none left, the reserve
                // gets no cards, yet the click still counts as an action below.
                if (theGame.genMisc_reserve == 6 &&
                    theGame.genRed_isNumDeals && gameNumRedeals == 0)
                    /* do nothing */ ;
                else {
                    int delayTimes = 0;
                    for (gameSC = 0; gameSC < theGame.stocFrom_reserveNum; gameSC++) {
                        for (int sc2 = 0; sc2 < theGame.resGen_numPiles; sc2++) {
                            cardAtHand = gameGetTopReserve ((byte) sc2);
                            if (cardAtHand != 127) {
                                theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                                x = cPos[0]; y = cPos[1];
                                // Under reserve rule 6 the offset is always 12 and the animation
                                // kind is 2 rather than 6.
                                if (theGame.genMisc_reserve != 6 &&
                                    theCards.cardsGetCardFaceDir (cardAtHand)) {
                                    if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                        y -= 36;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                        y += 36;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                        x -= 30;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                        x += 30;
                                    }                            
                                }
                                else {
                                    if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 1) {
                                        y -= 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 2) {
                                        y += 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 4) {
                                        x -= 12;
                                    }
                                    else if (theGame.resGen_piles[sc2].lays[gameLayNum].buildDir == 8) {
                                        x += 12;
                                    }                            
                                }
                            }
                            else {
                                gameGetReservePos ((byte) sc2, cPos);
                                x = cPos[0]; y = cPos[1];
                            }
                            cardAtHand = gameGetTopStock ();
                            if (cardAtHand != 127) {
                                theCards.cardsMoveCardInDeck (theCards.cardsCardToDeckIndex 
                                                                (cardAtHand), gameNumCards);
                                theCards.cardsSetCardPlace ((byte) (80+sc2), cardAtHand);
                                if (theGame.genMisc_reserve == 6)
                                    theCards.cardsSetCardPosition (delayTimes, 
                                               x, y, 
                                               cardAtHand, 2);
                                else
                                    theCards.cardsSetCardPosition (delayTimes, 
                                               x, y, 
                                               cardAtHand, 6);
                            }
                        }
                        delayTimes += 12;
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            // When exactly two cards are left in the stock, the top one goes to the waste and the
            // last one is turned face up in place.
            if (theGame.genMisc_stock == 1) {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand != 127)
                    cardAtHand = gameGetCardBelow (cardAtHand);
                /* exactly two cards left in the stock */
                if (cardAtHand != 127 && gameGetCardBelow (cardAtHand) == 127) {
                    cardAtHand = gameGetTopStock ();
                    gameGetWastePos (cPos);
                    x = cPos[0]; y = cPos[1];
                    theCards.cardsSetCardPlace ((byte) 101, cardAtHand);
                    theCards.cardsSetCardPosition (0, 
                                              x, y, 
                                              cardAtHand, 6);
                    cardAtHand = gameGetTopStock ();
                    theCards.cardsSetCardFaceDir (true, cardAtHand, 3);
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }

            /* once the stock is empty, turn all reserve cards face up */
            if (theGame.genMisc_reserve == 6) {
                cardAtHand = gameGetTopStock ();
                if (cardAtHand == 127) {
                    for (gameSC = 0; gameSC < theGame.resGen_numPiles; gameSC++) {
                        byte pile = gameGetTopReserve ((byte) gameSC);
                        while (pile != 127) {
                            theCards.cardsSetCardFaceDir (true, pile, 2);
                            pile = gameGetCardBelow (pile);
                        }                        
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            
            if (theGame.wastGen_isWaste &&
                theGame.stocFrom_waste) {
                int gameMoveDir = 8;
                /* waste pile without a build direction: choose the fan
                   direction from the waste's place relative to the stock
                   and gather the cards already on the waste */
                if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 &&
                    theGame.stocFrom_wasteNum > 1) {
                    gameGetWastePos (cPos);
                    x = cPos[0]; y = cPos[1];
                    byte pile = gameGetTopWaste ();
                    gameGetStockPos (cPos);
                    if (x < cPos[0] &&
                        cPos[0]-x >= y-cPos[1])
                        gameMoveDir = 8;
                    else if (x-cPos[0] <
                             y-cPos[1] ||
                             (y < cPos[1] &&
                              cPos[1]-y >=
                              x-cPos[0]))
                        gameMoveDir = 2; 
                    if (theGame.genGen_isMirrored && gameMoveDir == 8)
                        gameMoveDir = 4;
                    // Up to stocFrom_wasteNum - 1 cards already on the waste are pulled back onto
                    // its base position with no delay before the new cards are fanned out.
                    for (int sc2 = theGame.stocFrom_wasteNum-1; sc2 > 0;
                         sc2--) {
                        if (pile == 127) break;
                        theCards.cardsSetCardPosition (0, 
                                                  x, y, 
                                                  pile, 0);
                        pile = gameGetCardBelow (pile);
                    }
                }

                int delayTimes = 0;
                for (gameSC = 0; gameSC < theGame.stocFrom_wasteNum; gameSC++) {
                    cardAtHand = gameGetTopWaste ();
                    // Positions chain from the current waste top only when the waste has a build
                    // direction or one card is drawn at a time; otherwise x and y start at the
                    // waste base and step by 20 per card.
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir != 0 ||
                        theGame.stocFrom_wasteNum <= 1) {
                        if (cardAtHand != 127) {
                            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                            x = cPos[0]; y = cPos[1];
                            if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                                y -= 36;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                                y += 36;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                                x -= 30;
                            }
                            else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                                x += 30;
                            }
                        }
                        else {
                            gameGetWastePos (cPos);
                            x = cPos[0]; y = cPos[1];
                        }
                    }
                    cardAtHand = gameGetTopStock ();
                    if (cardAtHand != 127) {
                        theCards.cardsMoveCardInDeck 
                            (theCards.cardsCardToDeckIndex (cardAtHand), 
                             gameNumCards);
                        theCards.cardsSetCardPlace ((byte) 101, cardAtHand);
                        // When more than five cards are dealt at once, they all start with no
                        // delay.
                        if (theGame.stocFrom_wasteNum > 5)
                            theCards.cardsSetCardPosition (0, 
                                                      x, y, 
                                                      cardAtHand, 6);
                        else
                            theCards.cardsSetCardPosition (delayTimes, 
                                                      x, y, 
                                                      cardAtHand, 6);
                    }
                    delayTimes += 12;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 &&
                        theGame.stocFrom_wasteNum > 1) {
                        if (gameMoveDir == 4)
                            x -= 20;
                        else if (gameMoveDir == 8)
                            x += 20;
                        else if (gameMoveDir == 1)
                            y -= 20;
                        else
                            y += 20;
                    }
                }
                gameClickDidAction = true;
                gameClickActionInfo = 2;
            }
            /* update undo list */
            gameSortDeck ();
            gameAdjustSpacing ();
            gameMakeUndo (false);
            gameNeedToAutoMove = true;
            return;
        }

        /* a face-down card can only be played when nothing lies on it */
        if (theCards.cardsGetCardFaceDir (cardAtHand) == false) {
            // A face-down reserve card cannot be turned under reserve rule 6, or when play from
            // the reserve is not allowed, and no face-down card can be turned while another card
            // lies on it.
            if (place >= 80 && place <= 99 &&
                theGame.genMisc_reserve == 6)
                return;
            if (place >= 80 && place <= 99 &&
                theGame.resFrom_canPlayFrom == false)
                return;
            if (gameGetCardAbove (cardAtHand) != 127)
                return;

            gameNumMovesAdjust--;

            theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
            theCards.cardsSetCardPosition (0, cPos[0], cPos[1], 
                                      cardAtHand, 6);
            gameSortDeck ();
            gameMakeUndo (false);
            gameNeedToAutoMove = true;
            gameClickDidAction = true;
            return;
        }
        
        // The one-element array serves as an out parameter for gameCardCanMove, and its value is
        // copied back into gameCantDrop only when the move is allowed.
        boolean[] cantDrop = {gameCantDrop};
        if (gameCardCanMove (cardAtHand, null, cantDrop) == false)
            return;
        gameCantDrop = cantDrop[0];
        /* if -cantDrop- is true, don't let it show or move anywhere */
        if (gameDoingAutoMove == true && gameCantDrop == true) return;

        /* if the player wants to auto-move to a destination, let this happen */
        if (gameDoingAutoMove == true) {
            /* check if card left in place */
            int[] cPos2 = new int[2];
            gameBuildCardArray (gameCardArrayC, cardAtHand);
            theCards.cardsGetCardPosition (cPos2, cardAtHand, 0);
            // A nonzero result means a destination was found, with its position written into
            // cPos2; it is compared with the card's current position to tell a real move from
            // staying put.
            if (gameLegalizeMove (gameCardArrayC, cPos2, 0, (byte) 99) != 0) {
                theCards.cardsGetCardPosition (cPos, cardAtHand, 0);
                cX = cPos2[0];
                if (cX != cPos[0] || cPos2[1] != cPos[1]) {
                    theCards.cardsAnimateCards (gameCardArrayC, gameCurTicks, 
                                            cX, cPos2[1], (byte) 0, false, true);
                    gameClickDidAction = true;
                }
                else {
                    /* if ranks are added up to a sum and this card alone
                       reaches it, animate the card in place */
                    if (theGame.tabBild_addRanks != 0 && theGame.tabBild_rankSum < 14) {
                        int cardRank = theCards.cardsIndexToRank (cardAtHand);
                        if (cardRank == theGame.tabBild_rankSum) {
                            theCards.cardsAnimateCards (gameCardArrayC, gameCurTicks, 
                                            cPos[0], 
                                            cPos[1], (byte) 98, false, true);
                            gameClickDidAction = true;
                        }
                    }
                }
            }
            return;
        }

        // On an ordinary click the card's array is animated to the click point with kind 1.
        gameBuildCardArray (gameCardArrayB, cardAtHand);

        /* now animate to this position */
        theCards.cardsAnimateCards (gameCardArrayB, gameCurTicks, 
                                    x, y, (byte) 1, false, true);
    }

}
