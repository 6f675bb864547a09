/*
 * Splits a list into fixed-size pages that are subList views of the original list. The total and
 * the page count are fixed at construction, so the list must not change size afterward.
 */
package com.zenmelin.wanya.widget.bottomselection;

import java.util.List;

class SelectionPaginator<T extends BottomCommonSelection> {

    private List<T> items;
    private int total;
    private int pageSize;
    private int pageCount;

    SelectionPaginator(List<T> items, int pageSize) {
        this.items = items;
        this.total = items.size();
        this.pageSize = pageSize;
        // Rounds up: 10 items at 4 per page give 2 full pages plus a remainder page, 3 in all.
        // pageSize must be positive, and an empty list gives 0 pages.
        pageCount = total % this.pageSize == 0 ? (total / this.pageSize) : (total / this.pageSize + 1);
    }

    int getPageCount() {
        return pageCount;
    }

    List<T> getPage(int i) {
        final int from = i * pageSize;
        final int to;
        if (total % pageSize == 0) {
            to = from + pageSize;
        } else {
            // the last page holds only the remainder
            to = (i < pageCount - 1) ? from + pageSize : from + total % pageSize;
        }
        return items.subList(from, to);
    }
}
