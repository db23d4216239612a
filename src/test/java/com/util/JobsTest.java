/*
 * Runs one scenario per job through play and checks the effects where they land: EngineStandIn's
 * recorded calls, files in app storage, ServerStandIn.records, and the lists kept by AdStandIn,
 * BillingStandIn and GameServicesStandIn. Expected names, stages and texts come from the XML files
 * ServerStandIn serves from stubs/server, so changing that data changes these tests.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.veltenix.garosero.GameActivity;
import com.veltenix.garosero.R;
import com.veltenix.garosero.stub.AdStandIn;
import com.veltenix.garosero.stub.BillingStandIn;
import com.veltenix.garosero.stub.GameServicesStandIn;
import com.veltenix.garosero.stub.ServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** One test for each of the program's jobs, driven from the activity and the engine's forwarders. */
public class JobsTest extends GameCase
{
	@Test
	public void start()
	{
		// NativeInit is recorded with its answer, the default 0; OnResumeGame shows the launch
		// reached onResume.
		assertTrue(calls.contains("NativeInit() = 0"));
		assertTrue(calls.contains("OnResumeGame()"));
		assertNotNull(GameInfoToXML.mHandler);
	}

	@Test
	public void optionsSavedAndLoaded() throws Exception
	{
		// The setters only change GSUserData.Odata in memory; OsaveData writes the options file.
		play("SetSoundOption 2", "SetAniOption false", "SetStamp 1 x", "SetHintItem 7", "SetDailyPlay 3", "OsaveData");
		// A fresh Odata proves that OloadData reads the file rather than memory.
		GSUserData.Odata = new optionData();
		play("OloadData");
		assertEquals("GetSoundOption answers 2\nGetAniOption answers false\nGetStamp answers x\n"
				+ "GetHintItem answers 7\nGetDailyPlay answers 3\n",
				play("GetSoundOption", "GetAniOption", "GetStamp 1", "GetHintItem", "GetDailyPlay"));
		assertTrue(activity.getFileStreamPath(GSUserData.GASE_OPTION_FILE).exists());
	}

	@Test
	public void stageProgressSavedLoadedAndReset() throws Exception
	{
		// Set directly, as no engine call sets it.
		GSUserData.sinfo.highestStage = 3;
		play("saveStageInfo", "SetPlayTime 2 61.5", "SetSUnlocked 2 true", "SetPUnlocked 2 4 true", "saveData");
		// a missing save in the middle leaves the later stages at their own places
		activity.deleteFile(String.format(GSUserData.NEW_GASE_SAVE_FILE, 1));
		// Emptying the list makes loadData rebuild it from the files.
		GSUserData.newUserDataArray.clear();
		play("loadData");
		assertEquals(3, GSUserData.sinfo.highestStage);
		assertEquals("GetPlayTime answers 61.5\nGetSUnlocked answers true\nGetPUnlocked answers true\n",
				play("GetPlayTime 2", "GetSUnlocked 2", "GetPUnlocked 2 4"));

		// Resetting stage 2 and reloading gives the defaults 0.0 and false.
		play("OnResetStage 2");
		GSUserData.newUserDataArray.clear();
		play("loadData");
		assertEquals("GetPlayTime answers 0.0\nGetSUnlocked answers false\n", play("GetPlayTime 2", "GetSUnlocked 2"));
	}

	@Test
	public void playerNameAskedAndSaved() throws Exception
	{
		play("OnAskName true");
		// A fresh userNameInfo starts with the default name, which prefills the box.
		assertEquals("플레이어명", ((TextView)activity.findViewById(R.id.input_text)).getText().toString());
		play("type 김철수");
		assertTrue(calls.contains("SetUserName(김철수)"));
		assertEquals("isVisibilityInputbox answers false\n", play("isVisibilityInputbox"));
		// Fresh state again, so the name must come from the saved file.
		GSUserData.uinfo = new userNameInfo();
		assertEquals("GetName answers 김철수\n", play("loadUserName", "GetName"));
	}

	@Test
	public void quizUpdateDownloadsChangedStages() throws Exception
	{
		String out = play("OnLoadQuestion");
		// The served data changes stages 2 and 4; the engine's stage index is one less, so stage 4
		// appears as index 3 in the calls.
		assertTrue(out, out.contains("toast: 2번 스테이지 다운로드 완료\ntoast: 4번 스테이지 다운로드 완료\n"));
		assertTrue(out, out.contains("dialog: 스테이지 불러오는 중"));
		assertTrue(calls.containsAll(Arrays.asList("setHaveStage_Native(3, true)", "setQCount_Native(3, 3)", "setLevel_Native(3, 2)")));
		// qUpdateEnd must be the last engine call of the update.
		assertEquals("qUpdateEnd()", calls.get(calls.size() - 1));
		assertTrue(activity.getFileStreamPath("gase_question4.dk").exists());
		assertEquals(4, GSUserData.sinfo.highestStage);
	}

	@Test
	public void playingStageHandsQuestionsToEngine() throws Exception
	{
		play("LoadGame 1");
		// subList(2, 6) skips NativeInit and OnResumeGame from the launch; LoadGame 1 hands stage
		// index 0's four questions in file order.
		assertEquals(Arrays.asList("addQ_Native(0, 0, 사과, false, 빨갛고 둥근 과일)", "addQ_Native(0, 0, 사자, true, 동물의 왕)",
				"addQ_Native(0, 10, 자동차, false, 바퀴가 넷 달린 탈것)", "addQ_Native(0, 12, 차표, true, 기차를 탈 때 사는 것)"), calls.subList(2, 6));
	}

	@Test
	public void stageRecordsFromServer() throws Exception
	{
		// Two times for stage 1: load.php answers with the lower one, 70.5, whose name becomes the
		// stage's leader.
		ServerStandIn.records.add(new String[] { "1", "90.0", "박민수" });
		ServerStandIn.records.add(new String[] { "1", "70.5", "이영희" });
		play("OnLoadStage");
		assertTrue(calls.containsAll(Arrays.asList("SetStageLeaderAtIndex(1, 이영희)", "SetBestTimeAtIndex(1, 70.5)")));
	}

	@Test
	public void clearTimeUploaded() throws Exception
	{
		// set makes the engine getters answer 2 and 61.5; the time arrives at the server as
		// 61.500000.
		play("set GetCurrentStage 2", "set GetClearTime 61.5", "SetName 김철수", "OnSaveStage");
		assertEquals(Arrays.asList("2", "61.500000", "김철수"), Arrays.asList(ServerStandIn.records.get(0)));
	}

	@Test
	public void noticeFromServer() throws Exception
	{
		play("OnLoadNotice");
		// The notice text is the one in the served data.
		assertTrue(calls.contains("SetNoticeString(새 스테이지 4가 열렸습니다.)"));
	}

	@Test
	public void updateCheckAndMarket() throws Exception
	{
		// The served version is above the installed versionCode, so an update is due; GoMarket
		// builds the store URI from the package name.
		assertEquals("OnNeedUpdate answers true\n", play("OnNeedUpdate"));
		assertEquals("started: android.intent.action.VIEW market://details?id=com.veltenix.garosero\n", play("GoMarket"));
	}

	@Test
	public void adSettingsGovernAds() throws Exception
	{
		// OnFirstLoading's threads bring in the server's ad settings; the prelude passes them,
		// while the close entry and the offer wall are recorded without a percentage check.
		play("OnFirstLoading", "OnPreludeAd true", "RequestFullAD", "RequestFullADExchanger", "OnPreludeAd false", "activeMetapsPublisher");
		assertTrue(calls.contains("FinishLoading()"));
		// the server's full-ad setting is 0: no full-screen ad shows
		assertEquals(Arrays.asList("prelude", "prelude closed", "offer wall"), AdStandIn.shown);
	}

	@Test
	public void cashItemUnpaid() throws Exception
	{
		// GameCase left billing unpaid, so the purchase fails with the dialog and no buyEnd.
		assertEquals("dialog: 구매 실패 / 결제가 완료되지 않았습니다.\n", play("OnRequestCashItem 2"));
		assertEquals(2, (int)BillingStandIn.requested.get(BillingStandIn.requested.size() - 1));
		assertFalse(calls.contains("buyEnd()"));
	}

	@Test
	public void leaderboardsAndAchievements() throws Exception
	{
		play("OnSubmitScore 1200", "OnSubmitScore 800", "OnAchieve 3", "OnLeaderboards", "OnAchievements");
		// Only a higher score replaces the best: 1200, then 800, keeps 1200.
		assertEquals(1200, GameServicesStandIn.bestScore);
		assertTrue(GameServicesStandIn.achievements.contains(3));
		assertTrue(GameServicesStandIn.shown.containsAll(Arrays.asList("leaderboards", "achievements")));
	}

	@Test
	public void faceBookLike() throws Exception
	{
		// Liking flips LikeCheck from false to true.
		assertEquals("LikeCheck answers false\nLikeCheck answers true\n", play("LikeCheck", "LikeFaceBook", "LikeCheck"));
	}

	@Test
	public void answerEntry() throws Exception
	{
		// OnHint opens the box in answer mode, so the typed text goes to SetAnswer, not
		// SetUserName.
		play("OnHint true", "type 사과");
		assertTrue(calls.contains("SetAnswer(사과)"));
		// A wrong answer reopens the box with empty text; a right one closes it.
		assertEquals("isVisibilityInputbox answers true\n", play("OnAnswer false", "isVisibilityInputbox"));
		assertEquals("", ((TextView)activity.findViewById(R.id.input_text)).getText().toString());
		assertEquals("isVisibilityInputbox answers false\n", play("OnAnswer true", "isVisibilityInputbox"));
		assertEquals("toast: 정답입니다!\n", play("OnMessage 정답입니다!"));
	}

	@Test
	public void exitDialogAndPause() throws Exception
	{
		assertEquals("dialog: 게임 종료 / 게임을 종료하시겠습니까?\n", play("back"));
		assertEquals("activity finishing\n", play("yes"));
		// The launch already resumed once, so pause and resume give one OnPauseGame and a second
		// OnResumeGame.
		play("pause", "resume");
		assertEquals(1, Collections.frequency(calls, "OnPauseGame()"));
		assertEquals(2, Collections.frequency(calls, "OnResumeGame()"));
	}

	@Test
	public void exportOfServerData() throws Exception
	{
		// isMakeXML sends OnLoadQuestion to the export, which writes into external storage.
		GameActivity.isMakeXML = true;
		File dir = Environment.getExternalStorageDirectory();
		// stage 2 can't be written: the later stages are exported all the same
		new File(dir, "gase_question00002.xml").mkdirs();
		play("OnLoadQuestion");
		// Per-stage files carry a five-digit stage number, such as gase_question00003.xml for
		// stage 3.
		for(String name : new String[] { "gase_level.xml", "gase_qcnt.xml", "gase_question00001.xml", "gase_question00003.xml" })
		{
			assertTrue(name, new File(dir, name).exists());
		}
		assertTrue(new String(Files.readAllBytes(new File(dir, "gase_question00004.xml").toPath()), "UTF-8").contains(">하늘</data>"));
		// a tag that the server wraps across lines stays whole
		assertTrue(new String(Files.readAllBytes(new File(dir, "gase_level.xml").toPath()), "UTF-8").contains("<data\nSTAGE=\"4\">3</data>"));
		// The export still ends the engine's update with qUpdateEnd.
		assertTrue(calls.contains("qUpdateEnd()"));
	}
}
