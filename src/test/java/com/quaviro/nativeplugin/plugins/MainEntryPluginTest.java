package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.TestApp;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainEntryPluginTest {

    @Test
    public void startOpensTheEntryOrFloatsIt() throws Throwable {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestChannel channel = new TestChannel(page);
        TestCallback callback = new TestCallback();
        channel.manager.actionPluginObj("exec", Map.of("code", "mainEntry", "action", "start", "params",
            Map.of("entryPoint", "index.html", "arguments", Map.of("WaterMarkText", "mark", "showAppBar", "true"))), callback);
        assertEquals("success", callback.last());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.quaviro.appcontainer.LinkMainEntryActivity mark", intent.getComponent().getClassName() + " "
            + intent.getStringExtra("WaterMarkText"));
        EntryInfo entryInfo = (EntryInfo) intent.getSerializableExtra("entryInfo");
        assertEquals("index.html {showAppBar=true}", entryInfo.getEntryPoint() + " " + entryInfo.getArguments());

        // a floating entry over the page, with its close control
        View content = page.findViewById(android.R.id.content);
        channel.manager.actionPluginObj("exec", Map.of("code", "mainEntry", "action", "start", "params",
            Map.of("engine", "flutter", "entryPoint", "/card", "arguments", Map.of("_AnimationType", "Float"))), callback);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(List.of("/card", "×"), TestApp.texts(content));
        ArrayList<View> close = new ArrayList<>();
        content.findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(List.of(), TestApp.texts(content));
        assertEquals(List.of(), page.getSupportFragmentManager().getFragments());
    }
}
