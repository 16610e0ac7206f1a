package com.my.maxleaptest.activity.homepage;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageModifyActivityTest {

    private MessageModifyActivity screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row and confirms the picker's option (0 停用, 1 启用). */
    private void choose(int row, int option) {
        screen.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) sheet.getChildAt(1)).setValue(option);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void switchesShowAndStoreTheSettings() throws Exception {
        ShopServer server = AppTestHelper.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestHelper.logIn()).setup().get();
        main.findViewById(R.id.fir_4).performClick();
        screen = Robolectric.buildActivity(MessageModifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(R.id.txt3).equals("停用"));
        assertEquals("启用启用启用", text(R.id.txt1) + text(R.id.txt2) + text(R.id.txt4));

        choose(R.id.layout_3, 1);
        waitFor(() -> text(R.id.txt3).equals("启用"));
        choose(R.id.layout_1, 0);
        waitFor(() -> text(R.id.txt1).equals("停用"));
        JsonObject stored = server.all("pushSettings").get(0);
        assertEquals("0111", stored.get("orderPush").getAsString() + stored.get("commentPush").getAsString()
                + stored.get("cashPush").getAsString() + stored.get("rechargePush").getAsString());

        screen.findViewById(R.id.right).performClick();
        assertEquals(PushLogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
