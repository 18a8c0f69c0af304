package com.garsara;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

// Code shared by many call sites; callers reference these methods by their generated names.
public abstract class Outlined$0$0$0 {
    public static boolean $outlined$0$9e222b27(int a, int b) {
        return a == b;
    }

    /**
     * Computes offset + values[index] * factor; values {1, 3}, factor 2, offset 1 and index 1 give
     * 7.
     */
    public static float $outlined$0$13b97ddbd55(float[] values, float factor, float offset, int index) {
        return offset + values[index] * factor;
    }

    /**
     * The separator goes before the value, and the whole builder is returned, not just the
     * appended part.
     */
    public static String $outlined$0$e2c56a2fa4b721c7(Object value, String separator, StringBuilder builder) {
        builder.append(separator);
        builder.append(value);
        return builder.toString();
    }

    /**
     * Compares references, not equals(), so two equal but distinct objects give false.
     */
    public static boolean $outlined$0$22b046b1f925d7(Object a, Object b) {
        return a == b;
    }

    public static ConstraintWidget $outlined$0$20f3080288944a7(AbstractList array, int index) {
        return (ConstraintWidget) array.get(index);
    }

    public static UnsupportedOperationException $outlined$0$1972be2f7097e6df() {
        return new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * get() creates the shared instance once, under a lock on the class, so concurrent first calls
     * share one instance; the drawable lookup runs outside the lock.
     */
    public static Drawable $outlined$0$5a0fdb818a2c68f6(Context context, int mDrawableId) {
        ResourceManagerInternal resMgr = ResourceManagerInternal.get();
        return resMgr.getDrawable(context, mDrawableId);
    }

    /**
     * Null hashes to 0, so callers need no separate null check.
     */
    public static int $outlined$0$b15f55e90e9fee97(Object object) {
        if (object == null) {
            return 0;
        }
        return object.hashCode();
    }

    /**
     * Work posted to this handler runs on the main thread.
     */
    public static Handler $outlined$0$35651875017cd511() {
        Looper looper = Looper.getMainLooper();
        return new Handler(looper);
    }

    /**
     * The caller must already hold the write lock.
     */
    public static void $outlined$0$b90af031b53dbd65(ReadWriteLock readWriteLock) {
        readWriteLock.writeLock().unlock();
    }

    /**
     * androidx.core has no public constructor that wraps a platform action object, so the action
     * is built from its id alone.
     */
    public static AccessibilityNodeInfoCompat.AccessibilityActionCompat $outlined$0$d6e7230f11f2e064(Object info, int action) {
        return new AccessibilityNodeInfoCompat.AccessibilityActionCompat(action, null);
    }

    public static String $outlined$0$eaa6aa441ca8a281(String text, StringBuilder builder) {
        builder.append(text);
        return builder.toString();
    }

    public static ArrayList $outlined$0$cb2ead836523dbea() {
        return new ArrayList();
    }

    public static boolean $outlined$0$7b56e6df6300(Object object) {
        return object != null;
    }

    public static StringBuilder $outlined$0$10d8b35c65754a3f() {
        return new StringBuilder();
    }

    public static StringBuilder $outlined$0$b2ae7442b88ef56a(String text) {
        StringBuilder builder = new StringBuilder();
        return builder.append(text);
    }

    /**
     * Fails on null or a non-Number; fractional values are truncated, e.g. 2.9 becomes 2.
     */
    public static int $outlined$0$cf760b0b7dae4f58(Object object) {
        Number number = (Number) object;
        return number.intValue();
    }

    /**
     * Any non-zero state counts as set, including negative values.
     */
    public static boolean $outlined$0$985ff4da(int incomingState) {
        return incomingState != 0;
    }

    /**
     * Returned rather than thrown, so the caller writes the throw itself.
     */
    public static IllegalStateException $outlined$0$38557d83bb9ffc53(String text) {
        return new IllegalStateException(text);
    }

    /**
     * The builder must already hold the message prefix; a missing key logs 0.
     */
    public static void $outlined$0$ebd640879db29cb5(SparseIntArray array, StringBuilder builder, int key) {
        int value = array.get(key);
        builder.append(value);
        String log = builder.toString();
        Log.w("ConstraintSet", log);
    }

    public static String $outlined$0$9d0ccae063e2ed95(StringBuilder builder) {
        builder.append(')');
        return builder.toString();
    }

    public static IllegalArgumentException $outlined$0$db0bc288bcaa41fa(String text, StringBuilder builder) {
        builder.append(text);
        String message = builder.toString();
        return new IllegalArgumentException(message);
    }

    /**
     * Setting the package limits delivery to that single package.
     */
    public static Intent $outlined$0$c821ada3dcd6be75(final String PERMISSION_LOADER_ACTION) {
        Intent intent = new Intent(PERMISSION_LOADER_ACTION);
        intent.setPackage("com.lorletix.vrshell");
        return intent;
    }

    public static IllegalArgumentException $outlined$0$6bd22ccb3f988800(String text) {
        return new IllegalArgumentException(text);
    }

    public static String $outlined$0$de63a0d34f3345ab(StringBuilder builder, char c) {
        builder.append(c);
        return builder.toString();
    }

    /**
     * Unlike append(Object), a null object throws here instead of appending "null".
     */
    public static void $outlined$0$c251ed33c8ee539a(Object object, StringBuilder builder) {
        String objectString = object.toString();
        builder.append(objectString);
    }

    /**
     * Prefix "id=" with 255 appends "id=ff   "; negative values print as two's complement, so -1
     * gives "ffffffff".
     */
    public static void $outlined$0$3e07b27d518a7ffc(String prefix, StringBuilder builder, int i) {
        builder.append(prefix);
        String hexString = Integer.toHexString(i);
        builder.append(hexString);
        builder.append("   ");
    }
}
