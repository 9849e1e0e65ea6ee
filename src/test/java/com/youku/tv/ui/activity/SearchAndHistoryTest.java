package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.SearchHistoryDatabase;
import com.youku.lib.service.PlayHistoryService;
import com.youku.tv.R;
import com.youku.tv.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static View key(Activity a, int board, int row, int column) {
        ViewGroup table = (ViewGroup) a.findViewById(board).findViewById(R.id.table_layout);
        return ((ViewGroup) table.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void onScreenKeysTypeAndKeywordChipOpensResults() throws Exception {
        final Activity a = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        key(a, R.id.searh_input_keys3, 0, 4).performClick(); // Q
        key(a, R.id.searh_input_keys2, 0, 0).performClick(); // A
        assertEquals("QA", ((EditText) a.findViewById(R.id.search_edit_text)).getText().toString());

        final FlowLayout suggest = (FlowLayout) a.findViewById(R.id.layout_search_suggest);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return suggest.getChildCount() > 0;
            }
        });
        suggest.getChildAt(suggest.getChildCount() - 1).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QA", next.getStringExtra("keyword"));
        assertEquals(3, next.getIntExtra("from", 0));
    }

    @Test
    public void emptyKeywordAsksForInputAndStartsNothing() {
        Activity a = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        EditText edit = (EditText) a.findViewById(R.id.search_edit_text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.tell_input_empty), edit.getHint().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resultsShowShowsForKeywordAndRecordHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", "长安").putExtra("edit_text", "CA").putExtra("from", 3).putExtra("index", -1);
        final Activity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.search_result_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new SearchHistoryDatabase(a).query(10).contains("长安");
            }
        });
        assertTrue(((TextView) a.findViewById(R.id.search_title)).getText().toString().contains("长安"));
    }

    @Test
    public void playedVideoAppearsInHistory() throws Exception {
        PlayHistory h = new PlayHistory("v201_1", "s201", "长安旧事 第1集", "", "电视剧");
        h.lastupdate = System.currentTimeMillis() / 1000;
        new PlayHistoryService(RuntimeEnvironment.getApplication()).addToPlayHistory(h);

        Activity a = Robolectric.buildActivity(HistoryActivityNew.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.history_list_axis);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        TextView title = (TextView) row.findViewById(R.id.txt_title_horiz_video);
        assertEquals("[电视剧]长安旧事 第1集", title.getText().toString());
    }
}
