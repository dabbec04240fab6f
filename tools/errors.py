#!/usr/bin/env python3
"""Compiles every Java file of the app (src/main/java, stubs/, R) in one javac run and prints the
errors in the files under the given path prefixes, then a count per file.
  BUILD_DIR=target-x python3 tools/errors.py src/main/java/com/yixia/base [more prefixes]
Run `mvn -q -B -DbuildDir=$BUILD_DIR generate-sources` first (AAR classes and R)."""
import os, re, subprocess, sys, tempfile, collections

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
build = os.environ.get("BUILD_DIR", "target")
cp_file = os.path.join(build, "cp.txt")
if not os.path.exists(cp_file):
    subprocess.run(["mvn", "-q", "-B", "-DbuildDir=" + os.path.abspath(build), "dependency:build-classpath",
                    "-Dmdep.outputFile=" + os.path.abspath(cp_file)], check=True)
cp = open(cp_file).read().strip() + os.pathsep + os.path.join(build, "classes")
files = []
for top in ("src/main/java", "stubs", os.path.join(build, "generated-sources", "r")):
    for d, _, fs in os.walk(top):
        files += [os.path.join(d, f) for f in fs if f.endswith(".java")]
out = tempfile.mkdtemp()
with tempfile.NamedTemporaryFile("w", delete=False) as f:
    f.write("\n".join('"%s"' % a for a in ["-nowarn", "-Xmaxerrs", "1000000", "-source", "8", "-target", "8",
                                            "-encoding", "UTF-8", "-proc:none", "-cp", cp, "-d", out] + files))
r = subprocess.run(["javac", "-J-Xmx3g", "@" + f.name], capture_output=True, text=True)
prefixes = sys.argv[1:] or [""]
blocks = re.split(r"(?m)^(?=\S+\.java:\d+: error:)", r.stderr)
count = collections.Counter()
for b in blocks:
    m = re.match(r"(\S+\.java):\d+: error:", b)
    if m and any(m.group(1).startswith(p) for p in prefixes):
        count[m.group(1)] += 1
        sys.stdout.write(b if b.endswith("\n") else b + "\n")
for k, v in sorted(count.items()):
    print(f"{v:5d} {k}")
print(f"{sum(count.values())} errors in {len(count)} files (javac exit {r.returncode})")
