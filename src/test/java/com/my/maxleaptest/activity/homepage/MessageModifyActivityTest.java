/*
 * Checks the push settings screen opened from the home tab's fir_4 cell. The four rows show
 * switches loaded from the server, each row's picker changes and stores its switch, and the right
 * button opens the push log. The test waits for txt3 to read 停用 before comparing, because the
 * values arrive after the screen has been built.
 */
package com.my.maxleaptest.activity.homepage;

import com.google.gson.JsonObject;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.pick;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageModifyActivityTest {

    @Test
    public void switchesShowAndStoreTheSettings() throws Exception {
        ShopServer server = AppTestHelper.server();
        MainActivity main = AppTestHelper.openMain();
        main.findViewById(R.id.fir_4).performClick();
        MessageModifyActivity screen = Robolectric.buildActivity(MessageModifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(screen, R.id.txt3).equals("停用"));
        assertEquals("启用启用启用", text(screen, R.id.txt1) + text(screen, R.id.txt2) + text(screen, R.id.txt4));

        // Each row's picker offers 停用, 启用.
        screen.findViewById(R.id.layout_3).performClick();
        // Index 1 turns row 3 on, and index 0 then turns row 1 off.
        pick(1);
        waitFor(() -> text(screen, R.id.txt3).equals("启用"));
        screen.findViewById(R.id.layout_1).performClick();
        pick(0);
        waitFor(() -> text(screen, R.id.txt1).equals("停用"));
        // After both changes, orderPush is 0 and the other three fields are 1, so the four values
        // joined in field order read 0111.
        JsonObject stored = server.all("pushSettings").get(0);
        assertEquals("0111", stored.get("orderPush").getAsString() + stored.get("commentPush").getAsString()
                + stored.get("cashPush").getAsString() + stored.get("rechargePush").getAsString());

        screen.findViewById(R.id.right).performClick();
        assertEquals(PushLogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
