#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar (app) and target/aar-test (app and tests), puts their classes on the class path and
# runs Debian's aapt over the app's and the libraries' resources. This makes R for the app and for
# every library package, and target/resources.ap_, which Robolectric reads.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-unpacked
mkdir -p target/classes target/test-classes target/generated-sources/r
resources=()
packages=()
for aar in target/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=target/test-classes
    if [ -e "target/aar/$name.aar" ]; then
        classes=target/classes
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then
            unzip -qo "$jar" -d "$classes"
        fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
