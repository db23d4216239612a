/*
 * Covers the error and edge paths under the jobs: an unreachable server, a same-day update, an
 * empty question file, an empty name, ReplaceHead's text rules, a paid purchase and declining the
 * exit dialog.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.veltenix.garosero.stub.AdStandIn;
import com.veltenix.garosero.stub.BillingStandIn;
import com.veltenix.garosero.stub.ServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends GameCase
{
	@Test
	public void quizUpdateFallsBackToPackagedDataWhenServerUnreachable() throws Exception
	{
		// Points the proxy at a closed port, so every request fails; the packaged data ends at
		// stage index 2, so index 3 never appears.
		ServerStandIn.use(false);
		String out = play("OnLoadQuestion");
		assertTrue(out, out.contains("toast: 통신상태가 불안정하여 저장되어 있는 스테이지정보로 게임을 구성합니다.\n"));
		assertTrue(calls.containsAll(Arrays.asList("setHaveStage_Native(2, true)", "setQCount_Native(1, 3)", "setLevel_Native(2, 1)")));
		assertFalse(calls.contains("setHaveStage_Native(3, true)"));
		// a failed update stays due
		assertTrue(GSUserData.isUpdateQuiz());
	}

	@Test
	public void sameDayUpdateIsOfflineAndReadsDownloadedFiles() throws Exception
	{
		// A successful update makes the next one not due the same day.
		play("OnLoadQuestion");
		assertFalse(GSUserData.isUpdateQuiz());
		activity.deleteFile("gase_question4.dk");
		ServerStandIn.use(false);
		calls.clear();
		// With no update due, nothing is downloaded and no toast shows; the deleted stage 4 file
		// leaves index 3 without a stage, while its level still comes through.
		String out = play("OnLoadQuestion", "LoadGame 2");
		assertFalse(out, out.contains("toast"));
		assertTrue(calls.containsAll(Arrays.asList("setQCount_Native(1, 4)", "setHaveStage_Native(3, false)",
				"setLevel_Native(3, 2)", "addQ_Native(1, 11, 리본, false, 선물을 묶는 끈)")));
		// Moving the next update time back 86400000 ms, one day, makes it due again.
		GSUserData.Odata.nextUpdateTime -= 86400000L;
		assertTrue(GSUserData.isUpdateQuiz());
	}

	@Test
	public void emptyQuestionFileIsDeletedAndPackageUsed() throws Exception
	{
		File bad = activity.getFileStreamPath("gase_question2.dk");
		// A file holding an empty list counts as bad.
		Files.write(bad.toPath(), "<list></list>".getBytes("UTF-8"));
		ServerStandIn.use(false);
		play("OnLoadQuestion");
		assertFalse(bad.exists());
		assertTrue(calls.contains("setHaveStage_Native(1, true)"));

		Files.write(bad.toPath(), "<list></list>".getBytes("UTF-8"));
		calls.clear();
		play("LoadGame 2");
		assertFalse(bad.exists());
		// LoadGame 2 also deletes the bad file and hands over the packaged stage's questions,
		// three calls in all.
		assertEquals(3, calls.size());
		assertEquals("addQ_Native(1, 1, 다리, true, 강을 건너는 길)", calls.get(2));
	}

	@Test
	public void emptyNameBecomesDefaultName() throws Exception
	{
		play("OnAskName true", "type ");
		assertTrue(calls.contains("SetUserName(플레이어명)"));
	}

	@Test
	public void replaceHeadKeepsLinesAndDropsOnlyAStrayFortyFirstCharacter() throws Exception
	{
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// The head is 38 characters; CRLF lines come back ending in \n with a final newline added.
		// In the second case the newline and space make 40, so the byte-order mark is the 41st
		// character and the one dropped.
		assertEquals(head + "\n<list>\n</list>\n", read(head + "\r\n<list>\n</list>"));
		assertEquals(head + "\n <list></list>\n", read(head + "\n \uFEFF<list></list>"));
		// shorter than 41 characters: nothing to drop
		assertEquals("<list><data STAGE=\"3\">1</data></list>\n", read("<list><data STAGE=\"3\">1</data></list>"));
		// a read error reaches the caller
		assertThrows(IOException.class, () -> XmlHelper.ReplaceHead(new InputStream()
		{
			public int read() throws IOException
			{
				throw new IOException("connection reset");
			}
		}));
	}

	static String read(String response) throws Exception
	{
		// The \A delimiter makes Scanner return the whole stream as one token.
		return new Scanner(XmlHelper.ReplaceHead(new ByteArrayInputStream(response.getBytes("UTF-8"))), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void serverUnreachableKeepsDefaults() throws Exception
	{
		ServerStandIn.use(false);
		// Offline, OnNeedUpdate answers false and the other jobs keep their defaults: the built-in
		// notice, leader and time defaults that reach index 9 but not 10, and full ads at 100
		// percent, so the main one shows.
		assertEquals("OnNeedUpdate answers false\n", play("OnNeedUpdate"));
		play("OnLoadNotice", "OnLoadStage", "OnFirstLoading", "RequestFullAD");
		assertTrue(calls.contains("SetNoticeString(\n안녕하세요. 게임 개발팀 입니다.\n\n가능한 인터넷이 연결된 환경에서\n플레이 해주시길 부탁드립니다.)"));
		assertTrue(calls.containsAll(Arrays.asList("SetStageLeaderAtIndex(9, 없음)", "SetBestTimeAtIndex(9, 99999.0)")));
		assertFalse(calls.contains("SetStageLeaderAtIndex(10, 없음)"));
		assertEquals(Arrays.asList("full main"), AdStandIn.shown);
	}

	@Test
	public void paidPurchaseEndsWithBuyEnd() throws Exception
	{
		BillingStandIn.setPaid(true);
		// Paid, so buyEnd is called and nothing is shown.
		assertEquals("", play("OnRequestCashItem 1"));
		assertTrue(calls.contains("buyEnd()"));
	}

	@Test
	public void exitDialogNoKeepsPlaying() throws Exception
	{
		play("back");
		// The decline button has no listener: the dialog closes and the activity keeps running.
		assertEquals("", play("no"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}
}
