package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

public class cards {
    /**
     * These are static, so both opacities scale the shadow and the table top for every instance.
     */
    public static float cardsOpacityTableShadow = 1.0f;
    public static float cardsOpacityTableTop = 1.0f;

    /**
     * A snapshot of card state and both user values, kept in a doubly linked list. Each array has
     * 104 slots to match cardsCards.
     */
    private class cardsUndoDef { // used for undo-stack
        public int userData1;
        public int userData2;
        public cardsUndoDef prev; // previous undo pointer in dbl-linked list
        public cardsUndoDef next; // next undo pointer in dbl-linked list
        public cardsCardDef[] theCards; // the cards in a backup structure
        public byte[] cardOrder; // how the cards are ordered in this undo-structure

        public cardsUndoDef() {
            prev = null;
            next = null;
            theCards = new cardsCardDef[104];
            cardOrder = new byte[104];
            for (int i = 0; i < 104; i++)
                theCards[i] = null;
        }

        public void dispose() {
            if (theCards != null) {
                for (int i = 0; i < 104; i++) {
                    if (theCards[i] != null)
                        theCards[i] = null;
                }
                theCards = null;
            }
            if (cardOrder != null)
                cardOrder = null;
        }
    };

    private polyDef cardsPoly = new polyDef();
    private rectDef cardsRect = new rectDef();
    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private byte[] cardsCardOrder = new byte[104];
    private gameEngine.gameCBs cardsProcs;
    private vector cardsVector;
    private int cardsBackgroundX;
    private int cardsBackgroundY;
    /**
     * The newest snapshot. Older ones are reached through prev.
     */
    private cardsUndoDef cardsUndoCur;
    /**
     * A byte, so a count above 127 wraps negative. Values up to 104 fit the arrays.
     */
    private byte cardsNumCards; // number of cards

    /**
     * Shifts all three channels by shade/100, scaled by 0.375 when darkening and by 0.125 when
     * lightening, and clamps each to 0..1. For example, shade -40 subtracts 0.15 and shade 80 adds
     * 0.1. A shade of 0 changes nothing, and color[3] is never touched.
     */
    private void cardsApplyShadeToRGB(float[] color, int shade) {
        float shadeFloat;
        shadeFloat = (float) shade / 100.0f;
        if (shadeFloat < 0.0f) {
            shadeFloat *= -0.375f;
            if ((color[0] - shadeFloat) < 0)
                color[0] = 0.0f;
            else
                color[0] -= shadeFloat;
            if ((color[1] - shadeFloat) < 0)
                color[1] = 0.0f;
            else
                color[1] -= shadeFloat;
            if ((color[2] - shadeFloat) < 0)
                color[2] = 0.0f;
            else
                color[2] -= shadeFloat;
        } else if (shadeFloat > 0.0f) {
            shadeFloat *= 0.125f;
            if ((color[0] + shadeFloat) > 1.0f)
                color[0] = 1.0f;
            else
                color[0] += shadeFloat;
            if ((color[1] + shadeFloat) > 1.0f)
                color[1] = 1.0f;
            else
                color[1] += shadeFloat;
            if ((color[2] + shadeFloat) > 1.0f)
                color[2] = 1.0f;
            else
                color[2] += shadeFloat;
        }
    }

    /**
     * Entries below cardsNumCards must be non-null both here and in the snapshot, or the field
     * reads throw.
     */
    private boolean cardsNeedsUndo(int userData1, int userData2) {
        // we need to see if the current position & card state is different from the last screen
        if (cardsUndoCur == null) return (true);
        if (cardsUndoCur.userData1 != userData1) return (true);
        if (cardsUndoCur.userData2 != userData2) return (true);
        int i;
        // a difference pushes i past cardsNumCards + 1 to end the loop and flag it
        for (i = 0; i < cardsNumCards; i++) {
            if (cardsCardOrder[i] != cardsUndoCur.cardOrder[i]) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosX != cardsUndoCur.theCards[i].cardPosX) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosY != cardsUndoCur.theCards[i].cardPosY) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosZ != cardsUndoCur.theCards[i].cardPosZ) i = cardsNumCards + 1;
            else if (cardsCards[i].deckIndex != cardsUndoCur.theCards[i].deckIndex) i = cardsNumCards + 1;
            else if (cardsCards[i].faceUp != cardsUndoCur.theCards[i].faceUp) i = cardsNumCards + 1;
            else if (cardsCards[i].hilited != cardsUndoCur.theCards[i].hilited) i = cardsNumCards + 1;
            else if (cardsCards[i].visible != cardsUndoCur.theCards[i].visible) i = cardsNumCards + 1;
        }
        // A pass with no differences ends with i == cardsNumCards. A difference sets i to
        // cardsNumCards + 1, and the loop increment then makes it cardsNumCards + 2. With 52
        // cards, a match ends at 52 and a mismatch at 54.
        if (i <= (cardsNumCards + 1)) return (false);
        return (true);
    }

    /**
     * If the newest snapshot matches the one before it, the newest is dropped and the previous one
     * becomes current. Only the first cardsNumCards entries are compared. Returns true only when a
     * snapshot was dropped.
     */
    private boolean cardsKillDuplicateUndo() {
        // see if the last two undos are pretty much the same
        if (cardsUndoCur == null) return (false);
        if (cardsUndoCur.prev == null) return (false);
        cardsUndoDef prevUndo = cardsUndoCur.prev;
        if (cardsUndoCur.userData1 != prevUndo.userData1) return (false);
        if (cardsUndoCur.userData2 != prevUndo.userData2) return (false);
        for (int i = 0; i < cardsNumCards; i++) {
            if (prevUndo.cardOrder[i] != cardsUndoCur.cardOrder[i]) return (false);
            if (prevUndo.theCards[i].cardPosX != cardsUndoCur.theCards[i].cardPosX) return (false);
            if (prevUndo.theCards[i].cardPosY != cardsUndoCur.theCards[i].cardPosY) return (false);
            if (prevUndo.theCards[i].cardPosZ != cardsUndoCur.theCards[i].cardPosZ) return (false);
            if (prevUndo.theCards[i].deckIndex != cardsUndoCur.theCards[i].deckIndex) return (false);
            if (prevUndo.theCards[i].faceUp != cardsUndoCur.theCards[i].faceUp) return (false);
            if (prevUndo.theCards[i].hilited != cardsUndoCur.theCards[i].hilited) return (false);
            if (prevUndo.theCards[i].visible != cardsUndoCur.theCards[i].visible) return (false);
        }
        for (int i = 0; i < cardsNumCards; i++) {
            if (cardsUndoCur.theCards[i] != null) cardsUndoCur.theCards[i] = null;
        }
        // Unlinks both directions so the dropped snapshot is no longer reachable from the list.
        cardsUndoCur.prev = null;
        prevUndo.next = null;
        cardsUndoCur = prevUndo;
        return (true);
    }

    /**
     * Returns true only when the table top faces away and was culled. A missing size or shadow
     * image returns false without drawing anything.
     */
    private boolean cardsRenderBackground(boolean lookingFromFront) {
        if ((cardsBackgroundX == 0) || (cardsBackgroundY == 0)) return (false);

        cardsPoly.texture = cardsProcs.procGetImage(1, 1); // shadow
        if (cardsPoly.texture == null) return (false);
        // The shadow quad extends 207 past the table on every side, from -207 to size + 207, and
        // sits at z = +207 or -207 depending on the viewing side.
        int bottomY = cardsBackgroundY + 207;
        int bottomX = cardsBackgroundX + 207;
        cardsPoly.numPoints = 4;
        cardsPoly.texDecal = false;
        cardsPoly.multiColors = true;
        cardsPoly.drawFlags = 2;
        cardsPoly.multiColors = false;
        cardsPoly.drawFlags = 2;
        cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 1.0f;
        cardsPoly.ptColor[0][3] = 0.35f * cardsOpacityTableShadow;
        cardsPoly.ptTexX[0] = 0.0f;
        cardsPoly.ptTexY[0] = 0.0f;
        cardsPoly.ptTexX[1] = 1.0f;
        cardsPoly.ptTexY[1] = 0.0f;
        cardsPoly.ptTexX[2] = 1.0f;
        cardsPoly.ptTexY[2] = 1.0f;
        cardsPoly.ptTexX[3] = 0.0f;
        cardsPoly.ptTexY[3] = 1.0f;
        cardsPoly.ptX[0] = -207;
        cardsPoly.ptY[0] = -207;
        cardsPoly.ptX[1] = bottomX;
        cardsPoly.ptY[1] = -207;
        cardsPoly.ptX[2] = bottomX;
        cardsPoly.ptY[2] = bottomY;
        cardsPoly.ptX[3] = -207;
        cardsPoly.ptY[3] = bottomY;
        if (lookingFromFront) {
            cardsPoly.ptZ[0] = cardsPoly.ptZ[1] = cardsPoly.ptZ[2] = cardsPoly.ptZ[3] = 207;
        } else {
            cardsPoly.ptZ[0] = cardsPoly.ptZ[1] = cardsPoly.ptZ[2] = cardsPoly.ptZ[3] = -207;
        }
        cardsVector.renderPolyDef(cardsPoly);
        cardsVector.renderCullLastPoly(lookingFromFront);

        // The poly is reused, so if the top image is null, the shadow's 0..1 texture coords stay
        // in place.
        cardsPoly.ptColor[0][3] = cardsOpacityTableTop;
        cardsPoly.texture = cardsProcs.procGetImage(1, 0);
        cardsPoly.ptX[0] = 0;
        cardsPoly.ptY[0] = 0;
        cardsPoly.ptX[1] = cardsBackgroundX;
        cardsPoly.ptY[1] = 0;
        cardsPoly.ptX[2] = cardsBackgroundX;
        cardsPoly.ptY[2] = cardsBackgroundY;
        cardsPoly.ptX[3] = 0;
        cardsPoly.ptY[3] = cardsBackgroundY;
        cardsPoly.ptZ[0] = cardsPoly.ptZ[1] = cardsPoly.ptZ[2] = cardsPoly.ptZ[3] = 0;
        if (cardsPoly.texture != null) { // only map texture coords when there is a texture
            cardsRect.top = 0;
            cardsRect.left = 0;
            cardsRect.bottom = cardsPoly.texture.height;
            cardsRect.right = cardsPoly.texture.width;
            cardsRect.getUsableBounds(cardsBackgroundX, cardsBackgroundY, cardsPoly.texture.repeating);
            cardsPoly.ptTexX[0] = (float) cardsRect.left / (float) cardsPoly.texture.width;
            cardsPoly.ptTexY[0] = (float) cardsRect.top / (float) cardsPoly.texture.height;
            cardsPoly.ptTexX[1] = (float) cardsRect.right / (float) cardsPoly.texture.width;
            cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
            cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1];
            cardsPoly.ptTexY[2] = (float) cardsRect.bottom / (float) cardsPoly.texture.height;
            cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0];
            cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];
            if (cardsPoly.texture.repeating == true) {// if it's a repeating texture, stretch the coords out by 75% on each side
                // Widens the range by 75% on each side, so 0..1 becomes -0.75..1.75, which is 2.5
                // repeats across the table. ptTexY[1] still equals ptTexY[0] here, so the Y span
                // is measured correctly.
                float sm = cardsPoly.ptTexX[1] - cardsPoly.ptTexX[0];
                cardsPoly.ptTexX[0] -= sm * 0.75f;
                cardsPoly.ptTexX[1] += sm * 0.75f;
                sm = cardsPoly.ptTexY[2] - cardsPoly.ptTexY[1];
                cardsPoly.ptTexY[0] -= sm * 0.75f;
                cardsPoly.ptTexY[2] += sm * 0.75f;
                cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1];
                cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0];
                cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
                cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];
            }
        }
        cardsVector.renderPolyDef(cardsPoly);

        // if the table top faces away, cull it; otherwise apply the skin on top of it
        if (cardsVector.renderGetLastPoly().lookingAtBack != lookingFromFront) {
            // if we can't see this, then why even bother?
            cardsVector.renderCullLastPoly(lookingFromFront); // just remove it
            // Returning here also skips the skin layer.
            return (true);
        }
        cardsPoly.texture = cardsProcs.procGetImage(1, 2);
        // The skin's alpha comes from this color. An alpha of 0 skips the skin entirely.
        cardsProcs.procGetColor(cardsPoly.ptColor[0], 1);
        // and if there's something going on, let's paste it!
        if ((cardsPoly.texture != null) && (cardsPoly.ptColor[0][3] != 0.0f)) {
            cardsPoly.ptColor[0][3] *= cardsOpacityTableTop;
            cardsRect.top = 0;
            cardsRect.left = 0;
            cardsRect.bottom = cardsPoly.texture.height;
            cardsRect.right = cardsPoly.texture.width;
            // Only when value 2 is 1 is the skin fitted to the table size. Otherwise the whole
            // image maps across the table once.
            if (cardsProcs.procGetValue(2) == 1)
                cardsRect.getUsableBounds(cardsBackgroundX, cardsBackgroundY, false);
            cardsPoly.ptTexX[0] = (float) cardsRect.left / (float) cardsPoly.texture.width;
            cardsPoly.ptTexY[0] = (float) cardsRect.top / (float) cardsPoly.texture.height;
            cardsPoly.ptTexX[1] = (float) cardsRect.right / (float) cardsPoly.texture.width;
            cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
            cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1];
            cardsPoly.ptTexY[2] = (float) cardsRect.bottom / (float) cardsPoly.texture.height;
            cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0];
            cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];
            cardsVector.renderPolyDef(cardsPoly);
        }
        return (false);
    }
};
