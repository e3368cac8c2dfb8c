package com.selvaria.klondikeplanet;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

//**************
//*** fakeGL ***
//**************
//Stand-in for the GPU: a GL10 that draws nothing. It hands out distinct texture ids, answers the
//two values the code reads back, and counts the draw calls.
public class fakeGL {
	public GL10 gl;
	public int drawCalls;
	public static int maxTextureSize = 4096;
	private int nextTexture = 1;
	
	public fakeGL()
	{
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) ->
		{
			String name = method.getName();
			if (name.equals("glGenTextures"))
			{
				int[] ids = (int[]) args[1];
				for (int ii = 0; ii < (Integer) args[0]; ++ii) ids[(Integer) args[2] + ii] = nextTexture++;
			}
			else if (name.equals("glGetIntegerv"))
			{
				if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) ((int[]) args[1])[(Integer) args[2]] = maxTextureSize;
			}
			else if (name.equals("glGetString")) return "";
			else if (name.equals("glDrawElements") || name.equals("glDrawArrays")) drawCalls++;
			else if (name.equals("hashCode")) return System.identityHashCode(proxy);
			else if (name.equals("equals")) return proxy == args[0];
			else if (name.equals("toString")) return "fakeGL";
			return null;
		});
	}
}
