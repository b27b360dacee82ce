/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.models.DecodingProgressModel).
 * The stand-in decodes no page bitmaps in the background, so there is no progress to report: listeners are only kept.
 */
package com.garlano.pdf.models;

import java.util.ArrayList;
import java.util.List;

public class DecodingProgressModel {

	private final List<Object> listeners = new ArrayList<Object>();

	public void addEventListener(Object listener) {
		listeners.add(listener);
	}
}
