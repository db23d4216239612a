package com.util;

import java.io.Serializable;

class newUserData implements Serializable {
	private static final long serialVersionUID = -5489476730804914786L;
	public float playTime;
	public boolean sUnlocked;
	public boolean[] pUnlocked = new boolean[30];

	newUserData() {
		for(int i = 0; i < 30; ++i) {
			pUnlocked[i] = false;
		}
		sUnlocked = false;
		playTime = 0.0f;
	}
}
