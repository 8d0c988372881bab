#!/bin/bash
# Run by Maven at generate-sources, after the AARs are copied to target/aar: puts each AAR's
# classes on the class path (test-scope ones on the test class path) and links the app's
# resources and assets with theirs into target/resources.ap_ and R.java, with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
res=() pkgs=()
for aar in "$t"/aar/*/*.aar; do
  dir=$t/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  if [[ $aar == */aar/test/* ]]; then
    unzip -qo "$dir/classes.jar" -d "$t/test-classes"
    continue
  fi
  unzip -qo "$dir/classes.jar" -d "$t/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  # Each library's code reads its own R class, res/ folder or not.
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# Robolectric finds the linked resources through this file on the test class path.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ri.foundation\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
