#!/bin/bash
# Unpacks the AAR and apklib libraries (Maven puts neither on a class path) and runs Debian's aapt
# to make R for the app and its libraries and the resource table that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/ptr $T/monitor $T/generated-sources/r
mkdir -p $T/classes $T/aar-x $T/ptr $T/monitor $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
unzip -qo $T/extra/pulltorefresh.apklib -d $T/ptr
RES+=(-S $T/ptr/res)
PKGS+=(com.handmark.pulltorefresh.library)
unzip -qo $T/extra/monitor.aar classes.jar -d $T/monitor
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  --extra-packages "$EXTRA" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
