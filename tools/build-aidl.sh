#!/bin/bash
# Java for the AIDL interfaces under src/main/aidl (Debian's aidl), into target/generated-sources/aidl.
# Run by the Maven build: tools/build-aidl.sh <target dir>.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/generated-sources/aidl
rm -rf "$out"; mkdir -p "$out"
[ -d "$base/src/main/aidl" ] || exit 0
# parcelable declarations only declare a type; interfaces get Java. Interfaces written in Java
# are declared in aidl's preprocessed form (lines `interface x.y.IFoo;`), passed with -p.
decl='^\s*interface\s+[A-Za-z0-9_.]+\s*;'
pre=$(grep -rlE --include='*.aidl' "$decl" "$base/src/main/aidl" | sed 's/^/-p /' || true)
files=$(grep -rLE --include='*.aidl' -e '^\s*parcelable\s' -e "$decl" "$base/src/main/aidl" || true)
[ -n "$files" ] || exit 0
aidl --lang=java $pre -I "$base/src/main/aidl" -o "$out" $files
