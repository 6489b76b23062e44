/*
 * Builds an AlertDialog and shows it at once, using fontsize_dialog as its window content, then
 * exposes three text options and a cancel button. A caller can attach click listeners to them and
 * recolour them. The dialog is already on screen when the constructor returns, so listeners and
 * colours are applied to a visible dialog. Until a listener is set, taps on these views do
 * nothing.
 */
package com.ixrora.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.yunjiebid.R;

public class FontSize_Dialog {
    Context context;
    AlertDialog ad;
    TextView font_s;
    TextView font_m;
    TextView font_l;
    Button BtnQuXiao;


    public FontSize_Dialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // show() runs before getWindow().setContentView because AlertDialog installs its own
        // layout when first shown. Setting the content earlier would be replaced by that default
        // layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.fontsize_dialog);
        font_s = (TextView) window.findViewById(R.id.Imgbtn_font_s);
        font_m = (TextView) window.findViewById(R.id.Imgbtn_font_m);
        font_l = (TextView) window.findViewById(R.id.Imgbtn_font_l);
        BtnQuXiao = (Button) window.findViewById(R.id.fontsize_cancel);

    }

    public void setFont_QuXiao_Button(View.OnClickListener listener) {
        BtnQuXiao.setOnClickListener(listener);
    }

    /**
     * Takes three background/text colour pairs in small, medium, large order, each a packed ARGB
     * int. For example, passing 0xFFFFFFFF and 0xFF000000 as the first pair gives the small option
     * an opaque white background with black text.
     */
    public void set_font_c_bg_c(int bg_c1, int font_c1, int bg_c2, int font_c2, int bg_c3, int font_c3) {
        font_s.setBackgroundColor(bg_c1);
        font_s.setTextColor(font_c1);
        font_m.setBackgroundColor(bg_c2);
        font_m.setTextColor(font_c2);
        font_l.setBackgroundColor(bg_c3);
        font_l.setTextColor(font_c3);
    }

    public void setFont_s_imgButton(View.OnClickListener listener) {
        font_s.setOnClickListener(listener);
    }

    public void setFont_m_imgButton(View.OnClickListener listener) {
        font_m.setOnClickListener(listener);
    }

    public void setFont_l_imgButton(View.OnClickListener listener) {
        font_l.setOnClickListener(listener);
    }

    /**
     * Closes the dialog built in the constructor. The same object cannot be shown again, because
     * the constructor is the only place show() is called.
     */
    public void dismiss() {
        ad.dismiss();
    }


}
