#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, with
# ${project.build.directory} as $1. maven-dependency-plugin has already copied the AARs
# (direct and transitive) to $1/aar/main/*.aar (compile/runtime) and $1/aar/test/*.aar (test).
#  1. Unzips each AAR to $1/aar/x/<name>/ and its classes.jar (+ libs/*.jar) into $1/classes
#     (main) or $1/test-classes (test): Maven puts those folders on the class paths, no AAR.
#  2. Runs aapt on src/main/res + every main AAR's res/: R.java for the app package, for
#     each AAR package and each of APP_R_PACKAGES (--extra-packages) into $1/generated-sources/r, and the binary resources
#     apk $1/resources.ap_ (resources.arsc + compiled manifest) that Robolectric loads.
#  3. Writes $1/test-classes/com/android/tools/test_config.properties, which tells Robolectric
#     where the manifest, resources apk and R package are.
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
