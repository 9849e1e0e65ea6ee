/*
 * Builds GL ES 2.0 programs from asset text. Each name maps to a ".fragment" and a ".shader" file,
 * which are read with copyStream, compiled by loadShader, then attached and linked. The array
 * overload looks under "glsl/" and, for entries 0 and 3, passes the fragment source through
 * groupShaderString, which cuts it at "[split]" markers and rejoins the pieces. These GLES20 calls
 * need a current GL context on the calling thread.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

public class GLSLLoader {
	/**
	 * A regex whose escaped brackets match the literal text "[split]".
	 */
	public static final String SPLIT_STRING = "\\[split\\]";
	
	/**
	 * 通过资源获取着色器
	 */
	public static int[] createProgram(String[] pnames, Context ctx) {
		final AssetManager am = ctx.getAssets();
		// A failed entry stays 0, whether from a missing asset, a bad split, a GL error or a link
		// failure, and the loop carries on.
		int[] ret = new int[pnames.length];
		// Never assigned in the loop, so entries 0 and 3 keep their middle section and only lose
		// the markers.
		String filterString = null;
		for (int i = 0; i < pnames.length; i++) {
			try {
				String p = pnames[i];
				final ByteArrayOutputStream fragstr = new ByteArrayOutputStream();
				final InputStream fragIn = am.open("glsl/" + p + ".fragment");
				try {
					copyStream(fragIn, fragstr);
				} finally {
					fragIn.close();
				}
				// Decoded with the platform default charset.
				String pixelShaderStr = fragstr.toString();
				fragstr.close();
				if(i == 0 || i == 3) {
					pixelShaderStr = groupShaderString(pixelShaderStr, filterString);
				}
				// The fragment shader is compiled before the vertex file is even opened, so a
				// missing vertex asset leaves a compiled shader behind and the entry at 0.
				final int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,pixelShaderStr);
				
				final ByteArrayOutputStream shaderstr = new ByteArrayOutputStream();
				final InputStream vertIn = am.open("glsl/" + p + ".shader");
				try {
					copyStream(vertIn, shaderstr);
				} finally {
					vertIn.close();
				}
				final int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, shaderstr.toString());
				shaderstr.close();
				int program = GLES20.glCreateProgram();
				Logger.e("ES20_ERROR", "Could not link program: "
						+i);
				// If glCreateProgram returns 0, nothing is attached and 0 is stored.
				if (program != 0) {
					GLES20.glAttachShader(program, vertexShader);
					// A shader that failed to compile (id 0) raises a GL error here. The
					// AssertionFailedError is an Error, so it is caught by name below.
					Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
					GLES20.glAttachShader(program, pixelShader);
					Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
					GLES20.glLinkProgram(program);
					final int[] linkStatus = new int[1];
					GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
					if(linkStatus[0]!=GLES20.GL_TRUE){
						Logger.e("ES20_ERROR", "Could not link program: ");  
						Logger.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));  
						GLES20.glDeleteProgram(program);  
						program = 0;
					}
				}
				ret[i] = program;				
			} catch (Exception | AssertionFailedError e) {
				e.printStackTrace();
			}		
		}
		return ret;
	}
	
	/**
	 * 通过资源获取着色器
	 */
	public static int createProgram(String pnames, Context ctx) {
		final AssetManager am = ctx.getAssets();
		// This is -1 if an asset or split throws or a GL error is found, but 0 if the program can't be
		// created or linked.
		// Paths carry no "glsl/" prefix.
		int ret = -1;
		// Unlike the array overload, the fragment text is used whole, with no split handling.
		String p = pnames;
		try {
			final ByteArrayOutputStream fragstr = new ByteArrayOutputStream();
			final InputStream fragIn = am.open(p + ".fragment");
			try {
				copyStream(fragIn, fragstr);
			} finally {
				fragIn.close();
			}
			String pixelShaderStr = fragstr.toString();
			fragstr.close();
			final int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,pixelShaderStr);
			
			final ByteArrayOutputStream shaderstr = new ByteArrayOutputStream();
			final InputStream vertIn = am.open(p + ".shader");
			try {
				copyStream(vertIn, shaderstr);
			} finally {
				vertIn.close();
			}
			final int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, shaderstr.toString());
			shaderstr.close();
			int program = GLES20.glCreateProgram();
			Logger.e("ES20_ERROR", "Could not link program: "
					+pnames);
			if (program != 0) {
				GLES20.glAttachShader(program, vertexShader);
				Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
				GLES20.glAttachShader(program, pixelShader);
				Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
				GLES20.glLinkProgram(program);
				final int[] linkStatus = new int[1];
				GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
				if(linkStatus[0]!=GLES20.GL_TRUE){
					Logger.e("ES20_ERROR", "Could not link program: ");  
					Logger.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));  
					GLES20.glDeleteProgram(program);  
					program = 0;
				}
			}
			ret = program;				
		} catch (Exception | AssertionFailedError e) {
			e.printStackTrace();
		}				
		return ret;
	}
	
	/**
	 * Returns 0 if glCreateShader fails or COMPILE_STATUS is false; in the second case the info
	 * log is logged and the shader is deleted first. Callers get no exception, only the 0 id.
	 */
	public static int loadShader(int shaderType, String source) {  
		int shader = GLES20.glCreateShader(shaderType);  
		if (shader != 0) {  
			GLES20.glShaderSource(shader, source);  
			GLES20.glCompileShader(shader);  
			int[] compiled = new int[1];  
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);  
			if (compiled[0] == 0) {  
				Logger.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");  
				Logger.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));  
				GLES20.glDeleteShader(shader);  
				shader = 0;  
			}  
		}  
		return shader;  
	}  
	
	/**
	 * Copies in 512-byte chunks until read returns -1, writing only the r bytes read each time
	 * because the last chunk is usually partial. Neither stream is closed here.
	 */
	public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
		final byte[] tmp = new byte[512];
		while (true) {
			final int r = in.read(tmp);
			if (r == -1) {
				break;
			}
			out.write(tmp, 0, r);
		}
	}
	
    public static String groupShaderString(final String fragenShader, final String filterString){
    	if(fragenShader == null) return null;
    	// "A[split]B[split]C" gives ["A","B","C"]. This yields "ABC" when filterString is null,
    	// and "AXC" when it is "X". Anything after a third marker is dropped.
    	final String[] fragmen = fragenShader.split(SPLIT_STRING);
    	String string = null;
    	if( filterString == null ){
    		// Fewer than two markers throws ArrayIndexOutOfBoundsException. So does
    		// "A[split]B[split]", because split removes trailing empty strings and leaves a length
    		// of 2.
    		string = fragmen[0] + fragmen[1] + fragmen[2];
    	}else{
    		string = fragmen[0] + filterString + fragmen[2];
    	}
		return string;
	}
}
