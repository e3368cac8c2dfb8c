/*
 * Runs the card game application around a per-frame draw call. mainDrawScreen steps mainProgress
 * through the loading stages: it starts engineInit on a worker thread, loads the sounds, then
 * draws the table, the toolbar and overlay text. Key, click, wheel and command methods send events
 * to the toolbar first and to the running gameEngine second. Clicks and unload requests made
 * outside a draw are queued and replayed inside the next one. The game calls back through
 * mainCardsCallbacks for ticks, random numbers, textures, sounds and alerts, and engineCallbacks
 * reaches the platform. Shared flags such as mainInSplash and mainRefreshNeeded tie these paths
 * together.
 */
package app.engine;

import app.games.rules;
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.platform.tools.mySound;
import app.platform.tools.myString;
import app.tools.boundsDef;
import app.tools.image;
import app.tools.language;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;
import app.tools.xml;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	This is the main engine. It handles the main initialization of the game and launches the UI
//
////////////////////////////////////////////////////////////////////////////////////////////////////

public class engine
{
////////////////////////////////////////////////////////////////////////////////////////////////////
private int mainMouseX;
private int mainMouseY;
/**
 * Second pointer position, set by right-side presses and by the four-argument mainMouseMoved. It
 * is passed with the first position to gameIdle and to the toolbar's idle event.
 */
private int main2MouseX;
private int main2MouseY;
/**
 * Pointer position seen by the previous mainIdle. Any difference from the current first pointer
 * counts as user activity and resets mainScreenSaverTick.
 */
private int mainPrevMouseX;
private int mainPrevMouseY;
////////////////////////////////////////////////////////////////////////////////////////////////////
private int mainCurTick = 0;					     // current tick
private int mainInitTime = 0;
/**
 * Loading stage reached by mainDrawScreen, starting at 0. The unnamed values 0, 1 and 3 are plain
 * steps that each pass after a single frame.
 */
private int mainProgress = 0;
/**
 * Tick of the last user activity. mainIdle switches the camera once more than 5400 ticks pass
 * without any.
 */
private int mainScreenSaverTick = 0;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int PROGRESS_INIT     = 2;
/**
 * Stages of mainProgress. INIT waits for engineInit to finish, MENU enables toolbar events, and
 * CARDS enables game drawing and mainIdle. TEXTURES waits for the toolbar's status bit 1 to clear,
 * SOUNDS loads the effects in a single frame, and DONE lets queued input replay.
 */
private static final int PROGRESS_MENU     = 4;
private static final int PROGRESS_CARDS    = 5;
private static final int PROGRESS_TEXTURES = 6;
private static final int PROGRESS_SOUNDS   = 7;
private static final int PROGRESS_DONE     = 8;
////////////////////////////////////////////////////////////////////////////////////////////////////
private engineCallbacks mainSystemProcs;
////////////////////////////////////////////////////////////////////////////////////////////////////
public static final int VALUE_INITIALIZED      =  0;
/**
 * Keys for engineCallbacks.procGetValue and procSetValue. The engine reads IN_BACKGROUND,
 * MINIMIZED, LANGUAGE and RANDOM_SEED, and writes INITIALIZED, ACTIVE_GAME, ACTIVE_LANGUAGE,
 * RANDOM_SEED and QUIT_APP.
 */
public static final int VALUE_IN_BACKGROUND    =  1;
public static final int VALUE_MINIMIZED        =  2;
public static final int VALUE_RANDOM_SEED      =  3;
public static final int VALUE_DATE             =  4;
public static final int VALUE_LANGUAGE         =  5;
public static final int VALUE_ACTIVE_GAME      =  6;
public static final int VALUE_ACTIVE_LANGUAGE  =  7;
public static final int VALUE_REGISTERED       =  8;
public static final int VALUE_QUIT_APP         =  9;
////////////////////////////////////////////////////////////////////////////////////////////////////
public engine(myPrefs myPrefs, engineCallbacks callbacks, render render, int maxMB, boolean useHalfSize)
{
	// Stores references and prepares rendering and the sound slots. The games, toolbar and game
	// engines are built later by engineInit, so those fields stay null until mainAppInitted is
	// set.
	mainPrefs = myPrefs;
	mainSystemProcs = callbacks;
	mainGL = render;
	mainMaxMB = maxMB;
	mainUseHalfSize = useHalfSize;
 
	mainGL.renderPrep();
	// Near and far camera distances; the vector helper below gets the same range.
	mainGL.renderSetCameraRange(2.5, 200000.0);
	
	int ii;
	
	mainKeyModifier = false;
	// Sound slots start empty. Each is filled lazily from mainStrSounds, either in the SOUNDS
	// stage or on first play.
	for (ii = 0; ii < NUM_SOUNDS; ++ii)
	{
		mainSounds[ii] = null;
		mainSoundTime[ii] = 0;
	}
	// The preference holds the volume times 10000 as an integer, so the default 8000 gives 0.8.
	// mainSetVolume writes it back in the same scale.
	mainSoundVolume = mainPrefs.readInt32("volume effects", 8000) / 10000.0f;
	
	mainVector = new vector();
	mainVector.cameraSetRange(2.5, 200000.0);
	
	// Starts on the splash screen; engineInit leaves it only if a saved game loads.
	mainInSplash = true;

	// mainAutoSave starts as 1, so this turns it into 3 at construction; a 0 would be kept as is.
	if (mainAutoSave == 0) ;
	else mainAutoSave = 3;
	
	// On platforms 3, 5 and 6 the saved full-screen preference, on by default, is applied at once
	// through procFullScreen(2).
	if (appDef.platform == 5 || appDef.platform == 6 || appDef.platform == 3)
	{
		if (mainPrefs.readBoolean("full screen", true)) mainSystemProcs.procFullScreen(2);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void mainInitTempStuff()
{
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int NUM_SOUNDS = 7;
////////////////////////////////////////////////////////////////////////////////////////////////////
// Key codes are handed out in order by a running counter
private static int myEnum = 0;

/**
 * myEnum is still 0 here, so SYSTEM_KEY_NONE is 0. Static initializers run in text order, so the
 * block below bumps the counter before the next group reads it.
 */
public static int SYSTEM_KEY_NONE                 = myEnum;
static { myEnum += 1; }

/**
 * With myEnum at 1, HOME is 1 and each code below is one more, up to TILDE_shift at 126. These are
 * public static fields, not compile-time constants, so they are compared with == as mainKeyDown
 * does and cannot serve as switch case labels.
 */
public static int SYSTEM_KEY_HOME                 = myEnum;
public static int SYSTEM_KEY__002                 = myEnum + 1;
public static int SYSTEM_KEY_ENTER                = myEnum + 2;
public static int SYSTEM_KEY_END                  = myEnum + 3;
public static int SYSTEM_KEY_HELP                 = myEnum + 4;
public static int SYSTEM_KEY__006                 = myEnum + 5;
public static int SYSTEM_KEY_BELL                 = myEnum + 6;
public static int SYSTEM_KEY_BACK                 = myEnum + 7;
public static int SYSTEM_KEY_TAB                  = myEnum + 8;
public static int SYSTEM_KEY_LINE_FEED            = myEnum + 9;
public static int SYSTEM_KEY_PAGE_UP              = myEnum + 10;
public static int SYSTEM_KEY_PAGE_DOWN            = myEnum + 11;
public static int SYSTEM_KEY_RETURN               = myEnum + 12;
public static int SYSTEM_KEY__014                 = myEnum + 13;
public static int SYSTEM_KEY__015                 = myEnum + 14;
public static int SYSTEM_KEY_FUNCTION_KEY         = myEnum + 15;
public static int SYSTEM_KEY__017                 = myEnum + 16;
public static int SYSTEM_KEY__018                 = myEnum + 17;
public static int SYSTEM_KEY__019                 = myEnum + 18;
public static int SYSTEM_KEY__020                 = myEnum + 19;
public static int SYSTEM_KEY__021                 = myEnum + 20;
public static int SYSTEM_KEY__022                 = myEnum + 21;
public static int SYSTEM_KEY__023                 = myEnum + 22;
public static int SYSTEM_KEY__024                 = myEnum + 23;
public static int SYSTEM_KEY__025                 = myEnum + 24;
public static int SYSTEM_KEY__026                 = myEnum + 25;
public static int SYSTEM_KEY_ESCAPE               = myEnum + 26;
public static int SYSTEM_KEY_LEFT                 = myEnum + 27;
public static int SYSTEM_KEY_RIGHT                = myEnum + 28;
public static int SYSTEM_KEY_UP                   = myEnum + 29;
public static int SYSTEM_KEY_DOWN                 = myEnum + 30;
public static int SYSTEM_KEY_SPACE                = myEnum + 31;
public static int SYSTEM_KEY_1_shift              = myEnum + 32;
public static int SYSTEM_KEY_QUOTE                = myEnum + 33;
public static int SYSTEM_KEY_3_shift              = myEnum + 34;
public static int SYSTEM_KEY_4_shift              = myEnum + 35;
public static int SYSTEM_KEY_5_shift              = myEnum + 36;
public static int SYSTEM_KEY_7_shift              = myEnum + 37;
public static int SYSTEM_KEY_APOSTROPHE           = myEnum + 38;
public static int SYSTEM_KEY_9_shift              = myEnum + 39;
public static int SYSTEM_KEY_0_shift              = myEnum + 40;
public static int SYSTEM_KEY_8_shift              = myEnum + 41;
public static int SYSTEM_KEY_PLUS                 = myEnum + 42;
public static int SYSTEM_KEY_COMMA                = myEnum + 43;
public static int SYSTEM_KEY_MINUS                = myEnum + 44;
public static int SYSTEM_KEY_PERIOD               = myEnum + 45;
public static int SYSTEM_KEY_SLASH                = myEnum + 46;
public static int SYSTEM_KEY_0                    = myEnum + 47;
public static int SYSTEM_KEY_1                    = myEnum + 48;
public static int SYSTEM_KEY_2                    = myEnum + 49;
public static int SYSTEM_KEY_3                    = myEnum + 50;
public static int SYSTEM_KEY_4                    = myEnum + 51;
public static int SYSTEM_KEY_5                    = myEnum + 52;
public static int SYSTEM_KEY_6                    = myEnum + 53;
public static int SYSTEM_KEY_7                    = myEnum + 54;
public static int SYSTEM_KEY_8                    = myEnum + 55;
public static int SYSTEM_KEY_9                    = myEnum + 56;
public static int SYSTEM_KEY_COLON                = myEnum + 57;
public static int SYSTEM_KEY_SEMI_COLON           = myEnum + 58;
public static int SYSTEM_KEY_LESS_THAN            = myEnum + 59;
public static int SYSTEM_KEY_EQUAL                = myEnum + 60;
public static int SYSTEM_KEY_GREATER_THAN         = myEnum + 61;
public static int SYSTEM_KEY_QUESTION_MARK        = myEnum + 62;
public static int SYSTEM_KEY_2_shift              = myEnum + 63;
public static int SYSTEM_KEY_A                    = myEnum + 64;
public static int SYSTEM_KEY_B                    = myEnum + 65;
public static int SYSTEM_KEY_C                    = myEnum + 66;
public static int SYSTEM_KEY_D                    = myEnum + 67;
public static int SYSTEM_KEY_E                    = myEnum + 68;
public static int SYSTEM_KEY_F                    = myEnum + 69;
public static int SYSTEM_KEY_G                    = myEnum + 70;
public static int SYSTEM_KEY_H                    = myEnum + 71;
public static int SYSTEM_KEY_I                    = myEnum + 72;
public static int SYSTEM_KEY_J                    = myEnum + 73;
public static int SYSTEM_KEY_K                    = myEnum + 74;
public static int SYSTEM_KEY_L                    = myEnum + 75;
public static int SYSTEM_KEY_M                    = myEnum + 76;
public static int SYSTEM_KEY_N                    = myEnum + 77;
public static int SYSTEM_KEY_O                    = myEnum + 78;
public static int SYSTEM_KEY_P                    = myEnum + 79;
public static int SYSTEM_KEY_Q                    = myEnum + 80;
public static int SYSTEM_KEY_R                    = myEnum + 81;
public static int SYSTEM_KEY_S                    = myEnum + 82;
public static int SYSTEM_KEY_T                    = myEnum + 83;
public static int SYSTEM_KEY_U                    = myEnum + 84;
public static int SYSTEM_KEY_V                    = myEnum + 85;
public static int SYSTEM_KEY_W                    = myEnum + 86;
public static int SYSTEM_KEY_X                    = myEnum + 87;
public static int SYSTEM_KEY_Y                    = myEnum + 88;
public static int SYSTEM_KEY_Z                    = myEnum + 89;
public static int SYSTEM_KEY_SQUARE_OPEN          = myEnum + 90;
public static int SYSTEM_KEY_BACK_SLASH           = myEnum + 91;
public static int SYSTEM_KEY_SQUARE_CLOSE         = myEnum + 92;
public static int SYSTEM_KEY_6_shift              = myEnum + 93;
public static int SYSTEM_KEY_UNDER_SCORE          = myEnum + 94;
public static int SYSTEM_KEY_TILDE                = myEnum + 95;
public static int SYSTEM_KEY_a                    = myEnum + 96;
public static int SYSTEM_KEY_b                    = myEnum + 97;
public static int SYSTEM_KEY_c                    = myEnum + 98;
public static int SYSTEM_KEY_d                    = myEnum + 99;
public static int SYSTEM_KEY_e                    = myEnum + 100;
public static int SYSTEM_KEY_f                    = myEnum + 101;
public static int SYSTEM_KEY_g                    = myEnum + 102;
public static int SYSTEM_KEY_h                    = myEnum + 103;
public static int SYSTEM_KEY_i                    = myEnum + 104;
public static int SYSTEM_KEY_j                    = myEnum + 105;
public static int SYSTEM_KEY_k                    = myEnum + 106;
public static int SYSTEM_KEY_l                    = myEnum + 107;
public static int SYSTEM_KEY_m                    = myEnum + 108;
public static int SYSTEM_KEY_n                    = myEnum + 109;
public static int SYSTEM_KEY_o                    = myEnum + 110;
public static int SYSTEM_KEY_p                    = myEnum + 111;
public static int SYSTEM_KEY_q                    = myEnum + 112;
public static int SYSTEM_KEY_r                    = myEnum + 113;
public static int SYSTEM_KEY_s                    = myEnum + 114;
public static int SYSTEM_KEY_t                    = myEnum + 115;
public static int SYSTEM_KEY_u                    = myEnum + 116;
public static int SYSTEM_KEY_v                    = myEnum + 117;
public static int SYSTEM_KEY_w                    = myEnum + 118;
public static int SYSTEM_KEY_x                    = myEnum + 119;
public static int SYSTEM_KEY_y                    = myEnum + 120;
public static int SYSTEM_KEY_z                    = myEnum + 121;
public static int SYSTEM_KEY_BRACE_OPEN           = myEnum + 122;
public static int SYSTEM_KEY_I_BEAM               = myEnum + 123;
public static int SYSTEM_KEY_BRACE_CLOSE          = myEnum + 124;
public static int SYSTEM_KEY_TILDE_shift          = myEnum + 125;
static { myEnum += 126; }

/**
 * The block above adds 126, which moves myEnum from 1 to 127, so DELETE is 127, right after
 * TILDE_shift.
 */
public static int SYSTEM_KEY_DELETE               = myEnum;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static String [] mainStrSounds =
{
	"card_move.wav",			// SOUND_MOVE = 0,
	"card_flip.wav",			// SOUND_FLIP = 1,
	"game_win.wav",				// SOUND_WON = 2,
	"game_lose.wav",			// SOUND_LOST = 3,
	"shuffle.wav",				// SOUND_SHUFFLE = 4,
	"click_down.wav",			// SOUND_CLICK_DOWN = 5,
	"click_up.wav"				// SOUND_CLICK_UP = 6,
};
////////////////////////////////////////////////////////////////////////////////////////////////////
private myPrefs mainPrefs;
/**
 * GL text objects built on mainGL.renderGL. mainUnload trashes them and dispose frees them. The
 * scratch string carries the loading label and is freed when loading ends.
 */
private myString mainGLStringScratch = null;
private myString mainGLStringMessage = null;
private myString mainGLStringCopyright = null;
private myString mainGLStringVersion = null;
/**
 * Runs engineInit. mainDrawScreen starts it on reaching the INIT stage and drops the reference
 * once mainAppInitted is seen.
 */
private Thread workerThreadInit = null;
/**
 * The memory limit and the half-size flag are handed to the toolbar in engineInit.
 * mainSetScreenBounds can turn the flag on, which reaches the toolbar only if that happens before
 * engineInit.
 */
private int mainMaxMB;
private boolean mainUseHalfSize;
/**
 * Modifier state from the last key event; mainDrawScreen passes it to mainIdle each frame.
 */
private boolean mainKeyModifier;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainPendClickDownLeft = false;
/**
 * One pending click is kept per kind and side, so a later click before the next draw overwrites
 * the stored coordinates. Presses share one num and modifier between left and right, and so do
 * releases.
 */
private boolean mainPendClickDownRight = false;
private boolean mainPendClickUpLeft = false;
private boolean mainPendClickUpRight = false;
private boolean mainPendUnload = false;
/**
 * True only while mainDrawScreen replays pending input, so calls made then run at once instead of
 * being queued again.
 */
private boolean mainPendForReal = false;
private int mainPendClickDownLX;
private int mainPendClickDownLY;
private int mainPendClickDownNum;
private boolean mainPendClickDownMod;
private int mainPendClickDownRX;
private int mainPendClickDownRY;
private int mainPendClickUpLX;
private int mainPendClickUpLY;
private int mainPendClickUpNum;
private boolean mainPendClickUpMod;
private int mainPendClickUpRX;
private int mainPendClickUpRY;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainEditCameraOn = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private static final int FRAME_TIME_BUCKETS = 0x0800;
private int[] mainFrameTime = new int[FRAME_TIME_BUCKETS];
private int mainFrameIndex = 0;
private myString mainStringFPS = null;
/**
 * Frame count over the last 60 ticks; it is drawn only when mainStringFPS exists.
 */
private int mainFPS;
////////////////////////////////////////////////////////////////////////////////////////////////////
private render mainGL;
/**
 * Scratch shapes handed to the toolbar's background renderer.
 */
private polyDef mainPoly = new polyDef();
private rectDef mainRect = new rectDef();
////////////////////////////////////////////////////////////////////////////////////////////////////
private toolbar mainToolbar;
////////////////////////////////////////////////////////////////////////////////////////////////////
private gameList mainGames;													// list of all games
/**
 * Callback object given to both gameEngine instances so they can reach this engine.
 */
private gameEngine.gameCBs mainCardsProcs;
private gameEngine mainGameInstance;												// instance of the game running
/**
 * True while the results of an ended game are shown. Together with mainGameResultsWon it lets the
 * ended game keep drawing and idling on the splash screen.
 */
private boolean mainGameResultsOn = false;
private boolean mainGameResultsWon;
/**
 * Set when the game opens an alert through procAlert. mainIdle then polls the toolbar until it
 * reports 0 or 1.
 */
private boolean mainAlertIsOpen = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private vector mainVector;
/**
 * Frustum in view units, rebuilt from the screen aspect by mainSetScreenBounds. The screen bounds
 * start at 320 by 320 until that method sets a real size.
 */
private boundsDef mainFrustumBounds = new boundsDef(-1.0, -1.0, 1.0, 1.0);
private rectDef mainScreenBounds = new rectDef(0, 0, 320, 320);
/**
 * Stays 0 on high-res builds. Otherwise a DPI of 174 or more makes engineInit build the version
 * text at size 24 instead of 12.
 */
private int mainDPI = 0;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainInSplash;
private byte mainAutoSave = 1;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainMuteSound = false;			                          // while set, no sounds are played
/**
 * Number of upcoming frames that must be drawn; appResume sets 12.
 */
private int mainNumRefreshesNeeded = 0;
/**
 * Redraw request for the next frame. Methods that change what is seen set it, and mainDrawScreen
 * clears it after drawing.
 */
private boolean mainRefreshNeeded = false;
/**
 * Previous frames' requests keep drawing going for one frame past the last request. Platform 1
 * gets two extra frames, because only it updates mainPrevPrevRefreshNeeded.
 */
private boolean mainPrevRefreshNeeded = false;
private boolean mainPrevPrevRefreshNeeded = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainAppInitted = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean mainPaused = false;
////////////////////////////////////////////////////////////////////////////////////////////////////
private mySound [] mainSounds = new mySound[NUM_SOUNDS];
/**
 * Earliest tick at which each sound may play again; procPlaySound sets it 5 ticks ahead.
 */
private int [] mainSoundTime = new int[NUM_SOUNDS];
/**
 * Effect volume in 0..1, taken from the preferences and set by mainSetVolume.
 */
private float mainSoundVolume = 1.0f;
////////////////////////////////////////////////////////////////////////////////////////////////////
private float [] mainColorWhite = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
/**
 * White text color, plus black at half alpha, which is drawn one pixel down and right beneath the
 * text as a shadow.
 */
private float [] mainColorShadow50 = new float[] { 0.0f, 0.0f, 0.0f, 0.5f };
////////////////////////////////////////////////////////////////////////////////////////////////////
public interface engineCallbacks
{
	/**
	 * Platform side of the engine: full screen, cursor, value get and set keyed by the VALUE_
	 * constants, random numbers, URL launch and resource loading. The engine uses
	 * procFullScreen(0) as the checked state of the full-screen command and procFullScreen(3) when
	 * that command runs.
	 */
	boolean procFullScreen(int cmd);
	void procSetCursor(boolean val);
	int procGetValue(int what);
	void procSetValue(int what, int val);
	float procRandom();
	boolean procLaunchURL(String urlStr);
	/**
	 * May return null when the resource is absent; callers in this class check for null before
	 * using the result.
	 */
	myFile newFileFromResource(String subFolder, String filename);
	mySound newSoundFromResource(String subFolder, String filename);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void engineInit()
{
	// Runs on the worker thread started by mainDrawScreen. It builds the game list, the language,
	// both game engines and the toolbar, and sets mainAppInitted last; the draw loop polls that
	// flag before moving past INIT.
	mainGames = new gameList(mainPrefs);
	
	// Each of the four game XML files is optional: a missing one is skipped and the rest still
	// load, and listFinalize runs after all of them.
	myFile gamesFile1 = mainSystemProcs.newFileFromResource("Xml", "games_01.xml");
	if (gamesFile1 != null)
	{
		mainGames.listLoadFromXML(gamesFile1, true, false);
		gamesFile1.dispose();
	}
	
	myFile gamesFile2 = mainSystemProcs.newFileFromResource("Xml", "games_02.xml");
	if (gamesFile2 != null)
	{
		mainGames.listLoadFromXML(gamesFile2, true, false);
		gamesFile2.dispose();
	}
	
	myFile gamesFile3 = mainSystemProcs.newFileFromResource("Xml", "games_03.xml");
	if (gamesFile3 != null)
	{
		mainGames.listLoadFromXML(gamesFile3, true, false);
		gamesFile3.dispose();
	}
	
	myFile gamesFile4 = mainSystemProcs.newFileFromResource("Xml", "games_04.xml");
	if (gamesFile4 != null)
	{
		mainGames.listLoadFromXML(gamesFile4, true, false);
		gamesFile4.dispose();
	}
	
    mainGames.listFinalize();
    
	// The saved choice, else the system's language, if its strings ship
	int lang = mainPrefs.readInt32("language", mainSystemProcs.procGetValue(VALUE_LANGUAGE));
	// A negative language skips the lookup. Otherwise the language becomes active only if its
	// app_strings.txt exists, so an unsupported system language leaves the current active language
	// in place.
	myFile langFile = (lang < 0) ? null : mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(lang) + "/Interface", "app_strings.txt");
	if (langFile != null) { language.setActiveLanguage(lang); langFile.dispose(); }
    // With -1, mainSetLanguage loads the strings for the active language without saving a
    // preference or telling the platform.
    mainSetLanguage(-1);
	
	mainInitTempStuff();
	
	// The Vegas scoring preference is off by default and is passed to both engines.
	boolean useVegasScoring = mainPrefs.readBoolean("vegas scoring", false);
	
	mainCardsProcs = new mainCardsCallbacks(this);

	// The true/false argument separates the playing instance from a second instance, which is
	// handed only to the toolbar.
	mainGameInstance = new gameEngine(mainCardsProcs, mainGL, mainVector, mainGames, true, useVegasScoring);
	gameEngine mainGameStatsInstance = new gameEngine(mainCardsProcs, mainGL, mainVector, mainGames, false, useVegasScoring);
	mainToolbar = new toolbar(this, mainGameInstance, mainGameStatsInstance, mainGames, mainGL, mainVector, mainPrefs, mainMaxMB, mainUseHalfSize);
	
	// Layout order matters here. The toolbar gets the full screen first, its tools are then cut
	// from a copy of that rectangle, and the game fits into what is left. mainSetScreenBounds
	// repeats these steps.
	mainToolbar.setBounds(mainScreenBounds);
	if (mainGameInstance != null)
	{
		rectDef avail = new rectDef(mainScreenBounds);
		if (mainToolbar != null)
		{
			mainToolbar.removeToolsFromBounds(avail, 0);
		}
		mainGameInstance.gameSetAutoBounds(avail, mainScreenBounds);
	}
	
	mainGLStringCopyright = new myString(mainGL.renderGL, "(c) 2014-2022 Example Studio. " + appStrings.getString(appStrings.APP_STR_COPYRIGHT), appDef.highRes ? 12 : 12);
	mainGLStringVersion = new myString(mainGL.renderGL, appDef.version, (appDef.highRes || mainDPI >= 174) ? 24 : 12);
	
	// Camera type 2 is used for the splash. If a saved game loads, the camera switches to type 1
	// and the engine leaves the splash, so the game is shown straight away.
	mainGameInstance.gameSetCameraType(2);
	if (mainGameInstance.gameStateLoad(mainPrefs))
	{
		mainGameInstance.gameSetCameraType(1);
		mainInSplash = false;
	}
	
	// Set last, so the draw loop, the input handlers and mainSetLanguage see a fully built engine.
	mainAppInitted = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void dispose()
{
	// Frees the game engine, the game list, the vector helper, the toolbar, the shared string
	// tables, the GL strings, the sounds and the scratch shapes, nulling each field. It finally
	// drops the references to the platform callbacks and the renderer.
	int ii;
	
	////////////////////////////////////////////////////////////
	if (mainGameInstance != null)
	{
		mainGameInstance.dispose();
		mainGameInstance = null;
	}
	////////////////////////////////////////////////////////////
	if (mainGames != null)
	{
		mainGames.dispose();
		mainGames = null;
	}
	////////////////////////////////////////////////////////////
	if (mainVector != null)
	{
		mainVector.dispose();
		mainVector = null;
	}
	////////////////////////////////////////////////////////////
	if (mainToolbar != null)
	{
		mainToolbar.dispose();
		mainToolbar = null;
	}
	////////////////////////////////////////////////////////////
	appStrings.dispose();
	rules.dispose();
	////////////////////////////////////////////////////////////
	if (mainStringFPS != null)
	{
		mainStringFPS.dispose();
		mainStringFPS = null;
	}
	////////////////////////////////////////////////////////////
	if (mainGLStringScratch != null)
	{
		mainGLStringScratch.dispose();
		mainGLStringScratch = null;
	}
	////////////////////////////////////////////////////////////
	if (mainGLStringMessage != null)
	{
		mainGLStringMessage.dispose();
		mainGLStringMessage = null;
	}
	////////////////////////////////////////////////////////////
	if (mainGLStringCopyright != null)
	{
		mainGLStringCopyright.dispose();
		mainGLStringCopyright = null;
	}
	////////////////////////////////////////////////////////////
	if (mainGLStringVersion != null)
	{
		mainGLStringVersion.dispose();
		mainGLStringVersion = null;
	}
	////////////////////////////////////////////////////////////
	if (mainSounds != null)
	{
		for (ii = 0; ii < NUM_SOUNDS; ++ii)
		{
			if (mainSounds[ii] != null)
			{
				mainSounds[ii].dispose();
				mainSounds[ii] = null;
			}
		}
		mainSounds = null;
	}
	if (mainSoundTime != null) mainSoundTime = null;
	////////////////////////////////////////////////////////////
	if (mainPoly != null)
	{
		mainPoly.dispose();
		mainPoly = null;
	}
	if (mainRect != null) mainRect = null;
	////////////////////////////////////////////////////////////
	if (mainFrustumBounds != null) mainFrustumBounds = null;
	if (mainScreenBounds != null) mainScreenBounds = null;
	////////////////////////////////////////////////////////////
	mainSystemProcs = null;
	mainGL = null;
	////////////////////////////////////////////////////////////
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainUnload()
{
	// Outside a draw this only sets mainPendUnload. mainDrawScreen then calls back here with
	// mainPendForReal set, which unloads the toolbar and game and trashes the GL strings. A
	// request made during loading is dropped, because the draw loop clears the flag until DONE.
	if (!mainPendForReal)
	{
		mainPendUnload = true;
	}
	else
	{
		if (mainToolbar != null) mainToolbar.unload();
		if (mainGameInstance != null) mainGameInstance.unload();
		
		if (mainStringFPS != null) mainStringFPS.trash(true, false, false);
		if (mainGLStringScratch != null)  mainGLStringScratch.trash(true, false, false);
		if (mainGLStringMessage != null) mainGLStringMessage.trash(true, false, false);
		if (mainGLStringCopyright != null) mainGLStringCopyright.trash(true, false, false);
		if (mainGLStringVersion != null) mainGLStringVersion.trash(true, false, false);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void appSuspend(int status)
{
	// The game receives the preferences on suspend only when a game is in play, not on the splash;
	// sounds are suspended globally in every case.
	if (mainGameInstance != null && !mainInSplash) mainGameInstance.appSuspend(mainPrefs, status);
	if (mainToolbar != null) mainToolbar.appSuspend();
	mySound.appSuspend();
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void appResume(int curTick)
{
	// Records the resume tick and forces 12 redrawn frames, so the screen is rebuilt even if
	// nothing else asks for it.
	mainCurTick = curTick;
	mainNumRefreshesNeeded = 12;
	if (mainGameInstance != null && !mainInSplash) mainGameInstance.appResume(mainCurTick);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainSetLanguage(int whichLanguage)
{
	// -1 reloads the active language without saving it, and a value equal to the active language
	// returns at once. Any other value becomes active, is saved and is reported to the platform;
	// switching from 0 to 2, for example, writes 2 under the language key and sends
	// VALUE_ACTIVE_LANGUAGE 2.
	int newLanguage = 0;	
	if (whichLanguage == -1)
	{
		whichLanguage = language.getActiveLanguage();
	}
	else
	{
		if (whichLanguage == language.getActiveLanguage()) return;
		else newLanguage = 1;
	}
	
	language.setActiveLanguage(whichLanguage);
	if (newLanguage != 0)
	{
		mainPrefs.writeInt32("language", whichLanguage);
		mainPrefs.flush();
	}
    
	myFile stringsFile = null;
	// getLanguageCode(-1) gives the code of the language just made active. A missing
	// app_strings.txt or rules.txt is skipped without setting strings.
	stringsFile = mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Interface", "app_strings.txt");
	if (stringsFile != null)
	{
		appStrings.setStrings(stringsFile);
		stringsFile.dispose();
	}
	stringsFile = mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Interface", "rules.txt");
	if (stringsFile != null)
	{
		rules.setStrings(stringsFile);
		stringsFile.dispose();
	}
	
	if (newLanguage != 0) mainSystemProcs.procSetValue(VALUE_ACTIVE_LANGUAGE, whichLanguage);
		
	if (mainGLStringScratch != null && mainAppInitted) { mainGLStringScratch.dispose();  mainGLStringScratch = null; }
	if (mainGLStringMessage != null) { mainGLStringMessage.dispose();  mainGLStringMessage = null; }
	if (mainGLStringCopyright != null) { mainGLStringCopyright.dispose();  mainGLStringCopyright = null; }
	mainGLStringCopyright = new myString(mainGL.renderGL, "(c) 2014-2022 Example Studio. " + appStrings.getString(appStrings.APP_STR_COPYRIGHT), appDef.highRes ? 12 : 12);
	
	// The toolbar is told after the string tables are replaced, so it reads the new text.
	if (mainToolbar != null) mainToolbar.languageChanged();
	
	mainRefreshNeeded = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainSetDPI(int DPI)
{
	// High-res builds ignore the DPI. It only affects the version text size that engineInit
	// chooses.
	if (appDef.highRes) mainDPI = 0;
	else mainDPI = DPI; 
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void mainDraw2DBackground()
{
	// Draws the background over the screen bounds through the toolbar's static renderBackground,
	// with all four color factors at 1.0.
	toolbar.renderBackground(null, 1.0f, 1.0f, 1.0f, 1.0f, false, mainToolbar, mainGL, mainPoly, mainRect, mainScreenBounds, mainCurTick);		
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainSetScreenBounds(int top, int left, int bottom, int right, boolean measureOnly)
{
	// Measure-only calls just decide half size. A width or height of 640 or less turns it on; 800
	// by 600 does, because 600 <= 640. It is never turned off here.
	if (measureOnly)
	{
		// small screens use half size
		if ((right - left) <= 640 || (bottom - top) <= 640)
		{
			mainUseHalfSize = true;
		}
	}
	else
	{
		mainRefreshNeeded = true;
		// All-zero bounds keep the current rectangle but still redo the layout. Bounds identical
		// to the current ones return early, after the redraw request is set.
		if (!(top == 0 && left == 0 && bottom == 0 && right == 0))
		{
			if (mainScreenBounds.top == top && mainScreenBounds.left == left && mainScreenBounds.bottom == bottom && mainScreenBounds.right == right) return;
			mainScreenBounds.setRect(top, left, bottom, right);
			mainGL.renderSetScreenBounds(mainScreenBounds);
			// Frustum height is fixed at -1..1 and the width follows the aspect: 1280 by 720 gives
			// right = 1280/720 ≈ 1.78 and left ≈ -1.78.
			mainFrustumBounds.bottom = 1.0;
			mainFrustumBounds.right = mainFrustumBounds.bottom * mainScreenBounds.width() / mainScreenBounds.height();
			mainFrustumBounds.top = -mainFrustumBounds.bottom;
			mainFrustumBounds.left = -mainFrustumBounds.right;
		}
		
		if (mainGLStringMessage != null) { mainGLStringMessage.dispose();  mainGLStringMessage = null; }
		
		// Same toolbar-then-game layout as engineInit, run on every call that is not measure-only,
		// including all-zero ones.
		if (mainToolbar != null) mainToolbar.setBounds(mainScreenBounds);
		if (mainGameInstance != null)
		{
			rectDef avail = new rectDef(mainScreenBounds);
			if (mainToolbar != null)
			{
				mainToolbar.removeToolsFromBounds(avail, 0);
			}
			mainGameInstance.gameSetAutoBounds(avail, mainScreenBounds);
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean mainIsInSplash()
{
	return mainInSplash;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean mainIsDoneInit()
{
	// Only the last stage counts as done, and the sounds have been loaded by then.
	return (mainProgress == PROGRESS_DONE);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainStartGame(int curTick, int gameIndex, int seedValue, boolean quick, boolean reset)
{
	// Quick starts and resets are handed to the toolbar's setNewGame. The full path below switches
	// the UI, ends any running game, leaves the splash and picks the game. A negative seed skips
	// setting a layout, and a negative index is passed on as -1.
	if (quick || reset)
	{
		mainToolbar.setNewGame(curTick, gameIndex, seedValue, quick, reset);
	}
	else
	{
		mainToolbar.setUI(1);
		// Only a game in play is ended; on the splash there is none.
		if (!mainInSplash) mainGameInstance.gameEndGame(false, false);
		mainGameInstance.gameSetCameraType(1);
		mainInSplash = false;
		// Starting a game counts as user activity for the camera timeout.
		mainScreenSaverTick = curTick;
		
		if (seedValue >= 0)
		{
			mainGameInstance.gameSetGameLayout(seedValue);
		}
		
		if (gameIndex >= 0)
		{
			mainGameInstance.gameSetGame(null, gameIndex, true, -1, mainToolbar.gameGetVegasScoring());
		}
		else
		{
			mainGameInstance.gameSetGame(null, -1, true, -1, mainToolbar.gameGetVegasScoring());
		}
		
		// Resets the default seed to -1 and reports the new game's long index to the platform.
		mainGameInstance.gameSetDefaultSeed(-1);
		mainSystemProcs.procSetValue(VALUE_ACTIVE_GAME, mainGameInstance.gameGetGameLongIndex());
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainAbortGame(boolean overrideAsWinner)
{
	// Does nothing on the splash. The toolbar decides whether a results view opens, and the result
	// and win flag are kept so mainIdle and the draw loop can keep the ended game visible. The
	// engine then returns to the splash.
	if (mainInSplash) return;
	
	mainGameResultsOn = mainToolbar.gameHasEnded(mainCurTick, overrideAsWinner);
	mainGameResultsWon = overrideAsWinner;
	mainGameInstance.gameEndGame(overrideAsWinner, mainGameResultsOn);
	mainInSplash = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainNotifyGameResultsClosed()
{
	// Once the results view closes, the splash no longer draws the 3D table or idles the ended
	// game.
	if (mainGameResultsOn) mainGameResultsOn = false;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean mainDrawScreen(int curTick)
{
	// Called every frame with the current tick. It advances loading, replays queued input,
	// measures the frame rate and runs idle logic, then draws only if a redraw is due. It returns
	// true when the screen was drawn and false otherwise, including when no GL context exists.
	int ii;
	boolean done;
	
	if (mainProgress < PROGRESS_DONE)
	{
 		if (mainInitTime > 0) mainInitTime--;
		// Stages advance one step per frame. 0→1, and 1→2 starts engineInit; 2 waits for
		// mainAppInitted, then 3→4→5→6. 6 waits for toolbar status bit 1 to clear, and finally
		// 7→8.
		if (mainProgress == PROGRESS_TEXTURES)
		{
			if ((mainToolbar.getStatus() & 1) == 0) mainProgress++;
		}
		else if (mainProgress == PROGRESS_INIT)
		{
			if (mainAppInitted)
			{
				mainProgress++;
				workerThreadInit = null;
				// Once engineInit has finished, the platform is told that the engine is
				// initialized and which game and language are active.
				mainSystemProcs.procSetValue(VALUE_INITIALIZED, 1);
				mainSystemProcs.procSetValue(VALUE_ACTIVE_GAME, mainGameInstance.gameGetGameLongIndex());
				mainSystemProcs.procSetValue(VALUE_ACTIVE_LANGUAGE, language.getActiveLanguage());
			}
		}
		else
		{
			// Stages without a wait condition advance one step per call. Reaching INIT starts the
			// worker thread once, since the INIT branch above handles every later frame.
			mainProgress++;
			if (mainProgress == PROGRESS_INIT)
			{
				// load the games and build the UI in the background
				workerThreadInit = new Thread(new Runnable() { public void run()
				{
					engineInit();
				} } );
				workerThreadInit.start();
			}
		}
		
		// When the last stage is reached, the loading label is freed and the count-down is
		// cleared.
		if (mainProgress == PROGRESS_DONE)
		{
			mainInitTime = 0;
			if (mainGLStringScratch != null) { mainGLStringScratch.dispose();  mainGLStringScratch = null; }
		}
	}
	// A redraw is forced every frame while loading or while any of the toolbar's low three status
	// bits is set.
	if (mainProgress < PROGRESS_DONE) done = true;
	else done = false;
	if (mainToolbar != null && (mainToolbar.getStatus() & 7) != 0) done = true;
	if (done) mainRefreshNeeded = true;
	// The frame that reaches SOUNDS loads all seven effects, and the next frame moves on to DONE,
	// so this runs once. Slots filled earlier by a first play are kept and just loaded.
	if (mainProgress == PROGRESS_SOUNDS)
	{
		for (ii = 0; ii < NUM_SOUNDS; ++ii)
		{
			if (mainSounds[ii] == null)
			{
				mainSounds[ii] = mainSystemProcs.newSoundFromResource("Sounds", mainStrSounds[ii]);
			}
			if (mainSounds[ii] != null) mainSounds[ii].load();
		}
	}
////////////////////////////////////////////////////////////////////////////////////////////////////
	if (mainGL == null || mainGL.renderGL == null || mainGL.renderGL.gl == null) return false;

	// While paused the stored tick is frozen. The raw curTick is still used below for frame timing
	// and for the globe.
	if (!mainPaused)  mainCurTick = curTick;
	
	// Input that arrived during loading is thrown away rather than replayed.
	if (mainProgress < PROGRESS_DONE)
	{
		mainPendUnload = false;
		mainPendClickDownLeft = false;
		mainPendClickDownRight = false;
		mainPendClickUpLeft = false;
		mainPendClickUpRight = false;
	}
	else
	{
		// Replays queued input for real in the order right press, left press, right release, left
		// release, each at most once per frame. Each flag is cleared before its call.
		mainPendForReal = true;
		if (mainPendUnload)
		{
			mainPendUnload = false;
			mainUnload();
		}
		if (mainPendClickDownRight)
		{
			mainPendClickDownRight = false;
			mainClickDown(mainPendClickDownRX, mainPendClickDownRY, mainPendClickDownNum, mainPendClickDownMod, true/*rightSide*/);
		}
		if (mainPendClickDownLeft)
		{
			mainPendClickDownLeft = false;
			mainClickDown(mainPendClickDownLX, mainPendClickDownLY, mainPendClickDownNum, mainPendClickDownMod, false/*rightSide*/);
		}
		if (mainPendClickUpRight)
		{
			mainPendClickUpRight = false;
			mainClickUp(mainPendClickUpRX, mainPendClickUpRY, mainPendClickUpNum, mainPendClickUpMod, true/*rightSide*/);
		}
		if (mainPendClickUpLeft)
		{
			mainPendClickUpLeft = false;
			mainClickUp(mainPendClickUpLX, mainPendClickUpLY, mainPendClickUpNum, mainPendClickUpMod, false/*rightSide*/);
		}
		mainPendForReal = false;
	}
	
	// Process frames/second: count the frames within the last 60 ticks
	if (mainStringFPS != null)
	{
		// Stores this frame's tick, then walks backwards counting stamps newer than curTick - 60,
		// stopping if it wraps round to this slot. With stamps 100, 110, ..., 160 and curTick 160,
		// the stamp 100 stops the walk and mainFPS is 6.
		int back = mainFrameIndex;
		//
		mainFrameTime[mainFrameIndex] = curTick;
		mainFPS = 0;
		do
		{
			mainFPS++;
			back--;
			if (back < 0) back += FRAME_TIME_BUCKETS;
		}
		while ((back != mainFrameIndex) && (mainFrameTime[back] > curTick - 60));
		mainFrameIndex++;
		if (mainFrameIndex >= FRAME_TIME_BUCKETS) mainFrameIndex = 0;
	}

	///////////////////////////////////////////////////////////////////////
	// Process mouse positions & time values
	///////////////////////////////////////////////////////////////////////
	
	mainIdle(mainKeyModifier);
	
	///////////////////////////////////////////////////////////////////////
	if (mainNumRefreshesNeeded > 0)
	{
		// Each pending forced refresh uses up one frame.
		mainNumRefreshesNeeded--;
		mainRefreshNeeded = true;
	}
	///////////////////////////////////////////////////////////////////////
	if (!mainRefreshNeeded)
	{
		// Without an explicit request, every loading frame still redraws, and so does every splash
		// frame in which the toolbar does not own the screen.
		if (mainProgress != PROGRESS_DONE)
		{
			mainRefreshNeeded = true;   // loading activity -- so force a redraw
		}
		else if (mainInSplash)
		{
			if (!mainToolbar.isUsingTheScreen()) mainRefreshNeeded = true;  // so check globe grow in/out activity
		}
	}
	
	// Nothing is drawn when neither this frame nor the previous one, nor on platform 1 the one
	// before, asked for it. One request draws frame A, the carried flag draws frame B, and frame C
	// returns false.
	if (!mainRefreshNeeded && !mainPrevRefreshNeeded && !mainPrevPrevRefreshNeeded) return false;
	
	if (appDef.platform == 1) mainPrevPrevRefreshNeeded = mainPrevRefreshNeeded;
	mainPrevRefreshNeeded = mainRefreshNeeded;
	mainRefreshNeeded = false;
	/////////////////////////////////////////////////////////////////////////////////
	mainGL.renderSetUp(mainScreenBounds, null);
	mainDraw2DBackground();
	/////////////////////////////////////////////////////////////////////////////////
	if (mainProgress >= PROGRESS_CARDS && mainInitTime == 0 && !mainToolbar.isUsingTheScreen() && (!mainInSplash || mainGameResultsOn) && !mainToolbar.toolHideGame)
	{
		// The game fills the shared poly list anew each frame.
		mainVector.poly3DListReset();
		if (mainProgress != PROGRESS_DONE)
		{
			mainGameInstance.game3DRender(4); // loading
		}
		else
		{
			mainGameInstance.game3DRender(0); // normal
		}
		
		/////////////////////////////////////////////////////////////////////////////////
		// Draw 3D polys, batching those that share a group
		/////////////////////////////////////////////////////////////////////////////////
		int lastGroup = 0;
		// The card texture and its premultiplied-alpha flag are read once and used for every batch
		// this frame.
		image TC = mainToolbar.getTextureCards(0.0);
		boolean premulAlpha = false;
		if (TC != null) premulAlpha = TC.isPremultiplied();
	
		int numPolies = mainVector.poly3DListGetNumPolies();
		for (ii = 0; ii < numPolies; ++ii)
		{
			polyDef P = mainVector.poly3DListGetPoly(ii, true);
			if (P != null)
			{
				// Consecutive polys with the same non-zero groupNum share one begin/end batch
				// drawn with the card texture, and group 0 polys are drawn alone. Groups 0, 3, 3,
				// 5, 0 give a single, a batch of two, a batch of one and a single.
				if (P.groupNum != lastGroup)
				{
					if (lastGroup != 0) mainGL.renderDrawPolysEnd(TC);
					lastGroup = P.groupNum;
					if (lastGroup != 0) mainGL.renderDrawPolysBegin(true, premulAlpha);
				}
				if (lastGroup != 0) mainGL.renderDrawPolysAdd(P);
				else mainGL.renderDrawPolyDef(P);
			}
		}
		// Closes the last open batch when the final poly had a group.
		if (lastGroup != 0) mainGL.renderDrawPolysEnd(TC);
	}
	else if (mainProgress >= PROGRESS_CARDS)
	{
		// When the table is hidden after CARDS, the game still runs render mode 5 and the card
		// texture is still fetched, but no poly list is drawn.
		mainGameInstance.game3DRender(5);
		mainToolbar.getTextureCards(0.0);
	}
	/////////////////////////////////////////////////////////////////////////////////
	if (mainInSplash && mainProgress >= PROGRESS_CARDS && mainInitTime == 0 && !mainGameResultsOn && !mainToolbar.isUsingTheScreen())
	{
		// The globe is drawn only on the splash screen after CARDS, with no results view or
		// toolbar screen open. It uses the raw curTick.
		mainToolbar.renderGlobe(curTick);
	}
	/////////////////////////////////////////////////////////////////////////////////
	if (mainProgress >= PROGRESS_MENU)
	{
		if (mainToolbar != null)
		{
			// From MENU on, the toolbar gets event 0 each frame while the count-down runs and
			// event 1 afterwards.
			if (mainInitTime > 0) mainToolbar.processEvent(0, mainCurTick, 0, 0);
			else mainToolbar.processEvent(1, mainCurTick, 0, 0);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////
	mainGL.renderSetUp(mainScreenBounds, null);
	// The game's 2D overlay is drawn only once fully loaded and while the toolbar does not cover
	// the screen.
	if (mainProgress == PROGRESS_DONE && !mainToolbar.isUsingTheScreen()) mainGameInstance.game2DRender(mainCurTick, mainInSplash);
	if (mainProgress > 2 && mainInitTime == 0 && mainGLStringCopyright != null && mainInSplash && mainToolbar != null && !mainToolbar.isUsingTheScreen() && !mainGameResultsOn && mainProgress >= PROGRESS_CARDS)
	{
		int y;
		int x = mainScreenBounds.centerX() - mainGLStringCopyright.getWidth() / 2;
		if (mainToolbar.getLocation() == 2) y = mainScreenBounds.top + mainGLStringCopyright.getHeight() * 8 / 10;
		else y = mainScreenBounds.bottom - mainGLStringCopyright.getHeight() *  5/10;
		// Shadow first, one pixel right and down, then the white text over it.
		mainGLStringCopyright.draw(x + 1, y + 1, 0.0f, mainColorShadow50);
		mainGLStringCopyright.draw(x, y, 0.0f, mainColorWhite);
	}
	if (mainStringFPS != null && mainProgress >= PROGRESS_DONE)
	{
		// The FPS text sits near the top-left corner, 33 pixels down, with a 1 pixel shadow.
		mainStringFPS.setString(xml.toStringInt(mainFPS));
		mainStringFPS.draw(mainScreenBounds.left+3, mainScreenBounds.top+34, 0.0f, mainColorShadow50);
		mainStringFPS.draw(mainScreenBounds.left+2, mainScreenBounds.top+33, 0.0f, mainColorWhite);
	}
	// Platforms 7 and 1 show a loading label while the stages run. The scratch string is reused by
	// resetting its text and its size of 36.
	if (mainProgress < PROGRESS_DONE && (appDef.platform == 7 || appDef.platform == 1))
	{
		int x;
		int y;
		
		if (mainGLStringScratch == null) mainGLStringScratch = new myString(mainGL.renderGL, "Loading...", 36);
		else { mainGLStringScratch.setString("Loading..."); mainGLStringScratch.setFontSize(36); }
		x = mainScreenBounds.centerX() - mainGLStringScratch.getWidth() / 2;
		// The label is placed 9/8 of the font size above the bottom; size 36 puts it 40 pixels up,
		// since 36*9/8 is 40 in integer math. With toolbar location 2, after MENU, it moves up by
		// a fifth of the screen width.
		y = mainScreenBounds.bottom - mainGLStringScratch.textFontSize *  9/8;
		if (mainToolbar != null && mainToolbar.getLocation() == 2 && mainProgress >= PROGRESS_MENU && mainInitTime == 0)
		{
			y -= mainScreenBounds.width() / 5;
		}
		mainGLStringScratch.draw(x+1, y+1, 0.0f, mainColorShadow50);
		mainGLStringScratch.draw(x, y, 0.0f, mainColorWhite);
	}
	
	return true; // screen was drawn
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainKeyDown(int keyCode, char keyChar, boolean modifier)
{
	// Keys are ignored until init, then go to the toolbar. On the splash or a toolbar screen they
	// stop there; otherwise the arrow undo/redo runs, then the game, then Enter/Return/space and
	// Tab.
	if (!mainAppInitted) return;
	
	mainKeyModifier = modifier;
	
	if (mainToolbar.processKeyPress(mainCurTick, keyCode, keyChar)) return;
	
	if (mainInSplash || mainToolbar.isUsingTheScreen()) return;
	
	// Any key except Tab counts as activity and restores camera type 1. Tab sets camera 3 at the
	// end, unless the game used the key first.
	if (!mainInSplash && keyCode != SYSTEM_KEY_TAB)
	{
		mainScreenSaverTick = mainCurTick;
		mainGameInstance.gameSetCameraType(1);
	}
	
	if (mainInSplash || mainToolbar.isUsingTheScreen() || mainEditCameraOn);
	else if (keyCode == SYSTEM_KEY_LEFT || keyCode == SYSTEM_KEY_UP)
	{
		// Left and Up undo, Right and Down redo, and the toolbar is told which one ran. When
		// mainEditCameraOn is set, both are blocked.
		mainGameInstance.gameDoUndo();
		mainToolbar.notifyUndoRedo(mainCurTick, false);
		return;
	}
	else if (keyCode == SYSTEM_KEY_RIGHT || keyCode == SYSTEM_KEY_DOWN)
	{
		mainGameInstance.gameDoRedo();
		mainToolbar.notifyUndoRedo(mainCurTick, true);
		return;
	}
	
	// The game gets the key next; a true result means it used the key.
	if (mainGameInstance.gameKeyDown(keyCode, keyChar, modifier)) return;
	
	if (keyCode == SYSTEM_KEY_ENTER || keyCode == SYSTEM_KEY_RETURN || keyChar == ' ')
	{
		if (!mainToolbar.isUsingTheScreen() && mainInSplash)
		{
			mainStartGame(mainCurTick, -1, -1, false, false);
			return;
		}
		else if (!mainToolbar.isUsingTheScreen() && !mainInSplash)
		{
			// Enter, Return or space during play call gameCommandInvokeStock.
			mainGameInstance.gameCommandInvokeStock();
			return;
		}
	}
	if (!mainInSplash)
	{
		if (keyCode == SYSTEM_KEY_TAB)
		{
			mainGameInstance.gameSetCameraType(3);
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainKeyUp(int keyCode, char keyChar, boolean modifier)
{
	// Key releases skip the toolbar and go straight to the game, after init.
	if (!mainAppInitted) return;
	
	mainKeyModifier = modifier;

	mainGameInstance.gameKeyUp(keyCode, keyChar, modifier);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainClickDown(int x, int y, int num, boolean modifier, boolean rightSide)
{
	// Calls made outside a draw are queued, and mainDrawScreen replays them with mainPendForReal
	// set. The real path tries the toolbar (event 5 for right, 3 for left), stops on the splash,
	// and passes the rest to the game.
	if (!mainPendForReal)
	{
		// queue the click until the next draw
		mainPendClickDownNum = num;
		// num and modifier are shared by both sides, so a left and a right press in one frame both
		// replay with the last values.
		mainPendClickDownMod = modifier;
		if (rightSide)
		{
			mainPendClickDownRX = x;
			mainPendClickDownRY = y;
			mainPendClickDownRight = true;
		}
		else
		{
			mainPendClickDownLX = x;
			mainPendClickDownLY = y;
			mainPendClickDownLeft = true;
		}
		return;
	}
	
	if (!mainAppInitted) return;
	
	if (rightSide)
	{
		// Right presses move the second pointer, left presses the first.
		main2MouseX = x; main2MouseY = y;
		
		if (mainToolbar.processEvent(5, mainCurTick, x, y)) return;
	}
	else
	{
		mainMouseX = x; mainMouseY = y;
		
		if (mainToolbar.processEvent(3, mainCurTick, x, y)) return;
	}
	/////////////////////////////////////////////////////////////////////////////////
	if (mainInSplash) return;
	/////////////////////////////////////////////////////////////////////////////////

	mainGameInstance.gameClickDown(mainCurTick, x, y, num, modifier, rightSide);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainClickUp(int x, int y, int num, boolean modifier, boolean rightSide)
{
	if (!mainPendForReal)
	{
		// queue the click until the next draw
		mainPendClickUpNum = num;
		mainPendClickUpMod = modifier;
		if (rightSide)
		{
			mainPendClickUpRX = x;
			mainPendClickUpRY = y;
			mainPendClickUpRight = true;
		}
		else
		{
			mainPendClickUpLX = x;
			mainPendClickUpLY = y;
			mainPendClickUpLeft = true;
		}
		return;
	}
	
	if (!mainAppInitted) return;
	// A release sets both pointers to the same spot, and the toolbar gets event 6 or 4. The game
	// receives every release, even on the splash and even when the toolbar used it.
	main2MouseX = mainMouseX = x;
	main2MouseY = mainMouseY = y;
	
	if (rightSide)
	{
		mainToolbar.processEvent(6, mainCurTick, x, y);
	}
	else
	{
		mainToolbar.processEvent(4, mainCurTick, x, y);
	}
	mainGameInstance.gameClickUp(mainCurTick, x, y, num, modifier, rightSide);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainWheelMoved(int vel, int x, int y, boolean modifier)
{
	if (!mainAppInitted) return;
	
	// Each wheel notch becomes one toolbar event, 7 for positive and 8 for negative, at the stored
	// mouse position rather than the x and y given. If any notch was handled, the game gets none.
	// Otherwise the game gets one call per notch; vel -2 sends two calls with true.
	boolean handled = false;
	// The toolbar loops count vel down to 0, so this copy keeps the notch count for the game.
	int vel2 = vel;
	
	while (vel > 0)
	{
		if (mainToolbar.processEvent(7, mainCurTick, mainMouseX, mainMouseY)) handled = true;
		vel--;
	}
	while (vel < 0)
	{
		if (mainToolbar.processEvent(8, mainCurTick, mainMouseX, mainMouseY)) handled = true;
		vel++;
	}
	if (handled) return;
	
	if (!mainInSplash && mainGameInstance != null)
	{
		while (vel2 > 0) { mainGameInstance.gameMouseWheel(mainCurTick, mainMouseX, mainMouseY, modifier, false); vel2--; }
		while (vel2 < 0) { mainGameInstance.gameMouseWheel(mainCurTick, mainMouseX, mainMouseY, modifier, true); vel2++; }
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainMouseMoved(int firstX, int firstY, int secondX, int secondY)
{
	// Only stores the positions; mainIdle picks them up on the next frame.
	if (!mainAppInitted) return;
	mainMouseX = firstX; mainMouseY = firstY;
	main2MouseX = secondX; main2MouseY = secondY;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainMouseMoved(int mouseX, int mouseY)
{
	// Single-pointer callers use the same point for both pointers.
	mainMouseMoved(mouseX, mouseY, mouseX, mouseY);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
private void mainIdle(boolean modifier)
{
	// Runs every frame from mainDrawScreen once CARDS is reached. It hands alert answers to the
	// game, runs or pauses the game and reacts to its idle bits. It also tracks activity for the
	// camera, then sends the toolbar its idle event.
	int idle;
	// Minimized and background states are read before the early return but used only in the
	// activity check below, where both count as activity.
	boolean isMinimized = (mainSystemProcs.procGetValue(VALUE_MINIMIZED) != 0);
	boolean inBackground = (mainSystemProcs.procGetValue(VALUE_IN_BACKGROUND) != 0 ? true : false);
	
	if (mainProgress < PROGRESS_CARDS) return;
	
	if (mainAlertIsOpen)
	{
		// Pass the answer of a closed alert to the game
		int alert = mainToolbar.alertGetResult();
		// Results 0 and 1 close the alert, and the game gets true for 1 and false for 0. Any other
		// value leaves the alert open for the next frame.
		if (alert == 0 || alert == 1)
		{
			mainAlertIsOpen = false;
			mainGameInstance.gameAlertProc(alert == 1);
		}
	}
	
	// Toolbar status bit 1 pauses the game and skips its idle step.
	if ((mainToolbar.getStatus() & 1) != 0)
	{
		mainGameInstance.gameSetPaused(mainCurTick, mainInSplash, true);
		idle = 0;
	}
	else if (mainInSplash && mainGameResultsOn && !mainGameResultsWon)
	{
		// On the results view after a lost game, the game idles with false as the last flag
		// instead of mainInSplash.
		idle = mainGameInstance.gameIdle(mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY, modifier, false);
	}
	else if ((!mainInSplash || mainGameResultsOn) && !mainToolbar.toolHideGame)
	{
		idle = mainGameInstance.gameIdle(mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY, modifier, mainInSplash);
	}
	else
	{
		idle = 0;
	}
	//
	if ((idle & 1) != 0)
	{
		// Idle bit 1 asks for a redraw, which is ignored while the toolbar covers the screen.
		if (!mainToolbar.isUsingTheScreen()) mainRefreshNeeded = true;
	}
	// Bits 2 or 4 end the game, as a win when bit 2 is set. An idle value of 5 redraws and ends
	// the game as a loss.
	if ((idle & 6) != 0)
	{
		mainAbortGame((idle & 2) != 0);
	}

	// A tick of 0 means no activity has been seen yet, so the first idle frame starts the timer.
	if (mainScreenSaverTick == 0) mainScreenSaverTick = mainCurTick;
	// Movement of the first pointer, minimization or being in the background resets the timer, and
	// during play restores camera 1.
	if (mainMouseX != mainPrevMouseX || mainMouseY != mainPrevMouseY || isMinimized || inBackground)
	{
		mainScreenSaverTick = mainCurTick;
		if (!mainInSplash) mainGameInstance.gameSetCameraType(1);
		mainPrevMouseX = mainMouseX;
		mainPrevMouseY = mainMouseY;
	}
	else
	{
		// nothing happened for a long time: switch the camera
		if (!mainInSplash && mainCurTick > mainScreenSaverTick + 5400)
		{
			// After more than 5400 idle ticks during play, camera type 2 is set every frame; with
			// the last activity at tick 1000, this starts at tick 6401.
			mainGameInstance.gameSetCameraType(2);
		}
	}
	
	// The toolbar's idle event gets both pointers, and a status bit 8 afterwards requests a
	// redraw.
	mainToolbar.processEvent(2, mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY);
	if ((mainToolbar.getStatus() & 8) != 0) mainRefreshNeeded = true;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
// Status bits: 1 = checked, 2 = disabled
public int mainCommandStatus(int cmd)
{
	// Starts as disabled (2) and returns that when the toolbar or game is missing. The default
	// case enables every command not listed.
	int status = 2;

	if (mainToolbar == null || mainGameInstance == null) return status;
	
	switch (cmd)
	{
	case appDef.CMD_VIEW_FULL_SCREEN_MODE:
		// Checked when procFullScreen(0) reports true, otherwise enabled and unchecked.
		if (mainSystemProcs.procFullScreen(0)) status = 1;
		else status = 0;
	break;

	case appDef.CMD_FILE_ABORT:
		// Abort is enabled only during play.
		if (!mainInSplash) status = 0;
	break;
	
	case appDef.CMD_EDIT_UNDO:
	case appDef.CMD_EDIT_UNDO_ALL:
		// While the toolbar owns the screen, only undo can be enabled, based on the toolbar's undo
		// state; undo all stays disabled.
		if (mainToolbar.isUsingTheScreen() ? (cmd == appDef.CMD_EDIT_UNDO && mainToolbar.canDoUndo()) : (!mainInSplash && mainGameInstance.gameCanUndo())) status = 0;
		break;
		
	case appDef.CMD_EDIT_REDO:
	case appDef.CMD_EDIT_REDO_ALL:
		// Redo follows the same pattern and also reads canDoUndo, matching mainCommandProcess,
		// which sends redo to the toolbar's doUndo.
		if (mainToolbar.isUsingTheScreen() ? (cmd == appDef.CMD_EDIT_REDO && mainToolbar.canDoUndo()) : (!mainInSplash && mainGameInstance.gameCanRedo())) status = 0;
		break;
		
	case appDef.CMD_OPT_AUTO_PLAY:
		// For the preference commands, bit 1 mirrors the preference and bit 2 is added when the
		// game cannot use it, so 3 means on but disabled.
		status = (mainGameInstance.gameGetPreference(0) ? 1 : 0);
		if (!mainGameInstance.gameCanDoPreference(0))  status |= 2;
		break;

	case appDef.CMD_OPT_AUTO_FLIP:
		status = (mainGameInstance.gameGetPreference(1) ? 1 : 0);
		if (!mainGameInstance.gameCanDoPreference(1))  status |= 2;
		break;

	case appDef.CMD_OPT_SHOW_ALL_MOVES:
		status = (mainGameInstance.gameGetPreference(2) ? 1 : 0);
		if (!mainGameInstance.gameCanDoPreference(2))  status |= 2;
		break;
		
	case appDef.CMD_OPT_MUTE_AUDIO:
		status = (mainGameInstance.gameGetPreference(3) ? 1 : 0);
		if (!mainGameInstance.gameCanDoPreference(3))  status |= 2;
		break;

	default:
		status = 0;
		break;
	}

	// The command for the current game gets bit 1 as well; with game long index 4, CMD_GAMES_LIST
	// + 4 returns 1.
	if (cmd >= appDef.CMD_GAMES_LIST && mainGameInstance.gameGetGameLongIndex() == cmd - appDef.CMD_GAMES_LIST)
	{
		status |= 1;
	}
	
	return status;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainCommandProcess(int cmd)
{
	// Handles menu commands by switching toolbar screens, starting games, running undo/redo and
	// toggling preferences. The language and games ranges are checked after the switch for every
	// command.
	switch (cmd)
	{
	case appDef.CMD_FILE_QUIT:
		// Quit is passed to the platform as VALUE_QUIT_APP.
		mainSystemProcs.procSetValue(VALUE_QUIT_APP, 0);
		break;
		
	case appDef.CMD_FILE_ABOUT:
		mainToolbar.setUI(11);
		break;

	case appDef.CMD_FILE_NEW:
		// New uses the quick path, so the toolbar's setNewGame gets index and seed -1.
		mainStartGame(mainCurTick, -1, -1, true, false);
		break;

	case appDef.CMD_FILE_ABORT:
		mainToolbar.setUI(4);
		break;

	case 776:
		mainToolbar.setUI(5);
		break;

	case appDef.CMD_VIEW_CHOOSE_GAME:
		mainToolbar.setUI(2);
		break;

	case appDef.CMD_VIEW_HELP:
	case appDef.CMD_VIEW_HELP_TEXT:
		mainToolbar.setUI(3);
		break;

	case appDef.CMD_EDIT_UNDO:
		// While the toolbar owns the screen, both undo and redo go to the toolbar's doUndo.
		if (mainToolbar.isUsingTheScreen()) mainToolbar.doUndo();
		else { mainGameInstance.gameDoUndo();    mainToolbar.notifyUndoRedo(mainCurTick, false); }
		break;

	// Undo all and redo all loop on the game until it reports nothing left, and do not notify the
	// toolbar.
	case appDef.CMD_EDIT_UNDO_ALL:
		while (mainGameInstance.gameCanUndo()) mainGameInstance.gameDoUndo();
		break;
		
	case appDef.CMD_EDIT_REDO:
		if (mainToolbar.isUsingTheScreen()) mainToolbar.doUndo();
		else { mainGameInstance.gameDoRedo();    mainToolbar.notifyUndoRedo(mainCurTick, true); }
		break;

	case appDef.CMD_EDIT_REDO_ALL:
		while (mainGameInstance.gameCanRedo()) mainGameInstance.gameDoRedo();
		break;

	case appDef.CMD_VIEW_HELP_01:
	case appDef.CMD_VIEW_HELP_02:
	case appDef.CMD_VIEW_HELP_03:
	case appDef.CMD_VIEW_HELP_04:
	case appDef.CMD_VIEW_HELP_05:
	case appDef.CMD_VIEW_HELP_06:
	case appDef.CMD_VIEW_HELP_07:
	case appDef.CMD_VIEW_HELP_08:
	case appDef.CMD_VIEW_HELP_09:
	case appDef.CMD_VIEW_HELP_10:
		// Each help command maps to a toolbar UI number by subtracting a fixed offset from the
		// command.
		mainToolbar.setUI(cmd - 1658);
		break;

	case appDef.CMD_VIEW_FULL_SCREEN_MODE:
		// toggle full screen and remember the new state
		mainSystemProcs.procFullScreen(3);
		// The state is read back after the toggle, so the saved preference matches what the
		// platform reports.
		mainPrefs.writeBoolean("full screen", mainSystemProcs.procFullScreen(0));
		mainPrefs.flush();
		break;

	case appDef.CMD_OPT_AUTO_PLAY:
		// Each option toggles its game preference; auto flip and mute also request a redraw.
		mainGameInstance.gameSetPreference(0, !mainGameInstance.gameGetPreference(0));
		break;

	case appDef.CMD_OPT_AUTO_FLIP:
		mainGameInstance.gameSetPreference(1, !mainGameInstance.gameGetPreference(1));
		mainRefreshNeeded = true;
		break;

	case appDef.CMD_OPT_SHOW_ALL_MOVES:
		mainGameInstance.gameSetPreference(2, !mainGameInstance.gameGetPreference(2));
		break;
		
	case appDef.CMD_OPT_MUTE_AUDIO:
		mainGameInstance.gameSetPreference(3, !mainGameInstance.gameGetPreference(3));
		mainRefreshNeeded = true;
		break;
	}
	
	// Commands from CMD_LANGUAGE_LIST up to 1816 select a language by offset; CMD_LANGUAGE_LIST +
	// 2 selects language 2.
	if (cmd >= appDef.CMD_LANGUAGE_LIST && cmd < 1817)
	{
		mainSetLanguage(cmd - appDef.CMD_LANGUAGE_LIST);
	}
	
	if (cmd >= appDef.CMD_GAMES_LIST)
	{
		// Commands at or above CMD_GAMES_LIST start that game by offset through the quick path.
		mainStartGame(mainCurTick, cmd - appDef.CMD_GAMES_LIST, -1, true, false);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public myFile newMyFile(String subFolder, String filename)
{
	// Passes resource lookups straight to the platform, so the result can be null.
	return mainSystemProcs.newFileFromResource(subFolder, filename);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void playSound(gameEngine game, int sound)
{
	// Goes through the same filter as game-requested sounds: mute, splash and repeat limit.
	mainCardsProcs.procPlaySound(game, sound);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void launchURL(String urlStr)
{
	mainSystemProcs.procLaunchURL(urlStr);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
class mainCardsCallbacks implements gameEngine.gameCBs
{
	/**
	 * Engine that owns this callback. The game reaches ticks, preferences, randomness, rules text,
	 * textures, sounds and alerts through it.
	 */
	engine theMain;
	public mainCardsCallbacks (engine theOne)
	{
		theMain = theOne;
	}
	public int procGetValue(int what)
	{
		// Key 0 gives the engine's current tick, 1 the platform's random seed and 2 the toolbar's
		// shade type as 0 or 1. Other keys give 0.
		if (what == 0) return theMain.mainCurTick;
		else if (what == 1) return theMain.mainSystemProcs.procGetValue(VALUE_RANDOM_SEED);
		else if (what == 2) return (theMain.mainToolbar.getTextureCTShadeType() ? 1 : 0);
		
		return 0;
	}
	public void procSetValue(int what, int value)
	{
		// Only key 1, the random seed, is writable; other keys are ignored.
		if (what == 1) theMain.mainSystemProcs.procSetValue(VALUE_RANDOM_SEED, value);
	}
	public myPrefs procGetPrefs()
	{
		return theMain.mainPrefs;
	}
	public int procRandom(int lo, int hi)
	{
		// Delegates to mainSmartRandom.
		return theMain.mainSmartRandom(lo, hi);
	}
	public String newTextFromFile(String resourcePathOrFilename)
	{
		// Rules text comes from the active language's Rules folder. The result is null when the
		// file is absent, and the file is disposed after reading.
		myFile theFile = theMain.mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Rules", resourcePathOrFilename);
		if (theFile == null) return null;
		
		String str = theFile.newTextFromFile();
		theFile.dispose();
		
		return str;
	}
	public image procGetImage(int which, int num)
	{
		if (which == 1)
		{
			// Image 1 is the card table texture in three variants, chosen by num 2, 1 or anything
			// else. Any other image number returns null.
			if (num == 2) return theMain.mainToolbar.getTextureCardTable(0.0, true, false);
			else if (num == 1) return theMain.mainToolbar.getTextureCardTable(0.0, false, true);
			else return theMain.mainToolbar.getTextureCardTable(0.0, false, false);
		}
		
		return null;
	}
	public void procGetColor(float [] color, int type)
	{
		// Only color type 1 is filled, from the toolbar's shade color; other types leave the array
		// untouched.
		if (type == 1) theMain.mainToolbar.getTextureCTShadeColor(color);
	}
	public void procPlaySound(gameEngine whichGame, int which)
	{
		// -2 and -1 switch the engine-wide mute on and off.
		if (which == -2) theMain.mainMuteSound = true;
		else if (which == -1) theMain.mainMuteSound = false;
		else
		{
			// A null game means the running one. Its preference 3, the one CMD_OPT_MUTE_AUDIO
			// toggles, silences all sounds.
			if (whichGame == null) whichGame = theMain.mainGameInstance;
			// Checks run in order: muted, then the splash screen for any index but 5 and 6, then
			// the repeat limit.
			if (theMain.mainMuteSound || whichGame.gameGetPreference(3) ==  true);
			else if (theMain.mainInSplash && which != 5 && which != 6);	// only click sounds on the splash screen
			else if (theMain.mainCurTick < theMain.mainSoundTime[which]);
			else
			{
				// A sound may replay only 5 ticks later: if it plays at tick 100, repeats are
				// dropped until tick 105.
				theMain.mainSoundTime[which] = theMain.mainCurTick + 5;
				if (theMain.mainSounds[which] == null)
				{
					// The sound is loaded on first use if the SOUNDS stage has not filled the
					// slot; a null result means no sound plays.
					theMain.mainSounds[which] = theMain.mainSystemProcs.newSoundFromResource("Sounds", engine.mainStrSounds[which]);
				}
				if (theMain.mainSounds[which] != null)
				{
					theMain.mainSounds[which].setVolume(theMain.mainSoundVolume);
					theMain.mainSounds[which].play();
				}
			}
		}
	}
	public void procAlert(String msgStr, boolean okAndCancel)
	{
		if (msgStr != null)
		{
			// An alert with a null message is ignored; otherwise mainIdle polls for its answer.
			theMain.mainToolbar.alertOpen(msgStr, theMain.mainCurTick, okAndCancel);
			theMain.mainAlertIsOpen = true;
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public int mainSmartRandom(int lo, int hi)
{
	// Scales procRandom by the range size and adds lo. When procRandom returns a value in [0,1),
	// the result lies in lo..hi; 0.5 with lo 1 and hi 6 gives (int)(3.0) + 1 = 4.
	int rand = (int) (mainSystemProcs.procRandom() * (hi - lo + 1)) + lo;
	return rand;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public gameList procGetTheGames()
{
	// Null until engineInit has run, and again after dispose.
	return mainGames;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public void mainSetVolume(float value, boolean overrideMute, boolean playSample, boolean prefSave)
{
	// Clamps the value to 0..1, so 1.3 becomes 1.0. Nothing changes unless overrideMute is true.
	if (value < 0.0f) value = 0.0f;
	else if (value > 1.0f) value = 1.0f;
	
	if (overrideMute)
	{
		mainSoundVolume = value;
		if (prefSave)
		{
			// Saved times 10000 and rounded, so 0.75 becomes 7500, the scale the constructor
			// reads.
			mainPrefs.writeInt32("volume effects", (int) ((value * 10000.0f) + 0.5f));
			mainPrefs.flush();
		}
		
		// Plays sound 1 as a sample. On the splash the flag is cleared around the call, because
		// procPlaySound drops all but indices 5 and 6 there.
		if (playSample)
		{
			if (mainInSplash)
			{
				// leave the splash state briefly so the sample is not suppressed
				mainInSplash = false;
				mainCardsProcs.procPlaySound(mainGameInstance, 1);
				mainInSplash = true;
			}
			else
			{
				mainCardsProcs.procPlaySound(mainGameInstance, 1);
			}
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
public float mainGetVolume(boolean accountForMute)
{
	// Returns the stored volume only when accountForMute is true; false gives 0.
	if (accountForMute)
	{
		return mainSoundVolume;
	}
	else
	{
		return 0.0f;
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
}
