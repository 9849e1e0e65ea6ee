/*
 * Draws a focus highlight under this layout's content whenever focus is inside it. The drawable is
 * picked by the length of the child text view with id text, and it is stretched mOffset pixels
 * beyond every edge of the layout.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.R;

public class AutoTextSizeParentLayout extends RelativeLayout {
	private Drawable mDrawable;
	private Rect mBounds;
	private int mOffset;

	public AutoTextSizeParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawable = getResources().getDrawable(R.drawable.nav_focused_3);
		mBounds = new Rect();
		mOffset = getResources().getDimensionPixelSize(R.dimen.px44);
		// ViewGroups skip onDraw by default, so without this the highlight would never be painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Painted before super.onDraw, so the highlight lies beneath the layout's own drawing and
		// its children.
		drawBackgroundIfNeed(canvas);
		super.onDraw(canvas);
	}

	private void drawBackgroundIfNeed(Canvas canvas) {
		if (hasFocus()) {
			TextView textView = (TextView) this.findViewById(R.id.text);
			CharSequence text = textView.getText();
			if (text != null) {
				int length = text.length();
				// Exactly two characters picks nav_focused_2, and any other length, including
				// empty, picks nav_focused_3. Null text keeps the drawable chosen last time.
				if (length == 2) {
					mDrawable = getResources().getDrawable(R.drawable.nav_focused_2);
				} else {
					mDrawable = getResources().getDrawable(R.drawable.nav_focused_3);
				}
			}
			this.getDrawingRect(mBounds);

			// Example: a 100x40 view with offset 44 gives bounds (-44,-44)-(144,84).
			mBounds.left -= mOffset;
			mBounds.right += mOffset;
			mBounds.top -= mOffset;
			mBounds.bottom += mOffset;

			mDrawable.setBounds(mBounds);
			mDrawable.draw(canvas);
		}
	}

}
