package com.youku.player;

import java.io.Serializable;

/** What the app lets the player screen offer; passed in the "configuration" extra. */
public class ConfigForPlayer implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean showCollect = true;

	public boolean isShowCollect() {
		return showCollect;
	}

	public void setShowCollect(boolean showCollect) {
		this.showCollect = showCollect;
	}
}
