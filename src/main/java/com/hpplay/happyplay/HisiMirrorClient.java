package com.hpplay.happyplay;

import java.net.Socket;

/** Mirroring connection for its decoder path; the decoder is a stand-in, so it runs as MirrorClient. */
final class HisiMirrorClient extends MirrorClient {
	HisiMirrorClient(mainServer server, Socket socket, byte unused) {
		super(server, socket, unused);
	}
}
