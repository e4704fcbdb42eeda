#!/usr/bin/env bash
# Build step that Maven runs in generate-sources: unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes on the class path (target/classes) and makes R and the resource
# apk (target/resources.ap_) with Debian's aapt, from the app's res and assets and each AAR's.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/assets"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$t/assets/"; fi
done
# The app's assets win over the libraries'.
cp -r src/main/assets/. "$t/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
