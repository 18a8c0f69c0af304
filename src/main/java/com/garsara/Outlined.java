/*
 * Static helpers that each wrap one small step, so call sites can call one method instead of
 * repeating it: reference and int comparisons, exception construction, Android lookups, and
 * StringBuilder appends. The builder helpers change the caller's StringBuilder in place and then
 * return a toString snapshot of all its content, so one builder keeps growing across successive
 * calls. The class keeps no state between calls and has only static members.
 */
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

// Code shared by many call sites.
public abstract class Outlined {
    public static boolean intsEqual(int a, int b) {
        return a == b;
    }

    /**
     * Computes offset + values[index] * factor; for example values {2, 5}, factor 3, offset 1 and
     * index 1 give 1 + 5 * 3 = 16. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float scaledValueAt(float[] values, float factor, float offset, int index) {
        return offset + values[index] * factor;
    }

    /**
     * The separator goes in before the value, and the value is appended through String.valueOf, so
     * null becomes "null"; the result is the whole builder content, not only the new part.
     */
    public static String appendWithSeparator(Object value, String separator, StringBuilder builder) {
        builder.append(separator);
        builder.append(value);
        return builder.toString();
    }

    /**
     * Compares references, not equals, so two distinct but equal strings give false.
     */
    public static boolean isSameInstance(Object a, Object b) {
        return a == b;
    }

    /**
     * The cast is unchecked at compile time, so an element that is not a ConstraintWidget throws
     * ClassCastException here.
     */
    public static ConstraintWidget getWidget(AbstractList array, int index) {
        return (ConstraintWidget) array.get(index);
    }

    public static UnsupportedOperationException newReadOnlyCollectionException() {
        return new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * get() creates the shared instance once, under a lock on the class, so concurrent first calls
     * share one instance; the drawable lookup runs outside the lock.
     */
    public static Drawable getDrawable(Context context, int drawableId) {
        ResourceManagerInternal resMgr = ResourceManagerInternal.get();
        return resMgr.getDrawable(context, drawableId);
    }

    /**
     * Null maps to 0, the same convention Objects.hashCode uses.
     */
    public static int hashCodeOrZero(Object object) {
        if (object == null) {
            return 0;
        }
        return object.hashCode();
    }

    /**
     * The handler posts to the main thread's looper whatever thread creates it.
     */
    public static Handler newMainThreadHandler() {
        Looper looper = Looper.getMainLooper();
        return new Handler(looper);
    }

    /**
     * With ReentrantReadWriteLock, unlocking a write lock that the current thread does not hold
     * throws IllegalMonitorStateException.
     */
    public static void unlockWrite(ReadWriteLock readWriteLock) {
        readWriteLock.writeLock().unlock();
    }

    /**
     * androidx.core has no public constructor that wraps a platform action object, so the action
     * is built from its id alone.
     */
    public static AccessibilityNodeInfoCompat.AccessibilityActionCompat newAccessibilityAction(Object info, int action) {
        // The label is null, so the action carries only its id.
        return new AccessibilityNodeInfoCompat.AccessibilityActionCompat(action, null);
    }

    public static String appendAndBuild(String text, StringBuilder builder) {
        builder.append(text);
        return builder.toString();
    }

    public static ArrayList newArrayList() {
        return new ArrayList();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    /**
     * A null text appends "null" rather than leaving the builder empty.
     */
    public static StringBuilder newStringBuilder(String text) {
        StringBuilder builder = new StringBuilder();
        return builder.append(text);
    }

    /**
     * Throws ClassCastException for a non-Number; intValue truncates, so a Double 3.9 gives 3.
     */
    public static int toIntValue(Object object) {
        Number number = (Number) object;
        return number.intValue();
    }

    /**
     * Any nonzero value counts as set, negative ones included.
     */
    public static boolean isStateSet(int incomingState) {
        return incomingState != 0;
    }

    public static IllegalStateException newIllegalStateException(String text) {
        return new IllegalStateException(text);
    }

    /**
     * A key missing from the array yields SparseIntArray's default 0, so the log line then ends in
     * 0; the line is logged at warning level under the tag ConstraintSet.
     */
    public static void logConstraintSetValue(SparseIntArray array, StringBuilder builder, int key) {
        int value = array.get(key);
        builder.append(value);
        String log = builder.toString();
        Log.w("ConstraintSet", log);
    }

    public static String closeParenthesis(StringBuilder builder) {
        builder.append(')');
        return builder.toString();
    }

    /**
     * The text stays in the caller's builder after the message is taken.
     */
    public static IllegalArgumentException newIllegalArgumentException(String text, StringBuilder builder) {
        builder.append(text);
        String message = builder.toString();
        return new IllegalArgumentException(message);
    }

    public static Intent newShellIntent(final String action) {
        Intent intent = new Intent(action);
        // Setting the package limits resolution to components of that one application package.
        intent.setPackage("com.lorletix.vrshell");
        return intent;
    }

    public static IllegalArgumentException newIllegalArgumentException(String text) {
        return new IllegalArgumentException(text);
    }

    public static String appendAndBuild(StringBuilder builder, char c) {
        builder.append(c);
        return builder.toString();
    }

    public static void appendString(Object object, StringBuilder builder) {
        String objectString = object.toString();
        builder.append(objectString);
    }

    /**
     * For example, prefix "x=" and i 255 append "x=ff   "; negative ints come out in two's
     * complement, so -1 gives "ffffffff". The three trailing spaces separate successive entries.
     */
    public static void appendHex(String prefix, StringBuilder builder, int i) {
        builder.append(prefix);
        String hexString = Integer.toHexString(i);
        builder.append(hexString);
        builder.append("   ");
    }
}
