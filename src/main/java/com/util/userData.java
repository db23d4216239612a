package com.util;

import java.io.Serializable;

class userData implements Serializable {
	private static final long serialVersionUID = 3096741485106313054L;
	public String name;
	public float[] playTime;
	public boolean[] sUnlocked;
	public boolean[][] pUnlocked = new boolean[3000][30];

	userData() {
		sUnlocked = new boolean[3000];
		name = "플레이어명";
		playTime = new float[3000];
	}
}
