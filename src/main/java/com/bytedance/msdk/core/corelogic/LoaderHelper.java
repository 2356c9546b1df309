package com.bytedance.msdk.core.corelogic;

import com.bytedance.msdk.base.TTBaseAd;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the loaders: ordering of loaded ads and request ids.
 */
public class LoaderHelper {

    /**
     * Sorts the list in place, by the ads' own order (price, then show sort) when no comparator is
     * given. Null entries go last.
     */
    public static void sortAds(List<TTBaseAd> ads, Comparator<TTBaseAd> comparator) {
        if (ads == null || ads.size() < 2) {
            return;
        }
        final Comparator<TTBaseAd> order = comparator;
        Collections.sort(ads, new Comparator<TTBaseAd>() {
            @Override
            public int compare(TTBaseAd x, TTBaseAd y) {
                if (x == null || y == null) {
                    return x == y ? 0 : (x == null ? 1 : -1);
                }
                return order != null ? order.compare(x, y) : x.compareTo(y);
            }
        });
    }

    /**
     * Orders ads by their show sort, lowest first.
     */
    public static Comparator<TTBaseAd> showSortComparator() {
        return new Comparator<TTBaseAd>() {
            @Override
            public int compare(TTBaseAd x, TTBaseAd y) {
                return Integer.compare(x.getShowSort(), y.getShowSort());
            }
        };
    }

    /**
     * A new id linking the events of one request.
     */
    public static String newLinkedId() {
        return UUID.randomUUID().toString();
    }
}
