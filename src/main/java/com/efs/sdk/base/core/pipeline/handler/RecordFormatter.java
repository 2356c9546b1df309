package com.efs.sdk.base.core.pipeline.handler;

/**
 * Kept by FileAppendStrategy beside its RecordParser; records are written there as Base64 lines.
 */
public final class RecordFormatter {
}
