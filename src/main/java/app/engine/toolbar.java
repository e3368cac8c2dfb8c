/*
 * Runs the touch interface over the game and owns the card, shadow and table textures the renderer
 * asks for. Input and drawing arrive through processEvent: a press records the target that
 * toolHitTest finds, idle events drag-scroll pages, and a release on the same target with no drag
 * goes to toolActivate, which hands commands, new games and aborts to the engine. toolBuildPage
 * fills pages with plain strings, and only toolRenderPage lays them out, recording each item's
 * offset and height, so row hit tests use the positions from the last draw. Boxes and alerts set
 * their OK and Cancel areas when drawn, and getStatus reports modal state so the engine can pause
 * the game.
 */
package app.engine;

import java.util.HashMap;

import app.games.rules;
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.platform.tools.myString;
import app.tools.image;
import app.tools.language;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	The touch UI over the game: a bar of buttons at the bottom, full pages (game chooser, rules,
//	statistics, help/about, menu), boxes (queries, game alerts, results), the splash globe and
//	every texture the engine and the cards draw with.
//
////////////////////////////////////////////////////////////////////////////////////////////////////

public class toolbar
{
////////////////////////////////////////////////////////////////////////////////////////////////////
private engine toolMain;
/**
 * The game in play; its long index picks the title, rules and statistics shown on pages and boxes.
 */
private gameEngine toolGame;
/**
 * Unlike toolGame, this instance is unloaded and disposed along with the toolbar.
 */
private gameEngine toolStatsGame;									// owned: unloaded and disposed here
private gameList toolGames;
private render toolGL;
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean toolHideGame = false;								// a full page is open
private boolean toolVegas;
/**
 * One flag per language, filled once in the constructor; the menu page adds a language row only
 * where the flag is set.
 */
private boolean [] toolLangShips = new boolean[language.LANG_NUM];
////////////////////////////////////////////////////////////////////////////////////////////////////
// Textures: Images/b19876.png card atlas, b19877.png table shadow, b19878.jpg table top
private image toolTexCards;
private image toolTexShadow;
private image toolTexTable;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int TOOL_UI_NORMAL = 1;
private static final int TOOL_UI_CHOOSE = 2;
private static final int TOOL_UI_RULES = 3;
private static final int TOOL_UI_END_GAME = 4;
private static final int TOOL_UI_STATS = 5;
private static final int TOOL_UI_ABOUT = 11;
private static final int TOOL_UI_MENU = 16;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int TOOL_BOX_NONE = 0;
private static final int TOOL_BOX_END = 1;
private static final int TOOL_BOX_NEW = 2;
private static final int TOOL_BOX_CLEAR = 3;
private static final int TOOL_BOX_RESULTS = 4;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int TOOL_HIT_NONE = 0;
private static final int TOOL_HIT_OK = 1;
private static final int TOOL_HIT_CANCEL = 2;
private static final int TOOL_HIT_CLOSE = 3;
private static final int TOOL_HIT_GLOBE = 4;
private static final int TOOL_HIT_PAGE = 5;
private static final int TOOL_HIT_BAR = 10;
private static final int TOOL_HIT_ROW = 100;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int TOOL_CMD_MENU = -1;
private static final int TOOL_CMD_CLEAR = -2;
private static final int TOOL_MAX_ITEMS = 512;
/**
 * Parallel arrays indexed by button number 0 to 5, left to right; notifyUndoRedo relies on Undo
 * being 1 and Redo 2.
 */
private static final int [] toolBarCmd = { appDef.CMD_FILE_NEW, appDef.CMD_EDIT_UNDO, appDef.CMD_EDIT_REDO, appDef.CMD_VIEW_CHOOSE_GAME, appDef.CMD_VIEW_HELP, TOOL_CMD_MENU };
private static final String [] toolBarLabel = { "New", "Undo", "Redo", "Games", "Rules", "Menu" };
////////////////////////////////////////////////////////////////////////////////////////////////////
private rectDef toolScreen = new rectDef();
/**
 * Each button is one sixth of this strip, split by setBounds.
 */
private rectDef toolBar = new rectDef();							// bottom strip, same size whatever is open
private rectDef [] toolButton = new rectDef[6];
private rectDef toolArea = new rectDef();							// screen above the bar
private rectDef toolHeader = new rectDef();
private rectDef toolClose = new rectDef();
private rectDef toolContent = new rectDef();
private rectDef toolGlobe = new rectDef();
private rectDef toolOk = new rectDef();								// set when a box is drawn
private rectDef toolCancel = new rectDef();
private rectDef toolRect = new rectDef();
/**
 * Font size, and toolRow at twice that, both come from the bar thickness in setBounds.
 */
private int toolFont;
private int toolRow;
////////////////////////////////////////////////////////////////////////////////////////////////////
private int toolUI = TOOL_UI_NORMAL;
private int toolBox = TOOL_BOX_NONE;
private boolean toolResultsWon;
/**
 * The game and seed kept while the New box asks, and passed to mainStartGame only on OK.
 */
private int toolPendGame;
private int toolPendSeed;
private String toolAlertMsg = null;									// non-null while a game alert is open
private boolean toolAlertTwo;
/**
 * One-shot answer read by alertGetResult.
 */
private int toolAlertResult = -1;
private boolean toolRedraw = true;
/**
 * Tick of the latest event; the flash tests compare against it.
 */
private int toolLastTick;
private int toolFlashButton;
private int toolFlashTick;
/**
 * The globe grows from this tick. The -100 start makes the first globe draw count as a return
 * after an absence.
 */
private int toolGlobeStart;
private int toolGlobeLastTick = -100;
////////////////////////////////////////////////////////////////////////////////////////////////////
private int toolDown = TOOL_HIT_NONE;
private int toolDownY;
/**
 * Scroll at press time, so a drag sets the scroll from where it began instead of adding up per
 * idle.
 */
private int toolDownScroll;
private boolean toolDragged;
private int toolScroll;
private int toolScrollMax;
////////////////////////////////////////////////////////////////////////////////////////////////////
// Page content, rebuilt as strings only (no GL) whenever a page opens or the language changes
private String toolTitle;
private int toolNumItems;
private String [] toolItemText = new String[TOOL_MAX_ITEMS];
private int [] toolItemCmd = new int[TOOL_MAX_ITEMS];				// 0 plain text, else a row command
/**
 * Offsets are in content coordinates from the top of the first item, before scrolling.
 */
private int [] toolItemY = new int[TOOL_MAX_ITEMS];					// set when drawn
private int [] toolItemH = new int[TOOL_MAX_ITEMS];
////////////////////////////////////////////////////////////////////////////////////////////////////
private HashMap<String, myString> toolStrings = new HashMap<String, myString>();
/**
 * Set by languageChanged and acted on in toolRender, where the cached strings can be disposed on
 * the GL thread.
 */
private boolean toolStringsStale = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private float [] toolColorBar1 = new float[] { 0.25f, 0.25f, 0.3f, 1.0f };
private float [] toolColorBar2 = new float[] { 0.1f, 0.1f, 0.12f, 1.0f };
private float [] toolColorPage = new float[] { 0.1f, 0.15f, 0.12f, 1.0f };
private float [] toolColorHead = new float[] { 0.2f, 0.3f, 0.25f, 1.0f };
private float [] toolColorLit = new float[] { 0.4f, 0.5f, 0.6f, 1.0f };
private float [] toolColorLine = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
private float [] toolColorWhite = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
private float [] toolColorDim = new float[] { 1.0f, 1.0f, 1.0f, 0.4f };
private float [] toolColorGlobe1 = new float[] { 0.2f, 0.4f, 0.8f, 1.0f };
private float [] toolColorGlobe2 = new float[] { 0.3f, 0.6f, 0.3f, 1.0f };
/**
 * Static scratch colour shared by every call of the static renderBackground.
 */
private static float [] toolColorBack = new float[4];
////////////////////////////////////////////////////////////////////////////////////////////////////
public toolbar(engine theMain, gameEngine theGame, gameEngine theStatsGame, gameList theGames, render theGL, vector theVector, myPrefs thePrefs, int maxMB, boolean useHalfSize)
{
	// Runs on engineInit's worker thread: no GL here, images and strings are only created.
	toolMain = theMain;
	toolGame = theGame;
	toolStatsGame = theStatsGame;
	toolGames = theGames;
	toolGL = theGL;
	// Read once here, so the scoring bucket shown in statistics and cleared by Clear stays as it
	// was at construction.
	toolVegas = thePrefs.readBoolean("vegas scoring", false);
	
	toolTexCards = new image(toolGL.renderGL, "Images", 19876, true, false, true);
	toolTexShadow = new image(toolGL.renderGL, "Images", 19877, true, false, false);
	toolTexTable = new image(toolGL.renderGL, "Images", 19878, true, true, false);
	
	int ii;
	for (ii = 0; ii < 6; ++ii) toolButton[ii] = new rectDef();
	
	// The menu lists a language only when its interface strings ship.
	for (ii = 0; ii < language.LANG_NUM; ++ii)
	{
		// Opening the strings file is the probe: a null handle means the language does not ship,
		// and an open one is disposed at once.
		myFile f = toolMain.newMyFile("Localized/" + language.getLanguageCode(ii) + "/Interface", "app_strings.txt");
		toolLangShips[ii] = (f != null);
		if (f != null) f.dispose();
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void dispose()
{
	toolTrashStrings(true);
	toolStrings = null;
	if (toolTexCards != null) { toolTexCards.dispose();  toolTexCards = null; }
	if (toolTexShadow != null) { toolTexShadow.dispose();  toolTexShadow = null; }
	if (toolTexTable != null) { toolTexTable.dispose();  toolTexTable = null; }
	// Only the statistics instance is disposed; the main game is just dropped from the reference.
	if (toolStatsGame != null) { toolStatsGame.dispose();  toolStatsGame = null; }
	toolMain = null;
	toolGame = null;
	toolGames = null;
	toolGL = null;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void unload()
{
	// GL context lost: everything reloads lazily; status bit 1 holds until the textures do.
	toolTrashStrings(false);
	// Each texture reloads on its next load() call from a getter or renderBackground.
	toolTexCards.unload();
	toolTexShadow.unload();
	toolTexTable.unload();
	toolStatsGame.unload();
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void appSuspend()
{
	// Drops any press in progress so a release after resume cannot activate a stale target or keep
	// dragging.
	toolDown = TOOL_HIT_NONE;
	toolDragged = false;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void languageChanged()
{
	// Strings are re-created on the next draw, since a myString picks its typeface only once.
	toolStringsStale = true;
	// The page is rebuilt at once because titles and menu labels are read as strings when it is
	// built.
	toolGames.listLanguageChanged();
	toolBuildPage();
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void setBounds(rectDef screen)
{
	// No GL: the first call runs on the worker thread.
	int ii;
	int w = screen.width();
	int h = screen.height();
	// Bar thickness is an eighth of the smaller side, at least 40. For 480 by 800 that is 60,
	// giving a font of max(12, 18) = 18 and rows of 36.
	int thick = Math.max(40, Math.min(w, h) / 8);
	
	toolScreen.copyRect(screen);
	toolBar.setRect(screen.bottom - thick, screen.left, screen.bottom, screen.right);
	// Button edges use w * ii / 6 with integer division, so each button's right edge equals the
	// next one's left and the six always tile the full width.
	for (ii = 0; ii < 6; ++ii) toolButton[ii].setRect(toolBar.top, screen.left + w * ii / 6, toolBar.bottom, screen.left + w * (ii + 1) / 6);
	toolArea.setRect(screen.top, screen.left, toolBar.top, screen.right);
	toolHeader.setRect(toolArea.top, toolArea.left, toolArea.top + thick, toolArea.right);
	toolClose.setRect(toolHeader.top, toolHeader.right - w / 4, toolHeader.bottom, toolHeader.right);
	toolContent.setRect(toolHeader.bottom, toolArea.left, toolArea.bottom, toolArea.right);
	int r = Math.min(toolArea.width(), toolArea.height()) / 4;
	// The globe is a square of half the smaller side of the area, centred in it.
	toolGlobe.setRect(toolArea.centerY() - r, toolArea.centerX() - r, toolArea.centerY() + r, toolArea.centerX() + r);
	toolFont = Math.max(12, thick * 3 / 10);
	toolRow = toolFont * 2;
	toolScroll = 0;
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void removeToolsFromBounds(rectDef avail, int flags)
{
	// Only lowers the bottom, so the game's view never reaches under the bar.
	avail.bottom = Math.min(avail.bottom, toolBar.top);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public int getLocation()
{
	return 2;	// bottom
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// bit 1 loading or modal (pauses the game), 2 button flash, 4 results shown, 8 one redraw
public int getStatus()
{
	int s = toolRedraw ? 8 : 0;
	
	// Until all three textures have at least tried to load, bit 1 holds the game paused.
	if (!toolTexCards.attemptedToLoad || !toolTexShadow.attemptedToLoad || !toolTexTable.attemptedToLoad) s |= 1;
	// The results box is left out, so the game keeps running under it.
	if (toolUI != TOOL_UI_NORMAL || toolAlertMsg != null || (toolBox != TOOL_BOX_NONE && toolBox != TOOL_BOX_RESULTS)) s |= 1;
	// The flash lasts until the latest event tick reaches the tick that notifyUndoRedo set, 10
	// ticks ahead.
	if (toolLastTick < toolFlashTick) s |= 2;
	if (toolBox == TOOL_BOX_RESULTS) s |= 4;
	return s;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean isUsingTheScreen()
{
	return toolUI != TOOL_UI_NORMAL;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameGetVegasScoring()
{
	return toolVegas;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void setUI(int which)
{
	// 1 closes everything, results included; 4 is the end-game box; the rest are pages.
	if (which == TOOL_UI_NORMAL || which == TOOL_UI_END_GAME)
	{
		// The engine is told whenever a results box closes, whether by this call or by its Close
		// button.
		if (toolBox == TOOL_BOX_RESULTS) toolMain.mainNotifyGameResultsClosed();
		toolBox = (which == TOOL_UI_END_GAME) ? TOOL_BOX_END : TOOL_BOX_NONE;
		which = TOOL_UI_NORMAL;
	}
	// For 1 and 4 this also closes any page, since which has been turned into 1.
	toolSetPage(which);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolSetPage(int which)
{
	// Every page change resets scroll and press and rebuilds the items, so no row index from an
	// older page stays live.
	toolUI = which;
	toolHideGame = (which != TOOL_UI_NORMAL);
	toolScroll = 0;
	toolDown = TOOL_HIT_NONE;
	toolBuildPage();
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void setNewGame(int curTick, int gameIndex, int seedValue, boolean quick, boolean reset)
{
	// With a game in play, New asks first.
	if (!reset && !toolMain.mainIsInSplash())
	{
		// Any page is closed so the box shows over the game.
		toolSetPage(TOOL_UI_NORMAL);
		toolPendGame = gameIndex;
		toolPendSeed = seedValue;
		toolBox = TOOL_BOX_NEW;
	}
	else toolMain.mainStartGame(curTick, gameIndex, seedValue, false, false);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameHasEnded(int curTick, boolean overrideAsWinner)
{
	// The statistics are read when the box is drawn: the game writes them after this call.
	toolSetPage(TOOL_UI_NORMAL);
	// Always shows the results box and reports it was handled.
	toolBox = TOOL_BOX_RESULTS;
	toolResultsWon = overrideAsWinner;
	return true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void alertOpen(String msg, int curTick, boolean okAndCancel)
{
	// Line endings are made uniform here so the box draws the text with plain newlines.
	toolAlertMsg = toolFixText(msg);
	toolAlertTwo = okAndCancel;
	toolAlertResult = -1;
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public int alertGetResult()
{
	// -1 while open, then 1 (OK) or 0 (Cancel) once.
	int r = toolAlertResult;
	// Reset on every read, so an answer is returned only once and later reads give -1.
	toolAlertResult = -1;
	return r;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean canDoUndo()
{
	// With a page open, Back is claimed here and doUndo closes the page instead of undoing a move.
	return toolUI != TOOL_UI_NORMAL;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void doUndo()
{
	// back: close the page
	toolSetPage(TOOL_UI_NORMAL);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void notifyUndoRedo(int curTick, boolean isRedo)
{
	// Indices 1 and 2 are the Undo and Redo buttons.
	toolFlashButton = isRedo ? 2 : 1;
	toolFlashTick = curTick + 10;
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Textures load on the GL thread only: these getters and renderBackground run while drawing.
public image getTextureCards(double hint)
{
	// All three load here so the first card draw also starts the table images.
	toolTexCards.load();
	toolTexShadow.load();
	toolTexTable.load();
	return toolTexCards;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public image getTextureCardTable(double hint, boolean shade, boolean shadow)
{
	// No skin. Without both table images no table is drawn, so the background shows through.
	if (shade) return null;
	toolTexShadow.load();
	toolTexTable.load();
	// Both images must have loaded, so the table and its shadow are drawn together or not at all.
	if (!toolTexShadow.succeededToLoad || !toolTexTable.succeededToLoad) return null;
	return shadow ? toolTexShadow : toolTexTable;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean getTextureCTShadeType()
{
	// No shade is used, so the colour below is never needed for shading.
	return false;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void getTextureCTShadeColor(float [] color)
{
	// White at zero alpha.
	color[0] = color[1] = color[2] = 1.0f;
	color[3] = 0.0f;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public static void renderBackground(image backImage, float r, float g, float b, float a, boolean flag, toolbar tb, render gl, polyDef poly, rectDef rect, rectDef screen, int curTick)
{
	// Paints every pixel: the table top dimmed and cropped to the screen, else the clear colour.
	// tb is null until engineInit has built the toolbar.
	image img = backImage;
	// backImage wins; the toolbar's table top is the fallback once tb exists.
	if (img == null && tb != null) img = tb.toolTexTable;
	if (img != null) img.load();
	if (img != null && img.succeededToLoad)
	{
		// The colour passed in is scaled by 0.6 to darken the table; alpha is kept.
		toolColorBack[0] = 0.6f * r;  toolColorBack[1] = 0.6f * g;  toolColorBack[2] = 0.6f * b;  toolColorBack[3] = a;
		// The source rect starts as the whole image and getUsableBounds trims it to the screen's
		// aspect.
		rect.setRect(0, 0, img.height, img.width);
		rect.getUsableBounds(screen.width(), screen.height(), false);
		gl.renderDraw2DImage(img, screen, rect, toolColorBack, true);
	}
	else
	{
		// Without a table image the screen is filled with a dark colour whose only non-zero
		// channel is green, a quarter of the g argument.
		toolColorBack[0] = 0.0f;  toolColorBack[1] = 0.25f * g;  toolColorBack[2] = 0.0f;  toolColorBack[3] = 1.0f;
		gl.renderDrawRect(screen, toolColorBack, 0);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void renderGlobe(int curTick)
{
	// A spinning disc that grows in after each absence, the game's name and a hint; a tap starts.
	toolGL.renderSetUp(toolScreen, null);
	// A gap of more than 2 ticks since the last globe draw counts as a return, and the grow
	// restarts.
	if (curTick - toolGlobeLastTick > 2) toolGlobeStart = curTick;
	toolGlobeLastTick = curTick;
	// Radius grows linearly to half the globe width over 30 ticks: 15 ticks after the start it is
	// half the full radius.
	int r = (int) (toolGlobe.width() / 2 * Math.min(1.0f, (curTick - toolGlobeStart) / 30.0f));
	toolGL.renderDrawStar(toolGlobe.centerX(), toolGlobe.centerY(), r, r, 48, curTick * 0.5, toolColorGlobe1, toolColorGlobe2, 0);
	toolRect.setRect(toolGlobe.bottom, toolArea.left, toolGlobe.bottom + toolRow, toolArea.right);
	// The current game's title goes on the row just under the globe, the hint on the row below.
	toolDrawLine(toolGames.listGetName(toolGame.gameGetGameLongIndex(), true, true), toolRect, true, toolColorWhite);
	toolRect.offset(0, toolRow);
	toolDrawLine("Tap to play", toolRect, true, toolColorWhite);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean processEvent(int event, int curTick, int x, int y)
{
	// Single-pointer form: the second pointer is given the same point.
	return processEvent(event, curTick, x, y, x, y);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// 0 draw (init delay), 1 draw, 2 idle, 3/4 down/up, 5/6 second pointer down/up, 7/8 wheel
public boolean processEvent(int event, int curTick, int x, int y, int x2, int y2)
{
	// Computed before the event is handled, so a press that opens or closes a box is judged by the
	// state before it.
	boolean modal = (toolUI != TOOL_UI_NORMAL || toolBox != TOOL_BOX_NONE || toolAlertMsg != null);
	int hit;
	
	toolLastTick = curTick;
	if (event == 1)
	{
		toolRender();
		// The one-redraw bit in getStatus clears only once a draw has run.
		toolRedraw = false;
	}
	else if (event == 2)
	{
		// Dragging a page scrolls it and cancels the tap.
		if (toolUI != TOOL_UI_NORMAL && (toolDown == TOOL_HIT_PAGE || toolDown >= TOOL_HIT_ROW))
		{
			// The drag threshold is a third of a row, 12 pixels when rows are 36; past it the
			// press can no longer activate.
			if (Math.abs(y - toolDownY) > toolRow / 3) toolDragged = true;
			// The delta is taken from the current scroll so toolScrollBy sets the scroll to its
			// press-time value minus the finger's travel, clamped.
			if (toolDragged) toolScrollBy(toolDownScroll - (y - toolDownY) - toolScroll);
		}
	}
	else if (event == 3)
	{
		hit = toolHitTest(x, y);
		if (hit != TOOL_HIT_NONE)
		{
			toolDown = hit;
			toolDownY = y;
			toolDownScroll = toolScroll;
			toolDragged = false;
			// The page background gives no press sound because it only starts drags.
			if (hit != TOOL_HIT_PAGE) toolMain.playSound(null, 5);
			toolRedraw = true;
			// The event is claimed so the game does not also take the press.
			return true;
		}
		// Misses are still swallowed while anything modal is open or when they land on the bar.
		return modal || toolBar.pointIsInside(x, y);
	}
	else if (event == 4)
	{
		hit = toolDown;
		toolDown = TOOL_HIT_NONE;
		if (hit == TOOL_HIT_NONE) return modal;
		toolRedraw = true;
		// Activates only when the release is over the same target as the press and there was no
		// drag.
		if (!toolDragged && hit != TOOL_HIT_PAGE && toolHitTest(x, y) == hit)
		{
			toolMain.playSound(null, 6);
			toolActivate(hit, curTick);
		}
		return true;
	}
	else if (event == 5)
	{
		// Second-pointer presses are swallowed in the same cases as first-pointer misses, so a
		// reveal cannot start under a page, box or the bar.
		return modal || toolBar.pointIsInside(x, y);
	}
	else if (event == 6)
	{
		return modal;
	}
	else if (event == 7 || event == 8)
	{
		// Wheel events reach the game only when no page is open.
		if (toolUI == TOOL_UI_NORMAL) return false;
		toolScrollBy(event == 7 ? -toolRow : toolRow);
		return true;
	}
	return false;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean processKeyPress(int curTick, int keyCode, char keyChar)
{
	// Enter, Return and space count as OK; Escape and Back count as Cancel.
	boolean ok = (keyCode == engine.SYSTEM_KEY_ENTER || keyCode == engine.SYSTEM_KEY_RETURN || keyChar == ' ');
	boolean back = (keyCode == engine.SYSTEM_KEY_ESCAPE || keyCode == engine.SYSTEM_KEY_BACK);
	
	if (toolAlertMsg != null || toolBox != TOOL_BOX_NONE)
	{
		if (ok) toolActivate(TOOL_HIT_OK, curTick);
		else if (back) toolActivate(TOOL_HIT_CANCEL, curTick);
		// Any key is swallowed while a box or alert is open, answered or not.
		return true;
	}
	if (toolUI == TOOL_UI_NORMAL) return false;
	// Back closes the page; the arrow keys scroll one row and the page keys one content height.
	if (back) doUndo();
	else if (keyCode == engine.SYSTEM_KEY_UP) toolScrollBy(-toolRow);
	else if (keyCode == engine.SYSTEM_KEY_DOWN) toolScrollBy(toolRow);
	else if (keyCode == engine.SYSTEM_KEY_PAGE_UP) toolScrollBy(-toolContent.height());
	else if (keyCode == engine.SYSTEM_KEY_PAGE_DOWN) toolScrollBy(toolContent.height());
	return true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolScrollBy(int dy)
{
	// Clamped to 0 through toolScrollMax, which the last page draw worked out.
	toolScroll = Math.max(0, Math.min(toolScrollMax, toolScroll + dy));
	toolRedraw = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private int toolHitTest(int x, int y)
{
	// In order: an alert or box (modal, except that the bar stays live under the results box),
	// the bar, an open page, the globe.
	int ii;
	// While a box or alert is open only its buttons are live, except that the bar stays live under
	// the results box alone.
	if (toolAlertMsg != null || toolBox != TOOL_BOX_NONE)
	{
		if (toolOk.pointIsInside(x, y)) return TOOL_HIT_OK;
		if (toolCancel.pointIsInside(x, y)) return TOOL_HIT_CANCEL;
		if (toolAlertMsg != null || toolBox != TOOL_BOX_RESULTS) return TOOL_HIT_NONE;
	}
	for (ii = 0; ii < 6; ++ii)
	{
		if (toolButton[ii].pointIsInside(x, y))
		{
			// A disabled bar button gives no target, so it neither lights nor activates.
			if (toolBarCmd[ii] > 0 && (toolMain.mainCommandStatus(toolBarCmd[ii]) & 2) != 0) return TOOL_HIT_NONE;
			return TOOL_HIT_BAR + ii;
		}
	}
	if (toolUI != TOOL_UI_NORMAL)
	{
		if (toolClose.pointIsInside(x, y)) return TOOL_HIT_CLOSE;
		if (!toolContent.pointIsInside(x, y)) return TOOL_HIT_NONE;
		// Turns the screen y into a content offset by adding the scroll, to match the offsets
		// recorded at draw time.
		int cy = y - toolContent.top + toolScroll;
		for (ii = 0; ii < toolNumItems; ++ii)
		{
			// A row counts only once drawn, since its height is 0 until then, and not while its
			// command is disabled.
			if (toolItemCmd[ii] != 0 && cy >= toolItemY[ii] && cy < toolItemY[ii] + toolItemH[ii] && (toolRowStatus(toolItemCmd[ii]) & 2) == 0) return TOOL_HIT_ROW + ii;
		}
		return TOOL_HIT_PAGE;
	}
	// The globe is live only in the splash and with no box open.
	if (toolBox == TOOL_BOX_NONE && toolMain.mainIsInSplash() && toolGlobe.pointIsInside(x, y)) return TOOL_HIT_GLOBE;
	return TOOL_HIT_NONE;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolActivate(int hit, int curTick)
{
	if (hit == TOOL_HIT_OK || hit == TOOL_HIT_CANCEL)
	{
		boolean ok = (hit == TOOL_HIT_OK);
		// An alert is answered before any box, as it is drawn on top of one.
		if (toolAlertMsg != null)
		{
			toolAlertMsg = null;
			// A one-button alert answers 1 even to Back.
			toolAlertResult = (ok || !toolAlertTwo) ? 1 : 0;
			return;
		}
		int box = toolBox;
		// The box is closed before its action runs, so an action that opens another box keeps it.
		toolBox = TOOL_BOX_NONE;
		if (box == TOOL_BOX_RESULTS) toolMain.mainNotifyGameResultsClosed();
		else if (!ok);
		else if (box == TOOL_BOX_END) toolMain.mainAbortGame(false);
		else if (box == TOOL_BOX_NEW) toolMain.mainStartGame(curTick, toolPendGame, toolPendSeed, false, false);
		else if (box == TOOL_BOX_CLEAR)
		{
			// Clears only the current game's statistics for the current scoring, then rebuilds the
			// page so the zeros show.
			toolGames.listClearGameStats(toolGame.gameGetGameLongIndex(), true, toolVegas);
			toolBuildPage();
		}
	}
	else if (hit == TOOL_HIT_CLOSE) toolSetPage(TOOL_UI_NORMAL);
	else if (hit == TOOL_HIT_GLOBE) toolMain.mainStartGame(curTick, -1, -1, false, false);
	else if (hit >= TOOL_HIT_ROW)
	{
		int cmd = toolItemCmd[hit - TOOL_HIT_ROW];
		// Clear only opens a confirming box; the work happens on its OK.
		if (cmd == TOOL_CMD_CLEAR) toolBox = TOOL_BOX_CLEAR;
		else toolMain.mainCommandProcess(cmd);
	}
	else if (hit >= TOOL_HIT_BAR)
	{
		int cmd = toolBarCmd[hit - TOOL_HIT_BAR];
		// The Menu button toggles: from the menu page it closes it, from anything else it opens
		// the menu.
		if (cmd == TOOL_CMD_MENU) toolSetPage(toolUI == TOOL_UI_MENU ? TOOL_UI_NORMAL : TOOL_UI_MENU);
		else toolMain.mainCommandProcess(cmd);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private int toolRowStatus(int cmd)
{
	// Status bits as mainCommandStatus: 1 checked, 2 disabled. The active language is checked.
	if (cmd == TOOL_CMD_CLEAR) return 0;
	// Language rows are never disabled; only the active one is checked.
	if (cmd >= appDef.CMD_LANGUAGE_LIST && cmd < appDef.CMD_LANGUAGE_LIST + language.LANG_NUM) return (cmd - appDef.CMD_LANGUAGE_LIST == language.getActiveLanguage()) ? 1 : 0;
	return toolMain.mainCommandStatus(cmd);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolAddItem(String text, int cmd)
{
	// Items past 512 are silently dropped.
	if (toolNumItems >= TOOL_MAX_ITEMS) return;
	toolItemText[toolNumItems] = text;
	toolItemCmd[toolNumItems] = cmd;
	// Height 0 until the next draw measures the item.
	toolItemH[toolNumItems] = 0;
	toolNumItems++;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolAddText(String text)
{
	// One item per line; lines wrap when drawn.
	String [] lines = toolFixText(text).split("\n", -1);
	// Every line, empty ones included thanks to the -1 limit, becomes a plain item; empty ones
	// draw as half-row gaps.
	for (String s : lines) toolAddItem(s, 0);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolBuildPage()
{
	int ii;
	int idx = toolGame.gameGetGameLongIndex();
	
	toolNumItems = 0;
	toolTitle = "";
	if (toolUI == TOOL_UI_CHOOSE)
	{
		toolTitle = "Games";
		for (ii = 0; ii < toolGames.listGetNumberOfGames(false); ++ii)
		{
			// Only list entries that map to a long index and are playable get a row; its command
			// carries the long index.
			int longIndex = toolGames.listGetGameIndex(ii, false, false, true);
			if (longIndex >= 0 && toolGames.listGameIsPlayable(ii, false)) toolAddItem(toolGames.listGetName(ii, false, false), appDef.CMD_GAMES_LIST + longIndex);
		}
	}
	else if (toolUI == TOOL_UI_RULES)
	{
		toolTitle = toolGames.listGetName(idx, true, true);
		toolAddText(rules.newRulesForGameDef(toolGames.listGetGameData(idx, true)));
	}
	else if (toolUI == TOOL_UI_STATS)
	{
		toolTitle = toolGames.listGetName(idx, true, true);
		toolAddText(toolStatsText(idx));
		toolAddItem("Clear", TOOL_CMD_CLEAR);
	}
	else if (toolUI == TOOL_UI_ABOUT)
	{
		toolTitle = "About";
		toolAddText(appDef.version + "\n(c) 2014-2022 Example Studio. " + appStrings.getString(appStrings.APP_STR_COPYRIGHT));
	}
	else if (toolUI > TOOL_UI_STATS && toolUI < TOOL_UI_MENU)
	{
		// Help pages carry only a numbered title: UI 6 is Help 1, and UI 11 is caught by About
		// above.
		toolTitle = "Help " + (toolUI - TOOL_UI_STATS);
	}
	else if (toolUI == TOOL_UI_MENU)
	{
		toolTitle = "Menu";
		toolAddItem(toolString(appStrings.APP_STR_MENU_AUTO_PLAY, "Auto play"), appDef.CMD_OPT_AUTO_PLAY);
		toolAddItem(toolString(appStrings.APP_STR_MENU_AUTO_FLIP, "Auto flip"), appDef.CMD_OPT_AUTO_FLIP);
		toolAddItem(toolString(appStrings.APP_STR_MENU_SHOW_MOVES, "Show moves"), appDef.CMD_OPT_SHOW_ALL_MOVES);
		toolAddItem("Mute", appDef.CMD_OPT_MUTE_AUDIO);
		toolAddItem("End game", appDef.CMD_FILE_ABORT);
		toolAddItem("Statistics", 776);
		toolAddItem("About", appDef.CMD_FILE_ABOUT);
		for (ii = 0; ii < language.LANG_NUM; ++ii)
		{
			if (toolLangShips[ii]) toolAddItem(language.getLanguageName(ii), appDef.CMD_LANGUAGE_LIST + ii);
		}
		toolAddItem("Quit", appDef.CMD_FILE_QUIT);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private String toolStatsText(int idx)
{
	int played = (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_NUM_PLAYED, toolVegas);
	int won = (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_NUM_WON, toolVegas);
	// Shown as minutes and seconds: 125 shows as 2:05.
	int secs = (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_BEST_TIME, toolVegas);
	
	// The win percentage rounds down, and is 0 with nothing played: 7 of 9 shows 77%.
	return "Played: " + played + "\nWon: " + won + " (" + (played > 0 ? won * 100 / played : 0) + "%)"
		+ "\nStreak: " + (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_CUR_STREAK, toolVegas)
		+ " (best " + (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_BEST_STREAK, toolVegas) + ")"
		+ "\nBest time: " + (secs / 60) + ":" + (secs % 60 < 10 ? "0" : "") + (secs % 60)
		+ "\nBest moves: " + (int) toolGames.listGetGameStat(idx, true, gameList.GAME_STATS_BEST_MOVES, toolVegas);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private static String toolString(int which, String fallback)
{
	String s = appStrings.getString(which);
	// The fallback covers both a missing and an empty localised string.
	return (s == null || s.length() == 0) ? fallback : s;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private static String toolFixText(String s)
{
	if (s == null) return "";
	// CRLF goes first so it becomes one newline, not two.
	return s.replace("\r\n", "\n").replace('\r', '\n');
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Text: one cached myString per font, wrap width (0 = one line) and text; GL thread only.
private myString toolGetString(String s, int width)
{
	// Keyed by font, wrap width and text, so a font size change from setBounds builds new strings
	// instead of reusing old ones.
	String key = toolFont + "/" + width + "/" + s;
	myString str = toolStrings.get(key);
	if (str == null)
	{
		// Past 300 entries the whole cache is disposed and starts over.
		if (toolStrings.size() > 300) toolTrashStrings(true);
		if (width > 0)
		{
			// measure with a one-pixel-high texture, then build at the natural height
			str = new myString(toolGL.renderGL, s, width, 1, toolFont, false);
			// The one-pixel build exists only to learn the wrapped height; it is disposed and
			// replaced by one of that height.
			int h = str.getHeight();
			str.dispose();
			str = new myString(toolGL.renderGL, s, width, h, toolFont, false);
		}
		else str = new myString(toolGL.renderGL, s, toolFont);
		toolStrings.put(key, str);
	}
	return str;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolTrashStrings(boolean dispose)
{
	if (toolStrings == null) return;
	for (myString str : toolStrings.values())
	{
		// Disposing empties the cache; trashing keeps the entries and drops only their GL side.
		if (dispose) str.dispose();
		else str.trash(true, false, false);
	}
	if (dispose) toolStrings.clear();
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolDrawLine(String s, rectDef r, boolean center, float [] color)
{
	// One line, centred vertically in r; left-aligned with a margin, or centred.
	if (s == null || s.length() == 0) return;
	myString str = toolGetString(s, 0);
	int x = center ? r.centerX() - str.getWidth() / 2 : r.left + toolFont;
	// Baseline is set so the text's ascent and descent sit evenly around the rect's centre.
	str.draw(x, r.centerY() + (str.getAscent() - str.getDescent()) / 2, color);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private int toolDrawText(String s, int x, int top, int width, boolean draw)
{
	// Wrapped text with its top at top; returns its height. An empty line is half a row.
	if (s.length() == 0) return toolRow / 2;
	myString str = toolGetString(s, width);
	if (draw) str.draw(x, top + str.getAscent(), toolColorWhite);
	return str.getHeight();
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolRender()
{
	int ii;
	
	toolGL.renderSetUp(toolScreen, null);
	if (toolStringsStale)
	{
		toolStringsStale = false;
		// Every cached string is disposed here on the GL thread, so texts are made again in the
		// new language's typeface.
		toolTrashStrings(true);
	}
	// The page is drawn first, so the bar and any box draw over it.
	if (toolUI != TOOL_UI_NORMAL) toolRenderPage();
	
	// the bar: pressed or flashing buttons lit, disabled ones dimmed
	toolGL.renderDrawGradient(toolBar, toolColorBar1, toolColorBar2, true);
	for (ii = 0; ii < 6; ++ii)
	{
		boolean off = (toolBarCmd[ii] > 0 && (toolMain.mainCommandStatus(toolBarCmd[ii]) & 2) != 0);
		// A button is lit while held, or while its flash lasts.
		if (toolDown == TOOL_HIT_BAR + ii || (toolFlashButton == ii && toolLastTick < toolFlashTick)) toolGL.renderDrawRect(toolButton[ii], toolColorLit, 0);
		toolDrawLine(toolBarLabel[ii], toolButton[ii], true, off ? toolColorDim : toolColorWhite);
	}
	
	String close = toolString(appStrings.APP_STR_MENU_CLOSE, "Close");
	int idx = toolGame.gameGetGameLongIndex();
	// Only one box draws, results first; its text includes the statistics read now, after the game
	// has written them.
	if (toolBox == TOOL_BOX_RESULTS) toolRenderBox((toolResultsWon ? "You won!" : "Game over") + "\n" + toolGames.listGetName(idx, true, true) + "\n\n" + toolStatsText(idx), close, null);
	else if (toolBox == TOOL_BOX_END) toolRenderBox(toolString(appStrings.APP_STR_ALERT_END_GAME, "End this game?"), "OK", "Cancel");
	else if (toolBox == TOOL_BOX_NEW) toolRenderBox(toolString(appStrings.APP_STR_ALERT_NEW_GAME, "Start a new game?"), "OK", "Cancel");
	else if (toolBox == TOOL_BOX_CLEAR) toolRenderBox(toolString(appStrings.APP_STR_STATS_CLEAR, "Clear statistics?"), "OK", "Cancel");
	// The alert draws last, on top of any box, and its buttons overwrite toolOk and toolCancel,
	// matching toolActivate answering the alert first.
	if (toolAlertMsg != null) toolRenderBox(toolAlertMsg, "OK", toolAlertTwo ? "Cancel" : null);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolRenderPage()
{
	// Content scrolls under the opaque header, which is drawn last; there is no clipping.
	int ii;
	// Text wraps to the content width less a font-size margin on each side.
	int width = toolContent.width() - 2 * toolFont;
	int y = 0;
	
	toolGL.renderDrawRect(toolArea, toolColorPage, 0);
	for (ii = 0; ii < toolNumItems; ++ii)
	{
		int top = toolContent.top + y - toolScroll;
		if (toolItemCmd[ii] == 0)
		{
			// Every text item is measured on every draw from the cached string, so offsets stay
			// right after a resize or language change.
			toolItemH[ii] = toolDrawText(toolItemText[ii], 0, 0, width, false);
			// Only items that overlap the content area are drawn.
			if (top < toolContent.bottom && top + toolItemH[ii] > toolContent.top) toolDrawText(toolItemText[ii], toolContent.left + toolFont, top, width, true);
		}
		else
		{
			toolItemH[ii] = toolRow;
			int status = toolRowStatus(toolItemCmd[ii]);
			toolRect.setRect(top, toolContent.left, top + toolRow, toolContent.right);
			if (top < toolContent.bottom && top + toolRow > toolContent.top)
			{
				// A checked row gets the header colour; a held row gets the lit colour.
				if (toolDown == TOOL_HIT_ROW + ii || (status & 1) != 0) toolGL.renderDrawRect(toolRect, (status & 1) != 0 ? toolColorHead : toolColorLit, 0);
				toolGL.renderDrawLine(toolRect.left, toolRect.bottom - 1, toolRect.right, toolRect.bottom - 1, toolColorLine);
				toolDrawLine(toolItemText[ii], toolRect, false, (status & 2) != 0 ? toolColorDim : toolColorWhite);
				if ((status & 1) != 0)
				{
					// check mark
					toolRect.setRect(toolRect.centerY() - toolFont / 3, toolRect.right - toolFont * 2, toolRect.centerY() + toolFont / 3, toolRect.right - toolFont * 2 + toolFont * 2 / 3);
					toolGL.renderDrawRect(toolRect, toolColorWhite, 0);
				}
			}
		}
		// Offsets run on from the first item, unscrolled, for toolHitTest to compare.
		toolItemY[ii] = y;
		y += toolItemH[ii];
	}
	// Extra height beyond the visible content is the scroll range; a page that fits cannot scroll.
	toolScrollMax = Math.max(0, y - toolContent.height());
	if (toolScroll > toolScrollMax) toolScroll = toolScrollMax;
	
	// Drawn after the items so rows scrolled above the content top are covered.
	toolGL.renderDrawRect(toolHeader, toolColorHead, 0);
	toolDrawLine(toolTitle, toolHeader, false, toolColorWhite);
	if (toolDown == TOOL_HIT_CLOSE) toolGL.renderDrawRect(toolClose, toolColorLit, 0);
	toolDrawLine(toolString(appStrings.APP_STR_MENU_CLOSE, "Close"), toolClose, true, toolColorWhite);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void toolRenderBox(String msg, String ok, String cancel)
{
	// A centred box: the message, then OK (and Cancel) along its bottom; sets toolOk/toolCancel.
	int bw = Math.min(toolArea.width(), toolArea.height()) * 85 / 100;
	// Measured first, without drawing, to size the box: 85% of the area's smaller side wide, 408
	// on a 480-wide area.
	int mh = toolDrawText(msg, 0, 0, bw - 2 * toolFont, false);
	// Height is text plus a font margin above and below plus one row of buttons, no taller than
	// the area.
	int bh = Math.min(mh + 2 * toolFont + toolRow, toolArea.height());
	int top = toolArea.centerY() - bh / 2;
	int left = toolArea.centerX() - bw / 2;
	
	toolRect.setRect(top, left, top + bh, left + bw);
	toolGL.renderDrawRect(toolRect, toolColorPage, 0);
	toolGL.renderDrawRect(toolRect, toolColorLine, 5);
	toolDrawText(msg, left + toolFont, top + toolFont, bw - 2 * toolFont, true);
	// Without Cancel, OK spans the whole bottom row; with it, each takes half.
	toolOk.setRect(top + bh - toolRow, left, top + bh, cancel == null ? left + bw : left + bw / 2);
	// Emptied first so a Cancel area from an earlier two-button box does not stay behind.
	toolCancel.setRect(0, 0, 0, 0);
	if (cancel != null) toolCancel.setRect(toolOk.top, toolOk.right, toolOk.bottom, left + bw);
	toolGL.renderDrawRect(toolOk, toolDown == TOOL_HIT_OK ? toolColorLit : toolColorHead, 0);
	toolDrawLine(ok, toolOk, true, toolColorWhite);
	if (cancel == null) return;
	toolGL.renderDrawRect(toolCancel, toolDown == TOOL_HIT_CANCEL ? toolColorLit : toolColorBar1, 0);
	toolDrawLine(cancel, toolCancel, true, toolColorWhite);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
}
