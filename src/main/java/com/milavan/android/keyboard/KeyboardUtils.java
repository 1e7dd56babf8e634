/*
 * Static helpers for android.inputmethodservice.Keyboard layouts. They find a key by its primary
 * code, shuffle the digits shown on number keys, switch letter keys between upper and lower case,
 * and classify primary codes by ASCII range. The helpers that change keys write Key.label and
 * Key.codes[0] in place on the keyboard's own key list, so anything reading those keys sees the
 * change.
 */
package com.milavan.android.keyboard;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keyboard Utils
 */

public class KeyboardUtils {

    private static final String TAG = "KeyboardUtils";

    /**
     * Linear scan that compares only codes[0] of each key and returns the first match. Returns
     * null when the keyboard is null or no key matches.
     */
    public static Keyboard.Key getKeyByKeyCode(Keyboard keyboard, int keyCode) {
        if (keyboard != null) {
            List<Keyboard.Key> keys = keyboard.getKeys();
            for (int i = 0, size = keys.size(); i < size; i++) {

                Keyboard.Key key = keys.get(i);

                if (key.codes[0] == keyCode) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Shuffles digits among the keys whose label is a digit, and each key stays where it is. For n
     * such keys it builds a pool of codes 48 to 48+n-1 with labels "0" to "n-1", then draws
     * without replacement, so every value is used once. The i-th picked key gets the i-th drawn
     * value. Example: with 10 digit keys the pool holds '0' to '9', and each key ends up with a
     * distinct digit.
     */
    public static void digRandomKey(Keyboard keyboard) {
        if (keyboard == null) {
            return;
        }

        List<Keyboard.Key> keys = keyboard.getKeys();

        List<Keyboard.Key> pickedNumberList = new ArrayList<>();

        int keySize = keys.size();
        /*
         * pick out the number key
         */
        for (int i = 0; i < keySize; i++) {

            Keyboard.Key key = keys.get(i);

            CharSequence label = key.label;
            // Keys with a null label are skipped and keep their code.
            if (label != null && isNumber(label.toString())) {
                pickedNumberList.add(key);
            }

        }

        final int numSize = pickedNumberList.size();
        List<KeyModel> modeNumberList = new ArrayList<>();

        /*
         * prepare number pool, codes start at '0' (48)
         */
        LinkedList<KeyModel> numberPool = new LinkedList<>();
        for (int i = 0; i < numSize; i++) {
            KeyModel keyModel = new KeyModel(i + 48, i + "");
            numberPool.add(keyModel);
        }

        /*
         * dig number from number pool
         */
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(SystemClock.currentThreadTimeMillis());
        for (int i = 0; i < numSize; i++) {
            // The bound shrinks by one each round, matching the pool's size after each removal, so
            // the index always falls inside the pool.
            int nextInt = secureRandom.nextInt(numSize - i);
            KeyModel keyModel = numberPool.get(nextInt);
            modeNumberList.add(new KeyModel(keyModel.getCode(), keyModel.getLabel()));
            numberPool.remove(nextInt);
        }

        int size = pickedNumberList.size();
        for (int i = 0; i < size; i++) {
            Keyboard.Key key = pickedNumberList.get(i);
            KeyModel keyModel = modeNumberList.get(i);

            // Label and code are replaced together, so the key inserts the digit it shows.
            key.label = keyModel.getLabel();
            key.codes[0] = keyModel.getCode();

        }

    }

    /**
     * Substring test against the digit string. A single digit such as "7" matches, and a letter
     * such as "A" does not.
     */
    public static boolean isNumber(String s) {
        return "0123456789".contains(s);
    }

    /**
     * is upcase letter
     */
    public static boolean isUpcaseLetter(String label) {
        // Only single-character labels can qualify, so a label like "AB" returns false.
        if (label == null || label.length() > 1) {
            return false;
        }
        String upcaseLetters = "abcdefghijklmnopqrstuvwxyz".toUpperCase();

        int indexOf = upcaseLetters.indexOf(label);
        return indexOf > -1;
    }

    /**
     * is lowcase letter
     */
    public static boolean isLowcaseLetter(String label) {
        if (label == null || label.length() > 1) {
            return false;
        }
        String upcaseLetters = "abcdefghijklmnopqrstuvwxyz";

        int indexOf = upcaseLetters.indexOf(label);
        return indexOf > -1;
    }

    /**
     * change caps
     *
     * @param isUpperCase whether the letter keys are currently upper case
     */
    public static void changeKey(boolean isUpperCase, Keyboard keyboard) {
        List<Keyboard.Key> keys = keyboard.getKeys();
        // isUpperCase describes the current state. When it is true, single upper-case letter
        // labels become lower case and codes[0] grows by 32, so 'A' 65 becomes 'a' 97. Otherwise
        // the reverse happens. Non-letter keys are left untouched.
        if (isUpperCase) {
            for (Keyboard.Key key : keys) {
                if (key.label != null && isUpcaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLowcaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    public static boolean isDelete(int primaryCode) {
        return primaryCode == Keyboard.KEYCODE_DELETE;
    }

    public static boolean isDone(int primaryCode) {
        return primaryCode == Keyboard.KEYCODE_DONE;
    }

    public static boolean isLetter(int primaryCode) {
        // ASCII 'A' to 'Z' and 'a' to 'z'.
        return (primaryCode >= 65 && primaryCode <= 90)
                || (primaryCode >= 97 && primaryCode <= 122);
    }

    public static boolean isNumber(int primaryCode) {
        // ASCII '0' to '9'.
        return primaryCode >= 48 && primaryCode <= 57;
    }

    public static boolean isZero(int primaryCode) {
        return primaryCode == 48;
    }

    public static boolean isSymbol(int primaryCode) {
        return primaryCode >= 200 && primaryCode <= 235;
    }

}
