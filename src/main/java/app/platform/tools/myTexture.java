package app.platform.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

// Texture map class for single map opengl textures
// The code uses the Android Bitmap and GLUtils methods
public class myTexture
{
	// houses opengl function calls
	private myGL textureGL;										
	
	// android canvas used for us to draw on
	private Canvas bmCanvas;									
	
	// the opengl texture handle
	private int textureID;										
	
	// the bitmap object loaded into memory, the android method for manipulating bitmaps
	private Bitmap textureBitmap; 								
	
	// pixels kept by bitmapCopyAlpha for reuse
	private int[] texturePixels;
	
	// texture width and height, rounded to a power of two when the gpu requires it
	private int textureWidth; 									
	private int textureHeight; 									
	
	// actual bitmap width and height
	private int textureRealWidth; 								
	private int textureRealHeight; 								
	
	// true if texture has an alpha channel
	private boolean hasAlphaChannel; 							
	
	// true if texture uses pre multiplied alpha
 	private boolean preMultiplied; 								
 	
 	// true if the texture repeats, else it is clamped to the edge
 	private boolean tileable;
 	
 	// true if the texture uses mipmaps
 	private boolean mipmapUsed;
 	
 	/**
 	 * Starts with no bitmap and no texture handle. textureGL is needed later by loading, uploading
 	 * and unloading.
 	 */
 	public myTexture(myGL parentGL)
 	{
 		textureGL = parentGL;
 		
 		bmCanvas = null;
 		
 		textureID = 0;
 		
 		// init texture bitmap
 		textureBitmap = null;
 		texturePixels = null;
 		
 		// init texture size
 		textureWidth = 0;
 		textureHeight = 0;
 		textureRealWidth = 0;
 		textureRealHeight = 0;
 		
 		// init other flags
 		hasAlphaChannel = false;
 		preMultiplied = false;
 		tileable = false;
 		mipmapUsed = false;
 	}
 	
 	
 	// scales the bitmap, halving the size in steps when filter is set
 	private static Bitmap bitmapScale(Bitmap bmFrom, int newWidth, int newHeight, boolean filter)
 	{
 		Bitmap bmOld;
 		Bitmap bmNew;
 		int bmW,bmH;
 		
 		bmOld = bmFrom;
 		bmW = bmFrom.getWidth();
 		bmH = bmFrom.getHeight();
 		
 		// With filter, each pass halves the size until it reaches the target, so 1000 to 100 goes
 		// 500, 250, 125, 100. A side whose half would drop below the target goes straight to it.
 		// Without filter, one pass scales directly.
 		for(;;)
 		{
 			if(filter)
 			{
 				bmW /= 2;
 				if(bmW < newWidth) bmW = newWidth;
 				bmH /= 2;
 				if(bmH < newHeight) bmH = newHeight;
 			}
 			else
 			{
 				bmW = newWidth;
 				bmH = newHeight;
 			}
 			
 			bmNew = Bitmap.createScaledBitmap(bmOld, bmW, bmH, true);
 			// Only intermediates are recycled; the input bitmap stays with the caller.
 			if(bmOld != bmFrom) bmOld.recycle();
 			bmOld = null;
 			
 			if(bmW == newWidth && bmH == newHeight) break;
 			
 			bmOld = bmNew;
 			bmNew = null;
 		}
 		
 		return bmNew;
 	}
 	
 	// uploads every mipmap level down to 1x1
 	private static void generateMipmaps(Bitmap bmFrom)
 	{
 		int width;
 		int height;
 		Bitmap bmA;
 		Bitmap bmB;
 		int level;
 		boolean bmLast;
 		
 		width = bmFrom.getWidth();
 		height = bmFrom.getHeight();
 		
 		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmFrom, 0);
 		
 		bmA = bmFrom;
 		level = 0;
 		// Each level halves both sides, never below 1, and is scaled from the previous level.
 		// 256x64 gives 128x32, 64x16 and on to 4x1, 2x1 and 1x1: eight levels after level 0.
 		for(;;)
 		{
 			if(width > 1) width /= 2;
 			if(height > 1) height /= 2;
 			level++;
 			
 			bmLast = (width == 1 && height == 1);
 			bmB = bitmapScale(bmA, width, height, true);
 			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bmB, 0);
 			
 			// Intermediate levels are recycled once the next one exists. The caller's bitmap is
 			// never recycled here.
 			if(bmA != bmFrom) bmA.recycle();
 			bmA = bmB;
 			bmB = null;
 			
 			if(bmLast)
 			{
 				if(bmA != bmFrom) bmA.recycle();
 				bmA= null;
 				break;
 			}
 		}
 	}
 	 	
 	// clean up and reset
	public void dispose()
	{
		// Unload runs first because it needs textureGL, which is cleared at the end.
		textureUnload();
		
		if(textureBitmap != null)
		{
			textureBitmap.recycle(); textureBitmap = null;
		}
		if(texturePixels != null)
		{
			texturePixels = null;
		}
		
		// link to parent gl
		textureGL = null;
	}
	
	// allocates space on the GPU for the texture, and loads a file
	// linearFilter: true for linear filter, false for nearest filtering
	// tileable: true to repeat, false to clamp to edge
	// mipMap: true for mip mapping
	public boolean textureLoad(final String assetPath, final String fileName, boolean linearFilter, boolean tileable, boolean mipMap)
	{
		// An existing texture counts as success without reloading, and the file name and flags are
		// ignored.
		if(textureID != 0) return true;
		
		// bitmapLoad also returns true for a bitmap already held, which is then uploaded instead
		// of the file.
		if(!bitmapLoad(assetPath, fileName)) return false;
		
		bitmapMakeTexture(linearFilter, tileable, mipMap);
		
		return true;
	}
	
	// releases the opengl texture handle
	public void textureUnload()
	{
		if(textureID != 0)
		{
	 		if(textureGL != null && textureGL.gl != null)
	 		{
	 			int[] textTemp = new int[1];
	 			textTemp[0] = textureID;
	 			textureGL.gl.glDeleteTextures(1, textTemp, 0);
	 		}
		}
 		// The handle is cleared even when the delete call could not be made.
 		textureID = 0;
	}
	
	public boolean textureCanLoad()
	{
		if(textureGL != null && textureGL.gl != null) return true;
		return false;
	}
 	
	public void textureBind()
	{
 		// Does nothing until a texture has been made.
 		if(textureID != 0)
 			textureGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
	}
	
 	public void textureUnbind() { }
	
 	/**
 	 * real=false gives the uploaded, rounded or capped size; real=true gives the bitmap size
 	 * before that. A 300 wide image uploaded at 512 returns 512 or 300.
 	 */
 	public int textureGetWidth(boolean real)
 	{
 		if(real)
 			return textureRealWidth;
 		else
 			return textureWidth;
 	}
 	public int textureGetHeight(boolean real)
 	{
 		if(real)
 			return textureRealHeight;
 		else
 			return textureHeight;
 	}
 	public boolean textureHasAlphaChannel()
 	{
 		return hasAlphaChannel;
 	}
 	public boolean textureIsPremultiplied()
 	{
 		return preMultiplied;
 	}
 	public boolean textureIsTileable()
 	{
 		return tileable;
 	}
 	public boolean textureUsesMipmap()
 	{
 		return mipmapUsed;
 	}
 	
 	/**
 	 * The canvas is reused by erase, paint, frame and draw until bitmapUnlock; without it those
 	 * methods build a new Canvas on each call. Needs a loaded or created bitmap.
 	 */
 	public void bitmapLock()
 	{
 		bmCanvas = new Canvas(textureBitmap);
 		bmCanvas.setDensity(Bitmap.DENSITY_NONE);
 	}
 	public void bitmapUnlock()
 	{
 		bmCanvas = null;
 	}
 	public boolean bitmapCreate(int width, int height)
 	{
 		if(!(width > 0 && height > 0)) return false;
 		
 		textureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
 		if(textureBitmap == null) return false;
 		
 		textureWidth = textureRealWidth = width;
 		textureHeight = textureRealHeight = height;
 		
 		// A created ARGB_8888 bitmap is marked as having alpha and as premultiplied.
 		hasAlphaChannel = preMultiplied = true;
 		tileable = mipmapUsed = false;
 		
 		return true;
 	}
 	public void bitmapErase(int r, int g, int b, int a)
 	{
 		if(textureBitmap == null) return;
 		
 		Canvas textCanvas;
 		
 		if(bmCanvas != null)
 			textCanvas = bmCanvas;
 		else
 		{
 			textCanvas = new Canvas(textureBitmap);
 			textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		}
 		
 		// SRC mode replaces every pixel, alpha included, instead of blending, so a=0 clears to
 		// transparent.
 		textCanvas.drawColor(Color.argb(a, r, g, b), PorterDuff.Mode.SRC);
 	}
 	public boolean bitmapLoad(final String assetPath, final String fileName)
 	{
 		InputStream iStream;
 		BitmapFactory.Options opt;
 		
 		// A bitmap already held is kept and reported as success.
 		if(textureBitmap != null) return true;
 		
 		// Loading refuses to run until textureGL and its gl and res members are set.
 		if(textureGL == null || textureGL.gl == null) return false;
 		if(textureGL.res == null) return false;
 		
 		iStream = null;
 		try
 		{
 			// A null assetPath reads fileName from the asset root; otherwise the two are joined
 			// with "/".
 			if(assetPath == null)
 				iStream = textureGL.res.getAssets().open(fileName);
 			else
 				iStream = textureGL.res.getAssets().open(assetPath + "/" + fileName);
 		}
 		catch(IOException e) { }
 		
		// A failed open is swallowed and reported as false.
		if(iStream == null) return false;
		
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inMutable = true;
		textureBitmap = BitmapFactory.decodeStream(iStream, null, opt);
		try { iStream.close(); } catch(IOException e) { }
		if(textureBitmap == null) return false;
		
		// hasAlpha sets both flags, so decoded alpha is treated as premultiplied.
		preMultiplied = hasAlphaChannel = textureBitmap.hasAlpha();
		textureWidth = textureRealWidth = (int)(textureBitmap.getWidth());
		textureHeight = textureRealHeight = (int)(textureBitmap.getHeight());
 		
 		return true;
 	}
 	
 	
 	// upload the loaded or created bitmap as an opengl texture, then release the bitmap
 	public void bitmapMakeTexture(boolean linearFilter, boolean tileable, boolean mipMap)
 	{
		boolean bitmapRequiresResize;
		
		int x[] = new int[1];

		if(mipMap)
		{
			// Mipmapping is turned off when capability 3 is missing, before the flags are
			// recorded.
			if(!textureGL.glCapability(3))
			{
				mipMap = false;
			}
		}
		
		// The flags are stored even when there is no bitmap and the method returns next.
		this.tileable = tileable;
		mipmapUsed = mipMap;
		
		// dont have a bitmap to convert to a texture
		if(textureBitmap == null) return;
		
		// only use pixels as an intermediate
		if(texturePixels != null) texturePixels = null;
		
		// determine if need to resize to a power of two, depending on the gpu capabilities
		bitmapRequiresResize = false;
		
		// Any of these missing capabilities forces power-of-two sizes.
		if(!textureGL.glCapability(0))
			bitmapRequiresResize = true;
		
		if(mipMap && !textureGL.glCapability(1))
			bitmapRequiresResize = true;
		
		if(mipMap && tileable && !textureGL.glCapability(2))
			bitmapRequiresResize = true;
		
		textureWidth = textureRealWidth = textureBitmap.getWidth();
		textureHeight = textureRealHeight = textureBitmap.getHeight();
		
		// round up size to a power of two
		if( textureGL != null && bitmapRequiresResize)
		{
			// Each side rounds up to a power of two from 64 to 4096, so 300x70 becomes 512x128.
			// Sides above 4096 are capped at 4096, which shrinks the image.
			if(textureWidth <= 64)
				textureWidth = 64;
			else if(textureWidth <= 128)
				textureWidth = 128;
			else if(textureWidth <= 256)
				textureWidth = 256;
			else if(textureWidth <= 512)
				textureWidth = 512;
			else if(textureWidth <= 1024)
				textureWidth = 1024;
			else if(textureWidth <= 2048)
				textureWidth = 2048;
			else if(textureWidth <= 4096)
				textureWidth = 4096;
			else
				textureWidth = 4096;
			
			if(textureHeight <= 64)
				textureHeight = 64;
			else if(textureHeight <= 128)
				textureHeight = 128;
			else if(textureHeight <= 256)
				textureHeight = 256;
			else if(textureHeight <= 512)
				textureHeight = 512;
			else if(textureHeight <= 1024)
				textureHeight = 1024;
			else if(textureHeight <= 2048)
				textureHeight = 2048;
			else if(textureHeight <= 4096)
				textureHeight = 4096;
			else
				textureHeight = 4096;
	
		}
		
		// limit size to gpu limits
		if(textureGL != null)
		{
			// The GPU maximum applies after rounding, so a padded size can be scaled down again.
			int glLimit = textureGL.glTextureSizeMax();
		
			if(textureWidth > glLimit)
				textureWidth = glLimit;
			if(textureHeight > glLimit)
				textureHeight = glLimit;
		}
		
		// resize bitmap?
		if(textureWidth != textureRealWidth || textureHeight != textureRealHeight)
		{
			// Scaling happens only if the size changed. The old bitmap is recycled only after the
			// scaled copy exists.
			Bitmap newBM = bitmapScale(textureBitmap, textureWidth, textureHeight, true);
			
			textureBitmap.recycle();
			textureBitmap = null;
			
			textureBitmap = newBM;
		}
		
		// Alpha flags are read from the bitmap that is actually uploaded.
		preMultiplied = hasAlphaChannel = textureBitmap.hasAlpha();
		
		textureGL.gl.glGenTextures(1, x, 0);
		textureID = x[0];
		textureGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		
		// set texture parameters
		if(mipMap)
		{
			if(linearFilter)
			{
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			else
			{
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		}
		else
		{
			if(linearFilter)
			{
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			else
			{
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		}
		
		if(tileable)
		{
			textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		}
		else
		{
			textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}
		
		if(mipMap)
		{
			if(textureGL.gl instanceof GL11)
			{
		        // GL_GENERATE_MIPMAP must be set before texImage2D so the chain is built from this
		        // upload.
		        textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);
			}
			else
			{
	            // Without GL11 each level is scaled and uploaded here.
	            generateMipmaps(textureBitmap);
			}
		}
		else
		{
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);
		}
		
		// dont need this anymore as a bitmap in memory
		textureBitmap.recycle();
		textureBitmap = null;
 	}
 	
 	// create a duplicate of this bitmap without the gpu texture and return it
 	public myTexture newBitmapCopy(final boolean flipTextureCoordinates)
 	{
 		if(textureBitmap == null) return null;
 		
 		myTexture copyTexture;
 		Bitmap newBitmap = Bitmap.createBitmap(textureBitmap.getWidth(), textureBitmap.getHeight(), textureBitmap.getConfig());
 		if(newBitmap == null) return null;
 		
 		Canvas textCanvas = new Canvas(newBitmap);
 		textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		
 		if(flipTextureCoordinates) // draw upside down
 		{
 			// Scaling by -1 about (w,h) maps x to 2w-x, so drawing at (w,h) lands the image at the
 			// origin, flipped both ways. With w=64, 64..128 maps to 64..0.
 			textCanvas.scale(-1.0f, -1.0f, textureWidth, textureHeight);
 			textCanvas.drawBitmap(textureBitmap, textureWidth, textureHeight, null);
 		}
 		else
 		{
 			textCanvas.drawBitmap(textureBitmap, 0, 0, null);
 		}
 		
 		// The copy shares textureGL, has no texture handle, and keeps the default false alpha
 		// flags.
 		copyTexture = new myTexture(textureGL);
 		copyTexture.textureBitmap = newBitmap;
 		copyTexture.textureWidth = copyTexture.textureRealWidth = textureWidth;
 		copyTexture.textureHeight = copyTexture.textureRealHeight = textureHeight;
 		
 		return copyTexture;
 	}
 	
 	public myTexture newBitmapCopy()
 	{
 		return newBitmapCopy(false);
 	}
 	
 	// converts the bitmap to ARGB_8888 if it is in another format
 	public void bitmapConvertToARGB()
 	{
 		if(textureBitmap == null) return;
 		
 		// Bitmaps that are already ARGB_8888 are left untouched.
 		if(textureBitmap.getConfig() == Bitmap.Config.ARGB_8888) return; // assume convert not needed
 		
 		Bitmap bmNew = Bitmap.createBitmap(textureBitmap.getWidth(), textureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
 		if(bmNew == null) return; // failed to do conversion
 		
 		Canvas newCanvas = new Canvas(bmNew);
 		newCanvas.setDensity(Bitmap.DENSITY_NONE);
 		
 		newCanvas.drawBitmap(textureBitmap, 0, 0, null);
 		
 		// delete old bitmap
 		textureBitmap.recycle();
 		textureBitmap = bmNew;
 	}
 	
 	// byte buffer version of bitmapCopyAlpha
 	public void bitmapCopyAlpha_Buffer(myTexture bmAlpha, boolean invertAlpha, boolean useRedForAlpha)
 	{
 		if(bmAlpha == null) return;
 		bitmapConvertToARGB();
 		
 		Bitmap bmSrc = bmAlpha.textureBitmap;
 		Bitmap bmDest = textureBitmap;
 		if(bmSrc == null || bmDest == null) return;
 		
 		int iStride;
 		int iPixelCount;
 		int iByteCount;
 		int iSrcPixel;
 		int iSrcPixelIncr;
 		int iSrcLineDiff;
 		int iDestPixel;
 		int iDestPixelIncr;
 		int iDestLineDiff;
 		int iPixelCount2;
 		
 		iStride = bmSrc.getRowBytes();
 		iPixelCount = bmSrc.getWidth()*bmSrc.getHeight();
 		ByteBuffer srcBuffer = ByteBuffer.allocate(bmSrc.getByteCount());
 		srcBuffer.rewind();
 		bmSrc.copyPixelsToBuffer(srcBuffer);
 		byte[] srcArray = srcBuffer.array();
 		
 		// bytes per pixel, the alpha is the last byte of a pixel
 		iSrcPixelIncr = iStride/bmSrc.getWidth();
 		// Bytes per pixel come from row bytes over width: 100 wide ARGB_8888 with 400 row bytes
 		// gives 4, with alpha at offset 3. useRedForAlpha reads byte 0 instead.
 		if(useRedForAlpha)
 			iSrcPixel = 0;
 		else
 			iSrcPixel = iSrcPixelIncr-1;
 		// Row padding in bytes, skipped at each row end.
 		iSrcLineDiff = iStride-(iSrcPixelIncr*bmSrc.getWidth());
 		
 		iStride = bmDest.getRowBytes();
 		iPixelCount2 = bmDest.getWidth()*bmDest.getHeight();
 		iByteCount = bmDest.getByteCount();
 		ByteBuffer destBuffer = ByteBuffer.allocate(iByteCount);
 		destBuffer.rewind();
 		bmDest.copyPixelsToBuffer(destBuffer);
 		byte[] destArray = destBuffer.array();
 		iDestPixelIncr = iStride/bmDest.getWidth();
 		iDestPixel = iDestPixelIncr-1;
 		iDestLineDiff = iStride-(iDestPixelIncr*bmDest.getWidth());
 		
 		int bmX = 0;
 		// Only as many pixels as the smaller bitmap holds are copied. Rows are counted with the
 		// destination width for both bitmaps.
 		if(iPixelCount2 < iPixelCount) iPixelCount = iPixelCount2;
 		if(invertAlpha)
 		{
 			for(int y=0; y<iPixelCount; y++)
 			{
 				// The subtraction works through the signed byte: source 200 is stored as -56,
 				// 255+56=311, which casts back to 55.
 				destArray[iDestPixel]= (byte)(255-srcArray[iSrcPixel]);
 				
 				iSrcPixel += iSrcPixelIncr;
 				iDestPixel += iDestPixelIncr;
 				bmX++;
 				if(bmX == bmDest.getWidth())
 				{
 					iSrcPixel += iSrcLineDiff;
 					iDestPixel += iDestLineDiff;
 					bmX = 0;
 				}
 			}
 		}
 		else
 		{
 			for(int y=0; y<iPixelCount; y++)
 			{
 				destArray[iDestPixel]= srcArray[iSrcPixel];
 				
 				iSrcPixel += iSrcPixelIncr;
 				iDestPixel += iDestPixelIncr;
 				bmX++;
 				if(bmX == bmDest.getWidth())
 				{
 					iSrcPixel += iSrcLineDiff;
 					iDestPixel += iDestLineDiff;
 					bmX = 0;
 				}
 			}
 		}
 		
 		// copy the destArray back to the bitmap
 		destBuffer.rewind();
 		bmDest.copyPixelsFromBuffer(destBuffer);
 	}
 	
 	// copies a channel of another bitmap into the alpha channel of this one
 	// set invertAlpha to true to flip dark to light
 	// set useRedForAlpha to true to use the red component for the alpha (else the source alpha)
 	// set dontReleasePixels to keep the pixels for later calls
 	public void bitmapCopyAlpha(myTexture bmAlpha, boolean invertAlpha, boolean useRedForAlpha, boolean dontReleasePixels)
 	{
 		if(bmAlpha == null) return;
 		bitmapConvertToARGB();
 		
 		Bitmap bmSrc = bmAlpha.textureBitmap;
 		Bitmap bmDest = textureBitmap;
 		if(bmSrc == null || bmDest == null) return;
 		
 		int iStride;
 		int iPixelCount;
 		int iPixelCount2;
 		
 		iStride = bmSrc.getWidth();
 		iPixelCount = bmSrc.getWidth()*bmSrc.getHeight();
 		int[] srcArray = new int[bmSrc.getHeight()*iStride];
 		bmSrc.getPixels(srcArray, 0, iStride, 0, 0, bmSrc.getWidth(), bmSrc.getHeight());
 		
 		iStride = bmDest.getWidth();
 		iPixelCount2 = bmDest.getWidth()*bmDest.getHeight();
 		int[] destArray = texturePixels;
 		// A cached array from an earlier call with dontReleasePixels is reused without rereading
 		// the bitmap, so drawing done since then is overwritten when the pixels are written back.
 		// Only bitmapMakeTexture and dispose clear the cache.
 		if(destArray == null)
 		{
 			destArray = new int[bmDest.getHeight()*iStride];
 			bmDest.getPixels(destArray, 0, iStride, 0, 0, bmDest.getWidth(), bmDest.getHeight());
 			if(dontReleasePixels) texturePixels = destArray;
 		}
 		
 		// Both arrays use the same index, so the source is read as if it had the destination's
 		// width.
 		if(iPixelCount2 < iPixelCount) iPixelCount = iPixelCount2;
 		// With useRedForAlpha, the red byte (bits 16 to 23) of the source colour int becomes alpha;
 		// otherwise the source alpha byte is used.
 		if(useRedForAlpha)
 		{
 			if(invertAlpha)
 			{
 				for(int y=0; y<iPixelCount; y++)
 					destArray[y] = (destArray[y]&(0x00FFFFFF))^((((255-((srcArray[y]>>16)&0xFF)))&0xFF) << 24);
 			}
 			else
 			{
 				for(int y=0; y<iPixelCount; y++)
 					destArray[y] = (destArray[y]&(0x00FFFFFF))|(((srcArray[y]>>16)&0xFF) << 24);
 					
 			}
 			
 		}
 		else
 		{
 			if(invertAlpha)
 			{
 				for(int y=0; y<iPixelCount; y++)
 					destArray[y] = (destArray[y]&(0x00FFFFFF))|((srcArray[y]&0xFF000000)^0xFF000000);
 			}
 			else
 			{
 				for(int y=0; y<iPixelCount; y++)
 					destArray[y] = (destArray[y]&(0x00FFFFFF))|(srcArray[y]&0xFF000000);
 			}
 		}
 		
 		// setPixels needs a mutable bitmap, so an immutable one is replaced by a new ARGB_8888
 		// bitmap.
 		if(bmDest.isMutable())
 		{
 			bmDest.setPixels(destArray, 0, bmDest.getWidth(), 0, 0, bmDest.getWidth(), bmDest.getHeight());
 		}
 		else
 		{
 			Bitmap newMap = Bitmap.createBitmap(destArray, bmDest.getWidth(), bmDest.getHeight(), Bitmap.Config.ARGB_8888);
 			if(newMap != null)
 			{
 				textureBitmap.recycle();
 				textureBitmap = newMap;
 			}
 		}
 	}
 	
 	public void bitmapCopyAlpha(myTexture bmAlpha, boolean invertAlpha, boolean useRedForAlpha)
 	{
 		bitmapCopyAlpha(bmAlpha, invertAlpha, useRedForAlpha, false);
 	}
 	
 	// if src width or height is zero, then the actual width and height is used
 	public boolean bitmapScaleAndCrop(int srcX, int srcY, int srcWidth, int srcHeight, int destWidth, int destHeight)
 	{
 		Bitmap newBitmap;
 		Canvas textCanvas;
 		
 		if(textureBitmap == null) return false;
 		
 		// Zero takes the current size. A full-size source with an unchanged destination size
 		// returns true without any change.
 		if(srcWidth == 0) srcWidth = textureWidth;
 		if(srcHeight == 0) srcHeight = textureHeight;
 		
 		// if only resizing then scale the whole bitmap, otherwise crop
 		if(srcX == 0 && srcY == 0 && (srcWidth == textureWidth) && (srcHeight == textureHeight))
 		{
 			if(destWidth == textureWidth && destHeight == textureHeight)
 			{
 				return true;
 			}
 			
			// Whole-image resizes use the stepwise halving scale; crops use the single filtered
			// draw below.
			newBitmap = bitmapScale(textureBitmap, destWidth, destHeight, true);
			textureBitmap.recycle();
			textureBitmap = null;
			textureBitmap = newBitmap;
 			
 			textureRealWidth = destWidth;
 			textureWidth = destWidth;
 			textureRealHeight = destHeight;
 			textureHeight = destHeight;
 			
 			return true;
 		}
 		
 		// A destination size of zero or less makes createBitmap throw rather than return null.
 		newBitmap = Bitmap.createBitmap(destWidth, destHeight, textureBitmap.getConfig());
 		if(newBitmap == null) return false;
 		
 		textCanvas = new Canvas(newBitmap);
 		textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		
 		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

 		textCanvas.drawBitmap(textureBitmap, new Rect(srcX, srcY, srcWidth+srcX, srcHeight+srcY), new Rect(0, 0, destWidth, destHeight), textPaint);
 		
		textureBitmap.recycle();
		textureBitmap = null;
		textureBitmap = newBitmap;
		
 		// The alpha flags are left as they were.
 		textureRealWidth = destWidth;
 		textureWidth = destWidth;
 		textureRealHeight = destHeight;
 		textureHeight = destHeight;
 		
 		return true;
 	}
 	
 	// if src width or height is zero, then the actual width and height is used
 	public myTexture newBitmapScaleAndCrop(int srcX, int srcY, int srcWidth, int srcHeight, int destWidth, int destHeight)
 	{
 		Bitmap newBitmap;
 		Bitmap bmpDest;
 		Canvas textCanvas;
 		
 		// Same rules as bitmapScaleAndCrop, but this bitmap is left unchanged and a new texture is
 		// returned. An unchanged size returns a plain copy.
 		if(textureBitmap == null) return null;
 		
 		if(srcWidth == 0) srcWidth = textureWidth;
 		if(srcHeight == 0) srcHeight = textureHeight;
 		
 		// if only resizing then scale the whole bitmap, otherwise crop
 		if(srcX == 0 && srcY == 0 && (srcWidth == textureWidth) && (srcHeight == textureHeight))
 		{
 			if(destWidth == textureWidth && destHeight == textureHeight)
 			{
 				return newBitmapCopy();
 			}
 			
 			bmpDest = bitmapScale(textureBitmap, destWidth, destHeight, true);
 			
 	 		myTexture myTextureNew = new myTexture(textureGL);
 	 		// This path leaves the new texture's alpha flags false, unlike the crop path.
 	 		myTextureNew.textureBitmap = bmpDest;
 	 		myTextureNew.textureWidth = myTextureNew.textureRealWidth = destWidth;
 	 		myTextureNew.textureHeight = myTextureNew.textureRealHeight = destHeight;
 			
 			return myTextureNew;
 		}
 		
 		newBitmap = Bitmap.createBitmap(destWidth, destHeight, textureBitmap.getConfig());
 		if(newBitmap == null) return null;
 		
 		textCanvas = new Canvas(newBitmap);
 		textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		
 		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

 		textCanvas.drawBitmap(textureBitmap, new Rect(srcX, srcY, srcWidth+srcX, srcHeight+srcY), new Rect(0, 0, destWidth, destHeight), textPaint);
 		
 		
 		myTexture myTextureNew = new myTexture(textureGL);
 		myTextureNew.textureBitmap = newBitmap;
 		myTextureNew.textureWidth = myTextureNew.textureRealWidth = destWidth;
 		myTextureNew.textureHeight = myTextureNew.textureRealHeight = destHeight;
 		myTextureNew.hasAlphaChannel = newBitmap.hasAlpha();
 		myTextureNew.preMultiplied = myTextureNew.hasAlphaChannel;
 		
 		return myTextureNew;
 	}
 	
 	
 	// process the texture bitmap a certain way
 	// adjustHSV holds hue, saturation, value and how strongly the adjustment is applied
 	// the mask green channel controls where maskColour is blended in
 	// mask should have the same dimensions have this texture for best results
 	public void bitmapApplyProcess(double[] adjustHSV, boolean preserveLuminosity, myTexture mask, float[] maskColour)
 	{
 		double modValue[] = new double[4];
 		double hslValue[] = null;
 		double h,s,v;	// h,s,v(hsv) or h,s,l(hsl)
 		double strength;	// how much of the hsv adjustment is applied
 		double keepOriginal;
 		double r,g,b;	// rgb
 		double nr,ng,nb;	// adjusted rgb
 		double max;		// hsv / hsl
 		double min;		// hsv / hsl
 		double delta;
 		int iColour;
 		int iMaskAlpha;
 		int pi;
 		int mi;
 		int iPixelCount;
 		double contrast;
 		double contrast2;
 		boolean convertBitmapToARGB;
 		boolean modHSV;		// hsv adjustment
 		boolean modStrength;	// blend the adjustment with the original colour
 		boolean modMask;	// mask control
 		
 		int pixelArray[];
 		int maskArray[];
 		IntBuffer pArray;
 		Bitmap bmMask;
 		int iStride;
 		int iLineDiff;
 		int iMaskLineDiff;
 		
 		if(textureBitmap == null) return;
 		
 		convertBitmapToARGB = false;
 		// If the bitmap or the mask is not ARGB_8888, both go through getPixels, so image and mask
 		// share the same ARGB channel order.
 		if(textureBitmap.getConfig() != Bitmap.Config.ARGB_8888) convertBitmapToARGB = true;
 		if(mask != null && mask.textureBitmap != null && mask.textureBitmap.getConfig() != Bitmap.Config.ARGB_8888) convertBitmapToARGB = true;
 		
 		if(maskColour != null)
 		{
 			for(int i=0; i<4; i++)
 				modValue[i] = maskColour[i];
 		}
 		else
 		{
 			modValue[0] = modValue[1] = modValue[2] = modValue[3] = 0.0;
 		}
 		
 		if(adjustHSV != null)
 		{
 			modHSV = true;
 			h = adjustHSV[0]; s = adjustHSV[1]; v = adjustHSV[2]; strength = adjustHSV[3];
 		}
 		else
 		{
 			modHSV = false;
 			h = s = v = 0.0;
 			strength = 1.0;
 			preserveLuminosity = false;
 		}
 		
 		modMask = false;
 		// maskColour[3] is the mask blend strength. Zero turns the mask off even when a mask is
 		// given.
 		if(mask != null && modValue[3] != 0.0) // must draw something to do this
 			modMask = true;
 		
 		if(convertBitmapToARGB)
 		{
 			// read the pixels as ARGB
 			iStride = textureBitmap.getWidth();
 			iPixelCount = textureBitmap.getWidth()*textureBitmap.getHeight();
 			pixelArray = new int[iStride*textureBitmap.getHeight()];
 			textureBitmap.getPixels(pixelArray, 0, iStride, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight());
 			pArray = null;
 			iLineDiff = 0;
 		}
 		else
 		{
 			// get the pixel array for easy access when processing
 			iStride = textureBitmap.getRowBytes()/4;
 			iPixelCount = textureBitmap.getWidth()*textureBitmap.getHeight();
 			pArray = IntBuffer.allocate(textureBitmap.getHeight()*iStride);
 			pArray.rewind();
 			textureBitmap.copyPixelsToBuffer(pArray);
 			pixelArray = pArray.array();
 			iLineDiff = iStride - textureBitmap.getWidth();
 		}
 		
 		// is there a mask to load as well?
 		bmMask = null;
 		if(modMask)
 		{
 			bmMask = mask.textureBitmap;
 			if(bmMask == null) modMask = false;
 		}
 		
 		maskArray = null;
 		iMaskLineDiff = 0;
 		if(modMask && convertBitmapToARGB)
 		{
 			int iMaskStride = bmMask.getWidth();
 			maskArray = new int[bmMask.getHeight()*iMaskStride];
 			bmMask.getPixels(maskArray, 0, iMaskStride, 0, 0, bmMask.getWidth(), bmMask.getHeight());
 		}
 		else if(modMask)
 		{
 			int iMaskStride = bmMask.getRowBytes()/4;
 			IntBuffer mArray = IntBuffer.allocate(bmMask.getHeight()*iMaskStride);
 			mArray.rewind();
 			bmMask.copyPixelsToBuffer(mArray);
 			maskArray = mArray.array();
 			iMaskLineDiff = iMaskStride - bmMask.getWidth();
 		}
 		
 		modStrength = false;
 		if(strength != 1.0) modStrength = true;
 		// Strength 1 applies the adjustment fully; 0.25 keeps 75% of the original colour.
 		keepOriginal = 1.0 - strength;
 		
 		if(preserveLuminosity) hslValue = new double[3];
 		
 		// v darkens when negative and lightens when positive. v=-0.5 scales a channel of 0.5 to
 		// 0.25; v=0.5 moves 0.4 to 1-(0.6*0.5)=0.7.
 		contrast = v + 1.0;
 		contrast2 = 1.0 - v;
 		
 		pi = 0;
 		mi = 0;
 		int bmX = 0;
 		double dTemp;
 		double l,q,pp;
 		for(int y=0; y<iPixelCount; y++)
 		{
 			iColour = pixelArray[pi];
 			if(convertBitmapToARGB)
 			{
 				r = (double)((iColour & 0xFF0000) >> 16);
 				g = (double)((iColour & 0xFF00) >> 8);
 				b = (double)(iColour & 0xFF);
 				
 				r /= 255.0;
 				g /= 255.0;
 				b /= 255.0;
 			}
 			else
 			{
 				// buffer pixels hold red in the lowest byte
 				b = (double)((iColour & 0x00FF0000) >> 16);
 				g = (double)((iColour & 0x0000FF00) >> 8);		
 				r = (double)(iColour & 0x000000FF);
 				
 				b /= 255.0;
 				g /= 255.0;
 				r /= 255.0;
 			}
			
			// adjust the hsv (most computationally expensive because of so many branches and conditions)
			if(modHSV)
			{
				if(preserveLuminosity) // hsl
				{
					if(r > g)
					{
						if(r > b)
						{
							max=r;
							if(g < b)
								min = g;
							else
								min = b;
						}
						else if(!(r < g))
						{
							max=b;
							min=g;
						}
						else
						{
							min=r;
							max=b;
						}
					}
					else if(g > b)
					{
						if(r < b)
							min = r;
						else
							min = b;
						max=g;
					}
					else if(!(r < g))
					{
						max=b;
						min=g;
					}
					else
					{
						min=r;
						max=b;
					}
					
					// This path does not rotate the pixel's hue. The result takes hue h and
					// saturation s as given, and keeps only the pixel's lightness, adjusted by v.
					l = (max+min)/2.0;
					// adjust luminosity
					if(v < 0.0)
					{
						l *= contrast;
					}
					else if(v > 0.0)
					{
						l = 1.0-((1.0-l)*contrast2);
					}
					
					// s=0 gives grey at the adjusted lightness.
					if(s == 0.0) // achromatic (grey)
					{
						b=g=r=l;
					}
					else
					{
						// Example h=0, s=1, l=0.5: q=1 and pp=0, giving red 1, green 0, blue 0.
						if(l < 0.5)
							q = (s + 1.0) * l;
						else
							q = l + s - l * s;
						
						pp = l * 2.0 - q;
						dTemp = h/360.0;
						// set temporary r,g,b
						hslValue[0] = dTemp + (1.0/3.0); // red temp
						hslValue[1] = dTemp; // green temp
						hslValue[2] = dTemp - (1.0/3.0); // blue temp
						// Each channel offset is wrapped into 0..1 and then mapped onto the
						// piecewise ramp between pp and q.
						for(int i=0;i<3;i++)
						{
							if(hslValue[i] < 0.0)
								hslValue[i] += 1.0;
							else if(hslValue[i] > 1.0)
								hslValue[i] -= 1.0;
							
							if(hslValue[i] * 6.0 < 1.0)
								hslValue[i] = pp + (q - pp) * 6.0 * hslValue[i];
							else if(hslValue[i] * 2.0 < 1.0)
								hslValue[i] = q;
							else if(3.0 * hslValue[i] < 2.0)
								hslValue[i] = pp + (q - pp) * (2.0/3.0 - hslValue[i]) * 6.0;
							else
								hslValue[i] = pp;
						}
						
						// blend with the original colour
						if(modStrength)
						{
							hslValue[0] += (r-hslValue[0])*keepOriginal;
							hslValue[1] += (g-hslValue[1])*keepOriginal;
							hslValue[2] += (b-hslValue[2])*keepOriginal;
						}
						
						r=hslValue[0]; g=hslValue[1]; b=hslValue[2];
					}
				}
				else // hsv (mild computational overhead)
				{
					// adjust luminosity
					if(v < 0.0)
					{
						nr = r*contrast;
						ng = g*contrast;
						nb = b*contrast;
					}
					else if(v > 0.0)
					{
						nr = 1.0-((1.0-r)*contrast2);
						ng = 1.0-((1.0-g)*contrast2);
						nb = 1.0-((1.0-b)*contrast2);
					}
					else
					{
						nr = r;
						ng = g;
						nb = b;
					}
					
					if(nr>ng)
					{
						if(!(nr>nb))
						{
							max=nb;
							if(nr<ng)
								min=nr;
							else
								min=ng;
						}
						else if(ng<nb)
						{
							max=nr;
							min=ng;
						}
						else
						{
							max=nr;
							min=nb;
						}
					}
					else if(!(ng>nb))
					{
						max=nb;
						if(nr<ng)
							min=nr;
						else
							min=ng;
					}
					else if(nr<nb)
					{
						min=nr;
						max=ng;
					}
					else
					{
						max=ng;
						min=nb;
					}
					
					delta = max-min;
					
					// rotate the hue
					if(delta != 0.0 && h != 0.0)
					{
						if(max == nr)
						{
							// When green is below blue the raw angle is negative, so 360 is added
							// to keep it in 0..360.
							if(min == nb)
								dTemp = (ng-nb)*60.0/delta;
							else
								dTemp = (ng-nb)*60.0/delta+360.0;
						}
						else if(max == ng)
							dTemp = (nb-nr)*60.0/delta+120.0;
						else
							dTemp = (nr-ng)*60.0/delta+240.0;
						dTemp += h;
						
						if(dTemp >= 360.0)
							dTemp -= 360.0;
						else if(dTemp < 0.0)
							dTemp += 360.0;
						
						// The channels are rebuilt from the new angle with the same max and min,
						// so brightness and chroma are unchanged.
						if(dTemp < 60.0)
						{
							ng=dTemp*delta/60.0+min;
							nr=max;
							nb=min;
						}
						else if(dTemp < 120.0)
						{
							nr=max-(dTemp-60.0)*delta/60.0;
							ng=max;
							nb=min;
						}
						else if(dTemp < 180.0)
						{
							nb=(dTemp-120.0)*delta/60.0+min;
							ng=max;
							nr=min;
						}
						else if(dTemp < 240.0)
						{
							ng=max-(dTemp-180.0)*delta/60.0;
							nb=max;
							nr=min;
						}
						else if(dTemp < 300.0)
						{
							nr=(dTemp-240.0)*delta/60.0+min;
							nb=max;
							ng=min;
						}
						else
						{
							nb=max-(dTemp-300.0)*delta/60.0;
							nr=max;
							ng=min;
						}
					}
					
					// adjust saturation
					if(s < 0.0)
					{
						// Negative s pulls each channel toward the midpoint of max and min; s=-1
						// gives grey.
						dTemp = (max+min)/2.0;
						nr += (nr-dTemp)*s;
						ng += (ng-dTemp)*s;
						nb += (nb-dTemp)*s;
					}
					else if(s > 0.0 && delta != 0.0)
					{
						// saturate no further than the room left between 0 and 1
						dTemp = 1.0-max;
						if(min <= dTemp) dTemp = min;
						if(!(2.0*delta*s > dTemp)) dTemp = 2.0*delta*s;
						// The step is the smallest of 1-max, min and 2*delta*s. For (0.6,0.5,0.4)
						// with s=0.5 the step is 0.2: blue drops to 0.2, red rises to 0.8, and
						// green is rescaled to keep its relative place, staying 0.5.
						if(nr == min)
						{
							nr -= dTemp;
							if(ng == max)
							{
								ng += dTemp;
								nb = ((nb-min)*(ng-nr)/delta)+nr;
							}
							else
							{
								nb += dTemp;
								ng = ((ng-min)*(nb-nr)/delta)+nr;
							}
						}
						else if(ng == min)
						{
							ng -= dTemp;
							if(nr == max)
							{
								nr += dTemp;
								nb = ((nb-min)*(nr-ng)/delta)+ng;
							}
							else
							{
								nb += dTemp;
								nr = ((nr-min)*(nb-ng)/delta)+ng;
							}
						}
						else
						{
							nb -= dTemp;
							if(nr == max)
							{
								nr += dTemp;
								ng = ((ng-min)*(nr-nb)/delta)+nb;
							}
							else
							{
								ng += dTemp;
								nr = ((nr-min)*(ng-nb)/delta)+nb;
							}
						}
					}
					
					// blend with the original colour
					if(modStrength)
					{
						r = nr+(r-nr)*keepOriginal;
						g = ng+(g-ng)*keepOriginal;
						b = nb+(b-nb)*keepOriginal;
					}
					else
					{
						r = nr;
						g = ng;
						b = nb;
					}
				}
			}
			
			// blend in the mask colour where the mask is dark
			if(modMask)
			{
				// Mask strength is the inverse of the green channel. Green 0 blends fully and 255
				// not at all; green 64 gives 191/255, about 0.75, times maskColour[3].
				iMaskAlpha = 255-((maskArray[mi]&0xFF00) >> 8);
				dTemp = ((double)iMaskAlpha/255.0)*modValue[3];
				r += (modValue[0]-r)*dTemp;
				g += (modValue[1]-g)*dTemp;
				b += (modValue[2]-b)*dTemp;
				mi++;
			}
			
			// outputting processed pixel, keeping the alpha
			if(convertBitmapToARGB)
			{
				// Each channel must lie in 0..1 before packing. The (int) cast truncates, so 0.999
				// gives 254, and a value above 1 carries into the next channel's bits. The
				// original alpha byte is kept.
				pixelArray[pi] = (((int)(r*255.0))<<16) | (pixelArray[pi]&0xFF000000) | (((int)(g*255.0))<<8) | ((int)(b*255.0));
			}
			else
			{
				// Same packing in buffer order, with red in the low byte and blue at bits 16 to
				// 23, matching how the pixels were read.
				pixelArray[pi] = ((int)(r*255.0)) | (((int)(b*255.0))<<16) | (pixelArray[pi]&0xFF000000) | (((int)(g*255.0))<<8);
			}
			pi++;
			
			// checking for new line
			bmX++;
			// At each row end both indices skip row padding. The mask is walked at the image's row
			// width, so it lines up only when it has the same size.
			if(bmX == textureBitmap.getWidth())
			{
				pi += iLineDiff;
				mi += iMaskLineDiff;
				bmX = 0;
			}
		}
 		
 		if(convertBitmapToARGB)
		{
 			// setPixels needs a mutable bitmap, so an immutable one is replaced by a new ARGB_8888
 			// bitmap. If creation fails the old pixels stay.
 			if(textureBitmap.isMutable())
 			{
				textureBitmap.setPixels(pixelArray, 0, iStride, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight());
 			}
 			else
 			{
 				Bitmap newMap = Bitmap.createBitmap(pixelArray, textureBitmap.getWidth(), textureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
 				if(newMap != null)
 				{
 					textureBitmap.recycle();
 					textureBitmap = newMap;
 				}
 			}
		}
		else
		{
			pArray.rewind();
			textureBitmap.copyPixelsFromBuffer(pArray);
		}
 	}
 	
	// draws a solid rectangle with a solid colour
 	public void bitmapPaintRect(float[] rgba, int x, int y, int width, int height)
 	{
 		Canvas textCanvas;
 		
 		if(bmCanvas != null)
 			textCanvas = bmCanvas;
 		else
 		{
 			textCanvas = new Canvas(textureBitmap);
 			textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		}
 		 		
 		Paint textPaint = new Paint();
 		textPaint.setStyle(Paint.Style.FILL);
 		// Colours are 0..1 in r,g,b,a order, scaled to 0..255 with truncation, so 0.5 gives 127.
 		textPaint.setARGB((int)(rgba[3]*255.0f), (int)(rgba[0]*255.0f), (int)(rgba[1]*255.0f), (int)(rgba[2]*255.0f));
 		// Right and bottom edges are exclusive: x=10, width=5 fills columns 10 to 14.
 		textCanvas.drawRect(x, y, x+width, y+height, textPaint);
 	}
 	
 	// draws a frame of the given thickness inside a rectangle
	public void bitmapFrameRect(float[] rgba, int x, int y, int width, int height, int frameX, int frameY)
	{
		// negative frame thickness grows the rectangle outwards
		if(frameX < 0)
		{
			// With x=10, width=20, frameX=-2 this gives x=8, width=24, so the bars cover 8..10 and
			// 28..30, outside the original rectangle.
			frameX = -frameX;
			x=x-frameX;
			width += frameX+frameX;
		}
		if(frameY < 0)
		{
			frameY = -frameY;
			y=y-frameY;
			height += frameY+frameY;
		}
		
 		Canvas textCanvas;
 		
 		if(bmCanvas != null)
 			textCanvas = bmCanvas;
 		else
 		{
 			textCanvas = new Canvas(textureBitmap);
 			textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		}
		
		Paint textPaint = new Paint();
 		// Same colour rule as bitmapPaintRect. The side bars span only between the top and bottom
 		// bars, so no corner is painted twice with a translucent colour.
 		textPaint.setARGB((int)(rgba[3]*255.0f), (int)(rgba[0]*255.0f), (int)(rgba[1]*255.0f), (int)(rgba[2]*255.0f));
 		// upper horizontal bar
 		textCanvas.drawRect(x, y, x+width, y+frameY, textPaint);
 		// lower horizontal bar
 		textCanvas.drawRect(x, y+height-frameY, x+width, y+height, textPaint);
 		// left vertical bar
 		textCanvas.drawRect(x, y+frameY, x+frameX, y+height-frameY, textPaint);
 		// right vertical bar
 		textCanvas.drawRect(x+width-frameX, y+frameY, x+width, y+height-frameY, textPaint);
	}
 	
 	public void bitmapSave(String filename)
 	{
 		
 	}
 	
	// grab image data from another bitmap and use it here, at destination(x,y,w,h)
	// image data is source(x,y,w,h), a zero size uses the source size
	public void bitmapDraw(myTexture srcBitmap, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight)
	{
		if(srcBitmap == null)
			return;
		
		if(srcBitmap.textureBitmap == null)
			return;
		
		if(textureBitmap == null)
			return;
		
		// Zero sizes take the source size. These defaults must be set before the negative checks
		// below.
		if(destWidth == 0) destWidth = srcBitmap.textureWidth;
		if(destHeight == 0) destHeight = srcBitmap.textureHeight;
		if(srcWidth == 0) srcWidth = srcBitmap.textureWidth;
		if(srcHeight == 0) srcHeight = srcBitmap.textureHeight;
		
		Canvas textCanvas;
		
		if(bmCanvas != null)
		{
 			// The locked canvas is saved so the flip scale below is undone by restore at the end.
 			// A fresh canvas is simply dropped.
 			bmCanvas.save();
 			textCanvas = bmCanvas;
		}
 		else
 		{
 			textCanvas = new Canvas(textureBitmap);
 			textCanvas.setDensity(Bitmap.DENSITY_NONE);
 		}
 		
 		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

 		// a negative destination size flips the image
 		if(destWidth < 0 && destHeight < 0)
 		{
 			destWidth = -destWidth;
 			destHeight = -destHeight;
 			// Flips mirror about (destX,destY), so the image is drawn to the left of or above that
 			// point. destX=50 with destWidth=-20 fills 30..50, mirrored.
 			textCanvas.scale(-1.0f, -1.0f, destX, destY);
 		}
 		else if(destWidth < 0)
 		{
 			destWidth = -destWidth;
 			textCanvas.scale(-1.0f, 1.0f, destX, destY);
 		}
 		else if(destHeight < 0)
 		{
 			destHeight = -destHeight;
 			textCanvas.scale(1.0f, -1.0f, destX, destY);
 		}
		
		// The unscaled draw is used only for the whole source at its own size.
		if(srcX == 0 && srcY == 0 && (srcWidth == srcBitmap.textureWidth) && (srcHeight == srcBitmap.textureHeight) && (srcWidth == destWidth) && (srcHeight == destHeight))
		{
			// copy directly without scaling
			textCanvas.drawBitmap(srcBitmap.textureBitmap, destX, destY, textPaint);
		}
		else
		{
			// do a scaling copy of the source
			textCanvas.drawBitmap(srcBitmap.textureBitmap, new Rect(srcX, srcY, srcWidth+srcX, srcHeight+srcY), new Rect(destX,destY,destWidth+destX,destHeight+destY), textPaint);
		}
		
 		if(bmCanvas != null)
 			bmCanvas.restore();
	}
	
	// grab image data from another bitmap and use it here, at destination(x,y,w,h)
	// the whole source image is drawn
	public void bitmapDraw(myTexture srcBitmap, int destX, int destY, int destWidth, int destHeight)
	{
		bitmapDraw(srcBitmap, 0, 0, 0, 0, destX, destY, destWidth, destHeight);
	}
}
