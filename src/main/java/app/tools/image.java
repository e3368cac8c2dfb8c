/*
 * Pairs one platform texture with the path and file name its image comes from, and loads it
 * lazily. The first two constructors create an empty texture and record the name with the scaling,
 * tiling and mipmap options. The third wraps a texture that is already loaded. load() reads the
 * file once and caches its size, unload() drops the pixels and allows another attempt, and
 * dispose() also releases the texture object. setNewResource switches to another generated name,
 * and load() must then be called again.
 */
package app.tools;

import app.platform.tools.myGL;
import app.platform.tools.myTexture;

public class image
{

    public image(myGL gl, String file, int res, boolean smooth, boolean repeat, boolean mipmap)
    {

        resIndex = res;
        smoothScaling = smooth;
        repeating = repeat;
        useMipmap = mipmap;
        texture = new myTexture( gl );
        pathName = file;
        // The file name is built from the resource number, so res 12 gives "b12.png", and file
        // becomes the path.
        fileName = "b" + Integer.toString(res) + ".png";
    }

    public image(myGL gl, String path, String file, boolean smooth, boolean repeat, boolean mipmap)
    {
        resIndex = 0;
        smoothScaling = smooth;
        repeating = repeat;
        useMipmap = mipmap;
        texture = new myTexture( gl );
        pathName = path;
        fileName = file;
    }

    public image( myTexture tex )
    {
        resIndex = 0;
        smoothScaling = true;
        if( tex != null ) {
            repeating = tex.textureIsTileable();
            useMipmap = tex.textureUsesMipmap();
        } else {
            repeating = false;
            useMipmap = false;
        }
        texture = tex;
        pathName = null;
        fileName = null;
        // Marked as attempted so load() returns at once for a texture supplied from outside.
        attemptedToLoad = true;
        if( tex != null ) {
            succeededToLoad = true;
            width = tex.textureGetWidth(true);
            height = tex.textureGetHeight(true);
        } else {
            succeededToLoad = false;
        }
    }

    public void dispose()
    {

        // Once texture is null, bind, unbind and load do nothing and the alpha queries return
        // false.
        unload();

        if (texture != null)
        {
            texture.dispose();
            texture = null;
        }

        if (pathName != null)
        {
            pathName = null;
        }
        if (fileName != null)
        {
            fileName = null;
        }
    }

    public boolean hasAlphaChannel()
    {
        return texture == null ? false : texture.textureHasAlphaChannel();
    }

    public boolean isPremultiplied() {
        return texture == null ? false : texture.textureIsPremultiplied();
    }

    public void load()
    {

        if (resIndex < 0 && fileName == null)
        {
            return;
        }
        // One attempt per load cycle: a failed load is not retried until unload() clears this
        // flag.
        if (attemptedToLoad)
        {
            return;
        }
        if (texture == null)
        {
            return;
        }
        // Returns before attemptedToLoad is set, so a texture that cannot load yet is tried again
        // on a later call.
        if (!texture.textureCanLoad())
        {
            return;
        }

        attemptedToLoad = true;

        // For this one resource number the .jpg form of the generated name is read instead of
        // fileName.
        if (resIndex == 19878)
        {
            succeededToLoad = texture.textureLoad( pathName, "b" + Integer.toString(resIndex) + ".jpg", smoothScaling, repeating, useMipmap );
        }
        else
        {
            succeededToLoad = texture.textureLoad( pathName, fileName, smoothScaling, repeating, useMipmap );
        }

        // Width and height keep their earlier values when the load fails.
        if( succeededToLoad ) {
            width = texture.textureGetWidth(true);
            height = texture.textureGetHeight(true);
        }
    }

    public void unload()
    {
        if (texture != null)
        {
            texture.textureUnload();
        }

        attemptedToLoad = false;
        succeededToLoad = false;
    }

    public void bind() {
        if( texture != null ) {
            texture.textureBind();
        }
    }

    public void unbind() {
        if( texture != null ) {
            texture.textureUnbind();
        }
    }

    public void setNewResource( int res )
    {
        // The same number keeps the current texture and its load state.
        if( res == resIndex)
        {
            return;
        }
        unload();

        resIndex = res;
        fileName = "b" + res + ".png";
    }
    public int resIndex;
    public String fileName;
    private myTexture texture;
    public String pathName;
    public boolean smoothScaling;
    public boolean repeating;
    public boolean useMipmap;
    public int width = 0;
    public int height = 0;
    public boolean attemptedToLoad = false;
    public boolean succeededToLoad = false;
}
