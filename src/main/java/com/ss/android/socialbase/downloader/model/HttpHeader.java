/*
 * Immutable name/value pair for an HTTP header that can be passed through a Parcel, with equality
 * over both fields and an ordering that looks at the name alone.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HttpHeader implements Parcelable, Comparable {

    /**
     * Either field may be null; equals, hashCode and compareTo all tolerate that.
     */
    private final String name;
    private final String value;

    public static final Creator<HttpHeader> CREATOR = new Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel in) {
            return new HttpHeader(in);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };

    private static short[] encodedChars = {16933, 16921, 16921, 16925, 16933, 16904, 16908, 16905, 16904, 16927, 16918, 16899, 16908, 16896, 16904, 16976, 16970, 16804, 16808, 16894, 16873, 16868, 16893, 16877, 16821, 16815};

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads name then value, the order writeToParcel writes them.
     */
    protected HttpHeader(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Wraps the name and the value in single quotes between two decoded fragments.
     */
    @Override
    public String toString() {
        return decode(0, 17, 17005) + name + "'" + decode(17, 26, 16776) + value + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    /**
     * Combines both fields, with a null part counting as 0, so headers that are equal under equals
     * hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
     * Only objects of exactly the same class match. TextUtils.equals treats two nulls as equal, so
     * two headers with null names and equal values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HttpHeader that = (HttpHeader) o;
        return !(!TextUtils.equals(name, that.name) || !TextUtils.equals(value, that.value));
    }

    /**
     * Orders by name only, so two headers with the same name but different values compare as 0
     * while equals says they differ. A null name sorts before any non-null one, and an argument
     * that is not an HttpHeader gives 1. The result is always -1, 0 or 1.
     */
    @Override
    public int compareTo(Object other) {
        if (other instanceof HttpHeader) {
            if (TextUtils.equals(this.name, ((HttpHeader) other).getName())) {
                return 0;
            } else {
                if (this.name == null) {
                    return -1;
                } else if (((HttpHeader) other).getName() == null) {
                    return 1;
                } else {
                    int result = this.name.compareTo(((HttpHeader) other).getName());
                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    }
                }

            }
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the entries of encodedChars from offset up to, but not including, length, each XORed
     * with xor.
     */
    private static String decode(int offset, int length, int xor) {
        char[] array = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            array[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(array);
    }

}
