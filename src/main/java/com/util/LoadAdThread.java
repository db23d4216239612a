/*
 * Runs on its own thread to fetch an ad percentage from a web server and report it to a Handler.
 * The text inside a data element is trimmed, parsed as an integer and sent as an AD_SETTING
 * message with the number in arg1. The toast helpers post SHOW_TOAST messages to the same handler,
 * with the duration in arg1.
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

public class LoadAdThread extends Thread
{
	Handler mHandler = null;
	/**
	 * Kept until a data element is parsed; sendAdSetting sends whatever this holds at the time.
	 */
	int mAdPercentage = 100;
	
	public LoadAdThread(Handler handler)
	{
		mHandler = handler;
	}
	
	public void sendAdSetting()
	{
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.AD_SETTING.ordinal();
		msg.arg1 = mAdPercentage;
		mHandler.sendMessage(msg);
	}
	
	public void sendShortToastMessage(String str)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_SHORT;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	
	public void sendLongToastMessage(String str)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_LONG;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void run()
	{
		try
		{
			String temp = "";
			boolean isData = false;

			XmlPullParserFactory xpf;

			xpf = XmlPullParserFactory.newInstance();

			XmlPullParser xp = xpf.newPullParser();

			// Connection errors are caught here, so parsing goes on with whatever input the parser
			// has.
			try{
				URL url = new URL("http://server.example/game/ad.php");
				URLConnection con = url.openConnection();

				if(con != null)
				{
					con.setConnectTimeout(3000);
					con.setReadTimeout(3000);
				}
				else
				{
					return;
				}
				con.setUseCaches(false);
				xp.setInput(con.getInputStream(), "UTF-8");
			}catch(Exception e){}

			int evtType = xp.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
				case XmlPullParser.START_TAG:
					String tag = xp.getName();
					if(tag.equalsIgnoreCase("data"))
					{
						isData = true;
					}
				break;
				case XmlPullParser.END_TAG:
					String endTag = xp.getName();
					if(endTag.equalsIgnoreCase("data"))
					{
						// A non-numeric value throws, and the outer catch ends the thread without
						// sending a message.
						mAdPercentage = Integer.parseInt(temp);
						sendAdSetting();
					}
				break;
				case XmlPullParser.TEXT:
					if(isData == true)
					{
						temp = xp.getText().trim();
					}
				break;
				}

				evtType = xp.next();
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
