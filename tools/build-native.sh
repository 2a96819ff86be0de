#!/bin/bash
# The JNI library of file/ImageProcessor.java and file/WebpEncoder.java from src/main/cpp: the machine's
# g++ against Debian's OpenCV, libwebp and nlohmann-json, into <target dir>/native/libimageprocess.so
# (the tests' java.library.path). Run by the Maven build: tools/build-native.sh <target dir> <java home>.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/native/libimageprocess.so
jdk=$2
# rebuilt only when a source or this script is newer than the library
if [ -f "$out" ] && [ -z "$(find "$base/src/main/cpp" "$0" -newer "$out" -print -quit)" ]; then exit 0; fi
mkdir -p "$(dirname "$out")"
g++ -std=c++17 -O2 -fPIC -shared -Wall -I"$jdk/include" -I"$jdk/include/linux" \
  $(pkg-config --cflags opencv4 libwebp) "$base"/src/main/cpp/*.cpp -o "$out" \
  -lopencv_imgcodecs -lopencv_imgproc -lopencv_core $(pkg-config --libs libwebp)
