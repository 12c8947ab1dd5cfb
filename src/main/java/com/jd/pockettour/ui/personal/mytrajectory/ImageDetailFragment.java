/*
 * Shows one image full size with pinch zoom, for a single page of the pager in ImagePagerActivity.
 * newInstance stores the image URL and a source string as fragment arguments and puts the caller's
 * BitmapUtils in a static field. onCreate reads the arguments back, and onCreateView builds the
 * ImageView and attaches zoom and tap handling. Loading starts in onActivityCreated, once the view
 * exists, and uses that shared BitmapUtils.
 */
package com.jd.pockettour.ui.personal.mytrajectory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseFragment;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BaseFragment {
    private String path;
    private ImageView imageView;
    ProgressBar progressBar;
    PhotoViewAttacher photoViewAttacher;

   /**
    * One instance is shared by every fragment of this class, and the last newInstance call decides
    * which loader all of them use.
    */
   public static BitmapUtils bitmapUtils;
   String source;
   
   public static ImageDetailFragment newInstance(String imageUrl,BitmapUtils bitmapUtils,String source) {	
	   ImageDetailFragment.bitmapUtils = bitmapUtils;
	   // Turns off the disk cache and turns on the memory cache on the caller's own BitmapUtils,
	   // so any other code using that same object gets these settings too.
	   ImageDetailFragment.bitmapUtils.configDiskCacheEnabled(false);
	   ImageDetailFragment.bitmapUtils.configMemoryCacheEnabled(true);
       final ImageDetailFragment f = new ImageDetailFragment();       
       final Bundle args = new Bundle();
       args.putString("path", imageUrl);
       args.putString("source", source);
       f.setArguments(args);    	   
       return f;
   }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, path becomes null but source becomes an empty string.
        path = getArguments() != null ? getArguments().getString("path") : null;
        source = getArguments() != null ? getArguments().getString("source") : "";        
    }    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {    	
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        // The tap listener gets this fragment so that it can act on it when the image is tapped.
        photoViewAttacher.a(new ImageTapListener(this));
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }
   

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs newInstance to have set the static bitmapUtils earlier in this process; the
        // callback gets the fragment so the loading result can be handled against its views.
        bitmapUtils.display(imageView, path, new ImageLoadCallBack(this));
    }   
    

}
