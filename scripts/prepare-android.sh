#!/usr/bin/env bash
# Called by the Maven build (generate-sources): puts the AARs' classes on the class paths,
# makes R and the resource package with aapt, and builds the native decoder stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native $t/aar/unpacked

unpack_classes() { # aar folder, class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack_classes $t/aar/main $t/classes
unpack_classes $t/aar/test $t/test-classes

appcompat=$(ls -d $t/aar/unpacked/appcompat-v7-*)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$appcompat/res" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages android.support.v7.appcompat -F $t/com.eltaza.OTRDecoder.apk

gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $t/native/libdecode.so stubs/native/decode.c
