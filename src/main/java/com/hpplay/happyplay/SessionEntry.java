package com.hpplay.happyplay;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** One AirPlay session (X-Apple-Session-ID) and the sockets it came in on. */
final class SessionEntry {
	String sessionId = "";
	String sessionKey;
	Socket socket;
	List sockets = new ArrayList();
	int mediaType = 0;
	int state = 0;
}
