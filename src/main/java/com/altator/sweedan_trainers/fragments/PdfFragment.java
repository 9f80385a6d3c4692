/*
 * Hosts a PDFView for one file and links it to two host callbacks: a tap toggles the host's
 * controls through ButtonsListener, and each page change is passed to OnPageChangedListener
 * shifted down by one. The page to show can be set before the view exists, by setInitialPage or by
 * gotoPage while pdfView is null, and onCreateView applies it when it loads the file. Once the
 * view exists, gotoPage jumps straight there, shifting the page up by one. Both listeners may be
 * set before or after the view is built, since each callback checks for null when it fires.
 */
package com.altator.sweedan_trainers.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.ButtonsListener;
import com.artifex.mupdfdemo.OnPageChangedListener;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

/**
 * Book reader page: shows the PDF named by the "filepath" argument, starting at the initial page.
 * Pages are zero-based here. A tap on the page alternately hides and shows the host's controls,
 * which start shown.
 */
public class PdfFragment extends Fragment {
    /**
     * Argument key that must hold a path before onCreateView runs, because new File(null) throws a
     * NullPointerException.
     */
    private static final String FILE_PATH = "filepath";

    private PDFView pdfView;
    private ButtonsListener buttonsListener;
    private OnPageChangedListener onPageChanged;
    private int initialPage;
    /**
     * Tracks the host's controls, which start shown; it is flipped only when a listener exists, so
     * it cannot drift out of step with the host.
     */
    private boolean controlsShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pdfView = new PDFView(getActivity(), null);
        pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored and controlsShown keeps its value.
                if (buttonsListener == null) {
                    return;
                }
                controlsShown = !controlsShown;
                if (controlsShown) {
                    buttonsListener.show();
                } else {
                    buttonsListener.hide();
                }
            }
        });
        // The start page is clamped to zero or above, so an initial page of -1 loads page 0.
        pdfView.fromFile(new File(getArguments().getString(FILE_PATH)))
                .defaultPage(Math.max(initialPage, 0))
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        if (onPageChanged != null) {
                            // The view's page 5 is reported to the host as 4, the inverse of the
                            // +1 in gotoPage.
                            onPageChanged.pageChagedTo(page - 1);
                        }
                    }
                })
                .load();
        return pdfView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, a later gotoPage only stores the page, and the rebuilt view starts
        // there.
        pdfView = null;
    }

    public void setButtonsListener(ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    public void setOnPageChanged(OnPageChangedListener onPageChanged) {
        this.onPageChanged = onPageChanged;
    }

    /** The page shown first when the view is built. */
    public void setInitialPage(int page) {
        initialPage = page;
    }

    public void gotoPage(int page) {
        if (pdfView != null) {
            // gotoPage(4) asks the view for page 5, which onPageChanged then reports back as 4.
            pdfView.jumpTo(page + 1);
        } else {
            initialPage = page;
        }
    }
}
