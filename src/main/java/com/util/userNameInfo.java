/*
 * Serializable wrapper for a user name, preset to the same default as userData.
 */
package com.util;

import java.io.Serializable;

class userNameInfo implements Serializable{
	private static final long serialVersionUID = -5940672417062126500L;
	
	public String name = "플레이어명";
}
