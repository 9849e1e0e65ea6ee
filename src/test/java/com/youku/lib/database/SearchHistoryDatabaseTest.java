package com.youku.lib.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDatabaseTest {

    @Test
    public void keywordsComeBackNewestFirstOnceEach() {
        SearchHistoryDatabase db = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
        db.insert("alpha");
        db.insert("beta");
        db.insert("gamma");
        db.insert("alpha");

        assertEquals(Arrays.asList("alpha", "gamma", "beta"), db.query(10));
        assertEquals(Arrays.asList("alpha", "gamma"), db.query(2));
    }
}
