// Small stand-in for OkGo 3 (com.lzy.okgo.cache.CacheMode), written from this project's calls (only NO_CACHE is used).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
