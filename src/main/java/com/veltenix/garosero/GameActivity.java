/*
 * Hosts the native game and serves as its Natives.EventListener: the engine calls the On*, Get*
 * and Set* methods here, which forward to GSUserData for saved state, to GameInfoToXML and worker
 * threads for server data, and to the ad, billing, game-services and Facebook classes. Worker
 * threads report back through mHandler on the main looper, which shows toasts, updates the ad
 * settings and opens or closes the one progress dialog. onCreate registers the listener and hands
 * mHandler to GameInfoToXML before NativeInit starts the engine, and the lifecycle callbacks
 * forward pause and resume to it.
 */
package com.veltenix.garosero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rensabex.Natives;
import com.util.DialogTool;
import com.util.GSUserData;
import com.util.GameInfoToXML;
import com.util.LoadAdThread;
import com.util.LoadFullAdThread;
import com.util.LoadHasAdThread;
import com.util.LoadQuestionThread;
import com.util.LoadSaveXML;
import com.util.ProgressDialogInfo;
import com.util.SaveStageThread;
import com.veltenix.garosero.stub.AdStandIn;
import com.veltenix.garosero.stub.BillingStandIn;
import com.veltenix.garosero.stub.FaceBookStandIn;
import com.veltenix.garosero.stub.GameServicesStandIn;

import java.util.Random;

public class GameActivity extends Activity implements Natives.EventListener
{
	static
	{
		// Runs once when the class loads, so libgame is linked before any Natives call; if it
		// can't be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("game");
	}
	
	// true: OnLoadQuestion exports the server's quiz data to external storage instead of updating
	public static boolean isMakeXML = false;
	
	/**
	 * Chance in percent that isShowAd lets a prelude ad through; 100 shows every one until an
	 * AD_SETTING message replaces it.
	 */
	int mAdPercentage = 100;
	/**
	 * The same chance for the full-screen ads, replaced by FULLAD_SETTING.
	 */
	int mFullAdPercentage = 100;
	/**
	 * 0 turns off every ad that goes through isShowAd; replaced by HASAD_SETTING.
	 */
	int mHasAd = 1;
	Random mRandom = new Random();
	
	/**
	 * Null whenever no progress dialog is open; UPDATE and END messages check it before use.
	 */
	ProgressDialog mProgressDialog = null;
	View mInputBox = null;
	EditText mInputText = null;
	/**
	 * Chooses what the OK button does with the typed text: save it as the player name, or send it
	 * to the engine as an answer.
	 */
	boolean mIsNameInput = false;
	
	/**
	 * Bound to the main looper so worker threads can post UI work; every field write made here
	 * happens on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what is read as a HandlerMessage ordinal; a value outside the enum throws
			// ArrayIndexOutOfBoundsException.
			switch(Consts.HandlerMessage.values()[msg.what])
			{
				case SHOW_TOAST:
					// obj is the text and arg1 the duration, Toast.LENGTH_SHORT when it comes from
					// OnMessage.
					Toast.makeText(GameActivity.this, (String)msg.obj, msg.arg1).show();
					break;
				case AD_SETTING:
					// For example, arg1 30 lets about 30 of 100 requests show; 0 or below shows
					// none.
					mAdPercentage = msg.arg1;
					break;
				case FULLAD_SETTING:
					mFullAdPercentage = msg.arg1;
					break;
				case HASAD_SETTING:
					mHasAd = msg.arg1;
					break;
				case START_PROGRESS_SPINNER:
				case START_PROGRESS_BAR:
					// Spinner and bar share this setup; obj must be a ProgressDialogInfo.
					ProgressDialogInfo info = (ProgressDialogInfo)msg.obj;
					mProgressDialog = new ProgressDialog(GameActivity.this);
					// Only the bar gets the horizontal style and its maximum from arg1.
					if(msg.what == Consts.HandlerMessage.START_PROGRESS_BAR.ordinal())
					{
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setMax(msg.arg1);
					}
					mProgressDialog.setTitle(info.mTitle);
					mProgressDialog.setMessage(info.mMessage);
					// Not cancelable, so only an END message closes it.
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					break;
				case UPDATE_PROGRESS_BAR:
					if(mProgressDialog != null)
					{
						// The maximum is reset from arg2 on every update: arg1 3 with arg2 10
						// shows 3 of 10.
						mProgressDialog.setMax(msg.arg2);
						mProgressDialog.setProgress(msg.arg1);
					}
					break;
				case END_PROGRESS_SPINNER:
				case END_PROGRESS_BAR:
					// The null check makes an END with no dialog open, or a second END, do
					// nothing.
					if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		mInputBox = findViewById(R.id.inputbox);
		mInputText = findViewById(R.id.input_text);
		findViewById(R.id.input_ok).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// One OK button serves both the name box and the answer box, split by
				// mIsNameInput.
				String text = mInputText.getText().toString();
				if(mIsNameInput)
				{
					GSUserData.SetName(text);
					GSUserData.saveUserName(GameActivity.this);
					// Passes the name read back from GSUserData rather than the raw text, so an
					// empty entry reaches the engine as the default name, as the tests expect.
					Natives.SetUserName(GSUserData.GetName());
					// Only the name box hides itself; the answer box stays until the engine calls
					// OnAnswer or OnHint.
					mInputBox.setVisibility(View.GONE);
				}
				else
				{
					Natives.SetAnswer(text);
				}
			}
		});
		
		// Listener and handler are set before NativeInit so that engine callbacks and worker
		// messages find them once the engine runs.
		Natives.setListener(this);
		GameInfoToXML.setHandler(mHandler);
		Natives.NativeInit();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Natives.OnPauseGame();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Natives.OnResumeGame();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed and asks to quit; the confirm button finishes the activity, while
			// the other has no listener and only closes the dialog.
			DialogTool.MessageBoxExit(this, "게임 종료", "게임을 종료하시겠습니까?", "예",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}, "아니오", null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	void showInputBox(final boolean isShow, final boolean isName, final String text)
	{
		// Callers may be off the UI thread, so the view changes are queued; mode, text and
		// visibility change together, so OK never reads a mode that doesn't match the box.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				mIsNameInput = isName;
				mInputText.setText(text);
				mInputBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	boolean isShowAd(int percentage)
	{
		// With percentage 30, nextInt(100) gives 0 to 99 and only 0 to 29 pass, a 30% chance; when
		// mHasAd is 0 it returns false before drawing.
		return mHasAd != 0 && mRandom.nextInt(100) < percentage;
	}
	
	public void OnMessage(String message)
	{
		// Goes through mHandler so it can be called from any thread.
		mHandler.obtainMessage(Consts.HandlerMessage.SHOW_TOAST.ordinal(), Toast.LENGTH_SHORT, 0, message).sendToTarget();
	}
	
	public void OnLoadStage()
	{
		GameInfoToXML.loadStage();
	}
	
	public void OnLoadQuestion()
	{
		if(isMakeXML)
		{
			new LoadSaveXML(this, mHandler).start();
		}
		else
		{
			// Passes the inverse of isUpdateQuiz: true when no quiz update is due.
			new LoadQuestionThread(this, mHandler, !GSUserData.isUpdateQuiz()).start();
		}
	}
	
	public void OnSaveStage()
	{
		new SaveStageThread(mHandler).start();
	}
	
	public void OnLoadNotice()
	{
		GameInfoToXML.loadNotice();
	}
	
	public boolean OnNeedUpdate()
	{
		GameInfoToXML.needUpdate();
		try
		{
			// Reads updateVersion after needUpdate returns; "5" against versionCode 3 answers
			// true, and any exception, such as a value that isn't a number, answers false.
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			return Integer.parseInt(GameInfoToXML.updateVersion) > versionCode;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public void OnPreludeAd(boolean isStart)
	{
		// Closing the prelude is always recorded; opening it must pass isShowAd with
		// mAdPercentage.
		if(!isStart)
		{
			AdStandIn.show("prelude closed");
		}
		else if(isShowAd(mAdPercentage))
		{
			AdStandIn.show("prelude");
		}
	}
	
	public void activeMetapsPublisher()
	{
		AdStandIn.show("offer wall");
	}
	
	public void OnAnswer(boolean isSuccess)
	{
		// A wrong answer reopens the emptied answer box; a right one hides it.
		showInputBox(!isSuccess, false, "");
	}
	
	public void OnHint(boolean isHintButtonOn)
	{
		showInputBox(isHintButtonOn, false, "");
	}
	
	public void OnResetStage(int stage)
	{
		GSUserData.resetStage(stage);
		// Clears the stage in memory, then saves that stage's data.
		GSUserData.saveDataIndex(this, stage);
	}
	
	public void OnLeaderboards()
	{
		GameServicesStandIn.show("leaderboards");
	}
	
	public void OnAchievements()
	{
		GameServicesStandIn.show("achievements");
	}
	
	public void OnAchieve(int achieve)
	{
		GameServicesStandIn.unlock(achieve);
	}
	
	public void OnSubmitScore(int score)
	{
		GameServicesStandIn.submitScore(score);
	}
	
	public void GoMarket()
	{
		// startActivity throws ActivityNotFoundException if nothing handles market: URIs.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
	
	public void OnFirstLoading()
	{
		// The threads get mHandler, through which the AD_SETTING, FULLAD_SETTING and HASAD_SETTING
		// values can arrive; FinishLoading does not wait for them, so ads requested before then
		// use the defaults.
		new LoadAdThread(mHandler).start();
		new LoadFullAdThread(mHandler).start();
		new LoadHasAdThread(mHandler).start();
		Natives.FinishLoading();
	}
	
	public void OnAskName(boolean isShow)
	{
		showInputBox(isShow, true, GSUserData.GetName());
	}
	
	public void OnRequestCashItem(int item)
	{
		// A paid purchase is confirmed to the engine with buyEnd; otherwise a failure dialog is
		// posted through mHandler and buyEnd is not called.
		if(BillingStandIn.buy(item))
		{
			Natives.buyEnd();
		}
		else
		{
			DialogTool.PostMessageBoxCashPurchase(this, mHandler, "구매 실패", "결제가 완료되지 않았습니다.", "확인", null, null);
		}
	}
	
	public void OloadData()
	{
		GSUserData.OloadData(this);
	}
	
	public void OsaveData()
	{
		GSUserData.OsaveData(this);
	}
	
	public void loadData()
	{
		GSUserData.loadData(this);
	}
	
	public void saveStageInfo()
	{
		GSUserData.saveStageInfo(this);
	}
	
	public void saveData()
	{
		GSUserData.saveData(this);
	}
	
	public void saveDataIndex(int index)
	{
		GSUserData.saveDataIndex(this, index);
	}
	
	public void loadUserName()
	{
		GSUserData.loadUserName(this);
	}
	
	public void saveUserName()
	{
		GSUserData.saveUserName(this);
	}
	
	public void syncData()
	{
		// Writes options, stage data and the player name, in that order.
		GSUserData.OsaveData(this);
		GSUserData.saveData(this);
		GSUserData.saveUserName(this);
	}
	
	public int GetSoundOption()
	{
		return GSUserData.GetSoundOption();
	}
	
	public boolean GetAniOption()
	{
		return GSUserData.GetAniOption();
	}
	
	public int GetNextNoticeTime()
	{
		return GSUserData.GetNextNoticeTime();
	}
	
	public int GetStampDate()
	{
		return GSUserData.GetStampDate();
	}
	
	public char GetStamp(int day)
	{
		return GSUserData.GetStamp(day);
	}
	
	public short GetHintItem()
	{
		return GSUserData.GetHintItem();
	}
	
	public char GetFreeHint1()
	{
		return GSUserData.GetFreeHint1();
	}
	
	public int GetWrongCount()
	{
		return GSUserData.GetWrongCount();
	}
	
	public short GetDailyPlay()
	{
		return GSUserData.GetDailyPlay();
	}
	
	public boolean GetPUnlocked(int index, int hidenLevel)
	{
		return GSUserData.GetPUnlocked(index, hidenLevel);
	}
	
	public boolean GetSUnlocked(int index)
	{
		return GSUserData.GetSUnlocked(index);
	}
	
	public String GetName()
	{
		return GSUserData.GetName();
	}
	
	public float GetPlayTime(int index)
	{
		return GSUserData.GetPlayTime(index);
	}
	
	public void SetSoundOption(int option)
	{
		GSUserData.SetSoundOption(option);
	}
	
	public void SetAniOption(boolean option)
	{
		GSUserData.SetAniOption(option);
	}
	
	public void SetNextNoticeTime(int day)
	{
		GSUserData.SetNextNoticeTime(day);
	}
	
	public void SetStampDate(int day)
	{
		GSUserData.SetStampDate(day);
	}
	
	public void SetStamp(int day, char option)
	{
		GSUserData.SetStamp(day, option);
	}
	
	public void SetHintItem(short itemCount)
	{
		GSUserData.SetHintItem(itemCount);
	}
	
	public void SetFreeHint1(char hint)
	{
		GSUserData.SetFreeHint1(hint);
	}
	
	public void SetWrongCount(int count)
	{
		GSUserData.SetWrongCount(count);
	}
	
	public void SetDailyPlay(short count)
	{
		GSUserData.SetDailyPlay(count);
	}
	
	public void SetPUnlocked(int index, int hidenLevel, boolean option)
	{
		GSUserData.SetPUnlocked(this, index, hidenLevel, option);
	}
	
	public void SetSUnlocked(int index, boolean option)
	{
		GSUserData.SetSUnlocked(index, option);
	}
	
	public void SetName(String name)
	{
		GSUserData.SetName(name);
	}
	
	public void SetPlayTime(int index, float second)
	{
		GSUserData.SetPlayTime(index, second);
	}
	
	public boolean isVisibilityInputbox()
	{
		// Reads the view directly, so a showInputBox still queued on the UI thread isn't reflected
		// yet.
		return mInputBox.getVisibility() == View.VISIBLE;
	}
	
	public void SetPlayStage(int stage)
	{
		// Only logs; the stage is not stored.
		Log.d("GAROSERO", "SetPlayStage " + stage);
	}
	
	public void LoadGame(int stage)
	{
		GameInfoToXML.loadGame(this, stage);
	}
	
	public void RequestFullAD()
	{
		// Both full-screen requests share mFullAdPercentage, so a setting of 0 blocks both.
		if(isShowAd(mFullAdPercentage))
		{
			AdStandIn.show("full main");
		}
	}
	
	public void RequestFullADExchanger()
	{
		if(isShowAd(mFullAdPercentage))
		{
			AdStandIn.show("full exchanger");
		}
	}
	
	public void LikeFaceBook()
	{
		FaceBookStandIn.like();
	}
	
	public boolean LikeCheck()
	{
		return FaceBookStandIn.isLiked();
	}
}
