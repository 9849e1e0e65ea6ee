/*
 * Base for an HTTP listener whose subclasses answer requests through handleRequest. The
 * constructor loads the default shared preferences and the ReceiverState singleton, and builds a
 * ConnectionListener and a ClientReceiver that both hold this server. start() binds the socket,
 * records the bound port in ReceiverState, and launches a named thread running MainListenerTask on
 * this instance. stop() closes the socket and joins that thread, so it must follow start() or its
 * fields are still null.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

public abstract class HttpServer {
	
	ClientReceiver clientReceiver;
	
	ConnectionListener connectionListener;
	
	ServerSocket serverSocket;
	
	private Context context;
	private Thread listenThread;
	
	private ReceiverState settings;
	
	private SharedPreferences prefs;
	
	private final int port;

	
	private HttpServer(Context context,String remoteAddress, int port) {
		this.context  = context;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		settings = ReceiverState.getInstance();
		this.port = port;

		connectionListener = new ConnectionListener(this, (byte) 0);
		clientReceiver = new ClientReceiver(this, (byte) 0);
		
	}

	public HttpServer(Context context,int port) {
		this(context,null, port);
	}
	
	/**
	 * Turns '+' into a space and each %XX into the single char with that hex value, one char per
	 * escape, so "a%20b+c" gives "a b c". A '%' without two hex digits after it, or a null input,
	 * ends up as an InterruptedException.
	 */
	protected static String urlDecode(String src) throws InterruptedException {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < src.length(); ++i) {
				char c = src.charAt(i);
				switch (c) {
					case '+':
						sb.append(' ');
						break;
					case '%':
						sb.append((char) Integer.parseInt(src.substring(i+1,i+3), 16));
						i+=2;
						break;
					default:
						sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception ex) {
			throw new InterruptedException(); 
		}
	}

	public abstract HttpResponse2 handleRequest(String urlRaw, HttpMethod method, Map<String, String> params, Map<String, String> headers);

	public final void start() throws IOException {
		try{
			// The backlog is 100 pending connections. Any exception here, not only a busy port,
			// leads to the fallback below.
			serverSocket = new ServerSocket(port, 100);
		}catch(Exception ex){
			// fall back to any free port and remember it
			serverSocket = new ServerSocket(0, 100);
			
			settings.remotePort = serverSocket.getLocalPort();
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("remote_port",settings.remotePort);
			editor.commit();
			
		}
		
		// This is set on both paths, so serverPort always holds the port actually bound, while
		// remotePort changes only on the fallback.
		settings.serverPort = serverSocket.getLocalPort();
		
		listenThread = new Thread(new MainListenerTask(this));
		listenThread.setName("AllCast Main Listener");
		listenThread.start();
	}

	public final void stop() {
		try {
			serverSocket.close();
			listenThread.join(); 
		} catch (IOException ex) {
			ex.printStackTrace(); 
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}        
	}
}
