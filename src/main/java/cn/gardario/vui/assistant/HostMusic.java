/*
 * Searches MediaStore audio on a new background thread per request and posts the tracks to the
 * listener through a main-looper Handler. Each search method builds a LIKE selection for query,
 * which adds the IS_MUSIC filter and trims the result to num tracks. The volatile search field
 * names the newest thread; a thread that finds it replaced, or cleared by cancelSearch, drops its
 * result.
 */
package cn.gardario.vui.assistant;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.interfaces.MusicOperator;
import cn.gardario.vui.interfaces.TrackListener;
import cn.gardario.vui.modes.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Music from the device's own library (MediaStore): by artist, by song (with the artist and album
 * when given) or at random, at most num tracks, each with its content URI and album art URI.
 * Results arrive on the main thread.
 */
class HostMusic implements MusicOperator {
	/**
	 * Album art base URI; each track appends its ALBUM_ID to it.
	 */
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
	private Context context;
	private volatile Thread search;

	HostMusic(Context context) {
		this.context = context;
	}

	@Override
	public void searchByArtist(String artist, int num, TrackListener listener) {
		// Wildcards on both sides match the artist anywhere in the column, so "ab" matches
		// "Cabin".
		query(MediaStore.Audio.Media.ARTIST + " LIKE ?", new String[] { "%" + artist + "%" }, false, num, listener);
	}

	@Override
	public void searchRandom(int num, TrackListener listener) {
		query(null, new String[0], true, num, listener);
	}

	@Override
	public void searchSong(String song, String artist, String album, int num, TrackListener listener) {
		String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
		List<String> args = new ArrayList<String>();
		args.add("%" + song + "%");
		// Artist and album clauses are added only when non-empty, each with its own ? and argument
		// in the same order.
		if (artist != null && artist.length() > 0) {
			selection += " AND " + MediaStore.Audio.Media.ARTIST + " LIKE ?";
			args.add("%" + artist + "%");
		}
		if (album != null && album.length() > 0) {
			selection += " AND " + MediaStore.Audio.Media.ALBUM + " LIKE ?";
			args.add("%" + album + "%");
		}
		query(selection, args.toArray(new String[args.size()]), false, num, listener);
	}

	@Override
	public void cancelSearch() {
		// Clearing the field makes the running thread drop its result; the query itself runs on.
		search = null;
	}

	private void query(final String selection, final String[] args, final boolean shuffle, final int num,
			final TrackListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		search = new Thread() {
			@Override
			public void run() {
				final List<TrackInfo> tracks = new ArrayList<TrackInfo>();
				ErrorUtil error = null;
				Cursor c = null;
				try {
					c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
									MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID },
							MediaStore.Audio.Media.IS_MUSIC + " != 0"
									+ (selection == null ? "" : " AND " + selection), args, null);
					while (c != null && c.moveToNext()) {
						tracks.add(new TrackInfo(c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
								ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										c.getLong(0)).toString(),
								ContentUris.withAppendedId(ALBUM_ART, c.getLong(5)).toString()));
					}
				} catch (RuntimeException e) {
					error = new ErrorUtil(-1, String.valueOf(e));
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// Shuffling the whole list before the trim lets searchRandom return num random
				// tracks.
				if (shuffle) {
					Collections.shuffle(tracks);
				}
				// Only the newest search posts; a replaced or cancelled thread returns and the
				// listener hears nothing for it.
				if (search != this) {
					return;
				}
				final ErrorUtil err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The list is cut to num: 12 tracks with num 5 give the first 5, and 3
						// tracks give all 3.
						listener.onTrackResult(tracks.subList(0, Math.min(num, tracks.size())), err);
					}
				});
			}
		};
		search.start();
	}
}
