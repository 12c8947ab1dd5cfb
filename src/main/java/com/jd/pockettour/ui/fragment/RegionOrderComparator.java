/*
 * Sorts regions by the creation time that DownloadFragment returns for each region_uuid, smaller
 * time first; for example, times 100 and 200 compare as -1. Comparing instead of subtracting keeps
 * results to -1, 0 or 1 with no overflow. A non-DownloadScenicAreaEntity element throws
 * ClassCastException.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;

import java.util.Comparator;

final class RegionOrderComparator implements Comparator{
    final DownloadFragment fragment;
    RegionOrderComparator(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
      DownloadScenicAreaEntity lscenicAreaEntity = (DownloadScenicAreaEntity) lhs;
      DownloadScenicAreaEntity rscenicAreaEntity = (DownloadScenicAreaEntity) rhs;

      return fragment.getDownloadCreateTime(lscenicAreaEntity.region_uuid) > fragment.getDownloadCreateTime(rscenicAreaEntity.region_uuid) ? 1
          : (fragment.getDownloadCreateTime(lscenicAreaEntity.region_uuid) < fragment.getDownloadCreateTime(rscenicAreaEntity.region_uuid) ? -1 : 0);
    }
  }
