#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars,
# compiles the resources with Debian's aapt v1 into target/resources.ap_ and the R classes, puts the
# AARs' classes on the class paths and writes the config through which Robolectric finds the app.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"

for scope in compile test; do
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    for f in "$t/aars/$scope"/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/$(basename "$f" .aar)
        if [ ! -d "$d" ]; then
            unzip -qo "$f" -d "$d"
            # three spellings that aapt v1 rejects
            if [ -d "$d/res" ]; then
                find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                    -e 's/<id name=/<item type="id" name=/g' \
                    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
                find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
            fi
        fi
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -d "$out"
        done
    done
done

res=() packages=()
for f in "$t"/aars/compile/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J "$t/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
# these R classes are checked in with their ids pinned by res/values/public.xml
rm -f "$t/generated-sources/aapt/ir/telvobex/afraiot/R.java" "$t/generated-sources/aapt/androidx/fragment/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=ir.telvobex.afraiot
EOF
