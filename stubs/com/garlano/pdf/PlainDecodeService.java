/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.DecodeServiceBase over the native
 * org.vudroid.pdfdroid.codec.PdfContext). No page is rendered: the service opens the real file,
 * checks its %PDF header and counts its page objects ("/Type /Page", not "/Pages"); DocumentView then
 * shows one plain page view per page. A file that is missing or is not a PDF ends in the app's own
 * "pdf_null" broadcast, extra "ActivityArea" = the zone being filled (util.MathchView.getCreateLayoutActivityArea),
 * which every layout screen handles by clearing the zone with the not_support toast.
 */
package com.garlano.pdf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.garlano.outdoor3.util.MathchView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlainDecodeService implements DecodeService {

	private static final String TAG = "PlainDecodeService";
	// a page object: "/Type /Page" or "/Type/Page", but not "/Type /Pages" (the page tree)
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private ContentResolver contentResolver;
	private View containerView;
	private int pageCount;

	@Override
	public void setContentResolver(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	@Override
	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	@Override
	public void open(Uri fileUri) {
		pageCount = 0;
		byte[] bytes = read(fileUri);
		if (bytes == null || !new String(bytes, 0, Math.min(bytes.length, 5), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
			Log.i(TAG, "not a PDF: " + fileUri);
			sendPdfNull();
			return;
		}
		Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
		while (matcher.find()) {
			pageCount++;
		}
		// page objects packed in compressed object streams cannot be counted this way; a PDF has at least one page
		if (pageCount == 0) {
			pageCount = 1;
		}
		Log.i(TAG, fileUri + ": " + pageCount + " pages");
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	private byte[] read(Uri fileUri) {
		InputStream in = null;
		try {
			if ("file".equals(fileUri.getScheme())) {
				in = new FileInputStream(fileUri.getPath());
			} else {
				in = contentResolver.openInputStream(fileUri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			Log.i(TAG, "cannot read " + fileUri + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// the layout screens (and ImageCommon) clear the zone named by "ActivityArea" and show not_support
	private void sendPdfNull() {
		Intent intent = new Intent();
		intent.setAction("pdf_null");
		intent.putExtra("ActivityArea", MathchView.getCreateLayoutActivityArea);
		containerView.getContext().sendBroadcast(intent);
	}
}
