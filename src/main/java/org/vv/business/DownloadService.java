package org.vv.business;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into local storage, reporting the progress to a callback.
 */
public class DownloadService {

    public interface DownloadProcessCallBack {
        void updateProcess(int process, long totalSize);

        void error();
    }

    /**
     * Set from the UI thread to stop a running download.
     */
    public static volatile boolean isCancelDownload = false;

    private DownloadProcessCallBack callBack;

    public DownloadService(DownloadProcessCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Writes the body of path into dir/name. A failed or cancelled download leaves no file there.
     */
    public void downloadFileByRandomAccess(String path, String dir, String name) {
        File file = new File(dir, name);
        HttpURLConnection conn = null;
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long totalSize = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                byte[] buffer = new byte[8192];
                long received = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (isCancelDownload) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    received += len;
                    if (totalSize > 0 && received < totalSize) {
                        callBack.updateProcess((int) (received * 100 / totalSize), totalSize);
                    }
                }
                done = !isCancelDownload;
            }
            if (done) {
                callBack.updateProcess(100, totalSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callBack.error();
        } finally {
            if (!done) {
                file.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
