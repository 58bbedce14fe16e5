#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native (one lib<Name>.so per <Name>.c) into target/native.
set -euo pipefail
mkdir -p target/native
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "target/native/lib$n.so" "$c" -lm
done
