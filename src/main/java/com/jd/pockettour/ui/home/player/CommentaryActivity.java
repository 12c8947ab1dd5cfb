/*
 * Plays the audio commentary for one scenic spot and lets the user record a photo taken there.
 * onCreate reads the spot and scenic-area details from the intent and builds the spot's file
 * paths. It copies the intro audio to a temporary file and checks that the intro, lyric and copy
 * files all exist; if they do, it sets up a two-page pager with a photo page and a lyric page,
 * otherwise it shows a toast and finishes. Playback goes through the PlayerHost methods and
 * through listener, callback and controller helpers that each hold this activity. A FocusTask runs
 * on the UI thread whenever the window gains focus. A successful result for request 101 saves a
 * scaled thumbnail and a PathPhoto row.
 */
package com.jd.pockettour.ui.home.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.media.AudioPlayer;
import com.jd.pockettour.media.PlaybackController;
import com.jd.pockettour.media.PlayerHost;
import com.jd.pockettour.media.PlayerManager;
import com.jd.pockettour.tools.FileUtils;
import com.jd.pockettour.tools.ImageUtils;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.ViewPagerAdapter;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommentaryActivity extends BaseActivity implements PlayerHost {
    /**
     * indexEvent is reported through trackEvent once per creation, in onCreate.
     */
    private final String indexEvent = "/scenic/spot/index";

    private final String pauseEvent = "/scenic/spot/pause";
    private final String playEvent = "/scenic/spot/play";
    private final String photoEvent = "/scenic/spot/photo";

    ImageView playStatusImage;

    TextView playerTimeView;

    SeekBar commentarySeekBar;
    private Spot spot;
    PhotoPage firstPage;
    private LyricPage secondPage;
    private ViewPager playerPager;
    RadioGroup playerTabs;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    /**
     * pendingPlay is set to true in onCreate. resumeNeeded is read in onActivityResult to decide
     * whether to rebuild focusTask, and is cleared there on every result.
     */
    boolean pendingPlay;
    boolean resumeNeeded;
    Runnable focusTask;
    /**
     * Both are built during construction, before onCreate, and keep a reference to this activity.
     */
    PlaybackCallback playbackCallback = new PlaybackCallbackImpl(this);
    protected PlaybackController playbackController = new PlaybackControllerImpl(this);
    private LinearLayout leftTopBtnArea;
    private LinearLayout rightTopBtnArea;
    private LinearLayout sealImageArea;
    private TextView spotNameView;
    private int screenWidth;
    private int screenHeight;
    /**
     * spotDir is scenicAreaDirPath, then the separator, spotId and a trailing separator; for
     * example "/sd/area" with spotId "12" gives "/sd/area/12/". introFile first holds spotDir plus
     * spotIntroduce and is then replaced by the path of its temporary copy.
     */
    private String spotDir = "";
    private String introFile = "";
    /**
     * This class never assigns storageRoot, photoPath or thumbnailName. userId is set in onCreate
     * and timestamp is restored from saved state; onActivityResult reads all five to build the
     * thumbnail path and the photo record.
     */
    String storageRoot = "";
    String photoPath = "";
    String thumbnailName = "";
    String timestamp = "";
    String userId = "";
    private String scenicId = "";
    private String scenicName = "";
    private String city = "";
    private String scenicAreaDirPath = "";

    /**
     * Each call replaces the previous task, so onWindowFocusChanged runs the newest FocusTask.
     */
    private void initFocusTask() {
        focusTask = new FocusTask(this);
    }

    /**
     * Stops and releases the shared AudioPlayer singleton, releases both pages and deletes the
     * temporary intro copy. onBackPressed calls this before finishing, so the audio stops first.
     */
    final void releasePlayer() {
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        firstPage.release();
        FileUtils.delete(introFile);
        if (secondPage != null) {
            secondPage.release();
        }
    }

    @Override
    public final String getIntroPath() {
        // Returns the temporary copy's path, or "" when introFile is null or empty.
        return TextUtils.isEmpty(introFile) ? "" : introFile;
    }

    @Override
    public final PlayerManager getPlayerManager() {
        return PlayerManager.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The focus task is rebuilt only when resumeNeeded was set; the flag is cleared whatever
        // the result code.
        if (resumeNeeded) {
            initFocusTask();

        }
        resumeNeeded = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // storageRoot must end with a separator. For example, "/sd/pt/" and "a.jpg"
                    // give "/sd/pt/Thumbnail/a.jpg", written as a JPEG scaled to the screen's
                    // pixel size.
                    String thumbnailPath = storageRoot + "Thumbnail" + File.separator + thumbnailName;
                    ImageUtils.saveScaled(photoPath,
                            screenWidth, screenHeight, Bitmap.CompressFormat.JPEG,
                            thumbnailPath);
                    StringBuffer buff = new StringBuffer();
                    // Looks for an existing default image for this user and scenic area; the two ?
                    // placeholders are bound in order, userId then scenicId.
                    buff.append("select * from path_photo where user_id =").append("?")
                            .append(" and scenic_id =").append("?")
                            .append(" and isdefaultimage =").append("1");

                    SqlInfo sqlInfo = new SqlInfo(buff.toString(), String.valueOf(userId),
                            String.valueOf(scenicId));
                    try {
                        DbUtils db = DbManager.getDbUtils(this);
                        // The table is created on first use so that the query below does not fail
                        // on an empty database.
                        if (!db.tableIsExist(PathPhoto.class)) {
                            db.createTableIfNotExist(PathPhoto.class);
                        }
                        DbModel dbModel = db.findDbModelFirst(sqlInfo);
                        PathPhoto pathPhoto = new PathPhoto();
                        // The user's first photo in a scenic area becomes the default image and
                        // names the album after the area; later photos are saved as non-default.
                        if (dbModel != null) {
                            pathPhoto.isDefaultImage = false;
                        } else {
                            pathPhoto.isDefaultImage = true;
                            pathPhoto.albumName = scenicName;
                        }

                        pathPhoto.userId = userId;
                        pathPhoto.scenicId = scenicId;
                        pathPhoto.scenic = scenicName;
                        pathPhoto.spotId = spot.spotId;
                        pathPhoto.spot = spot.spotName;
                        // timestamp is read as epoch milliseconds and formatted as year.month.day
                        // in the default time zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd",
                                Locale.getDefault());
                        String date = formatter.format(new Date(Long.parseLong(timestamp)));
                        pathPhoto.date = date;
                        pathPhoto.photopath = photoPath;
                        pathPhoto.province = "";
                        pathPhoto.city = city;
                        pathPhoto.timestamp = timestamp;
                        pathPhoto.upLoaded = 0;
                        db.save(pathPhoto);
                        // The photo page is shown only after the row is saved. On DbException both
                        // steps are skipped, but the toast below still appears.
                        firstPage.show();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(this, getString(R.string.photo_location_tip), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        // The superclass is called last, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commtentary_layout);
        // spot is dereferenced right away, so the starting intent must carry a Serializable "spot"
        // extra.
        spot = (Spot) getIntent().getSerializableExtra("spot");
        scenicId = getIntent().getStringExtra("scenicId");
        scenicName = getIntent().getStringExtra("scenicName");
        city = getIntent().getStringExtra("city");
        scenicAreaDirPath = getIntent().getStringExtra("scenicAreaDirPath");
        // The screen's pixel size is kept as the bounds for scaling thumbnails.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        leftTopBtnArea = (LinearLayout) findViewById(R.id.left_top_btn_area);
        rightTopBtnArea = (LinearLayout) findViewById(R.id.right_top_btn_area);
        sealImageArea = (LinearLayout) findViewById(R.id.right_img);
        spotNameView = (TextView) findViewById(R.id.mplay_spotname);
        playStatusImage = (ImageView) findViewById(R.id.playstatus_img);
        commentarySeekBar = (SeekBar) findViewById(R.id.commentary_seekbar);
        playerTimeView = (TextView) findViewById(R.id.player_time);
        playerPager = (ViewPager) findViewById(R.id.player_pager);
        playerTabs = (RadioGroup) findViewById(R.id.player_tabs);
        commentarySeekBar.setOnTouchListener(seekTouchListener);
        leftTopBtnArea.setOnClickListener(backClickListener);
        playStatusImage.setOnClickListener(playClickListener);
        rightTopBtnArea.setOnClickListener(settingsClickListener);
        playerPager.setOnPageChangeListener(pageChangeListener);
        // The seal area shows only when the spot has a non-empty spotSeal.
        if (TextUtils.isEmpty(spot.spotSeal)) {
            sealImageArea.setVisibility(View.GONE);
        } else {
            sealImageArea.setVisibility(View.VISIBLE);
        }
        spotNameView.setText(spot.spotName);
        spotDir = scenicAreaDirPath + File.separator + spot.spotId + File.separator;
        introFile = spotDir + spot.spotIntroduce;
        // introFile now names the temporary copy, so the original path is rebuilt in introPath.
        // The original intro, the lyric file and the copy must all exist.
        introFile = FileUtils.copyToTemp(introFile);
        String introPath = spotDir + spot.spotIntroduce;
        String lyricPath = spotDir + spot.spotLrc;
        if (FileUtils.exists(introPath) && FileUtils.exists(lyricPath)
                && FileUtils.exists(introFile)) {
            firstPage = new PhotoPage(this);

            secondPage = new LyricPage(this, lyricPath);

            pageViews = new ArrayList<View>();
            pageViews.add(firstPage.getView());
            pageViews.add(secondPage.getView());

            pagerAdapter = new ViewPagerAdapter(pageViews);
            playerPager.setAdapter(pagerAdapter);
            // default id used when no user is logged in
            userId = "100001";
            if (!TextUtils.isEmpty(PrefStore.getString2(this, "uuid"))) {
                userId = PrefStore.getString2(this, "uuid");
            }
        } else {
            // finish does not stop the rest of onCreate, so trackEvent and initFocusTask still run
            // after the toast.
            showToast(getString(R.string.play_no_file_tip));
            finish();
        }
        trackEvent(indexEvent);
        pendingPlay = true;
        initFocusTask();
        // Restores timestamp so that a result arriving after the activity was recreated can still
        // date the photo.
        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getString("mTimeStamp");
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player, the temporary intro copy and the lyric page when the activity is
        // destroyed.
        AudioPlayer.getInstance().release();
        FileUtils.delete(introFile);
        if (secondPage != null) {
            secondPage.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "mTimeStamp" must match the one read in onCreate.
        outState.putString("mTimeStamp", timestamp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The task is queued each time focus is regained, not only the first time.
        if (hasFocus && focusTask != null) {
            runOnUiThread(focusTask);
        }
    }

    /**
     * Field initializers build these listeners before onCreate runs; each one holds this activity,
     * and onCreate attaches them to their views.
     */
    private View.OnClickListener playClickListener = new PlayClickListener(this);

    private View.OnClickListener backClickListener = new BackClickListener(this);

    private View.OnClickListener settingsClickListener = new SettingsClickListener(this);

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener seekTouchListener = new SeekTouchListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

}
