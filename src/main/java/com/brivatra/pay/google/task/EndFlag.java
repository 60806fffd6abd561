/*
 * Two process-wide purchase flags, both true at start; they are volatile so a write on one thread
 * is seen by the others without locking.
 */
package com.brivatra.pay.google.task;

/**
 * endFlag: no purchase is in progress. canPurchase: nothing left over blocks a new purchase.
 */
public class EndFlag {

	private static volatile boolean endFlag = true;
	private static volatile boolean canPurchase = true;

	public static boolean isEndFlag() {
		return endFlag;
	}

	public static void setEndFlag(boolean endFlag) {
		EndFlag.endFlag = endFlag;
	}

	public static boolean isCanPurchase() {
		return canPurchase;
	}

	public static void setCanPurchase(boolean canPurchase) {
		EndFlag.canPurchase = canPurchase;
	}
}
