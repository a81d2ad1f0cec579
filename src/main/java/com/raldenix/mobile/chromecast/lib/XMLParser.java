package com.raldenix.mobile.chromecast.lib;

import com.raldenix.mobile.utility.LogUtil;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns the VAST XML text that ParseVWAdUrl fetched into a DOM document.
 */
public class XMLParser {
    private static final String TAG = "XMLParser";

    /**
     * Returns null when there is no text (a failed fetch) or it cannot be parsed, so the caller
     * stops at its null check instead of catching here.
     */
    public Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            LogUtil.getInstance().e(TAG, "getDomElement: " + e.getMessage());
            return null;
        }
    }
}
