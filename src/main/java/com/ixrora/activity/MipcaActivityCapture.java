/*
 * onClick starts either the camera or the gallery picker under a request code. onActivityResult
 * turns the returned picture into a Bitmap and hands it to JieXi, which runs it through the ZXing
 * QR reader. Decoded text is returned to the caller with RESULT_OK and the screen closes. A
 * cancelled pick returns silently, while an unreadable picture, or one with no code, shows a toast
 * and leaves the screen open for another try.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.example.yunjiebid.R;
import com.ixrora.util.ImageLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * Scan screen: takes a picture with the system camera or picks one from the gallery, decodes the
 * QR code in it and returns its text as extra "result".
 */
public class MipcaActivityCapture extends Activity implements OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell which source the picture came from.
	 */
	private static final int PAIZHAO = 1, XIANGCE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.lBTn_saoyisao_fanhui).setOnClickListener(this);
		findViewById(R.id.btn_saoyisao_paizhao).setOnClickListener(this);
		findViewById(R.id.btn_saoyisao_xiangce).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lBTn_saoyisao_fanhui:
			finish();
			break;
		case R.id.btn_saoyisao_paizhao:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PAIZHAO);
			break;
		case R.id.btn_saoyisao_xiangce:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, XIANGCE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick, or one that returns no data, ends here without a toast.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		// A loading failure is logged and leaves bitmap null, which falls through to the
		// not-recognized toast.
		try {
			if (requestCode == PAIZHAO) {
				// The camera returns a Bitmap in the "data" extra.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == XIANGCE) {
				bitmap = ImageLoad.decodeUri(getContentResolver(), data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = bitmap == null ? null : JieXi(bitmap);
		if (result == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Decodes the QR code in the picture; null when it holds none.
	 */
	private String JieXi(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One ARGB int per pixel, row by row. A 640x480 picture needs 307,200 ints.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Asks for UTF-8 decoded text, and TRY_HARDER trades speed for a more thorough search of
		// the image.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
