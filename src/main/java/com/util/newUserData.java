/*
 * Serializable record holding a play time, an sUnlocked flag and a pUnlocked array with
 * GSUserData.GASE_QUESTION_COUNT entries; the constructor sets all of them to zero or false.
 */
package com.util;

import java.io.Serializable;

class newUserData implements Serializable {
	private static final long serialVersionUID = -5489476730804914786L;
	public float playTime;
	public boolean sUnlocked;
	public boolean[] pUnlocked = new boolean[GSUserData.GASE_QUESTION_COUNT];

	newUserData() {
		for(int i = 0; i < GSUserData.GASE_QUESTION_COUNT; ++i) {
			pUnlocked[i] = false;
		}
		sUnlocked = false;
		playTime = 0.0f;
	}
}
