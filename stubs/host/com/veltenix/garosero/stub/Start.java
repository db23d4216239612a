/*
 * Drives GameActivity from a play file: set stores a getter answer for EngineStandIn; back, pause,
 * resume, yes, no and type act on the activity; any other first word calls the Natives forwarder
 * of that name with the other words as arguments. The toasts and dialogs counters let each line
 * report only what it newly showed.
 */
package com.veltenix.garosero.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.veltenix.garosero.GameActivity;
import com.veltenix.garosero.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, here where no device is: runs the program under Robolectric. It starts the server
 * stand-in (unless -Dserver=off), creates GameActivity, then plays the engine and the user from the
 * lines of -Dplay=FILE (default stubs/play.txt), printing what each line brings about. With
 * -Dexport=on the quiz update is the data export, and the default file is stubs/export.txt.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static GameActivity activity;
	static ActivityController<GameActivity> controller;
	static int toasts;
	static int dialogs;

	@Test
	public void start() throws Exception
	{
		ServerStandIn.use(!"off".equals(System.getProperty("server")));
		GameActivity.isMakeXML = "on".equals(System.getProperty("export"));
		EngineStandIn.print = true;
		launch();
		for(String line : Files.readAllLines(Paths.get(System.getProperty("play", GameActivity.isMakeXML ? "stubs/export.txt" : "stubs/play.txt"))))
		{
			if(!line.isBlank() && !line.startsWith("#"))
			{
				System.out.println("> " + line);
				System.out.print(play(line));
			}
		}
		if(GameActivity.isMakeXML)
		{
			for(File f : Environment.getExternalStorageDirectory().listFiles())
			{
				System.out.println("exported: " + f.getName() + ", " + f.length() + " bytes");
			}
		}
	}

	public static GameActivity launch()
	{
		toasts = 0;
		dialogs = 0;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Plays one line, waits for the threads that it started, and returns what it brought about. */
	public static String play(String line) throws Exception
	{
		String[] words = line.trim().split(" ");
		String rest = line.trim().substring(words[0].length()).trim();
		StringBuilder out = new StringBuilder();
		switch(words[0])
		{
			case "set":
				EngineStandIn.answers.put(words[1], words[2]);
				break;
			case "back":
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "yes":
			case "no":
				ShadowAlertDialog.getLatestAlertDialog().getButton(words[0].equals("yes")
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				break;
			case "type":
				((TextView)activity.findViewById(R.id.input_text)).setText(rest);
				activity.findViewById(R.id.input_ok).performClick();
				break;
			default:
				String[] args = new String[words.length - 1];
				System.arraycopy(words, 1, args, 0, args.length);
				Object answer = EngineStandIn.call(words[0], args);
				if(answer != null)
				{
					out.append(words[0]).append(" answers ").append(answer).append('\n');
				}
		}
		// Joins threads whose class name starts with com.util. before idling the main looper, so
		// the line's work is collected.
		for(Thread t : Thread.getAllStackTraces().keySet())
		{
			if(t.getClass().getName().startsWith("com.util."))
			{
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();

		List<Toast> shownToasts = shadowOf(activity.getApplication()).getShownToasts();
		for(; toasts < shownToasts.size(); toasts++)
		{
			out.append("toast: ").append(ReflectionHelpers.<String>getField(shadowOf(shownToasts.get(toasts)), "text")).append('\n');
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		for(; dialogs < shownDialogs.size(); dialogs++)
		{
			ShadowAlertDialog d = shadowOf((AlertDialog)shownDialogs.get(dialogs));
			out.append("dialog: ").append(d.getTitle()).append(" / ").append(d.getMessage()).append('\n');
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		if(started != null)
		{
			out.append("started: ").append(started.getAction()).append(' ').append(started.getData()).append('\n');
		}
		if(activity.isFinishing())
		{
			out.append("activity finishing\n");
		}
		return out.toString();
	}
}
