/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.models.CurrentPageModel):
 * DocumentView tells it which page is at the top of the view.
 */
package com.garlano.pdf.models;

import com.garlano.pdf.events.CurrentPageListener;

import java.util.ArrayList;
import java.util.List;

public class CurrentPageModel {

	private final List<Object> listeners = new ArrayList<Object>();
	private int currentPageIndex;

	public void addEventListener(Object listener) {
		listeners.add(listener);
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		if (this.currentPageIndex != currentPageIndex) {
			this.currentPageIndex = currentPageIndex;
			for (Object listener : listeners) {
				if (listener instanceof CurrentPageListener) {
					((CurrentPageListener) listener).currentPageChanged(currentPageIndex);
				}
			}
		}
	}
}
