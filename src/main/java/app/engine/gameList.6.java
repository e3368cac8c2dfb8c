package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;

public class gameList {
    private String[] listInfoText = new String[5];

    /**
     * Reads one game record from the file in strict field order, builds a fresh gameDef from it
     * and passes it to listAddGame with the given name and listed flag. Every read advances the
     * file, including the reads whose value is thrown away. Removing, adding or reordering any
     * read shifts every field after it. A null file returns before the text slots are cleared.
     */
    public void listLoadFromMikesCards(myFile file, String gameName, boolean isListed) {
        // The buffer holds 256 characters. The unsigned length byte is at most 255, so new
        // String(name, 0, num) stays inside the buffer.
        char[] name = new char[256];
        int num;

        if (file == null) {
            return;
        }
        // All text slots are cleared first, so no text from an earlier call survives in a slot
        // this load does not set.
        for (num = 0; num < 5; ++num) {
            listInfoText[num] = null;
        }

        gameDef def = new gameDef();

        // From here on, the fields are read one after another with no offsets. The position in the
        // file depends only on how many reads have been made so far.
        file.createDataReader(false);

        // header fields that are not used
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt32();
        file.readDataInt16();
        file.readDataInt16();
        file.readDataInt16();
        file.readDataInt16();

        // sizes and positions are stored in grid units
        def.genGen_width[0] = file.readDataInt16() * 12;
        def.genGen_height[0] = file.readDataInt16() * 10;
        def.genGen_numDecks = file.readDataByte();
        file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        // Size index 0 is copied into indices 1 to 3, so all four entries hold the same width and
        // height.
        for (num = 1; num < 4; ++num) {
            def.genGen_width[num] = def.genGen_width[0];
            def.genGen_height[num] = def.genGen_height[0];
        }

        // Positions are written only into the layout entry selected by genGen_layout on the newly
        // constructed def.
        def.genRed_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.genRed_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;
        def.genRed_numDeals = file.readDataInt16();
        def.genRed_isNumDeals = file.readDataBoolean();
        def.genRed_shift = file.readDataBoolean();
        def.genRed_reshuffle = file.readDataBoolean();
        def.genRed_isButton = file.readDataBoolean();
        def.genRed_tableau = file.readDataBoolean();
        def.genRed_reserve = file.readDataBoolean();
        def.genRed_waste = file.readDataBoolean();
        def.genRed_dealTableau = file.readDataBoolean();
        def.genRed_dealReserve = file.readDataBoolean();
        def.genRed_dealWaste = file.readDataBoolean();

        def.genMisc_tableau = file.readDataByte();
        def.genMisc_foundation = file.readDataByte();
        def.genMisc_reserve = file.readDataByte();
        def.genMisc_waste = file.readDataByte();
        def.genMisc_stock = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        // text blocks: a length byte followed by a fixed-size character buffer
        num = file.readDataUByte();
        // This always reads the full 255-byte field, whatever the length byte says, so the next
        // field starts at the right place. Only the first num characters are kept.
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        // This text field is 63 bytes long, not 255. The loop count must match the field size in
        // the file.
        for (int i = 0; i < 63; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        num = file.readDataUByte();
        for (int i = 0; i < 255; ++i) {
            name[i] = (char) file.readDataByte();
        }
        listInfoText[0] = new String(name, 0, num);

        // All 54 tableau pile slots are read, whatever the pile count. The count is only read
        // after them. Each slot is two 16-bit values and four bytes.
        for (int i = 0; i < 54; ++i) {
            def.tabGen_piles[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.tabGen_piles[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
            def.tabGen_piles[i].lays[def.genGen_layout].dealNum = file.readDataByte();

            // the file stores face-up cards; the engine keeps face-down cards
            num = file.readDataByte();
            if (num > def.tabGen_piles[i].lays[def.genGen_layout].dealNum) {
                num = def.tabGen_piles[i].lays[def.genGen_layout].dealNum;
            }
            // numFaceDown is a byte. dealNum minus the clamped face-up count is never negative.
            def.tabGen_piles[i].lays[def.genGen_layout].numFaceDown = (byte) (def.tabGen_piles[i].lays[def.genGen_layout].dealNum - num);
            def.tabGen_piles[i].lays[def.genGen_layout].buildDir = file.readDataByte();
            file.readDataByte();
        }
        def.tabGen_isTableau = file.readDataBoolean();
        def.tabGen_numPiles = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.tabBild_isMaxCards = file.readDataBoolean();
        def.tabBild_maxCards = file.readDataByte();
        def.tabBild_isRankSeq = file.readDataBoolean();
        def.tabBild_buildDown = file.readDataBoolean();
        def.tabBild_buildUp = file.readDataBoolean();
        def.tabBild_baseWrap = file.readDataBoolean();
        def.tabBild_stepsOfTwo = file.readDataBoolean();
        def.tabBild_addRanks = file.readDataByte();
        def.tabBild_rankSum = file.readDataByte();
        def.tabBild_isSuitSeq = file.readDataBoolean();
        def.tabBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        // This normalizes the build rules. With rank sequence off, the directions and addRanks are
        // cleared. A nonzero addRanks clears both directions. Rank sequence on with no direction
        // and no addRanks turns rank sequence off.
        if (!def.tabBild_isRankSeq) {
            def.tabBild_buildUp = false;
            def.tabBild_buildDown = false;
            def.tabBild_addRanks = 0;
        } else if (def.tabBild_addRanks != 0) {
            def.tabBild_buildUp = false;
            def.tabBild_buildDown = false;
        } else if (!def.tabBild_buildDown && !def.tabBild_buildUp && def.tabBild_addRanks == 0) {
            def.tabBild_isRankSeq = false;
        }

        def.tabFrom_canPlayFrom = file.readDataBoolean();
        def.tabFrom_topCard = file.readDataBoolean();
        def.tabFrom_anyCard = file.readDataBoolean();
        def.tabFrom_anyCardOnce = file.readDataBoolean();
        def.tabFrom_entirePile = file.readDataBoolean();
        def.tabFrom_startWithABase = file.readDataBoolean();
        def.tabFrom_sequence = file.readDataBoolean();
        def.tabFrom_seqRank = file.readDataBoolean();
        def.tabFrom_seqSuit = file.readDataBoolean();
        def.tabFrom_seqSuitType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.tabTo_oneCard = file.readDataBoolean();
        def.tabTo_canPlayTo = file.readDataBoolean();
        def.tabTo_foundation = file.readDataBoolean();
        def.tabTo_tableau = file.readDataBoolean();
        def.tabTo_reserve = file.readDataBoolean();
        def.tabTo_waste = file.readDataBoolean();
        def.tabTo_canPlayToMT = file.readDataBoolean();
        def.tabTo_foundationMT = file.readDataBoolean();
        def.tabTo_tableauMT = file.readDataBoolean();
        def.tabTo_reserveMT = file.readDataBoolean();
        def.tabTo_wasteMT = file.readDataBoolean();
        def.tabTo_baseMT = file.readDataBoolean();
        def.tabTo_antiBaseMT = file.readDataBoolean();
        def.tabTo_otherMT = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        // Eight base and eight alternate-base foundation slots are always read, whatever the pile
        // counts that follow each block.
        for (int i = 0; i < 8; ++i) {
            def.founGen_pilesBase[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.founGen_pilesBase[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
        }
        def.founGen_isBaseFoundation = file.readDataBoolean();
        def.founGen_numBasePiles = file.readDataByte();
        def.founGen_rankBase = file.readDataByte();
        def.founGen_dealBase = file.readDataByte();

        for (int i = 0; i < 8; ++i) {
            def.founGen_pilesABase[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.founGen_pilesABase[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
        }
        def.founGen_isABaseFoundation = file.readDataBoolean();
        def.founGen_numABasePiles = file.readDataByte();
        def.founGen_rankABase = file.readDataByte();
        def.founGen_dealABase = file.readDataByte();

        // map the file's rank and deal codes to the engine's values
        if (def.founGen_rankBase >= 6) {
            def.founGen_rankBase -= 6;
        } else {
            def.founGen_rankBase += 12;
        }
        if (def.founGen_rankABase >= 6) {
            def.founGen_rankABase -= 6;
        } else {
            def.founGen_rankABase += 12;
        }
        // Deal codes are remapped: 1 becomes 0, 2 becomes 4, 3 becomes 1 and 4 becomes 3. Any
        // other value is kept as read.
        if (def.founGen_dealBase == 1) {
            def.founGen_dealBase = 0;
        } else if (def.founGen_dealBase == 2) {
            def.founGen_dealBase = 4;
        } else if (def.founGen_dealBase == 3) {
            def.founGen_dealBase = 1;
        } else if (def.founGen_dealBase == 4) {
            def.founGen_dealBase = 3;
        }
        if (def.founGen_dealABase == 1) {
            def.founGen_dealABase = 0;
        } else if (def.founGen_dealABase == 2) {
            def.founGen_dealABase = 4;
        } else if (def.founGen_dealABase == 3) {
            def.founGen_dealABase = 1;
        } else if (def.founGen_dealABase == 4) {
            def.founGen_dealABase = 3;
        }

        def.founBild_isRankSeq = file.readDataBoolean();
        def.founBild_stepsOfTwo = file.readDataBoolean();
        def.founBild_isBaseCycles = file.readDataBoolean();
        def.founBild_cyclesBase = file.readDataByte();
        def.founBild_isABaseCycles = file.readDataBoolean();
        def.founBild_cyclesABase = file.readDataByte();
        def.founBild_isSuitSeq = file.readDataBoolean();
        def.founBild_suitSeqType = file.readDataByte();

        // A cycle count of 0 or 1 clears the matching cycles flag, even if the file set it.
        if (def.founBild_cyclesBase <= 1) {
            def.founBild_isBaseCycles = false;
        }
        if (def.founBild_cyclesABase <= 1) {
            def.founBild_isABaseCycles = false;
        }

        def.founFrom_canPlayFromBase = file.readDataBoolean();
        def.founFrom_canPlayFromABase = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        def.founTo_fullSequence = file.readDataBoolean();
        def.founTo_canPlayTo = file.readDataBoolean();
        def.founTo_foundation = file.readDataBoolean();
        def.founTo_tableau = file.readDataBoolean();
        def.founTo_reserve = file.readDataBoolean();
        def.founTo_waste = file.readDataBoolean();
        def.founTo_canPlayToMT = file.readDataBoolean();
        def.founTo_foundationMT = file.readDataBoolean();
        def.founTo_tableauMT = file.readDataBoolean();
        def.founTo_reserveMT = file.readDataBoolean();
        def.founTo_wasteMT = file.readDataBoolean();
        file.readDataByte();

        // All 20 reserve pile slots are read, using the same face-up to face-down conversion as
        // the tableau.
        for (int i = 0; i < 20; ++i) {
            def.resGen_piles[i].lays[def.genGen_layout].x = file.readDataInt16() * 12;
            def.resGen_piles[i].lays[def.genGen_layout].y = file.readDataInt16() * 10;
            def.resGen_piles[i].lays[def.genGen_layout].dealNum = file.readDataByte();
            num = file.readDataByte();
            if (num > def.resGen_piles[i].lays[def.genGen_layout].dealNum) {
                num = def.resGen_piles[i].lays[def.genGen_layout].dealNum;
            }
            def.resGen_piles[i].lays[def.genGen_layout].numFaceDown = (byte) (def.resGen_piles[i].lays[def.genGen_layout].dealNum - num);
            def.resGen_piles[i].lays[def.genGen_layout].buildDir = file.readDataByte();
            file.readDataByte();
        }
        def.resGen_isReserve = file.readDataBoolean();
        def.resGen_numPiles = file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.resBild_isMaxCards = file.readDataBoolean();
        def.resBild_maxCards = file.readDataByte();
        def.resBild_isRankSeq = file.readDataBoolean();
        def.resBild_buildDown = file.readDataBoolean();
        def.resBild_buildUp = file.readDataBoolean();
        def.resBild_baseWrap = file.readDataBoolean();
        def.resBild_stepsOfTwo = file.readDataBoolean();
        def.resBild_isSuitSeq = file.readDataBoolean();
        def.resBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        // This applies the same normalization as the tableau, without the addRanks case. Rank
        // sequence with no direction is turned off, and no rank sequence clears both directions.
        if (!def.resBild_isRankSeq) {
            def.resBild_buildUp = false;
            def.resBild_buildDown = false;
        } else if (!def.resBild_buildDown && !def.resBild_buildUp) {
            def.resBild_isRankSeq = false;
        }

        def.resFrom_anyCard = file.readDataBoolean();
        def.resFrom_canPlayFrom = file.readDataBoolean();
        def.resFrom_topCard = file.readDataBoolean();
        def.resFrom_entirePile = file.readDataBoolean();
        def.resFrom_sequence = file.readDataBoolean();
        def.resFrom_seqRank = file.readDataBoolean();
        def.resFrom_seqSuit = file.readDataBoolean();
        def.resFrom_seqSuitType = file.readDataByte();
        def.resFrom_autoToMTTableau = file.readDataBoolean();

        def.resTo_oneCard = file.readDataBoolean();
        def.resTo_canPlayTo = file.readDataBoolean();
        def.resTo_foundation = file.readDataBoolean();
        def.resTo_tableau = file.readDataBoolean();
        def.resTo_reserve = file.readDataBoolean();
        def.resTo_waste = file.readDataBoolean();
        def.resTo_canPlayToMT = file.readDataBoolean();
        def.resTo_foundationMT = file.readDataBoolean();
        def.resTo_tableauMT = file.readDataBoolean();
        def.resTo_reserveMT = file.readDataBoolean();
        def.resTo_wasteMT = file.readDataBoolean();
        file.readDataByte();

        // The waste pile has no face-down count. Its dealNum is read after the isWaste flag,
        // unlike the other pile records.
        def.wastGen_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.wastGen_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;
        def.wastGen_isWaste = file.readDataBoolean();
        def.wastGen_pile.lays[def.genGen_layout].dealNum = file.readDataByte();
        def.wastGen_pile.lays[def.genGen_layout].buildDir = file.readDataByte();
        file.readDataByte();

        def.wastBild_isMaxCards = file.readDataBoolean();
        def.wastBild_maxCards = file.readDataByte();
        def.wastBild_isRankSeq = file.readDataBoolean();
        def.wastBild_buildDown = file.readDataBoolean();
        def.wastBild_buildUp = file.readDataBoolean();
        def.wastBild_baseWrap = file.readDataBoolean();
        def.wastBild_stepsOfTwo = file.readDataBoolean();
        def.wastBild_isSuitSeq = file.readDataBoolean();
        def.wastBild_suitSeqType = file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        // Waste build rules are normalized the same way as the reserve.
        if (!def.wastBild_isRankSeq) {
            def.wastBild_buildUp = false;
            def.wastBild_buildDown = false;
        } else if (!def.wastBild_buildDown && !def.wastBild_buildUp) {
            def.wastBild_isRankSeq = false;
        }

        def.wastFrom_canPlayFrom = file.readDataBoolean();
        def.wastFrom_topCard = file.readDataBoolean();
        def.wastFrom_entirePile = file.readDataBoolean();
        def.wastFrom_sequence = file.readDataBoolean();
        def.wastFrom_seqRank = file.readDataBoolean();
        def.wastFrom_seqSuit = file.readDataBoolean();
        def.wastFrom_seqSuitType = file.readDataByte();
        file.readDataByte();

        def.wastTo_oneCard = file.readDataBoolean();
        def.wastTo_canPlayTo = file.readDataBoolean();
        def.wastTo_foundation = file.readDataBoolean();
        def.wastTo_tableau = file.readDataBoolean();
        def.wastTo_reserve = file.readDataBoolean();
        def.wastTo_canPlayToMT = file.readDataBoolean();
        def.wastTo_foundationMT = file.readDataBoolean();
        def.wastTo_tableauMT = file.readDataBoolean();
        def.wastTo_reserveMT = file.readDataBoolean();
        def.wastTo_ifStockIsMT = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();

        // The stock stores only a position. The seven bytes after its flag are skipped.
        def.stocGen_pile.lays[def.genGen_layout].x = file.readDataInt16() * 12;
        def.stocGen_pile.lays[def.genGen_layout].y = file.readDataInt16() * 10;

        def.stocGen_isStock = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        def.stocFrom_tableau = file.readDataBoolean();
        def.stocFrom_tableauNum = file.readDataByte();
        def.stocFrom_tableauMT = file.readDataBoolean();
        def.stocFrom_tableauNotMT = file.readDataBoolean();
        def.stocFrom_tableauAuto = file.readDataBoolean();
        def.stocFrom_reserve = file.readDataBoolean();
        def.stocFrom_reserveNum = file.readDataByte();
        def.stocFrom_reserveMT = file.readDataBoolean();
        def.stocFrom_reserveNotMT = file.readDataBoolean();
        def.stocFrom_reserveAuto = file.readDataBoolean();
        def.stocFrom_waste = file.readDataBoolean();
        def.stocFrom_wasteNum = file.readDataByte();
        def.stocFrom_wasteMT = file.readDataBoolean();
        def.stocFrom_wasteNotMT = file.readDataBoolean();
        def.stocFrom_wasteAuto = file.readDataBoolean();
        def.stocFrom_stock = file.readDataBoolean();
        def.stocFrom_stockNum = file.readDataByte();
        def.stocFrom_stockAuto = file.readDataBoolean();
        def.stocFrom_tableauAutoOnce = file.readDataBoolean();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();
        file.readDataByte();

        // The def is handed off here. It is only built when the whole record has been read.
        listAddGame(gameName, 0, 0, def, isListed);
    }

}
