#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into BUILD/aars (classes into BUILD/classes,
# res/ into BUILD/aar-res/NAME) and runs Debian's aapt to make R and the resource APK.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
build=${1:-$root/target}
mkdir -p "$build/classes" "$build/test-classes" "$build/aar-res" "$build/generated-sources/r"
res_args=()
for aar in "$build"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$build/aar-res/$name"
  if [ ! -e "$dir.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # test-only AARs (androidx.test) go to the test class path
    dest="$build/classes"; case "$name" in androidx.test.*) dest="$build/test-classes";; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    touch "$dir.done"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
# R packages that the code imports, and the AAR packages whose classes read their own R
packages=com.yixia.liveshow:tv.garvoza.play:com.yixia.liveplay:com.yixia.privatechat:com.yixia.liveshow.mainlib
packages=$packages:com.yixia.game.library:com.yixia.alicertification:tv.yixia.login:tv.yixia.share:com.yixia.thirdlib
packages=$packages:com.yixia.userlib:com.valvivio.gift:com.yixia.libs.android:com.yixia.commonlib:tv.garvoza.library
packages=$packages:com.yixia.base:com.yixia.mars:com.valvivio.im
packages=$packages:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.design:android.support.compat:android.support.coreui:android.support.fragment:in.srain.cube.views.ptr:com.facebook.drawee:com.makeramen.roundedimageview:com.kyleduo.switchbutton
packages=$packages:fr.castorflex.android.smoothprogressbar:de.hdodenhof.circleimageview:com.soundcloud.android.crop
aapt package -f -m --auto-add-overlay -J "$build/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -A "$root/src/main/assets" "${res_args[@]}" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$build/resources.ap_"
