/*
 * Stateless holder whose single shared instance is created once at class initialization; the int
 * constructor ignores its argument.
 */
package com.lorletix.ocui.view.button;

public final class OCHitSlopWrappable$Companion {
    public final static OCHitSlopWrappable$Companion $$INSTANCE;
    static {
        $$INSTANCE = new OCHitSlopWrappable$Companion(0);
    }

    public OCHitSlopWrappable$Companion() {
    }

    public OCHitSlopWrappable$Companion(int unused) {
    }
}
