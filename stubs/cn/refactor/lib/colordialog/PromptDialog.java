package cn.refactor.lib.colordialog;

import android.content.Context;

/**
 * Stand-in for the ColorDialog library's prompt (not served by any registry here): ColorDialog's
 * view with a title, a text and one button.
 */
public class PromptDialog extends ColorDialog {

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    /**
     * The type and the animation only change the library's look; this stand-in keeps one look.
     */
    public PromptDialog setDialogType(int type) {
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        setTitle(text);
        return this;
    }

    @Override
    public PromptDialog setContentText(CharSequence text) {
        super.setContentText(text);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        addButton(text, v -> listener.onClick(this));
        return this;
    }
}
