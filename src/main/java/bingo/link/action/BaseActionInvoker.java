/*
 * A context plus a Properties bag of text params that subclasses read in invoke; setParams fills
 * the bag, so it has to run before invoke for the call to see that action's values.
 */
package bingo.link.action;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

/**
 * One action run by ILinkApi.invokeAction, with the action's extras as text params.
 */
public abstract class BaseActionInvoker {
    protected Context context;
    protected Properties params = new Properties();

    public BaseActionInvoker(Context context) {
        this.context = context;
    }

    /**
     * Clears old values first, then skips entries with a null key or value and turns the rest into
     * strings, e.g. 3 becomes "3".
     */
    public void setParams(Map<?, ?> extras) {
        params.clear();
        if (extras != null) {
            for (Map.Entry<?, ?> entry : extras.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    public abstract void invoke() throws Throwable;
}
