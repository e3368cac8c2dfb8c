package app.games;
import app.engine.appStrings;
import app.engine.cards;

public class generic {
  private int    []gameSizeBack;
  private int    []gameSizeCard;
  private int    []gameSizeMarg;
  private int    []gameTemPosX;
  private int    []gameTemPosY;
  private int []gameGraceXY;    //Position the grace card started from

  //Hiliting playable cards
  private byte   []gameCardArrayA;
  private byte   []gameCardArrayB;
  private byte   []gameCardArrayC;
  private byte   []gameCardArray2;
  private byte   []gameAutoMoveArray; //Cards of one pile from the top down, index 0 holds the end marker 127
  private boolean [][]gamePlayTo;
  private byte   []gameDiscardArray;
  private int    gameAutoWaitCount;

  private byte   gameNumCards;

  private boolean gameAnyMove;
  private boolean gameNeedsDiscard;
  private boolean gameNewGame;
  private boolean gameGameLost;
  private boolean gameWaitingForNoAnimation;
  private boolean gameNeedToAutoMove;

  private boolean gameDoingAutoMove;
  private boolean gameClickDidAction;        //Set when a click moved a card

  private byte gameClickActionInfo;
  private boolean gameForceDiscard;

  public int gameEditLastPlaceX, gameEditLastPlaceY; //Last snapped place position in edit mode

  private int      gameLayNum;
  private boolean  gameInitted;
  private byte     gameLegalLocation;
  private byte     gamePickingRank; //Non zero whenever rank selection is needed
  /**
   * Stays 127 until the first card played to a foundation sets it.
   */
  private byte     gameBase;
  public boolean  gameEditMode;
  private byte     gameEditPlaceIndex;
 private gameDef   theGame;
  private cards    theCards;
  private byte gameAntiBase;           //Set when the base rank changes
  private boolean  gameUsingAnyMove;
  private byte     gameGraceLocation;
  private int      gameGraceIndex;
  private boolean gameClickedNonStock;
  private boolean gameDealCardToWaste;
  private boolean gameIsNumDeals;
  /**
   * -1 when deals are not counted.
   */
  private int gameNumRedeals;
  private byte gameSeqType;
  private byte gameNumDeals;

  //Performs one automatic move, trying the piles in a fixed order
  private void genericDoAutoMove() {
    if (gameNewGame) {
      return;
    }
    // Waits until no card is animating at all before starting the next game.
    if (gameWaitingForNoAnimation) {
      gameWaitingForNoAnimation = theCards.cardsIsCardAnimating((byte) 127);
      if (!gameWaitingForNoAnimation) {
        gameInitGame();
      }
      return;
    }
    gameClickDidAction = false;
    gameDoingAutoMove = true;
    // Marker for the bottom-up walk through a pile below.
    gameAutoMoveArray[0] = 127;
    if (gamePickingRank != 0 && theGame.founGen_isBaseFoundation) {
      byte topAce = gameGetTopAce((byte) 0);
      if (topAce != 127) {
        gameClick(-1, -1, topAce);
      }
    }
    if (!gameClickDidAction && theGame.tabGen_isTableau) {
      for (int pile = 0; pile < theGame.tabGen_numPiles; pile++) {
        byte card = gameGetTopColumn((byte) pile);
        gameAutoMoveArray[1] = card;
        int count = 1;
        //Collect the pile down to its last card, then try the cards from the bottom up
        while (card != 127) {
          byte below = gameGetCardBelow(card);
          if (below == 127) {
            break;
          }
          gameAutoMoveArray[++count] = below;
          card = below;
        }
        // Index 0 holds 127, so stepping back past the top card at index 1 ends the loop when no
        // card of the pile could move.
        while (!gameClickDidAction && card != 127) {
          gameClick(-1, -1, card);
          if (!gameClickDidAction) {
            card = gameAutoMoveArray[--count];
          }
        }
      }
    }
    if (!gameClickDidAction && theGame.resGen_isReserve) {
      for (int pile = 0; pile < theGame.resGen_numPiles; pile++) {
        byte card = gameGetTopReserve((byte) pile);
        gameAutoMoveArray[1] = card;
        int count = 1;
        while (card != 127) {
          byte below = gameGetCardBelow(card);
          if (below == 127) {
            break;
          }
          gameAutoMoveArray[++count] = below;
          card = below;
        }
        while (!gameClickDidAction && card != 127) {
          gameClick(-1, -1, card);
          if (!gameClickDidAction) {
            card = gameAutoMoveArray[--count];
          }
        }
      }
    }
    if (!gameClickDidAction && theGame.wastGen_isWaste) {
      byte topWaste = gameGetTopWaste();
      if (topWaste != 127) {
        gameClick(-1, -1, topWaste);
      }
    }
    if (!gameClickDidAction && theGame.stocGen_isStock) {
      byte topStock = gameGetTopStock();
      if (topStock != 127) {
        gameClick(-1, -1, topStock);
      }
    }
    if (!gameClickDidAction && theGame.stocGen_isStock) {
      // Tried only after no pile, waste or stock card could move.
      gameClick(-9999, -9999, (byte) 0);
    }
    // Redeals automatically only while the count is not -1. With counted deals, a setting of zero
    // deals also blocks it.
    if (!gameClickDidAction && theGame.genRed_isButton && gameNumRedeals >= 0
        && (!theGame.genRed_isNumDeals || theGame.genRed_numDeals != 0)) {
      gameRedeal();
      gameClickDidAction = true;
    }
    gameDoingAutoMove = false;
    // A win, or a pass where nothing moved, ends auto play. The next call waits until no card is
    // animating, then starts a new game.
    if (gameIsGameWon()) {
      gameWaitingForNoAnimation = true;
    } else if (!gameClickDidAction) {
      gameWaitingForNoAnimation = true;
    } else {
      // A stock action (3) right after a non-stock move (0 or 1) only clears the flag. Two stock
      // actions with no other move between them stop auto play, so cycling through the stock
      // cannot repeat forever.
      byte actionInfo = gameClickActionInfo;
      if (actionInfo < 2) {
        gameClickedNonStock = true;
      } else if (actionInfo == 3) {
        if (gameClickedNonStock) {
          gameClickedNonStock = false;
        } else {
          gameWaitingForNoAnimation = true;
        }
      }
    }
  }

  //Moves a place to a snapped grid position and shifts its cards along
  private void gameSetPlacePos(byte place, int x, int y, int posMode) {
    if (place == 127) {
      return;
    }
    int []pos = new int[2];
    pos[0] = gameSizeBack[0];
    pos[1] = gameSizeBack[1];
    theCards.cardsRealToGridPosition(pos);
    //Keep the whole place on the board
    if (x < 0) {
      x = 0;
    } else if (x > pos[0] - 72) {
      x = pos[0] - 72;
    }
    if (y < 0) {
      y = 0;
    } else if (y > pos[1] - 100) {
      y = pos[1] - 100;
    }
    // Rounds to the nearest grid step, 6 across and 5 down: x 10 gives (13/6)*6 = 12 and y 7 gives
    // (9/5)*5 = 5.
    int moveX = (x < 0 ? (x - 3) / 6 : (x + 3) / 6) * 6;
    int moveY = (y < 0 ? (y - 2) / 5 : (y + 2) / 5) * 5;
    gameEditLastPlaceX = moveX;
    gameEditLastPlaceY = moveY;
    // From here moveX and moveY change from the new absolute position to the offset from the old
    // one, so the cards already in the place can be shifted by the same amount. The snapped
    // absolute values are saved above, before this change.
    if (place == 126) {
      moveX -= theGame.genRed_pile.lays[gameLayNum].x;
      moveY -= theGame.genRed_pile.lays[gameLayNum].y;
      theGame.genRed_pile.lays[gameLayNum].x += moveX;
      theGame.genRed_pile.lays[gameLayNum].y += moveY;
      theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y);
    } else if (place >= 0 && place <= 59) {
      moveX -= theGame.tabGen_piles[place].lays[gameLayNum].x;
      moveY -= theGame.tabGen_piles[place].lays[gameLayNum].y;
      theGame.tabGen_piles[place].lays[gameLayNum].x += moveX;
      theGame.tabGen_piles[place].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.tabGen_piles[place].lays[gameLayNum].x,
          theGame.tabGen_piles[place].lays[gameLayNum].y, posMode, place);
    } else if (place >= 60 && place <= 69) {
      int pile = place - 60;
      moveX -= theGame.founGen_pilesBase[pile].lays[gameLayNum].x;
      moveY -= theGame.founGen_pilesBase[pile].lays[gameLayNum].y;
      theGame.founGen_pilesBase[pile].lays[gameLayNum].x += moveX;
      theGame.founGen_pilesBase[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.founGen_pilesBase[pile].lays[gameLayNum].x,
          theGame.founGen_pilesBase[pile].lays[gameLayNum].y, posMode, place);
    } else if (place >= 70 && place <= 79) {
      int pile = place - 70;
      moveX -= theGame.founGen_pilesABase[pile].lays[gameLayNum].x;
      moveY -= theGame.founGen_pilesABase[pile].lays[gameLayNum].y;
      theGame.founGen_pilesABase[pile].lays[gameLayNum].x += moveX;
      theGame.founGen_pilesABase[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.founGen_pilesABase[pile].lays[gameLayNum].x,
          theGame.founGen_pilesABase[pile].lays[gameLayNum].y, posMode, place);
    } else if (place >= 80 && place <= 99) {
      int pile = place - 80;
      moveX -= theGame.resGen_piles[pile].lays[gameLayNum].x;
      moveY -= theGame.resGen_piles[pile].lays[gameLayNum].y;
      theGame.resGen_piles[pile].lays[gameLayNum].x += moveX;
      theGame.resGen_piles[pile].lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.resGen_piles[pile].lays[gameLayNum].x,
          theGame.resGen_piles[pile].lays[gameLayNum].y, posMode, place);
    } else if (place == 100) {
      moveX -= theGame.stocGen_pile.lays[gameLayNum].x;
      moveY -= theGame.stocGen_pile.lays[gameLayNum].y;
      theGame.stocGen_pile.lays[gameLayNum].x += moveX;
      theGame.stocGen_pile.lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.stocGen_pile.lays[gameLayNum].x,
          theGame.stocGen_pile.lays[gameLayNum].y, posMode, place);
    } else if (place == 101) {
      moveX -= theGame.wastGen_pile.lays[gameLayNum].x;
      moveY -= theGame.wastGen_pile.lays[gameLayNum].y;
      theGame.wastGen_pile.lays[gameLayNum].x += moveX;
      theGame.wastGen_pile.lays[gameLayNum].y += moveY;
      theCards.cardsSetPlacePosition(theGame.wastGen_pile.lays[gameLayNum].x,
          theGame.wastGen_pile.lays[gameLayNum].y, posMode, place);
    }
    for (byte card = 0; card < gameNumCards; card++) {
      if (theCards.cardsGetCardPlace(card) == place) {
        theCards.cardsGetCardPosition(pos, card, 0);
        pos[0] += moveX;
        pos[1] += moveY;
        theCards.cardsSetCardPosition(0, pos[0], pos[1], card, 1);
      }
    }
    gameAdjustSpacing();
  }

  public void dispose() {
    if (gamePlayTo != null) {
      gamePlayTo = null;
    }
    if (gameCardArrayA != null) {
      gameCardArrayA = null;
    }
    if (gameCardArrayB != null) {
      gameCardArrayB = null;
    }
    if (gameCardArrayC != null) {
      gameCardArrayC = null;
    }
    if (gameCardArray2 != null) {
      gameCardArray2 = null;
    }
    if (gameDiscardArray != null) {
      gameDiscardArray = null;
    }
    if (gameAutoMoveArray != null) {
      gameAutoMoveArray = null;
    }
    if (gameSizeBack != null) {
      gameSizeBack = null;
    }
    if (gameSizeCard != null) {
      gameSizeCard = null;
    }
    if (gameSizeMarg != null) {
      gameSizeMarg = null;
    }
    if (gameTemPosX != null) {
      gameTemPosX = null;
    }
    if (gameTemPosY != null) {
      gameTemPosY = null;
    }
    if (gameGraceXY != null) {
      gameGraceXY = null;
    }
    // After this the object cannot draw or move cards again.
    theCards = null;
    theGame = null;
  }

  public boolean genericHiliteMoves() {
    gameDef game = theGame;
    // Moves are hilited only while foundation mode 3 still has no base rank (127).
    return game != null && game.genMisc_foundation == 3 && gameBase == 127;
  }

  public void generic2DDraw(boolean z) {
    // In edit mode the selected place index is drawn instead of the rank prompt.
    if (gameEditMode) {
      byte placeIndex = gameEditPlaceIndex;
      if (placeIndex != 127) {
        String s = Integer.toString(placeIndex);
        theCards.cardsDrawString(s, 0, 0, 1, 2, z);
        return;
      }
    }
    // The rank prompt shows while a rank is being picked, or while foundation mode 3 has no base
    // rank yet.
    if (gamePickingRank == 0) {
      gameDef game = theGame;
      if (game == null || game.genMisc_foundation != 3 || gameBase != 127) {
        return;
      }
    }
    String string = appStrings.getString(appStrings.APP_STR_GEN_CHOOSE_RANK);
    theCards.cardsDrawString(string, 0, 0, 1, 1, z);
  }

  public void genericAnimEndProc(byte []movedCards, int animEndTime) {
    // The moved cards end with 127. An empty list does nothing.
    if (movedCards == null || movedCards[0] == 127) {
      return;
    }
    // The origin must be read here, before the loop below reassigns the cards' place. With an
    // any-move grace it comes from where the grace card started.
    byte firstCard = movedCards[0];
    int []pos = new int[2];
    byte deckIndex;
    byte fromLocation;
    int fromX;
    int fromY;
    if (gameUsingAnyMove) {
      deckIndex = (byte) gameGraceIndex;
      fromLocation = gameGraceLocation;
      fromX = gameGraceXY[0];
      fromY = gameGraceXY[1];
    } else {
      deckIndex = theCards.cardsCardToDeckIndex(firstCard);
      fromLocation = gameGetCardLocation(firstCard);
      theCards.cardsGetCardPosition(pos, firstCard, 0);
      fromX = pos[0];
      fromY = pos[1];
    }
    for (byte k = 0; movedCards[k] != 127; k++) {
      theCards.cardsSetCardPlace(gameLegalLocation, movedCards[k]);
    }
    byte toLocation = gameGetCardLocation(firstCard);
    // A waste card played to any foundation deals a new card to the waste in waste mode 2.
    if (theGame.genMisc_waste == 2 && fromLocation == 101 && toLocation >= 60
        && toLocation <= 79) {
      gameDealCardToWaste = true;
    }
    theCards.cardsGetCardPosition(pos, firstCard, 0);
    int toX = pos[0];
    int toY = pos[1];
    //The first card played to a foundation sets the base rank
    if (gameBase == 127 && toLocation >= 60 && toLocation <= 69) {
      gameBase = theCards.cardsIndexToRank(firstCard);
      // The anti base is one rank below the base and wraps, so base 5 gives 4 and base 1 gives 13.
      gameAntiBase = (byte) (gameBase - 1);
      if (gameAntiBase == 0) {
        gameAntiBase = 13;
      }
      gameNotifyBaseRank();
      gameNeedToAutoMove = true;
    }
    if (gameUsingAnyMove) {
      // A grace card dropped back on its exact starting spot keeps the grace and goes to the last
      // deck index. Any real move uses the grace up.
      if (toLocation == fromLocation && toX == fromX && toY == fromY) {
        theCards.cardsMoveCardInDeck((byte) (gameNumCards - 1), deckIndex);
      } else {
        gameAnyMove = false;
      }
    }
    // A single card of the anti base rank dropped in its own pile: a card below it at the same
    // spot is moved back to the origin and to deck index gameNumCards.
    if (theGame.genMisc_tableau == 1 && movedCards[1] == 127 && toLocation == fromLocation
        && theCards.cardsIndexToRank(firstCard) == gameAntiBase) {
      byte below = gameGetCardBelow(firstCard);
      if (below != 127) {
        theCards.cardsGetCardPosition(pos, below, 0);
        if (toX == pos[0] && toY == pos[1]) {
          theCards.cardsSetCardPosition(0, fromX, fromY, below, 0);
          byte belowDeckIndex = theCards.cardsCardToDeckIndex(below);
          theCards.cardsMoveCardInDeck(belowDeckIndex, gameNumCards);
        }
      }
    }
    byte fromBuildDir = fromLocation >= 0 && fromLocation <= 59
        ? theGame.tabGen_piles[fromLocation].lays[gameLayNum].buildDir
        : fromLocation >= 80 && fromLocation <= 99
        ? theGame.resGen_piles[fromLocation - 80].lays[gameLayNum].buildDir
        : fromLocation == 101
        ? theGame.wastGen_pile.lays[gameLayNum].buildDir : (byte) 0;
    // The spread is 36 by default and 30 when the target's build direction has any 0xc bit. Places
    // that are neither tableau, reserve nor waste get no spread.
    int spread = 36;
    byte toBuildDir;
    if (toLocation >= 0 && toLocation <= 59) {
      toBuildDir = theGame.tabGen_piles[toLocation].lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    } else if (toLocation >= 80 && toLocation <= 99) {
      toBuildDir = theGame.resGen_piles[toLocation - 80].lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    } else if (toLocation != 101) {
      toBuildDir = 0;
      spread = 0;
    } else {
      toBuildDir = theGame.wastGen_pile.lays[gameLayNum].buildDir;
      if ((toBuildDir & 0xc) != 0) {
        spread = 30;
      }
    }
    gameChangeSpreadDir(movedCards, fromBuildDir, toBuildDir, (byte) spread);
    //0 = nothing to discard, 1 = discard the pair, 2 = discard the single card
    int discardType;
    if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
      if (toLocation != fromLocation) {
        discardType = 1;
      } else if (theGame.tabBild_addRanks != 2 && theGame.tabBild_rankSum <= 13
          && theCards.cardsIndexToRank(firstCard) == theGame.tabBild_rankSum) {
        discardType = 2;
      } else {
        discardType = 0;
      }
    } else {
      discardType = 0;
    }
    if (discardType != 0) {
      // A pending discard is forced through first so the discard array can be overwritten.
      if (gameNeedsDiscard) {
        gameNeedsDiscard = true;
        gameForceDiscard = true;
        gameIdleDiscard();
      }
      if (discardType == 2) {
        gameDiscardArray[0] = firstCard;
        gameDiscardArray[1] = 127;
      } else {
        gameDiscardArray[0] = gameGetCardBelow(firstCard);
        gameDiscardArray[1] = firstCard;
        gameDiscardArray[2] = 127;
      }
      // Returning here skips sorting, spacing and undo for this move.
      gameNeedsDiscard = true;
      return;
    }
    // Once the stock runs out, every reserve card is turned face up in this mode.
    if (theGame.genMisc_reserve == 6 && fromLocation == 100 && gameGetTopStock() == 127) {
      for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
        for (byte card = gameGetTopReserve(pile); card != 127; card = gameGetCardBelow(card)) {
          theCards.cardsSetCardFaceDir(true, card, 2);
        }
      }
    }
    gameSortDeck();
    gameAdjustSpacing();
    gameMakeUndo(false);
    gameNeedToAutoMove = true;
    // Auto move waits 15 more than the animation end time.
    gameAutoWaitCount = animEndTime + 15;
  }

  public void genericAlertProc(boolean z) {
    if (z) {
      gameGameLost = true;
      if (theGame.genRed_isNumDeals) {
        if (gameNumRedeals >= 0) {
          // A count of -1 means deals are not counted and is left as it is.
          gameNumRedeals = gameNumRedeals - 1;
        }
      }
      gameNotifyNumRedeals();
    }
  }

  public void genericApplyRules(gameDef def, int wasteNumIndex, int genRed_numDeals, int suitSeqIndex) {
    // A negative argument leaves that rule unchanged. The waste index is zero based, so index 0
    // stores 1.
    if (wasteNumIndex >= 0) {
      def.stocFrom_wasteNum = (byte) (wasteNumIndex + 1);
    }
    if (genRed_numDeals >= 0) {
      def.genRed_numDeals = genRed_numDeals;
      // A deal setting of 4 means deals are not counted. The live counter is then -1.
      def.genRed_isNumDeals = genRed_numDeals != 4;
    }
    if (suitSeqIndex >= 0) {
      if (suitSeqIndex == 0) {
        def.tabBild_suitSeqType = 4;
      } else {
        def.tabBild_suitSeqType = 1;
      }
    }
    // The definition is always updated, but live game state only changes once a game is initted.
    if (!gameInitted) {
      return;
    }
    if (genRed_numDeals >= 0) {
      gameIsNumDeals = def.genRed_isNumDeals;
      gameNumDeals = (byte) def.genRed_numDeals;
      if (def.genRed_isNumDeals) {
        gameNumRedeals = (byte) def.genRed_numDeals;
      } else {
        gameNumRedeals = -1;
      }
      gameNotifyNumRedeals();
    }
    if (suitSeqIndex >= 0) {
      gameSeqType = def.tabBild_suitSeqType;
      gameNotifyPlaceBuilds();
    }
  }
}
