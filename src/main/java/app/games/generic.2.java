package app.games;
import app.engine.cards;

public class generic {
    private int gameGraceIndex;
    private byte gameGraceLocation;
    private byte gameNumCards;
    private boolean gameUsingAnyMove;
    private gameDef theGame;
    private int gameLayNum;
    private int[] gameSizeBack;
    private int[] gameSizeCard;
    private int[] gameSizeMarg;
    private int[] gameTemPosX;
    private int[] gameTemPosY;
    private int[] gameGraceXY;
    private cards theCards;

    /**
     * Sets spread to the farthest grid position a pile built from (x, y) may reach. dir 1 goes
     * toward smaller y, 2 toward larger y, 4 toward smaller x and 8 toward larger x. dir 0 leaves
     * spread at (x, y).
     */
    private void gameCalcMaxSpread(int[] spread, int x, int y, byte dir) {
        int i;
        spread[0] = x;
        spread[1] = y;
        if (dir == 0) {
            return;
        }
        // twelve-pile tableau with piles 3 and 9 turned sideways: fixed spread
        if (theGame.tabGen_isTableau && theGame.tabGen_numPiles == 12 &&
            (theGame.tabGen_piles[3].lays[gameLayNum].angle == -90000 ||
            theGame.tabGen_piles[3].lays[gameLayNum].angle == 270000) &&
            (theGame.tabGen_piles[9].lays[gameLayNum].angle == 90000 ||
            theGame.tabGen_piles[9].lays[gameLayNum].angle == -270000)) {
            if (dir == 1) {
                spread[1] = spread[1] - 125;
            } else if (dir == 2) {
                spread[1] = spread[1] + 125;
            } else if (dir == 4) {
                spread[0] = spread[0] - 90;
            } else if (dir == 8) {
                spread[0] = spread[0] + 90;
            }
            return;
        }
        if (dir == 1) {
            spread[1] = 0;
        } else if (dir == 2) {
            spread[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
            // The conversion rewrites both coordinates, so the axis that is not spread is restored
            // from x afterwards.
            theCards.cardsRealToGridPosition(spread);
            spread[0] = x;
        } else if (dir == 4) {
            spread[0] = 0;
        } else if (dir == 8) {
            spread[0] = gameSizeBack[0] - gameSizeCard[0] - gameSizeMarg[0];
            theCards.cardsRealToGridPosition(spread);
            spread[1] = y;
        }
        // Every pile position is then passed to gameCalcMaxSpot against the current limit.
        if (theGame.tabGen_isTableau) {
            for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                gameCalcMaxSpot(dir, theGame.tabGen_piles[i].lays[gameLayNum].x,
                    theGame.tabGen_piles[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.resGen_isReserve) {
            for (i = 0; i < theGame.resGen_numPiles; ++i) {
                gameCalcMaxSpot(dir, theGame.resGen_piles[i].lays[gameLayNum].x,
                    theGame.resGen_piles[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.founGen_isBaseFoundation) {
            for (i = 0; i < theGame.founGen_numBasePiles; ++i) {
                gameCalcMaxSpot(dir, theGame.founGen_pilesBase[i].lays[gameLayNum].x,
                    theGame.founGen_pilesBase[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.founGen_isABaseFoundation) {
            for (i = 0; i < theGame.founGen_numABasePiles; ++i) {
                gameCalcMaxSpot(dir, theGame.founGen_pilesABase[i].lays[gameLayNum].x,
                    theGame.founGen_pilesABase[i].lays[gameLayNum].y, x, y, spread);
            }
        }
        if (theGame.wastGen_isWaste) {
            gameCalcMaxSpot(dir, theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y, x, y, spread);
        }
        if (theGame.stocGen_isStock) {
            gameCalcMaxSpot(dir, theGame.stocGen_pile.lays[gameLayNum].x,
                theGame.stocGen_pile.lays[gameLayNum].y, x, y, spread);
        }
    }

    /**
     * Works on gameTemPosX/Y only. It recomputes the face-up run's positions along dir so the run
     * stays within the limit from gameCalcMaxSpread. A step below 2 leaves no room to shrink, so
     * nothing is done.
     */
    private void gameAdjustPileSpacingReal(byte card, int x, int y, byte dir, byte sep, boolean tour) {
        byte bdir;
        int numAbove;
        int dmx;
        int dmy;
        int imx;
        int imy;
        int nix;
        int niy;
        byte topCard;
        int[] MaxSpot = new int[2];
        if (sep < 2) {
            return;
        }
        if (card == 127) {
            return;
        }
        if (!theCards.cardsGetCardFaceDir(card)) {
            return;
        }
        numAbove = 0;
        topCard = card;
        byte workingCard = card;
        // Walk down from card through the face-up run. topCard ends as the deepest face-up card,
        // and numAbove counts the cards stacked on it. A face-down card ends the walk.
        while (workingCard != 127) {
            workingCard = gameGetCardBelow(workingCard);
            if (workingCard != 127) {
                if (theCards.cardsGetCardFaceDir(workingCard)) {
                    topCard = workingCard;
                    ++numAbove;
                } else {
                    workingCard = 127;
                }
            }
        }
        // Only a run with nothing beneath it is pinned to the pile origin. Otherwise the run
        // starts where its base card already lies.
        if (gameGetCardBelow(topCard) == 127) {
            gameTemPosX[topCard] = x;
            gameTemPosY[topCard] = y;
        }
        if (numAbove == 0) {
            return;
        }
        gameCalcMaxSpread(MaxSpot, x, y, dir);
        dmx = 0;
        dmy = 0;
        imx = MaxSpot[0];
        imy = MaxSpot[1];
        nix = gameTemPosX[topCard];
        niy = gameTemPosY[topCard];
        if (dir == 1) {
            // Cap the limit so every card above keeps at least one unit of step. This bounds the
            // overflow by numAbove * (sep - 1), so spreadXY never falls below 1.
            if (imy > niy - numAbove) {
                imy = niy - numAbove;
            }
            // dmy is how far the run would pass the limit at the full step. Example: niy 100, four
            // cards above, sep 36 and limit 0 give 100 - 144 = -44, so dmy is 44.
            if (niy - numAbove * sep < imy) {
                dmy = imy - (niy - numAbove * sep);
            }
        } else if (dir == 2) {
            if (imy < niy + numAbove) {
                imy = niy + numAbove;
            }
            if (niy + numAbove * sep > imy) {
                dmy = niy + numAbove * sep - imy;
            }
        } else if (dir == 4) {
            if (imx > nix - numAbove) {
                imx = nix - numAbove;
            }
            if (nix - numAbove * sep < imx) {
                dmx = imx - (nix - numAbove * sep);
            }
        } else if (dir == 8) {
            if (imx < nix + numAbove) {
                imx = nix + numAbove;
            }
            if (nix + numAbove * sep > imx) {
                dmx = nix + numAbove * sep - imx;
            }
        }
        bdir = gameGetCardAbove(topCard);
        while (bdir != 127) {
            int spreadXY = sep;
            int smx = dmx;
            int smy = dmy;
            // shrink the step until the pile fits in the available room
            while (dmx > 0 || dmy > 0) {
                if (dmx > 0) {
                    if (tour) {
                        // Same one-pass tour cut on the x axis.
                        int bmx = smx * 2 / (numAbove + 1);
                        if (bmx > spreadXY - 1) {
                            bmx = spreadXY - 1;
                        }
                        spreadXY -= bmx;
                        smx -= bmx;
                        dmx = 0;
                    } else {
                        // Same one-unit cut on the x axis.
                        --smx;
                        --spreadXY;
                        dmx -= numAbove;
                    }
                }
                if (dmy > 0) {
                    if (tour) {
                        // Tour mode takes the whole cut in one pass, weighted so the lower cards
                        // shrink most. The cap keeps the step at least 1. With smy 44 and four
                        // cards the steps come out 19, 23, 27 and 31, again totalling 100.
                        int bmy = smy * 2 / (numAbove + 1);
                        if (bmy > spreadXY - 1) {
                            bmy = spreadXY - 1;
                        }
                        spreadXY -= bmy;
                        smy -= bmy;
                        dmy = 0;
                    } else {
                        // Cutting this card's step by one saves one unit for it and for each card
                        // still above, so dmy drops by numAbove. With dmy 44 and four cards,
                        // eleven passes leave a step of 25 for every card, and 4 * 25 = 100 ends
                        // exactly at the limit.
                        --smy;
                        --spreadXY;
                        dmy -= numAbove;
                    }
                }
            }
            // Only the spread axis moves. The other coordinate keeps the value taken from the
            // card's current position.
            if (dir == 1) {
                gameTemPosY[bdir] = niy - spreadXY;
            } else if (dir == 2) {
                gameTemPosY[bdir] = niy + spreadXY;
            } else if (dir == 4) {
                gameTemPosX[bdir] = nix - spreadXY;
            } else if (dir == 8) {
                gameTemPosX[bdir] = nix + spreadXY;
            }
            nix = gameTemPosX[bdir];
            niy = gameTemPosY[bdir];
            bdir = gameGetCardAbove(bdir);
            --numAbove;
            // Carry the overflow still to be absorbed on to the next card up, which has one fewer
            // card above it.
            dmx = smx;
            dmy = smy;
        }
    }

    /**
     * Snapshots the positions of card and every card beneath it, lets gameAdjustPileSpacingReal
     * rewrite them, then writes back only the ones that changed.
     */
    private void gameAdjustPileSpacing(byte card, int x, int y, byte dir, byte sep, boolean tour) {
        byte i = card;
        int[] cPos = new int[2];
        if (sep < 2) {
            return;
        }
        if (i == 127) {
            return;
        }
        if (!theCards.cardsGetCardFaceDir(i)) {
            return;
        }
        while (i != 127) {
            theCards.cardsGetCardPosition(cPos, i, 0);
            gameTemPosX[i] = cPos[0];
            gameTemPosY[i] = cPos[1];
            i = gameGetCardBelow(i);
        }
        i = card;
        gameAdjustPileSpacingReal(i, x, y, dir, sep, tour);
        while (i != 127) {
            theCards.cardsGetCardPosition(cPos, i, 0);
            if ((cPos[0] != gameTemPosX[i]) || (cPos[1] != gameTemPosY[i])) {
                theCards.cardsSetCardPosition(0, gameTemPosX[i],
                    gameTemPosY[i], i, 16);
            }
            i = gameGetCardBelow(i);
        }
    }

    private void gameAdjustSpacing() {
        int i;
        byte tSep;
        byte up;
        int j;
        byte tmp;

        if (theGame.tabGen_isTableau)
            for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                tSep = 36; // vert
                if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4 ||
                    (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)) {
                    tSep = 30; // horiz
                }
                tmp = gameGetTopColumn((byte) i);
                gameAdjustPileSpacing(tmp, theGame.tabGen_piles[i].lays[gameLayNum].x,
                    theGame.tabGen_piles[i].lays[gameLayNum].y,
                    theGame.tabGen_piles[i].lays[gameLayNum].buildDir, tSep, false);
            }
        if (theGame.resGen_isReserve)
            for (i = 0; i < theGame.resGen_numPiles; ++i) {
                tSep = 36; // vert
                if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4 ||
                    (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)) {
                    tSep = 30; // horiz
                }
                tmp = gameGetTopReserve((byte) i);
                gameAdjustPileSpacing(tmp, theGame.resGen_piles[i].lays[gameLayNum].x,
                    theGame.resGen_piles[i].lays[gameLayNum].y,
                    theGame.resGen_piles[i].lays[gameLayNum].buildDir, tSep, false);
            }
        if (theGame.wastGen_isWaste) {
            tSep = 36; // vert
            if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4 ||
                (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)) {
                tSep = 30; // horiz
            }
            tmp = gameGetTopWaste();
            gameAdjustPileSpacing(tmp, theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y,
                theGame.wastGen_pile.lays[gameLayNum].buildDir, tSep,
                theGame.genMisc_foundation == 5);
        }
        if (theGame.founGen_isBaseFoundation) {
            if (theGame.genMisc_foundation == 5) {
                up = 8;
                tSep = 36;
                // Base piles that lie farther apart in y than in x sit in a column, so their cards
                // spread toward larger x with step 30. Otherwise they spread toward larger y with
                // step 36. This reads base piles 0 and 1, so at least two are needed.
                if ((theGame.founGen_pilesBase[1].lays[gameLayNum].y - theGame.founGen_pilesBase[0].lays[gameLayNum].y) >
                    (theGame.founGen_pilesBase[1].lays[gameLayNum].x - theGame.founGen_pilesBase[0].lays[gameLayNum].x)) {
                    tSep = 30;
                } else {
                    up = 2;
                }
                for (j = 0; j < theGame.founGen_numBasePiles; ++j) {
                    tmp = gameGetTopAce((byte) j);
                    gameAdjustPileSpacing(tmp, theGame.founGen_pilesBase[j].lays[gameLayNum].x,
                        theGame.founGen_pilesBase[j].lays[gameLayNum].y, up, tSep,
                        false);
                }
            }
        }
    }

    /**
     * Rewrites deck order from the end down, in this order: A-base foundations, base foundations,
     * tableau, reserve, waste and stock. Each pile is walked from its top card downward, and piles
     * are taken last to first. The first card goes to index gameNumCards and each next one a place
     * lower, so the stock ends at the lowest indices.
     */
    private void gameSortDeck() {
        byte tmpDeckIndex;
        int i;
        byte j;
        byte k;

        j = gameNumCards;
        for (i = theGame.founGen_numABasePiles - 1; i >= 0; --i) {
            k = gameGetTopKing((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.founGen_numBasePiles - 1; i >= 0; --i) {
            k = gameGetTopAce((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.tabGen_numPiles - 1; i >= 0; --i) {
            k = gameGetTopColumn((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        for (i = theGame.resGen_numPiles - 1; i >= 0; --i) {
            k = gameGetTopReserve((byte) i);
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        if (theGame.wastGen_isWaste) {
            k = gameGetTopWaste();
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
        if (theGame.stocGen_isStock) {
            k = gameGetTopStock();
            while (k != 127) {
                tmpDeckIndex = theCards.cardsCardToDeckIndex(k);
                theCards.cardsMoveCardInDeck(tmpDeckIndex, j);
                k = gameGetCardBelow(k);
                --j;
            }
        }
    }

    /**
     * Fills a with c followed by the cards above it, ending with 127. The loop can write up to
     * a[104], so a needs at least 105 entries.
     */
    private void gameBuildCardArray(byte[] a, byte c) {
        byte ii;
        int WayEnough = 104;
        // Cleared on every call so an earlier any-card move does not carry over.
        gameUsingAnyMove = false;
        a[0] = c;
        a[1] = 127;
        ii = 1;
        byte loc = gameGetCardLocation(c);
        // With full-sequence foundations the whole pile moves, so the list starts from the pile's
        // bottom card.
        if (loc >= 60 && loc <= 69 &&
            theGame.founTo_fullSequence) {
            while (gameGetCardBelow(c) != 127) {
                c = gameGetCardBelow(c);
            }
            a[0] = c;
            a[1] = 127;
            while (ii < WayEnough) {
                c = gameGetCardAbove(c);
                if (c == 127) {
                    break;
                }
                a[ii] = c;
                a[++ii] = 127;
            }
            return;
        }
        if (loc == 127) {
            return;
        }
        if (loc == 100) {
            return;
        }
        if (loc >= 60 && loc <= 69 &&
            theGame.genMisc_foundation != 5) {
            return;
        }
        if (loc >= 70 && loc <= 79) {
            return;
        }
        if (loc >= 0 && loc <= 59 && theGame.tabFrom_anyCard) {
            // Turns the any-card rule off to ask whether c could move under the normal rules. It
            // is then set back to true, the value it held to enter this branch. If c could not
            // move, only c is taken, and its deck index, location and position are kept in the
            // grace fields.
            theGame.tabFrom_anyCard = false;
            boolean _iA = gameCardCanMove(c, null, null);
            theGame.tabFrom_anyCard = true;
            if (!_iA) {
                gameUsingAnyMove = true;
                gameGraceIndex = theCards.cardsCardToDeckIndex(c);
                gameGraceLocation = loc;
                theCards.cardsGetCardPosition(gameGraceXY,
                    c, 0);
                return;
            }
        }
        if (loc >= 80 && loc <= 99 && theGame.resFrom_anyCard) {
            theGame.resFrom_anyCard = false;
            boolean _iA = gameCardCanMove(c, null, null);
            theGame.resFrom_anyCard = true;
            if (!_iA) {
                gameUsingAnyMove = true;
                gameGraceIndex = theCards.cardsCardToDeckIndex(c);
                gameGraceLocation = loc;
                theCards.cardsGetCardPosition(gameGraceXY,
                    c, 0);
                return;
            }
        }
        while (ii < WayEnough) {
            c = gameGetCardAbove(c);
            if (c == 127) {
                break;
            }
            a[ii] = c;
            a[++ii] = 127;
        }
    }

    /**
     * Lays the cards of a out again, one unit apart in direction n, starting at a[0]'s position.
     * Nothing happens when n equals o or when a holds a single card.
     */
    private void gameChangeSpreadDir(byte[] a, byte o, byte n, byte z) {
        int i;
        byte ii;
        int oox;
        int ooy;
        int nnx;
        int nny;
        int[] _xy = new int[2];

        if (o == n) {
            return;
        }
        if (a[1] == 127) {
            return;
        }
        theCards.cardsGetCardPosition(_xy, a[0], 0);
        oox = _xy[0];           // origin
        ooy = _xy[1];
        nnx = oox;               // the "navigator"
        nny = ooy;
        for (i = 1; ;) {
            ii = a[i];
            if (ii == 127) {
                break;
            }

            if (n == 1) {
                --nny;
            } else if (n == 2) {
                ++nny;
            } else if (n == 4) {
                --nnx;
            } else if (n == 8) {
                ++nnx;
            }
            // keep the position on the same side of zero as the origin
            if (oox >= 0 && nnx < 0) {
                nnx = 0;
            } else if (oox < 0 && nnx >= 0) {
                nnx = -1;
            }
            if (ooy >= 0 && nny < 0) {
                nny = 0;
            } else if (ooy < 0 && nny >= 0) {
                nny = -1;
            }

            theCards.cardsSetCardPosition(0, nnx, nny, ii, 1);
            ++i;
        }
    }
}
