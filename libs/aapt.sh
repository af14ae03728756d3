#!/usr/bin/env bash
# Runs in libs/ during generate-sources: merges the unpacked AARs' classes.jar into this module's classes, and
# has Debian's aapt make the R classes (the app's and each library's) and the resource package Robolectric reads.
# Usage: aapt.sh <libs/target> <src/main>
set -euo pipefail
target=$1
main=$(cd "$2" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
classes=$target/classes
gen=$target/generated-sources/r
res=$target/res
mkdir -p "$classes" "$gen" "$res"

# Nothing to do when no input changed since the last run.
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$target"/aar/*.aar "$main/res" "$main/AndroidManifest.xml" "$0" \
        -newer "$target/resources.ap_" -print -quit)" ]; then
    exit 0
fi

packages=()
resdirs=()
for file in "$target"/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aar/$name/
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        rm -rf "$res/$name" && cp -r "$aar"res "$res/$name"
        # Debian's aapt takes <item type="id"> for <id>, and knows no android:lStar (a newer framework attribute).
        find "$res/$name" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#[[:space:]]*android:lStar="[^"]*"##g' \
            -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
            -e '/<item name="android:lStar">/d' {} +
        resdirs+=(-S "$res/$name")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done
rm -rf "$classes/META-INF/"*.SF "$classes/META-INF/"*.RSA "$classes/META-INF/"*.DSA

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^app\.welvitro\.android$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$main/AndroidManifest.xml" \
    -S "$main/res" "${resdirs[@]}" \
    -A "$main/assets" \
    --extra-packages "$extra" \
    -I "$framework" \
    -F "$target/resources.ap_"

# Robolectric finds the resource package and the manifest through this file on the test class path.
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=app.welvitro.android
PROPS
