package com.ss.android.digest;

public class FileDigest {
}
