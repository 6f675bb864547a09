/*
 * Splits a list into consecutive pages of pageSize items, with the last page holding whatever is
 * left over.
 */
package com.zenmelin.wanya.module.present;

import java.util.List;

class Paginator<T> {

    private List<T> items;
    private int pageSize;
    private int pageCount;
    private int total;


    Paginator(List<T> items, int pageSize) {
        this.items = items;
        this.total = items.size();
        this.pageSize = pageSize;
        // Ceiling division: 10 items with pageSize 8 give 2 pages. pageSize must be positive.
        pageCount = total % this.pageSize == 0 ? total / this.pageSize : (total / this.pageSize) + 1;
    }

    int getPageCount() {
        return pageCount;
    }

    List<T> getPage(int index) {
        int start = index * pageSize;
        int end;
        if (total % pageSize == 0) {
            end = start + pageSize;
        } else {
            if (index < pageCount - 1) {
                end = start + pageSize;
            } else {
                // Last page of an uneven split. With 10 items and pageSize 8, index 1 gives start
                // 8 and end 10.
                end = start + total % pageSize;
            }
        }
        // subList returns a view backed by items, not a copy. index must lie in 0 to pageCount -
        // 1.
        return items.subList(start, end);
    }

}
