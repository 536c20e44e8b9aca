#!/bin/bash
# Resource step of the Maven build (run in generate-sources by exec-maven-plugin).
# Unpacks the AARs and the apklib that Maven copied into target/aars, puts their classes where javac and the tests
# see them (target/classes), compiles src/main/res with every library's res through Debian's aapt into
# com.cyvaNor.R, each library's R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=()
PKGS=()
for f in "$AARS"/*.aar "$AARS"/*.apklib; do
    [ -e "$f" ] || continue
    d="${f%.*}"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -q -o "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
        # aapt 1 rejects <id name="x"/>, which AndroidX AARs write
        [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES_ARGS+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # the barcode scanner's R classes ship with the code (src/main/java/me/dm7)
        case "$pkg" in me.dm7.*|"") ;; *) PKGS+=("$pkg") ;; esac
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$EXTRA" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cyvaNor
PROPS
