package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateServerInfo;

/**
 * <p>
 * 功能描述： 检查更新结果回调
 */
public interface IUpdatePrompter {
    /**
     * 服务端返回有可用更新
     *
     * @param updateServerInfo 服务端返回的升级信息
     */
    void update(UpdateServerInfo updateServerInfo);

    /**
     * 无可用更新或检查失败
     */
    void ignore();
}
