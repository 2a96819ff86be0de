#!/bin/bash
# Java for the AIDL interfaces under src/main/aidl (Debian's aidl), into target/generated-sources/aidl.
# Run by the Maven build: tools/build-aidl.sh <target dir>.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/generated-sources/aidl
rm -rf "$out"; mkdir -p "$out"
[ -d "$base/src/main/aidl" ] || exit 0
# parcelable declarations only declare a type; interfaces get Java
files=$(grep -rL --include='*.aidl' -E '^\s*parcelable\s' "$base/src/main/aidl" || true)
[ -n "$files" ] || exit 0
aidl --lang=java -I "$base/src/main/aidl" -o "$out" $files
