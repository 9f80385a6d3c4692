/*
 * Stand-in for mupdf's com.artifex.mupdfdemo.ButtonsListener (the mupdf viewer library is not
 * served by any registry): the reader's host shows or hides its controls when the page is tapped.
 */
package com.artifex.mupdfdemo;

public interface ButtonsListener {
    void show();

    void hide();
}
