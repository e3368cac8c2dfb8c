package app.tools;

import app.platform.tools.myFile;

import java.util.Arrays;

// provides tools for reading and writing xml files
public class xml
{
	// xml tags for writing
	private static final String xmlStringHeader   = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
	/**
	 * Tags are written with CRLF line ends, matching the header.
	 */
	private static final String xmlStringOpen     = "<";
	private static final String xmlStringOpenEnd  = "</";
	private static final String xmlStringClose    = ">";
	private static final String xmlStringCloseCR  = ">\r\n";
	private static final String xmlStringSpace    = " ";
	private static final String xmlStringEquals   = "=";
	private static final String xmlStringQuote    = "\"";
	/**
	 * Indent strings for tag levels 0..10, at two spaces per level, so level 3 gives 6 spaces. An
	 * xmlTagLevel outside that range throws ArrayIndexOutOfBoundsException on the next write.
	 */
	private static final String xmlStringTabs[] =
	{ "",
	  "  ",
	  "    ",
	  "      ",
	  "        ",
	  "          ",
	  "            ",
	  "              ",
	  "                ",
	  "                  ",
	  "                    "
    };

	// used for read buffer
	private static final int xmlMaxTagChars = 1024;
	/**
	 * These are starting sizes only. appendText and appendValue double the buffers, so a 1500-char
	 * tag grows the text buffer to 2048.
	 */
	private static final int xmlMaxValChars = 1024;

	// read buffer
	private char xmlArrayText[] = new char[xmlMaxTagChars];
	private int xmlLenText;		// actual number of chars

	// value pairs (anything between quotes)
	private char xmlArrayValue[] = new char[xmlMaxValChars];
	private int xmlLenValue;

	private myFile xmlFile = null;	// xml file
	private String xmlString;		// xml string to read

	private String xmlStringText;	// tag text
	private String xmlStringValue;	// tag value

	/**
	 * Shared by all instances; each toString call overwrites it.
	 */
	private static String xmlToString = null;

	/**
	 * Holds the '<' that readContent stopped on, or 0. readNextTag starts from it instead of
	 * reading again.
	 */
	private char xmlLastChar;
	private int xmlTagLevel;	// indentation level for writetag function
	private int xmlFilePos;		// cursor for reading file
	private int xmlLength;		// of input string
	private boolean xmlSkipZeroContent;	// used to skip empty strings
	private boolean xmlEOF;		// used for reading next char


	// create a temp xml tag string buffers
	public xml(myFile file)
	{
		// read the whole file as a string
		xmlString = file.newTextFromFile();
		xmlLastChar = 0;    // scan next tag scans for "<", junk before is discarded
		xmlTagLevel = 0;    // start at zero indent level
		xmlFilePos = 0;     // start at beginning


		// get the length, if there is a string
		if (xmlString != null)
		{
			xmlLength = xmlString.length();
		}
		else xmlLength = 0;


		// by default, write everything, just like read everything
		xmlSkipZeroContent = false;

		// clear EOF flag
		xmlEOF = false;
	}


	// create a temp xml tag string buffers
	public xml(String string)
	{
		// store the string
		xmlString = string;
		xmlLastChar = 0;    // scan next tag scans for "<", junk before is discarded
		xmlTagLevel = 0;    // start at zero indent level
		xmlFilePos = 0;     // start at beginning


		// get the length, if there is a string
		if (xmlString != null)
		{
			xmlLength = xmlString.length();
		}
		else xmlLength = 0;


		// by default, write everything, just like read everything
		xmlSkipZeroContent = false;

		// clear EOF flag
		xmlEOF = false;
	}


	/**
	 * Returns 0 at end of input and latches xmlEOF, so every later call also returns 0.
	 * readContent drops 0 characters for this reason.
	 */
	private char readChar()
	{
		int i;

		// return 0, if we previously reached the end of file
		if (xmlEOF) return 0;

		// check for a valid string
		if (xmlString != null)
		{

			// make sure we do not read beyond the end
			if (xmlFilePos >= xmlLength)
			{
				xmlEOF = true;
				return 0;
			}
			return xmlString.charAt(xmlFilePos++);
		}

		// else reading a file
		else if (xmlFile != null)
		{
			// Each byte read becomes one char; -1 marks the end.
			i = xmlFile.readByte();

			++xmlFilePos;

			if (i == -1)
			{
				xmlEOF = true;
				return 0;
			}

			// cast integer to a char
			return (char)i;
		}

		xmlEOF = true;
		return 0;
	}


	/**
	 * Writing only extends xmlString, and getXMLString returns the result. An instance built with
	 * a null string drops every write.
	 */
	private void writeString(String s)
	{
		// if we have a string, add to it, else do not write
		if (xmlString != null) xmlString += s;

	}


	// adds a character to the tag text buffer, growing it when full
	private void appendText(char c)
	{
		if (xmlLenText >= xmlArrayText.length)
		{
			// Capacity doubles, 1024 to 2048 to 4096, so a long tag never overflows the buffer.
			xmlArrayText = Arrays.copyOf(xmlArrayText, xmlArrayText.length * 2);
		}
		xmlArrayText[xmlLenText] = c;
		++xmlLenText;
	}


	// adds a character to the value buffer, growing it when full
	private void appendValue(char c)
	{
		if (xmlLenValue >= xmlArrayValue.length)
		{
			xmlArrayValue = Arrays.copyOf(xmlArrayValue, xmlArrayValue.length * 2);
		}
		xmlArrayValue[xmlLenValue] = c;
		++xmlLenValue;
	}


	// returns a double
	public static double parseDouble(String value)
	{
		double d;

		d = 0.0;

		// no value at all is default of zero
		if ((value == null) || (value.length() == 0)) return d;

		// Unparseable text also gives 0.0, for example "abc".
		try {
			d = Double.parseDouble(value);
		}
		catch (NumberFormatException nfe) {}

		return d;
	}


	// returns an integer
	public static int parseInt(String value)
	{
		int i;

		i = 0;

		// no value at all is default of zero
		if ((value == null) || (value.length() == 0)) return i;

		// Text outside int range or with a fraction gives 0, for example "12.5" or "3000000000".
		try {
			i = Integer.parseInt(value);
		}
		catch (NumberFormatException nfe) {}

		return i;
	}


	// returns a byte
	public static byte parseByte(String value)
	{
		byte b;

		b = 0;

		// no value at all is default of zero
		if ((value == null) || (value.length() == 0)) return b;

		// Byte range is -128..127, so "200" returns 0.
		try {
			b = Byte.parseByte(value);
		}
		catch (NumberFormatException nfe) {}

		return b;
	}


	// returns a boolean
	public static boolean parseBool(String value)
	{
		boolean b;

		b = false;

		// no value at all is default of false
		if ((value == null) || (value.length() == 0)) return b;

		// Any text other than "true" in any letter case gives false: "TRUE" gives true, "yes"
		// gives false.
		try {
			b = Boolean.parseBoolean(value);
		}
		catch (NumberFormatException nfe) {}

		return b;
	}


	// returns a double-precision number to string
	public static String toStringDouble(double d)
	{
		int i;

		// treat integers differently
		i = (int)d;
		// Whole values are written without a fraction: 3.0 gives "3" and 2.5 gives "2.5". Values
		// beyond int range fail this test because the cast saturates, so 1e10 gives "1.0E10". -0.0
		// compares equal to 0 and gives "0".
		if (d == i) return(toStringInt(i));

		xmlToString = Double.toString(d);
		return xmlToString;
	}


	// returns a single-precision number to string
	public static String toStringFloat(float f)
	{
		int i;

		// treat integers differently
		i = (int)f;
		// Floats follow the same rule, so 4.0f gives "4".
		if (f == i) return(toStringInt(i));

		xmlToString = Float.toString(f);
		return xmlToString;
	}


	// returns an integer to string
	public static String toStringInt(int i)
	{
		xmlToString = Integer.toString(i);
		return xmlToString;
	}


	// returns a byte to string
	public static String toStringByte(byte b)
	{
		xmlToString = Byte.toString(b);
		return xmlToString;
	}


	// returns a boolean to string
	public static String toStringBool(boolean b)
	{
		xmlToString = Boolean.toString(b);
		return xmlToString;
	}


	// returns a char to string
	public static String toStringChar(char c)
	{
		xmlToString = Character.toString(c);
		return xmlToString;
	}


	// returns the array offset of the input search string in theArray
	// returns -1 on bumping into a null pointer
	public static int getStringIndex(
			String theArray[],
			String theString
			)
	{
		// start at the first entry
		int index = 0;
		// theArray must end with a null entry; without one the scan throws
		// ArrayIndexOutOfBoundsException. With {"a","b",null}, searching "b" gives 1 and "c" gives
		// -1.
		while (theArray[index] != null)
		{
			if (!(theString.contentEquals(theArray[index])))
			{	// try the next one
				++index;
			}
			else break;	// got a match!
		}

		// search got to end of array, string not found
		if (theArray[index] == null) return -1;

		// search found a match
		return index;
	}


	// close up the file handle
	public void dispose()
	{
		// The file is closed before it is disposed. Afterwards readChar finds neither a string nor
		// a file and reports end of input.
		if (xmlFile != null)
		{
			xmlFile.close();
			xmlFile.dispose();
			xmlFile = null;
		}

		if (xmlString != null) xmlString = null;
	}


	// handy to view the xml string from outside functions
	public String getXMLString()
	{
		return xmlString;
	}


	// default is to write everything, a zero or empty string
	public void setSkipZeroContent(boolean skip)
	{
		xmlSkipZeroContent = skip;
	}


	public int getTagLevel()
	{
		return xmlTagLevel;
	}


	public String getLastValue()
	{
		// Holds the first quoted attribute value of the last tag read. It is reset for each tag
		// whose name is parsed, so a tag without attributes gives "".
		xmlStringValue = new String(xmlArrayValue, 0, xmlLenValue);

		return xmlStringValue;
	}


	// reads the tag or close tag, and attributes
	public String readNextTag()
	{
		// clear buffers and positions
		xmlLenText = 0;

		// make sure there is something to read
		if (xmlEOF)
		{
			// At end of input the result is an empty string, which is how callers detect the end.
			xmlStringText = new String(xmlArrayText, 0, 0);
			return xmlStringText;
		}

		// read buffer from file
		char xmlReadChar, openChar, openQuote, closeChar;

		// continue from last scan
		xmlReadChar = xmlLastChar;

		// get past anything before "<" and checks for EOF
		while ( (xmlReadChar != '<') && (xmlEOF == false) )
		{
			// Text before '<' is discarded, including anything readContent would have returned.
			xmlReadChar = readChar();
		}

		// Have we got to the end of file yet?
		if (xmlEOF == true)
		{
			xmlStringText = new String(xmlArrayText, 0, xmlLenText);
			return xmlStringText;
		}
		else // still more to process, so "<" found
		{
			// check if xml instruction tag
			// "<?xml version=\"1.0\" encoding=\"utf-8\"?>"

			// get the next character
			xmlReadChar = readChar();

			// Processing instructions such as the header are skipped and the following tag is
			// returned instead.
			if (xmlReadChar == '?')
			{
				// keep looking till you get to ">"
				do
				{
					xmlReadChar = readChar();
				}
				while ((xmlReadChar != '>') && (xmlEOF == false));

				// try to read the next tag
				// this is here to handle xml instruction tags
				return readNextTag();

			} // end if xml insruction tag "<?"

			// handle comment tags "<!-- Comments would go here -->"
			if (xmlReadChar == '!')
			{
				openChar = readChar();
				openQuote = readChar();

				// "<!--" comments end at "-->", tracked through the last two characters read.
				// Other "<!" declarations end at the first '>'.
				if ((openChar == '-') && (openQuote == '-'))
				{
					// read one char at the time, searching for "-->"
					for(;;)
					{
						closeChar = readChar();

						// were at end of comment (closer), exit loop
						if ((closeChar == '>') &&
							(xmlReadChar == '-') &&
							(openChar == '-')) break;

						// end of file
						if (xmlEOF) break;

						// remember the two previous characters
						openChar = xmlReadChar;
						xmlReadChar = closeChar;
					}
				}
				else
				{
					// keep looking till you get to ">"
					do
					{
						xmlReadChar = readChar();
					}
					while ((xmlReadChar != '>') && (xmlEOF == false));
				}

				// try to read the next tag
				return readNextTag();

			} // end if comment tag "<!"

			// read characters till close tag, space to another value, or end of file
			for(;;)
			{
				// read and save char in buffer, moving to next array index
				appendText(xmlReadChar);

				openChar = readChar();

				// Only a space or '>' ends the name. An end tag therefore returns "/name", and
				// "<a/>" returns "a/".
				if (   (openChar == '>')
					|| (openChar == ' ')
					|| xmlEOF ) break;

				xmlReadChar = openChar;
			}

			// clear the lenght, used for value
			xmlLenValue = 0;

			// check if there was a space, and more text
			if (openChar == ' ')
			{
				// read to start of value ('"') or close tag ('>'), keeping the previous character
				for(;;)
				{
					closeChar = xmlReadChar;
					xmlReadChar = openChar;

					// closeChar trails one character behind the scan.
					if (   (xmlReadChar == '"')
						|| (xmlReadChar == '>')
						|| xmlEOF ) break;

					openChar = readChar();
				}

				// is it a value pair
				if (xmlReadChar == '"')
				{
					// Only the first quoted value is stored; later attributes are passed over up
					// to '>'.
					xmlReadChar = readChar();

					// read the string value
					while (  (xmlReadChar != '"')
							&& (xmlEOF == false) )
					{
						appendValue(xmlReadChar);

						xmlReadChar = readChar();
					}

					// continue reading the tag
					do
					{
						closeChar = xmlReadChar;
						xmlReadChar = readChar();
					}
					while (  (xmlReadChar != '>')	// or close tag isn't full
							&& (xmlEOF == false) );
				}

				// check for self-closing '/'
				if (closeChar == '/')
				{
					// was self-closing '/', moving to next array index
					appendText(closeChar);
				}
			}

			// check for close or open tag
			if (xmlLenText > 0)
			{
				// either closing tag
				if (xmlArrayText[0] == '/')
				{
					// For "<r><a>1</a></r>" the level goes 1, 2, back to 1, then 0. A name ending
					// in '/' leaves the level unchanged.
					--xmlTagLevel;	// lower the indent count for next write
				}
				else // or starting tag
				{
					// Now we check for self-closing '/'
					if (xmlArrayText[xmlLenText - 1] != '/')
					{
					   ++xmlTagLevel;
					}
				}
			}
		}

		// Cleared so the next scan reads fresh input instead of reusing a '<' left by readContent.
		xmlLastChar = 0;

		// copy to string and return
		xmlStringText = new String(xmlArrayText, 0, xmlLenText);
		return xmlStringText;
	}



	// returns the string inbetween '>' '<' characters
	public String readContent()
	{
		// clear buffers and positions
		xmlLenText = 0;

		// make sure there is something to read
		if (xmlEOF)
		{
			xmlStringText = new String(xmlArrayText, 0, xmlLenText);
			return xmlStringText;
		}


		// read buffer from file
		char xmlReadChar = xmlLastChar;

		// read till the next "<" and checks for EOF
		while ( (xmlReadChar != '<') && (xmlEOF == false) )
		{
			// skip over the 0 left by a previous read
			if (xmlReadChar != 0)
			{
				// save character, moving to next array index
				appendText(xmlReadChar);
			}

			// Stops on '<' and keeps it in xmlLastChar, so the next readNextTag begins at that
			// tag. "<n>5</n>" reads "n", "5", then "/n". Content comes back as is, whitespace
			// included, with no entity decoding.
			xmlReadChar = readChar();
		}

		// save last character read
		xmlLastChar = xmlReadChar;

		// copy to string and return
		xmlStringText = new String(xmlArrayText, 0, xmlLenText);
		return xmlStringText;
	}


	public void writeHeader()
	{
		// writes the xml and encoding header
		writeString(xmlStringHeader);
	}


	// writes a tag with one attribute and integer content
	public void writeTag(
			String name,
			String attribute1,
			String value1,
			int n
			)
	{
		// check for useless input
		if (    (attribute1 == null)
			 || (attribute1.length() == 0)
			 || (value1     == null)
			 || (value1.length() == 0) )
		{	// just call normal tag call
			// Falls back to the plain leaf form, which applies the skip-zero rule; the attributed
			// form always writes.
			writeTag(name, n);
			return;
		}

		// Writes a leaf element and leaves the level unchanged. At level 1 the output is "  <v
		// id=\"k\">7</v>" followed by CRLF.
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(name);
		writeString(xmlStringSpace);
		writeString(attribute1);
		writeString(xmlStringEquals);
		writeString(xmlStringQuote);
		writeString(value1);
		writeString(xmlStringQuote);
		writeString(xmlStringClose);
		writeString(toStringInt(n));

		writeString(xmlStringOpenEnd);
		writeString(name);
		writeString(xmlStringCloseCR);
	}


	// writes a tag with ONE attributes
	public void writeTag(
			String name,
			String attribute1,
			String value1
			)
	{
		// check for useless input
		if (    (attribute1 == null)
			 || (attribute1.length() == 0)
			 || (value1     == null)
			 || (value1.length() == 0) )
		{
			// just normal tag call
			writeTag(name);
			return;
		}

		// Opens an element and raises the level, so each call must be matched by writeEndTag with
		// the same name.
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(name);
		writeString(" ");
		writeString(attribute1);
		writeString(xmlStringEquals);
		writeString(xmlStringQuote);
		writeString(value1);
		writeString(xmlStringQuote);
		writeString(xmlStringCloseCR);

		++xmlTagLevel;
	}


	// writes a tag with NO attributes
	public void writeTag(String name)
	{
		// Follows the same pairing rule as the attributed opening form.
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(name);
		writeString(xmlStringCloseCR);

		++xmlTagLevel;
	}


	public void writeTag(String strTag, boolean b)
	{
		// skip false values if enabled
		if (xmlSkipZeroContent && !b) return;

		// Names and values are written as given. A value holding '<' would be read back by
		// readContent as the start of a tag.
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(toStringBool(b));

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	public void writeTag(String strTag, byte b)
	{

		// skip zero values if enabled
		if (xmlSkipZeroContent && (b == 0)) return;

		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(toStringByte(b));

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	public void writeTag(String strTag, int n)
	{
		// skip zero values if enabled
		if (xmlSkipZeroContent && (n == 0)) return;

		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(toStringInt(n));

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	// writes float
	public void writeTag(String strTag, float f)
	{
		// skip zero values if enabled
		if (xmlSkipZeroContent && (f == 0.0f)) return;

		// -0.0f compares equal to 0.0f, so it is skipped too; NaN is always written.
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(toStringFloat(f));

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	// writes double
	public void writeTag(String strTag, double d)
	{
		// skip zero values if enabled
		if (xmlSkipZeroContent && (d == 0.0)) return;

		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(toStringDouble(d));

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	// writes String
	public void writeTag(String strTag, String strValue)
	{
		// skip empty strings if enabled
		if (    xmlSkipZeroContent
			&&  (  (strValue == null)
				|| (strValue.length() == 0) ) ) return;

		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpen);
		writeString(strTag);
		writeString(xmlStringClose);
		writeString(strValue);

		writeString(xmlStringOpenEnd);
		writeString(strTag);
		writeString(xmlStringCloseCR);
	}


	// writes a closing tag
	public void writeEndTag(String name)
	{
		// The level is lowered before indenting so the end tag lines up with its opening tag. An
		// unmatched call drives the level to -1, and the indent lookup throws.
		--xmlTagLevel;
		writeString(xmlStringTabs[xmlTagLevel]);
		writeString(xmlStringOpenEnd);
		writeString(name);
		writeString(xmlStringCloseCR);
	}

}
