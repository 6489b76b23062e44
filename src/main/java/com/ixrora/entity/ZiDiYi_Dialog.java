/*
 * Dialog subclass with a nested builder. Callers record a title, a message or custom view, and up
 * to two button labels with listeners, then call create. create inflates zi_ding_yi_dialog, fills
 * it from the recorded values and returns a themed dialog that is not yet shown. Each button click
 * reports the dialog itself together with BUTTON_POSITIVE or BUTTON_NEGATIVE. The other dialog
 * builders in this package also return this type.
 */
package com.ixrora.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yunjiebid.R;

public class ZiDiYi_Dialog extends Dialog {

    public ZiDiYi_Dialog(Context context) {
        super(context);
    }

    public ZiDiYi_Dialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter overwrites the earlier value for its field and returns the builder, so calls
     * can be chained and the last call for a field wins. Values stay in the builder after create,
     * so one builder can be used to build further dialogs.
     */
    public static class Builder {


        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog中的文字
         *
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Context.getText returns a CharSequence, and the cast throws ClassCastException if
            // the resource holds styled text. The other int overloads below use the same cast.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置Dialog中Title的文字
         */
        public Builder setTitle(int title) {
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

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置Dialog中取消按钮中的文字和事件
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public ZiDiYi_Dialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The theme is passed here at construction time, since a Dialog's theme cannot be set
            // later through this code.
            final ZiDiYi_Dialog dialog = new ZiDiYi_Dialog(context,R.style.Dialog);

            // The layout is inflated with a null parent, so its root's own layout attributes are
            // dropped. The LayoutParams passed next decide its size instead: full width and
            // wrapped height.
            View layout = inflater.inflate(R.layout.zi_ding_yi_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.zdy_dialog_title)).setText(title);

            // 添加按钮按钮响应
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.zdy_dialog_positiveButton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.zdy_dialog_positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener field is read when the click happens, not when
                                    // create runs. Replacing it on the builder afterwards changes
                                    // what this button calls, and setting it to null afterwards
                                    // makes the click throw NullPointerException.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.zdy_dialog_positiveButton)
                        .setVisibility(View.GONE);
            }

            // Same rules as the positive button. A null label hides the button, and a label
            // without a listener leaves a visible button that does nothing when tapped.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.zdy_dialog_negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.zdy_dialog_negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.zdy_dialog_negativeButton).setVisibility(
                        View.GONE);
            }
            // 设置内容
            if (message != null) {
                ((TextView) layout.findViewById(R.id.zdy_dialog_message)).setText(message);
            } else if (contentView != null) {
                // 如果没有message 加入contentView
                ((LinearLayout) layout.findViewById(R.id.zdy_dialog_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.zdy_dialog_content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
