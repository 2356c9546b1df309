/*
 * StatSender that keeps each record as its own file in the cache directory. save writes the body
 * at once, processFile moves an existing file there, and verifyFile ties an existing file to its
 * request. Nothing is buffered, so scheduleFlush does nothing.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.StorageUtils;

import java.io.File;

/**
 * 直接写入缓存目录的存储策略
 */
public final class DirectCacheStrategy implements StatSender {
    /**
     * 直接保存到缓存目录
     *
     * @param networkRequest2 网络请求
     */
    @Override
    public final void save(NetworkRequest2 networkRequest2) {
        // A request without a body produces no file and no counter updates.
        if (networkRequest2.body == null) {
            return;
        }
        String fileName = FileHelper.buildFileName(networkRequest2);
        File file = StorageUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        File parent = new File(file, fileName);
        FileHelper.write(parent, networkRequest2.body);
        // Created and completed are counted together because the file is written whole in a single
        // call.
        StatsFacade.EventReporter.getInstance().counter.onFileCreated();
        StatsFacade.EventReporter.getInstance().counter.onFileCompleted();
    }

    /**
     * 校验缓存文件是否存在，存在时关联到网络请求
     *
     * @param cacheFile      缓存文件
     * @param networkRequest2 网络请求
     * @return 是否成功
     */
    @Override
    public final boolean verifyFile(File cacheFile, NetworkRequest2 networkRequest2) {
        boolean verified = false;
        if (!cacheFile.exists()) {
            return verified;
        }
        // The request is tied to the file on disk, marked sent and given body type 1 before true
        // is returned.
        networkRequest2.file = cacheFile;
        networkRequest2.markSent();
        networkRequest2.setBodyType(1);
        verified = true;

        return verified;
    }

    @Override
    public final void scheduleFlush(String key) {
    }

    /**
     * 移动文件到缓存目录
     */
    @Override
    public final void processFile(File file) {
        // Files that cleanDirectory finds in other processes' storage subdirectories reach the
        // cache directory this way.
        FileHelper.moveFile(file, StorageUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid()));
    }
}
