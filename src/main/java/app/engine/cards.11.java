package app.engine;

public class cards {

    /**
     * Ends a drag. Tick -1 forces the cards back onto a table position without a throw, and -2
     * also always sends them back to their old pile. Card arrays end at the 0x7F marker.
     */
    public void cardsClickUp(int tick, int x, int y, int screenX, int screenY, boolean noFan) {
        int i;
        byte retval;
        byte[] card;
        int closeness;
        int offX, offY;
        int cmdArg[] = new int[3];         /* storage for arguments to game commands */
        int moveResult[] = new int[3];     /* storage for results of legalMove calls */
        boolean dropped_cards;

        // Every mouse-up clears this flag, even when no cards are moved.
        cardsDisableShowMoves = false;

        if (! noFan) {  /* moving via non-track button */
            cardsFanClickTime = -1;
            // 0x7e is 126, the same "no fan" value the fan indexes start with. The fan state is
            // reset even if no cards turn out to be held.
            cardsFanDeckIndex = cardsFanCardIndex = 0x7e;
        }
        
        if (! noFan && !cardsRevealOn) {  /* moving via non-track button */
            
            card = cardsMouseAnimCardArray;
            if (card == null)
                return;
            
            cardsFanOffsetX = cardsFanOffsetY = 0;
            cardsMouseAnimCardArray = null;
            boolean endProc = cardsMouseAnimEndProc;
            cardsMouseAnimEndProc = false;

            for (i = 0; card[i] != 0x7F; i++) {
                cardsCards[card[i]].animDistance = 0;
            }

            /* Determine if we should just drop the cards back on the table */
            /* or should try to do a legal move. */
            if (tick == -1 || tick == -2)
                dropped_cards = true;
            else if (tick > (cardsClickTick + 45)) {
                dropped_cards = false;
            } else {
                // Integer division, so a card width of 100 gives a 3D dead zone of 33 on each
                // side. A release inside it, or within 60 of the 2D click point, drops the cards
                // where they are.
                closeness = cardsCardX / 3;
                offX = screenX - cardsClick3DX;
                offY = screenY - cardsClick3DY;
                if ((offX >= -closeness) && (offX <= closeness) &&
                        (offY >= -closeness) && (offY <= closeness)) {
                    dropped_cards = true;
                } else {
                    offX = x - cardsClick2DX;
                    offY = y - cardsClick2DY;
                    if ((offX >= -60) && (offX <= 60) && (offY >= -60) && (offY <= 60))
                        dropped_cards = true;
                    else
                        dropped_cards = false;
                }
            }

            /* Initialize the target position: the cards' own position when */
            /* forced, otherwise the grid position where they were let go. */
            if (tick == -1 || tick == -2) {
                cardsGetCardPosition(cmdArg, card[0], 0);
            } else {
                cmdArg[0] = cardsCards[card[0]].animCurPosX;
                cmdArg[1] = cardsCards[card[0]].animCurPosY;
                
                if (dropped_cards) {
                    for (i = 0; card[i] != 0x7F; i++) {
                        // Dropped cards lose the drag's motion so the animation does not carry
                        // them on.
                        cardsCards[card[i]].animDeltaX = 0;
                        cardsCards[card[i]].animDeltaY = 0;
                        cardsCards[card[i]].animDeltaSize = 0;
                    }
                } else {
                    /* Project the target along the cards' current motion. */
                    cmdArg[0] += (cardsCards[card[0]].animDeltaX * 10);
                    cmdArg[1] += (cardsCards[card[0]].animDeltaY * 10);
                }
                cardsRealToGridPosition(cmdArg);
            }
            
            /* See if we should even be trying to do anything with the card */
            if (tick == -2)
                retval = 2;
            else {
                // A copy is passed because the legality check may move the target to a valid spot.
                moveResult[0] = cmdArg[0];
                moveResult[1] = cmdArg[1];
                // The last argument tells the check whether the cards were dropped rather than
                // thrown.
                retval = cardsParent.gameCommandLegalizeMove(card, moveResult, 0, (byte) (dropped_cards ? 1 : 0));
                cmdArg[0] = moveResult[0];
                cmdArg[1] = moveResult[1];
            }

            /* Make the cards return to their old pile if not a successful move. */
            if (retval == 0 || retval == 2) {
                cardsGetCardPosition(cmdArg, card[0], 0);
                cardsAnimToFront = false;
                endProc = false;
            }

            if (tick == -2)
                cardsForcedMouseUp = true;

            // These flags are true only during the animate call, so it can tell a mouse-up
            // animation apart. Bring-to-front is switched back on afterwards in every case.
            cardsDoingMouseUp = true;
            cardsAnimateCards(card, (tick == -1 || tick == -2) ?
                            (int) cardsProcs.procGetValue(0) : tick,
                    cmdArg[0], cmdArg[1],
                    (byte) 0, false, endProc);
            cardsDoingMouseUp = false;
            cardsForcedMouseUp = false;
            cardsAnimToFront = true;

        } else if (cardsRevealOn) {
            cardsRevealOn = false;
        }
    }   

    private int cardsClick2DX;
    private int cardsClick2DY;
    private int cardsClick3DX;
    private int cardsClick3DY;
    private int cardsClickTick;

    private byte[] cardsMouseAnimCardArray = null;
    private boolean cardsMouseAnimEndProc = false;

    private int cardsFanClickTime = -1;
    private int cardsFanOffsetX = 0;
    private int cardsFanOffsetY = 0;
    private byte cardsFanDeckIndex = (byte) 126;
    private byte cardsFanCardIndex = (byte) 126;

    private boolean cardsAnimToFront;

    private boolean cardsDoubleTap = false;

    private char cardsPrevKeyPress;

    /* Helpers for packed build values: rank in the low 3 bits, suit in the next 3. */
    public byte BUILD_GET_RANK(byte card) {
        return (byte) ((card) & 7);
    }

    public byte BUILD_GET_SUIT(byte card) {
        return (byte) ((((card)) >> 3) & 7);
    }


    public byte BUILD_MAKE(byte rank, byte suit) {
        // Rank must be 0 to 7, or its upper bits spill into the suit field. For example, rank 5
        // with suit 2 gives 5 | 16 = 21.
        return (byte) ((rank) | (suit << 3));
    }
    /* ------------------------------------------------------------- */

    /***********************  Pile definitions: ***************************/
    private class cardsPlaceDef {
        public double placeAngleX, placeAngleY, placeAngleZ;  /* Rotation of pile */
        public byte type;
        public boolean visible;              /* If pile is visible or not */
        public byte buildType;
        public int placePosX, placePosY, placePosZ;      /* Pile's offset */
        public byte buildInfo;
    }

    /* ------------------------------------------------------------- */

    /**********************  Card definitions: ****************************/
    private class cardsCardDef {
        public byte cardPlace;      /* The pile that the card is currently on */
        public byte deckIndex;
        public boolean hilited;
        public boolean faceUp, visible;
        public boolean animFlipping;
        public double animRatio;
        public boolean animStyle;
        public int animDistance;
        public int animTick;
        public byte sound;
        public int cardPosX, cardPosY, cardPosZ;      /* Position of card */
        public int cardCenterX, cardCenterY, cardCenterZ;      /* Center of object */
        public double cardAngleX, cardAngleY, cardAngleZ;       /* Angle of card */
        public int animPosX, animPosY, animPosZ;
        public int animCenterX, animCenterY, animCenterZ;
        public double animAngleX, animAngleY, animAngleZ;
        public boolean animDeltaIsAuto;
        public int animDeltaX, animDeltaY;
        public int animDeltaSize;
        public int animCurPosX, animCurPosY, animCurPosZ;  /* Current position for move */
        public int animCurCenterX, animCurCenterY, animCurCenterZ;
        public double animCurAngleX, animCurAngleY, animCurAngleZ;

        /**
         * A selected copy restarts its animation progress from zero. Otherwise the progress is
         * copied from the source.
         */
        public void copyCard(cardsCardDef src, boolean selected) {
            cardPosX = src.cardPosX;
            cardPosY = src.cardPosY;
            cardPosZ = src.cardPosZ;
            cardCenterX = src.cardCenterX;
            cardCenterY = src.cardCenterY;
            cardCenterZ = src.cardCenterZ;
            cardAngleX = src.cardAngleX;
            cardAngleY = src.cardAngleY;
            cardAngleZ = src.cardAngleZ;
            animPosX = src.animPosX;
            animPosY = src.animPosY;
            animPosZ = src.animPosZ;
            animCenterX = src.animCenterX;
            animCenterY = src.animCenterY;
            animCenterZ = src.animCenterZ;
            animAngleX = src.animAngleX;
            animAngleY = src.animAngleY;
            animAngleZ = src.animAngleZ;
            animCurPosX = src.animCurPosX;
            animCurPosY = src.animCurPosY;
            animCurPosZ = src.animCurPosZ;
            animCurCenterX = src.animCurCenterX;
            animCurCenterY = src.animCurCenterY;
            animCurCenterZ = src.animCurCenterZ;
            animCurAngleX = src.animCurAngleX;
            animCurAngleY = src.animCurAngleY;
            animCurAngleZ = src.animCurAngleZ;
            if (selected) {
                animRatio = 0.0;
                animDistance = 0;
                animTick = 0;
            } else {
                animRatio = src.animRatio;
                animDistance = src.animDistance;
                animTick = src.animTick;
            }
            cardPlace = src.cardPlace;
            deckIndex = src.deckIndex;
            sound = src.sound;
            faceUp = src.faceUp;
            hilited = src.hilited;
            visible = src.visible;
            animFlipping = src.animFlipping;
            animStyle = src.animStyle;
        }

    }

    /* ------------------------------------------------------------- */

    /********************  Undo definition: ****************************/
    private class cardsUndoDef {
        /* Previous/next move pointers: */
        public cardsUndoDef prev = null;
        public cardsUndoDef next = null;
        /**
         * One snapshot slot for each entry of cardsCards.
         */
        public cardsCardDef theCards[] = new cardsCardDef[104];
        public byte cardOrder[] = new byte[104];
        public int userData1;
        public int userData2;

        public cardsUndoDef() {
            int i;
            prev = null;
            next = null;
            for (i = 0; i < 104; i++) {
                theCards[i] = null;
            }
        }

        /**
         * Drops the references so the snapshot's cards can be reclaimed. It is safe to call twice.
         */
        public void dispose() {
            int i;
            if (theCards != null) {
                for (i = 0; i < 104; i++) {
                    if (theCards[i] != null)
                        theCards[i] = null;
                }
                theCards = null;
            }
            if (cardOrder != null)
                cardOrder = null;
        }
    }

    public void cardsVictoryDanceBegin(int tick) {
        cardsVictoryTick = tick;
        // 0x7f is 127, the same "no card" value the field starts with.
        cardsVictoryCard = 0x7f;
        cardsVictoryNeedsDeal = true;
    }


    public boolean cardsVictoryDanceIsOn() {
        // A victory tick of 0 means no dance, so a dance begun at tick 0 does not count as on.
        return (cardsVictoryTick != 0);
    }

    public boolean cardsNeedsNewDeal() {
        return (cardsVictoryNeedsDeal);
    }

    /**
     * Out-of-range input falls back to 0 rather than failing. For example, rank 13 with suit 3
     * gives 12 + 39 = 51. The largest result, rank 13 with suit 7, is 103, which still fits the
     * 104-card arrays.
     */
    public byte cardsCardToIndex(byte card, byte suit)       /* In: card rank; suit */
    {
        int theRank, theSuit;

        if ((card < 1) || (card > 13)) {
            theRank = 0;
        } else {
            theRank = card - 1;          /* 1-13 -> 0-12 */
        }
        if ((suit < 0) || (suit > 7)) {
            theSuit = 0;
        } else {
            theSuit = suit;
        }
        return ((byte) (theRank + (theSuit * 13)));
    }

    private boolean cardsDisableShowMoves;

    
    private cardsCardDef cardsCards[] = new cardsCardDef[104];

    /**
     * Indexed by rank 1 to 13. Slot 0 is never used.
     */
    private byte cardsHiliteRank[] = new byte[14];

    private int cardsPrevKeyTick = 0;
    private int cardsVictoryTick = 0;
    private int cardsVictoryCard = 127;
    private boolean cardsVictoryNeedsDeal = false;

    private int cardsDoingDeal = 0;
    private gameEngine.gameCBs cardsProcs;
    private gameEngine cardsParent;
    private int cardsCardX;
    private boolean cardsRefreshNeeded = true;    /* Global flag to mark need to redraw display */

    public void cardsSetPlayTo(boolean[][] destinations) {
    }

    private boolean cardsDoingMouseUp = false;
    private boolean cardsForcedMouseUp = false;

    private boolean cardsRevealOn = false;

    public boolean cardsKeyDown(int initTime, char keypressed, boolean cheatKey) {
        int t = (int) cardsProcs.procGetValue(0);
        int hilited = 0;

        // The same key again within 40 ticks toggles the double-tap state. A third quick press
        // turns it off again.
        if (((t - cardsPrevKeyTick) < 40) && (keypressed == cardsPrevKeyPress))
            cardsDoubleTap = !cardsDoubleTap;
        else
            cardsDoubleTap = false;

        cardsPrevKeyTick = t;
        cardsPrevKeyPress = (char) keypressed;

        switch (keypressed) {
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                hilited = keypressed - '0';
                break;
            case 'a':
            case 'A':
                hilited = 1;
                break;
            case 't':
            case 'T':
            case '0':
                hilited = 10;
                break;
            case 'j':
            case 'J':
                hilited = 11;
                break;
            case 'q':
            case 'Q':
                hilited = 12;
                break;
            case 'k':
            case 'K':
                hilited = 13;
                break;
        }

        // Only keys that name a rank (1 to 13) are consumed. All other keys return false.
        if (hilited != 0) {
            if (cardsDoubleTap) {
                // Rank highlight levels are 0 off, 1 held and 2 from a double tap. A double tap
                // raises a level of 0 to 2 but leaves 1 unchanged.
                switch (cardsHiliteRank[hilited]) {
                    case 1:
                    case 2:
                        break;

                    default:
                        cardsRefreshNeeded = true;
                        cardsHiliteRank[hilited] = (byte) 2;
                        break;
                }
            }

            // Level 2 is kept. Any other level becomes 1, and a redraw is asked for only when the
            // level was not already 1.
            switch (cardsHiliteRank[hilited]) {
                case 2:
                    break;
                default:
                    cardsRefreshNeeded = true;   /* fall-through is OK */
                case 1:
                    cardsHiliteRank[hilited] = (byte) 1;
                    break;
            }

            return (true);
        }

        return (false);
    }

    public boolean cardsKeyUp(int initTime, char keypressed, boolean cheatKey) {
        int hilited = 0;

        switch (keypressed) {
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                hilited = keypressed - '0';
                break;
            case 'a':
            case 'A':
                hilited = 1;
                break;
            case 't':
            case 'T':
            case '0':
                hilited = 10;
                break;
            case 'j':
            case 'J':
                hilited = 11;
                break;
            case 'q':
            case 'Q':
                hilited = 12;
                break;
            case 'k':
            case 'K':
                hilited = 13;
                break;
        }

        if (hilited != 0) {
            // Release clears any level, including 2, and redraws only if something was lit.
            if (cardsHiliteRank[hilited] != 0) {
                cardsRefreshNeeded = true;
            }
            cardsHiliteRank[hilited] = 0;

            return (true);
        }

        return (false);
    }

    public void cardsDrawString(String which,
                                int xcoord, int ycoord, int theState,
                                int theBackground, boolean hatch) {

        cardsParent.gameDrawString(which, xcoord, ycoord, theState, theBackground, hatch);

    }

    public void cardsPlaySound(int WHICH_CARD_SOUND) {

        cardsProcs.procPlaySound(cardsParent, WHICH_CARD_SOUND);
        // Sound 4 also sets the deal counter to 4.
        if (WHICH_CARD_SOUND == 4) {
            cardsDoingDeal = 4;
        }

    }

}
