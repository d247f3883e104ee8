#!/usr/bin/env bash
# Build step run by pom.xml: unpacks the AARs that Maven resolved, puts their classes on the class
# path and compiles their resources with the app's through Debian's aapt, which writes the R classes.
# Arguments: the build directory, the main AARs, the test AARs (each list space-separated).
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
res=()
packages=notes

unpack() { # an AAR, and where its classes go
  local dir
  dir=$target/aar/$(basename "$1" .aar)
  rm -rf "$dir"
  mkdir -p "$dir" "$2"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  if [ "$2" = "$target/classes" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
      # aapt of Android 10 reads neither aapt2's <id/> shorthand nor the android:lStar attribute.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      res+=(-S "$dir/res")
    fi
  fi
}

for aar in $2; do unpack "$aar" "$target/classes"; done
for aar in $3; do unpack "$aar" "$target/test-classes"; done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
