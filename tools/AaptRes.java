// Compiles an Android app's res/ plus its AARs' res/ with Debian's aapt (v1, 10.0.0+r36)
// for Robolectric, keeping the ids of hand-kept (committed) R.java files.
//
// Run by exec-maven-plugin (see pom.xml) as:  java tools/AaptRes.java --key value ...
// Java 17 single-file program: needs nothing but the JDK and /usr/bin/aapt.
//
// Steps
//  1. unzip the AARs listed (in Maven order) by dependency:build-classpath; extract classes.jar
//     and libs/*.jar into target/classes (test-only AARs, e.g. androidx.test:monitor, into
//     target/test-classes), since Maven puts no AAR on a class path.
//  2. copy each res/ into target/aapt/res/<name>, rewriting aapt2-only syntax aapt 1 rejects:
//     <macro> (expanded), <id name=> (-> <item type="id">), <dimen>30%</dimen> (-> fraction
//     item), format= on <attr name="android:..">, duplicate attrs in a declare-styleable,
//     forward "@id/" refs in layouts (-> "@+id/"), inline <aapt:attr> (-> own file),
//     res/navigation/x.xml (-> res/xml/navigation__x.xml + <item type="navigation">).
//  3. build a tiny "android" stub package (android-stub.apk) holding the public framework
//     resources of the android-all jar (API 35) that Debian's framework-res.apk (API 29) lacks
//     (android:lStar, @android:color/system_*), at their real ids; passed as a second -I.
//  4. aapt pass 1 (no pins) to learn every resource name; then write public.xml pinning
//     every entry of the committed R.java files (app R + e.g. androidx/recyclerview/R.java)
//     and pinning every other type to a fixed type id (aapt 1 dies with "First type is not
//     attr!" if an unpinned type lands on type id 0x01).
//  5. aapt pass 2 -> resources.ap_ + R.txt; check that every committed R field has exactly
//     the id aapt gave; write R.java for every AAR package (fields named by the AAR's R.txt,
//     values from our R.txt) except packages whose R.java is committed; write
//     com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AaptRes {
  static Map<String, String> opt = new HashMap<>();
  static Map<String, String> realNames = new HashMap<>(); // "style Foo_Bar" -> "Foo.Bar"
  static Path work;
  static int warnings = 0;

  static String o(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static String o(String k, String def) { return opt.getOrDefault(k, def); }

  static void log(String s) { System.out.println("[aapt-res] " + s); }

  static void warn(String s) { warnings++; System.out.println("[aapt-res] WARNING: " + s); }

  public static void main(String[] args) throws Exception {
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (!args[i].startsWith("--")) throw new IllegalArgumentException(args[i]);
      opt.put(args[i].substring(2), args[i + 1]);
    }
    long t0 = System.currentTimeMillis();
    work = Paths.get(o("work")).toAbsolutePath();
    Path manifest = Paths.get(o("manifest")).toAbsolutePath();
    Path appRes = Paths.get(o("res")).toAbsolutePath();
    Path javaSrc = Paths.get(o("java-src")).toAbsolutePath();
    Path classes = Paths.get(o("classes")).toAbsolutePath();
    Path testClasses = Paths.get(o("test-classes")).toAbsolutePath();
    Path gen = Paths.get(o("gen")).toAbsolutePath();
    String aapt = o("aapt", "aapt");
    Path framework = Paths.get(o("framework", "/usr/share/android-framework-res/framework-res.apk"));
    ensureAapt(aapt, framework);

    List<Path> mainAars = readList(o("aars"));
    List<Path> allAars = opt.containsKey("test-aars") ? readList(o("test-aars")) : List.of();
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> testOnly = allAars.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());

    Files.createDirectories(work);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // ---- 1. AARs: unzip, classes onto the class path
    List<Aar> aars = new ArrayList<>();
    for (Path f : mainAars) aars.add(unpackAar(f, classes));
    for (Path f : testOnly) unpackAar(f, testClasses);
    log(mainAars.size() + " AARs (classes -> " + classes + "), " + testOnly.size()
        + " test-only AARs (classes -> " + testClasses + ")");

    String appPkg = attr(read(manifest), "package");
    if (appPkg == null) throw new IllegalStateException("no package= in " + manifest);

    // inputs hash: skip the aapt part when nothing changed
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    hashTree(md, appRes);
    hashTree(md, manifest);
    if (opt.containsKey("assets")) hashTree(md, Paths.get(o("assets")));
    for (Path f : mainAars) md.update((f + ":" + Files.size(f) + ";").getBytes());
    List<Path> committedR;
    try (Stream<Path> s = Files.walk(javaSrc)) {
      committedR = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
    }
    for (Path p : committedR) hashTree(md, p);
    md.update(String.join("|", opt.values()).getBytes());
    Path self = Paths.get(o("self", "tools/AaptRes.java"));
    if (Files.exists(self)) md.update(Files.readAllBytes(self));
    String stamp = HexFormat.of().formatHex(md.digest());
    Path stampFile = work.resolve("stamp");
    Path apk = work.resolve("resources.ap_");
    if (Files.exists(stampFile) && read(stampFile).equals(stamp) && Files.exists(apk) && Files.isDirectory(gen)) {
      log("resources up to date: " + apk);
      writeTestConfig(testClasses, manifest, apk, appPkg);
      return;
    }

    // ---- 2. copy + rewrite res dirs (app first: aapt -S gives the first dir precedence)
    Path resWork = work.resolve("res");
    deleteTree(resWork);
    Map<String, String> macros = new HashMap<>();
    List<Path> libResSrc = new ArrayList<>();
    for (Aar a : aars) if (a.res != null) libResSrc.add(a.res);
    collectMacros(appRes, macros);
    for (Path r : libResSrc) collectMacros(r, macros);
    Path appResWork = resWork.resolve("0_app");
    if (Files.isDirectory(appRes)) copyRes(appRes, appResWork, macros);
    else Files.createDirectories(appResWork.resolve("values"));
    List<Path> sDirs = new ArrayList<>();
    sDirs.add(appResWork);
    int n = 1;
    for (Aar a : aars) {
      if (a.res == null) continue;
      Path d = resWork.resolve(String.format("%03d_%s", n++, a.name));
      copyRes(a.res, d, macros);
      sDirs.add(d);
    }

    // ---- 3. framework stub for API 30+ public resources
    Path stub = buildFrameworkStub(aapt, framework, Paths.get(o("android-all")));

    // aapt 1 knows only the foregroundServiceType flags of framework-res (API 29): the newer ones
    // (mediaProcessing, API 35) are left out of the copy it reads. Robolectric reads the manifest itself.
    Path aaptManifest = work.resolve("AndroidManifest.xml");
    Files.writeString(aaptManifest, read(manifest).replaceAll("\\|mediaProcessing\\b", ""));
    List<String> base = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", aaptManifest.toString(), "-I", framework.toString(), "-I", stub.toString()));
    for (Path d : sDirs) { base.add("-S"); base.add(d.toString()); }

    // ---- 4. pass 1: all symbols
    Path p1 = work.resolve("pass1");
    deleteTree(p1);
    Files.createDirectories(p1.resolve("java"));
    List<String> c1 = new ArrayList<>(base);
    c1.addAll(List.of("-F", p1.resolve("pass1.ap_").toString(), "-J", p1.resolve("java").toString(), "--output-text-symbols", p1.toString()));
    run(c1, "aapt pass 1");
    Symbols all1 = Symbols.parse(p1.resolve("R.txt"));
    // R.txt/R.java spell "Foo.Bar" as Foo_Bar; <public> needs the real name: take it from the table
    Pattern spec = Pattern.compile("spec resource 0x7f[0-9a-f]{6} [^:]+:([a-z]+)/(\\S+?):");
    for (String line : runOut(List.of(aapt, "dump", "resources", p1.resolve("pass1.ap_").toString())).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find() && m.group(2).contains(".")) realNames.put(m.group(1) + " " + m.group(2).replace('.', '_'), m.group(2));
    }

    // committed R classes: the app's and any library package's (e.g. androidx/recyclerview/R.java)
    Map<String, Aar> byPkg = new LinkedHashMap<>();
    for (Aar a : aars) if (a.rtxt != null && !a.rtxt.isEmpty()) byPkg.merge(a.pkg, a, (x, y) -> { x.rtxt.putAll(y.rtxt); return x; });
    Map<String, Map<String, Map<String, Long>>> committed = new LinkedHashMap<>(); // pkg -> type -> name -> id
    Map<String, Map<String, String>> committedArrays = new LinkedHashMap<>(); // pkg -> styleable -> ids
    for (Path p : committedR) {
      String pkg = javaSrc.relativize(p.getParent()).toString().replace(File.separatorChar, '.');
      if (!pkg.equals(appPkg) && !byPkg.containsKey(pkg)) {
        warn("committed " + javaSrc.relativize(p) + " is for no AAR on the class path; left alone");
        continue;
      }
      committed.put(pkg, parseCommittedR(p));
      committedArrays.put(pkg, parseCommittedArrays(p));
    }
    if (!committed.containsKey(appPkg)) log("no committed R for " + appPkg + ": aapt assigns all ids");
    writePins(appResWork, committed, all1, appPkg);

    // ---- 5. pass 2: the resources apk
    Path p2 = work.resolve("pass2");
    deleteTree(p2);
    Files.createDirectories(p2.resolve("java"));
    Files.deleteIfExists(apk);
    List<String> c2 = new ArrayList<>(base);
    c2.addAll(List.of("-F", apk.toString(), "-J", p2.resolve("java").toString(), "--output-text-symbols", p2.toString()));
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(o("assets")))) { c2.add("-A"); c2.add(o("assets")); }
    run(c2, "aapt pass 2");
    Symbols all = Symbols.parse(p2.resolve("R.txt"));

    // check committed ids
    int checked = 0, bad = 0, unused = 0;
    for (var e : committed.entrySet()) {
      for (var t : e.getValue().entrySet()) {
        for (var f : t.getValue().entrySet()) {
          Long got = all.ints.get(t.getKey() + " " + f.getKey());
          checked++;
          // a committed field that no job uses needs no resource: only a compiled one must keep its id
          if (got == null) { unused++; if (o("check", "strict").equals("all")) bad++; }
          else if (got.longValue() != f.getValue().longValue()) {
            bad++;
            if (bad <= 20) System.out.printf("[aapt-res] ERROR: %s.R.%s.%s committed 0x%08x, compiled 0x%08x%n", e.getKey(), t.getKey(), f.getKey(), f.getValue(), got);
          }
        }
      }
    }
    for (var e : committedArrays.entrySet()) {
      for (var f : e.getValue().entrySet()) {
        checked++;
        String got = all.arrays.get(f.getKey());
        if (got == null || !normArray(got).equals(f.getValue())) {
          bad++;
          System.out.println("[aapt-res] ERROR: " + e.getKey() + ".R.styleable." + f.getKey() + " committed " + f.getValue() + ", compiled " + (got == null ? "none" : normArray(got)));
        }
      }
    }
    if (bad > 0 && !o("check", "strict").equals("warn"))
      throw new IllegalStateException(bad + " committed R ids do not match the compiled resources (see above; --check warn to go on)");
    log("committed R ids checked: " + checked + " fields, " + bad + " different, " + unused + " without a resource" + (bad > 20 ? " (first 20 shown)" : ""));

    // generated R classes for the AAR packages
    deleteTree(gen);
    int classesWritten = 0, missing = 0;
    for (var e : byPkg.entrySet()) {
      if (committed.containsKey(e.getKey()) || e.getKey().equals(appPkg)) continue;
      missing += writeR(gen, e.getKey(), e.getValue().rtxt, all);
      classesWritten++;
    }
    // a committed library R must still name everything the library's code may read
    for (var e : committed.entrySet()) {
      Aar a = byPkg.get(e.getKey());
      if (a == null) continue;
      List<String> lacking = new ArrayList<>();
      for (String k : a.rtxt.keySet()) {
        String[] tn = k.split(" ");
        boolean has = e.getValue().getOrDefault(tn[0], Map.of()).containsKey(tn[1])
            || (tn[0].equals("styleable") && committedArrays.get(e.getKey()).containsKey(tn[1]));
        if (!has) lacking.add(k.replace(' ', '.'));
      }
      if (!lacking.isEmpty()) warn("committed " + e.getKey() + ".R lacks " + lacking.size() + " fields the AAR's R.txt names (NoSuchFieldError risk), e.g. " + lacking.subList(0, Math.min(8, lacking.size())));
    }
    if (missing > 0) warn(missing + " symbols named by AAR R.txt files are not in the compiled resources");
    log("wrote " + classesWritten + " library R classes to " + gen);

    writeTestConfig(testClasses, manifest, apk, appPkg);
    Files.writeString(stampFile, stamp);
    log(String.format("done in %.1fs: %s (%d bytes), %d warnings", (System.currentTimeMillis() - t0) / 1000.0, apk, Files.size(apk), warnings));
  }

  /** Debian's aapt + framework-res.apk; on a clean Debian machine (as root) installs them. */
  static void ensureAapt(String aapt, Path framework) throws Exception {
    boolean haveAapt;
    try { haveAapt = new ProcessBuilder(aapt, "version").redirectErrorStream(true).start().waitFor() == 0; }
    catch (IOException e) { haveAapt = false; }
    if (haveAapt && Files.isRegularFile(framework)) return;
    String pkgs = "aapt android-framework-res";
    boolean root = "root".equals(System.getProperty("user.name"));
    if (!o("auto-install", "true").equals("true") || !root || !Files.isExecutable(Paths.get("/usr/bin/apt-get")))
      throw new IllegalStateException("need Debian's " + pkgs + ": apt-get update && apt-get install -y " + pkgs);
    log("installing " + pkgs + " (Debian packages; --auto-install false to stop this)");
    for (List<String> cmd : List.of(List.of("apt-get", "update", "-qq"),
        List.of("apt-get", "install", "-y", "-qq", "--no-install-recommends", "aapt", "android-framework-res"))) {
      ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
      pb.environment().put("DEBIAN_FRONTEND", "noninteractive");
      Process p = pb.start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) { System.out.println(out); throw new IllegalStateException(String.join(" ", cmd) + " failed"); }
    }
    if (!Files.isRegularFile(framework)) throw new IllegalStateException(framework + " still missing");
  }

  // ------------------------------------------------------------------ AARs
  static class Aar {
    String name, pkg;
    Path dir, res;
    Map<String, String> rtxt; // "type name" -> "" (only names matter), styleable children too
  }

  static Aar unpackAar(Path f, Path classesOut) throws IOException {
    Aar a = new Aar();
    String fn = f.getFileName().toString();
    a.name = fn.endsWith(".aar") ? fn.substring(0, fn.length() - 4) : fn;
    a.dir = work.resolve("aar").resolve(a.name);
    Path done = a.dir.resolve(".unpacked");
    if (!Files.exists(done) || Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(f)) < 0) {
      deleteTree(a.dir);
      unzip(f, a.dir, null);
      Files.writeString(done, f.toString());
    }
    // classes.jar and libs/*.jar -> class output dir (always: mvn clean wipes target/classes)
    List<Path> jars = new ArrayList<>();
    if (Files.exists(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
    Path libs = a.dir.resolve("libs");
    if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    for (Path j : jars) unzip(j, classesOut, name -> !name.equals("META-INF/MANIFEST.MF") && !name.endsWith("module-info.class"));
    Path m = a.dir.resolve("AndroidManifest.xml");
    a.pkg = Files.exists(m) ? attr(read(m), "package") : null;
    Path res = a.dir.resolve("res");
    a.res = Files.isDirectory(res) && hasFiles(res) ? res : null;
    a.rtxt = new LinkedHashMap<>();
    Path rt = a.dir.resolve("R.txt");
    if (Files.exists(rt)) for (String line : Files.readAllLines(rt)) {
      String[] p = line.trim().split("\\s+");
      if (p.length >= 3) a.rtxt.put(p[1] + " " + p[2], "");
    }
    return a;
  }

  static boolean hasFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  // ------------------------------------------------------------------ res rewriting
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path p : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
        Matcher m = MACRO.matcher(read(p));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static void copyRes(Path src, Path dst, Map<String, String> macros) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = src.relativize(f);
      if (rel.getNameCount() != 2) continue; // res/<type-config>/<file> only
      String dir = rel.getName(0).toString();
      Path out = dst.resolve(rel);
      if (dir.equals("navigation") || dir.startsWith("navigation-")) {
        // aapt 1 has no res/navigation: the graph goes to res/xml and a values <item> of type
        // navigation points at it (Resources.getXml follows the reference)
        String q = dir.substring("navigation".length());
        String name = rel.getFileName().toString().replaceFirst("\\.xml$", "");
        out = dst.resolve("xml" + q).resolve("navigation__" + name + ".xml");
        Path v = dst.resolve("values" + q).resolve("zz_aaptres_navigation.xml");
        Files.createDirectories(v.getParent());
        String items = Files.exists(v) ? read(v).replace("</resources>\n", "") : "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";
        Files.writeString(v, items + "  <item type=\"navigation\" name=\"" + name + "\">@xml/navigation__" + name + "</item>\n</resources>\n");
      }
      Files.createDirectories(out.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      String s = read(f);
      String orig = s;
      if (dir.equals("values") || dir.startsWith("values-")) s = rewriteValues(s);
      else s = s.replace("\"@id/", "\"@+id/"); // aapt 1 wants @+id for forward references
      s = expandMacros(s, macros);
      if (s.contains("http://schemas.android.com/aapt")) {
        extractInlineAaptAttr(s, out);
        continue;
      }
      if (s.equals(orig)) Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      else Files.writeString(out, s);
    }
  }

  static String expandMacros(String s, Map<String, String> macros) {
    for (int i = 0; i < 8 && s.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("undefined macro " + m.group(1));
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      s = sb.toString();
    }
    return s;
  }

  static String rewriteValues(String s) {
    // <macro> (aapt2, API 31): expanded at use sites, definition dropped
    s = MACRO.matcher(s).replaceAll("");
    // <id name="x"/> shorthand (aapt2) -> <item type="id" name="x"/>
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // <dimen>30%</dimen> (aapt2 allows fractions in dimen) -> fraction-typed dimen item
    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // <attr name="android:x" format="..."/> re-declares a framework attr: aapt 1 refuses the format
    s = s.replaceAll("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*\\bname=\"android:[^\"]+\")", "$1$2");
    s = s.replaceAll("(<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
    // the same attr twice in one declare-styleable (aapt2 dedupes, aapt 1 errors)
    Matcher m = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL).matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String block = m.group();
      Set<String> seen = new HashSet<>();
      Matcher a = Pattern.compile("\\s*<attr\\b[^>]*\\bname=\"([^\"]+)\"[^>]*/>").matcher(block);
      StringBuilder bb = new StringBuilder();
      while (a.find()) a.appendReplacement(bb, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
      a.appendTail(bb);
      m.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** aapt2's inline <aapt:attr name="android:drawable"><vector/></aapt:attr>: aapt 1 keeps the
   *  element as is (the drawable then has no android:drawable). Move each inline element to a
   *  file of its own in the same res dir and reference it from the parent. */
  static void extractInlineAaptAttr(String xml, Path out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    String fileBase = out.getFileName().toString().replaceFirst("\\.xml$", "");
    String type = out.getParent().getFileName().toString().split("-")[0];
    NodeList list = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
    int idx = 0;
    while (list.getLength() > 0) {
      Element aa = (Element) list.item(0);
      String attrName = aa.getAttribute("name");
      Element child = null;
      for (Node c = aa.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { child = (Element) c; break; }
      Element parent = (Element) aa.getParentNode();
      if (child != null) {
        String name = fileBase + "__aapt" + idx++;
        Document nd = f.newDocumentBuilder().newDocument();
        Element copy = (Element) nd.importNode(child, true);
        nd.appendChild(copy);
        copyNamespaces(doc.getDocumentElement(), copy);
        Path np = out.getParent().resolve(name + ".xml");
        String text = serialize(nd);
        if (text.contains("http://schemas.android.com/aapt")) extractInlineAaptAttr(text, np);
        else Files.writeString(np, text);
        String[] qn = attrName.split(":", 2);
        if (qn.length == 2) {
          String ns = doc.getDocumentElement().lookupNamespaceURI(qn[0]);
          parent.setAttributeNS(ns, attrName, "@" + type + "/" + name);
        } else parent.setAttribute(attrName, "@" + type + "/" + name);
      }
      parent.removeChild(aa);
    }
    doc.getDocumentElement().removeAttributeNS("http://www.w3.org/2000/xmlns/", "aapt");
    Files.writeString(out, serialize(doc));
  }

  static void copyNamespaces(Element from, Element to) {
    NamedNodeMap at = from.getAttributes();
    for (int i = 0; i < at.getLength(); i++) {
      Node a = at.item(i);
      if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()) && !to.hasAttribute(a.getNodeName()))
        to.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getNodeName(), a.getNodeValue());
    }
  }

  static String serialize(Document d) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    StringWriter w = new StringWriter();
    t.transform(new DOMSource(d), new StreamResult(w));
    return w.toString();
  }

  // ------------------------------------------------------------------ framework stub
  /** Public framework resources of API 35 (android.R in the android-all jar) missing from
   *  Debian's API 29 framework-res.apk, as an "android" package (id 0x01) with the same ids. */
  static Path buildFrameworkStub(String aapt, Path framework, Path androidAll) throws Exception {
    Path dir = work.resolve("android-stub");
    Path apk = dir.resolve("android-stub.apk");
    String key = androidAll + ":" + Files.size(androidAll) + ":" + framework + ":" + Files.size(framework) + ":v2";
    Path keyFile = dir.resolve("key");
    if (Files.exists(apk) && Files.exists(keyFile) && read(keyFile).equals(key)) return apk;
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    // names in framework-res.apk
    Set<String> have = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+?):");
    for (String line : runOut(List.of(aapt, "dump", "resources", framework.toString())).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find()) have.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
    }
    if (have.size() < 1000) throw new IllegalStateException("could not read " + framework);
    // android.R.* constants in the android-all jar
    Map<String, String> formats = Map.of("lStar", "float");
    StringBuilder defs = new StringBuilder("<resources>\n"), pubs = new StringBuilder("<resources>\n");
    int count = 0;
    try (var cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
      for (String type : List.of("attr", "id", "style", "string", "dimen", "color", "array", "drawable", "layout",
          "anim", "animator", "interpolator", "mipmap", "integer", "transition", "raw", "bool", "fraction", "plurals", "xml", "menu")) {
        Class<?> c;
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        // the type byte most of android.R.<type> uses (staged/flagged entries, e.g. attrs of
        // API 35 at 0x01b7...., live under a second type id aapt 1 can't express: skipped)
        Map<Integer, Integer> bytes = new HashMap<>();
        for (var fld : c.getDeclaredFields())
          if (fld.getType() == int.class && java.lang.reflect.Modifier.isStatic(fld.getModifiers()))
            bytes.merge((fld.getInt(null) >> 16) & 0xff, 1, Integer::sum);
        int mainByte = bytes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
        for (var fld : c.getDeclaredFields()) {
          if (fld.getType() != int.class || !java.lang.reflect.Modifier.isStatic(fld.getModifiers())) continue;
          String name = fld.getName();
          if (have.contains(type + "/" + name)) continue;
          int id = fld.getInt(null);
          if (((id >> 16) & 0xff) != mainByte) continue;
          String resName = name;
          if (type.equals("style")) continue; // names with '.' can't be recovered from Java names; none needed so far
          switch (type) {
            case "attr": defs.append(formats.containsKey(name) ? "<attr name=\"" + name + "\" format=\"" + formats.get(name) + "\"/>\n" : "<attr name=\"" + name + "\"/>\n"); break;
            case "id": defs.append("<item type=\"id\" name=\"" + name + "\"/>\n"); break;
            case "string": defs.append("<string name=\"" + name + "\">" + name + "</string>\n"); break;
            case "color": defs.append("<color name=\"" + name + "\">#ff000000</color>\n"); break;
            case "dimen": defs.append("<dimen name=\"" + name + "\">0dp</dimen>\n"); break;
            case "bool": defs.append("<bool name=\"" + name + "\">false</bool>\n"); break;
            case "integer": defs.append("<integer name=\"" + name + "\">0</integer>\n"); break;
            case "array": defs.append("<array name=\"" + name + "\"/>\n"); break;
            case "drawable": defs.append("<drawable name=\"" + name + "\">#00000000</drawable>\n"); break;
            default: warn("framework stub: no stub for android:" + type + "/" + name); continue;
          }
          pubs.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, resName, id));
          count++;
        }
      }
    }
    Files.writeString(dir.resolve("res/values/stub.xml"), defs.append("</resources>\n"));
    Files.writeString(dir.resolve("res/values/public.xml"), pubs.append("</resources>\n"));
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), "aapt framework stub");
    Files.writeString(keyFile, key);
    log("framework stub: " + count + " API 30+ resources from " + androidAll.getFileName());
    return apk;
  }

  // ------------------------------------------------------------------ pins
  static final Pattern R_CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
  static final Pattern R_FIELD = Pattern.compile("public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;");

  static Map<String, Map<String, Long>> parseCommittedR(Path p) throws IOException {
    Map<String, Map<String, Long>> out = new LinkedHashMap<>();
    String type = null;
    for (String line : Files.readAllLines(p)) {
      Matcher c = R_CLASS.matcher(line);
      if (c.find() && !c.group(1).equals("R")) { type = c.group(1); continue; }
      Matcher f = R_FIELD.matcher(line);
      if (f.find() && type != null) {
        long v = Long.decode(f.group(2)) & 0xffffffffL;
        out.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), v);
      }
    }
    return out;
  }

  static Map<String, String> parseCommittedArrays(Path p) throws IOException {
    Map<String, String> out = new LinkedHashMap<>();
    Matcher m = Pattern.compile("public\\s+static\\s+(?:final\\s+)?int\\[\\]\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\]\\s*)?(\\{[^}]*\\})", Pattern.DOTALL).matcher(read(p));
    while (m.find()) out.put(m.group(1), normArray(m.group(2)));
    return out;
  }

  static String normArray(String a) {
    return Arrays.stream(a.replaceAll("[{}\\s]", "").split(",")).filter(x -> !x.isEmpty())
        .map(x -> String.format("0x%08x", Long.decode(x) & 0xffffffffL)).collect(Collectors.joining(",", "{", "}"));
  }

  // type ids aapt2 would give (AGP's order); used for types no committed R pins; never 0x01
  static final List<String> AAPT2_ORDER = List.of("anim", "animator", "array", "attr", "bool", "color", "dimen",
      "drawable", "font", "id", "integer", "interpolator", "layout", "menu", "mipmap", "navigation",
      "plurals", "raw", "string", "style", "transition", "xml", "fraction");

  static void writePins(Path appResWork, Map<String, Map<String, Map<String, Long>>> committed, Symbols all, String appPkg) throws IOException {
    Map<String, Integer> typeId = new LinkedHashMap<>();
    Map<String, Map<Integer, String>> used = new HashMap<>(); // type -> entry -> name
    StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by AaptRes from committed R.java files -->\n<resources>\n");
    StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    int pinned = 0, addedIds = 0, skipped = 0;
    Set<String> pinnedTypes = new HashSet<>(); // types with at least one <public> written
    List<String> skippedNames = new ArrayList<>();
    for (var e : committed.entrySet()) {
      for (var t : e.getValue().entrySet()) {
        String type = t.getKey();
        if (type.equals("styleable")) continue;
        for (var f : t.getValue().entrySet()) {
          long id = f.getValue();
          if ((id >>> 24) != 0x7f) { warn(e.getKey() + ".R." + type + "." + f.getKey() + " is not a 0x7f id"); continue; }
          int tid = (int) ((id >> 16) & 0xff), entry = (int) (id & 0xffff);
          Integer prev = typeId.putIfAbsent(type, tid);
          if (prev != null && prev != tid) throw new IllegalStateException("committed R gives type " + type + " two type ids: " + prev + ", " + tid);
          String other = used.computeIfAbsent(type, k -> new HashMap<>()).putIfAbsent(entry, f.getKey());
          if (other != null) {
            if (!other.equals(f.getKey())) throw new IllegalStateException(String.format("0x%08x is both %s and %s", id, other, f.getKey()));
            continue; // same name pinned by two committed R classes
          }
          // ids: always declared in values too. aapt 1 applies <public> before it compiles the
          // layouts, so an id made only by "@+id/x" in a layout counts as "not defined" there
          if (type.equals("id")) {
            ids.append("  <item type=\"id\" name=\"").append(f.getKey()).append("\"/>\n");
            if (!all.ints.containsKey(type + " " + f.getKey())) addedIds++;
          } else if (!all.ints.containsKey(type + " " + f.getKey())) {
            skipped++; if (skippedNames.size() < 12) skippedNames.add(type + "/" + f.getKey()); continue;
          }
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, realNames.getOrDefault(type + " " + f.getKey(), f.getKey()), id));
          pinnedTypes.add(type);
          pinned++;
        }
      }
    }
    Map<Integer, String> byId = new HashMap<>();
    for (var e : typeId.entrySet()) {
      String o = byId.put(e.getValue(), e.getKey());
      if (o != null) throw new IllegalStateException("type id " + e.getValue() + " is both " + o + " and " + e.getKey());
    }
    if (byId.containsKey(1) && !"attr".equals(byId.get(1))) throw new IllegalStateException("aapt 1 needs type id 1 to be attr or unused");
    // every other type present gets a fixed id too (its first entry pinned at entry 0):
    // first the types whose aapt2 slot is free, then the rest in the lowest free slots >= 2
    Set<String> present = new TreeSet<>();
    for (String k : all.ints.keySet()) present.add(k.split(" ")[0]);
    present.remove("styleable");
    List<String> rest = new ArrayList<>();
    for (String type : present) {
      if (typeId.containsKey(type)) continue;
      int want = type.equals("attr") ? 1 : AAPT2_ORDER.indexOf(type) + 1;
      if (want >= 1 && !byId.containsKey(want) && (want > 1 || type.equals("attr"))) { byId.put(want, type); typeId.put(type, want); }
      else rest.add(type);
    }
    for (String type : rest) {
      int tid = 2;
      while (byId.containsKey(tid)) tid++;
      byId.put(tid, type);
      typeId.put(type, tid);
    }
    // a type without any <public> would be placed by aapt in the first free type slot
    for (String type : present) {
      if (pinnedTypes.contains(type)) continue;
      Set<Integer> taken = used.getOrDefault(type, Map.of()).keySet();
      int entry = 0;
      while (taken.contains(entry)) entry++;
      Set<String> committedNames = new HashSet<>(used.getOrDefault(type, Map.of()).values());
      String first = all.ints.keySet().stream().filter(k -> k.startsWith(type + " ") && !committedNames.contains(k.substring(type.length() + 1)))
          .sorted().findFirst().get().split(" ")[1];
      pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x%04x\"/>%n", type, realNames.getOrDefault(type + " " + first, first), typeId.get(type), entry));
    }
    pub.append("</resources>\n");
    ids.append("</resources>\n");
    Files.createDirectories(appResWork.resolve("values"));
    Files.writeString(appResWork.resolve("values/zz_aaptres_public.xml"), pub);
    Files.writeString(appResWork.resolve("values/zz_aaptres_ids.xml"), ids);
    log("pinned " + pinned + " committed ids (" + addedIds + " of the R.id entries are in no layout/menu/values); type ids " + new TreeMap<>(byId));
    if (skipped > 0) log(skipped + " committed R fields have no resource in res/ (left unpinned), e.g. " + skippedNames);
  }

  // ------------------------------------------------------------------ R.txt / R.java
  static class Symbols {
    Map<String, Long> ints = new LinkedHashMap<>();           // "type name" -> id (styleable children: index)
    Map<String, String> arrays = new LinkedHashMap<>();       // styleable name -> "{ 0x.., 0x.. }"

    static Symbols parse(Path rtxt) throws IOException {
      Symbols s = new Symbols();
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.trim().split("\\s+", 4);
        if (p.length < 4) continue;
        if (p[0].equals("int[]")) s.arrays.put(p[2], p[3]);
        else s.ints.put(p[1] + " " + p[2], Long.decode(p[3]) & 0xffffffffL);
      }
      return s;
    }
  }

  /** Writes pkg/R.java with the fields the AAR's R.txt names (AGP style: non-final ints). */
  static int writeR(Path gen, String pkg, Map<String, String> names, Symbols all) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    int missing = 0;
    for (String k : names.keySet()) {
      String[] tn = k.split(" ");
      StringBuilder sb = types.computeIfAbsent(tn[0], t -> new StringBuilder());
      if (tn[0].equals("styleable") && all.arrays.containsKey(tn[1])) {
        String arr = all.arrays.get(tn[1]).trim();
        sb.append("    public static int[] ").append(tn[1]).append(" = new int[] ").append(arr).append(";\n");
        continue;
      }
      Long v = all.ints.get(k);
      if (v == null) { missing++; if (missing <= 5) warn(pkg + ".R." + tn[0] + "." + tn[1] + " named by the AAR's R.txt is not compiled"); continue; }
      sb.append("    public static int ").append(tn[1]).append(" = ").append(tn[0].equals("styleable") ? String.valueOf(v) : String.format("0x%08x", v)).append(";\n");
    }
    StringBuilder src = new StringBuilder("// generated by AaptRes from aapt's R.txt; do not edit\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    for (var e : types.entrySet())
      src.append("\n  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
    src.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src);
    return missing;
  }

  static void writeTestConfig(Path testClasses, Path manifest, Path apk, String pkg) throws IOException {
    Path p = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(p.getParent());
    Properties pr = new Properties();
    pr.setProperty("android_merged_manifest", manifest.toString());
    pr.setProperty("android_resource_apk", apk.toString());
    pr.setProperty("android_custom_package", pkg);
    try (Writer w = Files.newBufferedWriter(p)) { pr.store(w, "generated by AaptRes for Robolectric"); }
  }

  // ------------------------------------------------------------------ utils
  static String attr(String xml, String name) {
    Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  static List<Path> readList(String file) throws IOException {
    List<Path> out = new ArrayList<>();
    for (String s : read(Paths.get(file)).split("[\n" + File.pathSeparator + "]")) if (!s.isBlank()) out.add(Paths.get(s.trim()));
    return out;
  }

  static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || (filter != null && !filter.test(e.getName()))) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static void hashTree(MessageDigest md, Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        md.update(f.toString().getBytes());
        md.update(Files.readAllBytes(f));
      }
    }
  }

  static void run(List<String> cmd, String what) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (!p.waitFor(20, TimeUnit.MINUTES)) throw new IllegalStateException(what + " timed out");
    // aapt 1 logs a ResTable warning for every lookup that crosses the stub package: noise
    String shown = Arrays.stream(out.split("\n"))
        .filter(l -> !l.contains("ResourceType W") && !l.contains("Package not found for resource #0101") && !l.isBlank())
        .collect(Collectors.joining("\n"));
    if (p.exitValue() != 0) {
      System.out.println(shown);
      throw new IllegalStateException(what + " failed (exit " + p.exitValue() + "): " + String.join(" ", cmd));
    }
    if (!shown.isBlank() && o("verbose", "false").equals("true")) System.out.println(shown);
  }

  static String runOut(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    return out;
  }
}
