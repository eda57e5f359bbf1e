#!/usr/bin/env python3
"""Unpacks the AARs, links the resources with Debian's aapt and writes the libraries' R classes.

- Each AAR's classes go to target/classes, where both compilers and the tests find them.
- The AARs' res is written for aapt 1 (their values use aapt 2's forms: <id>, <macro>, attributes
  newer than framework-res.apk), then linked with src/main/res against framework-res.apk into
  target/resources.ap_, the resource package Robolectric loads (test_config.properties).
- Every resource that a committed R.java declares keeps that id, through a public.xml made from
  the R.java files; the committed R.java files stay the project's R classes.
- Each library package gets its R class from its R.txt, with the linked ids, compiled into target/classes.
Usage: link_resources.py BASEDIR AAR_FILES_DIR FRAMEWORK_RES TARGET_DIR
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

base, aar_files, framework, target = sys.argv[1:5]
res = os.path.join(base, "src/main/res")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
assets = os.path.join(base, "src/main/assets")
aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
public_res = os.path.join(target, "public-res")
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r"android:attr/(\w+):", dump))


def known_android_attr(match):
    return match.group(1) in framework_attrs


def for_aapt1(text, macros):
    """An AAR's values or XML file in the forms aapt 1 reads."""
    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r"<macro name=\"\w+\">[^<]*</macro>\s*", "", text)
    text = re.sub(r"<dimen name=\"(\w+)\">([\d.]+%)</dimen>", r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r"<id name=\"(\w+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"(\w+)\">[^<]*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"\s*<attr [^>]*?name=\"android:(\w+)\"[^>]*/>",
                  lambda m: '\n<attr name="android:%s"/>' % m.group(1) if known_android_attr(m) else "", text)
    text = re.sub(r"\s*<item name=\"android:(\w+)\">[^<]*</item>",
                  lambda m: m.group(0) if known_android_attr(m) else "", text)
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                  lambda m: m.group(0) if known_android_attr(m) or m.group(1) in ("name", "id") else "", text)

    def dedupe(block):
        seen, lines = set(), []
        for line in block.group(0).split("\n"):
            attr = re.search(r"<attr name=\"([\w:]+)\"", line)
            if attr and attr.group(1) in seen and line.strip().endswith("/>"):
                continue
            seen.add(attr and attr.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def unpack(aar):
    folder = os.path.join(aars, os.path.basename(aar)[:-4])
    if os.path.isdir(folder) and os.path.getmtime(folder) >= os.path.getmtime(aar):
        return folder
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as archive:
        archive.extractall(folder)
        for jar in [n for n in archive.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]:
            with zipfile.ZipFile(io.BytesIO(archive.read(jar))) as inner:
                inner.extractall(classes, [n for n in inner.namelist() if n != "META-INF/MANIFEST.MF"])
    original = os.path.join(folder, "res")
    if os.path.isdir(original):
        values = "".join(open(p, encoding="utf-8").read() for p in glob.glob(os.path.join(original, "values*/*.xml")))
        macros = dict(re.findall(r"<macro name=\"(\w+)\">([^<]*)</macro>", values))
        for path in glob.glob(os.path.join(original, "*/*")):
            qualifiers = os.path.basename(os.path.dirname(path))
            version = re.search(r"-v(\d+)", qualifiers)
            if version and int(version.group(1)) > 29:
                continue
            out = os.path.join(folder, "res-aapt1", qualifiers, os.path.basename(path))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if path.endswith(".xml"):
                text = for_aapt1(open(path, encoding="utf-8").read(), macros)
                with open(out, "w", encoding="utf-8") as f:
                    f.write(text if qualifiers.startswith("values") else text.replace('"@id/', '"@+id/'))
            else:
                shutil.copy(path, out)
    return folder


libraries = []
for aar in sorted(glob.glob(os.path.join(aar_files, "*.aar"))):
    folder = unpack(aar)
    package = re.search(r'package="([\w.]+)"', open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
    libraries.append((folder, package))

# The ids of the committed R.java files, by (type, name).
committed, project_packages = {}, set()
for path in glob.glob(os.path.join(base, "src/main/java/**/R.java"), recursive=True):
    text = open(path, encoding="utf-8").read()
    project_packages.add(re.search(r"^package ([\w.]+);", text, re.M).group(1))
    for block in re.finditer(r"class (?!R \{)(\w+) \{(.*?)\n    \}", text, re.S):
        for name, value in re.findall(r"int (\w+) = (-?\w+);", block.group(2)):
            committed[(block.group(1), name)] = int(value, 0)

# The resources that src/main/res defines.
defined = set()
for path in glob.glob(os.path.join(res, "*/*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
    if folder == "values":
        for tag, attributes in re.findall(r"<([\w-]+)(\s[^>]*?\bname=\"[\w.]+\"[^>]*)>", text):
            name = re.search(r"\bname=\"([\w.]+)\"", attributes).group(1)
            kind = re.search(r"\btype=\"(\w+)\"", attributes) if tag == "item" else None
            kind = kind.group(1) if kind else {"string-array": "array", "integer-array": "array",
                                               "declare-styleable": "styleable", "item": None}.get(tag, tag)
            if kind:
                defined.add((kind, name.replace(".", "_")))
    else:
        defined.add((folder, os.path.basename(path).split(".")[0]))
    for name in re.findall(r"@\+id/(\w+)", text):
        defined.add(("id", name))

os.makedirs(os.path.join(public_res, "values"), exist_ok=True)
with open(os.path.join(public_res, "values/public.xml"), "w") as out:
    out.write("<resources>\n")
    for (kind, name), value in sorted(committed.items()):
        if (kind, name) in defined:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    out.write("</resources>\n")

symbols = os.path.join(target, "r-symbols")
shutil.rmtree(symbols, ignore_errors=True)
os.makedirs(symbols)
command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-F", os.path.join(target, "resources.ap_"),
           "-J", symbols, "--output-text-symbols", symbols, "-S", public_res, "-S", res]
for folder, _ in libraries:
    if os.path.isdir(os.path.join(folder, "res-aapt1")):
        command += ["-S", os.path.join(folder, "res-aapt1")]
if os.path.isdir(assets):
    command += ["-A", assets]
subprocess.run(command, check=True)

# The libraries' R classes: each package's own symbols (its R.txt) with the linked ids.
linked = {}
for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    linked[(rtype, name)] = (kind, value)
sources = os.path.join(target, "r-sources")
shutil.rmtree(sources, ignore_errors=True)
written = set()
for folder, package in libraries:
    r_txt = os.path.join(folder, "R.txt")
    if package in project_packages or package in written or not os.path.exists(r_txt):
        continue
    fields, arrays, indexes, current = {}, {}, {}, None
    for line in open(r_txt, encoding="utf-8"):
        parts = line.split(" ", 3)
        if len(parts) != 4:
            continue
        if parts[1] == "styleable" and parts[0] == "int[]":
            current = parts[2]
            arrays[current] = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", parts[3])]
            indexes[current] = {}
        elif parts[1] == "styleable" and current and parts[2].startswith(current + "_"):
            indexes[current][parts[2]] = int(parts[3])
        elif (parts[1], parts[2]) in linked:
            kind, value = linked[(parts[1], parts[2])]
            fields.setdefault(parts[1], []).append("public static %s %s = %s;" % (kind, parts[2], value.strip()))
    # Styleables from the library's own R.txt: framework attributes keep their ids (also those newer
    # than framework-res.apk, which the SDK that runs knows), the library's take the linked ids; the
    # arrays are sorted by id, as obtainStyledAttributes needs, and the indexes follow.
    for styleable, ids in arrays.items():
        entries = []
        for field, index in indexes[styleable].items():
            if index < len(ids):
                attr = field[len(styleable) + 1:]
                value = ids[index] or int(linked.get(("attr", attr), ("", "0"))[1], 16)
                if value and (ids[index] or ("styleable", field) in linked):
                    entries.append((value, field))
        entries.sort()
        lines = fields.setdefault("styleable", [])
        lines.append("public static int[] %s = { %s };" % (styleable, ", ".join("0x%08x" % v for v, _ in entries)))
        lines += ["public static int %s = %d;" % (field, i) for i, (_, field) in enumerate(entries)]
    if not fields:
        continue
    written.add(package)
    path = os.path.join(sources, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as out:
        out.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, lines in sorted(fields.items()):
            out.write("  public static final class %s {\n    %s\n  }\n" % (rtype, "\n    ".join(lines)))
        out.write("}\n")
r_files = glob.glob(os.path.join(sources, "**/R.java"), recursive=True)
if r_files:
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes] + r_files, check=True)

config = os.path.join(target, "test-config/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write("android_merged_manifest=%s\n" % manifest)
    out.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    out.write("android_merged_assets=%s\n" % assets)
    out.write("android_custom_package=com.vellania\n")
