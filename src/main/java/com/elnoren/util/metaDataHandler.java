/*
 * A SAX handler that gathers each element's text. At the end of a title or author element it
 * stores that text, trimmed, in a Book created on first use. getBookMetaData is meant to be read
 * once parsing is done.
 */
package com.elnoren.util;

import com.elnoren.other.document.Book;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a book's metadata XML: the text of its title and author elements.
 */
public class metaDataHandler extends DefaultHandler {

    private Book book;
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each start clears the buffer, so the text belongs to the element opened last.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver text in several chunks, so each chunk is appended.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // qName is matched ignoring case, and a later title or author replaces an earlier one.
        if ("title".equalsIgnoreCase(qName)) {
            getBook().title = text.toString().trim();
        } else if ("author".equalsIgnoreCase(qName)) {
            getBook().author = text.toString().trim();
        }
    }

    private Book getBook() {
        if (book == null) {
            book = new Book();
        }
        return book;
    }

    /** The book's metadata, or null when the XML held neither title nor author. */
    public Book getBookMetaData() {
        return book;
    }
}
