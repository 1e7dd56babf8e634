package com.milavan.btlibrary.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Zicox CPCL drivers, which queue the drawing and send the whole page on print, against a stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class ZicoxPrinterTest {

    @Test
    public void zicoxSendsPageAndReportsStatusReply() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        ZicoxPrinter driver = new ZicoxPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);

        driver.setPage(400, 240, 0);
        driver.drawText("A1", 10, 20, 0, 24, 0, 0);
        driver.drawBarCode("123456", 10, 60, 50, 2, 0, 0);
        driver.drawQRCode("http://x", 200, 20, 4, 0, 1, 0);
        driver.drawRect(0, 5, 5, 395, 235, 2);
        driver.drawRectFill(0, 10, 100, 110, 130);
        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x01, (byte) 0xFF});
        driver.print();

        // the page header, the text/barcode/QR format strings and their charset are blank, so
        // only the kept literals go out: the fill at once, then text settings, the queued box, and PRINT
        assertEquals("240 1\r\nPAGE-WIDTH 400\r\n"
                + "INVERSE-LINE 10 100 110 100 30\r\n"
                + "UNDERLINE OFF\r\nSETBOLD 0\r\nSETMAG 0 0 \r\nSETMAG 1 1\r\n"
                + "BOX 5 5 395 235 2\r\n"
                + "PRINT\r\n", printer.text());
        assertEquals("fail:1", listener.next());

        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x00, (byte) 0xFF});
        driver.print();
        assertEquals("success", listener.next());

        printer.answer("PRINT", "OK".getBytes()); // not a status frame
        driver.print();
        assertEquals("fail:-1", listener.next());

        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x00}); // a status frame cut short
        driver.print();
        assertEquals("fail:-1", listener.next());
    }

    @Test
    public void zicoxSendsFullWidthBitmapLargerThanFirstBuffer() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        ZicoxPrinter driver = new ZicoxPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        Bitmap label = Bitmap.createBitmap(576, 960, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);

        // 72 bytes a row, two hex digits a byte: 138240 characters, more than the 128 KB the buffers start with
        driver.setPage(576, 960, 0);
        driver.drawImage(label, 0, 0);
        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x00, (byte) 0xFF});
        driver.print();

        assertEquals("960 1\r\nPAGE-WIDTH 576\r\n" + new String(new char[72 * 960 * 2]).replace('\0', '0')
                + "\r\nPRINT\r\n", printer.text());
        assertEquals("success", listener.next());
    }

    @Test
    public void zicoxSmallSendsFullWidthBitmapLargerThanFirstBuffer() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        ZicoxSmallPrinter driver = new ZicoxSmallPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);
        Bitmap label = Bitmap.createBitmap(1037, 1728, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);

        // caller units / 1.8: 576 x 960 dots, 138240 hex characters, more than the 128 KB the buffers start with
        driver.setPage(1037, 1728, 0);
        driver.drawImage(label, 0, 0);
        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x00, (byte) 0xFF});
        driver.print();

        assertEquals("960 1\r\nPAGE-WIDTH 576\r\n" + new String(new char[72 * 960 * 2]).replace('\0', '0')
                + "\r\nPRINT\r\n", printer.text());
        assertEquals("success", listener.next());
    }

    @Test
    public void zicoxSmallScalesShapesAndReportsStatusReply() throws Exception {
        PrinterSocket printer = new PrinterSocket();
        ZicoxSmallPrinter driver = new ZicoxSmallPrinter(printer.socket);
        RecordingListener listener = new RecordingListener();
        driver.setPrintListener(listener);

        // caller units / 1.8 = dots
        driver.setPage(720, 432, 0);
        driver.drawRectFill(0, 18, 180, 198, 234);
        driver.drawRect(0, 9, 9, 711, 423, 2);
        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x02, (byte) 0xFF});
        driver.print();

        assertEquals("240 1\r\nPAGE-WIDTH 400\r\nINVERSE-LINE 10 100 110 100 30\r\nBOX 5 5 395 235 2\r\nPRINT\r\n",
                printer.text());
        assertEquals("fail:2", listener.next());

        printer.answer("PRINT", new byte[]{0x1D, (byte) 0x99, 0x00}); // a status frame cut short
        driver.print();
        assertEquals("fail:-1", listener.next());
    }

    @Test
    public void zicoxSmallScalesTextPositionOnce() throws Exception {
        ZicoxSmallPrinter driver = new ZicoxSmallPrinter(new PrinterSocket().socket);
        driver.setPage(720, 432, 0);
        driver.drawText("A1", 180, 90, 24, 0, 0, 0);

        // the text command's format is blank, so the queued position is what would be printed
        ZicoxSmallPrinter.DrawTextItem text = driver.listDrawText.get(0);
        assertEquals("100,50", text.text_x + "," + text.text_y);
    }

    @Test
    public void zicoxSmallDrawsDashesFromStartToEnd() throws Exception {
        ZicoxSmallPrinter driver = new ZicoxSmallPrinter(new PrinterSocket().socket);
        driver.setPage(720, 432, 0);
        driver.drawDashLine(0, 180, 90, 360, 90, 2, 0, 0);

        // 100 dots from x 100: a dash every 16 dots, raised 10 dots
        StringBuilder dashes = new StringBuilder();
        for (ZicoxSmallPrinter.DrawTextItem dash : driver.listDrawText) {
            dashes.append(dash.text_x).append(',').append(dash.text_y).append(' ');
        }
        assertEquals("100,40 116,40 132,40 148,40 164,40 180,40 196,40 ", dashes.toString());
    }

    @Test
    public void bothZicoxDriversFailAfterEightSecondsWithoutStatusReply() throws Exception {
        // printers that never answer; both drivers print at once, each on its own thread
        RecordingListener big = new RecordingListener();
        RecordingListener small = new RecordingListener();
        ZicoxPrinter zicox = new ZicoxPrinter(new PrinterSocket().socket);
        ZicoxSmallPrinter zicoxSmall = new ZicoxSmallPrinter(new PrinterSocket().socket);
        zicox.setPrintListener(big);
        zicoxSmall.setPrintListener(small);
        zicox.setPage(400, 240, 0);
        zicoxSmall.setPage(720, 432, 0);
        long start = System.currentTimeMillis();
        for (Runnable print : new Runnable[]{zicox::print, zicoxSmall::print}) {
            Thread thread = new Thread(print);
            thread.setDaemon(true);
            thread.start();
        }

        assertEquals("fail:-1", big.next(15));
        assertEquals("fail:-1", small.next(5));
        long waited = System.currentTimeMillis() - start;
        assertTrue("waited " + waited + " ms", waited >= 7500 && waited < 15000);
    }
}
