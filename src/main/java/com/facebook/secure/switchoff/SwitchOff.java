package com.facebook.secure.switchoff;

import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Turns off components or intent actions. Nothing is switched off until a name is added to
 * {@link #mSwitchedOff}.
 */
public final class SwitchOff {
    /** Class names of components and intent actions that are switched off. */
    public final Set<String> mSwitchedOff = new CopyOnWriteArraySet<>();

    /**
     * Returns false when the component's class or the intent's action is switched off, so the
     * caller must not go on; true otherwise.
     */
    public boolean check(Context context, Intent intent, Object component) {
        if (mSwitchedOff.contains(component.getClass().getName())) {
            return false;
        }
        String action = intent != null ? intent.getAction() : null;
        return action == null || !mSwitchedOff.contains(action);
    }
}
