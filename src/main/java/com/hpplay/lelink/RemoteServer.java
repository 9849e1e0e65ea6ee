/*
 * Opens the listening server socket for client connections and starts a ConnectionAcceptor on it.
 * The constructor tries the fixed default port first and falls back to a free port chosen by the
 * system, both with a backlog of 100. stop asks the acceptor to stop and closes the socket, which
 * also ends an accept call that is blocked.
 */
package com.hpplay.lelink;

import android.content.Context;

import com.hpplay.happyplay.ReceiverLog;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 监听配置端口，启动连接接受类。
 *         Listen for the configuration port, start the connection to accept the
 *         class.
 * 
 */

public final class RemoteServer implements RemoteListener {

	/**
	 * Static, so it holds the port of the most recently constructed server across all instances.
	 */
	private static int port = 0;
	private ServerSocket serverSocket = null;
	private ConnectionAcceptor connectionAcceptor; // 连接接受类。

	private int defaultPort = 54566;
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context 上下文对象mContext。
	 * 				context.
	 */
	public RemoteServer(Context context) {

		this.context = context;
		ReceiverLog.log("TCPRemote", "*******TCPRemote*********");
		try {

			serverSocket = new ServerSocket(defaultPort, 100);
			port = serverSocket.getLocalPort();
		} catch (IOException e1) {
			try {
				// 0：选择一个空闲端口，backlog为100。
				serverSocket = new ServerSocket(0, 100);
				port = serverSocket.getLocalPort();
			} catch (IOException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
		ReceiverLog.log("TCPRemote", "*******remoteport*********" + port);
		connectionAcceptor = new ConnectionAcceptor(context, serverSocket, this);
	}

	/**
	 * 返回serverSocket实际监听的端口。
	 * 
	 */
	public final int getLocalPort() {
		if (serverSocket != null)
			return serverSocket.getLocalPort();
		// Reached only when both binds in the constructor failed.
		return -1;
	}

	/** Stop the class. */
	public final void stop() {
		// Stop the connection acceptor
		if (connectionAcceptor != null)
			connectionAcceptor.requestStop();
		// Stop the listener.
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
