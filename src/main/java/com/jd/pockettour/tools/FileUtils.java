package com.jd.pockettour.tools;

import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;

import java.io.File;

/**
 * Files of the spot packages.
 */
public final class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Decrypts the package file into "<path>_dog.tmp" beside it, as the main player does; returns that path. */
    public static String copyToTemp(String path) {
        String temp = path + "_dog.tmp";
        DesEdeCipher.decryptFile(ApiConfig.tripleDesKey, ApiConfig.secretId, path, temp);
        return temp;
    }
}
