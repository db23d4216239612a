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
									  DialogInterface.OnClickListener yesListner,
									  String no,
									  DialogInterface.OnClickListener noListner)
	{
		AlertDialog	d = createAlertDialogExit(ctx, title, text, yes, yesListner, no, noListner);
	
		d.show();
	}
	
	public static void	PostMessageBoxExit(final Context ctx,
										   Handler handler,
										   final String title, 
										   final String message, 										   
										   final String yes,
										   final DialogInterface.OnClickListener yesListner,
										   final String no,
										   final DialogInterface.OnClickListener noListner)
	{
		handler.post(
		new Runnable()
		{
			public void run()
			{
				MessageBoxExit(ctx, title, message, yes, yesListner, no, noListner);
			}
		});
	}
	public static AlertDialog createAlertDialogExit(Context ctx,
								   						String title, 
								   						String message, 										   
								   						String yes,
													   	DialogInterface.OnClickListener yesListner,
													   	String no, 
													   	DialogInterface.OnClickListener noListner)
	{
		return (new AlertDialog.Builder(ctx))
		.setIcon(R.drawable.icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(yes, yesListner)
		.setNegativeButton(no, noListner)
		.create();
	}
	
	public static void	MessageBoxCashPurchase(Context ctx,
									  String title,
									  String text,
									  String yes,
									  DialogInterface.OnClickListener yesListner,
									  DialogInterface.OnCancelListener cancelListner)
	{
		AlertDialog	d = createAlertDialogCashPurchase(ctx, title, text, yes, yesListner, cancelListner);
	
		d.show();
	}
	
	public static void	PostMessageBoxCashPurchase(final Context ctx,
										   Handler handler,
										   final String title, 
										   final String message, 										   
										   final String yes,
										   final DialogInterface.OnClickListener yesListner,
										   final DialogInterface.OnCancelListener cancelListner)
	{
		handler.post(
		new Runnable()
		{
			public void run()
			{
				MessageBoxCashPurchase(ctx, title, message, yes, yesListner, cancelListner);
			}
		});
	}
	public static AlertDialog createAlertDialogCashPurchase(Context ctx,
								   						String title, 
								   						String message, 										   
								   						String yes,
													   	DialogInterface.OnClickListener yesListner,
													   	DialogInterface.OnCancelListener cancelListner)
	{
		return (new AlertDialog.Builder(ctx))
		.setIcon(R.drawable.icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(yes, yesListner)
		.setOnCancelListener(cancelListner)
		.create();
	}
}
