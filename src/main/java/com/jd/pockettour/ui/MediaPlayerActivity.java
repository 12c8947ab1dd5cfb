/*
 * Plays the decrypted audio guide and lyric text for one scenic spot, lets the user stamp the spot
 * and take photos there. onCreate reads the spot from the intent, checks that the encrypted audio
 * and lyric files exist, and decrypts each asset into a "_dog.tmp" copy through makeTempCopy.
 * Stamp state comes from the local yinzhang_status table, plus a server check when the "login"
 * preference is "true". The camera result is scaled to a JPEG thumbnail and saved as a path_photo
 * row. deleteTempFiles removes the decrypted copies on the back button and in onDestroy.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.LyricContent;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.YinZhangStatus;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.spot.SpotCheckRequest;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.widget.PlayerProgressView;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.DesEdeCipher;
import com.jd.pockettour.util.LyricBundle;
import com.jd.pockettour.util.PrefStore;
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

public class MediaPlayerActivity extends BaseActivity implements
		View.OnClickListener {

	MediaPlayer mediaPlayer; // 播放景点讲解
	private ImageView sealImage; // 盖印图片
	private ImageView leftTopButton; // 左按钮，返回上一页
	private ImageView rightTopButton; // 右按钮，拍照
	/**
	 * Set by the camera branch of onClick and read again in onActivityResult to find the captured
	 * image and build the thumbnail directory.
	 */
	public String thumbnailDir = ""; // 照相保存的文件夹
	public String photoPath = ""; // 照相的图片路径
	private String basePath = FileClient.ROOT_DIR; // 拍照存储的根目录
	private String fileName;
	private LinearLayout leftImageArea;
	private LinearLayout rightImageArea;
	/**
	 * Static, so the value is shared by every instance; it names the photo file and is parsed back
	 * with Long.parseLong for the photo date.
	 */
	public static String captureTimestamp;
	private String userId;
	private ViewGroup progressArea;
	PlayerProgressView progressView;
	ImageView startAnimaImage;
	private Context context;
	private DbUtils dbUtils;
	private TextView spotNameView;
	private  int screenWidth;
	private  int screenHeight;

	/**
	 * Formats the capture time for PathPhoto.date, for example 2024-style dates as "yyyy.MM.dd".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Holds the last result of hasStampRecord; it keeps its old value when that query throws
	 * DbException.
	 */
	private boolean hasStamp = false;

	Spot spot;

	ImageView playStatusImage;

	
	Handler handler = new MediaPlayerHandler(this);

	// 计算图片的采样率
	private static int computeSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels) {
		// Derives BitmapFactory's inSampleSize from the ratio of source pixels to the pixel
		// budget: its square root is rounded up, then rounded to a power of two up to 8, or to a
		// multiple of 8 above that; -1 means no budget and gives 1.
		int roundedSize = 1;
		double w = options.outWidth;
		double h = options.outHeight;
		int initialSize;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		if (90 >= initialSize && maxNumOfPixels == -1) {
			initialSize = 1;
		}
		// For example a 3264x2448 photo with a budget of 432x768 gives sqrt(7990272 / 331776) ≈
		// 4.91, so initialSize 5, and the loop doubles 1→2→4→8, returning 8.
		if (initialSize <= 8) {
			while (roundedSize < initialSize)
				roundedSize <<= 1;
			return roundedSize;
		} else {
			// Above 8 the size is rounded up to a multiple of 8, so 12 becomes (12 + 7) / 8 * 8 =
			// 16.
			return (initialSize + 7) / 8 * 8;
		}
	}

	final void startProgressTimer() {

		// A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is made each time;
		// the task first runs after 10 ms and then every 500 ms.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		progressTimer
				.schedule(new ProgressTimerTask(MediaPlayerActivity.this), 10, 500);
	}

	private String lrcPath;

	// 读取歌词内容
	private String readLrcFile(String lrcFilePath) {
		// Reads the whole lyric file as GBK text, one "\n" after each line; a missing path or a
		// directory yields an empty string.
		File LrcFile = new File(lrcFilePath);
		StringBuffer stringBuffer = new StringBuffer();
		if ((LrcFile.exists()) && (LrcFile.isFile())) {
			try {
				FileInputStream fis = new FileInputStream(LrcFile);
				InputStreamReader isr = new InputStreamReader(fis, "gbk");
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;
				try {
					while ((mimeTypeLine = br.readLine()) != null) {
						stringBuffer.append(mimeTypeLine + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
					// On a read failure the encrypted lyric is decrypted into the temp file again,
					// and whatever text was read before the failure is still returned.
					makeTempCopy(spotDirPath + spot.spotLrc);
				} finally {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				makeTempCopy(spotDirPath + spot.spotLrc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				makeTempCopy(spotDirPath + spot.spotLrc);
			}
		}
		return stringBuffer.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_layout);

		
		spot = (Spot)getIntent().getSerializableExtra("spot");
		scenicId = getIntent().getStringExtra("scenicId");
        String eventId = String.format("/scenic/spot/%s/%s/index", scenicId != null ? scenicId : "", spot != null ? spot.spotId : "");
        trackEvent(AppUtil.getPlatformVersion(this) + eventId);
        
        
		context = this;
		DisplayMetrics metrics = new DisplayMetrics( );
		getWindowManager( ).getDefaultDisplay( ).getMetrics( metrics );
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		scenicName = getIntent().getStringExtra("scenicName");
		city = getIntent().getStringExtra("city");
		areaDirPath = getIntent().getStringExtra("scenicAreaDirPath");

		// Each spot's files live in <scenicAreaDirPath>/<spotId>/, and spotIntroduce, spotLrc and
		// spotSeal are file names inside it.
		spotDirPath = areaDirPath + File.separator + spot.spotId + File.separator;
		String introduceFilePath = spotDirPath + spot.spotIntroduce;
		String lrcFilePath = spotDirPath + spot.spotLrc;

		// 检查文件，如果有不存在，直接提示，结束activity
		File introduce = new File(introduceFilePath);
		File lrc = new File(lrcFilePath);
		// Checks the encrypted originals, not the decrypted copies, so the activity ends before
		// any player, view or temp file is set up.
		boolean valid = introduce.exists() && lrc.exists();
		if (!valid) {
			showToast(getString(R.string.play_no_file_tip));
			finish();
			return;
		}
		
		// "100001" is used as the user id when no "uuid" preference is stored.
		userId = PrefStore.getStringWithDefault(this, "uuid", "100001");

		progressArea = (ViewGroup) findViewById(R.id.progress_area);
		progressView = (PlayerProgressView) findViewById(R.id.play_progress);
		startAnimaImage = (ImageView) findViewById(R.id.start_anima);

		leftTopButton = (ImageView) findViewById(R.id.left_top_btn);
		rightTopButton = (ImageView) findViewById(R.id.right_top_btn);
		leftImageArea = (LinearLayout) findViewById(R.id.left_img);
		rightImageArea = (LinearLayout) findViewById(R.id.right_img);

		// The stamp button area is hidden when the spot has no seal file name.
		if((""==spot.spotSeal)||(spot.spotSeal.length()<=0)){
			rightImageArea.setVisibility(View.GONE);
		}else{
			rightImageArea.setVisibility(View.VISIBLE);
		}

		spotNameView = (TextView) findViewById(R.id.mplay_spotname);
		spotNameView.setText(spot.spotName);
		playStatusImage = (ImageView) findViewById(R.id.playstatus_img);

		sealImage = (ImageView) findViewById(R.id.tuzhang);

		// 加载缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 10, 1, 10,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Grows the start image from 1x to 10x about its centre over 1.5 s, speeding up as it
		// goes.
		scaleAnimation.setDuration(1500);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setAnimationListener(new MediaAnimationListener(this));
		startAnimaImage.startAnimation(scaleAnimation);

		boolean hasStampRecord;
		
		String login = PrefStore.getStringWithDefault(this, "login", "false");

		// Any login value other than "false" or "true" also falls back to the local table only.
		if ("false".equals(login)) {
			//如果用户没有登录，查本地数据库
			hasStampRecord = hasStampRecord();
		} else {
			if("true".equals(login)) {
				//向服务器查询，同时查本地数据库
				SpotCheckRequest request = new SpotCheckRequest(userId, spot.spotId);
				ApiClient.getInstance(MediaPlayerActivity.this).request(request, new PlaybackCallback(MediaPlayerActivity.this));
				
				// remoteStamp is read right after the request is issued; when it is already true,
				// the || skips hasStampRecord, so that call does not run.
				hasStampRecord = remoteStamp || hasStampRecord();
			} else {
				hasStampRecord = hasStampRecord();
			}
		}

		if (hasStampRecord) {
			sealImage.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			// 盖印
			sealPath = spotDirPath + spot.spotSeal;
			// The seal image is shown from its decrypted temp copy, which deleteTempFiles later
			// removes.
			sealPath = makeTempCopy(sealPath);
			bitmapUtils.display(sealImage, sealPath);
			// Disabling the area keeps a second yinzhang_status row from being saved for a spot
			// already stamped.
			rightImageArea.setEnabled(false);
		} else {
			sealImage.setVisibility(View.GONE);
			rightImageArea.setEnabled(true);
		}

		leftTopButton.setOnClickListener(this);
		rightTopButton.setOnClickListener(this);
		leftImageArea.setOnClickListener(this);
		rightImageArea.setOnClickListener(this);

		mediaPlayer = new MediaPlayer();
		lyricLoader = new LyricBundle();

		lrcView = (EditText) findViewById(R.id.lrc_content);
		lrcPath = spotDirPath + spot.spotLrc;
		// The lyric text shown in lrcView is read from the decrypted copy, not from the encrypted
		// source.
		lrcPath = makeTempCopy(lrcPath);
		String lrcText = readLrcFile(lrcPath);
		lrcView.setText(lrcText);
		lyricList = lyricLoader.lyrics;
		
		String spotId = spot != null ? spot.spotId : "";
        String scenicIdd = scenicId != null ? scenicId : "";
        eventId = String.format("/scenic/spot/%s/%s/play", scenicIdd, spotId);
        trackEvent(AppUtil.getPlatformVersion(this) + eventId);

		// prepare() is synchronous. Any failure here is logged and shown as a tip, which leaves
		// playState null and duration 0.
		try {
			// reset returns the player to the idle state so setDataSource is legal before the
			// synchronous prepare.
			mediaPlayer.reset();
			introducePath = spotDirPath + spot.spotIntroduce;
			introducePath = makeTempCopy(introducePath);

			mediaPlayer.setDataSource(introducePath); // 根据path音频文件
			mediaPlayer.prepare(); // 装载流媒体资源
			mediaPlayer.start();
			duration = mediaPlayer.getDuration();
			mediaPlayer.setLooping(false);
			// playState becomes "play" only when every step above succeeded; duration is in
			// milliseconds.
			playState = "play";

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (playState == null) {
			showToast(getString(R.string.play_no_file_tip));
		}

		progressView.setOnClickListener(new PlayPauseClickListener(this));

		mediaPlayer.setOnCompletionListener(completionListener); // 设置监听事件

	}

	/**
	 * "play" after a successful start in onCreate; onActivityResult resumes playback only while it
	 * equals "play".
	 */
	String playState;
	MediaPlayer.OnCompletionListener completionListener = new MediaCompletionListener(
			this);
	Timer progressTimer = new Timer();

	int position = 0;

	private int counter = 0;

	int offset = 0;
	int duration = 0;
	private LyricBundle lyricLoader;
	private EditText lrcView;
	private List<LyricContent> lyricList = new ArrayList<LyricContent>();
	private String areaDirPath;
	private String spotDirPath;
	private String introducePath;
	private String sealPath;
	String scenicId;
	private String scenicName;
	private String city;
	
	/**
	 * Starts false and is read once in onCreate to decide the stamp state.
	 */
	boolean remoteStamp = false;

	

	@Override
	public void onClick(View v) {
		// Stamping saves an un-uploaded yinzhang_status row for this user and spot through
		// dbUtils, which hasStampRecord assigns.
		if (v == rightImageArea) {
			YinZhangStatus yinZhangStatus = new YinZhangStatus();
			yinZhangStatus.is_uploaded = "false";
			yinZhangStatus.scenic_id = spot.spotId;
			yinZhangStatus.spot_id = spot.spotId;
			yinZhangStatus.user_id = userId;

			try {
				dbUtils.save(yinZhangStatus);
			} catch (DbException e) {
				e.printStackTrace();
				// Returning here leaves the area enabled and the seal hidden, so the user can tap
				// again.
				return;
			}
			rightImageArea.setEnabled(false);

			
			sealImage.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			sealPath = spotDirPath + spot.spotSeal;
			sealPath = makeTempCopy(sealPath);
			bitmapUtils.display(sealImage, sealPath);

		} else if (v == leftTopButton) {
			// The back button stops playback and removes the decrypted files before closing.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			deleteTempFiles();
			finish();
		} else if (v == rightTopButton) {
			String spotId = spot != null ? spot.spotId : "";
	        String scenicIdd = scenicId != null ? scenicId : "";
	        String eventId = String.format("/scenic/spot/%s/%s/photo", scenicIdd, spotId);
	        trackEvent(AppUtil.getPlatformVersion(this) + eventId);
	        
			int stateCode = 1; // state code, 1: 正常, 2: 无存储卡, 3: 空间不足

			// State 1 starts the camera, 2 means no mounted external storage, 3 means less than 10
			// MiB free.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();

				// Blocks times block size, divided twice by 1024, gives whole MiB; for example
				// 2560 blocks of 4096 bytes is exactly 10 MiB, which still passes the check below.
				long total = totalBlocks * blockSize / 1024 / 1024;
				long avail = availableBlocks * blockSize / 1024 / 1024; // Unit
																		// MiB

				System.out.println("SDCard 总容量:" + total + " MB 剩余:" + avail
						+ " MB");

				// 剩余空间小于10MB;
				if (avail < 10) {
					stateCode = 3;
				}
			} else {
				stateCode = 2;
			}

			switch (stateCode) {
			case 1:
				// 激活照相活动
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// 指定照相图片的存储位置

				String tempUserId = userId;
				// Photos go under <ROOT_DIR>/<userId>/, named by the current milliseconds with a
				// ".file" suffix.
				thumbnailDir = basePath + "/" + String.valueOf(tempUserId)
						+ "/";

				captureTimestamp = String.valueOf(System.currentTimeMillis());
				fileName = captureTimestamp + ".file"; // 图片名称

				// 创建存储根目录
				File thumbnailFile = new File(thumbnailDir);
				if (!thumbnailFile.exists()) {
					thumbnailFile.mkdirs();
				}

				// 存储文件
				File imageFile = new File(thumbnailDir, fileName);
				// 存储文件路径
				photoPath = thumbnailDir + fileName;

				// EXTRA_OUTPUT makes the camera write the full image to photoPath instead of
				// returning a small bitmap in the result intent.
				Uri uri = Uri.fromFile(imageFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				intent.putExtra("android.intent.extra.videoQuality", 1);

				// 打开相机时，先暂停播放
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				// 打开相机调用系统摄像头
				startActivityForResult(intent, 12);

				break;

			case 2:
				// 没存储卡
				Toast.makeText(MediaPlayerActivity.this, "没有存储卡", Toast.LENGTH_LONG).show();
				break;

			case 3:
				// 空间不足
				Toast.makeText(MediaPlayerActivity.this, "存储卡空间不足，请更换存储卡",
						1).show();
				break;
			}
		}
		
	}

	// 返回照相界面参数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12:
		// 从相机返回的数据
			// 相机返回时，判断是否是只播放
			if ("play".equals(playState)) {
				mediaPlayer.start();
				startProgressTimer();
			}

			if (resultCode == RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the image bounds so computeSampleSize can choose a sample
				// size before any pixels are decoded.
				options.inJustDecodeBounds = true;
				Bitmap bitmap = null;
				try {
					File f = new File(photoPath);
					FileInputStream boundsIn = new FileInputStream(f);
					try {
						BitmapFactory.decodeStream(boundsIn, null, options);
					} finally {
						boundsIn.close();
					}
					options.inJustDecodeBounds = false;
					// The pixel budget is 40% of each screen side; on a 1080x1920 screen that is
					// 432 x 768 = 331776 pixels.
					int W = (int) (screenWidth / 2.5);
					int H = (int) (screenHeight / 2.5);
					int scale = computeSampleSize(options, W * H);
					options.inSampleSize = scale;
					FileInputStream imageIn = new FileInputStream(f);
					try {
						bitmap = BitmapFactory.decodeStream(imageIn, null, options);
					} finally {
						imageIn.close();
					}
					// decodeStream returns null when the file cannot be decoded; throwing routes
					// to the catch below, which skips the database save.
					if (bitmap == null) {
						throw new IOException("decode failed: " + photoPath);
					}

					// 生成缩略图
					String compactDir = thumbnailDir + "/Thumbnail";
					File tempFile = new File(compactDir);
					if (!tempFile.isDirectory()) {
						File tempDir = new File(compactDir);
						tempDir.mkdirs();
					}
					compactDir += "/" + fileName;
					File compactFile = new File(compactDir);
					compactFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(compactFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos,
							16384);
					try {
						// Written as JPEG at quality 80 through a 16 KB buffer.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

						bos.flush();
					} finally {
						bos.close();
						fos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// 入库照片库
				String sqlString = new StringBuffer("select * from")
						.append(" path_photo ").append("where user_id =")
						.append("?").append(" and scenic_id =")
						.append("?")
						.append(" and isdefaultimage =").append("1").toString();

				// The first photo saved for this user and scenic becomes the default image and
				// also sets albumName. Every later photo is saved as non-default. The row is not
				// saved when reading the photo or writing the thumbnail threw IOException.
				SqlInfo info = new SqlInfo(sqlString, userId, scenicId);
				try {
					DbUtils db = DbManager
							.getDbUtils(MediaPlayerActivity.this);
					// Both calls need the PathPhoto table to exist, so it is created on first use.
					if (!db.tableIsExist(PathPhoto.class))
						db.createTableIfNotExist(PathPhoto.class);

					DbModel model = db.findDbModelFirst(info);
					if (model == null) {
						PathPhoto defaultPhoto = new PathPhoto();
						defaultPhoto.userId = userId;
						defaultPhoto.scenicId = scenicId;
						defaultPhoto.scenic = scenicName;
						defaultPhoto.spotId = spot.spotId;
						defaultPhoto.spot = spot.spotName;
						defaultPhoto.date = dateFormat.format(new Date(Long
								.parseLong(captureTimestamp)));
						defaultPhoto.photopath = photoPath;
						defaultPhoto.province = "";
						defaultPhoto.city = city;
						defaultPhoto.timestamp = captureTimestamp;
						defaultPhoto.upLoaded = 0;
						defaultPhoto.isDefaultImage = true;

						defaultPhoto.albumName = scenicName;

						db.save(defaultPhoto);
					} else {
						PathPhoto photo = new PathPhoto();
						photo.userId = userId;
						photo.scenicId = scenicId;
						photo.scenic = scenicName;
						photo.spotId = spot.spotId;
						photo.spot = spot.spotName;
						photo.date = dateFormat.format(new Date(Long
								.parseLong(captureTimestamp)));
						photo.photopath = photoPath;
						photo.province = "";
						photo.city = city;
						photo.timestamp = captureTimestamp;
						photo.upLoaded = 0;
						photo.isDefaultImage = false;
						
						db.save(photo);
					}

				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Looks up a yinzhang_status row for this user and spot, creating the table when missing; it
	 * also assigns dbUtils, which onClick uses to save a new stamp.
	 */
	private boolean hasStampRecord() {
		try {
			StringBuffer buffer = new StringBuffer();

			buffer.append("select * from").append(" yinzhang_status ")
					.append("where user_id =").append("?")
					.append(" and spot_id = ").append("?");
			SqlInfo info = new SqlInfo(buffer.toString(), userId, spot.spotId);

			dbUtils = DbManager.getDbUtils(MediaPlayerActivity.this);
			if (!dbUtils.tableIsExist(YinZhangStatus.class))
				dbUtils.createTableIfNotExist(YinZhangStatus.class);
			DbModel model = dbUtils.findDbModelFirst(info);

			StringBuffer buffer2 = new StringBuffer();

			buffer2.append("select * from").append(" yinzhang_status ")
					.append("where user_id =").append("?")
					.append(" and spot_id = ").append("?");
			SqlInfo info2 = new SqlInfo(buffer2.toString(), userId, spot.spotId);
			DbModel model2 = dbUtils.findDbModelFirst(info2);

			if (model != null || model2 != null) {
				hasStamp = true;
			} else {
				hasStamp = false;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		// If the query throws, the result is the hasStamp value from before this call.
		return hasStamp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	//返回一个解密后的文件路径
	private static String makeTempCopy(String srcPath) {
		// Decrypts srcPath into a sibling file with the "_dog.tmp" suffix and returns that path,
		// whatever the outcome of decryption.
		final String tempPath = srcPath + "_dog.tmp";
		DesEdeCipher.decryptFile(ApiConfig.tripleDesKey, ApiConfig.secretId, srcPath, tempPath);
		return tempPath;
	}
	
	private void deleteTempFiles() {
		
		// Only the decrypted copies are deleted; the encrypted originals in the spot directory
		// stay.
		if (introducePath != null && !"".equals(introducePath)) {
			File file = new File(introducePath);
			file.delete();
		}
		
		if (lrcPath != null && !"".equals(lrcPath)) {
			File file = new File(lrcPath);
			file.delete();
		}
		
		if (sealPath != null && !"".equals(sealPath)) {
			File file = new File(sealPath);
			file.delete();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The timer is cancelled and pending handler messages removed first, so no progress update
		// touches the player after release.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			// release frees the native player; it runs whether or not playback was still going.
			mediaPlayer.release();
		}
		deleteTempFiles();
	}

}
