/*
 * Handles the downloaded, encrypted config of one scenic area. On success it reads and decrypts
 * any existing <scenicId>.properties file under the area directory as the old config. It then
 * recreates that file, writes the raw, still-encrypted response into it and stores the decrypted
 * JSON in fragment.configJson. Last, it calls downloadMap with the new and old configs. On error
 * it shows the message and hides loading; onFinish does nothing, so on success the loading
 * indicator stays up for the download that follows.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

final class SaveConfigCallback extends BaseCallback {
        final HomeFragment fragment;
        /**
         * Subdirectory under FileClient.SCENIC_AREA_DIR; baseName is the scenic id used as the
         * file name.
         */
        private final String dirName;
        private final String baseName;
        SaveConfigCallback(HomeFragment aFragment, String dir, String scenicId) {
            fragment = aFragment;
            dirName = dir;
            baseName = scenicId;
        }
        @Override
        public final void onFinish() {
        }
        @Override
        public final void onSuccess(Object t, String message) {
            String json = (String) t;
            String basePath = FileClient.SCENIC_AREA_DIR + File.separator + dirName;
            File file = new File(basePath + File.separator + baseName + ".properties");

            // Stays null when no earlier file exists or when reading or parsing it fails.
            ScenicAreaConfig oldConfig = null;
            try {
                if (file.exists() && !file.isDirectory()) {
                    // The file holds the encrypted server response, so it goes through the same
                    // decryption as the new response.
                    oldConfig = new Gson().fromJson(DesEdeCipher.decrypt(ApiConfig.tripleDesKey, ApiConfig.secretId, readFile(file)), ScenicAreaConfig.class);
                    // Deleted and then recreated, so the write below starts from an empty file.
                    file.delete();
                }
                File dir = new File(basePath);
                if (!dir.exists() || !dir.isDirectory()) {
                    // mkdirs also creates any missing parent directories.
                    dir.mkdirs();
                }
                file.createNewFile();
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            } catch (JsonIOException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
            // Uses the same key pair that decrypted the cached file.
            String decrypted = DesEdeCipher.decrypt(ApiConfig.tripleDesKey, ApiConfig.secretId, json);
            fragment.configJson = decrypted;
            Gson gson = new Gson();
            
            // 文件中保存的是服务器返回的原始内容
            FileWriter out = null;
            try {
                // FileWriter truncates the file, which then receives the encrypted json, not the
                // decrypted text.
                out = new FileWriter(file);
                out.write(json);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Parsed from the decrypted text.
            ScenicAreaConfig newConfig = gson.fromJson(decrypted, ScenicAreaConfig.class);
            fragment.downloadMap(newConfig, dirName, oldConfig);
        }
        @Override
        public final void onError(String message) {
            fragment.activity.showToast(message);
            //加载失败
            fragment.activity.dismissLoading();
        }
        /**
         * Reads the whole file into a string in chunks of 4096 chars, using the platform default
         * charset; the reader is closed even if a read throws.
         */
        private static String readFile(File f) throws IOException {
            FileReader reader = new FileReader(f);
            try {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                while ((n = reader.read(buf)) != -1) {
                    sb.append(buf, 0, n);
                }
                return sb.toString();
            } finally {
                reader.close();
            }
        }
    }
