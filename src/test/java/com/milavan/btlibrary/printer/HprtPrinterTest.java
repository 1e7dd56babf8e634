package com.milavan.btlibrary.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/** Hprt drivers (CPCL HprtPrinter, HprtBig, the binary HprtSmall and its old-firmware driver) against a stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class HprtPrinterTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] join(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            out.write(part instanceof String ? ((String) part).getBytes("ISO-8859-1") : (byte[]) part);
        }
        return out.toByteArray();
    }

    @Test
    public void hprtPrintsLabelAndReportsStatusAfterCC() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        HprtPrinter driver = new HprtPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);

        driver.setPage(400, 240, 0);
        driver.drawText("A1", 10, 20, 0, 24, 0, 0);
        driver.drawBarCode("123456", 10, 60, 50, 2, 0, 0);
        driver.drawQRCode("http://x", 200, 20, 4, 0, 1, 0);
        printer.answer("PRINT", bytes(0x41, 0xCC, 0x02));
        driver.print();

        assertEquals("! 0 200 200 240 1\r\nPW 400\r\n\u001b\u001b1\u0001\r\n"
                + "SETMAG 1 1\r\nTEXT 8 0 10 20 A1\r\nSETMAG 1 1\r\n"
                + "BARCODE 128 2 1 50 10 60 123456\r\n"
                + "BARCODE QR 200 20 M 2 U 4\r\nMMA,http://x\r\nENDQR\r\n"
                + "FORM\r\nPRINT\r\n", printer.text());
        assertEquals("fail:2", listener.next());

        printer.answer("PRINT", "OK".getBytes());
        driver.print();
        assertEquals("success", listener.next());
    }

    private static PrinterConfig firmware(String version) {
        PrinterConfig config = new PrinterConfig();
        config.version = version;
        config.isPrintLogo = true;
        return config;
    }

    @Test
    public void hprtSmallWritesBinaryLabel() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        HprtSmallPrinter driver = new HprtSmallPrinter(printer.socket);
        PrinterConfig config = firmware("1.00.04");
        config.isPrintLogo = false;
        driver.setPrintConfig(config);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);

        // caller units / 1.8 = dots; opcodes left blank (reset, page, font size, QR, print) send nothing
        driver.setPage(360, 180, 1);
        driver.drawText("A1", 18, 36, 0, 24, 1, 0);
        driver.drawBarCode("123", 18, 36, 90, 4, 0, 0);
        driver.drawRect(0, 18, 36, 198, 126, 9);
        driver.drawQRCode("http://x", 18, 36, 9, 0, 1, 0);
        driver.print();

        // a rectangle is an ESC RS p command like the lines: origin, then width and height
        assertArrayEquals(join(bytes(0xC8, 0, 0x64, 0),
                bytes(0x1B, 0x24, 10, 0, 0x1D, 0x24, 20, 0, 0x1B, 0x21, 0x08, 0x1D, 0x42, 0x00),
                bytes(0x1B, 0x24, 10, 0, 0x1D, 0x24, 70, 0, 0x1D, 0x77, 2, 0x1D, 0x68, 50, 0x1D, 0x6B, 0x49, 3), "123",
                bytes(0x1B, 0x1E, 0x70, 0x62, 5, 10, 0, 20, 0, 100, 0, 50, 0),
                bytes(0x1B, 0x24, 10, 0, 0x1D, 0x24, 20, 0), "http://x"), printer.bytes());
        assertEquals("success", listener.next());
    }

    @Test
    public void hprtSmallHandsFirmwareBelow10004ToOldDriver() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        HprtSmallPrinter driver = new HprtSmallPrinter(printer.socket);
        driver.setPrintConfig(firmware("1.00.03"));
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);

        // the old driver gets no config, so it prints no logos
        driver.setPage(360, 180, 0);
        driver.drawBarCode("123", 18, 36, 90, 4, 0, 0);
        driver.drawRect(0, 18, 36, 198, 126, 9);
        driver.print();
        assertArrayEquals(join(bytes(0xC8, 0, 0x64, 0),
                bytes(0x1B, 0x24, 10, 0, 0x1D, 0x24, 70, 0, 0x1D, 0x77, 2, 0x1D, 0x68, 50, 0x1D, 0x6B, 0x49, 3), "123",
                bytes(0x1B, 0x1E, 0x70, 0x62, 5, 10, 0, 20, 0, 100, 0, 50, 0)),
                printer.bytes());
        assertEquals("success", listener.next());

        // versions compare by number, so 1.00.10 is new firmware and prints both logos
        printer.clear();
        driver.setPrintConfig(firmware("1.00.10"));
        driver.setPage(360, 180, 0);
        assertArrayEquals(join(bytes(0xC8, 0, 0x64, 0),
                bytes(0x1B, 0x24, 230, 0, 0x1D, 0x24, 6, 0, 0x1D, 0x76, 0x70, 0),
                bytes(0x1B, 0x24, 30, 0, 0x1D, 0x24, 255, 0, 0x1D, 0x76, 0x70, 1)), printer.bytes());
    }

    @Test
    public void hprtBigUpdatesFirmwareAndDownloadsBitmaps() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        HprtBigPrinter driver = new HprtBigPrinter(printer.socket);
        printer.ackEachWrite(bytes(0x00));

        byte[] image = new byte[5000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), image);
        final List<Integer> progress = new ArrayList<>();
        driver.updateFirmware(file, new IUpdateProgress() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onFail() {
                progress.add(-1);
            }
        });
        assertEquals("[50, 100]", progress.toString()); // sent in packets of 4096, one acknowledged reply each
        assertArrayEquals(image, printer.bytes());

        // number, width in bytes and height (little endian), the packed rows, then CRC32 of those (little endian);
        // the command head is blank, and so is the reply parsing, so the answer is -1
        printer.clear();
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        byte[] body = bytes(2, 0, 2, 0, 0xFF, 0xFF, 0xFF, 0xFF);
        CRC32 crc = new CRC32();
        crc.update(body);
        int c = (int) crc.getValue();
        new Thread(() -> {
            try {
                Thread.sleep(300);
                printer.reply(0x00);
            } catch (Exception ignored) {
            }
        }).start();
        assertEquals(-1, driver.downloadBitmap(3, bitmap));
        assertArrayEquals(join(bytes(3), body, bytes(c, c >> 8, c >> 16, c >> 24)), printer.bytes());

        printer.clear();
        driver.printDownloadBitmap(3, 10, 20);
        assertEquals("BITMAP_INRAM 3 10 20\r\n", printer.text());

        // the serial-number reply cannot be read while the reply headers stay blank
        assertEquals(HprtBigPrinter.CheckErrorCode.GET_SN_ERROR, driver.setCheck());
    }

    /**
     * Runs driver.updateFirmware on a file of size bytes, on this thread (the reader of the socket that the stand-ins
     * of a test share), over a link whose read after the first packet fails (null); when ack is given each later
     * packet is answered with it, else later reads fail too.
     * Returns the progress reported (-1 for a failure) and the number of packets written.
     */
    private static String updateOverFailingLink(AbsPrinter driver, PrinterSocket printer, int size, byte[] ack)
            throws Exception {
        final int[] packets = {0};
        shadowOf(printer.socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (len > 0 && ++packets[0] == 1) {
                    Thread.currentThread().interrupt();
                } else if (len > 0 && ack != null) {
                    printer.reply(ack);
                }
            }

            @Override
            public void flush() {
            }
        });
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), new byte[size]);
        final List<Integer> progress = new ArrayList<>();
        driver.updateFirmware(file, new IUpdateProgress() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onFail() {
                progress.add(-1);
            }
        });
        Thread.interrupted();
        return progress + " in " + packets[0] + " packets";
    }

    @Test
    public void firmwareUpdateStopsAtFirstFailedPacket() throws Exception {
        // two packets; the first and its resend get no reply, so the update fails once and sends no more
        PrinterSocket big = new PrinterSocket();
        assertEquals("[-1] in 2 packets", updateOverFailingLink(new HprtBigPrinter(big.socket), big, 5000, null));
        PrinterSocket small = new PrinterSocket();
        assertEquals("[-1] in 2 packets", updateOverFailingLink(new HprtSmallPrinter(small.socket), small, 5000, null));
        PrinterSocket big300 = new PrinterSocket();
        assertEquals("[-1] in 2 packets", updateOverFailingLink(new HprtBig300Printer(big300.socket), big300, 5000, null));
    }

    @Test
    public void firmwareUpdateGoesOnWhenResentPacketIsAnswered() throws Exception {
        // two packets; the read after the first fails (null), its resend and the second packet are answered
        PrinterSocket big = new PrinterSocket();
        assertEquals("[50, 100] in 3 packets", updateOverFailingLink(new HprtBigPrinter(big.socket), big, 5000,
                bytes(0x00)));
        PrinterSocket small = new PrinterSocket();
        assertEquals("[50, 100] in 3 packets", updateOverFailingLink(new HprtSmallPrinter(small.socket), small, 5000,
                bytes(0x00)));
        PrinterSocket big300 = new PrinterSocket();
        assertEquals("[50, 100] in 3 packets", updateOverFailingLink(new HprtBig300Printer(big300.socket), big300, 5000,
                bytes(0x00)));
    }

    @Test
    public void printStatusIsUnknownWhenSecondReplyFails() throws Exception {
        // the first reply is read, the second read fails (null)
        PrinterSocket printer = new PrinterSocket();
        printer.reply(0x00, 0x01);
        Thread.currentThread().interrupt();
        int big = new HprtBigPrinter(printer.socket).getPrintStatus();
        Thread.interrupted();
        assertEquals(-1, big);

        printer.reply(0x00, 0x01);
        Thread.currentThread().interrupt();
        int big300 = new HprtBig300Printer(printer.socket).getPrintStatus();
        Thread.interrupted();
        assertEquals(-1, big300);
    }

    @Test
    public void hprtBigScalesFilledRectangle() throws Exception {
        // default scale 72/60 = 1.2; a fill is a line as thick as the rectangle is high, style 1 also inverts it
        PrinterSocket printer = new PrinterSocket();
        new HprtBig300Printer(printer.socket).drawRectFill(1, 48, 96, 360, 216);
        assertEquals("LINE 40 80 300 80 100\r\nINVERSE-LINE 30 70 310 70 120\r\n", printer.text());

        printer.clear();
        new HprtBigPrinter(printer.socket).drawRectFill(1, 48, 96, 360, 216);
        assertEquals("LINE 40 80 300 80 100\r\nINVERSE-LINE 30 70 310 70 120\r\n", printer.text());
    }
}
