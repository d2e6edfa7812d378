package com.bririvex.tp.web;

import static com.bririvex.tp.web.WebRoutesTest.get;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.bririvex.tp.KeyService;
import com.bririvex.tp.MainActivity;
import com.bririvex.tp.TestHost;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keys and text from the phone reach MainActivity through KeyService, bound as the input method. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRemoteKeysTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        // Port 0 asks the system for a free port, and closing the socket frees it again.
        // HttpSer.port is set before MainActivity launches, so the server and get() use the same
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            HttpSer.port = s.getLocalPort();
        }
        main = TestHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TestHost.idle(300);
        TestHost.bindIme();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /**
     * Reads MainActivity's private currentTab by reflection. Its values look like "m-0" and "m-1".
     */
    String tab() throws Exception {
        Field f = MainActivity.class.getDeclaredField("currentTab");
        f.setAccessible(true);
        return (String) f.get(main);
    }

    String press(String route) throws Exception {
        Thread.sleep(300); // MainActivity drops keys that come faster than 258 ms
        String answer = get(route);
        // Runs the main-thread work the request queued, so the key's effect shows before the
        // assertion.
        TestHost.idle(100);
        return answer;
    }

    @Test
    public void keysMoveTheTabs() throws Exception {
        assertEquals("m-0", tab());
        // 22 is Android's KEYCODE_DPAD_RIGHT. A plain /key press moves from tab m-0 to m-1 even
        // before the input method is the default.
        assertEquals("200 ok", press("/key?code=22"));
        assertEquals("m-1", tab());
        // keydown and keyup are refused with a toast until KeyService is the default input method.
        // The tab stays m-1.
        assertEquals("400 err", press("/keydown?code=21"));
        assertEquals("请设置云播投屏输入法为默认输入法", ShadowToast.getTextOfLatestToast());
        assertEquals("m-1", tab());
        // The input method's component in short "package/.Class" form.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.bririvex.tp/.KeyService");
        assertEquals("200 ok", press("/keydown?code=21"));
        assertEquals("200 ok", press("/keyup?code=21"));
        assertEquals("m-0", tab());
        assertEquals("400 err", press("/key"));
    }

    EditText field() {
        EditText field = new EditText(main);
        main.addContentView(field, new ViewGroup.LayoutParams(400, 60));
        field.requestFocus();
        TestHost.idle(50); // laid out, so keys reach it
        return field;
    }

    @Test
    public void textReachesTheFocusedField() throws Exception {
        EditText field = field();
        // Bound after the field takes focus, so the input method starts on this field.
        TestHost.bindIme();
        assertEquals("200 ok", press("/text?text=abc"));
        // The URL-encoded UTF-8 text is appended after "abc".
        assertEquals("200 ok", press("/text?text=" + java.net.URLEncoder.encode("你好", "UTF-8")));
        assertEquals("abc你好", field.getText().toString());
        // The "cls" code empties the focused field.
        assertEquals("200 ok", press("/key?code=cls"));
        assertEquals("", field.getText().toString());
        assertEquals("400 err", press("/text"));
    }

    @Test
    public void onScreenKeyboardTypesIntoTheField() throws Exception {
        EditText field = field();
        KeyService ime = TestHost.bindIme();
        View keyboard = ime.onCreateInputView();
        main.getWindowManager().addView(keyboard, new WindowManager.LayoutParams()); // its own window, as the input method's
        TestHost.idle(50);
        for (String code : new String[] {"22", "22", "23"}) { // D-pad over the keys: "1", "2", OK types "2"
            assertEquals("200 ok", press("/key?code=" + code));
        }
        for (String key : new String[] {"t-0", "t-21", "t-19", "t-41", "t-40", "t-10"}) {
            ime.onClick(keyboard.findViewWithTag(key)); // 1, case, O, space, /, backspace
        }
        TestHost.idle(50);
        // D-pad OK typed "2", then the clicks give "1", a case switch, "O", a space and "/", and
        // backspace removes the "/": "21O ".
        assertEquals("21O ", field.getText().toString());
    }
}
