#!/usr/bin/env bash
# Unpacks the AARs, then makes R.java (app and libraries) and target/resources.ap_ from src/main/res and the unpacked AARs' res.
set -euo pipefail
fw="$1"
# each AAR into target/aar/<name>; its classes (and libs/*.jar) into target/classes
mkdir -p target/aar target/classes
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d target/classes
  done
done
res=(-S src/main/res)
pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$fw" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
