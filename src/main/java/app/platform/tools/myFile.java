package app.platform.tools;

import app.tools.language;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Wraps one input stream, read either as text or as binary data; the byte order and last detected
 * encoding are kept per instance.
 */
public class myFile {
  
  //*** statics ***
  private static final String charsetUTF16LE="UTF-16LE";
  private static final String charsetUTF16BE="UTF-16BE";
  private static final String charsetUTF8="UTF-8";
  private static final String charsetAscii="US-ASCII";
  private static final String charsetIso="ISO-8859-1";
  
  /**
   * Encoding codes are bit flags so the masks below can group them.
   */
  public static final int encodeTypeUnknown=0;
  public static final int encodeTypeAscii=1;
  public static final int encodeTypeIso=2;
  public static final int encodeTypeUTF8=8;
  public static final int encodeTypeUTF16LE=16;
  public static final int encodeTypeUTF16BE=32;
  
  /**
   * 8Bit covers Ascii, Iso and UTF8 (8&15=8); 16Bit covers the UTF-16 pair (16 and 32 within 112);
   * Unicode covers UTF8 and both UTF-16 (248=8+16+32+64+128).
   */
  public static final int encodeMask8Bit=15;
  public static final int encodeMask16Bit=112;
  public static final int encodeMaskUnicode=248;

  //*** variables ***
  private InputStream fileStream;
  private DataInputStream dataStream;       // used for data reading
  private InputStreamReader streamReader;   // used for text reading
  private Reader textReader;                // used for text reading
  private boolean bigEndian;                // used for data reading
  private int lastEncoding;                 // used for the encoding of the most recent file read
  
  //*** initialiser ***
  public myFile(File theFile) {

    //*** init variables ***
    fileStream=null;
    dataStream=null;
    streamReader=null;
    textReader=null;
    // If the file cannot be opened, fileStream stays null, and the text and data reader setups
    // then return null or false.
    lastEncoding=encodeTypeUTF8;

    //*** create file stream ***
    try {
      fileStream=new FileInputStream(theFile);
    } catch (IOException theException) {
      theException.printStackTrace();
    }
  }
  
  //*** initialiser ***
  public myFile(String theFileName) {
    
    //*** init variables ***
    fileStream=null;
    dataStream=null;
    streamReader=null;
    textReader=null;
    lastEncoding=encodeTypeUTF8;
    
    //*** create file stream ***
    try {
      fileStream=new FileInputStream(theFileName);
    } catch (IOException theException) {
      theException.printStackTrace();
    }
  }
   
  //*** initialiser ***
  public myFile(InputStream theStream) {
    
    //*** init variables ***
    dataStream=null;
    streamReader=null;
    textReader=null;
    lastEncoding=encodeTypeUTF8;
    
    //*** use supplied stream ***
    fileStream=theStream;
  }
  
  /**
   * Returns null for any code not listed, including encodeTypeUnknown.
   */
  private static String getCharset(int theEncoding) {
    //*** 8-bits ***
    if (theEncoding==encodeTypeAscii) return charsetAscii;
    if (theEncoding==encodeTypeIso)   return charsetIso;
    
    //*** unicode ***
    if (theEncoding==encodeTypeUTF8)    return charsetUTF8;
    if (theEncoding==encodeTypeUTF16LE) return charsetUTF16LE;
    if (theEncoding==encodeTypeUTF16BE) return charsetUTF16BE;
    
    //*** not specified ***
    return null;
  }
  
  /**
   * Leaves the stream open; close must still be called to release it.
   */
  public void dispose() {
    //*** note, do not close, just discards it ***
  }
  
  public void close() {
    //*** dispose the data reader ***
    if (dataStream!=null) {
      try {
        dataStream.close();
      } catch (IOException theException) {
        theException.printStackTrace();
      }
      dataStream=null;
      // Closing a wrapper also closes the underlying stream, so the base is dropped to avoid
      // closing it twice.
      fileStream=null;
    }
    
    //*** dispose the text reader ***
    if (textReader!=null) {
      try {
        textReader.close();
      } catch (IOException theException) {
        theException.printStackTrace();
      }
      textReader=null;
      fileStream=null;
    }
    
    //*** dispose the base reader ***
    if (fileStream!=null) {
      try {
        fileStream.close();
      } catch (IOException theException) {
        theException.printStackTrace();
      }
      fileStream=null;
    }
  }
  
  public int readByte() {
    //*** locals ***
    int theRet;
    try {
      theRet=fileStream.read();
    } catch (IOException theException) {
      theException.printStackTrace();
      theRet=-1;
    }
    return theRet;
  }
  
  /**
   * theBOM, if given, needs room for four entries: up to three bytes read plus the -1 terminator.
   * With a null theBOM, the no-mark case returns encodeTypeIso instead of UTF-8.
   */
  public int readBOM(int[] theBOM) {
    //*** locals ***
    int theFirst;
    int theSecond;
    int theThird;
    int theCount;
    int theEncoding;
    
    //*** read byte order mark ***
    theFirst=0;
    theSecond=0;
    theThird=0;
    theCount=0;
    try {
      theFirst=fileStream.read();
      theCount++;
      theSecond=fileStream.read();
      // Two bytes are always read, and a third only after EF BB; bytes that form no mark are
      // consumed and not pushed back.
      if ((theFirst==0xFF) && (theSecond==0xFE)) {
        theCount++;
        theEncoding=encodeTypeUTF16LE;
      } else if ((theFirst==0xFE) && (theSecond==0xFF)) {
        theCount++;
        theEncoding=encodeTypeUTF16BE;
      } else if ((theFirst==0xEF) && (theSecond==0xBB)) {
        theCount++;
        theThird=fileStream.read();
        theCount++;
        if (theThird==0xBF) {
          theEncoding=encodeTypeUTF8;
        } else theEncoding=encodeTypeIso; // when mark not present, all other multi-byte encodings fail
      } else {
        theCount++;
        theEncoding=encodeTypeIso; // when mark not present, all other multi-byte encodings fail
      }
    } catch (IOException theException) {
      theException.printStackTrace();
      theEncoding=encodeTypeIso;
    }
    
    //*** allow user to have BOM value ***
    if (theBOM != null) {
      if (theEncoding==encodeTypeIso) {
        if (theCount > 0) theBOM[0]=theFirst;
        if (theCount > 1) theBOM[1]=theSecond;
        if (theCount > 2) theBOM[2]=theThird;
        // The list ends with -1, e.g. reading 'A','B' gives {0x41,0x42,-1}.
        theBOM[theCount]=-1;
        //*** no mark: the bytes read are handed back and UTF-8 is reported ***
        theEncoding=encodeTypeUTF8;
      } else theBOM[0]=-1;
    }
      
    //*** return the encoding ***
    return theEncoding;
  }
  
  /**
   * Reads the whole remaining stream as one string; returns null when there is no stream or no
   * reader could be created.
   */
  public String newTextFromFile() {
    //*** locals ***
    StringBuffer theBuffer;
    Reader theFileReader;
    InputStreamReader theStreamReader;
    int theFirst;
    int theSecond;
    int theThird;
    int theCount;
    char[] theChars;
    int theRead;
    String theText;
    
    //*** new character buffer ***
    theBuffer=new StringBuffer();
    theChars=new char[1024];
    
    //*** quit if no stream ***
    if (fileStream==null) return null;
    
    //*** read byte order mark ***
    lastEncoding=encodeTypeIso;
    
    theFirst=0;
    theSecond=0;
    theThird=0;
    theCount=0;
    
    try {
      theFirst=fileStream.read();
      theCount=1;
      theSecond=fileStream.read();
      theCount=2;
      if ((theFirst==0xFF) && (theSecond==0xFE)) {
        lastEncoding=encodeTypeUTF16LE;
      } else if ((theFirst==0xFE) && (theSecond==0xFF)) {
        lastEncoding=encodeTypeUTF16BE;
      } else if ((theFirst==0xEF) && (theSecond==0xBB)) {
        theThird=fileStream.read();
        theCount=3;
        if (theThird==0xBF) {
          lastEncoding=encodeTypeUTF8;
        }
      }
    } catch (IOException theException) {
      theException.printStackTrace();
    }
    
    //*** when mark not present, all other multi-byte encodings fail  ***
    if (lastEncoding==encodeTypeIso) {
      lastEncoding=encodeTypeUTF8;
      // Non-mark bytes are pushed back, so they are decoded as UTF-8 with the rest of the stream.
      PushbackInputStream thePushback=new PushbackInputStream(fileStream,3);
      try {
        if ((theCount>2) && (theThird>=0)) thePushback.unread(theThird);
        if ((theCount>1) && (theSecond>=0)) thePushback.unread(theSecond);
        if ((theCount>0) && (theFirst>=0)) thePushback.unread(theFirst);
      } catch (IOException theException) {
        theException.printStackTrace();
      }
      fileStream=thePushback;
    }
    
    //*** create a binary reader from input stream ***
    theStreamReader=null;
    try {
      // Decoding continues after the bytes already read above.
      theStreamReader=new InputStreamReader(fileStream,getCharset(lastEncoding));
    } catch (IOException theException) {
      theException.printStackTrace();
    }

    //*** buffer the input stream reader ***
    theFileReader=null;
    if (theStreamReader!=null) theFileReader=new BufferedReader(theStreamReader);
    if (theFileReader==null) return null;
    
    //*** read characters from the file reader ***
    try {
      while (true) {
        theRead=theFileReader.read(theChars);
        if (theRead==-1) break;
        theBuffer.append(theChars,0,theRead);
      }
    } catch (IOException theException) {
      theException.printStackTrace();
    }
    
    //*** close the file reader ***
    try {
      // Closing the buffered reader also closes fileStream.
      theFileReader.close();
    } catch (IOException theException) {
      theException.printStackTrace();
    }
    
    //*** tidy spacing for language 15, xml text is left untouched ***
    theText=theBuffer.toString();
    // Each replace is a single pass, so four spaces shrink only to two.
    if ((language.getActiveLanguage()==15) && (!theText.startsWith("<?xml"))) {
      theText=theText.replace("  ", " ");
      theText=theText.replace(" .", ".");
      theText=theText.replace(" ,", ",");
      theText=theText.replace(" ;", ";");
      theText=theText.replace(" :", ":");
      theText=theText.replace("( ", "(");
      theText=theText.replace(" )", ")");
      theText=theText.replace(" \n", "\n");
      theText=theText.replace(" \r", "\r");
      theText=theText.replace("\n ", "\n");
      theText=theText.replace("\r ", "\r");
    }
    
    return theText;
  }
  
  public int getEncoding() {
    return lastEncoding;
  }

  public static String newStringEncoding(String theString,int theOldEncode,int theNewEncode) {
    //*** do nothing if null passed through ***
    if (theString==null) return theString;
    
    //*** we assume Java manages multiencoding with 16=bit letter support ***
    if (theOldEncode==theNewEncode) return theString;
    
    //*** unknown encodings are left unchanged ***
    String theCharset=getCharset(theNewEncode);
    if (theCharset==null) return theString;
    
    //*** convert to new type ***
    byte[] theBytes=null;
    String theReturn=null;
    try {
      // Round-trips through the target charset: characters it cannot hold come back as its
      // replacement, e.g. é to Ascii gives ?. Returns null if the charset is unsupported.
      theBytes=theString.getBytes(theCharset);
      theReturn=new String(theBytes,0,theBytes.length,theCharset);
    } catch (UnsupportedEncodingException theException) {
      theException.printStackTrace();
    }
    
    //*** return the converted bytes as a string ***
    return theReturn;
  }

  /**
   * Must run before any readData call, since they all go through dataStream; the bigEndian flag
   * decides whether values are byte-reversed.
   */
  public boolean createDataReader(boolean bigEndian) {
    //*** quit if no stream ***
    if (fileStream==null) return false;
    
    //*** create a data reader on the base stream ***
    dataStream=new DataInputStream(fileStream);
    
    //*** remember required byte order ***
    this.bigEndian=bigEndian;
    
    //*** success for now ***
    return true;
  }
  
  public boolean readDataBoolean() {
    //*** locals ***
    byte theReadByte;
    
    try {
      // Read errors, including end of stream, yield 0 here and in the other readData methods.
      theReadByte=dataStream.readByte();
    } catch (IOException theException) {
      theException.printStackTrace();
      theReadByte=0;
    }
    return theReadByte!=0;
  }
  
  public byte readDataByte() {
    //*** locals ***
    byte theReadByte;
    
    try {
      theReadByte=dataStream.readByte();
    } catch (IOException theException) {
      theException.printStackTrace();
      theReadByte=0;
    }
    return theReadByte;
  }

  public int readDataUByte() {
    //*** local storage ***
    int theReadByte;
    
    try {
      theReadByte=dataStream.readUnsignedByte();
    } catch (IOException theException) {
      theException.printStackTrace();
      theReadByte=0;
    }
    return theReadByte;
  }
  
  /**
   * Little-endian example: bytes 34 12 read as 0x3412 and are swapped to 0x1234.
   */
  public short readDataInt16() {
    //*** local storage ***
    //NB // readShort() always in big-endian format
    short theRet;

    //*** read value ***
    try {
      theRet=dataStream.readShort();
    } catch (IOException theException) {
      theException.printStackTrace();
      theRet=0;
    }
    
    //*** if little endian, byte reverse ***
    if (!bigEndian) theRet=(short)((((int)theRet)&0x000000FF)<<8 | ((((int)theRet)>>8)&0x000000FF));
    
    //*** return read value ***
    return theRet;
  }
  
  /**
   * Result is always 0 to 65535.
   */
  public int readDataUInt16() {
    //*** local storage ***
    //NB // readUnsignedShort() always in big-endian format
    int theRet;

    //*** read value ***
    try {
      theRet=dataStream.readUnsignedShort();
    } catch (IOException theException) {
      theException.printStackTrace();
      theRet=0;
    }
    
    //*** if little endian, byte reverse ***
    if (!bigEndian) theRet=((theRet&0x000000FF)<<8 | (((theRet)>>8)&0x000000FF));
    
    //*** return read value ***
    return theRet;
  }
  
  /**
   * The little-endian swap reverses all four bytes, so 0x12345678 becomes 0x78563412; masking each
   * byte undoes the sign extension from >>.
   */
  public int readDataInt32() {
    //*** local storage ***
    //NB // readInt() always in big-endian format
    int theRet;

    //*** read value ***
    try {
      theRet=dataStream.readInt();
    } catch (IOException theException) {
      theException.printStackTrace();
      theRet=0;
    }
    
    //*** if little endian, byte reverse ***
    if (!bigEndian) theRet=(((theRet&0x000000FF)<<24)|(((theRet>> 8)&0x000000FF)<<16)|(((theRet>>16)&0x000000FF)<< 8)|(((theRet>>24)&0x000000FF)<< 0));

    //*** return read value ***
    return theRet;
  }
  
  /**
   * Reads from the current position, so after readBOM the mark is not decoded as text.
   */
  public boolean createTextReader(int theEncoding) {
    //*** quit if no stream ***
    if (fileStream==null) return false;
    
    //*** create a binary reader from input stream ***
    try {
      streamReader=new InputStreamReader(fileStream,getCharset(theEncoding));
    } catch (IOException theException) {
      theException.printStackTrace();
    }
    
    //*** buffer the input stream reader ***
    if (streamReader!=null) textReader=new BufferedReader(streamReader);
    return (textReader != null);
  }
  
  /**
   * Returns -1 at end of stream or on a read error.
   */
  public int readTextChar() {
    //*** locals ***
    int theRet;
    
    //*** call read on the file reader ***
    try {
      theRet=textReader.read();
    } catch (IOException theException) {
      theException.printStackTrace();
      theRet=-1;
    }
    return theRet;
  }
}
