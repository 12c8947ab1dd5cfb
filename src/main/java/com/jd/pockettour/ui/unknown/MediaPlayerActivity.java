/*
 * Plays a tour spot's encrypted narration audio and shows its lyric text, and lets the visitor
 * take photos and collect the spot's seal. onCreate reads the spot and folder paths from the
 * Intent and decrypts the audio, lyric and seal files into temporary copies. It then starts
 * playback and decides from a remote request and the local yinzhang_status table whether the seal
 * is already shown. onClick handles the back, camera and seal buttons. The camera result comes
 * back through onActivityResult under request code 12, which writes a thumbnail and a path_photo
 * row using the photo fields that onSaveInstanceState keeps. onDestroy stops the player and timer
 * and deletes the temporary copies.
 */
package com.jd.pockettour.ui.unknown;

import android.content.Context;
import android.view.Window;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.LyricContent;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.YinZhangStatus;
import com.jd.pockettour.http.api.request.SpotRequest;
import com.jd.pockettour.http.client.DownloadPaths;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.PlayerProgressView;
import com.jd.pockettour.util.AppConstants;
import com.jd.pockettour.util.CryptoUtils;
import com.jd.pockettour.util.LyricLoader;
import com.jd.pockettour.util.NetworkUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the capture timestamp is shared across instances; it names the photo file and
     * becomes the saved record's date and timestamp.
     */
    public static String photoTimestamp;
    private EditText lyricText;
    private String scenicAreaDirPath;
    private String spotDirPath;
    private Spot spot;
    ImageView playStatusImage;
    private ImageView sealImage;
    private TextView spotNameText;
    private int screenWidth;
    private int screenHeight;
    private String audioTempPath;
    private String lyricTempPath;
    private String sealTempPath;
    /**
     * Holds "play" only after onCreate prepared and started the player; it stays null if that
     * failed, and onActivityResult resumes playback only when it is "play".
     */
    String playState;
    private DbUtils dbUtils;
    PlayerProgressView progressView;
    private ViewGroup progressArea;
    ImageView startAnimationImage;
    private ImageView backButton;
    private ImageView photoButton;
    private LinearLayout leftImageLayout;
    private LinearLayout sealLayout;
    private String photoFileName;
    private String uuid;
    private String userId;
    private String scenicId;
    private String scenicName;
    private String city;
    private Context context;
    MediaPlayer mediaPlayer;
    private LyricLoader lyricLoader;
    public String saveDir = "";
    public String photoPath = "";
    private String photoRootDir = DownloadPaths.ROOT_DIR;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd");
    private boolean sealCollected = false;
    /**
     * Receives messages for this activity; onDestroy clears its queue before releasing the player.
     */
    Handler handler = new PlayerHandler(this);
    MediaPlayer.OnCompletionListener completionListener = new PlayCompletionListener(this);
    /**
     * Replaced on each startTimer call, because a cancelled Timer cannot take new tasks.
     */
    Timer timer = new Timer();
    int currentPosition = 0;
    private int lyricIndex = 0;
    int currentTime = 0;
    int duration = 0;
    private List<LyricContent> lyricList = new ArrayList();
    boolean remoteSealCollected = false;

    /** Decrypts the given file next to itself and returns the path of the temporary copy. */
    private static String decryptToTempFile(String path) {
        // The plain copy sits beside the encrypted file, under the same name plus a fixed suffix,
        // and deleteTempFiles removes it later.
        String tempPath = path + "_dog.tmp";
        CryptoUtils.decryptFile(AppConstants.FILE_CIPHER_KEY, AppConstants.FILE_CIPHER_PARAM, path, tempPath);
        return tempPath;
    }

    /**
     * Looks for a yinzhang_status row for this user and spot and caches the answer in
     * sealCollected. On a DbException it returns the value left from the last call, which starts
     * as false.
     */
    private boolean checkSealCollected() {
        try {
            StringBuffer query = new StringBuffer();
            query.append("select * from yinzhang_status where user_id = ?").append(" and spot_id = ?");
            SqlInfo info = new SqlInfo(query.toString(), String.valueOf(this.userId), String.valueOf(this.spot.spotId));
            // Also fills the dbUtils field that the seal click handler saves with. That click is
            // only enabled on paths where this method has run.
            this.dbUtils = DatabaseManager.getDbUtils(this);
            if(!this.dbUtils.tableIsExist(YinZhangStatus.class)) {
                this.dbUtils.createTableIfNotExist(YinZhangStatus.class);
            }

            DbModel model = this.dbUtils.findDbModelFirst(info);
            StringBuffer query1 = new StringBuffer();
            query1.append("select * from yinzhang_status where user_id = ?").append(" and spot_id = ?");
            SqlInfo info1 = new SqlInfo(query1.toString(), String.valueOf(this.userId), String.valueOf(this.spot.spotId));
            DbModel model1 = this.dbUtils.findDbModelFirst(info1);
            // Any matching row means the seal was already collected.
            if(model == null && model1 == null) {
                this.sealCollected = false;
            }
            else {
                this.sealCollected = true;
            }
        }
        catch(DbException e) {
            e.printStackTrace();
        }

        return this.sealCollected;
    }

    /**
     * Removes the decrypted plain copies. An empty or null path means that file was never
     * decrypted.
     */
    private void deleteTempFiles() {
        if(this.audioTempPath != null && !"".equals(this.audioTempPath)) {
            new File(this.audioTempPath).delete();
        }

        if(this.lyricTempPath != null && !"".equals(this.lyricTempPath)) {
            new File(this.lyricTempPath).delete();
        }

        if(this.sealTempPath != null && !"".equals(this.sealTempPath)) {
            new File(this.sealTempPath).delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        // Request code 12 is the one the photo button passes to startActivityForResult.
        case 12:
            // Playback was paused before the camera opened, so it is resumed here whatever the
            // camera returned.
            if("play".equals(this.playState)) {
                this.mediaPlayer.start();
                this.startTimer();
            }

            // A resultCode of -1 is RESULT_OK, so a cancelled capture writes no thumbnail and no
            // record.
            if(resultCode == -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image dimensions into options, so
                // calculateInSampleSize can choose a subsampling factor before any pixels are
                // loaded.
                options.inJustDecodeBounds = true;
                try {
                    File photoFile = new File(this.photoPath);
                    FileInputStream boundsStream = new FileInputStream(photoFile);
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    boundsStream.close();
                    options.inJustDecodeBounds = false;
                    // The pixel budget is the product of both screen sides divided by 2.5. On a
                    // 1080x1920 screen that is 432*768 = 331776 pixels.
                    options.inSampleSize = calculateInSampleSize(options, (int)(((double)this.screenWidth / 2.5))
                            * ((int)(((double)this.screenHeight / 2.5))));
                    FileInputStream photoStream = new FileInputStream(photoFile);
                    Bitmap thumbnail = BitmapFactory.decodeStream(photoStream, null, options);
                    photoStream.close();
                    String thumbnailDir = this.saveDir + "/Thumbnail";
                    if(!new File(thumbnailDir).isDirectory()) {
                        new File(thumbnailDir).mkdirs();
                    }

                    // The thumbnail reuses the photo's file name, in a Thumbnail folder under
                    // saveDir.
                    File thumbnailFile = new File(thumbnailDir + "/" + this.photoFileName);
                    thumbnailFile.createNewFile();
                    FileOutputStream fileStream = new FileOutputStream(thumbnailFile);
                    BufferedOutputStream outputStream = new BufferedOutputStream(fileStream, 16384);
                    // Re-encodes the subsampled bitmap as JPEG at quality 80 through a 16 KB
                    // buffered stream.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    fileStream.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }

                // Finds whether this user already has a cover photo (isdefaultimage = 1) for this
                // scenic area. The answer decides which branch below saves the new photo.
                StringBuffer query = new StringBuffer();
                query.append("select * from path_photo where user_id = ?").append(" and scenic_id = ?").append(" and isdefaultimage =").append(
                        "1");
                SqlInfo info = new SqlInfo(query.toString(), String.valueOf(this.userId), String.valueOf(this.scenicId));
                try {
                    DbUtils db = DatabaseManager.getDbUtils(this);
                    if(!db.tableIsExist(PathPhoto.class)) {
                        db.createTableIfNotExist(PathPhoto.class);
                    }

                    // The first photo of a scenic area becomes its album cover.
                    if(db.findDbModelFirst(info) != null) {
                        PathPhoto photo = new PathPhoto();
                        photo.userId = this.userId;
                        photo.scenicId = this.scenicId;
                        photo.scenic = this.scenicName;
                        photo.spotId = this.spot.spotId;
                        photo.spot = this.spot.spotName;
                        // photoTimestamp is milliseconds since the epoch, formatted here as
                        // yyyy.MM.dd.
                        photo.date = this.dateFormat.format(new Date(Long.parseLong(MediaPlayerActivity.photoTimestamp)));
                        photo.photopath = this.photoPath;
                        photo.province = "";
                        photo.city = this.city;
                        photo.timestamp = MediaPlayerActivity.photoTimestamp;
                        photo.upLoaded = 0;
                        photo.isDefaultImage = false;
                        db.save(photo);
                    }
                    else {
                        PathPhoto coverPhoto = new PathPhoto();
                        coverPhoto.userId = this.userId;
                        coverPhoto.scenicId = this.scenicId;
                        coverPhoto.scenic = this.scenicName;
                        coverPhoto.spotId = this.spot.spotId;
                        coverPhoto.spot = this.spot.spotName;
                        coverPhoto.date = this.dateFormat.format(new Date(Long.parseLong(MediaPlayerActivity.photoTimestamp)));
                        coverPhoto.photopath = this.photoPath;
                        coverPhoto.province = "";
                        coverPhoto.city = this.city;
                        coverPhoto.timestamp = MediaPlayerActivity.photoTimestamp;
                        coverPhoto.upLoaded = 0;
                        coverPhoto.isDefaultImage = true;
                        coverPhoto.albumName = this.scenicName;
                        db.save(coverPhoto);
                    }
                }
                catch(DbException e) {
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view == this.leftImageLayout) {
            // The left image has no click action.
        }
        else if(view == this.sealLayout) {
            // Marks the seal as collected locally with is_uploaded "false", keyed by user and
            // spot.
            YinZhangStatus status = new YinZhangStatus();
            status.is_uploaded = "false";
            status.scenic_id = this.spot.spotId;
            status.spot_id = this.spot.spotId;
            status.user_id = this.userId;
            try {
                this.dbUtils.save(status);
            }
            catch(DbException e) {
                e.printStackTrace();
            }

            // Disabling the layout stops a second click from saving a duplicate status row.
            this.sealLayout.setEnabled(false);
            this.sealImage.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            // The seal image is stored encrypted, so it is decrypted to a temporary file before
            // display.
            this.sealTempPath = decryptToTempFile(this.spotDirPath + this.spot.spotSeal);
            bitmapUtils.display(this.sealImage, this.sealTempPath);
        }
        else if(view == this.backButton) {
            if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            // Removes the decrypted copies before leaving; onDestroy runs the same deletion, and
            // deleting a file that is already gone does no harm.
            this.deleteTempFiles();
            this.finish();
        }
        else if(view == this.photoButton) {
            this.sendTrackerEvent("/scenic/spot/photo");
            Context currentContext = this.context;
            // Storage state 1 allows the capture. States 2 and 3 show the no-card and
            // not-enough-space messages, and any other state does nothing.
            switch(NetworkUtils.getStorageState()) {
            case 1: {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Photos go under a folder per user ID inside the download root.
                this.saveDir = this.photoRootDir + "/" + this.userId + "/";
                // The current time in milliseconds gives each capture a distinct file name, for
                // example 1700000000000.file.
                MediaPlayerActivity.photoTimestamp = String.valueOf(System.currentTimeMillis());
                this.photoFileName = MediaPlayerActivity.photoTimestamp + ".file";
                File dir = new File(this.saveDir);
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                File photoFile = new File(this.saveDir, this.photoFileName);
                this.photoPath = this.saveDir + this.photoFileName;
                // The "output" extra makes the camera write the full image to this file, so
                // onActivityResult reads it from photoPath.
                intent.putExtra("output", Uri.fromFile(photoFile));
                intent.putExtra("android.intent.extra.videoQuality", 1);
                // Playback is paused here and resumed in onActivityResult if playState is "play".
                if(this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }

                this.startActivityForResult(intent, 12);
                break;
            }
            // Shows a toast saying there is no storage card.
            case 2:
                Toast.makeText(this, "没有存储卡", Toast.LENGTH_LONG).show();
                break;
            // Shows a toast saying the card is out of space and should be replaced.
            case 3:
                Toast.makeText(this, "存储卡空间不足，请更换存储卡", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo fields saved by onSaveInstanceState. If the activity is recreated
        // while the camera is open, onActivityResult can still find the captured file.
        if(savedInstanceState != null) {
            MediaPlayerActivity.photoTimestamp = savedInstanceState.getString("photoTimestamp");
            this.photoPath = savedInstanceState.getString("photoPath", "");
            this.photoFileName = savedInstanceState.getString("photoFileName");
            this.saveDir = savedInstanceState.getString("saveDir", "");
        }
        // The feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.play_layout);
        // The Intent must carry a Spot and a scenicAreaDirPath; spotDirPath is built from both,
        // giving <scenicAreaDirPath>/<spotId>/.
        this.spot = (Spot)this.getIntent().getSerializableExtra("spot");
        this.scenicId = this.getIntent().getStringExtra("scenicId");
        if(this.spot != null) {
            String spotId = this.spot.spotId;
        }

        if(this.scenicId != null) {
            String currentScenicId = this.scenicId;
        }

        this.sendTrackerEvent("/scenic/spot/index");
        this.context = this;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.scenicName = this.getIntent().getStringExtra("scenicName");
        this.city = this.getIntent().getStringExtra("city");
        this.scenicAreaDirPath = this.getIntent().getStringExtra("scenicAreaDirPath");
        this.spotDirPath = this.scenicAreaDirPath + File.separator + this.spot.spotId + File.separator;
        String introducePath = this.spotDirPath + this.spot.spotIntroduce;
        String lrcPath = this.spotDirPath + this.spot.spotLrc;
        File introduceFile = new File(introducePath);
        File lrcFile = new File(lrcPath);
        // Without both the narration audio and the lyric file nothing can play, so the screen
        // shows a tip and closes before any view is set up.
        if(!introduceFile.exists() || !lrcFile.exists()) {
            this.showMyToast(this.getString(R.string.play_no_file_tip));
            this.finish();
            return;
        }

        // Signed-out users get this fixed uuid and a null userId; userId is what the seal and
        // photo records are keyed by.
        this.uuid = "100001";
        if(BaseApplication.isLoggedIn()) {
            this.uuid = BaseApplication.instance.user.uuid;
            this.userId = BaseApplication.instance.user.esId;
        }

        this.progressArea = (ViewGroup)this.findViewById(R.id.progress_area);
        this.progressView = (PlayerProgressView)this.findViewById(R.id.play_progress);
        this.startAnimationImage = (ImageView)this.findViewById(R.id.start_anima);
        this.backButton = (ImageView)this.findViewById(R.id.left_top_btn);
        this.photoButton = (ImageView)this.findViewById(R.id.right_top_btn);
        this.leftImageLayout = (LinearLayout)this.findViewById(R.id.left_img);
        this.sealLayout = (LinearLayout)this.findViewById(R.id.right_img);
        // The seal button appears only when the spot names a seal file.
        if((null == this.spot.spotSeal) || this.spot.spotSeal.length() <= 0) {
            this.sealLayout.setVisibility(View.GONE);
        }
        else {
            this.sealLayout.setVisibility(View.VISIBLE);
        }

        this.spotNameText = (TextView)this.findViewById(R.id.mplay_spotname);
        this.spotNameText.setText(this.spot.spotName);
        this.playStatusImage = (ImageView)this.findViewById(R.id.playstatus_img);
        this.sealImage = (ImageView)this.findViewById(R.id.tuzhang);
        // Scales the start image from 1x to 10x about its centre (relative to itself) over 1.5 s,
        // speeding up as it goes.
        ScaleAnimation animation = new ScaleAnimation(1f, 10f, 1f, 10f, 1, 0.5f, 1, 0.5f);
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new StartAnimationListener(this));
        this.startAnimationImage.startAnimation(animation);
        boolean collected;
        // A signed-out user only has the local table to check. A signed-in user also sends a
        // SpotRequest handled by SealStatusCallback.
        if(!BaseApplication.isLoggedIn()) {
            collected = this.checkSealCollected();
        }
        else {
            HttpClient.getInstance(this).execute(new SpotRequest(this.uuid, this.spot.spotId), new SealStatusCallback(this));
            // remoteSealCollected starts false and is read right after execute returns, so it only
            // counts if it was set by then. Because of ||, the local check runs only when it is
            // false.
            collected = this.remoteSealCollected || this.checkSealCollected();
        }

        // A collected seal is shown at once and its button is disabled; otherwise the image is
        // hidden and the button waits for a click.
        if(collected) {
            this.sealImage.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            this.sealTempPath = decryptToTempFile(this.spotDirPath + this.spot.spotSeal);
            bitmapUtils.display(this.sealImage, this.sealTempPath);
            this.sealLayout.setEnabled(false);
        }
        else {
            this.sealImage.setVisibility(View.GONE);
            this.sealLayout.setEnabled(true);
        }

        this.backButton.setOnClickListener(this);
        this.photoButton.setOnClickListener(this);
        this.leftImageLayout.setOnClickListener(this);
        this.sealLayout.setOnClickListener(this);
        this.mediaPlayer = new MediaPlayer();
        this.lyricLoader = new LyricLoader();
        this.lyricText = (EditText)this.findViewById(R.id.lrc_content);
        // The lyric file is decrypted to a temporary copy and read as GBK text into the EditText.
        this.lyricTempPath = decryptToTempFile(this.spotDirPath + this.spot.spotLrc);
        String lyrics = this.readFileText(this.lyricTempPath);
        this.lyricText.setText(lyrics);
        this.lyricList = this.lyricLoader.getLyricList();
        this.sendTrackerEvent("/scenic/spot/play");
        try {
            // reset puts the new player into its idle state before setDataSource; prepare then
            // runs synchronously, so start and getDuration follow at once.
            this.mediaPlayer.reset();
            this.audioTempPath = decryptToTempFile(this.spotDirPath + this.spot.spotIntroduce);
            this.mediaPlayer.setDataSource(this.audioTempPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            this.duration = this.mediaPlayer.getDuration();
            this.mediaPlayer.setLooping(false);
            // Reached only when every call above succeeded; any of the caught exceptions leaves
            // playState null and duration 0.
            this.playState = "play";
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        this.progressView.setOnClickListener(new ProgressClickListener(this));
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is called only while playing. Calling it in other player states can raise
        // IllegalStateException.
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }

        // Stops the progress task first, so it cannot touch the player after release.
        this.timer.cancel();
        // The null token removes every pending message and callback for this handler.
        this.handler.removeCallbacksAndMessages(null);
        if(this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }

        // Deletes the decrypted plain copies, including the one made for the seal.
        this.deleteTempFiles();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo fields across recreation; onCreate reads them back.
        outState.putString("photoTimestamp", MediaPlayerActivity.photoTimestamp);
        outState.putString("photoPath", this.photoPath);
        outState.putString("photoFileName", this.photoFileName);
        outState.putString("saveDir", this.saveDir);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the BitmapFactory subsampling factor for a decode that should fit maxPixels. The
     * lower bound is ceil(sqrt(width*height/maxPixels)). Up to 8 it is rounded up to a power of
     * two; above 8 it is rounded up to a multiple of 8. A maxPixels of -1 gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxPixels) {
        int sampleSize = 1;
        double width = ((double)options.outWidth);
        double height = ((double)options.outHeight);
        int lowerBound;
        if(maxPixels == -1) {
            lowerBound = 1;
        }
        else {
            // Example: a 4000x3000 photo with maxPixels 331776 gives sqrt(12000000/331776) ≈ 6.01,
            // which ceils to 7.
            lowerBound = ((int)(Math.ceil(Math.sqrt((width * height / ((double)maxPixels))))));
        }

        if(90 >= lowerBound && maxPixels == -1) {
            lowerBound = 1;
        }

        // For a lower bound of 7 the loop doubles 1, 2, 4, 8 and returns 8.
        if(lowerBound <= 8) {
            while(sampleSize < lowerBound) {
                sampleSize <<= 1;
            }
        }
        else {
            // Example: a lower bound of 10 gives ((10+7)/8)*8 = 16.
            sampleSize = ((lowerBound + 7) / 8) * 8;
        }

        return sampleSize;
    }

    /**
     * Reads a text file as GBK, ending each line with "\n". It returns an empty string if the path
     * is missing or not a regular file.
     */
    private String readFileText(String path) {
        File file = new File(path);
        StringBuffer buffer = new StringBuffer();
        if(file.exists() && file.isFile()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader streamReader = new InputStreamReader(stream, "gbk");
                BufferedReader reader = new BufferedReader(streamReader);
                try {
                    while(true) {
                        String line = reader.readLine();
                        if(line == null) {
                            break;
                        }
                        buffer.append(line + "\n");
                    }
                }
                catch(IOException e) {
                    e.printStackTrace();
                    // On a read failure it decrypts the lyric file again into the same temporary
                    // path. That result is not read, and the method returns only the text read
                    // before the failure.
                    decryptToTempFile(this.spotDirPath + this.spot.spotLrc);
                }
                finally {
                    try {
                        reader.close();
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
                decryptToTempFile(this.spotDirPath + this.spot.spotLrc);
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                decryptToTempFile(this.spotDirPath + this.spot.spotLrc);
            }
        }

        return buffer.toString();
    }

    /**
     * Restarts progress polling: the old timer is cancelled and a new one runs ProgressTimerTask
     * after 10 ms and then every 500 ms.
     */
    final void startTimer() {
        this.timer.cancel();
        this.timer = new Timer();
        this.timer.schedule(new ProgressTimerTask(this), 10, 500);
    }
}
