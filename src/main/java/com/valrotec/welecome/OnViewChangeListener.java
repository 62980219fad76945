/*
 * Receives the index of the screen a scrolling layout moved to.
 */
package com.valrotec.welecome;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
