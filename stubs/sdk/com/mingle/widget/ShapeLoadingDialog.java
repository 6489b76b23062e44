// Stand-in for the ShapeLoadingDialog library: a plain dialog with a spinner and a text.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShapeLoadingDialog {

	private final Dialog dialog;
	private final TextView text;

	public ShapeLoadingDialog(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		// A plain ProgressBar stands in for the library's animated jumping shapes.
		layout.addView(new ProgressBar(context));
		text = new TextView(context);
		layout.addView(text);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
	}

	public void setLoadingText(CharSequence loadingText) {
		text.setText(loadingText);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
