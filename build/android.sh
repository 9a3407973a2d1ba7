#!/usr/bin/env bash
# Build step for Maven (exec-maven-plugin): puts the classes of the AARs that
# dependency:copy-dependencies left in target/aar/{main,provided,test} on the class path, and runs
# aapt for R.java and the resources package that Robolectric loads.
#   android.sh prepare   (generate-sources)
#   android.sh strip     (process-classes: drops compile-only classes)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "${1:-}" = strip ]; then
  rm -rf $T/classes/com/qmuiteam
  exit 0
fi

rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res_args=() packages=com.velbevio.login
for aar in $T/aar/main/*.aar $T/aar/provided/*.aar $T/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  case $aar in
    */test/*) [ -e $T/aar/main/$name.aar ] || [ -e $T/aar/provided/$name.aar ] && continue; out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  dir=$T/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: only META-INF
  done
  case $aar in */test/*|*/provided/*) continue ;; esac
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
  case $name in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" \
  -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
