/* Stand-in for BaseRecyclerViewAdapterHelper 2.9's SectionEntity (stubs/): small working replacement.
   An item of BaseSectionQuickAdapter: either a section header (isHeader, header text) or a row carrying t. */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
