/*
 * Feeds hand-built advertising records to the AltBeacon, iBeacon and Eddystone parsers, each
 * called with a null device, an RSSI and the record, and checks the bean fields or a null result.
 * Records of the wrong kind, or too short, yield null.
 */
package com.brinovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinovia.bean.AltBeaconBean;
import com.brinovia.bean.GBeaconBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconParsersTest {

    @Test
    public void altBeaconAndEddystoneFramesAreParsed() {
        // Manufacturer id 0x18 0x01 read little-endian = 0x0118, then the 0xBE 0xAC code, 16 id1
        // bytes, id2 0x00 0x07 = 7, id3 0x01 0x00 = 256 and signed reference byte 0xBB = -69.
        byte[] alt = {0x1B, (byte) 0xFF, 0x18, 0x01, (byte) 0xBE, (byte) 0xAC,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0x00, 0x07, 0x01, 0x00, (byte) 0xBB, 0x00};
        AltBeaconBean bean = AltBeaconParser.parse(null, -70, alt);
        assertEquals(0x0118, bean.manufacturerId);
        assertEquals("00010203-0405-0607-0809-0a0b0c0d0e0f", bean.id1);
        assertEquals(7, bean.id2);
        assertEquals(256, bean.id3);
        assertEquals(-69, bean.referenceRssi);
        // The same record lacks the iBeacon prefix, so the iBeacon parser returns null.
        assertNull(IBeaconParser.parse(null, -70, alt));

        byte[] url = {0x03, 0x03, (byte) 0xAA, (byte) 0xFE,
                0x0C, 0x16, (byte) 0xAA, (byte) 0xFE, 0x10, (byte) 0xEB, 0x01, 'd', 'e', 'p', 'o', 't', 0x07};
        GBeaconBean eddystone = GBeaconParser.parse(null, -70, url);
        assertEquals("URL", eddystone.frameType);
        assertEquals("https://www.depot.com", eddystone.url);
        assertEquals(-21, eddystone.txPower);
    }

    @Test
    public void truncatedOrMalformedRecordsGiveNoBeacon() {
        // The length byte 8 covers the bytes present but stops three bytes into the UUID, too
        // short for a full iBeacon.
        byte[] shortIBeacon = {0x08, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15, 1, 2, 3};
        assertNull(IBeaconParser.parse(null, -70, shortIBeacon));
        // The length byte 0x1A = 26 claims more bytes than the five that follow, so parsing yields
        // null.
        byte[] lengthPastEnd = {0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        assertNull(IBeaconParser.parse(null, -70, lengthPastEnd));
        // A service-data frame with type byte 0x40 and one byte after it also yields no Eddystone
        // bean.
        assertNull(GBeaconParser.parse(null, -70, new byte[]{0x05, 0x16, (byte) 0xAA, (byte) 0xFE, 0x40, 0x00}));
    }
}
