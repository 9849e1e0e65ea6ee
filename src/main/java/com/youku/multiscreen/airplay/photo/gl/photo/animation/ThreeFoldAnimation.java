package com.youku.multiscreen.airplay.photo.gl.photo.animation;

/**
 * 折叠: the picture is cut into horizontal strips that turn over one after another, showing the
 * incoming picture on their backs.
 */
public class ThreeFoldAnimation extends AbstractAnimation {
	private final int count;

	/**
	 * @param count
	 *            number of strips
	 */
	public ThreeFoldAnimation(float width, float height, float x, float y, float z, int count) {
		super(width, height, x, y, z);
		this.count = count;
	}

	@Override
	public void drawView() {
		float stripH = 2f * height / count;
		for (int i = 0; i < count; i++) {
			float top = height - i * stripH;
			drawPiece(pieceAngle(i, count), -width, top, width, top - stripH);
		}
	}
}
