/*
 * Music searches by artist, by song or at random for up to num tracks, answered through a
 * TrackListener.
 */
package cn.gardario.vui.interfaces;

public interface MusicOperator extends VoiceService {
	public void searchByArtist(String artist, int num, TrackListener listener);

	public void searchRandom(int num, TrackListener listener);

	public void searchSong(String song, String artist, String album, int num, TrackListener listener);

	public void cancelSearch();
}
