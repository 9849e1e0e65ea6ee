/*
 * Holds a player configuration and the decode type derived from it, and builds players of that
 * type through PlayerDefinition.
 */
package com.youku.player.manager.strategy;

import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayerConfig;
import com.youku.player.player.BasePlayer;

public class PlayerSelector {

	public int decodeType;
	public PlayerConfig config;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Stores config.getConfig() rather than the argument itself and computes decodeType straight
	 * away.
	 */
	public PlayerSelector(PlayerConfig config) {
		super();
		this.config = config.getConfig();
		updateDecodeType();
	}

	public void updateDecodeType() {
		// Decode mode 0 forces type 0, the system player; otherwise the configured definition is
		// mapped through the saved player types.
		if (config.decodeMode == 0) {
			decodeType = 0;
		} else {
			int definition = config.definition;
			AppContext.getInstance();
			decodeType = PlayerDefinition.getDecodeByDefinition(
					definition,
					PlayerUACheckUtils.getPlayerSaveUA(AppContext
							.getContext()));
		}
	}

	public BasePlayer createPlayer() {
		return PlayerDefinition.createPlayerByType(decodeType);
	}

	public int getDecodeType() {
		return decodeType;
	}

	public void setDecodeType(int decodeType) {
		this.decodeType = decodeType;
	}

	/**
	 * The copy recomputes decodeType from config, so a value set with setDecodeType is not carried
	 * over, and config must not have been released yet.
	 */
	public PlayerSelector copy() {
		return new PlayerSelector(this.config);
	}

	public void release() {
		if (config != null) {
			config.release();
			config = null;
		}
	}

}
