package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

/**
 * Lays out and draws cards and their places. Both arrays hold 104 entries, and 127 marks "no card"
 * or "no place".
 */
public class cards {
    public static int cardsCardBackIndex;
    public static boolean cardsShowHelp;
    private boolean cardsDisableShowMoves;
    private int cardsHiliteX;
    private int cardsHiliteY;
    private int cardsNumSuits;
    private double cardsShadowDeltaX;
    private double cardsShadowDeltaY;
    private byte cardsShadowShared;
    private int cardsStockX;
    private int cardsStockY;
    public boolean cardsKludgeMontana = false;
    private polyDef cardsPoly = new polyDef();
    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
    private byte[] cardsHiliteRank = new byte[14];
    private vector.poly3DDef cardsShadow3DPoly = null;
    private polyDef cardsShadowPoly = null;
    private byte cardsPrevCard = 127;
    private int cardsVictoryTick = 0;
    private boolean cardsIsHilite = false;
    private byte cardsRevealIndex = 127;
    private int cardsDoingDeal = 0;
    private boolean cardsDrawingShadows = false;
    private boolean cardsDrawingFlatShadows = false;
    private boolean cardsShowCardsThatMove = false;
    private vector cardsVector;
    private gameEngine cardsParent;
    private int cardsCardMargY;
    private int cardsBackgroundY;
    private byte cardsNumCards;

    // Draws one card (placeDraw false) or one place (placeDraw true): its shadow, its overlap with
    // the next card of the stack, its rotation, its decal overlays and its highlight.
    private void cardsRenderCard(double[] animVec, int[] cardSize, int animateTick, byte cardIdx, boolean placeDraw) {

        // For a place, cardIdx itself is the place index.
        byte placeIdx = 127;
        if (placeDraw) {
            placeIdx = cardIdx;
        }

        if (!placeDraw && !cardsCards[cardIdx].visible) {
            return;
        }

        if (placeDraw && !cardsPlaces[placeIdx].visible) {
            return;
        }

        // Cards at rest in place 102 are not drawn.
        if (!placeDraw && cardsCards[cardIdx].cardPlace == 102
                && cardsCards[cardIdx].animDistance == 0) {
            return;
        }

        // The 3D shadow pass draws only cards that are moving and off Z 0. The flat shadow pass
        // draws every card.
        if (cardsDrawingShadows && !cardsDrawingFlatShadows && !placeDraw
                && (cardsCards[cardIdx].animDistance == 0 || cardsCards[cardIdx]
                .animCurPosZ == 0)) {
            return;
        }

        rectDef cardRect = new rectDef();

        rectDef texRect = new rectDef();

        cardsGetCardSize(cardSize);

        int cardWidth = cardSize[0];

        int cardHeight = cardSize[1];

        // side on which this shadow joins the previous card's shadow:
        // 0 none, 1 top, 2 left, 3 bottom, 4 right
        byte shadowSide = 0;
        if (cardsDrawingShadows && !placeDraw && !cardsKludgeMontana) {

            if (cardsPrevCard != 127 && cardsShadowPoly != null
                    && cardsCards[cardIdx].cardPlace != 103
                    && cardsCards[cardIdx].cardPlace == cardsCards[cardsPrevCard].cardPlace
                    && (cardsCards[cardIdx].animDistance == 0 || !cardsCards[cardIdx].animStyle)
                    == (cardsCards[cardsPrevCard].animDistance == 0 || !cardsCards[cardsPrevCard].animStyle)) {

                // During a deal, positions are compared in mode 2, the same mode used below to
                // place the card for drawing.
                int destcardDoingDeal = 1;
                if (cardsDoingDeal != 0) {
                    destcardDoingDeal = 2;
                }

                cardsGetCardPosition(cardSize, cardsPrevCard, destcardDoingDeal);

                int basePlaceX = cardSize[0];
                int basePlaceY = cardSize[1];

                cardsGetCardPosition(cardSize, cardIdx, destcardDoingDeal);
                int destcardPosX = cardSize[0];
                int destcardPosY = cardSize[1];

                if (destcardPosX == basePlaceX) {
                    if (destcardPosY == basePlaceY) {
                        // Returns before cardsPrevCard is updated, so the next card of this place
                        // is still compared against the earlier card and can still join its
                        // shadow.
                        return;
                    }
                    // The card joins the previous shadow only when it sits straight above, below,
                    // left or right of it, within one card length.
                    if (destcardPosY < basePlaceY && destcardPosY >= basePlaceY - cardHeight) {
                        shadowSide = 1;
                    } else if (destcardPosY > basePlaceY
                            && destcardPosY <= basePlaceY + cardHeight) {
                        shadowSide = 3;
                    }
                } else if (destcardPosY == basePlaceY) {
                    if (destcardPosX < basePlaceX && destcardPosX >= basePlaceX - cardWidth) {
                        shadowSide = 2;
                    } else if (destcardPosX > basePlaceX
                            && destcardPosX <= basePlaceX + cardWidth) {
                        shadowSide = 4;
                    }
                }

                // Animating cards with animStyle are measured again at their drawn positions.
                // Being more than 2/3 of a card apart on either axis stops the join, which is 200
                // for a width of 300.
                if (shadowSide != 0 && cardsCards[cardIdx].animDistance != 0
                        && cardsCards[cardIdx].animStyle) {
                    cardsGetCardPosition(cardSize, cardsPrevCard, 2);
                    basePlaceX = cardSize[0];
                    basePlaceY = cardSize[1];
                    cardsGetCardPosition(cardSize, cardIdx, 2);
                    int deltaX = cardSize[0] - basePlaceX;
                    int deltaY = cardSize[1] - basePlaceY;
                    if (deltaX < -cardWidth * 2 / 3 || deltaX > cardWidth * 2 / 3
                            || deltaY < -cardHeight * 2 / 3 || deltaY > cardHeight * 2 / 3) {
                        shadowSide = 0;
                    }
                }
            }
            // Only consecutive shadow draws are linked. Any other draw clears cardsPrevCard.
            cardsPrevCard = cardIdx;

        } else {
            cardsPrevCard = 127;
        }

        // A card that starts a new shadow first settles the shadow merged so far, before the
        // fields further down are overwritten with this card's shadow.
        if (shadowSide == 0 && cardsShadowPoly != null
                && cardsShadow3DPoly.visible && cardsShadowShared != 0) {
            cardsFixMergedShadows();
        }

        byte placeTexture = 0;
        if (placeDraw && cardsPlaces[placeIdx].type != 0) {
            if (cardsPlaces[placeIdx].type == 1) {
                placeTexture = 1;
            } else if (cardsPlaces[placeIdx].type == 2) {
                placeTexture = 2;
            } else if (cardsPlaces[placeIdx].type == 3) {
                placeTexture = 3;
            } else if (cardsPlaces[placeIdx].type == 4) {
                placeTexture = 4;
            } else if (cardsPlaces[placeIdx].type == 5) {
                placeTexture = 5;
            } else if (cardsPlaces[placeIdx].type == 6) {
                placeTexture = 6;
            } else if (cardsPlaces[placeIdx].type == 7) {
                placeTexture = 64;
            } else if (cardsPlaces[placeIdx].type >= 50) {
                // Types from 50 upward map to texture type+1, stored as a byte.
                placeTexture = (byte) (cardsPlaces[placeIdx].type + 1);
            }
        }

        int curPlaceX = 0;
        int curPlaceY = 0;
        if (!placeDraw) {
            cardsGetCardPosition(cardSize, cardIdx, 2);
            curPlaceX = cardSize[0];
            curPlaceY = cardSize[1];
        } else if (placeDraw) {
            cardsGetPlacePosition(cardSize, placeIdx, true);
            curPlaceX = cardSize[0];
            curPlaceY = cardSize[1];
        }

        texRect.top = 0;
        texRect.left = 0;
        texRect.bottom = cardHeight;
        texRect.right = cardWidth;

        // the next card of the deck order, used to draw only the visible strip of a stacked card
        byte nextCard = 127;
        int nextOffsetX = 0;
        int nextOffsetY = 0;
        boolean stackRender = false;
        if (!placeDraw && !cardsDrawingShadows && !cardsKludgeMontana
                && cardIdx != cardsRevealIndex) {
            // The next card is taken in deck order. The last card (deck index cardsNumCards - 1)
            // has none and is drawn whole.
            nextCard = cardsCardToDeckIndex(cardIdx);
            if (nextCard < cardsNumCards - 1) {
                nextCard++;
                nextCard = cardsDeckToCardIndex(nextCard);
                cardsGetCardPosition(cardSize, nextCard, 2);
                nextOffsetX = cardSize[0] - curPlaceX;
                nextOffsetY = cardSize[1] - curPlaceY;
                // Clipping only applies when the next card is offset along a single axis.
                stackRender = nextOffsetX == 0 || nextOffsetY == 0;
            }
        }

        // Both cards must be animating or both at rest, otherwise their positions do not line up
        // for this frame.
        if (stackRender && ((cardsCards[cardIdx].animDistance == 0) !=
                (cardsCards[nextCard].animDistance == 0))) {
            stackRender = false;
        }

        // A next card whose animation tick lies past animateTick is not clipped against.
        if (stackRender && cardsCards[nextCard].animDistance != 0
                && cardsCards[nextCard].animTick > animateTick) {
            stackRender = false;
        }

        int stackOverlap = 0;
        if (stackRender) {
            // The drawn strip reaches 80 units under the next card. With an offset of 40 downward,
            // texRect.bottom becomes 120.
            stackOverlap = 80;
            // A card offset by its size minus 80 or more is drawn whole, since the strip would
            // cover all of it anyway.
            if (nextOffsetX <= -cardWidth + 80
                    || nextOffsetX >= cardWidth - 80
                    || nextOffsetY <= -cardHeight + 80
                    || nextOffsetY >= cardHeight - 80) {
                stackRender = false;
            }
        }

        if (stackRender) {
            int curPosZ = cardsCards[cardIdx].animDistance != 0 ? cardsCards[cardIdx].animCurPosZ
                    : cardsCards[cardIdx].cardPosZ;
            int nextPosZ = cardsCards[nextCard].animDistance != 0 ? cardsCards[nextCard].animCurPosZ
                    : cardsCards[nextCard].cardPosZ;
            if (curPosZ != nextPosZ) {
                stackRender = false;
            }
        }

        if (stackRender) {
            double selectX;
            double selectY;
            double selectZ;
            if (cardsCards[cardIdx].animDistance != 0) {
                selectX = cardsCards[cardIdx].animCurAngleX;
                selectY = cardsCards[cardIdx].animCurAngleY;
                selectZ = cardsCards[cardIdx].animCurAngleZ;
            } else {
                selectX = cardsCards[cardIdx].cardAngleX;
                selectY = cardsCards[cardIdx].cardAngleY;
                selectZ = cardsCards[cardIdx].cardAngleZ;
            }

            double cardXslice, cardYslice, cardZslice;
            if (cardsCards[nextCard].animDistance != 0) {
                cardXslice = selectX - cardsCards[nextCard].animCurAngleX;
                cardYslice = selectY - cardsCards[nextCard].animCurAngleY;
                cardZslice = cardsCards[nextCard].animCurAngleZ;
            } else {
                cardXslice = selectX - cardsCards[nextCard].cardAngleX;
                cardYslice = selectY - cardsCards[nextCard].cardAngleY;
                cardZslice = cardsCards[nextCard].cardAngleZ;
            }

            // The two cards must have the same angles, otherwise the strip would not match the
            // card above it.
            if (cardXslice != 0.0d || cardYslice != 0.0d || selectZ - cardZslice != 0.0d) {
                stackRender = false;
            }
        }

        if (stackRender) {
            // fully covered by the next card
            if (nextOffsetX == 0 && nextOffsetY == 0) {
                // Nothing is drawn here, not even a highlight.
                return;
            }
            boolean flatCard = !(cardsCards[cardIdx].animDistance != 0
                    && (cardsCards[cardIdx].animCurAngleX != 0.0d || cardsCards[cardIdx].animCurAngleY != 0.0d));
            // Clipping is skipped for a card tilted about X or Y in flight. It is also skipped for
            // a Z-rotated card whose next card belongs to another place.
            if (flatCard && !(cardsCards[cardIdx].cardAngleZ != 0.0d
                    && cardsCards[nextCard].cardPlace != cardsCards[cardIdx].cardPlace)) {
                if (nextOffsetX == 0) {
                    if (nextOffsetY > 0) {
                        texRect.bottom = texRect.top + nextOffsetY + stackOverlap;
                    } else {
                        texRect.top = texRect.bottom + nextOffsetY - stackOverlap;
                    }
                } else if (nextOffsetX > 0) {
                    texRect.right = texRect.left + nextOffsetX + stackOverlap;
                } else {
                    texRect.left = texRect.right + nextOffsetX - stackOverlap;
                }
            }
        }

        int cardPosX;
        int cardPosY;
        if (!placeDraw) {
            if (cardsCards[cardIdx].animDistance != 0) {
                cardPosX = curPlaceX + cardsCards[cardIdx].animCurCenterX;
                cardPosY = curPlaceY + cardsCards[cardIdx].animCurCenterY;
            } else {
                cardPosX = curPlaceX + cardsCards[cardIdx].cardCenterX;
                cardPosY = curPlaceY + cardsCards[cardIdx].cardCenterY;
            }
        } else {
            cardPosX = curPlaceX;
            cardPosY = curPlaceY;
        }

        boolean faceUp = false;
        if (!cardsDrawingShadows && cardIdx != 127) {
            faceUp = cardsCards[cardIdx].faceUp;
        }

        // textureIndex: cell of the main texture, overlayIndex: cell drawn on top of a place
        boolean faceDown;
        boolean hasOverlay;
        int textureIndex;
        int overlayIndex;
        if (placeDraw && placeTexture > 50) {
            byte cardRange;
            if (placeDraw && placeIdx <= 59) {
                cardRange = placeIdx;
            } else if (placeIdx >= 60 && placeIdx <= 69) {
                cardRange = (byte) (placeIdx - 60);
            } else if (placeIdx >= 70 && placeIdx <= 79) {
                cardRange = (byte) (placeIdx - 70);
            } else if (placeIdx < 80 || placeIdx > 99) {
                cardRange = 0;
            } else {
                cardRange = (byte) (placeIdx - 80);
            }
            // cardRange counts within the place group, so place 65 gives 5 and suit 1. Places from
            // 100 up fall back to suit 0.
            byte suit = (byte) (cardRange % 4);

            if (cardsNumSuits == 1) {
                suit = 0;
            } else if (cardsNumSuits == 2) {
                suit %= 2;
            }

            // The overlay uses the suit's row. Place type 50+r picks column r, so type 53 (texture
            // 54) in suit 2 gives 2*14-1+4 = 31. Type 7 (texture 64) picks column 13.
            overlayIndex = placeTexture == 64 ? suit * 14 + 13 : suit * 14 - 1 + (placeTexture - 50);
            textureIndex = placeTexture + 88;
            faceDown = false;
            hasOverlay = true;
        } else {
            if (placeDraw) {
                textureIndex = placeTexture + 88;
                overlayIndex = -1;
                faceDown = false;
            } else if (cardsDrawingShadows) {
                overlayIndex = -1;
                textureIndex = 0;
                faceDown = false;
            } else if (!faceUp) {
                overlayIndex = -1;
                textureIndex = 56;
                faceDown = true;
            } else {
                // Card indices cover two decks of 52. With one or two suits, the face repeats
                // every 13 or 26 cards.
                int cardXpos = cardIdx % 52;
                if (cardsNumSuits == 1) {
                    cardXpos %= 13;
                } else if (cardsNumSuits == 2) {
                    cardXpos %= 26;
                }
                // Skips one atlas column per suit, since a row holds 14 cells and a suit has 13
                // faces. Card 27 becomes 29, which is row 2, column 1.
                textureIndex = cardXpos + cardXpos / 13;
                overlayIndex = -1;
                faceDown = false;
            }
            hasOverlay = false;
        }

        byte cardRank = 0;
        if (!placeDraw) {
            cardRank = cardsIndexToRank(cardIdx);
        }

        // A place is highlighted when it matches the highlight position. Rank table value 2 also
        // highlights face-down cards, while value 1 and the other cases need a face-up card.
        // Places read rank 0.
        boolean highlighted = !cardsDrawingShadows && cardsIsHilite
                && curPlaceX == cardsHiliteX && curPlaceY == cardsHiliteY
                || !cardsDrawingShadows && cardIdx != 127
                && (cardsHiliteRank[cardRank] == 2
                || faceUp && (!placeDraw && cardsCards[cardIdx].hilited
                || cardsHiliteRank[cardRank] == 1
                || cardsShowCardsThatMove && !cardsDisableShowMoves && !placeDraw
                && cardsCardCanMove(cardIdx)));

        int cardZValue = 0;
        if (!cardsDrawingShadows) {
            if (placeDraw) {
                cardZValue = cardsPlaces[placeIdx].placePosZ;
            } else if (cardIdx != 127) {
                cardZValue = cardsCards[cardIdx].animDistance != 0 ? cardsCards[cardIdx].animCurPosZ
                        : cardsCards[cardIdx].cardPosZ;
            }
        }

        cardRect.top = texRect.top + cardPosY;
        cardRect.left = texRect.left + cardPosX;
        cardRect.bottom = texRect.bottom + cardPosY;
        cardRect.right = texRect.right + cardPosX;

        cardsPoly.texture = null;
        cardsPoly.numPoints = 4;

        cardsPoly.texDecal = false;
        cardsPoly.multiColors = false;
        cardsPoly.drawFlags = 2;
        if (cardsDrawingShadows) {

            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 0.0f;

            cardsPoly.ptColor[0][3] = 0.375f;
            // During the victory run, shadows of cards above Z 70 fade with animRatio.
            if (cardsVictoryTick != 0 && !placeDraw && cardsCards[cardIdx].cardPosZ > 70) {

                cardsPoly.ptColor[0][3] *= (float) (1.0 - cardsCards[cardIdx].animRatio);
            }
        } else {
            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 1.0f;
            cardsPoly.ptColor[0][3] = 1.0f;
        }

        // fade out cards animating below the background line
        if (!placeDraw && cardsCards[cardIdx].animDistance != 0
                && cardsCards[cardIdx].cardPosY > cardsBackgroundY * 100 / cardsCardMargY) {
            // cardsCardMargY in the test above must not be zero, because the division is integer.
            cardsPoly.ptColor[0][3] *= (float) (1.0 - cardsCards[cardIdx].animRatio);
        }

        // Texture coordinates are the drawn part of the card as a share of its size, so a bottom
        // of 120 on a height of 400 gives 0.3.
        cardsPoly.ptTexX[0] = (float) texRect.left / cardWidth;
        cardsPoly.ptTexY[0] = (float) texRect.top / cardHeight;
        cardsPoly.ptTexX[1] = (float) texRect.right / cardWidth;
        cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
        cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1];
        cardsPoly.ptTexY[2] = (float) texRect.bottom / cardHeight;
        cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0];
        cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];

        // Flipping both texture axes turns the face upside down.
        if (!placeDraw && cardsParent.gameGetBuildDirInverted(cardIdx)) {
            cardsPoly.ptTexX[0] = 1.0f - cardsPoly.ptTexX[0];
            cardsPoly.ptTexY[0] = 1.0f - cardsPoly.ptTexY[0];
            cardsPoly.ptTexX[1] = 1.0f - cardsPoly.ptTexX[1];
            cardsPoly.ptTexY[1] = 1.0f - cardsPoly.ptTexY[1];
            cardsPoly.ptTexX[2] = 1.0f - cardsPoly.ptTexX[2];
            cardsPoly.ptTexY[2] = 1.0f - cardsPoly.ptTexY[2];
            cardsPoly.ptTexX[3] = 1.0f - cardsPoly.ptTexX[3];
            cardsPoly.ptTexY[3] = 1.0f - cardsPoly.ptTexY[3];
        }

        if (cardsDrawingShadows) {
            // Shadows grow by a twentieth of the card width on each side, for example 15 units for
            // a width of 300.
            cardRect.inset(-cardRect.width() / 20, -cardRect.width() / 20);
        }

        double cardZ = cardZValue;

        cardsPoly.ptX[0] = cardRect.left;
        cardsPoly.ptY[0] = cardRect.top;
        cardsPoly.ptZ[0] = cardZ;
        cardsPoly.ptX[1] = cardRect.right;
        cardsPoly.ptY[1] = cardRect.top;
        cardsPoly.ptZ[1] = cardZ;
        cardsPoly.ptX[2] = cardRect.right;
        cardsPoly.ptY[2] = cardRect.bottom;
        cardsPoly.ptZ[2] = cardZ;
        cardsPoly.ptX[3] = cardRect.left;
        cardsPoly.ptY[3] = cardRect.bottom;
        cardsPoly.ptZ[3] = cardZ;

        int cardMidX = cardWidth / 2;
        int centerX = cardPosX + cardMidX;
        int cardMidY = cardHeight / 2;
        int centerY = cardPosY + cardMidY;
        double rotateAngleX, rotateAngleY, rotateAngleZ;
        if (!placeDraw) {
            if (cardsCards[cardIdx].animDistance != 0) {
                rotateAngleX = cardsCards[cardIdx].animCurAngleX;
                rotateAngleY = cardsCards[cardIdx].animCurAngleY;
                rotateAngleZ = cardsCards[cardIdx].animCurAngleZ;
            } else {
                rotateAngleX = cardsCards[cardIdx].cardAngleX;
                rotateAngleY = cardsCards[cardIdx].cardAngleY;
                rotateAngleZ = cardsCards[cardIdx].cardAngleZ;
            }
        } else if (placeDraw) {
            rotateAngleX = cardsPlaces[placeIdx].placeAngleX;
            rotateAngleY = cardsPlaces[placeIdx].placeAngleY;
            rotateAngleZ = cardsPlaces[placeIdx].placeAngleZ;
        } else {
            rotateAngleZ = rotateAngleY = rotateAngleX = 0.0d;
        }

        // Montana cards turn 90 degrees about the middle of their position, without the center
        // offset.
        if (cardsKludgeMontana && (!placeDraw || placeIdx < 100)) {
            if (placeDraw) {
                cardsGetPlacePosition(cardSize, placeIdx, true);
            } else {
                cardsGetCardPosition(cardSize, cardIdx, 2);
            }
            centerX = cardSize[0] + cardMidX;
            centerY = cardSize[1] + cardMidY;
            rotateAngleZ = 90.0d;
        }

        // rotate about the X axis
        if (rotateAngleX != 0.0) {
            // Rotations run about X, then Y, then Z. Changing this order changes the result.
            for (int idx = 0; idx < 4; idx++) {
                animVec[0] = cardsPoly.ptZ[idx];
                animVec[1] = cardsPoly.ptY[idx];

                vector.util2DCenterRotate(animVec, cardZ, centerY, rotateAngleX);

                cardsPoly.ptZ[idx] = animVec[0];
                cardsPoly.ptY[idx] = animVec[1];
            }
        }

        // rotate about the Y axis
        if (rotateAngleY != 0.0) {
            for (int idx = 0; idx < 4; idx++) {
                animVec[0] = cardsPoly.ptX[idx];
                animVec[1] = cardsPoly.ptZ[idx];

                vector.util2DCenterRotate(animVec, centerX, cardZ, rotateAngleY);

                cardsPoly.ptX[idx] = animVec[0];
                cardsPoly.ptZ[idx] = animVec[1];
            }
        }

        // rotate about the Z axis
        if (rotateAngleZ != 0.0) {
            for (int idx = 0; idx < 4; idx++) {
                animVec[0] = cardsPoly.ptX[idx];
                animVec[1] = cardsPoly.ptY[idx];

                vector.util2DCenterRotate(animVec, centerX, centerY, rotateAngleZ);

                cardsPoly.ptX[idx] = animVec[0];
                cardsPoly.ptY[idx] = animVec[1];
            }
        }

        // Shadows of raised cards are flattened to Z 0 after rotation, so they fall on the table.
        if (cardsDrawingShadows && !cardsDrawingFlatShadows) {
            for (int idx = 0; idx < 4; idx++) {
                cardsPoly.ptZ[idx] = 0.0d;
            }
        }

        // The steps after this edit the emitted polygon through renderGetLastPoly, so they must
        // stay after this call.
        cardsVector.renderPolyDef(cardsPoly);

        // remember the screen center of the stock
        if (!placeDraw && !cardsDrawingShadows && cardIdx != 127 && cardsCards[cardIdx].cardPlace == 100) {
            vector.poly3DDef poly3d = cardsVector.renderGetLast3DPoly();
            cardsStockX = (poly3d.bounds2DL + poly3d.bounds2DR) / 2;
            cardsStockY = (poly3d.bounds2DT + poly3d.bounds2DB) / 2;
        }

        // a joined shadow that does not reach past the shared shadow is dropped
        boolean shadowExtends;
        if (shadowSide != 0) {
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            boolean inside;
            // Each test first checks which way the shared shadow's edge runs, so a turned shadow
            // is compared correctly against the new edge.
            if (shadowSide == 1) {
                inside = cardsShadowPoly.ptY[1] <= cardsShadowPoly.ptY[2]
                        ? lastPoly.ptY[1] > cardsShadowPoly.ptY[1]
                        : lastPoly.ptY[1] < cardsShadowPoly.ptY[1];
            } else if (shadowSide == 3) {
                inside = cardsShadowPoly.ptY[2] >= cardsShadowPoly.ptY[1]
                        ? lastPoly.ptY[2] < cardsShadowPoly.ptY[2]
                        : lastPoly.ptY[2] > cardsShadowPoly.ptY[2];
            } else if (shadowSide == 2) {
                inside = cardsShadowPoly.ptX[0] <= cardsShadowPoly.ptX[1]
                        ? lastPoly.ptX[0] > cardsShadowPoly.ptX[0]
                        : lastPoly.ptX[0] < cardsShadowPoly.ptX[0];
            } else {
                inside = shadowSide == 4 && (cardsShadowPoly.ptX[1] >= cardsShadowPoly.ptX[0]
                        ? lastPoly.ptX[1] < cardsShadowPoly.ptX[1]
                        : lastPoly.ptX[1] > cardsShadowPoly.ptX[1]);
            }
            shadowExtends = !inside;
            if (!shadowExtends) {
                // A shadow that does not reach past the shared one is hidden by emptying its
                // polygon.
                lastPoly.numPoints = 0;
            }
        } else {
            shadowExtends = true;
        }

        if (shadowSide != 0) {
            if (shadowExtends) {
                // stretch the shared shadow over this card and hide this card's own shadow
                cardsShadowShared = shadowSide;
                // The shared shadow becomes visible as soon as any joined card's shadow is
                // visible.
                if (cardsShadow3DPoly != null && !cardsShadow3DPoly.visible
                        && cardsVector.renderGetLast3DPoly().visible) {
                    cardsShadow3DPoly.visible = true;
                }
                polyDef lastPoly = cardsVector.renderGetLastPoly();
                lastPoly.numPoints = 0;
                // Only the corners on the joined side move: top moves 0 and 1, left moves 0 and 3,
                // bottom moves 2 and 3, and right moves 1 and 2.
                if (shadowSide == 1 || shadowSide == 2) {
                    cardsShadowPoly.ptX[0] = lastPoly.ptX[0];
                    cardsShadowPoly.ptY[0] = lastPoly.ptY[0];
                    cardsShadowPoly.ptZ[0] = lastPoly.ptZ[0];
                }
                if (shadowSide == 4 || shadowSide == 1) {
                    cardsShadowPoly.ptX[1] = lastPoly.ptX[1];
                    cardsShadowPoly.ptY[1] = lastPoly.ptY[1];
                    cardsShadowPoly.ptZ[1] = lastPoly.ptZ[1];
                }
                if (shadowSide == 3 || shadowSide == 4) {
                    cardsShadowPoly.ptX[2] = lastPoly.ptX[2];
                    cardsShadowPoly.ptY[2] = lastPoly.ptY[2];
                    cardsShadowPoly.ptZ[2] = lastPoly.ptZ[2];
                }
                if (shadowSide == 2 || shadowSide == 3) {
                    cardsShadowPoly.ptX[3] = lastPoly.ptX[3];
                    cardsShadowPoly.ptY[3] = lastPoly.ptY[3];
                    cardsShadowPoly.ptZ[3] = lastPoly.ptZ[3];
                }
            }
        } else if (cardsDrawingShadows) {
            cardsShadowShared = 0;
            cardsShadow3DPoly = cardsVector.renderGetLast3DPoly();
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            cardsShadowPoly = lastPoly;
            if (cardsShadow3DPoly != null && lastPoly != null) {
                // lastPoly and cardsShadowPoly are the same polygon here. The two lengths are its
                // edge from 0 to 1 and its edge from 0 to 3, as first drawn.
                cardsShadowDeltaX = vector.utilGetLength(lastPoly.ptX[1] - cardsShadowPoly.ptX[0],
                        cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0]);
                cardsShadowDeltaY = vector.utilGetLength(cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0],
                        cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0]);
            } else {
                cardsShadowDeltaY = 0.0;
                cardsShadowDeltaX = 0.0;
            }
        } else {
            cardsShadowShared = 0;
            cardsShadow3DPoly = null;
            cardsShadowPoly = null;
        }

        if (!cardsDrawingShadows && !placeDraw) {
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            // When seen from behind, the opposite side's texture is chosen. A flipping animStyle
            // card is additionally turned by 180 degrees.
            if (lastPoly.lookingAtBack) {
                // seen from behind: show the other side of the card, mirrored
                if (faceDown) {
                    int cardXpos = cardIdx % 52;
                    textureIndex = cardXpos + cardXpos / 13;
                } else {
                    textureIndex = 56;
                }
                float swap = lastPoly.ptTexX[0];
                lastPoly.ptTexX[0] = lastPoly.ptTexX[1];
                lastPoly.ptTexX[1] = swap;
                swap = lastPoly.ptTexX[2];
                lastPoly.ptTexX[2] = lastPoly.ptTexX[3];
                lastPoly.ptTexX[3] = swap;
                if (!placeDraw && cardsCards[cardIdx].animDistance > 0 && cardsCards[cardIdx].animFlipping
                        && cardsCards[cardIdx].animStyle) {
                    lastPoly.ptTexX[0] = 1.0f - lastPoly.ptTexX[0];
                    lastPoly.ptTexY[0] = 1.0f - lastPoly.ptTexY[0];
                    lastPoly.ptTexX[1] = 1.0f - lastPoly.ptTexX[1];
                    lastPoly.ptTexY[1] = 1.0f - lastPoly.ptTexY[1];
                    lastPoly.ptTexX[2] = 1.0f - lastPoly.ptTexX[2];
                    lastPoly.ptTexY[2] = 1.0f - lastPoly.ptTexY[2];
                    lastPoly.ptTexX[3] = 1.0f - lastPoly.ptTexX[3];
                    lastPoly.ptTexY[3] = 1.0f - lastPoly.ptTexY[3];
                }
            }
            // Highlighted cards get a shade of -80. Places with a face overlay keep a shade of 0.
            int shade = highlighted && !hasOverlay ? -80 : 0;
            cardsApplyShadeToRGB(lastPoly.ptColor[0], shade);
        }

        if (cardsShowHelp) {
            cardsRenderHelpCard(placeIdx);
        } else {
            // map the polygon onto its cell of the 4096x2048 card atlas (292x404 cells)
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            // Fourteen columns of 292 fill 4088 and five rows of 404 fill 2020. Index 29 lands at
            // column 1, row 2, with its left edge at 292/4096.
            float texCol = textureIndex % 14;
            float texRow = textureIndex / 14;

            if (textureIndex >= 56 && textureIndex < 88) {
                // Card backs share row 4. cardsCardBackIndex 0 picks column 2, and values above 11
                // run past column 13.
                texCol = cardsCardBackIndex + 2;
                texRow = 4.0f;
            } else if (textureIndex >= 88) {
                // All place textures (88 and up) use row 4, column 0 as their base.
                texCol = 0.0f;
                texRow = 4.0f;
            } else if (cardsDrawingShadows) {
                // Shadows use row 4, column 13, the cell left free after each suit's 13 faces.
                texCol = 13.0f;
                texRow = 4.0f;
            }

            float texLeft = texCol * 292.0f;
            float texRight = texLeft + 292.0f;
            float texTop = texRow * 404.0f;
            float texBottom = texTop + 404.0f;

            for (int idx = 0; idx < 4; idx++) {
                lastPoly.ptTexX[idx] = ((texRight - texLeft) * lastPoly.ptTexX[idx] + texLeft) / 4096.0f;
                lastPoly.ptTexY[idx] = ((texBottom - texTop) * lastPoly.ptTexY[idx] + texTop) / 2048.0f;
            }
        }

        // decal drawn in the middle of a place
        if (textureIndex > 88 && textureIndex < 100 && !cardsShowHelp) {

            float decalRight;
            float decalLeft;
            // Decal tiles are 128x128. Odd textures take columns 310-438 and even ones 438-566.
            // Textures 89-90, 91-92 and 93-94 take the rows starting at 1626, 1754 and 1882.
            if ((textureIndex & 1) == 0) {
                decalRight = 566.0f;
                decalLeft = 438.0f;
            } else {
                decalLeft = 310.0f;
                decalRight = 438.0f;
            }

            float decalTop;
            if (textureIndex > 92) {
                decalTop = 1882.0f;
            } else if (textureIndex > 90) {
                decalTop = 1754.0f;
            } else {
                decalTop = 1626.0f;
            }
            float decalBottom = 128.0f + decalTop;

            for (int idx = 0; idx < 4; idx++) {
                cardsPoly.ptTexX[idx] = ((decalRight - decalLeft) * cardsPoly.ptTexX[idx] + decalLeft) / 4096.0f;
                cardsPoly.ptTexY[idx] = ((decalBottom - decalTop) * cardsPoly.ptTexY[idx] + decalTop) / 2048.0f;
            }

            // Equals 46/292. Each end of the top and bottom edges is pulled in by that share, so a
            // 292-wide card keeps its middle 200.
            double f = 0.1575342465753425d;
            double d80 = (cardsPoly.ptX[1] - cardsPoly.ptX[0]) * f;
            cardsPoly.ptX[0] += d80;
            cardsPoly.ptX[1] -= d80;
            double d82 = (cardsPoly.ptY[1] - cardsPoly.ptY[0]) * f;
            cardsPoly.ptY[0] += d82;
            cardsPoly.ptY[1] -= d82;
            double d84 = (cardsPoly.ptZ[1] - cardsPoly.ptZ[0]) * f;
            cardsPoly.ptZ[0] = cardsPoly.ptZ[0] + d84;
            cardsPoly.ptZ[1] = cardsPoly.ptZ[1] - d84;

            double d86 = (cardsPoly.ptX[2] - cardsPoly.ptX[3]) * f;
            cardsPoly.ptX[3] += d86;
            cardsPoly.ptX[2] -= d86;
            double d88 = (cardsPoly.ptY[2] - cardsPoly.ptY[3]) * f;
            cardsPoly.ptY[3] += d88;
            cardsPoly.ptY[2] -= d88;
            double d90 = (cardsPoly.ptZ[2] - cardsPoly.ptZ[3]) * f;
            cardsPoly.ptZ[3] = cardsPoly.ptZ[3] + d90;
            cardsPoly.ptZ[2] = cardsPoly.ptZ[2] - d90;

            // Equals 102/404. The side edges are pulled in the same way, so a 404-high card keeps
            // its middle 200. This pass starts from the corners already moved above.
            f = 0.2524752475247525d;

            d80 = (cardsPoly.ptX[3] - cardsPoly.ptX[0]) * f;
            cardsPoly.ptX[0] = cardsPoly.ptX[0] + d80;
            cardsPoly.ptX[3] = cardsPoly.ptX[3] - d80;
            d82 = (cardsPoly.ptY[3] - cardsPoly.ptY[0]) * f;
            cardsPoly.ptY[0] = cardsPoly.ptY[0] + d82;
            cardsPoly.ptY[3] = cardsPoly.ptY[3] - d82;
            d84 = (cardsPoly.ptZ[3] - cardsPoly.ptZ[0]) * f;
            cardsPoly.ptZ[0] = cardsPoly.ptZ[0] + d84;
            cardsPoly.ptZ[3] = cardsPoly.ptZ[3] - d84;

            d86 = (cardsPoly.ptX[2] - cardsPoly.ptX[1]) * f;
            cardsPoly.ptX[1] = cardsPoly.ptX[1] + d86;
            cardsPoly.ptX[2] = cardsPoly.ptX[2] - d86;
            d88 = (cardsPoly.ptY[2] - cardsPoly.ptY[1]) * f;
            cardsPoly.ptY[1] = cardsPoly.ptY[1] + d88;
            cardsPoly.ptY[2] = cardsPoly.ptY[2] - d88;
            d90 = (cardsPoly.ptZ[2] - cardsPoly.ptZ[1]) * f;
            cardsPoly.ptZ[1] = cardsPoly.ptZ[1] + d90;
            cardsPoly.ptZ[2] = cardsPoly.ptZ[2] - d90;

            cardsPoly.texture = null;
            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 1.0f;
            cardsPoly.ptColor[0][3] = 0.40f;
            cardsVector.renderPolyDef(cardsPoly);
        }

        // faint card face drawn over a foundation place
        if (hasOverlay && overlayIndex >= 0 && !cardsShowHelp) {

            float overlayCol = overlayIndex % 14;
            float overlayRow = 4.0f;
            float overlayRowIndex = overlayIndex / 14;
            if (overlayIndex >= 88) {
                overlayCol = overlayIndex < 100 ? overlayIndex - 88 + 1.0f : 1.0f;
            } else {
                overlayRow = overlayRowIndex;
            }
            float texLeft = overlayCol * 292.0f;
            float texRight = texLeft + 292.0f;
            float texTop = overlayRow * 404.0f;
            float texBottom = texTop + 404.0f;
            for (int idx = 0; idx < 4; idx++) {
                cardsPoly.ptTexX[idx] = ((texRight - texLeft) * cardsPoly.ptTexX[idx] + texLeft) / 4096.0f;
                cardsPoly.ptTexY[idx] = ((texBottom - texTop) * cardsPoly.ptTexY[idx] + texTop) / 2048.0f;
            }

            cardsPoly.texture = null;
            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 1.0f;
            cardsPoly.ptColor[0][3] = 0.20f;

            cardsVector.renderPolyDef(cardsPoly);
        }

        // darken a highlighted place
        if (placeDraw && highlighted && !cardsShowHelp) {

            // Resets the texture to cell 0 of row 0 and draws it black at alpha 0.25 over the
            // place.
            cardsPoly.ptTexX[0] = cardsPoly.ptTexX[3] = 0.0f;
            cardsPoly.ptTexY[0] = cardsPoly.ptTexY[1] = 0.0f;
            cardsPoly.ptTexX[1] = cardsPoly.ptTexX[2] = 1.0f;
            cardsPoly.ptTexY[2] = cardsPoly.ptTexY[3] = 1.0f;

            for (int idx = 0; idx < 4; idx++) {
                cardsPoly.ptTexX[idx] = (cardsPoly.ptTexX[idx] * 292.0f + 0.0f) / 4096.0f;
                cardsPoly.ptTexY[idx] = (cardsPoly.ptTexY[idx] * 404.0f + 0.0f) / 2048.0f;
            }

            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 0.00f;
            cardsPoly.ptColor[0][3] = 0.25f;

            cardsVector.renderPolyDef(cardsPoly);
        }
    }
}
