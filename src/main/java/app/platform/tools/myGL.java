/*
 * Wraps an OpenGL ES 1.0 GL10 context for the renderer. myGLSetGL queries the driver's maximum
 * texture size and extension string for the current context and turns extension names into four
 * capability flags, which glCapability reports by CAP_ selector. The pointer and draw methods take
 * plain Java arrays and copy each into a direct, native-order buffer. That buffer is allocated on
 * first use and kept for the object's life, then rewound and passed to the GL10 call of the same
 * name. Because each buffer is reused, arrays set through the pointer methods must be drawn with
 * glDrawElements before the next call to the same method overwrites them.
 */
package app.platform.tools;

import android.content.res.Resources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class myGL
{
	/**
	 * Hard-coded to 0x1406, the standard OpenGL value of GL_FLOAT, instead of being read from GL10
	 * like the constants below.
	 */
	public static final int GL_FLOAT												= 0x1406;
	
	public static final int GL_TEXTURE_2D		 									= GL10.GL_TEXTURE_2D;
	public static final int GL_REPEAT												= GL10.GL_REPEAT;
	public static final int GL_CLAMP_TO_EDGE										= GL10.GL_CLAMP_TO_EDGE;
	public static final int GL_TEXTURE_WRAP_S										= GL10.GL_TEXTURE_WRAP_S;
	public static final int GL_TEXTURE_WRAP_T										= GL10.GL_TEXTURE_WRAP_T;
	public static final int GL_TEXTURE_MIN_FILTER									= GL10.GL_TEXTURE_MIN_FILTER;
	public static final int GL_TEXTURE_MAG_FILTER									= GL10.GL_TEXTURE_MAG_FILTER;
	
	public static final int GL_NICEST												= GL10.GL_NICEST;
	public static final int GL_FASTEST												= GL10.GL_FASTEST;
	public static final int GL_NEAREST												= GL10.GL_NEAREST;
	public static final int GL_LINEAR												= GL10.GL_LINEAR;
	public static final int GL_ALPHA_TEST											= GL10.GL_ALPHA_TEST;
	public static final int GL_GREATER												= GL10.GL_GREATER;
	public static final int GL_NOTEQUAL												= GL10.GL_NOTEQUAL;
	public static final int GL_DEPTH_TEST											= GL10.GL_DEPTH_TEST;
	public static final int GL_UNSIGNED_SHORT										= GL10.GL_UNSIGNED_SHORT;
	public static final int GL_MODELVIEW											= GL10.GL_MODELVIEW;
	public static final int GL_PROJECTION 											= GL10.GL_PROJECTION;
	public static final int GL_TEXTURE_COORD_ARRAY									= GL10.GL_TEXTURE_COORD_ARRAY;
	public static final int GL_NORMAL_ARRAY											= GL10.GL_NORMAL_ARRAY;
	public static final int GL_COLOR_ARRAY											= GL10.GL_COLOR_ARRAY;
	public static final int GL_VERTEX_ARRAY											= GL10.GL_VERTEX_ARRAY;
	public static final int GL_PERSPECTIVE_CORRECTION_HINT							= GL10.GL_PERSPECTIVE_CORRECTION_HINT;
	public static final int GL_BLEND												= GL10.GL_BLEND;
	public static final int GL_DST_ALPHA											= GL10.GL_DST_ALPHA;
	public static final int GL_SRC_ALPHA											= GL10.GL_SRC_ALPHA;
	public static final int GL_ONE_MINUS_SRC_ALPHA									= GL10.GL_ONE_MINUS_SRC_ALPHA;
	public static final int GL_ONE_MINUS_DST_ALPHA									= GL10.GL_ONE_MINUS_DST_ALPHA;
	public static final int GL_ZERO													= GL10.GL_ZERO;
	public static final int GL_ONE													= GL10.GL_ONE;
	public static final int GL_COLOR_BUFFER_BIT										= GL10.GL_COLOR_BUFFER_BIT;
	public static final int GL_DEPTH_BUFFER_BIT										= GL10.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DECAL												= GL10.GL_DECAL;
	public static final int GL_MODULATE												= GL10.GL_MODULATE;
	public static final int GL_REPLACE												= GL10.GL_REPLACE;
	public static final int GL_TEXTURE_ENV											= GL10.GL_TEXTURE_ENV;
	public static final int GL_TEXTURE_ENV_COLOR									= GL10.GL_TEXTURE_ENV_COLOR;
	public static final int GL_TEXTURE_ENV_MODE										= GL10.GL_TEXTURE_ENV_MODE;
	public static final int GL_LINES												= GL10.GL_LINES;
	public static final int GL_LINE_LOOP											= GL10.GL_LINE_LOOP;
	public static final int GL_TRIANGLES											= GL10.GL_TRIANGLES;
	public static final int GL_TRIANGLE_STRIP										= GL10.GL_TRIANGLE_STRIP;
	
	/**
	 * Selectors for glCapability; any other value makes it return false.
	 */
	public static final int CAP_NON_POT_TEXTURE										= 0;
	public static final int CAP_NON_POT_MIPMAP										= 1;
	public static final int CAP_NON_POT_MIP_REPEAT									= 2;
	public static final int CAP_CAN_USE_MIPMAP										= 3;
	
	/**
	 * Sets the size of every lazily created client buffer; e.g. the vertex buffer holds 276 * 12 =
	 * 3312 floats. An array longer than a buffer's capacity makes put throw
	 * BufferOverflowException.
	 */
	private static final int RENDER_MAX_POLYS										= 276;
	
	public	GL10								gl;
	public	Resources							res;
	
	/**
	 * Written only by myGLSetGL when it has a live context, and read only through glCapability.
	 */
	private	boolean								glCapNonPotTexture;
	private	boolean								glCapNonPotMipmap;
	private	boolean								glCapNonPotMipRepeat;
	private	boolean								glCapCanUseMipmap;
	
	private	int									glMaxTextureSize;
	
	/**
	 * Each buffer is created by its wrapper method on first use and reused afterwards, so one
	 * call's data stays in it until the next call of the same method writes over it from position
	 * 0.
	 */
	private	FloatBuffer							glcoreBufferTexEnv				= null;
	private FloatBuffer             			myGLBufferVertex					= null;
    private ShortBuffer             			myGLBufferIndice					= null;
    private FloatBuffer             			myGLBufferNormal					= null;
    private FloatBuffer             			myGLBufferTexCoord				= null;
    private FloatBuffer             			myGLBufferColor					= null;
	
    /**
     * Allocates elements * 4 bytes (a float is 4 bytes, hence << 2) outside the Java heap, in the
     * device's byte order so GL can read the floats directly; e.g. 1104 elements give 4416 bytes.
     */
    private FloatBuffer						myGLCreateFloatBuffer( int elements )
    {
    	ByteBuffer		byteBuf										= ByteBuffer.allocateDirect( (elements << 2) );
        byteBuf.order(ByteOrder.nativeOrder());
        return byteBuf.asFloatBuffer();
    }
	/**
	 * Same as the float version, with 2 bytes per short, hence << 1.
	 */
	private ShortBuffer						myGLCreateShortBuffer( int elements )
	{
		ByteBuffer		byteBuf										= ByteBuffer.allocateDirect( (elements << 1) );
		byteBuf.order(ByteOrder.nativeOrder());
		return byteBuf.asShortBuffer();
	}
	/**
	 * Runs myGLSetGL so the texture size and flags are ready before the first draw; with a null GL
	 * they stay false and 0 until myGLSetGL is called again with a live context.
	 */
	public myGL( GL10 theGL , Resources theRes )
	{
		gl								= theGL;
		res								= theRes;
		myGLSetGL( theGL );
	}
	/**
	 * Call again whenever the GL context is recreated, since the limits and extensions belong to
	 * the context. A null GL is stored but returns before any query, leaving the previous size and
	 * flags as they were.
	 */
	public void								myGLSetGL( GL10 theGL )
	{
		String							theGLExtensions;
		int[]							texSize				= new int[1];
		gl								= theGL;
		if( theGL==null ) return;
		theGL.glGetIntegerv( GL10.GL_MAX_TEXTURE_SIZE , texSize , 0 );
		glMaxTextureSize				= texSize[0];
		
		// The driver's limit is kept; 2048 stands in only when it reports none.
		glMaxTextureSize				= glMaxTextureSize<=0?2048:glMaxTextureSize;
		
		// Cleared first so a new context without these extensions does not keep flags from an
		// earlier one.
		glCapNonPotMipRepeat			= false;
		glCapNonPotMipmap				= false;
		glCapNonPotTexture				= false;
		glCapCanUseMipmap				= false;
		
		
		// Extension names are matched with contains, i.e. as substrings of the space-separated
		// list; a null string leaves every flag false.
		theGLExtensions					= theGL.glGetString( GL10.GL_EXTENSIONS );
		if( theGLExtensions!=null )
		{
			// Any one of these six extensions enables mipmaps; the else-if chain stops at the
			// first match, since every branch sets the same flag.
			if( theGLExtensions.contains("GL_EXT_framebuffer_object") )
			{
				glCapCanUseMipmap		= true;
			}
			else if( theGLExtensions.contains("GL_OES_fbo_render_mipmap") )
			{
				glCapCanUseMipmap		= true;
			}
			else if( theGLExtensions.contains("GL_SGIS_generate_mipmap") )
			{
				glCapCanUseMipmap		= true;
			}
			else if( theGLExtensions.contains("GL_OES_framebuffer_object") )
			{
				glCapCanUseMipmap		= true;
			}
			else if( theGLExtensions.contains("GL_NV_texture_npot_2D_mipmap") )
			{
				glCapCanUseMipmap		= true;
			}
			else if( theGLExtensions.contains("GL_ANDROID_generate_mipmap") )
			{
				glCapCanUseMipmap		= true;
			}
			
			// GL_OES_texture_npot grants all three non-power-of-two flags, while the two weaker
			// extensions grant only plain NPOT textures.
			if( theGLExtensions.contains("GL_OES_texture_npot") )
			{
				glCapNonPotMipRepeat	= true;
				glCapNonPotMipmap		= true;
				glCapNonPotTexture		= true;
			}
			else if( theGLExtensions.contains("APPLE_texture_2D_limited_npot") )
			{
				glCapNonPotTexture		= true;
			}
			else if( theGLExtensions.contains("GL_ARB_texture_rectangle") )
			{
				glCapNonPotTexture		= true;
			}
			
			// NPOT mipmaps are added only on top of NPOT texture support, so
			// GL_NV_texture_npot_2D_mipmap alone sets the general mipmap flag above but not this
			// one.
			if( glCapNonPotTexture )
			{
				if( theGLExtensions.contains("GL_NV_texture_npot_2D_mipmap") )
				{	glCapNonPotMipmap		= true;			}
			}
		}
		
	}
	/**
	 * The driver's limit (2048 if it reports none) once myGLSetGL has seen a context; 0 if the
	 * object was built with a null GL.
	 */
	public int								glTextureSizeMax()
	{
		return glMaxTextureSize;
	}
	
	/**
	 * Returns the flag cached by the last myGLSetGL with a live context; no GL call is made.
	 */
	public boolean							glCapability( int theCap )
	{
		switch( theCap )
		{
		case CAP_NON_POT_TEXTURE	:
			return glCapNonPotTexture;
		case CAP_NON_POT_MIPMAP		:
			return glCapNonPotMipmap;
		case CAP_NON_POT_MIP_REPEAT	:
			return glCapNonPotMipRepeat;
		case CAP_CAN_USE_MIPMAP		:
			return glCapCanUseMipmap;
		}
		return false;
	}
	
	
	/**
	 * Copies theParams into a reusable 1104-float buffer (276 << 2) at its current position, then
	 * rewinds it so GL reads from the first value; theParameter and theType pass through as GL's
	 * target and parameter name.
	 */
	public void 							glTexEnvfv( int theParameter , int theType , float[] theParams )
	{
		if( glcoreBufferTexEnv==null )
		{
			glcoreBufferTexEnv		= myGLCreateFloatBuffer( RENDER_MAX_POLYS << 2 );
			if( glcoreBufferTexEnv==null ) return;
		}
		
		glcoreBufferTexEnv.put( theParams );
		glcoreBufferTexEnv.position( 0 );
		
		gl.glTexEnvfv( theParameter , theType , glcoreBufferTexEnv );
	}
	
	/**
	 * Copies the first i floats of theVertPtr into the 3312-float vertex buffer and points GL at
	 * it; theX, theType and theZ pass through as GL's size, type and stride, so theType must
	 * describe floats to match the buffer.
	 */
	public void glVertexPointer(int theX, int theType, int theZ, float[] theVertPtr, int i){
        if(myGLBufferVertex == null){
        	myGLBufferVertex = myGLCreateFloatBuffer(RENDER_MAX_POLYS * 12);
        	if(myGLBufferVertex == null) return;
        }
        
        myGLBufferVertex.put(theVertPtr,0,i);
        
        // Rewinding is required because put leaves the position after the copied data, and GL
        // reads from the buffer's current position.
        myGLBufferVertex.position(0);
        
        gl.glVertexPointer(theX,theType,theZ, myGLBufferVertex);
    }
	
	 /**
	  * Same pattern for normals: i floats into a 3312-float buffer, with type and stride passed
	  * through.
	  */
	 public void glNormalPointer(int theType, int theStride, float[] theNormPtr, int i){
	        if(myGLBufferNormal == null){
	        	myGLBufferNormal = myGLCreateFloatBuffer(RENDER_MAX_POLYS * 12);
	        	if(myGLBufferNormal == null) return;
	        }
	        
	        myGLBufferNormal.put(theNormPtr,0,i);
	        myGLBufferNormal.position(0);

	        gl.glNormalPointer(theType, theStride, myGLBufferNormal);
	    }
	 
	 /**
	  * Same pattern for texture coordinates, into a 2208-float buffer (276 << 3).
	  */
	 public void glTexCoordPointer(int theX, int theY, int theZ, float[] theTexCoordPtr, int i){


        if(myGLBufferTexCoord == null){
        	myGLBufferTexCoord= myGLCreateFloatBuffer(RENDER_MAX_POLYS << 3);
        	if(myGLBufferTexCoord == null) return;
        }

        myGLBufferTexCoord.put(theTexCoordPtr,0,i);

        myGLBufferTexCoord.position(0);

        gl.glTexCoordPointer(theX, theY,theZ, myGLBufferTexCoord);
    }
	 
	 /**
	  * Same pattern for colors, into a 4416-float buffer (276 << 4).
	  */
	 public void glColorPointer(int theX, int theY, int theZ, float[] theColorPtr, int i){



        if(myGLBufferColor== null){
            myGLBufferColor= myGLCreateFloatBuffer(RENDER_MAX_POLYS<< 4);
            if(myGLBufferColor== null) return;
        }

        myGLBufferColor.put(theColorPtr,0,i);

        myGLBufferColor.position(0);

        gl.glColorPointer(theX, theY,theZ, myGLBufferColor);
    }
	 
	 /**
	  * theY is both the index count given to GL and the number of shorts copied from theSPtr into
	  * the 1656-short (276 * 6) index buffer. theX is the primitive mode and theZ the index type,
	  * which must name 16-bit indices since the buffer holds shorts. GL reads whichever enabled
	  * arrays were last filled.
	  */
	 public void glDrawElements(int theX, int theY, int theZ, short[] theSPtr){
        if(myGLBufferIndice == null){
        	myGLBufferIndice = myGLCreateShortBuffer(RENDER_MAX_POLYS * 6);
        	if(myGLBufferIndice  == null) return;
        }
        myGLBufferIndice.put(theSPtr,0,theY);

        myGLBufferIndice.position(0);
        gl.glDrawElements(theX, theY, theZ, myGLBufferIndice);
    }

}
