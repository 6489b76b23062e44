/*
 * AlertDialog subclass whose nested builder produces a ZiDiYi_Dialog, not an instance of this
 * class. The dialog is built from the zidingyi_pinglunkuang layout, with a title, one positive
 * button and an optional custom view. create stores the inflated root in a static field, and
 * getCustomView returns it so callers can look up views inside the most recently built dialog.
 */
package com.ixrora.entity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yunjiebid.R;

public class ZiDingYi_pinglunkuang extends AlertDialog {
    public ZiDingYi_pinglunkuang(Context context) {
        super(context);
    }

    public ZiDingYi_pinglunkuang(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Static, so every builder shares it. Each create overwrites it, and getCustomView on any
     * builder returns the view from the latest create, or null before the first one. The field
     * also keeps that view, and through it its Context, reachable after the dialog closes.
     */
    private static  View customView;
    public static class Builder {


        /**
         * Each setter below overwrites its field and returns the builder, so calls chain and the
         * last value for a field wins.
         */
        private Context context;
        private String title;
        private String positiveButtonText;
        private View contentView;
        DialogInterface.OnClickListener positiveButtonClickListener;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog中Title的文字
         */
        public Builder setTitle(int title) {
            // Context.getText returns a CharSequence, and the cast throws ClassCastException if
            // the resource holds styled text.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置Dialog中确定按钮中的文字和事件
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Meaningful only after create has run on some builder. For example, calling new
         * Builder(ctx).getCustomView() before any create returns null.
         */
        public View getCustomView(){
            return customView;
        }
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public ZiDiYi_Dialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ZiDiYi_Dialog dialog = new ZiDiYi_Dialog(context,R.style.Dialog);
            // The layout is inflated with a null parent, so the LayoutParams on the next line
            // decide its size: full width and wrapped height.
            customView=inflater.inflate(R.layout.zidingyi_pinglunkuang, null);
            dialog.addContentView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) customView.findViewById(R.id.zdy_pinglunkuang_title)).setText(title);


            ((Button) customView.findViewById(R.id.zdy_pinglunkuang_positiveButton)).setText(positiveButtonText);
            // Unlike ZiDiYi_Dialog, this button is never hidden. A null label leaves it visible
            // with empty text, and with no listener a tap does nothing. The listener field is read
            // when the click happens, so changing it on the builder after create changes what the
            // button calls.
            if (positiveButtonClickListener != null) {
                ((Button) customView.findViewById(R.id.zdy_pinglunkuang_positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            // 设置内容
            if (contentView != null) {
                // 加入contentView
                ((LinearLayout) customView.findViewById(R.id.lyaoutzdy_pinglunkuang_content))
                        .removeAllViews();
                ((LinearLayout) customView.findViewById(R.id.lyaoutzdy_pinglunkuang_content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }

            dialog.setContentView(customView);

            // The dialog is returned without being shown, so the caller must call show() on it.
            return dialog;
        }
    }
}
