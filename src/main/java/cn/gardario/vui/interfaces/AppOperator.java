package cn.gardario.vui.interfaces;

import java.util.ArrayList;

/**
 * Finds installed apps (AppInfo) for the app session.
 */
public interface AppOperator extends VoiceService {
	public ArrayList findAppsByName(String name);

	public ArrayList findAppsByFunction(String function);
}
