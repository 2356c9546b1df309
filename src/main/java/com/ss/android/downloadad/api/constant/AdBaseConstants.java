package com.ss.android.downloadad.api.constant;

public class AdBaseConstants {
}
