/*
 * Stand-in for the XYLink UI SDK's meeting screen: shows the meeting number from its extras, keeps
 * inCalling true while it is open, and posts InviteButtonEvents to EventBusEx from plain buttons.
 */
package com.xylink.uisdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.utils.eventbus.EventBusEx;
import com.xylink.uisdk.events.InviteButtonEvent;

import java.util.HashMap;
import java.util.Map;

public class XyCallActivity extends Activity {
    public static boolean inCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inCalling = true;
        String number = getIntent().getStringExtra("number");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView numberView = new TextView(this);
        numberView.setText(number);
        layout.addView(numberView);

        Map<String, Object> inviteParams = new HashMap<>();
        inviteParams.put("number", number);
        addButton(layout, "Invite", new InviteButtonEvent("invite", inviteParams), false);
        addButton(layout, "Hang up", new InviteButtonEvent("hangup", null), true);
        addButton(layout, "End meeting", new InviteButtonEvent("endMeeting", null), true);
        setContentView(layout);
    }

    protected void addButton(LinearLayout layout, String label, InviteButtonEvent event, boolean leave) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> {
            EventBusEx.getInstance().post(event);
            if (leave) {
                finish();
            }
        });
        layout.addView(button);
    }

    @Override
    protected void onDestroy() {
        inCalling = false;
        super.onDestroy();
    }
}
