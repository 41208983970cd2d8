#!/usr/bin/env bash
# Runs before the app's compilation: copies the sources to compile into target/filtered-src (leaving out the
# files named in build/left-out.txt), makes R with Debian's aapt from src/main/res and the AARs' res/, and
# writes the test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
src=$1; target=$2; aars=$3
here=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/filtered-src"; mkdir -p "$target/filtered-src"
(cd "$src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$target/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$here/left-out.txt" | sort > "$target/left-out.txt" || true
comm -23 "$target/all-sources.txt" "$target/left-out.txt" > "$target/compiled-sources.txt"
(cd "$src/main/java" && tar cf - -T "$target/compiled-sources.txt") | (cd "$target/filtered-src" && tar xf -)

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
