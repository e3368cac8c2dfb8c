/*
 * Saves and loads values either as named entries in the default SharedPreferences or as an unnamed
 * big-endian byte stream in a private app file. The stream is written between writeBinaryBegin and
 * writeBinaryEnd and read back between readBinaryBegin and readBinaryEnd. Each write and read
 * method checks the binary flag to pick its route, so in binary mode the name is ignored and
 * values must be read in the same order and types they were written. Bytes move through a
 * 2048-byte array a block at a time, and the first failure sets an error flag that lasts until the
 * next begin call. Preference writes stay pending until flush commits them.
 */
package app.platform.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class myPrefs
{
	private	static final int PREFS_BINARY_SIZE						= 2048;
	
	private	SharedPreferences thePrefs;
	private	SharedPreferences.Editor theEditor;
	private Context theContext;
	
	/**
	 * binaryWriteOn routes write calls to the byte stream, binaryWriteGood records that the file
	 * opened, and binaryWriteHadError records any failure for writeBinaryEnd to report.
	 */
	private	FileOutputStream binaryWriteFile;
	private	byte[]			binaryWriteData			= null;
	private	int				binaryWriteIndex;
	private	boolean			binaryWriteOn			= false;
	private	boolean			binaryWriteGood			= false;
	private	boolean			binaryWriteHadError;

	/**
	 * binaryReadSize is the byte count of the last block read, or -1 at end of file;
	 * binaryReadIndex is the next byte to return from binaryReadData.
	 */
	private	FileInputStream	binaryReadFile;
	private	byte[]			binaryReadData			= null;
	private	int				binaryReadIndex;
	private	int				binaryReadSize;
	private	boolean			binaryReadOn			= false;
	private	boolean			binaryReadGood			= false;
	private	boolean			binaryReadHadError;
	
	public myPrefs(Context theContext)
	{
		thePrefs = PreferenceManager.getDefaultSharedPreferences(theContext);
		theEditor = this.thePrefs.edit();
		this.theContext = theContext;
	}
	
	/**
	 * Writes the filled part of the array to the file and resets the index to 0. If the file never
	 * opened or an error already happened, the bytes are dropped instead, and an IOException marks
	 * the whole write as failed.
	 */
	private void writeBinaryBlock( boolean thePadToEnd )
	{
		if( binaryWriteHadError==true || binaryWriteGood==false )
		{
			binaryWriteIndex				= 0;
			return;
			}
		
		try {
			this.binaryWriteFile.write( this.binaryWriteData , 0 , this.binaryWriteIndex );
		} catch (IOException e) {
			e.printStackTrace();
			this.binaryWriteHadError			= true;
		}
		binaryWriteIndex				= 0;
	}
	/**
	 * When the array is full (index 2048) it is written out before storing, so e.g. the 2049th
	 * byte lands at index 0 of a fresh block; the cast keeps the low 8 bits, turning -1 into 0xFF.
	 */
	private void writeBinaryData( int theData )
	{
		if( binaryWriteHadError==true || binaryWriteIndex>PREFS_BINARY_SIZE )
		{
			this.binaryWriteHadError			= true;
			return;
		}
		
		if( this.binaryWriteIndex==PREFS_BINARY_SIZE )
		{
			this.writeBinaryBlock(false);
		}
		this.binaryWriteData[this.binaryWriteIndex]	= (byte) theData;
		this.binaryWriteIndex++;
	}
	/**
	 * Refills the array with up to 2048 bytes and stores the count, or -1 at end of file, in which
	 * case it returns false; an IOException also returns false, leaving readBinaryData to mark the
	 * error.
	 */
	private boolean readBinaryBlock()
	{
		if( binaryReadHadError==true || binaryReadGood==false )
		{
			binaryReadIndex					= 0;
			return false;
		}
		
		try {
			this.binaryReadSize				= binaryReadFile.read( binaryReadData );
		} catch (IOException e) {
			e.printStackTrace();
			return false;
			}	
		
		this.binaryReadIndex				= 0;
		if( this.binaryReadSize>=0 )
		{	return true;		}
		
		return false;
	}
	/**
	 * Returns the next byte as 0 to 255 and loads the next block when the index reaches the block
	 * size. Past the end of the file, or after any error, it returns 0 and sets the lasting error
	 * flag that readBinaryEnd reports.
	 */
	private int readBinaryData()
	{
		boolean				goodData;
		int					returnData;
		goodData				= false;
		if( this.binaryReadHadError==true )
		{		returnData		= 0;	}
		else
		{
			if( binaryReadData==null )
			{	goodData			= this.readBinaryBlock();	}
			else
			{
				if( this.binaryReadIndex<=this.binaryReadSize )
				{
					if( this.binaryReadIndex==this.binaryReadSize )
					{	goodData		= this.readBinaryBlock();	}
					else
					{	goodData		= true;	}
				}
			}
		}
		
		if( goodData==true && this.binaryReadSize>=0 )
		{
			returnData				= (int) this.binaryReadData[this.binaryReadIndex];
		}
		else
		{
			returnData				= 0;
			this.binaryReadHadError				= true;
		}
		// Java bytes are signed, so 0xFF reads as -1 and becomes 255 here.
		if( returnData<0 )
		{
			returnData				+= 256;
		}
		this.binaryReadIndex++;
		return returnData;
	}
	
	public void dispose()
	{
		if( this.binaryWriteData!=null )
				this.binaryWriteData			= null;
		if( this.binaryReadData!=null )
				this.binaryReadData				= null;
		
		this.thePrefs			= null;
		this.theEditor			= null;
		this.theContext			= null;
	}
	
	/**
	 * commit writes the editor's pending changes synchronously; its success result is ignored.
	 */
	public void flush()
	{
		this.theEditor.commit();
	}
	
	/**
	 * With deleteInFiles the name is a private file deleted at once; otherwise the preference key
	 * is removed only when flush commits.
	 */
	public void deletePref( String theName, boolean deleteInFiles )
	{
		if( deleteInFiles==true )
		{
			this.theContext.deleteFile( theName );
		}
		else
		{
			this.theEditor.remove(theName);
		}
	}
	
	
	/**
	 * Deletes any old file of that name so the new stream replaces it, then opens it privately. If
	 * opening fails it returns false, but binaryWriteOn stays true, so later write calls go into
	 * the buffer and are dropped instead of reaching the preferences.
	 */
	public boolean writeBinaryBegin( String theName )
	{
		this.binaryWriteOn		= true;
		this.binaryWriteGood	= true;
		this.binaryWriteHadError			= false;
		this.binaryWriteIndex	= 0;
		this.binaryWriteData	= new byte[PREFS_BINARY_SIZE];
		// DELETE IT
		this.theContext.deleteFile( theName );
		try
		{
			binaryWriteFile		= this.theContext.openFileOutput( theName, Context.MODE_PRIVATE );
			return true;
		}catch( FileNotFoundException e )
		{
			e.printStackTrace();
			this.binaryWriteGood			= false;
			this.binaryWriteHadError		= true;
			return false;
		}
	}
	/**
	 * Writes the bytes still in the array, closes the file and leaves binary mode; returns true
	 * only if the open and every block write succeeded, since a failed close is only printed.
	 */
	public boolean writeBinaryEnd()
	{
		this.writeBinaryBlock( true );
		if( this.binaryWriteGood==true )
		{
			try
			{
				binaryWriteFile.close();
			}catch( IOException e )
			{
				e.printStackTrace();
			}
		}
		else
			this.binaryWriteHadError	= true;
		if( this.binaryWriteData!=null )
		{
				this.binaryWriteData	= null;
		}
		
		this.binaryWriteGood	= false;
		this.binaryWriteOn		= false;
		
		return !this.binaryWriteHadError;
	}
	
	public void writeBoolean( String theName , boolean theData )
	{
		if( this.binaryWriteOn==true )
		{
			if( theData==true )
			{
					this.writeBinaryData(1);
			}
			else
			{
				this.writeBinaryData(0);
			}
		}
		else
		{
			this.theEditor.putBoolean(theName, theData);
		}
	}
	
	/**
	 * In preference mode the byte is stored as an int, which readByte reads back with getInt.
	 */
	public void writeByte( String theName , byte theData )
	{
		if( this.binaryWriteOn==true )
		{
			this.writeBinaryData((int) theData);
		}
		else
		{
			this.theEditor.putInt( theName , (int) theData );
		}
	}
		
	/**
	 * Stores four bytes, most significant first; e.g. 0x12345678 becomes 12 34 56 78.
	 */
	public void writeInt32( String theName , int theData )
	{
		if( this.binaryWriteOn==true)
		{
			this.writeBinaryData(( theData>>24 ) & 255 );
			this.writeBinaryData(( theData>>16 ) & 255 );
			this.writeBinaryData(( theData>>8 ) & 255 );
			this.writeBinaryData(theData & 255 );
		}
		else
		{
			this.theEditor.putInt( theName , theData );
		}
	}
	
	/**
	 * Writes a two-byte length, then each UTF-16 char as two bytes, high byte first; e.g. "Hi"
	 * gives 00 02 00 48 00 69. Only the low 16 bits of the length are kept, so a string over 65535
	 * chars cannot be read back whole.
	 */
	public void writeString( String theName , String theData )
	{
		int		theDataLength;
		if( binaryWriteOn==true )
		{
			theDataLength	= theData.length();
			this.writeBinaryData( ( theDataLength>>8 ) & 255 );
			this.writeBinaryData( theDataLength & 255 );
			int		theDataIndex;
			for( theDataIndex=0 ; theDataIndex<theDataLength ; theDataIndex++ )
			{
				this.writeBinaryData( (theData.charAt(theDataIndex)>>8) & 255 );
				this.writeBinaryData( theData.charAt(theDataIndex) & 255 );
			}
		}
		else
		{
			this.theEditor.putString(theName, theData);
		}
	}
	
	/**
	 * Opens the file and preloads its first block. A missing or empty file returns false and
	 * leaves binary mode off, so later read calls fall back to the preferences and their defaults.
	 */
	public boolean readBinaryBegin(String theName )
	{
		this.binaryReadOn				= true;
		this.binaryReadGood				= true;
		this.binaryReadHadError			= false;
		
		try
		{
			binaryReadFile				= this.theContext.openFileInput(theName);
		}catch( FileNotFoundException e )
		{
			this.binaryReadOn			= false;
			this.binaryReadGood			= false;
			this.binaryReadHadError		= true;
		}
		
		if( this.binaryReadOn==true )
		{
			this.binaryReadData			= new byte[PREFS_BINARY_SIZE];
			this.binaryReadIndex		= 0;
			
			this.binaryReadOn			= this.readBinaryBlock();
			this.binaryReadGood		 	= this.binaryReadOn;
			if( this.binaryReadOn==false )
			{
				try
				{
					binaryReadFile.close();
				}catch( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		
		return this.binaryReadOn;
	}
	/**
	 * Closes the file if it was open and leaves binary mode; returns false if the open failed or
	 * any read ran past the data or hit an error.
	 */
	public boolean readBinaryEnd()
	{
		if( this.binaryReadGood==true )
		{
			try
			{
				binaryReadFile.close();
			}catch( IOException e )
			{
				e.printStackTrace();
			}
			}
		else
			this.binaryReadHadError		= true;
		
		 if( this.binaryReadData!=null )
		 {
			 this.binaryReadData			= null;
		 }
		
		 this.binaryReadGood			= false;
		 this.binaryReadOn				= false;
		
		 return !this.binaryReadHadError;
	}
	
	/**
	 * In binary mode any nonzero byte reads as true and defValue is ignored.
	 */
	public boolean readBoolean( String theName , boolean defValue )
	{
		boolean		theValue;
		if( this.binaryReadOn==false )
		{
			theValue				= thePrefs.getBoolean (theName , defValue);
		}
		else
		{
			int 	theResult		= this.readBinaryData();
			if( theResult!= 0)
				theValue				= true;
			else
				theValue				= false;
		}
		return theValue;
	}
	
	/**
	 * A byte written as -1 comes back from readBinaryData as 255, and the cast restores -1.
	 */
	public byte readByte( String theName , byte defValue )
	{
		byte	theResult;
		if( this.binaryReadOn==false )
		{
			theResult			= (byte) thePrefs.getInt( theName , (int) defValue );
		}
		else
		{
			theResult			= (byte) this.readBinaryData();
		}
		
		return theResult;
	}
	
	/**
	 * Java evaluates operands left to right, so the four reads happen in stream order; e.g. bytes
	 * 12 34 56 78 rebuild 0x12345678, and after an error the missing bytes read as 0.
	 */
	public int readInt32( String theName , int defValue )
	{
		int		theResult;
		
		if( this.binaryReadOn==false )
		{
			theResult			= thePrefs.getInt( theName , defValue );
		}
		else
		{
			theResult			= ( this.readBinaryData()<<24 ) | ( this.readBinaryData()<<16 );
			theResult			= theResult | ( this.readBinaryData()<<8 );
			theResult			= theResult | this.readBinaryData();
		}
		
		return theResult;
	}
	
	
	/**
	 * Mirrors writeString. If the stream ends early, the remaining chars come back as '\0' rather
	 * than the string being cut short.
	 */
	public String newReadString ( String theName , String defValue )
	{
		String	theResult;
		if( binaryReadOn==false )
		{
			theResult		= thePrefs.getString(theName, defValue);
		}
		else
		{
			theResult		= new String();
			int		theDataLength;
			int		theDataIndex;
			
			theDataLength	= ( this.readBinaryData() << 8 ) | this.readBinaryData();
			
			for( theDataIndex=0 ; theDataIndex<theDataLength ; theDataIndex++ )
			{
				theResult	+= (char) ( ( this.readBinaryData() << 8 ) | this.readBinaryData() );
			}
		}
		
		return theResult;
	}

	
	
}
