package com.bytedance.pangle.res.stream;

/**
 * Gives the new id of a resource id (package byte included).
 */
public interface ResIdMapper {
    int mapId(int id);
}
