#!/bin/sh
# Builds the resource APK that Robolectric loads in place of the phone's installed app: res/ and
# the Bible assets, linked by Debian's aapt2 with the ids that R.java holds, and points
# Robolectric at it through com/android/tools/test_config.properties on the test class path.
# Usage: resources.sh TARGETDIR
set -e
main=$(cd "$(dirname "$0")/.." && pwd)
out=$(mkdir -p "$1" && cd "$1" && pwd)
sh "$main/scripts/bible-assets.sh" "$out/assets"
awk '/ class /{type = $5} / int /{split($5, a, "[=;]"); print "cc.velraren.v1.bible:" type "/" a[1] " = " a[2]}' \
	"$main/java/cc/velraren/v1/bible/R.java" > "$out/stable-ids.txt"
aapt2 compile --dir "$main/res" -o "$out/res.zip"
aapt2 link -o "$out/resources.apk" -I /usr/share/android-framework-res/framework-res.apk \
	--manifest "$main/AndroidManifest.xml" --stable-ids "$out/stable-ids.txt" -A "$out/assets" "$out/res.zip"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/resources.apk
android_merged_assets=$out/assets
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=cc.velraren.v1.bible
END
