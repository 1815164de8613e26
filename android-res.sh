#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, resources into aapt's link) and runs
# Debian's aapt, which writes R.java and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r; rm -rf target/aar/x "$gen"; mkdir -p target/aar/x target/classes "$gen"
res=(-S src/main/res) pkgs=(com.bridara.battle com.bridara.resources com.ralrolor.mobihelp)
for f in target/aar/main/*.aar; do
  [ -e "$f" ] || continue
  d=target/aar/x/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
# The source tree holds its own Manifest (the permission names): drop aapt's copy of it.
rm -f "$gen"/com/bridara/bridara/Manifest.java
