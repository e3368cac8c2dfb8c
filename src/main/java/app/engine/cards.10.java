package app.engine;

import app.platform.tools.myPrefs;

public class cards {
    private int cardsCardX;
    /**
     * All per-card arrays hold 104 entries; cardsNumCards must not exceed that.
     */
    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private byte[] cardsCardOrder = new byte[104];
    private boolean[] cardsCardNeedsRefresh = new boolean[104];
    private int cardsClick2DX;
    private int cardsClick2DY;
    private int cardsClick3DX;
    private int cardsClick3DY;
    private int cardsClickTick;
    private boolean cardsDisableShowMoves = false;
    private int cardsDoingDeal = 0;
    private int cardsFanClickTime = -1;
    private int cardsFanMouseX;
    private int cardsFanMouseY;
    /**
     * 126 means no fan target is pending; 127 is what the hit test gives when nothing is under the
     * pointer.
     */
    private byte cardsFanDeckIndex = 126;
    private byte cardsFanCardIndex = 126;
    private byte cardsFanClickIndex = 127;
    private byte[] cardsMouseAnimCardArray = null;
    private int cardsMouseLastX;
    private int cardsMouseLastY;
    private boolean cardsRefreshNeeded = true;
    private byte cardsRevealIndex = 127;
    private boolean cardsRevealOn = false;
    private boolean cardsShowCardsThatMove = false;
    private byte cardsNumCards;
    private gameEngine cardsParent;
    private boolean cardsInSplash = false;
    private int cardsHiliteX;
    private int cardsHiliteY;
    private boolean cardsIsHilite = false;
    private cardsUndoDef cardsUndoCur;

    /**
     * One undo step: a snapshot of every card and of the slot-to-card order, linked both ways into
     * the undo chain.
     */
    private class cardsUndoDef {
        public byte[] cardOrder = new byte[104];
        public int userData1;
        public int userData2;

        public cardsUndoDef() {
            this.prev = null;
            this.next = null;
            for (int look = 0; look < 104; look++) {
                this.theCards[look] = null;
            }
        }

        public cardsUndoDef prev = null;
        public cardsUndoDef next = null;

        /**
         * Drops the references held by this step; the chain links are cleared by the caller before
         * this is called.
         */
        public void dispose() {
            if (this.theCards != null) {
                for (int look = 0; look < 104; look++) {
                    if (this.theCards[look] != null) {
                        this.theCards[look] = null;
                    }
                }
                this.theCards = null;
            }
            if (this.cardOrder != null) {
                this.cardOrder = null;
            }
        }

        public cardsCardDef[] theCards = new cardsCardDef[104];
    }

    public boolean cardsStateLoad(myPrefs sp) {
        int i;
        boolean bad = false;
        if (sp.readBinaryBegin("cards")) {
            bad = false;
            for (i = 0; i < this.cardsNumCards && !bad; i++) {
                this.cardsCards[i].cardPosX = sp.readInt32(null, 0);
                this.cardsCards[i].cardPosY = sp.readInt32(null, 0);
                // Z, centers and the X/Y angles are not stored; every loaded card is reset to
                // these fixed values.
                this.cardsCards[i].cardPosZ = 70;
                this.cardsCards[i].cardCenterX = 0;
                this.cardsCards[i].cardCenterY = 0;
                this.cardsCards[i].cardCenterZ = 0;
                this.cardsCards[i].cardAngleX = 0.0d;
                this.cardsCards[i].cardAngleY = 0.0d;
                // angle is stored in thousandths
                this.cardsCards[i].cardAngleZ = ((double) sp.readInt32(null, 0)) / 1000.0d;
                this.cardsCards[i].cardPlace = sp.readByte(null, (byte) 0);
                this.cardsCards[i].deckIndex = sp.readByte(null, (byte) i);
                this.cardsCards[i].faceUp = sp.readBoolean(null, true);
                this.cardsCards[i].hilited = sp.readBoolean(null, false);
                this.cardsCards[i].visible = sp.readBoolean(null, false);
                // 127 is the only cardPlace outside 0..103 that is accepted; any other value
                // rejects the whole save.
                if ((this.cardsCards[i].cardPlace < (byte) 0 || this.cardsCards[i].cardPlace >= (byte) 104) && this.cardsCards[i].cardPlace != (byte) 127) {
                    bad = true;
                }
                if (this.cardsCards[i].deckIndex < (byte) 0 || this.cardsCards[i].deckIndex >= (byte) 104) {
                    bad = true;
                }
                // Every field of the card has already been read, so the section is closed before
                // returning; cards earlier in the loop keep their loaded values.
                if (bad) {
                    sp.readBinaryEnd();
                    return false;
                }
                // cardsCardOrder maps a deck slot back to the card sitting there, so it is filled
                // only after deckIndex passes the range check; two cards claiming one slot leave
                // the later card in it.
                this.cardsCardOrder[this.cardsCards[i].deckIndex] = (byte) i;
                // The rotation is computed before the anim fields are copied, so the copies see
                // whatever it sets on the card.
                cardsCardCalcRotation((byte) i);
                // Anim start and current values equal the resting pose and animDistance is 0, so
                // cardsIdle runs no animation for a freshly loaded card.
                this.cardsCards[i].animPosX = this.cardsCards[i].cardPosX;
                this.cardsCards[i].animPosY = this.cardsCards[i].cardPosY;
                this.cardsCards[i].animPosZ = this.cardsCards[i].cardPosZ;
                this.cardsCards[i].animCenterX = this.cardsCards[i].cardCenterX;
                this.cardsCards[i].animCenterY = this.cardsCards[i].cardCenterY;
                this.cardsCards[i].animCenterZ = this.cardsCards[i].cardCenterZ;
                this.cardsCards[i].animAngleX = this.cardsCards[i].cardAngleX;
                this.cardsCards[i].animAngleY = this.cardsCards[i].cardAngleY;
                this.cardsCards[i].animAngleZ = this.cardsCards[i].cardAngleZ;
                this.cardsCards[i].animCurPosX = this.cardsCards[i].cardPosX;
                this.cardsCards[i].animCurPosY = this.cardsCards[i].cardPosY;
                this.cardsCards[i].animCurPosZ = this.cardsCards[i].cardPosZ;
                this.cardsCards[i].animCurCenterX = this.cardsCards[i].cardCenterX;
                this.cardsCards[i].animCurCenterY = this.cardsCards[i].cardCenterY;
                this.cardsCards[i].animCurCenterZ = this.cardsCards[i].cardCenterZ;
                this.cardsCards[i].animCurAngleX = this.cardsCards[i].cardAngleX;
                this.cardsCards[i].animCurAngleY = this.cardsCards[i].cardAngleY;
                this.cardsCards[i].animCurAngleZ = this.cardsCards[i].cardAngleZ;
                this.cardsCards[i].animDistance = 0;
                this.cardsCards[i].animTick = 0;
                this.cardsCards[i].sound = 0;
                this.cardsCards[i].animFlipping = false;
                this.cardsCards[i].animStyle = false;
            }
            if (!sp.readBinaryEnd()) {
                return false;
            }
            if (bad) {
                return false;
            }
        }
        // The old undo chain is cleared before the "undo" section is read, so a save without that
        // section leaves no undo history. The walk goes to the tail first, then frees backwards
        // through prev.
        if (this.cardsUndoCur != null) {
            while (this.cardsUndoCur.next != null) {
                this.cardsUndoCur = this.cardsUndoCur.next;
            }
            while (this.cardsUndoCur != null) {
                cardsUndoDef prev = this.cardsUndoCur.prev;
                this.cardsUndoCur.prev = null;
                this.cardsUndoCur.next = null;
                this.cardsUndoCur.dispose();
                this.cardsUndoCur = prev;
            }
        }
        if (sp.readBinaryBegin("undo")) {
            int count = sp.readInt32(null, 0);
            int cur = sp.readInt32(null, 0);
            // This also rejects a count of zero or below, since no cur can then lie in [0, count).
            // With count 3 and cur 2, the third node becomes current.
            if (cur < 0 || cur >= count) {
                sp.readBinaryEnd();
                return false;
            }
            // head always holds the most recently appended node, so each new node links after it
            // and the chain ends up in save order.
            cardsUndoDef head = null;
            for (i = 0; i < count && !bad; i++) {
                cardsUndoDef curUndo = new cardsUndoDef();
                if (head == null) {
                    curUndo.prev = null;
                } else {
                    curUndo.prev = head;
                    head.next = curUndo;
                }
                curUndo.next = null;
                if (i == cur) {
                    this.cardsUndoCur = curUndo;
                }
                curUndo.userData1 = sp.readInt32(null, 0);
                curUndo.userData2 = sp.readInt32(null, 0);
                for (int j = 0; j < this.cardsNumCards && !bad; j++) {
                    curUndo.theCards[j] = new cardsCardDef();
                    curUndo.theCards[j].cardPosX = sp.readInt32(null, 0);
                    curUndo.theCards[j].cardPosY = sp.readInt32(null, 0);
                    curUndo.theCards[j].cardPosZ = 70;
                    curUndo.theCards[j].cardCenterX = 0;
                    curUndo.theCards[j].cardCenterY = 0;
                    curUndo.theCards[j].cardCenterZ = 0;
                    curUndo.theCards[j].cardAngleX = 0.0d;
                    curUndo.theCards[j].cardAngleY = 0.0d;
                    // Same thousandths scale as the live cards: a stored 1500 becomes 1.5.
                    curUndo.theCards[j].cardAngleZ = ((double) sp.readInt32(null, 0)) / 1000.0d;
                    curUndo.theCards[j].cardPlace = sp.readByte(null, (byte) 0);
                    curUndo.theCards[j].deckIndex = sp.readByte(null, (byte) j);
                    curUndo.theCards[j].faceUp = sp.readBoolean(null, true);
                    curUndo.theCards[j].hilited = sp.readBoolean(null, false);
                    curUndo.theCards[j].visible = sp.readBoolean(null, false);
                    if ((curUndo.theCards[j].cardPlace < (byte) 0 || curUndo.theCards[j].cardPlace >= (byte) 104) && curUndo.theCards[j].cardPlace != (byte) 127) {
                        bad = true;
                    }
                    if (curUndo.theCards[j].deckIndex < (byte) 0 || curUndo.theCards[j].deckIndex >= (byte) 104) {
                        bad = true;
                    }
                    if (bad) {
                        sp.readBinaryEnd();
                        return false;
                    }
                    curUndo.cardOrder[curUndo.theCards[j].deckIndex] = (byte) j;
                    cardsCardCalcUndoRotation(curUndo, (byte) j);
                    curUndo.theCards[j].animPosX = curUndo.theCards[j].cardPosX;
                    curUndo.theCards[j].animPosY = curUndo.theCards[j].cardPosY;
                    curUndo.theCards[j].animPosZ = curUndo.theCards[j].cardPosZ;
                    curUndo.theCards[j].animCenterX = curUndo.theCards[j].cardCenterX;
                    curUndo.theCards[j].animCenterY = curUndo.theCards[j].cardCenterY;
                    curUndo.theCards[j].animCenterZ = curUndo.theCards[j].cardCenterZ;
                    curUndo.theCards[j].animAngleX = curUndo.theCards[j].cardAngleX;
                    curUndo.theCards[j].animAngleY = curUndo.theCards[j].cardAngleY;
                    curUndo.theCards[j].animAngleZ = curUndo.theCards[j].cardAngleZ;
                    curUndo.theCards[j].animCurPosX = curUndo.theCards[j].cardPosX;
                    curUndo.theCards[j].animCurPosY = curUndo.theCards[j].cardPosY;
                    curUndo.theCards[j].animCurPosZ = curUndo.theCards[j].cardPosZ;
                    curUndo.theCards[j].animCurCenterX = curUndo.theCards[j].cardCenterX;
                    curUndo.theCards[j].animCurCenterY = curUndo.theCards[j].cardCenterY;
                    curUndo.theCards[j].animCurCenterZ = curUndo.theCards[j].cardCenterZ;
                    curUndo.theCards[j].animCurAngleX = curUndo.theCards[j].cardAngleX;
                    curUndo.theCards[j].animCurAngleY = curUndo.theCards[j].cardAngleY;
                    curUndo.theCards[j].animCurAngleZ = curUndo.theCards[j].cardAngleZ;
                    curUndo.theCards[j].animDistance = 0;
                    curUndo.theCards[j].animTick = 0;
                    curUndo.theCards[j].sound = 0;
                    curUndo.theCards[j].animFlipping = false;
                    curUndo.theCards[j].animStyle = false;
                }
                head = curUndo;
            }
            if (!sp.readBinaryEnd()) {
                if (this.cardsUndoCur != null) {
                    while (this.cardsUndoCur.next != null) {
                        this.cardsUndoCur = this.cardsUndoCur.next;
                    }
                    while (this.cardsUndoCur != null) {
                        cardsUndoDef prev = this.cardsUndoCur.prev;
                        this.cardsUndoCur.prev = null;
                        this.cardsUndoCur.next = null;
                        this.cardsUndoCur.dispose();
                        this.cardsUndoCur = prev;
                    }
                }
                return false;
            }
            if (bad) {
                return false;
            }
        }
        return true;
    }

    public boolean cardsIdle(int curTick, int mouseX, int mouseY, boolean showCardsThatMove, boolean inSplash) {
        boolean retVal = false;
        this.cardsInSplash = inSplash;
        if (this.cardsMouseAnimCardArray != null) {
            retVal = true;
            if (!this.cardsDisableShowMoves) {
                // Moving more than a third of a card width on either axis from the press turns off
                // move hints for the rest of the drag. With cardsCardX 60 the limit is 20.
                int dist = this.cardsCardX / 3;
                int diffX = mouseX - this.cardsClick3DX;
                int diffY = mouseY - this.cardsClick3DY;
                if (diffX < (-dist) || diffX > dist || diffY < (-dist) || diffY > dist) {
                    this.cardsDisableShowMoves = true;
                }
            }
        } else {
            this.cardsDisableShowMoves = false;
        }
        cardsVictoryDanceProcess(curTick);
        if (this.cardsFanClickTime >= 0) {
            // A long press fans cards: the pointer must stay within a twentieth of a card width (3
            // when cardsCardX is 60) for 90 ticks. cardsFanClickTime is -1 when no press is
            // pending.
            int dist = this.cardsCardX / 20;
            int diffX = mouseX - this.cardsFanMouseX;
            int diffY = mouseY - this.cardsFanMouseY;
            if (diffX < (-dist) || diffX > dist || diffY < (-dist) || diffY > dist) {
                this.cardsFanClickTime = -1;
            } else if (curTick - this.cardsFanClickTime >= 90) {
                this.cardsFanClickTime = -1;
                byte cardIndex = this.cardsFanCardIndex;
                // An index captured at press time wins and is consumed; otherwise the card under
                // the press point is looked up now.
                if (this.cardsFanCardIndex != 126) {
                    this.cardsFanCardIndex = 126;
                } else {
                    cardIndex = cardsDeckToCardIndex(cardsPointToDeckIndex(this.cardsFanMouseX, this.cardsFanMouseY));
                }
                if (cardIndex != 127 && cardsFanIsPossible(cardIndex)) {
                    // A drag in progress is ended before the fan opens.
                    if (this.cardsMouseAnimCardArray != null) {
                        cardsClickUp(-2, 0, 0, 0, 0, false);
                    }
                    cardsFanOutCards(cardIndex, false);
                }
            }
        }
        byte revealIndex = 127;
        if (this.cardsRevealOn) {
            revealIndex = cardsPointToDeckIndex(mouseX, mouseY);
            if (revealIndex != 127) {
                revealIndex = cardsDeckToCardIndex(revealIndex);
                // 127 from the hit test means nothing is under the pointer; face-down cards are
                // never revealed.
                if (!this.cardsCards[revealIndex].faceUp) {
                    revealIndex = 127;
                }
            }
        }
        if (revealIndex != this.cardsRevealIndex) {
            this.cardsRevealIndex = revealIndex;
            this.cardsRefreshNeeded = true;
        }
        if (this.cardsMouseAnimCardArray != null) {
            int[] pos = new int[3];
            pos[0] = this.cardsCards[this.cardsMouseAnimCardArray[0]].cardPosX;
            pos[1] = this.cardsCards[this.cardsMouseAnimCardArray[0]].cardPosY;
            cardsGridToRealPosition(pos);
            pos[0] = this.cardsCards[this.cardsMouseAnimCardArray[0]].animCurPosX - pos[0];
            pos[1] = this.cardsCards[this.cardsMouseAnimCardArray[0]].animCurPosY - pos[1];
            // The hilite offset is read back from pos after the call, not from the values computed
            // above it.
            this.cardsIsHilite = this.cardsParent.gameCommandAnimIdle(this.cardsMouseAnimCardArray, pos);
            this.cardsHiliteX = pos[0];
            this.cardsHiliteY = pos[1];
        } else {
            this.cardsIsHilite = false;
        }
        // cardCur is kept as a byte to match cardsNumCards, which stays within 104.
        for (int cardCur = 0; ((byte) cardCur) < this.cardsNumCards; cardCur = (byte) (cardCur + 1)) {
            if (this.cardsCards[cardCur].animDistance != 0) {
                retVal = true;
                cardsCardAnimIdle(curTick, mouseX, mouseY, (byte) cardCur);
            } else if (this.cardsCardNeedsRefresh[cardCur]) {
                this.cardsRefreshNeeded = true;
                this.cardsCardNeedsRefresh[cardCur] = false;
            }
        }
        this.cardsMouseLastX = mouseX;
        this.cardsMouseLastY = mouseY;
        if (showCardsThatMove != this.cardsShowCardsThatMove) {
            this.cardsShowCardsThatMove = showCardsThatMove;
            this.cardsRefreshNeeded = true;
        }
        // cardsDoingDeal counts down one per idle call in which nothing is animating or dragged,
        // stopping at zero.
        if (!(retVal || this.cardsDoingDeal == 0)) {
            this.cardsDoingDeal--;
        }
        // True while a drag is active or any card is still animating.
        return retVal;
    }

    public boolean cardsClickDown(int curTick, int x2D, int y2D, int x3D, int y3D, int type, boolean repeat, boolean holding) {
        // Repeats keep the first press position, so drag distances are measured from the original
        // press.
        if (!repeat) {
            this.cardsClick2DX = x2D;
            this.cardsClick2DY = y2D;
            this.cardsClick3DX = x3D;
            this.cardsClick3DY = y3D;
        }
        // Types 99, 98 and 100 are direct fan commands: each first collapses any open fan; 98
        // stops there, while 99 and 100 fan the card under the point, with 100 passing true.
        if (type == 99 || type == 98 || type == 100) {
            this.cardsFanDeckIndex = cardsPointToDeckIndex(x3D, y3D);
            this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
            cardsFanOutCards((byte) 127, false);
            if (type == 98) {
                return true;
            }
            if (!(this.cardsFanCardIndex == 126 || this.cardsFanCardIndex == 127)) {
                cardsFanOutCards(this.cardsFanCardIndex, type == 100);
            }
            // The direct command clears the pending long press so cardsIdle does not fan again.
            this.cardsFanClickTime = -1;
            this.cardsFanDeckIndex = 126;
            this.cardsFanCardIndex = 126;
            return true;
        }
        if (!repeat) {
            this.cardsFanDeckIndex = 126;
            this.cardsFanCardIndex = 126;
            // The card under the press is captured only when cardsFanClickIndex holds a real
            // index; with its initial 127, cardsIdle does the hit test after the hold.
            if (!(this.cardsFanClickIndex == 126 || this.cardsFanClickIndex == 127)) {
                this.cardsFanDeckIndex = cardsPointToDeckIndex(x3D, y3D);
                this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
            }
            cardsFanOutCards((byte) 127, false);
            this.cardsFanClickTime = curTick;
            this.cardsFanMouseX = x3D;
            this.cardsFanMouseY = y3D;
        }
        // Each repeat toggles reveal mode, and any press while it is on turns it off without
        // recording a click time.
        if (this.cardsRevealOn) {
            this.cardsRevealOn = false;
            return false;
        }
        if (repeat) {
            this.cardsRevealOn = true;
        }
        if (repeat) {
            return false;
        }
        // cardsClickTick is set only on an initial press made while reveal was off.
        this.cardsClickTick = curTick;
        return false;
    }
}
