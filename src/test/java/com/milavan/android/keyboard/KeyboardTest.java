/*
 * Runs the keyboard widgets inside a real activity: a phone-number KeyboardEditText whose keyboard
 * opens in a dialog, letter and symbol switching in CNKeyboardView, a shuffled digit layout, and
 * InputCodeView. press sends key codes through KeyboardView's own action listener, taken by
 * reflection, so key handling runs as it does for a touch. VoiceManager is a singleton, so setUp
 * registers an adapter that records spoken labels and tearDown removes it again.
 */
package com.milavan.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.EditText;

import com.milavan.android.keyboard.voice.VoiceManager;
import com.milavan.android.keyboard.widget.InputCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The secure keyboard widgets in an activity, keys pressed through CNKeyboardView's action listener. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private Activity activity;
    /**
     * Labels handed to the voice adapter, in the order they were spoken.
     */
    private final List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter ignores the key code and records only the label.
        VoiceManager.getInstance().registerVoiceAdapter((code, label) -> spoken.add(label));
    }

    @After
    public void tearDown() {
        VoiceManager.getInstance().unregisterVoiceAdapter();
    }

    /** Presses keys as a touch on the key would, through the view's own action listener. */
    private static void press(CNKeyboardView view, int... codes) {
        try {
            // getOnKeyboardActionListener is not public in KeyboardView, so it is looked up and
            // made accessible by reflection.
            Method getter = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            getter.setAccessible(true);
            KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) getter.invoke(view);
            for (int code : codes) {
                // Only the primary code is passed; the keyCodes array is null.
                listener.onKey(code, null);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void phoneFieldOpensKeyboardFormatsNumberSpeaksKeysAndConfirms() {
        // inputType "phone" selects the phone keyboard, and play_voice "true" turns on spoken
        // keys.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "phone")
                .addAttribute(R.attr.play_voice, "true")
                .build();
        KeyboardEditText edit = new KeyboardEditText(activity, attrs);
        activity.setContentView(edit);
        String[] completed = new String[1];
        boolean[] confirmed = new boolean[1];
        int[] deleted = new int[1];
        edit.setOnPhoneInputCompleteListener((number, shown) -> completed[0] = number);
        edit.setOnConfirmListener(() -> confirmed[0] = true);
        edit.setOnDeleteListener(() -> deleted[0]++);

        edit.showKeyboard();
        // Idling lets the keyboard dialog finish showing before getDialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = KeyboardManager.getDialog();
        assertTrue(dialog.isShowing());
        CNKeyboardView keyboard = dialog.findViewById(R.id.keyboardView);

        // Ten digits, one short of the eleven-digit number.
        for (char c : "1380013800".toCharArray()) {
            press(keyboard, c);
        }
        press(keyboard, Keyboard.KEYCODE_DONE); // not yet a whole number: confirm is off
        assertEquals(false, confirmed[0]);
        press(keyboard, '0');
        // The shown text is grouped 3-4-4 with spaces, while getRealText and the completion
        // listener get the bare digits; the listener fires on the eleventh digit.
        assertEquals("138 0013 8000", edit.getText().toString());
        assertEquals("13800138000", completed[0]);
        assertEquals("13800138000", edit.getRealText());
        // The first spoken label comes from the first key pressed.
        assertEquals("1", spoken.get(0));

        press(keyboard, Keyboard.KEYCODE_DONE);
        assertTrue(confirmed[0]);
        press(keyboard, Keyboard.KEYCODE_DELETE);
        // Deleting the last digit regroups the text, the delete listener counts one call, and the
        // last spoken label is "delete".
        assertEquals("138 0013 800", edit.getText().toString());
        assertEquals(1, deleted[0]);
        assertEquals("delete", spoken.get(spoken.size() - 1));
    }

    @Test
    public void letterKeyboardStartsOnLettersAndShiftsCaseAndSymbols() {
        // Type "letter" makes the view start on the letter layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.keyBackground, "@drawable/btn_keyboard_letter_key")
                .addAttribute(R.attr.type, "letter")
                .build();
        CNKeyboardView keyboard = new CNKeyboardView(activity, attrs);
        EditText edit = new EditText(activity);
        keyboard.bindEditText(edit);
        assertNotNull(KeyboardUtils.getKeyByKeyCode(keyboard.getKeyboard(), 'A'));

        // 'A' is typed, then the view switches to symbols, where key code 200 exists.
        press(keyboard, 'A', CNKeyboardView.KEYCODE_SHIFT_SYMBOL);
        assertNotNull(KeyboardUtils.getKeyByKeyCode(keyboard.getKeyboard(), 200));
        // Pressing 200 types '!', then SHIFT_LETTER returns to letters, where the upper-case 'B'
        // key exists.
        press(keyboard, 200, CNKeyboardView.KEYCODE_SHIFT_LETTER);
        assertNotNull(KeyboardUtils.getKeyByKeyCode(keyboard.getKeyboard(), 'B'));
        // A second SHIFT_LETTER changes the case, so 'b' types in lower case and the final text is
        // "A!b".
        press(keyboard, CNKeyboardView.KEYCODE_SHIFT_LETTER, 'b');
        assertEquals("A!b", edit.getText().toString());
        assertEquals(CNKeyboardView.LABEL_ABC_UPCASE,
                KeyboardUtils.getKeyByKeyCode(keyboard.getKeyboard(), CNKeyboardView.KEYCODE_SHIFT_LETTER).label);
    }

    @Test
    public void randomDigitKeysTypeTheirOwnLabels() {
        CNKeyboardView keyboard = new KeyboardManager().getKeyboardView(activity);
        EditText edit = new EditText(activity);
        keyboard.bindEditText(edit);
        // With true, the digit keys may come in any order; the test relies only on each key typing
        // its own label.
        keyboard.setKeyboardType(CNKeyboardView.TYPE_NUMBER, true);

        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // Only keys whose primary code is a digit are pressed, so the collected labels must
            // equal the typed text, in whatever order the keys appear.
            if (KeyboardUtils.isNumber(key.codes[0])) {
                labels.append(key.label);
                press(keyboard, key.codes[0]);
            }
        }
        assertEquals(labels.toString(), edit.getText().toString());
        char[] sorted = labels.toString().toCharArray();
        java.util.Arrays.sort(sorted);
        // Sorting shows that each digit from 0 to 9 appears exactly once.
        assertEquals("0123456789", new String(sorted));
    }

    @Test
    public void codeViewCompletesAfterSixKeysAndDeletes() {
        InputCodeView view = new InputCodeView(activity);
        String[] done = new String[1];
        view.setOnInputCompleteListener(code -> done[0] = code);
        // InputCodeView holds its own keyboard view under R.id.keyboardView.
        CNKeyboardView keyboard = view.findViewById(R.id.keyboardView);

        // Five digits and a delete leave "1234"; adding "78" makes six digits, which fires the
        // listener with "123478".
        press(keyboard, '1', '2', '3', '4', '5', Keyboard.KEYCODE_DELETE);
        assertEquals("1234", view.getCurrentCode());
        press(keyboard, '7', '8');
        assertEquals("123478", done[0]);
    }
}
