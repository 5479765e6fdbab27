/*
 * Six constants: dev, test and release, each in an ENV group and a PACKAGE group.
 */
package com.aldemex.plugin.update.util;

public enum PackageEnvType {
    ENV_DEV,
    ENV_TEST,
    ENV_RELEASE,

    PACKAGE_DEV,
    PACKAGE_TEST,
    PACKAGE_RELEASE,
}
