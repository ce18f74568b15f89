#!/usr/bin/env bash
# Android build steps Maven has no plug-in for, run by pom.xml in generate-sources:
# unpacks each AAR of target/aar-files, puts its classes into target/classes, and has Debian's aapt
# make R.java and the resource apk from src/main/res and the AARs' res.
set -euo pipefail
target=target
app_package=com.dalvilio.garrysmod.modapk
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/lstar/res/values"

res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    # aapt v1 reads neither <id name=> nor a format on an android: attribute
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# android:lStar (API 31) is missing from Debian's API-29 framework-res: a second framework package holds it
cat > "$target/lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$target/lstar/res/values/attrs.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$target/lstar/AndroidManifest.xml" -S "$target/lstar/res" -I "$framework" \
  -F "$target/lstar/lstar.apk" > "$target/lstar/aapt.log" 2>&1

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I "$framework" -I "$target/lstar/lstar.apk" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 \
  || { grep -v 'ResourceType' "$target/aapt.log" >&2; exit 1; }

# Robolectric's view of the app: its resources, manifest and package
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app_package
EOF
