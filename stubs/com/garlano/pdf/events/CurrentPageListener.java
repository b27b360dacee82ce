/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.events.CurrentPageListener).
 */
package com.garlano.pdf.events;

public interface CurrentPageListener {

	void currentPageChanged(int pageIndex);
}
