/*
 * Cuts a list into fixed-size pages and keeps each page in a static map keyed by page index alone,
 * which all callers share for the life of the process.
 */
package com.zenmelin.wanya.widget.dialog.checkin;

import android.util.SparseArray;

import java.util.List;

public class PageCache {

    private static SparseArray<List<DialogArgs>> pageCache = new SparseArray<>();

    public static List<DialogArgs> getPage(int page, int pageCount, int pageSize, List<DialogArgs> items) {
        // A cached page is returned as is, whatever list or page size is passed now, and entries
        // are never removed.
        List<DialogArgs> pageItems = pageCache.get(page, null);
        if (pageItems == null) {
            // Every page but the last is full, and the last runs to the end of the list. Example:
            // 23 items, pageSize 10 and pageCount 3 make page 2 the items at 20, 21 and 22.
            if (page < (pageCount - 1)) {
                int start = page * pageSize;
                int end = start + pageSize;
                pageItems = items.subList(start, end);
                pageCache.put(page, pageItems);
            } else {
                int start = page * pageSize;
                int end = items.size();
                pageItems = items.subList(start, end);
                pageCache.put(page, pageItems);
            }
        }
        return pageItems;
    }

}
