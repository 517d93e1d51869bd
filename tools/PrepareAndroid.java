/*
 * Must finish before compilation, because the AAR classes it unpacks and the R sources it writes
 * are what the app code compiles against. The aapt command line grows while the AARs are walked:
 * the app's own res folder comes first, each AAR with resources adds another -S, and each AAR with
 * resource ids adds its package for --extra-packages. All jars are unpacked into the one shared
 * classes folder. If aapt exits non-zero, the whole command is printed and the JVM ends with
 * status 1, which fails the build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven in generate-sources: unpacks each AAR that target/aars holds, puts its
 * classes (classes.jar and libs/*.jar) into target/classes, then runs Debian's aapt once to make R
 * (for the app and for each AAR with resources) and the resource apk target/resources.ap_.
 *
 * Arguments: project directory, build directory, framework-res.apk.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path classes = target.resolve("classes");
        Path exploded = target.resolve("aar");
        Files.createDirectories(classes);

        // -f overwrites earlier output and -m makes package folders under -J. --auto-add-overlay
        // lets a later -S folder add names the app lacks. Where folders define the same name, aapt
        // takes the leftmost, so the app's resources win over an AAR's.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> extraPackages = new ArrayList<>();

        // listFiles gives null when target/aars is missing or is not a folder, and that is treated
        // as no AARs.
        File[] aars = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        if (aars == null) {
            aars = new File[0];
        }
        for (File aar : aars) {
            // Each AAR unpacks to its own folder named without the suffix, e.g. lib-1.0.aar goes
            // to target/aar/lib-1.0.
            Path dir = exploded.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(aar.toPath(), dir);
            for (Path jar : jarsOf(dir)) {
                // Every jar shares the classes folder and entries replace existing files, so a
                // class found in two jars keeps the copy unpacked last.
                unzip(jar, classes);
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                command.add("-S");
                command.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // An empty or missing R.txt means the AAR declares no resource ids, so no R class is
            // made for its package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                extraPackages.add(packageOf(dir.resolve("AndroidManifest.xml")));
            }
        }

        command.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "-I", args[2],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        if (!extraPackages.isEmpty()) {
            command.add("--extra-packages");
            // aapt takes the packages joined by colons, e.g. "a.b:c.d", and writes an R class with
            // the app's ids for each of them.
            command.add(String.join(":", extraPackages));
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's messages straight to the build log.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            System.err.println("aapt failed: " + String.join(" ", command));
            System.exit(1);
        }
    }

    /**
     * Lists classes.jar first, then the .jar files in libs in whatever order Files.list gives. An
     * AAR with neither yields an empty list.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (var stream = Files.list(libs)) {
                stream.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static String packageOf(Path manifest) throws IOException {
        // Searches the manifest text with a regex instead of parsing the XML, and takes the first
        // package="…" it finds; e.g. package="a.b.c" gives a.b.c.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IOException("no package in " + manifest);
        }
        return m.group(1);
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                Path out = into.resolve(entry.getName());
                // Folder entries are skipped because their folders are made as file parents.
                // META-INF is skipped so no jar manifest or signature files land among the
                // classes.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    // REPLACE_EXISTING lets reruns and overlapping jars overwrite earlier output
                    // instead of failing.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
