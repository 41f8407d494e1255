#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs, puts their classes on the class path,
# makes R (app and libraries) and the resource package with Debian's aapt 1, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/libres" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/libres/ids/values" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

resdirs=()
packages=()
for kind in main test; do
    dest=$t/classes
    [ "$kind" = test ] && dest=$t/test-classes
    for aar in "$t"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        x=$t/aar-x/$name
        mkdir -p "$x"
        (cd "$x" && jar xf "$aar")
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$dest" && jar xf "$jar" && rm -rf META-INF)
        done
        if [ "$kind" = main ] && [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
            cp -r "$x/res" "$t/libres/$name"
            resdirs+=(-S "$t/libres/$name")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done

# aapt 1 reads neither <id name=".."/> nor a format on android: attributes inside
# declare-styleable, and wants every @+id that a library layout names declared.
find "$t/libres" -name '*.xml' -path '*/values*' -exec perl -pi -e \
    's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$t/libres" | sort -u | sed 's#@+id/\(.*\)#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$t/libres/ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${resdirs[@]}" -S "$t/libres/ids" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.quasarix.otoreport
PROPS
