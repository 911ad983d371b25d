/*
 * Prepares Android library (AAR) dependencies and app resources before aapt runs. main unpacks
 * each AAR under target/aar/x, copies the classes from its jars into the classes folder for its
 * scope, and collects an aapt -S overlay and a manifest package for every AAR that has resources.
 * It writes those to aapt.properties and then calls writeRes. writeRes reads the resource ids from
 * the given R.java, rebuilds target/res as a copy of the app res, and pins the ids in
 * values/public.xml.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by the pom before aapt (JDK only, `java AarSetup.java <target dir> <res dir> <R.java>`):
 * 1. unpacks the AARs that copy-dependencies put in target/aar/main and target/aar/test: their classes
 *    go to target/classes (test-only AARs to target/test-classes), their res/ folders become aapt overlays;
 * 2. writes target/aar/aapt.properties (the overlays and the AAR packages, for aapt's R of the libraries);
 * 3. copies the app's res to target/res and adds values/public.xml, so that every resource that exists
 *    gets the id the given R.java holds, and every R.id name is declared.
 */
public class AarSetup {

    public static void main(String[] args) throws Exception {
        // The target and res paths are made absolute so the overlay paths written to
        // aapt.properties and the relativize calls in writeRes do not depend on the working
        // directory.
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path appRes = Paths.get(args[1]).toAbsolutePath();
        Path rJava = Paths.get(args[2]);
        Path aar = target.resolve("aar");
        List<String> overlays = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Holds the file names of main AARs. An AAR that appears in both scopes is unpacked only
        // once, as main, so its classes go to classes and not to test-classes.
        Set<String> mainNames = new HashSet<>();
        for (String scope : new String[]{"main", "test"}) {
            // listFiles returns null when the scope folder is missing, so a build with no test
            // AARs skips that scope.
            File[] files = aar.resolve(scope).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            if (files == null) continue;
            // Sorting by file name fixes the order of the overlays and packages, and so fixes
            // which package becomes aapt.package.
            Arrays.sort(files);
            for (File f : files) {
                if (scope.equals("test") && mainNames.contains(f.getName())) continue;
                if (scope.equals("main")) mainNames.add(f.getName());
                // Each AAR is unpacked under aar/x, in a folder named after the file without .aar;
                // for example lib-1.0.aar goes to x/lib-1.0.
                Path out = aar.resolve("x").resolve(f.getName().replace(".aar", ""));
                unzip(f, out);
                Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                List<Path> jars = new ArrayList<>();
                jars.add(out.resolve("classes.jar"));
                File[] libs = out.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
                if (libs != null) for (File l : libs) jars.add(l.toPath());
                for (Path jar : jars) if (Files.exists(jar)) unzip(jar.toFile(), classes);
                Path res = out.resolve("res");
                String[] resDirs = res.toFile().list();
                // An AAR with a missing or empty res folder adds neither an overlay nor a package.
                // An AAR that does add one must contain an AndroidManifest.xml, or readString
                // throws.
                if (resDirs != null && resDirs.length > 0) {
                    overlays.add("-S " + res);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                    // The first package="..." attribute in the manifest is taken, and a package
                    // already in the list is not added again.
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
        Properties p = new Properties();
        p.setProperty("aapt.overlays", String.join(" ", overlays));
        // The first collected package becomes aapt.package and the rest are joined with ':' as
        // aapt.extra. At least one AAR must have resources, or get(0) throws.
        p.setProperty("aapt.package", packages.get(0));
        p.setProperty("aapt.extra", String.join(":", packages.subList(1, packages.size())));
        try (Writer w = Files.newBufferedWriter(aar.resolve("aapt.properties"))) {
            p.store(w, null);
        }
        // This runs after the AAR work, so a failure while unpacking stops the build before
        // target/res is rebuilt.
        writeRes(appRes, target.resolve("res"), rJava);
    }

    /** Copies the app's res and writes values/public.xml from R.java for the resources that exist. */
    static void writeRes(Path appRes, Path out, Path rJava) throws IOException {
        // Maps each resource type to its names and ids, both kept in R.java order so public.xml is
        // written in a stable order.
        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            // A line such as 'public static final class drawable {' switches the current type. The
            // outer class R is ignored, and every int field that follows belongs to the last inner
            // class seen.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = field.matcher(line);
            // styleable is skipped because its entries are attribute indexes and arrays, not
            // resource ids. Lines before the first inner class are ignored.
            if (type != null && !type.equals("styleable") && f.find()) {
                // Integer.decode accepts both forms the pattern allows. For example, '0x7f020001'
                // gives 2130837505, and plain decimal digits are read as they are.
                ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), Integer.decode(f.group(2)));
            }
        }
        if (Files.exists(out)) {
            try (var walk = Files.walk(out)) {
                // Walking in reverse order visits children before their parents, so each folder is
                // already empty when it is deleted.
                walk.sorted(Comparator.reverseOrder()).forEach(q -> q.toFile().delete());
            }
        }
        Set<String> existing = new HashSet<>();
        // Matches a value element and its name attribute. Groups 2 and 4 keep the text before and
        // after name so an item's type attribute can be found on either side.
        Pattern valueTag = Pattern.compile("<(color|string|dimen|style|attr|bool|integer|drawable|string-array|integer-array|array|plurals|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        try (var walk = Files.walk(appRes)) {
            for (Path src : (Iterable<Path>) walk::iterator) {
                // relativize and resolve rebuild the same relative path under out. The walk lists
                // a folder before its contents, so the folder is created before its files are
                // copied.
                Path dst = out.resolve(appRes.relativize(src).toString());
                if (Files.isDirectory(src)) {
                    Files.createDirectories(dst);
                    continue;
                }
                Files.copy(src, dst);
                // Only the part before the first '-' is kept as the type, so drawable-xhdpi counts
                // as drawable.
                String dir = src.getParent().getFileName().toString().split("-")[0];
                // Everything from the first dot is cut, so bg.9.png and bg.png both give the name
                // bg.
                String name = src.getFileName().toString().replaceFirst("\\..*$", "");
                if (!dir.equals("values")) {
                    existing.add(dir + "/" + name);
                    continue;
                }
                Matcher m = valueTag.matcher(Files.readString(src));
                while (m.find()) {
                    String t = m.group(1);
                    // string-array and integer-array are both stored as array, the type aapt uses
                    // for them.
                    if (t.endsWith("array")) t = "array";
                    if (t.equals("item")) {
                        Matcher it = itemType.matcher(m.group(2) + m.group(4));
                        // An item with no type attribute, such as an entry inside a style,
                        // declares no resource and is skipped.
                        if (!it.find()) continue;
                        t = it.group(1);
                    }
                    existing.add(t + "/" + m.group(3));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Every R.id name is declared as an id item and marked existing, so all R.id entries get a
        // public line even when no layout defines them.
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
            xml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            existing.add("id/" + name);
        }
        for (Map.Entry<String, Map<String, Integer>> t : ids.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // Only names that exist in the app res or are declared above are pinned. An R.java
                // entry with no such resource gets no public line.
                if (!existing.contains(t.getKey() + "/" + e.getKey())) continue;
                // The id is written as eight hex digits; for example, 2130837505 becomes
                // 0x7f020001.
                xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), e.getKey(), e.getValue()));
            }
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), xml);
    }

    static void unzip(File zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize folds '..' parts, so an entry name such as ../x resolves outside dir
                // and fails the next check.
                Path p = dir.resolve(e.getName()).normalize();
                // Entries that would land outside dir are skipped rather than written.
                if (!p.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    // The parent folder is created even when the zip has no entry for it. The copy
                    // reads only the current entry's bytes from the stream.
                    Files.createDirectories(p.getParent());
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
