/*
 * Keeps an ordered list of PluginOverlay views and fans player events out to them. addPlugin
 * registers an overlay and attaches it full-size to the given container, and removePlugin detaches
 * it again. Each remaining method calls one matching hook on every registered overlay, in the
 * order they were added and on the caller's thread. The list is the only state the methods share.
 */
package com.youku.launcher.player.ui;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the overlays added to the player's ui container and passes each player event on to all
 * of them.
 */
public class PluginManager {

	/**
	 * Registration order is also dispatch order for every event.
	 */
	private final List<PluginOverlay> mPlugins = new ArrayList<PluginOverlay>();

	/**
	 * The contains check keeps a plugin from being listed twice, which would also make addView
	 * throw because the view would already have a parent.
	 */
	public void addPlugin(Activity activity, PluginOverlay plugin, ViewGroup container) {
		if (!mPlugins.contains(plugin)) {
			mPlugins.add(plugin);
			container.addView(plugin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Removing an unregistered plugin changes nothing; with a null container only the list entry
	 * is dropped and the view stays attached.
	 */
	public void removePlugin(PluginOverlay plugin, ViewGroup container) {
		mPlugins.remove(plugin);
		if (container != null) {
			container.removeView(plugin);
		}
	}

	/**
	 * A plugin must not add or remove plugins from inside any of these callbacks, since the
	 * for-each loops would then throw ConcurrentModificationException.
	 */
	public void onSkipHeader() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onSkipHeader();
		}
	}

	public void onSkipTail() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onSkipTail();
		}
	}

	public void onCurrentPositionChange(int position) {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onCurrentPositionChangeListener(position);
		}
	}

	public void notifyChangeQuality() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onNotifyChangeVideoQuality();
		}
	}

	public void onChangeVideo() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onVideoChange();
		}
	}

	public void onCompletionListener() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onCompletionListener();
		}
	}

	public void onNetSpeedUpdate(int size) {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onNetSpeedUpdate(size);
		}
	}

	public void onRealVideoStart() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onRealVideoStart();
		}
	}

	public void onLoading() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onLoadingListener();
		}
	}

	public void onLoaded() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onLoadedListener();
		}
	}
}
