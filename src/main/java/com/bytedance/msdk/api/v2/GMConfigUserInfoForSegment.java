package com.bytedance.msdk.api.v2;

import com.bytedance.msdk.api.UserInfoForSegment;

import java.util.Map;

/**
 * What the host tells about its user so the config can pick the user's segment.
 */
public class GMConfigUserInfoForSegment extends UserInfoForSegment {

    public GMConfigUserInfoForSegment(String userId, String channel, String subChannel, int age, String gender,
            String userValueGroup, Map<String, String> customInfos) {
        super(userId, channel, subChannel, age, gender, userValueGroup, customInfos);
    }
}
