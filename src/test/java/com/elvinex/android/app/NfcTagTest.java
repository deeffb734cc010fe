/*
 * Robolectric tests that hand NDEF intents to the dashboard and read back the PreloadActivity
 * launch, then call the Wi-Fi and text decoders directly. The first test drives one HomeActivity
 * through three tags, pausing and resuming it between tags so that each tag is acted on. The other
 * two tests pin what the decoders return for a fixed credential blob and for a hand-built UTF-16
 * text payload.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.elvinex.android.app.support_methods.NFCTextHandler;
import com.elvinex.android.app.support_methods.WifiHandler;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Job 3: an NDEF tag (text, Wi-Fi or other record) to HomeActivity opens PreloadActivity with "NFC". */
public class NfcTagTest extends AppTestBase {

    /**
     * Wraps one record in a one-message NDEF-discovered intent, which is the shape the dashboard
     * reads from EXTRA_NDEF_MESSAGES.
     */
    static Intent tag(NdefRecord record) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    // WSC credential in the marker order WifiHandler walks: SSID, MAC, key, auth, encryption, vendor
    static final String WSC = "100e0040" + "1026000101" + "10450004" + "43616665" + "10200006aabbccddeeff"
            + "10270008" + "7365637265743132" + "100300020020" + "100f00020008" + "10490006" + "00372a000120";

    @Test
    public void tagsStartPreloadWithTheirDecodedCode() {
        ActivityController<HomeActivity> home =
                LinkLaunchTest.home(tag(NdefRecord.createTextRecord("en", "https://thy.ng/AB12CD")));
        Intent started = LinkLaunchTest.started();
        assertEquals("https://thy.ng/AB12CD", started.getStringExtra("ThyngCode"));
        assertEquals("NFC", started.getStringExtra("InteractionType"));
        assertEquals("NFC Tag", LinkLaunchTest.headline(started));

        home.pause().resume(); // back on the dashboard
        // The hex begins with a byte below 0x80, so BigInteger.toByteArray yields exactly the
        // bytes the string spells, with no sign byte added and no leading byte lost.
        LinkLaunchTest.deliver(home, tag(NdefRecord.createMime("application/vnd.wfa.wsc",
                new BigInteger(WSC, 16).toByteArray())));
        started = LinkLaunchTest.started();
        assertEquals("WIFI:S:Cafe;T:WPA;P:secret12;;", started.getStringExtra("ThyngCode"));
        assertEquals("NFC", started.getStringExtra("InteractionType"));

        // Resuming again ends the launch the Wi-Fi tag left pending, so the MIME tag that follows
        // is acted on.
        home.pause().resume();
        // A record of another MIME type passes its payload through unchanged as the code.
        LinkLaunchTest.deliver(home, tag(NdefRecord.createMime("text/plain", "TT42ER".getBytes())));
        assertEquals("TT42ER", LinkLaunchTest.started().getStringExtra("ThyngCode"));
    }

    @Test
    public void wifiTagsGiveTheSecurityTypeAndEscapeTheirFields() {
        assertEquals("WIFI:S:Cafe;T:WPA;P:secret12;;", WifiHandler.processWIFIData(WSC));
        // Changing the value of the field the comment lists as encryption leaves the output the
        // same, so T stays WPA for both values.
        assertEquals("WIFI:S:Cafe;T:WPA;P:secret12;;",
                WifiHandler.processWIFIData(WSC.replace("100f00020008", "100f0002000c")));
        // Swaps in a longer SSID field whose value holds a semicolon, and expects that semicolon
        // escaped with a backslash.
        assertEquals("WIFI:S:Cafe\\;Bar;T:WPA;P:secret12;;",
                WifiHandler.processWIFIData(WSC.replace("1045000443616665", "10450008436166653b426172")));
    }

    @Test
    public void textRecordFollowsItsStatusByte() throws Exception {
        assertEquals("Café ☕", NFCTextHandler.ReturnTextFromNFCData(
                NdefRecord.createTextRecord("en-GB", "Café ☕").getPayload()));
        ByteArrayOutputStream utf16 = new ByteArrayOutputStream();
        // In the NDEF Text format the status byte's high bit marks UTF-16 and its low bits give
        // the language-code length, two for "en", which the handler has to skip before reading the
        // text.
        utf16.write(new byte[]{(byte) 0x82, 'e', 'n'});
        utf16.write("AB12CD".getBytes(StandardCharsets.UTF_16BE));
        assertEquals("AB12CD", NFCTextHandler.ReturnTextFromNFCData(utf16.toByteArray()));
    }
}
