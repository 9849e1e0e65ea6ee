/*
 * Builds and fills the poster tiles used across the UI: horizontal video blocks, vertical video
 * blocks and home blocks. Each kind works in two steps: a create method inflates a layout and
 * attaches column layout parameters from ViewUtil.genColumnLayoutParams, then an init method finds
 * child views by id and fills them from a caller-supplied worker interface. The worker maps a
 * generic Data item to a poster URL, texts, line counts, resource ids and alignment rules. Because
 * the init methods only use findViewById on the view they are given, a block created once can be
 * bound again for another Data item. Several init methods also install a focus listener that
 * passes the block's focus to its marquee text views, which a FocusInterrupter can veto.
 */
package com.youku.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.R;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.MarqueeTextView;

/**
 * Static-only helper with no fields, so every call works only on the views and workers passed to
 * it.
 */
public class ViewBlockHelper {
	/**
	 * Creates an empty horizontal block; pair it with initHorizVideoBlock to fill it. The parent
	 * is used only to compute layout params, and the view is not added to it.
	 */
	public static View createHorizVideoBlock(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null root drops the layout attributes of the XML root, so the block's
		// size comes only from genColumnLayoutParams below.
		View view = inflater.inflate(R.layout.horiz_video_block, null);
		ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(context, R.layout.horiz_video_block, parent);
		// If no params are produced, the view carries none until a parent gives it defaults when
		// it is added.
		if (lp != null) {
			view.setLayoutParams(lp);
		}
		return view;
	}

	/**
	 * Supplies per-item content for a horizontal block. In initHorizVideoBlock a line count of
	 * zero or less hides its text view, an icon id is used only when above zero, and getInfoAlign
	 * returns a RelativeLayout rule verb that is passed to addRule.
	 */
	public interface HorizVideoLayoutWorker<Data> {
		String getPosterURL(Data data);
		CharSequence getInfoOnPoster(Data data);
		int getLeftTopCoverImgID(Data data);
		int getInfoOnPosterLineNum(Data data);
		CharSequence getTitle(Data data);
		int getTitleLineNum(Data data);
		CharSequence getInfo(Data data);
		int getInfoLineNum(Data data);
		int getInfoIconID(Data data);
        int getInfoAlign(Data data);
	}
	/**
	 * Lets a caller take over focus handling: returning true skips the default selection of the
	 * block's text views for that focus change.
	 */
	public interface FocusInterrupter {
		boolean interruptFocus(View v, boolean hasFocus);
	}

	/**
	 * Same binding without an interrupter, so focus changes always reach the text views.
	 */
	public static <Data> void initHorizVideoBlock(View vh, Data data, HorizVideoLayoutWorker<Data> worker) {
		initHorizVideoBlock(vh, data, worker, null);
	}

	/**
	 * Fills a block made by createHorizVideoBlock: poster image, text on the poster, left-top
	 * cover image, title and info line, then replaces the block's focus listener. The view must
	 * contain every id looked up here, as each result is used without a null check.
	 */
	public static <Data> void initHorizVideoBlock(View view, Data data, HorizVideoLayoutWorker<Data> worker,
			final FocusInterrupter interrupter) {
		NetworkImageView IMG_PosterHorizVideo = (NetworkImageView) view.findViewById(R.id.img_poster_horiz_video);
		IMG_PosterHorizVideo.setCompress(true);
		IMG_PosterHorizVideo.setImageUrl(worker.getPosterURL(data));

		final MarqueeTextView TXT_InfoOnPosterHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_info_on_poster_horiz_video);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		TXT_InfoOnPosterHorizVideo.setText(worker.getInfoOnPoster(data));
		int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
		// Min and max lines are set to the same count so the text view always takes that many
		// lines of height, keeping tiles the same size whatever the text length.
		TXT_InfoOnPosterHorizVideo.setSingleLine(false);
		TXT_InfoOnPosterHorizVideo.setMaxLines(infoOnPosterLineNum);
		TXT_InfoOnPosterHorizVideo.setMinLines(infoOnPosterLineNum);
        ImageView leftTopCoverHomeIV = (ImageView) view.findViewById(R.id.img_lefttop_cover_horiz_video);
        leftTopCoverHomeIV.setImageResource(worker.getLeftTopCoverImgID(data));

		// INVISIBLE rather than GONE keeps the poster text's space, so the layout around it does
		// not shift when an item has no such text.
		if (infoOnPosterLineNum <= 0 ||
				TextUtils.isEmpty(infoOnPoster)) {
			TXT_InfoOnPosterHorizVideo.setVisibility(View.INVISIBLE);
		} else {
			TXT_InfoOnPosterHorizVideo.setVisibility(View.VISIBLE);
		}
		final MarqueeTextView TXT_TitleHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_title_horiz_video);
		TXT_TitleHorizVideo.setText(worker.getTitle(data));
		int titleLineNum = worker.getTitleLineNum(data);
		// A count of 1 gives one marquee line; 3 gives up to three wrapped lines ending in an
		// ellipsis, and min lines of 3 keep that height even for a short title.
		if (titleLineNum <= 1) {
			TXT_TitleHorizVideo.setSingleLine(true);
			TXT_TitleHorizVideo.setEllipsize(TruncateAt.MARQUEE);
		} else {
			TXT_TitleHorizVideo.setSingleLine(false);
			TXT_TitleHorizVideo.setEllipsize(TruncateAt.END);
		}
		TXT_TitleHorizVideo.setMaxLines(titleLineNum);
		TXT_TitleHorizVideo.setMinLines(titleLineNum);

		final MarqueeTextView TXT_InfoHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_info_horiz_video);
		int infoLineNum = worker.getInfoLineNum(data);
		TXT_InfoHorizVideo.setMaxLines(infoLineNum);
		TXT_InfoHorizVideo.setMinLines(infoLineNum);
		// GONE here releases the info line's space, unlike the poster text above, which only turns
		// invisible.
		if (infoLineNum <= 0) {
			TXT_InfoHorizVideo.setVisibility(View.GONE);
		} else {
			TXT_InfoHorizVideo.setVisibility(View.VISIBLE);
		}
		CharSequence info = worker.getInfo(data);
		TXT_InfoHorizVideo.setText(info);
		// The icon is attached only when there is info text; with empty text any compound drawable
		// is removed, so a reused block drops an icon from its earlier item.
		if (!TextUtils.isEmpty(info)) {
			Resources r = view.getContext().getResources();
			int id = worker.getInfoIconID(data);
			// With non-empty text and an id of zero or less, the drawable already on the view is
			// left as it is.
			if (id > 0) {
				try {
					Drawable drawable = r.getDrawable(worker.getInfoIconID(data));
					// setCompoundDrawables draws with the drawable's own bounds, so a px33 by px33
					// square is set first; without it the icon would have empty bounds.
					drawable.setBounds(0, 0, (int)r.getDimension(R.dimen.px33), (int)r.getDimension(R.dimen.px33));
					TXT_InfoHorizVideo.setCompoundDrawables(drawable, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			TXT_InfoHorizVideo.setCompoundDrawables(null, null, null, null);
		}
        int align = worker.getInfoAlign(data);
        ViewGroup.LayoutParams lp = TXT_InfoHorizVideo.getLayoutParams();
        // The rule is applied only when the info view sits in a RelativeLayout; requestLayout
        // makes the new rule take effect on the next layout pass.
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.addRule(align);
            TXT_InfoHorizVideo.requestLayout();
        }

		// This replaces any focus listener set before. When the interrupter is null or returns
		// false, gaining focus calls setSelectedIndeed(true) on all three text views and losing it
		// calls setSelectedIndeed(false).
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (interrupter == null || !interrupter.interruptFocus(v, hasFocus)) {
					if (hasFocus) {
						TXT_InfoOnPosterHorizVideo.setSelectedIndeed(true);
						TXT_TitleHorizVideo.setSelectedIndeed(true);
						TXT_InfoHorizVideo.setSelectedIndeed(true);
					} else {
						TXT_InfoOnPosterHorizVideo.setSelectedIndeed(false);
						TXT_TitleHorizVideo.setSelectedIndeed(false);
						TXT_InfoHorizVideo.setSelectedIndeed(false);
					}
				}
			}
		});
	}

	//////////////////special subject////////////////////
	public static View createSpecialSujectVideoBlock(Context context, ViewGroup parent) {
		// Same vertical block as createVerticVideoBlock, sized by the special-subject search
		// dimensions.
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.special_video_block_width_search);
		int height = (int) r.getDimension(R.dimen.special_video_block_height_search);
		return createVerticVideoBlock(context, parent, width, height);
	}

    // Wraps the horizontal block in a focusable container with top padding
    public static View createHorizVideoBlock4Subscript(Context context, ViewGroup parent) {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lp);
        ll.setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.horiz_video_block, null);
        ViewGroup.LayoutParams lp2 = ViewUtil.genColumnLayoutParams(context, R.layout.horiz_video_block, ll);
        if (lp2 != null) {
            view.setLayoutParams(lp2);
        }
        // The inner block gives up focus and copies the container's drawable state, so the
        // focusable LinearLayout alone takes focus while the block still draws focused or pressed
        // states.
        view.setFocusable(false);
        view.setDuplicateParentStateEnabled(true);
        ll.addView(view);
        // Only top padding is added; the container wraps its content, so it grows by px110 above
        // the block.
        int pd = (int) context.getResources().getDimension(R.dimen.px110);
        ll.setPadding(0, pd, 0, 0);
        return ll;
    }

    public static <Data> void initHorizVideoBlock4Subscript(View vh, Data data, HorizVideoLayoutWorker<Data> worker) {
        initHorizVideoBlock(vh, data, worker, null);
    }

    /**
     * Same binding as initHorizVideoBlock except that the left-top cover image is not set. Lookups
     * by id search descendants, so it also works on the wrapper returned by
     * createHorizVideoBlock4Subscript.
     */
    public static <Data> void initHorizVideoBlock4Subscript(View view, Data data, HorizVideoLayoutWorker<Data> worker,
            final FocusInterrupter interrupter) {
        NetworkImageView IMG_PosterHorizVideo = (NetworkImageView) view.findViewById(R.id.img_poster_horiz_video);
        IMG_PosterHorizVideo.setCompress(true);
        IMG_PosterHorizVideo.setImageUrl(worker.getPosterURL(data));

        final MarqueeTextView TXT_InfoOnPosterHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_info_on_poster_horiz_video);
        CharSequence infoOnPoster = worker.getInfoOnPoster(data);
        TXT_InfoOnPosterHorizVideo.setText(worker.getInfoOnPoster(data));
        int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
        TXT_InfoOnPosterHorizVideo.setSingleLine(false);
        TXT_InfoOnPosterHorizVideo.setMaxLines(infoOnPosterLineNum);
        TXT_InfoOnPosterHorizVideo.setMinLines(infoOnPosterLineNum);

        if (infoOnPosterLineNum <= 0 ||
                TextUtils.isEmpty(infoOnPoster)) {
            TXT_InfoOnPosterHorizVideo.setVisibility(View.INVISIBLE);
        } else {
            TXT_InfoOnPosterHorizVideo.setVisibility(View.VISIBLE);
        }
        final MarqueeTextView TXT_TitleHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_title_horiz_video);
        TXT_TitleHorizVideo.setText(worker.getTitle(data));
        int titleLineNum = worker.getTitleLineNum(data);
        if (titleLineNum <= 1) {
            TXT_TitleHorizVideo.setSingleLine(true);
            TXT_TitleHorizVideo.setEllipsize(TruncateAt.MARQUEE);
        } else {
            TXT_TitleHorizVideo.setSingleLine(false);
            TXT_TitleHorizVideo.setEllipsize(TruncateAt.END);
        }
        TXT_TitleHorizVideo.setMaxLines(titleLineNum);
        TXT_TitleHorizVideo.setMinLines(titleLineNum);

        final MarqueeTextView TXT_InfoHorizVideo = (MarqueeTextView) view.findViewById(R.id.txt_info_horiz_video);
        int infoLineNum = worker.getInfoLineNum(data);
        TXT_InfoHorizVideo.setMaxLines(infoLineNum);
        TXT_InfoHorizVideo.setMinLines(infoLineNum);
        if (infoLineNum <= 0) {
            TXT_InfoHorizVideo.setVisibility(View.GONE);
        } else {
            TXT_InfoHorizVideo.setVisibility(View.VISIBLE);
        }
        CharSequence info = worker.getInfo(data);
        TXT_InfoHorizVideo.setText(info);
        if (!TextUtils.isEmpty(info)) {
            Resources r = view.getContext().getResources();
            int id = worker.getInfoIconID(data);
            if (id > 0) {
                try {
                    Drawable drawable = r.getDrawable(worker.getInfoIconID(data));
                    drawable.setBounds(0, 0, (int)r.getDimension(R.dimen.px33), (int)r.getDimension(R.dimen.px33));
                    TXT_InfoHorizVideo.setCompoundDrawables(drawable, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            TXT_InfoHorizVideo.setCompoundDrawables(null, null, null, null);
        }
        int align = worker.getInfoAlign(data);
        ViewGroup.LayoutParams lp = TXT_InfoHorizVideo.getLayoutParams();
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.addRule(align);
            TXT_InfoHorizVideo.requestLayout();
        }

        // The listener goes on the view passed in; with the subscription wrapper that is the
        // focusable LinearLayout, whose focus then drives the inner text views.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (interrupter == null || !interrupter.interruptFocus(v, hasFocus)) {
                    if (hasFocus) {
                        TXT_InfoOnPosterHorizVideo.setSelectedIndeed(true);
                        TXT_TitleHorizVideo.setSelectedIndeed(true);
                        TXT_InfoHorizVideo.setSelectedIndeed(true);
                    } else {
                        TXT_InfoOnPosterHorizVideo.setSelectedIndeed(false);
                        TXT_TitleHorizVideo.setSelectedIndeed(false);
                        TXT_InfoHorizVideo.setSelectedIndeed(false);
                    }
                }
            }
        });
    }

	////////////////////video of list/////////////////////
	// 列表里的视频
	public static View createHorizVideoBlock4AllVideo(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Same steps as createHorizVideoBlock but with the all-videos layout, which
		// initHorizVideoBlock4AllVideos fills.
		View view = inflater.inflate(R.layout.horiz_video_block_4_all_videos, null);
		ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(context, R.layout.horiz_video_block_4_all_videos, parent);
		if (lp != null) {
			view.setLayoutParams(lp);
		}
		return view;
	}

	/**
	 * Fills an all-videos block with the same poster, title and info rules as initHorizVideoBlock,
	 * but it sets no left-top cover or focus listener and never changes the info line's
	 * visibility.
	 */
	public static <Data> void initHorizVideoBlock4AllVideos(View view, Data data, HorizVideoLayoutWorker<Data> worker) {
		NetworkImageView IMG_PosterHorizVideo = (NetworkImageView) view.findViewById(R.id.img_poster_horiz_video);
		IMG_PosterHorizVideo.setCompress(true);
		IMG_PosterHorizVideo.setImageUrl(worker.getPosterURL(data));

		TextView TXT_InfoOnPosterHorizVideo = (TextView) view.findViewById(R.id.txt_info_on_poster_horiz_video);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		TXT_InfoOnPosterHorizVideo.setText(infoOnPoster);
		int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
		TXT_InfoOnPosterHorizVideo.setSingleLine(false);
		TXT_InfoOnPosterHorizVideo.setMaxLines(infoOnPosterLineNum);
		TXT_InfoOnPosterHorizVideo.setMinLines(infoOnPosterLineNum);

		if (infoOnPosterLineNum <= 0||
				TextUtils.isEmpty(infoOnPoster)) {
			TXT_InfoOnPosterHorizVideo.setVisibility(View.INVISIBLE);
		} else {
			TXT_InfoOnPosterHorizVideo.setVisibility(View.VISIBLE);
		}
		TextView TXT_TitleHorizVideo = (TextView) view.findViewById(R.id.txt_title_horiz_video);
		TXT_TitleHorizVideo.setText(worker.getTitle(data));
		int titleLineNum = worker.getTitleLineNum(data);
		if (titleLineNum <= 1) {
			TXT_TitleHorizVideo.setSingleLine(true);
			TXT_TitleHorizVideo.setEllipsize(TruncateAt.MARQUEE);
		} else {
			TXT_TitleHorizVideo.setSingleLine(false);
			TXT_TitleHorizVideo.setEllipsize(TruncateAt.END);
		}
		TXT_TitleHorizVideo.setMaxLines(titleLineNum);
		TXT_TitleHorizVideo.setMinLines(titleLineNum);

		TextView TXT_InfoHorizVideo = (TextView) view.findViewById(R.id.txt_info_horiz_video);
		int infoLineNum = worker.getInfoLineNum(data);
		TXT_InfoHorizVideo.setMaxLines(infoLineNum);
		TXT_InfoHorizVideo.setMinLines(infoLineNum);
		CharSequence info = worker.getInfo(data);
		TXT_InfoHorizVideo.setText(info);
		if (!TextUtils.isEmpty(info)) {
			Resources r = view.getContext().getResources();
			// There is no id check or catch here, so whenever info text is non-empty getInfoIconID
			// must return a valid drawable id, or the lookup throws to the caller.
			Drawable drawable = r.getDrawable(worker.getInfoIconID(data));
			drawable.setBounds(0, 0, (int)r.getDimension(R.dimen.px33), (int)r.getDimension(R.dimen.px33));
			TXT_InfoHorizVideo.setCompoundDrawables(drawable, null, null, null);
		} else {
			TXT_InfoHorizVideo.setCompoundDrawables(null, null, null, null);
		}
        int align = worker.getInfoAlign(data);
        ViewGroup.LayoutParams lp = TXT_InfoHorizVideo.getLayoutParams();
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.addRule(align);
            TXT_InfoHorizVideo.requestLayout();
        }
	}

	/**
	 * Inflating against the parent with attachToRoot false lets the parent build the item's layout
	 * params from the XML before addView.
	 */
	public static View createListRecommendVideoBlock(Context context, ViewGroup parent) {
		// The new item is added to a non-null parent, as callers read it back from the parent, and
		// the item itself is returned.
		View item = LayoutInflater.from(context).inflate(R.layout.subchannel_module_recom_item, parent, false);
		if (parent != null) {
			parent.addView(item);
		}
		return item;
	}

	////////////////////subject view///////////////////////
	public static View createListHorizontalSubjectBlock(Context context, ViewGroup parent) {
		// Same vertical block layout, sized px438 by px292, which gives a wider-than-tall subject
		// tile.
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.px438);
		int height = (int) r.getDimension(R.dimen.px292);
		return createVerticVideoBlock(context, parent, width, height);
	}

	public static View createListVerticVideoBlock(Context context, ViewGroup parent) {
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.vertic_video_block_width_list);
		int height = (int) r.getDimension(R.dimen.vertic_video_block_height_list);
		return createVerticVideoBlock(context, parent, width, height);
	}

	////////////////////vertic-sub-channel detail list///////
	//影片的cell
	public static View createDetailVerticVideoBlock(Context context, ViewGroup parent) {
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.vertic_video_block_width_detail);
		int height = (int) r.getDimension(R.dimen.vertic_video_block_height_detail);
		return createVerticVideoBlock(context, parent, width, height);
	}
	
	public static View createSearchVerticVideoBlock(Context context, ViewGroup parent) {
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.vertic_video_block_width_search);
		int height = (int) r.getDimension(R.dimen.vertic_video_block_height_search);
		return createVerticVideoBlock(context, parent, width, height);
	}
	
	/**
	 * Shared by all vertical block creators. The width and height replace the values from
	 * genColumnLayoutParams, but only when params were produced; with null params both arguments
	 * are ignored.
	 */
	public static View createVerticVideoBlock(Context context, ViewGroup parent, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.vertic_video_block, null);
		ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(context, R.layout.vertic_video_block, parent);
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			view.setLayoutParams(lp);
		}
		return view;
	}

	/**
	 * Supplies per-item content for a vertical block. Background ids below zero leave the current
	 * background, a text size of 0 keeps the layout's size, and getInfoOnPosterAlign returns a
	 * RelativeLayout rule verb.
	 */
	public interface VerticVideoLayoutWorker<Data> {
		String getPosterURL(Data data);
		int getPosterBgID(Data data);
		CharSequence getInfoOnPoster(Data data);
		int getLeftTopCoverImgID(Data data);
		int getInfoOnPosterLineNum(Data data);
		int getInfoOnPosterAlign(Data data);
		int getInfoOnPosterBgID(Data data);
		CharSequence getTitle(Data data);
		int getInfoOnPosterTextSize();
	}

	public static <Data> void initVerticVideoBlock(View vh, Data data, VerticVideoLayoutWorker<Data> worker) {
		initVerticVideoBlock(vh, data, worker, null);
	}
	
	/**
	 * Fills a block made by createVerticVideoBlock: poster with optional background, left-top
	 * cover, text on the poster with size, alignment and background, then title, and finally
	 * replaces the focus listener.
	 */
	public static <Data> void initVerticVideoBlock(View view, Data data, VerticVideoLayoutWorker<Data> worker,
			final FocusInterrupter interrupter) {
		NetworkImageView imgPoster = (NetworkImageView) view.findViewById(R.id.img_poster_vertic_video);
		int posterBgID = worker.getPosterBgID(data);
		// Zero passes this test, and a resource id of 0 removes the poster's background.
		if(posterBgID >= 0){
			imgPoster.setBackgroundResource(posterBgID);
		}
		imgPoster.setCompress(true);
		imgPoster.setImageUrl(worker.getPosterURL(data));

        ImageView leftTopCoverHomeIV = (ImageView) view.findViewById(R.id.img_lefttop_cover_vertic_video);
        leftTopCoverHomeIV.setImageResource(worker.getLeftTopCoverImgID(data));
        
        final MarqueeTextView txtInfoOnPoster = (MarqueeTextView) view.findViewById(R.id.txt_info_on_poster_vertic_video);
        txtInfoOnPoster.setSingleLine(false);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		int infoOnPosterLineNum = worker.getInfoOnPosterLineNum(data);
		txtInfoOnPoster.setMaxLines(infoOnPosterLineNum);
		txtInfoOnPoster.setMinLines(infoOnPosterLineNum);
		int infoOnPosterTextSize = worker.getInfoOnPosterTextSize();
		// The size is read as raw pixels, so the worker must return a pixel value, for example a
		// dimension already converted by getDimension.
		if(infoOnPosterTextSize != 0){
			txtInfoOnPoster.setTextSize(TypedValue.COMPLEX_UNIT_PX, worker.getInfoOnPosterTextSize());
		}
		
		// This visibility is later overridden by the empty-text check: with text present the view
		// ends VISIBLE, and without text it ends GONE, whatever the line count.
		if (infoOnPosterLineNum <= 0) {
			txtInfoOnPoster.setVisibility(View.INVISIBLE);
		} else {
			txtInfoOnPoster.setVisibility(View.VISIBLE);
		}
        
		ViewGroup.LayoutParams lp = txtInfoOnPoster.getLayoutParams();
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.addRule(worker.getInfoOnPosterAlign(data));
            txtInfoOnPoster.requestLayout();
        }
        
        int infoOnPosterBgID = worker.getInfoOnPosterBgID(data);
		if(infoOnPosterBgID >= 0){
			txtInfoOnPoster.setBackgroundResource(infoOnPosterBgID);
		}
        
		// Text is written only when non-empty; for an empty value the view is hidden and keeps its
		// old text.
		if (TextUtils.isEmpty(infoOnPoster)) {
			txtInfoOnPoster.setVisibility(View.GONE);
		} else {
			txtInfoOnPoster.setVisibility(View.VISIBLE);
			txtInfoOnPoster.setText(infoOnPoster);
		}
		final MarqueeTextView title = (MarqueeTextView) view.findViewById(R.id.txt_title_vertic_video);
		title.setText(worker.getTitle(data));

		// The poster text and title follow the block's focus through setSelectedIndeed unless the
		// interrupter returns true.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (interrupter == null || !interrupter.interruptFocus(v, hasFocus)) {
					if (hasFocus) {
						txtInfoOnPoster.setSelectedIndeed(true);
						title.setSelectedIndeed(true);
					} else {
						txtInfoOnPoster.setSelectedIndeed(false);
						title.setSelectedIndeed(false);
					}
				}
			}
		});
	}

	/**
	 * Creates an empty home block with column params; initHomeBlock and
	 * initHomeBlockFocusChangeListener fill it.
	 */
	public static View createHomeBlock(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.home_block, null);
		ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(context, R.layout.home_block, parent);
		if (lp != null) {
			view.setLayoutParams(lp);
		}
		return view;
	}
	
	public interface HomeBlockLayoutWorker<Data> {
		String getPosterURL(Data data);
		CharSequence getInfoOnPoster(Data data);
		CharSequence getSecondInfoOnPoster(Data data);
		int getLeftTopCoverImgID(Data data);
	}
	
	/**
	 * Only subscription blocks get a listener; for others nothing is changed. Focus shows
	 * focus_title_container and hides the common title, and losing focus does the reverse.
	 */
	public static <Data> void initHomeBlockFocusChangeListener(View view, boolean isSubscription) {
		final View container = view.findViewById(R.id.focus_title_container);
		final TextView commonTitle = (TextView)view.findViewById(R.id.common_title_text);
		if (isSubscription) {
			// The listener already on the view is kept and called after the visibility swap, so
			// any listener set before this call still runs; one set afterwards replaces this
			// wrapper.
			final View.OnFocusChangeListener orgFocusChangeListener = view.getOnFocusChangeListener();
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						container.setVisibility(View.VISIBLE);
						commonTitle.setVisibility(View.INVISIBLE);
					} else {
						container.setVisibility(View.INVISIBLE);
						commonTitle.setVisibility(View.VISIBLE);
					} 
					if (orgFocusChangeListener != null) {
						orgFocusChangeListener.onFocusChange(v, hasFocus);
					}
				}
			});
		}
	}

	/**
	 * Fills a home block with poster, main and second poster texts and the left-top cover. The
	 * second text, the cover image and the common title may be missing from the layout, since each
	 * is checked for null.
	 */
	public static <Data> void initHomeBlock(View view, boolean isSubscription, Data data, HomeBlockLayoutWorker<Data> worker) {
		String poster_url = worker.getPosterURL(data);
		NetworkImageView img_poster = (NetworkImageView) view.findViewById(R.id.img_poster_home_block);
        // With an empty URL no request is made and the image view keeps what it showed before.
        if (!TextUtils.isEmpty(poster_url)) {
            img_poster.setCompress(true);
            img_poster.setImageUrl(poster_url);
        }
		
		TextView txt_info_on_poster = (TextView) view.findViewById(R.id.txt_info_on_poster_home_block);
		TextView commonTitle = (TextView)view.findViewById(R.id.common_title_text);
		CharSequence infoOnPoster = worker.getInfoOnPoster(data);
		// The same text goes to the poster text and to the common title; when it is empty neither
		// is changed.
		if (!TextUtils.isEmpty(infoOnPoster)) {
			txt_info_on_poster.setText(infoOnPoster);
            if (commonTitle != null) {
                commonTitle.setText(infoOnPoster);
            }
		}
		TextView second_txt_info_on_poster = (TextView) view.findViewById(R.id.second_txt_info_on_poster_home_block);
		// An empty second text hides its view with GONE so it takes no space.
		if(second_txt_info_on_poster != null){
			CharSequence second_title = worker.getSecondInfoOnPoster(data);
			if (!TextUtils.isEmpty(second_title)) {
				second_txt_info_on_poster.setText(second_title);
			}else{
				second_txt_info_on_poster.setVisibility(View.GONE);
			}
		}
		
        ImageView lt_infos = (ImageView) view.findViewById(R.id.img_lefttop_cover_home_video);
        if(lt_infos != null){
        	lt_infos.setImageResource(worker.getLeftTopCoverImgID(data));
        }
        // Non-subscription blocks show the common title at a fixed px34 pixel size with px16 right
        // and px10 bottom padding; the cast assumes the title's parent is a RelativeLayout.
        if(!isSubscription && commonTitle != null) {
        	commonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonTitle.getResources().getDimensionPixelOffset(R.dimen.px34));
        	// align to the parent's right edge, with right and bottom padding
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)commonTitle.getLayoutParams();
        	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	commonTitle.setLayoutParams(lp);
        	commonTitle.setPadding(commonTitle.getPaddingLeft(), commonTitle.getPaddingTop(), 
        			commonTitle.getResources().getDimensionPixelOffset(R.dimen.px16), 
        			commonTitle.getResources().getDimensionPixelOffset(R.dimen.px10));
        }
	}
	
}
