package com.veltenix.garosero.stub;

/**
 * Stand-in for the Facebook like button. It keeps whether the player liked the page.
 */
public class FaceBookStandIn
{
	private static boolean liked = false;

	public static void like()
	{
		liked = true;
		System.out.println("facebook: liked");
	}

	public static boolean isLiked()
	{
		return liked;
	}
}
