package app.engine;

import app.platform.tools.myPrefs;

public class cards
{

private boolean cardsAnimToFront;
private boolean cardsAnimWithStyle;

private byte[] cardsMouseAnimCardArray = null;

private boolean cardsMouseAnimEndProc = false;

private boolean cardsDoingMouseUp = false;
private boolean cardsForcedMouseUp = false;

private int cardsVictoryTick = 0;

private int cardsAnimDelayTime = 0;
private int cardsDoingDeal = 0;

private boolean cardsRefreshNeeded = true;

/**
 * One snapshot in a doubly linked undo list; each array is sized for the 104-card maximum.
 */
private class cardsUndoDef
{
public int userData1;
public int userData2;
public cardsUndoDef prev = null;
public cardsUndoDef next = null;
public cardsCardDef[] theCards = new cardsCardDef[104]; //null
public byte[] cardOrder = new byte[104];

public cardsUndoDef()
    {
    prev = null;
    next = null;
    for ( int i=0; i<104; i++ )
        theCards[i] = null;
    }

public void dispose()
    {
    if ( theCards != null )
        {
        for ( int i=0; i<104; i++ )
            if ( theCards[i] != null )
                theCards[i] = null;
        theCards = null;
        }
    if ( cardOrder != null )
        cardOrder = null;
    }
};
private cardsUndoDef cardsUndoCur;
private boolean cardsSupressUndo;

private gameEngine cardsParent;
private cardsCardDef[] cardsCards = new cardsCardDef[104];
private byte cardsNumCards;
private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
private byte[] cardsCardOrder = new byte[104];


private int cardsFanNumIndexes;
private byte[] cardsFanIndexes = new byte[104];
private int[] cardsFanCardX = new int[104];
private int[] cardsFanCardY = new int[104];
private byte cardsFanClickIndex = 127;
private boolean cardsFanAllowed = true;

private boolean cardsReplacePreviousUndo;


//*******************************************************************************************
//*******************************************************************************************
//*******************************************************************************************



public void cardsAnimateCards(byte[] cardArray, int animDelay, int locX, int locY, byte movement, boolean turnOver, boolean endProc )
    {
    int[] cardPos = new int[3];
    int offX, offY;
    int incIter;
    boolean staticAnim = false;

    // Movement 98 runs the static path even when nothing moves or turns over.
    if ( movement == 98 )
        {
        staticAnim = true;
        movement = 0;
        }

    // ----- NON-STATIC ANIMATION -----
    if ( movement != 0 )
        {
        cardsMouseAnimCardArray = cardArray;
        cardsMouseAnimEndProc = endProc;
        for (int i=0; cardArray[i] != 127; i++)
            {
                cardPos[0] = cardsCards[cardsMouseAnimCardArray[i]].cardPosX;
                cardPos[1] = cardsCards[cardsMouseAnimCardArray[i]].cardPosY;

                cardsGridToRealPosition( cardPos );

                // Anim positions are offsets from the grab point, e.g. a card at 120 grabbed at
                // 100 gets 20.
                cardsCards[cardsMouseAnimCardArray[i]].animPosX = cardPos[0] - locX;
                cardsCards[cardsMouseAnimCardArray[i]].animPosY = cardPos[1] - locY;
                cardsCards[cardsMouseAnimCardArray[i]].animPosZ = cardsCards[cardsMouseAnimCardArray[i]].cardPosZ;

                cardsCards[cardsMouseAnimCardArray[i]].animDistance = -1;
                cardsCards[cardsMouseAnimCardArray[i]].animStyle = true;

                cardsCardAnimIdle( 0, locX, locY, (byte)cardsMouseAnimCardArray[i] );
                }

            // Movement 99 finishes with an immediate click-up.
            if ( movement == 99 )
                cardsClickUp(-1,0,0,0,0,false);
        return;
        }

    // ----- STATIC ANIMATION -----
    cardsGetCardPosition( cardPos, cardArray[0], 0 );
    offX = locX - cardPos[0];
    offY = locY - cardPos[1];

    // if we're not moving anywhere, simply return
    if ( !cardsDoingMouseUp && offX == 0 && offY == 0 && !turnOver && !staticAnim )
        return;

    if ( cardsAnimWithStyle && !cardsForcedMouseUp && cardArray[0] < cardsNumCards && cardArray[0] != 127)
        {
        // if we're moving or turning over we make a sound
        if ( cardsDoingMouseUp || offX != 0 || offY != 0 || !turnOver )
            cardsCards[cardArray[0]].sound = 1;
        else if ( turnOver )
            cardsCards[cardArray[0]].sound = 2;
        }

    // cardArray must end with 127, and this read of cardArray[1] needs at least two entries. When
    // the first card sits higher in the deck, the cards are handled from the end, so cardArray[0]
    // is moved to the front last and stays on top.
    if (cardArray[1] != 127 && cardsCardToDeckIndex(cardArray[0]) > cardsCardToDeckIndex(cardArray[1]))
        {
        // all drawn cards must be placed in the correct order
        for (incIter=0; cardArray[incIter+1] != 127; incIter++){}
        for (int i=incIter; i>=0; i--)
            {
            if ( cardsDoingMouseUp && cardsForcedMouseUp )
                cardsCards[cardArray[i]].animStyle = false;
            else
                cardsCards[cardArray[i]].animStyle = cardsAnimWithStyle;

            cardsCards[cardArray[i]].animTick = animDelay+cardsAnimDelayTime;
            cardsCardAnimPrep1( (byte)cardArray[i] );

            // A negative location is stored as is rather than applied as an offset.
            if ( locX < 0 )
                cardsCards[cardArray[i]].cardPosX = locX;
            else
                cardsCards[cardArray[i]].cardPosX += offX;
            if ( locY < 0 )
                cardsCards[cardArray[i]].cardPosY = locY;
            else
                cardsCards[cardArray[i]].cardPosY += offY;

            // Victory animations use a much higher Z than the 70 used otherwise.
            if ( cardsVictoryTick != 0 )
                cardsCards[cardArray[i]].cardPosZ = 7000;
            else
                cardsCards[cardArray[i]].cardPosZ = 70;

            if ( turnOver )
                cardsCards[cardArray[i]].faceUp = !cardsCards[cardArray[i]].faceUp;
            if ( cardsAnimToFront )
                cardsMoveCardInDeck( cardsCardToDeckIndex( cardArray[i] ), cardsNumCards );

            cardsCardAnimPrep2( (byte)cardArray[i], turnOver );
            }
        }
    else
        {
        for (int i=0; cardArray[i] != 127; i++)
            {
            if ( cardsDoingMouseUp && cardsForcedMouseUp )
                cardsCards[cardArray[i]].animStyle = false;
            else
                cardsCards[cardArray[i]].animStyle = cardsAnimWithStyle;

            cardsCards[cardArray[i]].animTick = animDelay+cardsAnimDelayTime;
            cardsCardAnimPrep1( (byte)cardArray[i] );

            if ( locX < 0 )
                cardsCards[cardArray[i]].cardPosX = locX;
            else
                cardsCards[cardArray[i]].cardPosX += offX;
            if ( locY < 0 )
                cardsCards[cardArray[i]].cardPosY = locY;
            else
                cardsCards[cardArray[i]].cardPosY += offY;

            if ( cardsVictoryTick != 0 )
                cardsCards[cardArray[i]].cardPosZ = 7000;
            else
                cardsCards[cardArray[i]].cardPosZ = 70;

            if ( turnOver )
                cardsCards[cardArray[i]].faceUp = !cardsCards[cardArray[i]].faceUp;
            if ( cardsAnimToFront )
                cardsMoveCardInDeck( cardsCardToDeckIndex( cardArray[i] ), cardsNumCards );

            cardsCardAnimPrep2( (byte)cardArray[i], turnOver );
            }
        }
    // Both mouse-up flags last for one call only.
    cardsDoingMouseUp = false;
    cardsForcedMouseUp = false;

    if ( endProc == true )
        cardsParent.gameAnimEndProc( cardArray, animDelay );

    for (int i=0; cardArray[i] != 127; i++)
        cardsCardCalcRotation( (byte)cardArray[i] );
    }


/**
 * Polling for 127 also advances the deal countdown.
 */
public boolean cardsIsCardAnimating( byte cardIndex )
    {
    // this function returns true if the indicated card (or, for 127, any card) is doing an animation

    if ( cardIndex != 127 )
        return (cardsCards[cardIndex].animDistance != 0);

    for (byte i=0; i<cardsNumCards; i++)
        if ( cardsCards[i].animDistance != 0 )
            return true;

    // The deal counter only counts down on polls where no card is animating.
    if ( cardsDoingDeal != 0 )
        cardsDoingDeal-= 1;
    return false;
    }

public boolean cardsIsPickedUp(  )
    {
    if ( cardsMouseAnimCardArray != null )
        return true;
    return false;
    }

public boolean cardsIsDoingDeal(  )
    {
    if ( cardsDoingDeal != 0 )
        return true;
    return false;
    }

public boolean cardsRefreshIsNeeded(  )
    {
    // Reading the flag also clears it, so each refresh request is reported once.
    boolean toReturn = cardsRefreshNeeded;
    cardsRefreshNeeded = false;
    return toReturn;
    }

public boolean cardsLocationExists( byte cardLoc )
    {
    // Each location code is tied to a fixed place slot and exists only while that slot is visible.
    if ( cardLoc == 1 && cardsPlaces[0].visible )
        return true;
    else if ( cardLoc == 2 && cardsPlaces[80].visible )
        return true;
    else if ( cardLoc == 3 && cardsPlaces[60].visible )
        return true;
    else if ( cardLoc == 4 && cardsPlaces[70].visible )
        return true;
    else if ( cardLoc == 5 && cardsPlaces[101].visible )
        return true;
    else if ( cardLoc == 6 && cardsPlaces[100].visible )
        return true;

    return false;
    }

public int cardsGetCursorHeight( boolean checkUp )
    {
    // The cursor reports 500 while cards are picked up, 70 otherwise.
    if ( checkUp && cardsMouseAnimCardArray != null )
        return 500;
    return 70;
    }

public void cardsEnableCardFans( boolean enable )
    {
    cardsFanAllowed = enable;
    }

public void cardsMakeUndo( int userData1, int userData2 )
    {
    cardsUndoDef tempUndo;

    // A userData2 of 2004313703 turns snapshot suppression on and 2004313702 turns it off; neither
    // records a snapshot.
    if ( userData2 == 2004313702 || userData2 == 2004313703 )
        {
        if ( userData2 == 2004313703 )
            cardsSupressUndo = true;
        else 
            cardsSupressUndo = false;
        return;
        }

    if ( cardsSupressUndo )
        return;

    // 999/999 records nothing here and only flags the next snapshot to replace the current one.
    if ( userData1 == 999 && userData2 == 999 )
        {
        cardsReplacePreviousUndo = true;
        return;
        }

    if ( !cardsNeedsUndo( userData1, userData2 ) )
        return;

    // Rotation is recalculated first so the stored angles match what is on screen.
    for (byte i=0; i<cardsNumCards; i++)
        cardsCardCalcRotation( i );

    cardsKillDuplicateUndo();

    // A pending 999/999 request overwrites the current step in place instead of adding one; with
    // no current step nothing is recorded.
    if ( cardsReplacePreviousUndo )
        {
        cardsReplacePreviousUndo = false;
        if ( cardsUndoCur == null )
            return;
        }
    else
        {
        // Only the first cardsNumCards slots get card objects; the rest of the 104 stay null.
        tempUndo = new cardsUndoDef();
        for (int i=0; i<cardsNumCards; i++)
            tempUndo.theCards[i] = new cardsCardDef();

        if ( cardsUndoCur != null )
            {
            // Start at the last step of the list.
            for ( tempUndo.prev = cardsUndoCur; tempUndo.prev.next != null; tempUndo.prev = tempUndo.prev.next ) {}
            // Walks back from the tail, disposing every redo step until cardsUndoCur is reached;
            // tempUndo.next serves as the cursor, so a new step always drops the redo history.
            for ( ;( tempUndo.prev != null ) && ( tempUndo.prev != cardsUndoCur ); tempUndo.prev = tempUndo.next )
                {
                tempUndo.next = tempUndo.prev.prev;
                tempUndo.prev.prev = null;
                tempUndo.prev.next = null;
                tempUndo.prev.dispose();
                }
            cardsUndoCur.next = tempUndo;
            tempUndo.prev = cardsUndoCur;
            tempUndo.next = null;
            }
        else
            {
            tempUndo.prev = null;
            tempUndo.next = null;
            }

        cardsUndoCur = tempUndo;
        }

    cardsUndoCur.userData1 = userData1;
    cardsUndoCur.userData2 = userData2;
    for (int i=0; i<cardsNumCards; i++)
        {
        cardsUndoCur.theCards[i].copyCard( cardsCards[i], false );
        cardsUndoCur.cardOrder[i] = cardsCardOrder[i];
        // Sound is cleared in the snapshot so restoring it does not replay a sound.
        cardsUndoCur.theCards[i].sound = 0;
        }

    // The parent is notified only when this second call returns false.
    if ( !cardsKillDuplicateUndo() )
        cardsParent.gameStateChangeNotify(false);
    }

public boolean cardsDoUndo( int[] userData )
    {
    // Fans are collapsed before the snapshot is restored over the card positions.
    cardsFanOutCards((byte)127,false);
    cardsKillDuplicateUndo();

    if ( cardsUndoCur == null || cardsUndoCur.prev == null )
        return false;
    cardsRefreshNeeded = true;
    // userData gets the user data stored with the step now current.
    cardsUndoCur = cardsUndoCur.prev;
    if ( userData != null )
        {
        userData[0] = cardsUndoCur.userData1;
        userData[1] = cardsUndoCur.userData2;
        }
    for (int i=0; i<cardsNumCards; i++)
        {
        cardsCards[i].copyCard( cardsUndoCur.theCards[i], true );
        cardsCardOrder[i] = cardsUndoCur.cardOrder[i];
        // animTick is zeroed so restored cards do not start a delayed animation.
        cardsCards[i].animTick = 0;
        }
    cardsParent.gameStateChangeNotify(false);
    return true;
    }

public boolean cardsDoRedo( int[] userData )
    {
    cardsFanOutCards((byte)127,false);
    cardsKillDuplicateUndo();

    if ( cardsUndoCur == null || cardsUndoCur.next == null )
        return false;
    cardsRefreshNeeded = true;
    cardsUndoCur = cardsUndoCur.next;
    if ( userData != null )
        {
        userData[0] = cardsUndoCur.userData1;
        userData[1] = cardsUndoCur.userData2;
        }
    for (int i=0; i<cardsNumCards; i++)
        {
        cardsCards[i].copyCard( cardsUndoCur.theCards[i], true );
        cardsCardOrder[i] = cardsUndoCur.cardOrder[i];
        cardsCards[i].animTick = 0;
        }
    cardsParent.gameStateChangeNotify(false);
    return true;
    }

public boolean cardsCanUndo(  )
    {
    if ( cardsUndoCur == null )
        return false;
    if ( cardsUndoCur.prev != null )
        return true;
    return false;
    }

public boolean cardsCanRedo(  )
    {
    if ( cardsUndoCur == null )
        return false;
    if ( cardsUndoCur.next != null )
        return true;
    return false;
    }

public int cardsGetNumUndo(  )
    {
    cardsUndoDef tempUndo;
    int numUndo = 0;

    if ( cardsUndoCur == null )
        return 0;
    for ( tempUndo = cardsUndoCur.prev; tempUndo != null; tempUndo = tempUndo.prev )
        numUndo++;

    return numUndo;
    }

public int cardsGetNumRedo(  )
    {
    cardsUndoDef tempUndo;
    int numUndo = 0;

    if ( cardsUndoCur == null )
        return 0;
    for ( tempUndo = cardsUndoCur.next; tempUndo != null; tempUndo = tempUndo.next )
        numUndo++;

    return numUndo;
    }

public boolean cardsStateSave( myPrefs prefPtr, boolean saveState )
    {
    int i, j;
    boolean foundFan = false;

    cardsUndoDef tempUndo;

    // With saveState false both records are deleted and the call reports success.
    if ( !saveState )
        {
        prefPtr.deletePref( "cards", true );
        prefPtr.deletePref( "undo", true );
        return true;
        }

    if ( prefPtr.writeBinaryBegin( "cards" ) == false )
        return false;

    for (i = 0; i < cardsNumCards; i++)
        {
        foundFan = false;
        // A fan click index of 126 or 127 means no fan is open; otherwise fanned cards are saved
        // at their fan positions.
        if ( cardsFanClickIndex != 126 && cardsFanClickIndex != 127 )
            for (j=0; j < cardsFanNumIndexes; j++)
                if ( cardsFanIndexes[j] == i )
                    {
                    prefPtr.writeInt32( null, cardsFanCardX[j] );
                    prefPtr.writeInt32( null, cardsFanCardY[j] );
                    foundFan = true;
                    // Setting j to the count ends the search after the first match.
                    j = cardsFanNumIndexes;
                    }
        if ( !foundFan )
            {
            prefPtr.writeInt32( null, cardsCards[i].cardPosX );
            prefPtr.writeInt32( null, cardsCards[i].cardPosY );
            }

        // The angle is stored times 1000 and truncated, e.g. 0.5236 becomes 523.
        prefPtr.writeInt32( null, (int)(cardsCards[i].cardAngleZ*1000.0) );

        prefPtr.writeByte( null, (byte)cardsCards[i].cardPlace );
        prefPtr.writeByte( null, (byte)cardsCards[i].deckIndex );

        prefPtr.writeBoolean( null, cardsCards[i].faceUp );
        prefPtr.writeBoolean( null, cardsCards[i].hilited );
        prefPtr.writeBoolean( null, cardsCards[i].visible );
        }

    if ( prefPtr.writeBinaryEnd() == false )
        return false;

    if ( cardsUndoCur != null )
        {
        if ( prefPtr.writeBinaryBegin( "undo" ) == false )
            return false;

        // The record holds the total step count and then the index of the current step; with 2
        // undo and 1 redo steps it writes 4 and 2.
        i = cardsGetNumUndo();
        prefPtr.writeInt32( null, cardsGetNumRedo() + i + 1);
        prefPtr.writeInt32( null, i);

        // Rewind to the oldest step so steps are written oldest first.
        for (tempUndo = cardsUndoCur; tempUndo.prev != null; tempUndo = tempUndo.prev) {};

        while ( tempUndo != null )
            {
            prefPtr.writeInt32( null,  tempUndo.userData1 );
            prefPtr.writeInt32( null,  tempUndo.userData2 );

            for (i = 0; i < cardsNumCards; i++)
                {
                // Undo steps are saved at their stored positions, without the fan adjustment.
                prefPtr.writeInt32( null, tempUndo.theCards[i].cardPosX );
                prefPtr.writeInt32( null, tempUndo.theCards[i].cardPosY );
                prefPtr.writeInt32( null, (int)(tempUndo.theCards[i].cardAngleZ*1000.0));

                prefPtr.writeByte( null, (byte)tempUndo.theCards[i].cardPlace);
                prefPtr.writeByte( null, (byte)tempUndo.theCards[i].deckIndex);

                prefPtr.writeBoolean( null, tempUndo.theCards[i].faceUp );
                prefPtr.writeBoolean( null, tempUndo.theCards[i].hilited );
                prefPtr.writeBoolean( null, tempUndo.theCards[i].visible );
                }

            tempUndo = tempUndo.next;
            }

        if ( prefPtr.writeBinaryEnd() == false )
            {
            return false;
            }
        }

    return true;
    }

} // EOF
