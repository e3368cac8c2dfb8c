package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

public class cards
{
	// Constants
	private static final byte CARDS_SOUND_NONE = 0;
	private static final byte CARDS_SOUND_MOVE = 1;
	private static final byte CARDS_SOUND_FLIP = 2;

	private static final int CARD_LIFT = 500;
	// Maximum number of cards.
	private static final int CARDS_NUM_CARDS = 104;

	// Suit constants
	public static final byte SUIT_HEART = 0;
	public static final byte SUIT_SPADE = 1;
	public static final byte SUIT_DIAMOND = 2;
	public static final byte SUIT_CLUB = 3;
	public static final byte SUIT_HEART2 = 4;
	public static final byte SUIT_SPADE2 = 5;
	public static final byte SUIT_DIAMOND2 = 6;
	public static final byte SUIT_CLUB2 = 7;
	public static final byte NO_SUIT = (byte)127;

	// Rank constants
	public static final byte NO_RANK = (byte)127;

	// Place type constants
	public static final byte PLACE_TYPE_NORMAL = 0;
	public static final byte PLACE_TYPE_REDEAL = 1;
	public static final byte PLACE_TYPE_END = 2;
	public static final byte PLACE_TYPE_1 = 3;
	public static final byte PLACE_TYPE_2 = 4;
	public static final byte PLACE_TYPE_3 = 5;
	public static final byte PLACE_TYPE_X = 6;
	public static final byte PLACE_TYPE_A_TO_K = 7;
	public static final byte PLACE_TYPE_RANK = 50;

	/**
	 * These carry the same values as PLACE_TYPE_NORMAL through PLACE_TYPE_X.
	 */
	private static final int CARDS_PLACE_NORMAL = 0;
	private static final int CARDS_PLACE_REDEAL = 1;
	private static final int CARDS_PLACE_END = 2;
	private static final int CARDS_PLACE_1 = 3;
	private static final int CARDS_PLACE_2 = 4;
	private static final int CARDS_PLACE_3 = 5;
	private static final int CARDS_PLACE_X = 6;

	// Build type constants
	public static final byte BUILD_NONE = (byte)127; // No building allowed on this place
	public static final byte BUILD_EMPTY_ONLY = (byte)126; // Only builds to an empty place
	public static final byte BUILD_KINGS_ONLY = (byte)125; // Only Kings

	// Suit build type constants
	public static final byte BUILD_SUIT_ANY = 0; // Card may be any suit
	public static final byte BUILD_SUIT_SAME_COLOR = 1; // Card must be the same color as the one it is being built to
	public static final byte BUILD_SUIT_ALT_COLOR = 2; // Card must be a different color from the one it is being built to
	public static final byte BUILD_SUIT_SAME_SUIT = 3; // Card must be the same suit as the one it is being built to
	public static final byte BUILD_SUIT_ALT_SUIT = 4; // Card must be a different suit from the one it is being built to
	public static final byte BUILD_SUIT_CYCLE = 5; // Suits follow a cycle

	// Rank build type constants
	public static final byte BUILD_RANK_ANY = 0; // Card may be any rank
	public static final byte BUILD_RANK_DOWN_1 = 1; // Card must be one lower than the card it is being built on
	public static final byte BUILD_RANK_DOWN_2 = 2; // Card must be two lower than the card it is being built on
	public static final byte BUILD_RANK_UP_1 = 3; // Card must be one higher than the card it is being built on
	public static final byte BUILD_RANK_UP_2 = 4; // Card must be two higher than the card it is being built on
	public static final byte BUILD_RANK_UP_DN_1 = 5; // Card must be one higher or lower than the card it is being built on
	public static final byte BUILD_RANK_UP_DN_2 = 6; // Card must be two higher or lower than the card it is being built on
	public static final byte BUILD_RANK_ADD = 7;

	// Card location constants
	public static final byte CARD_LOC_NONE = 0;
	public static final byte CARD_LOC_TABLEAU = 1;
	public static final byte CARD_LOC_RESERVE = 2;
	public static final byte CARD_LOC_FOUND_BASE = 3;
	public static final byte CARD_LOC_FOUND_ABASE = 4;
	/**
	 * Stock is 6 and waste is 5, so compare values and don't rely on declaration order.
	 * CARD_LOC_NUM is one more than the largest value, so it works as a count.
	 */
	public static final byte CARD_LOC_STOCK = 6;
	public static final byte CARD_LOC_WASTE = 5;
	public static final byte CARD_LOC_NUM = 7;

	// Stuff to support card fans.
	private static final byte NO_FAN = (byte)126;
	private static final int CARDS_FAN_WAIT_TIME = 90;
	private static final int CARDS_AUTO_WAIT_TIME = 45;
	private static final int CARD_DEPTH = 70;

	// Exposed flags for parent to indicate need for refresh
	public static final int REFRESH_UPDATE = 1;
	/**
	 * Each refresh value is a distinct power of two, so they can be combined with OR and tested
	 * with AND.
	 */
	public static final int REFRESH_ANIMATE = 2;
	public static final int REFRESH_FLIP = 4;
	public static final int REFRESH_ANIMATE2 = 8;
	public static final int REFRESH_ANIMATE3 = 16;
	public static final int REFRESH_REDIRECT = 32;

	// Grid positions
	public static final int GRID_CARD_X1 = 0;
	public static final int GRID_CARD_X2 = GRID_CARD_X1 + 72;
	public static final int GRID_CARD_X3 = GRID_CARD_X2 + 72;
	public static final int GRID_CARD_X4 = GRID_CARD_X3 + 72;
	public static final int GRID_CARD_X5 = GRID_CARD_X4 + 72;
	public static final int GRID_CARD_X6 = GRID_CARD_X5 + 72;
	public static final int GRID_CARD_X7 = GRID_CARD_X6 + 72;
	public static final int GRID_CARD_X8 = GRID_CARD_X7 + 72;
	public static final int GRID_CARD_X9 = GRID_CARD_X8 + 72;
	public static final int GRID_CARD_X10 = GRID_CARD_X9 + 72;
	public static final int GRID_CARD_Y1 = 0;
	public static final int GRID_CARD_Y2 = GRID_CARD_Y1 + 100;
	public static final int GRID_CARD_Y3 = GRID_CARD_Y2 + 100;
	public static final int GRID_CARD_Y4 = GRID_CARD_Y3 + 100;
	public static final int GRID_CARD_Y5 = GRID_CARD_Y4 + 100;
	public static final int GRID_CARD_Y6 = GRID_CARD_Y5 + 100;
	public static final int GRID_CARD_Y7 = GRID_CARD_Y6 + 100;
	public static final int GRID_CARD_Y8 = GRID_CARD_Y7 + 100;
	public static final int GRID_CARD_Y9 = GRID_CARD_Y8 + 100;
	public static final int GRID_CARD_Y10 = GRID_CARD_Y9 + 100;
	/**
	 * One grid cell is 72 by 100 units, so the halves taken in the constructor are 36 and 50.
	 */
	public static final int GRID_CARD_X = GRID_CARD_X2 - GRID_CARD_X1;
	public static final int GRID_CARD_Y = GRID_CARD_Y2 - GRID_CARD_Y1;
	/**
	 * 127 is the largest byte value, so it can't collide with a card or place index below
	 * CARDS_NUM_CARDS (104).
	 */
	public static final byte NO_CARD = (byte)127;
	public static final byte NO_PLACE = (byte)127;

	private static final int CARD_OVERLAP = 80;

	// Size of individual card
	private static final int CARD_SIZE_X = 750;
	private static final int CARD_SIZE_Y = 1038;

	// Margin around each card
	private static final int MARGIN_SIZE_X = 90;
	private static final int MARGIN_SIZE_Y = 90;

	private static final String cardsStrPrefCards = "cards";
	private static final String cardsStrPrefUndo = "undo";

	// Undo Definition
	private class cardsUndoDef
	{
		/**
		 * Undo states link to each other through prev and next.
		 */
		public cardsUndoDef prev;
		public cardsUndoDef next;
		public cardsCardDef[] theCards;
		public byte[] cardOrder;
		public int userData1; // opaque user data
		public int userData2; // opaque user data

		public cardsUndoDef()
		{
			prev = null;
			next = null;
			// Entries start null. The array holds card references that are assigned elsewhere.
			theCards = new cardsCardDef[CARDS_NUM_CARDS];

			cardOrder = new byte[CARDS_NUM_CARDS];

			// Zero all cards, not sure if this is needed.
			for( int ins = 0; ins < CARDS_NUM_CARDS; ins++ )
			{
				theCards[ins] = null;
			}
		}

		/**
		 * Only drops this state's arrays; prev and next are left as they are.
		 */
		public void dispose()
		{
			// Zero all cards, not sure if this is needed.
			if( theCards != null )
			{
				for( int ins = 0; ins < CARDS_NUM_CARDS; ins++ )
				{
					if( theCards[ins] != null )
					{
						theCards[ins] = null;
					}
				}
				theCards = null;
			}
			if( cardOrder != null )
			{
				cardOrder = null;
			}
		}
	}

	// Place definition
	private class cardsPlaceDef
	{
		public int placePosX; // Place position in grid
		public int placePosY;
		public int placePosZ;
		public boolean visible;
		public byte type; // One of the PLACE_TYPE_ values
		public byte buildType;
		public byte buildInfo;
		public double placeAngleX; // Place rotation
		public double placeAngleY;
		public double placeAngleZ;
	}

	private gameEngine.gameCBs cardsProcs;
	private cardsCardDef[] cardsCards;
	private cardsPlaceDef[] cardsPlaces;
	private byte[] cardsCardOrder;
	private byte[] cardsHiliteRank;
	private boolean[] cardsCardNeedsRefresh;
	private char cardsPrevKeyPress;
	private int cardsPrevKeyTick;
	private boolean cardsDoubleTap;
	private int cardsVictoryTick;
	private int cardsVictoryCard;
	private int cardsHiliteX;
	private int cardsHiliteY;
	private int cardsCardX;
	private int cardsCardY;
	private int cardsMarginX;
	private int cardsMarginY;
	private int cardsCardMargX;
	private int cardsCardMargY;
	private int cardsCardMargHalfX;
	private int cardsCardMargHalfY;
	private int cardsGridCardHalfX;
	private int cardsGridCardHalfY;
	private int cardsBackgroundMinX;
	private int cardsBackgroundMinY;
	private int cardsBackgroundX;
	private int cardsBackgroundY;
	private int cardsStockX;
	private int cardsStockY;
	private int cardsNumSuits;
	private int cardsButtonX;
	private int cardsButtonY;
	private int cardsClick2DX;
	private int cardsClick2DY;
	private int cardsClick3DX;
	private int cardsClick3DY;
	private int cardsClickTick;
	private boolean cardsDisableShowMoves;
	private boolean cardsVictoryNeedsDeal;
	private boolean cardsIsHilite;
	private boolean cardsIsButton;
	private byte cardsRevealIndex;
	private int cardsAnimDelayTime;
	private int cardsDoingDeal;
	private int cardsMouseLastX;
	private int cardsMouseLastY;
	private  cardsUndoDef cardsUndoCur;
	private  boolean cardsSupressUndo;
	private  boolean cardsReplacePreviousUndo;
	private  boolean cardsDrawingShadows;
	private  boolean cardsDrawingFlatShadows;
	private  boolean cardsShowCardsThatMove;
	private  boolean cardsRefreshNeeded;
	private  boolean cardsRevealOn;
	private  boolean cardsInSplash;
	private  boolean cardsReady;
	private polyDef cardsPoly;
	private rectDef cardsRect;
	private  byte[] cardsMouseAnimCardArray;
	private boolean cardsMouseAnimEndProc;
	private boolean cardsDoingMouseUp;
	private boolean cardsForcedMouseUp;
	private  gameEngine cardsParent;
	private  vector cardsVector;
	private byte cardsShadowShared;
	public boolean cardsKludgeMontana = false;

	private byte cardsPrevCard;

	// Card params
	private byte cardsNumCards;
	private boolean cardsAnimToFront;
	private boolean cardsAnimWithStyle;

	public static final float CARDS_SHADOW_ALPHA = 0.375f;

	// Shadow stuff
	private double cardsShadowDeltaX;
	private double cardsShadowDeltaY;
	private vector.poly3DDef cardsShadow3DPoly;
	private polyDef cardsShadowPoly;

	// Card back index
	public static int cardsCardBackIndex = 0;

	// Card fan state. Arrays are always sized to the maximum number of cards.
	private int cardsFanNumIndexes;
	private byte[] cardsFanIndexes;
	private int[] cardsFanCardX;
	private int[] cardsFanCardY;
	private rectDef cardsFanBounds;
	private int cardsFanClickTime;
	private int cardsFanOffsetX;
	private int cardsFanOffsetY;
	private byte cardsFanDeckIndex;
	private byte cardsFanCardIndex;
	private int cardsFanMouseX;
	private int cardsFanMouseY;
	private byte cardsFanClickIndex;
	private boolean cardsFanAllowed;
	/**
	 * Static, so shared by every cards instance, like the card back index and the table opacities.
	 */
	public static boolean cardsShowHelp;

	// Table opacities
	public static float cardsOpacityTableShadow = 1.0f;
	public static float cardsOpacityTableTop = 1.0f;

	// Constructor
	//----------------------------------------------------------------------------
	public cards(gameEngine.gameCBs procs,vector theVector, gameEngine theParent)
	{
		cardsProcs = procs;
		cardsVector = theVector;
		cardsCards = new cardsCardDef[CARDS_NUM_CARDS];
		cardsPlaces = new cardsPlaceDef[CARDS_NUM_CARDS];
		cardsCardOrder = new byte[CARDS_NUM_CARDS];
		cardsHiliteRank = new byte[14];
		cardsCardNeedsRefresh = new boolean[CARDS_NUM_CARDS];
		cardsPrevCard = NO_CARD;
		cardsPrevKeyPress = 0;
		cardsPrevKeyTick = 0;
		cardsDoubleTap = false;
		cardsVictoryTick = 0;
		cardsVictoryCard = NO_CARD;
		cardsVictoryNeedsDeal = false;
		cardsIsHilite = false;
		cardsIsButton = false;
		cardsRevealIndex = NO_CARD;
		cardsAnimDelayTime = 0;
		cardsKludgeMontana = false;
		cardsDoingDeal = 0;
		cardsShowCardsThatMove = false;

		cardsFanNumIndexes = 0;
		cardsFanIndexes = new byte[CARDS_NUM_CARDS];
		cardsFanCardX = new int[CARDS_NUM_CARDS];
		cardsFanCardY = new int[CARDS_NUM_CARDS];
		cardsFanBounds = new rectDef();
		cardsFanClickTime = -1;
		cardsFanOffsetX = 0;
		cardsFanOffsetY = 0;
		// NO_FAN (126) differs from NO_CARD (127), so an unset fan index can be told apart from an
		// empty card slot.
		cardsFanDeckIndex = NO_FAN;
		cardsFanCardIndex = NO_FAN;
		cardsFanClickIndex = (byte)NO_CARD;
		cardsFanAllowed = true;

		cardsMouseAnimCardArray = null;
		cardsMouseAnimEndProc = false;
		cardsDoingMouseUp = false;
		cardsForcedMouseUp = false;
		cardsShadowShared = 0;

		for( int ins = 0; ins < 14; ins++ )
		{
			cardsHiliteRank[ins] = 0;
		}
		for( int ins = 0; ins < CARDS_NUM_CARDS; ins++ )
		{
			cardsCards[ins] = new cardsCardDef();
			cardsCards[ins].cardPosX = cardsBackgroundX - cardsMarginX - cardsCardX;
			cardsCards[ins].cardPosY = cardsBackgroundY - cardsMarginY - cardsCardY;
			cardsCards[ins].cardPosZ = CARD_DEPTH;
			cardsCards[ins].cardAngleX = 0;
			cardsCards[ins].cardAngleY = 0;
			cardsCards[ins].cardAngleZ = 0;
			cardsCards[ins].animRatio = 0;
			cardsCards[ins].animDistance = 0;
			cardsCards[ins].animTick = 0;
			cardsCards[ins].cardPlace = 0;
			// Deck index starts equal to card index, so the initial stacking order matches card
			// order.
			cardsCards[ins].deckIndex = (byte)ins;
			cardsCards[ins].faceUp = false;
			cardsCards[ins].hilited = false;
			cardsCards[ins].visible = true;
			cardsCardNeedsRefresh[ins] = false;
		}
		for( int ins = 0; ins < CARDS_NUM_CARDS; ins++ )
		{
			cardsPlaces[ins] = new cardsPlaceDef();
			cardsPlaces[ins].placePosX = 0;
			cardsPlaces[ins].placePosY = 0;
			cardsPlaces[ins].placePosZ = 0;
			cardsPlaces[ins].placeAngleX = 0;
			cardsPlaces[ins].placeAngleY = 0;
			cardsPlaces[ins].placeAngleZ = 0;
			cardsPlaces[ins].visible = false;
			cardsPlaces[ins].type = PLACE_TYPE_NORMAL;
			// NO_SUIT and BUILD_NONE are both 127, so a new place defaults to allowing no builds.
			cardsPlaces[ins].buildType = NO_SUIT;
			cardsPlaces[ins].buildInfo = SUIT_HEART;
		}
		cardsCardX = CARD_SIZE_X;
		cardsCardY = CARD_SIZE_Y;
		cardsMarginX = MARGIN_SIZE_X;
		cardsMarginY = MARGIN_SIZE_Y;
		// 750 + 90 = 840 and 1038 + 90 = 1128, halved below to 420 and 564.
		cardsCardMargX = CARD_SIZE_X + MARGIN_SIZE_X;
		cardsCardMargY = CARD_SIZE_Y + MARGIN_SIZE_Y;
		cardsCardMargHalfX = cardsCardMargX/2;
		cardsCardMargHalfY = cardsCardMargY/2;
		cardsGridCardHalfX = GRID_CARD_X/2;      // Half of a grid cell
		cardsGridCardHalfY = GRID_CARD_Y/2;      // Half of a grid cell
		cardsBackgroundMinX = 0;
		cardsBackgroundMinY = 0;
		cardsBackgroundX = 0;
		cardsBackgroundY = 0;

		cardsRect = new rectDef();
		cardsPoly = new polyDef();

		cardsUndoCur = null;
		cardsSupressUndo = false;
		cardsReplacePreviousUndo = false;
		cardsShadow3DPoly = null;
		cardsShadowPoly = null;
		cardsDrawingShadows = false;
		cardsDrawingFlatShadows = false;
		// Arrays are sized for 104 cards, but loops bounded by cardsNumCards touch only the first
		// 52 until this changes.
		cardsNumCards = 52;
		cardsAnimToFront = true;
		cardsAnimWithStyle = true;
		cardsRefreshNeeded = true;
		cardsRevealOn = false;
		cardsInSplash = false;
		cardsReady = false;
		cardsDisableShowMoves = false;
		cardsParent = theParent;
	}

	//----------------------------------------------------------------------------
	// Scale base by numerator/denominator, rounded to nearest
	private int cardsScale( int base, int numerator, int denominator )
	{
		// Adding half the denominator before dividing rounds to nearest instead of truncating. For
		// example, base 10 scaled by 1/4 gives (10 + 2) / 4 = 3 for 2.5. With a negative product,
		// Java division truncates toward zero, so base -10 scaled by 1/4 gives (-10 + 2) / 4 = -2.
		// The product is plain int arithmetic, and a zero denominator throws ArithmeticException.
		return ( (base * numerator + (denominator / 2)) / denominator );
	}

	// Test to see if card can move. The card must be movable, and legalizing
	// a move from its current position must not leave it in place unless the
	// result is 9.
	private boolean cardsCardCanMove( byte theCard )
	{
		int[] movePos = new int[3];
		boolean cardMoves;
		// Sized one beyond the maximum card count and shared by the parent's move check and its
		// legalize call.
		byte[] theCards = new byte[CARDS_NUM_CARDS + 1];
		// One-element array so the parent can hand back a blocked flag alongside its boolean
		// result.
		boolean[] moveBlocked = new boolean[1];

		cardMoves = cardsParent.gameCommandCanCardMove( theCard, theCards, moveBlocked );
		// A blocked move overrides whatever the parent's move check returned.
		if( moveBlocked[0] )
		{
			cardMoves = false;
		}
		if( cardMoves )
		{
			cardsGetCardPosition( movePos, theCard, 0 );
			int realX = movePos[0];
			int realY = movePos[1];
			// movePos is read back after this call, so the test below sees whatever position the
			// parent leaves in it.
			byte destPlace = cardsParent.gameCommandLegalizeMove( theCards, movePos, 0, (byte)9 );
			if( movePos[0] == realX && movePos[1] == realY && destPlace != 9 )
			{
				// Legalized move left the card where it was
				return false;
			}
		}
		return cardMoves;
	}

	// Calculate rotation of card based on target place
	//----------------------------------------------------------------------------
	private void cardsCardCalcRotation( byte cardIndex )
	{
		int[] tru;
		int posX;
		int posY;
		int curX;
		int curY;

		tru = new int[3];

		// The card takes its place's Z angle first, because the rotation below reads it back from
		// the card. cardPlace must index a real place: NO_PLACE is 127, past the end of the
		// 104-entry place array.
		cardsCards[cardIndex].cardAngleZ = cardsPlaces[cardsCards[cardIndex].cardPlace].placeAngleZ;

		tru[0] = cardsPlaces[cardsCards[cardIndex].cardPlace].placePosX;
		tru[1] = cardsPlaces[cardsCards[cardIndex].cardPlace].placePosY;
		cardsGridToRealPosition( tru );

		posX = tru[0];
		posY = tru[1];

		tru[0] = cardsCards[cardIndex].cardPosX;
		tru[1] = cardsCards[cardIndex].cardPosY;
		cardsGridToRealPosition( tru );

		curX = tru[0];
		curY = tru[1];

		// Rotate the current position around the place position
		tru[0] = curX - posX;
		tru[1] = curY - posY;
		vector.util2DRotate( tru, cardsCards[cardIndex].cardAngleZ );

		// With an angle of 0 the rotated point equals the current point, so both center offsets
		// come out as 0.
		tru[0] += posX;
		tru[1] += posY;

		// Offset of the rotated position from the current position
		cardsCards[cardIndex].cardCenterX = tru[0] - curX;
		cardsCards[cardIndex].cardCenterY = tru[1] - curY;
		cardsCards[cardIndex].cardCenterZ = 0;
	}

	// Calculate rotation of card based on target place UNDO stuff. See cardsCardCalcRotation()
	//----------------------------------------------------------------------------
	private void cardsCardCalcUndoRotation( cardsUndoDef cur,
											byte cardIndex )
	{
		int[] tru;
		int posX;
		int posY;
		int curX;
		int curY;

		tru = new int[3];

		// Reads the snapshot card but the live place table, so a place must not change between
		// taking the snapshot and calling this. The snapshot entry for cardIndex must be non-null.
		cur.theCards[cardIndex].cardAngleZ = cardsPlaces[cur.theCards[cardIndex].cardPlace].placeAngleZ;

		tru[0] = cardsPlaces[cur.theCards[cardIndex].cardPlace].placePosX;
		tru[1] = cardsPlaces[cur.theCards[cardIndex].cardPlace].placePosY;
		cardsGridToRealPosition( tru );

		posX = tru[0];
		posY = tru[1];

		tru[0] = cur.theCards[cardIndex].cardPosX;
		tru[1] = cur.theCards[cardIndex].cardPosY;
		cardsGridToRealPosition( tru );

		curX = tru[0];
		curY = tru[1];

		tru[0] = curX - posX;
		tru[1] = curY - posY;
		vector.util2DRotate( tru, cur.theCards[cardIndex].cardAngleZ );

		tru[0] += posX;
		tru[1] += posY;

		cur.theCards[cardIndex].cardCenterX = tru[0] - curX;
		cur.theCards[cardIndex].cardCenterY = tru[1] - curY;
		cur.theCards[cardIndex].cardCenterZ = 0;
	}

	// Get the card that appears above the specified card.
	// If upCards = true, the card returned must be face up.
	// If no card is above, return NO_CARD.
	//----------------------------------------------------------------------------
	private byte cardsGetCardAbove( byte theCard, boolean upCards )
	{
		// With upCards set, a face-down card never reports a card above, and a face-down neighbour
		// ends the search.
		int theDeckIndex;
		int nextIndex;
		int nextDeckIndex;
		int lowestDeckIndex;
		byte srcPlaceIndex;

		if( upCards == true && cardsCards[theCard].faceUp == false )
		{
			return NO_CARD;
		}

		srcPlaceIndex = cardsCards[theCard].cardPlace;
		if( srcPlaceIndex == NO_PLACE )
		{
			return NO_CARD;
		}

		theDeckIndex = cardsCardToDeckIndex( theCard );

		// The top deck index has no successor, so stop before mapping an index past the dealt
		// cards.
		if( theDeckIndex >= cardsNumCards-1 )
		{
			return NO_CARD;
		}

		nextDeckIndex = theDeckIndex + 1;
		nextIndex = cardsDeckToCardIndex( (byte)nextDeckIndex );

		if( cardsCards[nextIndex].cardPlace == srcPlaceIndex )
		{
			if( upCards == true && cardsCards[nextIndex].faceUp == false )
			{
				// Next card is face down
				return NO_CARD;
			}
			else
			{
				// Easy, next in line card lines up in the same place
				return (byte)nextIndex;
			}
		}

		// The "next" case is not true. Find the nearest card above
		// in the same stack
		lowestDeckIndex = cardsNumCards + 5;
		// Deck order is stacking order, so the card above is the one in the same place with the
		// smallest deck index greater than this card's. Only the first cardsNumCards cards are
		// scanned. The starting value cardsNumCards + 5 exceeds any deck index, so it means none
		// was found.
		for( int ins = 0; ins < cardsNumCards; ins++ )
		{
			if( cardsCards[ins].cardPlace == srcPlaceIndex )
			{
				nextDeckIndex = cardsCardToDeckIndex( (byte)ins );
				if( ( nextDeckIndex > theDeckIndex ) &&
					( nextDeckIndex < lowestDeckIndex ) )
				{
					// Found lower one
					lowestDeckIndex = nextDeckIndex;
				}
			}
		}

		if( lowestDeckIndex == cardsNumCards + 5 )
		{
			// Didn't find any cards above
			lowestDeckIndex = NO_CARD;
		}

		if( lowestDeckIndex == NO_CARD )
		{
			// Card is on top
			return NO_CARD;
		}

		// Lower card found
		if( upCards == true && cardsCards[lowestDeckIndex].faceUp == false )
		{
			// Next card is face down
			return NO_CARD;
		}
		else
		{
			return cardsDeckToCardIndex( (byte)lowestDeckIndex );
		}
	}

	// Get the card that appears below the specified card.
	// If upCards = true, the card returned must be face up.
	// If no card is below, return NO_CARD.
	//----------------------------------------------------------------------------
	private byte cardsGetCardBelow( byte theCard, boolean upCards )
	{
		int theDeckIndex;
		int nextIndex;
		int nextDeckIndex;
		int highestDeckIndex;
		byte srcPlaceIndex;

		if( upCards == true && cardsCards[theCard].faceUp == false )
		{
			return NO_CARD;
		}

		srcPlaceIndex = cardsCards[theCard].cardPlace;
		if( srcPlaceIndex == NO_PLACE )
		{
			return NO_CARD;
		}

		theDeckIndex = cardsCardToDeckIndex( theCard );

		// Deck index 0 is the bottom of all stacking, so nothing can lie below it.
		if( theDeckIndex <= 0 )
		{
			return NO_CARD;
		}

		nextDeckIndex = theDeckIndex - 1;
		nextIndex = cardsDeckToCardIndex( (byte)nextDeckIndex );

		if( cardsCards[nextIndex].cardPlace == srcPlaceIndex )
		{
			if( upCards == true && cardsCards[nextIndex].faceUp == false )
			{
				// Next card is face down
				return NO_CARD;
			}
			else
			{
				// Easy, next in line card lines up in the same place
				return (byte)nextIndex;
			}
		}

		// The "next" case is not true. Find the nearest card below
		// in the same stack
		highestDeckIndex = -1;
		// -1 is below every deck index, so it stays -1 only when no lower card shares the place.
		for( int ins = 0; ins < cardsNumCards; ins++ )
		{
			if( cardsCards[ins].cardPlace == srcPlaceIndex )
			{
				nextDeckIndex = cardsCardToDeckIndex( (byte)ins );
				if( ( nextDeckIndex < theDeckIndex ) &&
					( nextDeckIndex > highestDeckIndex ) )
				{
					// Found higher one
					highestDeckIndex = nextDeckIndex;
				}
			}
		}

		if( highestDeckIndex == -1 )
		{
			// Didn't find any cards below
			return NO_CARD;
		}

		if( upCards == true && cardsCards[highestDeckIndex].faceUp == false )
		{
			// Next card is face down
			return NO_CARD;
		}
		else
		{
			return cardsDeckToCardIndex( (byte)highestDeckIndex );
		}
	}

	// Determine if swipe command is possible for fan
	//----------------------------------------------------------------------------
	private boolean cardsFanIsPossible( byte srcIndex )
	{
		// Both lookups return NO_CARD for a face-down source. A fan therefore needs a face-up
		// source plus at least one face-up neighbour in the same place.
		byte prevCard;
		byte nextCard;

		if( cardsFanAllowed == false )
		{
			return false;
		}

		if( srcIndex == NO_CARD )
		{
			return false;
		}

		// A face up card must lie below or above
		prevCard = cardsGetCardBelow( srcIndex, true );
		if( prevCard != NO_CARD )
		{
			return true;
		}

		nextCard = cardsGetCardAbove( srcIndex, true );
		if( nextCard != NO_CARD )
		{
			return true;
		}

		return false;
	}

} // end cards
