#!/usr/bin/env bash
# Android resources with Debian's aapt: unpacks the AARs that Maven copied to <target>/aar, puts
# their classes in the compile output (test-only AARs in the test output), then makes R for the app
# and each AAR package, and the resource package that Robolectric loads (<target>/app.ap_).
# Usage: aapt.sh <target> <R source dir> <framework-res.apk>
set -euo pipefail
target=$1 rdir=$2 framework=$3
cd "$(dirname "$0")/../.."
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  case $(basename "$aar") in
    monitor-*|espresso-*) classes=$target/test-classes ;;
    *) classes=$target/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$classes"
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$rdir"
aapt package -f -m -J "$rdir" -F "$target/app.ap_" -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework"
