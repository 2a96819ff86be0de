#!/bin/bash
# Links src/main/res with the resources of the AARs (React Native, AppCompat, ... read their own R classes):
# R.java for the app, the vendor library packages and every AAR package, and the resources apk that
# Robolectric loads (test_config.properties). Run by the Maven build: tools/build-res.sh <target dir>.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
work=$target/res-work
gen=$target/generated-sources/r
framework=$target/aar/android-link.jar
rm -rf "$work" "$gen"; mkdir -p "$work/flat" "$work/ex" "$gen"
packages=com.talnemex.pscoresdk:com.talnemex.orionextservicelib
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/ex/$name; mkdir -p "$dir"
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    packages=$packages:$package
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
# Debian's aapt2 predates <queries>; Robolectric reads the manifest itself, so aapt gets it without them
sed '/<queries>/,/<\/queries>/d' "$base/src/main/AndroidManifest.xml" > "$work/AndroidManifest.xml"
link=(); for z in "$work"/flat/*.zip; do link+=(-R "$z"); done
aapt2 link -I "$framework" --manifest "$work/AndroidManifest.xml" --auto-add-overlay \
  --no-version-vectors --java "$gen" --extra-packages "$packages" -o "$target/resources.ap_" \
  "${link[@]}" -R "$work/app.zip"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.meltavel.loaddoc
PROPS
