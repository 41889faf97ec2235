package com.lanmelor;

/**
 * Resolves the texts that {@link StringDecoder} looks up. It decodes nothing: a text is handed
 * back as it is given.
 */
public final class TextResolver {

    public String resolveText(String ref, String key) {
        return ref;
    }

    public String resolveAltText(String ref, String key) {
        return ref;
    }

    public boolean hasText(String key, String config) {
        return key != null && !key.isEmpty();
    }
}
