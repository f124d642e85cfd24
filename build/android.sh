#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into the build's class folders, res/ for aapt)
# and runs Debian's aapt over the app's and the libraries' resources: it makes com.zenlatia.mtpa.R, each
# library's R, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-res
res=() packages=()
for aar in $t/aars/*.aar $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  case "$aar" in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  unzip -o -q "$aar" classes.jar -d "$t/aar-res/$name" 2>/dev/null || true
  [ -f "$t/aar-res/$name/classes.jar" ] && unzip -o -q "$t/aar-res/$name/classes.jar" -d "$out"
  if [ "$out" = $t/classes ] && unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    rm -rf "$t/aar-res/$name/res"
    unzip -o -q "$aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name"
    res+=(-S "$t/aar-res/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-res/$name/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
