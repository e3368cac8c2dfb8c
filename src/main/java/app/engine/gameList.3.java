package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.tools.xml;

public class gameList {

  public static boolean listShowAllGames;

  /**
   * Fixed capacities: 400 games, 13 free-game slots, 64 parents.
   */
  private gameDef[] listGames = new gameDef[400];
  private String[] listGameTitles = new String[400];
  private int[] listGameEngine = new int[400];
  private boolean[] listGameSharesName = new boolean[400];
  private boolean[] listGameFavorite = new boolean[400];
  private int[] listFreeGameIndexes = new int[13];
  private int[] listGamesShortToLong = new int[400];
  private int[] listGamesLongToShort = new int[400];
  private int[] listGameOwner = new int[400];
  private String[] listParentTitles = new String[64];
  private int[] listParentStart = new int[64];
  private int[] listGameParent = new int[400];
  private myPrefs listPrefs;
  private int listNumGamesLong;
  private int listNumGamesShort;
  private int listNumFavorites;
  private int listNumParents;
  private boolean listFavoritesOnly;
  private boolean listIncludeAliases;

  //-----------------------------------------------------------------

  private int listIndexFavoriteToLong(int favIndex)
  {
    // Starts at -1 so the first favorite found counts as position 0. Out-of-range input returns
    // -1.
    int fav = -1;
    int result = -1;

    if ((0 <= favIndex) && (favIndex < listNumFavorites))
    {
      for (int longIndex = 0; longIndex < listNumGamesLong; longIndex++)
      {
        if (listGameFavorite[longIndex])
        {
          fav++;
          if (fav == favIndex)
          {
            result = longIndex;
            break;
          }
        }
      }
    }
    return result;
  }

  //-----------------------------------------------------------------

  private int listIndexLongToFavorite(int longIndex, boolean bIfNotFav)
  {
    int fav = -1;
    int result = -1;

    if ((0 <= longIndex) && (longIndex < listNumGamesLong))
    {
      for (int i = 0; i < listNumGamesLong; i++)
      {
        boolean isFav = listGameFavorite[i];
        if (isFav)
          fav++;
        if (i >= longIndex)
        {
          if (isFav)
          {
            result = fav;
            break;
          }
        
          if (!bIfNotFav)
          {
            result = -1;
            break;
          }

          // This game is not a favorite, so fav holds the position of the last favorite before it.
          // For example, with favorites at long 2 and 7, asking for long 5 gives 0. If no favorite
          // comes earlier, the scan goes on to the next favorite, or ends at -1.
          if (fav >= 0)
          {
            result = fav;
            break;
          }
        }
      }
    }
    return result;
  }

  //-----------------------------------------------------------------

  public void dispose()
  {
    if (listGames != null)
    {
      for (int i = 0; i < listNumGamesLong; i++)
      {
        gameDef g = listGames[i];
        if (g != null)
        {
          g.dispose();
          listGames[i] = null;
        }
      }
      listGames = null;
    }

    if (listGameTitles != null)
    {
      for (int i = 0; i < listNumGamesLong; i++)
        if (listGameTitles[i] != null)
          listGameTitles[i] = null;
      listGameTitles = null;
    }

    if (listParentTitles != null)
    {
      for (int i = 0; i < listNumParents; i++)
        if (listParentTitles[i] != null)
          listParentTitles[i] = null;
      listParentTitles = null;
    }

    // The counts are reset so that loops bounded by them run zero times after disposal.
    listNumGamesLong = 0;
    listNumGamesShort = 0;
    listNumParents = 0;

    if (listGameEngine != null)
      listGameEngine = null;

    if (listGamesShortToLong != null)
      listGamesShortToLong = null;

    if (listGamesLongToShort != null)
      listGamesLongToShort = null;

    if (listGameOwner != null)
      listGameOwner = null;

    if (listGameSharesName != null)
      listGameSharesName = null;

    if (listParentStart != null)
      listParentStart = null;

    if (listGameParent != null)
      listGameParent = null;
  }

  //-----------------------------------------------------------------

  public boolean listGetAliasesOn()
  {
    return listIncludeAliases;
  }

  //-----------------------------------------------------------------

  public void listSetAliasesOn(boolean on)
  {
    listIncludeAliases = on;

    // App 5 never stores this setting in preferences.
    if (appDef.app != 5)
    {
      listPrefs.writeBoolean("show aliases", listIncludeAliases);
      listPrefs.flush();
    }
  }

  public int listGetGameIndex(int num, boolean numIsLongIndex, boolean useIndirection, boolean bAdjustForFreeGames)
  {
    int longIndex;

    if (numIsLongIndex)
      longIndex = num;
    else
      longIndex = listIndexUIToLong(num); // convert user's idea of index to real underlying long index

    if (longIndex < 0)
      return -1;

    if (bAdjustForFreeGames && (appDef.app == 5) && !listShowAllGames)
    {
      // In app 5 the last 13 long slots stand for the free-game list and are remapped through
      // listFreeGameIndexes. For example, with 100 long games, index 90 becomes slot 3 and then
      // listFreeGameIndexes[3]. A negative entry there means the slot is empty.
      if (longIndex >= listNumGamesLong - 13)
      {
        longIndex -= listNumGamesLong - 13;
        longIndex = listFreeGameIndexes[longIndex]; // map to real game index

        if (longIndex < 0)
          return -1;
      }
    }

    // aliases option requested?
    if (useIndirection)
    {
      // resolve owner
      int owner = listGameOwner[longIndex];

      // An alias resolves to its owner. An owner outside the list leaves the alias index
      // unchanged.
      if ((0 <= owner) && (owner < listNumGamesLong))
        longIndex = owner;
    }

    return longIndex;
  }

  //-----------------------------------------------------------------

  public int listIndexUIToLong(int num)
  {
    if (num < 0)
      return -1;

    // Favorites-only mode is checked before the app 5 free-game mode and the alias mode, so it
    // overrides both.
    if (listFavoritesOnly)
      return listIndexFavoriteToLong(num);

    // in app 5 the UI list maps onto the last 13 long slots (the free games)
    if ((appDef.app == 5) && !listShowAllGames)
      return (listNumGamesLong - 13) + num;

    // With aliases hidden, the UI index is a short index and needs the short-to-long table.
    if (!listIncludeAliases)
      return listGamesShortToLong[num];

    return num; // assume long and short are linear
  }

  //-----------------------------------------------------------------

  public int listIndexLongToUI(int longIndex)
  {
    if (longIndex < 0)
      return -1;

    // if user only wants to see favorites right now...
    if (listFavoritesOnly)
    {
      // it's possible game isn't marked as favorite; then -1 is returned

      return listIndexLongToFavorite(longIndex, false);
    }

    // in app 5 the UI list maps onto the last 13 long slots (the free games)
    if ((appDef.app == 5) && !listShowAllGames)
    {
      // scan free game indices
      for (int i = 0; i < 13; i++)
      {
        // A game found at free slot i ends up as UI index i.
        if (longIndex == listFreeGameIndexes[i])
        {
          longIndex = (listNumGamesLong - 13) + i;
          break;
        }
      }

      return longIndex - (listNumGamesLong - 13);
    }

    // aliases shown?
    if (!listIncludeAliases)
    {
      // no. if the requested game is marked as an "alias", it won't be shown
      if (listGameOwner[longIndex] >= 0)
        return -1;

      // convert long index to short index
      return listGamesLongToShort[longIndex];
    }

    return longIndex; // assume user's idea of index and long index are the same
  }

  //-----------------------------------------------------------------

  // Returns an XML variant of the specified game

  public String newGameXML(int num, boolean numIsLongIndex)
  {
    // Indirection is on, so an alias exports its owner's definition. Returns null when the index
    // does not resolve.
    int longIndex = listGetGameIndex(num, numIsLongIndex, true, true);

    if (longIndex < 0)
      return null;

    xml xmlOut = new xml("");

    listWriteGameToXML(xmlOut, longIndex);

    String result = xmlOut.getXMLString();

    xmlOut.dispose();

    return result;
  }

  //-----------------------------------------------------------------

  // Save a copy of the XML for the game list; only games without an owner are written.

  public void listSaveToXML(myFile xmlFile)
  {
    if (xmlFile == null)
      return;

    xml xmlOut = new xml(xmlFile);

    // write XML header
    xmlOut.writeHeader();

    // open root tag
    xmlOut.writeTag("GameList");

    int n = listGetNumberOfGames(true);

    for (int i = 0; i < n; i++)
    {
      // write out each game owner
      if (listGetOwner(i, false) == -1)
        listWriteGameToXML(xmlOut, i);
    }

    // close "GameList" tag
    xmlOut.writeEndTag("GameList");

    // tell xml we're done
    xmlOut.dispose();
  }
  
}
