package com.zenmelin.wanya.module.other.help;

/**
 * Common part of the help rows: a title, a drawable id and the text under the title.
 */
public class HelpItemBase {

    String title;
    int asset;
    String detail;

    public HelpItemBase(String title, int asset, String detail) {
        this.title = title;
        this.asset = asset;
        this.detail = detail;
    }
}
