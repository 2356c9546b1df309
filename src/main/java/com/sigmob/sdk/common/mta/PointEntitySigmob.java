package com.sigmob.sdk.common.mta;

import com.sigmob.sdk.common.network.LogUploadRequest;
import com.sigmob.sdk.common.serialize.ObjectSerializer;
import com.sigmob.sdk.common.serialize.SerializeIgnore;

/**
 * One event point of the SDK's log. commit() serializes it and uploads it to the log endpoint.
 */
public class PointEntitySigmob {
    private String category;
    private String sub_category;
    private String adtype;
    private String placement_id;
    private String crid;
    private String request_id;
    private final long timestamp = System.currentTimeMillis();
    @SerializeIgnore
    private boolean committed;

    public PointEntitySigmob() {
    }

    public PointEntitySigmob(String category, String subCategory) {
        this.category = category;
        this.sub_category = subCategory;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setPlacement_id(String placementId) {
        this.placement_id = placementId;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public void setRequest_id(String requestId) {
        this.request_id = requestId;
    }

    /**
     * Uploads the point once; later calls do nothing.
     */
    public void commit() {
        if (committed) {
            return;
        }
        committed = true;
        LogUploadRequest.upload(ObjectSerializer.serialize(this), null);
    }
}
