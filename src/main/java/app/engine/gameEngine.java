package app.engine;

import app.games.accordion;
import app.games.decade;
import app.games.fifteens;
import app.games.gameDef;
import app.games.gameProc;
import app.games.generic;
import app.games.leapfrog;
import app.games.maze;
import app.games.montana;
import app.games.monte;
import app.games.pyramid;
import app.games.tripeaks;
import app.platform.tools.myPrefs;
import app.platform.tools.myString;
import app.tools.boundsDef;
import app.tools.image;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	The running game. It drives one game module and its cards, turns screen points into table
//	points, and keeps the preferences, the statistics and the saved game in progress.
//
////////////////////////////////////////////////////////////////////////////////////////////////////

public class gameEngine
{
////////////////////////////////////////////////////////////////////////////////////////////////////
public interface gameCBs
{
	int procGetValue(int what);
	void procSetValue(int what, int value);
	myPrefs procGetPrefs();
	int procRandom(int lo, int hi);
	String newTextFromFile(String resourcePathOrFilename);
	image procGetImage(int which, int num);
	void procGetColor(float [] color, int type);
	void procPlaySound(gameEngine whichGame, int which);
	void procAlert(String msgStr, boolean okAndCancel);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Preferences 0 auto play, 1 auto flip, 2 show all moves, 3 mute
private static final String [] gameStrPrefs = { "auto play", "auto flip", "show moves", "mute" };
private static final boolean [] gamePrefDefaults = { true, true, false, false };
private static final String gameStrPrefName = "game name";
private static final String gameStrPrefGame = "game";
private static final String gameStrPrefModule = "gamemod";
// Cards lie 70 above the table (cards CARD_DEPTH); the table shadow reaches 207 past its edges
private static final int GAME_CARD_DEPTH = 70;
private static final int GAME_TABLE_PAD = 207;
////////////////////////////////////////////////////////////////////////////////////////////////////
private gameCBs gameProcs;
private render gameGL;
private vector gameVector;
private gameList gameGames;
private myPrefs gamePrefs;
private boolean gameIsMain;									// false for the toolbar's second instance
private cards gameCards;
////////////////////////////////////////////////////////////////////////////////////////////////////
// One request block per caller, because cards calls back while a module runs
private gameProc gameCmd = new gameProc();					// actions the engine starts
private gameProc gameCB = new gameProc();					// actions 5, 6 and 7 from cards
private gameProc gameDir = new gameProc();					// build direction asked by cards
////////////////////////////////////////////////////////////////////////////////////////////////////
private Object gameModule = null;							// one of the ten game modules
private int gameBase = -1;									// engine code / 100
private gameDef gameCurDef = null;
private int gameIndex;										// long index of the current game
private int gameLayout = -1;								// layout for the next deal, -1 keeps the game's
private int gameDefaultSeed = -1;
private int gameSeed;
private boolean gameVegas;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean gameDealt = false;
private boolean gameOver = false;
private boolean gameReported = false;
private boolean gameWon = false;
private boolean gameLost = false;
private boolean gameDirty = false;
private int gameScore = 0;
private int gameMovesAdjust = 0;
private int gameStartTick = 0;
private int gamePauseTick = -1;
private boolean gameUsesAutoPlay = false;
private boolean gameUsesAutoFlip = false;
private boolean [] gamePref = new boolean[4];
private boolean gameRevealOn = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private rectDef gameView = new rectDef(0, 0, 320, 320);
private boundsDef gameFrustum = new boundsDef(-1.0, -1.0, 1.0, 1.0);
private int gameCameraType = 1;
private double gameZoom = 1.0;
private int [] gamePos = new int[2];
private myString gameText = null;
private float [] gameColorWhite = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
private float [] gameColorShadow50 = new float[] { 0.0f, 0.0f, 0.0f, 0.5f };
////////////////////////////////////////////////////////////////////////////////////////////////////
public gameEngine(gameCBs procs, render gl, vector vec, gameList games, boolean isMain, boolean vegas)
{
	// Runs on the loading thread: no GL calls here.
	int ii;

	gameProcs = procs;
	gameGL = gl;
	gameVector = vec;
	gameGames = games;
	gameIsMain = isMain;
	gameVegas = vegas;
	gamePrefs = procs.procGetPrefs();
	gameCards = new cards(procs, vec, this);

	// Preferences are kept in fields: while a binary section is open every pref read goes into it.
	for (ii = 0; ii < 4; ++ii) gamePref[ii] = gamePrefs.readBoolean(gameStrPrefs[ii], gamePrefDefaults[ii]);

	// The last game played, by title, else the first one
	gameIndex = gameGames.listGetLongIndexFromName(gamePrefs.newReadString(gameStrPrefName, null));
	if (gameIndex < 0) gameIndex = 0;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void dispose()
{
	gameModule = null;
	gameDealt = false;
	if (gameCards != null)
	{
		gameCards.dispose();
		gameCards = null;
	}
	if (gameText != null)
	{
		gameText.dispose();
		gameText = null;
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void unload()
{
	// The GL context is gone: the text texture is made again on its next draw.
	if (gameText != null) gameText.trash(true, false, false);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Game modules
//
////////////////////////////////////////////////////////////////////////////////////////////////////
private void gameRun(gameProc proc)
{
	int tick = gameProcs.procGetValue(0);

	if (gameModule == null) return;
	switch (gameBase)
	{
	case 0: ((generic) gameModule).genericMain(gameCurDef, proc, tick); break;
	case 1: ((pyramid) gameModule).pyramidMain(proc, tick); break;
	case 2: ((montana) gameModule).montanaMain(proc, tick); break;
	case 3: ((decade) gameModule).decadeMain(proc, tick); break;
	case 4: ((fifteens) gameModule).fifteensMain(proc, tick); break;
	case 5: ((monte) gameModule).monteMain(proc, tick); break;
	case 6: ((leapfrog) gameModule).leapfrogMain(proc, tick); break;
	case 7: ((tripeaks) gameModule).tripeaksMain(proc, tick); break;
	case 8: ((accordion) gameModule).accordionMain(proc, tick); break;
	case 9: ((maze) gameModule).mazeMain(proc, tick); break;
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void gameSendPrefs()
{
	gameCmd.action = gameProc.ACTION_PREFS;
	gameCmd.autoPlay = gamePref[0];
	gameCmd.autoFlip = gamePref[1];
	gameRun(gameCmd);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Sends a click or a release to the module and shows any text it hands back
private void gameClick(int x, int y, boolean clickUp, byte modifier)
{
	gameCmd.action = gameProc.ACTION_CLICK;
	gameCmd.x = x;
	gameCmd.y = y;
	gameCmd.clickUp = clickUp;
	gameCmd.modifier = modifier;
	gameCmd.text = null;
	gameRun(gameCmd);
	if (gameCmd.text != null) gameProcs.procAlert(gameCmd.text, gameCmd.queryUser);
	gameCmd.text = null;
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameAnimEndProc(byte [] cardArray, int animDelay)
{
	if (gameModule == null) return;
	switch (gameBase)
	{
	case 0: ((generic) gameModule).genericAnimEndProc(cardArray, animDelay); break;
	case 1: ((pyramid) gameModule).pyramidAnimEndProc(cardArray); break;
	case 2: ((montana) gameModule).montanaAnimEndProc(cardArray); break;
	case 3: ((decade) gameModule).decadeAnimEndProc(cardArray); break;
	case 4: ((fifteens) gameModule).fifteensAnimEndProc(cardArray); break;
	case 5: ((monte) gameModule).monteAnimEndProc(cardArray); break;
	case 6: ((leapfrog) gameModule).leapfrogAnimEndProc(cardArray); break;
	case 7: ((tripeaks) gameModule).tripeaksAnimEndProc(cardArray); break;
	case 8: ((accordion) gameModule).accordionAnimEndProc(cardArray); break;
	case 9: ((maze) gameModule).mazeAnimEndProc(cardArray); break;
	}
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameAlertProc(boolean yes)
{
	if (gameModule == null) return;
	switch (gameBase)
	{
	case 0: ((generic) gameModule).genericAlertProc(yes); break;
	case 1: ((pyramid) gameModule).pyramidAlertProc(yes); break;
	case 2: ((montana) gameModule).montanaAlertProc(yes); break;
	case 3: ((decade) gameModule).decadeAlertProc(yes); break;
	case 4: ((fifteens) gameModule).fifteensAlertProc(yes); break;
	case 5: ((monte) gameModule).monteAlertProc(yes); break;
	case 6: ((leapfrog) gameModule).leapfrogAlertProc(yes); break;
	case 7: ((tripeaks) gameModule).tripeaksAlertProc(yes); break;
	case 8: ((accordion) gameModule).accordionAlertProc(yes); break;
	case 9: ((maze) gameModule).mazeAlertProc(yes); break;
	}
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Starting a game
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetGameLayout(int layout)
{
	gameLayout = layout;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetDefaultSeed(int seed)
{
	gameDefaultSeed = seed;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public int gameGetGameLongIndex()
{
	return gameIndex;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// longIndex < 0 means the current game; def null means the list's rules; seed < 0 means the
// default seed, or a new one when that is -1 too. deal false only selects the game.
public void gameSetGame(gameDef def, int longIndex, boolean deal, int seed, boolean vegas)
{
	int code;

	if (longIndex < 0) longIndex = gameIndex;
	code = (longIndex < gameGames.listGetNumberOfGames(true)) ? gameGames.listGetEngine(longIndex, true) : -1;
	if (code < 0) return;

	if (gameCards.cardsIsPickedUp()) gameCards.cardsClickUp(-2, 0, 0, 0, 0, false);
	gameModule = null;
	gameDealt = false;
	gameIndex = longIndex;
	gameGames.listSetGameLayout(longIndex, true, (gameLayout >= 0) ? gameLayout : gameGames.listGetGameLayout(longIndex, true), gameLayout >= 0 && gameIsMain);
	gameLayout = -1;
	if (gameIsMain)
	{
		gamePrefs.writeString(gameStrPrefName, gameGames.listGetName(longIndex, true, true));
		gamePrefs.flush();
	}
	if (!deal) return;

	// Codes are engine * 100 + variant, e.g. 302 is decade variant 2
	gameBase = (code >= 100) ? code / 100 : code;
	gameCurDef = (def != null) ? def : gameGames.listGetGameData(longIndex, true);
	switch (gameBase)
	{
	case 0: if (gameCurDef != null) gameModule = new generic(gameCards); break;
	case 1: gameModule = new pyramid(gameCards); break;
	case 2: gameModule = new montana(gameCards); break;
	case 3: gameModule = new decade(gameCards); break;
	case 4: gameModule = new fifteens(gameCards); break;
	case 5: gameModule = new monte(gameCards); break;
	case 6: gameModule = new leapfrog(gameCards); break;
	case 7: gameModule = new tripeaks(gameCards); break;
	case 8: gameModule = new accordion(gameCards); break;
	case 9: gameModule = new maze(gameCards); break;
	}
	if (gameModule == null) return;

	// All shuffles draw from the platform generator, so one seed always deals the same game.
	gameSeed = (seed >= 0) ? seed : (gameDefaultSeed >= 0) ? gameDefaultSeed : gameProcs.procGetValue(1);
	gameProcs.procSetValue(1, gameSeed);
	gameVegas = vegas;

	gameCmd.action = gameProc.ACTION_INIT_GAME;
	gameCmd.variation = (byte) ((code >= 100) ? code % 100 : 0);
	gameCmd.usesAutoPlay = false;
	gameCmd.usesAutoFlip = false;
	gameRun(gameCmd);
	gameUsesAutoPlay = gameCmd.usesAutoPlay;
	gameUsesAutoFlip = gameCmd.usesAutoFlip;
	gameSendPrefs();

	gameDealt = true;
	gameOver = gameReported = gameWon = gameLost = false;
	gameScore = gameMovesAdjust = 0;
	gameStartTick = gameProcs.procGetValue(0);
	gamePauseTick = -1;
	gameFitTable();
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	View, camera and screen to table
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetAutoBounds(rectDef avail, rectDef screen)
{
	// The game draws into avail; the frustum is 2 high and as wide as the view's aspect.
	gameView.copyRect(avail);
	gameFrustum.setRect(-1.0, -(double) avail.width() / avail.height(), 1.0, (double) avail.width() / avail.height());
	gameFitTable();
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void gameFitTable()
{
	// Only generic spreads its piles over a bigger table: on a tall view it gets a taller one.
	int [] size = new int[2];

	gameCards.cardsGetMinBackgroundSize(size);
	if (!gameDealt || gameBase != 0 || size[0] == 0 || gameView.height() <= 0) return;
	gameCards.cardsSetBackgroundSize(size[0], Math.max(size[1], size[0] * gameView.height() / gameView.width()));
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetCameraType(int type)
{
	if (type != gameCameraType) gameDirty = true;
	gameCameraType = type;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// The vector is shared with the toolbar, so this runs before every render and conversion.
// Type 1 looks straight down on the whole table, 2 (screen saver) turns slowly, 3 is tilted.
private void gameSetCamera()
{
	int [] size = new int[2];
	double halfX, halfY, dist, near = gameVector.cameraGetRangeCamera();

	gameCards.cardsGetBackgroundSize(size);
	halfX = size[0] / 2.0 + GAME_TABLE_PAD;
	halfY = size[1] / 2.0 + GAME_TABLE_PAD;
	dist = near * Math.max(halfX / gameFrustum.right, halfY / gameFrustum.bottom) / gameZoom;
	gameVector.view2DSetBounds(gameView, gameFrustum);
	gameVector.cameraSetRotatedStrafe(0.0, 0.0, 0.0);
	gameVector.cameraSetAngle(0.0, 0.0, 0.0);
	gameVector.cameraSetStrafe(0.0, 0.0, 0.0);
	if (gameCameraType == 2)
	{
		dist = near * Math.sqrt(halfX * halfX + halfY * halfY) / Math.min(gameFrustum.right, gameFrustum.bottom);
		gameVector.cameraSetAngle(0.0, 0.0, gameProcs.procGetValue(0) * 0.05);
	}
	else if (gameCameraType == 3)
	{
		// Tilted 25 degrees, moved back so the near edge still fits and re-centred
		dist *= 1.2;
		gameVector.cameraSetAngle(25.0, 0.0, 0.0);
		gameVector.cameraSetStrafe(0.0, -Math.sin(Math.toRadians(25.0)) * dist, dist * (1.0 - Math.cos(Math.toRadians(25.0))));
	}
	gameVector.cameraSet3DPos(size[0] / 2.0, size[1] / 2.0, dist);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Screen point to the table point under it at card height, for any camera: world z is linear in
// the depth, so two depths give the one where z is the cards' height.
private void gameToTable(int x, int y, int [] pos)
{
	double [] near = { x, y, 100.0 };
	double [] far = { x, y, 1000.0 };
	double f;

	gameSetCamera();
	gameVector.convertScreen2DToWorld3D(near);
	gameVector.convertScreen2DToWorld3D(far);
	f = (near[2] == far[2]) ? 0.0 : (near[2] - GAME_CARD_DEPTH) / (near[2] - far[2]);
	pos[0] = (int) (near[0] + f * (far[0] - near[0]));
	pos[1] = (int) (near[1] + f * (far[1] - near[1]));
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Rendering
//
////////////////////////////////////////////////////////////////////////////////////////////////////
// 0 normal, 4 loading (table only); 5 (game hidden) and the cards' hooks 2 and 3 add nothing
public void game3DRender(int mode)
{
	if (mode != 0 && mode != 4) return;
	gameSetCamera();
	gameGL.renderSetUp(gameView, gameFrustum);
	gameCards.cardsDoRender(gameProcs.procGetValue(0), mode == 4);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void game2DRender(int tick, boolean inSplash)
{
	if (!gameDealt || gameOver || gameModule == null) return;
	if (gameBase == 0) ((generic) gameModule).generic2DDraw(inSplash);
	else if (gameBase == 3) ((decade) gameModule).decade2DDraw(inSplash);
	else if (gameBase == 4) ((fifteens) gameModule).fifteens2DDraw(inSplash);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// A module's status text, drawn centred at the top of the game's view
public void gameDrawString(String str, int x, int y, int state, int background, boolean hatch)
{
	if (str == null || str.length() == 0 || gameGL.renderGL == null) return;
	if (gameText == null) gameText = new myString(gameGL.renderGL, str, 24);
	else gameText.setString(str);
	x = gameView.centerX() - gameText.getWidth() / 2;
	y = gameView.top + gameText.getHeight();
	gameText.draw(x + 1, y + 1, 0.0f, gameColorShadow50);
	gameText.draw(x, y, 0.0f, gameColorWhite);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Input
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameClickDown(int tick, int x, int y, int num, boolean modifier, boolean rightSide)
{
	byte deck;

	if (!gameDealt || gameOver || gameCards.cardsVictoryDanceIsOn()) return;
	gameToTable(x, y, gamePos);
	if (rightSide)
	{
		// The second pointer reveals the card under it while it is held
		gameRevealOn = true;
		gameCards.cardsClickDown(tick, x, y, gamePos[0], gamePos[1], 0, true, false);
		return;
	}
	if (gameCards.cardsIsPickedUp()) gameCards.cardsClickUp(-1, 0, 0, 0, 0, false);
	// cards records the press for the tap or throw test; the module then picks up or acts.
	gameCards.cardsClickDown(tick, x, y, gamePos[0], gamePos[1], 0, false, false);
	deck = (num >= 2) ? gameCards.cardsPointToDeckIndex(gamePos[0], gamePos[1]) : cards.NO_CARD;
	// A double click on a card moves it: x and y -1, the card in the modifier
	if (deck != cards.NO_CARD) gameClick(-1, -1, false, gameCards.cardsDeckToCardIndex(deck));
	else gameClick(gamePos[0], gamePos[1], false, (byte) (modifier ? 1 : 0));
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameClickUp(int tick, int x, int y, int num, boolean modifier, boolean rightSide)
{
	if (!gameDealt || gameOver) return;
	gameToTable(x, y, gamePos);
	if (rightSide)
	{
		gameRevealOn = false;
		gameCards.cardsClickUp(tick, x, y, gamePos[0], gamePos[1], true);
		return;
	}
	// Drops held cards on a legal place or sends them back, then tells the module
	gameCards.cardsClickUp(tick, x, y, gamePos[0], gamePos[1], false);
	gameClick(gamePos[0], gamePos[1], true, (byte) (modifier ? 1 : 0));
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameCommandInvokeStock()
{
	// -9999, -9999 acts on the stock in every module that has one
	if (!gameDealt || gameOver || gameCards.cardsIsPickedUp()) return;
	gameClick(-9999, -9999, false, (byte) 0);
	gameClick(-9999, -9999, true, (byte) 0);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameKeyDown(int keyCode, char keyChar, boolean modifier)
{
	// Rank keys light up the cards of that rank
	if (!gameDealt || gameOver) return false;
	return gameCards.cardsKeyDown(gameProcs.procGetValue(0), keyChar, modifier);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameKeyUp(int keyCode, char keyChar, boolean modifier)
{
	if (gameDealt) gameCards.cardsKeyUp(gameProcs.procGetValue(0), keyChar, modifier);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameMouseWheel(int tick, int x, int y, boolean modifier, boolean negative)
{
	// Zooms the camera in on the table's centre, up to 3 times
	gameZoom = Math.max(1.0, Math.min(3.0, gameZoom * (negative ? 0.9 : 1.1)));
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Callbacks from cards
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameCommandCanCardMove(byte card, byte [] cardArray, boolean [] noDrop)
{
	gameCB.action = gameProc.ACTION_CAN_CARD_MOVE;
	gameCB.cardIndex = card;
	gameCB.cardArray = cardArray;
	gameCB.noDrop = noDrop;
	gameCB.result = false;
	gameRun(gameCB);
	return gameCB.result;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// moveXY is the target in grid units and comes back as the legal one. The result is 0 no move,
// 1 move, 2 drop barred, 9 picking a rank.
public byte gameCommandLegalizeMove(byte [] cardArray, int [] moveXY, int count, byte bestPos)
{
	gameCB.action = gameProc.ACTION_LEGALIZE_MOVE;
	gameCB.cardArray = cardArray;
	gameCB.moveXY = moveXY;
	gameCB.count = count;
	gameCB.bestPos = bestPos;
	gameCB.resultByte = 0;
	gameRun(gameCB);
	return gameCB.resultByte;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameCommandAnimIdle(byte [] cardArray, int [] xy)
{
	gameCB.action = gameProc.ACTION_ANIME_IDLE;
	gameCB.cardArray = cardArray;
	gameCB.xy = xy;
	gameCB.result = false;
	gameRun(gameCB);
	return gameCB.result;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameStateChangeNotify(boolean flag)
{
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// A card on a pile that builds up is drawn turned round; only generic has such piles.
public boolean gameGetBuildDirInverted(byte card)
{
	if (gameBase != 0 || gameModule == null) return false;
	gameDir.action = gameProc.ACTION_DATA_IO;
	gameDir.whatData = gameProc.DATA_IO_BUILD_DIR;
	gameDir.doingSetData = false;
	gameDir.userData = card;
	gameDir.whatValue = 0;
	gameRun(gameDir);
	return gameDir.whatValue == gameDef.UP;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Idle, pause and end of game
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetPaused(int tick, boolean inSplash, boolean paused)
{
	// Time spent paused does not count; the next idle goes on again.
	if (paused && gamePauseTick < 0) gamePauseTick = tick;
	else if (!paused && gamePauseTick >= 0)
	{
		gameStartTick += tick - gamePauseTick;
		gamePauseTick = -1;
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Bit 1 redraw, bit 2 won, bit 4 lost; 2 and 4 once per game, after the cards have come to rest
public int gameIdle(int tick, int mx, int my, int m2x, int m2y, boolean modifier, boolean inSplash)
{
	boolean busy;
	int result;

	if (!gameDealt) return 0;
	gameSetPaused(tick, inSplash, false);
	if (gameRevealOn) gameToTable(m2x, m2y, gamePos);
	else gameToTable(mx, my, gamePos);
	busy = gameCards.cardsIdle(tick, gamePos[0], gamePos[1], gamePref[2] || (gameBase == 0 && gameModule != null && ((generic) gameModule).genericHiliteMoves()), inSplash);
	if (!gameOver)
	{
		gameCmd.action = gameProc.ACTION_IDLE;
		gameCmd.mouseX = gamePos[0];
		gameCmd.mouseY = gamePos[1];
		gameCmd.modifier = (byte) (modifier ? 1 : 0);
		gameCmd.gameWon = gameCmd.gameLost = false;
		gameCmd.numMovesAdjust = 0;
		gameRun(gameCmd);
		gameWon = gameCmd.gameWon;
		gameLost = gameCmd.gameLost;
		gameScore = gameCmd.curScore;
		gameMovesAdjust = gameCmd.numMovesAdjust;
	}
	result = (busy || gameCards.cardsRefreshIsNeeded() || gameDirty || gameCameraType == 2 || gameCards.cardsVictoryDanceIsOn()) ? 1 : 0;
	gameDirty = false;
	if (!gameOver && !gameReported && !busy && (gameWon || gameLost))
	{
		gameReported = true;
		gameProcs.procPlaySound(this, gameWon ? 2 : 3);
		result |= gameWon ? 3 : 5;
	}
	return result;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameEndGame(boolean asWinner, boolean showingResults)
{
	int tick = gameProcs.procGetValue(0);
	int time, moves;

	if (!gameDealt || gameOver) return;
	gameOver = true;
	time = ((gamePauseTick >= 0) ? gamePauseTick : tick) - gameStartTick;
	moves = gameCards.cardsGetNumUndo() + gameMovesAdjust;
	if (gameIsMain)
	{
		// Every game that ends counts as played, in the bucket of the scoring it was started with.
		// Raw times are in ticks.
		gameSetStat(0, gameGetStat(0) + 1);
		if (asWinner)
		{
			gameSetStat(1, gameGetStat(1) + 1);
			gameSetStat(4, gameGetStat(4) + 1);
			if (gameGetStat(4) > gameGetStat(3)) gameSetStat(3, gameGetStat(4));
			gameSetStat(9, gameGetStat(9) + time);
			if (gameGetStat(8) == 0 || time < gameGetStat(8)) gameSetStat(8, time);
			gameSetStat(11, gameGetStat(11) + moves);
			if (gameGetStat(10) == 0 || moves < gameGetStat(10)) gameSetStat(10, moves);
		}
		else gameSetStat(4, 0);
		gameSetStat(5, gameGetStat(5) + gameScore);
		if (gameScore > gameGetStat(6)) gameSetStat(6, gameScore);
		gamePrefs.flush();

		// The saved game in progress is over too
		gameCards.cardsStateSave(gamePrefs, false);
		gamePrefs.deletePref(gameStrPrefGame, true);
		gamePrefs.deletePref(gameStrPrefModule, true);
	}
	if (asWinner) gameCards.cardsVictoryDanceBegin(tick);
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private int gameGetStat(int stat)
{
	return gameGames.listGetGameRawStat(gameIndex, true, stat, gameVegas);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void gameSetStat(int stat, int value)
{
	gameGames.listSetGameRawStat(gameIndex, true, stat, value, gameVegas);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Undo and redo
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameCanUndo()
{
	return gameDealt && !gameOver && !gameCards.cardsIsPickedUp() && gameCards.cardsCanUndo();
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameCanRedo()
{
	return gameDealt && !gameOver && !gameCards.cardsIsPickedUp() && gameCards.cardsCanRedo();
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameDoUndo()
{
	gameUndoRedo(true);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameDoRedo()
{
	gameUndoRedo(false);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// cards restores the step and hands back the module's data stored with it
private void gameUndoRedo(boolean undo)
{
	int [] userData = new int[2];

	if (!(undo ? gameCanUndo() : gameCanRedo())) return;
	if (!(undo ? gameCards.cardsDoUndo(userData) : gameCards.cardsDoRedo(userData))) return;
	gameCmd.action = gameProc.ACTION_UNDO_REDO;
	gameCmd.userData1 = userData[0];
	gameCmd.userData2 = userData[1];
	gameCmd.trueUndoElseRedo = undo;
	gameRun(gameCmd);
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Preferences
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameGetPreference(int which)
{
	// The toolbar's second instance stays silent
	if (which < 0 || which > 3) return false;
	return gamePref[which] || (which == 3 && !gameIsMain);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void gameSetPreference(int which, boolean on)
{
	if (which < 0 || which > 3) return;
	gamePref[which] = on;
	gamePrefs.writeBoolean(gameStrPrefs[which], on);
	gamePrefs.flush();
	if (which < 2 && gameDealt && !gameOver) gameSendPrefs();
	gameDirty = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean gameCanDoPreference(int which)
{
	if (which == 0) return gameUsesAutoPlay;
	if (which == 1) return gameUsesAutoFlip;
	return true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Suspend, resume and the saved game in progress
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public void appSuspend(myPrefs prefs, int tick)
{
	gameSetPaused(tick, false, true);
	if (!gameIsMain || !gameDealt || gameOver) return;

	// While a binary section is open every write goes into it, named or not.
	if (!prefs.writeBinaryBegin(gameStrPrefGame)) return;
	prefs.writeString(null, gameGames.listGetName(gameIndex, true, true));
	prefs.writeInt32(null, gameGames.listGetEngine(gameIndex, true));
	prefs.writeInt32(null, gameSeed);
	prefs.writeBoolean(null, gameVegas);
	prefs.writeInt32(null, gamePauseTick - gameStartTick);
	prefs.writeBinaryEnd();

	if (prefs.writeBinaryBegin(gameStrPrefModule))
	{
		gameCmd.action = gameProc.ACTION_SAVE;
		gameCmd.prefs = prefs;
		gameRun(gameCmd);
		prefs.writeBinaryEnd();
	}
	gameCards.cardsStateSave(prefs, true);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void appResume(int tick)
{
	gameSetPaused(tick, false, false);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Deals the saved game again from its seed, then lays the saved cards and the module's data over
// it. True only when a game was restored.
public boolean gameStateLoad(myPrefs prefs)
{
	String name;
	int code, seed, elapsed, index;
	boolean vegas;

	if (!gameIsMain || !prefs.readBinaryBegin(gameStrPrefGame)) return false;
	name = prefs.newReadString(null, null);
	code = prefs.readInt32(null, -1);
	seed = prefs.readInt32(null, 0);
	vegas = prefs.readBoolean(null, false);
	elapsed = prefs.readInt32(null, 0);
	if (!prefs.readBinaryEnd()) return false;

	// The module must be dealt outside any section: it writes plain prefs and sizes the deck.
	index = gameGames.listGetLongIndexFromName(name);
	if (index < 0 || gameGames.listGetEngine(index, true) != code) return false;
	gameSetGame(null, index, true, seed, vegas);
	if (!gameDealt) return false;
	if (!gameCards.cardsStateLoad(prefs))
	{
		gameDealt = false;
		return false;
	}
	// The module's data goes last: some modules set their places from the restored cards.
	if (prefs.readBinaryBegin(gameStrPrefModule))
	{
		gameCmd.action = gameProc.ACTION_LOAD;
		gameCmd.prefs = prefs;
		gameRun(gameCmd);
		prefs.readBinaryEnd();
	}
	gameStartTick = gameProcs.procGetValue(0) - elapsed;
	gameFitTable();
	return true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
}
