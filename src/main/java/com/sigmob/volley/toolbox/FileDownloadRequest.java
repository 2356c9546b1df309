package com.sigmob.volley.toolbox;

import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.Request;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Request that downloads a URL into the file its download names.
 */
public class FileDownloadRequest extends Request<DownloadItem> {
    private final DownloadItem download;
    private final Listener listener;

    FileDownloadRequest(DownloadItem download, Listener listener) {
        super(0, download.url, null);
        this.download = download;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<DownloadItem> parseNetworkResponse(NetworkResponse response) {
        if (download.type != DownloadItem.DownloadType.b || download.filePath == null) {
            return Response.success(download, null);
        }
        File file = new File(download.filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        if (listener != null) {
            listener.onProgress(download, response.data.length, response.data.length);
        }
        return Response.success(download, null);
    }

    @Override
    protected void deliverResponse(DownloadItem response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        download.error = error;
        if (listener != null) {
            listener.onFailed(download);
        }
    }

    /**
     * Events of one download.
     */
    public interface Listener {
        /** The file is complete. */
        void onSuccess(DownloadItem download);

        /** The download was queued. */
        void onQueued(DownloadItem download);

        /** The download failed; the error is in the download's error field. */
        void onFailed(DownloadItem download);

        /** Bytes written so far of the total. */
        void onProgress(DownloadItem download, long written, long total);
    }
}
