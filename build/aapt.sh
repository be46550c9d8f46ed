#!/usr/bin/env bash
# Links the app's resources with each unpacked AAR's under Debian's aapt: writes R.java for the app
# and every library package, and the resource APK that Robolectric loads.
# $1: the build directory (target), $2: the framework's framework-res.apk.
set -euo pipefail
out=$1; framework=$2
cd "$(dirname "$0")/.."
libs=(); packages=()
for aar in "$out"/aar/*/; do
  [ -d "$aar/res" ] && libs+=(-S "$aar/res")
  packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F "$out/resources.ap_"
