/*
 * Stand-in for mupdf's com.artifex.mupdfdemo.AsyncTask (the mupdf viewer library is not served by
 * any registry): a background-task base that hands the work to the platform's AsyncTask.
 */
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
