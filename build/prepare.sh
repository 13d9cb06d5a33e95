#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpacks the AARs' classes into target/classes (test-only AARs into target/test-classes),
# builds the resource APK and the libraries' R classes with aapt, and writes the Robolectric
# test config that points at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

# 1. Classes: classes.jar and libs/*.jar of every AAR, services files merged.
rm -rf "$T/services" && mkdir -p "$T/services/main" "$T/services/test"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -e "$T/aars-main/$name.aar" ]; then dest="$T/classes"; kind=main; else dest="$T/test-classes"; kind=test; fi
  x="$T/aar-x/$name"
  if [ ! -e "$x/.done" ]; then
    rm -rf "$x" && mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    touch "$x/.done"
  fi
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -e "$jar" ] || continue
    unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d "$dest" 2>/dev/null || true
    if unzip -Z1 "$jar" 'META-INF/services/*' >/dev/null 2>&1; then
      for s in $(unzip -Z1 "$jar" 'META-INF/services/*' | grep -v '/$'); do
        unzip -p "$jar" "$s" >> "$T/services/$kind/$(basename "$s")"
        echo >> "$T/services/$kind/$(basename "$s")"
      done
    fi
  done
done
for kind in main test; do
  dest=$([ $kind = main ] && echo "$T/classes" || echo "$T/test-classes")
  mkdir -p "$dest/META-INF/services"
  for s in "$T/services/$kind"/*; do
    [ -e "$s" ] || continue
    grep -v '^\s*$' "$s" | sort -u > "$dest/META-INF/services/$(basename "$s")"
  done
done

# 2. Resources: the app's res first, then each library's (aapt v1 reads neither aapt2's
# <id name=".."/> nor android:lStar, so those are rewritten).
args=(-S src/main/res)
pkgs=()
for aar in "$T"/aars-main/*.aar; do
  x="$T/aar-x/$(basename "$aar" .aar)"
  pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$pkg" = androidx.lifecycle.runtime ] || pkgs+=("$pkg")
  [ -d "$x/res" ] || continue
  if [ ! -e "$x/.res-fixed" ]; then
    find "$x/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"/d' {} +
    touch "$x/.res-fixed"
  fi
  args+=(-S "$x/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$extra" "${args[@]}"
# The app's own R (and lifecycle-runtime's R$id) are committed with fixed ids.
rm -f "$T/generated-sources/r/com/example/matkaapp/R.java"

# 3. Robolectric reads the resource APK and manifest through this file.
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.matkaapp
EOF
