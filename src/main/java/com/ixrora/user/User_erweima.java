/*
 * Shows a name and an avatar from the intent extras and draws a QR code of the "UserId" extra.
 * ZXing encodes the id into a 400 by 400 bit matrix, which is turned into black and white ARGB
 * pixels and shown as a bitmap. A missing or empty id leaves the image blank, and the back button
 * only finishes the screen.
 */
package com.ixrora.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * QR code screen: the avatar and name above a QR code of the id in "UserId" (a user id, or a
 * group id from ChaKanQunXinXi). Scanning it in MessageFragment gives that id back.
 */
public class User_erweima extends Activity {
	/**
	 * Size of both the bit matrix and the bitmap in pixels; the pixel array holds 400 × 400 =
	 * 160000 ints.
	 */
	private int QR_WIDTH = 400, QR_HEIGHT = 400;
	private ImageView img_erweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_erweima);
		// The intent must carry extras: Name, headpic and UserId are all read from them.
		Bundle bundle = getIntent().getExtras();
		Button btn_fanhui = (Button) findViewById(R.id.lBTNuserEWM_fanhui);
		ImageView img_touxiang = (ImageView) findViewById(R.id.img_erweima_touxiang);
		TextView txt_name = (TextView) findViewById(R.id.txt_erweima_name);
		img_erweima = (ImageView) findViewById(R.id.img_erweima_tupian);
		txt_name.setText(bundle.getString("Name"));
		ImageLoader.getInstance().displayImage(bundle.getString("headpic"), img_touxiang, ImageLoad.options());
		createQRImage(bundle.getString("UserId"));
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	// 生成二维码
	public void createQRImage(String url) {
		try {
			// Null or empty content returns before encoding, so the image view stays empty.
			if (url == null || "".equals(url)) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII content encode as UTF-8 instead of ZXing's default
			// character set.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The writer scales the code and its quiet border to fill the requested width and
			// height.
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Row-major index: pixel (x, y) goes to y × 400 + x, so (3, 2) lands at 803.
					// Set modules become opaque black and all others opaque white.
					pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the rows are packed with no padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			img_erweima.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
