package com.sigmob.volley.toolbox;

import com.sigmob.volley.VolleyError;

/**
 * One file download: the source URL, how the body is kept, the target path and, after a failure,
 * the error.
 */
public class DownloadItem {
    public String url;
    public DownloadType type;
    public String filePath;
    public VolleyError error;

    /**
     * How a download keeps its body. b writes it to the file at filePath.
     */
    public enum DownloadType {
        b
    }
}
