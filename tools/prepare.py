#!/usr/bin/env python3
"""The Android build's part that Maven lacks, run at generate-sources (pom.xml).

1. Copies src/main/java, less the pom's list of files not in the build yet, into target/src.
2. Unpacks the AARs that maven-dependency-plugin copied: classes into target/aar-classes
   (the test-only ones into target/aar-test-classes), copied afresh into target/classes and
   test-classes each build; res into target/aar/<name>/res with the three rewrites that
   Debian's aapt v1 needs.
3. Makes R for the app and every library with Debian's aapt, and target/resources.ap_.
4. Makes the view bindings (<package>.databinding.<Layout>Binding) from the app's layouts,
   in each package whose code imports them.
5. Writes com/android/tools/test_config.properties, by which Robolectric finds the resources.
"""
import fnmatch
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
JAVA = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
GEN = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.sollenia.lxjihe"
# The other R packages that the code names.
R_PACKAGES = ["com.daltatix.yhyyb", "com.daltatix.yhyyb.game.bussiness", "com.biz.base"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def excluded(rel, patterns):
    for p in patterns:
        if p == "**" or fnmatch.fnmatch(rel, p) or (p.endswith("/**") and rel.startswith(p[:-2])):
            return True
    return False


def copy_sources(patterns):
    out = os.path.join(TARGET, "src")
    shutil.rmtree(out, ignore_errors=True)
    for base, _, files in os.walk(JAVA):
        for name in files:
            src = os.path.join(base, name)
            rel = os.path.relpath(src, JAVA).replace(os.sep, "/")
            if not excluded(rel, patterns):
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
    os.makedirs(out, exist_ok=True)


# SmartRefreshLayout 2.x is built on the old support library; as the Android build's Jetifier
# does, its classes are pointed at the AndroidX classes that took those names' places.
JETIFY = {
    "android/support/design/widget/AppBarLayout": "com/google/android/material/appbar/AppBarLayout",
    "android/support/design/widget/CoordinatorLayout": "androidx/coordinatorlayout/widget/CoordinatorLayout",
    "android/support/v4/content/ContextCompat": "androidx/core/content/ContextCompat",
    "android/support/v4/view/NestedScrollingChild": "androidx/core/view/NestedScrollingChild",
    "android/support/v4/view/NestedScrollingParent": "androidx/core/view/NestedScrollingParent",
    "android/support/v4/view/ScrollingView": "androidx/core/view/ScrollingView",
    "android/support/v4/view/ViewCompat": "androidx/core/view/ViewCompat",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v4/view/animation/FastOutSlowInInterpolator": "androidx/interpolator/view/animation/FastOutSlowInInterpolator",
    "android/support/v4/widget/NestedScrollView": "androidx/core/widget/NestedScrollView",
    "android/support/v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
}
JETIFY_RE = re.compile("|".join(re.escape(k) for k in sorted(JETIFY, key=len, reverse=True)))


def jetify(data):
    """Rewrites the support-library class names in a class file's constant pool."""
    if b"android/support/" not in data:
        return data
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    count = int.from_bytes(data[8:10], "big")
    out, pos, index = [data[:10]], 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + length].decode("utf-8", "surrogatepass")
            new = JETIFY_RE.sub(lambda m: JETIFY[m.group(0)], text).encode("utf-8", "surrogatepass")
            out.append(bytes([1]) + len(new).to_bytes(2, "big") + new)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


def unzip_jar(data_or_path, dest):
    with zipfile.ZipFile(data_or_path) as z:
        for info in z.infolist():
            if info.filename.endswith(".class") and not info.filename.startswith("META-INF/"):
                target = os.path.join(dest, info.filename)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(jetify(z.read(info)))
            elif info.filename.endswith(".kotlin_module"):
                # Kotlin's top-level functions are found through META-INF/*.kotlin_module.
                z.extract(info, dest)


def fix_res(res):
    for base, _, files in os.walk(res):
        folder = os.path.basename(base)
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(base, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if folder.startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            elif folder.startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unpack_aars():
    """Returns (res dirs, packages) of the libraries."""
    res_dirs, packages = [], []
    main = os.path.join(TARGET, "aar")
    test = os.path.join(TARGET, "aar-test")
    main_names = set(os.listdir(main)) if os.path.isdir(main) else set()
    jobs = [(main, n, os.path.join(TARGET, "aar-classes")) for n in sorted(main_names) if n.endswith(".aar")]
    if os.path.isdir(test):
        jobs += [(test, n, os.path.join(TARGET, "aar-test-classes"))
                 for n in sorted(os.listdir(test)) if n.endswith(".aar") and n not in main_names]
    for folder, name, classes in jobs:
        aar = os.path.join(folder, name)
        out = os.path.join(TARGET, "aar-unpacked", name[:-4])
        stamp = os.path.join(classes, ".unpacked-" + name)
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + [
                    os.path.join(out, "libs", j) for j in (os.listdir(os.path.join(out, "libs"))
                                                           if os.path.isdir(os.path.join(out, "libs")) else [])
                    if j.endswith(".jar")]:
                if os.path.exists(jar):
                    unzip_jar(jar, classes)
            if os.path.isdir(os.path.join(out, "res")):
                fix_res(os.path.join(out, "res"))
            open(stamp, "w").close()
        if folder == test:
            continue
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
            if package and package not in packages:
                packages.append(package)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", GEN, "-M", MANIFEST,
           "-I", FRAMEWORK, "-F", os.path.join(TARGET, "resources.ap_")]
    if os.path.isdir(RES):
        cmd += ["-S", RES]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["--extra-packages", ":".join(R_PACKAGES + packages)]
    subprocess.run(cmd, check=True)


def camel(name):
    parts = name.split("_")
    return parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def binding_name(layout):
    return "".join(p[:1].upper() + p[1:] for p in layout.split("_")) + "Binding"


def view_type(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def binding_users():
    """Layout binding class name -> the packages whose code in the build imports it."""
    users = {}
    pattern = re.compile(r"import\s+([\w.]+)\.databinding\.(\w+Binding)\b")
    for folder in (os.path.join(TARGET, "src"), os.path.join(ROOT, "src", "test", "java")):
        for base, _, files in os.walk(folder):
            for name in files:
                if name.endswith((".kt", ".java")):
                    with open(os.path.join(base, name), encoding="utf-8") as f:
                        for m in pattern.finditer(f.read()):
                            users.setdefault(m.group(2), set()).add(m.group(1))
    return users


def make_bindings():
    layouts = os.path.join(RES, "layout")
    if not os.path.isdir(layouts):
        return
    users = binding_users()
    # A layout that an <include android:id=...> places gets a binding in its includer's packages.
    changed = True
    while changed:
        changed = False
        for file in sorted(os.listdir(layouts)):
            packages = users.get(binding_name(file[:-4]), set())
            if not file.endswith(".xml") or not packages:
                continue
            for node in ET.parse(os.path.join(layouts, file)).getroot().iter("include"):
                if node.get(ANDROID_NS + "id"):
                    inc = binding_name(node.get("layout", "").split("/")[-1])
                    if not packages <= users.get(inc, set()):
                        users.setdefault(inc, set()).update(packages)
                        changed = True
    for file in sorted(os.listdir(layouts)):
        if not file.endswith(".xml"):
            continue
        layout = file[:-4]
        cls = binding_name(layout)
        for package in sorted(users.get(cls, [])):
            if os.path.exists(os.path.join(JAVA, *package.split("."), "databinding", cls + ".java")):
                continue
            write_binding(package, cls, layout, ET.parse(os.path.join(layouts, file)).getroot())


def write_binding(package, cls, layout, root):
    merge = root.tag == "merge"
    fields = []  # (type, name, id, include binding or None)

    def walk(node):
        for child in node:
            ident = child.get(ANDROID_NS + "id")
            if ident and ident.startswith("@+id/"):
                ident = ident[5:]
                if child.tag == "include":
                    inc = child.get("layout", "").split("/")[-1]
                    fields.append((binding_name(inc), camel(ident), ident, binding_name(inc)))
                else:
                    tag = child.get("class") if child.tag == "view" else child.tag
                    fields.append((view_type(tag), camel(ident), ident, None))
            walk(child)

    walk(root)
    root_type = "android.view.View" if merge else view_type(root.get("class") if root.tag == "view" else root.tag)
    root_id = root.get(ANDROID_NS + "id", "")
    lines = [f"package {package}.databinding;", "",
             "import android.view.LayoutInflater;", "import android.view.View;",
             "import android.view.ViewGroup;", "import androidx.viewbinding.ViewBinding;",
             f"import {package}.R;", "",
             f"/** View binding of layout/{layout}.xml, made by tools/prepare.py. */",
             f"public final class {cls} implements ViewBinding {{",
             f"  private final {root_type} rootView;"]
    for t, n, _, _ in fields:
        lines.append(f"  public final {t} {n};")
    if root_id.startswith("@+id/") and not merge:
        lines.append(f"  public final {root_type} {camel(root_id[5:])};")
    args = ", ".join(f"{t} {n}" for t, n, _, _ in fields)
    lines.append(f"  private {cls}({root_type} rootView{', ' + args if args else ''}) {{")
    lines.append("    this.rootView = rootView;")
    for _, n, _, _ in fields:
        lines.append(f"    this.{n} = {n};")
    if root_id.startswith("@+id/") and not merge:
        lines.append(f"    this.{camel(root_id[5:])} = rootView;")
    lines += ["  }", "", "  @Override", f"  public {root_type} getRoot() {{", "    return rootView;", "  }", ""]
    if merge:
        lines += [f"  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent) {{",
                  f"    inflater.inflate(R.layout.{layout}, parent);",
                  "    return bind(parent);", "  }", ""]
    else:
        lines += [f"  public static {cls} inflate(LayoutInflater inflater) {{",
                  "    return inflate(inflater, null, false);", "  }", "",
                  f"  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
                  f"    View root = inflater.inflate(R.layout.{layout}, parent, false);",
                  "    if (attachToParent) {", "      parent.addView(root);", "    }",
                  "    return bind(root);", "  }", ""]
    lines.append(f"  public static {cls} bind(View rootView) {{")
    names = []
    for t, n, ident, inc in fields:
        lines.append(f"    View {n}View = rootView.findViewById(R.id.{ident});")
        lines.append(f"    if ({n}View == null) throw new NullPointerException("
                     f"\"Missing required view with ID: \" + rootView.getResources().getResourceName(R.id.{ident}));")
        names.append(f"{inc}.bind({n}View)" if inc else f"({t}) {n}View")
    lines.append(f"    return new {cls}(({root_type}) rootView{', ' + ', '.join(names) if names else ''});")
    lines += ["  }", "}", ""]
    out = os.path.join(GEN, *package.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, cls + ".java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines))


def write_test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")
        if os.path.isdir(ASSETS):
            f.write(f"android_merged_assets={ASSETS}\n")


def copy_kotlin_classes():
    src = os.path.join(TARGET, "kotlin-classes")
    if os.path.isdir(src):
        shutil.copytree(src, os.path.join(TARGET, "classes"), dirs_exist_ok=True)


def fresh_class_folders():
    """target/classes and test-classes start as the AARs' classes alone, so that no class of a
    file that has left the build stays behind for the compilers to find."""
    for name in ("classes", "test-classes", "kotlin-classes"):
        shutil.rmtree(os.path.join(TARGET, name), ignore_errors=True)
    for src, dst in (("aar-classes", "classes"), ("aar-test-classes", "test-classes")):
        if os.path.isdir(os.path.join(TARGET, src)):
            subprocess.run(["cp", "-a", os.path.join(TARGET, src), os.path.join(TARGET, dst)], check=True)


def main():
    if sys.argv[1:] == ["--kotlin-classes"]:
        copy_kotlin_classes()
        return
    patterns = [p.strip() for p in " ".join(sys.argv[1:]).split() if p.strip()]
    copy_sources(patterns)
    res_dirs, packages = unpack_aars()
    fresh_class_folders()
    run_aapt(res_dirs, packages)
    make_bindings()
    write_test_config()


if __name__ == "__main__":
    main()
