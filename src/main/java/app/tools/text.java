package app.tools;

import app.platform.tools.myFile;

/**
 * Holds a whole document as one string and builds an index of its first MAX_LINES lines on first
 * query; line numbers are 0-based.
 */
public class text
{
	public String theString;


	// number of lines
	private static final int MAX_LINES = 512;


	// line indexes (sparse array)
	private int lineStart[] = null;
	private int lineLength[] = null;


	// encoding
	public int encoding;


	// encoding types
	public static final int encodeTypeUnknown = 0x00;
	public static final int encodeTypeAscii	= 0x01;
	public static final int encodeTypeIso = 0x02;
	public static final int encodeTypeUTF8 = 0x08;
	public static final int encodeTypeUTF16LE = 0x10;
	public static final int encodeTypeUTF16BE = 0x20;

	// masks the different encoding types
	public static final int encodeMask8Bit	= 0x0F;
	/**
	 * Each encoding type is one bit, so a family is tested with a bitwise AND. UTF8 (0x08) & 0x0F
	 * and UTF16LE (0x10) & 0xF8 are both non-zero. UTF8 & 0x70 is zero, so only the two UTF-16
	 * types count as 16-bit.
	 */
	public static final int encodeMaskUnicode = 0xF8;
	public static final int encodeMask16Bit = 0x70;


	// document flags
	private boolean skipBlankLines;
	private boolean skipComments;


	// creates a text string from myFile and remembers the encoding
	public text(
			myFile file,
			boolean skipBlanks,
			boolean skipComments
			)
	{
		// temp variable
		String string;

		// get the entire file as a string
		string = file.newTextFromFile();

		// store the string
		theString = string;

		// get the original encoding
		this.encoding = file.getEncoding();

		// set the flags
		this.skipBlankLines = skipBlanks;
		this.skipComments = skipComments;
	}


	// create a text string without an associated file and sets encoding
	public text(
			String string,
			int encoding,
			boolean skipBlanks,
			boolean skipComments
			)
	{
		// store the string
		theString = string;

		// set the encoding
		this.encoding = encoding;

		// set the flags
		this.skipBlankLines = skipBlanks;
		this.skipComments = skipComments;
	}


	// does not skip blank lines or comments
	public text(myFile file)
	{
		// call basic constructor
		this(file, false, false);	// skipBlankLines, skipComments
	}


	// does not skip blank lines or comments
	public text(
			String string,
			int encoding
			)
	{
		// call basic constructor
		this(string, encoding, false, false);	// skipBlankLines, skipComments
	}


	// scan the text and create an array of indexes to the each line in it
	// sparse array of length MAX_LINES, where unused indexes are -1
	private void getLineIndexes()
	{
		// check if we have already done this
		if (lineStart != null) return;	// nothing to do

		// info about current line
		char c;
		int i;
		int newIndex;
		int indexLineStart;
		int indexLine;
		int countTerminators;
		int length;

		// next character
		char c2;

		// to skip lines that start with "<" till end of line is found
		// start only at lines beginnings
		boolean skipTill;

		// The index is built only once per string, because later calls return at the null check
		// above. It reflects theString as it was when the index was last built.
		lineStart = new int[MAX_LINES];
		lineLength = new int[MAX_LINES];

		// first line has no start yet
		lineStart[0] = -1;

		countTerminators = 2;	// to skip any empty lines at top of document
		indexLineStart = 0;		// first line starts here
		indexLine = 0;			// line (row) number, 0-based
		skipTill = false;
		length = theString.length();

		for (i=0; i < length; i++)
		{
			c = theString.charAt(i);
			// CR and LF both end a line. A different terminator right after is folded into the
			// same line end below, so "\r\n" and "\n\r" count once while "\n\n" counts twice.
			if ((c == '\r') || (c == '\n') ) {
				++countTerminators;

				// record blank lines unless they are skipped
				if  ((countTerminators > 1)  && !skipBlankLines)
				{
					lineStart[indexLine] = i;
					lineLength[indexLine] = 0;	// no length on a blank line

					// advance to next line
					++indexLine;

					// done with whole document?
					if (indexLine >= MAX_LINES) return;

				}

				// special case of a blank (empty) line, move right along
				if (i == indexLineStart)
				{
					++indexLineStart;
				}
				else	// a line with contents
				{
					if (skipTill == true)
					{
						// done with a comment line
						skipTill = false;
					}
					else
					{
						// got till end of line, length is index less line start
						lineLength[indexLine] = i - lineStart[indexLine];

						// advance to next line
						++indexLine;

						// done with whole document?
						if (indexLine >= MAX_LINES) return;

						countTerminators = 1;
					}

					// move along to next line
					indexLineStart = i + 1;
				}


				// See if next char is CR/LF too, and advance accordingly
				if (i < length - 1)
				{
					newIndex = i + 1;
					c2 = theString.charAt(newIndex);

					// a different terminator (CR LF or LF CR) belongs to the same line end
					if (((c2 == '\r') || (c2 == '\n')) && (c2 != c))
					{
						if (newIndex == indexLineStart) ++indexLineStart;

						i = newIndex;	// done with the update
					}
				}
			}
			else if (i == indexLineStart)
			{	// first character of the line

				// With skipComments set, a line whose first character is '<' gets no entry.
				// skipTill stays set until that line's terminator.
				if (skipComments && (c == '<'))
				{
					// commented line, skip them till end of line
					skipTill = true;
				}
				else
				{
					if  (countTerminators > 1)
					{
						// the line starts here
						lineStart[indexLine] = i;
					}
					else
					{
						// continue from the previous line
						--indexLine;
						indexLineStart = lineStart[indexLine];
					}
				}
			}
		}	// end for loop

		// edge case of last line not closed, add it
		if ((i > indexLineStart) && (skipTill == false))
		{
			// A last line without a terminator still gets a length, measured to the end of the
			// string.
			lineLength[indexLine] = i - lineStart[indexLine];
		}

		// clear the rest of the array (no length or end-index)
		while(++indexLine < MAX_LINES) lineStart[indexLine] = -1;

	}	// end getLineIndexes()


	// free internal variables and release string
	public void dispose()
	{
		// After dispose every line query returns -1 or null, since the getters check theString
		// first.
		if (theString != null) theString = null;

		if (lineStart != null) lineStart = null;
		if (lineLength != null) lineLength = null;


	}	// end dispose()


	// convert to a different encoding
	public void convertEncoding(int toEncoding)
	{
		// check if already correct encoding
		if (encoding == toEncoding) return;

		// convert buffer, if it exists
		if (theString == null)
		{
			// update requested encoding
			encoding = toEncoding;
		}
		else
		{
			// try to create a new string at requested encoding
			String string = myFile.newStringEncoding(theString, encoding, toEncoding);

			// only modify on success
			if (string != null)
			{
				// use the new string
				theString = string;

				// line indexes belong to the old string
				lineStart = null;
				lineLength = null;

				// use new encoding
				encoding = toEncoding;
			}

		}
	}


	// returns index of the selected line
	public int getLineStart(int line)
	{
		int index;

		// check parameters
		if (theString == null) return -1;

		// must be within bounds of array
		if ((line < 0) || (line >=  MAX_LINES)) return -1;

		// make sure we have built the line indexes
		getLineIndexes();

		// get the line start
		index = lineStart[line];

		// -1 means the line is out of range
		if (index < 0) return -1;

		return index;
	}


	// returns the length of the line
	public int getLineLength(int line)
	{
		// Follows the same -1 rules as getLineStart. A result of 0 means a blank line, not an
		// unused one.
		int length;

		// check parameters
		if (theString == null) return -1;

		// must be within bounds of array
		if ((line < 0) || (line >=  MAX_LINES)) return -1;

		// make sure we have built the line indexes
		getLineIndexes();

		// line is unused if lineStart is negative
		if (lineStart[line] < 0) return -1;

		// get the line length
		length = lineLength[line];

		return length;
	}


	// creates a new string of the given line
	public String newTextOfLine(int line)
	{
		// These locals shadow the index arrays, so this method works only through the public
		// getters.
		int lineStart, lineLength;

		// check parameters
		if ((line < 0) || (line >=  MAX_LINES)) return null;

		// get the line start
		lineStart = getLineStart(line);

		// get the line length
		lineLength = getLineLength(line);

		// start or length is error state
		if (lineStart < 0) return null;
		// null marks an unused or out-of-range line; an empty line gives "" instead.
		if (lineLength < 0) return null;

		// make an empty string, if line length is 0
		if (lineLength == 0) return (new String(""));

		// use the line start and length to create new string
		return theString.substring(lineStart, lineStart + lineLength);
	}

}
