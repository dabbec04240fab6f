#!/usr/bin/env python3
"""Finds the largest set of the app's Java files that compiles on its own and writes the rest into
pom.xml's compiler excludes (between the BUILDSET markers). Run from the root after one build
(`mvn -q generate-sources`), which unpacks the AARs and makes R:  python3 tools/buildset.py [--dry]
Each round compiles the set with no source path; files with errors leave it; it stops when none has."""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
build = os.environ.get("BUILD_DIR", "target")


def java_files(top):
    out = []
    for d, _, fs in os.walk(top):
        out += [os.path.join(d, f) for f in fs if f.endswith(".java")]
    return sorted(out)


cp_file = os.path.join(build, "cp.txt")
if not os.path.exists(cp_file):
    subprocess.run(["mvn", "-q", "-B", "-DbuildDir=" + os.path.abspath(build), "dependency:build-classpath",
                    "-Dmdep.outputFile=" + os.path.abspath(cp_file)], check=True)
cp = open(cp_file).read().strip() + os.pathsep + os.path.join(build, "classes")
fixed = java_files(os.path.join(build, "generated-sources", "r")) + java_files("stubs")
app = set(java_files("src/main/java"))
out = tempfile.mkdtemp()
rounds = 0
while True:
    rounds += 1
    args = ["javac", "-nowarn", "-Xmaxerrs", "1000000", "-source", "8", "-target", "8", "-encoding", "UTF-8",
            "-implicit:none", "-proc:none", "-cp", cp, "-d", out] + fixed + sorted(app)
    with tempfile.NamedTemporaryFile("w", delete=False) as f:
        f.write("\n".join('"%s"' % a for a in args[1:]))
    r = subprocess.run(["javac", "@" + f.name], capture_output=True, text=True)
    bad = {m for m in re.findall(r"^(\S+\.java):\d+: error:", r.stderr, re.M)}
    bad_app = {os.path.relpath(b) for b in bad} & app
    stray = {os.path.relpath(b) for b in bad} - app
    if stray:
        sys.exit("errors outside the app's own files (stubs/ or R):\n" + "\n".join(sorted(stray)) + "\n" + r.stderr[:5000])
    if r.returncode == 0 or not bad_app:
        if r.returncode != 0:
            sys.exit(r.stderr[:5000])
        break
    app -= bad_app
    print(f"round {rounds}: {len(bad_app)} files out, {len(app)} left", file=sys.stderr)

# excludes: whole folders where nothing under them is in the set
all_app = java_files("src/main/java")
rel = lambda p: os.path.relpath(p, "src/main/java")
inside = {rel(p) for p in app}
dirs_with_in = set()
for p in inside:
    d = os.path.dirname(p)
    while d:
        dirs_with_in.add(d); d = os.path.dirname(d)
excl = set()
for p in map(rel, all_app):
    if p in inside:
        continue
    parts = p.split("/")
    chosen = p
    for i in range(1, len(parts)):
        d = "/".join(parts[:i])
        if d not in dirs_with_in and i >= 2:
            chosen = d + "/**"; break
    excl.add(chosen)
print(f"{len(app)} of {len(all_app)} files in the build; {len(excl)} exclude lines", file=sys.stderr)
if "--dry" in sys.argv:
    sys.exit(0)
pom = open("pom.xml").read()
start, end = "<!-- BUILDSET start -->", "<!-- BUILDSET end -->"
block = start + "\n" + "".join(f"            <exclude>{e}</exclude>\n" for e in sorted(excl)) + "            " + end
pom = re.sub(re.escape(start) + ".*?" + re.escape(end), lambda m: block, pom, flags=re.S)
tmp = "pom.xml.tmp%d" % os.getpid()
open(tmp, "w").write(pom)
os.replace(tmp, "pom.xml")
