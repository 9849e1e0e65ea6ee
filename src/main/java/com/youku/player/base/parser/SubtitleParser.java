/*
 * Loads an SRT file into an in-memory list of cues, each holding a start and end in ms plus its
 * text. getSubtitleString then scans that list for a position. The cues list is also the lock
 * shared by loading and lookups. The init flag only changes through setInit; loading never sets
 * it.
 */
package com.youku.player.base.parser;

import com.youku.player.base.utils.CloseUtil;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a downloaded SRT subtitle file and gives the line for a play position (ms).
 */
public class SubtitleParser {

	private static final Pattern TIME = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private static class Cue {
		long start;
		long end;
		String text;
	}

	private final ArrayList<Cue> cues = new ArrayList<Cue>();
	private boolean init = false;

	public static boolean subtitleFuncIsEnable() {
		return PlayerSettings.getNeedSubtitleEnable(AppContext.getContext());
	}

	public boolean hasInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	/**
	 * Hours, minutes, seconds and fraction from group g on. For example, 00:01:02,500 gives
	 * ((0*60+1)*60+2)*1000+500 = 62500. The fraction digits are added as a plain number.
	 */
	private static long ms(Matcher m, int g) {
		return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60
				+ Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(m.group(g + 3));
	}

	public void initSubtitleFile(String dir, String name) {
		BufferedReader reader = null;
		// The lock is held for the whole load, so lookups wait. Clearing first means a failed read
		// leaves only the cues read so far.
		synchronized (cues) {
			cues.clear();
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8"));
				String line;
				Cue cue = null;
				while ((line = reader.readLine()) != null) {
					Matcher m = TIME.matcher(line);
					// A timing line opens a cue, and a blank line closes it. Any other line joins
					// the open cue's text with "\n"; index lines right after a blank line are
					// dropped.
					if (m.find()) {
						cue = new Cue();
						cue.start = ms(m, 1);
						cue.end = ms(m, 5);
						cue.text = "";
						cues.add(cue);
					} else if (line.trim().length() == 0) {
						cue = null;
					} else if (cue != null) {
						cue.text = cue.text.length() == 0 ? line : cue.text + "\n" + line;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CloseUtil.close(reader);
			}
		}
	}

	/** The text shown at position (ms), "" between lines. */
	public String getSubtitleString(int position) {
		synchronized (cues) {
			for (Cue c : cues) {
				// Both ends are inclusive. With overlapping cues, the first in file order wins.
				if (position >= c.start && position <= c.end) {
					return c.text;
				}
			}
		}
		return "";
	}
}
