/*
 * Keeps up to 104 cards and 104 places of a card table, animates their moves and draws them as
 * textured polygons through the vector renderer, while the gameEngine parent rules on moves. Card
 * positions are stored in grid units (72 per column, 100 per row) and turned into real units by
 * cardsGridToRealPosition. cardsCardOrder and each card's deckIndex give the bottom-to-top order.
 * cardsAnimateCards sets targets, cardsIdle advances each moving card per tick, and cardsDoRender
 * draws places, shadows and cards in layers. Clicks and keys drive dragging, fans and rank
 * highlights, and a linked undo list can be stepped and saved to myPrefs.
 */
package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;
import app.platform.tools.myPrefs;

//====================================================================
//
// Cards
//
// Manage the drawing of a stack of playing cards.
//
//====================================================================
public class cards
{
	// Constants
	private static final byte CARDS_SOUND_NONE = 0;
	private static final byte CARDS_SOUND_MOVE = 1;
	private static final byte CARDS_SOUND_FLIP = 2;

	/**
	 * Equals the cursor height cardsGetCursorHeight returns while cards are picked up; that method
	 * uses the literal 500, so the two have to change together.
	 */
	private static final int CARD_LIFT = 500;
	// Maximum number of cards.
	private static final int CARDS_NUM_CARDS = 104;

	// Suit constants
	public static final byte SUIT_HEART = 0;
	/**
	 * Suits 4 to 7 belong to the second deck: cardsIndexToSuit returns index / 13, so card index
	 * 60 gives suit 4 and index 12 gives suit 0.
	 */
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
	/**
	 * cardsRenderCard gives place types of 50 and above the texture code type + 1, which selects a
	 * faint card face drawn over the place; type 50 becomes 51.
	 */
	public static final byte PLACE_TYPE_RANK = 50;

	private static final int CARDS_PLACE_NORMAL = 0;
	private static final int CARDS_PLACE_REDEAL = 1;
	private static final int CARDS_PLACE_END = 2;
	private static final int CARDS_PLACE_1 = 3;
	private static final int CARDS_PLACE_2 = 4;
	private static final int CARDS_PLACE_3 = 5;
	private static final int CARDS_PLACE_X = 6;

	// Build type constants
	public static final byte BUILD_NONE = (byte)127; // No building allowed on this place
	/**
	 * 125 to 127 lie above any value BUILD_MAKE can produce from a rank and suit below 8 (at most
	 * 7 | 7 << 3 = 63), so the help overlay tests for them before unpacking rank and suit.
	 */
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
	/**
	 * cardsLocationExists answers for each location by the visibility of one fixed place: tableau
	 * place 0, reserve 80, foundations 60 and 70, waste 101, stock 100.
	 */
	public static final byte CARD_LOC_TABLEAU = 1;
	public static final byte CARD_LOC_RESERVE = 2;
	public static final byte CARD_LOC_FOUND_BASE = 3;
	public static final byte CARD_LOC_FOUND_ABASE = 4;
	public static final byte CARD_LOC_STOCK = 6;
	public static final byte CARD_LOC_WASTE = 5;
	public static final byte CARD_LOC_NUM = 7;

	// Stuff to support card fans.
	private static final byte NO_FAN = (byte)126;
	/**
	 * Matches the 90-tick long press cardsIdle waits before opening a fan; cardsIdle uses the
	 * literal value. NO_FAN (126) above means no fan target is pending, and a real deck index
	 * stays below 104.
	 */
	private static final int CARDS_FAN_WAIT_TIME = 90;
	/**
	 * Matches the 45-tick window in cardsClickUp inside which a short drag still counts as a
	 * click.
	 */
	private static final int CARDS_AUTO_WAIT_TIME = 45;
	/**
	 * Resting height cards get when set down; cardsSetCardPosition, cardsShuffleDeck and
	 * cardsStateLoad write 70 directly.
	 */
	private static final int CARD_DEPTH = 70;

	// Exposed flags for parent to indicate need for refresh
	public static final int REFRESH_UPDATE = 1;
	/**
	 * Bit values, so several can be or-ed into one int.
	 */
	public static final int REFRESH_ANIMATE = 2;
	public static final int REFRESH_FLIP = 4;
	public static final int REFRESH_ANIMATE2 = 8;
	public static final int REFRESH_ANIMATE3 = 16;
	public static final int REFRESH_REDIRECT = 32;

	// Grid positions
	public static final int GRID_CARD_X1 = 0;
	/**
	 * Grid X advances 72 units per card column. cardsGridToRealPosition maps grid 72 to (72 * 840
	 * + 36) / 72 + 90 = 930 real units, one card plus margin past the left margin.
	 */
	public static final int GRID_CARD_X2 = GRID_CARD_X1 + 72;
	public static final int GRID_CARD_X3 = GRID_CARD_X2 + 72;
	public static final int GRID_CARD_X4 = GRID_CARD_X3 + 72;
	public static final int GRID_CARD_X5 = GRID_CARD_X4 + 72;
	public static final int GRID_CARD_X6 = GRID_CARD_X5 + 72;
	public static final int GRID_CARD_X7 = GRID_CARD_X6 + 72;
	public static final int GRID_CARD_X8 = GRID_CARD_X7 + 72;
	public static final int GRID_CARD_X9 = GRID_CARD_X8 + 72;
	public static final int GRID_CARD_X10 = GRID_CARD_X9 + 72;
	/**
	 * Grid Y advances 100 units per row; grid 100 maps to (100 * 1128 + 50) / 100 + 90 = 1218 real
	 * units.
	 */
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
	public static final int GRID_CARD_X = GRID_CARD_X2 - GRID_CARD_X1;
	public static final int GRID_CARD_Y = GRID_CARD_Y2 - GRID_CARD_Y1;
	/**
	 * 127 must end each card index list handed to cardsAnimateCards, and it is the "none" result
	 * of the index lookups such as cardsDeckToCardIndex.
	 */
	public static final byte NO_CARD = (byte)127;
	public static final byte NO_PLACE = (byte)127;

	/**
	 * Matches the 80-unit strip by which cardsRenderCard lets a partly covered card reach under
	 * the next one; the render code uses the literal.
	 */
	private static final int CARD_OVERLAP = 80;

	// Size of individual card
	private static final int CARD_SIZE_X = 750;
	/**
	 * Card size in real units; cardsCardX and cardsCardY start from these, and hit tests, shadows
	 * and crops read them through cardsGetCardSize.
	 */
	private static final int CARD_SIZE_Y = 1038;

	// Margin around each card
	private static final int MARGIN_SIZE_X = 90;
	/**
	 * Margin added to each card cell and to the board edges; card plus margin gives the 840 by
	 * 1128 real-unit cell.
	 */
	private static final int MARGIN_SIZE_Y = 90;

	/**
	 * Same names as the literal keys cardsStateSave and cardsStateLoad use for the card block and
	 * the undo block.
	 */
	private static final String cardsStrPrefCards = "cards";
	private static final String cardsStrPrefUndo = "undo";

	// Undo Definition
	private class cardsUndoDef
	{
		/**
		 * Snapshots form a doubly linked list: cardsUndoCur is the current state, prev leads to
		 * older states and next to redo states, which cardsMakeUndo discards when it appends a new
		 * snapshot.
		 */
		public cardsUndoDef prev;
		public cardsUndoDef next;
		/**
		 * Card copies indexed like cardsCards; only the first cardsNumCards entries are filled, by
		 * cardsMakeUndo or cardsStateLoad, and the rest stay null.
		 */
		public cardsCardDef[] theCards;
		/**
		 * Copy of cardsCardOrder at snapshot time, restored together with the cards by undo and
		 * redo.
		 */
		public byte[] cardOrder;
		public int userData1; // opaque user data
		public int userData2; // opaque user data

		/**
		 * Leaves prev and next null; the caller links the snapshot into the list and fills
		 * theCards.
		 */
		public cardsUndoDef()
		{
			prev = null;
			next = null;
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
		 * The chain links are cleared by the caller before this is called. It is safe to call twice.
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
		/**
		 * Z of the place polygon when it is drawn; cards on the place keep their own height.
		 */
		public int placePosZ;
		public boolean visible;
		public byte type; // One of the PLACE_TYPE_ values
		/**
		 * Holds a BUILD_MAKE value or one of BUILD_NONE, BUILD_EMPTY_ONLY and BUILD_KINGS_ONLY; in
		 * this class only the help overlay reads it.
		 */
		public byte buildType;
		/**
		 * Flag bits for the help overlay: bit 1 adds a number piece, bit 2 forces the tint of the
		 * 60 range, bits 4 and 8 set the mark count to 1 or 2; values 13 to 16, and 30 read as 16,
		 * pick an extra row.
		 */
		public byte buildInfo;
		/**
		 * Rotation in degrees; placeAngleZ is copied to each card on the place and used to rotate
		 * hit tests back.
		 */
		public double placeAngleX; // Place rotation
		public double placeAngleY;
		public double placeAngleZ;
	}

    /* ------------------------------------------------------------- */

    /**********************  Card definitions: ****************************/
    private class cardsCardDef {
        public byte cardPlace;      /* The pile that the card is currently on */
        /**
         * Position in the bottom-to-top drawing order; cardsCardOrder[deckIndex] must give this
         * card's index back, and each reorder in this class updates both.
         */
        public byte deckIndex;
        public boolean hilited;
        public boolean faceUp, visible;
        /**
         * When set, a styled animation turns the card about X by an extra 180 to 360 degrees, so
         * it is seen flipping.
         */
        public boolean animFlipping;
        /**
         * Progress from 0 to 1 of the running animation, used to fade cards and victory shadows.
         */
        public double animRatio;
        /**
         * True for the lifted, arcing and tilting move; false moves the card straight at table
         * height.
         */
        public boolean animStyle;
        /**
         * 0 means the card is at rest and drawn from its card fields; -1 marks a card being
         * dragged; a positive value is the move length that sets the animation's duration.
         */
        public int animDistance;
        /**
         * Tick at which the animation starts; until then the card is drawn at its start position.
         */
        public int animTick;
        /**
         * 1 plays the move sound and 2 the flip sound when the animation starts, then it is
         * cleared; sounds are skipped while a deal is counting down.
         */
        public byte sound;
        /**
         * Target position in grid units, plus resting height; the card is drawn here once
         * animDistance is 0.
         */
        public int cardPosX, cardPosY, cardPosZ;      /* Position of card */
        /**
         * Offset added to the drawing position so a card on a rotated place turns about the place
         * instead of its own corner; set by cardsCardCalcRotation.
         */
        public int cardCenterX, cardCenterY, cardCenterZ;      /* Center of object */
        public double cardAngleX, cardAngleY, cardAngleZ;       /* Angle of card */
        /**
         * Start of the current animation in real units; while dragging it holds the card position
         * minus the pointer position at pickup.
         */
        public int animPosX, animPosY, animPosZ;
        public int animCenterX, animCenterY, animCenterZ;
        public double animAngleX, animAngleY, animAngleZ;
        public boolean animDeltaIsAuto;
        /**
         * While dragging, the pointer movement since the last idle tick; after a plain move, one
         * eighth of the path. Nonzero values after a drop make the next animation a throw.
         */
        public int animDeltaX, animDeltaY;
        /**
         * Length of the delta vector; values of 5 or more enable the arc and tilt of a styled
         * move.
         */
        public int animDeltaSize;
        /**
         * Position drawn during an animation, in real units.
         */
        public int animCurPosX, animCurPosY, animCurPosZ;  /* Current position for move */
        public int animCurCenterX, animCurCenterY, animCurCenterZ;
        public double animCurAngleX, animCurAngleY, animCurAngleZ;

        /**
         * Copies position, angle, animation and state fields from src, but not the delta fields;
         * with selected set, progress, distance and tick are zeroed so the copy is at rest. Undo
         * and redo pass true, snapshots pass false.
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

	/**
	 * Platform callbacks for images, colors, sounds, random numbers and values; procGetValue(0)
	 * serves as the current tick for animation delays and key timing.
	 */
	private gameEngine.gameCBs cardsProcs;
	private cardsCardDef[] cardsCards; // All per-card arrays hold 104 entries; cardsNumCards must not exceed that.
	/**
	 * 104 places indexed directly by callers; in the shown code 100 is the stock, 101 the waste,
	 * cards resting on 102 are not drawn, and 103 is left out of shadow merging.
	 */
	private cardsPlaceDef[] cardsPlaces;
	/**
	 * Maps deck index to card index, the inverse of each card's deckIndex.
	 */
	private byte[] cardsCardOrder;
	private byte[] cardsHiliteRank; // Indexed by rank 1 to 13. Slot 0 is never used.
	/**
	 * Set while a card moves so the frame after it stops is still redrawn.
	 */
	private boolean[] cardsCardNeedsRefresh;
	/**
	 * Last key and its tick, used by cardsKeyDown to detect a second press of the same key within
	 * 40 ticks.
	 */
	private char cardsPrevKeyPress;
	private int cardsPrevKeyTick;
	private boolean cardsDoubleTap;
	private int cardsVictoryTick; // ending animation
	/**
	 * Number of cards already thrown by the victory animation; 127 before the first step.
	 */
	private int cardsVictoryCard;
	/**
	 * Real position of the place or card the dragged cards would land on, as returned by
	 * gameCommandAnimIdle; the drawing code highlights whatever is drawn exactly there.
	 */
	private int cardsHiliteX;
	private int cardsHiliteY;
	private int cardsCardX;
	private int cardsCardY;
	private int cardsMarginX;
	private int cardsMarginY;
	/**
	 * Card plus margin in real units, the size of one grid cell (840 by 1128).
	 */
	private int cardsCardMargX;
	private int cardsCardMargY;
	/**
	 * Halves used to round to nearest in the grid conversions.
	 */
	private int cardsCardMargHalfX;
	private int cardsCardMargHalfY;
	private int cardsGridCardHalfX;
	private int cardsGridCardHalfY;
	/**
	 * Smallest board size; cardsSetBackgroundSize keeps the board between this and three times
	 * this.
	 */
	private int cardsBackgroundMinX;
	private int cardsBackgroundMinY;
	/**
	 * Board size in real units; 0 in either axis makes cardsRenderBackground draw nothing.
	 */
	private int cardsBackgroundX;
	private int cardsBackgroundY;
	/**
	 * Screen center of the stock as last drawn; cardsDoRender resets it to -1 each frame, so
	 * cardsGetStockPile reports no stock when none was drawn.
	 */
	private int cardsStockX;
	private int cardsStockY;
	private int cardsNumSuits;
	/**
	 * Grid position where cardsRenderButton draws the button, shown while cardsIsButton is true.
	 */
	private int cardsButtonX;
	private int cardsButtonY;
	/**
	 * Press position in 2D and 3D coordinates, compared in cardsClickUp and cardsIdle to tell a
	 * click from a drag.
	 */
	private int cardsClick2DX;
	private int cardsClick2DY;
	private int cardsClick3DX;
	private int cardsClick3DY;
	private int cardsClickTick;
	/**
	 * Set once a drag moves a third of a card width away, which turns off the movable-card
	 * highlight until release.
	 */
	private boolean cardsDisableShowMoves;
	private boolean cardsVictoryNeedsDeal;
	private boolean cardsIsHilite;
	private boolean cardsIsButton;
	/**
	 * Card drawn last, on top of all others, while a held press reveals it; 127 when none.
	 */
	private byte cardsRevealIndex;
	/**
	 * Extra delay added to animTick by cardsAnimateCards; cardsSetCardPosition sets it for one
	 * call.
	 */
	private int cardsAnimDelayTime;
	/**
	 * Countdown set to 4 by a shuffle, a board resize or sound 4; it drops by one on idle ticks
	 * with nothing moving, and while it is nonzero card sounds are muted.
	 */
	private int cardsDoingDeal;
	private int cardsMouseLastX;
	private int cardsMouseLastY;
	private  cardsUndoDef cardsUndoCur; // The newest snapshot. Older ones are reached through prev.
	/**
	 * Set and cleared through cardsMakeUndo's two special userData2 values; while set, no
	 * snapshots are taken.
	 */
	private  boolean cardsSupressUndo;
	/**
	 * Set by cardsMakeUndo(999, 999) so the next snapshot overwrites the current one instead of
	 * adding one.
	 */
	private  boolean cardsReplacePreviousUndo;
	/**
	 * Render pass flags: shadows on, and flat (all cards at their height) versus lifted (moving
	 * cards only, pressed down to height 0).
	 */
	private  boolean cardsDrawingShadows;
	private  boolean cardsDrawingFlatShadows;
	private  boolean cardsShowCardsThatMove;
	private  boolean cardsRefreshNeeded; // Global flag to mark need to redraw display
	/**
	 * Turned on by a repeated press and off by the next press or release; while on, the face-up
	 * card under the pointer is drawn on top.
	 */
	private  boolean cardsRevealOn;
	/**
	 * Doubles animation durations while set.
	 */
	private  boolean cardsInSplash;
	/**
	 * False until the first shuffle; cardsDoRender draws only the background before that.
	 */
	private  boolean cardsReady;
	/**
	 * Scratch polygon refilled for each draw call.
	 */
	private polyDef cardsPoly;
	private rectDef cardsRect;
	/**
	 * Cards being dragged, ended by 127; null when nothing is picked up, which is how
	 * cardsIsPickedUp answers.
	 */
	private  byte[] cardsMouseAnimCardArray;
	private boolean cardsMouseAnimEndProc;
	/**
	 * Set by cardsClickUp around its cardsAnimateCards call so animations start from the dragged
	 * position; the forced flag marks a -2 release whose cards move without style.
	 */
	private boolean cardsDoingMouseUp;
	private boolean cardsForcedMouseUp;
	private  gameEngine cardsParent;
	private  vector cardsVector;
	/**
	 * Side (1 top, 2 left, 3 bottom, 4 right) on which later shadows have been merged into
	 * cardsShadowPoly; 0 when nothing is merged.
	 */
	private byte cardsShadowShared;
	/**
	 * When true, cards and places below 100 are drawn turned 90 degrees, hit boxes are widened to
	 * match, and shadows are not merged.
	 */
	public boolean cardsKludgeMontana = false;

	/**
	 * Previous card drawn in the shadow pass, the candidate for merging shadows; 127 outside that
	 * pass.
	 */
	private byte cardsPrevCard;

	// Card params
	private byte cardsNumCards; // A byte, so a count above 127 wraps negative. Values up to 104 fit the arrays.
	/**
	 * Cleared for one call to keep the deck order when cards animate; otherwise moving cards go to
	 * the top.
	 */
	private boolean cardsAnimToFront;
	/**
	 * Cleared for one call to make cards move without the arc and tilt.
	 */
	private boolean cardsAnimWithStyle;

	/**
	 * Same alpha as the literal cardsRenderCard uses for shadows.
	 */
	public static final float CARDS_SHADOW_ALPHA = 0.375f;

	// Shadow stuff
	private double cardsShadowDeltaX;
	private double cardsShadowDeltaY;
	/**
	 * Renderer polygon of the shadow being merged into; its visible flag must be true for the
	 * merge to be split.
	 */
	private vector.poly3DDef cardsShadow3DPoly;
	private polyDef cardsShadowPoly;

	// Card back index
	public static int cardsCardBackIndex = 0;

	// Card fan state. Arrays are always sized to the maximum number of cards.
	private int cardsFanNumIndexes;
	/**
	 * Card indexes of the open fan, the clicked card first; cardsFanNumIndexes counts them.
	 */
	private byte[] cardsFanIndexes;
	/**
	 * Grid positions of the fanned cards before fanning, restored when the fan closes and saved in
	 * place of the fanned positions.
	 */
	private int[] cardsFanCardX;
	private int[] cardsFanCardY;
	/**
	 * Real-unit box around the fanned cards, card size included.
	 */
	private rectDef cardsFanBounds;
	/**
	 * Tick of the press that may become a long-press fan; -1 when no press is being timed.
	 */
	private int cardsFanClickTime;
	/**
	 * Amount the card under the pointer moved when the fan closed, added while dragging so that
	 * card stays under the pointer.
	 */
	private int cardsFanOffsetX;
	private int cardsFanOffsetY;
	/**
	 * Both 126 and 127 act as "no card" in the fan code, so any real index must stay below 126.
	 * 126 means no fan target is pending; 127 is what the hit test gives when nothing is under the
	 * pointer.
	 */
	private byte cardsFanDeckIndex;
	/**
	 * Card index matching cardsFanDeckIndex, or 126 when none is pending.
	 */
	private byte cardsFanCardIndex;
	/**
	 * Pointer position at the press; moving more than a twentieth of a card width cancels the long
	 * press.
	 */
	private int cardsFanMouseX;
	private int cardsFanMouseY;
	/**
	 * Card the current fan was opened from; 126 or 127 mean no fan is open.
	 */
	private byte cardsFanClickIndex;
	private boolean cardsFanAllowed;
	/**
	 * Shows the build rules overlay on places instead of drawing cards.
	 */
	public static boolean cardsShowHelp;

	// Table opacities
	public static float cardsOpacityTableShadow = 1.0f;
	/**
	 * Alpha multipliers for the table shadow and the table top.
	 */
	public static float cardsOpacityTableTop = 1.0f;

	// Constructor
	//----------------------------------------------------------------------------
	public cards(gameEngine.gameCBs procs,vector theVector, gameEngine theParent)
	{
		cardsProcs = procs;
		cardsVector = theVector;
		// All per-card and per-place arrays are sized to the 104-card maximum whatever deck count
		// is used later.
		cardsCards = new cardsCardDef[CARDS_NUM_CARDS];
		cardsPlaces = new cardsPlaceDef[CARDS_NUM_CARDS];
		cardsCardOrder = new byte[CARDS_NUM_CARDS];
		// Fourteen entries so ranks 1 to 13 can index it directly.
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
		// -1 means no long press is being timed.
		cardsFanClickTime = -1;
		cardsFanOffsetX = 0;
		cardsFanOffsetY = 0;
		// 126 in both fields means no fan target is pending, which cardsPointToDeckIndex checks
		// first.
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
			// Each card starts face down, visible, at rest and at the resting height 70.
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
			// Deck index starts equal to the card index; cardsShuffleDeck or cardsStateLoad set
			// the real order.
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
			// NO_SUIT has the same value, 127, as BUILD_NONE, so a new place allows no building.
			cardsPlaces[ins].buildType = NO_SUIT;
			cardsPlaces[ins].buildInfo = SUIT_HEART;
		}
		cardsCardX = CARD_SIZE_X;
		cardsCardY = CARD_SIZE_Y;
		cardsMarginX = MARGIN_SIZE_X;
		cardsMarginY = MARGIN_SIZE_Y;
		cardsCardMargX = CARD_SIZE_X + MARGIN_SIZE_X;
		cardsCardMargY = CARD_SIZE_Y + MARGIN_SIZE_Y;
		// Halves let the grid conversions round to nearest instead of truncating.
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
		// 52 until cardsShuffleDeck sets one or two decks.
		cardsNumCards = 52;
		cardsAnimToFront = true;
		cardsAnimWithStyle = true;
		cardsRefreshNeeded = true;
		cardsRevealOn = false;
		cardsInSplash = false;
		// cardsDoRender draws only the background until a shuffle sets this.
		cardsReady = false;
		cardsDisableShowMoves = false;
		cardsParent = theParent;
	}

	//----------------------------------------------------------------------------
	// Scale base by numerator/denominator, rounded to nearest
	private int cardsScale( int base, int numerator, int denominator )
	{
		// Adding half the denominator rounds non-negative results to nearest: cardsScale(1128, 5,
		// 100) = (5640 + 50) / 100 = 56, and cardsScale(840, 1, 72) = (840 + 36) / 72 = 12, where
		// 11.67 rounds up.
		return ( (base * numerator + (denominator / 2)) / denominator );
	}

	// Test to see if card can move. The card must be movable, and legalizing
	// a move from its current position must not leave it in place unless the
	// result is 9.
	private boolean cardsCardCanMove( byte theCard )
	{
		int[] movePos = new int[3];
		boolean cardMoves;
		byte[] theCards = new byte[CARDS_NUM_CARDS + 1];
		boolean[] moveBlocked = new boolean[1];

		// The engine fills theCards, sized one past the 104 maximum to leave room for the 127 end
		// marker, and reports moveBlocked[0]; a blocked move counts as not movable.
		cardMoves = cardsParent.gameCommandCanCardMove( theCard, theCards, moveBlocked );
		if( moveBlocked[0] )
		{
			cardMoves = false;
		}
		if( cardMoves )
		{
			// Grid position (state 0); gameCommandLegalizeMove rewrites movePos with the landing
			// spot, so realX and realY hold grid units here.
			cardsGetCardPosition( movePos, theCard, 0 );
			int realX = movePos[0];
			int realY = movePos[1];
			byte destPlace = cardsParent.gameCommandLegalizeMove( theCards, movePos, 0, (byte)9 );
			// The same grid spot after legalizing means the card would stay put, which counts as
			// not movable unless the engine returned 9.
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

		// The card takes the Z angle of its place; its X and Y angles are not touched.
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
		// Rotating the card's offset from the place corner by the place angle gives where it must
		// be drawn; with angle 0 the offset is unchanged and both center values come out 0.
		tru[1] = curY - posY;
		vector.util2DRotate( tru, cardsCards[cardIndex].cardAngleZ );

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

		// Same steps as cardsCardCalcRotation but on a snapshot card; cardsStateLoad needs it
		// because saved snapshots hold no center offsets.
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
		int theDeckIndex;
		int nextIndex;
		int nextDeckIndex;
		int lowestDeckIndex;
		byte srcPlaceIndex;

		// With upCards, a face-down start card has nothing above it to report.
		if( upCards == true && cardsCards[theCard].faceUp == false )
		{
			return NO_CARD;
		}

		srcPlaceIndex = cardsCards[theCard].cardPlace;
		if( srcPlaceIndex == NO_PLACE )
		{
			return NO_CARD;
		}

		// An invalid card gives deck index 127, which the next test also rejects.
		theDeckIndex = cardsCardToDeckIndex( theCard );

		// The top card of the deck (deck index cardsNumCards - 1, so 51 for one deck) has nothing
		// above it.
		if( theDeckIndex >= cardsNumCards-1 )
		{
			return NO_CARD;
		}

		// Fast path when the card just above in deck order lies on the same place.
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
		// Otherwise scan all cards on the same place for the smallest deck index above this one;
		// cardsNumCards + 5 is larger than any deck index and marks "not found".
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

		// Turn the not-found marker into NO_CARD before the face-up test below.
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
		if( upCards == true && cardsCards[cardsDeckToCardIndex( (byte)lowestDeckIndex )].faceUp == false )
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

		// Deck index 0 is the bottom of the deck and has nothing below.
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
		// Scan the same place for the largest deck index below this one; -1 marks not found.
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

		if( upCards == true && cardsCards[cardsDeckToCardIndex( (byte)highestDeckIndex )].faceUp == false )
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
		byte prevCard;
		byte nextCard;

		// Fans are turned off by cardsEnableCardFans(false).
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
		// A fan needs at least one face-up neighbour on the same place; both lookups also return
		// NO_CARD when srcIndex itself is face down.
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

//====================================================================
//* Fan out the cards (animation) *//
//====================================================================
private void cardsFanOutCards(byte animClickIndex, boolean clickedCardOnly)
		{
		// Fanned grid positions per list entry; the original positions go to cardsFanCardX and
		// cardsFanCardY.
		int[] animFanOutCards = new int[3];
		int[] animCardPosX = new int[108];
		int[] animCardPosY = new int[108];
		// 127 or an out-of-range card closes the open fan: each listed card animates back to its
		// saved grid position without style.
		if (animClickIndex == 127 || animClickIndex >= cardsNumCards)
			{
			// Nothing to close when no fan is open.
			if (cardsFanClickIndex == 126 || cardsFanClickIndex == 127) return;
			// Marked closed before the cards move back.
			cardsFanClickIndex = 127; // Unfan everything.
			animFanOutCards[0] = 0; animFanOutCards[1] = 0; animFanOutCards[2] = 0;
			// Real target of the card under the pending press is read before and after closing;
			// the difference goes into cardsFanOffset so a drag that started on a fanned card
			// stays under the pointer.
			if (cardsFanDeckIndex != 126 && cardsFanDeckIndex != 127)
				{
				cardsGetCardPosition(animFanOutCards,
						cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX = animFanOutCards[0];
				cardsFanOffsetY = animFanOutCards[1];
				}
			for (int i = 0; i < cardsFanNumIndexes; i++)
				{
				// State 16 animates without style and keeps the deck order.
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
		// The previous fan was closed just above, so positions read now are the original, unfanned
		// ones.
		cardsFanClickIndex = animClickIndex;
		byte animTempCard;
		cardsFanNumIndexes = 0;
		// Grid position (state 0) of the clicked card, which keeps its place in the fan.
		cardsGetCardPosition(animFanOutCards, cardsFanClickIndex, 0);
		// Save the original position; the clicked card keeps it in the fan.
		int animLastX = animFanOutCards[0], animLastY = animFanOutCards[1];
		int animRealX = animLastX, animRealY = animLastY; 
		animCardPosX[cardsFanNumIndexes] = animLastX;
		animCardPosY[cardsFanNumIndexes] = animLastY;
		cardsFanCardX[cardsFanNumIndexes] = animLastX;
		cardsFanCardY[cardsFanNumIndexes] = animLastY;
		cardsFanIndexes[cardsFanNumIndexes++] = cardsFanClickIndex;
		boolean animFirstCard;
		// clickedCardOnly fans only the clicked card; otherwise walk down first, or straight up
		// when there is no face-up card below.
		if (clickedCardOnly)
			{
			animTempCard = 127;
			animFirstCard = true;
			}
		else
			{
			animTempCard = cardsGetCardBelow(cardsFanClickIndex, true);
			animFirstCard = false;
			if (animTempCard == 127)
				{
				animTempCard = cardsGetCardAbove(cardsFanClickIndex, true);
				animFirstCard = true;
				}
			}
		// Walk the cards below the clicked one, then the ones above it.
		while (animTempCard != 127)
			{
			// Each next card is pushed 40 grid units sideways or 48 vertically further than its
			// neighbour, in the direction it already lay. Example: clicked card at grid Y 40,
			// cards below at 20 and 0 get -8 and -56, and a card above at 60 gets 88.
			cardsGetCardPosition(animFanOutCards, animTempCard, 0);
			int animNewX = animFanOutCards[0], animNewY = animFanOutCards[1];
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
				// The walk downward continues through face-up cards only; a face-down card ends
				// it.
				animTempCard = cardsGetCardBelow(animTempCard, true);
				// Done with the cards below, continue with the ones above the clicked card.
				if (animTempCard == 127)
					{
					// Switch to the cards above, restarting the spacing from the clicked card's
					// own position.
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
		// Bounds start at the clicked card's real target and grow to each fanned card's real
		// target; adding the card size afterwards covers the cards' far edges.
		cardsFanBounds.top = cardsFanBounds.bottom = animFanOutCards[1];
		cardsFanBounds.left = cardsFanBounds.right = animFanOutCards[0];
		for (int i = 0; i < cardsFanNumIndexes; i++)
			{
			// State 16 animates the card to its fanned spot without style or reordering; the
			// bounds then read the new real target (state 1).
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
		// After a drag the move starts where the dragged card is drawn, and the drag velocity in
		// animDelta is kept so cardsCardAnimPrep2 makes it a throw.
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
		// The current position begins at the start so the first frame draws the card where it was.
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
		// Runs after the target position is set; it sizes the animation from the drag velocity or
		// from the path length.
		cardsCards[animCard].animFlipping = animFlipped;
		// A drop with velocity: distance is 7.5 times the delta length. Example: delta (30, 40)
		// gives size 50 and distance 375.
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
			// Distance 0 would read as "at rest" in cardsCardAnimIdle, so a card that only turns
			// over or changes angle still gets a 1-unit animation.
			if (cardsCards[animCard].animDistance == 0) cardsCards[animCard].animDistance = 1;
			// Divide the movement up to eight.
			cardsCards[animCard].animDeltaX = animRealPos[0]-lastX;
			// Example: a move from real (930, 90) to (1770, 90) gives distance 840, delta (105, 0)
			// and delta size 105.
			cardsCards[animCard].animDeltaY = animRealPos[1]-lastY;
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
		// Refresh while the card moves and once more on the call after it stops, when animDistance
		// is already 0.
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
			// Sounds are muted while a deal is counting down, but the flag is still cleared so it
			// cannot play later.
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
			// animPos holds the card's offset from the pointer at pickup, so adding the pointer
			// position keeps the grab point under the pointer; cardsFanOffset corrects for a fan
			// that closed under it.
			cardsCards[animCard].animCurPosY = animYDelta + cardsCards[animCard].animPosY +
					cardsFanOffsetY;
			// Dragged cards are lifted 430 above their resting height.
			cardsCards[animCard].animCurPosZ =
					cardsCards[animCard].animPosZ + 430;
			// Keep the card's own center and angles while dragging it.
			cardsCards[animCard].animCurCenterX = cardsCards[animCard].cardCenterX;
			cardsCards[animCard].animCurCenterY = cardsCards[animCard].cardCenterY;
			cardsCards[animCard].animCurCenterZ = cardsCards[animCard].cardCenterZ;
			cardsCards[animCard].animCurAngleX = cardsCards[animCard].cardAngleX;
			cardsCards[animCard].animCurAngleY = cardsCards[animCard].cardAngleY;
			cardsCards[animCard].animCurAngleZ = cardsCards[animCard].cardAngleZ;
			// Pointer movement since the last idle call; this becomes the throw velocity when the
			// cards are dropped.
			cardsCards[animCard].animDeltaX = animXDelta - cardsMouseLastX;
			cardsCards[animCard].animDeltaY = animYDelta - cardsMouseLastY;
			}
		else
			{
			// animDistance1 and animper are nonzero only for styled moves with a delta size of 5
			// or more.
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
			// Divisor for the duration: 11.25 times the delta size for a throw, else six card
			// widths (4500 units).
			if (cardsCards[animCard].animDeltaIsAuto == false &&
				animDistance1 > 0)
				animDistance = (animDistance1*animper*3/4);
			else animDistance = cardsCardX * 6;
			int animCurTick1 = animCurTick - cardsCards[animCard].animTick;
			// Handle a broken animation tick.
			if (animCurTick1 < -1800)
				{
				// A start more than 1800 ticks ahead is cleared, so the next call starts the move.
				cardsCards[animCard].animTick = 0;
				}
			// Do we still have to wait to do the animation?
			if (animCurTick1 < 0) animCurTick1 = 0;
			// Get the number of ticks it takes to reach the end position.
			int t = animCurTick1;
			// Duration in ticks, at least 20. Example: an automatic move of 840 gives 840 * 45 /
			// 4500 = 8, raised to 20; one of 3000 gives 30. A throw gives 375 * 45 / 562 = 30 for
			// any delta size, as distance and divisor both scale with it.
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
			animCurTick2 *= 2;
			}
			// At the end the card returns to rest and is drawn from its card fields, so the
			// current fields need no final update.
			if (animCurTick1 >= animCurTick2)
				{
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
				// A styled move bends through a control point: a throw aims 15 deltas past the
				// target, an automatic move aims at the target minus twice the start-to-target
				// offset. The point slides to the target while the card slides toward the point,
				// so the card overshoots and settles.
				if (cardsCards[animCard].animDeltaIsAuto == false
					&& animDistance1 > 0)
					{
					x = abnimCards[0] + (cardsCards[animCard].animDeltaX * animper);	
					y = abnimCards[1] + (cardsCards[animCard].animDeltaY * animper);
					}
				else
					{
					x = abnimCards[0] - ((x1-abnimCards[0]) * 2);
					y = abnimCards[1] - ((y1-abnimCards[1]) * 2);
					}
				// Peak height is three quarters of the distance, held between 3 and 4 card widths
				// (2250 to 3000), then eased down to the resting height.
				z = (cardsCards[animCard].animDistance*3/4);
				if (z < (3 * cardsCardX)) z = (3 * cardsCardX);
				else if (z > (4 * cardsCardX)) z = (4 * cardsCardX);
				
				// Example: start 930 and target 1770 give a control point of 3450; at half time x
				// = 2610 and the card is at 930 + 1680 / 2 = 1770, at three quarters it reaches
				// 1875, and at the end 1770.
				x = (abnimCards[0] - x) * t / animCurTick2 + x;
				y = (abnimCards[1] - y) * t / animCurTick2 + y;
				z = (cardsCards[animCard].cardPosZ - z) * t / animCurTick2 + z;
				}
			else
				{
				// Unstyled moves go straight to the target at table height.
				x = abnimCards[0]; y = abnimCards[1];
				z = cardsCards[animCard].cardPosZ;
				}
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
			// Center and angles move linearly from their start values to the card values over the
			// duration.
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
				// A flip adds -180 to -360 degrees about X as t runs from 0 to the duration, so
				// the card ends a full turn round.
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
					// speedy rises from 0 at the start to middle at half time and back to 0, so
					// the tilt along the throw direction peaks mid-flight; the victory animation
					// adds a spin on Y and Z.
					double animT = t;
					// Mirror the second half of the animation.
					if (animT > middle) animT = middle - (animT - middle);
					double speedt = middle - animT;
					double speedy = (middle - (speedt * speedt) / middle);
					cardsCards[animCard].animCurAngleY += ((speedy * cardsCards[animCard].animDeltaX/middle)*0.075);
					cardsCards[animCard].animCurAngleX -= ((speedy * cardsCards[animCard].animDeltaY / middle) * 0.075);
					if (cardsVictoryTick != 0)
						{
						cardsCards[animCard].animCurAngleY += ((speedy * 120 / middle));
						cardsCards[animCard].animCurAngleZ += (speedy * 120 / middle);
						}
					} // Else do nothing.
			} // Else do nothing.
		} // Not Dragging
	} // Function

    /**
     * Negative shade darkens by shade / 100 * 0.375 and positive brightens by shade / 100 * 0.125,
     * clamped to 0..1. Example: -80 takes white 1.0 down to 0.7, the value used for highlighted
     * cards.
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
     * Returns true when the table differs from the current snapshot in user data, order, grid
     * position, height, deck index, face, highlight or visibility.
     */
    private boolean cardsNeedsUndo(int userData1, int userData2) {
        // we need to see if the current position & card state is different from the last screen
        if (cardsUndoCur == null) return (true);
        if (cardsUndoCur.userData1 != userData1) return (true);
        if (cardsUndoCur.userData2 != userData2) return (true);
        int i;
        // a difference pushes i past cardsNumCards + 1 to end the loop and flag it
        for (i = 0; i < cardsNumCards; i++) {
            // A difference sets i to cardsNumCards + 1 and the loop's i++ leaves cardsNumCards +
            // 2. Example with 52 cards: no difference ends at 52 and returns false; a difference
            // ends at 54 and returns true.
            if (cardsCardOrder[i] != cardsUndoCur.cardOrder[i]) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosX != cardsUndoCur.theCards[i].cardPosX) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosY != cardsUndoCur.theCards[i].cardPosY) i = cardsNumCards + 1;
            else if (cardsCards[i].cardPosZ != cardsUndoCur.theCards[i].cardPosZ) i = cardsNumCards + 1;
            else if (cardsCards[i].deckIndex != cardsUndoCur.theCards[i].deckIndex) i = cardsNumCards + 1;
            else if (cardsCards[i].faceUp != cardsUndoCur.theCards[i].faceUp) i = cardsNumCards + 1;
            else if (cardsCards[i].hilited != cardsUndoCur.theCards[i].hilited) i = cardsNumCards + 1;
            else if (cardsCards[i].visible != cardsUndoCur.theCards[i].visible) i = cardsNumCards + 1;
        }
        if (i <= (cardsNumCards + 1)) return (false);
        return (true);
    }

    /**
     * Drops the newest snapshot when it matches the one before it in the same fields
     * cardsNeedsUndo compares; returns true if one was dropped.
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
        // The dropped snapshot is unlinked; prevUndo becomes current and its redo link is cut.
        for (int i = 0; i < cardsNumCards; i++) {
            if (cardsUndoCur.theCards[i] != null) cardsUndoCur.theCards[i] = null;
        }
        cardsUndoCur.prev = null;
        prevUndo.next = null;
        cardsUndoCur = prevUndo;
        return (true);
    }

    /**
     * Draws the table shadow, then the table top, then an optional skin. Returns true when the
     * table top faces away, in which case cardsDoRender skips places and shadows and calls this
     * again with true after the cards.
     */
    private boolean cardsRenderBackground(boolean lookingFromFront) {
        if ((cardsBackgroundX == 0) || (cardsBackgroundY == 0)) return (false);

        // The shadow quad reaches 207 units beyond each board edge and sits 207 units in front of
        // or behind the table, at 35% alpha scaled by the shadow opacity.
        cardsPoly.texture = cardsProcs.procGetImage(1, 1); // shadow
        if (cardsPoly.texture == null) return (false);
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
        // Texture coordinates come from the usable bounds of the image for the board size.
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
            // Example: coordinates 0 to 0.5 have span 0.5 and become -0.375 to 0.875, 2.5 times as
            // wide.
            if (cardsPoly.texture.repeating == true) {// if it's a repeating texture, stretch the coords out by 75% on each side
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
            return (true);
        }
        // The skin uses the color from procGetColor(..., 1); it is skipped when there is no image
        // or its alpha is 0.
        cardsPoly.texture = cardsProcs.procGetImage(1, 2);
        cardsProcs.procGetColor(cardsPoly.ptColor[0], 1);
        // and if there's something going on, let's paste it!
        if ((cardsPoly.texture != null) && (cardsPoly.ptColor[0][3] != 0.0f)) {
            cardsPoly.ptColor[0][3] *= cardsOpacityTableTop;
            cardsRect.top = 0;
            cardsRect.left = 0;
            cardsRect.bottom = cardsPoly.texture.height;
            cardsRect.right = cardsPoly.texture.width;
            // When procGetValue(2) is 1 the skin is cropped to the board like the table top;
            // otherwise the whole image is stretched over it.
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


	/**
	 * Splits a merged shadow into a stretched middle and two ends one third of a single shadow
	 * long, each using its third of the texture, so the texture's ends keep their size. Example: a
	 * shadow edge of 900 gives a delta of 300; merged to 1800, each end takes 300 / 1800 of the
	 * edge.
	 */
	private void cardsFixMergedShadows()
	{
		// Runs only when a base shadow exists, is visible and has something merged into it.
		if ( cardsShadowPoly != null && cardsShadow3DPoly.visible == true && cardsShadowShared != 0 )
		{
			cardsShadowDeltaX /= 3;
			cardsShadowDeltaY /= 3;
			
			// Lengths of the two edges that leave corner 0.
			double origLength1 = vector.utilGetLength(
							cardsShadowPoly.ptX[1] - cardsShadowPoly.ptX[0],
							cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0] );
			double origLength2 = vector.utilGetLength(
						   		   cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0], 
							cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0] );
			
			// A zero-length edge gets a delta of 1 over a length of 4, a fraction of 0.25, so no
			// division by zero occurs.
			if ( origLength1 == 0 )
			{
				cardsShadowDeltaX = 1;
				origLength1 = 4;
			}
			if ( origLength2 == 0 )
			{
				cardsShadowDeltaY = 1;
				origLength2 = 4;
			}
	
			double lengthPercent1 = cardsShadowDeltaX / origLength1;
			double lengthPercent2 = cardsShadowDeltaY / origLength2;
			
			// Shadow groups 2 and 4 are split along the edge from corner 0
			// to corner 1, all others along the edge from corner 0 to corner 3.
			// The first two new polygons touch each other.
			
			// First new polygon: the middle part of the old shadow.
			cardsVector.renderPolyDef(cardsShadowPoly);
			// Each new piece is a renderer copy of the merged shadow, made visible and then
			// reshaped.
			cardsVector.renderGetLast3DPoly().visible = true;
			polyDef shadowPoly = cardsVector.renderGetLastPoly();

			// Groups joined left or right (2, 4) are split along edge 0-1; those joined top or
			// bottom along edge 0-3.
			if ( cardsShadowShared == 2 ||
				 cardsShadowShared == 4 )
			{
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[0])*lengthPercent1 + cardsShadowPoly.ptX[0];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[0])*lengthPercent1 + cardsShadowPoly.ptY[0];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[0])*lengthPercent1 + cardsShadowPoly.ptZ[0];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[1])*lengthPercent1 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[1])*lengthPercent1 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[1])*lengthPercent1 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[2])*lengthPercent1 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[2])*lengthPercent1 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[2])*lengthPercent1 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[3])*lengthPercent1 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[3])*lengthPercent1 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[3])*lengthPercent1 + cardsShadowPoly.ptZ[3];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[0])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[0])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[3])/3;
			}
			else
			{
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[0])*lengthPercent2 + cardsShadowPoly.ptX[0];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[0])*lengthPercent2 + cardsShadowPoly.ptY[0];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[0])*lengthPercent2 + cardsShadowPoly.ptZ[0];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[1])*lengthPercent2 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[1])*lengthPercent2 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[1])*lengthPercent2 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[2])*lengthPercent2 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[2])*lengthPercent2 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[2])*lengthPercent2 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[3])*lengthPercent2 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[3])*lengthPercent2 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[3])*lengthPercent2 + cardsShadowPoly.ptZ[3];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[0])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[0])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[3])/3;
			}

			// Second new polygon: one end part of the old shadow.
			cardsVector.renderPolyDef(cardsShadowPoly);
			cardsVector.renderGetLast3DPoly().visible = true;
			shadowPoly = cardsVector.renderGetLastPoly();

			// The second piece is the end at corners 2 and 3 for top or bottom joins, or at
			// corners 1 and 2 for side joins.
			if ( cardsShadowShared != 2 &&
				 cardsShadowShared != 4 )
			{
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[3])*lengthPercent2 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[3])*lengthPercent2 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[3])*lengthPercent2 + cardsShadowPoly.ptZ[3];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[2])*lengthPercent2 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[2])*lengthPercent2 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[2])*lengthPercent2 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[2] = cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = cardsShadowPoly.ptZ[3];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[3])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2];
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2];
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3];
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3];
			}
			else
			{
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[1])*lengthPercent1 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[1])*lengthPercent1 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[1])*lengthPercent1 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[1] = cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[2])*lengthPercent1 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[2])*lengthPercent1 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[2])*lengthPercent1 + cardsShadowPoly.ptZ[2];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1];
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1];
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2];
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2];
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[2])/3;
			}
			
			// Shrink the original shadow to the remaining end part.
			if ( cardsShadowShared != 2 &&
				 cardsShadowShared != 4 )
			{
				// The original polygon shrinks to the remaining end, at corners 0 and 1 or at
				// corners 0 and 3.
				cardsShadowPoly.ptX[2] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[1])*lengthPercent2 + cardsShadowPoly.ptX[1];
				cardsShadowPoly.ptY[2] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[1])*lengthPercent2 + cardsShadowPoly.ptY[1];
				cardsShadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[1])*lengthPercent2 + cardsShadowPoly.ptZ[1];
				cardsShadowPoly.ptX[3] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[0])*lengthPercent2 + cardsShadowPoly.ptX[0];
				cardsShadowPoly.ptY[3] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[0])*lengthPercent2 + cardsShadowPoly.ptY[0];
				cardsShadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[0])*lengthPercent2 + cardsShadowPoly.ptZ[0];

				cardsShadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[1])/3;
				cardsShadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[1])/3;
				cardsShadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[0])/3;
				cardsShadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[0])/3;
			}
			else
			{
				cardsShadowPoly.ptX[1] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[0])*lengthPercent1 + cardsShadowPoly.ptX[0];
				cardsShadowPoly.ptY[1] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[0])*lengthPercent1 + cardsShadowPoly.ptY[0];
				cardsShadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[0])*lengthPercent1 + cardsShadowPoly.ptZ[0];
				cardsShadowPoly.ptX[2] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[3])*lengthPercent1 + cardsShadowPoly.ptX[3];
				cardsShadowPoly.ptY[2] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[3])*lengthPercent1 + cardsShadowPoly.ptY[3];
				cardsShadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[3])*lengthPercent1 + cardsShadowPoly.ptZ[3];

				cardsShadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[0])/3;
				cardsShadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[0])/3;
				cardsShadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[3])/3;
				cardsShadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[3])/3;
			}
		}
	}

    /**
     * Tints the four corners by the place number passed as color: below 60 keeps blue, 60 to 79
     * keeps green, 80 to 99 keeps red, 100 darkens blue, 101 brightens green and darkens blue;
     * anything else clears the tint.
     */
    private void cardsRenderHelpColor(polyDef poly, int color, float left, float top, byte buildInfo)
    {
        int i;
        float col;
        float top2 = top / 1024.0f;
        poly.multiColors = true;
        // Build info bit 2 forces the 60-range tint.
        if ((buildInfo & 2) != 0) color = 60;
        for (i = 0; i < 4; i++)
        {
            poly.ptColor[i][0] = 1.0f;
            poly.ptColor[i][1] = 1.0f;
            poly.ptColor[i][2] = 1.0f;
            poly.ptColor[i][3] = 1.0f;
            // col is how far down the 404-pixel cell the corner sits (0.39453125 is 404 / 1024),
            // so the tint deepens to 0.88 at the bottom.
            col = (poly.ptTexY[i] - top2) / 0.39453125f;
            float brighten = 1.0f - col * 0.06f;
            float darken = 1.0f - col * 0.12f;
            if (color < 60)
            {
                poly.ptColor[i][0] = (poly.ptColor[i][1] = darken);
            }
            else
            {
                if (color < 80)
                {
                    poly.ptColor[i][0] = (poly.ptColor[i][2] = darken);
                }
                else if (color < 100)
                {
                    poly.ptColor[i][1] = (poly.ptColor[i][2] = darken);
                }
                else if (color == 100)
                {
                    poly.ptColor[i][2] = darken;
                }
                else if (color == 101)
                {
                    poly.ptColor[i][1] = brighten;
                    poly.ptColor[i][2] = darken;
                }
                else
                {
                    poly.multiColors = false;
                    return;
                }
            }
		}
    }
    /**
     * Reshapes the last drawn polygon to a sub-rectangle of a 292 by 404 cell, horizontally from w
     * to w + w2 and vertically from h to h + h2, then points its texture at the cell whose corner
     * is (left, top) in a 1024-pixel texture. Example: w 82 and w2 210 keep 28% to 100% of the
     * width.
     */
    private void cardsRenderHelpSegment(int place, double left, double top, double w, double w2, double h, double h2, byte buildInfo)
    {
        polyDef poly = new polyDef();
        polyDef poly2 = cardsVector.renderGetLastPoly();
        // A copy holds the original edges, since the corners of poly2 are moved in place.
        poly.polyDefCopy(poly2);
		double topS = poly.ptX[1] - poly.ptX[0];
		double topH = poly.ptY[1] - poly.ptY[0];
		double topV = poly.ptZ[1] - poly.ptZ[0];
		double bottomS = poly.ptX[2] - poly.ptX[3];
		double bottomH = poly.ptY[2] - poly.ptY[3];
		double bottomV = poly.ptZ[2] - poly.ptZ[3];
		double leftS = poly.ptX[3] - poly.ptX[0];
		double leftH = poly.ptY[3] - poly.ptY[0];
		double leftV = poly.ptZ[3] - poly.ptZ[0];
		double rightS = poly.ptX[2] - poly.ptX[1];
		double rightH = poly.ptY[2] - poly.ptY[1];
		double rightV = poly.ptZ[2] - poly.ptZ[1];
        // End positions are taken from the unscaled start offsets
        w2 = (w + w2) / 292.0d;
        w /= 292.0d;
		poly2.ptTexX[0] = (float)w;
		poly2.ptX[0] += topS * w;
		poly2.ptY[0] += topH * w;
		poly2.ptZ[0] += topV * w;
		poly2.ptTexX[3] = (float)w;
		poly2.ptX[3] += bottomS * w;
		poly2.ptY[3] += bottomH * w;
		poly2.ptZ[3] += bottomV * w;
		poly2.ptTexX[1] = (float)w2;
		poly2.ptX[1] -= topS * (1.0d - w2);
		poly2.ptY[1] -= topH * (1.0d - w2);
		poly2.ptZ[1] -= topV * (1.0d - w2);
		poly2.ptTexX[2] = (float)w2;
		poly2.ptX[2] -= bottomS * (1.0d - w2);
		poly2.ptY[2] -= bottomH * (1.0d - w2);
		poly2.ptZ[2] -= bottomV * (1.0d - w2);
        h2 = (h + h2) / 404.0d;
        h /= 404.0d;
		poly2.ptTexY[0] = (float)h;
		poly2.ptX[0] += leftS * h;
		poly2.ptY[0] += leftH * h;
		poly2.ptZ[0] += leftV * h;
		poly2.ptTexY[1] = (float)h;
		poly2.ptX[1] += rightS * h;
		poly2.ptY[1] += rightH * h;
		poly2.ptZ[1] += rightV * h;
		poly2.ptTexY[3] = (float)h2;
		poly2.ptX[3] -= leftS * (1.0d - h2);
		poly2.ptY[3] -= leftH * (1.0d - h2);
		poly2.ptZ[3] -= leftV * (1.0d - h2);
		poly2.ptTexY[2] = (float)h2;
		poly2.ptX[2] -= rightS * (1.0d - h2);
		poly2.ptY[2] -= rightH * (1.0d - h2);
		poly2.ptZ[2] -= rightV * (1.0d - h2);
		poly.dispose();
		// Maps 0-to-1 cell coordinates into the texture: x * 292 + left, over 1024.
		for (byte i = 0; i < 4; i++)
        {
			poly2.ptTexX[i] = (poly2.ptTexX[i] * 292.0f + (float)left) / 1024.0f;
			poly2.ptTexY[i] = (poly2.ptTexY[i] * 404.0f + (float)top) / 1024.0f;
        }
        cardsRenderHelpColor(poly2, place, (float)left, (float)top, buildInfo);
    }
    /**
     * Draws the build rule picture for one place from pieces of a help texture, each a new copy of
     * cardsPoly reshaped by cardsRenderHelpSegment.
     */
    private void cardsRenderHelpCard(int place)
    {
        float left;
        float top;
        polyDef poly = cardsVector.renderGetLastPoly();
        // The place itself is dimmed to black at 0.375 alpha and mapped to the first 292 by 404
        // cell (0.28515625 is 292 / 1024).
        poly.ptColor[0][0] = (poly.ptColor[0][1] = (poly.ptColor[0][2] = 0.0f));
        poly.ptColor[0][3] = 0.375f;
        poly.ptTexX[1] = (poly.ptTexX[2] = 0.28515625f);
        poly.ptTexY[2] = (poly.ptTexY[3] = 0.39453125f);
        // Help pieces are raised 70 units above the place.
        cardsPoly.ptZ[0] += 70.0d;
        cardsPoly.ptZ[1] += 70.0d;
        cardsPoly.ptZ[2] += 70.0d;
        cardsPoly.ptZ[3] += 70.0d;
        cardsVector.renderPolyDef(cardsPoly);
        byte rank = (byte)0;
        byte suit = (byte)0;
        if (cardsPlaces[place].buildType == (byte)127) rank = (byte)0;
        else if (cardsPlaces[place].buildType == (byte)126) rank = (byte)126;
        else if (cardsPlaces[place].buildType == (byte)125) rank = (byte)125;
        else
        {
            rank = BUILD_GET_RANK(cardsPlaces[place].buildType);
            suit = BUILD_GET_SUIT(cardsPlaces[place].buildType);
        }
        byte buildInfo = cardsPlaces[place].buildInfo;
        // BUILD_EMPTY_ONLY and BUILD_KINGS_ONLY draw fixed pieces; kings-only adds two more.
        if ((rank == (byte)126) || (rank == (byte)125))
        {
            cardsRenderHelpSegment(place, 584.0d, 404.0d, 0.0d, 292.0d, 0.0d, 66.0d, buildInfo);
            if (rank == (byte)125)
            {
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 292.0d, 0.0d, 14.0d, 68.0d, 14.0d, 52.0d, buildInfo);
            }
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 584.0d, 404.0d, 0.0d, 292.0d, 276.0d, 128.0d, buildInfo);
            if (rank == (byte)125)
            {
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 292.0d, 620.0d, 8.0d, 74.0d, 276.0d, 104.0d, buildInfo);
            }
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 66.0d, 136.0d, buildInfo);
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 74.0d, buildInfo);
            return;
        }
        // Build info bit 4 selects one mark, bit 8 two, otherwise four.
        int showCount = 4;
        if ((buildInfo&0x4) != 0) showCount = 1;
        else if ((buildInfo&0x8) != 0) showCount = 2;
        if (cardsPlaces[place].buildType == (byte)127) cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 0.0d, 202.0d, buildInfo);
        else
        {
            // Suit piece cell column and row, chosen from the packed suit.
            switch (suit)
			{
			case 1:
				left = 0.0f;
				top = 1.0f;
				break;
			case 2:
				left = 1.0f;
				top = 1.0f;
				break;
			case 3:
				left = 1.0f;
				top = 0.0f;
				break;
			case 4:
				left = 2.0f;
				top = 0.0f;
				break;
			case 5:
				left = 0.0f;
				top = 0.0f;
				break;
			default:
				left = 2.0f;
				top = 1.0f;
				break;
			}
			if (rank != (byte)7) //Aces.
            {
                if ((showCount == 1) || (showCount == 2))
				{
					left = 1.0f;
					top = 0.0f;
                }
				cardsRenderHelpSegment(place, (double)left * 292.0d, (double)top * 404.0d, 82.0d, 210.0d, 0.0d, 404.0d, buildInfo);
				if (showCount == 2)
				{
					cardsVector.renderPolyDef(cardsPoly);
					cardsRenderHelpSegment(place, 584.0d, 404.0d, 134.0d, 50.0d, 0.0d, 404.0d, buildInfo);
					cardsVector.renderPolyDef(cardsPoly);
					cardsRenderHelpSegment(place, 584.0d, 404.0d, 82.0d, 196.0d, 276.0d, 114.0d, buildInfo);
                }
            } //!Aces.
            else
            {
                cardsRenderHelpSegment(place, (double)left * 292.0d, (double)top * 404.0d, 82.0d, 210.0d, 0.0d, 66.0d, buildInfo); //Extra space and the small cards
            }
        } //!BUILD_CARD_EMPTY_NO_KING
        cardsVector.renderPolyDef(cardsPoly);

        if (cardsPlaces[place].buildType == (byte)127) cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 202.0d, buildInfo); //Complete card
        else
        {
            // Rank piece cell, chosen from the packed rank; 5 and 6 share a cell.
            switch (rank)
			{
			case 1:
				left = 1.0f;
				top = 0.0f;
				break;
			case 2:
				left = 1.0f;
				top = 1.0f;
				break;
			case 3:
				left = 0.0f;
				top = 0.0f;
				break;
			case 4:
				left = 0.0f;
				top = 1.0f;
				break;
			case 5:
			case 6:
				left = 2.0f;
				top = 0.0f;
				break;
			case 7:
				left = 0.0f;
				top = 2.0f;
				break;
			default:
				left = 2.0f;
				top = 1.0f;
				break;
            }
            if (rank == (byte)7) cardsRenderHelpSegment(place, left * 292.0d, top * 404.0d, 0.0d, 82.0d, 0.0d, 66.0d, buildInfo); //Extra space and Aces
            else cardsRenderHelpSegment(place, left * 292.0d, top * 404.0d, 0.0d, 82.0d, 0.0d, 404.0d, buildInfo); //Extra space and letters, included
        }
        if (rank == (byte)7) //Aces
        {
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 66.0d, 136.0d, buildInfo);
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 202.0d, buildInfo);
            // Build info 30 is drawn like 16; values 13 to 16 pick rows 50 pixels apart, so 15
            // gives a top of 100 + 404 + 150 = 654.
            if (buildInfo == (byte)30) buildInfo = (byte)16;
            if ((buildInfo < (byte)13) || (buildInfo > (byte)16))
            {
                if (buildInfo == (byte)0)
                {
                    cardsVector.renderPolyDef(cardsPoly);
                    cardsRenderHelpSegment(place, 804.0d, -254.0d, 72.0d, 148.0d, 254.0d, 50.0d, buildInfo);
                }
            }
            else
			{
				double c = (buildInfo - 13)*50;
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 584.0d, c + 404.0d + 50.0d + 50.0d + 50.0d, 0.0d, 292.0d, 254.0d, 50.0d, buildInfo);
            }
        }
        // With bit 1 set and a packed rank, a number piece is added from column 876, its row
        // picked by rank.
        if ((cardsPlaces[place].buildType != (byte)127) && ((buildInfo&0x1) != 0) && ((rank != (byte)126) && (rank != (byte)125) && (rank != (byte)0) && (rank != (byte)7))) //Number
        {
            cardsVector.renderPolyDef(cardsPoly);
            double row = 2.0d;
            switch (rank)
            {
            case 2:
                row = 3.0d;
                break;
            case 3:
                row = 0.0d;
                break;
            case 4:
                break;
            case 5:
            case 6:
                row = 4.0d;
                break;
            default:
                row = 1.0d;
                break;
            }
            cardsRenderHelpSegment(place, 876.0d, row*202.0d - 202.0d, 14.0d, 68.0d, 276.0d, 114.0d, buildInfo);
        }
    }

    // Draws one card (placeDraw false) or one place (placeDraw true): its shadow, its overlap with
    // the next card of the stack, its rotation, its decal overlays and its highlight.
    private void cardsRenderCard(double[] animVec, int[] cardSize, int animateTick, byte cardIdx, boolean placeDraw) {

        byte placeIdx = 127;
        if (placeDraw) {
            placeIdx = cardIdx;
        }

        // Hidden cards and places draw nothing.
        if (!placeDraw && !cardsCards[cardIdx].visible) {
            return;
        }

        if (placeDraw && !cardsPlaces[placeIdx].visible) {
            return;
        }

        // Cards resting on place 102 are not drawn; they show only while moving.
        if (!placeDraw && cardsCards[cardIdx].cardPlace == 102
                && cardsCards[cardIdx].animDistance == 0) {
            return;
        }

        // The lifted-shadow pass draws only moving cards above height 0; resting ones were drawn
        // in the flat pass.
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
        // Shadow merging: a card on the same place as the previous shadow card, in the same
        // moving-or-resting state, may join its shadow instead of drawing its own.
        if (cardsDrawingShadows && !placeDraw && !cardsKludgeMontana) {

            if (cardsPrevCard != 127 && cardsShadowPoly != null
                    && cardsCards[cardIdx].cardPlace != 103
                    && cardsCards[cardIdx].cardPlace == cardsCards[cardsPrevCard].cardPlace
                    && (cardsCards[cardIdx].animDistance == 0 || !cardsCards[cardIdx].animStyle)
                    == (cardsCards[cardsPrevCard].animDistance == 0 || !cardsCards[cardsPrevCard].animStyle)) {

                // Destination positions (state 1) are compared, or current ones (state 2) during a
                // deal.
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

                // Same spot as the previous card: its shadow lies under that one, so nothing is
                // drawn.
                if (destcardPosX == basePlaceX) {
                    if (destcardPosY == basePlaceY) {
                        return;
                    }
                    // Within one card height straight above or below, or one card width left or
                    // right, picks the joining side.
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

                // During a styled move the current positions must also be within two thirds of a
                // card (692 units of a 1038 height) or the shadows stay separate.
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
            cardsPrevCard = cardIdx;

        } else {
            cardsPrevCard = 127;
        }

        // Before starting a fresh shadow, split the merged shadow built so far.
        if (shadowSide == 0 && cardsShadowPoly != null
                && cardsShadow3DPoly.visible && cardsShadowShared != 0) {
            cardsFixMergedShadows();
        }

        // Place type to texture code: 1 to 6 stay, 7 becomes 64, 50 and above become type + 1; 0
        // stays 0.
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
                placeTexture = (byte) (cardsPlaces[placeIdx].type + 1);
            }
        }

        // Current real position: the animated one while moving (state 2).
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
        // When the next card in deck order lies straight along X or Y, only the strip it leaves
        // uncovered plus 80 units is drawn.
        int nextOffsetX = 0;
        int nextOffsetY = 0;
        boolean stackRender = false;
        if (!placeDraw && !cardsDrawingShadows && !cardsKludgeMontana
                && cardIdx != cardsRevealIndex) {
            nextCard = cardsCardToDeckIndex(cardIdx);
            if (nextCard < cardsNumCards - 1) {
                nextCard++;
                nextCard = cardsDeckToCardIndex(nextCard);
                cardsGetCardPosition(cardSize, nextCard, 2);
                nextOffsetX = cardSize[0] - curPlaceX;
                nextOffsetY = cardSize[1] - curPlaceY;
                stackRender = nextOffsetX == 0 || nextOffsetY == 0;
            }
        }

        // Both cards must be resting or both moving, and the next must have started, sit at the
        // same height with the same angles, and be less than a card minus 80 away.
        if (stackRender && ((cardsCards[cardIdx].animDistance == 0) !=
                (cardsCards[nextCard].animDistance == 0))) {
            stackRender = false;
        }

        if (stackRender && cardsCards[nextCard].animDistance != 0
                && cardsCards[nextCard].animTick > animateTick) {
            stackRender = false;
        }

        int stackOverlap = 0;
        if (stackRender) {
            stackOverlap = 80;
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

            if (cardXslice != 0.0d || cardYslice != 0.0d || selectZ - cardZslice != 0.0d) {
                stackRender = false;
            }
        }

        if (stackRender) {
            // fully covered by the next card
            if (nextOffsetX == 0 && nextOffsetY == 0) {
                // Fully covered by the next card.
                return;
            }
            boolean flatCard = !(cardsCards[cardIdx].animDistance != 0
                    && (cardsCards[cardIdx].animCurAngleX != 0.0d || cardsCards[cardIdx].animCurAngleY != 0.0d));
            // Cropping is skipped for tilted cards and for rotated cards whose next card is on
            // another place. Example: a next card 240 units lower gives a texture bottom of 240 +
            // 80 = 320 of 1038.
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
                // The center offset turns the card about its place.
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
        // Place overlays take a suit from the place number modulo 4 within its range (0-59, 60-69,
        // 70-79, 80-99), folded for 1 or 2 suits. Example: place 62 of type 50 gives suit 2 and
        // overlay 2 * 14 - 1 + 1 = 28.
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
            byte suit = (byte) (cardRange % 4);

            if (cardsNumSuits == 1) {
                suit = 0;
            } else if (cardsNumSuits == 2) {
                suit %= 2;
            }

            overlayIndex = placeTexture == 64 ? suit * 14 + 13 : suit * 14 - 1 + (placeTexture - 50);
            // Place textures of 88 and up select the place row of the atlas.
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
                // Face index: each suit fills a 14-cell atlas row with 13 faces, so card 14 maps
                // to 15 (row 1, column 1). The second deck reuses the first deck's faces.
                int cardXpos = cardIdx % 52;
                if (cardsNumSuits == 1) {
                    cardXpos %= 13;
                } else if (cardsNumSuits == 2) {
                    cardXpos %= 26;
                }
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

        // Highlighted when it is the drop target under dragged cards, when its rank was double
        // tapped, or when face up and marked, its rank key is held, or it can move while movable
        // cards are shown.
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
        // Shadows are black at 0.375 alpha; during the victory animation lifted cards' shadows
        // fade with progress.
        if (cardsDrawingShadows) {

            cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][0] = 0.0f;

            cardsPoly.ptColor[0][3] = 0.375f;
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
            // A moving card whose target lies below the board's bottom row fades out with
            // progress. Example: a board 3474 high gives a limit of 3474 * 100 / 1128 = 307 grid
            // units.
            cardsPoly.ptColor[0][3] *= (float) (1.0 - cardsCards[cardIdx].animRatio);
        }

        // Texture coordinates as fractions of the card, reflecting any crop.
        cardsPoly.ptTexX[0] = (float) texRect.left / cardWidth;
        cardsPoly.ptTexY[0] = (float) texRect.top / cardHeight;
        cardsPoly.ptTexX[1] = (float) texRect.right / cardWidth;
        cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
        cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1];
        cardsPoly.ptTexY[2] = (float) texRect.bottom / cardHeight;
        cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0];
        cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];

        // Cards whose build direction the engine reports inverted show their texture turned 180
        // degrees.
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
            // Shadows are enlarged by a twentieth of the width on each side, 37 units for a
            // 750-wide card.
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
        // Angles: the animated ones while moving, else the card's or place's own.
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

        // cardsKludgeMontana turns cards and low places 90 degrees about their own center.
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
            // Rotations are applied X, then Y, then Z, each about the card center at its height.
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

        // Lifted shadows are pressed onto the table at height 0, so a raised card casts its shadow
        // below it.
        if (cardsDrawingShadows && !cardsDrawingFlatShadows) {
            for (int idx = 0; idx < 4; idx++) {
                cardsPoly.ptZ[idx] = 0.0d;
            }
        }

        cardsVector.renderPolyDef(cardsPoly);

        // remember the screen center of the stock
        if (!placeDraw && !cardsDrawingShadows && cardIdx != 127 && cardsCards[cardIdx].cardPlace == 100) {
            // Records the stock's screen center from the 2D bounds of its last drawn card, for
            // cardsGetStockPile.
            vector.poly3DDef poly3d = cardsVector.renderGetLast3DPoly();
            cardsStockX = (poly3d.bounds2DL + poly3d.bounds2DR) / 2;
            cardsStockY = (poly3d.bounds2DT + poly3d.bounds2DB) / 2;
        }

        // a joined shadow that does not reach past the shared shadow is dropped
        boolean shadowExtends;
        // A joined shadow is dropped (numPoints 0) unless its outer edge reaches past the shared
        // shadow's, whichever way the shared shadow is oriented.
        if (shadowSide != 0) {
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            boolean inside;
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
                lastPoly.numPoints = 0;
            }
        } else {
            shadowExtends = true;
        }

        if (shadowSide != 0) {
            if (shadowExtends) {
                // stretch the shared shadow over this card and hide this card's own shadow
                cardsShadowShared = shadowSide;
                if (cardsShadow3DPoly != null && !cardsShadow3DPoly.visible
                        && cardsVector.renderGetLast3DPoly().visible) {
                    cardsShadow3DPoly.visible = true;
                }
                polyDef lastPoly = cardsVector.renderGetLastPoly();
                lastPoly.numPoints = 0;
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
            // A new base shadow: its edge lengths 0-1 and 0-3 are kept for splitting later.
            cardsShadowShared = 0;
            cardsShadow3DPoly = cardsVector.renderGetLast3DPoly();
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            cardsShadowPoly = lastPoly;
            if (cardsShadow3DPoly != null && lastPoly != null) {
                cardsShadowDeltaX = vector.utilGetLength(lastPoly.ptX[1] - cardsShadowPoly.ptX[0],
                        cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0]);
                cardsShadowDeltaY = vector.utilGetLength(cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0],
                        cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0]);
            } else {
                cardsShadowDeltaY = 0.0;
                cardsShadowDeltaX = 0.0;
            }
        } else {
            // Outside shadow passes no shadow is tracked.
            cardsShadowShared = 0;
            cardsShadow3DPoly = null;
            cardsShadowPoly = null;
        }

        if (!cardsDrawingShadows && !placeDraw) {
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            // Seen from behind, the opposite side is shown (face for a face-down card, back for a
            // face-up one) with the texture mirrored; during a styled flip it is turned 180
            // degrees too.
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
            // Highlighted cards and places without an overlay are darkened with shade -80.
            int shade = highlighted && !hasOverlay ? -80 : 0;
            cardsApplyShadeToRGB(lastPoly.ptColor[0], shade);
        }

        // cardsDoRender returns after the place pass when help is shown, so the help picture
        // replaces place drawing.
        if (cardsShowHelp) {
            cardsRenderHelpCard(placeIdx);
        } else {
            // map the polygon onto its cell of the 4096x2048 card atlas (292x404 cells)
            polyDef lastPoly = cardsVector.renderGetLastPoly();
            // Atlas of 4096 by 2048 with 292 by 404 cells, 14 per row. Backs use row 4 from column
            // 2, places row 4 column 0, shadows row 4 column 13. Example: index 15 maps to u
            // starting at 292 / 4096.
            float texCol = textureIndex % 14;
            float texRow = textureIndex / 14;

            if (textureIndex >= 56 && textureIndex < 88) {
                texCol = cardsCardBackIndex + 2;
                texRow = 4.0f;
            } else if (textureIndex >= 88) {
                texCol = 0.0f;
                texRow = 4.0f;
            } else if (cardsDrawingShadows) {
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

            // Place codes 89 to 99 add a 40% white decal from a 128-pixel cell, its column by
            // parity and its row by range; the quad is pulled in by 15.75% of its width and 25.25%
            // of its height at each end. Example: 89 uses x 310 to 438, y 1626 to 1754.
            float decalRight;
            float decalLeft;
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

            // Foundation overlay: the card face for the place's suit drawn at 20% alpha over the
            // place.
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

            // Highlighted places get a black layer at 25% alpha using atlas cell 0.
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

	/**
	 * Delegates to the platform's random source.
	 */
	public int cardsRandom(int lo,int hi)
	{
		return cardsProcs.procRandom(lo,hi);
	}

	public int cardsGetLength(int width, int height)
	{
		return vector.utilGetLength(width,height);
	}

	/**
	 * Walks to the newest snapshot, then frees back toward the oldest, unlinking each, then drops
	 * the arrays; the object cannot be used afterwards.
	 */
	public void dispose()
	{
		int index;

		if(cardsUndoCur!=null)
		{
			while(cardsUndoCur.next!=null)
			{
				cardsUndoCur=cardsUndoCur.next;
			}

			while(cardsUndoCur!=null)
			{
				cardsUndoDef prev = cardsUndoCur.prev;

				cardsUndoCur.prev=null;
				cardsUndoCur.next=null;
				cardsUndoCur.dispose();
				cardsUndoCur = prev;
			}
		}

		if(cardsCards!=null)
		{
			for(index=0;index<104;++index)
			{
				if(cardsCards[index]!=null)
				{
					cardsCards[index]=null;
				}
			}
			cardsCards=null;
		}
		if(cardsPlaces!=null)
		{
			for(index=0;index<104;++index)
			{
				if(cardsPlaces[index]!=null)
				{
					cardsPlaces[index]=null;
				}
			}
			cardsPlaces=null;
		}

		if(cardsPoly!=null)
		{
			cardsPoly.dispose();
			cardsPoly=null;
		}

		if(cardsRect!=null)
		{
			cardsRect=null;
		}

		if(cardsFanBounds!=null)
		{
			cardsFanBounds=null;
		}

		if(cardsCardOrder!=null)
		{
			cardsCardOrder=null;
		}

		if(cardsHiliteRank!=null)
		{
			cardsHiliteRank=null;
		}

		if(cardsCardNeedsRefresh!=null)
		{
			cardsCardNeedsRefresh=null;
		}

		if(cardsFanIndexes!=null)
		{
			cardsFanIndexes=null;
		}

		if(cardsFanCardX!=null)
		{
			cardsFanCardX=null;
		}

		if(cardsFanCardY!=null)
		{
			cardsFanCardY=null;
		}

	}

	/**
	 * Rank 1 to 13 from a card index: index mod 13 + 1, with 127 read as card 0 and large indexes
	 * clamped to the last card. Example: 27 gives rank 2.
	 */
	public byte cardsIndexToRank(byte index)
	{
		if(index==127)
		{
			index=0;
		}
		else if(index>=cardsNumCards)
		{
			index=(byte)(cardsNumCards-1);
		}

		return (byte)(1+(index-((byte)(index/13)*13)));
	}

	/**
	 * Suit is index / 13, so 27 gives 2 and the second deck gives 4 to 7.
	 */
	public byte cardsIndexToSuit(byte index)
	{
		if(index==127)
		{
			index=0;
		}
		else if(index>=cardsNumCards)
		{
			index=(byte)(cardsNumCards-1);
		}

		return (byte)(index/13);
	}

	public void cards3DPointTo2D(double[] point)
	{
		cardsVector.convertWorld3DToScreen2D(point);
	}

	/**
	 * Borrows place 100 to draw the button at its grid spot, then restores each field, since place
	 * 100 also holds the stock.
	 */
	private void cardsRenderButton(double[] worldPoint, int[] screenPoint)
	{
		byte saveState=(byte)100;

		if(cardsIsButton==false)
		{
			return;
		}

		{
			int savePosX=cardsPlaces[saveState].placePosX;
			int savePosY=cardsPlaces[saveState].placePosY;
			int savePosZ=cardsPlaces[saveState].placePosZ;
			double saveAngleX=cardsPlaces[saveState].placeAngleX;
			double saveAngleY=cardsPlaces[saveState].placeAngleY;
			double saveAngleZ=cardsPlaces[saveState].placeAngleZ;
			boolean saveIsVisible=cardsPlaces[saveState].visible;
			cardsPlaces[saveState].placePosX=cardsButtonX;
			cardsPlaces[saveState].placePosY=cardsButtonY;
			cardsPlaces[saveState].placePosZ=0;
			cardsPlaces[saveState].placeAngleX=0;
			cardsPlaces[saveState].placeAngleY=0;
			cardsPlaces[saveState].placeAngleZ=0;
			cardsPlaces[saveState].visible=true;
			cardsRenderCard(worldPoint,screenPoint,0,(byte)saveState,true);
			cardsPlaces[saveState].placePosX=savePosX;
			cardsPlaces[saveState].placePosY=savePosY;
			cardsPlaces[saveState].placePosZ=savePosZ;
			cardsPlaces[saveState].placeAngleX=saveAngleX;
			cardsPlaces[saveState].placeAngleY=saveAngleY;
			cardsPlaces[saveState].placeAngleZ=saveAngleZ;
			cardsPlaces[saveState].visible=saveIsVisible;
		}
	}

	// Victory animation: every 8 ticks another card is thrown to a random board
	// position; cards that have finished moving are hidden.
	private void cardsVictoryDanceProcess(int curTick)
	{
		int elapsed;
		int lastCard;
		int firstCard;
		int index;
		int maxX;
		int maxY;

		if(cardsVictoryTick==0)
		{
			return;
		}
		elapsed=curTick-cardsVictoryTick;
		// The dance ends 200 ticks after the last throw; with 52 cards the last throw is at 416
		// ticks and it ends at 616.
		if(elapsed>=(cardsNumCards*8)+200)
		{
			cardsVictoryTick=0;
			return;
		}
		// One more card is due every 8 ticks, up to the full deck.
		lastCard=cardsNumCards;
		if((elapsed/8)<=lastCard)
		{
			lastCard=elapsed/8;
		}
		firstCard=cardsVictoryCard;
		if(firstCard==127)
		{
			firstCard=0;
		}
		// Cards thrown earlier, counted from the top of the deck order, are hidden once they stop
		// moving.
		for(index=0;index<firstCard;++index)
		{
			byte card=cardsDeckToCardIndex((byte)(cardsNumCards-index-1));

			if((cardsCards[card].visible)&&(!cardsIsCardAnimating(card)))
			{
				cardsCards[card].visible=false;
			}
		}
		if((cardsVictoryCard!=127)&&(cardsVictoryCard>=cardsNumCards))
		{
			return;
		}
		// Limits of the random target in grid units, computed as cardsRealToGridPosition would.
		maxX=((cardsBackgroundX-cardsMarginX)*72+cardsCardMargHalfX)/cardsCardMargX;
		maxY=((cardsBackgroundY-cardsMarginX)*100+cardsCardMargHalfY)/cardsCardMargY;
		for(;firstCard<lastCard;++firstCard)
		{
			byte card=cardsDeckToCardIndex((byte)(cardsNumCards-firstCard-1));

			// State 2 animates with style; cardsAnimateCards gives cards the height 7000 while the
			// victory animation runs.
			cardsSetCardPosition(0,cardsProcs.procRandom(0,maxX),cardsProcs.procRandom(0,maxY),card,2);
		}
		cardsVictoryCard=lastCard;
	}

	public void cardsGridToRealPosition(int[] pos)
	{
		// Example: grid (72, 100) becomes (930, 1218); the half-cell terms round to nearest.
		pos[0]=((pos[0]*cardsCardMargX)+cardsGridCardHalfX)/72+cardsMarginX;
		pos[1]=((pos[1]*cardsCardMargY)+cardsGridCardHalfY)/100+cardsMarginY;
	}
	public void cardsRealToGridPosition(int[] pos)
	{
		// Inverse of cardsGridToRealPosition with rounding: real 930 gives grid 72.
		pos[0]=((pos[0]-cardsMarginX)*72+cardsCardMargHalfX)/cardsCardMargX;
		pos[1]=((pos[1]-cardsMarginX)*100+cardsCardMargHalfY)/cardsCardMargY;
	}

	public void cardsSetBackgroundSize(int width, int height)
	{
		// (-99, -99) records the current size as the minimum.
		if((width==-99)&&(height==-99))
		{
			cardsBackgroundMinX=cardsBackgroundX;
			cardsBackgroundMinY=cardsBackgroundY;
			return;
		}
		// Values above 1 are sizes in real units; 1, 0 and negatives step the size by 6 grid units
		// in X or 5 in Y in the sign's direction, 0 only snapping to the grid.
		if(width>1)
		{
			cardsBackgroundX=width;
		}
		else
		{
			// Example: width 5130 is grid 432; +6 gives 438, and 90 + 5110 = 5200 real units.
			int deltaGrid=cardsScale(cardsBackgroundX-cardsMarginX,72,cardsCardMargX);

			if(width>0)
			{
				deltaGrid+=6;
			}
			else if(width<0)
			{
				deltaGrid-=6;
			}

			cardsBackgroundX=cardsMarginX+cardsScale(cardsCardMargX,deltaGrid,72);
		}

		if(height>1)
		{
			cardsBackgroundY=height;
		}
		else
		{
			int deltaGrid=cardsScale(cardsBackgroundY-cardsMarginY,100,cardsCardMargY);

			if(height>0)
			{
				deltaGrid+=5;
			}
			else if(height<0)
			{
				deltaGrid-=5;
			}

			cardsBackgroundY=cardsMarginY+cardsScale(cardsCardMargY,deltaGrid,100);
		}

		// The first bound that applies wins: below the minimum, below 100, above three times the
		// minimum.
		if(cardsBackgroundX<cardsBackgroundMinX)
		{
			cardsBackgroundX=cardsBackgroundMinX;
		}
		else if(cardsBackgroundX<100)
		{
			cardsBackgroundX=100;
		}
		else if(cardsBackgroundX>cardsBackgroundMinX*3)
		{
			cardsBackgroundX=cardsBackgroundMinX*3;
		}
		if(cardsBackgroundY<cardsBackgroundMinY)
		{
			cardsBackgroundY=cardsBackgroundMinY;
		}
		else if(cardsBackgroundY<100)
		{
			cardsBackgroundY=100;
		}
		else if(cardsBackgroundY>cardsBackgroundMinY*3)
		{
			cardsBackgroundY=cardsBackgroundMinY*3;
		}
	}

	public void cardsGetBackgroundSize(int[] size)
	{
		size[0]=cardsBackgroundX;
		size[1]=cardsBackgroundY;
	}

	public void cardsGetMinBackgroundSize(int[] size)
	{
		size[0]=cardsBackgroundMinX;
		size[1]=cardsBackgroundMinY;
	}

	public void cardsGetCardSize(int[] size)
	{
		size[0]=cardsCardX;
		size[1]=cardsCardY;
	}

	public void cardsGetMarginSize(int[] size)
	{
		size[0]=cardsMarginX;
		size[1]=cardsMarginY;
	}

	public void cardsSetBoardSize(int minHorizontal, int minVertical, int horizontal, int vertical)
	{
		// Setting the board hides the button and starts a deal countdown of 4. Sizes are in grid
		// units: 504, seven columns, gives 90 + 5880 = 5970 real units.
		cardsIsButton=false;
		cardsDoingDeal=4;
		cardsBackgroundMinX=(cardsScale(cardsCardMargX,minHorizontal,72)+cardsMarginX);
		cardsBackgroundMinY=(cardsScale(cardsCardMargY,minVertical,100)+cardsMarginY);
		cardsBackgroundX=(cardsScale(cardsCardMargX,horizontal,72)+cardsMarginX);
		cardsBackgroundY=(cardsScale(cardsCardMargY,vertical,100)+cardsMarginY);
	}



	public void cardsSetCardPosition(int animDelay, int belowCard, int dependantCard, byte rank, int state)
	{
		// belowCard and dependantCard are the grid X and Y and rank the card index; 127 or
		// out-of-range cards are ignored.
		if((rank!=127)&&(rank<cardsNumCards))
		{
			boolean needsToFlip;

			// State bits: 0x02 or 0x04 close any fan first; 0x04 flips; 0x10 animates without
			// style; 0x08 or 0x10 keep deck order; 0x02, 0x08 or 0x10 animate; with none, the card
			// is set at once.
			if((state&0x06)!=0)
			{
				cardsFanOutCards((byte)127,false);
			}
			// A card already in a styled move keeps it: dropping 0x10 may leave no animate bit, so
			// the position is set directly and the running arc ends at the new spot.
			if(((state&0x10)!=0)&&(cardsCards[rank].animDistance!=0)&&(cardsCards[rank].animStyle))
			{
				state&=~0x10;
			}
			needsToFlip=((state&0x04)!=0);
			if((state&0x1a)!=0)
			{
				// One-card list ended by 127, as cardsAnimateCards expects.
				byte indexList[]={(byte)rank,(byte)127};

				if((state&0x10)!=0)
				{
					cardsAnimWithStyle=false;
				}
				if((state&0x18)!=0)
				{
					cardsAnimToFront=false;
				}
				if(animDelay!=0)
				{
					cardsAnimDelayTime=animDelay;
				}
				// Movement 0 takes the static path, with the grid position itself as target. The
				// flags are restored afterwards so they apply to this call only.
				cardsAnimateCards(indexList,cardsProcs.procGetValue(0),belowCard,dependantCard,(byte)0,needsToFlip,false);
				cardsAnimDelayTime=0;
				cardsAnimToFront=true;
				cardsAnimWithStyle=true;
			}
			else
			{
				cardsCards[rank].cardPosX=belowCard;
				cardsCards[rank].cardPosY=dependantCard;
				cardsCards[rank].cardPosZ=70;
				if(needsToFlip!=false)
				{
					cardsCards[rank].faceUp^=true;
				}
				cardsRefreshNeeded = true;
				cardsCardCalcRotation(rank);
				// 0x20 resizes a running animation for the new target.
				if((state&0x20)!=0)
				{
					cardsCardAnimPrep2(rank,cardsCards[rank].animFlipping);
				}
			}
		}

		return;
	}

	public void cardsGetCardPosition(int[] pos, byte rank, int state)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			// State 0 gives the grid target, 1 the real target, 2 the drawn position while moving;
			// invalid cards leave pos untouched.
			if((state==2)&&(cardsCards[rank].animDistance!=0))
			{
				pos[0]=cardsCards[rank].animCurPosX;
				pos[1]=cardsCards[rank].animCurPosY;
			}
			else
			{
				pos[0]=cardsCards[rank].cardPosX;
				pos[1]=cardsCards[rank].cardPosY;
				if(state!=0)
				{
					cardsGridToRealPosition(pos);
				}
			}
		}
	}

	public void cardsSetCardPlace(byte cardPlace, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			// When the new place inverts the build direction differently, the drawn Z angle turns
			// by 180 so the texture turn does not jump.
			boolean wasInverted=cardsParent.gameGetBuildDirInverted(rank);

			cardsCards[rank].cardPlace = cardPlace;

			{
				boolean nowInverted=cardsParent.gameGetBuildDirInverted(rank);
				double animAngle=cardsCards[rank].animCurAngleZ;

				if(nowInverted!=wasInverted)
				{
					if((animAngle>=0.0)&&(animAngle<=180.0))
					{
						animAngle-=180.0;
					}
					else if((animAngle<=0.0)&&(animAngle>=-180.0))
					{
						animAngle+=180.0;
					}
				}

				{
					// The start angle is moved by 360 to within 180 of the place angle so the card
					// turns the short way. Example: 170 against -90 differs by 260, so it becomes
					// -190, a 100-degree turn.
					double deltaAngle=animAngle-cardsPlaces[cardPlace].placeAngleZ;

					if(deltaAngle>180.0)
					{
						animAngle-=360.0;
					}
					else if(deltaAngle<-180.0)
					{
						animAngle+=360.0;
					}
				}

				if(animAngle!=cardsCards[rank].animCurAngleZ)
				{
					cardsCards[rank].animAngleZ=animAngle;
					cardsCards[rank].animCurAngleZ=animAngle;
				}
			}
		}
	}

	public byte cardsGetCardPlace(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].cardPlace;
		}
		else
		{
			// Invalid cards report place 0.
			return 0;
		}
	}

	public void cardsSetCardFaceDir(boolean faceUp, byte rank, int state)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			// State 3 toggles the face with an animated flip in place, whatever faceUp says.
			if(state==3)
			{
				{
					int[] pos=new int[3];

					cardsGetCardPosition(pos,rank,0);
					cardsSetCardPosition(0,pos[0],pos[1],rank,6);
				}
			}
			else
			{
				// The flip sound plays unless state is 2 or a deal is counting down.
				if((state!=2)&&(cardsDoingDeal==0))
				{
					cardsProcs.procPlaySound(cardsParent,1);
				}
				if(cardsCards[rank].faceUp != faceUp)
				{
					cardsCards[rank].faceUp = faceUp;
					cardsRefreshNeeded=true;
				}
			}
		}
	}

	public boolean cardsGetCardFaceDir(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].faceUp;
		}
		else
		{
			// Invalid cards read as face up.
			return true;
		}
	}

	public void cardsSetCardHilite(boolean show, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			if(cardsCards[rank].hilited != show)
			{
				cardsCards[rank].hilited = show;
				cardsRefreshNeeded=true;
			}
		}
	}

	public boolean cardsGetCardHilite(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].hilited;
		}
		else
		{
			return false;
		}
	}

	public void cardsSetCardVisible(boolean visible, byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			if(cardsCards[rank].visible != visible)
			{
				cardsCards[rank].visible = visible;
				cardsRefreshNeeded=true;
			}
		}
	}

	public boolean cardsGetCardVisible(byte rank)
	{
		if((rank!=127)&&(rank<cardsNumCards))
		{
			return cardsCards[rank].visible;
		}
		else
		{
			// Invalid cards read as visible.
			return true;
		}
	}



	public void cardsSetPlacePosition(int posX, int posY, int posZ, byte rank)
	{
		byte index;

		// The place index is not range checked; valid places are 0 to 103.
		cardsPlaces[rank].placePosX = posX;
		cardsPlaces[rank].placePosY = posY;
		cardsPlaces[rank].placePosZ = posZ;

		// Cards on the place get their center offsets recomputed for the new position.
		for(index=0;index<cardsNumCards;++index)
		{
			if(cardsCards[index].cardPlace == rank)
			{
				cardsCardCalcRotation(index);
			}
		}
	}

	public void cardsGetPlacePosition(int[] pos, byte rank, boolean toGrid)
	{
		pos[0]=cardsPlaces[rank].placePosX;
		pos[1]=cardsPlaces[rank].placePosY;
		pos[2]=cardsPlaces[rank].placePosZ;
		if(toGrid!=false)
		{
			cardsGridToRealPosition(pos);
		}
	}

	public void cardsSetPlaceAngle(double angleX, double angleY, double angleZ, byte rank)
	{
		byte index;

		cardsPlaces[rank].placeAngleX = angleX;
		cardsPlaces[rank].placeAngleY = angleY;
		cardsPlaces[rank].placeAngleZ = angleZ;

		// Cards on the place get their Z angle and center offsets recomputed for the new angle.
		for(index=0;index<cardsNumCards;++index)
		{
			if(cardsCards[index].cardPlace == rank)
			{
				cardsCardCalcRotation(index);
			}
		}
	}

	public void cardsGetPlaceAngle(double[] theAngle, byte theIndex)
	{
		theAngle[0] = cardsPlaces[theIndex].placeAngleX;
		theAngle[1] = cardsPlaces[theIndex].placeAngleY;
		theAngle[2] = cardsPlaces[theIndex].placeAngleZ;
	}

	public void cardsSetPlaceVisible(boolean theOn, byte theIndex)
	{
		cardsPlaces[theIndex].visible = theOn;
	}

	public boolean cardsGetPlaceVisible(byte theIndex)
	{
		return cardsPlaces[theIndex].visible;
	}

	public void cardsSetPlaceType(byte theType, byte theIndex)
	{
		cardsPlaces[theIndex].type = theType;
	}

	public byte cardsGetPlaceType(byte theIndex)
	{
		return cardsPlaces[theIndex].type;
	}

	/**
	 * theIndexAlso is stored as the place's build info; the two-argument form sets it to 0.
	 */
	public void cardsSetPlaceBuild(byte theType, byte theIndex, byte theIndexAlso)
	{
		cardsPlaces[theIndex].buildType = theType;
      cardsPlaces[theIndex].buildInfo = theIndexAlso;
	}

	public void cardsSetPlaceBuild(byte theType, byte theIndex)
	{
		cardsPlaces[theIndex].buildType = theType;
      cardsPlaces[theIndex].buildInfo = 0;
	}

	public byte cardsGetPlaceBuild(byte theIndex)
	{
		return cardsPlaces[theIndex].buildType;
	}

   public byte cardsDeckToCardIndex(byte theIndex)
   {
      // The card and deck index maps are inverses; 127 or an out-of-range index gives 127.
      if((theIndex == 127) || (theIndex >= cardsNumCards))
      {
         return 127;
      }
      return cardsCardOrder[theIndex];
   }

   public byte cardsCardToDeckIndex(byte theIndex)
   {
      if((theIndex == 127) || (theIndex >= cardsNumCards))
      {
         return 127;
      }
      return cardsCards[theIndex].deckIndex;
   }

   public byte cardsPointToDeckIndex(int theX, int theY)
   {
      byte theCard = 0, theReturn = 127;
      byte cc;
      int tmpLoop, left, top,corner2X,corner2Y,cardSizeX=0,cardSizeY=0;
      int centerX, centerY;
      double anglePosted;
      int[] theCoords=new int[3];

      // A deck index saved by a press over an open fan is returned once and cleared, so the card
      // the user saw is used after the fan closes.
      if(cardsFanDeckIndex != 126)
      {	theReturn = cardsFanDeckIndex;
         cardsFanDeckIndex = 126;
         return theReturn;
      }

      cardsGetCardSize(theCoords);
      cardSizeX = theCoords[0];
      cardSizeY = theCoords[1];

      // Searches from the top of the deck order so the topmost card under the point wins.
      for(tmpLoop = cardsNumCards-1; tmpLoop >=0 ; tmpLoop--)
      {
         theCard = (byte)tmpLoop;
         cc = cardsDeckToCardIndex(theCard);

         cardsGetCardPosition(theCoords, cc,1);
         left = theCoords[0];
         top = theCoords[1];
         corner2X = left+cardSizeX;
         corner2Y = top+cardSizeY;

      // Hit box widened and flattened by (1038 - 750) / 2 = 144 to match a card turned 90 degrees.
      if(cardsKludgeMontana)
      {
         int dif;
         dif = (cardSizeY-cardSizeX)/2;
         top+=dif;
         corner2Y-=dif;
         left-=dif;
         corner2X+=dif;
      }

       if(cardsGetCardVisible(cc))
       {
         // For rotated places the point is rotated back about the place's center (position plus
         // half a card) before the box test.
         anglePosted = cardsPlaces[cardsCards[cc].cardPlace].placeAngleZ;
         if(anglePosted == 0)
         	{ theCoords[0] = theX;
         	  theCoords[1] = theY;
         	}
         else
         {
            // rotate the point back around the center of the place
            theCoords[0] = cardsPlaces[cardsCards[cc].cardPlace].placePosX;
            theCoords[1] = cardsPlaces[cardsCards[cc].cardPlace].placePosY;
            cardsGridToRealPosition(theCoords);
            centerX = theCoords[0] + cardSizeX/2;
            centerY = theCoords[1] + cardSizeY/2;
            theCoords[0] = theX;
            theCoords[1] = theY;
            vector.util2DCenterRotate(theCoords,centerX,centerY,-anglePosted);
         }

         if(theCoords[0] >= left && theCoords[0] < corner2X)
         	if(theCoords[1] >= top && theCoords[1]<corner2Y)
         	{
         		theReturn = theCard;
         		break;
         	}
       }
      }

       return theReturn;
   }

   public byte cardsPointToPlaceIndex(int theX, int theY)
   {
      byte theCard = 0, theReturn = 127;
      int tmpLoop, left, top,corner2X,corner2Y,cardSizeX=0,cardSizeY=0;
      int centerX, centerY;
      double anglePosted;
      int[] theCoords=new int[3];

      cardsGetCardSize(theCoords);
      cardSizeX = theCoords[0];
      cardSizeY = theCoords[1];

      // Places are searched from 103 down; invisible places are skipped.
      for(tmpLoop = 103; tmpLoop >=0 ; tmpLoop--)
      {
         theCard = (byte)tmpLoop;

		cardsGetPlacePosition(theCoords, theCard, true);
         left = theCoords[0];
         top = theCoords[1];
         corner2X = left+cardSizeX;
         corner2Y = top+cardSizeY;

      if(cardsKludgeMontana)
      {
         int dif;
         dif = (cardSizeY-cardSizeX)/2;
         top+=dif;
         corner2Y-=dif;
         left-=dif;
         corner2X+=dif;
      }

      if(cardsGetPlaceVisible(theCard))
      {
         anglePosted = cardsPlaces[theCard].placeAngleZ;
         if(anglePosted == 0)
         	{ theCoords[0] = theX;
         	  theCoords[1] = theY;
         	}
         else
         {
            // rotate the point back around the center of the place
            theCoords[0] = cardsPlaces[theCard].placePosX;
            theCoords[1] = cardsPlaces[theCard].placePosY;
            cardsGridToRealPosition(theCoords);
            centerX = theCoords[0] + cardSizeX/2;
            centerY = theCoords[1] + cardSizeY/2;
            theCoords[0] = theX;
            theCoords[1] = theY;
            vector.util2DCenterRotate(theCoords,centerX,centerY,-anglePosted);
         }

         if(theCoords[0] >= left && theCoords[0] < corner2X)
         	if(theCoords[1] >= top && theCoords[1]<corner2Y)
         	{
         		theReturn = theCard;
         		break;
         	}
       }
      }

       return theReturn;
   }

public int cardsGetNumCardsUsed()
{
	return cardsNumCards;
}

/**
 * theSuits of 1 or 2 make cards and overlays reuse one or two suits' faces.
 */
public void cardsSetNumSuits(int theSuits)       // 1 or 2, anything else means 4
{
   if(theSuits < 1 || theSuits > 2)
      theSuits = 4;
   cardsNumSuits = theSuits;
}

public void cardsShuffleDeck(int tmpX, int tmpY, byte theDecks)
{
	boolean[] theResults=new boolean[104];
	byte i,testCard;
	cardsUndoDef prevUndo;

	// Resets victory state, fans and the undo list; snapshots are unlinked without their dispose.
	cardsReady = true;
	cardsKludgeMontana = false;
	cardsNumSuits = 4;

	cardsVictoryTick = 0;
	cardsVictoryCard = 127;
	cardsVictoryNeedsDeal = false;

	cardsFanOutCards((byte)127,false);

	if(cardsUndoCur != null)
	{
		while(cardsUndoCur.next != null)
			cardsUndoCur = cardsUndoCur.next;
		while(cardsUndoCur != null)
		{
			for(i = 0; i < cardsNumCards; i++)
				cardsUndoCur.theCards[i] = null;
			prevUndo = cardsUndoCur.prev;
			cardsUndoCur.prev = cardsUndoCur.next = null;
			cardsUndoCur = prevUndo;
		}
	}

	// One or two decks; 2 decks give 104 cards.
	if(theDecks < 1)
		theDecks = 1;
	else if(theDecks > 2)
		theDecks = 2;

	cardsNumCards = (byte)(52 * theDecks);

	// Each card goes face down onto place 100 at the given grid position, at rest, angled like the
	// stock.
	for(i = 0x0; i < cardsNumCards; i++)
	{
		cardsCards[i].visible = true;
		cardsCards[i].faceUp = false;
		cardsCards[i].hilited = false;
		cardsCards[i].cardPosX = tmpX;
		cardsCards[i].cardPosY = tmpY;
		cardsCards[i].cardPlace = 100;
		cardsCards[i].cardCenterX = cardsCards[i].cardCenterY = cardsCards[i].cardCenterZ = 0;
		cardsCards[i].animTick = 0;
		cardsCards[i].animDistance = 0;
		cardsCards[i].animCurAngleX = cardsCards[i].animCurAngleY = cardsCards[i].animCurAngleZ = 0;
		cardsCards[i].animCurCenterX = cardsCards[i].animCurCenterY = cardsCards[i].animCurCenterZ = 0;
		cardsCards[i].animCenterX = cardsCards[i].animCenterY = cardsCards[i].animCenterZ = 0;
		cardsCards[i].animCurPosX = cardsCards[i].animCurPosY = cardsCards[i].animCurPosZ = 0;
		cardsCards[i].animPosX = cardsCards[i].animPosY = cardsCards[i].animPosZ = 0;
		cardsCards[i].animDeltaX = cardsCards[i].animDeltaY = 0;
      cardsCards[i].animDeltaSize = 0;
      cardsCards[i].animDeltaIsAuto = false;
		cardsCards[i].sound = 0;
		cardsCards[i].animFlipping = false;
		cardsCards[i].animStyle = false;
		cardsCards[i].cardPosZ = 70;
		cardsCards[i].cardAngleX = cardsCards[i].cardAngleY = 0;
		cardsCards[i].cardAngleZ = cardsPlaces[100].placeAngleZ;
	}

	for(i = 0x0; i < cardsNumCards; i++)
		theResults[i] = false;

	// Random permutation by drawing until an unused card comes up; each draw sets both
	// cardsCardOrder and deckIndex so the two maps stay inverse.
	for(i = 0x0; i < cardsNumCards; i++)
	{
		do
			{
				testCard = (byte)cardsProcs.procRandom(0,cardsNumCards-1);
			} while(theResults[testCard]);
		cardsCardOrder[i] = testCard;
		cardsCards[testCard].deckIndex = i;
		theResults[testCard] = true;
	}

   cardsProcs.procPlaySound(cardsParent,4);
}

public void cardsShuffleDeckPortion(byte[] theDeck)
{
   byte i, j, k;
   byte[] tmpDeck = new byte[104];

	// the portion ends at the first 127
	for(i = 0; theDeck[i] != 127; i++);

	// The portion is the entries before the first 127, which must be present; an empty portion is
	// left alone.
	if(i == 0)
		return;

	// Random picks among the first i positions, skipping taken ones, which are marked 127 in
	// theDeck.
	for(j = 0; j < i; j++)
   	{
		do
			{
                k = (byte)cardsProcs.procRandom(0,i-1);
			} while(theDeck[k] == 127);

		tmpDeck[j] = theDeck[k];
		theDeck[k] = 127;
	}

	for(j = 0; j < i; j++)
		theDeck[j] = tmpDeck[j];

   	cardsProcs.procPlaySound(cardsParent,4);
	// Restarts the deal countdown.
	cardsDoingDeal = 4;
}

public void cardsMoveCardInDeck(byte theSrc, byte theDest)
{
	byte i,temp;

	// Moves the card at deck position theSrc to sit just below theDest; theDest equal to theSrc or
	// theSrc + 1 changes nothing. Passing cardsNumCards moves it to the top.
	if(theSrc == 127 || theDest == 127 || theDest == theSrc || theDest == theSrc+1)
		return;

	temp = cardsCardOrder[theSrc];

	// Example: order A B C D E with src 4 and dest 1 becomes A E B C D.
	if(theDest < theSrc)
	{
		for(i = theSrc; i > theDest; i--)
		{
        	cardsCardOrder[i] = cardsCardOrder[i-1];
	   		cardsCards[cardsCardOrder[i]].deckIndex = i;
		}
        cardsCardOrder[theDest] = temp;
  	  	cardsCards[temp].deckIndex = theDest;
	}
    else
    {
    	// dest > src
       	theDest--;
		// Example: A B C D E F with src 2 and dest 5 lowers dest to 4, shifts D and E down and
		// gives A B D E C F.
		for(i=theSrc; i<theDest; i++)
		{
        	cardsCardOrder[i] = cardsCardOrder[i+1];
	   		cardsCards[cardsCardOrder[i]].deckIndex = i;
		}
		cardsCardOrder[theDest] = temp;
  	  	cardsCards[temp].deckIndex = theDest;
    }

}

public void cardsDisplayButton(int tmpX, int TmpY)
{
	cardsButtonX = tmpX;
	cardsButtonY = TmpY;
	cardsIsButton = true;
}

/**
 * theGridX and theGridY are the button's grid position; the hit box is one card at its real
 * position.
 */
public boolean cardsPointInButton(int theX, int theY, int theGridX, int theGridY)
{
	boolean retVal = false;
    int[] theCoords = new int[3];

	theCoords[0] = theGridX;
	theCoords[1] = theGridY;
	cardsGridToRealPosition(theCoords);
    if(theX >= theCoords[0] && theX < theCoords[0] + cardsCardX)
    	if (theY >= theCoords[1] && theY < theCoords[1] + cardsCardY)
    	{
    		retVal = true;
    	}

    return retVal;
}

public void cardsGetStockPile(int[] theStats)
{
    byte i;
   byte numStock=0;

// -1 in both means no stock card was drawn in the last frame.
if(cardsStockX == -1 && cardsStockY == -1)
	numStock = 0;
else
{
	for(i = 0; i < cardsNumCards; i++)
		if(cardsCards[i].cardPlace == 100)
			numStock++;
}

theStats[0] = numStock;
theStats[1] = cardsStockX;
theStats[2] = cardsStockY;

}

/**
 * Draws one frame: background, places, the button, flat shadows, resting cards, game3DRender(3),
 * lifted shadows, styled moving cards, the revealed card, then game3DRender(2).
 */
public void cardsDoRender(int tick, boolean completeNow)
{
   byte cc;
	double[] cardAngles=new double[3];
	int[] down;
	byte i;
	byte card2;
	boolean[] theRenderList=new boolean[104];
	boolean isBack;

	cardsStockY = -1;
	cardsStockX = -1;

	isBack = cardsRenderBackground(false);

// Before the first shuffle, or with completeNow, only the background is drawn.
if(cardsReady && (!completeNow))
{
	down=new int[3];

	cardsVector.renderPolysBegin();

// Places are skipped when the table is seen from behind and during the victory animation.
if(!isBack && cardsVictoryTick == 0)        // only do it if we are not in the middle of the end-of-game animation
{

	for(i = 0; i < 104; i++)
		theRenderList[i] = cardsPlaces[i].visible;

	for(i = 0; i < cardsNumCards; i++)
	{
		// A place is hidden when a resting card sits exactly on its grid spot.
		if(cardsCards[i].animDistance == 0 && cardsCards[i].cardPosX == cardsPlaces[cardsCards[i].cardPlace].placePosX
        	 && cardsCards[i].cardPosY == cardsPlaces[cardsCards[i].cardPlace].placePosY)
			theRenderList[cardsCards[i].cardPlace] = false;
	}

	for(i = 0; i < 104; i++)
		if(theRenderList[i] || cardsShowHelp)
			cardsRenderCard(cardAngles, down, tick, i, true);

	cardsRenderButton(cardAngles, down);

}   // isback or victory

// Help mode draws places only.
if(cardsShowHelp)
{
	cardsVector.renderPolysEnd();
	return;
}

if(!isBack)
{
	cardsDrawingFlatShadows = true;
	cardsDrawingShadows = true;
	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(i < cardsNumCards-1)
			card2 = cardsDeckToCardIndex((byte)(i+1));
		else
			card2 = 127;
		// Flat shadow for each card not in a silent styled move, unless the next card in deck
		// order rests on the same grid spot and covers it; cards whose start tick is still ahead
		// get none.
		if((cardsCards[cc].animDistance == 0 || (!cardsCards[cc].animStyle) || cardsCards[cc].sound != 0) && (card2 == 127 || (!cardsCards[card2].visible) || (cardsCards[card2].animDistance != 0) ||
			cardsCards[cc].cardPosX != cardsCards[card2].cardPosX || cardsCards[cc].cardPosY != cardsCards[card2].cardPosY))
		{
			if(cardsCards[cc].animTick <= cardsProcs.procGetValue(0))
			{
				cardsRenderCard(cardAngles, down, tick, cc, false);
				}
		}
	}
	cardsDrawingFlatShadows = false;
	cardsDrawingShadows = false;
}

	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(i < cardsNumCards-1)
			card2 = cardsDeckToCardIndex((byte)(i+1));
		else
			card2 = 127;
		// Skip styled moving cards (drawn later, on top), cards exactly covered by the next
		// resting card, and the revealed card.
		if((cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0) || (card2 != 127 && cardsCards[card2].visible && cardsCards[card2].animDistance == 0 &&
			cardsCards[cc].cardPosX == cardsCards[card2].cardPosX && cardsCards[cc].cardPosY == cardsCards[card2].cardPosY) || cc ==  cardsRevealIndex)
		{
			continue;
		}
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}

if(!isBack)
{
	// game3DRender(3) runs between the resting cards and the lifted shadows.
	cardsParent.game3DRender(3);
	cardsDrawingShadows = true;
	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		if(!(cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0))
			continue;
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}
	cardsDrawingShadows = false;
}

	for(i = 0; i < cardsNumCards; i++)
	{
		cc = cardsDeckToCardIndex(i);
		// Styled moving cards are drawn last so they pass over the others; cards with a sound
		// still pending have not started and were drawn with the resting ones.
		if(!(cardsCards[cc].animDistance != 0 && cardsCards[cc].animStyle && cardsCards[cc].sound == 0) || cc ==  cardsRevealIndex)
			continue;
			cardsRenderCard(cardAngles, down, tick, cc, false);
	}

	if(cardsRevealIndex != 127)
		cardsRenderCard(cardAngles, down, tick, cardsRevealIndex, false);

	cardsParent.game3DRender(2);
	cardsVector.renderPolysEnd();

if(isBack)
	cardsRenderBackground(true);

	}
}


//*******************************************************************************************
//*******************************************************************************************
//*******************************************************************************************



public void cardsAnimateCards(byte[] cardArray, int animDelay, int locX, int locY, byte movement, boolean turnOver, boolean endProc )
    {
    int[] cardPos = new int[3];
    int offX, offY;
    int incIter;
    boolean staticAnim = false;

    // Movement 98 runs the static path even when nothing moves; other nonzero values start a drag.
    if ( movement == 98 )
        {
        staticAnim = true;
        movement = 0;
        }

    // ----- NON-STATIC ANIMATION -----
    if ( movement != 0 )
        {
        // Drag: the list is kept until release, each card is marked -1 with its offset from the
        // pointer, and one idle step places it under the pointer. Movement 99 drops at once.
        cardsMouseAnimCardArray = cardArray;
        cardsMouseAnimEndProc = endProc;
        for (int i=0; cardArray[i] != 127; i++)
            {
                cardPos[0] = cardsCards[cardsMouseAnimCardArray[i]].cardPosX;
                cardPos[1] = cardsCards[cardsMouseAnimCardArray[i]].cardPosY;

                cardsGridToRealPosition( cardPos );

                cardsCards[cardsMouseAnimCardArray[i]].animPosX = cardPos[0] - locX;
                cardsCards[cardsMouseAnimCardArray[i]].animPosY = cardPos[1] - locY;
                cardsCards[cardsMouseAnimCardArray[i]].animPosZ = cardsCards[cardsMouseAnimCardArray[i]].cardPosZ;

                cardsCards[cardsMouseAnimCardArray[i]].animDistance = -1;
                cardsCards[cardsMouseAnimCardArray[i]].animStyle = true;

                cardsCardAnimIdle( 0, locX, locY, (byte)cardsMouseAnimCardArray[i] );
                }

            if ( movement == 99 )
                cardsClickUp(-1,0,0,0,0,false);
        return;
        }

    // ----- STATIC ANIMATION -----
    cardsGetCardPosition( cardPos, cardArray[0], 0 );
    // Offset from the first card's grid position to the target, applied to each card so a stack
    // keeps its shape; a negative target coordinate is set directly instead.
    offX = locX - cardPos[0];
    offY = locY - cardPos[1];

    // if we're not moving anywhere, simply return
    if ( !cardsDoingMouseUp && offX == 0 && offY == 0 && !turnOver && !staticAnim )
        return;

    // Sound goes on the first card only: a move sound when it moves or is not turned, a flip sound
    // for a turn in place.
    if ( cardsAnimWithStyle && !cardsForcedMouseUp && cardArray[0] < cardsNumCards && cardArray[0] != 127)
        {
        // if we're moving or turning over we make a sound
        if ( cardsDoingMouseUp || offX != 0 || offY != 0 || !turnOver )
            cardsCards[cardArray[0]].sound = 1;
        else if ( turnOver )
            cardsCards[cardArray[0]].sound = 2;
        }

    // When the first card is above the second in deck order, the list is handled last to first, so
    // moving each to the top keeps their stacking. Example: [A at 10, B at 5] moves B up first,
    // then A, leaving A above B as before.
    if (cardArray[1] != 127 && cardsCardToDeckIndex(cardArray[0]) > cardsCardToDeckIndex(cardArray[1]))
        {
        // all drawn cards must be placed in the correct order
        for (incIter=0; cardArray[incIter+1] != 127; incIter++){}
        for (int i=incIter; i>=0; i--)
            {
            // Forced releases move without style.
            if ( cardsDoingMouseUp && cardsForcedMouseUp )
                cardsCards[cardArray[i]].animStyle = false;
            else
                cardsCards[cardArray[i]].animStyle = cardsAnimWithStyle;

            // Start tick is the delay plus any extra set through cardsSetCardPosition.
            cardsCards[cardArray[i]].animTick = animDelay+cardsAnimDelayTime;
            // The start is captured before the position changes; cardsCardAnimPrep2 runs after, to
            // size the move.
            cardsCardAnimPrep1( (byte)cardArray[i] );

            if ( locX < 0 )
                cardsCards[cardArray[i]].cardPosX = locX;
            else
                cardsCards[cardArray[i]].cardPosX += offX;
            if ( locY < 0 )
                cardsCards[cardArray[i]].cardPosY = locY;
            else
                cardsCards[cardArray[i]].cardPosY += offY;

            // Victory throws land at height 7000; normal cards rest at 70.
            if ( cardsVictoryTick != 0 )
                cardsCards[cardArray[i]].cardPosZ = 7000;
            else
                cardsCards[cardArray[i]].cardPosZ = 70;

            if ( turnOver )
                cardsCards[cardArray[i]].faceUp = !cardsCards[cardArray[i]].faceUp;
            // Moving to the top passes cardsNumCards as destination, see cardsMoveCardInDeck.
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
    // The mouse-up flags apply to one call only.
    cardsDoingMouseUp = false;
    cardsForcedMouseUp = false;

    if ( endProc == true )
        cardsParent.gameAnimEndProc( cardArray, animDelay );

    // Center offsets follow the new positions.
    for (int i=0; cardArray[i] != 127; i++)
        cardsCardCalcRotation( (byte)cardArray[i] );
    }


/**
 * 127 asks about any card. When none is moving, the deal countdown also drops by one, so polling
 * it advances the deal.
 */
public boolean cardsIsCardAnimating( byte cardIndex )
    {
    // this function returns true if the indicated card (or, for 127, any card) is doing an animation

    if ( cardIndex != 127 )
        return (cardsCards[cardIndex].animDistance != 0);

    for (byte i=0; i<cardsNumCards; i++)
        if ( cardsCards[i].animDistance != 0 )
            return true;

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

/**
 * Reads and clears the refresh flag, so each change is reported once.
 */
public boolean cardsRefreshIsNeeded(  )
    {
    boolean toReturn = cardsRefreshNeeded;
    cardsRefreshNeeded = false;
    return toReturn;
    }

public boolean cardsLocationExists( byte cardLoc )
    {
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

/**
 * 500 while cards are picked up and checkUp is set, else the resting 70.
 */
public int cardsGetCursorHeight( boolean checkUp )
    {
    if ( checkUp && cardsMouseAnimCardArray != null )
        return 500;
    return 70;
    }

public void cardsEnableCardFans( boolean enable )
    {
    cardsFanAllowed = enable;
    }

/**
 * Takes a snapshot when the table changed since the last one, appended after the current one with
 * any redo states dropped.
 */
public void cardsMakeUndo( int userData1, int userData2 )
    {
    cardsUndoDef tempUndo;

    // The larger of these two userData2 values turns suppression on and the smaller turns it off;
    // neither takes a snapshot.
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

    // (999, 999) makes the next snapshot overwrite the current one; nothing is recorded now.
    if ( userData1 == 999 && userData2 == 999 )
        {
        cardsReplacePreviousUndo = true;
        return;
        }

    if ( !cardsNeedsUndo( userData1, userData2 ) )
        return;

    // Center offsets are refreshed so the snapshot holds current ones.
    for (byte i=0; i<cardsNumCards; i++)
        cardsCardCalcRotation( i );

    // A duplicate newest snapshot is dropped before anything is appended.
    cardsKillDuplicateUndo();

    if ( cardsReplacePreviousUndo )
        {
        cardsReplacePreviousUndo = false;
        // With nothing to overwrite, the replace request is used up without a snapshot.
        if ( cardsUndoCur == null )
            return;
        }
    else
        {
        tempUndo = new cardsUndoDef();
        for (int i=0; i<cardsNumCards; i++)
            tempUndo.theCards[i] = new cardsCardDef();

        if ( cardsUndoCur != null )
            {
            // Redo states are freed from the newest back to the current one, borrowing
            // tempUndo.next as the walk pointer. Example: S1 S2 S3 S4 with S2 current frees S4 and
            // S3, then links the new snapshot after S2.
            for ( tempUndo.prev = cardsUndoCur; tempUndo.prev.next != null; tempUndo.prev = tempUndo.prev.next ) {}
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
        // Copies keep their progress fields; the sound flag is cleared so restoring does not
        // replay it.
        cardsUndoCur.theCards[i].copyCard( cardsCards[i], false );
        cardsUndoCur.cardOrder[i] = cardsCardOrder[i];
        cardsUndoCur.theCards[i].sound = 0;
        }

    // If the new snapshot equals the previous one it is dropped and the engine is not told.
    if ( !cardsKillDuplicateUndo() )
        cardsParent.gameStateChangeNotify(false);
    }

/**
 * Closes any fan, steps to the previous snapshot and restores each card at rest with its deck
 * order; userData receives the snapshot's values. Returns false when there is no older snapshot.
 */
public boolean cardsDoUndo( int[] userData )
    {
    cardsFanOutCards((byte)127,false);
    cardsKillDuplicateUndo();

    if ( cardsUndoCur == null || cardsUndoCur.prev == null )
        return false;
    cardsRefreshNeeded = true;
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
        cardsCards[i].animTick = 0;
        }
    cardsParent.gameStateChangeNotify(false);
    return true;
    }

/**
 * Same steps as cardsDoUndo, stepping forward to a redo state.
 */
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

/**
 * Counts snapshots older than the current one.
 */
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

/**
 * With saveState false, deletes both blocks. Otherwise writes each card as grid X, Y, Z angle
 * times 1000, place, deck index, face, highlight, visible; fanned cards store their pre-fan grid
 * spot. Example: angle 90.5 is stored as 90500.
 */
public boolean cardsStateSave( myPrefs prefPtr, boolean saveState )
    {
    int i, j;
    boolean foundFan = false;

    cardsUndoDef tempUndo;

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
        if ( cardsFanClickIndex != 126 && cardsFanClickIndex != 127 )
            for (j=0; j < cardsFanNumIndexes; j++)
                if ( cardsFanIndexes[j] == i )
                    {
                    prefPtr.writeInt32( null, cardsFanCardX[j] );
                    prefPtr.writeInt32( null, cardsFanCardY[j] );
                    foundFan = true;
                    j = cardsFanNumIndexes;
                    }
        if ( !foundFan )
            {
            prefPtr.writeInt32( null, cardsCards[i].cardPosX );
            prefPtr.writeInt32( null, cardsCards[i].cardPosY );
            }

        prefPtr.writeInt32( null, (int)(cardsCards[i].cardAngleZ*1000.0) );

        prefPtr.writeByte( null, (byte)cardsCards[i].cardPlace );
        prefPtr.writeByte( null, (byte)cardsCards[i].deckIndex );

        prefPtr.writeBoolean( null, cardsCards[i].faceUp );
        prefPtr.writeBoolean( null, cardsCards[i].hilited );
        prefPtr.writeBoolean( null, cardsCards[i].visible );
        }

    if ( prefPtr.writeBinaryEnd() == false )
        return false;

    // Undo block: total count, number of older snapshots (the current position), then each
    // snapshot oldest first with its user data and the same per-card fields.
    if ( cardsUndoCur != null )
        {
        if ( prefPtr.writeBinaryBegin( "undo" ) == false )
            return false;

        i = cardsGetNumUndo();
        // Example: 3 older and 2 redo snapshots write 6, then 3.
        prefPtr.writeInt32( null, cardsGetNumRedo() + i + 1);
        prefPtr.writeInt32( null, i);

        for (tempUndo = cardsUndoCur; tempUndo.prev != null; tempUndo = tempUndo.prev) {};

        while ( tempUndo != null )
            {
            prefPtr.writeInt32( null,  tempUndo.userData1 );
            prefPtr.writeInt32( null,  tempUndo.userData2 );

            for (i = 0; i < cardsNumCards; i++)
                {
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

    /**
     * The card count is not stored, so cardsNumCards must equal the count at save time. Reads fall
     * back to defaults; a place outside 0..103 other than 127, or a deck index outside 0..103,
     * fails the load.
     */
    public boolean cardsStateLoad(myPrefs sp) {
        int i;
        boolean bad = false;
        if (sp.readBinaryBegin("cards")) {
            bad = false;
            for (i = 0; i < this.cardsNumCards && !bad; i++) {
                this.cardsCards[i].cardPosX = sp.readInt32(null, 0);
                this.cardsCards[i].cardPosY = sp.readInt32(null, 0);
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
                if ((this.cardsCards[i].cardPlace < (byte) 0 || this.cardsCards[i].cardPlace >= (byte) 104) && this.cardsCards[i].cardPlace != (byte) 127) {
                    bad = true;
                }
                if (this.cardsCards[i].deckIndex < (byte) 0 || this.cardsCards[i].deckIndex >= (byte) 104) {
                    bad = true;
                }
                if (bad) {
                    sp.readBinaryEnd();
                    return false;
                }
                // Rebuilds the deck order from each card's deck index and sets the card at rest.
                this.cardsCardOrder[this.cardsCards[i].deckIndex] = (byte) i;
                cardsCardCalcRotation((byte) i);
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
        // The old undo list is freed before loading, even when no undo block follows.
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
            // The current position must lie inside the list.
            if (cur < 0 || cur >= count) {
                sp.readBinaryEnd();
                return false;
            }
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
            // On a read error the partly built list is freed.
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

    /**
     * Per-tick update; returns true while cards are dragged or moving.
     */
    public boolean cardsIdle(int curTick, int mouseX, int mouseY, boolean showCardsThatMove, boolean inSplash) {
        boolean retVal = false;
        this.cardsInSplash = inSplash;
        if (this.cardsMouseAnimCardArray != null) {
            retVal = true;
            // A drag moving a third of a card width (250) from the press hides the movable-card
            // highlight.
            if (!this.cardsDisableShowMoves) {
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
        // Long press: moving more than a twentieth of a card width (37) cancels; 90 ticks in place
        // opens a fan on the card under the press, first sending dragged cards back.
        if (this.cardsFanClickTime >= 0) {
            int dist = this.cardsCardX / 20;
            int diffX = mouseX - this.cardsFanMouseX;
            int diffY = mouseY - this.cardsFanMouseY;
            if (diffX < (-dist) || diffX > dist || diffY < (-dist) || diffY > dist) {
                this.cardsFanClickTime = -1;
            } else if (curTick - this.cardsFanClickTime >= 90) {
                this.cardsFanClickTime = -1;
                byte cardIndex = this.cardsFanCardIndex;
                if (this.cardsFanCardIndex != 126) {
                    this.cardsFanCardIndex = 126;
                } else {
                    cardIndex = cardsDeckToCardIndex(cardsPointToDeckIndex(this.cardsFanMouseX, this.cardsFanMouseY));
                }
                if (cardIndex != 127 && cardsFanIsPossible(cardIndex)) {
                    if (this.cardsMouseAnimCardArray != null) {
                        cardsClickUp(-2, 0, 0, 0, 0, false);
                    }
                    cardsFanOutCards(cardIndex, false);
                }
            }
        }
        byte revealIndex = 127;
        // While reveal is on, a face-up card under the pointer becomes the revealed card.
        if (this.cardsRevealOn) {
            revealIndex = cardsPointToDeckIndex(mouseX, mouseY);
            if (revealIndex != 127) {
                revealIndex = cardsDeckToCardIndex(revealIndex);
                if (!this.cardsCards[revealIndex].faceUp) {
                    revealIndex = 127;
                }
            }
        }
        if (revealIndex != this.cardsRevealIndex) {
            this.cardsRevealIndex = revealIndex;
            this.cardsRefreshNeeded = true;
        }
        // The engine gets the drag's offset from the first card's grid spot and returns the target
        // position to highlight.
        if (this.cardsMouseAnimCardArray != null) {
            int[] pos = new int[3];
            pos[0] = this.cardsCards[this.cardsMouseAnimCardArray[0]].cardPosX;
            pos[1] = this.cardsCards[this.cardsMouseAnimCardArray[0]].cardPosY;
            cardsGridToRealPosition(pos);
            pos[0] = this.cardsCards[this.cardsMouseAnimCardArray[0]].animCurPosX - pos[0];
            pos[1] = this.cardsCards[this.cardsMouseAnimCardArray[0]].animCurPosY - pos[1];
            this.cardsIsHilite = this.cardsParent.gameCommandAnimIdle(this.cardsMouseAnimCardArray, pos);
            this.cardsHiliteX = pos[0];
            this.cardsHiliteY = pos[1];
        } else {
            this.cardsIsHilite = false;
        }
        // Moving cards advance; resting ones still owed a redraw request one.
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
        // The deal countdown drops only on ticks with nothing moving.
        if (!(retVal || this.cardsDoingDeal == 0)) {
            this.cardsDoingDeal--;
        }
        return retVal;
    }

    /**
     * Records the press and handles fan commands; returns true for a fan command, false otherwise.
     */
    public boolean cardsClickDown(int curTick, int x2D, int y2D, int x3D, int y3D, int type, boolean repeat, boolean holding) {
        if (!repeat) {
            this.cardsClick2DX = x2D;
            this.cardsClick2DY = y2D;
            this.cardsClick3DX = x3D;
            this.cardsClick3DY = y3D;
        }
        // Types 99 and 100 close the fan and open one on the card under the point, 100 with that
        // card alone. Type 98 only closes, leaving the hit stored so the next
        // cardsPointToDeckIndex returns it.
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
            this.cardsFanClickTime = -1;
            this.cardsFanDeckIndex = 126;
            this.cardsFanCardIndex = 126;
            return true;
        }
        // On a new press over an open fan, the card under the pointer is remembered before the fan
        // closes, and the long-press timer starts.
        if (!repeat) {
            this.cardsFanDeckIndex = 126;
            this.cardsFanCardIndex = 126;
            if (!(this.cardsFanClickIndex == 126 || this.cardsFanClickIndex == 127)) {
                this.cardsFanDeckIndex = cardsPointToDeckIndex(x3D, y3D);
                this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
            }
            cardsFanOutCards((byte) 127, false);
            this.cardsFanClickTime = curTick;
            this.cardsFanMouseX = x3D;
            this.cardsFanMouseY = y3D;
        }
        // A press while reveal is on ends it; a repeated press turns it on.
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
        this.cardsClickTick = curTick;
        return false;
    }


    /**
     * Releases dragged cards: tick -1 drops them where they are, -2 sends them back untouched,
     * other ticks decide between a click and a throw.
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

        cardsDisableShowMoves = false;

        if (! noFan) {  /* moving via non-track button */
            cardsFanClickTime = -1;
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
                // A release within 45 ticks and within a third of a card (250) in 3D, or 60 units
                // in 2D, of the press counts as a drop in place rather than a throw.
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
                // The target starts at the drawn position; a throw projects it ten idle steps
                // along the drag velocity, then it is turned into grid units.
                cmdArg[0] = cardsCards[card[0]].animCurPosX;
                cmdArg[1] = cardsCards[card[0]].animCurPosY;
                
                if (dropped_cards) {
                    for (i = 0; card[i] != 0x7F; i++) {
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
                moveResult[0] = cmdArg[0];
                moveResult[1] = cmdArg[1];
                // The engine legalizes the target, told whether this was a drop; a result of 0 or
                // 2 sends the cards back to the first card's old spot in their old order, without
                // the end callback.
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

            // With the mouse-up flag set, each card starts from where it was dragged.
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

    /* Helpers for packed build values: rank in the low 3 bits, suit in the next 3. */
    public byte BUILD_GET_RANK(byte card) {
        // Rank is in the low 3 bits. Example: BUILD_MAKE(3, 2) = 3 | 16 = 19; rank 19 & 7 = 3 and
        // suit 19 >> 3 = 2.
        return (byte) ((card) & 7);
    }

    public byte BUILD_GET_SUIT(byte card) {
        return (byte) ((((card)) >> 3) & 7);
    }


    public byte BUILD_MAKE(byte rank, byte suit) {
        return (byte) ((rank) | (suit << 3));
    }

    /**
     * Starts the victory throws at tick and flags that a new deal is needed.
     */
    public void cardsVictoryDanceBegin(int tick) {
        cardsVictoryTick = tick;
        cardsVictoryCard = 0x7f;
        cardsVictoryNeedsDeal = true;
    }


    public boolean cardsVictoryDanceIsOn() {
        return (cardsVictoryTick != 0);
    }

    public boolean cardsNeedsNewDeal() {
        return (cardsVictoryNeedsDeal);
    }

    /**
     * Card index from rank 1-13 and suit 0-7; out-of-range values read as 0. Example: rank 12,
     * suit 1 gives 11 + 13 = 24.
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

    public void cardsSetPlayTo(boolean[][] destinations) {
    }

    /**
     * Rank keys: holding one highlights face-up cards of that rank; a second press within 40 ticks
     * highlights each card of it, face down too. Returns true for rank keys.
     */
    public boolean cardsKeyDown(int initTime, char keypressed, boolean cheatKey) {
        int t = (int) cardsProcs.procGetValue(0);
        int hilited = 0;

        // A quick repeat toggles the double tap, so a third quick press clears it.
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

        if (hilited != 0) {
            if (cardsDoubleTap) {
                // A double tap raises the level to 2; a level already set stays.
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

            // Level 2 stays; otherwise the level becomes 1, requesting a refresh only when it was
            // 0.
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

    /**
     * Releasing a rank key clears its highlight at either level.
     */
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

    /**
     * Sound 4, also played by the shuffles, restarts the deal countdown.
     */
    public void cardsPlaySound(int WHICH_CARD_SOUND) {

        cardsProcs.procPlaySound(cardsParent, WHICH_CARD_SOUND);
        if (WHICH_CARD_SOUND == 4) {
            cardsDoingDeal = 4;
        }

    }

} // end cards
