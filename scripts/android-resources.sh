#!/bin/bash
# Run by the pom at `initialize` (there is no Gradle here): unpacks the AndroidX/Hilt AARs, puts
# their classes on the class path (target/classes), compiles the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_, compiles the libraries' R classes, and tells Robolectric
# where the manifest and the resources are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/classes" "$T/kotlin-classes" "$T/aars" "$T/r-src"
mkdir -p "$T/classes" "$T/aars" "$T/r-src"

res_args=()
packages=()
for aar in "$T"/aar-files/*.aar; do
  dir="$T/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt v1 wants <item type="id"> and knows only the framework attributes of Debian's API 29.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"/d' {} +
    res_args+=(-S "$dir/res")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/r-src" --extra-packages "$extra" -F "$T/resources.ap_"
# The app keeps its own R.java (fixed ids, public.xml) in the sources.
rm -f "$T/r-src/com/fendalia/elmosaid/R.java"
find "$T/r-src" -name R.java > "$T/r-sources.txt"
javac -nowarn -d "$T/classes" @"$T/r-sources.txt"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fendalia.elmosaid
PROPS
