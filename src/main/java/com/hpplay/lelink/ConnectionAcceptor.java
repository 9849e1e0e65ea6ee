/*
 * Runs a background thread that accepts TCP connections on the given server socket and hands each
 * accepted socket to a new HttpResponder. When a client connects from an address different from
 * the previous client's, the thread first sends two broadcasts and pauses 500 ms after each, so
 * that existing connections can shut down before the new one is served. StopSocketReceiver acts on
 * the second broadcast. The thread starts itself in the constructor and loops until requestStop
 * sets the stop flag or accept fails, then closes the server socket.
 */
package com.hpplay.lelink;

import android.content.Context;
import android.content.Intent;

import com.hpplay.happyplay.ReceiverLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 连接接受类。继承了一个Thread线程类用于接收客户端的TCP连接。
 * Connect to accept the class. Inherited from a Thread thread class for receiving a client's TCP connection.
 */
public final class ConnectionAcceptor extends Thread {

	private ServerSocket serverSocket;	
	/**
	 * Volatile so that the write in requestStop, made on another thread, is seen by the loop in
	 * run.
	 */
	private volatile boolean stopped = false;
	private String lastClientAddress = "";
	private Context context;
	
	/**
	 * Constructor
	 * @param context 上下文对象mContext。
	 * 				context.
	 * 
	 * @param serverSocket 实现服务套接字的类 。
	 * 				serverSocket.
	 * @param listener 这里是RemoteServer。
	 * 				corresponding listener,here is{@link RemoteServer}.
	 */
	public ConnectionAcceptor(Context context, ServerSocket serverSocket, RemoteListener listener) {
		this.serverSocket = serverSocket;
		this.context = context;
		start();
	}

	/** 停止连接接受线程。 Stop the ConnectionAcceptor. */
	public final synchronized void requestStop() {
		stopped = true;
		this.interrupt();
	}

	/** 继承自Thread并重写。为停止。
	 * 	It is inherited from Thread and overridden.
	 */	
	@Override
	public final void run() {
	 
 
		while (!stopped) {		
			try {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Blocks until a client connects. Closing the server socket, as RemoteServer.stop
				// does, makes accept throw an IOException, which the last catch turns into leaving
				// the loop.
				Socket socket = serverSocket.accept();
				try {
					//设置socket读取超时时间为30秒。即30秒收不到数据则触发SocketTimeoutException。
					socket.setSoTimeout(30000); 
				} catch (SocketException e) {
					ReceiverLog.log("TCPRemoteLinstener", "SocketException");
					break;//break后会关闭ServerSocket对象。
				}
			
				String curClientAddress = socket.getInetAddress().getHostAddress().toString();
				
				// The empty check keeps the very first client from triggering the broadcasts. For
				// example, if client A was served before and client B now connects, both
				// broadcasts go out; if A reconnects from the same address, they are skipped.
				if (!curClientAddress.equals(lastClientAddress)
						&& !lastClientAddress .equals("")) {//如果存在多个投屏端连接，在新连接建立后，向外发送断开已有连接的命令。
					Intent intent = new Intent("com.hpplay.happypaly.stop_for_client");
					//发送广播告诉客户端断开已有连接。
					context.sendBroadcast(intent);		
					try {
						//停止500毫秒待客户端断开。
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}		
					//发送广播告诉已有连接退出。
					context.sendBroadcast(new Intent("com.hpplay.happypaly.stoptcpsocket"));	
					try {
						//停止500毫秒待已有连接断开。
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}		
				ReceiverLog.log("TCPRemoteLinstener", "got connection with " + curClientAddress + ",port " + socket.getPort());
				lastClientAddress = curClientAddress;	
				new HttpResponder(context, socket);
								
			}catch (SocketTimeoutException e)//超时后判断stopped是否为true而停止接收。
			{
				ReceiverLog.log("TCPRemoteLinstener", "Timeout");	
				 
			} 
			catch (IOException e) {
				break;
			}  
			
		}	

		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		serverSocket = null;

	}

}
