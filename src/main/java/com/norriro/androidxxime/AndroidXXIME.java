/*
 * An input method service that shows key grids loaded from XML layouts and turns each key press
 * into inserted text, cursor moves, clipboard actions or a change of grid in the focused field.
 * onCreateInputView builds the single view, loads the main grid and registers this service as its
 * listener. From then on, onKey receives every press, plays a click through playClick and
 * dispatches on the key code. Codes 400 to 450 swap the grid, most codes from 501 upward commit a
 * fixed slash command plus a newline and return to the main grid, and any unlisted code is
 * committed as the character with that value. The keyboard and keyboardView fields are shared
 * between these methods, so onKey relies on onCreateInputView having run first.
 */
package com.norriro.androidxxime;

import android.content.ClipboardManager;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

/**
 * Serves both as the input method and as the listener for its own key view, so every key event
 * comes back to this same object.
 */
public class AndroidXXIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Left empty, as is onRelease: the click sound and all actions happen in onKey, once per
     * delivered key.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * The grid being shown. Each grid switch replaces it with a newly parsed Keyboard object
     * instead of reusing an earlier one.
     */
    private Keyboard keyboard;
    /**
     * The one view built in onCreateInputView. It stays null until then, and every grid-switching
     * branch of onKey dereferences it.
     */
    private KeyboardView keyboardView;

    @Override
    public View onCreateInputView() {
        // Inflated with no parent because the framework attaches the returned view itself. The
        // layout's root element must be a KeyboardView, or the cast throws.
        keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
        keyboard = new Keyboard(this, R.xml.typemain);
        keyboardView.setKeyboard(keyboard);
        // Registering this service is what routes presses to onKey. Without it the keys would draw
        // but emit nothing.
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setBackgroundResource(R.drawable.skyworld);
        return keyboardView;
    }


    /**
     * Picks one of four system click sounds from the key code. For example, 32 plays the spacebar
     * sound, 10 or KEYCODE_DONE plays the return sound, and KEYCODE_DELETE plays the delete sound.
     * Every other code, including grid-switch and command codes such as 401 or 501, plays the
     * standard sound.
     */
    private void playClick(int keyCode) {
        // Looked up again on each press rather than kept in a field.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case Keyboard.KEYCODE_DONE:
            // 10 is the newline character code, so a key that emits a line feed sounds like
            // return. Likewise, 32 below is the space character.
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }

    ClipboardManager cm;

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Fetched on each press because the field this keyboard types into can change between
        // presses.
        InputConnection ic = getCurrentInputConnection();
        // Runs before the switch, so the click sounds even for codes that only change the grid or
        // do nothing, such as 499.
        playClick(primaryCode);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0); // 根据需要此处可替换为KeyEvent.KEYCODE_DEL
                break;
            case Keyboard.KEYCODE_DONE:
                // Inserts the line break as text rather than as a key event. The 1 places the
                // cursor just after the inserted text, as in every commitText call here.
                ic.commitText(String.valueOf("\n"), 1); // 根据需要此处可替换为KeyEvent.KEYCODE_ENTER
                break;
            // Codes 400 to 450 each parse a different XML grid and show it in the same view.
            // Setting the listener again keeps the same target, this service.
            case 400:
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 401:
                keyboard = new Keyboard(this, R.xml.typemode);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 402:
                keyboard = new Keyboard(this, R.xml.typeitem);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 403:
                keyboard = new Keyboard(this, R.xml.typebuild);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 404:
                keyboard = new Keyboard(this, R.xml.typeentity);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 405:
                keyboard = new Keyboard(this, R.xml.typeeffect);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 406:
                keyboard = new Keyboard(this, R.xml.typelocate);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 407:
                keyboard = new Keyboard(this, R.xml.typeteleport);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 410:
                keyboard = new Keyboard(this, R.xml.typeabout);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 450:
                keyboard = new Keyboard(this, R.xml.typemark);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 451:
                // Inserts the section sign at the cursor and leaves the grid unchanged.
                ic.commitText(String.valueOf("§"), 1);
                break;
            case 452:
                // Sent as a down and up pair so the editor moves the cursor one place left.
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case 453:
                // Moves the cursor one place right, the mirror of code 452.
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case 454:
                // Inserts a bracket pair, then steps the cursor back one place so it lands between
                // the brackets. For example, typing 454 after "abc" leaves "abc[]" with the cursor
                // before "]".
                ic.commitText(String.valueOf("[]"), 1);
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case 455:
                // Selects the whole text, then copies it. The order matters because copy acts on
                // the current selection; reversed, it would copy only whatever was selected
                // before.
                ic.performContextMenuAction(android.R.id.selectAll);
                ic.performContextMenuAction(android.R.id.copy);
                break;
            case 456:
                // Asks the editor to paste the clipboard at the cursor through its context-menu
                // action.
                ic.performContextMenuAction(android.R.id.paste);
                break;
            // Does nothing beyond the click already played. Listing it keeps 499 out of the
            // default branch, which would insert the character with that code.
            case 499:
                break;
            case 501:
                // Each command branch from here on follows the same steps: commit the command
                // text, commit a newline as a separate commit, then rebuild the main grid. That
                // way the next press starts from the main grid, whichever grid the command key was
                // on.
                ic.commitText(String.valueOf("/gamemode 0 @p"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 502:
                ic.commitText(String.valueOf("/gamemode 1 @p"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 503:
                ic.commitText(String.valueOf("/gamemode 2 @p"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 504:
                ic.commitText(String.valueOf("/difficulty 0"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 505:
                ic.commitText(String.valueOf("/difficulty 1"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 506:
                ic.commitText(String.valueOf("/difficulty 2"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 507:
                ic.commitText(String.valueOf("/difficulty 3"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 508:
                ic.commitText(String.valueOf("/time set day"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 509:
                ic.commitText(String.valueOf("/time set night"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 510:
                ic.commitText(String.valueOf("/weather clear"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 511:
                // Opens the settings screen. A service is not an activity, so the activity must be
                // started in a new task, or startActivity throws. Unlike the command branches,
                // this one keeps the current grid.
                startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 551:
                // Codes 551 to 810 use the same commit, newline and return-to-main-grid sequence
                // as codes 501 to 510. Only the command text differs.
                ic.commitText(String.valueOf("/give @p command_block"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 601:
                // The tildes are part of the committed text and are inserted as written.
                ic.commitText(String.valueOf("/setblock ~ ~-1 ~ ladder"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 651:
                ic.commitText(String.valueOf("/effect @p clear"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 652:
                // The numbers and flags in these effect commands are fixed text. To change them,
                // change the string, since nothing here builds them from input.
                ic.commitText(String.valueOf("/effect @p resistance 999999 225 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 653:
                ic.commitText(String.valueOf("/effect @p invisibility 999999 225 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 654:
                ic.commitText(String.valueOf("/effect @p strength 999999 225 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 655:
                ic.commitText(String.valueOf("/effect @p health_boost 999999 4 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 656:
                ic.commitText(String.valueOf("/effect @p regeneration 999999 225 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 657:
                ic.commitText(String.valueOf("/effect @p night_vision 999999 225 true"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 701:
                // Selector brackets and filters are committed verbatim as part of one string, so
                // brackets inside them are not paired the way code 454 pairs them.
                ic.commitText(String.valueOf("/kill @e[type=item]"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 702:
                ic.commitText(String.valueOf("/kill @e[type=!item,type=!player,type=!armor_stand]"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 751:
                ic.commitText(String.valueOf("/locate temple"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 752:
                ic.commitText(String.valueOf("/locate mineshaft"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 753:
                ic.commitText(String.valueOf("/locate village"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 754:
                ic.commitText(String.valueOf("/locate monument"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 801:
                // The two teleport commands differ only in the digit inside the selector.
                ic.commitText(String.valueOf("/tp @p @r[m=0]"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 802:
                ic.commitText(String.valueOf("/tp @p @r[m=1]"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            case 810:
                // Uses the same three steps as the other commands, ending back on the main grid.
                ic.commitText(String.valueOf("/tp @a @p"), 1);
                ic.commitText(String.valueOf("\n"), 1);
                keyboard = new Keyboard(this, R.xml.typemain);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setOnKeyboardActionListener(this);
                break;
            default:
                // Any code not listed above is cast to char and inserted. For example, 97 inserts
                // "a" and 32 inserts a space. The cast keeps only the low 16 bits, so a negative
                // code such as -1 becomes the character U+FFFF.
                ic.commitText(String.valueOf((char) primaryCode), 1);
                break;
        }
    }


    /**
     * Left empty, so keys that supply whole text strings instead of a code insert nothing.
     */
    @Override
    public void onText(CharSequence text) {
    }


    /**
     * The four swipe callbacks are empty, so swipe gestures on the key view have no effect.
     */
    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeDown() {
    }

    /**
     * Same as the other swipes: no action is taken.
     */
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }
}
