/*
 * Keeps an ordered list of PluginOverlay views without duplicates and passes each player event to
 * every overlay in the order they were added. addPlugin attaches the view to the given container
 * and removePlugin detaches it. showPlugin and hidePlugin change both the view's visibility and
 * the plugin's own flag without touching the list.
 */
package com.youku.newplayer.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the overlays added to the player's ui container and passes each player event on to all
 * of them.
 */
public class PluginManager {

	/**
	 * Events are dispatched in the order the plugins were added.
	 */
	private final List<PluginOverlay> mPlugins = new ArrayList<PluginOverlay>();

	public PluginManager(Activity activity) {
	}

	public void addPlugin(PluginOverlay plugin, ViewGroup container) {
		// A plugin already in the list is neither added nor attached again, so each event reaches
		// it only once.
		if (!mPlugins.contains(plugin)) {
			mPlugins.add(plugin);
			// MATCH_PARENT in both directions makes the overlay cover the whole container.
			container.addView(plugin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void removePlugin(PluginOverlay plugin, ViewGroup container) {
		// Removing a plugin that is not in the list leaves the list unchanged. A null container
		// skips only the view removal.
		mPlugins.remove(plugin);
		if (container != null) {
			container.removeView(plugin);
		}
	}

	public void showPlugin(PluginOverlay plugin) {
		plugin.setVisibility(View.VISIBLE);
		// Both calls are made: setVisibility updates the view, and setVisible tells the subclass.
		plugin.setVisible(true);
	}

	public void hidePlugin(PluginOverlay plugin) {
		// GONE, rather than INVISIBLE, means a hidden overlay takes up no layout space.
		plugin.setVisibility(View.GONE);
		plugin.setVisible(false);
	}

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
			plugin.OnCurrentPositionChangeListener(position);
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

	/**
	 * The wrapper names differ from the overlay hooks: mid-ad start and end call
	 * onMidAdStartListener and onMidAdEndListener.
	 */
	public void onMidAdPlay() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onMidAdStartListener();
		}
	}

	public void onMidPlayEnd() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onMidAdEndListener();
		}
	}

	public void onPreAdStart() {
		for (PluginOverlay plugin : mPlugins) {
			plugin.onPreAdStart();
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
