/*
 * Wraps a Robolectric-shadowed RFCOMM BluetoothSocket for driver tests. Its output stream appends
 * every byte the driver writes to a shared buffer, and its input feeder carries replies that the
 * test injects. Each write is scanned for registered trigger strings. The first trigger that
 * matches has its reply fed once and is then dropped, and a per-write acknowledgement, if one is
 * set, is fed after it.
 */
package com.milavan.btlibrary.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in Bluetooth label printer: a Robolectric BluetoothSocket whose output stream records what the driver writes
 * and whose input stream plays the replies the test gives, at once or when a given command is written.
 */
final class PrinterSocket {
    final BluetoothSocket socket;
    /**
     * Locked on itself because drivers write from their own threads while the test reads or resets
     * it.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Insertion order decides which trigger fires when one chunk contains several; putting the
     * same trigger again replaces its reply.
     */
    private final Map<String, byte[]> answers = new LinkedHashMap<>();
    private byte[] ackEachWrite;

    PrinterSocket() throws IOException {
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Routed through the array overload so single bytes are recorded and matched too.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (written) {
                    written.write(b, off, len);
                }
                // ISO-8859-1 maps each byte to one char, so binary data survives. A trigger only
                // fires if it lies whole inside one write call.
                String chunk = new String(b, off, len, StandardCharsets.ISO_8859_1);
                for (Map.Entry<String, byte[]> answer : answers.entrySet()) {
                    if (chunk.contains(answer.getKey())) {
                        // The entry is removed during iteration, so the loop must break at once to
                        // avoid a ConcurrentModificationException.
                        reply(answers.remove(answer.getKey()));
                        break;
                    }
                }
                if (ackEachWrite != null) {
                    reply(ackEachWrite);
                }
            }

            @Override
            public void flush() {
            }
        });
    }

    void reply(byte[] bytes) throws IOException {
        shadowOf(socket).getInputStreamFeeder().write(bytes);
    }

    void reply(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so tests can pass 0xFF and other unsigned values.
            b[i] = (byte) bytes[i];
        }
        reply(b);
    }

    /** Plays reply once the driver writes a command containing trigger. */
    void answer(String trigger, byte[] reply) {
        answers.put(trigger, reply);
    }

    void ackEachWrite(byte[] ack) {
        ackEachWrite = ack;
    }

    byte[] bytes() {
        synchronized (written) {
            return written.toByteArray();
        }
    }

    /** What was written, one char per byte. */
    String text() {
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    void clear() {
        synchronized (written) {
            written.reset();
        }
    }
}
