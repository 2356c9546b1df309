package com.sigmob.stand;

import com.sigmob.sdk.common.models.sigdsp.pb.Ad;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.BidResponse;
import com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.common.models.sigdsp.pb.Tracking;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigRequest;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the ad network's servers (config, strategy, bid, creative, tracking and log
 * endpoints): an HTTP server on 127.0.0.1 that answers each request from its content. The config
 * answer points the SDK at this server's other endpoints. A placement id containing "noad" gets
 * no ad; a path containing "fail" is answered with 500. Every request is kept for inspection.
 */
public class LocalAdServer {
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /**
     * One request as received.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    public LocalAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests(String pathPrefix) {
        List<Request> matching = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.startsWith(pathPrefix)) {
                    matching.add(request);
                }
            }
        }
        return matching;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body));
        try {
            if (path.contains("fail")) {
                answer(exchange, 500, new byte[0], "text/plain");
            } else if (path.startsWith("/config")) {
                SdkConfigRequest.ADAPTER.decode(body);
                answer(exchange, 200, new SdkConfigResponse.Builder().code(0).ads_url(url("/ads")).hb_ads_url(url("/hb"))
                        .log_url(url("/log")).strategy_url(url("/strategy")).build().encode(), "application/octet-stream");
            } else if (path.startsWith("/strategy")) {
                answer(exchange, 200, strategy(BidRequest.ADAPTER.decode(body)).encode(), "application/octet-stream");
            } else if (path.startsWith("/ads") || path.startsWith("/hb")) {
                answer(exchange, 200, bid(BidRequest.ADAPTER.decode(body)).encode(), "application/octet-stream");
            } else if (path.startsWith("/creative/")) {
                answer(exchange, 200, png(), "image/png");
            } else if (path.startsWith("/json")) {
                answer(exchange, 200, ("{\"path\":\"" + path + "\",\"length\":" + body.length + "}").getBytes("UTF-8"), "application/json; charset=UTF-8");
            } else {
                answer(exchange, 200, new byte[0], "text/plain");
            }
        } catch (IOException | RuntimeException e) {
            answer(exchange, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"), "text/plain");
        }
    }

    /**
     * One waterfall element for the requested slot, on one app and one channel; no element for a
     * "noad" slot.
     */
    private StrategyResponseV4 strategy(BidRequest request) {
        String slot = request.slots.isEmpty() ? "" : request.slots.get(0).adslot_id;
        if (slot.contains("noad")) {
            return new StrategyResponseV4.Builder().code(500404).error_message("no strategy for " + slot).build();
        }
        return new StrategyResponseV4.Builder()
                .strategy_id("s-" + slot)
                .single_channel_timeout(15)
                .uid("uid-" + slot)
                .strategy_waterfall(new StrategyWaterFall.Builder().element_ids(Arrays.asList(1)).concurrent_count(1).ab_flag(0).build())
                .elements(Arrays.asList(new MediationElement.Builder().element_id(1).mediation_app_id(7).build()))
                .apps(Arrays.asList(new MediationApp.Builder().app_id(7).mediation_channel_id(9).build()))
                .channels(Arrays.asList(new MediationChannel.Builder().channel_id(9).name("local").ad_expire_time(3600).build()))
                .build();
    }

    /**
     * One ad of the requested type for the slot, its image served here and its trackers pointing
     * here; no ad for a "noad" slot.
     */
    private BidResponse bid(BidRequest request) {
        String requestId = UUID.randomUUID().toString();
        if (request.slots.isEmpty()) {
            return new BidResponse.Builder().request_id(requestId).error_code(400).build();
        }
        AdSlot slot = request.slots.get(0);
        if (slot.adslot_id.contains("noad")) {
            return new BidResponse.Builder().request_id(requestId).error_code(204).build();
        }
        int adType = slot.adslot_type.isEmpty() ? 0 : slot.adslot_type.get(0);
        List<Tracking> trackers = new ArrayList<>();
        for (String event : new String[]{"show", "click", "close"}) {
            trackers.add(new Tracking.Builder().tracking_event_type(event).tracking_url(Arrays.asList(url("/track/" + event + "/" + slot.adslot_id))).build());
        }
        Ad ad = new Ad.Builder().ad_type(adType).crid("crid-" + slot.adslot_id)
                .materials(Arrays.asList(new MaterialMeta.Builder().image_src(url("/creative/" + slot.adslot_id + ".png")).landing_page(url("/landing")).build()))
                .ad_tracking(trackers).build();
        return new BidResponse.Builder().request_id(requestId).ads(Arrays.asList(ad)).build();
    }

    /**
     * A 1x1 PNG image, built with its checksums.
     */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0});
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(new byte[]{0, (byte) 0xFF, 0, 0, (byte) 0xFF});
        }
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
