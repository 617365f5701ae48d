#!/usr/bin/env python3
"""Developer tool (not run by the build): compiles, and adds every source file that the compilers
report an error in to build-support/not-built.txt with its first error as the reason; repeats until the
main code compiles. Files already listed stay listed. usage: build-support/triage.py [-Dbuild.dir=...]
To bring files back, delete their lines from not-built.txt and build; run this again to see what breaks."""
import os, re, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listing = os.path.join(base, "build-support", "not-built.txt")
ERR = re.compile(r"^\[ERROR\] (?:file://)?\S+?/src-main/(\S+?\.(?:kt|java))(?::? \(\d+, \d+\)|:\d+: error:|:\[\d+,\d+\]) (.*)$")

def listed():
    if not os.path.exists(listing): return {}
    out = {}
    for line in open(listing, encoding="utf-8"):
        if line.strip() and not line.startswith("#"):
            path, _, why = line.rstrip("\n").partition("\t")
            out[path.strip()] = why
    return out

for round in range(1, 40):
    cmd = ["mvn", "-B", "-o", "compile"] + sys.argv[1:]
    run = subprocess.run(cmd, cwd=base, capture_output=True, text=True)
    log = run.stdout + run.stderr
    open(os.path.join("/tmp", "triage-last.log"), "w").write(log)
    if run.returncode == 0:
        print(f"round {round}: compiles"); break
    bad = {}
    for line in log.splitlines():
        m = ERR.match(line)
        if m and m.group(1) not in bad:
            bad[m.group(1)] = re.sub(r"\s+", " ", m.group(2))[:160]
    if not bad:
        print(f"round {round}: failed with no file to leave out; see /tmp/triage-last.log"); sys.exit(1)
    have = listed()
    new = {p: w for p, w in bad.items() if p not in have}
    with open(listing, "a", encoding="utf-8") as f:
        for p in sorted(new): f.write(f"{p}\tdoes not compile yet: {new[p]}\n")
    print(f"round {round}: {len(new)} more files left out ({len(have) + len(new)} in all)", flush=True)
