package com.raldazo.app.albboxapp3;

import android.widget.TextView;

import com.raldazo.app.iptv.R;

import org.junit.Test;

/**
 * Not a test: starts the app under Robolectric against the stub channel server and prints what it
 * shows. Run it with the README's start command.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        launch();
        String stream = waitForRequest("/live/news.ts");
        System.out.println("toolbar: " + toolbar().getTitle());
        System.out.println("tab: " + ((TextView) activity.findViewById(R.id.text)).getText());
        for (String name : rows()) {
            System.out.println("channel: " + name);
        }
        System.out.println("built-in player loaded: " + stream);
    }
}
