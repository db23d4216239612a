/*
 * Thread that downloads several XML documents over HTTP, writes each one to the root of external
 * storage and then calls Natives.qUpdateEnd. run fetches the level list, then the question-count
 * list, and then one file per stage. saveQCnt counts the data elements in its document to set
 * highestStage, which saveStage uses as the number of stages to fetch, so saveQCnt must run first.
 * Each download passes through XmlHelper.ReplaceHead, is joined line by line, gets newlines
 * inserted after certain markers and has U+FEFF removed before it overwrites its file. Each step
 * catches its own exceptions, so a failed step does not stop the later ones.
 */
package com.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.rensabex.Natives;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;

public class LoadSaveXML extends Thread
{
	Context				mCtx = null;
	Handler				mHandler = null;
	private final String GASE_QCNT_XML = "/gase_qcnt.xml";
	public static final String GASE_NEW_QUESTION_XML = "gase_question%d.dk";
	public static final String GASE_LEVEL_XML = "/gase_level.xml";
	/**
	 * saveQCnt resets this to 0 before counting, so the starting value of 1 matters only if
	 * saveQCnt fails before it reaches the count.
	 */
	int highestStage = 1;
	
	public LoadSaveXML(Context ctx, Handler handler)
	{
		mCtx = ctx;
		mHandler = handler;
	}
	
	public void saveLevel()
	{
    	 try
    	 {
        	 URL  url;
        	 String strURL = "http://game-data.example/XMLData/MakeL.php";
	         url = new URL(strURL);
	         
	         BufferedReader br = new BufferedReader(new InputStreamReader(XmlHelper.ReplaceHead(url.openStream()), "UTF-8"));
       		StringBuffer sb = new StringBuffer();
       		String str;

       		while(true) 
       		{ 			
       			if((str = br.readLine()) != null) 
       			{ 				
       				sb.append(str).append('\n'); 
       			}
       			else break;
       		}
   		
       		String fullContents = sb.toString();

       		// Each replace changes every occurrence in the text; U+FEFF is removed wherever it
       		// appears, not only at the start.
       		fullContents = fullContents.replace("<list>", "<list>\n");
       		fullContents = fullContents.replace("</data>", "</data>\n");
       		fullContents = fullContents.replace("?>", "?>\n");
       		fullContents = fullContents.replace("<? xml", "<?xml");
       		fullContents = fullContents.replace("\ufeff", "");
       		
       		// false opens the file in overwrite mode, and the path is the external storage root
       		// followed by the slash-prefixed name.
       		FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory() + GASE_LEVEL_XML, false);	// true:append

       		fw.write(fullContents);
       		
       		fw.flush();
       		fw.close();

    	 }
    	 catch (Exception e)
    	 {
    	 }
	}
	
	public void saveQCnt()
	{
    	 try
    	 {
        	 URL  url;
	         String strURL = "http://game-data.example/XMLData/qcnt.php";
	         url = new URL(strURL);
	         
	         BufferedReader br = new BufferedReader(new InputStreamReader(XmlHelper.ReplaceHead(url.openStream()), "UTF-8"));
       		StringBuffer sb = new StringBuffer();
       		String str;

       		while(true) 
       		{ 			
       			if((str = br.readLine()) != null) 
       			{ 				
       				sb.append(str).append('\n'); 
       			}
       			else break;
       		}
   		
       		String fullContents = sb.toString();

       		fullContents = fullContents.replace("<list>", "<list>\n");
       		fullContents = fullContents.replace("</data>", "</data>\n");
       		fullContents = fullContents.replace("?>", "?>\n");
       		fullContents = fullContents.replace("<? xml", "<?xml");
       		fullContents = fullContents.replace("\ufeff", "");
       		
       		{
       			String checkHeight = fullContents;
       			
       			// For a body such as <list><data a/><data b/></list> the loop finds two matches,
       			// so highestStage = 2. Cutting at index + 5 moves past the matched "<data" so the
       			// same occurrence is not counted twice; any tag that starts with "<data" also
       			// counts.
       			highestStage = 0;
       			int index = checkHeight.indexOf("<data");
       			
       			while(index != -1)
       			{
       				++highestStage;
       				
       				checkHeight = checkHeight.substring(index + 5);
       				
       				index = checkHeight.indexOf("<data");
       			}
       		}
       		
       		FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory() + GASE_QCNT_XML, false);	// true:append

       		fw.write(fullContents);
       		
       		fw.flush();
       		fw.close();

    	 }
    	 catch (Exception e)
    	 {
    	 }
	}
	
	public void saveStage()
	{
        	// Stage numbers run from 1 to highestStage inclusive, so a count of 0 fetches nothing.
        	// The try sits inside the loop, so one failing stage does not stop the next.
        	for(int i = 1; i <= highestStage; ++i)
        	{
    	 try
    	 {
           	 URL  url;
	         String strURL = String.format("http://game-data.example/XMLData/MakeQS.php?stage=%d", i);
	         url = new URL(strURL);
	         
	         BufferedReader br = new BufferedReader(new InputStreamReader(XmlHelper.ReplaceHead(url.openStream()), "UTF-8"));
       		StringBuffer sb = new StringBuffer();
       		String str;

       		while(true) 
       		{ 			
       			if((str = br.readLine()) != null) 
       			{ 				
       				sb.append(str).append('\n'); 
       			}
       			else break;
       		}
   		
       		String fullContents = sb.toString();

       		fullContents = fullContents.replace("<list>", "<list>\n");
       		fullContents = fullContents.replace("</data>", "</data>\n");
       		fullContents = fullContents.replace("?>", "?>\n");
       		fullContents = fullContents.replace("<? xml", "<?xml");
       		fullContents = fullContents.replace("\ufeff", "");
       		
       		// %05d zero-pads the stage number, so stage 7 is written as /gase_question00007.xml.
       		String strFileName = String.format("/gase_question%05d.xml", i);
       		
       		FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory() + strFileName, false);	// true:append

       		fw.write(fullContents);
       		
       		
       		fw.flush();
       		fw.close();
    	 }
    	 catch (Exception e)
    	 {
    	 }
        	}
	}
	
	public void run()
	{ 
		saveLevel();
		saveQCnt();
		saveStage();
		// Runs after all three steps whatever their outcome, because each of them catches its own
		// exceptions.
		Natives.qUpdateEnd();
	
	}
}
