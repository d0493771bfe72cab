// Stand-in: android-all 15 (Robolectric's Android) no longer holds this interface, which Fresco 1.3.0
// still loads in Fresco.initialize. One method, as Fresco calls it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
