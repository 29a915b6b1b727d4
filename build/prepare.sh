#!/usr/bin/env bash
# Run by Maven in generate-sources with the build folder (target) and the list of sources left out
# (build/excluded-sources.txt): copies the sources that build (src/main/java less the listed files, plus
# stubs/) to target/src, and makes the R classes and the resource package with Debian's aapt against
# Debian's framework-res.apk, over the app's res and every AAR's res.
# Each AAR (copied to target/aars by the dependency plugin) is unpacked to target/aar, and its classes.jar
# into target/classes, which Maven puts on the compile and test class paths.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
excluded=${2:-build/excluded-sources.txt}
mkdir -p "$target/classes"
for f in "$target"/aars/*.aar; do
  d=$target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$target/classes"; rm -rf "$target/classes/META-INF"; fi
  fi
done
out=$target/src
rm -rf "$out"
mkdir -p "$out"
cp -r src/main/java/. "$out"/
if [ -d stubs ]; then cp -r stubs/. "$out"/; fi
{ grep -v -e '^#' -e '^$' "$excluded" || true; } | (cd "$out" && xargs -r -d '\n' rm -f --)

res=(-S src/main/res)
extra=com.brivelor.safe:unnamed:com.github.ajalt.reprint.module.spass:com.radaee.viewlib
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  extra="$extra:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F "$target/resources.ap_"

# Robolectric reads the built manifest and resource package through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=com.galtetor.app
EOF

# The app's native libraries are not in the project: stubs/native holds host stand-ins, built here for the
# tests' java.library.path.
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$target/native"
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$(basename "$c" .c).so" "$c"
done
