package org.vv.business;

/**
 * Starts the download of a story's audio from path into a local file called name.
 */
public interface DownloadCallback {
    void download(String path, String name);
}
