/*
 * Settings screen whose rows lead to about, image upload, feedback, update check, logout and
 * downloading the user's cloud photos. onClick dispatches on the clicked view, records tracking
 * events and starts activities, dialogs or ApiClient requests whose callbacks
 * (SettingUpdateCallback, CloudPhotoListCallback, CloudPhotoDownloadCallback, ApkDownloadCallback)
 * are given this fragment. The "newWork" preference defaults to Wi-Fi only and gates photo
 * downloads. An APK update downloads with a progress notification, and a downloaded photo can be
 * reduced to a JPEG thumbnail under the user's directory. onCreateView must run before onResume
 * and onClick because it sets context and the views they use.
 */
package com.jd.pockettour.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownLoadUserPicInfo;
import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.spot.PicInfoRequest;
import com.jd.pockettour.net.request.spot.VersionCompareRequest;
import com.jd.pockettour.ui.AboutUsDialog;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.FeedbackActivity;
import com.jd.pockettour.ui.ImageUploadActivity;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.http.HttpHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private int screenWidth;
    private int screenHeight;

    public boolean picLoading;
    public com.jd.pockettour.ui.widget.LoadingDialog loadingDialog;
    SimpleDateFormat dateFormat;
    public int picCount;
    public ArrayList<DownLoadUserPicInfo> picInfos;

    public com.jd.pockettour.ui.widget.DownloadAlbumDialog uploadPanel;
    private LinearLayout uploadLayout;
    public HttpHandler picDownloadHandler;

    Context context;
    MainActivity mainActivity;
    UpdatePackage updatePackage;

    /**
     * Picks a BitmapFactory sample size so the decoded image holds at most about maxNumOfPixels
     * pixels. initialSize is ceil(sqrt(width*height/maxNumOfPixels)); up to 8 it is rounded up to
     * a power of two, above 8 to a multiple of 8. Example: 4000x3000 with a 331,776-pixel budget
     * gives sqrt(36.17) = 6.01, ceil 7, rounded up to 8.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int maxNumOfPixels) {
        int sampleSize = 1;
        final double width = options.outWidth;
        final double height = options.outHeight;

        int initialSize;
        // -1 means no pixel limit, giving sample size 1.
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            initialSize = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        }

        if (90 >= initialSize && maxNumOfPixels == -1) {
            initialSize = 1;
        }

        if (initialSize <= 8) {
            while (sampleSize < initialSize) {
                sampleSize <<= 1;
            }
            return sampleSize;
        }
        // Above 8, round up to the next multiple of 8: initialSize 13 gives (13+7)/8*8 = 16.
        sampleSize = (initialSize + 7) / 8 * 8;
        return sampleSize;
    }

    private boolean wifiOnly = false;

    public SettingFragment() {
        picCount = 0;
        picInfos = new ArrayList<DownLoadUserPicInfo>();
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    }

    /**
     * Reads the Wi-Fi flag returned by ImageUploadActivity (started with request code 100); only
     * resultCode 1 is handled and the request code is not checked. Only the field and label change
     * here; the photo-download check in onClick reads the "newWork" preference instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            wifiOnly = data.getBooleanExtra("wifi", false);
            if (wifiOnly) {
                wifiOnlyText.setText(R.string.onlywifi);
            } else {
                wifiOnlyText.setText(R.string.allnetwork);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null in another host (ModuleActivity), which has no menu header to update.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The logout row shows only when the "login" preference is exactly "true"; context was set in
     * onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        String userLogin = PrefStore.getString2(context, "login");
        if (userLogin != null && userLogin.equals("true")) {
            quitLayout.setVisibility(View.VISIBLE);
        } else {
            quitLayout.setVisibility(View.GONE);
        }
    }

    private TextView wifiOnlyText;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout updateLayout;

    boolean isRunning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.set_main, null);
        // context comes from the inflater and is used by the later preference, toast and several
        // dialog calls.
        context = inflater.getContext();

        aboutLayout = (LinearLayout) view.findViewById(R.id.set_about);
        updateLayout = (LinearLayout) view.findViewById(R.id.set_jcgx);

        uploadLayout = (LinearLayout) view.findViewById(R.id.set_xztj);
        downloadPhotoLayout = (LinearLayout) view.findViewById(R.id.set_xcxz);

        feedbackLayout = (LinearLayout) view.findViewById(R.id.set_qpf);
        wifiOnlyText = (TextView) view.findViewById(R.id.xiazaitiaojian);
        this.downloadNumText = (TextView) view.findViewById(R.id.xiazai_num_tv);
        this.downloadNumText.setVisibility(View.GONE);
        this.arrowImage = (ImageView) view.findViewById(R.id.righ_iv);

        quitLayout = (LinearLayout) view.findViewById(R.id.set_quit);

        // Only an empty "newWork" value counts as unset: it is then stored as "wifi" and
        // Wi-Fi-only applies; any stored value other than "wifi" means all networks.
        String newwork = PrefStore.getString2(context, "newWork");
        if (!("".equals(newwork))) {
            if ("wifi".equals(newwork)) {
                wifiOnly = true;
            } else {
                wifiOnly = false;
            }
        } else {
            PrefStore.putString2(context, "newWork", "wifi");
            wifiOnly = true;
        }
        if (wifiOnly) {
            wifiOnlyText.setText(R.string.onlywifi);
        } else {
            wifiOnlyText.setText(R.string.allnetwork);
        }

        isRunning = false;
        picLoading = false;
        // Spinner rotation: one full turn every 2000 ms about the view centre, linear and
        // repeating indefinitely.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5,
                RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);

        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        downloadPhotoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        quitLayout.setOnClickListener(this);

        // Screen size in pixels, used by saveThumbnail to size thumbnails.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view identity against the rows found in onCreateView.
        if (v == aboutLayout) {
            trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/setting/aboutus");
            Intent intent = new Intent(getActivity(), AboutUsDialog.class);
            startActivity(intent);
        } else if (v == uploadLayout) {

            Intent intent = new Intent(getActivity(), ImageUploadActivity.class);
            intent.putExtra("wifi", wifiOnly);
            // Started for result with request code 100 and the current flag; the changed flag
            // comes back through onActivityResult.
            startActivityForResult(intent, 100);

        } else if (v == feedbackLayout) {
            trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/setting/feedback");
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);

        } else if (v == updateLayout) {
            trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/setting/updateversion");
            // SHOW_LOADING is posted to the handler before the version-compare request, whose
            // reply goes to SettingUpdateCallback.
            handler.sendEmptyMessage(SHOW_LOADING);
            ApiClient.getInstance(getActivity()).request(
                    new VersionCompareRequest(AppUtil.getAppVersion(context)),
                    new SettingUpdateCallback(this));

        } else if (v == quitLayout) {
            // Created once and reused; confirming runs LogoutClickListener.
            if (quitDialog == null) {
                quitDialog = new com.jd.pockettour.ui.widget.AlertDialog(context);

                quitDialog.setTipText(context.getString(R.string.quit_account_tip));
                quitDialog.setOkClickListener(new LogoutClickListener(this));
            }
            quitDialog.show();

        } else if (v == downloadPhotoLayout) {
            // A non-empty "uuid" preference counts as logged in; otherwise the user is sent to
            // LoginActivity with fromCheckLogin set and nothing downloads.
            boolean logined = !TextUtils.isEmpty(PrefStore.getString2(context, "uuid"));
            if (logined == false) {
                showToast(getString(R.string.login_tip));
                Intent i = new Intent();
                i.putExtra("fromCheckLogin", true);
                i.setClass(context, LoginActivity.class);
                startActivity(i);
                return;
            }

            // The network check applies only in Wi-Fi-only mode; with all networks allowed the
            // download starts at once. No active network stops here with a toast.
            if ("wifi".equals(PrefStore.getString2(context, "newWork"))) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null) {
                    Toast.makeText(context, "请先连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                    // On mobile data ask before downloading; other networks are skipped
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (wifiWarningDialog == null) {
                            wifiWarningDialog = new com.jd.pockettour.ui.widget.AlertDialog(context);
                            wifiWarningDialog.setTipText("当前不是Wi-Fi网络，下载照片将产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？");
                            // Confirming on mobile data continues through SettingDialogOkListener.
                            wifiWarningDialog.setOkClickListener(new SettingDialogOkListener(this));
                        }
                        wifiWarningDialog.show();
                    }
                    return;
                }
            }
            downloadUserPhotos();
        }
    }


    public void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the dialog on first use. Each call then makes it non-cancelable and clears its
     * cancel listener, so the SettingDialogCancelListener set at creation is replaced before any
     * show; a null or empty title falls back to common_loading. Always returns true.
     */
    public boolean showLoading(String loadingTitle) {
        if (loadingDialog == null) {
            loadingDialog = new com.jd.pockettour.ui.widget.LoadingDialog(context);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new SettingDialogCancelListener(this));
        }

        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(null);
        loadingDialog.setMessage(TextUtils.isEmpty(loadingTitle) ? getString(R.string.common_loading) : loadingTitle);
        loadingDialog.show();
        return true;
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Message code posted to handler when an update check starts.
     */
    private static final int SHOW_LOADING = 1;

    /**
     * progress is the notification's value out of 100; updating is set by downloadUpdate and
     * cleared by clearUpdating.
     */
    int progress = 0;
    boolean updating = false;
    private RotateAnimation rotateAnimation = null;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    String localPath;
    String localFilePath;
    com.jd.pockettour.ui.widget.AlertDialog upgradeDialog;
    com.jd.pockettour.ui.widget.AlertDialog quitDialog;
    com.jd.pockettour.ui.widget.AlertDialog wifiWarningDialog;

    LinearLayout quitLayout;

    LinearLayout downloadPhotoLayout;
    TextView downloadNumText;

    ImageView arrowImage;

    /**
     * Handler bound to this fragment; messages posted here are handled by SettingMessageHandler.
     */
    public Handler handler = new SettingMessageHandler(this);

    private String downloadUrl;
    String apkFileName;
    int picDownloadIndex = 0;

    /**
     * Swaps the extension after the last dot between .temp and .apk: "app.apk" gives "app.temp"
     * and back. Any other extension yields an empty string, and a name without a dot throws
     * StringIndexOutOfBoundsException because substring(-1) is invalid.
     */
    static String swapTempExtension(String paramString) {
        String str = "";
        int i = paramString.lastIndexOf(".");
        String temp = paramString.substring(i);
        if (temp.equals(".temp"))
            str = paramString.substring(0, i) + ".apk";
        else if (temp.equals(".apk"))
            str = paramString.substring(0, i) + ".temp";
        return str;
    }

    /**
     * Builds the upgrade prompt once per fragment and shows it; confirming runs
     * UpdateRetryClickListener.
     */
    static void showUpgradeDialog(SettingFragment fragment) {
        if (fragment.upgradeDialog == null) {
            fragment.upgradeDialog = new com.jd.pockettour.ui.widget.AlertDialog(fragment.getActivity());
            fragment.upgradeDialog.setTipText("现在升级?");
            fragment.upgradeDialog.setCancelText("以后再说");
            fragment.upgradeDialog.setOkText("确认升级");
            fragment.upgradeDialog.setTitleText("升级提示");
            fragment.upgradeDialog.setOkClickListener(new UpdateRetryClickListener(fragment));
            fragment.upgradeDialog.setTipAreaHeight(fragment.getResources().getDimensionPixelSize(R.dimen.dp_150),
                    fragment.getResources().getDimensionPixelSize(R.dimen.dp_53_3));
        }
        fragment.upgradeDialog.show();
    }

    static void clearUpdating(SettingFragment fragment) {
        fragment.updating = false;
    }

    /**
     * Marks updating, empties the update directory of its files, posts a progress notification and
     * starts the APK download. The package name goes through swapTempExtension, so "app.apk" is
     * saved as "app.temp" in UPDATE_PACKAGE_DIR; ApkDownloadCallback receives the download events.
     */
    public void downloadUpdate(UpdatePackage paramUpdatePackage) {
        updating = true;
        File tempDownloadFile = new File(FileClient.UPDATE_PACKAGE_DIR);
        if (tempDownloadFile.exists()) {
            File[] tempFiles = tempDownloadFile.listFiles();
            // Leftover files are removed first; delete returns false without throwing on a
            // non-empty subdirectory.
            for (File tempFile : tempFiles) {
                tempFile.delete();
            }
        }
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(getActivity());
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("更新版本")
                .setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setProgress(100, progress, false);
        // Posted under a fixed id; a later notify with the same id replaces this notification
        // instead of adding another.
        notificationManager.notify(10086, notificationBuilder.build());
        this.downloadUrl = paramUpdatePackage.getAddress();
        this.apkFileName = swapTempExtension(paramUpdatePackage.getName());

        String savePath = FileClient.UPDATE_PACKAGE_DIR + File.separator + apkFileName;
        ApiClient.getInstance(getActivity()).download(downloadUrl, savePath, new ApkDownloadCallback(this));
    }

    public void downloadUserPhotos() {
        trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/setting/photo/download");

        String uid = PrefStore.getString2(context, "uuid");

        // The row is disabled so repeated taps cannot start a second listing while this one runs;
        // picInfos is emptied before the new list arrives through CloudPhotoListCallback.
        downloadPhotoLayout.setClickable(false);
        downloadPhotoLayout.setEnabled(false);
        picInfos.clear();

        ApiClient.getInstance(context).request(new PicInfoRequest(uid), new CloudPhotoListCallback(this, uid));
    }

    /**
     * Saves the photo as ROOT_DIR/<uuid>/<last name segment>.file: name "a/b/c.jpg" for user u1
     * becomes ROOT_DIR/u1/c.jpg.file. picDownloadHandler holds only the most recent download; each
     * call overwrites it.
     */
    public void downloadPic(String uuid, DownLoadUserPicInfo downLoadUserPicInfo) {

        String userPath = FileClient.ROOT_DIR + "/" + uuid + "/";
        String picName = downLoadUserPicInfo.getName();
        String savePath = userPath + lastPathSegment(picName) + ".file";

        picDownloadHandler = ApiClient.getInstance(context).download(downLoadUserPicInfo.getPicAddress(),
                savePath, new CloudPhotoDownloadCallback(this, savePath, picName, uuid, downLoadUserPicInfo));
    }

    /**
     * Keeps only the final path segment of a server-supplied name so files stay in the user's
     * directory: "../../x.jpg" gives "x.jpg"; "." and ".." become "_"; null stays null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        String segment = new File(name).getName();
        if (segment.equals("..") || segment.equals(".")) {
            return "_";
        }
        return segment;
    }

    /**
     * Writes a JPEG thumbnail of the file at picAddress into ROOT_DIR/<userId>/Thumbnail, named by
     * the last segment of picName. The file is read twice: once for bounds only, then to decode
     * with a sample size that fits about a 2.5th of the screen in each dimension. IOExceptions are
     * printed and swallowed, so callers get no failure signal.
     */
    public void saveThumbnail(String picAddress, String picName, String userId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {

            File picFile = new File(picAddress);
            FileInputStream boundsInput = new FileInputStream(picFile);
            try {
                BitmapFactory.decodeStream(boundsInput, null, options);
            } finally {
                boundsInput.close();
            }

            // On a 1080x1920 screen this is 432x768, a 331,776-pixel budget.
            int reqWidth = (int) (this.screenWidth / 2.5);
            int reqHeight = (int) (this.screenHeight / 2.5);

            options.inJustDecodeBounds = false;
            options.inSampleSize = SettingFragment.calculateInSampleSize(options, reqWidth * reqHeight);

            Bitmap bitMap;
            FileInputStream pixelInput = new FileInputStream(picFile);
            try {
                bitMap = BitmapFactory.decodeStream(pixelInput, null, options);
            } finally {
                pixelInput.close();
            }


            String userPath = FileClient.ROOT_DIR + "/" + userId + "/";
            String path = userPath + "/" + "Thumbnail";

            if (!new File(path).isDirectory()) {
                new File(path).mkdirs();
            }

            File thumbnailImage = new File(path + "/" + lastPathSegment(picName));
            // createNewFile returns false for an existing file, but the FileOutputStream truncates
            // it, so an earlier thumbnail is overwritten.
            thumbnailImage.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(thumbnailImage);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 16 * 1024);
            try {
                // If decoding failed the bitmap is null and an empty thumbnail file remains.
                if (bitMap != null) {
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    if (bitMap != null
                            && !bitMap.isRecycled()) {
                        // Recycling right after compress frees the pixel memory before the streams
                        // close.
                        bitMap.recycle();
                    }
                }
            } finally {
                bos.close();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
