#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that Maven copied to target/aars, puts their
# classes into target/classes (and those of test-only aars into target/test-classes), builds R (for the app and each aar's package) and the resource
# package from src/main/res with Debian's aapt, and tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
gen=$t/generated-sources/r
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for a in "$t"/test-aars/*.aar; do
  if [ ! -f "$t/aars/$(basename "$a")" ]; then
    unzip -qo -p "$a" classes.jar > "$t/aar/test.jar"
    unzip -qo "$t/aar/test.jar" -d "$t/test-classes"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
