package com.youku.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.youku.lib.data.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesDatabaseTest {

    private static Favorite favorite(String vid, String account) {
        Favorite f = new Favorite();
        f.videoid = vid;
        f.title = "title " + vid;
        f.img_hd = "http://img/" + vid;
        f.cats = "movie";
        f.duration = "125";
        f.accountLocally = account;
        return f;
    }

    @Test
    public void savedFavoriteIsReadBackForItsAccount() {
        MyFavoritesDatabase db = new MyFavoritesDatabase(RuntimeEnvironment.getApplication());
        db.insert(favorite("v1", ""));
        db.insert(favorite("v2", ""));
        db.insert(favorite("v1", "alice"));

        List<Favorite> anonymous = db.queryAll("");
        assertEquals(2, anonymous.size());
        assertEquals("v2", anonymous.get(0).videoid);
        assertEquals("title v1", anonymous.get(1).title);
        assertEquals("http://img/v1", anonymous.get(1).img_hd);
        assertEquals("125", anonymous.get(1).duration);

        assertEquals(1, db.queryAll("alice").size());
        assertTrue(db.exist("v1", "alice"));
        assertFalse(db.exist("v2", "alice"));
        assertTrue(db.existAccount("alice"));
    }

    @Test
    public void savingAgainReplacesAndDeletingByAccountKeepsOthers() {
        MyFavoritesDatabase db = new MyFavoritesDatabase(RuntimeEnvironment.getApplication());
        db.insert(favorite("v1", "alice"));
        db.insert(favorite("v2", "alice"));
        Favorite again = favorite("v1", "alice");
        again.title = "renamed";
        db.insert(again);

        List<Favorite> list = db.queryAll("alice");
        assertEquals(2, list.size());
        assertEquals("renamed", list.get(0).title);

        db.insert(favorite("v3", ""));
        assertTrue(db.deleteByAccount("alice"));
        assertFalse(db.existAccount("alice"));
        assertEquals(1, db.queryAll("").size());
    }
}
