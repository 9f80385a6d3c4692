/*
 * Stand-in for mupdf's com.artifex.mupdfdemo.OnPageChangedListener (the mupdf viewer library is
 * not served by any registry): told of the page the reader shows, zero-based.
 */
package com.artifex.mupdfdemo;

public interface OnPageChangedListener {
    void pageChagedTo(int page);
}
