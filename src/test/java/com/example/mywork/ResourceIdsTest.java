/*
 * Checks that the resource numbers aapt assigned match the hand-written R classes by turning both
 * into maps keyed "type/name" and comparing their values as strings. readRTxt parses the R.txt
 * lines, readR walks an R class's nested classes by reflection, and both write ids as "0x%08x" and
 * arrays as space-separated lists, so the same resource gives the same text on either side.
 * assertSubset then requires every entry of the first map to appear unchanged in the second.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The ids aapt gave the resources of res/ (target/aapt/R.txt, pinned by public.xml) must be the
 * numbers of the hand-written R classes: an unpinned resource silently gets another number.
 */
public class ResourceIdsTest {
    private static Map<String, String> readRTxt() throws Exception {
        // The aapt.rtxt system property can point at another file; if the file is missing,
        // readAllLines throws and the test errors instead of failing.
        File rTxt = new File(System.getProperty("aapt.rtxt", "target/aapt/R.txt"));
        Map<String, String> m = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt.toPath(), StandardCharsets.UTF_8)) {
            // "int string hello 0x7f060029" | "int[] styleable X { 0x7f010000, 0x7f010001 }"
            String[] p = line.trim().split(" ", 4);
            // Lines that do not split into four parts, such as blank ones, are skipped.
            if (p.length == 4) {
                // Example: "int string hello 0x7f060029" becomes string/hello = "0x7f060029", and
                // "int[] styleable X { 0x7f010000, 0x7f010001 }" becomes styleable/X = "0x7f010000
                // 0x7f010001".
                m.put(p[1] + "/" + p[2], p[3].replace("{", "").replace("}", "").replace(",", " ").trim().replaceAll("\\s+", " "));
            }
        }
        return m;
    }

    private static Map<String, String> readR(Class<?> r) throws Exception {
        Map<String, String> m = new TreeMap<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                // Instance fields are skipped because f.get(null) only works on static fields.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(null);
                String s;
                if (v instanceof int[]) {
                    StringBuilder b = new StringBuilder();
                    // An array {0x7f010000, 0x7f010001} becomes "0x7f010000 0x7f010001", the same
                    // form readRTxt produces for array lines.
                    for (int i : (int[]) v) b.append(b.length() == 0 ? "" : " ").append(String.format("0x%08x", i));
                    s = b.toString();
                } else if (type.getSimpleName().equals("styleable")) {
                    s = String.valueOf(v);
                } else {
                    // Any other static field is cast to Integer, so a static field of a different
                    // type makes the cast throw.
                    s = String.format("0x%08x", (Integer) v);
                }
                m.put(type.getSimpleName() + "/" + f.getName(), s);
            }
        }
        return m;
    }

    /**
     * Only keys in part are checked and extra keys in whole are allowed; a key missing from whole
     * yields null and fails with the key as the message.
     */
    private static void assertSubset(Map<String, String> part, Map<String, String> whole) {
        for (Map.Entry<String, String> e : part.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), whole.get(e.getKey()));
        }
    }

    @Test
    public void everyResourceKeepsItsNumberInR() throws Exception {
        assertSubset(readRTxt(), readR(com.example.mywork.R.class));
    }

    @Test
    public void playerSdkRMatchesTheAppTable() throws Exception {
        // Every resource in the player SDK's R must have the same name and number in the app's R.
        assertSubset(readR(com.alviro.mediaplayersdk.R.class), readR(com.example.mywork.R.class));
    }
}
