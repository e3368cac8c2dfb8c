package app.engine;
import app.games.gameDef;
import app.platform.tools.myPrefs;

public class gameList {
    // List of games information and functions
    private myPrefs listPrefs;
    private gameDef[] listGames = new gameDef[400];
    private String[] listGameTitles = new String[400];
    private String[] listGameInfoComment = new String[400];
    private String[] listGameInfoAKA = new String[400];
    private String[] listGameInfoVarOf = new String[400];
    private String[] listGameInfoVarDif = new String[400];
    private String[] listGameInfoVars = new String[400];
    private int[] listGameEngine = new int[400];
    private int[] listGameNumLayouts = new int[400];
    private int[] listGameLayout = new int[400];
    private boolean[] listGameSharesName = new boolean[400];
    private boolean[] listGameFavorite = new boolean[400];
    private int listNumGamesLong;
    private int listNumGamesShort;
    private int listNumFavorites;
    private static String[] listFreeGames = {"Agnes", "Agnes Sorel", "Batsford", "Double Klondike", "Gargantua", "Harp", "Klondike", "Klondike by Threes", "Klondike Territory", "Nine Across", "Northwest Territory", "Thumb and Pouch", "Whitehead"};
    private int[] listFreeGameIndexes = new int[13];
    // Long indexes count every title; short indexes count each owning title once, with its variants mapped to it.
    private int[] listGamesShortToLong = new int[400];
    private int[] listGamesLongToShort = new int[400];
    private int[] listGameOwner = new int[400]; // index of the owning title, or < 0 if none
    private String[] listParentTitles = new String[64];
    private int[] listParentStart = new int[64];
    private int[] listGameParent = new int[400];
    private int listNumParents;

    public void listFinalize() {
        if (listNumGamesLong == 0)
            listAddDefaultGame();
        int i; int j;
        // sort the list by title, moving every per-game entry along with it
        for (i = 0; i < listNumGamesLong; i++) {
            for (j = i + 1; j < listNumGamesLong; j++) {
                int cmp = listGameTitles[j].compareToIgnoreCase(listGameTitles[i]);
                if (cmp < 0) {
                    // Layout count, layout and favorite are not swapped because they are filled in
                    // after sorting; any per-game array filled before this call must be swapped
                    // here too.
                    gameDef def = listGames[i]; listGames[i] = listGames[j]; listGames[j] = def;
                    String s = listGameTitles[i]; listGameTitles[i] = listGameTitles[j]; listGameTitles[j] = s;
                    s = listGameInfoComment[i]; listGameInfoComment[i] = listGameInfoComment[j]; listGameInfoComment[j] = s;
                    s = listGameInfoAKA[i]; listGameInfoAKA[i] = listGameInfoAKA[j]; listGameInfoAKA[j] = s;
                    s = listGameInfoVarOf[i]; listGameInfoVarOf[i] = listGameInfoVarOf[j]; listGameInfoVarOf[j] = s;
                    s = listGameInfoVarDif[i]; listGameInfoVarDif[i] = listGameInfoVarDif[j]; listGameInfoVarDif[j] = s;
                    s = listGameInfoVars[i]; listGameInfoVars[i] = listGameInfoVars[j]; listGameInfoVars[j] = s;
                    int n = listGameEngine[i]; listGameEngine[i] = listGameEngine[j]; listGameEngine[j] = n;
                    n = listGameOwner[i]; listGameOwner[i] = listGameOwner[j]; listGameOwner[j] = n;
                    boolean b = listGameSharesName[i]; listGameSharesName[i] = listGameSharesName[j]; listGameSharesName[j] = b;
                    // keep owner references pointing at the moved titles
                    for (int k = 0; k < listNumGamesLong; k++) {
                        // Owner values were swapped above, so references are remapped here.
                        // Example: slot 5 owns itself and swaps with slot 2; slot 2 now holds
                        // owner 5, and this loop turns it into 2.
                        if (listGameOwner[k] == i)
                            listGameOwner[k] = j;
                        else if (listGameOwner[k] == j)
                            listGameOwner[k] = i;
                    }
                }
                else if (cmp == 0) {
                    // Titles equal ignoring case are both flagged as sharing a name.
                    listGameSharesName[j] = true;
                    listGameSharesName[i] = true;
                }
            }
        }
        // set parent letters and start indexes (first char)
        char firstChar = 255; // sentinel: no letter seen yet
        listNumParents = 0;
        for (i = 0; i < listNumGamesLong; i++) {
            // Titles must be non-empty. Grouping compares the first character exactly, while
            // sorting ignores case, so "a" and "A" titles form separate groups.
            if (listGameTitles[i].charAt(0) != firstChar) {
                firstChar = listGameTitles[i].charAt(0);
                // Past 64 groups no new group is added, so later titles stay in the last group.
                if (listNumParents < 64) {
                    listParentTitles[listNumParents] = new String(new char[]{firstChar});
                    listParentStart[listNumParents] = i;
                    listNumParents++;
                }
            }
            listGameParent[i] = listNumParents - 1;
        }
        // set short indexes
        listNumGamesShort = 0;
        for (i = 0; i < listNumGamesLong; i++) {
            // Titles that own themselves or have no owner take the next short index; owned titles
            // are overwritten below. Example: owners [-1, 2, 2] give long 0→short 0, long 2→short
            // 1, long 1→short 1.
            listGamesLongToShort[i] = listNumGamesShort;
            if ((listGameOwner[i] < 0) || (listGameOwner[i] == i)) { // unique games
                listGamesShortToLong[listNumGamesShort] = i;
                listNumGamesShort++;
            }
        }
        // This runs as a second pass because an owner can sort after its variant, so its short
        // index is not known during the first pass.
        for (i = 0; i < listNumGamesLong; i++) {
            if ((listGameOwner[i] >= 0) && (listGameOwner[i] != i))
                listGamesLongToShort[i] = listGamesLongToShort[listGameOwner[i]]; // this title is a variation of another
        }
        for (i = 0; i < listNumGamesLong; i++) {
            if (listGameOwner[i] >= 0) { // get # layouts from owner
                if (listGames[listGameOwner[i]] != null)
                    listGameNumLayouts[i] = listGames[listGameOwner[i]].genGen_numLayouts;
                else {
                    int engine = listGameEngine[listGameOwner[i]];
                    // Without a game definition, the layout count comes from the engine number,
                    // and unlisted engines get 1.
                    if ((engine == 2) || (engine == 201)) { listGameNumLayouts[i] = 2; }
                    else if ((engine == 3) || (engine == 302) || (engine == 301)) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 4) || (engine == 401)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 6) { listGameNumLayouts[i] = 4; }
                    else if (engine == 5) { listGameNumLayouts[i] = 4; }
                    else if (engine == 1) { listGameNumLayouts[i] = 2; }
                    else if (engine == 7) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 8) || (engine == 801)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 9) { listGameNumLayouts[i] = 1; }
                    else { listGameNumLayouts[i] = 1; }
                }
            }
            else {// no owner: get # layouts from self
                if (listGames[i] != null)
                    listGameNumLayouts[i] = listGames[i].genGen_numLayouts;
                else {
                    int engine = listGameEngine[i];
                    if ((engine == 2) || (engine == 201)) { listGameNumLayouts[i] = 2; }
                    else if ((engine == 3) || (engine == 302) || (engine == 301)) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 4) || (engine == 401)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 6) { listGameNumLayouts[i] = 4; }
                    else if (engine == 5) { listGameNumLayouts[i] = 4; }
                    else if (engine == 1) { listGameNumLayouts[i] = 2; }
                    else if (engine == 7) { listGameNumLayouts[i] = 4; }
                    else if ((engine == 8) || (engine == 801)) { listGameNumLayouts[i] = 4; }
                    else if (engine == 9) { listGameNumLayouts[i] = 1; }
                    else { listGameNumLayouts[i] = 1; }
                }
            }
            // The layout is keyed by title, so titles sharing a name share one stored value.
            // Out-of-range values fall back to 0.
            listGameLayout[i] = listPrefs.readInt32(listGameTitles[i] + " - layout", 0);
            if ((listGameLayout[i] < 0) || listGameLayout[i] >= listGameNumLayouts[i])
                listGameLayout[i] = 0;
            listGameFavorite[i] = listPrefs.readBoolean(listGameTitles[i] + " - favorite", false);
            // The count is not reset in this method, so each call adds to it.
            if (listGameFavorite[i])
                listNumFavorites++;
        }
        // This needs room for 13 slots past the current count within the 400-entry arrays. The
        // added slots map straight across between long and short indexes.
        if (appDef.app == 5) { // append the free games past the end of the list
            for (i = 0; i < 13; i++) {
                // The lookup runs before the count grows, so it only sees real titles.
                listFreeGameIndexes[i] = listGetLongIndexFromName(listFreeGames[i]);
                listGamesShortToLong[listNumGamesShort + i] = listNumGamesLong + i;
                listGamesLongToShort[listNumGamesLong + i] = listNumGamesShort + i;
            }
            listNumGamesLong += 13;
            listNumGamesShort += 13;
        }
    }

}
