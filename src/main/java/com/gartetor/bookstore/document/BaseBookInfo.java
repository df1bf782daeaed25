/*
 * Plain bean with a title and a cover string, each null until set.
 */
package com.gartetor.bookstore.document;

public class BaseBookInfo {

    private String title;
    private String bookCover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }
}
