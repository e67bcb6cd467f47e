#!/bin/sh
# Makes R for the app, its AARs and the library package the code names, and the resource
# package Robolectric loads. Usage: build/aapt.sh <unpacked aar dir> <target dir>
set -e
aar=$1; out=$2
res="-S src/main/res"
pkgs="org.fenvedor.library"
for d in "$aar"/*/; do
  case $d in *androidx.test*) continue;; esac
  if [ -d "$d/res" ] && [ -f "$d/AndroidManifest.xml" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
