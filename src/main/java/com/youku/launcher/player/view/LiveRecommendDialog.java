/*
 * Shows a full-screen recommendation overlay that plays a star poster, a movie-list poster, or the
 * star poster followed by the movie-list poster, then closes itself. The whole sequence is a chain
 * of animation listeners and delayed handler messages. onCreate posts a SHOW message, the image
 * animations trigger the text animation, and the text posts a delayed DISMISS. The dismissal plays
 * the text and image exit animations, and the background exit either closes the dialog or
 * schedules the movie-list step. The shared mRecommendType field tells every listener which set of
 * round (star) or rectangular (movie) views to animate.
 */
package com.youku.launcher.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.launcher.player.R;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 直播推送推荐对话框，包括演员推荐与片单推荐
 * 
 */
public class LiveRecommendDialog extends Dialog {

    /**
     * Log tag passed to Logger by the lifecycle and animation methods.
     */
    private final String TAG = LiveRecommendDialog.class.getSimpleName();
    
    /**
     * Kept for loading animation resources and the scale_delay integer resource.
     */
    private Context mContext;

    /**
     * Selects which view set is used: STAR drives the round image and text views, MOVIE drives the
     * rectangular ones.
     */
    public enum RecommendType {
        STAR, // 明星推荐
        MOVIE // 片单推荐
    }

    /**
     * setRecommendPoster makes one shape visible and hides the other, so only one poster pair is
     * on screen at a time.
     */
    private ImageView mIvRoundBg;// 海报背景(圆形)
    private ImageView mIvRoundFront;// 海报前景(圆形)
    private ImageView mIvRectBg;// 海报背景(矩形)
    private ImageView mIvRectFront;// 海报前景(矩形)
    private TextView mTvContentRect;// 文本内容(矩形)
    private TextView mTvContentRound;// 文本内容(圆形)

    /**
     * Read by every animation listener and the handler to pick the view set. It changes from STAR
     * to MOVIE when the second recommendation starts.
     */
    private RecommendType mRecommendType;// 推荐类型(明星、片单)

    /**
     * Message codes understood by RecDialogHandler.handleMessage.
     */
    private static final int MSG_DIALOG_DISMISS = 0;
    private static final int MSG_DIALOG_SHOW = 1;
    private static final int MSG_SECOND_DIALOG_SHOW = 2;

    /**
     * Counted from the end of the text show animation, not from when the dialog appears.
     */
    private static final int DIALOG_EXIST_TIME = 2500;// Dialog 展示客气时间 2.5 s
    /**
     * Created in onCreate. Animation listeners post to it, so no animation may start before
     * onCreate has run.
     */
    private Handler mHandler;

    /**
     * Either bitmap may be null. The star bitmap is shown first when present, and the movie bitmap
     * follows it if it is also present.
     */
    private Bitmap mBitmapStar;// 明星推荐图片
    private Bitmap mBitmapMovie;// 片单推荐图片

    // 对话框动画类型
    enum DialogAnimationType {
        SHOW, DISMISS
    }

    /**
     * @param context
     *            上下文
     * @param bitmapStar
     *            明星
     * @param bitmapMovie
     *            片单
     */
    public LiveRecommendDialog(Context context, Bitmap bitmapStar, Bitmap bitmapMovie) {
        // Only stores the bitmaps; views are looked up and animation starts once onCreate runs.
        super(context, R.style.RecDialog);
        this.mContext = context;
        this.mBitmapStar = bitmapStar;
        this.mBitmapMovie = bitmapMovie;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_recommend);
        // Stretches the dialog window to the full screen so the layout can place the posters
        // within it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mHandler = new RecDialogHandler(this);
        initUI();
        // The first recommendation starts 500 ms after creation, via MSG_DIALOG_SHOW and
        // showDialog.
        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_SHOW, 500);
    }

    /**
     * Prefers the star bitmap, falling back to the movie one. If both are null, nothing is
     * animated and no dismissal is ever scheduled.
     */
    private void showDialog() {
        if (mBitmapStar != null) {
            mRecommendType = RecommendType.STAR;
            setRecommendType(mBitmapStar);
            doAnimation(DialogAnimationType.SHOW);
        } else if (mBitmapMovie != null) {
            mRecommendType = RecommendType.MOVIE;
            setRecommendType(mBitmapMovie);
            doAnimation(DialogAnimationType.SHOW);
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated
     * dialog_live_recommend layout.
     */
    private void initUI() {
        mIvRectBg = (ImageView) findViewById(R.id.iv_rect_background);
        mIvRectFront = (ImageView) findViewById(R.id.iv_rect_front);
        mIvRoundBg = (ImageView) findViewById(R.id.iv_round_background);
        mIvRoundFront = (ImageView) findViewById(R.id.iv_round_front);
        mTvContentRect = (TextView) findViewById(R.id.tv_content_rect);
        mTvContentRound = (TextView) findViewById(R.id.tv_content_round);
    }

    /**
     * 设置消息提示框的类型(明星推荐 or 片单推荐)
     * 
     * @param bp
     *            明星、片单海报
     */
    private void setRecommendType(Bitmap bp) {
        // Fills the text for the current type, then swaps in the poster and toggles which shape is
        // visible.
        setRecommendMsg(mRecommendType);
        setRecommendPoster(mRecommendType, bp);
    }

    // 设置推荐词
    private void setRecommendMsg(RecommendType mRecommendType) {
        // Both types build the same markup: a white prefix, a blue menu-key label and a white
        // message. Only the target text view and the message differ.
        if (RecommendType.STAR == mRecommendType) {
            String msg = "查看节目明星";
            mTvContentRound.setText(Html.fromHtml("<font color='#ffffff'>按</font>" + "<font color='#3089ff'>[菜单键]</font>"
                    + "<font color='#ffffff'>" + msg + "</font>"));
        } else if (RecommendType.MOVIE == mRecommendType) {
            String msg = "查看相关推荐";
            mTvContentRect.setText(Html.fromHtml("<font color='#ffffff'>按</font>" + "<font color='#3089ff'>[菜单键]</font>"
                    + "<font color='#ffffff'>" + msg + "</font>"));
        }
    }

    private void setRecommendPoster(RecommendType recommendType, Bitmap bitmap) {
        // The views of the other shape are set to GONE so that a MOVIE step following a STAR step
        // replaces the round poster.
        if (RecommendType.STAR == recommendType) {
            Logger.d(TAG, "setRecommendPoster STAR");
            mIvRectFront.setVisibility(View.GONE);
            mIvRectBg.setVisibility(View.GONE);

            mIvRoundFront.setVisibility(View.VISIBLE);
            mIvRoundBg.setVisibility(View.VISIBLE);
            mIvRoundFront.setImageBitmap(bitmap);
        } else if (RecommendType.MOVIE == recommendType) {
            Logger.d(TAG, "setRecommendPoster MOVIE");
            mIvRectFront.setVisibility(View.VISIBLE);
            mIvRectBg.setVisibility(View.VISIBLE);

            mIvRoundFront.setVisibility(View.GONE);
            mIvRoundBg.setVisibility(View.GONE);
            mIvRectFront.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * SHOW starts the background and front image animations together, and the front animation's
     * end then starts the text. DISMISS starts only the text, and the text's end starts the image
     * exit animations.
     */
    private void doAnimation(DialogAnimationType animationType) {
        if (DialogAnimationType.SHOW == animationType) {
            Logger.d(TAG, "doAnimation SHOW");
            if (RecommendType.MOVIE == mRecommendType) {
                mIvRectBg.startAnimation(getBgAnimation(animationType));
                mIvRectFront.setVisibility(View.VISIBLE);
                mIvRectFront.startAnimation(getFrontAnimation(animationType));
            } else if (RecommendType.STAR == mRecommendType) {
                mIvRoundBg.startAnimation(getBgAnimation(animationType));
                mIvRoundFront.startAnimation(getFrontAnimation(animationType));
            }
        } else if (DialogAnimationType.DISMISS == animationType) {
            Logger.d(TAG, "doAnimation DISMISS");
            if (RecommendType.MOVIE == mRecommendType) {
                mTvContentRect.startAnimation(getTextAnimation(animationType));
            } else if (RecommendType.STAR == mRecommendType) {
                mTvContentRound.startAnimation(getTextAnimation(animationType));
            }
        }
    }

    // bg 动画
    private Animation getBgAnimation(DialogAnimationType animationType) {
        // Only the exit version gets a listener, because the background exit is the step that
        // decides what happens after a recommendation leaves.
        Animation bgAnimation;
        if (DialogAnimationType.SHOW == animationType) {
            bgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_bg_show);
        } else {
            bgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_bg_dismiss);
            bgAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // For example, with both bitmaps set, the STAR exit posts
                    // MSG_SECOND_DIALOG_SHOW after 500 ms, and that later MOVIE exit closes the
                    // dialog. With only a star bitmap, the STAR exit closes the dialog directly.
                    if (RecommendType.MOVIE == mRecommendType) {
                        LiveRecommendDialog.this.dismiss();
                    } else if (RecommendType.STAR == mRecommendType) {
                        // 展示片单推荐
                        if (mBitmapMovie != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_SECOND_DIALOG_SHOW, 500);
                        } else {
                            LiveRecommendDialog.this.dismiss();
                        }
                    }
                }
            });
        }
        return bgAnimation;
    }

    // front 动画

    private Animation getFrontAnimation(final DialogAnimationType animationType) {
        Animation frontAnimation;
        // The entry version chains onward: when the front image finishes, the text show animation
        // for the current type begins.
        if (DialogAnimationType.SHOW == animationType) {
            frontAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_image_show);
            frontAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (RecommendType.MOVIE == mRecommendType) {
                        mTvContentRect.startAnimation(getTextAnimation(animationType));
                    } else if (RecommendType.STAR == mRecommendType) {
                        mTvContentRound.startAnimation(getTextAnimation(animationType));
                    }
                }
            });
            // Delays the front image relative to the background, which starts with no offset, by
            // the scale_delay resource value.
            frontAnimation.setStartOffset(mContext.getResources().getInteger(R.integer.scale_delay));
        } else {
            // The exit listener does nothing. Follow-up steps hang off the background exit
            // animation started at the same time.
            frontAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_image_dismiss);
            frontAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
        return frontAnimation;
    }

    // text 动画
    private Animation getTextAnimation(final DialogAnimationType animationType) {
        // The entry animation schedules the auto-dismiss. The exit animation hides the text and
        // hands off to the image exit animations.
        Animation textAnimation;
        if (DialogAnimationType.SHOW == animationType) {
            textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_text_show);
            textAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is set when the text animation starts, so the text view of the
                    // previous type (for example round after STAR) disappears as the new one
                    // appears.
                    if (RecommendType.MOVIE == mRecommendType) {
                        mTvContentRound.setVisibility(View.GONE);
                        mTvContentRect.setVisibility(View.VISIBLE);
                    } else if (RecommendType.STAR == mRecommendType) {
                        mTvContentRound.setVisibility(View.VISIBLE);
                        mTvContentRect.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Posts MSG_DIALOG_DISMISS after DIALOG_EXIST_TIME (2500 ms), which leads to
                // doAnimation(DISMISS).
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 2.5s后自动消失
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, DIALOG_EXIST_TIME);
                }
            });
        } else {
            textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rec_text_dismiss);
            textAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs the DISMISS type into getBgAnimation and getFrontAnimation, so the
                    // background exit listener is attached here.
                    if (RecommendType.MOVIE == mRecommendType) {
                        mTvContentRect.setVisibility(View.GONE);
                        mIvRectBg.startAnimation(getBgAnimation(animationType));
                        mIvRectFront.startAnimation(getFrontAnimation(animationType));
                    } else if (RecommendType.STAR == mRecommendType) {
                        mTvContentRound.setVisibility(View.GONE);
                        mIvRoundBg.startAnimation(getBgAnimation(animationType));
                        mIvRoundFront.startAnimation(getFrontAnimation(animationType));
                    }
                }
            });
        }

        return textAnimation;
    }

    // 消息处理
    protected static class RecDialogHandler extends Handler {

        /**
         * A weak reference, so pending delayed messages do not keep a dismissed dialog reachable.
         * Messages arriving after collection are ignored.
         */
        private WeakReference<LiveRecommendDialog> weakDialogReference;

        public RecDialogHandler(LiveRecommendDialog dialog) {
            weakDialogReference = new WeakReference<LiveRecommendDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                LiveRecommendDialog dialog = weakDialogReference.get();
                if (dialog == null) {
                    return;
                }

                switch (msg.what) {
                // Skipped when the dialog is no longer showing, so a late message does not animate
                // a closed window.
                case MSG_DIALOG_DISMISS:
                    if (dialog.isShowing()) {
                        dialog.doAnimation(DialogAnimationType.DISMISS);
                    }
                    break;
                case MSG_DIALOG_SHOW:
                    dialog.showDialog();
                    break;
                // Posted only from the STAR background exit when mBitmapMovie is non-null, so the
                // MOVIE poster here always has a bitmap.
                case MSG_SECOND_DIALOG_SHOW:
                    // 展示片单推荐
                    dialog.mRecommendType = RecommendType.MOVIE;
                    dialog.setRecommendType(dialog.mBitmapMovie);
                    dialog.doAnimation(DialogAnimationType.SHOW);
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                // Exceptions from any step are printed and swallowed, and the sequence simply
                // stops at that point.
                e.printStackTrace();
            }
        }
    }
}
