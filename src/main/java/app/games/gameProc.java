package app.games;

import app.platform.tools.myPrefs;

/**
 * One request block passed to a game's main entry; action picks which fields are read and which
 * are filled in, as marked beside each field.
 */
public class gameProc
{
	public static final int ACTION_NONE= 0;
	public static final int ACTION_INIT_GAME= 1;
	public static final int ACTION_EXIT= 2;
	public static final int ACTION_PREFS= 3;
	public static final int ACTION_IDLE= 4;
	public static final int ACTION_CAN_CARD_MOVE= 5;
	public static final int ACTION_LEGALIZE_MOVE= 6;
	public static final int ACTION_ANIME_IDLE= 7;
	public static final int ACTION_CLICK= 8;
	public static final int ACTION_UNDO_REDO= 9;
	public static final int ACTION_SAVE= 10;
	public static final int ACTION_LOAD= 11;
	public static final int ACTION_SAVE_GAME_DEF= 12;
	public static final int ACTION_GET_AKA_NAMES= 13;
	public static final int ACTION_DATA_IO= 14;
	
	public static final int GAME_DELAY= 2;
	
	public int action;
	
	//ACTION_IDLE
	public boolean gameWon;		//return
	public int curScore;		//return
	public int maxScore;		//return
	public boolean gameLost;	//return
	
	//ACTION_PREFS
	public boolean queryUser;		//inout
	public myPrefs prefs;
	
	//ACTION_CAN_CARD_MOVE
	public byte cardIndex;			//input
	public boolean result;			//return
	public byte[] cardArray;		/*
									input if null don't use this
									return, in order, cards that will move, ended by 127
									*/
	public boolean[] noDrop;		/*
									input if null don't use this
									return if true cards cannot be dropt
									*/
	
	//ACTION_LEGALIZE_MOVE
	public int[] moveXY;			//inout
	public int count;				//input
	public byte bestPos;			//input
	public byte resultByte;			//return
	
	//ACTION_ANIM_IDLE
	public int[] xy;				//input move Xs and move Ys
	
	//ACTION_CLICK
	public int x;		//x , -1 if doubleclick
	public int y;		//y , -1 if doubleclick
	public byte modifier;	//modifier, card index if doubleclick
	public boolean clickUp;
	public int mouseX;
	public int mouseY;
	
	//ACTION_UNDO_REDO
	public boolean trueUndoElseRedo;	//input
	
	//ACTION_DATA_IO
	public static final int DATA_IO_NONE= 0;
	public static final int DATA_IO_BUILD_DIR= 1;
	public static final int DATA_IO_MAX_SCORE= 2;
	/**
	 * One past the last DATA_IO kind, so it counts the kinds including DATA_IO_NONE.
	 */
	public static final int DATA_IO_NUM= 3;
	
	public int whatData;
	public int whatValue;
	public boolean doingSetData;
	
	//game options
	public byte variation;
	public boolean easy;
	public boolean autoPlay;
	public boolean autoFlip;
	public boolean playFromFoun;
	public int userData;
	public int numMovesAdjust;
	
	public int userData1;
	public int userData2;
	
	public boolean canEditGame;
	
	public String text;
	
	public boolean usesAutoFlip;
	public boolean usesEasy;
	public boolean usesAutoPlay;
	public boolean usesPlayFromFoun;
	
	/**
	 * Starts at ACTION_NONE, which the maze switch has no case for, so nothing happens until the
	 * caller sets action.
	 */
	public gameProc()
	{
		action= ACTION_NONE;
	}
}
