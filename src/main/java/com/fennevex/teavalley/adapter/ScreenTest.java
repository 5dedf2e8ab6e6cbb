package com.fennevex.teavalley.adapter;

/**
 * Callback for a task to be run on demand by the implementing class.
 */
public interface ScreenTest {
	/**
	 * Implementations choose what runs; no input is passed and no result is returned.
	 */
	public void performTask();
}
