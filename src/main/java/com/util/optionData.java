/*
 * Serializable bundle of option and counter fields. The constructor sets every field to zero,
 * including all four stamp characters, except aniOff, which starts true.
 */
package com.util;

import java.io.Serializable;

class optionData implements Serializable {
	private static final long serialVersionUID = -3089639793240077183L;
	char[] stamp = new char[4];
	int sound;
	boolean aniOff;
	long nextUpdateTime;
	int nextNoticeTime;
	int stampDate;
	short hintItem;
	char gotFreeHint1;
	int wrongCount;
	short dailyPlay;

	optionData() {
		sound = 0;
		aniOff = true;
		nextUpdateTime = 0;
		nextNoticeTime = 0;
		stampDate = 0;
		for(int i = 0; i < 4; ++i) {
			stamp[i] = 0;
		}
		hintItem = 0;
		gotFreeHint1 = 0;
		wrongCount = 0;
		dailyPlay = 0;
	}
}
