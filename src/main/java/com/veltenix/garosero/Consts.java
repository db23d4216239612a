/*
 * Message kinds for GameActivity's handler; each ordinal is a Message.what code, so their order
 * matters.
 */
package com.veltenix.garosero;

public class Consts
{
	public enum HandlerMessage
	{
		SHOW_TOAST,
		AD_SETTING,
		FULLAD_SETTING,
		HASAD_SETTING,
		START_PROGRESS_SPINNER,
		END_PROGRESS_SPINNER,
		START_PROGRESS_BAR,
		UPDATE_PROGRESS_BAR,
		END_PROGRESS_BAR
	}
}
