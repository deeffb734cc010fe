package com.elvinex.android.app.support_methods;

import java.nio.charset.Charset;

public class WifiHandler {

    public static String processWIFIData(String decodedThyngCode) {
        String SSID;
        String NetKey;
        String macAddress;
        String ENCtype;
        String authType;
        String encType = null;
        String encKey;
        String checkencType;
        String prefix;

        //region Processing WIFI Info
        String[] tempString = decodedThyngCode.split("1045");
        // Walks the hex string through fixed markers in order; if a marker is missing, the
        // following index 1 throws ArrayIndexOutOfBoundsException.
        prefix = tempString[0].split("100e")[1]; // Process Unknown
        tempString = tempString[1].split("1020");
        // substring(4) drops the four hex characters after the marker before the value is decoded,
        // as on the key line below.
        SSID = unHex(tempString[0].substring(4));
        tempString = tempString[1].split("1027");
        macAddress = tempString[0].replaceAll("..(?!$)", "$0: ");
        tempString = tempString[1].split("1003");
        NetKey = unHex(tempString[0].substring(4));
        tempString = tempString[1].split("100f");
        authType = tempString[0];
        tempString = tempString[1].split("1049");
        ENCtype = tempString[0];
        tempString = tempString[1].split("00372a");
        encKey = tempString[0];
        checkencType = tempString[1];
        macAddress.replaceAll("..(?!$)", "$0: ");

        if (authType.equals("0001")){
        }
        if (authType.equals("0002")){
        }
        if (authType.equals("0004")){
        }
        if (authType.equals("0008")){
        }
        if (authType.equals("0010")){
        }
        if (authType.equals("0020")){
        }
        if (authType.equals("0022")){
        }
        String tempENCtype = ENCtype.substring(4);
        // Comparisons are case-sensitive against the lowercase hex the caller makes; encType stays
        // null if nothing matches, which gives "T:null" in the result. The cipher gives the
        // security type the WIFI: format takes: none is nopass, WEP is WEP, TKIP or AES is WPA.
        if (tempENCtype.equals("0001")){
            encType ="nopass";
        }
        if (tempENCtype.equals("0002")){
            encType = "WEP";
        }
        if (tempENCtype.equals("0004")){
            encType = "WPA";
        }
        if (tempENCtype.equals("0008")){
            encType = "WPA";
        }
        if (tempENCtype.equals("000c")){
            encType = "WPA";
        }
        //endregion

        // \ ; , : and " in the SSID and key are escaped with a backslash, as the WIFI: format asks.
        return "WIFI:S:" + SSID.replaceAll("[\\\\;,:\"]", "\\\\$0") + ";T:" + encType
                + ";P:" + NetKey.replaceAll("[\\\\;,:\"]", "\\\\$0") + ";;";
    }

    /**
     * Two hex digits per byte, read as UTF-8, e.g. "4142" gives "AB"; an odd length throws
     * StringIndexOutOfBoundsException.
     */
    public static String unHex(String hex) {
        String text = "";
        for (int i = 0; i < hex.length(); i = i + 2) {
            int decimal = Integer.parseInt(hex.substring(i, i + 2), 16);
            text = text + (char) decimal;
        }
        return new String(text.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));
    }

}
