package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;

/**
 * Holds the game list read from the data file, sorted by title, grouped by first character, and
 * with a short list in which each game stands in for the entries it owns.
 */
public class gameList
{
    /**
     * These bounds size the fixed arrays below; the load stops at MAX_GAMES entries and at
     * MAX_PARENTS groups.
     */
    private static final int  MAX_GAMES             = 400;
    private static final int  MAX_PARENTS           = 64;
    private static final int  MAX_FILES             = 5;

    /**
     * A record whose second 32-bit header value equals this marker carries only two code bytes and
     * no gameDef.
     */
    private static final int  DATA_YOKOTA_CARDS     = 1129665364;
    /**
     * Codes for the first byte after the marker; each picks an engine below.
     */
    private static final byte DATA_FREECELL         = 1;
    private static final byte DATA_CANFIELD         = 2;
    private static final byte DATA_BAKERSDOZEN      = 3;
    private static final byte DATA_BEZIQUE          = 4;
    private static final byte DATA_AMERICANPYRAMID  = 5;
    private static final byte DATA_GARTEN           = 6;
    /**
     * Codes for the second byte after the marker; they only mean something paired with a game
     * code, so the same value appears more than once.
     */
    private static final byte DATA_KLONDIKE         = 1;
    private static final byte DATA_ALLINAROW        = 1;
    private static final byte DATA_FLOWER           = 2;

    /**
     * Parallel to listManualGames by index; both end in a sentinel (-1 and ""), and adding stops
     * at the first one met.
     */
    private static int[] listManualEngines = {3, 4, 401, 5, 6, 7, 8, 9, 301, -1};
    private static String[] listManualGames = { "Decade", "Fifteens", "Fifteens V2", "Monte Carlo", "Leapfrog", "Tripeaks", "Accordion", "Maze", "Seven Up", "" };

    /**
     * All arrays sized MAX_GAMES are parallel, indexed by position in the long list, and only the
     * first listNumGamesLong entries are valid.
     */
    private gameDef[] listGames            = new gameDef[MAX_GAMES];
    private String[]  listGameTitles       = new String[MAX_GAMES];
    private int[]     listGameEngine       = new int[MAX_GAMES];
    private boolean[] listGameSharesName   = new boolean[MAX_GAMES];
    private int[]     listGamesShortToLong = new int[MAX_GAMES];
    private int[]     listGamesLongToShort = new int[MAX_GAMES];
    /**
     * A negative owner means none; an entry that owns itself, or has no owner, gets its own row in
     * the short list.
     */
    private int[]     listGameOwner        = new int[MAX_GAMES];

    /**
     * Group n covers the long-list entries from listParentStart[n] up to the next group's start.
     */
    private String[] listParentTitles = new String[MAX_PARENTS];
    private int[]    listParentStart  = new int[MAX_PARENTS];
    private int[]    listGameParent   = new int[MAX_GAMES];

    private int listNumGamesLong;
    private int listNumGamesShort;
    private int listNumParents;

    /**
     * Only slot 0 is written by the loader, and all slots are cleared before each record.
     */
    private String[] listInfoText = new String[MAX_FILES];

    /**
     * Rebuilds the whole list from fin; a null fin leaves it empty. The fields of each record must
     * be read in exactly this order and width, because the reader has no framing to recover from a
     * misread.
     */
    public void listLoad(myFile fin, boolean collapseDuplicates)
    {
        String      title;
        gameDef     def;
        byte        byt;
        int         n, m, sum, num, i, j;
        boolean     bln;
        boolean     dataIsEncrypted;
        int         yokotaGame;
        int         yokotaType;
        int         engine;
        boolean     atMaxGames = false;
        char[]      tit = new char[256];
        char[]      title1 = new char[1];

        // Pre-decrement stops at -1, so both counts are reset to 0 after their clearing loops.
        while (--listNumGamesLong >= 0)
        {
            if (listGames[listNumGamesLong] != null)
            {
                // Old definitions are disposed before the slots are dropped, since a reload
                // overwrites every slot.
                listGames[listNumGamesLong].dispose();
                listGames[listNumGamesLong] = null;
            }
            if (listGameTitles[listNumGamesLong] != null) listGameTitles[listNumGamesLong] = null;
        }
        listNumGamesLong = 0;
        while (--listNumParents >= 0)
            if (listParentTitles[listNumParents] != null) listParentTitles[listNumParents] = null;
        listNumParents = 0;

        // The reader is always opened in encrypted mode.
        dataIsEncrypted = true;
        if (fin == null)
             atMaxGames = true;
        else fin.createDataReader(dataIsEncrypted);
        while (!atMaxGames && listNumGamesLong < MAX_GAMES)
        {
            num = fin.readDataUByte();
            // A title length of 0 or above 32 ends the list; it is not read as a record. With
            // 1..32 the title fits easily in tit.
            if (num <= 0 || num > 32)
            {
                atMaxGames = true;
                continue;
            }
            for (i = 0; i < MAX_FILES; i ++)
                listInfoText[i] = null;
            for (i = 0; i < num; i ++) tit[i] = (char)fin.readDataByte();
            title = new String(tit, 0, num);
            n = fin.readDataInt32();
            m = fin.readDataInt32();
            // The marker picks the short two-byte record; any other value means a full definition
            // follows.
            if (m == DATA_YOKOTA_CARDS)
            {
                yokotaGame = fin.readDataByte();
                yokotaType = fin.readDataByte();
                def = null;
                // The engine chosen here still goes through the remap switch below, so a value of
                // 1 to 14 is changed again. For example, Baker's Dozen with an unmatched type
                // gives 3, which the remap turns into 201. An unknown game code falls back to 1.
                switch (yokotaGame)
                {
                case DATA_FREECELL:
                    engine = 1;
                    break;
                case DATA_CANFIELD:
                    if (yokotaType == DATA_KLONDIKE)
                         engine = 201;
                    else engine = 2;
                    break;
                case DATA_BAKERSDOZEN:
                    if (yokotaType == DATA_ALLINAROW)
                         engine = 301;
                    else if (yokotaType == DATA_FLOWER)
                         engine = 302;
                    else engine = 3;
                    break;
                case DATA_BEZIQUE:
                    if (yokotaType == 1)
                         engine = 401;
                    else engine = 4;
                    break;
                case DATA_AMERICANPYRAMID:
                    engine = 5;
                    break;
                case DATA_GARTEN:
                    engine = 6;
                    break;
                default:
                    engine = 1;
                    break;
                }
            }
            else
            {
                // Full definition: every read below advances the stream, including values stored
                // in byt, n or m and then overwritten, which only keep the following fields in
                // position.
                def = new gameDef();
                fin.readDataInt16();
                fin.readDataInt16();
                def.genGen_width[0]         = fin.readDataInt16();
                def.genGen_height[0]        = fin.readDataInt16();
                def.genGen_numDecks         = fin.readDataByte();
                bln                         = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Only one card size is read; slots 1 to 3 copy slot 0.
                for (i = 1; i < 4; i ++)
                {
                    def.genGen_width[i]     = def.genGen_width[0];
                    def.genGen_height[i]    = def.genGen_height[0];
                }
                // Positions and angles all go into the layout slot chosen by def.genGen_layout,
                // which this loader never sets.
                def.genRed_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.genRed_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.genRed_numDeals         = fin.readDataInt16();
                def.genRed_isNumDeals       = fin.readDataBoolean();
                def.genRed_shift            = fin.readDataBoolean();
                def.genRed_reshuffle        = fin.readDataBoolean();
                def.genRed_isButton         = fin.readDataBoolean();
                def.genRed_tableau          = fin.readDataBoolean();
                def.genRed_reserve          = fin.readDataBoolean();
                def.genRed_waste            = fin.readDataBoolean();
                def.genRed_dealTableau      = fin.readDataBoolean();
                def.genRed_dealReserve      = fin.readDataBoolean();
                def.genRed_dealWaste        = fin.readDataBoolean();
                def.genMisc_tableau         = fin.readDataByte();
                def.genMisc_foundation      = fin.readDataByte();
                def.genMisc_reserve         = fin.readDataByte();
                def.genMisc_waste           = fin.readDataByte();
                def.genMisc_stock           = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Each text field has a length byte followed by a fixed-width body (255 bytes, or
                // 63 for the third). The whole body is always read, so the stream moves the same
                // distance whatever the length, and tit (256 chars) holds any length up to 255.
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 63; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                num                         = fin.readDataUByte();
                for (i = 0; i < 255; i ++)
                    tit[i] = (char)fin.readDataByte();
                listInfoText[0] = new String(tit, 0, num);
                // Tableau piles are 54 fixed-size slots, read whether or not they are in use.
                for (i = 0; i < 54; i ++)
                {
                    def.tabGen_piles[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.tabGen_piles[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                    def.tabGen_piles[i].lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                    // The file gives the face-up count; it is clamped to dealNum so the face-down
                    // count is never negative. With dealNum 7 and face-up 3, 4 go face down; with
                    // face-up 9, the value is clamped to 7 and 0 go face down.
                    byt                     = fin.readDataByte();
                    if (byt > def.tabGen_piles[i].lays[def.genGen_layout].dealNum)
                        byt = def.tabGen_piles[i].lays[def.genGen_layout].dealNum;
                    def.tabGen_piles[i].lays[def.genGen_layout].numFaceDown
                                            = (byte)(def.tabGen_piles[i].lays[def.genGen_layout].dealNum - byt);
                    def.tabGen_piles[i].lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                }
                def.tabGen_isTableau        = fin.readDataBoolean();
                def.tabGen_numPiles         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.tabBild_isMaxCards      = fin.readDataBoolean();
                def.tabBild_maxCards        = fin.readDataByte();
                def.tabBild_isRankSeq       = fin.readDataBoolean();
                def.tabBild_buildDown       = fin.readDataBoolean();
                def.tabBild_buildUp         = fin.readDataBoolean();
                def.tabBild_baseWrap        = fin.readDataBoolean();
                def.tabBild_stepsOfTwo      = fin.readDataBoolean();
                def.tabBild_addRanks        = fin.readDataByte();
                def.tabBild_rankSum         = fin.readDataByte();
                def.tabBild_isSuitSeq       = fin.readDataBoolean();
                def.tabBild_suitSeqType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                // The suit flag and suit type are made to agree: no flag forces type 0, and type 0
                // turns the flag off.
                if (!def.tabBild_isSuitSeq)
                    def.tabBild_suitSeqType = 0;
                else if (def.tabBild_suitSeqType == 0)
                    def.tabBild_isSuitSeq = false;
                // Rank rules are normalised. Without rank sequencing, direction and addRanks are
                // cleared. A nonzero addRanks clears both directions. Rank sequencing with no
                // direction and no addRanks is switched off.
                if (!def.tabBild_isRankSeq)
                {
                    def.tabBild_buildUp     = false;
                    def.tabBild_buildDown   = false;
                    def.tabBild_addRanks    = 0;
                }
                else if (def.tabBild_addRanks != 0)
                {
                    def.tabBild_buildUp     = false;
                    def.tabBild_buildDown   = false;
                }
                else if (!def.tabBild_buildDown && !def.tabBild_buildUp && def.tabBild_addRanks == 0)
                    def.tabBild_isRankSeq   = false;
                def.tabFrom_canPlayFrom     = fin.readDataBoolean();
                def.tabFrom_topCard         = fin.readDataBoolean();
                def.tabFrom_anyCard         = fin.readDataBoolean();
                def.tabFrom_anyCardOnce     = fin.readDataBoolean();
                def.tabFrom_entirePile      = fin.readDataBoolean();
                def.tabFrom_startWithABase  = fin.readDataBoolean();
                def.tabFrom_sequence        = fin.readDataBoolean();
                def.tabFrom_seqRank         = fin.readDataBoolean();
                def.tabFrom_seqSuit         = fin.readDataBoolean();
                def.tabFrom_seqSuitType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.tabTo_oneCard           = fin.readDataBoolean();
                def.tabTo_canPlayTo         = fin.readDataBoolean();
                def.tabTo_foundation        = fin.readDataBoolean();
                def.tabTo_tableau           = fin.readDataBoolean();
                def.tabTo_reserve           = fin.readDataBoolean();
                def.tabTo_waste             = fin.readDataBoolean();
                def.tabTo_canPlayToMT       = fin.readDataBoolean();
                def.tabTo_foundationMT      = fin.readDataBoolean();
                def.tabTo_tableauMT         = fin.readDataBoolean();
                def.tabTo_reserveMT         = fin.readDataBoolean();
                def.tabTo_wasteMT           = fin.readDataBoolean();
                def.tabTo_baseMT            = fin.readDataBoolean();
                def.tabTo_antiBaseMT        = fin.readDataBoolean();
                def.tabTo_otherMT           = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Base and alternate-base foundations each have 8 position slots, and each block
                // is followed by its own flag, count, rank and deal bytes.
                for (i = 0; i < 8; i ++)
                {
                    def.founGen_pilesBase[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.founGen_pilesBase[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                }
                def.founGen_isBaseFoundation= fin.readDataBoolean();
                def.founGen_numBasePiles    = fin.readDataByte();
                def.founGen_rankBase        = fin.readDataByte();
                def.founGen_dealBase        = fin.readDataByte();
                for (i = 0; i < 8; i ++)
                {
                    def.founGen_pilesABase[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.founGen_pilesABase[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                }
                def.founGen_isABaseFoundation= fin.readDataBoolean();
                def.founGen_numABasePiles   = fin.readDataByte();
                def.founGen_rankABase       = fin.readDataByte();
                def.founGen_dealABase       = fin.readDataByte();
                // The stored rank is shifted into the engine's numbering: 6 becomes 0, 7 becomes
                // 1, 5 becomes 17, and 0 becomes 12.
                if (def.founGen_rankBase >= 6)
                     def.founGen_rankBase    -= 6;
                else def.founGen_rankBase    += 12;
                if (def.founGen_rankABase >= 6)
                     def.founGen_rankABase   -= 6;
                else def.founGen_rankABase   += 12;
                // Deal codes are remapped: 1 to 0, 2 to 4, 3 to 1, 4 to 3. Other values, 0 among
                // them, are kept, so 0 and 1 both end up as 0.
                if (def.founGen_dealBase == 1)
                    def.founGen_dealBase = 0;
                else if (def.founGen_dealBase == 2)
                    def.founGen_dealBase = 4;
                else if (def.founGen_dealBase == 3)
                    def.founGen_dealBase = 1;
                else if (def.founGen_dealBase == 4)
                    def.founGen_dealBase = 3;
                if (def.founGen_dealABase == 1)
                    def.founGen_dealABase = 0;
                else if (def.founGen_dealABase == 2)
                    def.founGen_dealABase = 4;
                else if (def.founGen_dealABase == 3)
                    def.founGen_dealABase = 1;
                else if (def.founGen_dealABase == 4)
                    def.founGen_dealABase = 3;
                def.founBild_isRankSeq      = fin.readDataBoolean();
                def.founBild_stepsOfTwo     = fin.readDataBoolean();
                def.founBild_isBaseCycles   = fin.readDataBoolean();
                def.founBild_cyclesBase     = fin.readDataByte();
                def.founBild_isABaseCycles  = fin.readDataBoolean();
                def.founBild_cyclesABase    = fin.readDataByte();
                def.founBild_isSuitSeq      = fin.readDataBoolean();
                def.founBild_suitSeqType    = fin.readDataByte();
                // A cycle count of 0 or 1 is treated as no cycling.
                if (def.founBild_cyclesBase <= 1)
                    def.founBild_isBaseCycles = false;
                if (def.founBild_cyclesABase <= 1)
                    def.founBild_isABaseCycles = false;
                def.founFrom_canPlayFromBase= fin.readDataBoolean();
                def.founFrom_canPlayFromABase = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.founTo_fullSequence     = fin.readDataBoolean();
                def.founTo_canPlayTo        = fin.readDataBoolean();
                def.founTo_foundation       = fin.readDataBoolean();
                def.founTo_tableau          = fin.readDataBoolean();
                def.founTo_reserve          = fin.readDataBoolean();
                def.founTo_waste            = fin.readDataBoolean();
                def.founTo_canPlayToMT      = fin.readDataBoolean();
                def.founTo_foundationMT     = fin.readDataBoolean();
                def.founTo_tableauMT        = fin.readDataBoolean();
                def.founTo_reserveMT        = fin.readDataBoolean();
                def.founTo_wasteMT          = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                // Reserve piles are 20 fixed slots, with the same face-up clamp as the tableau.
                for (i = 0; i < 20; i ++)
                {
                    def.resGen_piles[i].lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                    def.resGen_piles[i].lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                    def.resGen_piles[i].lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                    if (byt > def.resGen_piles[i].lays[def.genGen_layout].dealNum)
                        byt = def.resGen_piles[i].lays[def.genGen_layout].dealNum;
                    def.resGen_piles[i].lays[def.genGen_layout].numFaceDown
                                            = (byte)(def.resGen_piles[i].lays[def.genGen_layout].dealNum - byt);
                    def.resGen_piles[i].lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                    byt                     = fin.readDataByte();
                }
                def.resGen_isReserve        = fin.readDataBoolean();
                def.resGen_numPiles         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.resBild_isMaxCards      = fin.readDataBoolean();
                def.resBild_maxCards        = fin.readDataByte();
                def.resBild_isRankSeq       = fin.readDataBoolean();
                def.resBild_buildDown       = fin.readDataBoolean();
                def.resBild_buildUp         = fin.readDataBoolean();
                def.resBild_baseWrap        = fin.readDataBoolean();
                def.resBild_stepsOfTwo      = fin.readDataBoolean();
                def.resBild_isSuitSeq       = fin.readDataBoolean();
                def.resBild_suitSeqType     = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                // Reserve and waste keep the same rank rule as the tableau, but without addRanks.
                if (!def.resBild_isRankSeq)
                {
                    def.resBild_buildUp     = false;
                    def.resBild_buildDown   = false;
                }
                else if (!def.resBild_buildDown && !def.resBild_buildUp)
                    def.resBild_isRankSeq   = false;
                def.resFrom_anyCard         = fin.readDataBoolean();
                def.resFrom_canPlayFrom     = fin.readDataBoolean();
                def.resFrom_topCard         = fin.readDataBoolean();
                def.resFrom_entirePile      = fin.readDataBoolean();
                def.resFrom_sequence        = fin.readDataBoolean();
                def.resFrom_seqRank         = fin.readDataBoolean();
                def.resFrom_seqSuit         = fin.readDataBoolean();
                def.resFrom_seqSuitType     = fin.readDataByte();
                def.resFrom_autoToMTTableau = fin.readDataBoolean();
                def.resTo_oneCard           = fin.readDataBoolean();
                def.resTo_canPlayTo         = fin.readDataBoolean();
                def.resTo_foundation        = fin.readDataBoolean();
                def.resTo_tableau           = fin.readDataBoolean();
                def.resTo_reserve           = fin.readDataBoolean();
                def.resTo_waste             = fin.readDataBoolean();
                def.resTo_canPlayToMT       = fin.readDataBoolean();
                def.resTo_foundationMT      = fin.readDataBoolean();
                def.resTo_tableauMT         = fin.readDataBoolean();
                def.resTo_reserveMT         = fin.readDataBoolean();
                def.resTo_wasteMT           = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                def.wastGen_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.wastGen_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.wastGen_isWaste         = fin.readDataBoolean();
                def.wastGen_pile.lays[def.genGen_layout].dealNum
                                            = fin.readDataByte();
                def.wastGen_pile.lays[def.genGen_layout].buildDir
                                            = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.wastBild_isMaxCards     = fin.readDataBoolean();
                def.wastBild_maxCards       = fin.readDataByte();
                def.wastBild_isRankSeq      = fin.readDataBoolean();
                def.wastBild_buildDown      = fin.readDataBoolean();
                def.wastBild_buildUp        = fin.readDataBoolean();
                def.wastBild_baseWrap       = fin.readDataBoolean();
                def.wastBild_stepsOfTwo     = fin.readDataBoolean();
                def.wastBild_isSuitSeq      = fin.readDataBoolean();
                def.wastBild_suitSeqType    = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                if (!def.wastBild_isRankSeq)
                {
                    def.wastBild_buildUp    = false;
                    def.wastBild_buildDown  = false;
                }
                else if (!def.wastBild_buildDown && !def.wastBild_buildUp)
                    def.wastBild_isRankSeq  = false;
                def.wastFrom_canPlayFrom    = fin.readDataBoolean();
                def.wastFrom_topCard        = fin.readDataBoolean();
                def.wastFrom_entirePile     = fin.readDataBoolean();
                def.wastFrom_sequence       = fin.readDataBoolean();
                def.wastFrom_seqRank        = fin.readDataBoolean();
                def.wastFrom_seqSuit        = fin.readDataBoolean();
                def.wastFrom_seqSuitType    = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.wastTo_oneCard          = fin.readDataBoolean();
                def.wastTo_canPlayTo        = fin.readDataBoolean();
                def.wastTo_foundation       = fin.readDataBoolean();
                def.wastTo_tableau          = fin.readDataBoolean();
                def.wastTo_reserve          = fin.readDataBoolean();
                def.wastTo_canPlayToMT      = fin.readDataBoolean();
                def.wastTo_foundationMT     = fin.readDataBoolean();
                def.wastTo_tableauMT        = fin.readDataBoolean();
                def.wastTo_reserveMT        = fin.readDataBoolean();
                def.wastTo_ifStockIsMT      = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.stocGen_pile.lays[def.genGen_layout].x
                                            = fin.readDataInt16();
                def.stocGen_pile.lays[def.genGen_layout].y
                                            = fin.readDataInt16();
                def.stocGen_isStock         = fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                def.stocFrom_tableau        = fin.readDataBoolean();
                def.stocFrom_tableauNum     = fin.readDataByte();
                def.stocFrom_tableauMT      = fin.readDataBoolean();
                def.stocFrom_tableauNotMT   = fin.readDataBoolean();
                def.stocFrom_tableauAuto    = fin.readDataBoolean();
                def.stocFrom_reserve        = fin.readDataBoolean();
                def.stocFrom_reserveNum     = fin.readDataByte();
                def.stocFrom_reserveMT      = fin.readDataBoolean();
                def.stocFrom_reserveNotMT   = fin.readDataBoolean();
                def.stocFrom_reserveAuto    = fin.readDataBoolean();
                def.stocFrom_waste          = fin.readDataBoolean();
                def.stocFrom_wasteNum       = fin.readDataByte();
                def.stocFrom_wasteMT        = fin.readDataBoolean();
                def.stocFrom_wasteNotMT     = fin.readDataBoolean();
                def.stocFrom_wasteAuto      = fin.readDataBoolean();
                def.stocFrom_stock          = fin.readDataBoolean();
                def.stocFrom_stockNum       = fin.readDataByte();
                def.stocFrom_stockAuto      = fin.readDataBoolean();
                def.stocFrom_tableauAutoOnce= fin.readDataBoolean();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                byt                         = fin.readDataByte();
                n                           = fin.readDataInt32();
                m                           = fin.readDataInt32();
                // Angles follow in the same pile order used above: 54 tableau, 8 base, 8 alternate
                // base, 20 reserve, then waste, stock and redeal. That makes 92 ints in all.
                for (i = 0; i < 54; i ++)
                    def.tabGen_piles[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 8; i ++)
                    def.founGen_pilesBase[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 8; i ++)
                    def.founGen_pilesABase[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                for (i = 0; i < 20; i ++)
                    def.resGen_piles[i].lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.wastGen_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.stocGen_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                def.genRed_pile.lays[def.genGen_layout].angle
                                            = fin.readDataInt32();
                // Engine 0 marks a game driven by its own definition, and the remap leaves it at
                // 0.
                engine = 0;
            }
            // remap small engine numbers to engine ids; larger ids pass through unchanged
            switch (engine)
            {
            case 0:
                break;
            case 1:
                engine = 1;
                break;
            case 2:
                engine = 2;
                break;
            case 3:
                engine = 201;
                break;
            case 4:
                engine = 3;
                break;
            case 5:
                engine = 302;
                break;
            case 6:
                engine = 4;
                break;
            case 7:
                engine = 401;
                break;
            case 8:
                engine = 5;
                break;
            case 9:
                engine = 6;
                break;
            case 10:
                engine = 7;
                break;
            case 11:
                engine = 8;
                break;
            case 12:
                engine = 801;
                break;
            case 13:
                engine = 9;
                break;
            case 14:
                engine = 301;
                break;
            default:
                break;
            }
            listAddGame(title, engine, 0, def, collapseDuplicates);
        }

        // The built-in games are added only when the file gave more than one game, so a missing or
        // empty file leaves the list empty.
        if (listNumGamesLong > 1)
        {
            n = 0;
            while (listManualEngines[n] >= 0)
            {
                if (listManualGames[n] == null || listManualGames[n].length() == 0) break;
                listAddGame(listManualGames[n], listManualEngines[n], 0, null, collapseDuplicates);
                n ++;
            }
        }

        // Case-insensitive exchange sort over at most MAX_GAMES entries; every parallel array
        // except listGameParent is swapped together, because parents are built only after sorting.
        for (n = 0; n < listNumGamesLong; n ++)
        {
            for (m = n + 1; m < listNumGamesLong; m ++)
            {
                // A negative result means entry m sorts before entry n, so the two change places.
                sum = listGameTitles[m].compareToIgnoreCase(listGameTitles[n]);
                if (sum < 0)
                {
                    def = listGames[n];
                    listGames[n] = listGames[m];
                    listGames[m] = def;
                    title = listGameTitles[n];
                    listGameTitles[n] = listGameTitles[m];
                    listGameTitles[m] = title;
                    sum = listGameEngine[n];
                    listGameEngine[n] = listGameEngine[m];
                    listGameEngine[m] = sum;
                    sum = listGameOwner[n];
                    listGameOwner[n] = listGameOwner[m];
                    listGameOwner[m] = sum;
                    bln = listGameSharesName[n];
                    listGameSharesName[n] = listGameSharesName[m];
                    listGameSharesName[m] = bln;
                    // Owners hold long-list indices, so every reference to n or m is swapped to
                    // follow the moved entries. This runs after the owner values themselves are
                    // swapped, so an entry that owns itself still does after it moves.
                    for (j = 0; j < listNumGamesLong; j ++)
                    {
                        if (listGameOwner[j] == n)
                            listGameOwner[j] = m;
                        else if (listGameOwner[j] == m)
                            listGameOwner[j] = n;
                    }
                }
                else if (sum == 0)
                {
                    // Titles that compare equal, ignoring case, are both marked as sharing a name.
                    listGameSharesName[n] = listGameSharesName[m] = true;
                }
            }
        }

        // The first group opens at entry 0 unless its title starts with (char)255, since the
        // compare starts from that value.
        title1[0] = (char)255;
        listNumParents = 0;
        for (n = 0; n < listNumGamesLong; n ++)
        {
            // A new group starts wherever the first character changes, so each title must be
            // non-empty. Once MAX_PARENTS groups exist, every later entry joins the last one; for
            // example, with 64 groups already made, an entry starting a new letter gets parent 63.
            if (listGameTitles[n].charAt(0) != title1[0] && listNumParents < MAX_PARENTS)
            {
                title1[0] = listGameTitles[n].charAt(0);
                listParentTitles[listNumParents] = new String(title1);
                listParentStart[listNumParents] = n;
                listNumParents ++;
            }
            listGameParent[n] = (listNumParents - 1);
        }
        // Short list: only entries with no owner, or that own themselves, get a row, and
        // long-to-short maps each entry to that row.
        listNumGamesShort = 0;
        for (n = 0; n < listNumGamesLong; n ++)
        {
            listGamesLongToShort[n] = listNumGamesShort;
            if (listGameOwner[n] < 0 || listGameOwner[n] == n)
            {
                listGamesShortToLong[listNumGamesShort] = n;
                listNumGamesShort ++;
            }
        }
        // Owned entries take their owner's short row. This needs the first pass to be done,
        // because an owner can sit after the entry it owns. For example, with 0 owning itself, 1
        // free and 2 owned by 0, the short list is [0, 1] and entry 2 maps to row 0.
        for (n = 0; n < listNumGamesLong; n ++)
        {
            if (listGameOwner[n] >= 0 && listGameOwner[n] != n)
                listGamesLongToShort[n] = listGamesLongToShort[listGameOwner[n]];
        }
    }
}
