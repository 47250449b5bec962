#!/usr/bin/env bash
# Resource step of the build: unpacks the support and Volley aars (classes onto the
# class path, res/ to aapt), generates R with Debian's aapt and writes the resource apk
# that Robolectric loads.
set -euo pipefail
framework=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$2
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$out"/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$out/classes" && unzip -qo "$dir/classes.jar")
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$out"/test-aars/*.aar; do
    [ -e "$out/aars/${aar##*/}" ] && continue
    [ -e "$aar" ] && unzip -qo -d "$out/test-classes" "$aar" classes.jar && \
        (cd "$out/test-classes" && unzip -qo classes.jar && rm classes.jar)
done
packages+=(com.hyphenate.easeui)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=cn.melvirio.juquanbao
PROPS
