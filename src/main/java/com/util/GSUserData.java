/*
 * Holds the player's saved state in static fields and moves it to and from private app files with
 * Java object serialization. Option settings, the player name and stage info each live in one
 * file, while per-stage progress is a list with one file per index. loadData rebuilds that list
 * and derives sinfo.highestStage from which files exist; saveStageInfo and saveData write it back.
 * The getters and setters only touch the in-memory objects, except SetPUnlocked, which also writes
 * its stage file at once. Every load and save swallows exceptions, so a missing or unreadable file
 * leaves the in-memory value unchanged.
 */
package com.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class GSUserData
{	
	public static final String GASE_USERNAME_FILE 	= "gaseun.sav";
	public static final String GASE_OPTION_FILE 	= "gaseO.sav";
	public static final String GASE_STAGE_INFO		= "gasest.sav";
	/**
	 * Per-stage file name pattern; index 7 gives ngaseae0007.sav.
	 */
	public static final String NEW_GASE_SAVE_FILE = "ngaseae%04d.sav";
	public static final String GASE_SAVE_FILE = "gaseae.sav";
	
	public static final int GASE_GAME_COUNT = 3000;
	public static final int GASE_QUESTION_COUNT = 30;
	
	public static boolean isDelete = false;
	
	public static stageInfo sinfo = new stageInfo();
	
	public static userNameInfo uinfo = new userNameInfo();
	public static optionData Odata = new optionData();
	
	public static userData data = new userData();
	public static ArrayList<newUserData> newUserDataArray = new ArrayList<newUserData>();
	
	/**
	 * Replaces the entry with a fresh default object in memory only; index must already exist in
	 * the list or set throws, and nothing is written until that index is saved.
	 */
	public static void resetStage(int index)
	{
		newUserData uData = new newUserData();
		newUserDataArray.set(index, uData);
	}
	
	/**
	 * Reads the whole option object; on any failure, including a missing file on first run, Odata
	 * keeps its current value.
	 */
	public static void OloadData(Context ctx)
	{
		try
		{
			FileInputStream fis = ctx.openFileInput(GASE_OPTION_FILE);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ObjectInputStream in = new ObjectInputStream(bis);
			Odata = (optionData)in.readObject();
			in.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void OsaveData(Context ctx)
	{
		try
		{
			// Mode 0 is private mode, so each save replaces the previous file.
			FileOutputStream fos = ctx.openFileOutput(GASE_OPTION_FILE, 0);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(Odata);
			out.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Probes every index below GASE_GAME_COUNT and appends each file found, padding gaps with
	 * default entries so that list position matches file index when the list starts empty. For
	 * example, files 0, 1 and 4 give [d0, d1, new, new, d4] and highestStage 5, one past the last
	 * index found.
	 */
	public static void loadData(Context ctx)
	{
		int i = 0;
		int stage = 0;
		for(i = 0; i < GASE_GAME_COUNT; i++)
		{
			try
			{
				String newsavefile = String.format(NEW_GASE_SAVE_FILE, i);
				FileInputStream fis = ctx.openFileInput(newsavefile);
				BufferedInputStream bis = new BufferedInputStream(fis);
				ObjectInputStream in = new ObjectInputStream(bis);
				newUserData dataTemp = (newUserData)in.readObject();
				while(newUserDataArray.size() < i)
				{
					newUserDataArray.add(new newUserData());
				}
				newUserDataArray.add(dataTemp);
				stage = i + 1;
				
				bis.close();
				in.close();
				fis.close();
			}
			catch(Exception e)
			{
			}
		}
		
		sinfo.highestStage = stage;
	}
	
	public static void saveStageInfo(Context ctx)
	{
		try
		{
			FileOutputStream fos = ctx.openFileOutput(GASE_STAGE_INFO, 0);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(sinfo);
			// Pads the list up to highestStage so that saveData and the index getters can reach
			// every index below it; with highestStage 5 and size 3, two default entries are added.
			// The padding changes only the list, not the stage-info object already written.
			if(sinfo.highestStage > newUserDataArray.size())
			{
				int gap = sinfo.highestStage - newUserDataArray.size();
				int idx = 0;
				for(idx = 0; idx < gap; idx++)
				{
					newUserDataArray.add(new newUserData());
				}
			}
			bos.close();
			out.close();
			fos.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Writes one file per index below highestStage, so the list must hold at least that many
	 * entries, which loadData and saveStageInfo arrange.
	 */
	public static void saveData(Context ctx)
	{
		int i = 0;
		for(i = 0; i < sinfo.highestStage; i++)
		{
			saveDataIndex(ctx, i);
		}
	}
	
	public static void saveDataIndex(Context ctx, int index)
	{
		try
		{
			String newsavefile = String.format(NEW_GASE_SAVE_FILE, index);
			FileOutputStream fos = ctx.openFileOutput(newsavefile, 0);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(newUserDataArray.get(index));
			out.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void loadUserName(Context ctx)
	{
		try
		{
			FileInputStream fis = ctx.openFileInput(GASE_USERNAME_FILE);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ObjectInputStream in = new ObjectInputStream(bis);
			uinfo = (userNameInfo)in.readObject();
			in.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void saveUserName(Context ctx)
	{
		try
		{
			FileOutputStream fos = ctx.openFileOutput(GASE_USERNAME_FILE, 0);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(uinfo);
			out.close();
		}
		catch(Exception e)
		{
			
		}
	}
		
	public static int GetSoundOption()
	{
		return Odata.sound;
	}
	
	public static boolean GetAniOption()
	{
		return Odata.aniOff;
	}
	
	public static int GetNextNoticeTime()
	{
		return Odata.nextNoticeTime;
	}
	
	public static int GetStampDate()
	{
		return Odata.stampDate;
	}
	
	public static char GetStamp(int index)
	{
		return Odata.stamp[index];
	}
	
	public static short GetHintItem()
	{
		return Odata.hintItem;
	}
	
	public static char GetFreeHint1()
	{
		return Odata.gotFreeHint1;
	}
	
	public static int GetWrongCount()
	{
		return Odata.wrongCount;
	}
	
	public static short GetDailyPlay()
	{
		return Odata.dailyPlay;
	}
	
	public static boolean GetPUnlocked(int index, int qNum)
	{
		return newUserDataArray.get(index).pUnlocked[qNum];
	}
	
	public static boolean GetSUnlocked(int index)
	{
		return newUserDataArray.get(index).sUnlocked;
	}
	
	/**
	 * Replaces an empty name with a default placeholder and stores it in uinfo, so later calls
	 * return the placeholder too; a null name throws here.
	 */
	public static String GetName()
	{
		if(uinfo.name.equals(""))
		{
			uinfo.name = "플레이어명";
		}

		return uinfo.name;
	}
	
	public static float GetPlayTime(int index)
	{
		return newUserDataArray.get(index).playTime;
	}
	
	public static void SetSoundOption(int soundOption)
	{
		Odata.sound = soundOption;
	}
	
	public static void SetAniOption(boolean bAni)
	{
		Odata.aniOff = bAni;
	}
	
	public static void SetNextNoticeTime(int value)
	{
		Odata.nextNoticeTime = value;
	}
	
	public static void SetStamp(int index, char value)
	{
		Odata.stamp[index] = value;
	}
	
	public static void SetStampDate(int value)
	{
		Odata.stampDate = value;
	}
	
	public static void SetHintItem(short value)
	{
		Odata.hintItem = value;
	}
	
	public static void SetFreeHint1(char value)
	{
		Odata.gotFreeHint1 = value;
	}
	
	public static void SetWrongCount(int value)
	{
		Odata.wrongCount = value;
	}
	
	public static void SetDailyPlay(short value)
	{
		Odata.dailyPlay = value;
	}
	
	/**
	 * Unlike SetSUnlocked and SetPlayTime, this writes the stage file immediately; the set call
	 * stores back the same object that was already changed in place.
	 */
	public static void SetPUnlocked(Context ctx, int index, int qNum, boolean value)
	{
		newUserData temp = newUserDataArray.get(index);
		temp.pUnlocked[qNum] = value;
		newUserDataArray.set(index, temp);
		
		saveDataIndex(ctx, index);
	}
	
	public static void SetSUnlocked(int index, boolean value)
	{
		newUserData temp = newUserDataArray.get(index);
		temp.sUnlocked = value;
		newUserDataArray.set(index, temp);
	}
	
	public static void SetName(String name)
	{
		uinfo.name = name;
	}
	
	public static void SetPlayTime(int index, float value)
	{
		newUserData temp = newUserDataArray.get(index);
		temp.playTime = value;
		newUserDataArray.set(index, temp);
	}
	
	/**
	 * Compares whole UTC days since the epoch, so the result turns true once the day number
	 * changes, even minutes after nextUpdateTime; 23:59 and 00:01 of the next day differ by one
	 * day.
	 */
	public static boolean isUpdateQuiz()
	{
		boolean result = false;
		Date curDate = new Date();
		long curDateLong = curDate.getTime();
		
		long curDateLongTemp = curDateLong / 1000 / 60 / 60 / 24;
		long preDateLongTemp = Odata.nextUpdateTime / 1000 / 60 / 60 / 24;
		if(curDateLongTemp - preDateLongTemp >= 1)
		{
			result = true;
		}
		
		return result;
	}
}
