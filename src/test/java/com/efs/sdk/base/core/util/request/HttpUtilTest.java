package com.efs.sdk.base.core.util.request;

import static com.efs.sdk.EfsTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.efs.sdk.base.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.efs.LocalReportServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void getAndPostThroughTheRequestBuilder() throws Exception {
        try (LocalReportServer server = LocalReportServer.http()) {
            String url = "http://" + server.address() + "/efs";
            server.answer(200, "answer");
            HttpResponseTask get = new RequestBuilder(url).addHeader("X-Efs-Test", "1").build();
            get.request.method = text(HttpRequest.class, 4, 7, 1585);
            HttpResponse got = get.execute();
            assertTrue(got.succ);
            assertEquals("answer", got.data);
            assertEquals(url, got.getReqUrl());
            assertEquals("GET", server.received().get(0).method);
            assertEquals("1", server.received().get(0).headers.get("X-efs-test").get(0));

            byte[] body = "posted".getBytes(StandardCharsets.UTF_8);
            HttpResponseTask post = new RequestBuilder(url).build();
            post.request.body = body;
            assertEquals(200, post.executeRequest().getHttpCode());
            assertEquals("POST", server.received().get(1).method);
            assertArrayEquals(body, server.received().get(1).body);
        }
    }

    @Test
    public void errorStatusAndUnreachableServerFail() throws Exception {
        String url;
        try (LocalReportServer server = LocalReportServer.http()) {
            url = "http://" + server.address() + "/efs";
            server.answer(500, "");
            HttpResponse failed = UrlConnectionHttpUtil.getInstance().post(url, null, new byte[]{1});
            assertFalse(failed.succ);
            assertEquals(500, failed.getHttpCode());
        }
        // The server is gone: nothing answers, and get gives up after its tries.
        HttpResponse unreachable = UrlConnectionHttpUtil.getInstance().get(url, null);
        assertFalse(unreachable.succ);
        assertEquals(url, unreachable.getReqUrl());
    }
}
