package app.engine;
import app.tools.rectDef;
import app.tools.vector;

//====================================================================
//
// Cards
//
// Manage the drawing of a stack of playing cards.
//
//====================================================================
public class cards
{

// Instance variables
private cardsCardDef[] cardsCards = new cardsCardDef[104];
private boolean[] cardsCardNeedsRefresh = new boolean[104];
// Fan
private byte[] cardsFanIndexes = new byte[104];
private int[] cardsFanCardX = new int[104];
private int[] cardsFanCardY = new int[104];
private int cardsFanNumIndexes, cardsMouseLastX, cardsMouseLastY;
private rectDef cardsFanBounds = new rectDef();
private int cardsFanOffsetX = 0, cardsFanOffsetY = 0;
/**
 * Both 126 and 127 act as "no card" in the fan code, so any real index must stay below 126.
 */
private byte cardsFanDeckIndex = 126;
private byte cardsFanClickIndex = 127;
// Other instance variables.
private int cardsVictoryTick = 0, cardsDoingDeal = 0;
private gameEngine.gameCBs cardsProcs;
private gameEngine cardsParent;
private boolean cardsRefreshNeeded = true, cardsDoingMouseUp = false;
private boolean cardsInSplash = false;
private int cardsCardX;
private byte cardsNumCards;

//====================================================================
//* Fan out the cards (animation) *//
//====================================================================
private void cardsFanOutCards(byte animClickIndex, boolean clickedCardOnly)
		{
		int[] animFanOutCards = new int[3];
		int[] animCardPosX = new int[108];
		int[] animCardPosY = new int[108];
		// Index 127, or any index past the last card, means "unfan" instead of "fan this card".
		if (animClickIndex == 127 || animClickIndex >= cardsNumCards)
			{
			// Nothing is fanned. This early return also ends the recursive unfan call made below.
			if (cardsFanClickIndex == 126 || cardsFanClickIndex == 127) return;
			cardsFanClickIndex = 127; // Unfan everything.
			animFanOutCards[0] = 0; animFanOutCards[1] = 0; animFanOutCards[2] = 0;
			if (cardsFanDeckIndex != 126 && cardsFanDeckIndex != 127)
				{
				// The offset is the deck card's position before restoring minus its position
				// after. Drag positions in cardsCardAnimIdle add it, so a dragged card does not
				// jump when the fan collapses.
				cardsGetCardPosition(animFanOutCards,
						cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX = animFanOutCards[0];
				cardsFanOffsetY = animFanOutCards[1];
				}
			for (int i = 0; i < cardsFanNumIndexes; i++)
				{
				// Put every fanned card back at the grid position saved when the fan was built.
				cardsSetCardPosition(0, cardsFanCardX[i], cardsFanCardY[i], cardsFanIndexes[i], 16);
				}
			if (cardsFanDeckIndex != 126 && cardsFanDeckIndex != 127)
				{
				cardsGetCardPosition(animFanOutCards,
						cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX -= animFanOutCards[0];
				cardsFanOffsetY -= animFanOutCards[1];
				}
			return;
			}
		// Unfan the fan before working on it.
		cardsFanOutCards((byte) 127, false);
		// Set only after the recursive unfan, which resets this field to 127.
		cardsFanClickIndex = animClickIndex;
		byte animTempCard;
		cardsFanNumIndexes = 0;
		cardsGetCardPosition(animFanOutCards, cardsFanClickIndex, 0);
		// Save the original position; the clicked card keeps it in the fan.
		int animLastX = animFanOutCards[0], animLastY = animFanOutCards[1];
		int animRealX = animLastX, animRealY = animLastY; 
		// animCardPos holds the fanned target positions; cardsFanCardX/Y keep the originals for
		// unfanning.
		animCardPosX[cardsFanNumIndexes] = animLastX;
		animCardPosY[cardsFanNumIndexes] = animLastY;
		cardsFanCardX[cardsFanNumIndexes] = animLastX;
		cardsFanCardY[cardsFanNumIndexes] = animLastY;
		cardsFanIndexes[cardsFanNumIndexes++] = cardsFanClickIndex;
		boolean animFirstCard;
		if (clickedCardOnly)
			{
			// 127 skips the walk, so only the clicked card joins the fan.
			animTempCard = 127;
			animFirstCard = true;
			}
		else
			{
			animTempCard = cardsGetCardBelow(cardsFanClickIndex, true);
			animFirstCard = false;
			if (animTempCard == 127)
				{
				// No card below, so start directly on the cards above.
				animTempCard = cardsGetCardAbove(cardsFanClickIndex, true);
				animFirstCard = true;
				}
			}
		// Walk the cards below the clicked one, then the ones above it.
		while (animTempCard != 127)
			{
			cardsGetCardPosition(animFanOutCards, animTempCard, 0);
			int animNewX = animFanOutCards[0], animNewY = animFanOutCards[1];
			// Only the direction of change matters. Each card moves one fixed step of 40 or 48.
			// For example, grid y values 5, 6, 9 fan out to y, y+48, y+96.
			if (animNewX > animLastX) animRealX += 40;
			else if (animNewX < animLastX) animRealX -= 40;
			if (animNewY > animLastY) animRealY += 48;
			else if (animNewY < animLastY) animRealY -= 48;
			// Add this index to the list.
			animCardPosX[cardsFanNumIndexes] = animRealX;
			animCardPosY[cardsFanNumIndexes] = animRealY;
			cardsFanCardX[cardsFanNumIndexes] = animNewX;
			cardsFanCardY[cardsFanNumIndexes] = animNewY;
			cardsFanIndexes[cardsFanNumIndexes++] = animTempCard;
			animLastX = animNewX; animLastY = animNewY;
			if (animFirstCard)
				{
				animTempCard = cardsGetCardAbove(animTempCard, true);
				}
			else
				{
				animTempCard = cardsGetCardBelow(animTempCard, true);
				// Done with the cards below, continue with the ones above the clicked card.
				if (animTempCard == 127)
					{
					// Restart from the clicked card's position so the upward walk spreads away
					// from it, not from the last card below.
					animTempCard = cardsGetCardAbove(cardsFanClickIndex, true);
					// Get the position and store it.
					cardsGetCardPosition(animFanOutCards, cardsFanClickIndex, 0);
					animLastX = animRealX = animFanOutCards[0]; animLastY = animRealY = animFanOutCards[1];
					animFirstCard = true;
					}
				}
			}
		// Now, do the actual fanning.
		// But first, get the position of the actual card where the fan out started.
		cardsGetCardPosition(animFanOutCards, cardsFanClickIndex, 1);
		// Bounds start at the clicked card's position in mode 1 and grow with each fanned card.
		cardsFanBounds.top = cardsFanBounds.bottom = animFanOutCards[1];
		cardsFanBounds.left = cardsFanBounds.right = animFanOutCards[0];
		for (int i = 0; i < cardsFanNumIndexes; i++)
			{
			cardsSetCardPosition(0, animCardPosX[i], animCardPosY[i],
					cardsFanIndexes[i], 16);
			cardsGetCardPosition(animFanOutCards, cardsFanIndexes[i], 1);
			int x = animFanOutCards[0], y = animFanOutCards[1];
			// Check against the bounds of the card.
			if (x < cardsFanBounds.left) cardsFanBounds.left = x;
			if (x > cardsFanBounds.right) cardsFanBounds.right = x;
			if (y < cardsFanBounds.top) cardsFanBounds.top = y;
			if (y > cardsFanBounds.bottom) cardsFanBounds.bottom = y;
			}
		// Add one card size so the bounds cover the full face of the right-most and bottom-most
		// cards.
		cardsGetCardSize(animFanOutCards);
		cardsFanBounds.bottom += animFanOutCards[1];
		cardsFanBounds.right += animFanOutCards[0];
		}

//====================================================================
//* Prepare a card for animation (first version) *//
//====================================================================
private void cardsCardAnimPrep1(byte animCard)
		{
		int[] animRealPos;
		animRealPos = new int[3];
		// On mouse up, start from where the card is currently drawn, so a released card does not
		// jump.
		if (cardsDoingMouseUp == true)
			{
			// Start the animation from the current position to the future position.
			cardsCards[animCard].animPosX = cardsCards[animCard].animCurPosX;
			cardsCards[animCard].animPosY = cardsCards[animCard].animCurPosY;
			cardsCards[animCard].animPosZ = cardsCards[animCard].animCurPosZ;
			cardsCards[animCard].animCenterX = cardsCards[animCard].animCurCenterX;
			cardsCards[animCard].animCenterY = cardsCards[animCard].animCurCenterY;
			cardsCards[animCard].animCenterZ = cardsCards[animCard].animCurCenterZ;
			cardsCards[animCard].animAngleX = cardsCards[animCard].animCurAngleX;
			cardsCards[animCard].animAngleY = cardsCards[animCard].animCurAngleY;
			cardsCards[animCard].animAngleZ = cardsCards[animCard].animCurAngleZ;
			}
		else
			{
			// Prepare values to animate from last position to the new one.
			cardsCards[animCard].animDeltaX = 0; cardsCards[animCard].animDeltaY = 0;
			// Get the real position.
			animRealPos[0] = cardsCards[animCard].cardPosX;
			animRealPos[1] = cardsCards[animCard].cardPosY;
			cardsGridToRealPosition(animRealPos);
			cardsCards[animCard].animPosX = animRealPos[0];
			cardsCards[animCard].animPosY = animRealPos[1];
			cardsCards[animCard].animPosZ = cardsCards[animCard].cardPosZ;
			cardsCards[animCard].animCenterX = cardsCards[animCard].cardCenterX;
			cardsCards[animCard].animCenterY = cardsCards[animCard].cardCenterY;
			cardsCards[animCard].animCenterZ = cardsCards[animCard].cardCenterZ;
			cardsCards[animCard].animAngleX = cardsCards[animCard].cardAngleX;
			cardsCards[animCard].animAngleY = cardsCards[animCard].cardAngleY;
			cardsCards[animCard].animAngleZ = cardsCards[animCard].cardAngleZ;
			}	
		// Start and current values match, so the first frame draws at the start position.
		cardsCards[animCard].animCurPosX = cardsCards[animCard].animPosX;
		cardsCards[animCard].animCurPosY = cardsCards[animCard].animPosY;
		cardsCards[animCard].animCurPosZ = cardsCards[animCard].animPosZ;
		cardsCards[animCard].animCurCenterX = cardsCards[animCard].animCenterX;
		cardsCards[animCard].animCurCenterY = cardsCards[animCard].animCenterY;
		cardsCards[animCard].animCurCenterZ = cardsCards[animCard].animCenterZ;
		cardsCards[animCard].animCurAngleX = cardsCards[animCard].animAngleX;
		cardsCards[animCard].animCurAngleY = cardsCards[animCard].animAngleY;
		cardsCards[animCard].animCurAngleZ = cardsCards[animCard].animAngleZ;
		}

//====================================================================
//* Prepare a card for animation (second version) *//
//====================================================================
private void cardsCardAnimPrep2(byte animCard, boolean animFlipped)
		{
		cardsCards[animCard].animFlipping = animFlipped;
		if (cardsCards[animCard].animDeltaX != 0 || cardsCards[animCard].animDeltaY != 0)
			{
			// Use the manually set value to guide our animation.
			cardsCards[animCard].animDeltaSize = vector.utilGetLength(
					cardsCards[animCard].animDeltaX, cardsCards[animCard].animDeltaY);
			// Distance is a multiple of deltaSize.
			cardsCards[animCard].animDistance = cardsCards[animCard].animDeltaSize * 15 / 2;
			cardsCards[animCard].animDeltaIsAuto = false;
			}
		else
			{
			int[] animRealPos;
			animRealPos = new int[3];
			// Use an automatic, smoother animation.
			// First, get the real position.
			animRealPos[0] = cardsCards[animCard].cardPosX;
			animRealPos[1] = cardsCards[animCard].cardPosY;
			cardsGridToRealPosition(animRealPos);
			// Record the last position
			int lastX = cardsCards[animCard].animPosX;
			int lastY = cardsCards[animCard].animPosY;
			// Get the length between the current and last positions.
			cardsCards[animCard].animDistance = vector.utilGetLength(animRealPos[0]-lastX,
					animRealPos[1]-lastY);
			// A distance of 0 means "not animating" to cardsCardAnimIdle. Forcing 1 keeps even a
			// zero-length move running for the minimum duration.
			if (cardsCards[animCard].animDistance == 0) cardsCards[animCard].animDistance = 1;
			// Divide the movement up to eight.
			cardsCards[animCard].animDeltaX = animRealPos[0]-lastX;
			cardsCards[animCard].animDeltaY = animRealPos[1]-lastY;
			// Integer division truncates toward zero: a delta of 100 becomes 12, and -100 becomes
			// -12.
			cardsCards[animCard].animDeltaX /= 8;
			cardsCards[animCard].animDeltaY /= 8;
			cardsCards[animCard].animDeltaSize = cardsCards[animCard].animDistance / 8;
			cardsCards[animCard].animDeltaIsAuto = true;
			}
		}

//====================================================================
//* Animate a card in card idle mode *//
//====================================================================
private void cardsCardAnimIdle(int animCurTick, int animXDelta, int animYDelta, byte animCard)
		{
		// Check if the card still needs to be refreshed.
		boolean animNeedsRefresh = false;
		// The stored flag reflects the previous call, so one extra refresh still happens after the
		// card stops.
		if (cardsCards[animCard].animDistance != 0)
			{
			animNeedsRefresh = true;
			}
		// Apply the refresh flags.
		if (animNeedsRefresh || cardsCardNeedsRefresh[animCard])
			cardsRefreshNeeded = true;
		// Set the needs refresh value for next time this function gets called.
		cardsCardNeedsRefresh[animCard] = animNeedsRefresh;
		// Does the card have a distance other than zero?
		if (cardsCards[animCard].animDistance == 0) return;
		// Check if we need to do any sound flags.
		if (cardsCards[animCard].sound != 0 && animCurTick >= cardsCards[animCard].animTick)
			{
			if (cardsDoingDeal == 0)
				{
				if (cardsCards[animCard].sound == 1)
					{
					cardsProcs.procPlaySound(cardsParent, 0);
					}
				else if (cardsCards[animCard].sound == 2)
					{
					cardsProcs.procPlaySound(cardsParent, 1);
					}
				}
			// Clear the sound flag.
			cardsCards[animCard].sound = 0;
			}
		// Are we currently dragging the card? (negative distance)
		if (cardsCards[animCard].animDistance < 0)
			{
			// Dragging, that means the mouse is moving, with the button down.
			// Follow the mouse, lifted above the other cards.
			// Set the current position.
			cardsCards[animCard].animCurPosX = animXDelta + cardsCards[animCard].animPosX +
					cardsFanOffsetX;
			cardsCards[animCard].animCurPosY = animYDelta + cardsCards[animCard].animPosY +
					cardsFanOffsetY;
			// Lift the dragged card 430 above its resting depth.
			cardsCards[animCard].animCurPosZ =
					cardsCards[animCard].animPosZ + 430;
			// Keep the card's own center and angles while dragging it.
			cardsCards[animCard].animCurCenterX = cardsCards[animCard].cardCenterX;
			cardsCards[animCard].animCurCenterY = cardsCards[animCard].cardCenterY;
			cardsCards[animCard].animCurCenterZ = cardsCards[animCard].cardCenterZ;
			cardsCards[animCard].animCurAngleX = cardsCards[animCard].cardAngleX;
			cardsCards[animCard].animCurAngleY = cardsCards[animCard].cardAngleY;
			cardsCards[animCard].animCurAngleZ = cardsCards[animCard].cardAngleZ;
			// Mouse movement since the last recorded position. It becomes the manual delta used to
			// throw the card on release.
			cardsCards[animCard].animDeltaX = animXDelta - cardsMouseLastX;
			cardsCards[animCard].animDeltaY = animYDelta - cardsMouseLastY;
			}
		else
			{
			int animDistance1 = 0, animper = 0;
			// Get the radius of the animCard depending on if it is a moving flip.
			if (cardsCards[animCard].animStyle == true &&
					cardsCards[animCard].animDeltaSize >= 5)
				{
				// We can turn it around.
				animDistance1 = cardsCards[animCard].animDeltaSize;
				animper = 15;
				}
			int animDistance = 0;
			// Speed divisor. A manual delta length of 8 gives 8*15*3/4 = 90; otherwise it is
			// cardsCardX*6.
			if (cardsCards[animCard].animDeltaIsAuto == false &&
				animDistance1 > 0)
				animDistance = (animDistance1*animper*3/4);
			else animDistance = cardsCardX * 6;
			int animCurTick1 = animCurTick - cardsCards[animCard].animTick;
			// Handle a broken animation tick.
			if (animCurTick1 < -1800)
				{
				cardsCards[animCard].animTick = 0;
				}
			// Do we still have to wait to do the animation?
			if (animCurTick1 < 0) animCurTick1 = 0;
			// Get the number of ticks it takes to reach the end position.
			int t = animCurTick1;
			// Duration in ticks, at least 20. With distance 200 and divisor 60 it is 200*45/60 =
			// 150.
			int animCurTick2 = 20;
			if (cardsCards[animCard].animDistance >= 5)
				{
				animCurTick2 =
						cardsCards[animCard].animDistance * 45 /
								animDistance;
				if (animCurTick2 < 20) animCurTick2 = 20;
				}	
			// Are we in a splash screen; if yes take longer.
		if (cardsInSplash)
			{
			// Doubled after the minimum clamp, so a splash animation lasts at least 40 ticks.
			animCurTick2 *= 2;
			}
			if (animCurTick1 >= animCurTick2)
				{
				// Finished. Distance 0 stops further updates, and the refresh flag gives one more
				// redraw.
				cardsCards[animCard].animDistance = 0;
				return;
				}
			// Get the progress, between 0 and 1.
			cardsCards[animCard].animRatio = (double) t / animCurTick2;
			int[] abnimCards = new int[3];
			abnimCards[0] = cardsCards[animCard].cardPosX;
			abnimCards[1] = cardsCards[animCard].cardPosY;
			cardsGridToRealPosition(abnimCards);
			int x = 0, y = abnimCards[1];
			int z = cardsCards[animCard].cardPosZ;
			int x1 = cardsCards[animCard].animPosX;
			int y1 = cardsCards[animCard].animPosY;
			int z1 = cardsCards[animCard].animPosZ;
			// We have animStyle
			if (cardsCards[animCard].animStyle == true)
				{
				if (cardsCards[animCard].animDeltaIsAuto == false
					&& animDistance1 > 0)
					{
					// Manual throw: the control point overshoots the target by the delta times 15.
					x = abnimCards[0] + (cardsCards[animCard].animDeltaX * animper);	
					y = abnimCards[1] + (cardsCards[animCard].animDeltaY * animper);
					}
				else
					{
					// Automatic: the control point is mirrored past the target at twice the
					// distance. A start of 100 and a target of 0 give -200.
					x = abnimCards[0] - ((x1-abnimCards[0]) * 2);
					y = abnimCards[1] - ((y1-abnimCards[1]) * 2);
					}
				// Arc height is clamped between 3 and 4 card widths. With cardsCardX 10, a
				// distance of 100 gives 75, clamped to 40.
				z = (cardsCards[animCard].animDistance*3/4);
				if (z < (3 * cardsCardX)) z = (3 * cardsCardX);
				else if (z > (4 * cardsCardX)) z = (4 * cardsCardX);
				
				// The control point itself slides toward the target, bending the path into a curve
				// that converges on the target.
				x = (abnimCards[0] - x) * t / animCurTick2 + x;
				y = (abnimCards[1] - y) * t / animCurTick2 + y;
				z = (cardsCards[animCard].cardPosZ - z) * t / animCurTick2 + z;
				}
			else
				{
				x = abnimCards[0]; y = abnimCards[1];
				z = cardsCards[animCard].cardPosZ;
				}
			// Multiplying before dividing keeps integer precision.
			cardsCards[animCard].animCurPosX =
					x1 + ((x - x1) * t / animCurTick2);
			cardsCards[animCard].animCurPosY =
					y1 + ((y - y1) * t / animCurTick2);
			cardsCards[animCard].animCurPosZ =
					z1 + ((z - z1) * t / animCurTick2);
			// Center
			cardsCards[animCard].animCurCenterX = cardsCards[animCard].animCenterX +
			(t * (cardsCards[animCard].cardCenterX -
					cardsCards[animCard].animCenterX) / animCurTick2);
			cardsCards[animCard].animCurCenterY = cardsCards[animCard].animCenterY +
				(t * (cardsCards[animCard].cardCenterY -
						cardsCards[animCard].animCenterY) / animCurTick2);
			cardsCards[animCard].animCurCenterZ = cardsCards[animCard].animCenterZ +
				(t * (cardsCards[animCard].cardCenterZ -
						cardsCards[animCard].animCenterZ) / animCurTick2);	
			// Angle X
			cardsCards[animCard].animCurAngleX = cardsCards[animCard].animAngleX +
				(t * (cardsCards[animCard].cardAngleX -
						cardsCards[animCard].animAngleX) / animCurTick2);
			// Angle Y
			cardsCards[animCard].animCurAngleY = cardsCards[animCard].animAngleY +
				(t * (cardsCards[animCard].cardAngleY -
						cardsCards[animCard].animAngleY) / animCurTick2);
			// Angle Z
			cardsCards[animCard].animCurAngleZ = cardsCards[animCard].animAngleZ +
				(t * (cardsCards[animCard].cardAngleZ -
						cardsCards[animCard].animAngleZ) / animCurTick2);
			if (cardsCards[animCard].animStyle == true)
				{
				if (cardsCards[animCard].animFlipping == true)
					{
					// Calculate angle we want AnimCard to get to.
					// Animate from 180 to 360 degrees.
					cardsCards[animCard].animCurAngleX -= (0 + ((180.0 * t) / animCurTick2) + 180.0);
					}
				else if (animDistance1 > 0)
					{
					// Tilt the card along its direction of movement.
					double middle = animCurTick2 / 2.0;
					double animT = t;
					// Mirror the second half of the animation.
					if (animT > middle) animT = middle - (animT - middle);
					double speedt = middle - animT;
					// An eased bump: with 20 ticks (middle 10), speedy is 0 at t=0, 7.5 at t=5 and
					// 10 at t=10.
					double speedy = (middle - (speedt * speedt) / middle);
					cardsCards[animCard].animCurAngleY += ((speedy * cardsCards[animCard].animDeltaX/middle)*0.075);
					cardsCards[animCard].animCurAngleX -= ((speedy * cardsCards[animCard].animDeltaY / middle) * 0.075);
					if (cardsVictoryTick != 0)
						{
						// During victory, up to 120 more degrees is added at the midpoint.
						cardsCards[animCard].animCurAngleY += ((speedy * 120 / middle));
						cardsCards[animCard].animCurAngleZ += (speedy * 120 / middle);
						}
					} // Else do nothing.
			} // Else do nothing.
		} // Not Dragging
	} // Function
	
} // Class
