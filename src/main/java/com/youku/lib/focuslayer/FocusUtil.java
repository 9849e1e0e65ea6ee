package com.youku.lib.focuslayer;

import android.os.Bundle;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.youku.lib.R;

import java.lang.ref.WeakReference;

/**
 * D-pad focus memory for TV screens.
 * <ul>
 * <li>A "focus colleague" is a container that remembers which of its children held focus
 * (an {@link IFocusColleague}, an {@link ISimpleFocusColleague}, or a view tagged with
 * {@link #VIEW_ID_MARK_FOCUS_COLLEAGUE}). When D-pad focus enters a colleague from outside, the
 * remembered child gets it back.</li>
 * <li>A view whose next-focus id for a direction is {@link #VIEW_ID_MY_SELF} does not let focus
 * leave it in that direction.</li>
 * <li>remmberFocusState* link two views so that the opposite key goes back where focus came
 * from.</li>
 * </ul>
 */
public class FocusUtil {

    public static final int VIEW_ID_MY_SELF = R.id.VIEW_ID_MY_SELF;
    public static final int VIEW_ID_MARK_FOCUS_COLLEAGUE = R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE;
    /** Tag on a colleague: WeakReference to its last focused child. */
    private static final int TAG_RESTORE_FOCUS_VIEW = R.id.TAG_RESTORE_FOCUS_VIEW;

    /**
     * A colleague that keeps its own focus state.
     */
    public interface IFocusColleague {
        void saveFocus(Bundle focusState);

        boolean restoreFocus();
    }

    /**
     * A colleague whose last focused child FocusUtil remembers.
     */
    public interface ISimpleFocusColleague {
    }

    public static void saveFocus(View focus) {
        saveFocus(focus, null);
    }

    /**
     * Records focus as the last focused child of its colleague, handing state to an
     * IFocusColleague.
     */
    public static void saveFocus(View focus, Bundle state) {
        if (focus == null) {
            return;
        }
        ViewParent parent = focus.getParent();
        View colleague = parent instanceof View ? findFocusColleagueUp((View) parent) : null;
        if (colleague == null) {
            return;
        }
        if (colleague instanceof IFocusColleague) {
            ((IFocusColleague) colleague).saveFocus(state != null ? state : new Bundle());
        }
        colleague.setTag(TAG_RESTORE_FOCUS_VIEW, new WeakReference<View>(focus));
    }

    /**
     * Sets the child that colleague gives focus to next; null forgets it.
     */
    public static void saveColleagueAndFocusView(View colleague, View focus) {
        if (colleague == null) {
            return;
        }
        colleague.setTag(TAG_RESTORE_FOCUS_VIEW, focus == null ? null : new WeakReference<View>(focus));
    }

    /**
     * The view itself or its nearest ancestor that is a focus colleague, else null.
     */
    public static View findFocusColleagueUp(View view) {
        View v = view;
        while (v != null) {
            if (isColleague(v)) {
                return v;
            }
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        return null;
    }

    /**
     * Gives focus back to the colleague's remembered child, else lets the colleague pick one.
     */
    public static boolean restoreColleagueFocus(View colleague, int direction) {
        if (colleague == null) {
            return false;
        }
        if (colleague instanceof IFocusColleague && ((IFocusColleague) colleague).restoreFocus()) {
            return true;
        }
        View saved = savedView(colleague, TAG_RESTORE_FOCUS_VIEW);
        if (saved != null && isParentOf(colleague, saved) && saved.isShown() && saved.requestFocus(direction)) {
            return true;
        }
        return colleague.requestFocus(direction);
    }

    public static boolean handleFocusKeyEvent(KeyEvent event, Window window) {
        return handleFocusKeyEvent(event, window, false);
    }

    /**
     * Handles a D-pad key-down in window: keeps focus in views that forbid leaving in that
     * direction and restores a colleague's child when focus enters it. With moveFocus, the
     * plain move to the next view is also done here; otherwise it is left to the system.
     *
     * @return true when the key was consumed
     */
    public static boolean handleFocusKeyEvent(KeyEvent event, Window window, boolean moveFocus) {
        int direction = direction(event);
        if (direction == 0 || event.getAction() != KeyEvent.ACTION_DOWN || window == null) {
            return false;
        }
        View root = window.getDecorView();
        View current = root.findFocus();
        if (current == null || !(root instanceof ViewGroup)) {
            return false;
        }
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, current, direction);
        for (View v = current; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (nextFocusId(v, direction) == VIEW_ID_MY_SELF && (next == null || !isParentOf(v, next))) {
                return true;
            }
        }
        if (next == null) {
            return false;
        }
        View from = findFocusColleagueUp(current);
        View to = findFocusColleagueUp(next);
        if (to != null && to != from && !isParentOf(to, current)) {
            if (from != null) {
                from.setTag(TAG_RESTORE_FOCUS_VIEW, new WeakReference<View>(current));
            }
            if (restoreColleagueFocus(to, direction)) {
                return true;
            }
        }
        if (moveFocus) {
            return next.requestFocus(direction);
        }
        return false;
    }

    /**
     * Focus moved from oldFocus to newFocus by lastKey: the opposite key on newFocus goes back to
     * oldFocus (and, with both, lastKey on oldFocus goes to newFocus again), through next-focus
     * ids. The views need ids.
     */
    public static void remmberFocusStateById(View oldFocus, View newFocus, KeyEvent lastKey, boolean both) {
        remmberFocusStateById(oldFocus, newFocus, direction(lastKey), both);
    }

    public static void remmberFocusStateById(View oldFocus, View newFocus, int direction, boolean both) {
        if (oldFocus == null || newFocus == null || direction == 0) {
            return;
        }
        setNextFocusId(newFocus, opposite(direction), oldFocus.getId());
        if (both) {
            setNextFocusId(oldFocus, direction, newFocus.getId());
        }
    }

    /**
     * As remmberFocusStateById, through view tags (read by
     * handleFocusKeyEventIntraFocusColleagueByTag), so views need no ids.
     */
    public static void remmberFocusState(View oldFocus, View newFocus, KeyEvent lastKey, boolean both) {
        remmberFocusStateByTag(oldFocus, newFocus, direction(lastKey), both);
    }

    public static void remmberFocusStateByTag(View oldFocus, View newFocus, int direction, boolean both) {
        if (oldFocus == null || newFocus == null || direction == 0) {
            return;
        }
        newFocus.setTag(tagKey(opposite(direction)), new WeakReference<View>(oldFocus));
        if (both) {
            oldFocus.setTag(tagKey(direction), new WeakReference<View>(newFocus));
        }
    }

    /**
     * Moves focus inside root to the view the focused view remembers for the key's direction.
     */
    public static boolean handleFocusKeyEventIntraFocusColleagueByTag(KeyEvent event, View root) {
        int direction = direction(event);
        if (direction == 0 || event.getAction() != KeyEvent.ACTION_DOWN || root == null) {
            return false;
        }
        View current = root.findFocus();
        if (current == null) {
            return false;
        }
        View target = savedView(current, tagKey(direction));
        return target != null && isParentOf(root, target) && target.isShown() && target.requestFocus(direction);
    }

    private static boolean isColleague(View v) {
        return v instanceof IFocusColleague || v instanceof ISimpleFocusColleague
                || v.getTag(VIEW_ID_MARK_FOCUS_COLLEAGUE) != null;
    }

    @SuppressWarnings("unchecked")
    private static View savedView(View holder, int key) {
        Object tag = holder.getTag(key);
        return tag instanceof WeakReference ? ((WeakReference<View>) tag).get() : null;
    }

    private static boolean isParentOf(View parent, View child) {
        for (View v = child; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    private static int direction(KeyEvent event) {
        if (event == null) {
            return 0;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    private static int opposite(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return View.FOCUS_DOWN;
            case View.FOCUS_DOWN:
                return View.FOCUS_UP;
            case View.FOCUS_LEFT:
                return View.FOCUS_RIGHT;
            default:
                return View.FOCUS_LEFT;
        }
    }

    private static int tagKey(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return R.id.VIEW_ID_NEXT_UP;
            case View.FOCUS_DOWN:
                return R.id.VIEW_ID_NEXT_DOWN;
            case View.FOCUS_LEFT:
                return R.id.VIEW_ID_NEXT_LEFT;
            default:
                return R.id.VIEW_ID_NEXT_RIGHT;
        }
    }

    private static int nextFocusId(View v, int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return v.getNextFocusUpId();
            case View.FOCUS_DOWN:
                return v.getNextFocusDownId();
            case View.FOCUS_LEFT:
                return v.getNextFocusLeftId();
            default:
                return v.getNextFocusRightId();
        }
    }

    private static void setNextFocusId(View v, int direction, int id) {
        switch (direction) {
            case View.FOCUS_UP:
                v.setNextFocusUpId(id);
                break;
            case View.FOCUS_DOWN:
                v.setNextFocusDownId(id);
                break;
            case View.FOCUS_LEFT:
                v.setNextFocusLeftId(id);
                break;
            default:
                v.setNextFocusRightId(id);
                break;
        }
    }
}
