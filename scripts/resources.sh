#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into <target>/aar: their classes go into
# <target>/classes (so every class path has them), their res/ and manifest package go to Debian's aapt,
# which makes R for the app and each AAR package and the binary resources <target>/resources.ap_.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar-unpacked" "$target/generated-sources/r"
resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only.
mkdir -p "$target/test-classes"
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -d "$target/test-classes" "$aar" classes.jar && unzip -q -o "$target/test-classes/classes.jar" -d "$target/test-classes" && rm "$target/test-classes/classes.jar"
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
res="$root/src/main/res"
run_aapt() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$res" "${resdirs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
}
if [ "${2:-}" != lenient ]; then
  run_aapt
  exit
fi
# -Pall: a copy of res/ from which each file aapt refuses is dropped (and named), so R is still made.
rm -rf "$target/res-lenient" && cp -r "$root/src/main/res" "$target/res-lenient" && res="$target/res-lenient"
for try in $(seq 1 30); do
  if run_aapt 2> "$target/aapt.log"; then exit 0; fi
  bad=$(grep -oE "^$res/[^:]+" "$target/aapt.log" | sort -u)
  [ -n "$bad" ] || { cat "$target/aapt.log" >&2; exit 1; }
  for f in $bad; do
    echo "aapt refused, left out of this build: src/main/res/${f#$res/}" >&2
    grep -F "$f" "$target/aapt.log" | head -n 3 >&2
    rm -f "$f"
  done
done
exit 1
