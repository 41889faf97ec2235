/*
 * Sends every text lookup through one static TextResolver, pairing each kind of lookup with a
 * fixed BuildInfo constant; decode and a simply call lookupText.
 */
package com.lanmelor;

/**
 * Looks up text through a shared {@link TextResolver}.
 */
public final class StringDecoder {

    /**
     * Created once when the class initialises and shared by every caller.
     */
    private static final TextResolver resolver = new TextResolver();

    public static String lookupText(String ref) {
        return resolver.resolveText(ref, BuildInfo.configTextUpperB);
    }

    public static String decode(String ref) {
        return lookupText(ref);
    }

    public static String a(String ref) {
        return lookupText(ref);
    }

    public static String lookupAltText(String ref) {
        return resolver.resolveAltText(ref, BuildInfo.configTextUpperC);
    }

    public static boolean hasText(String key) {
        return resolver.hasText(key, BuildInfo.configTextUpperD);
    }
}
