/*
 * Turns a book's metadata XML into a Book by running it through a SAX reader with metaDataHandler.
 * The XML comes either from the parser chosen by bookType or, given a path, from
 * pdgParser.getMetaDataEx. Both methods return null when parsing throws or the handler produces no
 * Book.
 */
package com.elnoren.reader;

import android.util.Log;

import com.elnoren.other.document.Book;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.metaDataHandler;
import com.elnoren.util.pdzParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PdzReader {

	private PdgParserEx pdgParser = new PdgParserEx();
	private pdzParser pdzParser = new pdzParser();
	private int bookType;

	public void setUniqueId(String did) {
	}

	public Book getMetaData() {
		String metaDataXml;
		// bookType 1 reads from pdgParser; any other value, including the field's default 0, reads
		// from pdzParser.
		if (bookType == 1) {
			metaDataXml = pdgParser.getMetaData();
		} else {
			metaDataXml = pdzParser.getMetaData();
		}

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			metaDataHandler handler = new metaDataHandler();
			xr.setContentHandler(handler);

			// The string is encoded with the platform default charset. A null string throws here
			// and is caught, so it also ends in a null result.
			xr.parse(new InputSource(new ByteArrayInputStream(metaDataXml
					.getBytes())));

			Book book = handler.getBookMetaData();
			if (book != null) {
				return book;
			}

		} catch (Exception e) {
		}

		return null;
	}

	public Book getMetaData(String bookPath) {
		String metaDataXml = pdgParser.getMetaDataEx(bookPath);
		// A null string or one shorter than four characters is treated as no metadata, and no
		// parser is built.
		if (metaDataXml == null || metaDataXml.length() < 4) {
			return null;
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			metaDataHandler handler = new metaDataHandler();
			xr.setContentHandler(handler);

			InputSource is = new InputSource(new ByteArrayInputStream(
					metaDataXml.getBytes()));
			xr.parse(is);

			Book book = handler.getBookMetaData();
			if (book != null) {
				return book;
			}

		} catch (Exception e) {
			Log.v("Sys.out", "解析出错" + e.getMessage());

		}

		return null;
	}

}
