/*
 * Receives the tracks and an error that HostMusic leaves null unless the query failed.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import java.util.List;

public interface TrackListener {
	public void onTrackResult(List tracks, ErrorUtil error);
}
