/*
 * Serializable per-user record whose arrays have GSUserData.GASE_GAME_COUNT entries, with
 * pUnlocked adding a GASE_QUESTION_COUNT dimension. Its flags and times start false or zero, and
 * it carries a fixed default name.
 */
package com.util;

import java.io.Serializable;

class userData implements Serializable {
	private static final long serialVersionUID = 3096741485106313054L;
	public String name;
	public float[] playTime;
	public boolean[] sUnlocked;
	public boolean[][] pUnlocked = new boolean[GSUserData.GASE_GAME_COUNT][GSUserData.GASE_QUESTION_COUNT];

	userData() {
		sUnlocked = new boolean[GSUserData.GASE_GAME_COUNT];
		name = "플레이어명";
		playTime = new float[GSUserData.GASE_GAME_COUNT];
	}
}
