/*
 * Draws a string into an Android bitmap with StaticLayout, uploads it as an OpenGL ES texture and
 * draws it as one textured quad. Work is lazy: constructors and setters only store values and
 * raise textNeedsCreate, and create() rebuilds the texture the next time draw(), a getter or
 * getTexture() runs, so those calls need a current GL context. Single-line text takes its width
 * from the measured string, while multi-line text wraps into a fixed width and height. Fonts
 * loaded from assets sit in a static table shared by all instances, and a vertical scroll offset
 * changes both the quad and its texture coordinates.
 */
package app.platform.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import javax.microedition.khronos.opengles.GL10;

public class myString
{
	/**
	 * Font cache indexed by the active language number. textLoadAttempted makes each slot try its
	 * asset load only once, even if that load failed.
	 */
	private static Typeface	textLoadedFont[] = new Typeface[24];
	private static boolean textLoadAttempted[] = new boolean[24];
	private myGL	textGL;
	private boolean	textDynamic;
	private boolean	textNeedsCreate;
	public String	textString = null;
	private int		textWidth;
	private int		textHeight;
	private int		textAscent;
	private int		textDescent;
	public int		textFontSize;
	public float[]	textRGBAColor = {1.0f, 1.0f, 1.0f, 1.0f};
	public float[]	textUseColor = new float[4];
	private boolean	textMultiLine;
	private boolean	textMultiHeading;
	private int		textMultiHeight;
	private int		textTextureID = 0;
	private Rect	textRealBounds = new Rect();
	private Rect	textTextureBounds = new Rect();
	private int		textLanguage;
	private int		textScrollPos = 0;
	private Bitmap.Config	textBMConfig = Bitmap.Config.ALPHA_8;
	private Bitmap	textBitmap = null;
	private Canvas	textCanvas = null;
	private TextPaint	textPaint = null;
	/**
	 * Strip order top-left, top-right, bottom-left, bottom-right, matching the vertex layout
	 * filled in draw().
	 */
	private short[]	textArrayIndice = { 0, 1, 3, 2 };
	private float[]	textArrayVertex = new float[8];
	/**
	 * Fractions of the texture that hold real text; create() and setScrollPos() overwrite them.
	 */
	private float[]	textArrayTexCoord = { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };



	public myString(myGL nEnv, String nString, int nFontSize, float[] nRGBAColor, boolean nDynamic)
	{
		this.textGL = nEnv;

		this.textString = nString;
		this.textFontSize = nFontSize;
		if (nRGBAColor != null)
		{
			this.textRGBAColor[0] = nRGBAColor[0];
			this.textRGBAColor[1] = nRGBAColor[1];
			this.textRGBAColor[2] = nRGBAColor[2];
			this.textRGBAColor[3] = nRGBAColor[3];
			this.textUseColor[0] = nRGBAColor[0];
			this.textUseColor[1] = nRGBAColor[1];
			this.textUseColor[2] = nRGBAColor[2];
			this.textUseColor[3] = nRGBAColor[3];
		}
		else
		{
			this.textRGBAColor[3] = 1.0f;
			this.textRGBAColor[2] = 1.0f;
			this.textRGBAColor[1] = 1.0f;
			this.textRGBAColor[0] = 1.0f;
			this.textUseColor[3] = 1.0f;
			this.textUseColor[2] = 1.0f;
			this.textUseColor[1] = 1.0f;
			this.textUseColor[0] = 1.0f;
		}
		this.textMultiLine = false;
		this.textMultiHeading = false;
		this.textDynamic = nDynamic;
		this.textLanguage = app.tools.language.getActiveLanguage();

		this.textNeedsCreate = true;
	}

	public myString(myGL nEnv, String nString, int nFontSize, float[] nRGBAColor)
	{
		this(nEnv, nString, nFontSize, nRGBAColor, false);
	}

	public myString(myGL nEnv, String nString, int nFontSize, boolean nDynamic)
	{
		this(nEnv, nString, nFontSize, null, nDynamic);
	}

	public myString(myGL nEnv, String nString, int nFontSize)
	{
		this(nEnv, nString, nFontSize, null, false);
	}

	/**
	 * Multi-line form: nWidth is the wrap width and nHeight the forced texture height, and
	 * nHeading adds a rule under the first line.
	 */
	public myString(myGL nEnv, String nString, int nWidth, int nHeight, int nFontSize, boolean nHeading)
	{
		this(nEnv, nString, nFontSize, null, false);
		this.textWidth = nWidth;
		this.textHeight = nHeight;
		this.textMultiHeading = nHeading;
		this.textMultiLine = true;
		this.textRGBAColor[3] = 1.0f;
		this.textRGBAColor[2] = 1.0f;
		this.textRGBAColor[1] = 1.0f;
		this.textRGBAColor[0] = 1.0f;
		this.textUseColor[3] = 1.0f;
		this.textUseColor[2] = 1.0f;
		this.textUseColor[1] = 1.0f;
		this.textUseColor[0] = 1.0f;
	}



	/**
	 * Deletes the texture and drops the string, then nulls the arrays and rects, so draw(),
	 * create() and the getters would fail on this instance afterwards.
	 */
	public void dispose()
	{
		this.trash(true, true, true);
		if (this.textRealBounds != null)
			this.textRealBounds = null;
		if (this.textTextureBounds != null)
			this.textTextureBounds = null;
		if (this.textRGBAColor != null)
			this.textRGBAColor = null;
		if (this.textUseColor != null)
			this.textUseColor = null;
		if (this.textArrayVertex != null)
			this.textArrayVertex = null;
		if (this.textArrayTexCoord != null)
			this.textArrayTexCoord = null;
		if (this.textArrayIndice != null)
			this.textArrayIndice = null;
		this.textGL = null;
	}



	private StaticLayout newStaticLayout_OLD(CharSequence source, TextPaint paint, int outerwidth, Layout.Alignment align, float spacingMult, float spacingAdd, boolean includepad)
	{
		return new StaticLayout(source, paint, outerwidth, align, spacingMult, spacingAdd, includepad);
	}

	/**
	 * Runs only when the dirty flag is set and clears it first, so a failure part-way does not
	 * retry on every frame. An empty or null string frees the texture and bitmap and returns with
	 * textTextureID 0, which draw() treats as nothing to draw.
	 */
	public void create()
	{
		if (!this.textNeedsCreate) return;
		this.textNeedsCreate = false;

		if ((this.textString == null)||(this.textString.length() == 0))
		{
			this.trash(true, true, false);
			return;
		}

		StaticLayout	layout;
		Rect	temprect = new Rect();
		int		tempwidth, tempheight;
		int[]	tempint = new int[1];

		// An old texture is deleted before a new one is generated, so each rebuild leaves only one
		// texture for this object.
		if (this.textTextureID != 0)
		{
			tempint[0] = this.textTextureID;
			this.textGL.gl.glDeleteTextures(1, tempint, 0);
			this.textTextureID = 0;
		}
		// The paint is kept between rebuilds; only the size is refreshed, and setLanguage() nulls
		// it to force a new typeface.
		if (this.textPaint == null)
		{
			// create textPaint
			this.textPaint = new TextPaint(Paint.DEV_KERN_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			this.textPaint.setTextSize(this.textFontSize);
			if (this.textLanguage == 1)
			{
				// bengali
				if (myString.textLoadAttempted[this.textLanguage] == false)
				{
					if (myString.textLoadedFont[this.textLanguage] == null)
					{
						try{myString.textLoadedFont[this.textLanguage] = Typeface.createFromAsset(this.textGL.res.getAssets(), "Fonts/Bangla.ttf");}
						catch (Exception error) {myString.textLoadedFont[this.textLanguage] = null;}
					}
				}
				if (myString.textLoadedFont[this.textLanguage] != null) this.textPaint.setTypeface(myString.textLoadedFont[this.textLanguage]);
			}
			else if (this.textLanguage == 9)
			{
				if (myString.textLoadAttempted[this.textLanguage] == false)
				{
					if (myString.textLoadedFont[this.textLanguage] == null)
					{
						try{myString.textLoadedFont[this.textLanguage] = Typeface.createFromAsset(this.textGL.res.getAssets(), "Fonts/aparaj.ttf");}
						catch (Exception error) {myString.textLoadedFont[this.textLanguage] = null;}
					}
				}
				if (myString.textLoadedFont[this.textLanguage] != null) this.textPaint.setTypeface(myString.textLoadedFont[this.textLanguage]);
			}
			else if (this.textLanguage == 15)
			{
				// punjabi
				if (myString.textLoadAttempted[this.textLanguage] == false)
				{
					if (myString.textLoadedFont[this.textLanguage] == null)
					{
						try{myString.textLoadedFont[this.textLanguage] = Typeface.createFromAsset(this.textGL.res.getAssets(), "Fonts/AnmolUni.ttf");}
						catch (Exception error) {myString.textLoadedFont[this.textLanguage] = null;}
					}
				}
			}
			// finally try to use stored font instead of default
			myString.textLoadAttempted[this.textLanguage] = true;
			// Any language slot with a cached font gets that typeface here, including slots that
			// had no load branch above.
			if (myString.textLoadedFont[this.textLanguage] != null) this.textPaint.setTypeface(myString.textLoadedFont[this.textLanguage]);
		}
		else this.textPaint.setTextSize(this.textFontSize);
		if (this.textMultiLine == false)
		{
			// Single-line width is the measured width plus one pixel so the last glyph is not
			// clipped; multi-line keeps the width from the constructor.
			this.textWidth = ((int)StaticLayout.getDesiredWidth(this.textString, this.textPaint))+1;
		}
		layout = this.newStaticLayout_OLD(this.textString, this.textPaint, this.textWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		// The rect starts at the paint ascent, which is negative, so top is above the baseline.
		// With an ascent of -12 and a layout height of 20, top is -12 and bottom is -12+20+1 = 9,
		// giving textAscent 12 and textDescent 9.
		temprect.top = (int)this.textPaint.ascent();
		temprect.left = 0;
		temprect.bottom = temprect.top+layout.getHeight()+1;
		temprect.right = temprect.left+layout.getWidth()+1;
		this.textAscent = -temprect.top;
		this.textDescent = temprect.bottom;
		if (this.textMultiLine)
		{
			// getHeight() returns this for multi-line text, so callers see the wrapped text height
			// rather than the forced box height.
			this.textMultiHeight = temprect.height();		// actual height of layout before forcing size

			temprect.right = temprect.left+this.textWidth;
			temprect.bottom = temprect.top+this.textHeight;
		}
		this.textRealBounds.set(temprect);
		tempwidth = temprect.width();
		tempheight = temprect.height();
		// round texture size up to a power of two when the GL capability 0 is missing
		if (this.textGL.glCapability(0) == false)
		{
			if (tempwidth <= 64) tempwidth = 64;
			else if (tempwidth <= 128) tempwidth = 128;
			else if (tempwidth <= 256) tempwidth = 256;
			else if (tempwidth <= 512) tempwidth = 512;
			else if (tempwidth <= 1024) tempwidth = 1024;
			else if (tempwidth <= 2048) tempwidth = 2048;
			else tempwidth = 4096;

			if (tempheight <= 64) tempheight = 64;
			else if (tempheight <= 128) tempheight = 128;
			else if (tempheight <= 256) tempheight = 256;
			else if (tempheight <= 512) tempheight = 512;
			else if (tempheight <= 1024) tempheight = 1024;
			else if (tempheight <= 2048) tempheight = 2048;
			else tempheight = 4096;
		}
		temprect.right = temprect.left+tempwidth;
		temprect.bottom = temprect.top+tempheight;
		// The text size is capped at the texture size, for example when a side passes the 4096
		// cap, so the quad never samples past the texture.
		if (this.textWidth > tempwidth)
		{
			this.textWidth = tempwidth;
			this.textRealBounds.right = this.textRealBounds.left+tempwidth;
		}
		if (this.textHeight > tempheight)
		{
			this.textHeight = tempheight;
			this.textRealBounds.bottom = this.textRealBounds.top+tempheight;
		}
		// The bitmap is reallocated only when the new rect is larger on either side. Otherwise the
		// old, larger bitmap is erased and reused, and textTextureBounds keeps its larger size.
		if ((temprect.width() > this.textTextureBounds.width())||(temprect.height() > this.textTextureBounds.height()))
		{
			this.textTextureBounds.set(temprect);	// set rect
			if (this.textBitmap != null) this.textBitmap.recycle();
			this.textBitmap = null;
			this.textCanvas = null;
		}
		// U and V run from the scroll offset to the used fraction. A real width of 130 in a
		// 256-wide texture gives u = 130/256, about 0.508.
		this.textArrayTexCoord[0] = 0.0f;
		this.textArrayTexCoord[1] = (float)this.textScrollPos/(float)this.textTextureBounds.height();
		this.textArrayTexCoord[2] = (float)this.textRealBounds.width()/(float)this.textTextureBounds.width();
		this.textArrayTexCoord[3] = this.textArrayTexCoord[1];
		this.textArrayTexCoord[4] = this.textArrayTexCoord[2];
		this.textArrayTexCoord[5] = (float)this.textRealBounds.height()/(float)this.textTextureBounds.height();
		this.textArrayTexCoord[6] = 0.0f;
		this.textArrayTexCoord[7] = this.textArrayTexCoord[5];

		// After trash() dropped the bitmap, a new one is made at the kept textTextureBounds size,
		// which may be larger than this string needs.
		if (this.textBitmap == null) this.textBitmap = Bitmap.createBitmap(this.textTextureBounds.width(), this.textTextureBounds.height(), this.textBMConfig);
		else this.textBitmap.eraseColor(0);
		if (this.textCanvas == null) this.textCanvas = new Canvas(this.textBitmap);
		else this.textCanvas.setBitmap(this.textBitmap);
		// DENSITY_NONE keeps the canvas from scaling drawing by screen density, so pixels match
		// the measured layout.
		this.textCanvas.setDensity(Bitmap.DENSITY_NONE);
		if (this.textMultiLine)
		{
			if (this.textTextureBounds.height() >= 1024)
			{
				this.textCanvas.save();
				this.textCanvas.translate(0.0f, 1.0f);
				layout.draw(this.textCanvas);
				this.textCanvas.restore();
			}
			else layout.draw(this.textCanvas);
			// The heading rule sits a third of the font size below the font size; at size 18 it is
			// drawn at y = 18+6 = 24 across the full width.
			if (this.textMultiHeading) this.textCanvas.drawLine(0.0f, this.textFontSize+(this.textFontSize/3), this.textWidth, this.textFontSize+(this.textFontSize/3), this.textPaint);
		}
		else
		{
			layout.draw(this.textCanvas);
		}
		// Nearest filtering and edge clamping are set on the new texture before texImage2D uploads
		// the ALPHA_8 bitmap. The alpha then modulates the color from glColor4f when drawn.
		this.textGL.gl.glGenTextures(1, tempint, 0);
		this.textTextureID = tempint[0];
		this.textGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textTextureID);
		this.textGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		this.textGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		this.textGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		this.textGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.textBitmap, 0);
		// Static text drops its bitmap and canvas once uploaded, so any later rebuild allocates
		// them again.
		if (this.textDynamic == false) this.trash(false, true, false);
	}



	/**
	 * Each flag frees one resource. Only deleting an existing texture raises the dirty flag, so
	 * the next draw rebuilds it; dropping the bitmap alone does not.
	 */
	public void trash(boolean texture, boolean bitmap, boolean string)
	{
		if ((string)&&(this.textString != null))
		{
			this.textString = null;
		}
		if (texture)
		{
			if (this.textTextureID != 0)
			{
				int[] tempint = {this.textTextureID};
				this.textGL.gl.glDeleteTextures(1, tempint, 0);
				this.textTextureID = 0;
				this.textNeedsCreate = true;
			}
		}
		if (bitmap)
		{
			this.textBitmap = null;
			this.textCanvas = null;
		}
	}



	/**
	 * nScale is a target font size, not a ratio. At font size 20, nScale 30 scales by 30/20 = 1.5,
	 * while 0 or a value equal to the font size draws without scaling. A positive nCenterX caps
	 * the right edge of the quad.
	 */
	public void draw(int nX, int nY, int nCenterX, float nScale, float[] nRGBAColor)
	{
		if (nRGBAColor == null)
		{
			nRGBAColor = this.textRGBAColor;
		}
		// A null color falls back to textRGBAColor, so a change made by setFontColor() reaches
		// textUseColor here.
		if ((this.textUseColor[0] != nRGBAColor[0])||(this.textUseColor[1] != nRGBAColor[1])||(this.textUseColor[2] != nRGBAColor[2])||(this.textUseColor[3] != nRGBAColor[3]))
		{
			this.textUseColor[0] = nRGBAColor[0];
			this.textUseColor[1] = nRGBAColor[1];
			this.textUseColor[2] = nRGBAColor[2];
			this.textUseColor[3] = nRGBAColor[3];
		}

		// This rebuilds the texture if needed; a zero ID after it means an empty string.
		this.create();
		if (this.textTextureID == 0) return;

		// check for scaling
		if (nScale == (float)this.textFontSize) nScale = 0.0f;	// do NOT bother with math when scale=100%
		this.textGL.gl.glPushMatrix();
		// The translation subtracts the scroll offset and the top vertex adds it back, so the top
		// edge stays at nY + top while the bottom edge rises by the scroll. The texture V range
		// shrinks by the same number of rows.
		this.textGL.gl.glTranslatef(nX, nY-this.textScrollPos, 0.0f);
		if (nScale != 0.0f)
		{
			this.textGL.gl.glScalef(nScale/this.textFontSize, nScale/this.textFontSize, 0.0f);
		}

		this.textGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textTextureID);
		this.textGL.gl.glColor4f(this.textUseColor[0], this.textUseColor[1], this.textUseColor[2], this.textUseColor[3]);
		this.textGL.gl.glEnable(GL10.GL_TEXTURE_2D);
		this.textGL.gl.glEnable(GL10.GL_BLEND);
		this.textGL.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);




		this.textArrayVertex[0] = this.textRealBounds.left;
		this.textArrayVertex[1] = this.textRealBounds.top+this.textScrollPos;
		// Texture coordinates stay the same here, so a line wider than nCenterX is squeezed
		// horizontally rather than cropped. A right edge of 300 with nCenterX 200 fits the full
		// text into 200 pixels.
		if ((nCenterX > 0)&&(this.textRealBounds.right > nCenterX))
		{
			this.textArrayVertex[2] = nCenterX;		// squish if too long for clipping
		}
		else this.textArrayVertex[2] = this.textRealBounds.right;
		this.textArrayVertex[3] = this.textArrayVertex[1];
		this.textArrayVertex[4] = this.textArrayVertex[2];
		this.textArrayVertex[5] = this.textRealBounds.bottom;
		this.textArrayVertex[6] = this.textArrayVertex[0];
		this.textArrayVertex[7] = this.textArrayVertex[5];

		this.textGL.glVertexPointer(2, GL10.GL_FLOAT, 0, this.textArrayVertex, 8);
		this.textGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		this.textGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.textArrayTexCoord, 8);
		this.textGL.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// The helper methods on textGL are called with an explicit element count of 8, unlike the
		// plain GL10 calls beside them.
		this.textGL.glDrawElements(GL10.GL_TRIANGLE_STRIP, this.textArrayIndice.length, GL10.GL_UNSIGNED_SHORT, this.textArrayIndice);

		this.textGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		this.textGL.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		this.textGL.gl.glDisable(GL10.GL_TEXTURE_2D);
		this.textGL.gl.glDisable(GL10.GL_BLEND);
		// The blend function is reset to ONE, ZERO after drawing, so later drawing that enables
		// blending must set its own function.
		this.textGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);

		this.textGL.gl.glPopMatrix();
	}

	public void draw(int nX, int nY, float nScale, float[] nRGBAColor)
	{
		this.draw(nX, nY, 0, nScale, nRGBAColor);
	}

	public void draw(int nX, int nY, float[] nRGBAColor)
	{
		this.draw(nX, nY, 0, 0.0f, nRGBAColor);
	}

	public void draw(int nX, int nY, float nScale)
	{
		this.draw(nX, nY, 0, nScale, null);
	}

	public void draw(int nX, int nY)
	{
		this.draw(nX, nY, 0, 0.0f, null);
	}

	public void setScrollPos(int nScrollPos)
	{
		this.textScrollPos = nScrollPos;
		// Uses the current texture height. Before the first create() textTextureBounds is empty,
		// so its height is zero.
		this.textArrayTexCoord[1] = this.textArrayTexCoord[3] = (float)nScrollPos/(float)this.textTextureBounds.height();
	}

	/**
	 * With release set, the caller takes ownership of the texture: this object forgets the ID
	 * without deleting it and makes a new texture on the next create().
	 */
	public int getTexture(boolean release)
	{
		this.create();

		int tid = this.textTextureID;
		if (release)
		{
			this.textTextureID = 0;
			this.textNeedsCreate = true;
		}
		return tid;
	}

	/**
	 * coords must hold at least eight floats, in the same corner order as the vertices in draw().
	 */
	public void getTexCoord(float[] coords)
	{
		this.create();

		for (int index=0; index<8; index++) coords[index] = this.textArrayTexCoord[index];
	}

	public int getWidth()
	{
		this.create();
		return this.textRealBounds.width();
	}

	public int getHeight()
	{
		this.create();
		if (this.textMultiLine) return this.textMultiHeight;
		return this.textRealBounds.height();
	}

	public int getAscent()
	{
		this.create();
		return this.textAscent;
	}

	public int getDescent()
	{
		this.create();
		return this.textDescent;
	}

	/**
	 * The width of the first offset characters comes from the paint's glyph bounds. An offset at
	 * or past the end returns the full layout width, which includes the extra pixels added in
	 * create().
	 */
	public int getCharOffset(int offset)
	{
		if (offset >= this.textString.length())
		{
			// offset at or past the end: whole string width
			return this.getWidth();
		}
		this.create();
		Rect	r = new Rect();
		this.textPaint.getTextBounds(this.textString, 0, offset, r);
		return r.width();
	}

	/**
	 * A null string triggers a rebuild only if text was present. A non-null string of the same
	 * length that startsWith() matches equals the old text, so it returns without a rebuild.
	 */
	public void setString(String nString)
	{
		if (nString == null)
		{
			if (this.textString != null)
			{
				this.textString = null;
				this.textNeedsCreate = true;
			}
		}
		else
		{
			if (this.textString == null) this.textNeedsCreate = true;
			else if (this.textString.length() != nString.length()) this.textNeedsCreate = true;
			else
			{
				if (this.textString.startsWith(nString)) return;
				this.textNeedsCreate = true;
			}
			this.textString = nString;
		}
	}

	public void setFontSize(int nFontSize)
	{
		if (nFontSize != this.textFontSize)
		{
			this.textFontSize = nFontSize;
			this.textNeedsCreate = true;
		}
	}

	/**
	 * Only the default color changes and no rebuild is needed; draw() applies it on its next call
	 * with a null color.
	 */
	public void setFontColor(float[] nRGBAColor)
	{
		if (nRGBAColor != null)
		{
			this.textRGBAColor[0] = nRGBAColor[0];
			this.textRGBAColor[1] = nRGBAColor[1];
			this.textRGBAColor[2] = nRGBAColor[2];
			this.textRGBAColor[3] = nRGBAColor[3];
		}
	}

	/**
	 * A change drops the paint, so create() builds a new one and picks the font for the new
	 * language.
	 */
	public void setLanguage(int nLanguage)
	{
		if (nLanguage != this.textLanguage)
		{
			this.textLanguage = nLanguage;
			this.textPaint = null;
			this.textNeedsCreate = true;
		}
	}

}
