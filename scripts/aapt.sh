#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt: src/main/res over each unpacked AAR's res/, giving
# R.java for com.xm.sxbsmmj and every library package that has resources, and resources.ap_, the
# resource package that Robolectric loads. Unpacks the AARs that the pom copied first. The assets are
# src/main/assets with PDF.js's two scripts beside index.html, gathered in <build dir>/assets.
# Called by the pom: aapt.sh <basedir> <build dir> <framework-res.apk> <PDF.js build dir>
set -euo pipefail
base=$1
out=$2
framework=$3
pdfjs=$4
rm -rf "$out/assets"
cp -r "$base/src/main/assets" "$out/assets"
cp "$pdfjs/pdf.min.js" "$pdfjs/pdf.worker.min.js" "$out/assets/"
res=()
pkgs=()
for aar in "$out"/aar-files/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    [ -d "$dir" ] || python3 -m zipfile -e "$aar" "$dir"
done
for dir in "$out"/aar/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The old support libraries' resources clash with AndroidX's attributes; only their classes are used.
    case "$pkg" in ""|android.support.*) continue ;; esac
    [ -d "$dir/res" ] || continue
    # This aapt takes no <id name="x"/> in values; it wants <item type="id" name="x"/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$pkg")
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -A "$out/assets" \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" \
    --extra-packages "$extra"
