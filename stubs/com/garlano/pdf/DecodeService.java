/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.DecodeService):
 * the decode service BaseViewer opens a document with. See PlainDecodeService.
 */
package com.garlano.pdf;

import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;

public interface DecodeService {

	void setContentResolver(ContentResolver contentResolver);

	void setContainerView(View containerView);

	void open(Uri fileUri);

	// number of pages of the opened document (0 when it could not be opened)
	int getPageCount();
}
