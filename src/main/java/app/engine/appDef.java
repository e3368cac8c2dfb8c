/*
 * Holds the program-wide integer codes for the running app and platform, bit flags for a control's
 * state, and command identifiers. It also holds the mutable static settings that setApp fills in
 * at startup. Command codes are grouped by their upper byte: 0x1 license results, 0x2 file, 0x3
 * edit, 0x4 options, 0x5 sizes, 0x6 view, 0x7 language and 0x8 games; for example, CMD_EDIT_PASTE
 * is 0x307, and 0x307 >> 8 gives 3. The static fields keep their defaults until setApp runs, so
 * code reading them earlier sees the Klondike app, platform 0 and "v1.0".
 */
package app.engine;

public class appDef
{
	/**
	 * App identifiers run from 0 to 6 without gaps and are plain values, so the app field holds
	 * exactly one of them and no two apps may share a value.
	 */
	public static final int APP_SOLITAIRE_FOREVER = 0;
	public static final int APP_KLONDIKE_FOREVER = 1;
	public static final int APP_CRIBBAGE_FOREVER = 2;
	public static final int APP_EUCHRE_FOREVER = 3;
	public static final int APP_PUZZLES_FOREVER = 4;
	public static final int APP_XOLITAIRE = 5;
	public static final int APP_XOLITAIRE_XTREME = 6;

	/**
	 * Platform identifiers run from 0 to 11 and are stored in platform; like the app codes they
	 * are distinct values, not bit flags, so they are not combined.
	 */
	public static final int PLAT_JAVA = 0;
	public static final int PLAT_DROID = 1;
	public static final int PLAT_UNIX = 2;
	public static final int PLAT_WIN = 3;
	public static final int PLAT_METRO = 4;
	public static final int PLAT_MAC = 5;
	public static final int PLAT_MAS = 6;
	public static final int PLAT_IOS = 7;
	public static final int PLAT_BLACK = 8;
	public static final int PLAT_WEBOS = 9;
	public static final int PLAT_SYMBIAN = 10;
	public static final int PLAT_UBUNTU = 11;

	/**
	 * State values are single bits so they can be OR'ed together, e.g. ACTIVE | DISABLED is 0x3.
	 * NORMAL is 0, meaning no bit is set, so a flag is tested with (state & STATE_DISABLED) != 0
	 * rather than with equality.
	 */
	public static final int STATE_NORMAL = 0x0;
	public static final int STATE_ACTIVE = 0x1;		// e.g., toggle button pressed
	public static final int STATE_DISABLED = 0x2;
	public static final int STATE_UNSUPPORTED = 0x4;

	/**
	 * Within each upper-byte group the low byte numbers the commands from 1 upward, so a new
	 * command takes the next unused low byte in its group.
	 */
	public static final int CMD_SYS_LICENSE_GOOD = 0x101;
	public static final int CMD_SYS_LICENSE_BAD = 0x102;
	public static final int CMD_SYS_LICENSE_ERROR = 0x103;
	public static final int CMD_FILE_ABOUT = 0x201;
	public static final int CMD_FILE_NEW = 0x202;
	public static final int CMD_FILE_ABORT = 0x203;
	public static final int CMD_FILE_OPEN = 0x204;
	public static final int CMD_FILE_CLOSE = 0x205;
	public static final int CMD_FILE_SAVE = 0x206;
	public static final int CMD_FILE_SAVE_AS = 0x207;
	public static final int CMD_FILE_SETUP = 0x208;
	public static final int CMD_FILE_PRINT = 0x209;
	public static final int CMD_FILE_QUIT = 0x20A;
	public static final int CMD_EDIT_UNDO = 0x301;
	public static final int CMD_EDIT_UNDO_ALL = 0x302;
	public static final int CMD_EDIT_REDO = 0x303;
	public static final int CMD_EDIT_REDO_ALL = 0x304;
	public static final int CMD_EDIT_COPY = 0x305;
	public static final int CMD_EDIT_CUT = 0x306;
	public static final int CMD_EDIT_PASTE = 0x307;
	public static final int CMD_EDIT_CLEAR = 0x308;
	public static final int CMD_EDIT_PREFS = 0x309;
	public static final int CMD_LANGUAGE_LIST = 0x701;

	public static final int CMD_GAMES_LIST = 0x801;

	public static final int CMD_OPT_TOUCH_UI = 0x401;
	public static final int CMD_OPT_RELAX_RULES = 0x402;
	public static final int CMD_OPT_AUTO_PLAY = 0x403;
	public static final int CMD_OPT_PLAY_FROM_FOUN = 0x404;
	public static final int CMD_OPT_FLIP_ANIMATION = 0x405;
	public static final int CMD_OPT_TWO_STEP = 0x406;
	public static final int CMD_OPT_AUTO_FLIP = 0x407;
	public static final int CMD_OPT_SHOW_ALL_MOVES = 0x408;
	public static final int CMD_OPT_FRAME_CARDS = 0x409;
	public static final int CMD_OPT_MUTE_AUDIO = 0x40A;
	public static final int CMD_OPT_MUTE_MUSIC = 0x40B;
	public static final int CMD_OPT_ANIMATE_BACKGROUND = 0x40C;
	public static final int CMD_OPT_ANIMATE_CARD_BACK = 0x40D;
	public static final int CMD_OPT_ANIMATE_FOUNDATION = 0x40E;
	public static final int CMD_OPT_ANIMATE_FIRE_FLIES = 0x40F;

	public static final int CMD_SIZE_STANDARD_1 = 0x501;
	public static final int CMD_SIZE_STANDARD_2 = 0x502;
	public static final int CMD_SIZE_STANDARD_3 = 0x503;
	public static final int CMD_SIZE_STANDARD_4 = 0x504;
	public static final int CMD_SIZE_WIDE_1 = 0x505;
	public static final int CMD_SIZE_WIDE_2 = 0x506;
	public static final int CMD_SIZE_WIDE_3 = 0x507;
	public static final int CMD_SIZE_WIDE_4 = 0x508;
	public static final int CMD_SIZE_MOBILE_TALL = 0x509;
	public static final int CMD_SIZE_MOBILE_WIDE = 0x50A;

	public static final int CMD_VIEW_FULL_SCREEN_MODE = 0x601;
	public static final int CMD_VIEW_CHOOSE_GAME = 0x602;
	public static final int CMD_VIEW_CARD_BACK = 0x603;
	public static final int CMD_VIEW_OPTIONS = 0x604;
	public static final int CMD_VIEW_FULL_SCREEN = 0x605;
	public static final int CMD_VIEW_HELP = 0x606;
	public static final int CMD_VIEW_HELP_TEXT = 0x607;
	public static final int CMD_VIEW_HELP_VIEW = 0x608;
	public static final int CMD_VIEW_HELP_INFO = 0x609;

	public static final int CMD_VIEW_REGISTER = 0x60A;

	/**
	 * The ten help entries sit at 0x680 to 0x689, apart from the other view commands that start at
	 * 0x601, so entry n is 0x680 + n - 1; e.g. HELP_05 is 0x684.
	 */
	public static final int CMD_VIEW_HELP_01 = 0x680;
	public static final int CMD_VIEW_HELP_02 = 0x681;
	public static final int CMD_VIEW_HELP_03 = 0x682;
	public static final int CMD_VIEW_HELP_04 = 0x683;
	public static final int CMD_VIEW_HELP_05 = 0x684;
	public static final int CMD_VIEW_HELP_06 = 0x685;
	public static final int CMD_VIEW_HELP_07 = 0x686;
	public static final int CMD_VIEW_HELP_08 = 0x687;
	public static final int CMD_VIEW_HELP_09 = 0x688;
	public static final int CMD_VIEW_HELP_10 = 0x689;

	/**
	 * These defaults hold until setApp runs; platform, touchUI and highRes start as 0 and false.
	 */
	public static int app = APP_KLONDIKE_FOREVER;
	public static int platform;
	public static String version = "v1.0";
	public static boolean touchUI;
	public static boolean highRes;

	/**
	 * Overwrites all five settings at once without checks, so the caller must pass valid app and
	 * platform codes. The parameters shadow the fields, which is why each assignment is qualified
	 * with appDef.
	 */
	public static void setApp(String version, int app, int platform, boolean touchUI, boolean highRes)
	{
		appDef.version = version;
		appDef.app = app;
		appDef.platform = platform;
		appDef.touchUI = touchUI;
		appDef.highRes = highRes;
	}
}
