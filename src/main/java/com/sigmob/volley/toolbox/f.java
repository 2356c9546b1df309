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
public class f extends Request<d> {
    private final d download;
    private final a_2 listener;

    f(d download, a_2 listener) {
        super(0, download.a, null);
        this.download = download;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<d> parseNetworkResponse(NetworkResponse response) {
        if (download.b != d.a_2.b || download.c == null) {
            return Response.success(download, null);
        }
        File file = new File(download.c);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.b);
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        if (listener != null) {
            listener.a(download, response.b.length, response.b.length);
        }
        return Response.success(download, null);
    }

    @Override
    protected void deliverResponse(d response) {
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        download.i = error;
        if (listener != null) {
            listener.c(download);
        }
    }

    /**
     * Events of one download.
     */
    public interface a_2 {
        /** The file is complete. */
        void a(d download);

        /** The download was queued. */
        void b(d download);

        /** The download failed; the error is in the download's error field. */
        void c(d download);

        /** Bytes written so far of the total. */
        void a(d download, long written, long total);
    }
}
