/*
 * Builds a plain framework dialog in code: a vertical layout with a title, an image and a text,
 * plus one button appended for each setPositiveListener or setNegativeListener call.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ColorDialog library's dialog (not served by any registry here): a framework
 * Dialog built in code, with a title, an image, a text and one button per listener.
 */
public class ColorDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    private final LinearLayout layout;
    private final TextView title;
    private final ImageView image;
    private final TextView content;

    public ColorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        title = new TextView(context);
        title.setTextSize(20);
        image = new ImageView(context);
        content = new TextView(context);
        layout.addView(title);
        layout.addView(image);
        layout.addView(content);
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public ColorDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public void setContentImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public ColorDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        addButton(text, v -> listener.onClick(this));
        return this;
    }

    public ColorDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
        addButton(text, v -> listener.onClick(this));
        return this;
    }

    void addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
