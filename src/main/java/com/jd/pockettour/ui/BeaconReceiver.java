/*
 * Handles "detectbeacon" broadcasts for the scenic-area map screen. It reads the "scenic" and
 * "uuid" extras and walks the activity's spots in order, looking for spots whose beacon list holds
 * a matching entry. For a matched spot it logs a tracking URL. If the spot has beaconOn, it either
 * starts the spot player, when the spot's files are on disk and shouldPlaySpot agrees, or begins
 * fetching the spot package. The loop stops at the first spot that starts playback or a download;
 * otherwise later spots are still checked.
 */
package com.jd.pockettour.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.Spot.BeaconEntity;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ConfigPrefs;
import com.jd.pockettour.util.Logger;
import com.jd.pockettour.util.PrefStore;

import java.io.File;
import java.util.ArrayList;

final class BeaconReceiver extends BroadcastReceiver {

    /**
     * Shared with the activity: this receiver reads its spots, scenicConfig and scenicAreaDirName,
     * and calls its playback and download helpers.
     */
    final ScenicAreaMapActivity activity;

    BeaconReceiver(ScenicAreaMapActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("detectbeacon")) {
            // majorId holds the "scenic" extra but is compared with each entity's minor field
            // below, while minorId is compared with its uuid field.
            String majorId = intent.getStringExtra("scenic");
            String minorId = intent.getStringExtra("uuid");
            ArrayList<BeaconEntity> beaconEntities;
            // 寻找Beacon设备，发现beacondevice
            boolean show = false;
            for (Spot spot : activity.spots) {
                if (!spot.beacon.isEmpty()) {
                    beaconEntities = spot.beacon;
                    // Reset per spot so that a match on an earlier spot does not carry over to
                    // this one.
                    show = false;
                    // If either extra is empty, show stays false for every spot and the broadcast
                    // does nothing.
                    if (!TextUtils.isEmpty(majorId)
                            && !TextUtils.isEmpty(minorId)) {
                        // No break here: any matching entry sets show, and later entries are still
                        // scanned.
                        for (BeaconEntity be : beaconEntities) {
                            if (majorId.equals(be.minor)
                                    && minorId.equals(be.uuid)) {
                                show = true;
                            }
                        }
                    }
                    if (show) {
                        // Set only when playback or a download path is taken; it decides whether
                        // the outer loop stops after this spot.
                        boolean isInterrupted = false;
                        // Example: regionId "r1" and spotId "s2" give the platform prefix plus
                        // "/scenic/spot/r1/beacon/s2"; a null scenicConfig leaves that segment
                        // empty.
                        String url = AppUtil.getPlatformVersion(activity)
                                + String.format("/scenic/spot/%s/beacon/%s",
                                        activity.scenicConfig == null ? ""
                                                : activity.scenicConfig.regionId,
                                        spot == null ? "" : spot.spotId);
                        activity.trackEvent(url);
                        // 景点是否打开Beacon
                        if (spot != null && spot.beaconOn) {
                            // Spot files are expected under
                            // SCENIC_AREA_DIR/scenicAreaDirName/spotId.
                            File spotDir = new File(FileClient.SCENIC_AREA_DIR
                                    + File.separator
                                    + activity.scenicAreaDirName
                                    + File.separator + spot.spotId);
                            if (activity.isSpotDownloaded(spotDir, spot)) {
                                boolean shouldPlay = activity.shouldPlaySpot(spot);
                                // When shouldPlaySpot is false, isInterrupted stays false and
                                // later spots can still trigger.
                                if (shouldPlay) {
                                    long time = System.currentTimeMillis();
                                    PrefStore.putLong2((Context) activity , spot.spotId
                                            + "_playtime", time);
                                    ScenicAreaMapActivity.startSpotPlayer(activity, spot);
                                    isInterrupted = true;
                                }
                            } else {
                                // The play time is stored before the package address is checked,
                                // so it is recorded even when the address turns out empty.
                                long time = System.currentTimeMillis();
                                PrefStore.putLong2((Context) activity , spot.spotId
                                        + "_playtime", time);
                                if (!TextUtils.isEmpty(spot.packageAddress)) {
                                    // Boolean.valueOf gives true only for the text "true" in any
                                    // case; when true, downloadSpot runs without asking
                                    // ensureNetworkForSpot.
                                    boolean noAlert = Boolean
                                            .valueOf(ConfigPrefs
                                                    .getConfig(
                                                            "spot_has_tip_nowifi",
                                                            activity));
                                    if (noAlert
                                            || activity.ensureNetworkForSpot(spot)) {

                                        activity.downloadSpot(spot);
                                    }
                                    
                                    // Set even when ensureNetworkForSpot returns false and no
                                    // download starts, so the loop still stops here.
                                    isInterrupted = true;
                                } else {
                                    // An empty package address only logs and shows a toast; the
                                    // loop goes on to later spots.
                                    Logger.log("Map Activity", "景点包下载地址为空", "e");
                                    activity.showToast("景点文件加载失败");
                                } 
                            }
                        }
                        if(isInterrupted){
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument form.
     */
    BeaconReceiver(ScenicAreaMapActivity activity, byte b) {
        this(activity);
    }
}
