/*
 * Stand-in for the game's native library (a host program, not rebuilt here): each native method of
 * the Java side is answered by a Robolectric shadow beside this file, which records the call here as
 * "Name(arg, arg, ...)" and prints it.
 */
package com.seldavex.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class NativeGame {
    /** Every native call so far, in order. */
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        String call = name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("native: " + call);
    }

    /** The calls so far whose name is the given one. */
    public static List<String> named(String name) {
        synchronized (calls) {
            return calls.stream().filter(c -> c.startsWith(name + "(")).collect(Collectors.toList());
        }
    }

    /** The last call of the given name, or null. */
    public static String last(String name) {
        List<String> found = named(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
