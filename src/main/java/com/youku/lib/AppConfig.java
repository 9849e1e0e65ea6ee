package com.youku.lib;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Flags come from the assets file app.properties. If it cannot be read, the initial values remain.
 */
public class AppConfig {

	private static boolean SHOW_NON_TV_DIALOG = false;
	private static boolean LOG = false;
	private static boolean OFFICIAL_INTERFACE = true;
	// Scheme, host and port of the app's server (key "server") and of its test server (key
	// "testServer"), e.g. http://127.0.0.1:18090. Empty until the file is read.
	private static String SERVER = "";
	private static String TEST_SERVER = "";

	public static void init(Application app) {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = app.getResources().getAssets().open("app.properties");
			p.load(in);
			// Only the exact strings "1" or "true" enable a flag. Anything else, or a missing key,
			// gives false.
			LOG = "1".equals(p.getProperty("log")) || "true".equals(p.getProperty("log"));
			// Once the file loads, a missing testInterface key makes this false, although the
			// default without the file is true.
			OFFICIAL_INTERFACE = "0".equals(p.getProperty("testInterface"))
					|| "false".equals(p.getProperty("testInterface"));
			SHOW_NON_TV_DIALOG = "1".equals(p.getProperty("showNoneTvDialog"))
					|| "true".equals(p.getProperty("showNoneTvDialog"));
			SERVER = p.getProperty("server", "");
			TEST_SERVER = p.getProperty("testServer", SERVER);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean shouldShowNonTV() {
		return SHOW_NON_TV_DIALOG;
	}
	
	public static boolean shouldLog() {
		return LOG;
	}

	public static boolean useOfficialInterface() {
		return OFFICIAL_INTERFACE;
	}

	/** The server the URL containers build their hosts on: official or test. */
	public static String getServer(boolean official) {
		return official ? SERVER : TEST_SERVER;
	}
}
