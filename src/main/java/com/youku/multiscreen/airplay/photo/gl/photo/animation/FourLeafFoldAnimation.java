package com.youku.multiscreen.airplay.photo.gl.photo.animation;

/**
 * 四叶折叠: the picture is cut into four quarters that turn over in turn (top left, top right,
 * bottom right, bottom left), showing the incoming picture on their backs.
 */
public class FourLeafFoldAnimation extends AbstractAnimation {
	private static final float[][] LEAVES = { { -1, 1 }, { 0, 1 }, { 0, 0 }, { -1, 0 } };

	/**
	 * The last argument is taken for the same call shape as ThreeFoldAnimation; there are always
	 * four leaves.
	 */
	public FourLeafFoldAnimation(float width, float height, float x, float y, float z, int count) {
		super(width, height, x, y, z);
	}

	@Override
	public void drawView() {
		for (int i = 0; i < LEAVES.length; i++) {
			float left = LEAVES[i][0] * width;
			float top = LEAVES[i][1] * height;
			drawPiece(pieceAngle(i, LEAVES.length), left, top, left + width, top - height);
		}
	}
}
