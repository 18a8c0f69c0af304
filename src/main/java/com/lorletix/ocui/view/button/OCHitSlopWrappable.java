/*
 * Interface that only exposes the shared companion instance as a constant.
 */
package com.lorletix.ocui.view.button;

public interface OCHitSlopWrappable {
    OCHitSlopWrappable$Companion Companion = OCHitSlopWrappable$Companion.$$INSTANCE;
}
