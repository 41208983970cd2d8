#!/usr/bin/env bash
# Runs before the app's compilation: makes R with Debian's aapt from src/main/res and the AARs' res/, and
# writes the test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
src=$1; target=$2; aars=$3
framework=/usr/share/android-framework-res/framework-res.apk

gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
resdirs=(); packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$src/main/AndroidManifest.xml" -S "$src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/assets"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.connect.talnenia
PROPS
