#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of every unpacked AAR
# (copied by Maven to target/aar-files) on the class path, makes R with Debian's aapt from the app's and the
# AARs' resources, and writes the file through which Robolectric finds them.
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$out/aars"
classes="$out/classes"
mkdir -p "$aars" "$classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$out"/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    stamp="$dir/.unpacked"
    if [ ! -f "$stamp" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        touch "$stamp"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

apk="$out/resources.ap_"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.dordarix.travel
PROPS
