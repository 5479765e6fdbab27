package com.aldemex.plugin.update.impl;

public interface MccCheckUpgradeListener {
    /**
     * 是否有升级信息回调
     *
     * @param hasUpgrade true 有可用升级，false 没有可用升级信息
     */
    void onCheckUpgrade(boolean hasUpgrade);
}
