#!/usr/bin/env bash
# Unpacks the Android libraries (aar) that Maven resolved: their classes into target/classes (test
# libraries into target/test-classes), their resources into one aapt run that also builds R for the
# app, for the SDK's packages and for every library package, and the resource table Robolectric loads.
set -euo pipefail
t=${1:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/res/com/android/tools
t=$(cd "$t" && pwd)
S=(-S src/main/res); pk=(com.zenvitec.buzzscreen.sdk com.zenvitec.exoplayer2 com.zenvitec.locker)
unpack() { # $1: aar, $2: where its classes go
  local d=${1%.aar}; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
shopt -s nullglob
for a in $t/aar-test/*.aar; do unpack "$a" $t/test-classes; done
for a in $t/aar/*.aar; do
  unpack "$a" $t/classes; d=${a%.aar}
  # androidx.core declares attributes that clash with support-compat's under aapt; nothing here uses them.
  if [ -d "$d/res" ] && [ "${d##*/}" != core ]; then S+=(-S "$d/res"); fi
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F $t/res/resources.ap_
# The app writes its own Manifest class (the bridge permission's name); aapt's copy would stand twice.
rm -f $t/generated-sources/r/com/qualavik/buzzvillhellopet/Manifest.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.qualavik.buzzvillhellopet\n' \
  "$t/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/res/com/android/tools/test_config.properties
