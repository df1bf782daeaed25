package com.elnoren.util;

/**
 * Stand-in for the PDZ book parser, a native library that is not part of this project.
 */
public class pdzParser {

    /** Metadata of the book opened in the parser; nothing opens one here, so there is none. */
    public String getMetaData() {
        return null;
    }
}
