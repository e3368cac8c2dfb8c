package app.engine;
import app.games.gameDef;
import app.tools.xml;

/**
 * Holds up to 400 game definitions in parallel arrays indexed by game number, and writes each one
 * out as XML.
 */
public class gameList {
    // Class for handling the list of variation definitions of games

    // Tags used for game/variation definition in XML format
    private static String[] xmlTag1 = {"Game", null};

    /**
     * The position of each tag is fixed. 0-1 are engine and variant, 2-7 are the sections General
     * to Stock, and 9-13 are the info texts, which are written in that order by the loop over i+9.
     */
    private static String[] xmlTag2 = {"Engine", "Variant", "General", "Tableau", "Foundation",
            "Reserve", "Waste", "Stock", "Name", "Comments", "AKA", "VariationOf", "Difference",
            "Variations", null};

    /**
     * These are sub-sections inside each section. Index 0 ("General") is also used inside the
     * General section, so that section contains a nested General element.
     */
    private static String[] xmlTag3 = {"General", "Redeal", "Misc", "Info", "Build", "PlayFrom", "PlayTo", null};

    /**
     * All these arrays share the same index n, so n must be below 400.
     */
    private gameDef[] listGames = new gameDef[400];
    private String[] listGameTitles = new String[400];
    private String[] listGameInfoComment = new String[400], listGameInfoAKA = new String[400],
            listGameInfoVarOf = new String[400], listGameInfoVarDif = new String[400],
            listGameInfoVars = new String[400];
    private int[] listGameEngine = new int[400];

    /**
     * Writes nothing when game #n has neither a definition nor an engine number. This can change
     * the stored definition: conflicting play-from flags are cleared and a suit type equal to the
     * build suit type is reset to 0.
     */
    private void listWriteGameToXML(xml listXML, int n) {
        // Stores all the definition information for game #n in the game list to xml format
        gameDef gx = listGames[n];
        String g = listGameTitles[n];
        int listEngine = listGameEngine[n];

        // gx may be null only when listEngine is non-zero, and that case returns before gx is
        // read. So every gx access below runs with gx present.
        if (gx != null || listEngine != 0) {
            // This is true only when a stock exists and can be played from to itself, by hand or
            // automatically. It lets the waste destination be written even with no waste pile.
            boolean isStock = (gx != null && gx.stocGen_isStock && (gx.stocFrom_stock || gx.stocFrom_stockAuto));

            listXML.setSkipZeroContent(true);

            listXML.writeTag(xmlTag1[0], "Name", g);

            // Values of 100 and up pack the engine and variant together, e.g. 1203 gives Engine 12
            // and Variant 3. Below 100 no Variant tag is written.
            if (listEngine >= 100) {
                listXML.writeTag(xmlTag2[0], listEngine / 100);
                listXML.writeTag(xmlTag2[1], listEngine % 100);
            } else
                listXML.writeTag(xmlTag2[0], listEngine);

            // The info texts map to Comments, AKA, VariationOf, Difference and Variations. Null or
            // empty texts are skipped, and carriage returns are stored as '~'.
            for (int i = 0; i < 5; i++) {
                String listGameInfo = null;
                if (i == 0)
                    listGameInfo = listGameInfoComment[n];
                else if (i == 1)
                    listGameInfo = listGameInfoAKA[n];
                else if (i == 2)
                    listGameInfo = listGameInfoVarOf[n];
                else if (i == 3)
                    listGameInfo = listGameInfoVarDif[n];
                else if (i == 4)
                    listGameInfo = listGameInfoVars[n];
                if (listGameInfo != null && listGameInfo.length() > 0)
                    listXML.writeTag(xmlTag2[i + 9], listGameInfo.replace('\r', '~'));
            }

            // Games with an engine number get only the name and info tags. The Game element must
            // be closed here because the closing tag at the end is not reached.
            if (listEngine != 0) {  // New format not written for old engine games
                listXML.writeEndTag(xmlTag1[0]);
                return;
            }

            listXML.writeTag(xmlTag2[2]);

            listXML.writeTag(xmlTag3[0]);
            // Deck, suit and layout counts are written only when they differ from 1, 4 and 1.
            if (gx.genGen_numDecks != 1) listXML.writeTag(xmlTag4a[0], gx.genGen_numDecks);
            if (gx.genGen_numSuits != 4) listXML.writeTag(xmlTag4a[1], gx.genGen_numSuits);
            if (gx.genGen_numLayouts != 1) listXML.writeTag(xmlTag4a[2], gx.genGen_numLayouts);
            // Layout 0 always gets its width and height. Layouts 1-3 are written only when they
            // differ from the layout before them. For example, widths {10,10,12,12} write 10, then
            // 12 for Layout 2. The width and height arrays need at least 4 entries.
            listXML.writeTag(xmlTag4a[3], gx.genGen_width[0]);
            listXML.writeTag(xmlTag4a[4], gx.genGen_height[0]);
            for (int i = 1; i < 4; i++) {
                if (gx.genGen_width[i] != gx.genGen_width[i - 1])
                    listXML.writeTag(xmlTag4a[3], "Layout", xml.toStringInt(i), gx.genGen_width[i]);
                if (gx.genGen_height[i] != gx.genGen_height[i - 1])
                    listXML.writeTag(xmlTag4a[4], "Layout", xml.toStringInt(i), gx.genGen_height[i]);
            }
            listXML.writeEndTag(xmlTag3[0]);

            listXML.writeTag(xmlTag3[1]);
            if (gx.genRed_isButton) {
                listXML.writeTag(xmlTag4a[12], gx.genRed_isButton);
                listWritePileToXML(listXML, gx, gx.genRed_pile, -1, true);
            }
            // Redeal settings apply when there is a redeal button or a stock.
            if (gx.genRed_isButton || gx.stocGen_isStock) {
                listXML.writeTag(xmlTag4a[9], gx.genRed_isNumDeals);
                if (gx.genRed_isNumDeals) listXML.writeTag(xmlTag4a[8], gx.genRed_numDeals);
                // With a fixed deal count of 0, the shift, reshuffle and per-pile redeal flags are
                // left out.
                if (!gx.genRed_isNumDeals || gx.genRed_numDeals != 0) {  // If deals are permitted at all
                    listXML.writeTag(xmlTag4a[10], gx.genRed_shift);
                    listXML.writeTag(xmlTag4a[11], gx.genRed_reshuffle);
                    // Each per-pile redeal flag is written only if that pile type exists.
                    if (gx.tabGen_isTableau) listXML.writeTag(xmlTag4a[13], gx.genRed_tableau);
                    if (gx.resGen_isReserve) listXML.writeTag(xmlTag4a[14], gx.genRed_reserve);
                    if (gx.wastGen_isWaste) listXML.writeTag(xmlTag4a[15], gx.genRed_waste);
                    if (gx.tabGen_isTableau) listXML.writeTag(xmlTag4a[16], gx.genRed_dealTableau);
                    if (gx.resGen_isReserve) listXML.writeTag(xmlTag4a[17], gx.genRed_dealReserve);
                    if (gx.wastGen_isWaste) listXML.writeTag(xmlTag4a[18], gx.genRed_dealWaste);
                }
            }
            listXML.writeEndTag(xmlTag3[1]);

            listXML.writeTag(xmlTag3[2]);
            listXML.writeTag(xmlTag4a[19], gx.genMisc_tableau);
            listXML.writeTag(xmlTag4a[20], gx.genMisc_foundation);
            listXML.writeTag(xmlTag4a[21], gx.genMisc_reserve);
            listXML.writeTag(xmlTag4a[22], gx.genMisc_waste);
            listXML.writeTag(xmlTag4a[23], gx.genMisc_stock);
            listXML.writeEndTag(xmlTag3[2]);
            listXML.writeEndTag(xmlTag2[2]);

            if (gx.tabGen_isTableau) {
                listXML.writeTag(xmlTag2[3]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.tabGen_isTableau);
                listXML.writeTag(xmlTag4b[1], gx.tabGen_numPiles);
                for (int i = 0; i < gx.tabGen_numPiles; i++)
                    listWritePileToXML(listXML, gx, gx.tabGen_piles[i], i, false);
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                // The card limit is written only when a limit is in force.
                listXML.writeTag(xmlTag4b[7], gx.tabBild_isMaxCards);
                if (gx.tabBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.tabBild_maxCards);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.tabBild_buildDown);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.tabBild_buildUp);
                // Base wrap is written only when the tableau accepts cards.
                if (gx.tabTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.tabBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.tabBild_stepsOfTwo);
                // The addRanks value is written as two flags, 2 and 1. The rank sum belongs only
                // to mode 1.
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[14], gx.tabBild_addRanks == 2);
                if (gx.tabBild_isRankSeq) listXML.writeTag(xmlTag4b[15], gx.tabBild_addRanks == 1);
                if (gx.tabBild_isRankSeq && gx.tabBild_addRanks == 1)
                    listXML.writeTag(xmlTag4b[16], gx.tabBild_rankSum);
                if (gx.tabBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.tabBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                if (gx.tabFrom_canPlayFrom) {
                    // Sequence moves take priority, so the top-card and entire-pile flags are
                    // cleared on the stored definition itself, not just in the output.
                    if (gx.tabFrom_sequence) gx.tabFrom_entirePile = gx.tabFrom_topCard = false;
                    // Here, unlike reserve and waste, the reset also requires suit-sequence
                    // building to be on.
                    if (gx.tabFrom_seqSuitType == gx.tabBild_suitSeqType && gx.tabBild_isSuitSeq)
                        gx.tabFrom_seqSuitType = 0;  // Same as building rules on tableau
                    listXML.writeTag(xmlTag4b[22], gx.tabFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.tabFrom_topCard);
                    listXML.writeTag(xmlTag4b[24], gx.tabFrom_anyCard);
                    // The once-only and start-with-a-base flags are written only under the option
                    // they qualify.
                    if (gx.tabFrom_anyCard) listXML.writeTag(xmlTag4b[25], gx.tabFrom_anyCardOnce);
                    listXML.writeTag(xmlTag4b[26], gx.tabFrom_entirePile);
                    if (gx.tabFrom_entirePile) listXML.writeTag(xmlTag4b[27], gx.tabFrom_startWithABase);
                    listXML.writeTag(xmlTag4b[28], gx.tabFrom_sequence);
                    if (gx.tabFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.tabFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.tabFrom_seqSuit);
                        if (gx.tabFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.tabFrom_seqSuitType);
                    }
                }
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                // The one-card rule is written only when cards may be played to an empty pile.
                if (gx.tabTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.tabTo_oneCard);
                if (gx.tabTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.tabTo_canPlayTo);
                    // Each destination flag is written only if that destination exists. Waste also
                    // counts as a destination when the stock plays to itself.
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.tabTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.tabTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.tabTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.tabTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                // The empty-pile list adds the base, anti-base and other flags, which the
                // non-empty list does not have.
                if (gx.tabTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.tabTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.tabTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.tabTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.tabTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.tabTo_wasteMT);
                    listXML.writeTag(xmlTag5[11], gx.tabTo_baseMT);
                    listXML.writeTag(xmlTag5[12], gx.tabTo_antiBaseMT);
                    listXML.writeTag(xmlTag5[13], gx.tabTo_otherMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[3]);
            }

            // The foundation section is written if either foundation group exists. The two groups
            // use the same inner tags under separate wrappers, and pile indices restart at 0 in
            // each group.
            if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation) {
                listXML.writeTag(xmlTag2[4]);

                listXML.writeTag(xmlTag3[0]);
                if (gx.founGen_isBaseFoundation) {
                    listXML.writeTag(xmlTag4b[3]);
                    listXML.writeTag(xmlTag4b[0], gx.founGen_isBaseFoundation);
                    listXML.writeTag(xmlTag4b[5], gx.founGen_rankBase);
                    listXML.writeTag(xmlTag4b[6], gx.founGen_dealBase);
                    listXML.writeTag(xmlTag4b[1], gx.founGen_numBasePiles);
                    for (int i = 0; i < gx.founGen_numBasePiles; i++) {
                        listWritePileToXML(listXML, gx, gx.founGen_pilesBase[i], i, false);
                    }
                    listXML.writeEndTag(xmlTag4b[3]);
                }
                if (gx.founGen_isABaseFoundation) {
                    listXML.writeTag(xmlTag4b[4]);
                    listXML.writeTag(xmlTag4b[0], gx.founGen_isABaseFoundation);
                    listXML.writeTag(xmlTag4b[5], gx.founGen_rankABase);
                    listXML.writeTag(xmlTag4b[6], gx.founGen_dealABase);
                    listXML.writeTag(xmlTag4b[1], gx.founGen_numABasePiles);
                    for (int i = 0; i < gx.founGen_numABasePiles; i++) {
                        listWritePileToXML(listXML, gx, gx.founGen_pilesABase[i], i, false);
                    }
                    listXML.writeEndTag(xmlTag4b[4]);
                }
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[9], gx.founBild_isRankSeq);
                listXML.writeTag(xmlTag4b[13], gx.founBild_stepsOfTwo);
                listXML.writeTag(xmlTag4b[12], gx.founBild_isBaseCycles);
                if (gx.founBild_isBaseCycles) listXML.writeTag(xmlTag4b[19], gx.founBild_cyclesBase);
                listXML.writeTag(xmlTag4b[20], gx.founBild_isABaseCycles);
                if (gx.founBild_isABaseCycles)
                    listXML.writeTag(xmlTag4b[21], gx.founBild_cyclesABase);
                if (gx.founBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.founBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                listXML.writeTag(xmlTag4b[22], gx.founFrom_canPlayFromBase);
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                // The full-sequence rule is written only when an empty foundation can receive
                // cards.
                if (gx.founTo_canPlayToMT)
                    listXML.writeTag(xmlTag4b[40], gx.founTo_fullSequence);
                if (gx.founTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.founTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.founTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.founTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.founTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.founTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.founTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.founTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.founTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.founTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.founTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.founTo_wasteMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[4]);
            }

            if (gx.resGen_isReserve) {
                listXML.writeTag(xmlTag2[5]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.resGen_isReserve);
                listXML.writeTag(xmlTag4b[1], gx.resGen_numPiles);
                for (int i = 0; i < gx.resGen_numPiles; i++)
                    listWritePileToXML(listXML, gx, gx.resGen_piles[i], i, false);
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[7], gx.resBild_isMaxCards);
                if (gx.resBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.resBild_maxCards);
                if (gx.resBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.resBild_buildDown);
                if (gx.resBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.resBild_buildUp);
                if (gx.resTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.resBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.resBild_stepsOfTwo);
                if (gx.resBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.resBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                if (gx.resFrom_canPlayFrom) {
                    // When sequence moves are on, the top-card and entire-pile flags are cleared
                    // on the stored definition.
                    if (gx.resFrom_sequence) gx.resFrom_entirePile = gx.resFrom_topCard = false;
                    // A play-from suit type equal to the build suit type is stored as 0, even when
                    // suit-sequence building is off.
                    if (gx.resFrom_seqSuitType == gx.resBild_suitSeqType)
                        gx.resFrom_seqSuitType = 0;  // Same as building rules on reserve
                    listXML.writeTag(xmlTag4b[22], gx.resFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.resFrom_topCard);
                    listXML.writeTag(xmlTag4b[24], gx.resFrom_anyCard);
                    listXML.writeTag(xmlTag4b[26], gx.resFrom_entirePile);
                    listXML.writeTag(xmlTag4b[28], gx.resFrom_sequence);
                    if (gx.resFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.resFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.resFrom_seqSuit);
                        if (gx.resFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.resFrom_seqSuitType);
                    }
                }
                // This is written whether or not the reserve can be played from.
                listXML.writeTag(xmlTag4b[32], gx.resFrom_autoToMTTableau);
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                if (gx.resTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.resTo_oneCard);
                if (gx.resTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.resTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.resTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.resTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.resTo_reserve);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.resTo_waste);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.resTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.resTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.resTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.resTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.resTo_reserveMT);
                    if (gx.wastGen_isWaste || isStock)
                        listXML.writeTag(xmlTag5[10], gx.resTo_wasteMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[5]);
            }

            if (gx.wastGen_isWaste) {
                listXML.writeTag(xmlTag2[6]);

                listXML.writeTag(xmlTag3[0]);
                listXML.writeTag(xmlTag4b[0], gx.wastGen_isWaste);
                listWritePileToXML(listXML, gx, gx.wastGen_pile, -1, false);
                listXML.writeEndTag(xmlTag3[0]);

                listXML.writeTag(xmlTag3[4]);
                listXML.writeTag(xmlTag4b[7], gx.wastBild_isMaxCards);
                if (gx.wastBild_isMaxCards) listXML.writeTag(xmlTag4b[8], gx.wastBild_maxCards);
                if (gx.wastBild_isRankSeq) listXML.writeTag(xmlTag4b[10], gx.wastBild_buildDown);
                if (gx.wastBild_isRankSeq) listXML.writeTag(xmlTag4b[11], gx.wastBild_buildUp);
                if (gx.wastTo_canPlayTo) listXML.writeTag(xmlTag4b[12], gx.wastBild_baseWrap);
                listXML.writeTag(xmlTag4b[13], gx.wastBild_stepsOfTwo);
                if (gx.wastBild_isSuitSeq) listXML.writeTag(xmlTag4b[18], gx.wastBild_suitSeqType);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);
                if (gx.wastFrom_canPlayFrom) {
                    // When sequence moves are on, the top-card and entire-pile flags are cleared
                    // on the stored definition.
                    if (gx.wastFrom_sequence) gx.wastFrom_entirePile = gx.wastFrom_topCard = false;
                    if (gx.wastFrom_seqSuitType == gx.wastBild_suitSeqType)
                        gx.wastFrom_seqSuitType = 0;  // Same as building rules on waste
                    listXML.writeTag(xmlTag4b[22], gx.wastFrom_canPlayFrom);
                    listXML.writeTag(xmlTag4b[23], gx.wastFrom_topCard);
                    listXML.writeTag(xmlTag4b[26], gx.wastFrom_entirePile);
                    listXML.writeTag(xmlTag4b[28], gx.wastFrom_sequence);
                    if (gx.wastFrom_sequence) {
                        listXML.writeTag(xmlTag4b[29], gx.wastFrom_seqRank);
                        listXML.writeTag(xmlTag4b[30], gx.wastFrom_seqSuit);
                        if (gx.wastFrom_seqSuit)
                            listXML.writeTag(xmlTag4b[31], gx.wastFrom_seqSuitType);
                    }
                }
                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                if (gx.wastTo_canPlayToMT) listXML.writeTag(xmlTag4b[37], gx.wastTo_oneCard);
                // The waste's destination lists have no waste entry.
                if (gx.wastTo_canPlayTo) {
                    listXML.writeTag(xmlTag4b[38]);
                    listXML.writeTag(xmlTag5[6], gx.wastTo_canPlayTo);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.wastTo_foundation);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.wastTo_tableau);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.wastTo_reserve);
                    listXML.writeEndTag(xmlTag4b[38]);
                }
                if (gx.wastTo_canPlayToMT) {
                    listXML.writeTag(xmlTag4b[39]);
                    listXML.writeTag(xmlTag5[6], gx.wastTo_canPlayToMT);
                    if (gx.founGen_isBaseFoundation || gx.founGen_isABaseFoundation)
                        listXML.writeTag(xmlTag5[7], gx.wastTo_foundationMT);
                    if (gx.tabGen_isTableau)
                        listXML.writeTag(xmlTag5[8], gx.wastTo_tableauMT);
                    if (gx.resGen_isReserve)
                        listXML.writeTag(xmlTag5[9], gx.wastTo_reserveMT);
                    listXML.writeEndTag(xmlTag4b[39]);
                }
                // This flag is written only when the waste accepts cards.
                if (gx.wastTo_canPlayTo || gx.wastTo_canPlayToMT)
                    listXML.writeTag(xmlTag4b[41], gx.wastTo_ifStockIsMT);
                listXML.writeEndTag(xmlTag3[6]);

                listXML.writeEndTag(xmlTag2[6]);
            }

            // The Stock section and its pile are always written, even with no stock. The rules
            // below it are written only when a stock exists.
            listXML.writeTag(xmlTag2[7]);

            listXML.writeTag(xmlTag3[0]);
            listXML.writeTag(xmlTag4b[0], gx.stocGen_isStock);
            listWritePileToXML(listXML, gx, gx.stocGen_pile, -1, true);
            listXML.writeEndTag(xmlTag3[0]);

            if (gx.stocGen_isStock) {
                listXML.writeTag(xmlTag3[4]);
                listXML.writeEndTag(xmlTag3[4]);

                listXML.writeTag(xmlTag3[5]);

                // Each source block is written only when that pile type exists and it feeds the
                // stock by hand or automatically. The count is written for either mode, and the
                // empty/non-empty flags only for the manual mode.
                if (gx.tabGen_isTableau && (gx.stocFrom_tableau || gx.stocFrom_tableauAuto)) {
                    listXML.writeTag(xmlTag4b[33]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_tableau);
                    if (gx.stocFrom_tableau || gx.stocFrom_tableauAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_tableauNum);
                    if (gx.stocFrom_tableau) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_tableauMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_tableauNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_tableauAuto);
                    if (gx.stocFrom_tableauAuto)
                        listXML.writeTag(xmlTag5[19], gx.stocFrom_tableauAutoOnce);
                    listXML.writeEndTag(xmlTag4b[33]);
                }

                if (gx.resGen_isReserve && (gx.stocFrom_reserve || gx.stocFrom_reserveAuto)) {
                    listXML.writeTag(xmlTag4b[34]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_reserve);
                    if (gx.stocFrom_reserve || gx.stocFrom_reserveAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_reserveNum);
                    if (gx.stocFrom_reserve) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_reserveMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_reserveNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_reserveAuto);
                    listXML.writeEndTag(xmlTag4b[34]);
                }

                if (gx.wastGen_isWaste && (gx.stocFrom_waste || gx.stocFrom_wasteAuto)) {
                    listXML.writeTag(xmlTag4b[35]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_waste);
                    if (gx.stocFrom_waste || gx.stocFrom_wasteAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_wasteNum);
                    if (gx.stocFrom_waste) {
                        listXML.writeTag(xmlTag5[16], gx.stocFrom_wasteMT);
                        listXML.writeTag(xmlTag5[17], gx.stocFrom_wasteNotMT);
                    }
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_wasteAuto);
                    listXML.writeEndTag(xmlTag4b[35]);
                }

                if (gx.stocFrom_stock || gx.stocFrom_stockAuto) {
                    listXML.writeTag(xmlTag4b[36]);
                    listXML.writeTag(xmlTag5[14], gx.stocFrom_stock);
                    if (gx.stocFrom_stock || gx.stocFrom_stockAuto)
                        listXML.writeTag(xmlTag5[15], gx.stocFrom_stockNum);
                    listXML.writeTag(xmlTag5[18], gx.stocFrom_stockAuto);
                    listXML.writeEndTag(xmlTag4b[36]);
                }

                listXML.writeEndTag(xmlTag3[5]);

                listXML.writeTag(xmlTag3[6]);
                listXML.writeEndTag(xmlTag3[6]);
            }

            listXML.writeEndTag(xmlTag2[7]);

            listXML.writeEndTag(xmlTag1[0]);
        }
    }
}
