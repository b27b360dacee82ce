/*
 * Builds a document view, wires it to a decode service and its models, and opens a file in it. The
 * constructor gets the decode service from the subclass first, then cross-links it with the
 * DocumentView. Zoom events are sent to the view, and progress and page events come back to this
 * object. getPdfView then opens a file URI, shows the document and records the URI as recent.
 */
package com.garlano.pdf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garlano.pdf.events.CurrentPageListener;
import com.garlano.pdf.events.DecodingProgressListener;
import com.garlano.pdf.models.CurrentPageModel;
import com.garlano.pdf.models.DecodingProgressModel;
import com.garlano.pdf.models.ZoomModel;

/**
 * Subclasses only supply the decode service; all the wiring is done here.
 */
public abstract class BaseViewer implements DecodingProgressListener, CurrentPageListener {

    private static final String DOCUMENT_VIEW_STATE_PREFERENCES = "DjvuDocumentViewState";

    private DocumentView documentView;

    private ViewerPreferences viewerPreferences;
    private Context mContext;
    private DecodeService decodeService;
    private Toast pageNumberToast;

    private CurrentPageModel currentPageModel;

    public BaseViewer(Context context) {
        mContext = context;
        // This must come first, because decodeService is used below. createDecodeService runs
        // inside this constructor, before subclass field initializers, so an implementation must
        // not rely on its own instance fields.
        initDecodeService();
        final ZoomModel zoomModel = new ZoomModel();
        DecodingProgressModel progressModel = new DecodingProgressModel();
        progressModel.addEventListener(this);
        currentPageModel = new CurrentPageModel();
        currentPageModel.addEventListener(this);
        documentView = new DocumentView(mContext, zoomModel, progressModel, currentPageModel);
        // The view listens to the zoom model, so zoom changes reach it directly.
        zoomModel.addEventListener(documentView);
        documentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        decodeService.setContentResolver(mContext.getContentResolver());
        decodeService.setContainerView(documentView);
        documentView.setDecodeService(decodeService);
        createMainContainer();
    }

    public View getPdfView(String url) {
        final Uri uri = Uri.parse("file://" + url);
        decodeService.open(uri);

        // A new preferences object is created on every call, and the URI is added to recents only
        // after the document is shown.
        viewerPreferences = new ViewerPreferences(mContext);

        documentView.showDocument();

        viewerPreferences.addRecent(uri);
        return documentView;
    }

    @Override
    public void decodingProgressChanged(final int currentlyDecoding) {
    }

    @Override
    public void currentPageChanged(final int pageIndex) {
    }

    private void initDecodeService() {
        // The service is created at most once per instance.
        if (decodeService == null) {
            decodeService = createDecodeService();
        }
    }

    private FrameLayout createMainContainer() {
        return new FrameLayout(mContext);
    }

    protected abstract DecodeService createDecodeService();
}
