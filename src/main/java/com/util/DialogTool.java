/*
 * Builds Android alert dialogs with the app icon for two cases: a yes/no prompt, and a
 * single-button prompt that reports cancellation through a listener. Each case has a create method
 * that only assembles the dialog, a show method that creates and shows it at once, and a post
 * method that wraps the show call in a Runnable on a Handler. The post variants let code on
 * another thread request a dialog while it is created and shown on the handler's thread.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.veltenix.garosero.R;

public class DialogTool
{
	public static void	MessageBoxExit(final Context ctx,
									  String title,
									  String text,
									  String yes,
									  DialogInterface.OnClickListener yesListener,
									  String no,
									  DialogInterface.OnClickListener noListener)
	{
		AlertDialog	d = createAlertDialogExit(ctx, title, text, yes, yesListener, no, noListener);
	
		d.show();
	}
	
	/**
	 * Queues the show rather than running it, so it returns before the dialog exists; the
	 * parameters are final because the anonymous Runnable captures them.
	 */
	public static void	PostMessageBoxExit(final Context ctx,
										   Handler handler,
										   final String title, 
										   final String message, 										   
										   final String yes,
										   final DialogInterface.OnClickListener yesListener,
										   final String no,
										   final DialogInterface.OnClickListener noListener)
	{
		handler.post(
		new Runnable()
		{
			public void run()
			{
				MessageBoxExit(ctx, title, message, yes, yesListener, no, noListener);
			}
		});
	}
	/**
	 * The builder uses ctx, so it needs a context that can host a window, such as an activity; the
	 * dialog closes after a button press whether or not a listener is given.
	 */
	public static AlertDialog createAlertDialogExit(Context ctx,
								   						String title, 
								   						String message, 										   
								   						String yes,
													   	DialogInterface.OnClickListener yesListener,
													   	String no, 
													   	DialogInterface.OnClickListener noListener)
	{
		return (new AlertDialog.Builder(ctx))
		.setIcon(R.drawable.icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(yes, yesListener)
		.setNegativeButton(no, noListener)
		.create();
	}
	
	public static void	MessageBoxCashPurchase(Context ctx,
									  String title,
									  String text,
									  String yes,
									  DialogInterface.OnClickListener yesListener,
									  DialogInterface.OnCancelListener cancelListener)
	{
		AlertDialog	d = createAlertDialogCashPurchase(ctx, title, text, yes, yesListener, cancelListener);
	
		d.show();
	}
	
	public static void	PostMessageBoxCashPurchase(final Context ctx,
										   Handler handler,
										   final String title, 
										   final String message, 										   
										   final String yes,
										   final DialogInterface.OnClickListener yesListener,
										   final DialogInterface.OnCancelListener cancelListener)
	{
		handler.post(
		new Runnable()
		{
			public void run()
			{
				MessageBoxCashPurchase(ctx, title, message, yes, yesListener, cancelListener);
			}
		});
	}
	/**
	 * Has only a positive button, so when the user backs out without pressing yes, cancelListener
	 * is the caller's only signal.
	 */
	public static AlertDialog createAlertDialogCashPurchase(Context ctx,
								   						String title, 
								   						String message, 										   
								   						String yes,
													   	DialogInterface.OnClickListener yesListener,
													   	DialogInterface.OnCancelListener cancelListener)
	{
		return (new AlertDialog.Builder(ctx))
		.setIcon(R.drawable.icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(yes, yesListener)
		.setOnCancelListener(cancelListener)
		.create();
	}
}
