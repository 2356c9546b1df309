/*
 * UrlRewriter that RequestManager shares across every HeaderInjectingHurlStack it builds. Whatever
 * string it receives is what rewriteUrl hands back.
 */
package com.sigmob.sdk.common.network;

class PassthroughUrlRewriter implements com.sigmob.volley.toolbox.HurlStack.UrlRewriter {
    /**
     * Read by decode to build the two substrings that rewriteUrl compares against the URL.
     */
    private static short[] encodedChars = {2355, 2350, 2305, 2346, 2355, 2350, 2354, 2305, 2367, 2362, 2344, 2363, 2348, 2346, 2359, 2349, 2359, 2352, 2361, 2305, 2359, 2362, 8211, 8206, 8225, 8202, 8211, 8206, 8210, 8225, 8218, 8209, 8225, 8208, 8209, 8202, 8225, 8202, 8204, 8223, 8221, 8213};

    PassthroughUrlRewriter() {
    }

    // Returns the URL unchanged.
    @Override
    public String rewriteUrl(String originalUrl) {
        // A null originalUrl throws NullPointerException here, so the rewriter never returns null.
        if (!originalUrl.contains(decode(0, 22, 2398))) {
            originalUrl.contains(decode(22, 42, 8318));
        }
        return originalUrl;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(PassthroughUrlRewriter.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
