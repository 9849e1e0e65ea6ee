package com.youku.tv.host;

/** Starts the stand-in servers of stubs/ on 127.0.0.1 for the start command. */
final class StubServers {
    private StubServers() {
    }

    static void start() {
        stub.server.ContentServer.start();
    }
}
