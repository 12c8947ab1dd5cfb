/*
 * Receives the result of a map download that reports progress for one scenic area. On success it
 * deletes the region picture named by the given config, renames the downloaded temp file by
 * dropping its .tmp suffix, and opens ScenicAreaMapActivity with the fragment's configJson. On
 * error it shows the message, hides loading and ends the list refresh. The finish and progress
 * callbacks do nothing.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Intent;

import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.ScenicAreaMapActivity;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

final class DownloadMapCallback extends ProgressCallback {
        final HomeFragment fragment;
        /**
         * Config whose regionPic names the file deleted before the new file is put in place; when
         * it is null, no file is deleted.
         */
        private final ScenicAreaConfig config;
        private final String scenicId;
        private final String tempPath;
        DownloadMapCallback(HomeFragment aFragment, ScenicAreaConfig conf, String scenic, String path) {
            fragment = aFragment;
            config = conf;
            scenicId = scenic;
            tempPath = path;
        }
        
        @Override
        public final void onFinish() {}
        @Override
        public final void onProgress(long total, long current) {}
        @Override
        public final void onSuccess(Object t, String message) {
            // t is expected to be a ResponseInfo<File> whose result is the downloaded temp file.
            @SuppressWarnings("unchecked")
            ResponseInfo<File> info = (ResponseInfo<File>) t;
            if (config != null) {
                String path = FileClient.SCENIC_AREA_DIR
                        + File.separator + scenicId + File.separator + config.regionPic;
                File file = new File(path);
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            }

            //下载完成后 临时文件 去掉.tmp
            File tmp = new File(tempPath.substring(0, tempPath.lastIndexOf(".tmp")));
            // tempPath must contain .tmp, and the text before its last occurrence becomes the
            // final name, so map.png.tmp becomes map.png. Without .tmp, lastIndexOf gives -1 and
            // substring throws.
            info.result.renameTo(tmp);
            
            //加载完成
            fragment.activity.dismissLoading();
            
            Intent intent = new Intent(fragment.activity, ScenicAreaMapActivity.class);
            // Passes the decrypted config JSON that SaveConfigCallback stored in the fragment.
            intent.putExtra("ScenicAreaJSON", fragment.configJson);
            fragment.startActivity(intent);
        }
        @Override
        public final void onError(String message) {
            fragment.activity.showToast(message);
            //加载失败
            fragment.activity.dismissLoading();
            fragment.listView.finishRefresh();
        }
    }
