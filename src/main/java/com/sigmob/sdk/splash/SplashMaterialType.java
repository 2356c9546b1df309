package com.sigmob.sdk.splash;

/**
 * Material kinds a splash slot accepts.
 */
public enum SplashMaterialType {
    IMAGE(1),
    VIDEO(2),
    HTML(3);

    private final int value;

    SplashMaterialType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
