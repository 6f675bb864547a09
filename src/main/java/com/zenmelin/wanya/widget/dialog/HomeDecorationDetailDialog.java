package com.zenmelin.wanya.widget.dialog;

import android.content.Context;

import com.zenmelin.wanya.http.result.ShopResult;

/**
 * 家居装饰详情弹出框: the decoration detail dialog for home decorations (type "home_decor").
 */
public class HomeDecorationDetailDialog extends DecorationDetailDialog {

    public HomeDecorationDetailDialog(Context context, ShopResult.ShopItem decoration) {
        super(context, decoration);
    }

    public interface HomeDecorationChangeListener extends DecorationChangeListener {
    }
}
