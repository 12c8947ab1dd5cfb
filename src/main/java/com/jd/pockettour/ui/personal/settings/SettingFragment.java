/*
 * The settings screen fragment. It opens the about page, the update-check service, the
 * network-condition picker, feedback and a logout confirmation. An album download first checks
 * login and the "newWork" preference, and on the Wi-Fi setting also checks the active network
 * type. It then disables the download entry, shows a non-cancelable progress dialog and requests
 * the album list through AlbumListCallback. Each picture goes through downloadPicture to
 * "<rootPath>/<album>/<name>.file", and saveThumbnail writes a scaled JPEG under that album's
 * Thumbnail folder. Package-level static helpers reset the counters, clear the downloading flag,
 * close the dialog and report the outcome.
 */
package com.jd.pockettour.ui.personal.settings;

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

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownLoadUserPicInfo;
import com.jd.pockettour.http.client.DownloadPaths;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.api.request.AlbumListRequest;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.widget.AboutUsDialog;
import com.jd.pockettour.ui.widget.CPProgressDialog;
import com.jd.pockettour.ui.widget.DownloadAlbumDialog;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.update.CheckNewVersionService;
import com.jd.pockettour.util.PreferenceUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout aboutArea;
    private LinearLayout updateArea;

    private LinearLayout uploadArea;
    LinearLayout downloadArea;
    private LinearLayout feedbackArea;
    LinearLayout quitArea;

    boolean albumDownloading;// 相册是否是下载状态
    /**
     * wifiOnly mirrors the "newWork" preference: it is set in onCreateView and refreshed from
     * ImageUploadActivity's result.
     */
    private boolean wifiOnly = false, loadingFlag = false;
    private TextView conditionText;
    ImageView arrowImage;
    Context context;

    public CPProgressDialog progressDialog;
    public DownloadAlbumDialog albumDialog;// 相册下载中，显示进度条对话框
    MyCommonConfirmAlertDialog wifiWarnDialog;// 省流量提醒
    MyCommonConfirmAlertDialog quitDialog;// 退出登录提醒
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Each downloadPicture call overwrites this field, so it holds only the most recently started
     * download.
     */
    public HttpHandler downloadHandler;
    public int downloadCount = 0;
    /**
     * Cleared at the start of every downloadAlbum, before the album list is requested.
     */
    public ArrayList<DownLoadUserPicInfo> pictures = new ArrayList<DownLoadUserPicInfo>();
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    TextView downloadNumText;

    private RotateAnimation rotateAnimation = null;

    /**
     * These counters are zeroed by the static reset helpers. showDownloadResult reads failCount
     * and successCount to pick its message.
     */
    int progressCount = 0, failCount = 0;
    int successCount = 0;
    int notificationProgress = 0;
    private int screenWidth;
    private int screenHeight;

    /**
     * Returns the decode sample size for a pixel budget, with -1 meaning no limit (size 1).
     * Otherwise it starts from ceil(sqrt(w*h/budget)). Results up to 8 round up to a power of two,
     * and larger ones round up to a multiple of 8. Example: a 4000x3000 image with budget 331776
     * gives sqrt(36.17)≈6.01, ceil 7, rounded to 8. A raw value of 10 gives (10+7)/8*8 = 16.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int initialSize = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        if (90 >= initialSize) {
            if (maxNumOfPixels == -1) {
                initialSize = 1;
            }
        }
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) roundedSize <<= 1;
            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * Turns a name into a single path segment. Both slash kinds become "_", so "a/b" becomes
     * "a_b", and "." or ".." become "_" or "__". Null returns null, which string concatenation by
     * callers turns into "null".
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String result = name.replace('/', '_').replace('\\', '_');
        if (".".equals(result) || "..".equals(result)) {
            result = result.replace('.', '_');
        }
        return result;
    }

    // 相册下载结束后恢复下载入口并关闭进度对话框
    static void closeAlbumDialog(SettingFragment fragment) {
        // Undoes the disabling done at the start of downloadAlbum so the entry can be tapped
        // again.
        fragment.downloadArea.setClickable(true);
        fragment.downloadArea.setEnabled(true);
        if (fragment.albumDialog != null) {
            fragment.albumDialog.cancel();
            fragment.albumDialog = null;
        }
    }

    static void showDownloadResult(SettingFragment fragment) {
        // With no failures the success toast shows even if successCount is also 0. Otherwise the
        // text mixes both counts, for example "下载成功3张，下载失败2张".
        if (fragment.failCount == 0) {
            Toast.makeText(fragment.context, "已下载成功！", Toast.LENGTH_LONG).show();
        } else if (fragment.successCount == 0) {
            Toast.makeText(fragment.context, "下载失败,请重试！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.context,
                    "下载成功" + fragment.successCount + "张，下载失败" + fragment.failCount + "张", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These return the value just stored, so a caller can use the reset inside an expression.
     */
    static int resetProgressCount(SettingFragment fragment) {
        fragment.progressCount = 0;
        return 0;
    }

    static int resetFailCount(SettingFragment fragment) {
        fragment.failCount = 0;
        return 0;
    }

    static int resetSuccessCount(SettingFragment fragment) {
        fragment.successCount = 0;
        return 0;
    }

    static boolean clearAlbumDownloading(SettingFragment fragment) {
        fragment.albumDownloading = false;
        return false;
    }

    public final void downloadPicture(String albumName, DownLoadUserPicInfo info) {
        // Album and picture names pass through toFileName. Album "Trip/2" with picture "a" gives
        // "<rootPath>/Trip_2/a.file".
        String dir = DownloadPaths.rootPath + "/" + toFileName(albumName) + "/";
        String name = info.getName();
        String filePath = dir + toFileName(name) + ".file";
        // PictureDownloadCallback gets the target path, names and info, so it can work on the
        // saved file once the download ends.
        downloadHandler = HttpClient.getInstance(context).download(info.getPicAddress(), filePath, false,
                new PictureDownloadCallback(this, filePath, name, albumName, info));
    }

    /**
     * Decodes in two passes because the first stream is consumed reading the size. Pass one reads
     * only the bounds, and pass two decodes with a sample size from calculateSampleSize. The
     * thumbnail file name is toFileName(fileName) with no extension added.
     */
    public final void saveThumbnail(String filePath, String fileName, String albumName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            File file = new File(filePath);
            FileInputStream boundsIn = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(boundsIn, null, options);
            } finally {
                boundsIn.close();
            }
            options.inJustDecodeBounds = false;
            // The budget is a 2.5-times-smaller screen area. A 1080x1920 screen gives 432*768 =
            // 331776 pixels.
            options.inSampleSize = calculateSampleSize(options, (int) (screenWidth / 2.5) * (int) (screenHeight / 2.5));
            Bitmap mBitmap;
            FileInputStream bitmapIn = new FileInputStream(file);
            try {
                mBitmap = BitmapFactory.decodeStream(bitmapIn, null, options);
            } finally {
                bitmapIn.close();
            }
            String path = DownloadPaths.rootPath + "/" + toFileName(albumName) + "/";
            File dir = new File(path + "/Thumbnail");
            if (!dir.isDirectory()) {
                // mkdirs creates any missing parent folders too, so this works even if the album
                // folder does not exist yet.
                dir.mkdirs();
            }
            File thumbnail = new File(path + "/Thumbnail" + "/" + toFileName(fileName));
            thumbnail.createNewFile();
            FileOutputStream fos = new FileOutputStream(thumbnail);
            // Output goes through a 16 KB buffer. Closing bos flushes it and closes fos as well,
            // then fos.close runs again.
            BufferedOutputStream bos = new BufferedOutputStream(fos, 16 * 1024);
            boolean saved = false;
            try {
                if (mBitmap != null) {
                    // Written as JPEG at quality 80. The bitmap is recycled right after so its
                    // pixel memory is freed before the next picture.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    saved = true;
                    if (mBitmap != null) {
                        if (!mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                    }
                }
            } finally {
                bos.close();
                fos.close();
                // If decoding returned null, or compress threw, the empty file created above is
                // deleted.
                if (!saved) {
                    thumbnail.delete();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show loading progress bar
     * 
     * @param text Progress bar text, if text is null, use default loading text
     * @return Whether the loading is successful
     */
    public final boolean showProgress(String text) {
        // Same lazy, reused dialog as the activity version, built on the fragment's context.
        if (progressDialog == null) {
            progressDialog = new CPProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new SettingProgressCancelListener(this));
        }
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        // A null or empty text falls back to the common_loading string.
        progressDialog.setMessage(TextUtils.isEmpty(text) ? getString(R.string.common_loading) : text);
        progressDialog.show();
        return true;
    }

    public final void dismissProgress() {
        // Before any showProgress call the dialog is still null, so this does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void downloadAlbum() {
        // The entry is disabled here and only re-enabled by closeAlbumDialog, which blocks a
        // second download while one runs.
        downloadArea.setClickable(false);
        downloadArea.setEnabled(false);

        pictures.clear();
        albumDialog = new DownloadAlbumDialog(getActivity());
        // The dialog is not cancelable, so it can only close through its OK listener or
        // closeAlbumDialog.
        albumDialog.setCancelable(false);
        albumDialog.setOkBtnListener(new AlbumDialogOkListener(this));

        albumDialog.show();
        albumDownloading = true;
        albumDialog.setTextInfo("正在解析云相册数据。。。");

        sendTrackerEvent("/setting/photo/download");
        // These stay empty if no user is logged in. onClick checks login before calling this, but
        // this public method does not check it itself.
        String esid = "";
        String uuid = "";
        if (BaseApplication.isLogin()) {
            uuid = BaseApplication.instance.userInfo.uuid;
            esid = BaseApplication.instance.userInfo.esId;
        }
        // uuid goes into the request and esid goes to the callback, which handles the album list
        // once it arrives.
        HttpClient.getInstance(context).execute(new AlbumListRequest(uuid), new AlbumListCallback(this, esid));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, which ImageUploadActivity sets on a choice, changes anything. The
        // request code is not checked.
        if (resultCode == 1) {
            wifiOnly = data.getBooleanExtra("wifi", false);
            if (wifiOnly) {
                conditionText.setText(R.string.onlywifi);
            } else {
                conditionText.setText(R.string.allnetwork);
            }
        }
    }

    /**
     * Created with the fragment instance, so it exists before onCreateView runs.
     */
    public Handler handler = new SettingHandler(this);

    @Override
    public void onClick(View v) {
        if (v == aboutArea) {// 关于我们

            sendTrackerEvent("/setting/aboutus");
            startActivity(new Intent(getActivity(), AboutUsDialog.class));
        } else if (v == uploadArea) {// 省流量模式

            Intent intent = new Intent(getActivity(), ImageUploadActivity.class);
            // Passes the current choice so the picker opens with the matching check mark.
            intent.putExtra("wifi", wifiOnly);
            // Request code 100 is passed but onActivityResult ignores it and keys only on the
            // result code.
            startActivityForResult(intent, 100);

        } else if (v == feedbackArea) {// 反馈

            sendTrackerEvent("/setting/feedback");
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v == updateArea) {// 检测更新

            Activity act = getActivity();
            if (act != null) {
                Intent mIntent = new Intent(act, CheckNewVersionService.class);
                // isFirst false marks this update check as started from this screen.
                mIntent.putExtra("isFirst", false);
                act.startService(mIntent);
            }
        } else if (v == quitArea) {
            // The logout dialog is built once and reused on later taps.
            if (quitDialog == null) {
                quitDialog = new MyCommonConfirmAlertDialog(context);
                quitDialog.setTipMsg(context.getString(R.string.quit_account_tip));

                quitDialog.setOkBtnListener(new QuitConfirmListener(this));
            }
            quitDialog.show();
        } else if (v == downloadArea) {// 下载相册
            // Without login the user gets a toast and LoginActivity with fromCheckLogin=true, and
            // no download starts.
            if (!BaseApplication.isLogin()) {
                String loginToast = getString(R.string.login_tip);
                Toast.makeText(context, loginToast, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("fromCheckLogin", true);
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // 判断网络是否允许本次下载
            String workType = PreferenceUtil.getString(context, "newWork");
            // Only the value "wifi" triggers the network check. "all", or any other stored value,
            // starts the download at once.
            if ("wifi".equals(workType)) {// 如果是wifi
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // No active network means the download is refused with a toast.
                if (networkInfo == null) {
                    Toast.makeText(context, "请先连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                int networkType = networkInfo.getType();
                // On Wi-Fi it downloads directly. Network types that are neither Wi-Fi nor mobile
                // match no branch, so nothing happens.
                if (networkType == ConnectivityManager.TYPE_WIFI) {// 当前网络为wifi

                    downloadAlbum();

                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {// 当前网络为移动网络

                    // The data-charge warning is built once. Its OK listener receives this
                    // fragment to continue the download.
                    if (wifiWarnDialog == null) {
                        wifiWarnDialog = new MyCommonConfirmAlertDialog(context);
                        wifiWarnDialog
                                .setTipMsg("当前不是Wi-Fi网络，下载照片将产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？");
                        wifiWarnDialog.setOkBtnListener(new MobileDownloadConfirmListener(this));
                    }
                    wifiWarnDialog.show();
                    return;
                }
            } else {

                downloadAlbum();

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the returned root is not attached here.
        View v = inflater.inflate(R.layout.set_main, null);
        context = inflater.getContext();
        aboutArea = (LinearLayout) v.findViewById(R.id.set_about);
        updateArea = (LinearLayout) v.findViewById(R.id.set_jcgx);
        uploadArea = (LinearLayout) v.findViewById(R.id.set_xztj);
        downloadArea = (LinearLayout) v.findViewById(R.id.set_xcxz);
        feedbackArea = (LinearLayout) v.findViewById(R.id.set_qpf);
        conditionText = (TextView) v.findViewById(R.id.xiazaitiaojian);
        downloadNumText = (TextView) v.findViewById(R.id.xiazai_num_tv);
        downloadNumText.setVisibility(View.GONE);
        arrowImage = (ImageView) v.findViewById(R.id.righ_iv);
        quitArea = (LinearLayout) v.findViewById(R.id.set_quit);

        String workType = PreferenceUtil.getString(context, "newWork");
        // An empty stored value is treated as unset, so "wifi" is written as the default and
        // wifiOnly becomes true.
        if (!"".equals(workType)) {
            if ("wifi".equals(workType)) {
                wifiOnly = true;
            } else {
                wifiOnly = false;
            }
        } else {
            PreferenceUtil.putString(context, "newWork", "wifi");
            wifiOnly = true;
        }
        if (wifiOnly) {
            conditionText.setText(R.string.onlywifi);
        } else {

            conditionText.setText(R.string.allnetwork);
        }

        albumDownloading = false;// 相册下载状态
        loading = false;
        // Spins a full turn every 2 seconds around its own center, repeating without end at a
        // constant speed.
        rotateAnimation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);

        aboutArea.setOnClickListener(this);
        updateArea.setOnClickListener(this);
        uploadArea.setOnClickListener(this);
        downloadArea.setOnClickListener(this);
        feedbackArea.setOnClickListener(this);
        quitArea.setOnClickListener(this);

        DisplayMetrics screenPix = new DisplayMetrics();
        // The application resources' metrics replace the fresh object. Their pixel size sets the
        // thumbnail budget in saveThumbnail.
        screenPix = context.getApplicationContext().getResources().getDisplayMetrics();

        screenWidth = screenPix.widthPixels;
        screenHeight = screenPix.heightPixels;

        return v;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public boolean loading;

    @Override
    public void onResume() {
        super.onResume();

        // Checked in every onResume, so returning from LoginActivity or a logout shows or hides
        // the quit entry to match.
        if (BaseApplication.isLogin()) {
            quitArea.setVisibility(View.VISIBLE);
        } else {
            quitArea.setVisibility(View.GONE);
        }
    }

}
