#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR dependency (listed in $2) (its classes go
# to target/classes, its res/ is linked) and runs Debian's aapt, which writes R.java for the app and
# each library package, and the resource package that Robolectric's binary resource mode reads.
set -euo pipefail
base=$1
cp=$(cat "$2")
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=()
pkgs=()
IFS=: read -ra entries <<< "$cp"
for f in "${entries[@]}"; do
  case $f in *.aar) ;; *) continue ;; esac
  dir=$aars/$(basename "$f" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$target/classes"; fi
    done
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # The androidx libraries come only with Firebase and redefine the support library's attrs;
  # their classes are kept, their resources are not linked.
  case $pkg in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.fenleno.yourcleaner
PROPS
touch "$target/aars.stamp"
