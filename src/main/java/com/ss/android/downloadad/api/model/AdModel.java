package com.ss.android.downloadad.api.model;

public interface AdModel {
}
