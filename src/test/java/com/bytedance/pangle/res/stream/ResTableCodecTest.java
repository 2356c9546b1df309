package com.bytedance.pangle.res.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ResTableCodecTest {
    private static final String VALUES = "<resources>\n"
            + "  <color name=\"c\">#ff0000</color>\n"
            + "  <string name=\"a\">A</string>\n"
            + "  <string name=\"b\">@string/a</string>\n"
            + "  <attr name=\"size\" format=\"dimension\"/>\n"
            + "  <style name=\"Base\"><item name=\"android:textColor\">@color/c</item></style>\n"
            + "  <style name=\"S\" parent=\"@style/Base\"><item name=\"size\">?attr/size</item></style>\n"
            + "</resources>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesPackageIdsOfTableMadeByAapt() throws Exception {
        File dir = tmp.getRoot();
        File values = new File(dir, "res/values");
        assertTrue(values.mkdirs());
        Files.write(new File(values, "values.xml").toPath(), VALUES.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "AndroidManifest.xml").toPath(),
                "<manifest package=\"com.example.plugin\"/>".getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "in.apk");
        run("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());

        byte[] table;
        try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("resources.arsc"))) {
            table = in.readAllBytes();
        }
        List<Integer> seen = new ArrayList<>();
        ResTableCodec.parseResources(table, id -> {
            seen.add(id);
            return (id & 0x00FFFFFF) | 0x70000000;
        });
        // package, attr bag key and value of S, parent of S, color in Base, string b's reference
        seen.sort(null);
        assertEquals(Arrays.asList(0x7F000000, 0x7f010000, 0x7f010000, 0x7f020000, 0x7f030000, 0x7f040000), seen);

        File out = new File(dir, "out.apk");
        try (ZipFile zip = new ZipFile(apk); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                zos.putNextEntry(new ZipEntry(e.getName()));
                zos.write(e.getName().equals("resources.arsc") ? table : zip.getInputStream(e).readAllBytes());
                zos.closeEntry();
            }
        }
        String dump = run("aapt", "dump", "--values", "resources", out.getPath());
        assertTrue(dump, dump.contains("Package 0 id=0x70 name=com.example.plugin"));
        assertTrue(dump, dump.contains("(reference) 0x70030000"));
        assertTrue(dump, dump.contains("(reference) 0x70020000"));
        assertTrue(dump, dump.contains("Parent=0x70040000"));
        assertTrue(dump, dump.contains("(Key=0x70010000): (attribute) 0x70010000"));
        assertTrue(dump, dump.contains("(Key=0x01010098)"));
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString(StandardCharsets.UTF_8);
    }
}
