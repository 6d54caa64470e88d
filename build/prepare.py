#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven resolved (target/aars-main.txt, target/aars-test.txt, written by
   maven-dependency-plugin) once under target/aars/, and its classes into target/classes (main)
   or target/test-classes (test only).
2. Stages the compiled sources: src/main/java and stubs/ less the paths that
   build/excluded-sources.txt lists, as links under target/staged-sources.
3. Runs Debian's aapt over src/main/res and the AARs' res: R.java for the app and each AAR
   package (under target/staged-sources/r), and target/resources.ap_ for Robolectric, with test_config.properties pointing at it.
"""
import fnmatch
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = sys.argv[1]
ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aar_paths(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            upper = entry.upper()
            if entry.endswith("/") or (upper.startswith("META-INF/") and upper.endswith((".SF", ".RSA", ".DSA", ".MF"))):
                continue
            out = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(entry) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def patch_res(res):
    """aapt 10 rejects some of what aapt2-era res holds: rewrite those forms in the unpacked copy."""
    for folder, _, names in os.walk(res):
        for name in names:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
            if os.path.basename(folder).startswith("layout"):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(TARGET, "aars", name)
    marker = os.path.join(dest, ".unpacked")
    if not os.path.exists(marker):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry.startswith(("jni/", "prefab/")):
                    continue
                z.extract(entry, dest)
        if os.path.isdir(os.path.join(dest, "res")):
            patch_res(os.path.join(dest, "res"))
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                extract_jar(jar, classes_dir)
        open(marker, "w").close()
    return dest


def stage_sources():
    staged = os.path.join(TARGET, "staged-sources")
    shutil.rmtree(staged, ignore_errors=True)
    excluded = []
    listing = os.path.join(ROOT, "build", "excluded-sources.txt")
    if os.path.exists(listing):
        excluded = [l.strip() for l in open(listing) if l.strip() and not l.startswith("#")]
    for base in ("src/main/java", "stubs"):
        top = os.path.join(ROOT, base)
        for folder, _, names in os.walk(top):
            for name in names:
                if not name.endswith((".kt", ".java")):
                    continue
                rel = os.path.relpath(os.path.join(folder, name), top)
                if base == "src/main/java" and any(fnmatch.fnmatch(rel, p) for p in excluded):
                    continue
                link = os.path.join(staged, base.replace("/", "_"), rel)
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.symlink(os.path.join(folder, name), link)


def manifest_package(aar_dir):
    text = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def run_aapt(aar_dirs):
    r_dir = os.path.join(TARGET, "staged-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    res_dirs = [os.path.join(ROOT, "src/main/res")]
    packages = []
    for d in aar_dirs:
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        r_txt = os.path.join(d, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.append(manifest_package(d))
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", r_dir, "--custom-package", APP_PACKAGE, "-F", apk]
    for res in res_dirs:
        cmd += ["-S", res]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    main_dirs = [unpack(a, os.path.join(TARGET, "classes")) for a in aar_paths("aars-main.txt")]
    for a in aar_paths("aars-test.txt"):
        unpack(a, os.path.join(TARGET, "test-classes"))
    stage_sources()
    run_aapt(main_dirs)


if __name__ == "__main__":
    main()
