/*
 * Holds the settings for one dialog entry: a type code and four texts, kept in public fields. Each
 * setter stores its value and returns the same object, so settings can be chained in one
 * expression.
 */
package com.zenmelin.wanya.widget.dialog.checkin;

public class DialogArgs {

    public int type;

    public String title;

    public String message;

    public String confirmText;

    public String cancelText;

    public DialogArgs setType(int type) {
        this.type = type;
        return this;
    }

    public DialogArgs setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogArgs setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogArgs setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DialogArgs setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }
}
