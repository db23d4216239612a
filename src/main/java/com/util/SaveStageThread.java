/*
 * Background thread that sends the current stage number, its clear time and the user's name to a
 * server as query parameters of a single HTTP GET. The stage and time come from Natives and the
 * name from GSUserData. run builds the URL and opens the connection with three-second timeouts and
 * caching off. It then pulls parser events through to the end of the response without acting on
 * any of them. Any failure ends the thread silently, and run itself posts nothing to the Handler;
 * only the two toast helpers use it.
 */
package com.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltenix.garosero.Consts;
import com.rensabex.Natives;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SaveStageThread extends Thread {
	Handler mHandler = null;
	
	public SaveStageThread(Handler handler)
	{
		mHandler = handler;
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
	
	public void run() {
    	try {
			
        	XmlPullParser xp;
			
			// Locale.US keeps the decimal separator a dot whatever the device locale, and %f
			// prints six decimals, so a clear time of 12.5 becomes 12.500000.
			String urlString = String.format(Locale.US, "http://game-data.example/garosero/saveStage.php?stage=%d&time=%f&name=",Natives.GetCurrentStage(), Natives.GetClearTime());
			// The name is URL-encoded as UTF-8 and appended last, so spaces and non-ASCII
			// characters survive in the query; a space becomes "+".
			String name = URLEncoder.encode(GSUserData.GetName(), "UTF-8");
			urlString += name;
			
			XmlPullParserFactory xpf =  XmlPullParserFactory.newInstance();
			xp = xpf.newPullParser();
        	
        	try
        	{
        		URL url = new URL(urlString);
        		
        		URLConnection connection = url.openConnection();
        		connection.setConnectTimeout( 3000 );
        		connection.setReadTimeout( 3000 );
        		
        		connection.setUseCaches(false);
        		
        		xp.setInput(connection.getInputStream(), "UTF-8");
        	}
        	catch(Exception ex)
        	{
        		return;
        	}
        	
	        int parserEvent = xp.getEventType(); 

	        // 응답은 끝까지 읽기만 하고 사용하지 않는다.
	        while (parserEvent != XmlPullParser.END_DOCUMENT) { 
	        	
	            switch (parserEvent) 
	             { 
	                case XmlPullParser.START_TAG:

	                    break;

	                    case XmlPullParser.END_TAG:	// 파싱중인 태그가 끝났을 때.	
	                    
	                    break;
	                    	                    	                    
	                    case XmlPullParser.TEXT:	// 시작 TAG와 끝 TAG사이 정보를 읽어 들인 경우
	                	

	                    break; 
	             } 
	          // Stepping with next reads the whole response up to END_DOCUMENT; a malformed body
	          // throws into the outer catch.
	          parserEvent = xp.next(); 
	       } 
		} catch (Exception e) {
		}
    }
}
