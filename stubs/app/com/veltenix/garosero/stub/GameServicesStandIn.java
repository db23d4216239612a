package com.veltenix.garosero.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the leaderboards and achievements service. It shows no screen; it keeps the screens
 * asked for, the best score submitted and the achievements unlocked.
 */
public class GameServicesStandIn
{
	public static final List<String> shown = new ArrayList<String>();
	public static final Set<Integer> achievements = new TreeSet<Integer>();
	public static int bestScore = 0;

	public static void show(String screen)
	{
		shown.add(screen);
		System.out.println("game services: " + screen + ", best score " + bestScore + ", achievements " + achievements);
	}

	public static void unlock(int achieve)
	{
		achievements.add(achieve);
	}

	public static void submitScore(int score)
	{
		if(score > bestScore)
		{
			bestScore = score;
		}
	}
}
