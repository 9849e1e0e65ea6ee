/*
 * Exposes the render FrameListener under this class's name, adding no methods.
 */
package com.youku.player.manager;

public class FrameEvent {
	public interface FrameListener extends com.youku.player.manager.render.FrameListener {
	}
}
