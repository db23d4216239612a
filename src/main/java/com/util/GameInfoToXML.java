/*
 * Fetches leaderboard, version and notice data from a web server as XML, and loads stage quiz data
 * from packaged resources or app files, handing results to native code through Natives. The record
 * parsers share one pattern: they watch for the data element, keep the latest text event, and
 * commit a record when the closing data tag arrives. Network methods block the calling thread and
 * swallow every exception, so results stored before a failure remain. Toast requests go through
 * the static handler, which setHandler must supply first.
 */
package com.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltenix.garosero.Consts;
import com.veltenix.garosero.R;
import com.rensabex.Natives;

import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameInfoToXML
{
	/**
	 * Default kept when needUpdate cannot read the server's value.
	 */
	public static String updateVersion = "1";
	public static int highestStage = 0;
	public static Handler mHandler = null;
	
	public static void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	/**
	 * Sends a SHOW_TOAST message with the duration in arg1 and the text in obj; mHandler must be
	 * set or this throws.
	 */
	public static void sendShortToastMessage(String str)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_SHORT;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	
	public static void sendLongToastMessage(String str)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_LONG;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Resets the leader name and best time of slots 0 through highestStage + 9 to placeholders,
	 * then overwrites the slots the server lists. The same bound limits accepted stage values, so
	 * with highestStage 0 only stages 0 to 9 are stored.
	 */
	public static void loadStage()
	{
		try
		{
			int stage = 0;
			String time = "";
			String name = "";
			
			int i = 0;
			for(i = 0; i < GSUserData.sinfo.highestStage + 10; i++)
			{
				Natives.SetStageLeaderAtIndex(i, "없음");
				Natives.SetBestTimeAtIndex(i, 99999.f);
			}
			
			XmlPullParserFactory xpf = XmlPullParserFactory.newInstance();
			XmlPullParser xp = xpf.newPullParser();
			
			URL url = new URL("http://server.example/game/load.php");
			URLConnection con = url.openConnection();
			if(con == null)
			{
				return;
			}
			else
			{
				con.setConnectTimeout(3000);
				con.setReadTimeout(3000);
			}
			
			con.setUseCaches(false);
			
			xp.setInput(XmlHelper.ReplaceHead(con.getInputStream()), "UTF-8");
			
			int evtType = xp.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
					case XmlPullParser.START_TAG:
						String tag = xp.getName();
						if(tag.equalsIgnoreCase("data"))
						{
							int attrCnt = xp.getAttributeCount();
							for(i = 0; i < attrCnt; i++)
							{
								String attr = xp.getAttributeName(i);
								if(attr.equalsIgnoreCase("time"))
								{
									time = xp.getAttributeValue(i);
								}
								else if(attr.equalsIgnoreCase("stage"))
								{
									stage = Integer.parseInt(xp.getAttributeValue(i));
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = xp.getName();
						if(endTag.equalsIgnoreCase("data")
								&& stage >= 0
								&& stage < GSUserData.sinfo.highestStage + 10)
						{
							// name is the most recent text, which is the element content in a
							// record like <data time="12.5" stage="3">abc</data>; a time that is
							// not a number throws and ends the parse.
							Natives.SetStageLeaderAtIndex(stage, name);
							Natives.SetBestTimeAtIndex(stage, Float.valueOf(time));
						}
						break;
					case XmlPullParser.TEXT:
						name = xp.getText();
						break;
				}
				
				evtType = xp.next();
			}
		}
		catch(Exception e)
		{	
		}
	}
	
	/**
	 * Stores the trimmed text inside data in updateVersion; text before the first data tag is
	 * ignored, and the one-second timeouts limit how long a slow server holds the caller.
	 */
	public static void needUpdate()
	{
		try
		{
			String temp = "";
			boolean read = false;

			XmlPullParserFactory xpf = XmlPullParserFactory.newInstance();
			XmlPullParser xp = xpf.newPullParser();

			URL url = new URL("http://server.example/game/versionAndroid.php");
			URLConnection con = url.openConnection();

			if(con != null)
			{
				con.setConnectTimeout(1000);
				con.setReadTimeout(1000);
				con.setUseCaches(false);

				xp.setInput(con.getInputStream(), "UTF-8");

				int evtType = xp.getEventType();
				while(evtType != XmlPullParser.END_DOCUMENT)
				{
					switch(evtType)
					{
					case XmlPullParser.START_TAG:
						String tag = xp.getName();
						if(tag.equalsIgnoreCase("data"))
						{
							read = true;
						}
					break;
					case XmlPullParser.END_TAG:
						String endTag = xp.getName();
						if(endTag.equalsIgnoreCase("data"))
						{
							updateVersion = temp;
						}
					break;
					case XmlPullParser.TEXT:
						if(read == true)
						{
							temp = xp.getText().trim();
						}
					break;
					}

					evtType = xp.next();
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Passes the last text seen to native code at each closing data tag; if nothing was read or
	 * any step threw, a built-in fallback notice is set instead.
	 */
	public static void loadNotice()
	{
		String temp = "";
		try
		{	
			XmlPullParserFactory xpf = XmlPullParserFactory.newInstance();
			XmlPullParser xp = xpf.newPullParser();
			
			URL url = new URL("http://server.example/game/noticeAndroid.php");
			URLConnection con = url.openConnection();
			if(con == null)
			{
				return;
			}
			else
			{
				con.setConnectTimeout(3000);
				con.setReadTimeout(3000);
			}
			
			con.setUseCaches(false);
			
			xp.setInput(con.getInputStream(), "UTF-8");
			
			int evtType = xp.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
					case XmlPullParser.START_TAG:
						String tag = xp.getName();
						if(tag.equalsIgnoreCase("data"))
						{
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = xp.getName();
						if(endTag.equalsIgnoreCase("data"))
						{
							Natives.SetNoticeString(temp);
						}
						break;
					case XmlPullParser.TEXT:
						temp = xp.getText();
						break;
				}
				
				evtType = xp.next();
			}
		}
		catch(Exception e)
		{
			temp = "";
		}
		
		if(temp.equals(""))
		{
			Natives.SetNoticeString("\n안녕하세요. 게임 개발팀 입니다.\n\n가능한 인터넷이 연결된 환경에서\n플레이 해주시길 부탁드립니다.");
		}
	}
	
	/**
	 * Counts closing data tags by reading the parser to the end, so the parser is used up and a
	 * fresh one is needed to read the records; on an error it returns the count reached so far.
	 */
	public static int GetStageQuizCount(XmlPullParser xp)
	{
		int nCount = 0;
		try
		{
			int evtType = xp.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
					case XmlPullParser.END_TAG:
						String endTag = xp.getName();
						if(endTag.equalsIgnoreCase("data"))
						{
							nCount++;
						}
						break;
				}
				evtType = xp.next();
			}
			return nCount;
		}
		catch(Exception e)
		{
			return nCount;
		}
	}
	
	/**
	 * Loads the quizzes of a 1-based stage into native code from whichever source holds more
	 * records: the packaged XML resource or a question file in app storage. The resource id is
	 * computed as gase_q1 + stage - 1, which relies on the stage resources having consecutive ids.
	 */
	public static void loadGame(Context ctx, int stage)
	{
		try
		{
			int i = 0;
			int nStage = 0;
			String strFileName = null;
			int nStartTime = 0;
			String answer = "";
			boolean isHint = false;
			String hint = "";
			FileInputStream fileis = null;
			int nCountPackage = 0;
			int nCountFile = 0;
			
			XmlPullParserFactory xpf;
			try
			{
				xpf = XmlPullParserFactory.newInstance();
				try
				{
					XmlPullParser xpPackage = ctx.getResources().getXml(R.xml.gase_q1 + stage - 1);
					nCountPackage = GetStageQuizCount(xpPackage);
				}
				catch(Exception e)
				{	
				}
			}
			catch(Exception e)
			{
				// Returning here also keeps xpf definitely assigned for its later use.
				return;
			}		
			
			XmlPullParser xpFile;
			strFileName = String.format("gase_question%d.dk", stage);
			try
			{
				xpFile = xpf.newPullParser();
				fileis = ctx.openFileInput(strFileName);
				xpFile.setInput(fileis, "UTF-8");
				nCountFile = GetStageQuizCount(xpFile);
				fileis.close();
				fileis = null;
			}
			catch(Exception e)
			{
			}
			
			XmlPullParser xp;
			// Ties go to the file: with 30 packaged records and 30 in the file, the file is read;
			// with 30 and 0, the package is. When both counts are 0 and the file is missing,
			// opening it throws and nothing is loaded.
			if(nCountPackage > nCountFile)
			{
				xp = ctx.getResources().getXml(R.xml.gase_q1 + stage - 1);
			}
			else
			{
				xp = xpf.newPullParser();
				fileis = ctx.openFileInput(strFileName);
				xp.setInput(fileis, "UTF-8");
			}
			
			// remove a question file that is missing, empty or unreadable
			if(nCountFile == 0)
			{
				ctx.deleteFile(strFileName);
			}
			
			int evtType = xp.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
					case XmlPullParser.START_TAG:
						String tag = xp.getName();
						if(tag.equalsIgnoreCase("data"))
						{
							int attrCnt = xp.getAttributeCount();
							for(i = 0; i < attrCnt; i++)
							{
								String attr = xp.getAttributeName(i);
								if(attr.equalsIgnoreCase("STAGE"))
								{
									// Stage numbers in the data are 1-based and become 0-based
									// here.
									nStage = Integer.parseInt(xp.getAttributeValue(i)) - 1;
								}
								else if(attr.equalsIgnoreCase("START"))
								{	
									nStartTime = Integer.parseInt(xp.getAttributeValue(i));					
								}
								else if(attr.equalsIgnoreCase("V"))
								{
									String temp = xp.getAttributeValue(i);
									if(temp.equalsIgnoreCase("NO"))
									{
										isHint = false;
									}
									else if(temp.equalsIgnoreCase("YES"))
									{
										isHint = true;
									}
								}
								else if(attr.equalsIgnoreCase("HINT"))
								{	
									hint = xp.getAttributeValue(i);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = xp.getName();
						if(endTag.equalsIgnoreCase("data"))
						{
							// Fields a record leaves out keep the previous record's values, since
							// the variables are never reset between records.
							Natives.addQ_Native(nStage, nStartTime, answer, isHint, hint);
						}
						break;
					case XmlPullParser.TEXT:
						answer = xp.getText();
						break;
				}
				
				evtType = xp.next();
			}
			
			if(fileis != null)
			{
				fileis.close();
			}
		}
		catch(Exception e)
		{
		}
	}
}
