/*
 * Connects to host:port over TCP on a worker thread started by the constructor and hands received
 * bytes to a QISocketEvent listener. On that thread connectSocket connects with a 2-second
 * timeout, reports connectSuccess or reConnectSuccess according to the reconnect flag, then stays
 * in readLoop until close() or an error. sendData writes framed messages on the caller's thread;
 * close() may run on any thread and ends the loop through the volatile stopped flag.
 */
package com.garretix.sdk.angoo;

import android.content.Context;

import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class QISocket_Http { 
	private static String TAG = "QISocket_Http";
	
	private String       host;
	private int          port;
	private Socket       socket;
	
	private OutputStream outputStream;
	private InputStream  inputStream;
	
	private QISocketEvent listener; 
	private boolean reconnect = false; 
	/**
	 * Set by the first failed send and cleared only by the constructor, so sends report
	 * connectInterrupted at most once per instance.
	 */
	private boolean errorReported = false;
	private volatile boolean stopped = false; 
 
	public interface QISocketEvent {
		void connectSuccess();
		void connectInterrupted(); 
		void reConnectSuccess(); 
		void receiveData(byte[] bytes); 
	}
 
	public QISocket_Http(String host, int port, Context context, boolean reconnect, QISocketEvent listener) {
		this.host = host;
		this.port = port; 
		this.reconnect = reconnect;
		this.listener = listener; 

		Logger.verbose(TAG, "init QISocketC");
		errorReported = false; 
		
		new Thread(new Runnable(){ 
		    public void run() {
		    	Logger.verbose(TAG, "QISocketC setup");
				connectSocket();
		    }
		}).start(); 
	}
	
	private void connectSocket() {
		socket = new Socket();
		try {
			Logger.verbose(TAG, "Socket connect " + host + ":" + port);
			
			socket.connect(new InetSocketAddress(host, port), 2 * 1000); 
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			
			if (reconnect) {
				Logger.verbose(TAG, "重连成功");
				if(listener != null){
					listener.reConnectSuccess();
				} 
			} else {
				Logger.verbose(TAG, "连接成功");
				if(listener != null){
					listener.connectSuccess();
				}
			} 
			
			stopped = false;
			readLoop();
		} catch (Exception e) {
			// Any failure, including the connect timeout or an exception thrown by a success
			// callback, ends here and reports connectInterrupted on this thread.
			e.printStackTrace();
			if(listener != null){
				listener.connectInterrupted();
			}
		}
	} 
	
	private void readLoop() {
		try {
			byte[] buffer = new byte[4096]; 
			while(!stopped) {
				int readCount = inputStream.read(buffer); 
				// End of stream becomes an exception so it takes the same close-and-report path as
				// a read error.
				if (readCount < 0) {
					throw new IOException("end of stream");
				}
				if(listener != null && readCount != 0) {
					byte[] data = new byte[readCount]; 
					System.arraycopy(buffer, 0, data, 0, readCount);
					listener.receiveData(data);
				} 

				// Sleeps 100 ms after every read, so at most one 4096-byte buffer is delivered per
				// pass.
				Thread.sleep(100);
			}
		} catch (Exception e) {
			// Read failures close the socket and report connectInterrupted unless close() was called first.
			boolean wasStopped = stopped;
			close();
			if (!wasStopped && listener != null) {
				listener.connectInterrupted();
			}
		}
	} 
	
	/**
	 * Closing the socket makes a blocked read throw; readLoop then sees stopped set and skips
	 * connectInterrupted.
	 */
	public void close() {
		stopped = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
	 
	public void sendData(byte[] data, int messageType) {
	    try {
	    	// header: version (4 bytes), size (4 bytes), type (4 bytes)
	    	byte[] d = new byte[data.length + 12];
	    	byte[] version = AppUtils.version.getBytes();
	    	// Size counts the type field plus the payload: a 10-byte payload gives 14, in a
	    	// 22-byte frame.
	    	byte[] size = AppUtils.intToBytes(data.length + 4);
	    	byte[] type = AppUtils.intToBytes(messageType); 

	    	System.arraycopy(version, 0, d, 0, version.length);
	    	System.arraycopy(size, 0, d, 4, size.length);
	    	System.arraycopy(type, 0, d, 8, type.length);
	    	System.arraycopy(data, 0, d, 12, data.length);

	    	outputStream.write(d);
	    	outputStream.flush(); 
	    } catch (IOException e) {
	    	if(listener != null && !errorReported){
	    		errorReported = true;
	    		listener.connectInterrupted();
	    	} 
	    } 
	}
	
}
