package com.elnenor.videotemplatelibs.template.edit.gesture;

import java.util.UUID;

/**
 * Names for the files the template editor writes: unique, without an extension.
 */
final class NameGenerator {

    private NameGenerator() {
    }

    static String generate() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
