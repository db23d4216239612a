/*
 * Serializable holder for a single highestStage count, which defaults to zero.
 */
package com.util;

import java.io.Serializable;

class stageInfo implements Serializable {
	private static final long serialVersionUID = 6882272147093486661L;
	int highestStage;
}
