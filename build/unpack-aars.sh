#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unzips each AAR's classes onto it, hands its res/ to aapt,
# makes com.galvetec.R (and a small R per library package) and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
OUT=$T/generated-sources/aapt
mkdir -p $T/classes $T/test-classes $T/android $OUT
stamp=$T/aar/.unpacked
resdirs=()
packages=()

unpack() { # aar, classes dir
    local aar=$1 dest=$2 name work
    name=$(basename "$aar" .aar)
    work=$T/aar/x/$name
    if [ ! -d "$work" ]; then
        mkdir -p "$work"
        unzip -qo "$aar" -d "$work"
    fi
    if [ ! -f "$stamp" ]; then
        [ -f "$work/classes.jar" ] && unzip -qo "$work/classes.jar" -d "$dest" -x 'META-INF/*'
        for j in "$work"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
    fi
    if [ "$dest" = "$T/classes" ]; then
        if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then resdirs+=(-S "$work/res"); fi
        local pkg
        pkg=$(grep -o 'package="[^"]*"' "$work/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
}

for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
touch "$stamp"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $OUT -F $T/android/resources.ap_

# Library code reads R of its own package: nested classes that extend the app's (fields stay static final).
R=$OUT/com/galvetec/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$R"
types=$(grep -oE 'public static class [a-z_]+ \{' "$R" | awk '{print $4}')
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.galvetec ] && continue
    dir=$OUT/${pkg//.//}
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $types; do echo "    public static final class $t extends com.galvetec.R.$t {}"; done
        echo "}"
    } > "$dir/R.java"
done

# Robolectric's view of the build.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.galvetec
EOF

