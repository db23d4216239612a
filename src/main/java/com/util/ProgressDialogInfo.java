/*
 * Plain holder that pairs a progress dialog's title with its message text.
 */
package com.util;

public class ProgressDialogInfo {
	
	public String mTitle;
	public String mMessage;
	
	public ProgressDialogInfo(String title, String message)
	{
		mTitle = title;
		mMessage = message;
	}
}
