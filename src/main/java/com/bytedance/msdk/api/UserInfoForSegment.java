package com.bytedance.msdk.api;

import java.util.Map;
import java.util.Objects;

/**
 * What the host tells about its user so the config
 * can pick the user's segment.
 */
public class UserInfoForSegment {
    private final String userId;
    private final String channel;
    private final String subChannel;
    private final int age;
    private final String gender;
    private final String userValueGroup;
    private final Map<String, String> customInfos;

    public UserInfoForSegment(String userId, String channel, String subChannel, int age, String gender,
            String userValueGroup, Map<String, String> customInfos) {
        this.userId = userId;
        this.channel = channel;
        this.subChannel = subChannel;
        this.age = age;
        this.gender = gender;
        this.userValueGroup = userValueGroup;
        this.customInfos = customInfos;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getUserValueGroup() {
        return userValueGroup;
    }

    public Map<String, String> getCustomInfos() {
        return customInfos;
    }

    /**
     * Equal when every field is; the settings restart the config fetch only for a changed user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfoForSegment)) {
            return false;
        }
        UserInfoForSegment other = (UserInfoForSegment) o;
        return age == other.age && Objects.equals(userId, other.userId) && Objects.equals(channel, other.channel)
                && Objects.equals(subChannel, other.subChannel) && Objects.equals(gender, other.gender)
                && Objects.equals(userValueGroup, other.userValueGroup) && Objects.equals(customInfos, other.customInfos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, channel, subChannel, age, gender, userValueGroup, customInfos);
    }
}
