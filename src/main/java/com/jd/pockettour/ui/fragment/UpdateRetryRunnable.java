/*
 * Calls downloadUpdate with the fragment's updatePackage as it stands when the runnable runs, not
 * when the click happened.
 */
package com.jd.pockettour.ui.fragment;

final class UpdateRetryRunnable implements Runnable {
    final UpdateRetryClickListener holder;

    UpdateRetryRunnable(UpdateRetryClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.fragment.downloadUpdate(holder.fragment.updatePackage);
    }
}
