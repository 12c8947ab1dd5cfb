/*
 * List adapter for the user's trips, each row showing a PathPhoto's cover image, city, date, count
 * and album name. Rows are inflated once and reused through PhotoViewHolder tags. Each bind
 * attaches the photo, upload list and position as view tags and sets the shared click listener,
 * which TrajectoryItemClickListener relies on. Covers load through xUtils BitmapUtils with only a
 * memory cache and RGB_565 bitmaps. setPhotos must be called before rows are bound.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public final class TrajectoryPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<PathPhoto> photos;

    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig displayConfig;

    private LayoutInflater inflater = null;
    private View.OnClickListener clickListener;

    private int itemWidth;
    private int itemHeight;
    private Handler handler;

    public TrajectoryPhotoAdapter(Context context, View.OnClickListener listener, int width, int height, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // init bitmap
        bitmapUtils = new BitmapUtils(context);
        // Placeholder image shown while a cover loads.
        bitmapUtils.configDefaultLoadingImage(R.drawable.trajectory_chushitu_picture);
        // Only the in-memory cache is used; decoded covers are not written to disk.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(true);
        displayConfig = new BitmapDisplayConfig();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha.
        displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);

        itemWidth = width;
        itemHeight = height;
        this.handler = handler;
        this.clickListener = listener;
    }

    /**
     * Keeps the reference only; the list redraws after notifyDataSetChanged.
     */
    public final void setPhotos(List<PathPhoto> photos) {
        this.photos = photos;
    }

    @Override
    public final int getCount() {
        // A null or empty list both give 0 rows.
        return photos != null && photos.size() > 0 ? photos.size() : 0;
    }

    /**
     * Rows are identified through the view tags set in getView, not through getItem or getItemId.
     */
    @Override
    public final Object getItem(int arg0) {
        return null;
    }

    @Override
    public final long getItemId(int arg0) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup arg2) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder(this);
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.mynotice_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.trajectory_iv);
            holder.city = (TextView) convertView.findViewById(R.id.left_data_tv);
            holder.date = (TextView) convertView.findViewById(R.id.left_data_tv1);
            holder.albumName = (TextView) convertView.findViewById(R.id.left_data_tv2);
            holder.orderTextLayout = (RelativeLayout) convertView.findViewById(R.id.order_text_rl);
            holder.countText = (TextView) convertView.findViewById(R.id.count_tv);
            holder.xiabuLayout = (RelativeLayout) convertView.findViewById(R.id.xiabu_rl);
            holder.progressArea = (ViewGroup)convertView.findViewById(R.id.progress_area);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        PathPhoto photo = photos.get(position);
        holder.city.setText(photo.city);
        holder.date.setText(photo.date);
        holder.countText.setText(String.valueOf(photo.count));
        holder.albumName.setText(photo.albumName);
        // orderTextLayout gets only tag_first and tag_third; the upload list goes on xiabuLayout
        // alone.
        holder.orderTextLayout.setTag(R.id.tag_first, photo); // 设置tag_first为pathPhoto
        holder.orderTextLayout.setTag(R.id.tag_third, position); // 设置tag_third为选中的item position
        holder.orderTextLayout.setOnClickListener(clickListener);//点击行程进行编辑
        holder.xiabuLayout.setTag(R.id.tag_first,photo);//设置tag_first,photo
        holder.xiabuLayout.setTag(R.id.tag_second,photo.upLoadList);//设置tag_second,uploadlist
        holder.xiabuLayout.setTag(R.id.tag_third,position);//设置tag_third
         
        // State 0 with 3 pending uploads shows the button and attaches the listener. State 0 with
        // none hides it, and any other state shows it. The listener is attached only in the first
        // case.
        if (photo.getState() == 0) {
            //判断照片状态
            if (photo.upLoadList != null && photo.upLoadList.size() > 0) {
                holder.xiabuLayout.setVisibility(View.VISIBLE);
                holder.xiabuLayout.setOnClickListener(clickListener);
            } else {
                holder.xiabuLayout.setVisibility(View.GONE);
            }
        }else{
            holder.xiabuLayout.setVisibility(View.VISIBLE);
        }
  
        
        // Loads photopath into the image with the RGB_565 config; the placeholder shows until the
        // load finishes.
        bitmapUtils.display(holder.image, photo.photopath, displayConfig);
        
        return convertView;
    }
}
