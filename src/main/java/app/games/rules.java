/*
 * Builds a readable rules description for a card game from the settings in a gameDef. Each
 * sentence comes from one line of a strings text file. setStrings must run first. It opens that
 * text, clears both caches and preloads the five pile terms and thirteen rank names, which the
 * formatter reads straight from the cache. newRulesForGameDef then walks the objective, tableau,
 * reserve, stock, waste, base foundation, anti-base foundation and redeal settings in that order.
 * It picks sentence indices and appends each through rulesGetString, which fetches the line on
 * first use and runs it through newFormattedString to fill in ranks, numbers and terms. All state
 * is static, with theRules as the single accumulator for the build in progress, and dispose drops
 * the cache and closes the text.
 */
package app.games;

import app.platform.tools.myFile;
import app.tools.language;
import app.tools.text;

/**
 * Every member is static, so there is one shared strings cache and one build buffer for the whole
 * program, and builds cannot overlap.
 */
public class rules {

    /**
     * Starts false; the first setStrings call sets it and resets the game, text and rules fields
     * once, before any file has been read.
     */
    private static boolean initted;

    /**
     * The game being described; newRulesForGameDef sets it at the start of each build, and every
     * section of the build reads its flags from here.
     */
    private static gameDef theGame;
    /**
     * Source of every rule sentence; it is opened by setStrings and closed either by the next
     * setStrings or by dispose, and rulesStrGetString reads line x - 1 from it.
     */
    private static text theText;

    /**
     * Text of the build in progress: it is set to "" when a build starts, grows through each
     * rulesGetString call and is set back to null once the finished text is returned.
     */
    private static String theRules;

    /* These constants are the kinds of terms used in the rules text. */
    public static final int RULES_TERM_FOUNDATION = 0;
    public static final int RULES_TERM_TABLEAU = 1;
    public static final int RULES_TERM_RESERVE = 2;
    public static final int RULES_TERM_WASTE = 3;
    public static final int RULES_TERM_STOCK = 4;
    public static final int RULES_TERM_NUM = 5;

    /**
     * Length of termsWithCap and the number of term strings that setStrings preloads; it must
     * equal RULES_TERM_NUM.
     */
    private static final int RULES_NUM_TERMS = 5;

    /* Indices of the rules strings. The string with index x is line x - 1 of the rules text. */
    private static int RULES_STR_NIL = 0;
    private static int RULES_GAME_TERMS = RULES_STR_NIL + 1;
    private static int RULES_RANKS = RULES_STR_NIL + 6;
    /**
     * Sentence indices start right after the last rank, one line each, and the numbering must
     * follow the line order of the strings file exactly, or every sentence after a gap shifts by
     * one.
     */
    private static int GEN_OBJECT = RULES_STR_NIL + 19;
    private static int GEN_PLAY_TO_FOUN = RULES_STR_NIL + 20;
    private static int GEN_DISCARD_ALL = RULES_STR_NIL + 21;
    private static int GEN_PLAY_TO_RESERVE = RULES_STR_NIL + 22;
    private static int GEN_PLAY_TO_WASTE = RULES_STR_NIL + 23;
    private static int GEN_BUILD_SEQUENCES = RULES_STR_NIL + 24;
    private static int GEN_BUILD_TABLEAU = RULES_STR_NIL + 25;
    private static int GEN_REDEAL_ONCE = RULES_STR_NIL + 26;
    private static int GEN_REDEAL_NUM = RULES_STR_NIL + 27;
    private static int GEN_SHUFFLE = RULES_STR_NIL + 28;
    private static int GEN_COL_TAB = RULES_STR_NIL + 29;
    private static int GEN_REDEAL_TAB = RULES_STR_NIL + 30;
    private static int GEN_COL_RES = RULES_STR_NIL + 31;
    private static int GEN_REDEAL_RES = RULES_STR_NIL + 32;
    private static int GEN_COL_WAST = RULES_STR_NIL + 33;
    private static int GEN_REDEAL_WAST = RULES_STR_NIL + 34;
    private static int GEN_REDEAL_ONE_WAST = RULES_STR_NIL + 35;
    private static int GEN_SHIFT_ONCE = RULES_STR_NIL + 36;
    private static int GEN_SHIFT_NUM = RULES_STR_NIL + 37;
    private static int GEN_SHIFT_TAB = RULES_STR_NIL + 38;
    private static int GEN_SHIFT_RES = RULES_STR_NIL + 39;
    private static int GEN_SHIFT_WAST = RULES_STR_NIL + 40;
    private static int FOUN_HEAD = RULES_STR_NIL + 41;
    private static int FOUN_PLAY_BASE_RANK = RULES_STR_NIL + 42;
    private static int FOUN_CHOOSE_FROM_RES = RULES_STR_NIL + 43;
    private static int FOUN_BASES_NUM_DEALT = RULES_STR_NIL + 44;
    private static int FOUN_BASES_DEALT = RULES_STR_NIL + 45;
    private static int FOUN_ONE_BASE_DEALT = RULES_STR_NIL + 46;
    private static int FOUN_TWO_BASE_DEALT = RULES_STR_NIL + 47;
    private static int FOUN_THREE_BASE_DEALT = RULES_STR_NIL + 48;
    private static int FOUN_DEAL_BASE = RULES_STR_NIL + 49;
    private static int FOUN_DEAL_BASE_THREE = RULES_STR_NIL + 50;
    private static int FOUN_CHOOSE_BASE = RULES_STR_NIL + 51;
    private static int FOUN_BASE_FROM_RES = RULES_STR_NIL + 52;
    private static int FOUN_FIRST_CARD_OFFSET = RULES_STR_NIL + 53;
    private static int FOUN_FIRST_TAB_CARD = RULES_STR_NIL + 54;
    private static int FOUN_NO_TO_MT = RULES_STR_NIL + 55;
    private static int FOUN_ACE = RULES_STR_NIL + 56;
    private static int FOUN_BASE = RULES_STR_NIL + 57;
    private static int FOUN_KING = RULES_STR_NIL + 58;
    private static int FOUN_ABASE = RULES_STR_NIL + 59;
    private static int FOUN_BUILD_ACE_TO_KING = RULES_STR_NIL + 60;
    private static int FOUN_BUILD_CYCLES = RULES_STR_NIL + 61;
    private static int FOUN_BUILD_1_2_3_4 = RULES_STR_NIL + 62;
    private static int TAB_HEAD = RULES_STR_NIL + 63;
    private static int TAB_ONE_PILE = RULES_STR_NIL + 64;
    private static int TAB_NUM_PILES = RULES_STR_NIL + 65;
    private static int TAB_NUM_CARDS = RULES_STR_NIL + 66;
    private static int TAB_NUM_CARDS_PER_PILE = RULES_STR_NIL + 67;
    private static int TAB_QUEENS_DEALT = RULES_STR_NIL + 68;
    private static int TAB_KINGS_TO_BOTTOM = RULES_STR_NIL + 69;
    private static int TAB_ABASE_TO_BOTTOM = RULES_STR_NIL + 70;
    private static int TAB_AUTO_FOUN = RULES_STR_NIL + 71;
    private static int TAB_ACE_AUTO_FOUN = RULES_STR_NIL + 72;
    private static int TAB_NO_FROM = RULES_STR_NIL + 73;
    private static int TAB_ANY_SINGLE = RULES_STR_NIL + 74;
    private static int TAB_ANY_PLUS = RULES_STR_NIL + 75;
    private static int TAB_TOP_CARD_ONE_PILE = RULES_STR_NIL + 76;
    private static int TAB_TOP_CARD = RULES_STR_NIL + 77;
    private static int TAB_ENTIRE_PILE = RULES_STR_NIL + 78;
    private static int TAB_ENTIRE_PILE_KING = RULES_STR_NIL + 79;
    private static int TAB_ENTIRE_PILE_ABASE = RULES_STR_NIL + 80;
    private static int TAB_SEQUENCE = RULES_STR_NIL + 81;
    private static int TAB_GRACE_MOVE = RULES_STR_NIL + 82;
    private static int TAB_MOVE_KING_DOWN = RULES_STR_NIL + 83;
    private static int TAB_MT_WASTE = RULES_STR_NIL + 84;
    private static int TAB_MT_STOCK = RULES_STR_NIL + 85;
    private static int TAB_THE_TOWERS = RULES_STR_NIL + 86;
    private static int TAB_STOCK_TO = RULES_STR_NIL + 87;
    private static int TAB_WASTE_TO = RULES_STR_NIL + 88;
    private static int TAB_STOCK_WASTE_TO = RULES_STR_NIL + 89;
    private static int TAB_NO_TO = RULES_STR_NIL + 90;
    private static int TAB_SAME_RANKS = RULES_STR_NIL + 91;
    private static int TAB_ADD_TO_NUM = RULES_STR_NIL + 92;
    private static int TAB_BUILD_NO_RANKSUIT = RULES_STR_NIL + 93;
    private static int TAB_BUILD_NO_RANK = RULES_STR_NIL + 94;
    private static int TAB_BUILD_DOWN = RULES_STR_NIL + 95;
    private static int TAB_BUILD_UP = RULES_STR_NIL + 96;
    private static int TAB_BUILD_UP_DOWN = RULES_STR_NIL + 97;
    private static int TAB_BUILD_DOWN_2 = RULES_STR_NIL + 98;
    private static int TAB_BUILD_UP_2 = RULES_STR_NIL + 99;
    private static int TAB_BUILD_UP_DOWN_2 = RULES_STR_NIL + 100;
    private static int TAB_SUIT_NONE = RULES_STR_NIL + 101;
    private static int TAB_SUIT_SAME_SUIT = RULES_STR_NIL + 102;
    private static int TAB_SUIT_ALT_SUIT = RULES_STR_NIL + 103;
    private static int TAB_SUIT_SAME_COLOR = RULES_STR_NIL + 104;
    private static int TAB_SUIT_ALT_COLOR = RULES_STR_NIL + 105;
    private static int TAB_SUIT_CYCLE = RULES_STR_NIL + 106;
    private static int TAB_BUILD_WRAPS = RULES_STR_NIL + 107;
    private static int TAB_NONE_TO_EMPTY = RULES_STR_NIL + 108;
    private static int TAB_ANY_TO_EMPTY = RULES_STR_NIL + 109;
    private static int TAB_KING_TO_EMPTY = RULES_STR_NIL + 110;
    private static int TAB_ABASE_TO_EMPTY = RULES_STR_NIL + 111;
    private static int TAB_NO_TO_EMPTY_TAB = RULES_STR_NIL + 112;
    private static int TAB_NO_TO_TAB = RULES_STR_NIL + 113;
    private static int TAB_NO_FROM_RES = RULES_STR_NIL + 114;
    private static int TAB_WASTE2MT_RESMT = RULES_STR_NIL + 115;
    private static int TAB_ONE_MAX = RULES_STR_NIL + 116;
    private static int TAB_NUM_MAX = RULES_STR_NIL + 117;
    private static int TAB_CAN_TO_EMPTY_TAB = RULES_STR_NIL + 118;
    private static int TAB_WASTE_TO_EMPTY_TAB = RULES_STR_NIL + 119;
    private static int RES_HEAD = RULES_STR_NIL + 120;
    private static int RES_ONE_CARD = RULES_STR_NIL + 121;
    private static int RES_NO_TO_RES = RULES_STR_NIL + 122;
    private static int RES_NO_FROM_TAB = RULES_STR_NIL + 123;
    private static int RES_DEALS_BASE = RULES_STR_NIL + 124;
    private static int RES_RANK_IN_PREV = RULES_STR_NIL + 125;
    private static int RES_AUTO_TO_TAB = RULES_STR_NIL + 126;
    private static int RES_MUST_FILL_RES = RULES_STR_NIL + 127;
    private static int RES_BASE_TO_FOUN = RULES_STR_NIL + 128;
    private static int RES_WAIT_FOR_STOCK = RULES_STR_NIL + 129;
    private static int RES_ONE_WAIT_FOR_STOCK = RULES_STR_NIL + 130;
    private static int RES_LAST_CARD_FLIPS = RULES_STR_NIL + 131;
    private static int RES_CLOCK_NUMBERS = RULES_STR_NIL + 132;
    private static int WAST_HEAD = RULES_STR_NIL + 133;
    private static int WAST_DISCARD_PILE = RULES_STR_NIL + 134;
    private static int WAST_ONE_CARD = RULES_STR_NIL + 135;
    private static int WAST_NUM_CARDS = RULES_STR_NIL + 136;
    private static int WAST_NEW_TO_FOUN = RULES_STR_NIL + 137;
    private static int WAST_FINAL_REDEAL = RULES_STR_NIL + 138;
    private static int WAST_NO_TO = RULES_STR_NIL + 139;
    private static int WAST_STOCK_TO = RULES_STR_NIL + 140;
    private static int WAST_ONLY_TO_MT = RULES_STR_NIL + 141;
    private static int WAST_BUILD_NOT_TO_KING = RULES_STR_NIL + 142;
    private static int WAST_ONE_MAX = RULES_STR_NIL + 143;
    private static int WAST_NUM_MAX = RULES_STR_NIL + 144;
    private static int WAST_IF_MT_STOCK = RULES_STR_NIL + 145;
    private static int STOC_HEAD = RULES_STR_NIL + 146;
    private static int STOC_NUM_UNDEALT = RULES_STR_NIL + 147;
    private static int STOC_ONE_TO_WASTE = RULES_STR_NIL + 148;
    private static int STOC_NUM_TO_WASTE = RULES_STR_NIL + 149;
    private static int STOC_IF_WASTE_IS_MT = RULES_STR_NIL + 150;
    private static int STOC_IF_WASTE_NOT_MT = RULES_STR_NIL + 151;
    private static int STOC_AUTO_TO_WASTE = RULES_STR_NIL + 152;
    private static int STOC_ONE_TO_ONE_TAB = RULES_STR_NIL + 153;
    private static int STOC_ONE_TO_TAB = RULES_STR_NIL + 154;
    private static int STOC_NUM_TO_TAB = RULES_STR_NIL + 155;
    private static int STOC_FILL_MT_TAB = RULES_STR_NIL + 156;
    private static int STOC_IF_TAB_IS_MT = RULES_STR_NIL + 157;
    private static int STOC_IF_TAB_NOT_MT = RULES_STR_NIL + 158;
    private static int STOC_AUTO_TO_TAB = RULES_STR_NIL + 159;
    private static int STOC_AUTO_TO_TAB_ONCE = RULES_STR_NIL + 160;
    private static int STOC_ONE_TO_RES = RULES_STR_NIL + 161;
    private static int STOC_NUM_TO_RES = RULES_STR_NIL + 162;
    private static int STOC_ONE_DOWN_TO_RES = RULES_STR_NIL + 163;
    private static int STOC_NUM_DOWN_TO_RES = RULES_STR_NIL + 164;
    private static int STOC_NO_RES_ON_FINAL = RULES_STR_NIL + 165;
    private static int STOC_IF_RES_IS_MT = RULES_STR_NIL + 166;
    private static int STOC_IF_RES_NOT_MT = RULES_STR_NIL + 167;
    private static int STOC_AUTO_TO_RES = RULES_STR_NIL + 168;
    private static int STOC_ONE_TO_STOC = RULES_STR_NIL + 169;
    private static int STOC_NUM_TO_STOC = RULES_STR_NIL + 170;
    private static int STOC_INFINITE_REDEALS = RULES_STR_NIL + 171;
    private static int STOC_FLIP_LAST_TWO = RULES_STR_NIL + 172;
    private static int STOC_TOP_UP_TABLEAU = RULES_STR_NIL + 173;
    /**
     * One past the last index (173), used as the cache length, so valid indices run from 0 to
     * RULES_STR_NUM - 1.
     */
    private static int RULES_STR_NUM = RULES_STR_NIL + 174;

    /**
     * Sentence cache. A null entry has not been read yet; once read, an entry is never null,
     * because missing lines are stored as "".
     */
    private static String[] theStrings = new String[RULES_STR_NUM];
    /**
     * Capitalized copies of the five terms, filled only on demand by getNameOfTerm and cleared by
     * each setStrings.
     */
    private static String[] termsWithCap = new String[RULES_NUM_TERMS];

    /**
     * Line break added by modes 1 and 2 of newFormattedString, so every finished sentence in the
     * rules text ends with CR LF.
     */
    private static String theStrCR = "\r\n";

    /* Get the string for the given index. The string is read from line index - 1 of the
       rules text the first time it is asked for, and kept for later calls. */
    private static String rulesStrGetString(int x) {
        // The text is read at most once per index; later calls return the cached string until
        // setStrings or dispose clears it.
        if (theStrings[x] == null) {
            // Index 0 never touches the text and is always "", which lets rulesGetString(mode, 0,
            // ...) emit nothing but the mode's line breaks.
            if (x == RULES_STR_NIL) {
                theStrings[x] = "";
            } else {
                theStrings[x] = theText.newTextOfLine(x - 1);
            }
            // A line the text cannot supply becomes "", so callers never see null, and such a
            // sentence formats as a bare line break.
            if (theStrings[x] == null) {
                theStrings[x] = "";
            }
        }
        return theStrings[x];
    }

    /* Get a string and add it to the rules text. */
    private static void rulesGetString(int mode, int strnum, int num1, int num2, int num3, int num4) {
        // The raw line from the strings file, or "" for index 0 or a missing line.
        String s; /* String from the strings file. */
        String a; /* New string used to add. */
        // Goes through the cache, so any index from 0 to RULES_STR_NUM - 1 may be asked for at any
        // time.
        s = rulesStrGetString(strnum);
        // A line of exactly one character is dropped outright, with no text and no line break. An
        // empty line still passes, so rulesGetString(1, 0, ...) appends just "\r\n", and the
        // builder uses that for blank lines and to end a half-written sentence.
        if (s.length() == 1) {
            return;
        }
        // num1 to num4 are the values consumed in order by the ^ and 99 codes in the sentence;
        // most calls pass zeros because their sentence has no such code.
        a = newFormattedString(mode, s, num1, num2, num3, num4);
        // Appends to the shared build buffer, so this is only meaningful between the start and the
        // end of newRulesForGameDef.
        theRules = theRules + a;
    }

    /**
     * Releases the sentence cache and closes the text. theStrings becomes null, so setStrings must
     * run again before another build. termsWithCap is left as it is, because setStrings clears it.
     */
    public static void dispose() {
        // Guarded because dispose may run twice, or before any setStrings.
        if (theStrings != null) {
            for (int x = 0; x < RULES_STR_NUM; x++) {
                if (theStrings[x] != null) {
                    theStrings[x] = null;
                }
            }
            // setStrings checks for null and allocates a fresh array after this.
            theStrings = null;
        }
        // Closing the text before dropping the reference frees whatever the text object holds; a
        // second dispose call skips this step.
        if (theText != null) {
            theText.dispose();
            theText = null;
        }
    }

    /**
     * Loads a new strings file. The cache is allocated again if dispose removed it, both caches
     * are cleared so no sentence from a previous file survives, the old text is closed and
     * replaced with one built from f, and the terms and ranks are read ahead.
     */
    public static void setStrings(myFile f) {
        // Needed after dispose, which leaves the array null.
        if (theStrings == null) {
            theStrings = new String[RULES_STR_NUM];
        }
        // Only runs on the very first call; later calls keep theGame and theRules as they are.
        if (!initted) {
            initted = true;

            theGame = null;
            theText = null;
            theRules = null;

            for (int x = 0; x < RULES_STR_NUM; x++) {
                theStrings[x] = null;
            }
            for (int x = 0; x < RULES_NUM_TERMS; x++) {
                termsWithCap[x] = null;
            }
        }
        // Runs on every call, so switching files or languages empties the sentence cache, and each
        // sentence is read again from the new text on first use.
        for (int x = 0; x < RULES_STR_NUM; x++) {
            if (theStrings[x] != null) {
                theStrings[x] = null;
            }
        }
        // The capitalized terms come from the old file, so they are dropped too and rebuilt by
        // getNameOfTerm from the new terms.
        for (int x = 0; x < RULES_NUM_TERMS; x++) {
            if (termsWithCap[x] != null) {
                termsWithCap[x] = null;
            }
        }

        // Closes the previous text before a new one replaces it.
        if (theText != null) {
            theText.dispose();
            theText = null;
        }
        theText = new text(f, true, true);
        /* Read the terms and ranks into strings now. */
        for (int x = 0; x < RULES_NUM_TERMS; x++) {
            // Term strings are preloaded because getNameOfTerm with caps and the x1 to x5 codes in
            // newFormattedString read theStrings directly rather than through rulesStrGetString.
            // Without this step they would find null.
            rulesStrGetString(RULES_GAME_TERMS + x);
        }
        for (int x = 0; x < 13; x++) {
            // All thirteen ranks, indices 6 to 18, are preloaded for the same reason: the x6 to x9
            // codes read them straight from the cache.
            rulesStrGetString(RULES_RANKS + x);
        }
    }

    /* Get a string when it is a term in the current game. */
    public static String getNameOfTerm(int term, boolean caps) {
        // Capitalizes only when the caller asks for it and language.getUsesCaps(-1) agrees;
        // otherwise the term is returned as stored, whatever the caps argument says.
        if (caps && language.getUsesCaps(-1)) {
            // Built once per setStrings, then served from termsWithCap.
            if (termsWithCap[term] == null) {
                // If the term was not preloaded, "" is cached and returned until the next
                // setStrings.
                if (theStrings[RULES_GAME_TERMS + term] == null) {
                    termsWithCap[term] = "";
                } else if (theStrings[RULES_GAME_TERMS + term].length() < 2) {
                    // A zero- or one-character term is used unchanged, which also keeps
                    // substring(1) from being reached on an empty string.
                    termsWithCap[term] = theStrings[RULES_GAME_TERMS + term];
                } else {
                    // Example: "tableau" gives "T" from the first letter plus "ableau", so
                    // "Tableau" is cached. toUpperCase uses the default locale.
                    String s = theStrings[RULES_GAME_TERMS + term].substring(0, 1);
                    termsWithCap[term] = s.toUpperCase();
                    termsWithCap[term] += theStrings[RULES_GAME_TERMS + term].substring(1);
                }
            }
            return termsWithCap[term];
        }

        // The lowercase form, read through the cache so it also works for a term that was never
        // preloaded.
        return rulesStrGetString(RULES_GAME_TERMS + term);
    }

    /* Get a string when it is a term in the current game. */
    public static String getNameOfTerm(int term) {
        // Ignores language settings and never capitalizes.
        return rulesStrGetString(RULES_GAME_TERMS + term);
    }

    /* Get a string when it is a rank. */
    public static String getNameOfRank(int r) {
        return rulesStrGetString(RULES_RANKS + r - 1);
    }

    /* This routine will format a string and return it.
       Special characters for formatting:
        - ^ - replace with a rank.
        - 99 - replace with a number.
        - x - replace with a term or rank.
       The ranks or numbers are taken from the given values, in order of possible use.
       If the mode is 1, then a carriage return is added to the result string.
       If the mode is 2, then two CRs are added. */
    public static String newFormattedString(int mode, String s, int r1, int r2, int r3, int r4) {
        // pos walks the working string b, which grows or shrinks as codes are replaced, so l is
        // refreshed after each replacement.
        int pos = 0;
        String a = null;
        String b = s;
        // Counts values already used; only the ^ and 99 codes take a value, and the x codes take
        // none.
        int d = 0;
        int l = b.length();

        while (pos < l) {
            int c = b.charAt(pos);
            // c2 is 0 at the last character, so a trailing '9' cannot pair up, and the x test also
            // checks that another character follows.
            int c2 = (pos < (l - 1) ? b.charAt(pos + 1) : 0);
            if (c == '^') {
                int r;
                /* This is a term replacement for a rank. */
                if (d == 0) {
                    // The first code uses r1, the second r2, the third r3, and the fourth and any
                    // later code all use r4.
                    r = r1;
                } else if (d == 1) {
                    r = r2;
                } else if (d == 2) {
                    r = r3;
                } else {
                    r = r4;
                }
                d += 1; /* Increment the index of the value to use. */
                // A single wrap turns -1 into 12 and -13 into 0, so callers may pass one below
                // rank 0. Values must lie from -13 to 12 to land on a rank line.
                if (r < 0) {
                    r += 13;
                }
                String searchStr = b.substring(0, pos);
                // Rank r is read from index RULES_RANKS + r; for example, r = 0 reads index 6 and
                // r = 12 reads index 18. It goes through the cache, so it works even if ranks were
                // not preloaded.
                String termStr = rulesStrGetString(RULES_RANKS + r);
                // Only the single '^' is replaced; the text around it is kept.
                a = searchStr + termStr + b.substring(pos + 1);
            } else if (c == '9' && c2 == '9') {
                /* This is a number replacement for a rank. */
                int r;
                if (d == 0) {
                    // Picks the value in the same order as ^, sharing the same counter, so "^ ...
                    // 99" uses r1 for the rank and r2 for the number.
                    r = r1;
                } else if (d == 1) {
                    r = r2;
                } else if (d == 2) {
                    r = r3;
                } else {
                    r = r4;
                }
                d += 1; /* Increment the index of the value to use next time. */
                String searchStr = b.substring(0, pos);
                // The number is written in decimal with no wrap. Example: "Deal 99 cards" with r1
                // = 3 becomes "Deal 3 cards", and both '9' characters are replaced.
                String termStr = Integer.toString(r);
                a = searchStr + termStr + b.substring(pos + 2);
            } else if ((c == 'x' || c == 'X') && pos < l - 1) {
                String searchTerm;
                // rr is the digit after the x minus '1': "x1" gives 0 (foundation term) and "x5"
                // gives 4 (stock term). A following letter, as in "next" ('t' - '1' = 67), or '0'
                // (-1) matches neither range, and the text is kept.
                int rr = c2 - '1';
                if (rr >= 0 && rr < 5) {
                    // Reads the cache directly, so it depends on setStrings having preloaded the
                    // terms.
                    searchTerm = theStrings[RULES_GAME_TERMS + rr];
                    a = b.substring(0, pos) + searchTerm + b.substring(pos + 2);
                } else if (rr >= 5 && rr < 9) {
                    /* x6 to x8 name the ranks 10 to 12, x9 names rank 0. */
                    if (rr == 8) {
                        rr = 0;
                    } else {
                        rr += 5;
                    }
                    // Also reads the cache directly, relying on the preloaded ranks; the two
                    // characters "x" and digit are replaced.
                    searchTerm = theStrings[RULES_RANKS + rr];
                    a = b.substring(0, pos) + searchTerm + b.substring(pos + 2);
                }
            }
            // A replacement was made: b now holds the new text. Scanning resumes one character
            // past the start of the inserted text, so the rest of an inserted term or rank is
            // itself checked for codes.
            if (a != null) {
                l = a.length();
                b = a;
                a = null;
            }
            pos++;
        }
        // Mode 1 ends the sentence with one line break and mode 2 adds a blank line after it; any
        // other mode, usually 0, adds nothing, so the next piece continues the same line.
        if (mode == 1) {
            a = b + theStrCR;
        } else if (mode == 2) {
            a = b + theStrCR + theStrCR;
        } else {
            a = b;
        }
        return a;
    }

    /* Build the rules text for the given game. */
    public static String newRulesForGameDef(gameDef game) {
        // Set below to 1 when the foundation's base rank is not the default one; it switches the
        // wording from ace and king to base and anti-base.
        int baseSet;
        theGame = game;
        // The buffer must be "" before the first rulesGetString, because every call concatenates
        // onto it.
        theRules = "";
        // For a null game the buffer is reset and "" is returned at once.
        if (theGame == null) {
            theRules = null;
            return "";
        }

        // The four tests together accept exactly rankBase 1 to 15. A rankBase of 0, a negative
        // value or 16 and above gives baseSet 0.
        if (theGame.founGen_rankBase == 13 || theGame.founGen_rankBase == 15 ||
            theGame.founGen_rankBase >= 1 && theGame.founGen_rankBase <= 12 ||
            theGame.founGen_rankBase == 14) {
            baseSet = 1;
        } else {
            baseSet = 0;
        }

        /* Objective. */
        rulesGetString(0, GEN_OBJECT, 0, 0, 0, 0);
        // The objective heading is written in mode 0, so the chosen goal sentence follows on the
        // same line after ": ".
        theRules = theRules + ": ";

        // The first matching case wins, so the order of the checks sets the priority. For example,
        // a game whose tableau builds by adding ranks is described as discard-all even if it also
        // has a reserve of type 2.
        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
            /* Discard all cards. */
            rulesGetString(1, GEN_DISCARD_ALL, 0, 0, 0, 0);
        } else if (theGame.resGen_isReserve && theGame.genMisc_reserve == 2) {
            /* Play all cards to the reserve. */
            rulesGetString(1, GEN_PLAY_TO_RESERVE, 0, 0, 0, 0);
        } else if (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation || theGame.genMisc_reserve == 8) {
            /* Play all cards to the foundation. */
            rulesGetString(1, GEN_PLAY_TO_FOUN, 0, 0, 0, 0);
        } else if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo) {
            /* Play all cards to the waste. */
            rulesGetString(1, GEN_PLAY_TO_WASTE, 0, 0, 0, 0);
        } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo && theGame.resTo_canPlayToMT) {
            // Reserve games whose reserve accepts cards both on piles and on empty piles get the
            // same play-to-reserve goal as reserve type 2.
            rulesGetString(1, GEN_PLAY_TO_RESERVE, 0, 0, 0, 0);
        } else if (theGame.genMisc_stock == 2) {
            /* Build all cards into piles. */
            rulesGetString(1, GEN_BUILD_TABLEAU, 0, 0, 0, 0);
        } else if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo) {
            /* Build the cards into sequences. */
            rulesGetString(1, GEN_BUILD_SEQUENCES, 0, 0, 0, 0);
        } else {
            // No goal matched: index 0 adds only a line break, leaving "Objective: " with nothing
            // after it.
            rulesGetString(1, 0, 0, 0, 0, 0);
        }

        boolean towerTo;
        // towerFrom holds when the tableau gives up only single top cards, it can send them to the
        // tableau and to the reserve, the reserve accepts tableau cards on empty piles and does
        // not auto-fill empty tableau piles, and its own top cards can be played out again singly.
        boolean towerFrom;
        /* Have special tower options that can make buildable cards. */
        towerFrom = theGame.tabFrom_canPlayFrom &&
                    theGame.resGen_isReserve &&
                    theGame.resTo_canPlayToMT &&
                    theGame.resTo_tableauMT &&
                    (!theGame.resFrom_autoToMTTableau) &&
                    (theGame.tabTo_reserve &&
                    theGame.resTo_tableauMT &&
                    theGame.tabFrom_topCard &&
                    !theGame.tabFrom_sequence &&
                    !theGame.tabFrom_anyCard &&
                    !theGame.tabFrom_entirePile &&
                    theGame.resFrom_canPlayFrom &&
                    theGame.resFrom_topCard &&
                    !theGame.resFrom_sequence && theGame.tabTo_tableau && theGame.tabTo_canPlayTo);
        // towerTo holds when tableau top cards alone can be moved to other tableau piles and to
        // empty tableau piles, any card kind (base, anti-base or other) may fill an empty pile,
        // and neither the stock nor the reserve fills empty piles automatically.
        towerTo = theGame.tabFrom_canPlayFrom &&
                  theGame.tabGen_isTableau &&
                  theGame.tabTo_canPlayToMT &&
                  theGame.tabTo_tableauMT &&
                  (!theGame.resFrom_autoToMTTableau &&
                  theGame.tabTo_tableau &&
                  !(theGame.stocFrom_tableauAuto) &&
                  theGame.tabFrom_topCard &&
                  !theGame.tabFrom_entirePile &&
                  !theGame.tabFrom_sequence &&
                  !(theGame.tabFrom_anyCard) &&
                  theGame.tabTo_canPlayTo &&
                  theGame.tabTo_otherMT &&
                  theGame.tabTo_baseMT &&
                  theGame.tabTo_antiBaseMT);
        /* If the first tableau pile has build direction 0, then don't use tower movement rules. */
        if (theGame.tabGen_isTableau) {
            // Pile 0 is only read when a tableau exists. A build direction of 0 on that pile turns
            // off the tower sentence, whatever the flags above gave.
            if (theGame.tabGen_piles[0].lays[theGame.genGen_layout].buildDir == 0) {
                towerTo = false;
                towerFrom = false;
            }
        }

        if (theGame.tabGen_isTableau) {
            // Index 0 in mode 1 adds a bare line break; since the previous line already ended,
            // this leaves a blank line before the section.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Tableau layout. */
            int minPiles = theGame.tabGen_numPiles;

            /* This next computation makes sure the face down is not larger than the pile size for the first pile. */
            if (theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown > theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum) {
                // This clamp writes into the caller's gameDef, so the change remains after the
                // rules are built.
                theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum;
            }

            // min1 and max1 track the fewest and most cards dealt to a pile; min2 and max2 track
            // the same for face-up cards (dealNum - numFaceDown).
            int min1 = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum;
            int max1 = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum;
            int min2 = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown;
            int max2 = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown;
            // Stays true only if every tableau pile has build direction 0.
            boolean buildInit = true;
            for (int x = 0; x < minPiles; x++) {
                /* At this point, make sure the numFaceDown is not larger than the pile size for each pile. */
                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown > theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum) {
                    // Same clamp for every pile, again stored back into the gameDef.
                    theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown = theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }

                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum < min1) {
                    min1 = theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }
                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum > max1) {
                    max1 = theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }
                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown < min2) {
                    min2 = theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown;
                }
                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown > max2) {
                    max2 = theGame.tabGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.tabGen_piles[x].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.tabGen_piles[x].lays[theGame.genGen_layout].buildDir != 0) {
                    buildInit = false;
                }
            }

            // Section heading, such as "Tableau: ", with the term capitalized when the language
            // uses caps.
            theRules = theRules + getNameOfTerm(RULES_TERM_TABLEAU, true);
            theRules = theRules + ": ";
            // Only the pile count is given when piles differ in size, when any pile holds one card
            // or none, or when some pile has a build direction and there is more than one pile.
            // Example: seven piles dealt 1 to 7 give min1 = 1 and max1 = 7, so only the count is
            // shown. Eight piles of six cards, all with direction 0, also get "6 per pile".
            if (!buildInit && minPiles != 1 || min1 != max1 || min1 <= 1) {
                if (minPiles == 1) {
                    rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
                } else {
                    // The pile count fills the first ^ or 99 code of the sentence.
                    rulesGetString(1, TAB_NUM_PILES, (int) minPiles, 0, 0, 0);
                }
            } else {
                if (minPiles == 1) {
                    // Mode 0 plus a space joins the pile sentence and the card count into one
                    // line.
                    rulesGetString(0, TAB_ONE_PILE, 0, 0, 0, 0);
                    theRules = theRules + " ";
                    rulesGetString(1, TAB_NUM_CARDS, max1, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_NUM_PILES, (int) minPiles, 0, 0, 0);
                    theRules = theRules + " ";
                    rulesGetString(1, TAB_NUM_CARDS_PER_PILE, max1, 0, 0, 0);
                }
            }

            // Tableau type 8 also removes four cards from the stock count further down.
            if (theGame.genMisc_tableau == 8) {
                rulesGetString(1, TAB_QUEENS_DEALT, 0, 0, 0, 0);
            }
            if (theGame.genMisc_tableau == 3) {
                // With a non-default foundation base the sentence names the anti-base rank rather
                // than kings.
                if (baseSet != 0) {
                    rulesGetString(1, TAB_ABASE_TO_BOTTOM, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_KINGS_TO_BOTTOM, 0, 0, 0, 0);
                }
            } else if (theGame.genMisc_tableau == 5) {
                rulesGetString(1, TAB_AUTO_FOUN, 0, 0, 0, 0);

                // For active language 4 a fixed sentence written in this code follows the table
                // sentence; other languages get only the table sentence.
                if (language.getActiveLanguage() == 4) {
                    theRules = theRules + "As a result, the number of cards in tableau piles will vary, depending on how many moved to the foundation.\r\n";
                }
            } else if (theGame.genMisc_tableau == 9) {
                if (language.getActiveLanguage() == 4) {
                    // Written in mode 0 so the two fixed sentences that follow continue on the
                    // same line and supply their own line breaks.
                    rulesGetString(0, TAB_AUTO_FOUN, 0, 0, 0, 0);
                    theRules = theRules + " ";
                    theRules = theRules + "When this happens, the card will be replaced by a new card.\r\n";
                    theRules = theRules + "As a result, the number of cards in tableau piles will vary, depending on how many moved to the foundation.\r\n";
                } else {
                    rulesGetString(1, TAB_AUTO_FOUN, 0, 0, 0, 0);
                }
            } else if (theGame.genMisc_tableau == 6) {
                // Tableau type 6 is also repeated in the redeal section when the game has redeals.
                rulesGetString(1, TAB_ACE_AUTO_FOUN, 0, 0, 0, 0);
            }

            boolean stockWitTab = false;
            // True when tableau piles accept cards but not from each other, cards arrive only from
            // the stock or waste, and any reserve cannot feed the tableau even though cards can be
            // played from it. While true, the later "not from tableau" and "not from reserve"
            // sentences are skipped, because this sentence already covers them.
            if (theGame.tabTo_canPlayTo && theGame.tabGen_numPiles > 1 && !theGame.tabTo_tableau && !theGame.tabTo_tableauMT && ((theGame.stocGen_isStock || theGame.wastGen_isWaste) && (theGame.stocFrom_tableau || theGame.tabTo_waste)) && (!theGame.resGen_isReserve || !theGame.tabTo_reserve && !theGame.tabTo_reserveMT && theGame.resFrom_canPlayFrom)) {
                stockWitTab = true;
                /* Cards reach the tableau only from the stock or the waste. */
                if (!theGame.wastGen_isWaste) {
                    // Without a waste only the stock feeds the tableau; with both a waste and a
                    // stock that can deal to itself, both are named; otherwise only the waste is
                    // named.
                    rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                } else if (theGame.stocGen_isStock && theGame.stocFrom_stock) {
                    rulesGetString(1, TAB_STOCK_WASTE_TO, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_WASTE_TO, 0, 0, 0, 0);
                }
            }
            if (!theGame.tabTo_canPlayTo) {
                // Only when empty piles are also closed; if empty piles still accept cards, the
                // empty-pile part below covers it.
                if (!theGame.tabTo_canPlayToMT) {
                    /* You cannot play cards to the tableau directly. */
                    if (theGame.stocGen_isStock && (theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto)) {
                        rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                    } else {
                        /* There is no way to play a card to the tableau. */
                        rulesGetString(1, TAB_NO_TO, 0, 0, 0, 0);
                    }
                }
            } else {
                // A build rule is written as a rank part in mode 0, a space and a suit part in
                // mode 1, giving one line. With neither rank nor suit rules, a single full
                // sentence is used and the suit part is skipped.
                if (!theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq) {
                    rulesGetString(1, TAB_BUILD_NO_RANKSUIT, 0, 0, 0, 0);
                } else {
                    if (!theGame.tabBild_isRankSeq) {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    } else {
                        // addRanks 2 means cards of the same rank; any other nonzero value means
                        // ranks that add up to a total, with tabBild_rankSum as the first value
                        // for the sentence's code.
                        if (theGame.tabBild_addRanks == 2) {
                            rulesGetString(0, TAB_SAME_RANKS, 0, 0, 0, 0);
                        } else {
                            if (theGame.tabBild_addRanks != 0) {
                                rulesGetString(0, TAB_ADD_TO_NUM, theGame.tabBild_rankSum, 0, 0, 0);
                            } else {
                                // The same up, down or both choice as below, but for steps of two
                                // ranks. No direction falls back to the no-rank wording.
                                if (theGame.tabBild_stepsOfTwo) {
                                    if (theGame.tabBild_buildDown && theGame.tabBild_buildUp) {
                                        rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                                    } else if (theGame.tabBild_buildDown) {
                                        rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                                    } else if (theGame.tabBild_buildUp) {
                                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                                    } else {
                                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                                    }
                                } else {
                                    if (theGame.tabBild_buildDown && theGame.tabBild_buildUp) {
                                        rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                                    } else if (theGame.tabBild_buildDown) {
                                        rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                                    } else if (theGame.tabBild_buildUp) {
                                        rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                                    } else {
                                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    }
                    // Always true in this branch, since the case with neither rule was handled
                    // above.
                    if (theGame.tabBild_isRankSeq || theGame.tabBild_isSuitSeq) {
                        theRules = theRules + " ";
                        if (!theGame.tabBild_isSuitSeq) {
                            rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                        } else {
                            // Suit types: 1 same suit, 2 alternating suits, 3 same colour, 4
                            // alternating colours, 5 cycle. Any other value is worded as no suit
                            // rule.
                            if (theGame.tabBild_suitSeqType == 1) {
                                rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                            } else if (theGame.tabBild_suitSeqType == 3) {
                                rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                            } else if (theGame.tabBild_suitSeqType == 2) {
                                rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                            } else if (theGame.tabBild_suitSeqType == 4) {
                                rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                            } else if (theGame.tabBild_suitSeqType == 5) {
                                rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                            } else {
                                rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                            }
                        }
                    }
                }
                // Wrapping is mentioned whenever building is allowed, even when there is no rank
                // or suit rule.
                if (theGame.tabBild_baseWrap) {
                    rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                }
            }
            // Empty piles are described when cards can leave the tableau, or when some pile is
            // dealt no cards (min1 = 0).
            if (theGame.tabFrom_canPlayFrom || min1 == 0) {
                boolean emptySpecial = false;
                // A stock that keeps refilling empty piles automatically makes player moves to
                // empty piles moot, so nothing is written.
                if (theGame.stocGen_isStock && theGame.stocFrom_tableauAuto && theGame.stocFrom_tableauNum != 0 && !(theGame.stocFrom_tableauAutoOnce)) {
                    /* If you can automatically move stock cards to fill empty piles, don't bother with what the user can do. */
                } else {
                    /* Describe what can be played to an empty pile. */
                    if (!theGame.tabTo_canPlayToMT) {
                        // Skipped when the reserve fills empty tableau piles automatically, since
                        // that is stated in the reserve section.
                        if (theGame.tabTo_canPlayTo && !theGame.resFrom_autoToMTTableau) {
                            /* Cards can be built, but nothing can be played to an empty pile. */
                            rulesGetString(1, TAB_NONE_TO_EMPTY, 0, 0, 0, 0);
                        }
                    } else {
                        // When base, anti-base and other cards may all go to an empty pile, the
                        // "any card" sentence is held back in emptySpecial, so the next block can
                        // replace it with a waste-only sentence.
                        if (theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT && theGame.tabTo_otherMT) {
                            if (!theGame.tabTo_canPlayTo || theGame.tabBild_isRankSeq || theGame.tabBild_isSuitSeq) {
                                emptySpecial = true;
                            }
                        } else {
                            /* Print that a king can be played to the empty. */
                            if (theGame.tabTo_antiBaseMT) {
                                // Names the anti-base rank when a base foundation exists with a
                                // non-default base; otherwise names the king.
                                if (theGame.founGen_isBaseFoundation && (baseSet != 0)) {
                                    rulesGetString(1, TAB_ABASE_TO_EMPTY, 0, 0, 0, 0);
                                } else {
                                    rulesGetString(1, TAB_KING_TO_EMPTY, 0, 0, 0, 0);
                                }
                            }
                        }
                    }
                }
                // Applies when empty piles accept cards but not from other tableau piles, building
                // is off or allowed between piles (or there is one pile), some card can leave a
                // pile, and the stock does not keep refilling automatically.
                if (theGame.tabTo_canPlayToMT && !theGame.tabTo_tableauMT && (!theGame.tabTo_canPlayTo || theGame.tabTo_tableau || theGame.tabGen_numPiles <= 1) && (theGame.tabFrom_anyCard || theGame.tabFrom_topCard || theGame.tabFrom_sequence) && (!theGame.stocFrom_tableauAuto || theGame.stocFrom_tableauAutoOnce)) {
                    // If any card may fill an empty pile, but only the waste can supply it and the
                    // reserve cannot, one waste sentence replaces both the "any card" and the "not
                    // from tableau" sentences.
                    if (emptySpecial && theGame.wastGen_isWaste && theGame.tabTo_wasteMT && (!theGame.resGen_isReserve || !theGame.tabTo_reserveMT)) {
                        rulesGetString(1, TAB_WASTE_TO_EMPTY_TAB, 0, 0, 0, 0);
                    } else {
                        if (emptySpecial) {
                            rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                        }
                        rulesGetString(1, TAB_NO_TO_EMPTY_TAB, 0, 0, 0, 0);
                    }
                    // Cleared so the "any card" sentence below is not written a second time.
                    emptySpecial = false;
                }
                if (emptySpecial) {
                    rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                }
            }
            if (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) {
                if (theGame.tabTo_canPlayTo && !theGame.tabTo_tableau && theGame.tabGen_numPiles > 1) {
                    if (theGame.tabTo_tableauMT) {
                        // Piles do not build on each other but do fill empty piles from each
                        // other, so both facts are joined on one line.
                        rulesGetString(0, TAB_NO_TO_TAB, 0, 0, 0, 0);
                        theRules = theRules + " ";
                        rulesGetString(1, TAB_CAN_TO_EMPTY_TAB, 0, 0, 0, 0);
                    } else {
                        // Skipped when the stock or waste sentence above already says where cards
                        // come from.
                        if (!stockWitTab) {
                            /* Cards cannot be played from one tableau pile to another. */
                            rulesGetString(1, TAB_NO_TO_TAB, 0, 0, 0, 0);
                        }
                    }
                }
                // The reserve releases cards, but none of them may go to the tableau.
                if (theGame.resGen_isReserve && !(theGame.tabTo_reserve) && !(theGame.tabTo_reserveMT) && theGame.resFrom_canPlayFrom) {
                    if (!stockWitTab) {
                        rulesGetString(1, TAB_NO_FROM_RES, 0, 0, 0, 0);
                    }
                }
            }

            // Tableau type 7 only has meaning alongside a reserve.
            if ((theGame.resGen_isReserve) && (theGame.genMisc_tableau == 7)) {
                rulesGetString(1, TAB_WASTE2MT_RESMT, 0, 0, 0, 0);
            }

            // A cap on pile size is only mentioned when cards can be built on the tableau; the
            // single-card wording avoids a number.
            if (theGame.tabBild_isMaxCards && theGame.tabTo_canPlayTo) {
                if (theGame.tabBild_maxCards == 1) {
                    rulesGetString(1, TAB_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_MAX, theGame.tabBild_maxCards, 0, 0, 0);
                }
            }
            // The first matching case describes what may leave a tableau pile.
            if (!theGame.tabFrom_canPlayFrom) {
                rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
            } else if (theGame.tabFrom_anyCard && !theGame.tabFrom_anyCardOnce) {
                rulesGetString(1, TAB_ANY_SINGLE, 0, 0, 0, 0);
            } else if (theGame.tabFrom_sequence) {
                if (!theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else {
                    // Suit wording is added only when building does not already set a suit rule,
                    // the moved sequence has a suit type and there is more than one suit;
                    // otherwise the plain sequence sentence stands alone.
                    if (!theGame.tabBild_isSuitSeq && (theGame.tabFrom_seqSuit) && (theGame.tabFrom_seqSuitType != 0) && theGame.genGen_numSuits != 1) {
                        rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                        theRules = theRules + " ";
                        if (theGame.tabFrom_seqSuitType == 1) {
                            rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                        } else if (theGame.tabFrom_seqSuitType == 3) {
                            rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                        } else if (theGame.tabFrom_seqSuitType == 2) {
                            rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                        } else if (theGame.tabFrom_seqSuitType == 4) {
                            rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                        } else if (theGame.tabFrom_seqSuitType == 5) {
                            rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                        } else {
                            // An unknown suit type adds only a line break, ending the sequence
                            // sentence started in mode 0.
                            rulesGetString(1, 0, 0, 0, 0, 0);
                        }
                    } else {
                        /* Any sequence can be moved. */
                        rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                    }
                }
            } else {
                // Moving a whole pile that must start with a given rank names the anti-base rank
                // or the king, chosen as for empty piles.
                if (theGame.tabFrom_entirePile && theGame.tabFrom_startWithABase) {
                    if (theGame.founGen_isBaseFoundation && (baseSet != 0)) {
                        rulesGetString(1, TAB_ENTIRE_PILE_ABASE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_ENTIRE_PILE_KING, 0, 0, 0, 0);
                    }
                }
                if (theGame.tabFrom_topCard) {
                    if (theGame.tabGen_numPiles == 1) {
                        rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_TOP_CARD, 0, 0, 0, 0);
                    }
                }
                if (theGame.tabFrom_entirePile && !theGame.tabFrom_startWithABase) {
                    rulesGetString(1, TAB_ENTIRE_PILE, 0, 0, 0, 0);
                }
                // Neither top cards nor whole piles may move, so the section says nothing leaves
                // the tableau.
                if (!theGame.tabFrom_topCard && !theGame.tabFrom_entirePile) {
                    rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                }
                // Tower sentences are only reached in this branch, not when single cards or
                // sequences move.
                if (towerFrom || towerTo) {
                    rulesGetString(1, TAB_THE_TOWERS, 0, 0, 0, 0);
                }

                // Tableau types 1, 2 and 4 are only described in this branch.
                if (theGame.genMisc_tableau == 1) {
                    rulesGetString(1, TAB_MOVE_KING_DOWN, 0, 0, 0, 0);
                }
                if (theGame.genMisc_tableau == 2) {
                    rulesGetString(1, TAB_MT_WASTE, 0, 0, 0, 0);
                }
                if (theGame.genMisc_tableau == 4) {
                    rulesGetString(1, TAB_MT_STOCK, 0, 0, 0, 0);
                }
            }
            // Added after the move rules, so a single use of the any-card move reads as an extra
            // allowance.
            if (theGame.tabFrom_canPlayFrom && theGame.tabFrom_anyCard && theGame.tabFrom_anyCardOnce) {
                rulesGetString(1, TAB_GRACE_MOVE, 0, 0, 0, 0);
            }
        } // end of if tableau

        if (theGame.resGen_isReserve) {
            // Blank line before the reserve section, as for the tableau.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Reserve layout. */
            int minPiles = theGame.resGen_numPiles;

            /* This next computation makes sure the face down is not larger than the pile size for the first pile. */
            if (theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown > theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum) {
                // Same clamp as for the tableau, stored back into the gameDef.
                theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum;
            }

            int max1 = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum;
            int min1 = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum;
            int min2 = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown;
            int max2 = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown;

            // Plays the part of buildInit: it stays true only if every reserve pile has build
            // direction 0.
            boolean r3 = true;
            for (int x = 0; x < minPiles; x++) {
                /* At this point, make sure the numFaceDown is not larger than the pile size for each pile. */
                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown > theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum) {
                    theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown = theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }

                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum < min1) {
                    min1 = theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }
                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum > max1) {
                    max1 = theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum;
                }
                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown < min2) {
                    min2 = theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown;
                }
                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown > max2) {
                    max2 = theGame.resGen_piles[x].lays[theGame.genGen_layout].dealNum - theGame.resGen_piles[x].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.resGen_piles[x].lays[theGame.genGen_layout].buildDir != 0) {
                    r3 = false;
                }
            }

            // Reserve type 8 is shown under the foundation heading; the same type sets the
            // play-to-foundation goal, adds the clock sentence and suppresses "nothing leaves"
            // below.
            if (theGame.genMisc_reserve == 8) {
                theRules = theRules + getNameOfTerm(RULES_TERM_FOUNDATION, true);
            } else {
                theRules = theRules + getNameOfTerm(RULES_TERM_RESERVE, true);
            }
            theRules = theRules + ": ";

            // A single pile holding exactly one card gets its own sentence before the general size
            // rule.
            if (minPiles == 1 && min1 == 1 && max1 == 1) {
                rulesGetString(1, RES_ONE_CARD, 0, 0, 0, 0);
            } else if (!r3 && minPiles != 1 || min1 != max1 || min1 <= 1) {
                if (minPiles == 1) {
                    rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_PILES, (int) minPiles, 0, 0, 0);
                }
            } else {
                if (minPiles == 1) {
                    rulesGetString(0, TAB_ONE_PILE, 0, 0, 0, 0);
                    theRules = theRules + " ";
                    rulesGetString(1, TAB_NUM_CARDS, max1, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_NUM_PILES, (int) minPiles, 0, 0, 0);
                    theRules = theRules + " ";
                    rulesGetString(1, TAB_NUM_CARDS_PER_PILE, max1, 0, 0, 0);
                }
            }

            // Reserve types 3, 1 and 4 each add one fixed sentence.
            if (theGame.genMisc_reserve == 3) {
                rulesGetString(1, RES_MUST_FILL_RES, 0, 0, 0, 0);
            }
            if (theGame.genMisc_reserve == 1) {
                rulesGetString(1, RES_DEALS_BASE, 0, 0, 0, 0);
            }
            if (theGame.genMisc_reserve == 4) {
                rulesGetString(1, RES_BASE_TO_FOUN, 0, 0, 0, 0);
            }

            boolean stockWitRes = false;
            // True when a stock exists without a waste, and the reserve takes cards from the waste
            // setting but not from the reserve or tableau. The reserve is then fed by the stock,
            // and the later "not to reserve" and "not from tableau" sentences are skipped.
            if (theGame.stocGen_isStock && !theGame.wastGen_isWaste && (theGame.resTo_canPlayTo || theGame.resTo_canPlayToMT) && (theGame.resTo_waste || theGame.resTo_wasteMT) && !(theGame.resTo_reserve) && !(theGame.resTo_reserveMT) && !(theGame.resTo_tableau) && !(theGame.resTo_tableauMT)) {
                stockWitRes = true;
                /* The cards must go from the stock to the reserve. */
                rulesGetString(1, WAST_STOCK_TO, 0, 0, 0, 0);
            }
            if (!theGame.resTo_canPlayTo) {
                // The reserve accepts nothing: the sentence names the stock if it deals to the
                // reserve. With no stock dealing, a single pile gets no sentence and more than one
                // pile gets the no-play sentence.
                if (!theGame.resTo_canPlayToMT) {
                    /* Cards reach the reserve only from the stock, if at all. */
                    if (theGame.stocGen_isStock && (theGame.stocFrom_reserve)) {
                        rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                    } else {
                        if (theGame.resGen_numPiles > 1) {
                            rulesGetString(1, TAB_NO_TO, 0, 0, 0, 0);
                        }
                    }
                }
            } else {
                // Reserve type 2 replaces the whole build description, wrap sentence included,
                // with the rank-in-previous-pile sentence.
                if (theGame.genMisc_reserve == 2) {
                    rulesGetString(1, RES_RANK_IN_PREV, 0, 0, 0, 0);
                } else {
                    // Built like the tableau rule, a rank part in mode 0 plus a suit part, but
                    // with no add-up-ranks variant.
                    if (!theGame.resBild_isRankSeq && !theGame.resBild_isSuitSeq) {
                        rulesGetString(1, TAB_BUILD_NO_RANKSUIT, 0, 0, 0, 0);
                    } else {
                        if (!theGame.resBild_isRankSeq) {
                            rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                        } else {
                            if (theGame.resBild_stepsOfTwo) {
                                if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
                                    rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                                } else if (theGame.resBild_buildDown) {
                                    rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                                } else if (theGame.resBild_buildUp) {
                                    rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                                } else {
                                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                                }
                            } else {
                                if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
                                    rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                                } else if (theGame.resBild_buildDown) {
                                    rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                                } else if (theGame.resBild_buildUp) {
                                    rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                                } else {
                                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                                }
                            }
                        }
                        if (theGame.resBild_isRankSeq || theGame.resBild_isSuitSeq) {
                            /* Print if the rank and suit sequence must match. */
                            theRules = theRules + " ";
                            if (!theGame.resBild_isSuitSeq) {
                                rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                            } else {
                                if (theGame.resBild_suitSeqType == 1) {
                                    rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                                } else if (theGame.resBild_suitSeqType == 3) {
                                    rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                                } else if (theGame.resBild_suitSeqType == 2) {
                                    rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                                } else if (theGame.resBild_suitSeqType == 4) {
                                    rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                                } else if (theGame.resBild_suitSeqType == 5) {
                                    rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                                } else {
                                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                                }
                            }
                        }
                    }
                    if ((theGame.resBild_baseWrap)) {
                        rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                    }
                }
            }
            // Read as (nothing leaves the reserve and every pile starts with cards) or type 2:
            // either case writes nothing about empty reserve piles.
            if (!(theGame.resFrom_canPlayFrom) && !(min1 == 0) || (theGame.genMisc_reserve == 2)) {
            } else {
                /* Describe what can be played to an empty reserve pile. */
                if (!theGame.resTo_canPlayToMT) {
                    if (theGame.resTo_canPlayTo) {
                        rulesGetString(1, TAB_NONE_TO_EMPTY, 0, 0, 0, 0);
                    }
                } else {
                    // Reserve type 5 lets only a base card, or a king under default ranks, fill an
                    // empty reserve pile.
                    if (theGame.genMisc_reserve == 5) {
                        /* Print that a base can be played to the empty reserve pile. */
                        if (baseSet != 0) {
                            rulesGetString(1, TAB_ABASE_TO_EMPTY, 0, 0, 0, 0);
                        } else {
                            rulesGetString(1, TAB_KING_TO_EMPTY, 0, 0, 0, 0);
                        }
                    } else {
                        // The any-card sentence is skipped when cards build with no rank or suit
                        // rule, since anything may already go there.
                        if (!theGame.resTo_canPlayTo || theGame.resBild_isRankSeq || theGame.resBild_isSuitSeq) {
                            rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                        }
                    }
                }
            }

            // Skipped when the stock sentence above already covers how the reserve is fed.
            if (!stockWitRes) {
                // Only said when there are several piles, they build but not from each other, and
                // cards can be taken from them.
                if (theGame.resTo_canPlayTo && !(theGame.resTo_reserve) && !(theGame.resTo_reserveMT) && theGame.resGen_numPiles > 1 && theGame.resFrom_canPlayFrom) {
                    rulesGetString(1, RES_NO_TO_RES, 0, 0, 0, 0);
                }
                if (theGame.tabGen_isTableau && !(theGame.resTo_tableau) && !(theGame.resTo_tableauMT) && (theGame.resTo_canPlayTo || theGame.resTo_canPlayToMT)) {
                    rulesGetString(1, RES_NO_FROM_TAB, 0, 0, 0, 0);
                }
            }

            // Size cap for reserve piles, shown only when building is allowed there.
            if (theGame.resBild_isMaxCards && theGame.resTo_canPlayTo) {
                if (theGame.resBild_maxCards == 1) {
                    rulesGetString(1, TAB_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_MAX, theGame.resBild_maxCards, 0, 0, 0);
                }
            }
            if (theGame.genMisc_reserve == 8) {
                rulesGetString(1, RES_CLOCK_NUMBERS, 0, 0, 0, 0);
            }
            // "Nothing leaves the reserve" is left out when the reserve auto-fills an existing
            // tableau, which is stated below, and for the clock-style type 8.
            if (!(theGame.resFrom_canPlayFrom)) {
                if (!(theGame.resFrom_autoToMTTableau) || !theGame.tabGen_isTableau) {
                    if (!(theGame.genMisc_reserve == 8)) {
                        rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                    }
                }
            } else if (theGame.resFrom_anyCard) {
                // Unlike the tableau, there is no one-time variant of the any-card move here.
                rulesGetString(1, TAB_ANY_SINGLE, 0, 0, 0, 0);
            } else if (theGame.resFrom_sequence) {
                if (!theGame.resFrom_seqRank && !theGame.resFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else {
                    // Same suit-wording test as for tableau sequences, using the reserve's build
                    // and move settings.
                    if (!theGame.resBild_isSuitSeq && (theGame.resFrom_seqSuit) && (theGame.resFrom_seqSuitType != 0) && theGame.genGen_numSuits != 1) {
                        rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                        theRules = theRules + " ";
                        if (theGame.resFrom_seqSuitType == 1) {
                            rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                        } else if (theGame.resFrom_seqSuitType == 3) {
                            rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                        } else if (theGame.resFrom_seqSuitType == 2) {
                            rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                        } else if (theGame.resFrom_seqSuitType == 4) {
                            rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                        } else if (theGame.resFrom_seqSuitType == 5) {
                            rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                        } else {
                            rulesGetString(1, 0, 0, 0, 0, 0);
                        }
                    }
                    else {
                        /* Any sequence can be moved. */
                        rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                    }
                }
            } else {
                // Top-card wording is skipped for type 6 with one single-card pile, because the
                // wait-for-stock sentence below covers that layout.
                if ((theGame.resFrom_topCard) && ((theGame.genMisc_reserve != 6) || minPiles != 1 || min1 != 1 || max1 != 1)) {
                    if (theGame.resGen_numPiles == 1) {
                        rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_TOP_CARD, 0, 0, 0, 0);
                    }
                }
                if (theGame.resFrom_entirePile) {
                    rulesGetString(1, TAB_ENTIRE_PILE, 0, 0, 0, 0);
                }
                if (!(theGame.resFrom_topCard) && !(theGame.resFrom_entirePile)) {
                    rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                }
            }

            if ((theGame.genMisc_reserve == 6)) {
                // The same single-pile, single-card test picks the one-card wording of the
                // wait-for-stock rule.
                if (minPiles == 1 && min1 == 1 && max1 == 1) {
                    rulesGetString(1, RES_ONE_WAIT_FOR_STOCK, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, RES_WAIT_FOR_STOCK, 0, 0, 0, 0);
                }
            }
            // Auto-filling is described only when a tableau exists to receive the cards.
            if ((theGame.resFrom_autoToMTTableau) && theGame.tabGen_isTableau) {
                rulesGetString(1, RES_AUTO_TO_TAB, 0, 0, 0, 0);
            }
            // Reserve type 7 adds a fixed sentence at the end of the section.
            if ((theGame.genMisc_reserve == 7)) {
                rulesGetString(1, RES_LAST_CARD_FLIPS, 0, 0, 0, 0);
            }
        }

        if (theGame.stocGen_isStock) {
            // Blank line before the stock section.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* The stock info. */
            int l = theGame.genGen_numDecks * 52;
            // l starts at 52 per deck, and each card dealt elsewhere at the start is subtracted.
            // Example: one deck, a tableau of seven piles dealt 1 to 7 (28 cards), no waste deal
            // and no foundation deal gives 52 - 28 = 24.
            if (theGame.founGen_isBaseFoundation) {
                // Base ranks 13 and 15, or deal type 1, all put one card on the foundation.
                if (theGame.founGen_rankBase == 13 || theGame.founGen_rankBase == 15 || theGame.founGen_dealBase == 1) {
                    l--;
                } else {
                    // Deal type 4 puts one base on each base pile, and a second set when
                    // foundation type 5 is used with a waste. With four piles in that case, eight
                    // cards are removed.
                    if (theGame.founGen_dealBase == 4) {
                        /* One base is dealt to each base pile. */
                        l -= theGame.founGen_numBasePiles;
                        if (theGame.genMisc_foundation == 5 && theGame.wastGen_isWaste) {
                            l -= theGame.founGen_numBasePiles;
                        }
                    } else {
                        // Deal types 3 and 2 take three and two cards.
                        if (theGame.founGen_dealBase == 3) {
                            l -= 3;
                        } else {
                            if (theGame.founGen_dealBase == 2) {
                                l -= 2;
                            }
                        }
                    }
                }
            }
            // The anti-base foundation is counted the same way: one card for type 1, one per pile
            // for type 4.
            if (theGame.founGen_isABaseFoundation) {
                if (theGame.founGen_dealABase == 1) {
                    l--;
                } else if (theGame.founGen_dealABase == 4) {
                    l -= theGame.founGen_numABasePiles;
                }
            }
            if (theGame.tabGen_isTableau) {
                /* Cards dealt to the tableau are not in the stock. */
                int x = theGame.tabGen_numPiles;
                // Every pile's deal count for the current layout is subtracted.
                for (int xy = 0; xy < x; xy++) {
                    l -= theGame.tabGen_piles[xy].lays[theGame.genGen_layout].dealNum;
                }
                if (theGame.genMisc_tableau == 8) {
                    // Tableau type 8 deals four extra cards, matching the sentence given in the
                    // tableau section.
                    l -= 4;
                }
            }
            if (theGame.resGen_isReserve) {
                int x = theGame.resGen_numPiles;
                for (int xy = 0; xy < x; xy++) {
                    // Reserve deals come out of the stock as well.
                    l -= theGame.resGen_piles[xy].lays[theGame.genGen_layout].dealNum;
                }
            }
            if (theGame.wastGen_isWaste) {
                // Cards dealt to the waste at the start.
                l -= theGame.wastGen_pile.lays[theGame.genGen_layout].dealNum;
            }
            if (theGame.genMisc_foundation == 2) {
                // Foundation type 2 starts with one card in place.
                l--;
            }
            // The subtractions can go past the card total, so the count is floored at 0 rather
            // than printing a negative number.
            if (l < 0) {
                l = 0;
            }
            // Heading for the stock section, such as "Stock: ".
            theRules = theRules + getNameOfTerm(RULES_TERM_STOCK, true);
            theRules = theRules + ": ";

            // The count fills the sentence's number code; in the example above, this writes 24.
            rulesGetString(1, STOC_NUM_UNDEALT, (int) l, 0, 0, 0);

            // Each target (waste, tableau, reserve) is described only when that pile exists and
            // its deal count is not 0; one card gets a singular sentence, more cards a sentence
            // with the count.
            if ((theGame.stocFrom_waste) && (theGame.stocFrom_wasteNum != 0) && theGame.wastGen_isWaste) {
                if (theGame.stocFrom_wasteNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_WASTE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_WASTE, (int) theGame.stocFrom_wasteNum, 0, 0, 0);
                }
                // Conditions for dealing, if empty and if not empty, are alternatives: when both
                // flags are set, only the "if empty" sentence is written.
                if (theGame.stocFrom_wasteMT) {
                    rulesGetString(1, STOC_IF_WASTE_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_wasteNotMT) {
                    rulesGetString(1, STOC_IF_WASTE_NOT_MT, 0, 0, 0, 0);
                }
            }
            // Automatic dealing to the waste gets an extra sentence after the manual one.
            if ((theGame.stocFrom_wasteAuto) && (theGame.stocFrom_wasteNum != 0) && theGame.wastGen_isWaste) {
                rulesGetString(1, STOC_AUTO_TO_WASTE, 0, 0, 0, 0);
            }
            if ((theGame.stocFrom_tableau) && (theGame.stocFrom_tableauNum != 0) && theGame.tabGen_isTableau) {
                // Stock type 5 uses a one-card-to-one-pile wording for single-card deals.
                if (theGame.stocFrom_tableauNum == 1 && theGame.genMisc_stock == 5) {
                    rulesGetString(1, STOC_ONE_TO_ONE_TAB, 0, 0, 0, 0);
                } else if (theGame.stocFrom_tableauNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_TAB, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_TAB, theGame.stocFrom_tableauNum, 0, 0, 0);
                }
                // Stock type 3 adds that empty tableau piles are filled.
                if (theGame.genMisc_stock == 3) {
                    rulesGetString(1, STOC_FILL_MT_TAB, 0, 0, 0, 0);
                }
                if (theGame.stocFrom_tableauMT) {
                    rulesGetString(1, STOC_IF_TAB_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_tableauNotMT) {
                    rulesGetString(1, STOC_IF_TAB_NOT_MT, 0, 0, 0, 0);
                }
            }
            if ((theGame.stocFrom_tableauAuto) && (theGame.stocFrom_tableauNum != 0) && theGame.tabGen_isTableau) {
                // A one-time automatic fill is worded apart from an ongoing one.
                if (theGame.stocFrom_tableauAutoOnce) {
                    rulesGetString(1, STOC_AUTO_TO_TAB_ONCE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_AUTO_TO_TAB, 0, 0, 0, 0);
                }
            }
            if ((theGame.stocFrom_reserve) && (theGame.stocFrom_reserveNum != 0) && theGame.resGen_isReserve) {
                // Reserve type 6 deals to the reserve face down, and also adds that the last deal
                // skips the reserve.
                if ((theGame.genMisc_reserve == 6)) {
                    if (theGame.stocFrom_reserveNum == 1) {
                        rulesGetString(1, STOC_ONE_DOWN_TO_RES, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, STOC_NUM_DOWN_TO_RES, theGame.stocFrom_reserveNum, 0, 0, 0);
                    }
                } else {
                    if (theGame.stocFrom_reserveNum == 1) {
                        rulesGetString(1, STOC_ONE_TO_RES, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, STOC_NUM_TO_RES, theGame.stocFrom_reserveNum, 0, 0, 0);
                    }
                }
                if ((theGame.genMisc_reserve == 6)) {
                    rulesGetString(1, STOC_NO_RES_ON_FINAL, 0, 0, 0, 0);
                }
                // Same if-empty and if-not-empty choice as for the waste, for reserve deals.
                if (theGame.stocFrom_reserveMT) {
                    rulesGetString(1, STOC_IF_RES_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_reserveNotMT) {
                    rulesGetString(1, STOC_IF_RES_NOT_MT, 0, 0, 0, 0);
                }
            }
            if ((theGame.stocFrom_reserveAuto) && (theGame.stocFrom_reserveNum != 0) && theGame.resGen_isReserve) {
                rulesGetString(1, STOC_AUTO_TO_RES, 0, 0, 0, 0);
            }

            // The stock dealing onto itself, with the count as the number when more than one card.
            if ((theGame.stocFrom_stock) && (theGame.stocFrom_stockNum != 0)) {
                if (theGame.stocFrom_stockNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_STOC, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_STOC, (int) theGame.stocFrom_stockNum, 0, 0, 0);
                }
            }
            // Without a limit on deals, unlimited redeals are stated here and the redeal section
            // below stays silent.
            if (!(theGame.genRed_isNumDeals)) {
                rulesGetString(1, STOC_INFINITE_REDEALS, 0, 0, 0, 0);
            }
            if ((theGame.genMisc_stock == 1)) {
                // Stock type 1 uses the stock-to-stock count as the sentence's value.
                rulesGetString(1, STOC_FLIP_LAST_TWO, (int) (theGame.stocFrom_stockNum), 0, 0, 0);
            }
            if ((theGame.genMisc_stock == 4)) {
                // Both codes in the top-up sentence receive 3: the first takes r1 and the second
                // r2.
                rulesGetString(1, STOC_TOP_UP_TABLEAU, 3, 3, 0, 0);
            }
        }

        // Stock type 1 leaves out the waste section entirely.
        if (theGame.wastGen_isWaste && theGame.genMisc_stock != 1) {
            // Blank line before the waste section.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* The waste info. */
            theRules = theRules + getNameOfTerm(RULES_TERM_WASTE, true);
            theRules = theRules + ": ";

            // A waste that accepts builds is described as a pile; otherwise it is a discard pile.
            if (theGame.wastTo_canPlayTo) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, WAST_DISCARD_PILE, 0, 0, 0, 0);
            }
            // The waste build rule is a rank part in mode 0 and a suit part, with no sentence for
            // "neither rank nor suit".
            if (theGame.wastTo_canPlayTo) {
                if (!theGame.wastBild_isRankSeq) {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else {
                    if (theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
                        if (theGame.wastBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                        }
                    } else if (theGame.wastBild_buildDown) {
                        if (theGame.wastBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                        }
                    } else if (theGame.wastBild_buildUp) {
                        if (theGame.wastBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                        }
                    } else {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    }
                }
                // The suit part always follows the rank part here, completing the line.
                theRules = theRules + " ";
                if (!theGame.wastBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else {
                    if (theGame.wastBild_suitSeqType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.wastBild_suitSeqType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.wastBild_suitSeqType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.wastBild_suitSeqType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.wastBild_suitSeqType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    }
                }
                if ((theGame.wastBild_baseWrap)) {
                    rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                }
                // Waste type 1 adds a limit on building up to the king.
                if ((theGame.genMisc_waste == 1)) {
                    rulesGetString(1, WAST_BUILD_NOT_TO_KING, 0, 0, 0, 0);
                }
            } else if (theGame.wastTo_canPlayToMT) {
                // Cards can only go to an empty waste, or else only the stock feeds it, or nothing
                // does.
                rulesGetString(1, WAST_ONLY_TO_MT, 0, 0, 0, 0);
            } else if (theGame.stocGen_isStock && theGame.stocFrom_waste) {
                rulesGetString(1, WAST_STOCK_TO, 0, 0, 0, 0);
            } else {
                rulesGetString(1, WAST_NO_TO, 0, 0, 0, 0);
            }
            // A size cap is stated whenever set, even for a waste that only takes cards when
            // empty.
            if (theGame.wastBild_isMaxCards) {
                if (theGame.wastBild_maxCards == 1) {
                    rulesGetString(1, WAST_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, WAST_NUM_MAX, theGame.wastBild_maxCards, 0, 0, 0);
                }
            }
            // Playing to the waste only while the stock is empty, stated when the waste accepts
            // cards at all.
            if (theGame.wastTo_ifStockIsMT && theGame.stocGen_isStock && (theGame.wastTo_canPlayTo || theGame.wastTo_canPlayToMT)) {
                rulesGetString(1, WAST_IF_MT_STOCK, 0, 0, 0, 0);
            }
            if (!theGame.wastFrom_canPlayFrom) {
                rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
            } else if (theGame.wastFrom_sequence) {
                if (!theGame.wastFrom_seqRank && !theGame.wastFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else {
                    // Same suit-wording test as for tableau and reserve sequences.
                    if (!theGame.wastBild_isSuitSeq && (theGame.wastFrom_seqSuit) && (theGame.wastFrom_seqSuitType != 0) && theGame.genGen_numSuits != 1) {
                        rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                        theRules = theRules + " ";
                        if (theGame.wastFrom_seqSuitType == 1) {
                            rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                        } else if (theGame.wastFrom_seqSuitType == 3) {
                            rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                        } else if (theGame.wastFrom_seqSuitType == 2) {
                            rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                        } else if (theGame.wastFrom_seqSuitType == 4) {
                            rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                        } else if (theGame.wastFrom_seqSuitType == 5) {
                            rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                        } else {
                            rulesGetString(1, 0, 0, 0, 0, 0);
                        }
                    }
                    else {
                        /* Any sequence can be moved. */
                        rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                    }
                }
            } else {
                // With no sequence moves, only the top card of the single waste pile can be
                // played.
                rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
            }

            // Waste type 2 adds that new cards go to the foundation.
            if ((theGame.genMisc_waste == 2)) {
                rulesGetString(1, WAST_NEW_TO_FOUN, 0, 0, 0, 0);
            }
        }

        if (theGame.founGen_isBaseFoundation) {
            // Blank line before the base foundation section.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Info on the base foundation rules. */
            theRules = theRules + getNameOfTerm(RULES_TERM_FOUNDATION, true);
            theRules = theRules + ": ";
            if (theGame.founGen_numBasePiles == 1) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, TAB_NUM_PILES, theGame.founGen_numBasePiles, 0, 0, 0);
            }
            // Base rank 14 means the player picks the base rank; foundation type 3 joins the
            // reserve-choice sentence onto the same line.
            if (theGame.founGen_rankBase == 14) {
                if ((theGame.genMisc_foundation == 3)) {
                    rulesGetString(0, FOUN_PLAY_BASE_RANK, 0, 0, 0, 0);
                    theRules = theRules + " ";
                    rulesGetString(1, FOUN_CHOOSE_FROM_RES, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, FOUN_PLAY_BASE_RANK, 0, 0, 0, 0);
                }
            }
            if (theGame.founGen_rankBase == 15) {
                // Base rank 15 gets the choose-base sentence with 4 as its first value. That takes
                // the place of the dealt-base sentences.
                rulesGetString(1, FOUN_CHOOSE_BASE, 4, 0, 0, 0);
            } else if ((theGame.genMisc_reserve == 4)) {
                // Reserve type 4 and foundation type 4 each replace the dealt-base sentence with
                // their own source for the base.
                rulesGetString(1, FOUN_BASE_FROM_RES, 0, 0, 0, 0);
            } else if ((theGame.genMisc_foundation == 4)) {
                rulesGetString(1, FOUN_FIRST_TAB_CARD, 0, 0, 0, 0);
            } else {
                // Base rank 13 uses its own deal wording; dealt-base sentences by deal type 1 to 4
                // apply only for other ranks.
                if (theGame.founGen_rankBase == 13 && theGame.founGen_dealBase == 3) {
                    rulesGetString(1, FOUN_DEAL_BASE_THREE, 0, 0, 0, 0);
                } else {
                    if (theGame.founGen_rankBase == 13) {
                        rulesGetString(1, FOUN_DEAL_BASE, 0, 0, 0, 0);
                    } else {
                        if (theGame.founGen_dealBase == 1) {
                            rulesGetString(1, FOUN_ONE_BASE_DEALT, 0, 0, 0, 0);
                        } else if (theGame.founGen_dealBase == 2) {
                            rulesGetString(1, FOUN_TWO_BASE_DEALT, 0, 0, 0, 0);
                        } else if (theGame.founGen_dealBase == 3) {
                            rulesGetString(1, FOUN_THREE_BASE_DEALT, 0, 0, 0, 0);
                        } else if (theGame.founGen_dealBase == 4) {
                            if (theGame.genMisc_foundation == 5 && theGame.wastGen_isWaste) {
                                // With a waste and foundation type 5, two bases per pile are
                                // dealt, so 2 is passed as the number.
                                rulesGetString(1, FOUN_BASES_NUM_DEALT, 2, 0, 0, 0);
                            } else {
                                rulesGetString(1, FOUN_BASES_DEALT, 0, 0, 0, 0);
                            }
                        }
                    }
                }
            }

            if ((theGame.genMisc_foundation == 2)) {
                rulesGetString(1, FOUN_FIRST_CARD_OFFSET, 0, 0, 0, 0);
            }
            // When all bases are dealt at the start (deal type 4), no rule for empty foundation
            // piles is given.
            if (theGame.founGen_dealBase != 4) {
                if (theGame.founTo_canPlayToMT) {
                    if (!(theGame.founTo_fullSequence) && !(theGame.genMisc_foundation == 4)) {
                        // Ranks 0 to 12 are passed as the rank value, so the sentence names that
                        // rank. Ranks 1 to 12 also set baseSet, but this branch is tested first,
                        // so the generic base wording is reached only for ranks 13 to 15.
                        if (theGame.founGen_rankBase >= 0 && theGame.founGen_rankBase <= 12) {
                            rulesGetString(1, FOUN_ACE, theGame.founGen_rankBase, 0, 0, 0);
                        } else if (baseSet != 0) {
                            rulesGetString(1, FOUN_BASE, 0, 0, 0, 0);
                        } else {
                            // Negative ranks, or 16 and above, give baseSet 0 and fall back to
                            // rank value 0.
                            rulesGetString(1, FOUN_ACE, 0, 0, 0, 0);
                        }
                    }
                } else {
                    rulesGetString(1, FOUN_NO_TO_MT, 0, 0, 0, 0);
                }
            }

            // A full-sequence foundation is described even when single cards cannot be played onto
            // it.
            if (theGame.founTo_canPlayTo || theGame.founTo_fullSequence) {
                if (theGame.founTo_fullSequence) {
                    // This sentence takes the place of the rank part; the suit part below still
                    // follows after a space.
                    rulesGetString(0, FOUN_BUILD_ACE_TO_KING, 0, 0, 0, 0);
                } else {
                    if (!theGame.founBild_isRankSeq) {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    } else {
                        if (theGame.founBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                        }
                    }
                    // Foundation type 5 adds a second rank-part phrase on the same line.
                    if ((theGame.genMisc_foundation == 5)) {
                        theRules = theRules + " ";
                        rulesGetString(0, FOUN_BUILD_1_2_3_4, 0, 0, 0, 0);
                    }
                }
                // The space joins the rank part to the suit part that ends the line.
                theRules = theRules + " ";
                if (!theGame.founBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else {
                    // Checks run in type order 1 to 4 here, but give the same meaning as in the
                    // tableau section.
                    if (theGame.founBild_suitSeqType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    }
                }
                // Cycle sentences appear only for a cycle base above 1, which is passed as the
                // number.
                if (theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1) {
                    rulesGetString(1, FOUN_BUILD_CYCLES, theGame.founBild_cyclesBase, 0, 0, 0);
                }
            }
            // Wrapping is stated for any non-default base rank whenever cards can be played here.
            if ((theGame.founTo_canPlayTo && baseSet != 0)) {
                rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
            }
        } // end if foundation set

        if (theGame.founGen_isABaseFoundation) {
            // Blank line before the anti-base foundation section, which also uses the foundation
            // heading.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Info on the anti-base foundation rules. */
            theRules = theRules + getNameOfTerm(RULES_TERM_FOUNDATION, true);
            theRules = theRules + ": ";
            if (theGame.founGen_numABasePiles == 1) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, TAB_NUM_PILES, (int) theGame.founGen_numABasePiles, 0, 0, 0);
            }
            // Only deal types 1 and 4 are described for anti-base piles.
            if (theGame.founGen_dealABase == 1) {
                rulesGetString(1, FOUN_ONE_BASE_DEALT, 0, 0, 0, 0);
            } else if (theGame.founGen_dealABase == 4) {
                rulesGetString(1, FOUN_BASES_DEALT, 0, 0, 0, 0);
            }
            if (theGame.founGen_dealABase != 4) {
                if (theGame.founTo_canPlayToMT) {
                    // Anti-base ranks 0 to 12 are passed as the rank directly.
                    if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 12) {
                        rulesGetString(1, FOUN_KING, theGame.founGen_rankABase, 0, 0, 0);
                    } else if (theGame.founGen_rankABase == 16 && (theGame.founGen_rankBase >= 0 && theGame.founGen_rankBase <= 12)) {
                        // Anti-base rank 16 means one below the base: base 5 gives 4, and base 0
                        // gives -1, which the formatter wraps to 12.
                        rulesGetString(1, FOUN_KING, theGame.founGen_rankBase - 1, 0, 0, 0);
                    } else if (baseSet != 0) {
                        // Otherwise the generic anti-base wording is used when the base is not
                        // default, and rank 12 when it is.
                        rulesGetString(1, FOUN_ABASE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, FOUN_KING, 12, 0, 0, 0);
                    }
                } else {
                    rulesGetString(1, FOUN_NO_TO_MT, 0, 0, 0, 0);
                }
            }
            if (theGame.founTo_canPlayTo) {
                if (!theGame.founBild_isRankSeq) {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else {
                    // Anti-base ranks 0 to 6 build up; every other value, including 16, builds
                    // down.
                    if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                        if (theGame.founBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                        }
                    } else {
                        if (theGame.founBild_stepsOfTwo) {
                            rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                        } else {
                            rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                        }
                    }
                }
                theRules = theRules + " ";
                if (!theGame.founBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else {
                    if (theGame.founBild_suitSeqType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.founBild_suitSeqType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    }
                }
                // Anti-base cycles, shown only for a cycle base above 1, which is passed as the
                // number.
                if (theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1) {
                    rulesGetString(1, FOUN_BUILD_CYCLES, theGame.founBild_cyclesABase, 0, 0, 0);
                }
            }
            // Same wrap sentence rule as for the base foundation.
            if ((theGame.founTo_canPlayTo && baseSet != 0)) {
                rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
            }
        } // end if A-base foundation set

        // A limited number of deals with shifting is described in place of ordinary redeals,
        // naming which piles take part.
        if (theGame.genRed_isNumDeals && theGame.genRed_numDeals != 0 && theGame.genRed_shift) {
            // Blank line before the redeal section.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Info on the redeal rules. */
            if (theGame.genRed_numDeals == 1) {
                // One deal uses the singular sentence; otherwise the deal count is the number.
                rulesGetString(1, GEN_SHIFT_ONCE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, GEN_SHIFT_NUM, (int) theGame.genRed_numDeals, 0, 0, 0);
            }

            if (theGame.genRed_tableau && theGame.tabGen_isTableau) {
                rulesGetString(1, GEN_SHIFT_TAB, 0, 0, 0, 0);
            }
            if (theGame.genRed_reserve && theGame.resGen_isReserve) {
                rulesGetString(1, GEN_SHIFT_RES, 0, 0, 0, 0);
            }
            if (theGame.genRed_waste && theGame.wastGen_isWaste) {
                rulesGetString(1, GEN_SHIFT_WAST, 0, 0, 0, 0);
            }
        } else if (theGame.genRed_isNumDeals && theGame.genRed_numDeals != 0) {
            // Ordinary redeals: each pile that takes part is either dealt again or gathered up.
            rulesGetString(1, 0, 0, 0, 0, 0);
            /* Info on the redeal rules. */
            if (theGame.genRed_numDeals == 1) {
                rulesGetString(1, GEN_REDEAL_ONCE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, GEN_REDEAL_NUM, (int) theGame.genRed_numDeals, 0, 0, 0);
            }

            if (theGame.genRed_tableau && theGame.tabGen_isTableau) {
                if (theGame.genRed_dealTableau) {
                    rulesGetString(1, GEN_REDEAL_TAB, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, GEN_COL_TAB, 0, 0, 0, 0);
                }
            }
            if (theGame.genRed_reserve && theGame.resGen_isReserve) {
                if (theGame.genRed_dealReserve) {
                    rulesGetString(1, GEN_REDEAL_RES, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, GEN_COL_RES, 0, 0, 0, 0);
                }
            }
            if ((theGame.genRed_waste) && theGame.wastGen_isWaste) {
                // Stock type 2 with no play to empty tableau piles uses a one-waste redeal
                // sentence.
                if (theGame.genMisc_stock == 2 && !theGame.tabTo_canPlayToMT) {
                    rulesGetString(1, GEN_REDEAL_ONE_WAST, 0, 0, 0, 0);
                } else {
                    if (theGame.genRed_dealWaste) {
                        rulesGetString(1, GEN_REDEAL_WAST, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, GEN_COL_WAST, 0, 0, 0, 0);
                    }
                }
            }
            // Reshuffling is stated only for ordinary redeals, not for shifting.
            if (theGame.genRed_reshuffle) {
                rulesGetString(1, GEN_SHUFFLE, 0, 0, 0, 0);
            }
            // Repeats the tableau type 6 sentence here, without checking whether a tableau exists.
            if (theGame.genMisc_tableau == 6) {
                rulesGetString(1, TAB_ACE_AUTO_FOUN, 0, 0, 0, 0);
            }
            // Waste type 3 adds a sentence about the final redeal.
            if (theGame.genMisc_waste == 3) {
                rulesGetString(1, WAST_FINAL_REDEAL, 0, 0, 0, 0);
            }
        }
        // The finished text is handed back and the buffer is reset to null, so the next build
        // starts clean after resetting it to "".
        String s = theRules;
        theRules = null;
        return s;
    }

}
