package com.quaviro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TestApp {

    /** Waits for the app's start-up work (it reads plugins_db): each computation thread runs its tasks in order. */
    public static void awaitStartWork() throws InterruptedException {
        int threads = Runtime.getRuntime().availableProcessors();
        CountDownLatch done = new CountDownLatch(threads);
        for (int i = 0; i < threads; i++) {
            Schedulers.computation().scheduleDirect(done::countDown);
        }
        done.await(10, TimeUnit.SECONDS);
    }

    /** The texts of the TextViews under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
