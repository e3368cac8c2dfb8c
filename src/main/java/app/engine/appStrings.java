/*
 * Maps fixed string indices to lines of a loaded text resource and caches each line on first use.
 * setStrings loads a new text and clears the cache, getString reads a line from it lazily, and
 * dispose releases both. All three share the static array and text object, so setStrings must run
 * before getString can return anything but "". A '^' placeholder in a fetched string can be filled
 * with newStringWithMerge.
 */
package app.engine;

import app.platform.tools.myFile;
import app.tools.text;

public class appStrings
{
	/**
	 * This counter is read only while the static initializers below run in textual order, giving
	 * each constant the next index from 0, so it must stay declared above them.
	 */
	private static int myEnum = 0;

	public static final int APP_STR_LICENSE_FAILED = myEnum++;
	public static final int APP_STR_LICENSE_EXPIRED = myEnum++;
	public static final int APP_STR_LICENSE_KLONDIKE = myEnum++;
	public static final int APP_STR_INFO_CARDS = myEnum++;
	public static final int APP_STR_INFO_ONE_DECK = myEnum++;
	public static final int APP_STR_INFO_TWO_DECKS = myEnum++;
	public static final int APP_STR_INFO_AKA = myEnum++;
	public static final int APP_STR_INFO_VAR_OF = myEnum++;
	public static final int APP_STR_INFO_DIFF = myEnum++;
	public static final int APP_STR_INFO_VARS = myEnum++;
	public static final int APP_STR_STATS_CLEAR = myEnum++;
	public static final int APP_STR_ALERT_END_GAME = myEnum++;
	public static final int APP_STR_ALERT_NEW_GAME = myEnum++;
	public static final int APP_STR_COPYRIGHT = myEnum++;
	public static final int APP_STR_GAME_END_QUERY = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_1 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_2 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_3 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_4 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_5 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_6 = myEnum++;
	public static final int APP_STR_GEN_NO_STOCK_7 = myEnum++;
	public static final int APP_STR_GEN_NO_REDEAL_1 = myEnum++;
	public static final int APP_STR_GEN_NO_REDEAL_2 = myEnum++;
	public static final int APP_STR_GEN_NO_REDEAL_3 = myEnum++;
	public static final int APP_STR_GEN_NO_REDEAL_4 = myEnum++;
	public static final int APP_STR_GEN_CHOOSE_RANK = myEnum++;
	public static final int APP_STR_MENU_CLOSE = myEnum++;
	public static final int APP_STR_MENU_AUTO_PLAY = myEnum++;
	public static final int APP_STR_MENU_AUTO_FLIP = myEnum++;
	public static final int APP_STR_MENU_SHOW_MOVES = myEnum++;
	public static final int APP_STR_MENU_UPDATES = myEnum++;
	public static final int APP_STR_UPDATE_NEW_VERSION = myEnum++;
	public static final int APP_STR_UPDATE_UP_TO_DATE = myEnum++;
	public static final int APP_STR_UPDATE_VISIT_WEBSITE = myEnum++;
	public static final int APP_STR_UPDATE_REMIND_LATER = myEnum++;
	public static final int APP_STR_UPDATE_DO_NOT_REMIND = myEnum++;
	public static final int APP_STR_UPDATE_ERROR = myEnum++;
	public static final int APP_STR_UPDATE_UNABLE = myEnum++;
	public static final int APP_STR_UPDATE_USE_WEBSITE = myEnum++;

	/**
	 * Gives the number of indices, 40 here, since the counter was incremented once per constant;
	 * it sizes the cache and bounds every loop.
	 */
	public static final int APP_STR_NUM = myEnum;

	private static String[] theStrings = new String[APP_STR_NUM];
	private static text theText;
	private static boolean initted;

	public static void dispose()
	{
		if(theStrings != null)
		{
			for(int i = 0; i < APP_STR_NUM; i ++)
			{
				if(theStrings[i] != null)
				{
					theStrings[i] = null;
				}
			}
			// A fresh array has every slot null, so later getString calls reload from whatever
			// text setStrings installs next.
			theStrings = new String[APP_STR_NUM];
		}

		if(theText != null)
		{
			theText.dispose();
			theText = null;
		}
	}

	public static void setStrings(myFile theFile)
	{
		// On the first call there is no earlier text to dispose, so the reference is only cleared.
		if(!initted)
		{
			initted = true;
			theText = null;

			for(int i = 0; i < APP_STR_NUM; i ++)
			{
				theStrings[i] = null;
			}
		}

		// Clearing the cache before the texts are swapped stops strings from the previous file
		// being returned for the new one.
		for(int i = 0; i < APP_STR_NUM; i ++)
		{
			if(theStrings[i] != null)
			{
				theStrings[i] = null;
			}
		}

		if(theText != null)
		{
			theText.dispose();
			theText = null;
		}
		theText = new text(theFile, true, true);
	}

	// replaces the first '^' in temp with merge
	public static String newStringWithMerge(String temp, String merge)
	{
		// Example: "Deal ^ cards" with "3" stops merT at 5, keeps head "Deal ", skips the caret
		// and returns "Deal 3 cards"; any later carets are left in place.
		int merT = 0;
		while(merT < temp.length())
		{
		    if(temp.charAt(merT) == '^') break;

		    merT ++;
		}

		// When no caret is found, the input is returned unchanged.
		if(merT >= temp.length())
		{
		    return temp;
		}

		String head = temp.substring(0, merT);
		merT ++;

		return (head + merge + temp.substring(merT));
	}

	public static String getString(int which)
	{
		// which must lie in 0 to APP_STR_NUM - 1, or the array access throws. A missing line, or
		// no loaded text, is cached as "", so it is not looked up again until setStrings or
		// dispose clears the slot.
		if(theStrings[which] == null)
		{
			if(theText != null)
			{
				theStrings[which] = theText.newTextOfLine(which);
			}

			if(theStrings[which] == null)
			{
				theStrings[which] = "";
			}
		}

		return theStrings[which];
	}

	public static String getStringWithMerge(String temp, String merge)
	{
		return newStringWithMerge(temp, merge);
	}
}
