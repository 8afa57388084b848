#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt, as Maven's generate-resources phase runs it:
#  1. layouts that the SDKs read from their assets (src/main/asset-layouts/DIR/*.xml) are compiled
#     into target/assets/DIR/, beside a copy of src/main/assets;
#  2. the manifest, src/main/res and those assets become target/resources.ap_;
#  3. a tiny valid apk (stubs/server/apk) that the ad-server stand-in serves as a download;
#  4. target/android-config/com/android/tools/test_config.properties tells Robolectric where all is.
set -euo pipefail
base=$1 target=$2
fw=/usr/share/android-framework-res/framework-res.apk
assets=$target/assets work=$target/aapt
rm -rf "$assets" "$work" && mkdir -p "$assets" "$work"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"

if [ -d "$base/src/main/asset-layouts" ]; then
  for dir in $(cd "$base/src/main/asset-layouts" && find . -name '*.xml' -exec dirname {} \; | sort -u); do
    tmp=$work/layouts/$dir
    mkdir -p "$tmp/res/layout" "$assets/$dir"
    cp "$base/src/main/asset-layouts/$dir"/*.xml "$tmp/res/layout/"
    printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="layouts.only"/>\n' > "$tmp/AndroidManifest.xml"
    aapt package -f -M "$tmp/AndroidManifest.xml" -S "$tmp/res" -I "$fw" -F "$tmp/layouts.ap_"
    (cd "$tmp" && unzip -qo layouts.ap_ 'res/layout/*' && cp res/layout/*.xml "$assets/$dir/")
  done
fi

res=()
[ -d "$base/src/main/res" ] && res=(-S "$base/src/main/res")
aapt package -f -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$assets" -I "$fw" -F "$target/resources.ap_"

aapt package -f -M "$base/stubs/server/apk/AndroidManifest.xml" -I "$fw" -F "$target/stub.apk"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$target/android-config/com/android/tools"
cat > "$target/android-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=$package
PROPS
