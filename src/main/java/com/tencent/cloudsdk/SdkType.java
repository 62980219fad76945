package com.tencent.cloudsdk;

/** The SDK module whose plugin (or bundled default) implementation is looked up. */
public enum SdkType {
    MNA
}
