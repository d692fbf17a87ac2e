#!/usr/bin/env bash
# Android part of the Maven build (called by pom.xml in generate-sources).
# Unpacks every AAR the build copied, puts its classes into target/classes, and compiles
# src/main/res together with each AAR's res through Debian's aapt: R.java for the app and for every
# library package, and the resource apk that Robolectric loads (named in test_config.properties).
set -euo pipefail
aars=$1 target=$2 framework=$3
classes=$target/classes gen=$target/generated-sources/r
mkdir -p "$classes/com/android/tools" "$gen"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && python3 -m zipfile -e "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && python3 -m zipfile -e "$jar" "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=galrivio.com.gameppapplication
PROPS
