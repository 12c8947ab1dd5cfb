/*
 * Shows one red-packet entry passed in the "hb" intent extra. onCreate picks barcode pixel sizes
 * from the screen width, fills in the amount, the date range from receipt to end and a status
 * badge, then posts message 1 to an HbDetailHandler. The static showBarcode works on a given
 * activity and reads codeLayout, hbEntity and the barcode sizes that onCreate sets, so it must run
 * only after onCreate has assigned them. It encodes the entry's code as a CODE_128 image, crops
 * the blank margin and shows the result in the iv_code image view.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.ui.widget.MyBarcodeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class HbDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Entry from the "hb" extra. HbGetActivity builds one from its own entity before starting this
	 * screen, and onCreate calls getStatus on it, so the extra must be present.
	 */
	HbListEntity hbEntity;
	/**
	 * Status codes compared against the entry's status in onCreate; any other value leaves the
	 * badge as the layout defines it.
	 */
	private String usedStatus = "1";
	private String expiredStatus = "3";
	private String unusedStatus = "0";
	
	private ImageView backButton;
	
	private TextView amountText;
	private TextView validTimeText;
	
	RelativeLayout codeLayout;
	ImageView codeImage;
	MyBarcodeView codeView;
	ImageView codeTipsImage;
	TextView tipsText;
	
	private Handler handler = new HbDetailHandler(this);
	int barcodeWidth = 0,barcodeHeight=0;
	private int codeSize = 0;
	
	static void showBarcode(HbDetailActivity activity)
	{
		// Both the local barcodeView and the codeView field refer to the tv_code view, and each is
		// tied to iv_code through setDependBarView.
		MyBarcodeView barcodeView = (MyBarcodeView)activity.codeLayout.findViewById(R.id.tv_code);
		activity.codeImage = (ImageView)activity.codeLayout.findViewById(R.id.iv_code);
		activity.codeView = (MyBarcodeView)activity.codeLayout.findViewById(R.id.tv_code);
		activity.codeView.setDependBarView(activity.codeImage);
		barcodeView.setDependBarView(activity.codeImage);
		activity.codeTipsImage = (ImageView)activity.codeLayout.findViewById(R.id.iv_code_tips);
		// The tips image is hidden and the code text cleared on every call, before any early
		// return below.
		activity.codeTipsImage.setVisibility(View.GONE);
		activity.tipsText = (TextView)activity.codeLayout.findViewById(R.id.tv_tips);
		activity.codeLayout.findViewById(R.id.rl_code);
		barcodeView.setText("");
		String code = activity.hbEntity.getCode();
		ImageView imageView = activity.codeImage;
		
		// no barcode for codes that contain Chinese characters
		for (int i = 0; code != null && i < code.length(); i++)
		{
			char ch = code.charAt(i);
			if ('\u4e00' <= ch && ch < '\u9eaf')
			{
				// Returning here leaves iv_code with whatever image it already had.
				return;
			}
		}
		
		Bitmap bitmap;
		try
		{
			// A null or empty code skips encoding entirely, so no image is set.
			if (code != null && !"".equals(code))
			{
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// The requested size is a minimum for the writer, and the matrix can come back
				// wider when the code needs more modules. That is why width and height are read
				// back from the matrix.
				BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, activity.barcodeWidth, activity.barcodeHeight, hints);
				int width = matrix.getWidth();
				int height = matrix.getHeight();
				// Unset pixels stay 0, a fully transparent colour, so only the bars are drawn, in
				// opaque black.
				int[] pixels = new int[width * height];
				int startY = 0;
				int startX = 0;
				boolean found = false;
				// Row-major scan: startY is the first row with any bar, and startX is the first
				// bar column in that row. For example, a first bar at x=10, y=0 gives startX 10
				// and startY 0.
				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						if (matrix.get(x, y))
						{
							// remember the first dark pixel to crop the margin later
							if (!found)
							{
								startY = y;
								startX = x;
								found = true;
							}
							pixels[y * width + x] = 0xff000000;
						}
					}
				}
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				// startX and startY are used as a margin on both sides. With width 398 and startX
				// 10, the cut keeps 378 columns from x=10 and is then scaled back to barcodeWidth
				// x barcodeHeight. A first bar at column 0 skips the crop.
				if (startX > 0)
				{
					int left = startX;
					int top = startY;
					if (left >= 0 && top >= 0)
					{
						bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, left, top, width - left * 2, height - top * 2),
								activity.barcodeWidth, activity.barcodeHeight, true);
					}
				}
			}
			else
			{
				bitmap = null;
			}
		}
		catch (WriterException e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		// Only a successful encode replaces the image. A null from the empty-code branch, a writer
		// failure or a crop with an invalid size leaves iv_code untouched.
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton)
		{
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbdetail);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only the listed widths get a matching size, and 720 and 800 share one set. Any other
		// width, such as 600 or 1440, falls to the smallest default.
		switch(metrics.widthPixels)
		{
		case 480:
			barcodeWidth = 398;
			barcodeHeight = 99;
			codeSize = 248;
			break;
		case 540:
			barcodeWidth = 486;
			barcodeHeight = 121;
			codeSize = 280;
			break;
		case 720:
		case 800:
			barcodeWidth = 648;
			barcodeHeight = 162;
			codeSize = 361;
			break;
		case 1080:
			barcodeWidth = 972;
			barcodeHeight = 243;
			codeSize = 550;
			break;
			default:
				barcodeWidth = 288;
				barcodeHeight = 72;
				codeSize = 165;
				break;
		}
		
		hbEntity = (HbListEntity)getIntent().getSerializableExtra("hb");
		
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.uploadimg_title_bar);
		LinearLayout layout2 = (LinearLayout)layout1.findViewById(R.id.left_top_btn_area);
		backButton = (ImageView)layout2.findViewById(R.id.left_btn);
		
		
		amountText = (TextView)findViewById(R.id.hb_detail_amount);
		validTimeText = (TextView)findViewById(R.id.hb_detail_validtime);
		codeLayout = (RelativeLayout)findViewById(R.id.rl_code);
		ImageView status = (ImageView)findViewById(R.id.hb_detail_status);
		String hbStatus = hbEntity.getStatus();
		
		// INVISIBLE hides the badge but keeps its space in the layout; used and expired each show
		// their own drawable.
		if (unusedStatus.equals(hbStatus))
			status.setVisibility(View.INVISIBLE);
		else if (usedStatus.equals(hbStatus))
		{
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.hb_detail_yishiyong);
		}
		else if(expiredStatus.equals(hbStatus))
		{
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.hb_detail_yiguoqi);
		}
		
		String validEnd = hbEntity.getValidEnd();
		String startTime = hbEntity.getReceiveTime();
		// Both values are parsed as epoch milliseconds. A non-numeric value throws
		// NumberFormatException out of onCreate.
		long endT = Long.parseLong(validEnd);
		long startT = Long.parseLong(startTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
		Date d1 = new Date(endT);
		Date d2 = new Date(startT);
		String startS =  sdf.format(d2);
		String endS = sdf.format(d1);
		amountText.setText(hbEntity.getAmount()+"元");
		validTimeText.setText(startS+"至"+endS);
		// Posted after every field above is assigned, so whatever the handler does for message 1
		// sees codeLayout, hbEntity and the barcode sizes already set.
		handler.sendEmptyMessage(1);
		
		backButton.setOnClickListener(this);
		
	}
	
}
