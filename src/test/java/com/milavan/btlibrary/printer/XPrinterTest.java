/*
 * Drives the TSPL and the frame-based CPCL label drivers over a PrinterSocket. The tests check the
 * exact command text each driver sends and how replied status bytes or frames reach a
 * RecordingListener. Replies are registered before the driver call that writes their trigger, so
 * they arrive while the driver waits. An @After hook interrupts each driver's static reader thread
 * between tests.
 */
package com.milavan.btlibrary.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** TSPL (XPrinter) and CPCL-with-frames (XpBigPrinter) drivers against a stand-in printer socket. */
@RunWith(RobolectricTestRunner.class)
public class XPrinterTest {

    @After
    public void stopReaders() throws Exception {
        // both drivers keep one static reader thread; stop it so it does not outlive the test
        for (String[] readerField : new String[][]{{"XPrinter", "receiverThread"}, {"XpBigPrinter", "monitorThread"}}) {
            // Field names are looked up by string, so renaming either field makes this throw
            // NoSuchFieldException and fail every test.
            Field field = Class.forName("com.milavan.btlibrary.printer." + readerField[0]).getDeclaredField(readerField[1]);
            field.setAccessible(true);
            Thread thread = (Thread) field.get(null);
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /**
     * Builds a config that only selects a template type; every other field keeps its default.
     */
    private static PrinterConfig template(int type) {
        PrinterConfig config = new PrinterConfig();
        config.templateType = type;
        return config;
    }

    @Test
    public void xprinterPrintsLabelAndReportsPaperOut() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XPrinter driver = new XPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        driver.setPrintConfig(template(2)); // 72 / 72: caller units are dots

        driver.setPage(400, 240, 0);
        driver.drawText("A1", 10, 20, 0, 24, XPrinter.XPRINTER_ALIGN_LEFT, 0);
        driver.drawBarCode("123456", 10, 60, 50, 2, 0, 0);
        driver.drawQRCode("http://x", 200, 20, 4, 0, 1, 0);
        Bitmap image = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.BLACK);
        driver.drawImage(image, 300, 100);
        // Registered before print, so status byte 0x04 arrives once the driver writes PRINT 1,1,
        // and the listener must then report fail:3.
        printer.answer("PRINT 1,1", new byte[]{0x04});
        driver.print();

        // Commands follow call order after the SIZE/DIRECTION/CLS header, and print wraps PRINT in
        // STATUS_REPORT OPEN/CLOSE. The 10x2 image packs to 2 bytes a row. Row 0 is 0x7f, with
        // pixel 0 dark and pixels 1-7 light, then 0xff for pixels 8-9 and six padding bits. Row 1
        // is all 0xff.
        assertEquals("SIZE 400 dot,240 dot\r\nDIRECTION 0\r\nCLS\r\n"
                + "TEXT 10,20,\"TSS24.BF2\",0,1,1,1,\"A1\"\r\n"
                + "BARCODE 10,60,\"128\",50,0,0,2,5,\"123456\"\r\n"
                + "QRCODE 200,20,M,4,A,0,M2,\"http://x\"\r\n"
                // dark pixels are 0, light ones and the padding past the width 1
                + "BITMAP 300,100,2,2,0,\u007f\u00ff\u00ff\u00ff\r\n"
                + "STATUS_REPORT OPEN\r\nPRINT 1,1\r\nSTATUS_REPORT CLOSE\r\n", printer.text());
        assertEquals("fail:3", listener.next());
    }

    @Test
    public void printWithoutListenerStillClosesStatusReport() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XPrinter driver = new XPrinter(printer.socket);
        printer.answer("PRINT 1,1", new byte[]{0x04});
        // Without a listener, the status reply is still consumed and the CLOSE command is still
        // sent.
        driver.print();
        assertEquals("STATUS_REPORT OPEN\r\nPRINT 1,1\r\nSTATUS_REPORT CLOSE\r\n", printer.text());

        PrinterSocket zicox = new PrinterSocket();
        // The last three statements only require that printing with no listener set returns
        // without throwing for the other two drivers.
        zicox.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x01, (byte) 0xFF});
        new ZicoxPrinter(zicox.socket).print();
        new XpBigPrinter(printer.socket).print();
    }

    @Test
    public void xprinterHandsQueuedStatusBytesToPrintIdsInOrder() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XPrinter driver = new XPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        driver.print(1);
        driver.print(2);
        // Two status bytes answer two queued prints. 0x00 goes to print 1 as code 1, and 0x01 goes
        // to print 2 as code 4, so ids are matched first in, first out.
        printer.reply(0x00, 0x01);

        assertEquals("message:1:1:", listener.next());
        assertEquals("message:2:4:", listener.next());
    }

    @Test
    public void xprinterAnswersLaterPrintsAfterOneQueuedWithoutListener() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XPrinter driver = new XPrinter(printer.socket);
        driver.print(1); // no listener set yet
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        driver.print(2);
        // The first byte is taken by print 1, which had no listener, so only the second byte
        // reaches the listener, tagged with id 2.
        printer.reply(0x00, 0x00);

        assertEquals("message:2:1:", listener.next());
    }

    @Test
    public void xprinterStatusVersionFirmwareAndFlashImage() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XPrinter driver = new XPrinter(printer.socket);

        // status byte rules: 0 ready, bit0 head open (before printing), bits 1/2 paper, 0x20 printing, else other
        int[][] statuses = {{0x00, 1}, {0x21, 4}, {0x02, 3}, {0x04, 3}, {0x20, 2}, {0x40, 5}};
        // Each pass registers a fresh one-shot answer, because the previous one was removed when
        // its trigger was written. For example, 0x21 has bit 0 set and maps to 4, while 0x20 alone
        // maps to 2.
        for (int[] status : statuses) {
            printer.answer("\u001b!?", new byte[]{(byte) status[0]});
            assertEquals(status[1], driver.getPrintStatus());
        }

        // The trailing CRLF is stripped from the returned version.
        printer.answer("OUT _VERSION$", "V1.2\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals("V1.2", driver.getFirmwareVersion());

        Bitmap logo = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        // Cleared so the text holds only the download and draw commands; only the prefix and the
        // suffix are checked.
        printer.clear();
        driver.downloadImage(logo, "logo");
        driver.drawFlashImage("logo", 5, 6);
        String sent = printer.text();
        assertTrue(sent, sent.startsWith("DOWNLOAD F,\"logo.BMF\",66,BM"));
        assertTrue(sent, sent.endsWith("PUTBMP 5,6,\"logo.BMF\"\r\n"));

        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3});
        printer.clear();
        // Firmware bytes go out exactly as read from the file, with no command around them.
        driver.updateFirmware(firmware, null);
        assertArrayEquals(new byte[]{1, 2, 3}, printer.bytes());
    }

    @Test
    public void xpBigPrintsLabelAndReportsPaperOutFrame() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XpBigPrinter driver = new XpBigPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        driver.setPrintConfig(template(2));

        driver.setPage(400, 240, 0);
        driver.drawText("A1", 10, 20, 0, 24, 0, 0);
        driver.drawBarCode("123456", 10, 60, 50, 2, 0, 0);
        driver.drawQRCode("http://x", 200, 20, 4, 0, 1, 0);
        // print(id) ends the page with PRINTID carrying that id, and the reply frame below carries
        // the same task number 9.
        driver.print(9);
        assertEquals("! 0 200 200 240 1 \r\nPW 400\r\nPRINT-ORIENT 0\r\n"
                + "SETMAG 1 1\r\nT 0 0 10 20 A1\r\n"
                + "B 128 2 1 50 10 60 123456\r\n"
                + "BARCODE QR 200 20 M 2 U 4\r\nMA,http://x\r\nENDQR\r\n"
                + "PRINTID 9\r\n", printer.text());

        // stray text, then AA type=2 len=9: status paper out, task 9, feed 16, time 32; FF
        printer.reply(0x4F, 0xAA, 0x02, 0x09, 0x00, 0x01, 0x09, 0x00, 0x00, 0x00, 0x10, 0x00, 0x20, 0x00, 0xFF);
        String message = listener.next();
        assertTrue(message, message.startsWith("message:9:1:"));
        // The text after the id and the code is parsed as JSON holding the frame's fields.
        JSONObject json = JSONObject.parseObject(message.substring("message:9:1:".length()));
        assertEquals(16, json.getIntValue("printLength"));
        assertEquals(32, json.getIntValue("printTime"));
        assertEquals(9, json.getIntValue("printId"));
    }

    @Test
    public void xpBigStatusReportVersionAndBitmapList() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        XpBigPrinter driver = new XpBigPrinter(printer.socket);

        // AA type=1 len=5: flags cover open, electric, dormancy, feed on close, concentration; FF
        printer.answer("MILAVAN_REPORT", new byte[]{(byte) 0xAA, 1, 5, 0, 0x02, 80, 5, 1, 3, (byte) 0xFF});
        assertEquals(1, driver.getPrintStatus());

        printer.answer("_VERSION$", "Ver=2.0.1\r\n".getBytes(StandardCharsets.US_ASCII));
        // The Ver= prefix and the CRLF are stripped from the reply.
        assertEquals("2.0.1", driver.getFirmwareVersion());

        printer.answer("FILELIST", "STARTFILES\r\nFLASH:\r\n1.BMP\r\nA.TXT\r\n2.BMP\r\nCARD:\r\nENDFILES\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        // Only .BMP names are kept, so A.TXT is dropped, and the empty CARD section adds nothing.
        assertEquals(Arrays.asList("1.BMP", "2.BMP"), driver.getBitmapList());

        printer.clear();
        driver.drawDownloadedBitmap(2, 12, 24);
        // Index 2 selects 2.BMP, and with the default config 12,24 becomes 10,20.
        assertEquals("PUTBMP 10,20,\"2.BMP\"\r\n", printer.text());
    }
}
