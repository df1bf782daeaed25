/*
 * Checks that PdzReader.getMetaData reads the title and author from a book folder's metadata.xml,
 * and gives null when the file is absent, cut short, malformed or has neither field.
 */
package com.elnoren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.other.document.Book;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdzReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a new temporary folder, so cases do not see each other's files; a null xml
     * leaves the folder without metadata.xml.
     */
    private String bookWithMetadata(String xml) throws Exception {
        File book = tmp.newFolder();
        if (xml != null) {
            Files.write(new File(book, "metadata.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        return book.getPath();
    }

    @Test
    public void metadataOfABookFolderGivesTitleAndAuthor() throws Exception {
        // The Chinese title and author check that the file is decoded as UTF-8.
        Book book = new PdzReader().getMetaData(bookWithMetadata(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><metadata><title>茶经</title><author>陆羽</author></metadata>"));

        assertEquals("茶经", book.title);
        assertEquals("陆羽", book.author);
    }

    @Test
    public void missingShortMalformedOrEmptyMetadataGivesNull() throws Exception {
        PdzReader reader = new PdzReader();

        // In order: no file, an unclosed root, a title whose closing tag is missing, and
        // well-formed metadata with neither title nor author.
        assertNull(reader.getMetaData(bookWithMetadata(null)));
        assertNull(reader.getMetaData(bookWithMetadata("<a>")));
        assertNull(reader.getMetaData(bookWithMetadata("<metadata><title>Tea</metadata>")));
        assertNull(reader.getMetaData(bookWithMetadata("<metadata><publisher>Tea House</publisher></metadata>")));
    }
}
