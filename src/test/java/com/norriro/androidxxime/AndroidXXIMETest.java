/*
 * Robolectric tests drive AndroidXXIME through a TryKeyboard host, pressing keys by their labels
 * as a user would. Each test gets a freshly bound keyboard, then checks one or more of these: the
 * field's text with | marking the cursor, the labels of the layout now showing, the clipboard, the
 * activity started, or the click sounds played. ClickShadow stands in for AudioManager's sound
 * effects and appends each one to a static list. bind clears that list before every test, so each
 * test sees only its own clicks.
 */
package com.norriro.androidxxime;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config line installs ClickShadow in place of the stock audio shadow for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AndroidXXIMETest.ClickShadow.class)
public class AndroidXXIMETest {

    /** Records the click effects, which Robolectric's own shadow does not. */
    @Implements(AudioManager.class)
    public static class ClickShadow extends ShadowAudioManager {
        /**
         * Static so tests can read it without a handle on the shadow instance; because it outlives
         * a single test, bind empties it each time.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType) {
            // Kept in call order, so a test can compare the exact sequence of clicks.
            played.add(effectType);
        }
    }

    private final TryKeyboard keyboard = new TryKeyboard();

    @Before
    public void bind() {
        // Cleared first, so no sound from an earlier test stays in the list.
        ClickShadow.played.clear();
        keyboard.bind();
    }

    private void type(String... labels) {
        for (String label : labels) {
            // Each label is looked up on the layout showing after the previous press, so the order
            // of labels decides which layout each key is found on; the failure message lists the
            // current labels.
            assertTrue("no key " + label + " on " + keyboard.labels(), keyboard.press(label));
        }
    }

    @Test
    public void showsTheMainLayoutOnTheSkyworldBackground() {
        // containsAll checks only that these keys are present, not the full set or their order.
        assertTrue(keyboard.labels().containsAll(Arrays.asList("a", "0", "space", "del", "done", "mode", "mark")));
        assertEquals(R.drawable.skyworld, shadowOf(keyboard.view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void characterKeysTypeTheirCharacters() {
        type("g", "i", "v", "e", "space", "@", "p", "space", "~", "1", "/");
        // The trailing | marks the cursor at the end of the typed text.
        assertEquals("give @p ~1/|", keyboard.text());
    }

    @Test
    public void deleteRemovesOneCharacterBeforeTheCursorAndNothingAtTheStart() {
        type("a", "b", "c", "del");
        assertEquals("ab|", keyboard.text());
        // With the cursor at 0 there is nothing before it, so the next del must leave "ab"
        // untouched.
        keyboard.field.setSelection(0);
        type("del");
        assertEquals("|ab", keyboard.text());
    }

    @Test
    public void doneTypesANewline() {
        type("a", "done");
        // done inserts a newline character into the field rather than closing the editor.
        assertEquals("a\n|", keyboard.text());
    }

    @Test
    public void layoutKeysOpenTheirLayoutsAndBackReturns() {
        // Each pair is a layout key and a label found only on that layout; after back, seeing
        // "mode" again shows the main layout is up, so each round starts from the main layout.
        String[][] layouts = {{"mode", "survival"}, {"item", "command_block"}, {"build", "ladder"},
                {"entity", "mobs"}, {"effect", "night_vision"}, {"locate", "village"}, {"tp", "all_to_me"},
                {"about", "chat commands"}, {"mark", "§"}};
        for (String[] layout : layouts) {
            type(layout[0]);
            assertTrue(layout[0] + " shows " + keyboard.labels(), keyboard.labels().contains(layout[1]));
            type("back");
            assertTrue(keyboard.labels().contains("mode"));
        }
    }

    @Test
    public void commandKeysTypeTheirCommandThenReturnToTheMainLayout() {
        String[][] commands = {
                {"mode", "survival", "/gamemode 0 @p"}, {"mode", "creative", "/gamemode 1 @p"},
                {"mode", "adventure", "/gamemode 2 @p"}, {"mode", "peaceful", "/difficulty 0"},
                {"mode", "easy", "/difficulty 1"}, {"mode", "normal", "/difficulty 2"},
                {"mode", "hard", "/difficulty 3"}, {"mode", "day", "/time set day"},
                {"mode", "night", "/time set night"}, {"mode", "clear", "/weather clear"},
                {"item", "command_block", "/give @p command_block"}, {"build", "ladder", "/setblock ~ ~-1 ~ ladder"},
                {"entity", "items", "/kill @e[type=item]"},
                {"entity", "mobs", "/kill @e[type=!item,type=!player,type=!armor_stand]"},
                {"effect", "clear", "/effect @p clear"}, {"effect", "resistance", "/effect @p resistance 999999 225 true"},
                {"effect", "invisibility", "/effect @p invisibility 999999 225 true"},
                {"effect", "strength", "/effect @p strength 999999 225 true"},
                {"effect", "health_boost", "/effect @p health_boost 999999 4 true"},
                {"effect", "regeneration", "/effect @p regeneration 999999 225 true"},
                {"effect", "night_vision", "/effect @p night_vision 999999 225 true"},
                {"locate", "temple", "/locate temple"}, {"locate", "mineshaft", "/locate mineshaft"},
                {"locate", "village", "/locate village"}, {"locate", "monument", "/locate monument"},
                {"tp", "to_survival", "/tp @p @r[m=0]"}, {"tp", "to_creative", "/tp @p @r[m=1]"},
                {"tp", "all_to_me", "/tp @a @p"}};
        for (String[] command : commands) {
            // Only the text is reset here; the next round also relies on the main layout being up
            // again, which the check below confirms.
            keyboard.field.setText("");
            type(command[0], command[1]);
            // For example, mode then creative must leave "/gamemode 1 @p\n|": the command, a
            // newline, and the cursor after both.
            assertEquals(command[2] + "\n|", keyboard.text());
            assertTrue(keyboard.labels().contains("mode"));
        }
    }

    @Test
    public void editKeysTypeTheMarkAndBracketsAndMoveTheCursor() {
        // mark switches to the layout holding § and the edit keys; "[]" types both brackets and
        // leaves the cursor between them, giving "tp[|]".
        type("t", "p", "mark", "[]");
        assertEquals("tp[|]", keyboard.text());
        // § goes in before ], and left moves back over it: "tp[|§]".
        type("§", "left");
        assertEquals("tp[|§]", keyboard.text());
        // Two steps right pass § and then ], ending at the end of the text.
        type("right", "right");
        assertEquals("tp[§]|", keyboard.text());
    }

    @Test
    public void copyTakesTheWholeFieldAndPasteTypesIt() {
        // The clipboard must hold the field's text, "ab", with no cursor mark.
        type("a", "b", "mark", "copy");
        ClipboardManager clipboard = (ClipboardManager) keyboard.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ab", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With the cursor after right at the end, paste appends the copied "ab", giving "abab|".
        type("right", "paste");
        assertEquals("abab|", keyboard.text());
    }

    @Test
    public void settingsKeyOpensTheSettingScreenAndKeepsTheLayout() {
        type("mode", "settings");
        // The service's shadow records the activity it started, and it must be SettingActivity.
        Intent started = shadowOf(keyboard.ime).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // "survival" still showing shows that the settings key did not switch back to the main
        // layout.
        assertTrue(keyboard.labels().contains("survival"));
    }

    @Test
    public void settingScreenOpensTheSystemKeyboardSettings() {
        // setup() runs the Activity up to resumed, so the layout and its click listener exist
        // before the click.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.open_settings).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
    }

    @Test
    public void systemFindsTheKeyboardAndItsSettingScreen() throws Exception {
        Context context = keyboard.ime;
        // GET_META_DATA is needed because InputMethodInfo reads the keyboard's description,
        // including its settings activity, from the service's metadata.
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent("android.view.InputMethod").setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
        InputMethodInfo info = new InputMethodInfo(context, service);
        assertEquals(AndroidXXIME.class.getName(), info.getServiceName());
        assertEquals(SettingActivity.class.getName(), info.getSettingsActivity());
    }

    @Test
    public void everyPressPlaysItsClickFirst() {
        type("del", "done", "space", "a", "mode", "back");
        // Code 10 is sent straight to onKey rather than pressed by label, and it must play the
        // return click.
        keyboard.ime.onKey(10, new int[] {10});
        // The expected list pairs each press in order: del with delete, done with return, space
        // with spacebar, then a, mode and back with the standard click, and the direct code 10
        // with return.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEYPRESS_RETURN,
                AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_STANDARD,
                AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_RETURN), ClickShadow.played);
    }

    @Test
    public void aboutLayoutSaysWhatTheKeyboardIsAndTypesNothing() throws Exception {
        type("about");
        Context context = keyboard.ime;
        // The version comes from the package itself, so the test shows "v" plus whatever
        // versionName the build carries.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertTrue(keyboard.labels().containsAll(Arrays.asList(context.getString(R.string.app_name), "v" + version)));
        // Every key whose first code is 499 is pressed by its label; none may type text or change
        // the layout.
        for (Keyboard.Key key : keyboard.view.getKeyboard().getKeys()) {
            if (key.codes[0] == 499) {
                keyboard.press(String.valueOf(key.label));
            }
        }
        // A lone | means the field stayed empty with the cursor at 0.
        assertEquals("|", keyboard.text());
        assertTrue(keyboard.labels().contains("chat commands"));
    }
}
