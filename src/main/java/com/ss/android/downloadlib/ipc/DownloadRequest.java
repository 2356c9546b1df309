/*
 * Carries one download event across a Binder boundary as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order: two ints, then three strings, then one int.
 * CREATOR uses that constructor whenever the IDownloadCallback and IDownloadService stubs read a
 * request. Equality and hashing use only eventType, eventId and key, so requests that differ only
 * in packageName, source or status are equal and hash alike.
 */
package com.ss.android.downloadlib.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadRequest implements Parcelable {

    public int eventType;
    public int eventId;
    public String key = "";
    public String packageName = "";
    public String source = "";
    public int status;

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DownloadRequest request = (DownloadRequest) obj;
        if (this.eventType != request.eventType
                || this.eventId != request.eventId) {

            return false;
        }

        // key can be null after unparcelling because readString may return null, so a null key
        // equals only another null key.
        return this.key != null ? this.key.equals(request.key) : request.key == null;
    }

    @Override
    public int hashCode() {

        // Example: eventType 2, eventId 5 and a null key give 31*2+5 = 67, then 31*67+0 = 2077.
        int hashCode = 31
                * eventType
                + eventId;
        hashCode =
                31
                        * hashCode
                        + ((key != null) ?
                        key.hashCode()
                        : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        return "";
    }

    public DownloadRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here is the read order the Parcel constructor relies on.
        dest.writeInt(this.eventType);
        dest.writeInt(this.eventId);
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(source);
        dest.writeInt(status);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later field and corrupts the request.
     */
    protected DownloadRequest(Parcel in) {

        eventType = in.readInt();
        eventId = in.readInt();
        key = in.readString();
        packageName = in.readString();
        source = in.readString();
        status = in.readInt();
    }

    public static final Creator<DownloadRequest> CREATOR =
            new Creator<DownloadRequest>() {
                @Override
                public DownloadRequest createFromParcel(Parcel parcel) {
                    return new DownloadRequest(parcel);
                }

                @Override
                public DownloadRequest[] newArray(int i) {
                    return new DownloadRequest[i];
                }
            };

}
