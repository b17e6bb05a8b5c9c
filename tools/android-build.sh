#!/usr/bin/env bash
# Build step that Maven cannot do itself: unpack the AARs that maven-dependency-plugin copied into
# target/aars onto the class path, make R and target/resources.ap_ with Debian's aapt, and write the
# Robolectric test config. Run by maven-antrun in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/test-libs"

# Libraries whose resources are linked (AndroidX's clash with the support 26 attributes).
LINKED='^(appcompat-v7|support-|animated-vector-drawable|design|transition|recyclerview-v7|cardview-v7|calligraphy|library-1\.1\.5|play-services-basement)'

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
        done
        touch "$dir/.unpacked"
    fi
    if [[ $name =~ $LINKED ]] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$T/classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$FRAMEWORK" -F "$T/resources.ap_"

# androidx.test:monitor, which Robolectric needs, is an AAR too.
for aar in "$T"/test-aars/monitor-*.aar; do
    [ -f "$aar" ] && unzip -p "$aar" classes.jar > "$T/test-libs/monitor.jar"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obsano
CONF
