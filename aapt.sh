#!/usr/bin/env bash
# Run by the pom at generate-sources, in target/, with the resolved AARs in $AARS: unpacks each AAR,
# puts its classes in target/classes, and has aapt make R for the app, com.soltavex.map and every
# AAR from their res, with the resource package app.ap_ and Robolectric's test_config.properties.
set -e
base=$1
mkdir -p aar r classes test-classes/com/android/tools
pkgs=com.soltavex.map
res=
for a in $AARS; do
  n=aar/$(basename "$a" .aar)
  mkdir -p "$n"
  unzip -qo "$a" -d "$n"
  for j in "$n"/classes.jar "$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n"/AndroidManifest.xml | head -1)
  if [ -d "$n"/res ]; then
    res="$res -S $n/res"
    # aapt v1 knows no <id name=.../>
    if [ -f "$n"/res/values/values.xml ]; then sed -i 's/<id name=/<item type="id" name=/g' "$n"/res/values/values.xml; fi
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base"/src/main/AndroidManifest.xml -S "$base"/src/main/res $res --extra-packages "$pkgs" -J r -F app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.soltavex.omnismartlock\n' \
  "$base"/src/main/AndroidManifest.xml "$PWD"/app.ap_ > test-classes/com/android/tools/test_config.properties
