/*
 * Hosts AndroidXXIME the way the system would, so tests can press keys by label and read back the
 * result. bind builds an Activity holding one focused EditText, creates the service, starts input
 * on the field's connection, then asks for the input view; labels, press and text all read that
 * view or field, so bind must run first. press calls onKey with the key's codes and then runs
 * pending main-looper work before returning. tryKeys uses these same methods to print a trace for
 * the keys named in the "keys" system property.
 */
package com.norriro.androidxxime;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The try command, and the host that the tests share: it does what the system does for a keyboard,
 * binding AndroidXXIME to a text field in an Activity and pressing keys as KeyboardView does.
 * Run it with {@code mvn test -Dtest=TryKeyboard -Dkeys="mode creative"}: the keys are labels,
 * pressed in order, each on the layout showing at that moment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryKeyboard {

    /**
     * Package-private, so AndroidXXIMETest can reach the field, service and view directly.
     */
    ActivityController<Activity> host;
    EditText field;
    AndroidXXIME ime;
    KeyboardView view;

    @Before
    public void bind() {
        host = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(host.get());
        host.get().setContentView(field);
        // The field must hold focus in its window before the input connection is made from it.
        field.requestFocus();
        // Key events reach the field only when its window has focus.
        host.windowFocusChanged(true);
        ime = Robolectric.buildService(AndroidXXIME.class).create().get();
        // The field's onCreateInputConnection fills this EditorInfo, and startInput then hands the
        // same object to the service.
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        // Asked for only after startInput; the cast holds only while the service returns a
        // KeyboardView.
        view = (KeyboardView) ime.onCreateInputView();
    }

    /** The labels of the layout showing. */
    List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // String.valueOf turns a key with no label into "null", so such keys still take a
            // place in the list.
            labels.add(String.valueOf(key.label));
        }
        return labels;
    }

    /** Presses the key with this label on the layout showing; false when it is not there. */
    boolean press(String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                // Passes the first code as the primary code and the whole array as the codes, as
                // KeyboardView does.
                ime.onKey(key.codes[0], key.codes);
                // Runs work the keyboard posted to the main looper, so text and layout are settled
                // before the caller checks them.
                shadowOf(host.get().getMainLooper()).idle();
                // Only the first key with a matching label is pressed, in the keyboard's key
                // order.
                return true;
            }
        }
        return false;
    }

    /** The field's text with the cursor, or the selection, marked by | . */
    String text() {
        StringBuilder text = new StringBuilder(field.getText());
        // The end is marked first so the start index stays valid: "abcd" with selection 1..3
        // becomes "abc|d", then "a|bc|d".
        text.insert(field.getSelectionEnd(), '|');
        if (field.getSelectionStart() != field.getSelectionEnd()) {
            text.insert(field.getSelectionStart(), '|');
        }
        return text.toString();
    }

    @Test
    public void tryKeys() {
        // With no property, split yields a single empty string, which the next check skips.
        for (String label : System.getProperty("keys", "").trim().split("\\s+")) {
            if (label.isEmpty()) {
                continue;
            }
            // A label not on the current layout is reported and skipped, and the remaining labels
            // are still tried.
            if (!press(label)) {
                System.out.println("no key " + label + " on this layout");
                continue;
            }
            // Newlines are escaped so each press prints as one line.
            System.out.println("[" + label + "] " + text().replace("\n", "\\n") + "    keys: " + labels());
        }
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard prints as an empty string instead of failing on a missing clip.
        CharSequence clip = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : "";
        System.out.println("clipboard: " + clip.toString().replace("\n", "\\n"));
        // Null when no activity was started during the run.
        Intent started = shadowOf(ime).getNextStartedActivity();
        System.out.println("activity started: " + (started == null ? "none" : started.getComponent().getClassName()));
    }
}
