package app.games;

public class gameDef {
	
	/**
	 * MAX_LAYOUTS is a compile-time constant, so this use before its declaration compiles and
	 * sizes the arrays to 4.
	 */
	public int[] genGen_width = new int[MAX_LAYOUTS];
	public int[] genGen_height = new int[MAX_LAYOUTS];
	
	/**
	 * Layout 0 always exists, so the count starts at 1 and the current layout at 0.
	 */
	public int genGen_numLayouts = 1;
	public int genGen_layout = 0;
	public boolean genGen_isMirrored = false;
	
	public static final int MAX_LAYOUTS = 4;

    
    // Direction defs
    public static final int NO_DIR = 0;
    /**
     * Directions are bit flags: VERT is UP|DOWN (3) and HORZ is LEFT|RIGHT (12). Every value fits
     * in the byte buildDir.
     */
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int VERT = 3;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int HORZ = 12;
    
    //	Deal Piles
    public static final int MAX_TAB_PILES = 54;
    
    //	Foundation Piles
    public static final int MAX_FOUN_PILES = 8;
    
    //	Reserve Piles
    public static final int MAX_RES_PILES = 20;

    // Suit Sequence Definitions
    public static final int SUIT_ALT_SUIT = 0x02;           	// Alternate Suits
    public static final int SUIT_ALT_COLOR = 0x04;        		// Alternate Colors
    public static final int SUIT_SAME_SUIT = 0x01;           	// Same Suit
    /**
     * These values overlap in bits (0x03 is 0x01|0x02 and 0x05 is 0x01|0x04), so they are compared
     * as whole codes, not masked.
     */
    public static final int SUIT_SAME_COLOR = 0x03;           	// Same Color
    public static final int SUIT_CYCLE = 0x05;           		// Cards remain in same suit, at different base ranks
    public static final int SUIT_NO_MATCH = 0x00;           	// No Matching Suit
    
    /**
     * Equal to SUIT_NO_MATCH, so the two cannot be told apart by value alone.
     */
    public static final int SUIT_SAME_AS_BUILD = 0x00;			// Same as build
    
    
    // Base Rank Definitions
    public static final int BASE_RANK_ACE = 0x00;
    /**
     * A rank is stored as its face value minus one, so BASE_RANK_7 is 6 and BASE_RANK_KING is 12.
     * The codes from 0x0D up are not ranks.
     */
    public static final int BASE_RANK_2 = 0x01;
    public static final int BASE_RANK_3 = 0x02;
    public static final int BASE_RANK_4 = 0x03;
    public static final int BASE_RANK_5 = 0x04;
    public static final int BASE_RANK_6 = 0x05;
    public static final int BASE_RANK_7 = 0x06;
    public static final int BASE_RANK_8 = 0x07;
    public static final int BASE_RANK_9 = 0x08;
    public static final int BASE_RANK_10 = 0x09;
    public static final int BASE_RANK_JACK = 0x0A;
    public static final int BASE_RANK_QUEEN = 0x0B;
    public static final int BASE_RANK_KING = 0x0C;
    public static final int BASE_RANK_DEALT = 0x0D;				// Dealers Choice
    public static final int BASE_RANK_FIRST_PLAY = 0x0E;		// the first card played to the foundation
    public static final int BASE_RANK_CHOOSE = 0x0F;			// the player chooses the base card
    public static final int BASE_RANK_ANTI_BASE = 0x10;			// based on the abase card, the player needs to play the next card in the sequence

    
    // Deal Base Definitions
    public static final int DEAL_BASE_NONE = 0x00;				// no base on the table
    /**
     * For the FIRST, TWO and THREE codes the value equals the number of first dealt cards that may
     * form the base.
     */
    public static final int DEAL_BASE_FIRST = 0x01;				// the base is one of the first cards delt
    public static final int DEAL_BASE_TWO = 0x02;				// the first two cards delt can make the base
    public static final int DEAL_BASE_THREE = 0x03;				// the first three cards delt can make the base
    public static final int DEAL_BASE_ALL = 0x04;				// the base is any card in the deal

    // Redeal Information
    public boolean 	genRed_isButton;			// Is Redeal a button
    
    public boolean 	genRed_shift;				// Does card have to be dealt
    
    public int 		genRed_numDeals;			// Number of Deals Allowed
    public boolean 	genRed_isNumDeals;			// # of deals is an integer
    
    // which ever of these are checked can have redeals on them...
    public boolean 	genRed_tableau;
    public boolean 	genRed_reserve;
    public boolean 	genRed_waste;
    
    public boolean 	genRed_reshuffle;			// Cards are shuffled before Reshuffled (Normal Redeal)
    
    public boolean	genRed_dealTableau;
    public boolean	genRed_dealReserve;
    public boolean	genRed_dealWaste;

    public gamePile genRed_pile = new gamePile();     // for reDeal buttons  
    
    /**
     * Pile counts such as tabGen_numPiles are used as loop bounds over these arrays, so they must
     * not exceed MAX_TAB_PILES, MAX_FOUN_PILES and MAX_RES_PILES.
     */
    public gamePile[] tabGen_piles = new gamePile[MAX_TAB_PILES];
    public gamePile[] founGen_pilesBase = new gamePile[MAX_FOUN_PILES];
    public gamePile[] founGen_pilesABase = new gamePile[MAX_FOUN_PILES];
    public gamePile[] resGen_piles = new gamePile[MAX_RES_PILES];
    public gamePile wastGen_pile = new gamePile();
    public gamePile stocGen_pile = new gamePile();
    
    /**
     * Every pile slot is filled up front, so later loops can index any pile below the maximums.
     * The redeal, waste and stock piles come from their field initializers.
     */
    public gameDef()
    {
    	genGen_layout = 0;
    	genGen_isMirrored = false;
    	
    	int i;
    	
    	for (i = 0; i<MAX_TAB_PILES; i++)
        {
            tabGen_piles[i] = new gamePile();
        }
    	
        for (i = 0; i<MAX_RES_PILES; i++)
        {
            resGen_piles[i] = new gamePile();
        }
        
        for (i =0; i<MAX_FOUN_PILES; i++)
        {
            founGen_pilesBase[i] = new gamePile();
            founGen_pilesABase[i] = new gamePile();
        }
    }
    
    /**
     * Each field is nulled after disposal, so a second call skips everything. Afterwards the
     * object cannot be used for layouts or mirroring.
     */
    public void dispose()
    {
        int i;

        
        if (genRed_pile != null)
        {
            genRed_pile.dispose();
            genRed_pile = null;
        }
        if (tabGen_piles != null)
        {
            for (i = 0; i < MAX_TAB_PILES; i++)
            {
                if (tabGen_piles[i] != null)
                {
                    tabGen_piles[i].dispose();
                    tabGen_piles[i] = null;
                }
            }
            tabGen_piles = null;
        }
        if (founGen_pilesBase != null)
        {
            for (i = 0; i < MAX_FOUN_PILES; i++)
            {
                if (founGen_pilesBase[i] != null)
                {
                    founGen_pilesBase[i].dispose();
                    founGen_pilesBase[i] = null;
                }
            }
            founGen_pilesBase = null;
        }
        if (founGen_pilesABase != null)
        {
            for (i = 0; i < MAX_FOUN_PILES; i++)
            {
                if (founGen_pilesABase[i] != null)
                {
                    founGen_pilesABase[i].dispose();
                    founGen_pilesABase[i] = null;
                }
            }
            founGen_pilesABase = null;
        }
        if (resGen_piles != null)
        {
            for (i = 0; i < MAX_RES_PILES; i++)
            {
                if (resGen_piles[i] != null)
                {
                    resGen_piles[i].dispose();
                    resGen_piles[i] = null;
                }
            }
            resGen_piles = null;
        }
        if (wastGen_pile != null)
        {
            wastGen_pile.dispose();
            wastGen_pile = null;
        }
        if (stocGen_pile != null)
        {
            stocGen_pile.dispose();
            stocGen_pile = null;
        }
    }

    /**
     * Frees what the current settings do not use. A disabled section loses all its piles, and an
     * enabled one keeps only its first numPiles. Each kept pile drops layout slots from
     * genGen_numLayouts upward. The arrays themselves stay allocated, with null entries.
     */
    public void trimTheFat()
    {
        int i, piles;

        
        // The redeal pile is only kept when redeal is a button.
        if (!genRed_isButton)
        {
            if (genRed_pile != null)
            {
                genRed_pile.dispose();
                genRed_pile = null;
            }
        }
        if (tabGen_piles != null)
        {
            piles = 0;
            // piles stays 0 when the section is disabled, so every slot from index 0 is disposed.
            if (tabGen_isTableau)
            {
                piles = tabGen_numPiles;
            }
            for (i = 0; i < MAX_TAB_PILES; i++)
            {
                if (tabGen_piles[i] != null)
                {
                    if (i >= piles)
                    {
                        tabGen_piles[i].dispose();
                        tabGen_piles[i] = null;
                    }
                    else
                    {
                    	// Kept piles lose their unused layout slots. addLayout recreates them
                    	// later through copyLayout.
                    	tabGen_piles[i].trimTheFat(genGen_numLayouts);
                    }
                }
            }
        }
        if (founGen_pilesBase != null)
        {
            piles = 0;
            if (founGen_isBaseFoundation)
            {
                piles = founGen_numBasePiles;
            }
            for (i = 0; i < MAX_FOUN_PILES; i++)
            {
                if (founGen_pilesBase[i] != null)
                {
                    if (i >= piles)
                    {
                        founGen_pilesBase[i].dispose();
                        founGen_pilesBase[i] = null;
                    }
                    else
                    {
                        founGen_pilesBase[i].trimTheFat(genGen_numLayouts);
                    }
                }
            }
        }
        if (founGen_pilesABase != null)
        {
            piles = 0;
            if (founGen_isABaseFoundation)
            {
                piles = founGen_numABasePiles;
            }
            for (i = 0; i < MAX_FOUN_PILES; i++)
            {
                if (founGen_pilesABase[i] != null)
                {
                    if (i >= piles)
                    {
                        founGen_pilesABase[i].dispose();
                        founGen_pilesABase[i] = null;
                    }
                    else
                    {
                        founGen_pilesABase[i].trimTheFat(genGen_numLayouts);
                    }
                }
            }
        }
        if (resGen_piles != null)
        {
            piles = 0;
            if (resGen_isReserve)
            {
                piles = resGen_numPiles;
            }
            for (i = 0; i < MAX_RES_PILES; i++)
            {
                if (resGen_piles[i] != null)
                {
                    if (i >= piles)
                    {
                        resGen_piles[i].dispose();
                        resGen_piles[i] = null;
                    }
                    else
                    {
                        resGen_piles[i].trimTheFat(genGen_numLayouts);
                    }
                }
            }
        }
        // The stock is never trimmed here. The waste is dropped only when there is no waste pile.
        if (!wastGen_isWaste)
        {
            if (wastGen_pile != null)
            {
                wastGen_pile.dispose();
                wastGen_pile = null;
            }
        }
    }
    
    /**
     * Appends one layout copied from layout toFrom and makes it the current layout. It does
     * nothing once MAX_LAYOUTS layouts exist. Example: with 2 layouts and current layout 1,
     * addLayout(-1) copies 1 into 2, sets genGen_layout to 2 and genGen_numLayouts to 3. toFrom
     * must be below MAX_LAYOUTS.
     */
    public void addLayout(int toFrom) {
    	// add a new layout..
    	
    	if (genGen_numLayouts >= MAX_LAYOUTS)
    	{
    		return;
    	}
    	
    	// a negative source means copy from the current layout
    	if (toFrom < 0)
    	{
    		// This must run before genGen_layout is moved to the new slot. Otherwise a negative
    		// source would resolve to the empty target itself.
    		toFrom = genGen_layout;
    	}
    	
    	int i, fromLay, toLay;
    	
    	toLay = genGen_numLayouts;
    	genGen_layout = toLay;
    	
    	fromLay = toFrom;
    	
    	genGen_numLayouts++; // to reflect total layouts...
    	
    	genGen_width[toLay] = genGen_width[fromLay];
    	genGen_height[toLay] = genGen_height[fromLay];
    	
        if (genRed_isButton)
        {
            if (genRed_pile != null)
            {
                genRed_pile.copyLayout(fromLay,toLay);
            }
        }
        // Only piles of enabled sections, up to their current counts, get the copy. Piles added to
        // a section later have nothing in the new slot.
        if (tabGen_isTableau)
        {
	        if (tabGen_piles != null)
	        {
	            for (i = 0; i < tabGen_numPiles; i++)
	            {
	                if (tabGen_piles[i] != null)
	                {
	                    tabGen_piles[i].copyLayout(fromLay,toLay);
	                }
	            }
	        }
        }
        if (founGen_isBaseFoundation)
        {
	        if (founGen_pilesBase != null)
	        {
	            for (i = 0; i < founGen_numBasePiles; i++)
	            {
	                if (founGen_pilesBase[i] != null)
	                {
	                    founGen_pilesBase[i].copyLayout(fromLay,toLay);
	                }
	            }
	        }
        }
        if (founGen_isABaseFoundation)
        {
	        if (founGen_pilesABase != null)
	        {
	            for (i = 0; i < founGen_numABasePiles; i++)
	            {
	                if (founGen_pilesABase[i] != null)
	                {
	                    founGen_pilesABase[i].copyLayout(fromLay,toLay);
	                }
	            }
	        }
        }
        if (resGen_isReserve)
        {
	        if (resGen_piles != null)
	        {
	            for (i = 0; i < resGen_numPiles; i++)
	            {
	                if (resGen_piles[i] != null)
	                {
	                    resGen_piles[i].copyLayout(fromLay,toLay);
	                }
	            }
	        }
        }
        if (wastGen_isWaste)
        {
	        if (wastGen_pile != null)
	        {
	            wastGen_pile.copyLayout(fromLay, toLay);
	        }
        }
        // Like the mirror step, the stock is always copied, independent of stocGen_isStock.
        if (stocGen_pile != null)
        {
            stocGen_pile.copyLayout(fromLay, toLay);
        }
    }
    
    /**
     * Exchanges two layout slots across the sizes and all enabled piles. The bounds are
     * MAX_LAYOUTS, not genGen_numLayouts, so a slot not yet in use can be swapped in.
     * genGen_layout is not changed.
     */
    public void swapLayout(int layA, int layB) {

    	// An out-of-range index leaves everything untouched instead of partly swapping the sizes.
    	if (layA < 0 || layA >= MAX_LAYOUTS || layB < 0 || layB >= MAX_LAYOUTS)
    	{
    		return;
    	}
    	
    	// Swap the width and heights first
    	int tempV;
    	
    	tempV = genGen_width[layA];
    	genGen_width[layA] = genGen_width[layB];
    	genGen_width[layB] = tempV;
    	
    	tempV = genGen_height[layA];
    	genGen_height[layA] = genGen_height[layB];
    	genGen_height[layB] = tempV;
    	
    	// now we can swap the piles
    	
    	int i;
    	
        if (genRed_isButton)
        {
            if (genRed_pile != null)
            {
                genRed_pile.swapLayout(layA,layB);
            }
        }
        if (tabGen_isTableau)
        {
	        if (tabGen_piles != null)
	        {
	            for (i = 0; i < tabGen_numPiles; i++)
	            {
	                if (tabGen_piles[i] != null)
	                {
	                	tabGen_piles[i].swapLayout(layA,layB);
	                }
	            }
	        }
        }
        if (founGen_isBaseFoundation)
        {
	        if (founGen_pilesBase != null)
	        {
	            for (i = 0; i < founGen_numBasePiles; i++)
	            {
	                if (founGen_pilesBase[i] != null)
	                {
	                    founGen_pilesBase[i].swapLayout(layA,layB);
	                }
	            }
	        }
        }
        if (founGen_isABaseFoundation)
        {
	        if (founGen_pilesABase != null)
	        {
	            for (i = 0; i < founGen_numABasePiles; i++)
	            {
	                if (founGen_pilesABase[i] != null)
	                {
	                    founGen_pilesABase[i].swapLayout(layA,layB);
	                }
	            }
	        }
        }
        if (resGen_isReserve)
        {
	        if (resGen_piles != null)
	        {
	            for (i = 0; i < resGen_numPiles; i++)
	            {
	                if (resGen_piles[i] != null)
	                {
	                    resGen_piles[i].swapLayout(layA,layB);
	                }
	            }
	        }
        }
        if (wastGen_isWaste)
        {
	        if (wastGen_pile != null)
	        {
	            wastGen_pile.swapLayout(layA, layB);
	        }
        }
        if (stocGen_pile != null)
        {
            stocGen_pile.swapLayout(layA, layB);
        }
    }
    
    /**
     * Reflects one layout slot across the vertical centre line of its layout's width. The new x is
     * (width - 72) - x, so with width 800 an x of 100 becomes 628, and 628 goes back to 100.
     */
    private void mirrorLayout(gameLayout lay, int width)
    {
    	// mirror an individual layout..
    	int horiz;
    	
    	
    	// flip x...
    	horiz = (width - 72) - lay.x;
    	lay.x = horiz;
    	
    	// Negating the angle is its own inverse, so mirroring twice restores the original
    	// rotation.
    	lay.angle = -(lay.angle);
    	
    	// if the lay is left or right...
    	if (lay.buildDir == LEFT)
    	{
    		// Only an exact LEFT or RIGHT value is swapped. HORZ (both bits set), VERT, and any
    		// direction that mixes a vertical bit with LEFT or RIGHT are left unchanged.
    		lay.buildDir = RIGHT;
    	}
    	else if (lay.buildDir == RIGHT)
    	{
    		lay.buildDir = LEFT;
    	}
    }
    
    /**
     * Walks all four slots whatever genGen_numLayouts is. Slots removed by trimTheFat are
     * skipped, and each slot is reflected across its own layout's width.
     */
    private void mirrorPile(gamePile pil)
    {
    	int i;
    	
    	// loop through the layouts of this pile...
    	for (i=0; i<4; i++)
    	{
    		if (pil.lays[i] != null)
    		{
    			mirrorLayout(pil.lays[i], genGen_width[i]);
    		}
    	}
    }
    
    /**
     * Mirroring is its own inverse, so genGen_isMirrored only records whether an odd number of
     * flips has been applied. Every flip must therefore go through this method.
     */
    public void setMirror(boolean isMirror)
    {
    	// Without this early return, asking for the state already in effect would flip every pile
    	// a second time and undo the mirror.
    	if (isMirror == genGen_isMirrored)
    	{
    		return;
    	}
    	
    	// set the is mirrored...
    	genGen_isMirrored = isMirror;
    	
    	// go through all piles and mirror them...
    	
    	int i;
    	
        // Only sections that are switched on are flipped, and only the first numPiles piles of
        // each. Piles beyond those counts keep their old coordinates.
        if (genRed_isButton)
        {
            mirrorPile(genRed_pile);
        }
        if (tabGen_isTableau)
        {
            for (i = 0; i < tabGen_numPiles; i++)
            {
            	mirrorPile(tabGen_piles[i]);
            }
        }
        if (founGen_isBaseFoundation)
        {
            for (i = 0; i < founGen_numBasePiles; i++)
            {
            	mirrorPile(founGen_pilesBase[i]);
            }
        }
        if (founGen_isABaseFoundation)
        {
            for (i = 0; i < founGen_numABasePiles; i++)
            {
            	mirrorPile(founGen_pilesABase[i]);
            }
        }
        if (resGen_isReserve)
        {
            for (i = 0; i < resGen_numPiles; i++)
            {
            	mirrorPile(resGen_piles[i]);
            }
        }
        if (wastGen_isWaste)
        {
            mirrorPile(wastGen_pile);
        }
        // The stock is always flipped, whether or not stocGen_isStock is set.
        mirrorPile(stocGen_pile);
    }
    
    /**
     * An inner, non-static class, so every gamePile is created through, and keeps a reference to,
     * its enclosing gameDef.
     */
    public class gamePile
    {
    	public gameLayout[] lays; // max arrays of 4
    	
    	public gamePile()
    	{
    		// The size 4 has to be at least MAX_LAYOUTS, since layout indices up to MAX_LAYOUTS -
    		// 1 are used against this array.
    		lays = new gameLayout[4];
    		
    		int i;
    		for (i=0; i<4; i++)
    		{
    			lays[i] = new gameLayout();
    		}
    	}
    	
    	/**
    	 * Only drops references. Calling it again finds lays null and does nothing.
    	 */
    	public void dispose()
    	{
            int i;
            
            if (lays != null)
            {
                for (i=0; i<4; i++)
                {
                    if (lays[i] != null)
                    {
                        lays[i] = null;
                    }
                }
                lays = null;
            }
    	}
    	
    	/**
    	 * Nulls the slots from num up to 3. With num 0 every slot goes, and with num 4 or more
    	 * nothing changes.
    	 */
    	public void trimTheFat(int num)
    	{
            int i;
            
            // removes the layouts from num up
            if (lays != null)
            {
                for (i = num; i < 4; i++)
                {
                    if (lays[i] != null)
                    {
                        lays[i] = null;
                    }
                }
            }
    	}
    	
    	/**
    	 * Copies field by field into a layout object of the target slot, so the two slots never
    	 * share one gameLayout. A missing source slot leaves the target as it was.
    	 */
    	public void copyLayout(int from, int to)
    	{
    		if (lays == null)
    		{
    			return;
    		}
    		
    		if (lays[from] != null)
            {
                // Allocate the memory for the new layout
                if (lays[to] == null)
                {
                    // A slot removed by trimTheFat is recreated here, which is what lets addLayout
                    // work after trimming.
                    lays[to] = new gameLayout();
                }
                
                // Copy the old layout to the new layout
                lays[to].x = lays[from].x;;
                lays[to].y = lays[from].y;
                lays[to].angle = lays[from].angle;
                lays[to].dealNum = lays[from].dealNum;
                lays[to].numFaceDown = lays[from].numFaceDown;
                lays[to].buildDir = lays[from].buildDir;
            }
    	}
    	
    	/**
    	 * Swaps field values instead of the gameLayout references. Nothing happens unless both
    	 * slots exist.
    	 */
    	public void swapLayout(int layA, int layB)
    	{
    		if (lays == null)
    		{
    			return;
    		}
    		
    		if (lays[layA] != null && lays[layB] != null)
            {
                int tempV;
            
                // swap (x),(y),(angle),(dealNum),(numFaceDown),(build) values of pile Layout A and Layout B
                                
                tempV = lays[layB].x;

                lays[layB].x = lays[layA].x;
                lays[layA].x = tempV;
                
                tempV = lays[layB].y;
                lays[layB].y = lays[layA].y;
                lays[layA].y = tempV;
                
                tempV = lays[layB].angle;
                lays[layB].angle = lays[layA].angle;
                lays[layA].angle = tempV;
                
                tempV = lays[layB].dealNum;
                lays[layB].dealNum = lays[layA].dealNum;
                // tempV came from a byte field, so casting it back to byte loses nothing.
                lays[layA].dealNum = (byte) tempV;
                
                tempV = lays[layB].numFaceDown;
                lays[layB].numFaceDown = lays[layA].numFaceDown;
                lays[layA].numFaceDown = (byte) tempV;
                
                tempV = lays[layB].buildDir;
                lays[layB].buildDir = lays[layA].buildDir;
                lays[layA].buildDir = (byte) tempV;
            }
    	}
    };
    
    public class gameLayout
    {
        public int x;                          // X position of the pile 
        public int y;                          // Y position of the pile
        public int angle;                      // angle to rotate the card
        
        public byte dealNum;                   // for tableaus, which deal in the vertical order which tab is affected
        public byte numFaceDown;               // number of face down cards in the pile (must apply to all types)
        
        // the build direction of the pile
        public byte buildDir;
    };
    
	
    // General Information
    //
    // these are for the game overall
    
    public byte genMisc_stock;						// Stock Misc Flags
    public byte genMisc_waste;						// Waste Misc Flags
    public byte genMisc_tableau;					// Tableau Misc Flags
    public byte genMisc_reserve;					// Reserve Misc Flags
    public byte genMisc_foundation;					// Foundation Misc Flags
    
    // Stock misc flags
	public static final int MISC_STOC_AGNES =					0x0001;
    /**
     * Each misc code is a single choice, not a bit set, and every one fits in its genMisc_ byte. 0
     * means none.
     */
    public static final int MISC_STOC_GERMAN_PATIENCE = 		0x0002;
    public static final int MISC_STOC_BLOCKADE = 				0x0003;
    public static final int MISC_STOC_BIG_BEN = 				0x0004;
    public static final int MISC_STOC_SNAKE	=					0x0005;
    public static final int MISC_STOC_NONE =					0x0000;
    
    // Waste misc flags
    public static final int MISC_WAST_GOLF = 					0x0001;
    public static final int MISC_WAST_SLY_FOX = 				0x0002;
    public static final int MISC_WAST_GENERAL_PATIENCE = 		0x0003;
    public static final int MISC_WAST_NONE =					0x0000;
    
    // Tableau misc flags
    public static final int MISC_TAB_SHAMROCKS =				0x0001;
    public static final int MISC_TAB_SLY_FOX = 					0x0002;
    public static final int MISC_TAB_BRISTOL = 					0x0003;
    public static final int MISC_TAB_STRADEGY = 				0x0004;
    public static final int MISC_TAB_CITADEL =					0x0005;
    public static final int MISC_TAB_INTELLIGENCE = 			0x0006;
    public static final int MISC_TAB_GATE = 					0x0007;
    public static final int MISC_TAB_CAPTIVE_QUEENS = 			0x0008;
    public static final int MISC_TAB_CAPRICIEUSE = 				0x0009;
    public static final int MISC_TAB_NONE =						0x0000;
    
    // Reserve misc flags
    public static final int MISC_RES_TOURNAMENT =				0x0001;
    public static final int MISC_RES_OSMOSIS = 					0x0002;
    public static final int MISC_RES_SQUADRON_LEADER =			0x0003;
    public static final int MISC_RES_FROG = 					0x0004;
    public static final int MISC_RES_BATSFORD = 				0x0005;
    public static final int MISC_RES_GRAND_DUCHESS = 			0x0006;
    public static final int MISC_RES_EAGLE_WING_V2 = 			0x0007;
    public static final int MISC_RES_GRAND_CLOCK = 				0x0008;
    public static final int MISC_RES_NONE =						0x0000;
    
    // Foundation misc flags
    public static final int MISC_FOUN_ALTERNATE =				0x0001;
    public static final int MISC_FOUN_SULTAN =					0x0002;
    public static final int MISC_FOUN_DUTCHESS =				0x0003;
    public static final int MISC_FOUN_PENGUIN =					0x0004;
    public static final int MISC_FOUN_CALCULATION =				0x0005;
    public static final int MISC_FOUN_NONE =					0x0000;
    
    // General Game Info
    public byte genGen_numSuits;					// number of suits
    public byte genGen_numDecks;					// number of decks
    
    
    
    
    
    
    
    // Stock Information
    
	public boolean stocGen_isStock;					// Is there a stock pile
	
	public boolean stocFrom_tableau;				// can be played to or dealt too..
	public boolean stocFrom_reserve;				// can be played to or dealt too..
	public boolean stocFrom_waste;					// can be dealt too (not played, it is dealt not played)
	
	public boolean stocFrom_stock;					// can be played to or dealt too..
	public boolean stocFrom_tableauMT;				// stock is dealt to empty tableau
	public boolean stocFrom_reserveMT;				// stock is dealt to empty reserve
	public boolean stocFrom_wasteMT;				// stock is dealt to empty waste
	public boolean stocFrom_tableauAuto;			// it auto-plays to tableaus (cards flip)
	public boolean stocFrom_tableauNotMT; 			// general misc!! Agnes...
	public boolean stocFrom_reserveNotMT;			// general misc!! Agnes...
	public boolean stocFrom_wasteNotMT;				// general misc!! Agnes...
	public boolean stocFrom_reserveAuto;			// Reserve piles have cards filled into them automatically
	public boolean stocFrom_wasteAuto;				// Waste pile has cards filled into them automatically
	public boolean stocFrom_stockAuto;				// Stock pile has cards filled into them automatically
	public boolean stocFrom_tableauAutoOnce;		// Agnes - does a once across
	
	public byte stocFrom_tableauNum;				// Number of Tableaux Piles applicable for play to.
	public byte stocFrom_reserveNum;				// Number of Reserve Piles applicable for play to.
	public byte stocFrom_wasteNum;					// Number of Waste Piles applicable for play to.
	public byte stocFrom_stockNum;					// Number of Stock Piles applicable for play to.
	
	
	
	
	
	
	
    
    // Waste Information
    
	public boolean wastGen_isWaste;					// Is there a waste pile
	
	public boolean wastFrom_sequence;				// pile plays as a sequence?
	public boolean wastFrom_entirePile;				// entire pile is play to piles
	public boolean wastFrom_topCard;				// The top card is the play card
	public boolean wastFrom_canPlayFrom;			// The card in this pile can be played from
    
	public boolean wastFrom_seqSuit;				// suit by (SUIT_ID)
	public boolean wastFrom_seqRank;				// rank down to one above pile (uniqueVals)
    
	/**
	 * Holds one of the SUIT_ sequence codes above.
	 */
	public byte wastFrom_seqSuitType;				// suit type for the sequence  
	
	public boolean wastTo_tableau;					// can be played to or dealt too..
	public boolean wastTo_reserve;					// can be played to or dealt too..
	public boolean wastTo_foundation;				// can be played to or dealt too..
	
	public boolean wastTo_tableauMT;				// can be played to empty piles
	public boolean wastTo_reserveMT;				// can be played to empty piles
	public boolean wastTo_foundationMT;				// can be played to empty piles
	
	public boolean wastTo_oneCard;					// can you only play one card at a time to the indicated power pile types
	
	public boolean wastTo_canPlayTo;				// can the pile be played to - must be checked for drawn cards (play card)
	public boolean wastTo_canPlayToMT;				// can an empty pile be played to - must be checked for drawn cards (play card)
	
	public boolean wastTo_ifStockIsMT;				// can only be played to if the stock is empty
	
	public boolean wastBild_buildDown;					// can build down in waste pile?
	public boolean wastBild_buildUp;					// can build up in waste pile?
	public boolean wastBild_isRankSeq;				// is a base value set?
	public boolean wastBild_isSuitSeq;				// is a suit sequence and staggering required?
	public boolean wastBild_isMaxCards;				// is the sequence limited by maxCards?
	
	public byte wastBild_maxCards;					// maximum sequence to build (UNIQUE_VALUE), only count to 0x0F
    
	public byte wastBild_suitSeqType;				// the suit sequence type	(so that we can allow spades to build up diamonds, etc..
    
	public boolean wastBild_stepsOfTwo;				// sequence has to step rank by 2
    
	public boolean wastBild_baseWrap;				// e.g AKAQAJA

    // Reserve Information
    //
    // These are the reserve piles.  It can be any amount.
	
	public byte resGen_numPiles;					// the number of reserve piles
	
	public boolean resGen_isReserve;				// Is there a reserve pile
	
	public boolean resFrom_sequence;				// pile plays as a sequence?
	public boolean resFrom_entirePile;				// entire pile is play to piles
	public boolean resFrom_topCard;					// The top card is the play card
	public boolean resFrom_autoToMTTableau;			// the top card auto plays to an empty tableau
	public boolean resFrom_canPlayFrom;				// The card in this pile can be played from
    
	public boolean resFrom_seqSuit;					// suit by (SUIT_ID)
	public boolean resFrom_seqRank;					// rank down to one above pile (uniqueVals)
    
	public byte resFrom_seqSuitType;				// suit type for the sequence  
	
	public boolean resFrom_anyCard;					// any card from reserve (i.e. grandfather clock)
	
	public boolean resTo_tableau;					// can be played to or dealt too..
	public boolean resTo_reserve;					// can be played to or dealt too..
	public boolean resTo_foundation;				// can be played to or dealt too..
	public boolean resTo_waste;						// can be played to or dealt too..
	
	public boolean resTo_tableauMT;					// can be played to empty piles
	public boolean resTo_reserveMT;					// can be played to empty piles
	public boolean resTo_foundationMT;				// can be played to empty piles
	public boolean resTo_wasteMT;					// can be played to empty piles
	
	public boolean resTo_oneCard;					// can you only play one card at a time to the indicated power pile types
	
	public boolean resTo_canPlayTo;					// can the pile be played to - must be checked for drawn cards (play card)
	public boolean resTo_canPlayToMT;				// can an empty pile be played to - must be checked for drawn cards (play card)
    
	public boolean resBild_buildDown;				// can reserve build down? (golf)
	public boolean resBild_buildUp;					// can reserve build up? (golf)
	public boolean resBild_isRankSeq;				// is a base value set?
	public boolean resBild_isSuitSeq;				// is a suit sequence and staggering required?
	public boolean resBild_isMaxCards;				// is the sequence limited by maxCards?
	
	public byte resBild_maxCards;					// maximum sequence to build (UNIQUE_VALUE), only count to 0x0F
    
	public byte resBild_suitSeqType;				// the suit sequence type	(so that we can allow spades to build up diamonds, etc..
    
	public boolean resBild_stepsOfTwo;				// sequence has to step rank by 2
    
	public boolean resBild_baseWrap;				// e.g AKAQAJA

    // Tableau Information
    //
    // These are the tableau piles.
	
	public byte tabGen_numPiles;					// the number of tableau piles
	
	/**
	 * This flag, together with tabGen_numPiles, decides how many tableau piles trimTheFat keeps
	 * and how many piles the layout and mirror methods touch.
	 */
	public boolean tabGen_isTableau;				// Is there a tableau pile
	
	public boolean tabFrom_sequence;				// pile plays as a sequence?
	public boolean tabFrom_entirePile;				// entire pile is play to piles
	public boolean tabFrom_topCard;					// The top card is the play card
	public boolean tabFrom_canPlayFrom;				// The card in this pile can be played from
    
	public boolean tabFrom_seqSuit;					// suit by (SUIT_ID)
	public boolean tabFrom_seqRank;					// rank down to one above pile (uniqueVals)
    
	public byte tabFrom_seqSuitType;				// suit type for the sequence  
	
	public boolean tabFrom_anyCard;					// any card from tableau
	
	public boolean tabFrom_startWithABase;			// start with an 'a' base and go down instead of up (exc base)
	
	public boolean tabFrom_anyCardOnce;				// can play any card once in the tableau (e.g. captive queens)
	
	public boolean tabTo_tableau;					// can be played to or dealt too..
	public boolean tabTo_reserve;					// can be played to or dealt too..
	public boolean tabTo_foundation;				// can be played to or dealt too..
	public boolean tabTo_waste;						// can be played to or dealt too..
	
	public boolean tabTo_tableauMT;					// can be played to empty piles
	public boolean tabTo_reserveMT;					// can be played to empty piles
	public boolean tabTo_foundationMT;				// can be played to empty piles
	public boolean tabTo_wasteMT;					// can be played to empty piles
	public boolean tabTo_baseMT;					// can be played to empty pile as base foundation
	public boolean tabTo_antiBaseMT;				// can be played to as anti base (starts at King desc, ace, star) cards dealt face up
	public boolean tabTo_otherMT;
	
	public boolean tabTo_oneCard;					// can you only play one card at a time to the indicated power pile types
	
	public boolean tabTo_canPlayTo;					// can the pile be played to - must be checked for drawn cards (play card)
	public boolean tabTo_canPlayToMT;				// can an empty pile be played to - must be checked for drawn cards (play card)
    
	public boolean tabBild_buildDown;				// can tableau build down? (most games)
	public boolean tabBild_buildUp;					// can tableau build up? (some games)
	
	public boolean tabBild_isRankSeq;				// is a base value set?
	public boolean tabBild_isSuitSeq;				// is a suit sequence and staggering required?
	public boolean tabBild_isMaxCards;				// is the sequence limited by maxCards?
	
	public byte tabBild_maxCards;					// maximum sequence to build (UNIQUE_VALUE), only count to 0x0F
    
	public byte tabBild_suitSeqType;				// the suit sequence type	(so that we can allow spades to build up diamonds, etc..
    
	public boolean tabBild_stepsOfTwo;				// sequence has to step rank by 2
    
	public boolean tabBild_baseWrap;				// e.g AKAQAJA
	
	public byte tabBild_rankSum;					// the rank of the card in a tableau pile which can be used with the Rank Sum to play a card.
	
	public byte tabBild_addRanks;					// add this amount to the summed rank whilst building (adds a strange run like J Q K A 2 3)
    
    // Foundation Information
	
	public byte founGen_numBasePiles;				// the number of base foundation piles
	public byte founGen_numABasePiles;				// the number of anti foundation piles
	
	public boolean founGen_isBaseFoundation;		// Is there a base foundation pile
	public boolean founGen_isABaseFoundation;		// Is there an anti base foundation pile (must match base pile - which sometimes starts face down))
	
	public boolean founFrom_canPlayFromBase;		// The top card is the play card
	public boolean founFrom_canPlayFromABase;		// The top card is the play card
	
	public boolean founTo_tableau;					// can be played to or dealt too..
	public boolean founTo_reserve;					// can be played to or dealt too..
	public boolean founTo_foundation;				// can be played to or dealt too..
	public boolean founTo_waste;					// can be played to or dealt too..
	
	public boolean founTo_tableauMT;				// can be played to empty piles
	public boolean founTo_reserveMT;				// can be played to empty piles
	public boolean founTo_foundationMT;				// can be played to empty piles
	public boolean founTo_wasteMT;					// can be played to empty piles
	
	public boolean founTo_canPlayTo;				// can the pile be played to - must be checked for drawn cards (play card)
	public boolean founTo_canPlayToMT;				// can an empty pile be played to - must be checked for drawn cards (play card)
    
	public boolean founTo_fullSequence;				// if it is a full sequence then AC 2C or 2C AC if 2C used first
	
	/**
	 * Holds a BASE_RANK_ code. As a byte, every defined code up to 0x10 fits.
	 */
	public byte founGen_rankBase;					// the lowest rank (base)
	public byte founGen_rankABase;					// the 'a rank' (base)
	
	public byte founBild_cyclesBase;				// act like spider deals - e.g. delete after a certain number of cards..
	public byte founBild_cyclesABase;				// act like spider deals - e.g. delete after a certain number of cards..
	
	public boolean founBild_isBaseCycles;			// act like spider deals - e.g. delete after a certain number of cards..
	public boolean founBild_isABaseCycles;			// act like spider deals - e.g. delete after a certain number of cards..
	
	public boolean founBild_isRankSeq;				// is a base value set?
	public boolean founBild_isSuitSeq;				// is a suit sequence and staggering required?
	public byte founBild_suitSeqType;				// the suit sequence type	(so that we can allow spades to build up diamonds, etc..
	public boolean founBild_stepsOfTwo;				// sequence has to step rank by 2
	
	/**
	 * Holds a DEAL_BASE_ code.
	 */
	public byte founGen_dealBase;					// the dealing of the base (dealers choice, first, first 2, any
	public byte founGen_dealABase;					// the dealing of the a base (dealers choice, first, first 2, any
}
