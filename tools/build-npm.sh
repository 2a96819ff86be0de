#!/bin/bash
# The React Native libraries of package.json, as Gradle would build their Android parts: the .java files of
# each library's source roots, and the BuildConfig Gradle generates for each, in its plainest form (release,
# the build.gradle defaults). Run by the Maven build: tools/build-npm.sh <target dir>; needs `npm install`.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/generated-sources/npm
nm=$base/node_modules
rm -rf "$out"; mkdir -p "$out"
version() { node -p "require('$nm/$1/package.json').version"; }
sources() {  # library, source roots under its android/src
  local lib=$1; shift
  for root in "$@"; do
    (cd "$nm/$lib/android/src/$root" && find . -name '*.java' -exec cp --parents {} "$out" \;)
  done
}
buildconfig() {  # package, extra field lines
  local package=$1 dir=$out/${1//.//}; shift
  mkdir -p "$dir"
  {
    echo "/** Automatically generated file. DO NOT MODIFY */"
    echo "package $package;"
    echo
    echo "public final class BuildConfig {"
    echo "  public static final boolean DEBUG = false;"
    echo "  public static final String LIBRARY_PACKAGE_NAME = \"$package\";"
    echo "  public static final String BUILD_TYPE = \"release\";"
    for field in "$@"; do echo "  public static final $field;"; done
    echo "}"
  } > "$dir/BuildConfig.java"
}
sources react-native-branch main/java
buildconfig io.branch.rnbranch "String RNBRANCH_VERSION = \"$(version react-native-branch)\""
sources @react-native-firebase/app main/java reactnative/java
buildconfig io.invertase.firebase 'String FIREBASE_JSON_RAW = "{}"'
# Gradle applies no Kotlin plugin while AsyncStorage_useNextStorage is false: its next/*.kt are not built
sources @react-native-async-storage/async-storage main/java
buildconfig com.reactnativecommunity.asyncstorage 'Long AsyncStorage_db_size = 6L' \
  'boolean AsyncStorage_useDedicatedExecutor = false' 'boolean AsyncStorage_useNextStorage = false'
sources @react-native-community/geolocation main/java
buildconfig com.reactnativecommunity.geolocation
