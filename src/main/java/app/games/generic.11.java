package app.games;

import app.engine.cards;

public class generic {
    private int gameLegalIndexInternal;

    private gameDef theGame;

    private int[] gameSizeCard;

    private cards theCards;

    // Finds the legal target for the dragged card and reports whether the target's
    // card rectangle overlaps the dragged card's rectangle.
    private boolean gameAnimIdle(byte[] cardBytes, int[] pos) {
        int[] cardPos = new int[2];
        // Dragged card's rectangle: [0] top, [1] left, [2] bottom, [3] right, each an exclusive
        // bound for the overlap test below.
        int[] bounds = new int[4];
        boolean found = false;
        byte card = cardBytes[0];
        theCards.cardsGetCardPosition(cardPos, card, 1);
        int top = bounds[0] = cardPos[1] + pos[1];
        int left = cardPos[0] + pos[0];
        bounds[1] = left;
        int[] size = this.gameSizeCard;
        bounds[2] = top + size[1];
        bounds[3] = size[0] + left;
        // pos is overwritten in place: first with the dragged card's real position, converted to
        // grid for the legality check, then with the target's real position.
        pos[0] = left;
        pos[1] = bounds[0];
        theCards.cardsRealToGridPosition(pos);
        gameLegalizeMoveInternal(cardBytes, pos, 0, (byte) 27);
        // The legalize call leaves its result in gameLegalIndexInternal; 127, or the dragged card
        // itself, means no target.
        int legalIndex = this.gameLegalIndexInternal;
        int target;
        if (legalIndex == card || legalIndex == 127) {
            target = 127;
        } else if (legalIndex >= 200 && legalIndex < theGame.tabGen_numPiles + 200) {
            target = this.gameLegalIndexInternal;
            gameGetColumnPos((byte) (target - 200), pos);
            theCards.cardsGridToRealPosition(pos);
        } else {
            int legalIndex1 = this.gameLegalIndexInternal;
            if (legalIndex1 >= 260 && legalIndex1 < theGame.founGen_numBasePiles + 260) {
                target = this.gameLegalIndexInternal;
                gameGetAcePos((byte) (target - 260), pos);
                theCards.cardsGridToRealPosition(pos);
            } else {
                int legalIndex2 = this.gameLegalIndexInternal;
                if (legalIndex2 >= 270 && legalIndex2 < theGame.founGen_numABasePiles + 270) {
                    target = this.gameLegalIndexInternal;
                    gameGetKingPos((byte) (target - 270), pos);
                    theCards.cardsGridToRealPosition(pos);
                } else {
                    int legalIndex3 = this.gameLegalIndexInternal;
                    if (legalIndex3 >= 280 && legalIndex3 < theGame.resGen_numPiles + 280) {
                        target = this.gameLegalIndexInternal;
                        gameGetReservePos((byte) (target - 280), pos);
                        theCards.cardsGridToRealPosition(pos);
                    } else {
                        target = this.gameLegalIndexInternal;
                        if (target == 301) {
                            gameGetWastePos(pos);
                            theCards.cardsGridToRealPosition(pos);
                        } else {
                            theCards.cardsGetCardPosition(pos, (byte) target, 1);
                        }
                    }
                }
            }
        }
        if (target != 127) {
            int y = pos[1];
            int x = pos[0];
            int[] size1 = this.gameSizeCard;
            int bottom = size1[1] + y;
            int right = size1[0] + x;
            int boundTop = bounds[0];
            // Overlap counts only when a target edge lies inside the dragged span; e.g. card
            // height 60, dragged top 100 gives bottom 160, so target y 150 qualifies.
            if (y >= boundTop && y < bounds[2] || bottom >= boundTop && bottom < bounds[2]) {
                int boundLeft = bounds[1];
                if (x >= boundLeft && x < bounds[3] || right >= boundLeft && right < bounds[3]) {
                    target = this.gameLegalIndexInternal;
                } else {
                    target = 127;
                }
            } else {
                target = 127;
            }
        }
        return target != 127 ? true : found;
    }
}
