/*
 * Feeds a RecyclerView with photo thumbnails. Each row inflates gallery_item and shows the avatar
 * badge for default images. It loads the thumbnail path through xUtils BitmapUtils with
 * PhotoLoadCallback and, when a listener is set, reports clicks by position through
 * PhotoClickListener2.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public final class PhotoAdapter extends android.support.v7.widget.RecyclerView.Adapter
{
	/**
	 * Package-private so PhotoClickListener2 can read it at click time.
	 */
	OnPhotoClickListener listener;
	private LayoutInflater inflater;
	private List<PathPhoto> photos;
	private BitmapUtils bitmapUtils;

	public PhotoAdapter(Context context, List<PathPhoto> list, BitmapUtils bitmaputils)
	{
		inflater = LayoutInflater.from(context);
		photos = list;
		bitmapUtils = bitmaputils;
	}

	public final void setListener(OnPhotoClickListener onphotoclicklistener)
	{
		listener = onphotoclicklistener;
	}

	/**
	 * Only swaps the list reference; the RecyclerView shows the change once the caller notifies
	 * the adapter.
	 */
	public final void setPhotos(List<PathPhoto> list)
	{
		photos = list;
	}

	@Override
	public final int getItemCount()
	{
		// A null or empty list gives zero rows.
		if (photos != null && photos.size() > 0)
			return photos.size();
		else
			return 0;
	}

	@Override
	public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int i)
	{
		PhotoViewHolder photoviewholder = (PhotoViewHolder)viewholder;
		PathPhoto pathphoto = photos.get(i);
		if (pathphoto.isDefaultImage())
			photoviewholder.avatar.setVisibility(View.VISIBLE);
		else
			photoviewholder.avatar.setVisibility(View.GONE);
		// the thumbnail sits in a "Thumbnail" folder next to the full-size photo
		String[] parts = pathphoto.photopath.split("/");
		StringBuffer buffer = new StringBuffer();
		// Example: "/sdcard/trip/a.jpg" splits into "", "sdcard", "trip" and "a.jpg" and is
		// rebuilt as "/sdcard/trip/Thumbnail/a.jpg"; a path without slashes becomes
		// "Thumbnail/a.jpg".
		for (int j = 0; j < parts.length; j++)
		{
			if (j == parts.length - 1)
				buffer.append("Thumbnail/").append(parts[j]);
			else
				buffer.append(parts[j] + "/");
		}
		bitmapUtils.display(photoviewholder.image, buffer.toString(), new PhotoLoadCallback(this));
		// The click handler is attached only if a listener exists at bind time, so rows bound
		// before setListener get none until they are bound again.
		if (listener != null)
			photoviewholder.itemView.setOnClickListener(new PhotoClickListener2(this, photoviewholder, i));
	}

	@Override
	public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		// Inflated without attaching, since RecyclerView adds the row itself.
		View view = inflater.inflate(R.layout.gallery_item, viewgroup, false);
		PhotoViewHolder photoviewholder = new PhotoViewHolder(view);
		photoviewholder.image = (ImageView)view.findViewById(R.id.image_iv);
		photoviewholder.avatar = (ImageView)view.findViewById(R.id.avator);
		return photoviewholder;
	}
}
