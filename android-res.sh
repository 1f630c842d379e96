#!/usr/bin/env bash
# Makes R.java and resources.ap_ for one app module (run in the module's folder by Maven):
# puts each support-library AAR's classes.jar into target/classes, gives its res/ to aapt beside
# the app's own, and writes the test_config.properties that points Robolectric at the result.
# Usage: android-res.sh <app package> [extra R packages, colon-separated]
set -euo pipefail
pkg=$1; extra=${2:-}
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for a in "$T"/aars/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
jar() { unzip -qo "$1" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]; }  # 11: only META-INF
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -f "$d/classes.jar" ]; then jar "$d/classes.jar"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then jar "$j"; fi; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)")
done < <(find "$T/aar" -name AndroidManifest.xml 2>/dev/null | sort)
[ -n "$extra" ] && pkgs+=("$extra")
all=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" ${all:+--extra-packages "$all"}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$pkg
P
