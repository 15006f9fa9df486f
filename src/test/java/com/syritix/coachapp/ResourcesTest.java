package com.syritix.coachapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource apk made by aapt carries the first commit's R ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every resource that aapt made has the id R.java gives it (public.xml left none out). */
    @Test
    public void everyResourceKeepsItsRJavaId() throws Exception {
        String made = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.dir"),
                "com", "syritix", "coachapp", "R.java")), "UTF-8");
        Matcher type = Pattern.compile("public static final class (\\w+) \\{([^}]*)\\}").matcher(made);
        int checked = 0;
        while (type.find()) {
            if (type.group(1).equals("styleable")) continue;
            Class<?> ours = Class.forName("com.syritix.coachapp.R$" + type.group(1));
            Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                Field f;
                try {
                    f = ours.getField(field.group(1));
                } catch (NoSuchFieldException e) {
                    continue; // a resource that the first commit's R doesn't name
                }
                assertEquals(type.group(1) + "." + field.group(1),
                        (int) Long.parseLong(field.group(2).substring(2), 16), f.getInt(null));
                checked++;
            }
        }
        assertTrue(checked > 5);
    }
}
