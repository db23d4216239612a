package com.veltenix.garosero.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for in-app billing. Every purchase answers unpaid; only a test's own call to setPaid
 * lets one go through. It keeps the items it was asked to sell.
 */
public class BillingStandIn
{
	public static final List<Integer> requested = new ArrayList<Integer>();
	private static boolean paid = false;

	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static boolean buy(int item)
	{
		requested.add(item);
		System.out.println("billing: item " + item + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
