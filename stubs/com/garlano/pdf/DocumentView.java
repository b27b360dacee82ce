/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.DocumentView): instead of the pages
 * rendered by the native library it shows one plain white page view per page of the document
 * ("Page n / N", A4 portrait ratio), one under the other in a vertical scroll.
 */
package com.garlano.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlano.pdf.models.CurrentPageModel;
import com.garlano.pdf.models.DecodingProgressModel;
import com.garlano.pdf.models.ZoomModel;

public class DocumentView extends ScrollView {

	private final CurrentPageModel currentPageModel;
	private final LinearLayout pages;
	private DecodeService decodeService;

	public DocumentView(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel, CurrentPageModel currentPageModel) {
		super(context);
		this.currentPageModel = currentPageModel;
		setBackgroundColor(Color.GRAY);
		pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		addView(pages, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDecodeService(DecodeService decodeService) {
		this.decodeService = decodeService;
	}

	public void showDocument() {
		pages.removeAllViews();
		int pageCount = decodeService.getPageCount();
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			TextView page = new PageView(getContext());
			page.setText("Page " + (i + 1) + " / " + pageCount);
			page.setTextColor(Color.BLACK);
			page.setBackgroundColor(Color.WHITE);
			page.setGravity(Gravity.CENTER);
			// a long press on a page is a long press on the document (the zone's pdf_longclick)
			page.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return performLongClick();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, i == pageCount - 1 ? margin : 0);
			pages.addView(page, lp);
		}
		scrollTo(0, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// the current page is the first one still visible at the top
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getBottom() > t) {
				currentPageModel.setCurrentPageIndex(i);
				break;
			}
		}
	}

	// a page is as high as an A4 sheet of its width (210 x 297 mm)
	private static class PageView extends TextView {

		PageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 297 / 210, MeasureSpec.EXACTLY));
		}
	}
}
