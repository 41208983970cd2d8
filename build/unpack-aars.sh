#!/usr/bin/env bash
# Unzips each AAR in $1/aar to $1/aar-unpacked/<name>, and copies the classes of its classes.jar and libs/*.jar
# into $1/classes, with their META-INF/*.kotlin_module files (Kotlin finds top-level functions through them), but
# for androidx.test's monitor, whose newer module files Kotlin 1.7 can't read.
set -euo pipefail
target=$1
mkdir -p "$target/aar-unpacked" "$target/classes"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
        case $name in *monitor*) ;; *) unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true;; esac
      fi
    done
  fi
done
