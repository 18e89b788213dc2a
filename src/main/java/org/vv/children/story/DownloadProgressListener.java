/*
 * Forwards download progress and failure from DownloadService to the story list screen as messages
 * on its handler. 8192 carries the percent in arg1, 8193 follows when the percent reaches 100, and
 * 8194 signals an error.
 */
package org.vv.children.story;

import android.os.Message;

import org.vv.business.DownloadService;

class DownloadProgressListener implements DownloadService.DownloadProcessCallBack {

	final StoryListActivity activity;

	DownloadProgressListener(StoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void updateProcess(int process, long totalSize) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 8192;
        msg.arg1 = process;
        activity.handler.sendMessage(msg);
        if (process == 100) {
            activity.handler.sendEmptyMessage(8193);
        }
	}

	@Override
	public void error() {
        activity.handler.sendEmptyMessage(8194);
	}
}
