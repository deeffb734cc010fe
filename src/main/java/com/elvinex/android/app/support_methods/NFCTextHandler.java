package com.elvinex.android.app.support_methods;

import java.nio.charset.Charset;

public class NFCTextHandler {
    //Read text from NFC tag
    public static String ReturnTextFromNFCData(byte[] payload) {
        // A status byte of 0x02 means UTF-8 with a two-byte language code, so the text starts at
        // index 3.
        String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16"; // Get the Text Encoding
        int languageCodeLength = payload[0] & 0077; // Get the Language Code, e.g. "en"
        String languageCode = new String(payload, 1, languageCodeLength, Charset.forName("US-ASCII"));
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, Charset.forName(textEncoding)); // Get the Text
    }
}
