#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Args: <basedir> <builddir>
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
gen=$out/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"

# extract zip $1 into dir $2 (unzip when present: ~10x faster than one `jar` JVM per archive)
x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

# unzip the AARs copied by maven-dependency-plugin: target/aar/{main,test}/<g>.<a>.aar -> target/aar/{main,test}/<g>.<a>/
for f in "$out"/aar/*/*.aar; do
  d=${f%.aar}; rm -rf "$d"; x "$f" "$d"
done
# AAR classes: main AARs -> target/classes (javac + surefire see them), test AARs -> target/test-classes
for j in "$out"/aar/main/*/classes.jar; do x "$j" "$out/classes"; done
for j in "$out"/aar/test/*/classes.jar; do x "$j" "$out/test-classes"; done
rm -rf "$out/classes/META-INF/versions" "$out/test-classes/META-INF/versions"

# framework-res.apk is API 29: drop AAR resource dirs qualified for API 30+ (they reference
# @android: resources aapt cannot see; at run time the un-versioned / <=v29 variants are used instead)
find "$out"/aar/main/*/res -mindepth 1 -maxdepth 1 -type d -name '*-v[3-9][0-9]' -exec rm -rf {} +

# AARs are built by aapt2; rewrite the aapt2-only forms aapt v1 rejects in values XML:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> (in a declare-styleable) -> <attr name="android:alpha"/>
#   <dimen name="x">30%</dimen>          -> <item type="dimen" name="x" format="fraction">30%</item>
find "$out"/aar/main/*/res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' {} +

# aapt2 lets a layout use @id/x before (or without) declaring it; aapt v1 does not.
# Declare every id listed in the AARs' R.txt files in one generated values file (last overlay).
idres=$out/generated-res/aar-ids
mkdir -p "$idres/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$out"/aar/main/*/R.txt | awk '$2=="id"{print $3}' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$idres/values/aar_ids.xml"

# resource dirs: app first (highest priority), then every AAR with res/; R classes only for AARs that have resources
resargs=(-S "$base/src/main/res"); pkgs=()
for d in "$out"/aar/main/*/; do
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
resargs+=(-S "$idres")
extra=$(IFS=:; echo "${pkgs[*]}")

# API 31+ framework attrs (android:lStar) used by androidx.core >= 1.7 styleables: second "android" package
aapt package -f -x -M "$base/src/build/framework-stub/AndroidManifest.xml" -S "$base/src/build/framework-stub/res" \
  -F "$out/framework-stub.apk"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" -I "$out/framework-stub.apk" "${resargs[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_" \
  2> >(grep -v 'is beyond type entryCount\|entry count inconsistent' >&2)

# the app keeps its hand-written R.java: drop aapt's one
rm -f "$gen/com/lornetro/ontv/R.java"

mkdir -p "$out/assets"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.lornetro.ontv
PROPS
