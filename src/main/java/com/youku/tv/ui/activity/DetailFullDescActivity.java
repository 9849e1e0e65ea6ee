/*
 * Shows the "desc" intent extra in a scrolling TextView framed by opening and closing quote
 * images. A placeholder character at each end of the text is covered by a ResizeYImageSpan. That
 * span draws its drawable at a height measured up from the line bottom rather than at the
 * baseline. If the extra is missing, string concatenation puts the text "null" between the quotes.
 */
package com.youku.tv.ui.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.youku.tv.R;

public class DetailFullDescActivity extends BaseActivity {

    private TextView tv;

    @Override
    public void onClickDialogRetry() {

    }

    @Override
    public void onClickDialogCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_fulldesc);
        tv = (TextView) findViewById(R.id.desc);

        tv.setMovementMethod(ScrollingMovementMethod.getInstance());

        String desc = getIntent().getStringExtra("desc");

        // 首尾各留一个占位字符，用于显示引号图片
        desc = "a "+desc+"a";

        SpannableString ss = new SpannableString(desc);
        Drawable d = getResources().getDrawable(R.drawable.detail_fulldesc_start);
        Drawable d2 = getResources().getDrawable(R.drawable.detail_fulldesc_end);

        // Both quote images are drawn 18 by 34 px, using the dimension resources.
        d.setBounds(0, 0, (int)getResources().getDimension(R.dimen.px18), (int)getResources().getDimension(R.dimen.px34));
        d2.setBounds(0, 0, (int)getResources().getDimension(R.dimen.px18), (int)getResources().getDimension(R.dimen.px34));
        ImageSpan span = new ResizeYImageSpan(d, ImageSpan.ALIGN_BASELINE, (int)getResources().getDimension(R.dimen.px8));
        ImageSpan span2 = new ResizeYImageSpan(d2,ImageSpan.ALIGN_BASELINE, (int)getResources().getDimension(R.dimen.px8));

        // Covers the leading "a"; the space after it separates the opening quote from the text.
        ss.setSpan(span, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers the trailing "a" added above, so the closing quote follows the last character of
        // the description.
        ss.setSpan(span2, desc.length()-1, desc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        tv.setSelected(true);
    }

    public class ResizeYImageSpan extends ImageSpan {

        private int offset;

        public ResizeYImageSpan(Drawable b, int verticalAlignment, int offset) {
            super(b, verticalAlignment);
            this.offset = offset;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Example: with bottom 100, px42 at 42 and offset 8, transY is 50; if the text has a
            // letter or digit and the font descent is 10, the image is drawn at 40.
            int transY = (int)(bottom - getResources().getDimension(R.dimen.px42)-offset);
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int wordLength = text.length();
                // The first letter or digit found in the text raises the image by the font descent
                // once; text without any letters or digits keeps the unshifted position.
                for (int i = 0; i < wordLength; i++) {
                    char aword = text.charAt(i);
                    if (Character.isLetterOrDigit(aword)) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            // Translation, drawing and restore are done together so the canvas offset does not
            // affect the text drawn after the span.
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

    }

}
