#!/bin/bash
# Run by Maven (generate-sources) with ${project.build.directory} as $1, after the AARs were copied
# to $1/aar/{main,test}: unzips their classes onto the class paths, runs aapt over src/main/res and
# the AARs' res/ (R.java for the app, the AARs and APP_R_PACKAGES; resources apk $1/resources.ap_),
# and writes the test_config.properties that tells Robolectric where they are.
set -euo pipefail
# The R packages that the app's own code names, besides the manifest's.
APP_R_PACKAGES=ru.gardetra.sbis.my_profile:ru.gardetra.sbis.showcase.discount_card_details:ru.evlaria.clients.brand:ru.evlaria_clients.design:ru.gardetra.sbis.base_components
T=$(realpath "$1")
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar/x R=$T/generated-sources/r
rm -rf "$X" "$R" && mkdir -p "$X" "$R" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in */aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
    # Debian's aapt (v1) rejects <id name=".."/>; its framework-res.apk (API 29) lacks android:lStar (API 31).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$R" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}"):$APP_R_PACKAGES"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
