/*
 * Shows the detail screen for one coupon passed in the launching Intent under "hb": name, range,
 * amount, a status badge, a date line and explanation text, plus a CODE_128 barcode drawn from the
 * coupon code. onCreate reads the entity once and fills every view directly, choosing what to show
 * from the status string ("0", "1" or "3"). showBarcode renders the barcode into codeImageView
 * before MyBarcodeView is linked to that same image view and given the same code.
 */
package com.jd.pockettour.ui.hb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.MyBarcodeView;
import com.jd.pockettour.ui.widget.Topbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class HbDetailActivity extends BaseActivity {

	private HbListEntity entity;
	private Topbar topbar;
	private TextView titleView;
	private TextView titleDescView;
	private TextView amountView;
	private ImageView statusView;

	private View validDateLayout;
	private TextView validDateTipView;
	private TextView validDateView;
	
	private View descLayout;
	private TextView descView;
	private ListView descListView;
	
	private View codeLayout;
	private ImageView codeImageView;
	private MyBarcodeView barcodeView;

	/**
	 * Status codes compared against HbListEntity.getStatus(); any other value leaves the badge and
	 * date line as the layout defines them.
	 */
	private String usedStatus = "1"; // 已经使用
	private String expiredStatus = "3"; // 过期
	private String unusedStatus = "0"; // 有效

	/**
	 * Both sizes are filled in onCreate before showBarcode runs; barcodeHeight is passed as the
	 * encode width and barcodeMaxHeight as the encode height.
	 */
	private int barcodeHeight = 0;
	private int barcodeMaxHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbdetail);
		// Every later step dereferences entity, so the launching Intent must carry a non-null
		// HbListEntity under "hb".
		entity = (HbListEntity) this.getIntent().getSerializableExtra("hb");

		barcodeHeight = getResources().getDimensionPixelSize(R.dimen.dp_262_7);
		barcodeMaxHeight = getResources().getDimensionPixelSize(R.dimen.dp_78_7);

		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.setTitle("红包详情");

		titleView = (TextView) this.findViewById(R.id.hb_title);
		titleDescView = (TextView) this.findViewById(R.id.hb_title_desc);
		amountView = (TextView) this.findViewById(R.id.hb_detail_amount);
		statusView = (ImageView) this.findViewById(R.id.hb_detail_status);

		titleView.setText(entity.getCouponName());
		titleDescView.setText(entity.getCouponRange());
		String amount = entity.getAmount();
		// Only the trailing currency character gets the sp_22 size: for amount "50" the text is
		// "50元" and the span covers index 2 to 3.
		SpannableString spanString = new SpannableString(amount + "元");
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
				getResources().getDimensionPixelSize(R.dimen.sp_22));
		spanString.setSpan(sizeSpan, spanString.length() - 1,
				spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		amountView.setText(spanString);

		String status = entity.getStatus();

		// A null or empty status skips the badge entirely, so statusView keeps its layout
		// visibility.
		if (!TextUtils.isEmpty(status)) {
			if (unusedStatus.equals(status)) {
				// INVISIBLE rather than GONE keeps the badge's space so the surrounding layout
				// does not shift.
				statusView.setVisibility(View.INVISIBLE);
			} else if (usedStatus.equals(status)) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setImageResource(R.drawable.ic_yishiyong);
			} else if (expiredStatus.equals(status)) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setImageResource(R.drawable.ic_yiguoqi);
			}
		}

		validDateLayout = this.findViewById(R.id.valid_date_ll);
		validDateTipView = (TextView) this.findViewById(R.id.valid_date_tip);
		validDateView = (TextView) this.findViewById(R.id.valid_date);

		String receiveStatus = entity.getStatus();
		String receiveEnd = entity.getValidEnd();
		String receiveStart = entity.getReceiveTime();
		String useTimeStr = entity.getUseTime();
		// Times are epoch milliseconds held as strings; Long.parseLong throws
		// NumberFormatException out of onCreate for non-numeric text, and the format uses the
		// device's default time zone.
		if (!TextUtils.isEmpty(receiveStatus)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			if (unusedStatus.equals(receiveStatus)) { // 未使用
				// Unused coupons need both start and end, shown as "start至end", e.g.
				// "2015-03-01至2015-03-31"; if either is missing the whole date row is hidden.
				if (!TextUtils.isEmpty(receiveEnd)
						&& !TextUtils.isEmpty(receiveStart)) {
					long end = Long.parseLong(receiveEnd);
					long start = Long.parseLong(receiveStart);
					
					Date endDate = new Date(end);
					String startStr = format.format(new Date(start));
					String endStr = format.format(endDate);
					String str =  startStr + "至" + endStr;
					validDateView.setText(str);
				} else {
					validDateLayout.setVisibility(View.GONE);
				}
			} else if (usedStatus.equals(receiveStatus)) { // 已使用
				if (!TextUtils.isEmpty(useTimeStr)) {
					long useTime = Long.parseLong(useTimeStr);
					String useTimeDateStr = format.format(new Date(useTime));
					// For used and expired coupons the tip label is hidden because the sentence in
					// validDateView carries the full meaning.
					validDateTipView.setVisibility(View.GONE);
					validDateView.setText("已于 " + useTimeDateStr + " 使用");
				} else {
					validDateLayout.setVisibility(View.GONE);
				}
			} else if (expiredStatus.equals(receiveStatus)) { // 过期
				if (!TextUtils.isEmpty(receiveEnd)) {
					long end = Long.parseLong(receiveEnd);
					String endStr = format.format(new Date(end));
					validDateTipView.setVisibility(View.GONE);
					validDateView.setText("已于 " + endStr + " 过期");
				} else {
					validDateLayout.setVisibility(View.GONE);
				}
			}
		} else {
			validDateLayout.setVisibility(View.GONE);
		}
 
		descLayout = this.findViewById(R.id.desc_ll);
		descView = (TextView) this.findViewById(R.id.desc_tv);
		descListView = (ListView) this.findViewById(R.id.desc_lv);
		descListView.setFocusable(false);
		
		String desc = entity.getCouponExplain();
		descView.setText(desc);

		codeLayout = this.findViewById(R.id.rl_code);
		codeImageView = (ImageView) this.findViewById(R.id.iv_code);
		barcodeView = (MyBarcodeView) this.findViewById(R.id.tv_code);
		// The image must exist before barcodeView is tied to codeImageView through
		// setDependBarView.
		showBarcode(entity.getCode(), codeImageView);
		barcodeView.setDependBarView(codeImageView);
		barcodeView.setCode(entity.getCode());
	}

	/**
	 * Encodes code as CODE_128 with a UTF-8 hint, paints set modules opaque black on a transparent
	 * bitmap, and records the final width in barcodeWidth. Any exception is only printed, leaving
	 * img without a new bitmap.
	 */
	private void showBarcode(String code, final ImageView img) {
		try {
			int w = barcodeHeight;
			int h = barcodeMaxHeight;
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new MultiFormatWriter()
					.encode(code, BarcodeFormat.CODE_128, w, h, hints);
			// The writer may return a matrix wider than requested when the code needs more
			// modules, so the real dimensions are read back.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			boolean hasContents = false;
			int left = 0, top = 0;
			// Row-major scan: the first set module found fixes left and top; unset pixels stay 0,
			// which is transparent in ARGB_8888.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						if (!hasContents) {
							hasContents = true;
							left = x;
							top = y;
						}
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// cut off the blank margin found before the first bar, then scale back to the target size
			if (left > 0) {
				left += 0;
				top += 0;
				if (left >= 0 && top >= 0) {
					// The crop removes left pixels on each side and top on each edge, e.g. width
					// 700 and left 10 keep columns 10 to 689 (680 wide), then the result is
					// rescaled to w by h.
					bitmap = Bitmap.createBitmap(bitmap, left, top, width - left * 2,
							height - top * 2);
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				}
			}
			barcodeWidth = (int) bitmap.getWidth();
			img.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pixel width of the last bitmap set by showBarcode.
	 */
	int barcodeWidth;
}
