/*
 * Four update server kinds; both MCC constants are deprecated.
 */
package com.aldemex.plugin.update.util;

public enum UpdateServerType {
    @Deprecated
    MCC_TEST,
    @Deprecated
    MCC_RELEASE,

    SERVER_TEST,
    SERVER_RELEASE,
}
