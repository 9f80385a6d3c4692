/*
 * Stand-in for com.joanzapata.pdfview.PDFView, a PDF renderer library that no registry serves.
 * It renders none of the PDF: it counts the file's pages, keeps the current page, reports page
 * changes and draws a plain white page with its number. A swipe along the set axis turns the page,
 * a tap is a click.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern OBJ_STM = Pattern.compile("/Type\\s*/ObjStm");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d{1,6})");
    private static final float PAGE_RATIO = 1.414f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int pageCount;
    private int currentPage;
    private boolean swipeVertical;
    private boolean swipeEnabled = true;
    private OnPageChangeListener onPageChangeListener;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    /** Shows the given one-based page (kept within the file's pages) and reports it. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(1, Math.min(page, pageCount)) - 1;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
        }
    }

    /** Zero-based. */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Counts the page objects of a PDF file, in the file and else in its compressed object
     * streams; without any, the largest /Count of a page tree.
     */
    static int countPages(byte[] pdf) {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int pages = count(PAGE, text);
        if (pages == 0) {
            text = objectStreams(pdf, text);
            pages = count(PAGE, text);
        }
        if (pages == 0) {
            Matcher count = COUNT.matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        return pages;
    }

    private static int count(Pattern pattern, String text) {
        int found = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            found++;
        }
        return found;
    }

    /** The inflated contents of the file's object streams, one after the other. */
    private static String objectStreams(byte[] pdf, String text) {
        StringBuilder out = new StringBuilder();
        byte[] buffer = new byte[65536];
        Matcher objStm = OBJ_STM.matcher(text);
        while (objStm.find()) {
            int start = text.indexOf("stream", objStm.end());
            int end = text.indexOf("endstream", start);
            if (start < 0 || end < 0) {
                break;
            }
            start += "stream".length();
            while (start < end && (text.charAt(start) == '\r' || text.charAt(start) == '\n')) {
                start++;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(pdf, start, end - start);
            try {
                int n;
                while (!inflater.finished() && (n = inflater.inflate(buffer)) > 0) {
                    out.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                }
            } catch (DataFormatException e) {
                // not a deflated stream: skipped
            } finally {
                inflater.end();
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float along = swipeVertical ? dy : dx;
                if (Math.hypot(dx, dy) < touchSlop) {
                    performClick();
                } else if (swipeEnabled && Math.abs(along) > 2 * touchSlop) {
                    // towards the start of the axis is the next page
                    int target = along < 0 ? currentPage + 2 : currentPage;
                    if (target >= 1 && target <= pageCount) {
                        jumpTo(target);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        if (pageCount == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (height > width * PAGE_RATIO) {
            height = width * PAGE_RATIO;
        } else {
            width = height / PAGE_RATIO;
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(width / 10);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    /** The settings of one load, from fromAsset or fromFile; load() applies them. */
    public class Configurator {
        private final String assetName;
        private final File file;
        private int defaultPage;
        private boolean vertical = swipeVertical;
        private boolean swipe = true;
        private OnPageChangeListener pageChangeListener;

        private Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        /** Zero-based. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        /** This stand-in draws no minimap. */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        /** Callers hand in no draw listener; this stand-in has no drawing layers to report. */
        public Configurator onDraw(Object listener) {
            return this;
        }

        /** Callers hand in no load listener; load() finishes before it returns. */
        public Configurator onLoad(Object listener) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        /** Reads the file's page count and shows the default page; an unreadable file has none. */
        public void load() {
            try {
                InputStream in = file != null ? new FileInputStream(file) : getContext().getAssets().open(assetName);
                pageCount = countPages(readAll(in));
            } catch (IOException e) {
                pageCount = 0;
            }
            swipeVertical = vertical;
            swipeEnabled = swipe;
            onPageChangeListener = pageChangeListener;
            currentPage = 0;
            jumpTo(defaultPage + 1);
            invalidate();
        }
    }
}
