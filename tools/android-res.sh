#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar/{main,test} (classes into target/classes or
# target/test-classes), links src/main/res with every AAR's res in one aapt run (R.java + resources.ap_), and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk MF=$PWD/src/main/AndroidManifest.xml
# Classes are rebuilt on every run, so no class of a deleted source file lingers.
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=()
for f in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/x/$(basename "$f" .aar) out=$T/classes
  [[ $f == */aar/test/* ]] && out=$T/test-classes
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt 1 links against API 29: drop the API 31 android:lStar attr, and write <id name="x"/> as an <item>.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e '/<attr name="android:lStar"/d' \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
rm -rf "$T/aar/main" "$T/aar/test" # consumed: the next build copies afresh, so a dropped dependency leaves no AAR
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MF" "${res[@]}" -I "$FW" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --min-sdk-version 24 --target-sdk-version 35
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MF" | head -n 1)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$MF" "$pkg" > "$T/test-classes/com/android/tools/test_config.properties"
