package com.youku.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.PlayHistoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logged out, play history is kept in the local play_history table.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryServiceTest {

    private PlayHistoryService service;
    private CloudPlayHistory received;

    @Before
    public void setUp() {
        YoukuTVBaseApplication.isLogined = false;
        service = new PlayHistoryService(RuntimeEnvironment.getApplication());
    }

    private static PlayHistory history(String vid, String sid, int point) {
        PlayHistory ph = new PlayHistory(vid, sid, "title " + vid, "http://img/" + vid, "movie");
        ph.setPoint(point);
        ph.setDuration(600);
        return ph;
    }

    private CloudPlayHistory readAll() {
        service.getAllPlayHistory(new PlayHistoryService.PlayHistoryListener() {
            @Override
            public void onSuccess(CloudPlayHistory cloudPlayHistory) {
                received = cloudPlayHistory;
            }

            @Override
            public void onFail() {
            }
        });
        return received;
    }

    @Test
    public void savedHistoryIsReadBackNewestFirst() {
        service.addToPlayHistory(history("v1", "s1", 10));
        service.addToPlayHistory(history("v2", "s2", 20));

        CloudPlayHistory all = readAll();
        assertEquals("success", all.status);
        assertEquals(2, all.total);
        assertEquals("v2", all.results[0].getVideoid());
        assertEquals("v1", all.results[1].getVideoid());
        assertEquals("title v1", all.results[1].getTitle());
        assertEquals(10, all.results[1].getPoint());
        assertEquals(600, all.results[1].getDuration());

        assertEquals(10, service.getHistoryByvideoid("v1").getPoint());
        assertEquals("v2", service.getHistoryByShowId("s2").getVideoid());
    }

    @Test
    public void replayReplacesTheOldRowAndMovesItToTheFront() {
        service.addToPlayHistory(history("v1", "s1", 10));
        service.addToPlayHistory(history("v2", "s2", 20));
        service.addToPlayHistory(history("v1", "s1", 300));

        CloudPlayHistory all = readAll();
        assertEquals(2, all.results.length);
        assertEquals("v1", all.results[0].getVideoid());
        assertEquals(300, all.results[0].getPoint());
    }

    @Test
    public void accountsArePagedAndClearedSeparately() {
        PlayHistoryDatabase db = new PlayHistoryDatabase(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 5; i++) {
            db.insert(history("v" + i, "s" + i, i));
        }
        PlayHistory other = history("v1", "s1", 99);
        other.accountLocally = "alice";
        db.insert(other);

        assertEquals(5, db.queryHistoryCount(""));
        CloudPlayHistory page2 = db.queryHistoryByPage("", 2, 2);
        assertEquals(5, page2.total);
        assertEquals("v3", page2.results[0].getVideoid());
        assertEquals("v2", page2.results[1].getVideoid());
        assertEquals(1, db.queryHistoryByPage("", 3, 2).results.length);

        assertEquals(99, db.queryByVideoid("v1", "alice").getPoint());
        assertEquals(1, db.queryByVideoid("v1", "").getPoint());
        assertEquals(true, db.deleteByAccount("alice"));
        assertEquals(false, db.existAccount("alice"));
        assertNull(db.queryByVideoid("v1", "alice"));
        assertEquals(true, db.existAccount(""));
    }

    @Test
    public void signedInWithoutCookieReportsFailure() {
        final int[] fails = new int[1];
        YoukuTVBaseApplication.isLogined = true;
        YoukuTVBaseApplication.COOKIE = "";
        try {
            service.getAllPlayHistory(new PlayHistoryService.PlayHistoryListener() {
                @Override
                public void onSuccess(CloudPlayHistory cloudPlayHistory) {
                }

                @Override
                public void onFail() {
                    fails[0]++;
                }
            });
        } finally {
            YoukuTVBaseApplication.isLogined = false;
        }
        assertEquals(1, fails[0]);
    }
}
