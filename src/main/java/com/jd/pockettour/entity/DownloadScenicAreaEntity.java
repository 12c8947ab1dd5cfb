/*
 * Describes one downloadable region package and works out how far it has got on this device.
 * Equality and hashing follow a non-empty region_uuid, so duplicates collapse in sets and maps.
 * getState looks under FileClient.SCENIC_AREA_DIR, first for the archive named package_name and
 * then for an extracted folder. It writes downloadProgress and oldSAFileDirName as it goes, so
 * read those fields only after calling it.
 */
package com.jd.pockettour.entity;

import android.text.TextUtils;

import com.jd.pockettour.http.FileClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadScenicAreaEntity implements Serializable {

    private static final long serialVersionUID = -864210445005039553L;

    /** 地区(景区)码 */
    public String region_uuid;

    /** 创建时间. */
    public String createTime;

    /** 地区名称(景区名称). */
    public String region_name;

    /** 地区(景区)压缩包名 */
    public String package_name;

    /** 地区(景区)压缩包大小 */
    public long package_size;

    /** 地区(景区)压缩包地址 **/
    public String package_address;

    /** 包的MD5码 */
    public String package_md5;

    /* 景点列表的所有景点码集合 */
    public ArrayList<String> spot_list = new ArrayList<String>();

    /** 景区状态(此处是自定的内部标识) */
    public State uiState;

    /** 正在下载的景区的进度 */
    public long downloadProgress;

    /** 旧版别本景区名称 */
    public String oldSAFileDirName;

    /**
     * 地区码相同即视为同一对象
     */
    @Override
    public boolean equals(Object o) {
        // Matches when the other object's region_uuid is non-empty and equal to this one's;
        // otherwise it falls back to identity, so two entries with empty uuids are equal only if
        // they are the same object.
        if (o instanceof DownloadScenicAreaEntity) {
            DownloadScenicAreaEntity temp = (DownloadScenicAreaEntity) o;
            if (!TextUtils.isEmpty(temp.region_uuid) && temp.region_uuid.equals(this.region_uuid)) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a non-empty uuid gives the uuid's hash, so uuid-equal entries share
        // a bucket, and an empty uuid gives the identity hash.
        return TextUtils.isEmpty(region_uuid) ? super.hashCode() : region_uuid.hashCode();
    }

    public State getState() {
        State state = State.NONE;
        // First case, the archive file is still present: its length is compared with package_size,
        // e.g. 400 of 1000 bytes gives UN_FINISH with downloadProgress 400, and 1000 of 1000 gives
        // DONE_NO_UNCOMPRESS.
        File localFile = new File(FileClient.SCENIC_AREA_DIR + File.separator + package_name);
        if (localFile.exists()) {
            if (package_size == localFile.length()) {
                state = State.DONE_NO_UNCOMPRESS;
                downloadProgress = localFile.length();
            } else {
                state = State.UN_FINISH;
                downloadProgress = localFile.length();
            }
        } else {
            File localDir = new File(FileClient.SCENIC_AREA_DIR);
            if (localDir.exists() && localDir.isDirectory()) {
                // With no archive, a missing base directory or one with no entries means nothing
                // is installed.
                String names[] = localDir.list();
                if (names == null || names.length == 0) {
                    state = State.NONE;
                } else {
                    //目前手机中匹配的localSaFileDir在同文件夹重所处的目录名称
                    String localSaFileDirName = "";
                    //目前安装的老版别本的景区文件夹目录
                    File localSaFileDir = null;

                    for (int i = 0; i < names.length; i++) {
                        // Takes the first entry whose name contains region_uuid anywhere, so a
                        // folder named after an older package of the same region is also found.
                        if (!TextUtils.isEmpty(names[i]) && names[i].contains(region_uuid)) {
                            localSaFileDirName = names[i];
                            break;
                        }

                    }

                    //手机中安装的老版改景区的目录文件夹名称旨在来同清单中的文件夹对比看是否需要更新
                    oldSAFileDirName = localSaFileDirName;

                    if (!TextUtils.isEmpty(localSaFileDirName)) {
                        localSaFileDir = new File(FileClient.SCENIC_AREA_DIR + "/" + localSaFileDirName);
                    } else
                        return State.NONE;

                    if (!localSaFileDir.isDirectory())
                        return State.NONE;
                    String localNamesTemp[] = localSaFileDir.list();
                    if (localNamesTemp == null || localNamesTemp.length == 0)
                        return State.NONE;

                    //首先判断清单中如果有景点列表，就逐个判断，否则就看是否存在下载主要包(即地区码的properties文件)
                    if (spot_list != null && spot_list.size() != 0) {
                        List<String> localNamesList = Arrays.asList(localNamesTemp);
                        // Every listed spot code must appear as a name inside the folder; one
                        // missing or empty code makes the whole region NONE.
                        for (String temp : spot_list) {
                            if (TextUtils.isEmpty(temp) || !localNamesList.contains(temp))
                                return State.NONE;
                        }
                        state = State.DONE;
                        // The folder name must equal package_name without its extension; for
                        // region r1, package 'r1_v2.zip' against folder 'r1_v1' gives NEED_UPDATE,
                        // and against folder 'r1_v2' gives DONE.
                        if (!package_name.substring(0, package_name.lastIndexOf(".")).equals(oldSAFileDirName))
                            state = State.NEED_UPDATE;

                    } else {
                        // Without a spot list, the region counts as installed when the folder
                        // holds a regular file named region_uuid plus '.properties'.
                        String propertiesFilePath = localSaFileDir.getAbsolutePath() + File.separator + region_uuid + ".properties";
                        File propertiesFile = new File(propertiesFilePath);
                        if (propertiesFile.exists() && !propertiesFile.isDirectory()) {
                            state = State.DONE;

                            if (state == State.DONE) {
                                if (!package_name.substring(0, package_name.lastIndexOf(".")).equals(oldSAFileDirName))
                                    state = State.NEED_UPDATE;
                            }

                        } else
                            state = State.NONE;
                    }
                }
            } else {
                state = State.NONE;
            }
        }
        return state;
    }

    /** 景区状态(此处是自定的内部标识) */
    public static enum State {

        /** 默认的状态 */
        NONE,

        /** 完成 */
        DONE,

        /** 完成,未解压 */
        DONE_NO_UNCOMPRESS,

        /** 未完成 */
        UN_FINISH,

        /** 等待下载 */
        WAITING_DOWNLOAD,

        /** 需要更新 */
        NEED_UPDATE

    }

}
