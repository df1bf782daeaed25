/*
 * Identifies a page by type and number. equals and hashCode use both fields, so it works as a
 * HashMap key: type 6, page 3 hashes to 6 × 31 + 3 = 189. The fields are public and mutable, and
 * changing one while the object is a key hides its entry.
 */
package com.elnoren.reader.document;

/**
 * A page of a book: its type (6 for the body) and its number within that type.
 */
public class PageInfo {

    public int pageType;
    public int pageNo;

    public PageInfo(int pageType, int pageNo) {
        this.pageType = pageType;
        this.pageNo = pageNo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageInfo)) {
            return false;
        }
        PageInfo other = (PageInfo) o;
        return pageType == other.pageType && pageNo == other.pageNo;
    }

    @Override
    public int hashCode() {
        return pageType * 31 + pageNo;
    }

    @Override
    public String toString() {
        return "PageInfo [pageType=" + pageType + ", pageNo=" + pageNo + "]";
    }
}
