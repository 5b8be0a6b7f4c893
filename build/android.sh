#!/bin/bash
# Android part of the build, run by Maven in generate-sources (pom.xml):
# unpacks the classes of every AAR onto the class path, makes R for the app and every AAR package
# with aapt, writes the resource package and the config that Robolectric reads, and builds the
# empty native library of the pjsua2 stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native

# Unpack each AAR (copied by Maven in repository layout, so equal file names do not collide).
for file in $(find $T/aar-files -name '*.aar'); do
  dir=$T/aars/${file#$T/aar-files/}
  dir=${dir%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done

res_args=()
packages=()
for aar in $(find $T/aars -name AndroidManifest.xml -printf '%h\n' | sort); do
  case "$aar" in
    $T/aars/androidx/*) dest=$T/test-classes ;;  # Robolectric's own AARs (androidx.test)
    *) dest=$T/classes
       [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
       packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)") ;;
  esac
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && [ "$jar" -nt "$dest/.$(echo "$aar" | tr / _)" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
  done
  touch "$dest/.$(echo "$aar" | tr / _)"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_
# The app keeps its own com.belveria.rudra.Manifest (first commit).
rm -f $T/generated-sources/r/com/belveria/rudra/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belveria.rudra
PROPS

gcc -shared -fPIC -o $T/native/libpjsua2.so stubs/native/pjsua2.c
