package com.altator.sweedan_trainers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads sUrl[0] to files/trkde_trnr/cId/book_id; the result is null on success, otherwise an
 * error message.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private PowerManager.WakeLock mWakeLock;
	private AfterLoadListener onTick;
	private AfterLoadListener afterLoadListener;
	private String id;
	private final String cId;
	@SuppressWarnings("unused")
	public DownloadTask(Context context,AfterLoadListener afterLoadListener,String id,String cId) {
		this.context = context;
		this.afterLoadListener = afterLoadListener;
		this.id = id;
		this.cId = cId;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// The per-cId directory must exist before FileOutputStream can create a file inside
			// it.
			File mainDirectory = new File(context.getFilesDir() + "/trkde_trnr/" + cId);
			mainDirectory.mkdirs();
			output = new FileOutputStream(context.getFilesDir()
					+ "/trkde_trnr/"+cId+"/book_" + id);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// allow canceling
				if (isCancelled()) {
					input.close();
					// A cancelled task gets onCancelled instead of onPostExecute, so this null is
					// never reported as success.
					return null;
				}
				// Total is a long so total * 100 cannot overflow; 2048 of 8192 bytes gives 25
				// percent.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL or a write error, becomes the message shown in the
			// error toast.
			return e.toString();
		} finally {
			// Close errors are swallowed so the connection below is still disconnected.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user
		// presses the power button during download
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off; it is released in
		// onPostExecute, or in onCancelled when the task is cancelled.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		mWakeLock.acquire();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if (onTick != null) {
			// Progress is a 0-100 percentage, sent only when the server reported a content length.
			onTick.afterCall(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		if (afterLoadListener != null) { 
			 // The listener gets true on success and false when an error message came back.
			 afterLoadListener.afterCall(result == null);
		}
		if (result != null) {
			Toast.makeText(context, "Download error: " + result,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onCancelled() {
		mWakeLock.release();
	}

	/**
	 * Optional; without it, progress updates are dropped.
	 */
	public void setonTick(AfterLoadListener onTick) {
		this.onTick = onTick;
	}
}
