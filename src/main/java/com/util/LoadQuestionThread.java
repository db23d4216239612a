/*
 * Loads quiz stage data on a background thread and hands it to the native game layer through
 * Natives, falling back to saved internal files or packaged XML resources whenever the network is
 * off or fails. run() fixes the order: delete the legacy question file, build the stage list and
 * load each stage in loadQCnt, grow the user data to the stage count it found, load the level
 * table in loadLevel, then save and call Natives.qUpdateEnd. loadQCnt and LoadQCntForFile share
 * the QCNTInfo lists and highestStage through instance fields. Progress dialogs and toasts are
 * requested only by posting Message objects to the Handler, so the receiver must interpret the
 * Consts.HandlerMessage ordinals.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.veltenix.garosero.Consts;
import com.veltenix.garosero.R;
import com.rensabex.Natives;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each instance keeps its own stage lists and highestStage, which loadQCnt fills and run() reads
 * afterwards.
 */
public class LoadQuestionThread extends Thread {

	/**
	 * Legacy question file name, only deleted at the start of run().
	 */
	private final String GASE_OLD_QUESTION_XML = "gase_question.dk";
	/**
	 * Saved copy of the last stage list received from the network, rewritten while loadQCnt parses
	 * the response and deleted when the packaged list is longer or the download fails.
	 */
	private final String GASE_QCNT_XML = "gase_qcnt.dk";
	private final String GASE_FOLDER = "GaroSero";
	/**
	 * Level table copy written by loadLevel from the web response and read back as a fallback.
	 */
	public static final String GASE_LEVEL_XML = "gase_level.dk";
	/**
	 * Per-stage question file name pattern filled with the 1-based stage number, so stage 3 uses
	 * "gase_question3.dk".
	 */
	public static final String GASE_NEW_QUESTION_XML = "gase_question%d.dk";
	
	/**
	 * One stage-list entry per "data" element: stageIndex is the 1-based STAGE attribute,
	 * lastUpdate the LASTUPDATE attribute, quizCount the element text, and update is set when the
	 * web entry is new or its date differs from the local one.
	 */
	class QCNTInfo {
		int stageIndex = 0;
		String lastUpdate = "";
		int quizCount = 0;
		boolean update = false;
	}

	Context mCtx = null;
	Handler mHandler = null;
	
	/**
	 * Number of stages known after loadQCnt; run() uses it to size user data and to place the ten
	 * default stages.
	 */
	int highestStage = 1;
	/**
	 * When true, loadLevel and loadQCnt skip the network and go straight to local data.
	 */
	boolean mOfflineMode = false;
	
	/**
	 * Holds whichever local list is longer, with stage N stored at index N-1; loadQCnt clears it
	 * at the end, and because it is the same object as the chosen list, that list is emptied too.
	 */
	private ArrayList<QCNTInfo> qcntInfoList = new ArrayList<QCNTInfo>();
	private ArrayList<QCNTInfo> qcntInfoListForFile = new ArrayList<QCNTInfo>();
	private ArrayList<QCNTInfo> qcntInfoListForPackage = new ArrayList<QCNTInfo>();
	private ArrayList<Integer> updateStageList = new ArrayList<Integer>();
	
	
	/**
	 * The handler receives every progress and toast request, so it must run on a thread that may
	 * touch the UI.
	 */
	public LoadQuestionThread(Context ctx, Handler handler, boolean offlineMode) {
		super();
		
		mCtx = ctx;
		mHandler = handler;
		mOfflineMode = offlineMode;
	}
	
	
	public void deleteOldQuestionXML() {
		// 예전 구조에서 쓰던 문제 파일을 지운다.
		mCtx.deleteFile(GASE_OLD_QUESTION_XML);
	}
	
	/**
	 * Counts closing "data" tags from the parser's current position to the end of the document,
	 * which consumes the parser; callers therefore open a fresh parser before reading the same
	 * source again. A parse error ends the loop and returns the count so far.
	 */
	public int GetDataCount(XmlPullParser xp) {
		int ret = 0;
		try {
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.END_TAG:
						String tag = xp.getName();
						if (tag.equalsIgnoreCase("data") )
							ret++;
						break;
				}
				eventType = xp.next();
			}
		} catch (Exception e) {
		}
		
		return ret;
	}
	// 마지막 업데이트 이후 날짜가 하루 이상 바뀌었으면 true를 반환한다.
	public boolean isUpdate()
	{
		Date curDate = new Date();

		long curDateLong = curDate.getTime();
		// Integer division by 86400000 turns milliseconds into whole UTC days, so this compares
		// calendar days rather than 24-hour spans: 23:00 one day and 01:00 the next differ by 1
		// and return true. A nextUpdateTime of 0, which loadQCnt stores after any failed stage,
		// gives true.
		long curDateLongTemp = curDateLong / 86400000;
		long preDateLong = GSUserData.Odata.nextUpdateTime;
		long preDateLongTemp = preDateLong / 86400000;

		if( curDateLongTemp - preDateLongTemp < 1)
			return false;
		else
			return true;
	}
	/**
	 * Tests only that the stage file opens; any IOException, including a missing file, yields
	 * false.
	 */
	public boolean isQuestionXML(int stageIndex) {
		String saveFile = String.format(GASE_NEW_QUESTION_XML, stageIndex);
		try {
			FileInputStream fileis = mCtx.openFileInput(saveFile);			
			fileis.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Same open-and-close existence test as isQuestionXML, for the level file.
	 */
	public boolean isLevelXML() {
		try {
			FileInputStream fileis = mCtx.openFileInput(GASE_LEVEL_XML);			
			fileis.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * True when either Wi-Fi or mobile data reports connected.
	 */
	public boolean checkNetwork() {
    	ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = niWifi.isConnected();
        boolean isMobileConn = false;
        NetworkInfo niMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        isMobileConn = niMobile.isConnected();
        if (isWifiConn || isMobileConn)
        	return true;
        else
        	return false;
	}
	
	/**
	 * Downloads the level table, passing each stage's level to Natives.setLevel_Native while
	 * mirroring the document into GASE_LEVEL_XML. If offline or if the download or parse fails, it
	 * reloads from whichever of the saved file and the packaged resource has more data elements.
	 */
	public void loadLevel() {
		boolean loadLevelFailForWeb = false;
		XmlPullParser xp = null;
		XmlPullParserFactory xpf;
		FileInputStream fileis = null;
		FileOutputStream fileos = null;
		XmlSerializer serializer = null;
		boolean saveMode = true;
		
		// Without a parser factory neither the web nor the local path can parse, so no levels are
		// set.
		try {xpf = XmlPullParserFactory.newInstance();} catch (Exception e) { return; }
		
		if (mOfflineMode)
			loadLevelFailForWeb = true;
		else {
			try {
				URLConnection urlconn;
				String strURL;
				strURL = "http://quizdata.example/XMLData/MakeL.php";
				URL url = new URL(strURL);
				urlconn = url.openConnection(); 
				urlconn.setConnectTimeout(3000);
				urlconn.setReadTimeout(3000);
				urlconn.setUseCaches(false);
				xp = xpf.newPullParser();
				// Any exception while connecting, including a 3000 ms connect or read timeout,
				// sends control to the local fallback below.
				xp.setInput(XmlHelper.ReplaceHead(urlconn.getInputStream()), "UTF-8");			
			} catch (Exception e) {
				loadLevelFailForWeb = true;
			}	
			
			if (loadLevelFailForWeb == false) {
				// 저장 모드 셋팅
				
				try {
					fileos = mCtx.openFileOutput(GASE_LEVEL_XML, Context.MODE_PRIVATE);
					serializer = Xml.newSerializer();
					serializer.setOutput(fileos, "UTF-8");
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);						
				}
				catch (Exception e) {
					// With saveMode false the response is still parsed and applied; only the saved
					// copy is skipped.
					saveMode = false;
					// 파일 저장에 실패한것이기 때문에 모드를 디폴트 모드로 바꿔야 한다.
				}
				try {
					int level = 0;
					int stage = 0;
					String temp;
					String tag, attr;
					boolean isNextLevelData = false;
					int eventType = xp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
							case XmlPullParser.START_TAG:
								tag = xp.getName();
								if (saveMode) serializer.startTag(null, tag);
								// STAGE and the element text are 1-based in the XML and sent
								// 0-based: STAGE="4" with text "2" calls setLevel_Native(3, 1) at
								// the closing tag.
								if (tag.equalsIgnoreCase("data") ) {
									isNextLevelData = true;
									int count = xp.getAttributeCount();
									for (int i=0; i<count; i++) {
										attr = xp.getAttributeName(i);
										if (attr.equalsIgnoreCase("STAGE")) {
											temp = xp.getAttributeValue(i);
											stage = Integer.parseInt(temp);
											stage = stage - 1;
											if (saveMode) serializer.attribute(null, "STAGE", temp);
										}
									}
								}
								break;
							case XmlPullParser.END_TAG:
								tag = xp.getName();
								if (saveMode) serializer.endTag(null, tag);
								if (tag.equalsIgnoreCase("data") )
									Natives.setLevel_Native(stage, level);
								break;
							case XmlPullParser.TEXT:
								// Only the first text after a data start tag is parsed, so
								// whitespace between elements never reaches Integer.parseInt.
								if (isNextLevelData)
								{
									temp = xp.getText();
									level = Integer.parseInt(temp);
									level = level - 1;
									if (saveMode) serializer.text(temp);									
									isNextLevelData = false;
								}	
								break;
						}
						eventType = xp.next();
					}
					if (saveMode) {
						serializer.endDocument();
						serializer.flush();
						fileos.close();
					}
				} catch (Exception e) {
					// Levels already sent stay set; the partial copy is closed and deleted, and
					// the fallback then resends levels from a local source.
					loadLevelFailForWeb = true;
					if (saveMode) {
						try {
							fileos.close();
							mCtx.deleteFile(GASE_LEVEL_XML);
						} catch (Exception e2) {
							
						}
					}
				}
			}
		}
		if (loadLevelFailForWeb) {
			int dataCountFile = 0;
			int dataCountPackage = 0;
			
			try {
				xp = xpf.newPullParser();
				fileis = mCtx.openFileInput(GASE_LEVEL_XML);
				xp.setInput(fileis, "UTF-8");
				dataCountFile = GetDataCount(xp);
				fileis.close();
			} catch (Exception e) {
				dataCountFile = 0;
			}
			try {
				xp = mCtx.getResources().getXml(R.xml.gase_level);
				dataCountPackage = GetDataCount(xp);
			} catch (Exception e) {
				dataCountPackage = 0;
			}
			try {
				// Ties favour the saved file: with 20 data elements in each the file is used,
				// while a package with 25 beats a file with 20 and the outdated file is deleted.
				if (dataCountPackage > dataCountFile) {
					xp = mCtx.getResources().getXml(R.xml.gase_level);
				}
				else {
					xp = xpf.newPullParser();
					fileis = mCtx.openFileInput(GASE_LEVEL_XML);
					xp.setInput(fileis, "UTF-8");
				}
				
				if (dataCountPackage > dataCountFile)
					mCtx.deleteFile(GASE_LEVEL_XML);
			} catch (Exception e) {
			}
			// Same level parse as the web path, without writing any copy.
			try {
				int stage = 0;
				int level = 0;
				String tag, attr;
				boolean isNextLevelData = false;
				int eventType = xp.getEventType();				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tag = xp.getName();							
							if (tag.equalsIgnoreCase("data") ) {
								isNextLevelData = true;
								int count = xp.getAttributeCount();
								for (int i=0; i<count; i++) {
									attr = xp.getAttributeName(i);
									if (attr.equalsIgnoreCase("STAGE")) {
										stage = Integer.parseInt(xp.getAttributeValue(i));								
										stage = stage - 1;									
									}
								}
							}
							break;
						case XmlPullParser.END_TAG:
							tag = xp.getName();							
							if (tag.equalsIgnoreCase("data") )
								Natives.setLevel_Native(stage, level);							
							break;
						case XmlPullParser.TEXT:
							if (isNextLevelData)
							{							
								level = Integer.parseInt(xp.getText());
								level = level - 1;												
								isNextLevelData = false;
							}	
							break;
					}
					eventType = xp.next();					
				}
			} catch (Exception e) {
			
			}
			try { if (fileis != null) fileis.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Parses a stage list into the file list when isFile is true, otherwise into the package list,
	 * inserting each entry at index STAGE-1. List.add(index) needs an index no larger than the
	 * current size, so entries must arrive as stages 1, 2, 3 and so on; an out-of-order stage
	 * throws, is logged, and leaves the entries read so far.
	 */
	public void LoadQCntForFile(XmlPullParser xp, boolean isFile) {
		try {
			int eventType = xp.getEventType();
			int qcntStageIndex = 0;
			int i;
			String qcntLastUpdate = "";
			int qcntQuizCount = 0;
			String tag, attr;
			boolean isNextQcntData = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = xp.getName();							
						if (tag.equalsIgnoreCase("data") ) {
							int attrCount = xp.getAttributeCount();
							for (i=0; i<attrCount; i++) {
								attr = xp.getAttributeName(i);
								if (attr.equalsIgnoreCase("STAGE")) {
									qcntStageIndex = Integer.parseInt(xp.getAttributeValue(i));									
								}
								if (attr.equalsIgnoreCase("LASTUPDATE")) {
									qcntLastUpdate = xp.getAttributeValue(i);
								}
							}
							isNextQcntData = true;
						}
						break;
					case XmlPullParser.END_TAG:
						tag = xp.getName();							
						if (tag.equalsIgnoreCase("data") )
						{
							QCNTInfo qcntInfo = new QCNTInfo();
							qcntInfo.stageIndex = qcntStageIndex;
							qcntInfo.lastUpdate = qcntLastUpdate;
							qcntInfo.quizCount = qcntQuizCount;
							if (isFile) {
								qcntInfoListForFile.add(qcntInfo.stageIndex-1, qcntInfo);
							}
							else {
								qcntInfoListForPackage.add(qcntInfo.stageIndex-1, qcntInfo);
							}
						}
						break;
					case XmlPullParser.TEXT:
						if (isNextQcntData)
						{
							qcntQuizCount = Integer.parseInt(xp.getText());
							isNextQcntData = false;
						}	
						break;
				}
				eventType = xp.next();					
			}
		} catch (Exception e) {
			Log.d("GAROSERO", "LoadQCntForFile Exception");
		}
	}
	
	/**
	 * Builds the stage list from local sources, then walks the web list stage by stage: new or
	 * re-dated stages are downloaded, unchanged ones are checked against local files, and the
	 * native layer gets each stage's availability and quiz count. The web list is mirrored into
	 * GASE_QCNT_XML with each stage's final LASTUPDATE.
	 */
	public void loadQCnt() {
		XmlPullParserFactory xpf;
		XmlPullParser xp;
		boolean loadQcntFailForWeb = false;		
	
		try {xpf = XmlPullParserFactory.newInstance();} catch (Exception e) { return; }
		// 1. 파일 리스트를 구성한다.(웹)
		///2. 한 버전 이전의 파일 목록 리스트를 읽어온다. (파일)
		///3. 패키지 리스트를 읽어온다. (패키지)
		///4. 2,3을 비교하여 더 최신의 것을 1과 비교한다.
		
		FileInputStream fileis = null;
		FileOutputStream fileos = null;
		XmlSerializer serializer = null;
		// 네트워크로 받아온 qcnt.dk 파일 먼저 읽어본다.
		try {
					
			xp = xpf.newPullParser();
			fileis = mCtx.openFileInput(GASE_QCNT_XML);
			xp.setInput(fileis, "UTF-8");
			LoadQCntForFile(xp, true);
			fileis.close();	
		} catch (Exception e) {
		}
		try {
			xp = mCtx.getResources().getXml(R.xml.gase_qcnt);
			LoadQCntForFile(xp, false);
		} catch (Exception e) {
		}
		// The longer local list wins, ties going to the saved file; for example 12 saved entries
		// against 15 packaged ones selects the package and deletes the saved file.
		if (qcntInfoListForFile.size() >= qcntInfoListForPackage.size()) {
			qcntInfoList = qcntInfoListForFile;
			qcntInfoListForPackage.clear();
		}
		else {
			qcntInfoList = qcntInfoListForPackage;
			qcntInfoListForFile.clear();
			mCtx.deleteFile(GASE_QCNT_XML);
		}
		// Starts as the local stage count and is raised below when the web list names higher
		// stages.
		highestStage = qcntInfoList.size();
		
		int i;
		
		int qcntStageIndex = 0;
		String qcntLastUpdate = "";
		int qcntQuizCount = 0;		
		int eventType;
		String tag, attr, strNumber = "";
		boolean isNextQcntData = false;
		
		// Any failed stage makes this positive, which resets nextUpdateTime to 0 after the loop.
		int updateFailStageCount = 0;
		
		
		// The progress bar maximum is the local stage count.
		sendStartProgressBarMessage(qcntInfoList.size(), "스테이지 불러오는 중", "저장 되어 있는 스테이지를 불러오는 중입니다.\n모든 스테이지를 불러올 때까지  잠시만 기다려주세요.\n새로 업데이트된 스테이지는 다운로드 받습니다.\n\n※ 주의 : 원활한 인터넷환경에 연결된 상태에서 진행하시길 추천드립니다.");
		
		if (mOfflineMode)
			loadQcntFailForWeb = true;
		else
		{
			try {
				String strNetwork;
				URLConnection urlconn;
				String strURL;
				
				strURL = "http://quizdata.example/XMLData/qcnt.php";
								
				URL url = new URL(strURL);				
				urlconn = url.openConnection(); 
				urlconn.setConnectTimeout(5000);
				urlconn.setReadTimeout(5000);
								
				xp = xpf.newPullParser();				
				
				xp.setInput(XmlHelper.ReplaceHead(urlconn.getInputStream()), "UTF-8");
				 
				try {
					// If opening the copy fails the serializer stays null; every write below
					// checks it, and the web list is still processed.
					fileos = mCtx.openFileOutput(GASE_QCNT_XML, Context.MODE_PRIVATE);
					serializer = Xml.newSerializer();
					serializer.setOutput(fileos, "UTF-8");									
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				}
				catch (Exception e) {
				}
							
				eventType = xp.getEventType();				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tag = xp.getName();
							
							if (serializer != null) serializer.startTag(null, tag);
														
							if (tag.equalsIgnoreCase("data") ) {
								int attrCount = xp.getAttributeCount();
								for (i=0; i<attrCount; i++) {
									attr = xp.getAttributeName(i);
									if (attr.equalsIgnoreCase("STAGE")) {
										strNumber = xp.getAttributeValue(i);
										qcntStageIndex = Integer.parseInt(strNumber);
										if (serializer != null) serializer.attribute(null, "STAGE", strNumber);
									}
									else if (attr.equalsIgnoreCase("LASTUPDATE")) {
										qcntLastUpdate = xp.getAttributeValue(i);											
									}
								}
								isNextQcntData = true;
							}
							
							
							break;
						case XmlPullParser.END_TAG:
							tag = xp.getName();									
							if (tag.equalsIgnoreCase("data") )
							{
								QCNTInfo qcntInfo = new QCNTInfo();
								qcntInfo.stageIndex = qcntStageIndex;
								qcntInfo.lastUpdate = qcntLastUpdate;
								qcntInfo.quizCount = qcntQuizCount;								
								// With 10 local entries, STAGE=11 is new and appended at index 10;
								// STAGE=5 with the same LASTUPDATE, compared ignoring case, is
								// treated as unchanged and loaded from local data.
								if (qcntInfoList.size() < qcntInfo.stageIndex) {
									qcntInfo.update = true;
									qcntInfoList.add(qcntInfo.stageIndex-1, qcntInfo);
								}
								else {
									QCNTInfo saveQcnt = qcntInfoList.get(qcntInfo.stageIndex-1); 
									// The date is compared only when the stored entry really is
									// that stage.
									if ( saveQcnt.stageIndex == qcntInfo.stageIndex ) {
										if (saveQcnt.lastUpdate.equalsIgnoreCase(qcntInfo.lastUpdate) == false) {
											qcntInfo.update = true;
											qcntInfoList.set(qcntInfo.stageIndex-1, qcntInfo);
										}										
									}
								}
								
								if (qcntInfo.update) {
									if (LoadStageForWeb(qcntInfo.stageIndex)) 
									{
										strNetwork = String.format("%d번 스테이지 다운로드 완료", qcntInfo.stageIndex);
										sendShortToastMessage(strNetwork);
										Natives.setHaveStage_Native(qcntInfo.stageIndex - 1, true);
										Natives.setQCount_Native(qcntInfo.stageIndex - 1, qcntInfo.quizCount);
										// LASTUPDATE is written only once the outcome is known;
										// the serializer accepts attributes only until text is
										// written, which is why the quiz count text is written
										// after this.
										if (serializer != null) serializer.attribute(null, "LASTUPDATE", qcntInfo.lastUpdate);
									}
									else
									{
										strNetwork = String.format("%d번 스테이지 다운로드 실패, %d번 스테이지를 플레이하고 싶으시다면 인터넷에 연결 후 재시작해주세요.", qcntInfo.stageIndex, qcntInfo.stageIndex);
										sendShortToastMessage(strNetwork);
										Natives.setHaveStage_Native(qcntInfo.stageIndex-1, false);
										Natives.setQCount_Native(qcntInfo.stageIndex-1, 0);
										// Saving an empty date means the next web date differs, so
										// this stage is downloaded again on the next run.
										if (serializer != null) serializer.attribute(null, "LASTUPDATE", "");
										updateFailStageCount++;
									}
								}
								else {
									
									// An unchanged stage still needs a local file or packaged
									// resource holding exactly quizCount questions.
									if (LoadStageForFile(qcntInfo.stageIndex, qcntInfo.quizCount)) 
									{
										Natives.setHaveStage_Native(qcntInfo.stageIndex-1, true);
										Natives.setQCount_Native(qcntInfo.stageIndex - 1, qcntInfo.quizCount);
										if (serializer != null) serializer.attribute(null, "LASTUPDATE", qcntInfo.lastUpdate);
									}
									else
									{
										Natives.setHaveStage_Native(qcntInfo.stageIndex-1, false);
										Natives.setQCount_Native(qcntInfo.stageIndex-1, 0);
										if (serializer != null) serializer.attribute(null, "LASTUPDATE", "");
										updateFailStageCount++;
									}
								}			
								
								// strNumber now holds this element's quiz count text, since its
								// TEXT event came after the STAGE attribute that last set it.
								if (serializer != null) serializer.text(strNumber);
								if (highestStage < qcntInfo.stageIndex)
									highestStage = qcntInfo.stageIndex;
								// A stage equal to the current highestStage sends no progress
								// update.
								if ( qcntInfo.stageIndex < highestStage )
									sendUpdateProgressBarMessage(qcntInfo.stageIndex,highestStage );
								
							}
							if (serializer != null) serializer.endTag(null, tag);							
							break;
						case XmlPullParser.TEXT:
							if (isNextQcntData)
							{
								strNumber = xp.getText();
								qcntQuizCount =  Integer.parseInt(strNumber);								
								isNextQcntData = false;
							}	
							break;
					}
					eventType = xp.next();					
				}			
				if (serializer != null) {
					serializer.endDocument();
					serializer.flush();
				}
				if (fileos != null) {
					fileos.close();
				}
			} catch (Exception e) {
				// Forcing the failure count to 1 resets nextUpdateTime; the half-written list copy
				// is deleted and the local pass below reloads every stage in qcntInfoList.
				loadQcntFailForWeb = true;
				updateFailStageCount = 1;
				try {					
					if (fileos != null) {
						fileos.close();					
					}
					String strNetwork = "통신상태가 불안정하여 저장되어 있는 스테이지정보로 게임을 구성합니다.";
					sendShortToastMessage(strNetwork);
					mCtx.deleteFile(GASE_QCNT_XML);
									
				} catch (Exception e2) {
					
				}
			}
			// Stored only in online mode: 0 after any failure, otherwise the current time, which
			// isUpdate compares against by calendar day.
			if (updateFailStageCount > 0) {
				GSUserData.Odata.nextUpdateTime = 0;
				GSUserData.OsaveData(mCtx);
			} 
			else {
				Date curDate = new Date();
				GSUserData.Odata.nextUpdateTime = curDate.getTime();
				GSUserData.OsaveData(mCtx);
			}
		}
		// Local-only path: each stage in the chosen list is available only if LoadStageForFile
		// confirms its quiz count.
		if (loadQcntFailForWeb) {
			for (i=0; i<qcntInfoList.size(); i++)
			{
				QCNTInfo qcntInfo = qcntInfoList.get(i);
				if (LoadStageForFile(qcntInfo.stageIndex, qcntInfo.quizCount)) 
				{
					Natives.setHaveStage_Native(qcntInfo.stageIndex - 1, true);
					Natives.setQCount_Native(qcntInfo.stageIndex - 1, qcntInfo.quizCount);
				}
				else
				{
					Natives.setHaveStage_Native(qcntInfo.stageIndex - 1, false);
					Natives.setQCount_Native(qcntInfo.stageIndex - 1, 0);
				}
				sendUpdateProgressBarMessage(qcntInfo.stageIndex, qcntInfoList.size());
			}
			highestStage = qcntInfoList.size();
		}
		if (qcntInfoList.size() > 0)
			qcntInfoList.clear();
		sendEndProgressBarMessage();
		
		
	}
	
	public void sendStartProgressSpinnerMessage(String title, String message) {
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.START_PROGRESS_SPINNER.ordinal();
		ProgressDialogInfo pdInfo = new ProgressDialogInfo(title, message);
		msg.obj = pdInfo;
		mHandler.sendMessage(msg);
	}

	public void sendEndProgressSpinnerMessage() {
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.END_PROGRESS_SPINNER.ordinal();
		mHandler.sendMessage(msg);
	}
	
	/**
	 * arg1 carries the progress bar maximum.
	 */
	public void sendStartProgressBarMessage(int i,String title, String message) {
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.START_PROGRESS_BAR.ordinal();
		msg.arg1 = i;
		ProgressDialogInfo pdInfo = new ProgressDialogInfo(title, message);
		msg.obj = pdInfo;
		mHandler.sendMessage(msg);		
	} 
	
	/**
	 * arg1 is the current stage and arg2 the maximum.
	 */
	public void sendUpdateProgressBarMessage(int i,int j) {
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.UPDATE_PROGRESS_BAR.ordinal();
		msg.arg1 = i;
		msg.arg2 = j;
		mHandler.sendMessage(msg);
	} 
	public void sendEndProgressBarMessage() {
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.END_PROGRESS_BAR.ordinal();
		mHandler.sendMessage(msg);
	}	
	
	/**
	 * arg1 carries the Toast duration and obj the text.
	 */
	public void sendShortToastMessage(String strMessage) {		
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_SHORT;
		msg.obj = strMessage;
		mHandler.sendMessage(msg);		
	}

	public void sendLongToastMessage(String strMessage) {		
		Message msg = mHandler.obtainMessage();
		msg.what = Consts.HandlerMessage.SHOW_TOAST.ordinal();
		msg.arg1 = Toast.LENGTH_LONG;
		msg.obj = strMessage;
		mHandler.sendMessage(msg);		
	}
	
	@Override
	public void run() {
		deleteOldQuestionXML();
		
		// 여기서 qcnt 정보를 받아와서 qcnt정보 check후에 update 시작
		loadQCnt();
		sendStartProgressSpinnerMessage("마무리 작업 중", "게임 진행에 필요한 최종 작업을 진행 중 입니다.");
		// Adds one newUserData per stage beyond the saved count; saved 8 and highest 11 adds 3
		// entries.
		if(highestStage > GSUserData.sinfo.highestStage) {
			for (int i = 0; i < highestStage - GSUserData.sinfo.highestStage; i++) {
				newUserData tempData = new newUserData();
				GSUserData.newUserDataArray.add(tempData);
			}
		}
		// Native indices are 0-based, so index highestStage is the stage after the last known one;
		// ten such slots get review flag 1, level 3 and a user data entry each.
		for (int l = highestStage; l < highestStage + 10; l++) {
			Natives.setReviewStage_Native(l, 1);
			Natives.setLevel_Native(l, 3);
			newUserData tempData = new newUserData();			
			GSUserData.newUserDataArray.add(tempData);
		}
		GSUserData.sinfo.highestStage = highestStage;
		
		// Runs after the defaults above so that levels from the table replace them for any stage
		// it lists.
		loadLevel();

		GSUserData.saveUserName(mCtx);
		GSUserData.saveData(mCtx);
		
		sendEndProgressSpinnerMessage();
		// Signals the native layer only after all data has been saved.
		Natives.qUpdateEnd();
	}
	
	/**
	 * Downloads one stage's questions and copies them into its question file; returns true only
	 * when the whole response parses. The copy keeps only the STAGE, START, V and HINT attributes
	 * of data elements, plus every tag and text. On failure the partial file is deleted.
	 */
	public boolean LoadStageForWeb(int stageIndex) {
		XmlPullParser xp = null;
		XmlPullParserFactory xpf;
		FileOutputStream fileos = null;
		XmlSerializer serializer = null;
		String strNumber;
		
		try {
			xpf = XmlPullParserFactory.newInstance();
			xp = xpf.newPullParser();
			String strFileName = String.format(GASE_NEW_QUESTION_XML, stageIndex);
			try {				
				String strURL = String.format("http://quizdata.example/XMLData/MakeQS.php?stage=%d", stageIndex);
				URLConnection urlconn;
				URL url = new URL(strURL);
				urlconn = url.openConnection();
				
				if (urlconn == null)
					return false;
				urlconn.setConnectTimeout(5000);
				urlconn.setReadTimeout(5000);
				urlconn.setUseCaches(false);
				xp.setInput(XmlHelper.ReplaceHead(urlconn.getInputStream()), "UTF-8");

				try {
					fileos = mCtx.openFileOutput(strFileName, Context.MODE_PRIVATE);
					serializer = Xml.newSerializer();
					serializer.setOutput(fileos, "UTF-8");
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);						
				}
				catch (Exception e) {
				}								
				
				int eventType = xp.getEventType();				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tag, attr, strText;
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tag = xp.getName();
							if (serializer != null) serializer.startTag(null, tag);
							if (tag.equalsIgnoreCase("data") ) {
								int attrCount = xp.getAttributeCount();
								for (int i=0; i<attrCount; i++) {
									attr = xp.getAttributeName(i);
									if (attr.equalsIgnoreCase("STAGE")) {										
										strNumber = xp.getAttributeValue(i);
										if (serializer != null) serializer.attribute(null, "STAGE", strNumber);
									}
									else if (attr.equalsIgnoreCase("START")) {
										strNumber = xp.getAttributeValue(i);
										if (serializer != null) serializer.attribute(null, "START", strNumber);																				
									}
									else if (attr.equalsIgnoreCase("V")) {
										if (serializer != null) serializer.attribute(null, "V", xp.getAttributeValue(i));											
									}
									else if (attr.equalsIgnoreCase("HINT")) {									
										if (serializer != null) serializer.attribute(null, "HINT", xp.getAttributeValue(i));
									}
								}
							}
							break;
						case XmlPullParser.END_TAG:
							tag = xp.getName();
							if (serializer != null) serializer.endTag(null, tag);
							break;
						case XmlPullParser.TEXT:
							strText = xp.getText();									
							if (serializer != null) serializer.text(strText);
							break;
					}
					eventType = xp.next();					
				}
				
				if (serializer != null) {
					serializer.endDocument();
					serializer.flush();
				}
				if (fileos != null) {
					fileos.close();					
				}
				return true;
				
			} catch (Exception e) {
				// Closing before deleting releases the partial copy so the next run does not count
				// an incomplete file.
				try {
					if (fileos != null) {
						fileos.close();
					}
					mCtx.deleteFile(strFileName);
				} catch (Exception e2) {
					
				}
			}
		} catch (Exception e) {
			try {
				mCtx.deleteFile(String.format(GASE_NEW_QUESTION_XML, stageIndex));
			} catch (Exception e2) {
				
			}
		}
		return false;
	}
	/**
	 * True when the saved file or the packaged resource holds exactly quizCount data elements, and
	 * more than zero: with quizCount 30, a file with 28 and a package with 30 returns true. A
	 * saved file with no data elements is deleted.
	 */
	public boolean LoadStageForFile(int stageIndex, int quizCount) {
		XmlPullParser xp = null;
		XmlPullParserFactory xpf;		
		String strFileName = String.format(GASE_NEW_QUESTION_XML, stageIndex);
		try {xpf = XmlPullParserFactory.newInstance();} catch (Exception e) { return false; }

		int quizCountFile = 0;
		int quizCountPackage = 0;
		try {
			xp = xpf.newPullParser();
			FileInputStream fileis = mCtx.openFileInput(strFileName);			
			xp.setInput(fileis, "UTF-8");
			quizCountFile = this.GetDataCount(xp);
			fileis.close();
			// 파일의 카운트가 이상할 경우 기존 데이터를 삭제한다.
			if (quizCountFile == 0)
				mCtx.deleteFile(strFileName);
		}
		catch (Exception e) {
			quizCountFile = 0;
		}
		try {
			// Resource ids are computed as R.xml.gase_q1 plus stageIndex-1, so stage 3 reads
			// gase_q1+2; this needs the stage resources to have consecutive ids, and a missing one
			// leaves the package count at 0.
			xp = mCtx.getResources().getXml(R.xml.gase_q1 + stageIndex - 1);
			quizCountPackage = this.GetDataCount(xp);					
		}
		catch (Exception e) {
			
		}
		if ((quizCountFile == quizCount && quizCountFile > 0) || (quizCountPackage == quizCount && quizCountPackage > 0) )
			return true;
		else
			return false;		
	}	
}
