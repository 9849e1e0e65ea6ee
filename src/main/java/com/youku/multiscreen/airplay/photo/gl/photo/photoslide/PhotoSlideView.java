package com.youku.multiscreen.airplay.photo.gl.photo.photoslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.youku.multiscreen.airplay.photo.gl.util.AnimationGL;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;

import java.io.InputStream;

/**
 * One picture of the slideshow: its photo as a texture, fitted to the screen, and the fly-in /
 * fly-out transitions. The texture is (re)loaded from the url at the next draw after setUrl, so a
 * file written again under the same name shows its new content.
 */
public class PhotoSlideView extends GLView {
	private static final long ANM_TIME = 800;
	private static final int MAX_SIZE = 2048;

	/**
	 * Per effect index: where the incoming picture starts (x, y in screen half sizes, scale,
	 * alpha) and where the outgoing one ends. Indices 4, 5 and 10 are folds and do not fly.
	 */
	private static final float[][] IN_FROM = { { 2, 0, 1, 1 }, { 0, 0, 1, 0 }, { -2, 0, 1, 1 },
			{ 0, 0, 1, 1 }, { 0, 0, 1, 1 }, { 0, 0, 1, 1 }, { 0, 2, 1, 1 }, { 0, -2, 1, 1 },
			{ 0, 0, 1, 1 }, { 0, 0, 1, 1 }, { 0, 0, 1, 1 } };
	private static final float[][] OUT_TO = { { -2, 0, 1, 1 }, { 0, 0, 1, 0 }, { 2, 0, 1, 1 },
			{ -2, 0, 1, 1 }, { 0, 0, 1, 1 }, { 0, 0, 1, 1 }, { 0, -2, 1, 1 }, { 0, 2, 1, 1 },
			{ 0, 0, 0, 0 }, { 0, 0, 2, 0 }, { 0, 0, 1, 1 } };

	private final PhotoSlideManager manager;
	private final Context context;
	private final float screenW;
	private final float screenH;

	private String url;
	private boolean urlChanged;
	private boolean show = true;
	private int textureId;
	private float picW, picH;
	private float posX, posY, scale = 1f, alpha = 1f;
	private final float[] model = new float[16];

	public PhotoSlideView(PhotoSlideManager manager, Context context, float screenW, float screenH) {
		this.manager = manager;
		this.context = context;
		this.screenW = screenW;
		this.screenH = screenH;
	}

	public void setUrl(String url) {
		this.url = url;
		urlChanged = true;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getTextureId() {
		if (textureId == 0) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
		}
		return textureId;
	}

	/**
	 * The incoming picture flies in; at the end the manager moves on to the next photo.
	 */
	public void startInAnm(int index) {
		final float[] from = IN_FROM[index];
		show = true;
		start(new AnimationGL(this, ANM_TIME) {
			@Override
			protected void onAnimation(float progress) {
				setState(from, 1f - progress);
			}

			@Override
			protected void onEnd() {
				manager.anmEnd();
			}
		});
	}

	/**
	 * The outgoing picture flies out and is hidden at the end.
	 */
	public void startOutAnm(int index) {
		final float[] to = OUT_TO[index];
		show = true;
		start(new AnimationGL(this, ANM_TIME) {
			@Override
			protected void onAnimation(float progress) {
				setState(to, progress);
			}

			@Override
			protected void onEnd() {
				show = false;
			}
		});
	}

	private void start(AnimationGL anim) {
		synchronized (lstAnim) {
			lstAnim.clear();
		}
		startAnimation(anim);
	}

	/** Moves from the resting state towards state by amount (0..1). */
	private void setState(float[] state, float amount) {
		posX = state[0] * screenW * amount;
		posY = state[1] * screenH * amount;
		scale = 1f + (state[2] - 1f) * amount;
		alpha = 1f + (state[3] - 1f) * amount;
	}

	@Override
	public void drawSelf(long drawTime) {
		if (urlChanged) {
			urlChanged = false;
			loadTexture();
		}
		if (!show || picW == 0)
			return;
		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, posX, posY, 0f);
		Matrix.scaleM(model, 0, scale, scale, 1f);
		GLView.drawRect(getTextureId(), model, alpha, -picW, picH, picW, -picH, 0f, 0f, 1f, 1f);
	}

	private void loadTexture() {
		Bitmap bitmap = decode(url);
		if (bitmap == null) {
			picW = picH = 0;
			return;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// Fitted inside the screen, keeping the photo's proportions.
		float fit = Math.min(screenW / bitmap.getWidth(), screenH / bitmap.getHeight());
		picW = bitmap.getWidth() * fit;
		picH = bitmap.getHeight() * fit;
		bitmap.recycle();
	}

	/** A file path, or a file:// or content:// url, decoded at most MAX_SIZE on a side. */
	private Bitmap decode(String url) {
		if (url == null)
			return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(url, options);
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > MAX_SIZE
					|| options.outHeight / options.inSampleSize > MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(url, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(String url, BitmapFactory.Options options) throws Exception {
		if (url.startsWith("/"))
			return BitmapFactory.decodeFile(url, options);
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(url));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	public void onDistory() {
		if (textureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
	}
}
