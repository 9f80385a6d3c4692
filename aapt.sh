#!/usr/bin/env bash
# Makes R and the resource package from src/main/res and the unpacked AARs, and puts the AARs' classes on the class path.
set -eu
cd "$(dirname "$0")"
T=target; S=""; P=""; mkdir -p $T/classes
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' || [ $? -eq 11 ])
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${P:+--extra-packages ${P#:}} -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.altator.sweedan_trainers
P
