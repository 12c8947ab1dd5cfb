/*
 * Describes a downloadable sub-area package and works out from files on disk how far its download
 * and install have got. getChildState first looks for the package archive under the parent's
 * folder and compares its length with the expected size. Failing that, it finds an older unpacked
 * folder whose name contains the region uuid and checks its spot entries or its properties file.
 * The call also sets downloadProgress and oldSAFileDirName as side effects. Equality and hashing
 * use region_uuid when it is non-empty.
 */
package com.jd.pockettour.entity;

import android.text.TextUtils;

import com.jd.pockettour.entity.DownloadScenicAreaEntity.State;
import com.jd.pockettour.http.FileClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下级景区
 */
public class DownloadChildScenicAreaEntity implements Serializable {
    private static final long serialVersionUID = 1420343589473383355L;
    public String region_name;
    public String region_uuid;
    public String package_address;
    public String package_name;
    public long package_size;
    public String package_md5;
    public ArrayList<String> spot_list = new ArrayList<>();
    public String createTime;

    /**
     * Bytes already on disk, set by getChildState from the archive's length.
     */
    public long downloadProgress;//字节数
    /**
     * Name of the existing unpacked folder found for this region, or empty when none; set by
     * getChildState.
     */
    public String oldSAFileDirName;

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadChildScenicAreaEntity) {
            DownloadChildScenicAreaEntity t = (DownloadChildScenicAreaEntity) o;
            if(TextUtils.isEmpty(t.region_uuid)){
                return super.equals(o);
            }
            return t.region_uuid.equals(region_uuid);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(region_uuid) ? super.hashCode() : region_uuid.hashCode();
    }

    public State getChildState(String parentName) {
        State childState = State.NONE;
        File childRegionFile;
        oldSAFileDirName = getChildRegionPath(parentName,region_uuid);
        // The archive path is the parent folder plus package_name; e.g. parent "A" and "x.zip"
        // give SCENIC_AREA_DIR/A/x.zip.
        String filePath = FileClient.SCENIC_AREA_DIR + File.separator +parentName +File.separator+ package_name;
        childRegionFile = new File(filePath);
        File tempFile;
        //以新命名为准
        if (childRegionFile.exists()) {
            // An exact size match means a complete but still packed download; any other length,
            // including a larger file, counts as unfinished.
            if (package_size == childRegionFile.length()) {
                childState = State.DONE_NO_UNCOMPRESS;
                downloadProgress = childRegionFile.length();
            } else {
                childState = State.UN_FINISH;
                downloadProgress = childRegionFile.length();
            }
        } else if (!TextUtils.isEmpty(oldSAFileDirName)) {
            // 判断旧景区目录是否存在
            tempFile = new File(FileClient.SCENIC_AREA_DIR +File.separator +parentName+File.separator+ oldSAFileDirName);
            // With no archive, the matched old folder must be a directory with entries to count as
            // installed.
            if (!tempFile.isDirectory()) {
                childState = State.NONE;
            } else {
                // 是文件夹，需要判断spot_list包含的精点是否都齐全
                String[] allSpotFiles = tempFile.list();
                if (null == allSpotFiles || allSpotFiles.length == 0) {
                    childState = State.NONE;
                } else {
                    // Without a spot list, a properties file named after the region uuid inside
                    // the folder serves as proof of install.
                    if (null == spot_list || spot_list.size() == 0) {
                        // 处理旧配置文件
                        String oldSATempPathname = tempFile.getAbsolutePath() + File.separator + region_uuid + ".properties";
                        File oldSATempFile = new File(oldSATempPathname);
                        if (oldSATempFile.exists() && !oldSATempFile.isDirectory()) {
                            // 判断文件名称和package_name是否一致
                            if (package_name.substring(0, package_name.lastIndexOf(".")).equals(oldSAFileDirName)) {
                                childState = State.DONE;
                            } else {
                                childState = State.NEED_UPDATE;
                            }
                        } else {
                            childState = State.NONE;
                        }
                    } else {
                        // 判断文件列表是否包含spot_list中的精点，空的精点id视为不齐全
                        List<String> asList = Arrays.asList(allSpotFiles);
                        boolean isContains = true;
                        for (String spotId : spot_list) {
                            // Every listed spot id must appear as an entry in the folder; one
                            // empty or missing id marks the area as not downloaded.
                            if (TextUtils.isEmpty(spotId) || !asList.contains(spotId)) {
                                isContains = false;
                                break;
                            }
                        }
                        if (isContains) {
                            if (package_name.substring(0, package_name.lastIndexOf(".")).equals(oldSAFileDirName)) {
                                childState = State.DONE;
                            } else {
                                childState = State.NEED_UPDATE;
                            }
                        } else {
                            childState = State.NONE;
                        }
                    }
                }
            }
        }
        return childState;
    }

    /**
     * 获取子区域路径
     */
    private static String getChildRegionPath(String bigRegionName, String regionUuid) {
        // Without a parent name there is nowhere to look, so an empty name is returned.
        if (TextUtils.isEmpty(bigRegionName)) {
            return "";
        }
        // Scans the parent folder and returns the first entry whose name contains the uuid, in
        // whatever order list() gives.
        File bigRegionDirectory = new File(FileClient.SCENIC_AREA_DIR + "/" + bigRegionName);
        if (bigRegionDirectory.exists() && bigRegionDirectory.isDirectory()) {
            String[] list = bigRegionDirectory.list();
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    String temp = list[i];
                    if (TextUtils.isEmpty(temp)) {
                        continue;
                    } else if (temp.contains(regionUuid)) {
                        // 说明有对应区域的目录
                        return temp;
                    }
                }
            }
        }
        return "";
    }
}
