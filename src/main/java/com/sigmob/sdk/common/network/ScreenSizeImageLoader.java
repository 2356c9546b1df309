/*
 * ImageLoader that caps each requested image's decoded width at the screen's shorter side. Because
 * it passes 0 as the max height, Volley's ImageLoader applies no height limit, and the size is
 * measured once in the constructor.
 */
package com.sigmob.sdk.common.network;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

class ScreenSizeImageLoader extends com.sigmob.volley.toolbox.ImageLoader {
    private static short[] encodedChars = {9852, 9826, 9829, 9839, 9828, 9852};
    private final int screenSize;

    @Override
    public com.sigmob.volley.toolbox.ImageLoader.ImageContainer get(String requestUrl, com.sigmob.volley.toolbox.ImageLoader.ImageListener listener) {
        return super.get(requestUrl, listener, this.screenSize, 0);
    }

    ScreenSizeImageLoader(com.sigmob.volley.RequestQueue queue, Context context, com.sigmob.volley.toolbox.ImageLoader.ImageCache imageCache) {
        super(queue, imageCache);
        int size;
        // When the window service is missing, 320 px is used as the width cap.
        WindowManager wm = (WindowManager) context.getSystemService(decode(0, 6, 9739));
        if (wm == null) {
            size = 320;
        } else {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Using the smaller side makes the cap the same in either orientation; e.g. a
            // 1080×1920 display gives 1080.
            size = Math.min(point.x, point.y);
        }
        this.screenSize = size;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(ScreenSizeImageLoader.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
