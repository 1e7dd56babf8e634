/*
 * Scans every .java file under src/main/java for permission names, written either as
 * Manifest.permission constants or as quoted android.permission strings. It checks each name
 * against the permissions the package manager reports from the manifest. Undeclared names are
 * collected in a sorted set, and the test expects that set to be empty.
 */
package com.milavan.netcom.permission;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Android refuses a permission that the manifest does not declare, so each one the code names must be declared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestPermissionsTest {

    @Test
    public void everyPermissionNamedInTheCodeIsDeclared() throws Exception {
        // Only one group matches at a time: group 1 for a constant such as
        // Manifest.permission.CAMERA, group 2 for "android.permission.CAMERA"; both are rebuilt
        // into the full name.
        Pattern named = Pattern.compile("Manifest\\.permission\\.([A-Z_]+)|\"android\\.permission\\.([A-Z_]+)\"");
        TreeSet<String> missing = new TreeSet<>();
        Application app = RuntimeEnvironment.getApplication();
        // what the package manager read from the manifest, as a phone's does at install
        String[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                Matcher m = named.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    String permission = "android.permission." + (m.group(1) != null ? m.group(1) : m.group(2));
                    if (!Arrays.asList(declared).contains(permission)) {
                        missing.add(permission);
                    }
                }
            }
        }
        // Comparing the set's text instead of calling isEmpty puts the missing names in the
        // failure message.
        assertEquals("[]", missing.toString());
    }
}
