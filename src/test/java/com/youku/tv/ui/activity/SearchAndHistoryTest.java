/*
 * Robolectric tests of the search input, search results, new search and play history screens, run
 * against ContentServer started in setUp. Tests drive the screens through on-screen keyboard keys,
 * editor actions, adapter rows and key events. They check the Intent the screen recorded, because
 * its extras carry the keyword and source from one screen to the next. await polls the main looper
 * while background loads finish. texts collects shown strings, and key picks a keyboard button by
 * row and column.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.SearchHistoryDatabase;
import com.youku.lib.service.PlayHistoryService;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.tv.R;
import com.youku.tv.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Search input, search results and play history against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndHistoryTest {

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
    }

    /**
     * Runs up to 250 rounds of draining the main looper and sleeping 20 ms, about 5 seconds in
     * all. It then checks the condition once more, so a timeout fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Appends the text of every TextView in pre-order and returns out so calls can be chained. A
     * Button is a TextView, so its label counts. Because TextView is not a ViewGroup, the walk
     * stops there.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * board is the id of a keyboard view, and each child of its table layout is one row of keys.
     * For example, row 0, column 2 on the second keyboard is the key the test types as C.
     */
    private static View key(Activity a, int board, int row, int column) {
        ViewGroup table = (ViewGroup) a.findViewById(board).findViewById(R.id.table_layout);
        return ((ViewGroup) table.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void lettersTypedOnTheKeysSuggestTitlesByPinyinInitials() throws Exception {
        final Activity a = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        key(a, R.id.searh_input_keys2, 0, 2).performClick(); // C
        key(a, R.id.searh_input_keys2, 0, 0).performClick(); // A
        assertEquals("CA", ((EditText) a.findViewById(R.id.search_edit_text)).getText().toString());

        // Suggestions arrive asynchronously. More than one child means at least one matching title
        // plus the typed-keyword entry, which is always last.
        final FlowLayout suggest = (FlowLayout) a.findViewById(R.id.layout_search_suggest);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return suggest.getChildCount() > 1;
            }
        });
        // the title whose initials match, its matching characters highlighted, then the typed keyword
        TextView title = (TextView) ((ViewGroup) suggest.getChildAt(0)).getChildAt(0);
        assertEquals("长安旧事", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        // Exactly one coloured span, two characters long, covers the title characters that match
        // the two typed initials.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanEnd(spans[0]) - text.getSpanStart(spans[0]));

        suggest.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("长安旧事", next.getStringExtra("keyword"));
        assertEquals("CA", next.getStringExtra("edit_text"));
        // The from extra tells the result screen how the search started: 2 for a picked
        // suggestion, 3 for the typed keyword chosen from the last entry.
        assertEquals(2, next.getIntExtra("from", 0));

        suggest.getChildAt(suggest.getChildCount() - 1).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals("CA", next.getStringExtra("keyword"));
        assertEquals(3, next.getIntExtra("from", 0));
    }

    @Test
    public void emptyKeywordAsksForInputAndStartsNothing() {
        Activity a = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        EditText edit = (EditText) a.findViewById(R.id.search_edit_text);
        // Fires the search action with the field still empty.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Instead of searching, the screen puts the prompt string into the hint, and no activity
        // is started.
        assertEquals(a.getString(R.string.tell_input_empty), edit.getHint().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resultsForTypedInitialsShowTheShowAndRecordHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", "CA").putExtra("edit_text", "CA").putExtra("from", 3).putExtra("index", -1);
        final Activity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.search_result_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The keyword is saved to search history asynchronously, so the test polls the database's
        // query(10) result until it contains CA.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new SearchHistoryDatabase(a).query(10).contains("CA");
            }
        });
        assertTrue(((TextView) a.findViewById(R.id.search_title)).getText().toString().contains("CA"));
        // the show whose title has the initials typed
        assertTrue(texts(list.getAdapter().getView(1, null, list), new ArrayList<String>()).contains("长安旧事"));
    }

    @Test
    public void playedVideoAppearsInHistory() throws Exception {
        PlayHistory h = new PlayHistory("v201_1", "s201", "长安旧事 第1集", "", "电视剧");
        // lastupdate is in seconds since the epoch, hence the division of the millisecond clock by
        // 1000.
        h.lastupdate = System.currentTimeMillis() / 1000;
        new PlayHistoryService(RuntimeEnvironment.getApplication()).addToPlayHistory(h);

        Activity a = Robolectric.buildActivity(HistoryActivityNew.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.history_list_axis);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The entry is read from adapter position 1, so the adapter needs at least two
                // rows before the test goes on.
                return list.getAdapter().getCount() >= 2;
            }
        });
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        TextView title = (TextView) row.findViewById(R.id.txt_title_horiz_video);
        assertEquals("[电视剧]长安旧事 第1集", title.getText().toString());

        // ENTER on the entry plays it
        View entry = title;
        // Climbs from the title to the nearest clickable ancestor, because the click handler sits
        // on a container rather than on the TextView. It stops at the root when the parent is no
        // longer a View.
        while (!entry.isClickable() && entry.getParent() instanceof View) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.performClick());
        Intent player = shadowOf(a).getNextStartedActivity();
        // The player intent carries the PlayHistory as a Serializable under
        // CompatUtil.KEY_PLAYHISTORY, and its video id must match the stored entry.
        assertEquals("v201_1", ((PlayHistory) player.getSerializableExtra(CompatUtil.KEY_PLAYHISTORY)).getVideoid());
    }

    @Test
    public void newSearchScreenShowsHotWordsAndSearchesTheTypedLetters() throws Exception {
        final Activity a = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        final ListView hot = (ListView) a.findViewById(R.id.listview_hot);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getCount() > 0;
            }
        });
        // The first hot word comes from the server's reply, so the test checks it after the
        // adapter fills.
        assertEquals("长安", hot.getAdapter().getItem(0));

        key(a, R.id.searh_input_keys2, 0, 2).performClick(); // C
        key(a, R.id.searh_input_keys2, 0, 0).performClick(); // A
        assertEquals("CA", ((EditText) a.findViewById(R.id.auto_Text_search)).getText().toString());
        // Row 0, column 4 of the first keyboard is the search key, which starts the result screen
        // with the typed text.
        key(a, R.id.searh_input_keys1, 0, 4).performClick(); // 搜索
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CA", next.getStringExtra("keyword"));
    }

    @Test
    public void clearIsOfferedAgainWhenHistoryReturnsAfterAnEmptyLoad() throws Exception {
        ActivityController<HistoryActivityNew> c = Robolectric.buildActivity(HistoryActivityNew.class).setup();
        final HistoryActivityNew a = c.get();
        final ListView list = (ListView) a.findViewById(R.id.history_list_axis);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // With no history stored, the load ends with the loading view hidden and an empty
                // list.
                return a.findViewById(R.id.loading).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getCount());

        PlayHistory h = new PlayHistory("v201_1", "s201", "长安旧事 第1集", "", "电视剧");
        h.lastupdate = System.currentTimeMillis() / 1000;
        new PlayHistoryService(RuntimeEnvironment.getApplication()).addToPlayHistory(h);
        // Pausing and resuming makes the screen load history again, now with one entry, so this
        // checks the path where the list fills after an empty first load.
        c.pause().resume();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });

        // The MENU key-up opens the options dialog; the clear button is looked up by
        // HistoryActivityNew.MENU_ID_CLEAR_HISTORY.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertEquals("清空", ((Button) menu.findViewById(HistoryActivityNew.MENU_ID_CLEAR_HISTORY)).getText().toString());
    }

    @Test
    public void resultsWithStarsAndShowsButNoAppsTitleTheShowRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", "韩明").putExtra("edit_text", "韩明").putExtra("from", 3).putExtra("index", -1);
        final Activity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.search_result_list);
        // the star 韩明, then the show he plays in
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 3
                        && texts(list.getAdapter().getView(1, null, list), new ArrayList<String>()).contains("韩明")
                        && texts(list.getAdapter().getView(3, null, list), new ArrayList<String>()).contains("星际归途");
            }
        });
        // Row 2 is the header of the show section, and its first text is compared exactly,
        // trailing space included.
        assertEquals("影视 ", texts(list.getAdapter().getView(2, null, list), new ArrayList<String>()).get(0));
    }
}
