#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unzips each AAR's classes into target/classes and
# makes the R classes that AndroidX needs at run time with Debian's aapt2.
set -euo pipefail
out=target/classes
work=target/aar
mkdir -p "$out" "$work/res" "$work/gen"
packages=()
resources=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$work/$name"
    [ ! -f "$work/$name/classes.jar" ] || unzip -qo "$work/$name/classes.jar" -d "$out"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml")")
    if [ -d "$work/$name/res" ]; then
        aapt2 compile --dir "$work/$name/res" -o "$work/res/$name.zip"
        resources+=(-R "$work/res/$name.zip")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    -o "$work/resources.apk" --java "$work/gen" --auto-add-overlay --extra-packages "$extra" "${resources[@]}"
javac -nowarn -d "$out" $(find "$work/gen" -name R.java)
