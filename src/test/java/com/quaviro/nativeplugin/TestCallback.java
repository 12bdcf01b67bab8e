/*
 * Records each ICallbackContext answer as text in call order. lastData keeps the payload of the
 * newest answer that carried data, and last() returns the newest text, or null if nothing was
 * answered yet. The data-less success() records a bare "success" and leaves lastData unchanged.
 */
package com.quaviro.nativeplugin;

import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.ArrayList;
import java.util.List;

/** Keeps every answer as "success:<data>", "error:<data>" or "keep:<data>". */
public class TestCallback implements ICallbackContext {
    public final List<String> answers = new ArrayList<>();
    public Object lastData;

    @Override
    public void success() {
        answers.add("success");
    }

    @Override
    public void success(Object data) {
        lastData = data;
        // String concatenation turns null data into "success:null", the text LinkPluginShareTest
        // expects.
        answers.add("success:" + data);
    }

    @Override
    public void error(Object error) {
        lastData = error;
        answers.add("error:" + error);
    }

    @Override
    public void execKeepCallback(Object data) {
        lastData = data;
        answers.add("keep:" + data);
    }

    public String last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }
}
