/*
 * Completion handler that, when settings enable it for the download's MIME type, asks the app's
 * config provider to move the finished file to a sibling path. Afterwards it repoints the
 * DownloadInfo to that path. buildTempFile derives the new name, and handle passes along the ad
 * record's extra JSON when a record is found.
 */
package com.ss.android.downloadlib.callback;

import com.ss.android.download.api.config.AppConfigProvider;
import com.ss.android.download.api.util.JsonUtils;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;

import org.json.JSONObject;

public class ProviderFileHandler implements DownloadCompleteHandler {
    private static short[] ENCODED = {2393, 2326, 2311, 2332, 8669, 8652, 8652, 8656, 8661, 8671, 8669, 8648, 8661,
            8659, 8658, 8595, 8650, 8658, 8664, 8594, 8669, 8658, 8664, 8654, 8659, 8661, 8664, 8594, 8652, 8669, 8671,
            8663, 8669, 8667, 8665, 8593, 8669, 8654, 8671, 8660, 8661, 8650, 8665};

    /**
     * Drops the last extension and appends a fixed 4-char suffix. For example, "app.apk" becomes
     * "app" plus the suffix, while a name with no dot or a leading dot (index -1 or 0) is replaced
     * by packageName. The result stays in the original file's parent directory.
     */
    private File buildTempFile(String packageName, String filePath) {
        File originFile = new File(filePath);
        String originName = originFile.getName();
        int dotIndex = originName.lastIndexOf('.');
        if(dotIndex > 0){
            originName = originName.substring(0, dotIndex);
        }else {
            originName = packageName;
        }
        originName = originName + decode(0, 4, 2423);
        return new File(originFile.getParent(), originName);
    }

    @Override
    public void handle(DownloadInfo info) throws BaseException {
        AppConfigProvider provider = DownloadConfigHolder.getAppConfigProvider();
        // A null info or a missing provider leaves the download untouched.
        if(info == null || provider == null){
            return;
        }
        String packageName = info.getPackageName();
        String originPath = info.getTargetFilePath();
        File newFile = buildTempFile(packageName, originPath);
        AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(info);
        JSONObject extra = null;
        // extra stays null when no ad record matches this download, and moveDownloadedFile then
        // receives null.
        if(record != null){
            extra = CommonUtils.wrapJson(record.getExtra());
        }
        provider.moveDownloadedFile(packageName, originPath, newFile, extra);
        //下载信息改为指向新文件
        info.setMimeType(decode(4, 43, 8636));
        info.setName(newFile.getName());
        info.setMd5(null);
    }

    @Override
    public boolean shouldHandle(DownloadInfo info) {
        // Returns false for null; otherwise the settings for this id are checked against the
        // download's current MIME type.
        if(info != null) {
            DownloadSettings settings = DownloadSettings.forId(info.getId());
            return JsonUtils.isSettingEnabled(settings, info.getMimeType());
        }
        return false;
    }

    //按区间截取并异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
