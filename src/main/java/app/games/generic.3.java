package app.games;

import app.engine.cards;

/**
 * Autoplay limits and nested move legalization for the game in theGame. Each per-suit array has
 * four slots, with suits folded modulo 4.
 */
public class generic {

	private byte gameBase;
    private boolean gameCantDrop;
    private boolean gameNotToEmptyTableau;

    private int gameLegalIndex; // calculated by gameLegalizeMove
    private byte gameLegalLocation; // calculated by gameLegalizeMove
    // copies of the values found by the internal legalize calls, kept apart from the ones above
    private int gameLegalIndexInternal;
    private byte gameLegalLocationInternal2;

    private gameDef theGame;
    private cards theCards;

    // fills in, per suit, the highest rank that may be autoplayed right now
    private void gameGetMaxAutoplay(byte[] gameGetMaxAutoplay_suits)
    {
    // All four caps stay at 13 when both founGen flags are true, or when the tableau builds in
    // suit sequence of type 1 or 2.
    if (!theGame.founGen_isBaseFoundation || !theGame.founGen_isABaseFoundation)
    {
        if (!theGame.tabBild_isSuitSeq ||
            (theGame.tabBild_suitSeqType!=1 && theGame.tabBild_suitSeqType!=2))
        {
        // get the min rank among the bases to get the max rank autoplayable
        byte[] suits = new byte[4];
        // 0 marks a suit for which no base top card has been seen.
        for (byte suit=0; suit<4; suit++) { suits[suit] = 0; }
        // The lowest adjusted top rank over all bases. It stays 0 if every base is empty.
        byte max = 0;
        boolean hasemptybase = false;
        for (byte base=0; base<theGame.founGen_numBasePiles; base++)
        {
            byte topace = gameGetTopAce(base);
            if (topace!=127) // 127 when the base has no top card
            {
                byte rank = theCards.cardsIndexToRank(topace);
                byte suit = theCards.cardsIndexToSuit(topace);
                rank = gameAdjustRank(rank,gameBase);
                // Suits past the first four fold onto the same slots, so two decks share a slot
                // and the lower rank wins.
                suit %= 4;
                if (suits[suit]==0 || rank<suits[suit]) { suits[suit] = rank; }
                if (max==0 || rank<max) { max = rank; }
            }
            else { hasemptybase = true; }
        }
        if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType==0) // rank only
        {
            // One empty base holds every suit to 2. Otherwise the cap is two above the lowest top
            // rank, e.g. a lowest top of 5 gives 7 for every suit.
            if (hasemptybase) { gameGetMaxAutoplay_suits[3] = 2; gameGetMaxAutoplay_suits[2] = 2; gameGetMaxAutoplay_suits[1] = 2; gameGetMaxAutoplay_suits[0] = 2; }
            else { gameGetMaxAutoplay_suits[3] = (byte)(max+2); gameGetMaxAutoplay_suits[2] = (byte)(max+2); gameGetMaxAutoplay_suits[1] = (byte)(max+2); gameGetMaxAutoplay_suits[0] = (byte)(max+2); }
        }
        else if (theGame.tabBild_suitSeqType==4)
        {
            if (hasemptybase && theGame.founBild_suitSeqType==4)
            {
            gameGetMaxAutoplay_suits[3] = 2; gameGetMaxAutoplay_suits[2] = 2; gameGetMaxAutoplay_suits[1] = 2; gameGetMaxAutoplay_suits[0] = 2;
            }
            else
            {
            // A missing suit is filled from its partner only when the foundation is also type 4.
            // Otherwise its 0 holds the other pair to 2.
            if (theGame.founBild_suitSeqType==4)
            {
                // a suit without a base takes the rank of its paired suit
                if (suits[0]==0) { suits[0] = suits[2]; }
                else if (suits[2]==0) { suits[2] = suits[0]; }
                if (suits[1]==0) { suits[1] = suits[3]; }
                else if (suits[3]==0) { suits[3] = suits[1]; }
            }
            // the lower rank of each suit pair sets the max autoplay of the other pair
            if (suits[0]<suits[2]) { gameGetMaxAutoplay_suits[1] = suits[0]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            else { gameGetMaxAutoplay_suits[1] = suits[2]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            // For example, suits 1 and 3 at 5 and 3 cap suits 0 and 2 at 5.
            if (suits[1]<suits[3]) { gameGetMaxAutoplay_suits[0] = suits[1]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else { gameGetMaxAutoplay_suits[0] = suits[3]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            // the two pairs never differ by more than 1
            if (gameGetMaxAutoplay_suits[0]>gameGetMaxAutoplay_suits[1]+1) { gameGetMaxAutoplay_suits[0] = (byte)(gameGetMaxAutoplay_suits[1]+1); gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else if (gameGetMaxAutoplay_suits[1]>gameGetMaxAutoplay_suits[0]+1) { gameGetMaxAutoplay_suits[1] = (byte)(gameGetMaxAutoplay_suits[0]+1); gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            }
        }
        else if (theGame.tabBild_suitSeqType==3)
        {
            // Type 3 keeps each pair to itself: a pair's cap is two above the lower of its own two
            // ranks.
            if (suits[0]<suits[2]) { gameGetMaxAutoplay_suits[0] = suits[0]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            else { gameGetMaxAutoplay_suits[0] = suits[2]; gameGetMaxAutoplay_suits[0] += 2; gameGetMaxAutoplay_suits[2] = gameGetMaxAutoplay_suits[0]; }
            if (suits[1]<suits[3]) { gameGetMaxAutoplay_suits[1] = suits[1]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
            else { gameGetMaxAutoplay_suits[1] = suits[3]; gameGetMaxAutoplay_suits[1] += 2; gameGetMaxAutoplay_suits[3] = gameGetMaxAutoplay_suits[1]; }
        }
        else if (theGame.tabBild_suitSeqType==5)
        {
            // This is a single pass in this order, so each suit ends at most 1 below the one
            // before it in the cycle 0,1,2,3,0. An early lowering can trigger a later one, but no
            // step is revisited.
            if (suits[0]>suits[1]+1) { suits[1] = (byte)(suits[0]-1); }
            if (suits[1]>suits[2]+1) { suits[2] = (byte)(suits[1]-1); }
            if (suits[2]>suits[3]+1) { suits[3] = (byte)(suits[2]-1); }
            if (suits[3]>suits[0]+1) { suits[0] = (byte)(suits[3]-1); }

            // The same limit applies within 2 for suits two steps apart.
            if (suits[0]>suits[2]+2) { suits[2] = (byte)(suits[0]-2); }
            if (suits[1]>suits[3]+2) { suits[3] = (byte)(suits[1]-2); }
            if (suits[2]>suits[0]+2) { suits[0] = (byte)(suits[2]-2); }
            if (suits[3]>suits[1]+2) { suits[1] = (byte)(suits[3]-2); }

            // The same limit applies within 3 for suits three steps apart.
            if (suits[0]>suits[3]+3) { suits[3] = (byte)(suits[0]-3); }
            if (suits[1]>suits[0]+3) { suits[0] = (byte)(suits[1]-3); }
            if (suits[2]>suits[1]+3) { suits[1] = (byte)(suits[2]-3); }
            if (suits[3]>suits[2]+3) { suits[2] = (byte)(suits[3]-3); }

            if (theGame.founBild_suitSeqType==5)
            {
            gameGetMaxAutoplay_suits[0] = (byte)((suits[0])+2); gameGetMaxAutoplay_suits[1] = (byte)((suits[1])+2); gameGetMaxAutoplay_suits[2] = (byte)((suits[2])+2); gameGetMaxAutoplay_suits[3] = (byte)((suits[3])+2);
            // Each cap is two above its suit but never more than 4 above the lowest top rank, e.g.
            // a lowest top of 3 limits every cap to 7.
            max += 4;
            if (gameGetMaxAutoplay_suits[0]>max) { gameGetMaxAutoplay_suits[0] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[1]>max) { gameGetMaxAutoplay_suits[1] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[2]>max) { gameGetMaxAutoplay_suits[2] = (byte)(max); }
            if (gameGetMaxAutoplay_suits[3]>max) { gameGetMaxAutoplay_suits[3] = (byte)(max); }
            }
            else
            {
            gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
            }
        }
        else
        {
        gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
        }
        }
        else
        {
        gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
        }
    }
    else
    {
    gameGetMaxAutoplay_suits[3] = 13; gameGetMaxAutoplay_suits[2] = 13; gameGetMaxAutoplay_suits[1] = 13; gameGetMaxAutoplay_suits[0] = 13;
    }

    }

    // fills in, per suit, the lowest rank that may be autoplayed right now
    private void gameGetMinAutoplay(byte[] gameGetMinAutoplay_suits)
    {
    // This mirrors gameGetMaxAutoplay, working down from the A base tops, and defaults to 1
    // instead of 13.
    if (!theGame.founGen_isBaseFoundation || !theGame.founGen_isABaseFoundation)
    {
        if (!theGame.tabBild_isSuitSeq ||
            (theGame.tabBild_suitSeqType!=1 && theGame.tabBild_suitSeqType!=2))
        {
        byte[] suits = new byte[4];
        // 14 marks a suit with no top card, which becomes 12 after the minus 2 below.
        for (byte suit=0; suit<4; suit++) { suits[suit] = 14; }
        // The highest adjusted top rank over the A bases. It stays 0 if every one is empty.
        byte max = 0;
        boolean hasemptybase = false;
        for (byte base=0; base<theGame.founGen_numABasePiles; base++)
        {
            byte topking = gameGetTopKing(base);
            if (topking!=127) // 127 when the base has no top card
            {
                byte rank = theCards.cardsIndexToRank(topking);
                byte suit = theCards.cardsIndexToSuit(topking);
                rank = gameAdjustRank(rank,gameBase);
                suit %= 4;
                if (suits[suit]==14 || rank>suits[suit]) { suits[suit] = rank; }
                if (max==0 || rank>max) { max = rank; }
            }
            else { hasemptybase = true; }
        }
        if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType==0) // rank only
        {
            // Any empty base sets 12 for all suits. Otherwise the value is two below the highest
            // top rank, e.g. a highest top of 9 gives 7.
            if (hasemptybase) { gameGetMinAutoplay_suits[3] = 12; gameGetMinAutoplay_suits[2] = 12; gameGetMinAutoplay_suits[1] = 12; gameGetMinAutoplay_suits[0] = 12; }
            else { gameGetMinAutoplay_suits[3] = (byte)(max-2); gameGetMinAutoplay_suits[2] = (byte)(max-2); gameGetMinAutoplay_suits[1] = (byte)(max-2); gameGetMinAutoplay_suits[0] = (byte)(max-2); }
        }
        else if (theGame.tabBild_suitSeqType==4)
        {
            if (hasemptybase && theGame.founBild_suitSeqType==4)
            {
            gameGetMinAutoplay_suits[3] = 12; gameGetMinAutoplay_suits[2] = 12; gameGetMinAutoplay_suits[1] = 12; gameGetMinAutoplay_suits[0] = 12;
            }
            else
            {
            // the higher rank of each suit pair sets the min autoplay of the other pair
            if (suits[0]>suits[2]) { gameGetMinAutoplay_suits[1] = suits[0]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            else { gameGetMinAutoplay_suits[1] = suits[2]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            // For example, suits 1 and 3 at 8 and 10 set suits 0 and 2 to 8. There is no partner
            // fill-in here, so a suit without a base counts as 14 and sets the other pair to 12.
            if (suits[1]>suits[3]) { gameGetMinAutoplay_suits[0] = suits[1]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else { gameGetMinAutoplay_suits[0] = suits[3]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            // the two pairs never differ by more than 1
            if (gameGetMinAutoplay_suits[1]>0 && gameGetMinAutoplay_suits[0]<gameGetMinAutoplay_suits[1]-1) { gameGetMinAutoplay_suits[0] = (byte)(gameGetMinAutoplay_suits[1]-1); gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else if (gameGetMinAutoplay_suits[0]>0 && gameGetMinAutoplay_suits[1]<gameGetMinAutoplay_suits[0]-1) { gameGetMinAutoplay_suits[1] = (byte)(gameGetMinAutoplay_suits[0]-1); gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            }
        }
        else if (theGame.tabBild_suitSeqType==3)
        {
            if (suits[0]>suits[2]) { gameGetMinAutoplay_suits[0] = suits[0]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            else { gameGetMinAutoplay_suits[0] = suits[2]; gameGetMinAutoplay_suits[0] -= 2; gameGetMinAutoplay_suits[2] = gameGetMinAutoplay_suits[0]; }
            if (suits[1]>suits[3]) { gameGetMinAutoplay_suits[1] = suits[1]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
            else { gameGetMinAutoplay_suits[1] = suits[3]; gameGetMinAutoplay_suits[1] -= 2; gameGetMinAutoplay_suits[3] = gameGetMinAutoplay_suits[1]; }
        }
        else if (theGame.tabBild_suitSeqType==5)
        {
            // Each suit ends at most 1 above the one before it in the cycle. Only this neighbour
            // pass runs here, with no two- or three-step passes.
            if (suits[0]+1<suits[1]) { suits[1] = (byte)(suits[0]+1); }
            if (suits[1]+1<suits[2]) { suits[2] = (byte)(suits[1]+1); }
            if (suits[2]+1<suits[3]) { suits[3] = (byte)(suits[2]+1); }
            if (suits[3]+1<suits[0]) { suits[0] = (byte)(suits[3]+1); }
            if (theGame.founBild_suitSeqType==5)
            {
            gameGetMinAutoplay_suits[0] = (byte)((suits[0])-2); gameGetMinAutoplay_suits[1] = (byte)((suits[1])-2); gameGetMinAutoplay_suits[2] = (byte)((suits[2])-2); gameGetMinAutoplay_suits[3] = (byte)((suits[3])-2);
            // Values are raised to 4 below the highest top rank, e.g. a highest top of 11 lifts
            // anything lower to 7.
            if (gameGetMinAutoplay_suits[0]+4<max) { gameGetMinAutoplay_suits[0] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[1]+4<max) { gameGetMinAutoplay_suits[1] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[2]+4<max) { gameGetMinAutoplay_suits[2] = (byte)(max-4); }
            if (gameGetMinAutoplay_suits[3]+4<max) { gameGetMinAutoplay_suits[3] = (byte)(max-4); }
            }
            else
            {
            gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
            }
        }
        else
        {
        gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
        }
        }
        else
        {
        gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
        }
    }
    else
    {
    gameGetMinAutoplay_suits[3] = 1; gameGetMinAutoplay_suits[2] = 1; gameGetMinAutoplay_suits[1] = 1; gameGetMinAutoplay_suits[0] = 1;
    }

    }

    /**
     * Runs gameLegalizeMove nested inside another legalization. The caller's index, location and
     * flags are saved and put back, and the nested index is kept in gameLegalIndexInternal.
     */
    private byte gameLegalizeMoveInternal(byte[] gameLegalizeMoveInternal_selectionAL,
                                          int[] gameLegalizeMoveInternal_selectionXY,
                                          int gameLegalizeMoveInternal_selectionXYoffset,
                                          byte gameLegalizeMoveInternal_putLoc)
    {
    int gameLegalIndex2 = gameLegalIndex;
    byte gameLegalLocation2 = gameLegalLocation;
    boolean gameCantDrop2 = gameCantDrop;
    boolean gameNotToEmptyTableau2 = gameNotToEmptyTableau;
    gameLegalIndex = 127; gameLegalLocation = 127; // allow calling this within without the other one messing it up

    byte ret;
    // With putLoc 27 the nested call gets location 0 and the caller's gameCantDrop. Any other
    // location clears gameCantDrop first.
    if (gameLegalizeMoveInternal_putLoc==27)
    {
        ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,(byte)0);
    }
    else
    {
        gameCantDrop = false;
        ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,gameLegalizeMoveInternal_putLoc);
    }

    // This is copied before the restore below, which overwrites gameLegalIndex.
    gameLegalIndexInternal = gameLegalIndex;

    gameLegalIndex = gameLegalIndex2;
    gameLegalLocation = gameLegalLocation2;
    // With 27 both flags keep whatever the nested call left in them; only other locations restore
    // them.
    if (gameLegalizeMoveInternal_putLoc!=27) { gameCantDrop = gameCantDrop2; }
    if (gameLegalizeMoveInternal_putLoc!=27) { gameNotToEmptyTableau = gameNotToEmptyTableau2; }

    return ret;
    }

    /**
     * Like gameLegalizeMoveInternal, but it always clears both flags for the nested call and
     * always restores them. It keeps the nested location rather than the index.
     */
    private byte gameLegalizeMoveInternal2(byte[] gameLegalizeMoveInternal_selectionAL,
                                           int[] gameLegalizeMoveInternal_selectionXY,
                                           int gameLegalizeMoveInternal_selectionXYoffset,
                                           byte gameLegalizeMoveInternal_putLoc)
    {
    int gameLegalIndex2 = gameLegalIndex;
    byte gameLegalLocation2 = gameLegalLocation;
    boolean gameCantDrop2 = gameCantDrop;
    boolean gameNotToEmptyTableau2 = gameNotToEmptyTableau;
    gameLegalIndex = 127; gameLegalLocation = 127; // allow calling this within without the other one messing it up

    gameNotToEmptyTableau = false; gameCantDrop = false;
    byte ret = gameLegalizeMove(gameLegalizeMoveInternal_selectionAL,gameLegalizeMoveInternal_selectionXY,gameLegalizeMoveInternal_selectionXYoffset,gameLegalizeMoveInternal_putLoc);
    // This must be read before the restore below overwrites gameLegalLocation.
    gameLegalLocationInternal2 = gameLegalLocation;

    gameLegalIndex = gameLegalIndex2;
    gameLegalLocation = gameLegalLocation2;
    gameCantDrop = gameCantDrop2;
    gameNotToEmptyTableau = gameNotToEmptyTableau2;
    return ret;
    }



}
