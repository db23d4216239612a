/*
 * Records each native call of Natives as text in calls, printing it when print is set, instead of
 * running engine code. NativeInit, GetClearTime and GetCurrentStage answer with the text stored in
 * answers under their name, else "0", parsed to their type. call finds a private Natives method by
 * name and argument count and converts text arguments to int, short, float, boolean or char before
 * invoking it.
 */
package com.veltenix.garosero.stub;

import com.rensabex.Natives;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native C++ engine, a Robolectric shadow of Natives (robolectric.properties).
 * It keeps and prints each native call that the Java side makes, answers the getters from values
 * that the start sets, and plays the engine's part by calling Natives' private forwarders, as the
 * engine does through JNI.
 */
@Implements(Natives.class)
public class EngineStandIn
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, String> answers = new HashMap<String, String>();
	public static boolean print = false;

	public static void reset()
	{
		calls.clear();
		answers.clear();
	}

	static void called(String name, Object... args)
	{
		StringBuilder sb = new StringBuilder(name).append('(');
		for(int i = 0; i < args.length; i++)
		{
			sb.append(i > 0 ? ", " : "").append(args[i]);
		}
		record(sb.append(')').toString());
	}

	static void record(String line)
	{
		calls.add(line);
		if(print)
		{
			System.out.println("engine: " + line);
		}
	}

	static String answer(String getter, String value)
	{
		String answer = answers.containsKey(getter) ? answers.get(getter) : value;
		record(getter + "() = " + answer);
		return answer;
	}

	/** Calls the private static forwarder of Natives named name with args given as text, and returns its answer. */
	public static Object call(String name, String... args) throws Exception
	{
		for(Method m : Natives.class.getDeclaredMethods())
		{
			Class<?>[] types = m.getParameterTypes();
			if(m.getName().equals(name) && Modifier.isPrivate(m.getModifiers()) && types.length == args.length)
			{
				Object[] values = new Object[args.length];
				for(int i = 0; i < args.length; i++)
				{
					Class<?> t = types[i];
					values[i] = t == int.class ? Integer.valueOf(args[i])
							: t == short.class ? Short.valueOf(args[i])
							: t == float.class ? Float.valueOf(args[i])
							: t == boolean.class ? Boolean.valueOf(args[i])
							: t == char.class ? Character.valueOf(args[i].charAt(0))
							: args[i];
				}
				m.setAccessible(true);
				return m.invoke(null, values);
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	@Implementation
	protected static int NativeInit()
	{
		return Integer.parseInt(answer("NativeInit", "0"));
	}

	@Implementation
	protected static void setReviewStage_Native(int index, int stageIndex)
	{
		called("setReviewStage_Native", index, stageIndex);
	}

	@Implementation
	protected static void setHaveStage_Native(int index, boolean isHave)
	{
		called("setHaveStage_Native", index, isHave);
	}

	@Implementation
	protected static void setQCount_Native(int index, int qCount)
	{
		called("setQCount_Native", index, qCount);
	}

	@Implementation
	protected static void setLevel_Native(int index, int level)
	{
		called("setLevel_Native", index, level);
	}

	@Implementation
	protected static void addQ_Native(int stage, int start, String answer, boolean isHint, String hint)
	{
		called("addQ_Native", stage, start, answer, isHint, hint);
	}

	@Implementation
	protected static void SetAnswer(String answer)
	{
		called("SetAnswer", answer);
	}

	@Implementation
	protected static float GetClearTime()
	{
		return Float.parseFloat(answer("GetClearTime", "0"));
	}

	@Implementation
	protected static int GetCurrentStage()
	{
		return Integer.parseInt(answer("GetCurrentStage", "0"));
	}

	@Implementation
	protected static void SetBestTimeAtIndex(int index, float time)
	{
		called("SetBestTimeAtIndex", index, time);
	}

	@Implementation
	protected static void SetStageLeaderAtIndex(int index, String name)
	{
		called("SetStageLeaderAtIndex", index, name);
	}

	@Implementation
	protected static void SetNoticeString(String msg)
	{
		called("SetNoticeString", msg);
	}

	@Implementation
	protected static void qUpdateEnd()
	{
		called("qUpdateEnd");
	}

	@Implementation
	protected static void buyEnd()
	{
		called("buyEnd");
	}

	@Implementation
	protected static void FinishLoading()
	{
		called("FinishLoading");
	}

	@Implementation
	protected static void SetUserName(String name)
	{
		called("SetUserName", name);
	}

	@Implementation
	protected static void OnPauseGame()
	{
		called("OnPauseGame");
	}

	@Implementation
	protected static void OnResumeGame()
	{
		called("OnResumeGame");
	}
}
