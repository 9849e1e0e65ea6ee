package com.youku.multiscreen.airplay.photo.gl.util;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.youku.multiscreen.airplay.photo.gl.util.glsl.GLSLLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 可绘制的 GL 对象. The scene's origin is the screen centre, and a point at z 0 lies on the
 * screen at (x, y) for x in [-halfW, halfW] and y in [-halfH, halfH].
 */
public abstract class GLView extends AnimationView {
	private static int sProgram;
	private static final float[] sViewProjection = new float[16];
	private static final float[] sMvp = new float[16];
	private static final FloatBuffer sVertices = ByteBuffer.allocateDirect(16 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * Loads the picture shader and sets the camera for a screen of the given half sizes. Called on
	 * the GL thread whenever the surface is (re)created.
	 */
	public static void initGL(Context ctx, float halfW, float halfH) {
		sProgram = GLSLLoader.createProgram("glsl/photo", ctx);
		float eye = halfH * 3f;
		float[] projection = new float[16];
		float[] view = new float[16];
		// The near plane sits halfway to the screen plane so that pieces turning towards the
		// viewer are not clipped.
		Matrix.frustumM(projection, 0, -halfW / 2f, halfW / 2f, -halfH / 2f, halfH / 2f, eye / 2f, eye * 2f);
		Matrix.setLookAtM(view, 0, 0f, 0f, eye, 0f, 0f, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(sViewProjection, 0, projection, 0, view, 0);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Draws the texture part (u0, v0)-(u1, v1) on the rectangle left/top/right/bottom, moved by
	 * model, with the given opacity.
	 */
	public static void drawRect(int texture, float[] model, float alpha, float left, float top,
			float right, float bottom, float u0, float v0, float u1, float v1) {
		if (sProgram <= 0 || texture == 0)
			return;
		sVertices.clear();
		sVertices.put(new float[] { left, bottom, u0, v1, right, bottom, u1, v1, left, top, u0, v0,
				right, top, u1, v0 });
		Matrix.multiplyMM(sMvp, 0, sViewProjection, 0, model, 0);

		GLES20.glUseProgram(sProgram);
		int position = GLES20.glGetAttribLocation(sProgram, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(sProgram, "aTexCoord");
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(sProgram, "uMVPMatrix"), 1, false, sMvp, 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(sProgram, "uAlpha"), alpha);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(sProgram, "sTexture"), 0);
		sVertices.position(0);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, sVertices);
		GLES20.glEnableVertexAttribArray(position);
		sVertices.position(2);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, sVertices);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * 绘制自身
	 *
	 * @param drawTime
	 *            绘制时间 (System.currentTimeMillis)
	 */
	public abstract void drawSelf(long drawTime);

	public abstract void onDistory();
}
