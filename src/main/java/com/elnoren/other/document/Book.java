/*
 * Mutable holder of a title and an author, both filled from XML by metaDataHandler.
 */
package com.elnoren.other.document;

/**
 * A book's metadata.
 */
public class Book {
    public String title;
    public String author;
}
