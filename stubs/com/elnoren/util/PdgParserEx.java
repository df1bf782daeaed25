package com.elnoren.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the PDG book parser, a native library that is not part of this project. A book
 * here is a folder (see BitmapManager); its metadata XML is the file metadata.xml in it.
 */
public class PdgParserEx {

    /** Metadata of the book opened in the parser; nothing opens one here, so there is none. */
    public String getMetaData() {
        return null;
    }

    /** The metadata XML of the book folder, or null when it has none. */
    public String getMetaDataEx(String bookPath) {
        File file = new File(bookPath, "metadata.xml");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
