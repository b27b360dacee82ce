/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.events.DecodingProgressListener).
 */
package com.garlano.pdf.events;

public interface DecodingProgressListener {

	void decodingProgressChanged(int currentlyDecoding);
}
