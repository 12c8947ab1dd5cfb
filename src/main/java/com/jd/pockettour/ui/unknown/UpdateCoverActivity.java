/*
 * Lets the user choose which stored photo of one scenic area is its album cover. setupGallery
 * loads every path_photo row for the scenicId from the Intent, finds the one flagged as cover and
 * fills a Gallery plus a full-screen ImageSwitcher. onItemClick previews a tapped photo and moves
 * the cover flag and mark in memory. The header's right button writes the change to the database
 * by swapping isdefaultimage and albumname between the old and new cover rows, then closes.
 * selectedIndex, currentIndex and the static defaultIndex tie these steps together.
 */
package com.jd.pockettour.ui.unknown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.PhotoGalleryAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UpdateCoverActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {
    private Context context;
    private ImageSwitcher imageSwitcher;
    private Gallery gallery;
    private ImageView currentImageView;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig displayConfig;
    private DisplayMetrics displayMetrics;
    private TextView titleText;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private String userId;
    private String scenicId;
    private List<PathPhoto> photos;
    /**
     * Position last tapped in the gallery, or the flagged cover at start; onClick compares it with
     * defaultIndex.
     */
    public int selectedIndex;
    /**
     * Position whose cover mark is currently shown; onItemClick moves the mark from here to the
     * tapped position.
     */
    public int currentIndex;
    /**
     * Position of the cover as stored in the database when the screen opened, so onClick knows
     * which row to unflag.
     */
    public static int defaultIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.updatecover_fragment);
        context = this;

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle datas = intent.getExtras();
            scenicId = datas.getString("scenicId");
        }

        bitmapUtils = new BitmapUtils(context);
        // Only the memory cache is used, and onDestroy clears it.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(true);
        displayConfig = new BitmapDisplayConfig();
        // RGB_565 uses 2 bytes per pixel instead of 4, which keeps full-screen photos smaller in
        // memory.
        displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // Signed-out users keep an empty userId.
        userId = "";
        if (BaseApplication.isLoggedIn()) {
            userId = BaseApplication.instance.user.esId;
        }

        imageSwitcher = (ImageSwitcher) this.findViewById(R.id.switcher);
        gallery = (Gallery) this.findViewById(R.id.gallery);
        currentImageView = (ImageView) this.findViewById(R.id.current_iv);
        // The switcher calls makeView to create the image views it swaps between.
        imageSwitcher.setFactory(this);
        titleText = (TextView) this.findViewById(R.id.tv_header_title);
        titleText.setText("修改封面");
        leftButton = (RelativeLayout) this.findViewById(R.id.btn_header_left);
        leftButton.setOnClickListener(new HeaderBackClickListener(this));

        rightButton = (RelativeLayout) this.findViewById(R.id.btn_header_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        setupGallery();
    }

    private void setupGallery() {
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DbUtils db = DatabaseManager.getDbUtils(context);
        try {
            // Selects by scenic_id alone, so every photo stored for this area is listed.
            photos = db.findAll(Selector.from(PathPhoto.class).where("scenic_id", "=", scenicId));
        } catch (DbException e) {
            e.printStackTrace();
        }

        defaultIndex = 0;
        for (int i = 0; i < photos.size(); i++) {
            PathPhoto photo = photos.get(i);
            if (photo.isDefaultImage) {
                // defaultIndex is static, so it outlives this screen. If no photo is flagged as
                // cover, it stays at the 0 set above. onClick resets it to 0 on the way out.
                defaultIndex = i;
                currentIndex = i;
                selectedIndex = i;
                break;
            }
        }

        gallery.setAdapter(new PhotoGalleryAdapter(this, photos, bitmapUtils));
        gallery.setOnItemClickListener(this);
        // The large preview starts on the first photo in the list, not necessarily the cover, and
        // is capped at the screen size.
        PathPhoto photo = photos.get(0);
        BitmapSize bitmapSize = new BitmapSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayConfig.setBitmapMaxSize(bitmapSize);
        bitmapUtils.display(imageSwitcher, photo.getPhotopath(), displayConfig, new CoverLoadCallBack(this));
        // currentImageView is shown only when the cover is at position 0, or when no photo is
        // flagged.
        if (defaultIndex == 0)
            currentImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cached bitmaps this screen loaded.
        bitmapUtils.clearMemoryCache();
        bitmapUtils = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_right:
                // If the selection equals the stored cover, nothing is written and the screen just
                // closes.
                if (selectedIndex != defaultIndex) {
                    // Shows the chosen position as a number.
                    Toast.makeText(context, String.valueOf(selectedIndex), Toast.LENGTH_LONG).show();
                    PathPhoto defaultPhoto = photos.get(defaultIndex);
                    PathPhoto selectedPhoto = photos.get(selectedIndex);
                    DbUtils db = DatabaseManager.getDbUtils(context);
                    try {
                        if (!db.tableIsExist(PathPhoto.class))
                            db.createTableIfNotExist(PathPhoto.class);
                        // The album name moves from the old cover to the new one.
                        String albumName = defaultPhoto.getAlbumName();
                        defaultPhoto.setDefaultImage(false);
                        defaultPhoto.setAlbumName("");
                        // Only the isdefaultimage and albumname columns are written, to the row
                        // matched by id.
                        db.update(defaultPhoto, WhereBuilder.b("id", "=", defaultPhoto.getId()), "isdefaultimage", "albumname");
                        selectedPhoto.setDefaultImage(true);
                        selectedPhoto.setAlbumName(albumName);
                        db.update(selectedPhoto, WhereBuilder.b("id", "=", selectedPhoto.getId()), "isdefaultimage", "albumname");

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    defaultIndex = 0;
                    finish();
                } else {
                    defaultIndex = 0;
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each tap previews the photo at screen size, even when it is already the current cover.
        PathPhoto photo = photos.get(position);
        BitmapSize bitmapSize = new BitmapSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayConfig.setBitmapMaxSize(bitmapSize);
        bitmapUtils.display(imageSwitcher, photo.getPhotopath(), displayConfig, new CoverLoadCallBack(this));

        selectedIndex = position;

        // The cover flag is only changed in memory here; nothing reaches the database until the
        // header button is pressed.
        if (selectedIndex != currentIndex) {
            photos.get(selectedIndex).setDefaultImage(true);
            // Gallery only has child views for visible items, so the position is offset by the
            // first visible one. For example, position 5 with first visible 3 is child 2.
            View selectedView = gallery.getChildAt(selectedIndex - gallery.getFirstVisiblePosition());
            ImageView selectedMark = (ImageView) selectedView.findViewById(R.id.avator);
            selectedMark.setVisibility(View.VISIBLE);

            photos.get(currentIndex).setDefaultImage(false);
            View currentView = gallery.getChildAt(currentIndex - gallery.getFirstVisiblePosition());
            // The old cover may be scrolled out of view and have no child view, so its mark is
            // only hidden when the view exists.
            if (currentView != null) {
                ImageView currentMark = (ImageView) currentView.findViewById(R.id.avator);
                currentMark.setVisibility(View.GONE);
            }

            currentIndex = selectedIndex;
        }
        currentImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public View makeView() {
        // Each view fills the switcher and stretches its image with FIT_XY over an opaque black
        // background.
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(0xFF000000);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return iv;
    }
}
