#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, makes R for the app and every library package
# with Debian's aapt, packs the resource apk that Robolectric loads, and writes Robolectric's
# test_config.properties.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
  aar="$target/aars/$(basename "$file" .aar)"
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    # Debian's aapt reads <item type="id"/>, not the newer <id/> form.
    [ -f "$aar/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' "$aar/res/values/values.xml"
  fi
  if [ -f "$aar/classes.jar" ] && [ ! -f "$aar/.unpacked" ]; then
    (cd "$target/classes" && unzip -qo "$aar/classes.jar") && touch "$aar/.unpacked"
  fi
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.apk" > "$target/aapt.log" 2>&1 || { grep -v "nothing matches overlay" "$target/aapt.log"; exit 1; }
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.wellarel.gujaratmarket
PROPS
