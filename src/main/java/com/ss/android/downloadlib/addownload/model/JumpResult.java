package com.ss.android.downloadlib.addownload.model;

/**
 * Describes the outcome of a jump as a type, a subtype and an optional message. Every constructor
 * passes through to the three-argument one.
 */
public class JumpResult {
    private int type;

    private int subType;
    /**
     * message可以为空
     */
    private String message;

    /**
     * Subtype 0 and no message.
     */
    public JumpResult(int type) {
        this(type, (String) null);
    }

    /**
     * No message.
     */
    public JumpResult(int type, int subType) {
        this(type, subType, null);
    }

    public JumpResult(int type, String message) {
        this(type, 0, message);
    }

    public JumpResult(int type, int subType, String message) {
        this.type = type;
        this.subType = subType;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }
}
