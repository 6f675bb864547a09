/*
 * Holds a context. Each createView call installs, through LayoutInflaterCompat, a Factory2 on that
 * context's LayoutInflater whose two callbacks return null, so the inflater falls back to its
 * default view creation. createView ignores its own arguments and returns null.
 */
package com.zenmelin.wanya.base;

import android.content.Context;
import android.support.v4.view.LayoutInflaterCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterFactory {

    private final Context context;

    public LayoutInflaterFactory(Context context) {
        this.context = context;
    }

    public View createView(View parent, final String name, Context context,
                           final AttributeSet attrs) {
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this.context), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return null;
            }
        });
        return null;
    }
}
