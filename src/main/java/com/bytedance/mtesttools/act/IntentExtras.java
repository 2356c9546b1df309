package com.bytedance.mtesttools.act;

import android.content.Intent;
import android.os.Bundle;

/**
 * The list adapters hand each screen its entry as the one extra of its type.
 */
final class IntentExtras {

    static <T> T find(Intent intent, Class<T> type) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        return null;
    }
}
