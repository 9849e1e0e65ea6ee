/*
 * Walks Android view trees: depth-first searches collect views under a root by tag, tag id or
 * exact class name, and other helpers climb the parent chain, build layout params from a layout
 * resource, set a width or print state flags. Downward searches visit a view before its children,
 * in child order.
 */
package com.youku.launcher.player.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil{
	public static String getDrawableState(View view) {
		String ret = "";
		// Flags appear in the order focused, enabled, selected, pressed, with a dot for each false
		// flag. A view that is focused and enabled but neither selected nor pressed gives "FN..".
		ret += view.isFocused() ? "F" : ".";
		ret += view.isEnabled() ? "N" : ".";
		ret += view.isSelected() ? "S" : ".";
		ret += view.isPressed() ? "P" : ".";
		return ret;
	}

	public static List<View> findViewsWithTagId(View root, int tagId) {
		ArrayList<View> ret = new ArrayList<View>();
		findViewsWithTagId(root, ret, tagId);
		return ret;
	}
	
	public static void findViewsWithTagId(View root, ArrayList<View> ret, int tagId) {
		// Only the keyed tag from setTag(int, Object) is checked, and the root itself is included
		// when it matches.
		if (root.getTag(tagId) != null) {
			ret.add(root);
		}
		
		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			for (int i=0; i<vg.getChildCount(); i++) {
				findViewsWithTagId(vg.getChildAt(i), ret, tagId);
			}
		}
	}
	
	public static void findViewsWithTag(View root, ArrayList<View> ret, Object tag) {
		if (null == tag) return;
		// A null searched tag has already returned. Identity is tested before equals, and a view
		// with no tag simply fails the test.
		if (root.getTag() == tag || tag.equals(root.getTag()))
			ret.add(root);
		
		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			for (int i=0; i<vg.getChildCount(); i++) {
				findViewsWithTag(vg.getChildAt(i), ret, tag);
			}
		}
	}
	
	public static boolean isParentOf(ViewGroup parent, View child) {
		if ((parent == null) || (child == null)) {
			return false;
		}
		// Returns true for any ancestor, not only the direct parent. The climb stops with false at
		// a ViewParent that is not a View.
		ViewParent view = child.getParent();
		if (view == null) {
			return false;
		}
		if (!(view instanceof View)) {
			return false;
		}
		if (parent == view) {
			return true;
		}
		
		return isParentOf(parent, (View) view);
	}
	
	public static List<View> findViews(ViewGroup vg, String classnameSubstr) {
		List<View> retViews = new ArrayList<View>();
		findView(vg, retViews, classnameSubstr);
		return retViews;
	}
	
	public static void findView(View view, List<View> list, String classnameSubstr) {
		if (view == null) return;
		// The full class name is compared with equals, so subclasses and partial names do not
		// match.
		if (view.getClass().getName().equals(classnameSubstr)) {
			list.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View childView = vg.getChildAt(i);
				findView(childView, list, classnameSubstr);
			}
		}
	}

	public static View findParentWithId(View view, int id) {
		if (view == null || id == View.NO_ID) {
			return null;
		}
		// The start view is checked first, so a view whose own id matches is returned without
		// climbing.
		if (id == view.getId()) {
			return view;
		}
		ViewParent p = view.getParent();
		if (p instanceof View) {
			return findParentWithId( (View)p, id );
		}
		return null;
		
	}
	
	public static ViewGroup.LayoutParams genColumnLayoutParams(Context context, int resId, ViewGroup vg) {
		ViewGroup.LayoutParams layoutParams = null;
		XmlResourceParser parser = null;
		try {
			// Any failure is printed and null is returned, and the finally block closes the parser
			// on either path.
			parser = context.getResources().getLayout(resId);
			
			// skip to the root element of the layout
			do {
			} while (parser.nextToken() != XmlResourceParser.START_TAG);
			
			// The parent builds params of its own type from the root element's attributes.
			layoutParams = vg.generateLayoutParams(parser);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		
		return layoutParams;
	}
	
	/**
	 * 设置view的宽
	 * @param layout
	 * @param width
	 */
	public static void setLayoutWidth(View layout, int width) {
		// Any other parent type leaves the width unchanged. requestLayout applies the new width on
		// the next layout pass.
		if (layout.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
			lParams.width = width;
			layout.setLayoutParams(lParams);
			layout.requestLayout();
		} else if (layout.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			lParams.width = width;
			layout.setLayoutParams(lParams);
			layout.requestLayout();
		} else if (layout.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
			lParams.width = width;
			layout.setLayoutParams(lParams);
			layout.requestLayout();
		}
	}

}
