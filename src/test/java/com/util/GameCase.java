/*
 * Base for the Robolectric tests: subclasses drive the launched GameActivity with text commands
 * through play and check the engine calls collected in calls.
 */
package com.util;

import com.veltenix.garosero.GameActivity;
import com.veltenix.garosero.stub.AdStandIn;
import com.veltenix.garosero.stub.BillingStandIn;
import com.veltenix.garosero.stub.EngineStandIn;
import com.veltenix.garosero.stub.ServerStandIn;
import com.veltenix.garosero.stub.Start;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts GameActivity as the program does, with the engine and server stand-ins, from fresh saved state. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase
{
	GameActivity activity;
	List<String> calls = EngineStandIn.calls;

	@Before
	public void startGame() throws Exception
	{
		// Static state outlives a test in the same JVM, so all of it is reset before launch.
		GSUserData.Odata = new optionData();
		GSUserData.uinfo = new userNameInfo();
		GSUserData.sinfo = new stageInfo();
		GSUserData.newUserDataArray.clear();
		GameInfoToXML.updateVersion = "1";
		GameInfoToXML.mHandler = null;
		GameActivity.isMakeXML = false;
		ServerStandIn.records.clear();
		ServerStandIn.use(true);
		AdStandIn.shown.clear();
		BillingStandIn.setPaid(false);
		EngineStandIn.reset();
		activity = Start.launch();
	}

	/**
	 * Joins what each command prints, so a test can compare one string for a whole sequence.
	 */
	static String play(String... lines) throws Exception
	{
		StringBuilder out = new StringBuilder();
		for(String line : lines)
		{
			out.append(Start.play(line));
		}
		return out.toString();
	}
}
