package org.vudroid.pdfdroid;

import android.content.Context;

import com.garlano.pdf.BaseViewer;
import com.garlano.pdf.DecodeService;
import com.garlano.pdf.PlainDecodeService;

/***
 * PDF viewer: util.MathchView and edit.EditMathchView get the view of a PDF zone from getPdfView(path)
 */
public class ShowPdfViewerActivity extends BaseViewer {

	/**
	 * Constructed directly with a Context, not started through an Intent.
	 */
	public ShowPdfViewerActivity(Context context) {
		super(context);
	}

	// the VuDroid native decoder is replaced by the plain stand-in of stubs/ (it counts the pages, renders none)
	@Override
	protected DecodeService createDecodeService() {
		return new PlainDecodeService();
	}
}
