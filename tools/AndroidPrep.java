// Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR into
// target/aars (compile/runtime scope) and target/test-aars (test scope). For each AAR it
//  1. extracts classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes), so javac, kotlinc
//     and surefire see them (Maven puts no AAR on a class path);
//  2. extracts res/ + AndroidManifest.xml into target/aar-res/<name>/;
// then runs Debian's aapt v1 once: R.java for the app package and every library package that has resources
// (--extra-packages), and the binary resource apk target/resources.ap_; finally it writes
// target/test-classes/com/android/tools/test_config.properties, which Robolectric reads (binary resources mode).
// Before that it stages the sources: src/main/java less the files named in the second argument (the pom's
// duplicates.out list, paths relative to src/main/java, white-space separated) is copied to target/staged-src.
// Usage: java tools/AndroidPrep.java <basedir> [duplicates.out]   (env AAPT, ANDROID_JAR override the defaults)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), t = base.resolve("target");
    stage(base.resolve("src/main/java"), t.resolve("staged-src"), a.length > 1 ? a[1] : "");
    wipe(t.resolve("generated-sources/annotations")); // javac's processors make them anew
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    String fw = System.getenv().getOrDefault("ANDROID_JAR", "/usr/share/android-framework-res/framework-res.apk");
    List<Path> resDirs = new ArrayList<>(); Set<String> pkgs = new TreeSet<>();
    for (String[] kind : new String[][]{{"aars", "classes"}, {"test-aars", "test-classes"}}) {
      Path dir = t.resolve(kind[0]); if (!Files.isDirectory(dir)) continue;
      List<Path> aars; try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted(AndroidPrep::order).collect(Collectors.toList()); }
      for (Path aar : aars) {
        if (kind[0].equals("test-aars") && Files.exists(t.resolve("aars").resolve(aar.getFileName()))) continue; // already in main
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = t.resolve("aar-res").resolve(name); boolean hasRes = false; String manifest = "";
        try (ZipFile z = new ZipFile(aar.toFile())) {
          for (ZipEntry e : Collections.list(z.entries())) {
            String n = e.getName(); if (e.isDirectory()) continue;
            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
              try (InputStream in = z.getInputStream(e)) { unzip(in, t.resolve(kind[1])); }
            } else if (n.equals("AndroidManifest.xml")) {
              manifest = new String(z.getInputStream(e).readAllBytes());
            } else if (n.startsWith("res/") && kind[0].equals("aars")) {
              Path f = resOut.resolve(n).normalize(); Files.createDirectories(f.getParent());
              byte[] data = z.getInputStream(e).readAllBytes();
              if (n.endsWith(".xml")) data = aaptV1(n, new String(data, "UTF-8")).getBytes("UTF-8");
              Files.write(f, data);
              hasRes = true;
            }
          }
        }
        if (hasRes) {
          resDirs.add(resOut.resolve("res"));
          Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
          if (m.find()) pkgs.add(m.group(1));
        }
      }
    }
    pkgs.add("com.dravobex.scancode"); // the scan module's R, from the same resources
    pkgs.remove("androidx.cardview");   // src/main/java/androidx/cardview/R.java is that class's one copy
    Path appRes = t.resolve("app-res/res"); wipe(appRes); // the app's res, with the same aapt v1 fixes
    try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = base.resolve("src/main/res").relativize(f).toString().replace('\\', '/');
        Path o = appRes.resolve(rel); Files.createDirectories(o.getParent());
        if (rel.endsWith(".xml")) Files.writeString(o, aaptV1(rel, Files.readString(f))); else Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Path gen = t.resolve("generated-sources/r"); Files.createDirectories(gen);
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), apk = t.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", fw, "-J", gen.toString(), "-F", apk.toString(), "-S", appRes.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    Files.writeString(t.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed; command in target/aapt-command.txt");
    Path cfg = t.resolve("test-classes/com/android/tools/test_config.properties"); Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk + "\n");
    System.out.println("AndroidPrep: " + resDirs.size() + " library res dirs, R for " + (pkgs.size() + 1) + " packages");
  }
  static void wipe(Path dir) throws IOException {
    if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
  static void stage(Path src, Path out, String list) throws IOException {
    Set<String> skip = new HashSet<>(); // '$' left out of the comparison: Maven folds "$$" in a property to "$"
    for (String x : list.trim().split("\\s+")) skip.add(x.replace("$", ""));
    wipe(out);
    int n = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace('\\', '/');
        if (skip.contains(rel.replace("$", ""))) continue;
        Path o = out.resolve(rel); Files.createDirectories(o.getParent());
        Files.copy(f, o, StandardCopyOption.COPY_ATTRIBUTES); n++;
      }
    }
    System.out.println("AndroidPrep: staged " + n + " source files, " + (skip.size() - (skip.contains("") ? 1 : 0)) + " out of the build");
  }
  // Newer AAR values that Debian's aapt v1 rejects: the <id name=".."/> short form, and a format on an android: attr
  static String aaptV1(String path, String x) {
    if (!path.matches(".*values[^/]*/[^/]+\\.xml")) // forward references to ids: aapt2 allows them, aapt v1 wants @+id
      return x.replaceAll("\"@id/", "\"@+id/");
    x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    x = x.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
    x = x.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
    return x;
  }
  // material before appcompat before the rest: aapt v1 gives the leftmost -S precedence
  static int order(Path x, Path y) { int c = Integer.compare(rank(x), rank(y)); return c != 0 ? c : x.compareTo(y); }
  static int rank(Path p) { String n = p.getFileName().toString();
    return n.startsWith("com.google.android.material") ? 0 : n.startsWith("androidx.appcompat") ? 1 : 2; }
  static void unzip(InputStream jar, Path out) throws IOException {
    ZipInputStream z = new ZipInputStream(jar);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
      Path f = out.resolve(n).normalize(); if (!f.startsWith(out)) continue;
      Files.createDirectories(f.getParent());
      if (n.startsWith("META-INF/services/") && Files.exists(f)) // merge SPI files
        Files.write(f, ("\n" + new String(z.readAllBytes())).getBytes(), StandardOpenOption.APPEND);
      else Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
