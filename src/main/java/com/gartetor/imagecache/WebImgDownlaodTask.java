/*
 * Background task that makes sure an image file exists on disk. doInBackground passes the first
 * parameter as the source and an optional second parameter as the output path to getDrawable.
 * getDrawable downloads through NetUtil only when the file is missing. Two flags must be set
 * before the task runs: fromResource skips URL encoding, and forceDownload deletes any existing
 * file first. The listener is told when the task finishes, and then the reference to it is
 * dropped. getDrawable returns null in every case.
 */
package com.gartetor.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.gartetor.imagecache.util.PathUtil;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import java.io.File;

public class WebImgDownlaodTask extends MyAsyncTask<String, Void, Void> {

	private boolean isFromResource = false;
	private AsyncTaskListener asyncTaskListener;
	private boolean isForceDownload = false;

	public WebImgDownlaodTask() {
	}

	public WebImgDownlaodTask(Context context) {
	}

	@Override
	protected Void doInBackground(String... params) {
		// With no parameters nothing happens; parameters after the second are ignored.
		if (params.length == 1) {
			getDrawable(params[0], "");
		} else if (params.length > 1) {
			getDrawable(params[0], params[1]);
		}
		return null;
	}

	//磁盘cache存在或者下载成功，方法是同步的
	public Drawable getDrawable(String pathOrUrl, String outPath) {
		// Sources beginning with "android" are skipped entirely and produce no download.
		if (!pathOrUrl.startsWith("android")) {
			String url;
			if (isFromResource) {
				url = pathOrUrl;
			} else {
				url = NetUtil.encodeUrlParamter(pathOrUrl);
			}
			if (url != null) {
				// An empty output path is derived from the raw pathOrUrl, not from the encoded
				// url.
				if (outPath.equals("")) {
					outPath = PathUtil.getLocalImagePath(pathOrUrl);
				}
				if (outPath != null) {
					File imgFile = new File(outPath);
					if (isForceDownload) {
						imgFile.delete();
					}
					// An existing file counts as already cached, so no download happens unless
					// forceDownload removed it above.
					if (!imgFile.exists()) {
						NetUtil.downloadCover(url, outPath);
					}
				}
			}
		}
		return null;
	}

	public AsyncTaskListener getAsyncTaskListener() {
		return asyncTaskListener;
	}

	public void setAsyncTaskListener(AsyncTaskListener asyncTaskListener) {
		this.asyncTaskListener = asyncTaskListener;
	}

	public boolean isFromResource() {
		return isFromResource;
	}

	public void setFromResource(boolean isFromResource) {
		this.isFromResource = isFromResource;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (asyncTaskListener != null) {
			asyncTaskListener.onPostExecute(result);
		}
		// Cleared after the callback, so the listener fires at most once and the task stops
		// holding it.
		asyncTaskListener = null;
	}

	public boolean isForceDownload() {
		return isForceDownload;
	}

	public void setForceDownload(boolean isForceDownload) {
		this.isForceDownload = isForceDownload;
	}

}
