/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.models.ZoomModel).
 * The plain page views of the stand-in do not zoom: listeners are only kept.
 */
package com.garlano.pdf.models;

import java.util.ArrayList;
import java.util.List;

public class ZoomModel {

	private final List<Object> listeners = new ArrayList<Object>();

	public void addEventListener(Object listener) {
		listeners.add(listener);
	}
}
