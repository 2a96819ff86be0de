#!/bin/bash
# Java for the AIDL interfaces under src/main/aidl (Debian's aidl), into target/generated-sources/aidl.
# Run by the Maven build: tools/build-aidl.sh <target dir>.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/generated-sources/aidl
rm -rf "$out"; mkdir -p "$out"
[ -d "$base/src/main/aidl" ] || exit 0
# parcelable declarations only declare a type; interfaces get Java
files=$(grep -rL --include='*.aidl' -E '^\s*(parcelable\s|interface\s+[A-Za-z0-9_.]+\s*;)' "$base/src/main/aidl" || true)
[ -n "$files" ] || exit 0
# a one-line `interface a.b.C;` declares an interface whose Java already stands in src/main/java;
# aidl reads such lines only from a preprocessed file (-p)
decls=$(grep -rlE --include='*.aidl' '^\s*interface\s+[A-Za-z0-9_.]+\s*;' "$base/src/main/aidl" | sed 's/^/-p/' || true)
aidl --lang=java -I "$base/src/main/aidl" $decls -o "$out" $files
