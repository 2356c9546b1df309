/*
 * Forwards a bid request to the bid manager and turns its answer into a BidResult handed to the
 * caller's callback. requestBid checks the request, logs, reports the slot request and records a
 * start time before delegating. On success, each returned item is matched by title to an AdInfo
 * from the bid params. Each match is copied and carries the item as its bid info. Non-bidding
 * candidates whose description matches a section member are then appended after the bids. A
 * one-element array shared with the anonymous callback holds the waterfall refresh code, which
 * both outcome methods set before building the result.
 */
package bidding.mediation.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.sdk.core.settings.model.Section;
import ads.sdk.core.settings.model.Settings2;
import mediation.core.sdk.config.bidding.BidManager;
import app.ads.core.report.AdReporter;
import mediation.sdk.core.util.AdListHelper;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stateless bid loader: everything a call needs travels in the BidRequest2 and the callback
 * captured by the anonymous BidManager callback.
 */
public class BidLoaderImpl implements BidLoader {

    public BidLoaderImpl() {
    }

    /**
     * Answers synchronously with null for an unusable request; otherwise the answer arrives later
     * through onSuccess or onError of the manager callback.
     */
    @Override
    public void requestBid(BidRequest2 request, @NonNull Callback callback) {
        // A missing slot, missing bid params or empty waterfall ends the call here, before any
        // logging, reporting or manager request.
        if (request == null || request.adSlot == null || request.bidParams == null || AdListHelper.isEmpty(request.waterfall)) {
            callback.onResult(null);
            return;
        }
        // The ad network name from the bid params is only used for the slot-request report below.
        String adn = request.bidParams.getAdnName();

            String TAG = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeString(0, 27, 3293);
            Logger.e(decodeString(27, 41, 2611), TAG);
            AdReporter.reportSlotRequest(request.adSlot, adn);
            // Despite its name, timeOut holds the start timestamp in milliseconds; both callback
            // paths subtract it to get totalTime.
            final long timeOut = System.currentTimeMillis();
            // A one-element array lets the anonymous callback change the value although the
            // captured local itself must stay final. 4 is the starting code; on success it
            // survives only when nothing later overrides it, for example when there are no bids
            // and no section members.
            final int[] waterfallRefreshType = new int[]{4};

        // All request fields are passed through unchanged; request and callback are captured and
        // read again when the manager answers.
        BidManager.getInstance().requestAds(request.adSlot, request.waterfall, request.slotConfig, request.bidParams, request.loadConfig, request.extraInfo, new BidManager.RequestCallback() {
                // Each decodeCallbackString call reads its own half-open slice of this table with
                // its own key, e.g. (0, 34) yields a 34-character string; a slice reaching past
                // the table end throws ArrayIndexOutOfBoundsException.
                private static short[] callbackCharTable = {9385, 9407, 9384, 9388, 9407, 9384, 9466, 9400, 9395, 9406, 9406, 9395,
                        9396, 9405, 23435, 23046, -20691, 18584, 28695, -21746, 29188, 9460, 9460, 9460, 9460, 9460,
                        9460, 9460, 9460, 9460, 9460, 9460, 9460, 9460, 6924, 6924, 6933, 6973, 6972, 6961, 6969, 6956,
                        6961, 6967, 6966, 6923, 6940, 6931, 7084, 7090, 7093, 7093, 7102, 7081, 7080, 7163, 7137, 7163,
                        7072, 4571, 4512, 4571, 4538, 4511, 4501, 4533, 4506, 4502, 4510, 4545, 3942, 3897, 3878, 3877,
                        3902, 3843, 3886, 3952, 8227, 8291, 8288, 8302, 8299, 8284, 8288, 8317, 8315, 8245, 296, 375,
                        364, 363, 371, 343, 363, 374, 368, 318, 2703, 2802, 8530, 3683, 3701, 3682, 3686, 3701, 3682,
                        3632, 3698, 3705, 3700, 3700, 3705, 3710, 3703, 28993, 28876, -31257, 25170, 23261, 20612,
                        22305, -31947, 3646, 3646, 3646, 3646, 3646, 3646, -3830, 27488, 28030, 26905, -32316, 22734,
                        -3812, 16726, 25265, 26905, -32316, 22734, 3687, 3705, 3710, 3710, 3701, 3682, 27488, 28030,
                        3646, 3646, 3646, 3646, 3646, 3646, 948, 948, 941, 901, 900, 905, 897, 916, 905, 911, 910, 947,
                        932, 939, 1694, 1672, 1695, 1691, 1672, 1695, 1741, 1679, 1668, 1673, 1673, 1668, 1667, 1674,
                        31164, 30769, -29414, 27311, 21024, 22649, 25853, 21618, 1731, 1731, 1731, 1731, 1731, 1731,
                        -1545, 5947, 5947, 5922, 5898, 5899, 5894, 5902, 5915, 5894, 5888, 5889, 5948, 5931, 5924, 7727,
                        7737, 7726, 7722, 7737, 7726, 7804, 7742, 7733, 7736, 7736, 7733, 7730, 7739, 24845, 24704,
                        -27221, 29214, 19089, 16584, 31820, 19651, 7794, 7794, 7794, 7794, 7794, 7794, 7723, 7741, 7720,
                        7737, 7726, 7738, 7741, 7728, 7728, 7799, 7727, 7737, 7726, 7722, 7737, 7726, 7804, 7742, 7733,
                        7736, 7736, 7733, 7730, 7739, 27701, 31685, 7794, 7794, 7794, 7794, 7794, 7794, 1797, 1797,
                        1820, 1844, 1845, 1848, 1840, 1829, 1848, 1854, 1855, 1794, 1813, 1818, 7328, 7350, 7329, 7333,
                        7350, 7329, 7411, 7345, 7354, 7351, 7351, 7354, 7357, 7348, 25474, 25103, -26844, 28817, 18462,
                        16967, 32451, 20044, 7421, 7421, 7421, 7421, 7421, 7421, 7328, 7350, 7329, 7333, 7350, 7329,
                        7411, 7345, 7354, 7351, 7351, 7354, 7357, 7348, 28346, 31050, 7421, 7421, 7421, 7421, 7421,
                        7421, 2136, 2136, 2113, 2153, 2152, 2149, 2157, 2168, 2149, 2147, 2146, 2143, 2120, 2119, 3840,
                        3862, 3841, 3845, 3862, 3841, 3923, 3857, 3866, 3863, 3863, 3866, 3869, 3860, 28706, 29103,
                        -31612, 25393, 23486, 20967, 22082, -32170, 3933, 3933, 3933, 3933, 3933, 3933, 25554, 26746,
                        -32601, 22957, 3840, 3862, 3841, 3845, 3862, 3841, 3889, 3866, 3863, 3863, 3866, 3869, 3860,
                        3902, 3868, 3863, 3862, 3871, 31115, 24064, 27139, 27677, 6377, 6377, 6384, 6360, 6361, 6356,
                        6364, 6345, 6356, 6354, 6355, 6382, 6393, 6390, 6979, 6997, 6978, 6982, 6997, 6978, 6928, 6994,
                        7001, 6996, 6996, 7001, 7006, 6999, 18657, 26752, 6995, 7007, 7006, 6998, 7001, 6999, -27401,
                        31791, 21942, -7108, -29648, -27983, -29955, 32384, 31225, 18662, -30083, 25694, 6942, 6942,
                        6942, 6942, 6942, 6942, -7126, 2091, 2091, 2098, 2074, 2075, 2070, 2078, 2059, 2070, 2064, 2065,
                        2092, 2107, 2100, 2278, 2288, 2279, 2275, 2288, 2279, 2229, 2295, 2300, 2289, 2289, 2300, 2299,
                        2290, 30660, 30281, -31902, 25815, 23640, 22017, 20900, -31312, 2235, 2235, 2235, 2235, 2235,
                        2235, 2298, 2299, 2259, 2292, 2300, 2297, 2229, 2229, 2279, 2288, 2278, 2272, 2297, 2273, 2223,
                        563, 563, 554, 514, 515, 526, 518, 531, 526, 520, 521, 564, 547, 556};

                @Override
                public void onSuccess(Section section) {
                    String TAG = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(0, 34, 9434);
                    Logger.e(decodeCallbackString(34, 48, 7000), TAG);
                    // Elapsed time is taken at entry, before the items are processed, so result
                    // building is not counted.
                    long totalTime = System.currentTimeMillis() - timeOut;
                    BidResult result = null;
                    // Bids are only built when the section returned at least one item; otherwise
                    // control goes to the else branch that may set code 2.
                    if (request != null && request.bidParams != null && section != null && !AdListHelper.isEmpty(section.getItems())) {
                        List<Settings2> _ads = section.getItems();
                        result = new BidResult();
                        // bidCount counts every returned item, including null items and items with
                        // no matching AdInfo, so it can exceed the size of adInfoList.
                        result.bidCount = _ads.size();
                        List<AdInfo> bidList = new ArrayList<>();
                        StringBuilder logAppendStr = new StringBuilder();
                        logAppendStr.append(decodeCallbackString(48, 59, 7131));

                        for (Settings2 item : _ads) {
                            if (item != null) {
                                // Items are matched by title; an item whose title finds no AdInfo
                                // is dropped without a log entry.
                                AdInfo adInfo = request.bidParams.findAdInfo(item.getTitle());
                                if (adInfo != null) {
                                    // 复制adInfo
                                    AdInfo copyAdInfo = adInfo.copy();
                                    logAppendStr.append(decodeCallbackString(59, 70, 4603)).append(copyAdInfo.getSlotKey()).append(decodeCallbackString(70, 78, 3914)).append(copyAdInfo.getDescription()).append(decodeCallbackString(78, 88, 8207)).append(copyAdInfo.getRank()).append(decodeCallbackString(88, 98, 260)).append(copyAdInfo.getWeight()).append(decodeCallbackString(98, 100, 2770));
                                    // The bid item is attached to the copy, not to the AdInfo
                                    // found in bidParams.
                                    copyAdInfo.setBidInfo(item);
                                    bidList.add(copyAdInfo);
                                }
                            }
                        }

                        logAppendStr.append(decodeCallbackString(100, 101, 8495));
                        // Reached when every item was null or unmatched: the result keeps bidCount
                        // but gets no adInfoList, and code 2 is chosen only if the section still
                        // lists members.
                        if (AdListHelper.isEmpty(bidList)) {
                            if (!AdListHelper.isEmpty(section.getMembers())) {
                                waterfallRefreshType[0] = 2;
                            }

                            String TAG2 = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(101, 155, 3600);
                            Logger.e(decodeCallbackString(155, 169, 992), TAG2);
                        } else {
                            // The per-bid details collected in logAppendStr are only logged when
                            // at least one bid matched.
                            TAG = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(169, 198, 1773) + logAppendStr.toString();
                            Logger.e(decodeCallbackString(198, 212, 5999), TAG);
                            // Bid entries go in first, so in the final list all bids precede any
                            // filtered waterfall candidates.
                            List<AdInfo> allAdInfos = new CopyOnWriteArrayList<>();
                            allAdInfos.addAll(bidList);
                            // Section members stand in for the waterfall here; a null return and
                            // an empty list are both treated as no candidates.
                            List<AdInfo> filterAdInfos = BidLoaderImpl.this.filterCandidates(section.getMembers(), request.bidParams);
                            if (filterAdInfos != null && filterAdInfos.size() > 0) {
                                String TAGs = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(212, 272, 7772);
                                Logger.e(decodeCallbackString(272, 286, 1873), TAGs);
                                // Code 1 means bids plus extra candidates, e.g. 2 bids and 3
                                // matching members give a 5-entry list; code 3 below means bids
                                // with no candidates.
                                waterfallRefreshType[0] = 1;
                                allAdInfos.addAll(filterAdInfos);
                            } else {
                                String TAG3 = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(286, 336, 7379);
                                Logger.e(decodeCallbackString(336, 350, 2060), TAG3);
                                waterfallRefreshType[0] = 3;
                            }

                            // Only this branch assigns adInfoList.
                            result.adInfoList = allAdInfos;
                        }
                    } else {
                        // Covers a null section or one with no items; code 2 needs members, else
                        // the starting code 4 stays.
                        if (section != null && !AdListHelper.isEmpty(section.getMembers())) {
                            waterfallRefreshType[0] = 2;
                        }

                        String TAG4 = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(350, 404, 3955);
                        Logger.e(decodeCallbackString(404, 418, 6333), TAG4);
                    }

                    // Title, valid-info flag and entries are copied whatever happened with the
                    // bids, each creating the result lazily if no bid branch did.
                    if (section != null) {
                        String adType = section.getTitle();
                        if (!TextUtils.isEmpty(adType)) {
                            if (result == null) {
                                result = new BidResult();
                            }

                            result.title = adType;
                        }

                        if (section.hasValidInfo()) {
                            String TAG5 = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(418, 459, 6960);
                            Logger.e(decodeCallbackString(459, 473, 2175), TAG5);
                            if (result == null) {
                                result = new BidResult();
                            }

                            result.hasValidInfo = true;
                        }

                        if (!AdListHelper.isEmpty(section.getEntries())) {
                            if (result == null) {
                                result = new BidResult();
                            }

                            result.entries = section.getEntries();
                        }
                    }

                    // Guarantees the callback never receives null from this path, even when
                    // section is null.
                    if (result == null) {
                        result = new BidResult();
                    }

                    result.waterfallRefreshType = waterfallRefreshType[0];
                    result.totalTime = totalTime;
                    if (callback != null) {
                        callback.onResult(result);
                    }

                }

                @Override
                public void onError(AdError in) {
                    // Only error code -1 maps to 4; any other code, or a null error, maps to 5.
                    if (in != null && in.code == -1) {
                        waterfallRefreshType[0] = 4;
                    } else {
                        waterfallRefreshType[0] = 5;
                    }

                    String TAG = TTLogUtil.getTagSecondLevel(request.adSlot.getAdUnitId()) + decodeCallbackString(473, 516, 2197) + waterfallRefreshType[0];
                    Logger.e(decodeCallbackString(516, 530, 615), TAG);
                    BidResult result = null;
                    result = new BidResult();
                    result.waterfallRefreshType = waterfallRefreshType[0];
                    result.totalTime = System.currentTimeMillis() - timeOut;
                    // The error is stored as given and may be null; no bid list is set on this
                    // path.
                    result.adError = in;
                    if (callback != null) {
                        callback.onResult(result);
                    }

                }

                // XOR-decodes the entries [offset, length) of the table with the given key
                private static String decodeCallbackString(int offset, int length, int xor) {
                    // The second argument is an end index, not a length: the result has length
                    // minus offset characters, and an offset past it throws
                    // NegativeArraySizeException.
                    char[] res = new char[length - offset];
                    for (int i = offset; i < length; i++) {
                        res[i - offset] = (char) (callbackCharTable[i] ^ xor);
                    }
                    return new String(res);
                }
            });

    }

    /**
     * Returns null when the waterfall is null or empty, params is null, or params has no AdInfo
     * list; otherwise returns a list, possibly empty, of matching candidates.
     */
    private List<AdInfo> filterCandidates(List<AdInfo> waterfall, BidParams params) {
        List<AdInfo> result = null;

        if (waterfall != null && waterfall.size() != 0) {
            if (params == null) {
                return null;
            } else if (params.getAdInfoList() != null && params.getAdInfoList().size() != 0) {
                result = new ArrayList<>();

                // Output keeps the order of params' AdInfo list, not the waterfall's order.
                for (AdInfo candidate : params.getAdInfoList()) {
                    for (AdInfo entry : waterfall) {
                        // A candidate qualifies only with bidding type 0 and a non-empty
                        // description equal to some waterfall entry's. For example, candidates
                        // A(type 0, "x"), B(type 1, "x") and C(type 0, "") against entries "x",
                        // "x" give [A]. The break adds A once although two entries match.
                        if (candidate != null && entry != null && candidate.getBiddingType() == 0 && !TextUtils.isEmpty(candidate.getDescription()) && candidate.getDescription().equals(entry.getDescription())) {
                            result.add(candidate);
                            break;
                        }
                    }
                }

                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Read only by decodeString, through the slices (0, 27) and (27, 41), each with its own key.
     */
    private static short[] charTable = new short[]{21469,22770,3246,3256,3247,3243,3256,3247,3325,3263,3252,3257,3257,3252,3251,3258,
            29580,29185,-30934,24735,3315,3315,3315,3315,3315,3315,-3129,2663,2663,2686,2646,2647,2650,2642,2631,2650,2652,2653,2656,
            2679,2680};

    // XOR-decodes the entries [offset, length) of the table with the given key
    private static String decodeString(int offset, int length, int xor) {
        // As with the callback version, the second argument is the end index of the slice, so the
        // string has length minus offset characters.
        char[] res = new char[length-offset];
        for (int i = offset; i < length; i++) {
            res[i-offset] = (char) (charTable[i] ^ xor);
        }
        return new String(res);

    }
}
