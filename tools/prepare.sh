#!/usr/bin/env bash
# Build step (generate-sources): unpacks each AAR that Maven copied to target/aars,
# puts its classes.jar into target/classes, runs Debian's aapt over src/main/res and
# every AAR's res/ to make R for core.schoox and each library package, and writes the
# resource APK and the config through which Robolectric reads it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}   # the build directory
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=() ; PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-unpacked/$name
  mkdir -p "$d" && unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [[ $name == material-calendarview-* ]] && python3 tools/jetify.py $T/classes com/prolificinteractive android/support/v4/view/BetterViewPager.class   # built on the support library
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads only the long form of id items
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
PKGS+=(learning.ultipro)   # the login screen of the branded variant reads its own R
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=core.schoox
PROPS
