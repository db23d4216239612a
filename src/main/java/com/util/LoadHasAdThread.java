/*
 * Background thread that fetches a small XML document over HTTP and reports the integer in its
 * data element to the caller's Handler as a has-ad setting. The connection uses three-second
 * connect and read timeouts with caching off, and the response is read with a pull parser. Text
 * seen after a data start tag is trimmed into a buffer, and each data end tag parses that buffer
 * and posts it. A failure to connect ends run at once; a failure while parsing lands in the outer
 * catch, and in both cases nothing is posted.
 */
package com.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltenix.garosero.Consts;

import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadHasAdThread extends Thread{
	Handler mHandler = null;
	/**
	 * Starts at 1 and is replaced by the parsed value just before every send from run.
	 */
	int mHasAdPercentage = 1;
	
	public LoadHasAdThread(Handler handler)
	{
		mHandler = handler;
	}
	
	public void sendHasAdSetting()
	{
		final Message msg = mHandler.obtainMessage();
		// The HASAD_SETTING ordinal goes in what and the value in arg1, so a handler that treats
		// both settings alike must still branch on what.
		msg.what = Consts.HandlerMessage.HASAD_SETTING.ordinal();
		msg.arg1 = mHasAdPercentage;
		mHandler.sendMessage(msg);
	}
	
	public void sendShortToastMessage(String text)
	{
		final Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_SHORT;
		msg.obj = text;
		mHandler.sendMessage(msg);
	}
	
	public void sendLongToastMessage(String text)
	{
		final Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_LONG;
		msg.obj = text;
		mHandler.sendMessage(msg);
	}
	
	public  void run() {
    	try {
			
        	URL  url;
        	String temp = "";
        	boolean checkData = false;
        	XmlPullParser xp;
        	
			
			XmlPullParserFactory xpf =  XmlPullParserFactory.newInstance();
			xp = xpf.newPullParser();
        	
        	try
        	{
        		url = new URL("http://game-data.example/garosero/hasad.php");
        		
        		URLConnection connection = url.openConnection();
        		if(connection == null)
        		{
        			return;
        		}
        		connection.setConnectTimeout( 3000 );
        		connection.setReadTimeout( 3000 );
        		
        		connection.setUseCaches(false);
        		
        		// Passing UTF-8 makes the parser decode with that charset instead of guessing one;
        		// an exception from getInputStream, such as a timeout, returns here before parsing
        		// starts.
        		xp.setInput(connection.getInputStream(), "UTF-8");
        	}
        	catch(Exception ex)
        	{
        		return;
        	}
        	
	        int parserEvent = xp.getEventType(); 

	        while (parserEvent != XmlPullParser.END_DOCUMENT) { 
	        	
	            switch (parserEvent) 
	             { 
	                case XmlPullParser.START_TAG:			// 파싱중인 TAG의 이름을 가져온다.				
						if (xp.getName().equalsIgnoreCase("data")) { 
							checkData = true;
	                	}
	                    break;

	                    case XmlPullParser.END_TAG:	// 파싱중인 태그가 끝났을 때.		 	
						if (xp.getName().equalsIgnoreCase("data")) { 	// <data> TAG가 끝나면 읽은 값을 적용한다.
		                    // Text that is empty or not a plain integer makes parseInt throw into
		                    // the outer catch and no setting is sent, while <data>0</data> posts
		                    // arg1 = 0.
		                    mHasAdPercentage = Integer.parseInt(temp);
		                    
		                    sendHasAdSetting();
	                    }
	                    
	                    break;
	                    	                    	                    
	                    case XmlPullParser.TEXT:	// 시작 TAG와 끝 TAG사이 정보를 읽어 들인 경우
	                	
	                    // Once a data tag has been seen, any later text node, even whitespace
	                    // after the end tag, overwrites temp.
	                    if (checkData) temp = xp.getText().trim();
	                     
	                    
	                    break; 
	             } 
	          parserEvent = xp.next(); 
	       } 
		} catch (Exception e) {
		}
    }
}
