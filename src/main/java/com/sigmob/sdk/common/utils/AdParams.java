package com.sigmob.sdk.common.utils;

/**
 * Parameters handed to a presenter when an ad is shown.
 */
public class AdParams {
}
