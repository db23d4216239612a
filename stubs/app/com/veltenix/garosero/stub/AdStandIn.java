package com.veltenix.garosero.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad networks: the prelude ad, the full-screen ads of the main and the exchanger
 * network, and the offer wall. It shows nothing; it keeps and prints what it was asked to show.
 */
public class AdStandIn
{
	public static final List<String> shown = new ArrayList<String>();

	public static void show(String ad)
	{
		shown.add(ad);
		System.out.println("ad: " + ad);
	}
}
