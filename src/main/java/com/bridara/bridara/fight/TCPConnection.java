/*
 * Keeps a line-based socket link to the server given by UrlApi, reconnecting in a loop on one
 * background thread until disconnectVoluntarily or an unknown host stops it. Every outgoing line
 * gets a 32-hex-digit MD5 prefix computed from a fixed salt plus the text. Incoming lines are
 * checked the same way, and only those that match reach MessageListener.onMessageReceived, with
 * the prefix removed. The listener hears onConnected(true) on the first connection,
 * onConnectionResumed on later ones and onConnected(false) on I/O failure. mListener must be set
 * before messages arrive, because the read loop calls it without a null check.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.UrlApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SocketFactory;

public class TCPConnection implements Runnable
{
    private Socket mSocket;
    public MessageListener mListener;
    private int mPort;
    /**
     * Loop flag for run; it is cleared by disconnectVoluntarily and by an unknown host.
     */
    private boolean mContinue=true;
    private PrintWriter mOutput;
    private Thread mThread;
    private BufferedReader mInput;

    public TCPConnection(Context context)
    {
        // The port comes from the "tcp_port" preference and defaults to 0.
        this(context,RalrerixApplication.mPrefs.getInt("tcp_port", 0));
    }
    public TCPConnection(Context context, int port)
    {
        // The thread is created once, so start can succeed only once per instance; a second
        // Thread.start throws IllegalThreadStateException.
        mThread = new Thread(this);
        mPort=port;
    }

    public boolean isConnected() {
        return mSocket!=null && mSocket.isConnected() && !mSocket.isClosed();
    }

    public void sendMessageAndDisconnect(String msg){
        sendMessage(msg, true);
    }

    public void sendMessage(String msg) {
       sendMessage(msg, false);
    }

    /**
     * Counts finished connection attempts; it is incremented in the finally block, so it is 0 only
     * during the first attempt.
     */
    private int mNbConnections = 0;

    public interface MessageListener {
        void onMessageReceived(String message);
        void onConnected(boolean b);
		void onConnectionResumed();
    }

    public void sendMessage(final String msg, final boolean disconnect) {
        // Each send runs on its own new thread, keeping network I/O off the caller. Separate sends
        // have no guaranteed order. A send made before mOutput exists is silently dropped.
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    if (mOutput != null) {
                       
                        String msgS = TCPConnection.hash(msg);
                        mOutput.write(msgS);
                        mOutput.write("\r\n");
                        mOutput.flush();
                       Log.v("chat", "Sending: " + msgS);
                        // Disconnecting only after the flush lets the line leave before the socket
                        // closes.
                        if(disconnect){
                        	disconnectVoluntarily();
                        	Log.v("chat", "after disconnectVoluntarily");
                        }
                    }
                }
            }).start();
    }

    /**
     * Example: for s = "hi", the MD5 of salt + "hi" is written as hex. BigInteger drops leading
     * zeros, so the loop pads the hex back to 32 characters, and the result is those 32 characters
     * followed by "hi". Returns null only if MD5 is unavailable.
     */
    public static String hash(String s) {
        try {
            String secret="YOUR_MESSAGE_SALT" + s;
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(secret.getBytes(), 0, secret.getBytes().length);
            String md5 = new BigInteger(1, md.digest()).toString(16);
            while(md5.length()<32){
                md5="0"+md5;
            }

           return md5+s;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String unhash(String msg) {
       // Only the length of this literal is used: 32, the width of the padded prefix that hash
       // produces.
       int lengthMd5=new String("b2ccd639ae08265be69d633b8f6e122d").length();
       // A message of 32 characters or fewer comes back unchanged, so a bare prefix is never
       // stripped.
       if(msg.length()>lengthMd5){

           return msg.substring(lengthMd5);
       }else{
           return msg;
       }

    }

    /**
     * Rebuilds hash(body) and compares its first 32 characters with the received prefix; a message
     * shorter than 32 characters is rejected at once.
     */
    public boolean isValid(String msg){
        int lengthMd5=new String("b2ccd639ae08265be69d633b8f6e122d").length();
        if(msg.length()<lengthMd5){
            return false;
        }
        String md5Server=msg.subSequence(0, lengthMd5).toString();

        String md5;
        md5=unhash(msg);
        md5=hash(md5);
        md5=md5.subSequence(0, lengthMd5).toString();
        Log.v("chat", "hash received=  "+md5Server);
        Log.v("chat", "isValid=  "+md5);
        return md5Server.equals(md5);
    }

    /**
     * open a new Thread
     * open a socket
     * it initializes the 'internal' part of the socket communication (socket, thread etc)
     * then a listener is needed to receive the incoming message
     */
    public void start() {
        mThread.start();
    }
    public void start(String serverAdress) {
        start();
    }

    public void run() {
        // The factory and address are resolved once per run and reused on every reconnect.
        SocketFactory sf= UrlApi.getSocketFactory(true);
        InetSocketAddress isa = new InetSocketAddress(UrlApi.getServerAddress(), mPort);

        while(mContinue){
        	Log.v("chat", "while (mContinue)");
        	
            try {
                // Closes a socket left over from the previous pass before a new one is created.
                if(mSocket!= null && !mSocket.isClosed()){
                    try{
                        mSocket.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                mSocket = (SSLSocket) sf.createSocket();

                Log.v("chat", "Trying to connect");
                mSocket.connect(isa);
                
                Log.v("chat", "Connected to the socket "+UrlApi.getServerAddress()+":"+mPort);

                OutputStream out = mSocket.getOutputStream();


                mOutput =new PrintWriter(out);
                
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

                /*
                 * from here the server sends things to the app
                 */
                String st=null;
                // The first successful connection reports onConnected(true); every reconnection
                // reports onConnectionResumed instead.
                if(mListener!=null){
                	
                	if(mNbConnections==0){
                		mListener.onConnected(true);
                	}else{
                		mListener.onConnectionResumed();
                	}
                }
                // Reads until the server ends the stream (readLine returns null) or the socket is
                // closed.
                while (mSocket.isClosed()==false && (st=in.readLine())!=null) {
                        Log.v("chat", "received=  "+st);
                        String msg= unhash(st);
                        // A line that fails the check is logged and dropped, and reading goes on.
                        if (st != null && isValid(st)) {
                            mListener.onMessageReceived(msg);
                        }else{
                        	 Log.v("chat", "MSG received NOT VALID = "+st);	
                        }
                }
                Log.v("chat", "mSocket.close(); socket.isClosed()="+mSocket.isClosed()+"  st="+st);

            } catch(final UnknownHostException e1){
            	// An unknown host ends the loop once the finally block has run.
            	mContinue=false;
                e1.printStackTrace();
            } catch (final IOException e) {
            	Log.v("chat", "IOException "+e.getMessage());
            	if(mListener!=null){
            		mListener.onConnected(false);
    			}
                e.printStackTrace();			
            } finally {
                // restart with these values
                // unless the user wants to close the connexion
                mNbConnections++;
                Log.v("chat", "finally");
                try {
                    // Pauses 2 s after every attempt before cleanup and the next reconnect,
                    // including after a voluntary stop.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if (mOutput != null) {
                        mOutput.close();
                    }
                    if(mInput!=null){
                    	mInput.close();
                    }
                    mSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Clears the loop flag and closes the socket, which unblocks the reader's readLine, so run
     * exits after its finally pause.
     */
    public void disconnectVoluntarily() {
        Log.v("chat", "disconnectVoluntarily");
        mContinue=false;
        try {
            mSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
